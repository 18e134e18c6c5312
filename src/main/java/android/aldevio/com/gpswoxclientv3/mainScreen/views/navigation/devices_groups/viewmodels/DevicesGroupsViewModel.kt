/*
 * Holds the flat list of all devices and the group chosen by a "more" click. The work is delegated
 * to a DevicesGroupsRepository that is built with this view model. saveAllDevices fills
 * devicesList. setOnGroupMoreClickAction has the repository mark selections and then call saveData
 * on the UI thread. Observers of getOnMoreGroupClickResult then receive the group.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys.DevicesGroupsRepository
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesGroupsViewModel : ViewModel() {

    private val devicesGroupsRepository = DevicesGroupsRepository(this)
    private val devicesList = mutableListOf<Device>()

    private val onMoreClickDevices = MutableLiveData<DevicesCallResult>()


    fun saveAllDevices(groups: List<DevicesCallResult>?) {
        devicesGroupsRepository.saveAllDevices(groups)
    }

    /**
     * Returns the live list, not a copy. The repository clears and refills it, and also returns it
     * as group items.
     */
    fun getAllDevices() = devicesList

    fun getAllDevicesDeselected(): MutableList<Device> {
        return devicesGroupsRepository.getAllDevicesDeselected(devicesList)
    }

    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult) {
        devicesGroupsRepository.setOnGroupMoreClickAction(moreClickItem)
    }

    fun saveData(moreClickItem: DevicesCallResult?) {
        // LiveData.value must be set on the main thread, which is why the repository calls this
        // inside uiThread.
        onMoreClickDevices.value = moreClickItem

    }

    fun getOnMoreGroupClickResult(): MutableLiveData<DevicesCallResult> {
        return onMoreClickDevices
    }
}
