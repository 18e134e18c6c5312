/*
 * Gson-mapped pair of a device string and its image_device string.
 */
package android.aldevio.com.gpswoxclientv3.base

import com.google.gson.annotations.SerializedName

data class VehicleImageUrlResponse(
    val device: String,
    @SerializedName("image_device")
    val imageDevice: String
)
