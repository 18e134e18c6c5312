/*
 * Gson-mapped entry of the response's number_index list: an integer id with value and title
 * strings.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class NumberIndex(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("value")
    val value: String = "",
    @SerializedName("title")
    val title: String = ""
)
