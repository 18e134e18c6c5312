/*
 * Same shape as Action, but the id is a string rather than an integer.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class Command(

	@SerializedName("id")
	val id: String = "",

	@SerializedName("value")
	val value: String = "",

	@SerializedName("title")
	val title: String = ""
)
