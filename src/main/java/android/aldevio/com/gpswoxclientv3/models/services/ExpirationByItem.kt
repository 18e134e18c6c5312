/*
 * Plain pair of a display title and its value.
 */
package android.aldevio.com.gpswoxclientv3.models.services

/**
 * There are no SerializedName annotations, so Gson would use the property names as keys.
 */
data class ExpirationByItem(
    val title: String,
    val value: String
)
