package android.aldevio.com.gpswoxclientv3.models.notifications

import com.google.gson.annotations.SerializedName

/** One page of events. */
class NotificationsData(
    @SerializedName("data") val eventsList: MutableList<Event>,
    val last_page: Int?)
