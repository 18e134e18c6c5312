/*
 * Fetches command data for the GPRS command screen and sends commands, handing every outcome to
 * the view model. Each method enqueues an asynchronous call from NetworkingManager and maps its
 * result the same way. A non-null body goes to the matching view-model setter. A successful
 * response with no body reports response.message(), and an HTTP error reports the parsed error
 * body or a generic string. A transport failure reports its localized message, or the generic
 * string when that is null.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager

import com.alvifen.GPScontrolTAC.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the view model as the sink for results, and the Application only to read the fallback
 * error string.
 */
class GprsCommandsRepository(private val viewModel: GprsCommandsViewModel, private val app: Application) {
    fun getData() {
        NetworkingManager.invoke().getSendCommandData().enqueue(object : retrofit2.Callback<SendCommandDataResponse> {
            override fun onFailure(call: Call<SendCommandDataResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<SendCommandDataResponse>, response: Response<SendCommandDataResponse>) {
                if (response.isSuccessful) {
                    // A successful status can still carry a null body, so that case is reported as
                    // an error using the HTTP status message.
                    if (response.body() != null) {
                        viewModel.setSendCommandData(response.body()!!)
                    } else viewModel.setGlobalError(response.message())
                } else {
                    // The error body is parsed by NetworkingHelper. Without one, the user sees the
                    // generic errorHappened text.
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }
        })
    }

    fun getDeviceCommands(id: String) {
        // id.toInt() throws NumberFormatException for a non-numeric id, before any request is
        // made.
        NetworkingManager.invoke().getDeviceCommands(id.toInt()).enqueue(object : retrofit2.Callback<List<DeviceCommandsResponse>?> {
                override fun onResponse(call: Call<List<DeviceCommandsResponse>?>, response: Response<List<DeviceCommandsResponse>?>) {
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            viewModel.setDeviceCommands(response.body()!!)
                        } else viewModel.setGlobalError(response.message())
                    } else {
                        if (response.errorBody() != null) {
                            viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                        } else viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<List<DeviceCommandsResponse>?>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }
            })
    }

    /**
     * parametersMap may be null and is passed unchanged to the networking call.
     */
    fun sendCommand(selectedDeviceId: Int, selectedCommandType: String, parametersMap: Map<String, Any>?) {
        NetworkingManager.invoke().sendGprsCommand(selectedDeviceId, selectedCommandType, parametersMap).enqueue(object: Callback<SuccessResponse> {
            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if(response.isSuccessful){
                    if(response.body() != null){
                        // Only the presence of a body is checked. Its contents are ignored, and
                        // success is reported as true.
                        viewModel.setSuccessMessage(true)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else{
                    if(response.errorBody() != null){
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }

            // localizedMessage can be null, for example on exceptions created without a message,
            // so the generic string stands in.
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }
}
