/*
 * Bundles the values for saving one service on a device; device_id and renew_after_expiration are
 * required Ints, while every other field may be null.
 */
package android.aldevio.com.gpswoxclientv3.models.services

data class SaveServiceObject(
    val device_id: Int,
    val name: String?,
    val expiration_by: String?,
    val interval: String?,
    val last_service: String?,
    val trigger_event_left: String?,
    val renew_after_expiration: Int,
    val email: String?,
    val description: String?
)
