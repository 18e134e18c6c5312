/*
 * Holds a status code and the custom event data, which Gson reads from JSON key "1".
 */
package android.aldevio.com.gpswoxclientv3.models.setup.custom_events

import com.google.gson.annotations.SerializedName

data class CustomEventResponseWrapper(
    val status: Int,
    @SerializedName("1")
    val customEvent: CustomEventsData,
)
