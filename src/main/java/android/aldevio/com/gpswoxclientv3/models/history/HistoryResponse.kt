/*
 * Maps a history reply, read by Gson through the SerializedName keys, into totals, device, items,
 * sensors, images and a status code.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Totals such as distance, speed and durations come as strings, and the two List<Any> fields hold
 * untyped Gson values. No defaults exist, so Gson can leave a missing key null despite non-null
 * types.
 */
data class HistoryResponse(
    @SerializedName("items")
    val items: List<Item>,
    @SerializedName("distance_sum")
    val distanceSum: String,
    @SerializedName("top_speed")
    val topSpeed: String,
    @SerializedName("move_duration")
    val moveDuration: String,
    @SerializedName("stop_duration")
    val stopDuration: String,
    @SerializedName("fuel_consumption")
    val fuelConsumption: String,
    @SerializedName("device")
    val device: Device,
    @SerializedName("sensors")
    val sensors: List<SensorHistory>,
    @SerializedName("item_class")
    val itemClass: List<ItemClas>,
    @SerializedName("images")
    val images: List<Image>,
    @SerializedName("sensors_values")
    val sensorsValues: List<Any>,

    @SerializedName("fuel_consumption_arr")
    val fuelConsumptionArr: List<Any>,

    @SerializedName("status")
    val status: Int

)
