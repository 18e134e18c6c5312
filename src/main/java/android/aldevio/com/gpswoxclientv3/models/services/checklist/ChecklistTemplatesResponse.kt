/*
 * Gson model for a checklist templates response: a status code, the TemplateData entries under the
 * JSON key "data", and a Pagination block. A key missing from the JSON keeps its default.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class ChecklistTemplatesResponse(

	@field:SerializedName("status")
	val status: Int = 0,

	@field:SerializedName("data")
	val templateData: List<TemplateData> = emptyList(),

	@field:SerializedName("pagination")
	val pagination: Pagination = Pagination()
)
