/*
 * Decodes a column list and a groupby string, both empty when their keys are missing.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

import com.google.gson.annotations.SerializedName

data class Listview(
    @SerializedName("columns")
    val columns: List<Column> = listOf(),
    @SerializedName("groupby")
    val groupby: String = ""
)
