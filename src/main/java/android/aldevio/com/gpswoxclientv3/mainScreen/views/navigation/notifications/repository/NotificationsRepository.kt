/*
 * Sits between the notifications view model and the remote loader: page requests go down to
 * RemoteNotificationsData, and both the raw result and the rebuilt event list come back up through
 * this class to the view model.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote.RemoteNotificationsData
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsResult

class NotificationsRepository(app: Application, val notificationsViewModel: NotificationsViewModel) {

    /**
     * Passes itself in so the loader can report back through the two setters below.
     */
    private val remoteNotificationsData = RemoteNotificationsData(app.baseContext, this)

    fun fetchNotifications(page: Int){
        remoteNotificationsData.fetchNotifications(page)
    }

    /**
     * Gets null when the request failed at transport level, before any response arrived.
     */
    fun setNotificationsData(notificationsResult: NotificationsResult?){
        notificationsViewModel.setNotificationsData(notificationsResult)
    }

    fun setNotificationsList(eventsList: List<Event>){
        notificationsViewModel.setNotificationsList(eventsList)
    }
}
