/*
 * Holds icon colour strings for moving, stopped, offline and engine states.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * All defaults give a no-argument constructor Gson can use.
 */
data class IconColors(
    @SerializedName("moving")
    val moving: String = "",
    @SerializedName("stopped")
    val stopped: String = "",
    @SerializedName("offline")
    val offline: String = "",
    @SerializedName("engine")
    val engine: String = ""
)
