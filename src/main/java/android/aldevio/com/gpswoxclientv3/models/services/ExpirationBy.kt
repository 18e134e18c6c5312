/*
 * Maps the JSON keys odometer, engine_hours and days to three string properties.
 */
package android.aldevio.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use,
 * and any absent key keeps its default.
 */
data class ExpirationBy(
    @SerializedName("odometer")
    val odometer: String = "",
    @SerializedName("engine_hours")
    val engineHours: String = "",
    @SerializedName("days")
    val days: String = ""
)
