/*
 * Adds the stored user_api_hash and lang query parameters to each request, the same rewrite as
 * NetworkingManager's inline interceptor.
 */
package android.aldevio.com.gpswoxclientv3.utils.networking

import java.io.IOException

import net.alexandroid.shpref.ShPref

import okhttp3.Interceptor
import okhttp3.Response

internal object UserQueryInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // ShPref is read on every call, so a newly saved hash or language applies to the next
        // request; lang falls back to en.
        val url = chain.request().url().newBuilder()
            .addQueryParameter(
                "user_api_hash",
                ShPref.getString("user_hash_key_api", "")
            )
            .addQueryParameter(
                "lang",
                ShPref.getString(
                    "language_code_key_pref",
                    "en"
                )
            )
            .build()

        val request = chain.request().newBuilder()
            .url(url)
            .build()

        return chain.proceed(request)
    }
}
