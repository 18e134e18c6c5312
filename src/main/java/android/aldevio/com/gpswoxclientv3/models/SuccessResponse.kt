/*
 * Gson-mapped status and id, both zero when absent from the JSON.
 */
package android.aldevio.com.gpswoxclientv3.models

import com.google.gson.annotations.SerializedName

data class SuccessResponse(
    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("id")
    val id: Int = 0
){
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    @SerializedName("error")
    val error: Any? = null
}
