/*
 * Holds the devices screen state inside a ViewModel: the last devices call result and its item
 * list, a list split into chunks with a selected chunk index, and LiveData for error keys and
 * updated devices. The view model builds its DeviceRepository with itself, so the repository's
 * network callbacks post straight back into these LiveData fields. getNewChunkedList rebuilds a
 * growing list from the chunks. getAsNewList makes per-device copies of a list.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesViewModel : ViewModel() {

    /**
     * Passing this lets the repository's callbacks call setErrorMessage and setSuccessInfo.
     */
    private val devicesRepository: DeviceRepository = DeviceRepository(this)
    private var devCallResult: DevicesCallResult = DevicesCallResult()
    private var devicesList = mutableListOf<Device>()
    private var chunkedList : List<List<Device>>? = null
    private var chunkedListPart = 0


    fun setCurrentDevicesGroup(devCall: DevicesCallResult?) {
        // A null result is ignored, which keeps the previous group and list.
        devCall?.let {
            devCallResult = devCall
            setDevicesList(devCall.items)
        }
    }

    fun getCurrentDevicesGroup(): DevicesCallResult = devCallResult

    fun setDevicesList(devices : List<Device>){
        // Copies into a new mutable list, so later changes to the caller's list do not alter this
        // one. The Device objects themselves are shared.
        devicesList = devices.toMutableList()
    }

    fun getDevicesList(): List<Device> {
        return devicesList
    }

    //actions and communication with backend
    fun changeDeviceActivation(deviceCheck: Device) {
        devicesRepository.changeDeviceActiveStatus(deviceCheck)
    }

    //error handling and response handling section
    //setup variables
    private val errorMessage = MutableLiveData<String>()
    /**
     * Receives the same Device instance whose flag the server accepted.
     */
    private val successInfo = MutableLiveData<Device>()

    //setup observers
    fun setErrorMessage(message: String) {
        // Assigning value must happen on the main thread. Observers only see the latest message.
        errorMessage.value = message
    }

    fun errorMessageObserver() = errorMessage

    fun setSuccessInfo(device: Device) {
        successInfo.value = device
    }

    fun successObserver(): MutableLiveData<Device> {
        return successInfo
    }


    //ChunkedList
    fun setChunkedList(chunkedList: List<List<Device>>?) {
        this.chunkedList = chunkedList
    }

    fun getChunkedList() : List<List<Device>>? {
        return chunkedList
    }

    fun setSelectedChunkedListPart(position: Int) {
        chunkedListPart = position
    }

    fun getNewChunkedList(position: Int) : List<Device> {
        Log.e("listPart", "newPart add")
        val newList = mutableListOf<Device>()
            // Accepts positions 0 through size-1. Any other position returns an empty list.
            // Without a chunked list the bound falls back to 0, and the let below adds nothing.
            // Example: chunks of sizes 10, 10 and 5 with position 1 give the first 20 devices,
            // since every chunk up to and including the position is joined.
            if (position <= (chunkedList?.size?.minus(1) ?: 0) && position >= 0) {
                for (i in 0..position) {
                    chunkedList?.let {
                        newList.addAll(it[i])
                    }
                }
            }
        Log.e("listPart", "newlist size ${newList.size}")
        return newList
    }

    fun getChunkedListPosition() = chunkedListPart



    //DevicesList
    fun getAsNewList(items: List<Device>): MutableList<Device> {
        val newList = mutableListOf<Device>()
        for (dev in items) {
            newList.add(getAsNewDevice(dev))
        }
        return newList
    }

    private fun getAsNewDevice(dev: Device): Device {
        val device = Device()
        device.name = dev.name
        device.id = dev.id

        // tail, sensors and services are copied only when non-null, so Device()'s own values stay
        // otherwise. All other fields are copied as they are, including nulls.
        if (dev.tail != null) device.tail = dev.tail
        if (dev.sensors != null) device.sensors = dev.sensors
        device.icon_colors = dev.icon_colors
        device.driver_data = dev.driver_data
        if (dev.services != null) device.services = dev.services
        device.address = dev.address
        device.altitude = dev.altitude
        device.course = dev.course
        device.device_data = dev.device_data
        device.distance_unit_hour = dev.distance_unit_hour

        device.engine_status = dev.engine_status
        device.iconBitmapDescriptor = dev.iconBitmapDescriptor
        device.lat = dev.lat
        device.lng = dev.lng
        device.online = dev.online
        device.polyline = dev.polyline
        device.polylineOptions = dev.polylineOptions
        device.power = dev.power
        device.protocol = dev.protocol
        device.selected = dev.selected
        device.speed = dev.speed
        device.stop_duration = dev.stop_duration
        device.time = dev.time
        device.timestamp = dev.timestamp
        device.unit_of_altitude = dev.unit_of_altitude
        device.unit_of_capacity = dev.unit_of_capacity
        device.unit_of_distance = dev.unit_of_distance

        return device
    }


}
