/*
 * Holds one sensor reading from JSON; date has no @SerializedName, so Gson maps it by field name.
 */
package android.aldevio.com.gpswoxclientv3.models.history

import com.google.gson.annotations.SerializedName

data class SensorsData (
    @SerializedName("id"           ) val id    : String = "",
    @SerializedName("value"        ) val value : Float  = 0.0F,
    var date :String = ""
)
