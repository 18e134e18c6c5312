/*
 * Folds Retrofit's two callback methods into one onSimpleResponse, so callers handle success, HTTP
 * errors and transport failures in one place.
 */
package android.aldevio.com.gpswoxclientv3.utils.networking

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SimpleCallback<T> : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // isSuccessful means a 2xx code; data can still be null, as with Call<Void>.
        if (response.isSuccessful) {
            onSimpleResponse(data = response.body(), isSuccess = true)
        } else {
            val errorMessage: String? =
                response.errorBody()?.string()
            onSimpleResponse(data = null, isSuccess = false, message = errorMessage ?: "")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onSimpleResponse(data = null, isSuccess = false, message = t.localizedMessage ?: "")
    }

    abstract fun onSimpleResponse(data: T?, isSuccess: Boolean, message: String = "")

}
