/*
 * Sends a change to a device's active flag to the backend and reports the outcome through the
 * owning DevicesViewModel's error and success setters. If the request fails or is rejected, it
 * flips the device's flag back, so the shared Device object holds its old value again.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceRepository(val viewModel: DevicesViewModel) {

    //here we asure devide validity and decide if we can make call to backend
    fun changeDeviceActiveStatus(deviceCheck: Device) {

        // The call is made only when device_data and its active flag are present. Otherwise a
        // generic error key is posted and nothing is sent.
        if (deviceValid(deviceCheck.id, deviceCheck.device_data?.active)) {
            makeUpdateCall(deviceCheck)
        } else {
            viewModel.setErrorMessage("response_just_error")
        }
    }

    private fun makeUpdateCall(device: Device) {
        val deviceId = device.id
        // This cannot be null here, because the only caller checked it first.
        val active = device.device_data?.active ?: throw NullPointerException()

        NetworkingManager.invoke().changeDeviceActiveStatus(deviceId, active).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // 1 - active turns a 0/1 flag around (1 gives 0, 0 gives 1), which undoes the
                // change when the request never completes.
                device.device_data?.active = 1 - active
                viewModel.setErrorMessage("response_just_error")
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // Retrofit on Android delivers enqueue callbacks on the main thread, which the
                // LiveData value setter behind setSuccessInfo requires.
                if (response.isSuccessful) viewModel.setSuccessInfo(device)
                else {
                    // The flag the list flipped before the call goes back to what the server kept.
                    device.device_data?.active = 1 - active

                    // The error body is parsed for a server message. If parsing yields null, the
                    // generic key is used.
                    if (response.errorBody() != null) viewModel.setErrorMessage(
                        NetworkingHelper.handleErrorBody(
                            response.errorBody()!!
                        ) ?: "response_just_error"
                    ) else
                        viewModel.setErrorMessage("response_error_no_message")
                }
            }
        })
    }

    /**
     * Returns true whenever active is present. The id takes no part in the result.
     */
    private fun deviceValid(id: Int, active: Int?): Boolean {
        return active != null
    }


}
