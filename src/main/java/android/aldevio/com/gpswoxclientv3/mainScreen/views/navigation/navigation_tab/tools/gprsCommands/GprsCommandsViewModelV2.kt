/*
 * Loads the GPRS commands of the device held in selectedDeviceEvent and sends one of them,
 * reporting each request as a Result in its own event. Both methods post loading first, then
 * success or failure from the network callback, so observers see two values per request. Nothing
 * is requested or posted while no device has been set.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.aldevio.com.gpswoxclientv3.utils.networking.SimpleCallback
import android.aldevio.com.gpswoxclientv3.widget.SingleLiveEvent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.hovrcarpool.hovrandroid.util.Result

import kotlinx.coroutines.launch

class GprsCommandsViewModelV2: ViewModel() {

    val selectedDeviceEvent = SingleLiveEvent<Device>()

    val fetchGprsCommandsEvent = SingleLiveEvent<Result<List<DeviceCommandsResponse>>>()

    val fireGprsCommandEvent = SingleLiveEvent<Result<SuccessResponse>>()

    fun fetchDeviceCommands() {
        // A missing device maps to -1, which skips the request entirely; a device whose own id is
        // -1 is skipped the same way.
        val deviceId = selectedDeviceEvent.value?.id ?: -1
        if (deviceId != -1) {
            // Set before the request starts, so observers get the loading state even if the
            // callback comes back at once.
            fetchGprsCommandsEvent.value = Result.loading()
            viewModelScope.launch {
                NetworkingManager().getDeviceCommands(deviceId)
                        .enqueue(
                                object : SimpleCallback<List<DeviceCommandsResponse>>() {

                                    // Success needs both the success flag and a non-null body;
                                    // otherwise the callback's message becomes the failure's
                                    // Throwable, even when the flag was true but the body was
                                    // null.
                                    override fun onSimpleResponse(data: List<DeviceCommandsResponse>?, isSuccess: Boolean, message: String) {
                                        if (isSuccess && data != null) {
                                            fetchGprsCommandsEvent.value = Result.success(data)
                                        } else {
                                            fetchGprsCommandsEvent.value = Result.failure(Throwable(message))
                                        }
                                    }

                                }
                        )
            }
        }
    }

    fun fireCommand(deviceCommandsResponse: DeviceCommandsResponse) {
        val deviceId = selectedDeviceEvent.value?.id ?: -1
        if (deviceId != -1) {
            fireGprsCommandEvent.value = Result.loading()
            viewModelScope.launch {
                // Only the command's type is sent, paired with a new empty parameter map.
                NetworkingManager().sendGprsCommand(deviceId, deviceCommandsResponse.type, HashMap<String, Any>())
                        .enqueue(object : SimpleCallback<SuccessResponse>() {
                            override fun onSimpleResponse(data: SuccessResponse?, isSuccess: Boolean, message: String) {
                                if (isSuccess && data != null) {
                                    fireGprsCommandEvent.value = Result.success(data)
                                } else {
                                    fireGprsCommandEvent.value = Result.failure(Throwable(message))
                                }
                            }
                        })
            }
        }
    }

}
