package android.aldevio.com.gpswoxclientv3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.concurrent.Callable;

import trackingserver.TrackingServer;

/** What the tests share: waiting for async work, lists laid out, the server's data. */
public final class Testing {

    /** Runs the main looper (and its frames) until the condition holds, for at most 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock. Each round moves the looper clock 20 ms and sleeps 10
        // ms so that background threads can post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // One last check after the deadline turns a timeout into a failed assertion instead of a
        // silent return.
        assertTrue("condition not reached in time", condition.call());
    }

    /** The last request the server got on that path. */
    public static TrackingServer.Request last(TrackingServer server, String path) {
        TrackingServer.Request found = null;
        // The last match wins. Null when the path was never requested.
        for (TrackingServer.Request r : server.requests()) if (r.path.equals(path)) found = r;
        return found;
    }

    /** The server's current copy of a device, or null. */
    public static JsonObject device(TrackingServer server, int id) {
        // Reads the server's live data, so a change made to the returned object is what the server
        // answers next.
        for (JsonElement group : server.data.getAsJsonArray("groups")) {
            for (JsonElement device : group.getAsJsonObject().getAsJsonArray("items")) {
                if (device.getAsJsonObject().get("id").getAsInt() == id) return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** The row at a position of a list, laid out (no frames are drawn here) so that it exists. */
    public static View row(ViewGroup list, int position) {
        // A fixed 1080 by 20000 px box, tall enough that the rows wanted are laid out. The
        // position counts laid-out children, which matches adapter positions only while the list
        // is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position);
    }
}
