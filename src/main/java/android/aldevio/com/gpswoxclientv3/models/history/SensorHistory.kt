/*
 * Gson model of a sensor's id, name and sufix, each empty text by default.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class SensorHistory (
    @SerializedName("id")
        val id : String = "",
    @SerializedName("name")
        val name : String = "",
    @SerializedName("sufix")
    val sufix : String = "")
