/*
 * An id and title pair mapped by Gson, the same shape as TaskStatus, defaulting to 0 and empty.
 */
package android.aldevio.com.gpswoxclientv3.models.tasks.responses

import com.google.gson.annotations.SerializedName

data class TaskPriorities(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = ""
)
