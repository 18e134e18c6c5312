/*
 * Each test saves session values through ShPref, runs SplashActivity through setup and reads the
 * class of the activity it started. A saved API hash alone leads to login; only together with the
 * remember-me flag does it lead to the main map.
 */
package android.aldevio.com.gpswoxclientv3.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import net.alexandroid.shpref.ShPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String opened() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next activity must already have been started when setup returns, since this call
        // reads it right after.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withoutRememberedSessionOpensLogin() {
        ShPref.put("user_hash_key_api", "hash-4f2a9c");
        assertEquals("android.aldevio.com.gpswoxclientv3.login.views.LoginActivity", opened());
    }

    @Test
    public void rememberedSessionOpensMainMap() {
        ShPref.put("user_remember_me_status", true);
        ShPref.put("user_hash_key_api", "hash-4f2a9c");
        assertEquals("android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity", opened());
    }
}
