/*
 * An id and title pair mapped by Gson; absent JSON fields keep 0 and an empty string.
 */
package android.aldevio.com.gpswoxclientv3.models.tasks

import com.google.gson.annotations.SerializedName

data class TaskStatus (
    @SerializedName("id") val id : Int = 0,
    @SerializedName("title") val title : String = "",
)
