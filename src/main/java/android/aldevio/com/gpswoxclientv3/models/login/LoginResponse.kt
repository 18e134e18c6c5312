package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Gson uses the no-arg constructor and absent keys keep 0, "" and
 * empty permissions.
 */
data class LoginResponse(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("user_api_hash")
    val user_api_hash: String = "",
    @Expose
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("permissions")
    val permissions: Permissions = Permissions()
)
