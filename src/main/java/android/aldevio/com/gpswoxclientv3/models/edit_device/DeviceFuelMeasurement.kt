/*
 * A fuel measurement choice: an id and its display title.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

data class DeviceFuelMeasurement(val id: Int = 0, val title: String = "")
