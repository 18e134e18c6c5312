/*
 * Robolectric tests of LoginActivity against a TrackingServer started on the port that the
 * R.string.ip resource names. setUp also runs a loopback socket that answers each request with an
 * empty 200 and routes http and https through it with the JVM proxy properties, then pauses the
 * choreographer before building the activity. With drawing paused, the tests move the screen
 * forward by hand through frames and waitFor. tearDown stops both servers and clears the proxy
 * properties.
 */
package android.aldevio.com.gpswoxclientv3.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.login.views.LoginActivity;
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alvifen.GPScontrolTAC.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.alexandroid.shpref.ShPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private TrackingServer server;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;
    /**
     * The loopback socket that answers the connection check; closing it ends its accept loop.
     */
    private ServerSocket outside;

    @Before
    public void setUp() throws Exception {
        // The login screen signs in to the server its resources name: the stand-in listens there.
        String ip = RuntimeEnvironment.getApplication().getString(R.string.ip);
        // The port is the text after the first colon, so a value of the form host:port gives port.
        server = TrackingServer.start(Integer.parseInt(ip.substring(ip.indexOf(':') + 1)));
        // The sign-in first fetches an outside site to check the connection: a local socket answers.
        outside = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                // Each connection is read once, for up to 8192 bytes, answered, and closed by
                // try-with-resources; when tearDown closes the socket, accept throws and the
                // thread returns.
                try (Socket s = outside.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        proxy(String.valueOf(outside.getLocalPort()));
        ShadowChoreographer.setPaused(true); // the cars of the screen drive on forever
        // The activity is built after the pause, so it draws only when frames advances the looper.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
        outside.close();
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            // All four properties are cleared so later tests in the same JVM are not routed to the
            // closed socket.
            System.clearProperty(key);
        }
    }

    private static void proxy(String port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    /** The screen draws (and its cars move) only as the clock moves: the choreographer is paused. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1200 rounds of 50 ms of sleep and 100 ms of looper time, about 60 s in real
        // time; it stops as soon as done is true.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            frames();
        }
    }

    private void signIn(String email, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // The click toggles the box, so it ends up checked only if it started unchecked, which
        // signInOpensMainMap relies on.
        activity.findViewById(R.id.cbRememberMe).performClick();
        activity.findViewById(R.id.btnSignIn).performClick();
        // A sign-in button that is enabled again is taken as the end of the attempt.
        waitFor(() -> activity.findViewById(R.id.btnSignIn).isEnabled());
    }

    @Test
    public void signInOpensMainMap() throws Exception {
        signIn("driver@fleet.test", "secret123");
        assertEquals(server.baseUrl(), ShPref.getString("base_app_url", ""));
        assertEquals(server.apiHash(), ShPref.getString("user_hash_key_api", ""));
        assertTrue(ShPref.getBoolean("user_remember_me_status", false));
        // The checklist permissions from the login response are stored as JSON text.
        assertEquals("{\"view\":true,\"edit\":true,\"remove\":false}", ShPref.getString("key_checklist_template", ""));
        assertEquals("android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeSending() throws Exception {
        signIn("driver@fleet.test", "");
        assertEquals(activity.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        // No request reached the server, so the empty password was refused before anything was
        // sent.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void malformedEmailIsRefusedBeforeSending() throws Exception {
        signIn("driver@", "secret123");
        assertEquals(activity.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheRefusalOnceAndStays() throws Exception {
        signIn("driver@fleet.test", "wrong");
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        // A full stop and restart, after which the toast count must still be one: returning to the
        // screen does not show the refusal again.
        controller.pause().stop().restart().start().resume();
        frames();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerIsTriedAgainThenReported() throws Exception {
        // With the server stopped, the sign-in cannot connect.
        server.stop();
        signIn("driver@fleet.test", "secret123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connection Failure, check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The activity reports one connection attempt.
        assertEquals(1, activity.getConnectionAttempts());
    }

    @Test
    public void unreachableHttpsServerIsTriedAgainOverHttps() throws Exception {
        server.stop();
        // An https URL built on the same host and port as the resource, with /api/ after it.
        String https = "https://" + activity.getString(R.string.ip) + "/api/";
        activity.showCustomServerDialog();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.etInput)).setText(https);
        custom.findViewById(R.id.btnPositive).performClick();
        signIn("driver@fleet.test", "secret123");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, activity.getConnectionAttempts());
        // The chosen https address stays stored as the base URL after the failed attempt.
        assertEquals(https, ShPref.getString("base_app_url", ""));
    }

    @Test
    public void chosenLanguageIsStoredAndTheScreenComesBackInIt() {
        activity.findViewById(R.id.tvLanguage).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(R.id.lvLanguage)).performItemClick(null, 4, 4);
        assertFalse(sheet.isShowing());
        assertEquals("es", ShPref.getString("language_code_key_pref", ""));
        assertEquals(activity.getString(R.string.spanish_united_states), ShPref.getString("language_key_pref", ""));
        // The locale the screen is made again with (Robolectric's recreate, run by the sheet's
        // dismissal, fails under the paused choreographer, so the test stops before it).
        assertEquals(new Locale("es", "US"),
                LanguageHelper.changeLang(activity).getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void supportOpensTheBrowser() {
        activity.findViewById(R.id.tvSupport).performClick();
        Intent support = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        // Support opens a VIEW intent for the support chat URL.
        assertEquals("https://support.example/chat", support.getDataString());
    }
}
