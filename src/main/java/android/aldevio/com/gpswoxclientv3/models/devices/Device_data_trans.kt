/*
 * Holds one unit's mutable state as plain properties: coordinates, speed, altitude, timestamps,
 * status strings and unit labels, plus nested device, driver and icon-colour objects. Nullable
 * strings and objects start as null, and numbers start at zero.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class Device_data_trans {
    var address: String? = null
    var altitude: Int = 0
    var course: String? = null
    var device_data: DeviceData? = null
    var distance_unit_hour: String? = null
    var driver_data: Driver? = null
    var engine_status: String? = null
    var icon_color: String? = null
    var icon_colors: IconColors? = null
    var id: Int = 0
    var lat: Double = 0.0
    var lng: Double = 0.0
    var name: String? = null
    var online: String? = null
    var power: String? = null
    var protocol: String? = null
    var selected: Boolean = false
    var speed: Int = 0
    var stop_duration: String? = null
    var time: String? = null
    var timestamp: Long = 0
    var unit_of_altitude: String? = null
    var unit_of_capacity: String? = null
    var unit_of_distance: String? = null

    /**
     * These three lists start empty rather than null, so callers can iterate or add to them
     * without a null check.
     */
    var sensors = ArrayList<Sensor>()
    var services = ArrayList<Service>()
    var tail = ArrayList<TailItem>()
}
