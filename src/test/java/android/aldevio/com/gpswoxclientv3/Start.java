package android.aldevio.com.gpswoxclientv3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alexandroid.shpref.ShPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import trackingserver.TrackingServer;

/**
 * The app's start, as the README runs it (left out of the normal test run): the server stand-in
 * starts, SplashActivity is launched as Android launches it, and the screen it opens is shown as
 * its name and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Prints rather than asserts. It shows which screen the splash opens for the preferences as
     * they stand when the test starts.
     */
    @Test
    public void start() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            ShPref.put("base_app_url", server.baseUrl());
            // Frames only when the clock is moved: the login screen's cars drive on forever.
            ShadowChoreographer.setPaused(true);
            // Named by application package and class, as Android names it. The application package
            // differs from the Java package of the app's classes.
            Activity splash = launch(new Intent().setClassName(
                    "com.alvifen.GPScontrolTAC", "android.aldevio.com.gpswoxclientv3.base.SplashActivity"));
            // Robolectric only records the activity the splash starts, so that intent is launched
            // here by hand.
            Activity screen = launch(shadowOf(splash).getNextStartedActivity());
            // Runs the posted work so the screen's texts are filled before printing. With frames
            // paused, no frame callbacks run.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Builds whatever activity class the intent names. asSubclass throws if that class is not an
     * Activity.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth first, in child order. A view that is not visible hides its whole subtree. An empty
     * text falls back to its hint in parentheses, and a view with neither prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
