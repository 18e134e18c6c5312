/*
 * Gson model for a list's paging state, read from total, per_page, current_page and last_page. The
 * page-URL fields become null for a JSON null but stay a plain Any() when the key is absent.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class Pagination(

	@field:SerializedName("total")
	val total: Int = 0,

	@field:SerializedName("per_page")
	val perPage: Int = 0,

	@field:SerializedName("current_page")
	val currentPage: Int = 0,

	@field:SerializedName("last_page")
	val lastPage: Int = 0,

	@field:SerializedName("next_page_url")
	val nextPageUrl: Any? = Any(),

	@field:SerializedName("prev_page_url")
	val prevPageUrl: Any? = Any()
)
