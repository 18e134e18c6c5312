package android.aldevio.com.gpswoxclientv3.models.history.historyMessages

import com.google.gson.annotations.SerializedName

/**
 * One page of a device's raw position messages (get_history_messages).
 */
data class HistoryMessagesResponse(
    @SerializedName("messages")
    val messages: Messages = Messages()
)

/**
 * lastPage defaults to 1, so a response without it reads as a single page.
 */
data class Messages(
    @SerializedName("last_page")
    val lastPage: Int = 1,
    @SerializedName("data")
    val data: List<Data> = emptyList()
)
