package android.aldevio.com.gpswoxclientv3;

import net.alexandroid.shpref.ShPref;

import org.junit.After;
import org.junit.Before;

import trackingserver.TrackingServer;

/** A test against the server stand-in, with the app pointed at it and signed in as the login screen leaves it. */
public abstract class SignedInTest {
    protected TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = TrackingServer.start(0);
        // Both preferences are set before any test body builds a screen, so the app reads this
        // server's address and API key from its first request on.
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
    }

    @After
    public void stopServer() {
        // Runs after every test, failing ones included, so no server outlives its test.
        server.stop();
    }
}
