package android.aldevio.com.gpswoxclientv3.models.login

import com.google.gson.annotations.SerializedName

/**
 * Like LoginResponse, every field has a default, so missing keys keep 0, "" and empty
 * Permissions.
 */
data class LoginResponseWithPermissions(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("user_api_hash")
    val userApiHash: String = "",
    @SerializedName("permissions")
    val permissions: Permissions = Permissions()
)
