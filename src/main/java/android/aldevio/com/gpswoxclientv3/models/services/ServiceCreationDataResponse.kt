/*
 * Holds a service-creation response read through Gson, whose SerializedName annotations map the
 * snake_case JSON keys onto camelCase properties.
 */
package android.aldevio.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so any key missing from the JSON leaves an empty string or a
 * default ExpirationBy.
 */
data class ServiceCreationDataResponse(
    @SerializedName("device_id")
    val deviceId: String = "",
    @SerializedName("odometer_value")
    val odometerValue: String = "",
    @SerializedName("engine_hours_value")
    val engineHoursValue: String = "",
    @SerializedName("expiration_by")
    val expirationBy: ExpirationBy = ExpirationBy()
)
