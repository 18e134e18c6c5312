/*
 * Wraps a paged services list: a status code, the Data items and Pagination, each with a default
 * used when the JSON omits it.
 */
package android.aldevio.com.gpswoxclientv3.models.services

import com.google.gson.annotations.SerializedName

data class ServicesResponse(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("data")
    val data: List<Data> = listOf(),
    @SerializedName("pagination")
    val pagination: Pagination = Pagination()
)
