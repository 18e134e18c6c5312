/*
 * Holds one tracked device and its latest position as Gson decodes it from JSON. Each
 * @SerializedName ties a property to its JSON key, so renaming a property keeps the wire format,
 * while editing a key string changes which field is read.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Coordinates, speed, altitude, course and times are all kept as Strings, so callers must parse
 * them. Only power and address are nullable Any?, which takes whatever JSON value arrives.
 */
data class Traccar(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("uniqueId")
    val uniqueId: String,
    @SerializedName("latestPosition_id")
    val latestPositionId: String,
    @SerializedName("lastValidLatitude")
    val lastValidLatitude: String,
    @SerializedName("lastValidLongitude")
    val lastValidLongitude: String,
    @SerializedName("other")
    val other: String,
    @SerializedName("speed")
    val speed: String,
    @SerializedName("time")
    val time: String,
    @SerializedName("device_time")
    val deviceTime: String,
    @SerializedName("server_time")
    val serverTime: String,
    @SerializedName("ack_time")
    val ackTime: String,
    @SerializedName("altitude")
    val altitude: String,
    @SerializedName("course")
    val course: String,
    @SerializedName("power")
    val power: Any?,
    @SerializedName("address")
    val address: Any?,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("latest_positions")
    val latestPositions: String,
    @SerializedName("moved_at")
    val movedAt: String
)
