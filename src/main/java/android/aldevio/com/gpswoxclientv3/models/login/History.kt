/*
 * Gson fills these three booleans from the JSON keys "view", "edit" and "remove".
 */
package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Every key that is missing stays false.
 */
data class History(
    @SerializedName("view")
    val view: Boolean = false,
    @SerializedName("edit")
    val edit: Boolean = false,
    @SerializedName("remove")
    val remove: Boolean = false
)
