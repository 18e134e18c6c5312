package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * All flags default to false, so a missing or empty object hashes to 0 and equals the default
 * instance.
 */
data class DevicesimExpirationDate(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        // The sum is computed first, so view and edit together count 62 and never 31 plus 31
        // separately.
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
