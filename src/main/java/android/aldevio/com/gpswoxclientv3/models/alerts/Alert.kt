package android.aldevio.com.gpswoxclientv3.models.alerts

/**
 * One alert of the user: the ids of the devices it watches and, for a geofence alert, of its
 * geofences.
 */
data class Alert(
    val id: Int,
    val name: String?,
    val type: String?,
    val devices: List<Int>,
    val geofences: List<Int>
)
