package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceEventsViewModel : ViewModel() {
    //data to observe
    val deviceEvents : MutableLiveData<MutableList<Event>> = MutableLiveData()
    /**
     * Hands itself to the repository, which calls back on the same instance with results and
     * errors.
     */
    private val deviceEventsRepository = DeviceEventsRepository(this)
    val deviceEventsList: MutableList<Event> = ArrayList()
    private val errorMessage = MutableLiveData<String>()
    private var deviceId : Int = 0

    //pagination data
    var isLoading = false
    var nextPage = 1
    private var lastPageNumber =0

    fun getDeviceEvents(deviceId:Int){
        this.deviceId = deviceId
        // Another device starts over: its events only, from page 1 (the server counts from 1).
        deviceEventsList.clear()
        nextPage = 1
        deviceEventsRepository.getDeviceEventsEvents(nextPage,deviceId)
    }

    fun setLastPage(lastPageNumber:Int){
        // Holds the loading flag until the page's events are merged, where it is cleared on the UI
        // thread.
        isLoading = true
        this.lastPageNumber = lastPageNumber
    }

    fun getNextPage(){
        // Pages start at 1 and last page is inclusive, e.g. with last page 2 the requests go for
        // pages 1 and 2, then stop.
        if(lastPageNumber >= nextPage) {
            isLoading = true
            deviceEventsRepository.getDeviceEventsEvents(nextPage,deviceId)
        }
    }

    //MutableLiveData for observing events
    fun observeDeviceEventsList(): MutableLiveData<MutableList<Event>> {
        return deviceEvents
    }

    fun setDeviceEventsList(newEvents: MutableList<Event>){
        // The merge runs off the main thread while the LiveData value, page counter and loading
        // flag are only changed on the UI thread.
        doAsync {
            deviceEventsList.addAll(newEvents)
            // Observers get a fresh copy, so the list they hold is not changed by the next page's
            // merge.
            val updated = ArrayList<Event>()
            updated.addAll(deviceEventsList)
            uiThread {
                deviceEvents.value = updated
                // Moves to the next page only after a page was merged, so a failed page is asked
                // for again.
                nextPage++
                isLoading = false
            }
        }
    }

    //MutableLiveData for observing errors
    fun setErrorMessage(errorMessage:String){
        // Clears loading so a failed request does not block the next page call.
        isLoading = false
        this.errorMessage.value = errorMessage
    }
    fun observeErrorMessage():MutableLiveData<String>{
        return errorMessage
    }

    fun isLoadingNewEvents():Boolean{
        return isLoading
    }
}
