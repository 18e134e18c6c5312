/*
 * Describes one point of a device's history track as Gson reads it from JSON, with its coordinates
 * kept as text. getPosition turns the latitude and longitude text into a map LatLng. location and
 * status are mutable fields declared outside the constructor.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

data class ItemX (

    @SerializedName("id")
    val id: String,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("altitude")
    val altitude: Double?,
    @SerializedName("course")
    val course: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("other")
    val other: String,
    @SerializedName("speed")
    val speed: Int,
    @SerializedName("time")
    val time: String,
    @SerializedName("device_time")
    val deviceTime: String,
    @SerializedName("server_time")
    val serverTime: String,
    @SerializedName("sensors_values")
    val sensorsValues: String?,
    @SerializedName("valid")
    val valid: String,
    @SerializedName("distance")
    val distance: Double,
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("color")
    val color: String,
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("raw_time")
    val rawTime: String,
    @SerializedName("lat")
    val lat: String,
    @SerializedName("lng")
    val lng: String,
    @SerializedName("other_arr")
    val otherArr: List<String>,
    @SerializedName("sensors_data")
    val sensorsData: List<SensorsData>,
    @SerializedName("power")
    val power: Any?
) {
    var location: String = ""
        get() = field

        set(value) {
            field = value
        }

    @Transient
    var status: Int = 0
        get() = field

        set(value) {
            field = value
        }

    // Null when the coordinates cannot be parsed
    fun getPosition(): LatLng? {
        return try {
            // Reads latitude and longitude, not lat and lng. "54.68" and "25.27" give
            // LatLng(54.68, 25.27), while "" or "abc" throws NumberFormatException and yields
            // null.
            LatLng(latitude.toDouble(), longitude.toDouble())
        } catch (e: Exception) {
            null
        }
    }
}
