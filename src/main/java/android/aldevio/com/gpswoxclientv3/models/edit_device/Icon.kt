/*
 * Holds one icon entry decoded by Gson, with each JSON key mapped to a property through
 * SerializedName.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values. isSelected has
 * no annotation, so Gson matches it by its own name.
 */
data class Icon(
    @SerializedName("by_status")
    val byStatus: String = "",
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("order")
    val order: Int = 0,
    @SerializedName("path")
    var path: String = "",
    @SerializedName("type")
    val type: String = "",
    @SerializedName("user_id")
    val userId: Any = Any(),
    @SerializedName("width")
    val width: Int = 0,
    var isSelected: Boolean = false
)
