/*
 * Gson-mapped template with a string id, title and message.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class GprsTemplate(

	@SerializedName("id")
	val id: String = "",

	@SerializedName("title")
	val title: String = "",

	@SerializedName("message")
	val message: String? = ""
)
