/*
 * Holds the single gps string of an engine-hours object, empty when absent.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class EngineHours(
    @SerializedName("gps")
    val gps: String = ""
)
