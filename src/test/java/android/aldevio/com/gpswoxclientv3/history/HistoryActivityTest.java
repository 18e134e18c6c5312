/*
 * Robolectric tests of HistoryActivity, which opens either as one device's history list for today
 * or as its dashboard. The tests edit the data of the inherited server before building the
 * activity, since the activity asks for its history as it starts. recordedToday moves the recorded
 * points to today's date and shifts the default time zone so that it is noon locally; the zone
 * saved in a field is put back after every test.
 */
package android.aldevio.com.gpswoxclientv3.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryViewModel;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.dashbaord.DashboardFragment;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hovrcarpool.hovrandroid.util.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends SignedInTest {
    /**
     * Id 11 matches the key "11" of the server's history data.
     */
    private final Device van = new Device();
    /**
     * Read when the test instance is built, before any test changes the zone, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        van.setId(11);
        van.setName("Van 11");
    }

    private HistoryActivity open(Intent intent) {
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    @After
    public void restoreZone() {
        // All tests share one JVM; without this, later tests would see the shifted default zone.
        TimeZone.setDefault(zone);
    }

    /**
     * What the stand-in recorded for Van 11 on 2024-05-02 from 08:00, moved to today. The list asks
     * for today until now: the clock's zone is set so that it is noon now, after the recorded hours.
     */
    private void recordedToday() {
        // Minutes since UTC midnight are millis / 60000 % 1440, and the offset is 720 minus that:
        // at 15:30 UTC, 930 minutes give -210 minutes, so local time is 12:00; at 03:00 UTC, 180
        // give +540. Offsets stay within -12:00 to +12:00.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (720 - System.currentTimeMillis() / 60000 % 1440) * 60)));
        JsonObject history = server.data.getAsJsonObject("history");
        // Formatted after the zone change, so this is the date at local noon.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Every "2024-05-02 " in device 11's history text becomes today's date, and the text is
        // parsed back; the trailing space matches only dates that a time follows.
        history.add("11", new JsonParser().parse(history.get("11").toString().replace("2024-05-02 ", today + " ")));
    }

    /** Van 11's history list of today, once its five recorded points are shown. */
    private HistoryActivity openRecordedToday() throws Exception {
        recordedToday();
        HistoryActivity activity = open(HistoryActivity.Companion.getInstanceForHistory(RuntimeEnvironment.getApplication(), van));
        Testing.until(() -> ((RecyclerView) activity.findViewById(R.id.rvObjectHistoryList)).getAdapter().getItemCount() == 5);
        return activity;
    }

    @Test
    public void historyListsTodaysPointsOfThePickedDevice() throws Exception {
        HistoryActivity activity = openRecordedToday();
        assertEquals("Van 11", ((TextView) activity.findViewById(R.id.tvDeviceName)).getText().toString());
        // Testing.last gives the latest get_history request the server recorded.
        TrackingServer.Request request = Testing.last(server, "get_history");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The request must span from today 00:00 to today; to_time is not checked.
        assertEquals("11 " + today + " 00:00 " + today,
                request.param("device_id") + " " + request.param("from_date") + " " + request.param("from_time") + " " + request.param("to_date"));
    }

    @Test
    public void aDayWithNothingRecordedShowsAnEmptyHistory() throws Exception {
        // recordedToday is not called, so the server's points keep their 2024-05-02 date, outside
        // today's range.
        HistoryActivity activity = open(HistoryActivity.Companion.getInstanceForHistory(RuntimeEnvironment.getApplication(), van));
        // A shown device name is used as the sign that loading finished before the rows are
        // counted.
        Testing.until(() -> ((TextView) activity.findViewById(R.id.tvDeviceName)).length() > 0);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvObjectHistoryList)).getAdapter().getItemCount());
        assertEquals("0.00 km", ((TextView) activity.findViewById(R.id.tvDistanceSum)).getText().toString());
    }

    @Test
    public void aPointWithoutAnAddressIsLookedUpOnlyWhenBound() throws Exception {
        HistoryActivity activity = openRecordedToday();
        RecyclerView points = activity.findViewById(R.id.rvObjectHistoryList);
        // A one-element array lets the anonymous observer change the count, since a captured local
        // must be effectively final.
        int[] rebinds = {0};
        points.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                rebinds[0] += itemCount;
            }
        });
        // Fifty rounds each give 20 ms of looper time and 10 ms of real time for background work.
        for (int frame = 0; frame < 50; frame++) { // the geocoder here knows no address; each frame binds the rows asked for again
            Testing.row(points, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // No change notice at all means a failed lookup does not rebind the row, which would start
        // another lookup.
        assertEquals(0, rebinds[0]);
    }

    @Test
    public void aHistoryOfOnePointShowsItOnce() throws Exception {
        recordedToday();
        // Each removal at index 1 leaves the first route group in place until it is the only one.
        JsonArray groups = server.data.getAsJsonObject("history").getAsJsonObject("11").getAsJsonArray("route");
        while (groups.size() > 1) groups.remove(1);
        HistoryActivity activity = open(HistoryActivity.Companion.getInstanceForHistory(RuntimeEnvironment.getApplication(), van));
        RecyclerView points = activity.findViewById(R.id.rvObjectHistoryList);
        Testing.until(() -> ((TextView) activity.findViewById(R.id.tvDeviceName)).length() > 0);
        // One group gives one row, not a repeated one.
        assertEquals(1, points.getAdapter().getItemCount());
    }

    @Test
    public void dashboardHostsTheDashboardOfThePickedDevice() {
        HistoryActivity activity = open(HistoryActivity.Companion.getInstanceForDashboard(RuntimeEnvironment.getApplication(), van));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.historyContainer) instanceof DashboardFragment);
        assertEquals(11, new ViewModelProvider(activity).get(HistoryViewModel.class).getMSelectedDevice().getId());
        // In dashboard mode no history request is made.
        assertNull(Testing.last(server, "get_history"));
    }

    @Test
    public void theDashboardTakesAnEmptyTopSpeedAsNone() {
        HistoryActivity activity = open(HistoryActivity.Companion.getInstanceForDashboard(RuntimeEnvironment.getApplication(), van));
        // top_speed is an empty string; the dashboard must still bind the stop duration after it.
        HistoryResponse history = new Gson().fromJson("{\"items\":[],\"images\":[],\"top_speed\":\"\",\"stop_duration\":\"5min\",\"device\":{\"fuel_price\":\"0\"}}", HistoryResponse.class);
        // setValue on the main thread reaches the observers at once, so the text view is checked
        // right after.
        new ViewModelProvider(activity).get(HistoryViewModel.class).getMHistoryData().setValue(Result.Companion.success(history));
        assertEquals("5min", ((TextView) activity.findViewById(R.id.tvStopDuration)).getText().toString());
    }
}
