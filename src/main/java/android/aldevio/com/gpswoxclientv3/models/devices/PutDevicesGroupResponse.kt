/*
 * Immutable pair of a status code and an id; data-class equality compares both values.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

data class PutDevicesGroupResponse(val status: Int, val id: Int)
