package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * The three flags default to false when their JSON keys are absent, and the hash depends only on
 * them.
 */
data class Geofences(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        // remove only ever adds 0 or 1, so it can never reach the next multiple of 31.
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
