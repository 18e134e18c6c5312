/*
 * SerializedName binds JSON keys that cannot be Kotlin names to x-prefixed fields.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class ExpirationDateSelect(
    @SerializedName("0000-00-00")
    val x00000000: String = "",
    @SerializedName("1")
    val x1: String = ""
)
