/*
 * Holds the LiveData that the template screen observes (error text, template list, add/edit
 * success flag) and forwards user actions to ServiceTemplatesRepository. The repository calls back
 * into the setter methods here when each request finishes. The setters assign value directly, so
 * they must run on the main thread, where Retrofit's Android callbacks are delivered.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.services.checklist.ChecklistTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.services.checklist.TemplateData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.alvifen.GPScontrolTAC.R

class ServiceTemplatesViewModel(private var app: Application) : AndroidViewModel(app) {
    private val errorMsg = MutableLiveData<String>()
    /**
     * The repository constructor only stores this reference, so no request runs before the
     * LiveData fields below are initialised.
     */
    private val repo = ServiceTemplatesRepository(this, app)
    private val templatesList = MutableLiveData<List<TemplateData>>()
    private val successAddEdit = MutableLiveData<Boolean>()

    fun setGlobalError(errorMessage: String?) {
        // A null message falls back to the something_wrong string, so observers never get null
        // from this path.
        errorMsg.value = errorMessage ?: app.getString(R.string.something_wrong)
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMsg
    }

    fun fetchTemplates() {
        repo.fetchTemplatesList()
    }

    fun setTemplatesData(body: ChecklistTemplatesResponse) {
        // The list is sorted by name in descending order, so names A, C, B arrive as C, B, A.
        templatesList.value = body.templateData.sortedByDescending { it.name }
    }

    fun observeTemplatesList(): MutableLiveData<List<TemplateData>> {
        return templatesList
    }

    fun deleteTemplate(template: TemplateData) {
        repo.deleteTemplate(template)
    }

    fun updateAfterDelete(data: TemplateData) {
        val newDataList = templatesList.value?.toMutableList()
        if (newDataList != null) {
            // minus drops the first element equal to data by TemplateData's equals. If the list
            // was never loaded, the value stays null and nothing changes.
            templatesList.value = newDataList.minus(data)
        }
    }

    fun updateTemplateData(
        id: Int,
        title: String,
        activitysMap: Map<String, String>,
        newItems: ArrayList<String>,
        selectedType: Int
    ) {
        repo.updateTemplate(id, title, selectedType, activitysMap, newItems)
    }

    fun createNewTemplate(title: String, activitysArrayList: ArrayList<String>, selectedType: Int) {
        repo.addNewTemplate(title, selectedType, activitysArrayList)
    }

    fun closeViewAfterSuccess() {
        successAddEdit.value = true
    }

    fun observeSuccess(): MutableLiveData<Boolean> {
        return successAddEdit
    }

    /**
     * Sets the flag back to false, and LiveData notifies observers of this false value too.
     */
    fun resetDialog() {
        successAddEdit.value = false
    }
}
