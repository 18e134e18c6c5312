/*
 * Holds three strings keyed arrow, icon and rotating, each empty when its key is absent.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class IconsType(
    @SerializedName("arrow")
    val arrow: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("rotating")
    val rotating: String = ""
)
