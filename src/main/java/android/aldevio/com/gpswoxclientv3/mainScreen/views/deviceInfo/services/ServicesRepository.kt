/*
 * Runs the two network calls behind the services screen through Retrofit's asynchronous enqueue
 * and reports each outcome by calling back into the ServicesViewModel it was given. Both methods
 * use the same ladder: a 2xx response with a body goes to the view model's data method, and a 2xx
 * response without a body reports the HTTP status message. An error response reports the text that
 * NetworkingHelper extracts from the error body. Any other case, or a transport failure, reports
 * the generic errorHappened string. The class keeps no state besides the application and view
 * model references.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.services.Data
import android.aldevio.com.gpswoxclientv3.models.services.ServicesResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both references are supplied by ServicesViewModel when it builds this repository.
 */
class ServicesRepository(@JvmField val app: Application, @JvmField val viewModel: ServicesViewModel) {

    fun fetchServices(deviceId: Int) {
        NetworkingManager.invoke()
            .getServicesByDevice(deviceId)
            .enqueue(object : Callback<ServicesResponse> {
                override fun onResponse(
                    call: Call<ServicesResponse>,
                    response: Response<ServicesResponse>
                ) {
                    if (response.isSuccessful) {
                        val serverResponse = response.body()
                        if (serverResponse != null) {
                            viewModel.setServices(serverResponse.data)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(
                            NetworkingHelper.handleErrorBody(
                                response.errorBody()!!
                            )
                        )
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<ServicesResponse>, t: Throwable) {
                    // localizedMessage may be null for exceptions without a message, in which case
                    // the resource string is used.
                    viewModel.setGlobalError(t.localizedMessage ?: (app.getString(R.string.errorHappened)))
                }
            })
    }


    /**
     * Only the id is sent to the server. The whole object is kept so it can be removed from the
     * local list once the server confirms.
     */
    fun deleteService(selectedService: Data) {
        NetworkingManager.invoke()
            .deleteServiceFromServer(selectedService.id)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        val serverResponse = response.body()
                        // The body's contents are not inspected, so any non-null body counts as a
                        // completed deletion.
                        if (serverResponse != null) {
                            viewModel.updateListAfterDelete(selectedService)
                        } else {
                            viewModel.setGlobalError(response.message())
                        }
                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalError(
                            NetworkingHelper.handleErrorBody(
                                response.errorBody()!!
                            )
                        )
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    viewModel.setGlobalError(t.localizedMessage ?: (app.getString(R.string.errorHappened)))
                }
            })
    }
}
