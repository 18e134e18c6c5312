/*
 * Holds the state of a GPRS commands screen in LiveData: errors, command data, a device's command
 * list and a success flag, each published through a setter and exposed through an observe method.
 * Requests go out through a repository built with this view model and the application. sendCommand
 * reuses the device id and command type stored by earlier calls.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class GprsCommandsViewModel(app: Application) : AndroidViewModel(app) {


    private var selectedDeviceId = 0

    private val errorMessageData = MutableLiveData<String>()
    fun setGlobalError(errorMessage: String?) {
        errorMessageData.value = errorMessage
    }

    fun observeErrorMessage() = errorMessageData

    private val commandsData = MutableLiveData<SendCommandDataResponse>()

    private val deviceCommands = MutableLiveData<List<DeviceCommandsResponse>>()

    private val repo: GprsCommandsRepository

    init {
        repo = GprsCommandsRepository(this,app)
    }

    fun getData() {
        repo.getData()
    }

    fun setSendCommandData(body: SendCommandDataResponse) {
        commandsData.value = body
    }

    fun observerCommandsData(): MutableLiveData<SendCommandDataResponse> = commandsData

    fun getSelectedDeviceCommands(id: String) {
        // Throws NumberFormatException if id is not a whole number, before the repository is asked
        // for commands.
        selectedDeviceId = id.toInt()
        repo.getDeviceCommands(id)
    }

    fun setDeviceCommands(body: List<DeviceCommandsResponse>) {
        deviceCommands.value = body
    }

    fun observeDeviceCommands(): MutableLiveData<List<DeviceCommandsResponse>> =
        deviceCommands

    private var selectedCommandType = ""
    fun setSelectedCommandType(type: String) {
        this.selectedCommandType = type
    }

    /**
     * Relies on getSelectedDeviceCommands and setSelectedCommandType having run first; otherwise
     * the initial id 0 and the initial type are sent.
     */
    fun sendCommand(parametersMap: Map<String, Any>?) {
        repo.sendCommand(selectedDeviceId, selectedCommandType, parametersMap)
    }

    fun setSuccessMessage(b: Boolean) {
        successAfterSend.value = true
    }

    private val successAfterSend = MutableLiveData<Boolean>()
    fun observeSuccessStatus(): MutableLiveData<Boolean> = successAfterSend

}
