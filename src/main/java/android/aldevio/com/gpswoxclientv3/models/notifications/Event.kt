package android.aldevio.com.gpswoxclientv3.models.notifications

/** One event of a device (alert, geofence, overspeed...), as the server sends it. */
class Event {
    var id: Int? = null
    var user_id: Int? = null
    var device_id: Int? = null
    var alert_id: Int? = null
    var position_id: Int? = null
    var type: String? = null
    var name: String? = null
    var message: String? = null
    var detail: String? = null
    var device_name: String? = null
    var geofence_name: String? = null
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var altitude: Double? = null
    var speed: Double? = null
    /**
     * Only time is non-null with a default. Every other key may be missing and read as null.
     */
    var time: String = ""
}
