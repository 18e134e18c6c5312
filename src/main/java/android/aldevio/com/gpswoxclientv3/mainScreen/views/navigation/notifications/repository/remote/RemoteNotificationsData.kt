/*
 * Loads one page of events through Retrofit, turns every outcome into a NotificationsResult and
 * hands it to the repository. When a page carries data, its events are also merged into a list
 * that lives across calls. A background task then builds a sorted copy with reformatted dates and
 * delivers it on the UI thread. A usable page therefore yields two callbacks: the raw result at
 * once and the list later. A transport failure reports null, and an HTTP error reports a result
 * with errorBody set, leaving the list untouched.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.aldevio.com.gpswoxclientv3.models.CallError
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.aldevio.com.gpswoxclientv3.utils.helpers.DatesHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager

import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteNotificationsData(val context: Context, val notificationsRepository: NotificationsRepository) {

    private var currentPage: Int = 0

    /**
     * Running list across fetches, reset by page 1 and extended by later pages.
     */
    private val eventsList = ArrayList<Event>()
    fun fetchNotifications(page: Int){

        this.currentPage = page

        // Starts with no data and no error, so a null response falls through, is skipped by
        // prepareEventsList and is still reported as this empty result.
        var notificationsResult = NotificationsResult(0, null, null)

        NetworkingManager().fetchEvents(page).enqueue(object: Callback<NotificationsResult?> {
            override fun onFailure(call: Call<NotificationsResult?>?, t: Throwable) {
                notificationsRepository.setNotificationsData(null)
            }

            override fun onResponse(call: Call<NotificationsResult?>, response: Response<NotificationsResult?>?) {
                if(response != null){
                    /**
                     * Success
                     */
                    if(response.isSuccessful){
                        // A null body becomes a result with code -98 (see
                        // getNotificationsResponse), which the merge step then skips because
                        // errorBody is set.
                        notificationsResult = getNotificationsResponse(response.body())
                    }
                    /**
                     * Unsuccessful response
                     */
                    else{
                        // Count stays 0 and data stays null, so only the error reaches the view
                        // model, for example code 404 with the parsed error text.
                        notificationsResult.errorBody = CallError(response.code(), NetworkingHelper.handleErrorBody(context, response.errorBody()))
                    }
                }

                // The list is merged before the raw result is reported, but the rebuilt list
                // reaches the repository only after the background task finishes.
                prepareEventsList(notificationsResult, page)

                notificationsRepository.setNotificationsData(notificationsResult)
            }
        })
    }

    /**
     * Page 1 clears the list and starts over; any higher page appends, so pages arriving out of
     * order end up appended in arrival order.
     */
    fun prepareEventsList(notificationsResult: NotificationsResult, page: Int){
        if(notificationsResult.errorBody == null) {

            if (notificationsResult.notificationsData != null) {

                val eventsListTemp: List<Event>? = notificationsResult.notificationsData?.eventsList

                if(page > 1){
                    eventsList.addAll(eventsList.size, eventsListTemp as Collection<Event>)
                }else{
                    eventsList.clear()
                    eventsList.addAll(eventsList.size, eventsListTemp as Collection<Event>)
                }

                regenerateAsNewList(eventsList.toList())
            }
        }
    }

    private fun regenerateAsNewList(eventsList: List<Event>){
         // A snapshot of the list is handed in, so a later page cannot change it while this copy
         // runs.
         doAsync(null) {

             val newEventList = ArrayList<Event>()

            // Newest first: sorted by the server's "yyyy-MM-dd HH:mm:ss" time, before it is reformatted.
            for(eventObj in eventsList.sortedByDescending { it.time }){
                // Fresh objects keep the reformatted time out of the accumulated list, so the next
                // rebuild still sorts on the raw server times.
                val event = Event()

                event.address = eventObj.address
                event.alert_id = eventObj.alert_id
                event.altitude = eventObj.altitude
                event.detail = eventObj.detail
                event.device_id = eventObj.device_id
                event.device_name = eventObj.device_name
                event.geofence_name = eventObj.geofence_name
                event.id = eventObj.id
                event.latitude = eventObj.latitude
                event.message = eventObj.message
                event.name = eventObj.name
                event.longitude = eventObj.longitude
                event.position_id = eventObj.position_id
                event.speed = eventObj.speed
                // Time is the only field that is transformed; every other field is copied as is.
                event.time = DatesHelper.getCorrectDate(eventObj.time)
                event.type = eventObj.type
                event.user_id = eventObj.user_id

                newEventList.add(event)
            }

             uiThread {
                 notificationsRepository.setNotificationsList(newEventList)
             }
        }
    }

    /**
     * Turns a missing body into an error result with code -98 and the localized "something wrong"
     * text, so callers never receive null here.
     */
    fun getNotificationsResponse(result: NotificationsResult?): NotificationsResult {
        return if (result != null) result else {
            NotificationsResult(0, null, CallError(-98, context.getString(R.string.something_wrong)))
        }
    }


}
