/*
 * Device is a tracked device that Gson maps from JSON and the map clustering library places by its
 * latitude and longitude. The map objects attached to it are kept only at runtime. Equality and
 * hashing depend on id alone, while compare checks whether the displayed state changed.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterItem

import java.util.ArrayList
import java.util.Objects

class Device : ClusterItem {
    var address: String? = null
    var altitude = 0
    var course: String? = null
    var device_data: DeviceData? = null
    var distance_unit_hour: String? = null
    var driver_data: Driver? = null
    var engine_status: String? = null
    var icon: Icon? = null

    @Transient
    var iconBitmapDescriptor: BitmapDescriptor? = null
    var icon_color: String? = null
    var icon_colors: IconColors? = null
    var id = 0
    var sensors: ArrayList<Sensor> = ArrayList()
    var imageURL: String? = null
    var lat = 0.0
    var lng = 0.0
    var name: String? = null
    var online: String? = null

    @Transient
    var polyline: Polyline? = null

    @Transient
    var polylineOptions: PolylineOptions? = null
    var power: String? = null
    var protocol: String? = null
    var selected = false
    var services: ArrayList<Service> = ArrayList()
    var speed = 0
    var stop_duration: String? = null
    var time: String? = null
    var timestamp: Long = 0
    var total_distance: String? = null
    var unit_of_altitude: String? = null
    var unit_of_capacity: String? = null
    var unit_of_distance: String? = null

    var tail: ArrayList<TailItem> = ArrayList()

    /**
     * The snippet and the title both show the name, and an empty string stands in when the name is
     * null.
     */
    override fun getSnippet(): String {
        return name ?: ""
    }

    override fun getTitle(): String {
        return name ?: ""
    }

    /**
     * A new LatLng is built on each call, so the cluster position follows later changes to lat and
     * lng.
     */
    override fun getPosition(): LatLng {
        return LatLng(lat, lng)
    }

    /**
     * Returns true only when the name, coordinates, engine status and timestamp all match. For
     * example, a device with the same id whose lat changed is still equal but fails compare.
     */
    fun compare(oldItem: Device): Boolean {
        return oldItem.name == name && oldItem.lat == lat && oldItem.lng == lng && oldItem.engine_status == engine_status && oldItem.timestamp == timestamp
    }

    fun isSelected(): Boolean {
        return selected
    }

    /**
     * Two Device objects are equal when their ids match, whatever their other fields hold.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val device = o as Device
        return id == device.id
    }

    /**
     * The hash uses only id, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id
        )
    }

    class Icon {
        var path: String? = null
    }
}
