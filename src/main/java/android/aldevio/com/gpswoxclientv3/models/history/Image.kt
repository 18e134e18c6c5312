/*
 * Describes one image entry: id, value and title.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

/**
 * Missing keys fall back to 0 or empty strings.
 */
data class Image(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("value")
    val value: String = "",
    @SerializedName("title")
    val title: String = ""
)
