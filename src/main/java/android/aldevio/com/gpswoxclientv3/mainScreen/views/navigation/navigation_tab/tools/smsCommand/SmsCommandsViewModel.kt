/*
 * Holds the SMS command screen's state as LiveData that the repository fills from its callbacks,
 * and keeps the ids of the devices the user picked. getData starts the device and template
 * requests together; they finish independently, so if both fail the later error overwrites the
 * earlier one. Sending reads the stored ids, so setSelectedDevices has to run before
 * sendSmsCommand.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.Data
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SmsCommandsViewModel(app: Application) : AndroidViewModel(app) {

    private val devicesList = MutableLiveData<List<Device>>()
    private val errorMessageData = MutableLiveData<String>()
    private val smsTemplatesData = MutableLiveData<List<Data>>()
    private val successCall = MutableLiveData<Boolean>()
    private val selectedDevicesIds = ArrayList<Int>()

    val repo = SmsCommandsRepository(this, app)

    fun getData(){
        repo.getDevicesList()
        repo.getTemplates()

    }
    fun sendSmsCommand(message: String){
        when {
            // The empty-message check comes first, so an empty message with no devices selected
            // reports only "Message is empty!".
            message.isEmpty() -> setGlobalError("Message is empty!")
            selectedDevicesIds.size > 0 -> repo.sendSmsCommand(selectedDevicesIds, message)
            else -> setGlobalError("0 devices selected!")
        }
    }

    fun setGlobalError(errorMessage: String?) {
        errorMessageData.value = errorMessage
    }
    fun observeErrorMessage() = errorMessageData
    fun setDevicesList(allDevices: List<Device>) {
        devicesList.value = allDevices
    }
    fun observeDevicesList() = devicesList
    fun setSmsTemplates(allItems: List<Data>){
        var templatesList = allItems.toMutableList()
        // the placeholder goes first, the server templates keep their order
        templatesList.add(0, Data("","","No Template","","",""))
        smsTemplatesData.value = templatesList
    }
    fun observeAllTemplates() = smsTemplatesData
    fun setSelectedDevices(selectedDevices: List<Device>){
        // Clearing first makes each call replace the previous selection instead of adding to it.
        selectedDevicesIds.clear()
        selectedDevicesIds.addAll(selectedDevices.map { it.id })
    }
    fun setSendStatus(status: Int){
        // Only status 1 counts as success; any other value posts false.
        successCall.value = status == 1
    }
    fun observeSuccessStatus() = successCall
}
