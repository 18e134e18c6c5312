/*
 * Robolectric creates the application class named in the manifest before the test runs. The check
 * therefore passes only if MainApplication's startup registered a channel under this exact id, the
 * one that push notifications are posted on.
 */
package android.aldevio.com.gpswoxclientv3.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startRegistersTheChannelThatPushMessagesUse() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("notifications_chanel_in_app"));
    }
}
