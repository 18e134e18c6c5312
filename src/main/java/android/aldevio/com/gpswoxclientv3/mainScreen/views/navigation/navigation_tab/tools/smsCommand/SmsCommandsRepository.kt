/*
 * Wraps three Retrofit calls for the SMS command screen and pushes each outcome into the owning
 * SmsCommandsViewModel instead of returning values. Each method builds a fresh NetworkingManager,
 * enqueues the call and returns at once, so results only arrive later in the callback. Every
 * callback follows the same three-way split: a transport failure, a non-successful HTTP status, or
 * a success whose body becomes view model data. All error paths end in setGlobalError, so devices,
 * templates and sending share one error stream on the screen.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SmsCommandsRepository(val viewModel: SmsCommandsViewModel, val app: Application) {

    fun getDevicesList() {
        NetworkingManager().getDevices().enqueue(object: Callback<List<DevicesCallResult>> {
            override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                // A transport failure has no HTTP response, so the throwable's localized message
                // is shown, falling back to the generic errorHappened string when the throwable
                // has none.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
            override fun onResponse(
                call: Call<List<DevicesCallResult>>,
                response: Response<List<DevicesCallResult>>
            ) {
                if (response.isSuccessful) {

                    // A successful status with a null body falls to the elvis branch and reports
                    // the response message as the error instead of setting a list.
                    response.body()?.let { allItems ->
                        val newList = mutableListOf<Device>()
                        // The server answers with a list of groups, each holding its own devices,
                        // and they are flattened in order: groups of 2 and 3 devices give one list
                        // of 5, and an empty group list gives an empty device list rather than an
                        // error.
                        allItems.map { callRes -> callRes.items }.forEach { items ->
                            newList.addAll(items)
                        }


                        viewModel.setDevicesList(newList)

                    } ?: viewModel.setGlobalError(response.message())
                } else {
                    // For error statuses the error body is handed to
                    // NetworkingHelper.handleErrorBody to build the message; with no error body
                    // the generic string is used.
                    response.errorBody()?.let { errBody ->
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(errBody))
                    } ?: viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }

    fun getTemplates(){
        NetworkingManager().getSmsTemplates(1).enqueue(object: Callback<SmsTemplatesResponse> {
            override fun onFailure(call: Call<SmsTemplatesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))

            }

            override fun onResponse(
                call: Call<SmsTemplatesResponse>,
                response: Response<SmsTemplatesResponse>
            ) {

                if (response.isSuccessful) {
                    // Only the data list under items.userSmsTemplates is passed on, and the view
                    // model then puts its placeholder entry in front of it.
                    response.body()?.let { allItems ->
                        viewModel.setSmsTemplates(allItems.items.userSmsTemplates.data)
                    } ?: viewModel.setGlobalError(response.message())
                } else {
                    response.errorBody()?.let { errBody ->
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(errBody))
                    } ?: viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }


        })
    }

    fun sendSmsCommand(selectedDevicesIds: ArrayList<Int>, message: String){
        NetworkingManager().sendSmsCommand(message, selectedDevicesIds).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful) {
                    // The numeric status is forwarded unchanged, and the view model treats only 1
                    // as a successful send.
                    response.body()?.let { whatIsSuccessful ->
                        viewModel.setSendStatus(whatIsSuccessful.status)

                    } ?: viewModel.setGlobalError(response.message())
                } else {
                    response.errorBody()?.let { errBody ->
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(errBody))
                    } ?: viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }
}
