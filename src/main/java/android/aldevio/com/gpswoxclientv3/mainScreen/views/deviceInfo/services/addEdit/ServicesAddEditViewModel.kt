/*
 * Holds the add-or-edit screen state for one device's service and its checklist. Every network
 * action goes to ServicesAddEditRepo, and results reach the screen as LiveData. The repo gets a
 * reference to this view model, so the public set and update methods are where results can be
 * pushed back in. serviceId picks the mode: 0 means a new service, and any other value means
 * editing. setExistingServiceData or setServiceIdAfterFallback set it. Call setDeviceId before
 * saving or fetching creation data, otherwise deviceId stays 0.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.services.Data
import android.aldevio.com.gpswoxclientv3.models.services.SaveServiceObject
import android.aldevio.com.gpswoxclientv3.models.services.ServiceCreationDataResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.Row
import android.aldevio.com.gpswoxclientv3.models.services.checklist.RowImage
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ServiceChecklistResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.alvifen.GPScontrolTAC.R

class ServicesAddEditViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Built once per view model and given this instance, so the repo can report results through
     * the setters below.
     */
    private val repo = ServicesAddEditRepo(app, this)
    private var deviceId: Int = 0
    /**
     * Public so the screen can read it; saveAndSend and addSelectedTemplate treat 0 as add mode
     * and anything else as edit mode.
     */
    var serviceId: Int = 0

    private val existingData = MutableLiveData<Data>()
    private val saved = MutableLiveData<Unit>()
    private val validate = MutableLiveData<Unit>()
    private val serviceCreationData = MutableLiveData<ServiceCreationDataResponse>()
    private val serviceChecklist = MutableLiveData<ServiceChecklistResponse>()
    private val templatesList = MutableLiveData<ChecklistTemplatesResponse>()
    private val errorMessage = MutableLiveData<String>()
    private val updateAfterChecklistTemplateAdd = MutableLiveData<Unit>()
    var updateAllChecklist = MutableLiveData<Int>()
    var updatedRowAfeterDelete = MutableLiveData<Row>()
    val close = MutableLiveData<Unit>()
    var deletedImage=MutableLiveData<RowImage>()
    val saveIconStatus = MutableLiveData<Boolean>()
    val uploadedRow=MutableLiveData<Row>()
    val closeAfterSigne = MutableLiveData<Boolean>()
    val dissmiser = MutableLiveData<Int>()


    //Prepare existing data Start
    fun setExistingServiceData(data: Data) {
        existingData.value = data
        // Stored before the fetch so later saves and template adds go down the edit path.
        serviceId=data.id
        getCheckListByService(data.id)
    }

    fun setDataBeforeNavigating(data: Data) {
        // The positional copy argument replaces only the first constructor property of Data with
        // the current serviceId, which may have changed after a fallback create.
        val dataCopy = data.copy(serviceId)
        existingData.value = dataCopy
    }

    fun observeExistingData() = existingData
    //Prepare existing data End

    private fun getCheckListByService(id: Int) {
        repo.getChecklistByServiceId(id)
    }

    fun setGlobalError(errorMessage: String?) {
        // A null message is replaced by the generic localized text, so observers never receive
        // null here.
        this.errorMessage.value = errorMessage ?: app.getString(R.string.something_wrong)
    }

    fun observeErrorMessage() = errorMessage

    fun validateBeforeSend() {
        // Only raises a signal; the observer decides what validation runs.
        validate.value = Unit
    }

    fun observeValidator() = validate

    fun saveAndSend(saveServiceObject: SaveServiceObject) {
            //Edit service mode
            if(serviceId!=0){
                // Both branches overwrite device_id with deviceId, so whatever the caller put
                // there is discarded.
                repo.updateService(
                    serviceId = serviceId,
                    service = saveServiceObject.copy(device_id = deviceId)
                )
            }else{
                //Add service mode
                repo.saveService(
                    service = saveServiceObject.copy(device_id = deviceId))
            }

    }

    fun savedSuccessfully(service: SaveServiceObject) {
        // Observers get a Unit event with no payload.
        saved.value = Unit
    }

    fun observeSuccessSave() = saved

    fun getServiceCreationData() {
        repo.getServiceCreationData(deviceId)
    }

    fun setServiceCreationData(item: ServiceCreationDataResponse) {
        serviceCreationData.value = item
    }

    fun observeServiceCreationData() = serviceCreationData

    fun setDeviceId(id: Int) {
        deviceId = id
    }

    fun setServiceChecklist(body: ServiceChecklistResponse) {
        serviceChecklist.value = body
    }

    fun setChecklistNull() {
        // Observers of serviceChecklist receive null after this call and must handle it.
        serviceChecklist.value = null

    }

    fun observeServiceChecklist() = serviceChecklist

    fun signeChecklistRow(id: Int, signe: String) {
        repo.signeChecklistRow(id, signe)
    }

    fun deleteServiceChecklistItem(item: android.aldevio.com.gpswoxclientv3.models.services.checklist.Data) {
        repo.deleteServiceChecklistItem(item)
    }


    fun addSelectedTemplate(selected: TemplateData) {
        // Checklist templates need a service to attach to, so in add mode a placeholder service is
        // created first.
        if(serviceId!=0){
            repo.addChecklistTemplateToService(serviceId, selected)
        }else{
            createServiceThanAdd(selectedTemplate = selected)
        }
    }

    private fun createServiceThanAdd(selectedTemplate: TemplateData) {
        // Only deviceId and the 0 in the seventh argument are set; every other field stays null.
        // fallback marks this as the placeholder service that
        // deleteServiceAfterFallbackClose may remove later.
        repo.saveService(SaveServiceObject(deviceId, null, null, null, null, null, 0, null, null), fallback = true, templateData = selectedTemplate)
    }

    fun fetchTemplatesList() {
        repo.fetchTemplatesList()
    }

    fun setTemplatesData(body: ChecklistTemplatesResponse) {
        templatesList.value = body
    }

    fun observeTemplatesList() = templatesList

    fun updateAfterDelete(deletedRow: android.aldevio.com.gpswoxclientv3.models.services.checklist.Data) {
        // The same response object is modified and reassigned, which is what makes observers fire;
        // a null value stays null.
        val existedList = serviceChecklist.value
        val filteredList = existedList?.data?.toMutableList()?.apply {
            // Removes the first element equal to deletedRow and leaves the list unchanged if none
            // matches.
            remove(deletedRow)
            // The remaining rows are re-sorted by name in descending order, so names B, A, C
            // become C, B, A.
            sortByDescending { it.name }
        }
        existedList?.data = filteredList
        serviceChecklist.value = existedList
    }

    fun updateAfterNewServiceChecklistAdd() {
        updateAfterChecklistTemplateAdd.value = Unit
    }

    fun obserbeUpdateAfterNewServiceChecklistAdd() = updateAfterChecklistTemplateAdd

    fun updateServiceChecklist() {
        // Uses the current serviceId, which after a fallback create is the placeholder's id rather
        // than 0.
        repo.getChecklistByServiceId(serviceId)
    }

    fun sendRowCompletedStatus(row: Row) {
        repo.sendRowCompletedStatus(row)
    }

    fun setServiceIdAfterFallback(id: Int) {
        // From now on add and save calls take the edit path against this id.
        serviceId=id
    }

    fun deleteServiceAfterFallbackClose(serviceId: Int) {
        repo.deleteServiceAfterFallbackClose(serviceId)
    }

    fun closeAfterFallbackDelete() {
        close.value=Unit
    }

    fun hideSaveIcon() {
        // The flag is inverted: true means the icon is hidden and false means it is shown.
        saveIconStatus.value=true
    }

    fun showSaveIcon() {
        saveIconStatus.value=false
    }

    fun uploadImage(row: Row, encodedImage: String) {
        repo.uploadImage(row, encodedImage)
    }

    fun updateRowsAfterUpload(copy: Row) {
        uploadedRow.value=copy
    }

    fun closeAfterSigne() {
        closeAfterSigne.value=true
    }

    fun deletePhoto(image: RowImage) {
        repo.deleteImage(image)
    }

    fun updateImagesListeAfterDelete(image: RowImage) {
        deletedImage.value=image
    }

    fun updateRowsList(copy: Row?) {
        // A null row is ignored and produces no emission.
        copy?.let { updatedRowAfeterDelete.value=it }
    }

}
