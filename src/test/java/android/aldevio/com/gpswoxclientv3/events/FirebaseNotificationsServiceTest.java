/*
 * The first test hands the service a push message built from a Bundle and reads the posted
 * notification from the shadow NotificationManager. The second points the app at TrackingServer
 * and checks that a new token is sent and saved only once an API hash is stored.
 */
package android.aldevio.com.gpswoxclientv3.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.base.FirebaseNotificationsService;
import android.aldevio.com.gpswoxclientv3.base.SplashActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import net.alexandroid.shpref.ShPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationsServiceTest {

    @Test
    public void aPushMessageShowsANotificationOnTheAppsChannelThatOpensTheApp() {
        FirebaseNotificationsService service = Robolectric.setupService(FirebaseNotificationsService.class);
        Bundle message = new Bundle();
        // The gcm.n. keys make up the message's notification part, here its title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Van 11");
        message.putString("gcm.n.body", "Overspeed");
        service.onMessageReceived(new RemoteMessage(message));

        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("notifications_chanel_in_app", shown.getChannelId());
        assertEquals("Overspeed", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsSentOnlyWhileSignedIn() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            ShPref.put("base_app_url", server.baseUrl());
            FirebaseNotificationsService service = Robolectric.setupService(FirebaseNotificationsService.class);
            // No API hash is stored yet, so this token must not reach the server; the count below
            // allows exactly one request.
            service.onNewToken("token-before-sign-in");
            ShPref.put("user_hash_key_api", server.apiHash());
            service.onNewToken("token-1");
            // The token is saved asynchronously. The loop waits up to 200 × 25 ms, about 5 s, and
            // idles the main looper each round until the new token is stored.
            for (int i = 0; i < 200 && !"token-1".equals(ShPref.getString("fcm_token_key")); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("token-1", ShPref.getString("fcm_token_key"));
            assertEquals(1, server.requests().size());
            // The request's text begins with method, path and form fields, so token-1 must be the
            // first form field sent.
            assertTrue(server.requests().get(0).toString().startsWith("POST fcm_token {token=[token-1]"));
        } finally {
            server.stop();
        }
    }
}
