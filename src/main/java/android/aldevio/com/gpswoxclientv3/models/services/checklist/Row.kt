/*
 * Gson model for one activity line of a checklist, tied to its checklist by checklistId and to its
 * template row by templateRowId.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * completed is a var so it can be flipped on the parsed object without making a copy. The JSON key
 * "images" fills the property named image.
 */
data class Row(

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("checklist_id")
	val checklistId: Int = 0,

	@field:SerializedName("template_row_id")
	val templateRowId: Int = 0,

	@field:SerializedName("activity")
	val activity: String = "",

	@field:SerializedName("completed")
	var completed: Boolean = false,

	@field:SerializedName("images")
	val image: List<RowImage> = ArrayList(),

	@field:SerializedName("completed_at")
	val completedAt: Any? = Any()
)
