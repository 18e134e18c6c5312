package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * The three permission flags are read by Gson from view, edit and remove, and each defaults to
 * false.
 */
data class Deviceimei(
    @SerializedName("view") val view: Boolean = false,
    @SerializedName("edit") val edit: Boolean = false,
    @SerializedName("remove") val remove: Boolean = false
) {
    // view and edit are added together before the single multiplication by 31
    override fun hashCode(): Int {
        val viewAndEdit = ((if (view) 1 else 0) + (if (edit) 1 else 0)) * 31
        // The results are limited to 0, 1, 31, 32, 62 and 63, for example all three flags true
        // gives 62 + 1 = 63.
        return viewAndEdit + (if (remove) 1 else 0)
    }
}
