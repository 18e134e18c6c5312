package android.aldevio.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

/**
 * One raw position message of the history log.
 */
data class Data(
    @SerializedName("time")
    val time: String = "",
    @SerializedName("device_time")
    val deviceTime: String = "",
    @SerializedName("latitude")
    val latitude: Double = 0.0,
    @SerializedName("longitude")
    val longitude: Double = 0.0,
    @SerializedName("distance")
    val distance: Double = 0.0,
    @SerializedName("speed")
    val speed: Int = 0,
    @SerializedName("protocol")
    val protocol: String = "",
    @SerializedName("other_arr")
    val otherArr: List<String> = emptyList()
)
