/*
 * Keeps the view model's flat list of every device and marks which of those devices belong to a
 * chosen group. saveAllDevices flattens all groups' items into that list.
 * setOnGroupMoreClickAction replaces the group's items with the whole list, flags each device by
 * ID membership on a background thread, and hands the group to the view model on the UI thread.
 * The Device objects are shared, so the flags set here show wherever those objects are held.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DevicesGroupsRepository(@JvmField val viewModel: DevicesGroupsViewModel) {



    /**
     * A null list only clears the devices. A device that appears in two groups is stored twice.
     */
    fun saveAllDevices(groups: List<DevicesCallResult>?) {
        val devicesList = ArrayList<Device>()
        groups?.forEach {
            devicesList.addAll(it.items)
        }
        viewModel.getAllDevices().clear()
        viewModel.getAllDevices().addAll(devicesList)
    }

    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult) {
        doAsync {
            // The group's items become the view model's list itself, not a copy, so later changes
            // to either show in both.
            moreClickItem.items = getFilteredDevices(moreClickItem.items.toMutableList())
            uiThread {
                viewModel.saveData(moreClickItem)
            }
        }

    }


    /**
     * Example: items with IDs [3, 5] and all devices [1, 3, 5, 8] mark 3 and 5 selected and clear
     * 1 and 8. All four are returned.
     */
    fun getFilteredDevices(items: MutableList<Device>): MutableList<Device> {
        val selectedIDList = arrayListOf<Int>()
        items.forEach {
            selectedIDList.add(it.id)
        }
        viewModel.getAllDevices().forEach {
            if (selectedIDList.contains(it.id)) {
                it.selected = true
            } else {
                it.selected = false
            }
        }
        return viewModel.getAllDevices()
    }

    /**
     * The flags are changed in place, and the same list is returned.
     */
    fun getAllDevicesDeselected(devicesList: MutableList<Device>): MutableList<Device> {
        devicesList.forEach {
            it.selected = false
        }
        return devicesList
    }
}
