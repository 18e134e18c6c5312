/*
 * Parses an upload reply: status, plus the JSON "data" key bound to the rowImage property.
 */
package android.aldevio.com.gpswoxclientv3.models.services.checklist

import com.google.gson.annotations.SerializedName

data class UploadPhotoResponse(

    @field:SerializedName("status")
    val status: Int = 0,

    @field:SerializedName("data")
    val rowImage: RowImage = RowImage()
)
