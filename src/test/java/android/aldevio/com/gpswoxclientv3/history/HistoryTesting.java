package android.aldevio.com.gpswoxclientv3.history;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.alexandroid.shpref.ShPref;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** What the history tests share: a signed-in server stand-in, waiting, and laying a list out. */
final class HistoryTesting {
    static TrackingServer server() throws IOException {
        TrackingServer server = TrackingServer.start(0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
        return server;
    }

    /** Idles the main looper until the condition holds (replies come on other threads). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The request the server saw last on this path. */
    static TrackingServer.Request last(TrackingServer server, String path) {
        TrackingServer.Request found = null;
        for (TrackingServer.Request r : server.requests()) if (r.path.equals(path)) found = r;
        return found;
    }

    static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position);
    }
}
