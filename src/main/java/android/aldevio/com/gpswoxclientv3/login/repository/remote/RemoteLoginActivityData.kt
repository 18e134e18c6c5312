/*
 * Sends the login request and reports every outcome, whether success, HTTP error or transport
 * failure, to LoginScreenRepository.setUserLoginResponseData. connectUser enqueues an asynchronous
 * Retrofit call. Both callbacks write into the shared userData field before handing it over. A
 * successful response also records the username under "user_email" in ShPref.
 */
package android.aldevio.com.gpswoxclientv3.login.repository.remote

import android.content.Context
import android.aldevio.com.gpswoxclientv3.login.repository.LoginScreenRepository
import android.aldevio.com.gpswoxclientv3.models.login.LoginResponse
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import com.alvifen.GPScontrolTAC.R
import net.alexandroid.shpref.ShPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteLoginActivityData(
    val context: Context,
    val loginScreenRepository: LoginScreenRepository
) {

    /**
     * Status -1 until a call completes. Error paths change status and message on this same object
     * instead of replacing it.
     */
    var userData = LoginResponse(-1, "0", "")

    fun connectUser(username: String, password: String) {

        NetworkingManager().loginUser(username, password).enqueue(object : Callback<LoginResponse> {
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                // A failure whose message contains "Failed to connect" is marked -99. Any other
                // throwable's hashCode becomes the status.
                if(t.localizedMessage?.contains("Failed to connect") == true) {
                    userData.status = -99
                }
                else{
                    userData.status = t.hashCode()
                }
                userData.message = t.localizedMessage
                loginScreenRepository.setUserLoginResponseData(userData)
            }
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                if (response.isSuccessful) {
                    ShPref.put("user_email", username)
                    // On success the object is replaced, with a body or the fallback from
                    // getUserObject.
                    userData = getUserObject(response.body(), context) }
                else {
                    val errorMessage = NetworkingHelper.handleErrorBody(context, response.errorBody())
                    userData.status = response.code()
                    userData.message = errorMessage
                }
                loginScreenRepository.setUserLoginResponseData(userData)
            }
        })
    }

    /**
     * A null body becomes status -98, with the localized "something wrong" text used for both
     * string fields.
     */
    fun getUserObject(loginResponse: LoginResponse?, context: Context): LoginResponse {

        return if (loginResponse != null) {
            loginResponse
        } else {
            val somethingWrongMessage = context.getString(R.string.something_wrong)
            LoginResponse(
                -98,
                somethingWrongMessage,
                somethingWrongMessage
            )
        }
    }
}
