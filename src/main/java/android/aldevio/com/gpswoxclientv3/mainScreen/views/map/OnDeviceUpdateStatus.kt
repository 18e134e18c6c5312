package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.aldevio.com.gpswoxclientv3.models.devices.Device

import androidx.lifecycle.Observer

/**
 * Observes single-device updates and re-sends the current markers list only when that device is
 * already in it.
 */
class OnDeviceUpdateStatus(val mapFragment: MapFragment) : Observer<Device> {

    override fun onChanged(newDevice: Device?) {

        val mainFrSharedViewModel = mapFragment.sharedViewModel

        //Re-publish the markers list when the updated device is in it
        var devicesList = mainFrSharedViewModel.observeDevicesListForMarkers().value
        if (newDevice != null && devicesList != null) {
            // Match by id only, so an update for a device not shown as a marker triggers nothing.
            val shownDevice = devicesList.firstOrNull { it.id == newDevice.id }
            if (shownDevice != null) {
                mainFrSharedViewModel.setDevicesMarkersList(devicesList)
            }
        }
    }

}
