/*
 * Gson model for an image attached to a checklist row. Its ids link it to the checklist, the row
 * and a checklist history entry.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * checklist_history_id defaults to 0 but is nullable, so an absent key gives 0 while an explicit
 * JSON null gives null. url is a var so it can be set after parsing.
 */
data class RowImage(

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("checklist_id")
	val checklist_id: Int = 0,

	@field:SerializedName("row_id")
	val row_id: Int = 0,

	@field:SerializedName("path")
	val path: String? = null,

	@field:SerializedName("checklist_history_id")
	val checklist_history_id: Int? = 0,

	@field:SerializedName("url")
	var url: String? = null
)
