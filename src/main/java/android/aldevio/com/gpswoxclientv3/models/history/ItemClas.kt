/*
 * Defaults on every field give a no-arg constructor, so missing JSON keys keep them.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class ItemClas(
    @SerializedName("id")
    val id:Int = 0, @SerializedName("value")
    val value:String = "", @SerializedName("title")
    val title:String = ""
)
