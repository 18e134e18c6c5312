/*
 * Sends the device's push token to the server when a non-empty user_hash_key_api is stored. On a
 * successful response it saves the token under fcm_token_key. The callback runs on every path:
 * success, HTTP error, network failure, or nothing sent.
 */
package android.aldevio.com.gpswoxclientv3.utils.networking

import android.util.Log
import net.alexandroid.shpref.ShPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FreeRequestCallers {

    /** [done] runs once the request has ended, or at once when nothing is sent. */
    fun updateTokenServerRequest(token:String, done: () -> Unit = {}) {
        if (ShPref.getString("user_hash_key_api", "") != "") {
            NetworkingManager.invoke().refreshFcmToken(token).enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // On an HTTP error status the stored token is left as it was, so a later call
                    // sends it again.
                    if (response.isSuccessful){
                        Log.e("fcm", "token updated")
                        ShPref.put("fcm_token_key", token)
                    }
                    done()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    done()
                }
            })
        } else done()
    }
}
