/*
 * Gson-mapped unit option with id, value and title strings, which shadows kotlin.Unit inside this
 * package.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class Unit(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("value")
    val value: String = "",
    @SerializedName("title")
    val title: String = ""
)
