/*
 * Gson fills status, data and pagination from the matching JSON keys.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson gets a no-arg constructor.
 */
data class ServiceChecklistResponse(

	@field:SerializedName("status")
	val status: Int = 0,

	@field:SerializedName("data")
	var data: List<Data>? = emptyList(),

	@field:SerializedName("pagination")
	val pagination: Pagination = Pagination()
)
