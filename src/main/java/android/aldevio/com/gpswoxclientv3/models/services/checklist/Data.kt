/*
 * Gson model for one checklist, linked to a template and a service, that holds its rows. signature
 * and completedAt are typed Any?, so Gson picks their runtime type from whatever the JSON holds.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * rows is a MutableList, so rows can be added or removed after parsing. Absent signature or
 * completed_at keys leave a bare Any() rather than null, so a null check alone does not show the
 * key was missing.
 */
data class Data(

	@field:SerializedName("id")
	val id: Int = 0,

	@field:SerializedName("template_id")
	val templateId: Int = 0,

	@field:SerializedName("service_id")
	val serviceId: Int = 0,

	@field:SerializedName("name")
	val name: String = "",

	@field:SerializedName("type")
	val type: Int = 0,

	@field:SerializedName("rows")
	val rows: MutableList<Row> = ArrayList(),

	@field:SerializedName("signature")
	val signature: Any? = Any(),

	@field:SerializedName("completed_at")
	val completedAt: Any? = Any()
)
