/*
 * Fetches one page of a device's events over the network and reports the result back to the view
 * model that owns this repository. Retrofit's enqueue runs the request asynchronously, and one of
 * the callbacks below answers later. On success the last page number is stored first and then the
 * page's events are handed over to be appended. Otherwise an error message string is pushed
 * instead.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceEventsRepository(val viewModel: DeviceEventsViewModel){

    fun getDeviceEventsEvents(page:Int,deviceId:Int) {
        val call = NetworkingManager.invoke().getDeviceEvents(page,deviceId)
        call.enqueue(object : Callback<NotificationsResult>{
            override fun onFailure(call: Call<NotificationsResult>, t: Throwable) {
                // A throwable with no message reports nothing to the view model.
                if(t.localizedMessage != null){
                    viewModel.setErrorMessage(t.localizedMessage)
                }
            }

            override fun onResponse(
                call: Call<NotificationsResult>,
                response: Response<NotificationsResult>
            ) {
                if(response.isSuccessful && response.body() != null){
                    val notifications = response.body()!!
                    // This runs before the events are set, so the bound that getNextPage checks is
                    // current before the next page can be requested.
                    viewModel.setLastPage(notifications.notificationsData!!.last_page!!)
                    viewModel.setDeviceEventsList(notifications.notificationsData.eventsList)
                }
                else if(response.errorBody() != null){
                    // Falls back to the fixed key when the helper returns null for the error body.
                    viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(response.errorBody()!!) ?: "response_just_error")
                }
                else{
                    viewModel.setErrorMessage("response_just_error")
                }
            }
        })
    }
}
