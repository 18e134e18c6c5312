/*
 * Receives Firebase Cloud Messaging callbacks. A new registration token goes to the server only
 * when it differs from the value stored in ShPref under fcm_token_key. An incoming message that
 * carries a notification payload is posted as a system notification that opens SplashActivity.
 * Data-only messages produce nothing.
 */
package android.aldevio.com.gpswoxclientv3.base

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.graphics.Color
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alvifen.GPScontrolTAC.R

import java.util.Random

import net.alexandroid.shpref.ShPref

class FirebaseNotificationsService : FirebaseMessagingService() {

     /**
      * Badge number set on each posted notification; it grows by one per notification and restarts
      * at 1 whenever the service object is recreated.
      */
     private var number = 1

    // generates new fcm token
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendNewTokenToServer(token)
    }

    // receive notification from server
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val remoteNotification = remoteMessage.notification
        if (remoteNotification != null) {
            showNotification(remoteNotification=remoteNotification)
        }
    }

    // displays a notification with the title and body of the received message
    private fun showNotification(remoteNotification: RemoteMessage.Notification) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android 8 and newer this channel id must name an existing channel, or the system does
        // not show the notification.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "notifications_chanel_in_app")
                .setContentTitle(remoteNotification.title)
                .setContentText(remoteNotification.body)
                .setAutoCancel(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        this, 0,
                        Intent(this, SplashActivity::class.java),
                        // Android 12+ refuses a PendingIntent without a mutability flag.
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .setColor(Color.MAGENTA)
                .setSmallIcon(R.drawable.ic_notifications_active)
        // The id is random in 1..1000, so notifications normally stack; a repeated id replaces the
        // earlier notification.
        manager.notify(
            Random().nextInt(1000) + 1,
            builder.setNumber(number++).build())
    }

    // sends the new fcm to the server
    private fun sendNewTokenToServer(token: String) {
        val tokenOnPref : String = ShPref.getString("fcm_token_key", "")
        // Comparing with the stored value means an unchanged token causes no request.
        if (tokenOnPref != token) {
            Log.e("fcm", "token refreshed")
            FreeRequestCallers.updateTokenServerRequest(token)
        }
    }
}
