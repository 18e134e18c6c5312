/*
 * Holds one device's tracking record as Gson reads it from JSON, with each property bound to its
 * JSON key through SerializedName. Properties typed Any take whatever Gson builds for that value:
 * a Double for a number, a String, a List, a LinkedTreeMap for an object, or null.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * JSON keys mix snake_case and camelCase, such as latestPosition_id and uniqueId, so each property
 * names its key exactly. Speed and the times arrive as String, so any arithmetic on them needs
 * parsing first.
 */
data class Traccar(
    @SerializedName("ack_time")
    val ackTime: String,
    @SerializedName("address")
    val address: Any,
    @SerializedName("altitude")
    val altitude: Any,
    @SerializedName("course")
    val course: Any,
    @SerializedName("device_time")
    val deviceTime: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("lastValidLatitude")
    val lastValidLatitude: Any,
    @SerializedName("lastValidLongitude")
    val lastValidLongitude: Any,
    @SerializedName("latestPosition_id")
    val latestPositionId: String,
    @SerializedName("latest_positions")
    val latestPositions: Any,
    @SerializedName("moved_at")
    val movedAt: Any,
    @SerializedName("name")
    val name: String,
    @SerializedName("other")
    val other: String,
    @SerializedName("power")
    val power: Any,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("server_time")
    val serverTime: String,
    @SerializedName("speed")
    val speed: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("uniqueId")
    val uniqueId: String
)
