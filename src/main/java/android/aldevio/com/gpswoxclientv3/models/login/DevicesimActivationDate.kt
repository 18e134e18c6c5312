package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the view, edit and remove flags here, and any key missing from the JSON stays false.
 */
data class DevicesimActivationDate(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        // For view true and edit true, the sum 2 times 31 gives 62 before remove is added.
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
