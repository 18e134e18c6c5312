/*
 * Maps the device_icon_colors object: Gson copies each color key's string into the field of the
 * same name.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key that is absent leaves an empty string.
 */
data class DeviceIconColors(
    @SerializedName("black")
    val black: String = "",
    @SerializedName("blue")
    val blue: String = "",
    @SerializedName("green")
    val green: String = "",
    @SerializedName("orange")
    val orange: String = "",
    @SerializedName("red")
    val red: String = "",
    @SerializedName("yellow")
    val yellow: String = ""
)
