/*
 * Reads four number-named JSON keys into integers; every parameter has a default, so absent keys
 * stay 0.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

 data class SelUsers(
    @field:SerializedName("66")
    val x66: Int = 0,
    @field:SerializedName("70")
    val x70: Int = 0,
    @field:SerializedName("71")
    val x71: Int = 0,
    @field:SerializedName("72")
    val x72: Int = 0
)
