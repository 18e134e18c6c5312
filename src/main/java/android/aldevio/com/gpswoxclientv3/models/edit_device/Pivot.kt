/*
 * Maps one JSON object with device, user, group, driver and event keys onto properties through
 * Gson.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Three properties are typed Any, so they accept whatever JSON value arrives.
 */
data class Pivot(
    @field:SerializedName("current_driver_id")
    val currentDriverId  : Any,
    @field:SerializedName("current_events")
    val currentEvents    : Any,
    @field:SerializedName("device_id")
    val deviceId         : String,
    @field:SerializedName("group_id")
    val groupId          : Any,
    @field:SerializedName("user_id")
    val userId           : String
)
