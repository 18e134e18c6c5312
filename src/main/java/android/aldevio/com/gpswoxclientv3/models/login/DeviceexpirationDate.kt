package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these three flags from the JSON keys view, edit and remove, and each flag is false
 * when its key is absent.
 */
data class DeviceexpirationDate(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        // The sum is 0, 1 or 2, so this part is 0, 31 or 62.
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
