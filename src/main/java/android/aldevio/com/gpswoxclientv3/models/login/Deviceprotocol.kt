package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Equal objects still hash equally because each flag adds to the hash only through its own true or
 * false value.
 */
data class Deviceprotocol(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        // Swapping view and edit never changes this sum, so (true, false, x) and (false, true, x)
        // collide.
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
