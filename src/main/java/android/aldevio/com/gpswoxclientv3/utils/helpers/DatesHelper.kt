/*
 * Turns a 24-hour timestamp into a 12-hour one without seconds, so 14:05:30 becomes 02:05 PM;
 * input that fails to parse comes back unchanged.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import java.text.SimpleDateFormat

object DatesHelper {

    fun getCorrectDate(date: String): String {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val sdf2 = SimpleDateFormat("yyyy-MM-dd hh:mm a")

            val dt = sdf.parse(date)
            return sdf2.format(dt)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return date
    }

}
