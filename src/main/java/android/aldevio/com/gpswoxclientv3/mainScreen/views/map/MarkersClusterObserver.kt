/*
 * Rebuilds a MapFragment's device clustering from scratch for every new list: it creates the
 * fragment's ClusterManager on the first call or clears its items on later ones, and sets up the
 * renderer and map listeners again each time. Only devices whose device_data.active is 1 are
 * added, and only the first call fits the camera to them. It reads the fragment's mGoogleMap, so
 * it must not receive a list before onMapReady.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.map.MarkerObjectRender

import androidx.lifecycle.Observer

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.ClusterManager

class MarkersClusterObserver(private val fragment: MapFragment) : Observer<List<Device>> {

    override fun onChanged(devicesList: List<Device>) {
        // A missing manager means a first run, so the camera will be fitted; otherwise the items
        // are cleared and the camera stays put.
        val animate: Boolean = if (fragment.clusterManager == null) {
            fragment.clusterManager = ClusterManager(fragment.context, fragment.mGoogleMap)
            true
        } else {
            fragment.clusterManager!!.clearItems()
            false
        }
        fragment.clusterManager!!.renderer = MarkerObjectRender(fragment.context, fragment.mGoogleMap, fragment.clusterManager!!)
        fragment.clusterManager!!.clearItems()
        fragment.mGoogleMap.setOnCameraIdleListener(fragment.clusterManager)
        fragment.mGoogleMap.setOnMarkerClickListener(fragment.clusterManager)
        val activeDevices = mutableListOf<Device>()
        val builder = LatLngBounds.Builder()
        for (device in devicesList) {
            @Suppress("SENSELESS_COMPARISON")
            if (device.device_data?.active == 1) { /*Don't put inactive devices on map.*/
                activeDevices.add(device)
                builder.include(device.position)
            }
        }

        // With no active devices builder.build() throws IllegalStateException; it is caught and
        // printed, and the camera does not move.
        if (animate) {
            try {
                fragment.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fragment.preparePolylineTails(activeDevices)
        fragment.clusterManager!!.addItems(activeDevices)
        fragment.clusterManager!!.cluster()
        fragment.clusterManager!!.setOnClusterClickListener { cluster ->
            fragment.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster?.position, Math.floor((fragment.mGoogleMap.cameraPosition.zoom + 1).toDouble()).toFloat()), 300, null)
            true
        }
        // Selects the tapped instance directly, without looking it up in the shared list.
        fragment.clusterManager!!.setOnClusterItemClickListener { device ->
            fragment.sharedViewModel.setSelectedDevice(device)
            return@setOnClusterItemClickListener true
        }

    }


}
