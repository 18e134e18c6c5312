/*
 * Keeps notification results and an event list in two LiveData holders, and asks a repository for
 * notification pages, handing it the application and this view model itself. fetchNotifications
 * only forwards the page number. The two setters replace the held values wholesale.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.models.notifications.NotificationsResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class NotificationsViewModel(app: Application) : AndroidViewModel(app) {

    val notificationsData = MutableLiveData<NotificationsResult>()
    val notificationsList = MutableLiveData<List<Event>>()

    private val notificationsRepository = NotificationsRepository(app, this)

    init {
        // Page 1 (the server counts from 1) is requested as soon as the view model is created,
        // before any observer is attached.
        fetchNotifications(page = 1)
    }

    fun fetchNotifications(page: Int) {
        notificationsRepository.fetchNotifications(page)
    }

    fun setNotificationsData(result: NotificationsResult?) {
        // Assigning value rather than posting it means both setters must be called on the main
        // thread.
        this.notificationsData.value = result
    }

    fun setNotificationsList(list: List<Event>) {
        this.notificationsList.value = list
    }

}
