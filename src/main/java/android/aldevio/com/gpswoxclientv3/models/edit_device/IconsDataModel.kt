/*
 * Groups icon colors, grouped icons and icon types into one model, with each nested object decoded
 * by Gson.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * icon_id has no SerializedName, so Gson reads the JSON key icon_id as written. Nested defaults
 * give objects when keys are absent.
 */
data class IconsDataModel(
    val icon_id: Int = 0,
    @SerializedName("device_icon_colors")
    var deviceIconColors: DeviceIconColors = DeviceIconColors(),
    @SerializedName("device_icons_grouped")
    var deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
    @SerializedName("icons_type")
    var iconsType: IconsType = IconsType()
)
