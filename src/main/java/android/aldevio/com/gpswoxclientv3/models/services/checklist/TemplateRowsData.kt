/*
 * Holds one entry of TemplateData.rows; Gson sets id, template_id and activity from the annotated
 * keys.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class TemplateRowsData(
    @SerializedName("id")
    val id: Int,

    @SerializedName("template_id")
    val template_id: Int,

    @SerializedName("activity")
    val activity: String
)
