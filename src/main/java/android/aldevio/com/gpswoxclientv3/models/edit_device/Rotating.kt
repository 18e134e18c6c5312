/*
 * Maps one JSON image entry, with its path, size, type, order and status key, onto properties
 * through Gson.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

/**
 * isSelected has no annotation, so Gson fills it only from a key of that exact name; it is the one
 * mutable property.
 */
data class Rotating(
    @field:SerializedName("by_status")
    val byStatus: String,
    @field:SerializedName("height")
    val height: Int,
    @field:SerializedName("id")
    val id: Int,
    @field:SerializedName("order")
    val order: Int,
    @field:SerializedName("path")
    val path: String,
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("user_id")
    val userId: Any,
    @field:SerializedName("width")
    val width: Int,
    var isSelected : Boolean
)
