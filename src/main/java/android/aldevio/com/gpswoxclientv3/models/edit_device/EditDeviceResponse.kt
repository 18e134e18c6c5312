/*
 * Top-level edit-device response that Gson fills, nesting colors, grouped icons and icon type,
 * while absent keys keep the declared defaults.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class EditDeviceResponse(
    val id: Int = 1,
    @SerializedName("device_fuel_measurements")
    val deviceFuelMeasurements: List<DeviceFuelMeasurement> = listOf(),
    @SerializedName("device_groups")
    val deviceGroups: List<DeviceGroup>? = listOf(),
    @SerializedName("device_icon_colors")
    val deviceIconColors: DeviceIconColors = DeviceIconColors(),
    @SerializedName("device_icons_grouped")
    val deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
    @SerializedName("icons_type")
    val iconsType: IconsType = IconsType(),
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("timezone_id")
    val timezoneId: Any? = null,
    @SerializedName("timezones")
    val timezones: List<Timezone> = listOf()
)
