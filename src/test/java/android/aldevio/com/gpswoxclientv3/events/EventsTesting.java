/*
 * signedInActivity points the app at TrackingServer and saves its API hash before any screen
 * starts, then returns a bare AppCompatActivity to host fragments. ids turns the adapter's current
 * list into text such as "[102, 105]" for direct comparison.
 */
package android.aldevio.com.gpswoxclientv3.events;

import android.aldevio.com.gpswoxclientv3.models.notifications.Event;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;

import net.alexandroid.shpref.ShPref;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

/** What the events tests share: a signed-in session on the server stand-in, the listed ids. */
final class EventsTesting {
    static AppCompatActivity signedInActivity(TrackingServer server) {
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the not-yet-created activity because AppCompatActivity needs an
        // AppCompat theme by the time setup runs onCreate.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    static String ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Event e : ((ListAdapter<Event, ?>) list.getAdapter()).getCurrentList()) ids.add(e.getId());
        return ids.toString();
    }
}
