package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.alexandroid.shpref.ShPref;

import java.time.Duration;
import java.util.concurrent.Callable;

import trackingserver.TrackingServer;

/** What the devices tests share: a signed-in server stand-in, waiting for async work, its data. */
final class Waits {

    static TrackingServer signedInServer() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
        return server;
    }

    /** Runs the main looper (and its frames) until the condition holds, for at most 10 s. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    /** The server's current copy of a device, or null. */
    static JsonObject device(TrackingServer server, int id) {
        for (JsonElement group : server.data.getAsJsonArray("groups")) {
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("items")) {
                if (device.getAsJsonObject().get("id").getAsInt() == id) return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** The last request the server got on that path. */
    static TrackingServer.Request last(TrackingServer server, String path) {
        TrackingServer.Request found = null;
        for (TrackingServer.Request r : server.requests()) if (r.path.equals(path)) found = r;
        return found;
    }
}
