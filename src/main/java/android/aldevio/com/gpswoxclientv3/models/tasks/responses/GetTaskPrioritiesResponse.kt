/*
 * Gson maps status and the "items" array into a list of TaskStatus id and title entries, empty
 * when absent.
 */
package android.aldevio.com.gpswoxclientv3.models.tasks.responses

import android.aldevio.com.gpswoxclientv3.models.tasks.TaskStatus
import com.google.gson.annotations.SerializedName

data class GetTaskPrioritiesResponse(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("items") val items: List<TaskStatus> = emptyList()
)
