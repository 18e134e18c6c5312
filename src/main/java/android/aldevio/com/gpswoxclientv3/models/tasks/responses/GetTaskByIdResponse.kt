/*
 * Gson maps the reply's status, and its JSON key "item" into items: one TaskData, empty by
 * default.
 */
package android.aldevio.com.gpswoxclientv3.models.tasks.responses

import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData
import com.google.gson.annotations.SerializedName

data class GetTaskByIdResponse(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("item") val items: TaskData = TaskData()
)
