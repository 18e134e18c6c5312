/*
 * Launches outside apps from any Context: an email chooser, the YouTube app for a link, and a
 * browser through Anko. Each launch asks for a new task, so a non-Activity context can start it.
 */
package android.aldevio.com.gpswoxclientv3.utils.helpers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.browse

class IntentHelper {

  companion object{
      const val TAG = "IntentHelper"
  }

  fun openEmailIntent(context: Context, subject: String?, text: String?, email: Array<String>?) {
    // A null recipient array falls back to the single address held in the email string resource.
    val email = email ?: arrayOf<String>(context.getString(R.string.email))

    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "message/rfc822"
    intent.putExtra(Intent.EXTRA_EMAIL, email)
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, text)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    try {
      context.startActivity(Intent.createChooser(intent, "Send email via..."))
    } catch (ex: ActivityNotFoundException) {
      Toast.makeText(
          context,
          "There are no email clients installed.",
          Toast.LENGTH_SHORT
      )
          .show()
    }
  }


    fun openYoutubeLink(context: Context, link: String?) {
        var link = link
        if (link == null) link = "https://www.youtube.com/watch?v=6rY4f6FzaHQ&"

        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Pinning the package means startActivity throws ActivityNotFoundException when that app
        // is missing, and this method does not catch it.
        intent.setPackage("com.google.android.youtube")
        context.startActivity(intent);
    }

    fun testLink(context: Context, link : String){
        context.browse(link, true)
    }
}
