/*
 * Carries a device-update reply whose JSON keys map through SerializedName to updated devices,
 * event strings, a time and a version.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

import android.aldevio.com.gpswoxclientv3.models.devices.devices_update.DeviceUpdated

import com.google.gson.annotations.SerializedName

data class UpdateDevicesResponse(
    @SerializedName("items")
    val items: List<DeviceUpdated>,

    @SerializedName("events")
    val events: List<String>,

    @SerializedName("time")
    val time: Int,

    @SerializedName("version")
    val version: String
)
