/*
 * Gson-mapped SMS template holding a string id, a title and a message; only message is nullable.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class SmsTemplate(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("message")
    val message: String? = ""
)
