package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

data class ChecklistQrCode(
    @SerializedName("view")
    val view: Boolean = false,

    @SerializedName("edit")
    val edit: Boolean = false,

    @SerializedName("remove")
    val remove: Boolean = false
) {
    // view and edit are summed unweighted before the remove flag is mixed in
    override fun hashCode(): Int {
        val viewHash = if (view) 1 else 0
        val editHash = if (edit) 1 else 0
        val removeHash = if (remove) 1 else 0
        // Values span 0 to 63. View-only and edit-only both hash to 31, so they collide, but the
        // generated equals still tells them apart.
        return (viewHash + editHash) * 31 + removeHash
    }
}
