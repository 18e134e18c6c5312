/*
 * Holds one paginated JSON response: untyped items plus page numbers, item range, totals and
 * neighbouring page URLs.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, which gives Gson a no-arg constructor, so absent keys keep 0, an
 * empty list or string, or a bare Any().
 */
data class Sensors(
    @SerializedName("data")
     val `data`: List<Any> = listOf(),
    @SerializedName("current_page")
     val currentPage: Int = 0,
    @SerializedName("from")
     val from: Int = 0,
    @SerializedName("last_page")
     val lastPage: Int = 0,
    @SerializedName("next_page_url")
     val nextPageUrl: Any = Any(),
    @SerializedName("per_page")
     val perPage: Int = 0,
    @SerializedName("prev_page_url")
     val prevPageUrl: Any = Any(),
    @SerializedName("to")
     val to: Int = 0,
    @SerializedName("total")
     val total: Int = 0,
    @SerializedName("url")
     val url: String = ""
)
