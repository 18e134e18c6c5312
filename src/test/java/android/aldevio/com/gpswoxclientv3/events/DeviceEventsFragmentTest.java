/*
 * DeviceEventsFragment is added to a signed-in activity backed by TrackingServer. The test picks a
 * device through the shared view model and pages the event list by scrolling to the end. It then
 * switches device and checks both the listed events and every request the server got, written as
 * device_id/page.
 */
package android.aldevio.com.gpswoxclientv3.events;

import static org.junit.Assert.assertEquals;

import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h100dp")
public class DeviceEventsFragmentTest {

    @Test
    public void theSelectedDevicesEventsPagedAndOnlyTheNewDevicesAfterASwitch() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            AppCompatActivity activity = EventsTesting.signedInActivity(server);
            DeviceEventsFragment fragment = DeviceEventsFragment.Companion.newInstance();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = activity.findViewById(R.id.rcDeviceEvents);

            fragment.getSharedViewModel().setSelectedDevice(new Gson().fromJson("{\"id\":11,\"name\":\"Van 11\"}", Device.class));
            // Device 11's first page lists three events; scrolling to the end then adds one more,
            // four in all.
            Testing.until(() -> list.getAdapter().getItemCount() == 3);
            assertEquals("Van 11 events", ((TextView) activity.findViewById(R.id.tvDeviceNameEvents)).getText().toString());
            scrollToTheEnd(activity);
            Testing.until(() -> list.getAdapter().getItemCount() == 4);
            // This second scroll reaches the end again, yet the requests checked below show no
            // page 3 for device 11.
            scrollToTheEnd(activity);

            fragment.getSharedViewModel().setSelectedDevice(new Gson().fromJson("{\"id\":21,\"name\":\"Truck 21\"}", Device.class));
            // After the switch the list holds only device 21's events, 102 and 105, and none of
            // device 11's.
            Testing.until(() -> EventsTesting.ids(list).equals("[102, 105]"));
            List<String> asked = new ArrayList<>();
            for (TrackingServer.Request r : server.requests()) asked.add(r.param("device_id") + "/" + r.param("page"));
            // These are all the requests of the test, in order: two pages for device 11, then page
            // 1 for device 21, so a newly selected device starts again at page 1.
            assertEquals("[11/1, 11/2, 21/1]", asked.toString());
        } finally {
            server.stop();
        }
    }

    /** Robolectric draws no frames, so the scroll notification a frame would send is sent here. */
    private static void scrollToTheEnd(AppCompatActivity activity) throws Exception {
        NestedScrollView scroll = activity.findViewById(R.id.nsvDeviceEventsContainer);
        // The offset 5000 lies past the content, and scrollTo clamps it to the last reachable
        // offset.
        scroll.scrollTo(0, 5000);
        // dispatchOnScrollChanged is not public, so it is reached through reflection to run the
        // view tree's scroll listeners.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
    }
}
