package android.aldevio.com.gpswoxclientv3.models.devices

/** One point of a device's tail, as the server sends it. */
class TailItem {
    /**
     * Coordinates arrive as text and must be parsed before use. Absent keys stay empty.
     */
    var lat: String = ""
    var lng: String = ""
}
