/*
 * Gson-mapped string id and value pair, defaulted so it can be built without arguments.
 */
package android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands

import com.google.gson.annotations.SerializedName

data class DevicesGpr(

	@SerializedName("id")
	val id: String = "",

	@SerializedName("value")
	val value: String = ""
)
