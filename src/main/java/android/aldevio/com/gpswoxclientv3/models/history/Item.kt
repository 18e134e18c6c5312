/*
 * Holds one history record decoded by Gson, with each SerializedName annotation binding a
 * snake_case JSON key to a camelCase property; nested ItemX, Device, Image and ItemClas objects
 * hang off each record.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * The last three properties carry no annotation, so Gson matches them by their own names (device,
 * images, itemClass), and being var they can be reassigned after parsing.
 */
data class Item(@SerializedName("status")
                val status: Int,
                @SerializedName("show")
                val show: String,
                @SerializedName("distance")
                val distance: Float,
                @SerializedName("raw_time")
                val rawTime: String,
                @SerializedName("items")
                val items: List<ItemX>,
                @SerializedName("time")
                val time: String?,
                @SerializedName("fuel_consumption")
                val fuelConsumption: Int,
                @SerializedName("engine_work")
                val engineWork: Int,
                @SerializedName("engine_idle")
                val engineIdle: Int,
                @SerializedName("top_speed")
                val topSpeed: Int,
                @SerializedName("overspeeds")
                val overspeeds: List<Any>,
                @SerializedName("underspeeds")
                val underspeeds: List<Any>,
                @SerializedName("average_speed")
                val averageSpeed: Int,
                @SerializedName("left")
                val left: String,
                @SerializedName("time_seconds")
                val timeSeconds: Int,
                @SerializedName("driver")
                val driver: Any?,
                var device: Device, var images: List<Image>,
                var itemClass: List<ItemClas>) {
    /**
     * Declared in the body rather than the constructor, so latitude and longitude take no part in
     * equals, hashCode, toString or copy; Gson fills them by reflection.
     */
    @SerializedName("latitude")
    val latitude: Double = 0.0

    @SerializedName("longitude")
    val longitude: Double = 0.0
}
