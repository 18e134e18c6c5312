/*
 * Carries four color strings keyed engine, moving, offline and stopped, decoded by Gson.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Keys missing from the JSON stay empty strings.
 */
data class IconColors(
    @SerializedName("engine")
    val engine: String = "",
    @SerializedName("moving")
    val moving: String = "",
    @SerializedName("offline")
    val offline: String = "",
    @SerializedName("stopped")
    val stopped: String = ""
)
