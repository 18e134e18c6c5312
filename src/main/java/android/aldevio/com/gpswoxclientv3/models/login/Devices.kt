package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves its flag false. With only remove true, the hash is 0 + 1 = 1.
 */
data class Devices(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        // remove adds at most 1, which stays below the 31 step, so the two parts never overlap.
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
