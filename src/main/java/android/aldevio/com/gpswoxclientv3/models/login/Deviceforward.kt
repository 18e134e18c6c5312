package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Each of these three flags defaults to false when its JSON key is missing, so an empty object
 * gives a hash of 0.
 */
data class Deviceforward(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        // view-only and edit-only both give 31 here, and equals, which compares all three flags,
        // tells them apart.
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
