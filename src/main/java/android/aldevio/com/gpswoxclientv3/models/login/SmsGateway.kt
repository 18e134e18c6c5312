/*
 * Three SMS gateway permission flags for view, edit and remove, each false when its key is absent.
 */
package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class SmsGateway(
    @SerializedName("view")
    val view: Boolean = false,
    @SerializedName("edit")
    val edit: Boolean = false,
    @SerializedName("remove")
    val remove: Boolean = false
)
