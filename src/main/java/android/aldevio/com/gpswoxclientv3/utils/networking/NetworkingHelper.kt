/*
 * Turns an error response body into a message string. It reads the body text, takes the JSON
 * "message" field, and falls back to the whole "errors" object as JSON text when that message is
 * blank or equals the default. The Context overload starts from a localized fallback. The other
 * starts from the key response_just_error, which getRightErrorMessage maps to readable text.
 * getCorrectUrlPrefix picks the URL scheme from a flag.
 */
package android.aldevio.com.gpswoxclientv3.utils.networking

import android.content.Context
import android.util.Log
import com.google.gson.JsonParser
import com.alvifen.GPScontrolTAC.R
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONObject

object NetworkingHelper {

    fun handleErrorBody(context: Context, errorBody: ResponseBody?): String {
        var error = context.getString(R.string.something_wrong)
        try {
            if (errorBody != null) {
                // ResponseBody.string() consumes the body, so the same body cannot be read a
                // second time.
                error = handleErrorMessage(error, errorBody.string())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return error
    }


    /**
     * Returns null only when reading the body throws IOException; otherwise it returns a parsed
     * message or the default key.
     */
    fun handleErrorBody(errorBody: ResponseBody): String? {
        var error: String? = null
        try {
            error = handleErrorMessage("response_just_error", errorBody.string())
        }catch (e:IOException){
            e.printStackTrace()
        }

        return error
    }

    private fun handleErrorMessage(defaultMessage:String, responseStringJson: String?): String {
        var message = defaultMessage
        var responseString: String? =null

        if (!(responseStringJson == null
                        || responseStringJson == "")) {
            responseString = responseStringJson
        } else {
            return message
        }

        try {

            // If the text is not a JSON object, or "message" is absent, an exception is thrown
            // before message is reassigned, so the default is returned.
            val jsonElement = JsonParser().parse(responseString)
            message = jsonElement.asJsonObject.get("message").asString
            // Example: {"message":"","errors":{"email":["taken"]}} yields the string
            // {"email":["taken"]}.
            if ((message == defaultMessage)
                    or (message == " ")
                    or (message == "")
            ) {
                try {
                    // get JSONObject from the response string
                    val obj = JSONObject(responseString)
                    // fetch JSONObject named errors
                    val errors = obj.getJSONObject("errors")
                    message = errors.toString()
                    errors.length()
                } catch (e: Exception) {
                    Log.e("json", "json Exception_>> $e")
                }

            }

        } catch (e: Exception) {
            Log.e("json", "json Exception_>> $e")
        }
        return message
    }

    fun getRightErrorMessage(message:String):String{
        // Maps the internal error keys to display text. Any other string, such as a server
        // message, is returned unchanged.
        return when(message){
            //the default error message just error
            "response_just_error" -> "Error please check again later STATUS_ERROR"
            "status_zero" -> "Error please check again later STATUS 0 "
            "response_error_no_message" -> "Error  please check again later ERROR BODY NULL 0 "
            "response_null" -> "Error please check again later RESPONSE NULL"
            else -> message
        }
    }

    fun getCorrectUrlPrefix(httpsEnabled:Boolean):String{
        return if(httpsEnabled) "https://" else "http://"
    }

}
