package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "rows" is bound by its annotation; renaming the property is safe, changing the
 * annotation is not.
 */
data class TemplateData(

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = "",

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("rows")
    val rows: List<TemplateRowsData> = emptyList()
)
