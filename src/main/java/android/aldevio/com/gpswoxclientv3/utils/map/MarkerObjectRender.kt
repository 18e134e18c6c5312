package android.aldevio.com.gpswoxclientv3.utils.map

import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws each device with its loaded icon and its name, and tags the marker with the device so the
 * info window knows it.
 */
class MarkerObjectRender(context: Context?, map: GoogleMap, clusterManager: ClusterManager<Device>) :
    DefaultClusterRenderer<Device>(context, map, clusterManager) {

    /**
     * Runs before the marker exists, so the name and icon can only go on the options here.
     */
    override fun onBeforeClusterItemRendered(device: Device, markerOptions: MarkerOptions) {
        markerOptions.title(device.name).icon(device.iconBitmapDescriptor)
    }

    override fun onClusterItemRendered(device: Device, marker: Marker) {
        marker.tag = device
    }

    /**
     * Runs for an item already on the map whose data changed; the tag is set again so the info
     * window reads the newest device.
     */
    override fun onClusterItemUpdated(device: Device, marker: Marker) {
        marker.position = device.position
        marker.title = device.name
        // A null descriptor keeps the icon the marker already shows.
        device.iconBitmapDescriptor?.let { marker.setIcon(it) }
        marker.tag = device
    }
}
