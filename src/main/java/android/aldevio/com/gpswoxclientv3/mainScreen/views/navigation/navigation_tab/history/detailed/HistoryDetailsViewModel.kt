/*
 * Holds the state of a device's history detail screen as LiveData that views observe. setInfoData
 * must run before getHistoryData or fetchDeviceMessages, which pass the stored device data to a
 * repository built with this view model. Fetched routes arrive through prepareIncomedData, which
 * fills the route items, the graph sensor choices, the default speed chart and the timeline.
 * Message pages arrive through setHistoryMessagesDataList and are appended to earlier pages.
 * Selection setters publish the log, route item or graph sensor the user picked.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.models.history.Item
import android.aldevio.com.gpswoxclientv3.models.history.SensorHistory
import android.aldevio.com.gpswoxclientv3.models.history.SensorsData
import android.aldevio.com.gpswoxclientv3.models.history.historyMessages.Data

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistoryDetailsViewModel(app: Application): AndroidViewModel(app) {

    /**
     * Set true when a message fetch starts, and reset only after the fetched page is merged and
     * published on the UI thread.
     */
    var isLoading: Boolean = false
    var logClicked: Boolean = false

    /**
     * Must be set through setInfoData before any fetch, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceData: HistorySelectActivity.DeviceHistoryData

    private val errorMessage = MutableLiveData<String>()
    val historyMessages = MutableLiveData<List<Data>>()
    private val historyResponse = MutableLiveData<HistoryResponse>()
    var historyResponseData = MutableLiveData<HistoryResponse>()
    /**
     * A plain list rather than LiveData, because setSelectedSensorForGraph only reads it to build
     * chart points.
     */
    private val itemsList = ArrayList<Item>()
    private val selectedLog = MutableLiveData<Data>()
    private val selectedRouteItem = MutableLiveData<Item>()
    private val selectedSensorData = MutableLiveData<List<SensorsData>>()
    private val sensorSelector = MutableLiveData<List<SensorHistory>>()
    val timelineData = MutableLiveData<List<Item>>()

    private val repo = HistoryDetailsRepository(this, app)

    //////////////////////////////////////
    ////              INFO              //
    //////////////////////////////////////
    fun setInfoData(data: HistorySelectActivity.DeviceHistoryData) {
        deviceData = data
    }

    fun getHistoryData() {
        repo.getDeviceHistory(deviceData)
    }

    fun setGlobalActivityError(message: String?) {
        errorMessage.value = message
    }

    fun observeGlobalErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    //////////////////////////////////////
    ////          LOG MESSAGES          //
    //////////////////////////////////////
    fun fetchDeviceMessages() {
        isLoading = true
        repo.fetchHistoryMessages(deviceData)
    }
    fun setHistoryMessagesDataList(data: List<Data>) {
        // Builds the merged list on a background thread. Setting the LiveData value has to happen
        // on the main thread, so that is done in uiThread.
        doAsync {
            val list = ArrayList<Data>()

            // the current list is copied, not extended in place, while observers may read it
            val currData = historyMessages.value
            if (currData != null) {
                list.addAll(currData)
                list.addAll(data)
            } else {
                list.addAll(data)
            }

            // For example, 50 stored messages plus a page of 20 publish one list of 70.
            uiThread {
                historyMessages.value = list
                isLoading = false
            }
        }
    }

    fun observeHistoryMessagesData(): MutableLiveData<List<Data>> {
        return historyMessages
    }

    fun setSelectedLog(selectedData: Data) {
        selectedLog.value = selectedData
    }

    fun observeSelectedLog(): MutableLiveData<Data> {
        return selectedLog
    }



    //////////////////////////////////////
    ////           MAP ROUTE            //
    //////////////////////////////////////
    fun prepareIncomedData(respObj: HistoryResponse) {
        // Items must be replaced first, because setGraphSelectorData charts the default speed
        // sensor from itemsList.
        setItems(respObj.items)
        setGraphSelectorData(respObj.sensors)
        setHistoryResponse(respObj)
        setItemsForTimeline(respObj)
        // Set right away with the same object as historyResponse. timelineData is filled later,
        // once the background pass finishes.
        historyResponseData.value = respObj
    }

    private fun setItemsForTimeline(respObj: HistoryResponse) {
        // Copies the response's device, images and itemClass onto every item, so each timeline
        // entry carries them without the parent response.
        doAsync {
            respObj.items.forEach {
                it.device = respObj.device
                it.images = respObj.images
                it.itemClass = respObj.itemClass
            }
            uiThread {
                timelineData.value = respObj.items
            }
        }
    }

    fun observeItemsForTimeline(): MutableLiveData<List<Item>>{
        return timelineData
    }

    private fun setHistoryResponse(response: HistoryResponse) {
        historyResponse.value = response
    }

    fun observeHistoryResponse(): MutableLiveData<HistoryResponse> {
        return historyResponse
    }


    //////////////////////////////////////
    ////         MAP GRAPHS             //
    //////////////////////////////////////
    private fun setItems(items: List<Item>) {
        // Each response replaces the items, so a history fetched again (as after a rotation) is
        // charted once.
        itemsList.clear()
        itemsList.addAll(items)
    }
    private fun setGraphSelectorData(sensors: List<SensorHistory>) {
        // Speed and altitude always lead the selector, ahead of the response's sensors. Three
        // sensors give five entries, and an empty sensor list still gives two.
        val defaultSpeed = SensorHistory("speed", "Speed", "-")
        val defaultAltitude = SensorHistory("altitude", "Altitude", "-")
        val list = ArrayList<SensorHistory>()
        list.add(defaultSpeed)
        list.add(defaultAltitude)
        list.addAll(sensors)
        sensorSelector.value = list

        // Any exception from building the default chart is printed and dropped, so the selector
        // list stays published.
        try {
            setSelectedSensorForGraph(defaultSpeed)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun observeSensorsSelects(): MutableLiveData<List<SensorHistory>> {
        return sensorSelector
    }
    /**
     * Walks every point of every route item and keeps the first sensor entry whose id matches.
     * Points without that sensor are skipped. For example, 2 items with 3 and 2 points, where 4
     * points report speed, give 4 chart entries.
     */
    fun setSelectedSensorForGraph(selectedValue: SensorHistory) {
        val sensorsDataForGraph = ArrayList<SensorsData>()
        //get all sensor Data for select sensor id
        for(item in itemsList) {
            for(point in item.items) {
                var foundData: SensorsData? = null
                for(sensorData in point.sensorsData.iterator()) {
                    if (sensorData.id == selectedValue.id){
                        foundData = sensorData
                        break
                    }
                }
                if (foundData != null) {
                    // Writes the point's time onto the matching SensorsData object, so the graph
                    // can place it on the time axis.
                    foundData.date = point.time
                    sensorsDataForGraph.add(foundData)
                }
            }
        }
        selectedSensorData.value = sensorsDataForGraph
    }

    fun observeSelectedSensorsList(): MutableLiveData<List<SensorsData>> {
        return selectedSensorData
    }


    /**
     * Accepts null, which publishes a null selection to observers.
     */
    fun selectedRouteItem(selected: Item?) {
        selectedRouteItem.value = selected
    }

    fun observeSelectedRouteItem(): MutableLiveData<Item> {
        return selectedRouteItem
    }

}
