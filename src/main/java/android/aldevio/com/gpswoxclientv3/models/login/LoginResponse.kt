package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * message has no default, so there is no no-arg constructor; Gson then skips defaults and absent
 * keys may read null.
 */
data class LoginResponse(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("user_api_hash")
    val user_api_hash: String = "",
    @Expose
    @SerializedName("message")
    var message: String?,
    @SerializedName("permissions")
    val permissions: Permissions = Permissions()
)
