package android.aldevio.com.gpswoxclientv3.models.notifications

import android.aldevio.com.gpswoxclientv3.models.CallError
import com.google.gson.annotations.SerializedName

/** The get_events response; errorBody is set by the app, never read from the server. */
class NotificationsResult(
    val status: Int,
    @SerializedName("items") val notificationsData: NotificationsData?,
    @Transient var errorBody: CallError?)
