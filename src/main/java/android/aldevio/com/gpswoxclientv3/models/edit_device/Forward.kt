/*
 * Holds four forwarding settings, all read as strings, including active and port; each is empty
 * when its key is absent.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Forward(
    @SerializedName("active")
    val active: String = "",
    @SerializedName("ip")
    val ip: String = "",
    @SerializedName("port")
    val port: String = "",
    @SerializedName("protocol")
    val protocol: String = ""
)
