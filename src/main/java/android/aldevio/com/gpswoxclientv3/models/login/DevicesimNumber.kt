package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Gson maps view, edit and remove here. The hash stays between 0 and 63, so it cannot overflow.
 */
data class DevicesimNumber(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        // With view false, edit true and remove true, the hash is 31 + 1 = 32.
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
