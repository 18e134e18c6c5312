/*
 * Holds the state of the add/edit device screen for the pages that share it through the activity,
 * keeping field values in AddEditObjectsRepository, to which almost every getter and setter here
 * forwards directly. The repository is built with this view model and prepares its field data as
 * soon as the view model is constructed. Changes to the name, the IMEI or the device being edited
 * recompute the save button state. Call status, error messages and the fields-loaded signal come
 * in through public setters and go out as LiveData for the pages to observe.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.repository.AddEditObjectsRepository
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DeviceCreationModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.util.regex.Pattern

class AddEditSharedViewModel constructor(val app: Application) : AndroidViewModel(app) {

    /**
     * Written with LiveData.setValue, like the other three LiveData here, so setCallResponse,
     * setErrorMessage and setFieldsLoaded must be called on the main thread.
     */
    private val callStatus = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()
    private val saveButtonStatus = MutableLiveData<Boolean>()
    private val fieldsLoaded = MutableLiveData<Boolean>()
    /**
     * Declared after the LiveData fields and before init because Kotlin runs property initialisers
     * and init blocks in textual order. Anything the repository calls back on this view model
     * during construction therefore finds those fields already created.
     */
    private val repository = AddEditObjectsRepository(app, this)

    init {
        // Runs once per view model instance, so pages sharing the instance do not prepare the data
        // again.
        repository.prepareFieldsData()
    }

    /**
     * Accepts only '#' followed by 3, 6 or 8 lowercase hex digits, and matches() needs the whole
     * string to fit. For example, "#fff" and "#ff00aa80" pass, while "#FFF", "#ffff" and "ff00aa"
     * fail. The pattern is compiled anew on each call.
     */
    fun checkColor(color: String): Boolean {
        val colorRegex = "#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})"
        val colorPattern = Pattern.compile(colorRegex)
        val m = colorPattern.matcher(color)
        return m.matches()
    }


    //Local Data
    fun setEditingDevice(device: Device?) {
        repository.setEditingDevice(device)
        // Read back from the repository after the device is set, so the button reflects whatever
        // name and IMEI it now returns.
        updateSaveButtonStatus()
    }

    fun setDeviceName(name: String) {
        repository.setDeviceName(name)
        // Name and IMEI are the setters that refresh the save button, since they are the only
        // fields it depends on; loading a device to edit refreshes it too.
        updateSaveButtonStatus()
    }

    private fun updateSaveButtonStatus() {
        // Disabled when the name is null or empty or the IMEI is empty, enabled otherwise. Name
        // "Truck 7" with IMEI "" gives false; the same name with IMEI "3566" gives true.
        if (getDeviceName() == null || getDeviceName() == "" || getDeviceImei() == "") {
            saveButtonStatus.value = false
        } else {
            saveButtonStatus.value = true
        }
    }

    /**
     * Holds no value, so observers are not called, until setEditingDevice, setDeviceName or
     * setDeviceImei has run once.
     */
    fun observeSaveButtonStatus() = saveButtonStatus

    fun setDeviceImei(imei: String) {
        repository.setDeviceImei(imei)
        updateSaveButtonStatus()
    }

    fun setDeviceExpirationDate(expirationDate: String) {
        repository.setDeviceExpirationDate(expirationDate)
    }

    fun setDeviceSimNumber(simNr: String) {
        repository.setDeviceSimNumber(simNr)
    }

    fun setDeviceModel(deviceModel: String) {
        repository.setDeviceModel(deviceModel)
    }

    fun setVin(vin: String) {
        repository.setVin(vin)
    }

    fun setRegNumber(regNumber: String) {
        repository.setRegNumber(regNumber)
    }

    fun setObjectOwner(owner: String) {
        repository.setObjectOwner(owner)
    }

    fun setKmPerLiter(kmPerLiter: String) {
        repository.setKmPerLiter(kmPerLiter)
    }

    fun setCostPerLiter(costPerLiter: String) {
        repository.setCostPerLiter(costPerLiter)
    }

    fun setPlateNumber(plateNr: String) {
        repository.setPlateNumber(plateNr)
    }

    fun setAdditionalNote(note: String) {
        repository.setAdditionalNote(note)
    }

    fun setMinFuelDiff(minFuelDiff: Int) {
        repository.setMinFuelDiff(minFuelDiff)
    }

    fun setMinFuelThefts(minFuelThefts: Int) {
        repository.setMinFuelThefts(minFuelThefts)
    }

    fun setMinMovingSpeed(minMovingSpeed: Int) {
        repository.setMinMovingSpeed(minMovingSpeed)
    }

    fun setTailLength(length: Int) {
        repository.setTailLength(length)
    }

    fun setTailColor(color: String) {
        repository.setTailColor(color)
    }

    fun getDeviceName() = repository.getDeviceName()

    fun getDeviceImei() = repository.getDeviceImei()

    fun getDeviceExpirationDate() = repository.getDeviceExpirationDate()

    fun getDeviceSimNumber() = repository.getDeviceSimNumber()

    fun getDeviceModel() = repository.getDeviceModel()

    fun getDevicePlateNumber() = repository.getDevicePlateNumber()

    fun getDeviceVin() = repository.getDeviceVin()

    fun getRegNumber() = repository.getRegNumber()

    fun getObjectOwner() = repository.getObjectOwner()

    fun getKmPerLiter() = repository.getKmPerLiter()

    fun getCostPerLiter() = repository.getCostPerLiter()

    fun getAdditionalNotes() = repository.getAdditionalNotes()

    fun getMinMovingSpeed() = repository.getMinMovingSpeed()

    fun getDeviceMinFuellDiff() = repository.getDeviceMinFuellDiff()

    fun getMinFuelThefts() = repository.getMinFuelThefts()

    fun getTailColor() = repository.getTailColor()

    fun getTailLength() = repository.getTailLength()

    fun getMeasurement() = repository.getMeasurement()

    fun getTimeAdjust() = repository.getTimeAdjust()

    /**
     * Takes the index picked from getMeasurementTitles(); the page then reads getMeasurement() for
     * its label.
     */
    fun setMeasurnametsId(id: Int) {
        repository.setMeasurnametsId(id)
    }

    fun getDevicesGroupsTitles() = repository.getDevicesGroupsTitles()

    fun getMeasurementTitles() = repository.getMeasurementTitles()

    /**
     * Also an index, into the list from getTimezoneTitles(); setDeviceGroup likewise takes an
     * index into getDevicesGroupsTitles().
     */
    fun setTimeAdjust(timeAdjustId: Int) {
        repository.setTimeAdjust(timeAdjustId)
    }

    fun getGroup() = repository.getGroup()

    fun setDeviceGroup(groupId: Int) {
        repository.setDeviceGroup(groupId)
    }

    fun getTimezoneTitles() = repository.getTimezonesTitles()

    fun getDeviceId() = repository.getDeviceId()

    ///ICONS
    fun getDeviceIconId() = repository.getDeviceIconId()


    fun setDeviceIconId(type: String, iconId: Int) {
        repository.setDeviceIconId(type, iconId)
    }

    ///ARROW ICON SHAPE

    fun setDeviceArrowIconData(arrowData: ArrowsColorsModel) {
        repository.setDeviceArrowInfo(arrowData)
    }

    fun getDeviceArrowInfo() = repository.getDeviceArrowColorModel()


    fun getDeviceInfo() = repository.getDeviceCreationModel()

    fun updateDevice(deviceId: Int, device: DeviceCreationModel) {
        repository.updateDevice(deviceId, device)
    }

    fun createDevice(device: DeviceCreationModel) {
        repository.createDevice(device)
    }

    /**
     * A null message is stored as it is, and observers receive null.
     */
    fun setErrorMessage(message: String?) {
        errorMessage.value = message
    }

    fun setCallResponse(status: Boolean) {
        callStatus.value = status
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun observeCallStatus(): MutableLiveData<Boolean> {
        return callStatus
    }

    /** Set once the groups, measurements and timezones are read, so the pages can name the picked ones. */
    fun setFieldsLoaded() {
        // Only ever set to true; DeviceMainInfoFragment rereads its group label each time this
        // fires.
        fieldsLoaded.value = true
    }

    fun observeFieldsLoaded(): MutableLiveData<Boolean> {
        // An observer added after the value was set gets true at once, since LiveData hands its
        // current value to new active observers.
        return fieldsLoaded
    }
}
