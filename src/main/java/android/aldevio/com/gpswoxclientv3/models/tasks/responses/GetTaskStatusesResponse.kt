/*
 * Gson maps status and the "items" array into TaskStatus entries; the defaults are 0 and an empty
 * list.
 */
package android.aldevio.com.gpswoxclientv3.models.tasks.responses

import android.aldevio.com.gpswoxclientv3.models.tasks.TaskStatus
import com.google.gson.annotations.SerializedName

data class GetTaskStatusesResponse(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("items") val items: List<TaskStatus> = emptyList()
)
