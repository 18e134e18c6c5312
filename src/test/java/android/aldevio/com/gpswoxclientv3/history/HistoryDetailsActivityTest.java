/*
 * Robolectric tests of HistoryDetailsActivity for device 11 over one day. open builds the activity
 * with its period as a JSON extra and waits for the ViewModel to finish loading; page switches the
 * bottom navigation and returns the view of the fragment now primary in the navigation host. The
 * tests cover the route, graph and log pages, map playback, paging of log messages, and a
 * recreated screen. screen keeps the controller so tests can recreate the activity or reach it
 * after the helpers return.
 */
package android.aldevio.com.gpswoxclientv3.history;

import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.blankMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.map.HistoryMapFragment;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.stream.Collectors;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivityTest extends SignedInTest {
    private ActivityController<HistoryDetailsActivity> screen;

    private HistoryDetailsActivity open() throws Exception {
        // The period runs from 00:00 to 23:59 on 2024-05-02, passed as a JSON string under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryDetailsActivity.class).putExtra("data",
                "{\"device_id\":11,\"from_date\":\"2024-05-02\",\"from_time\":\"00:00\",\"to_date\":\"2024-05-02\",\"to_time\":\"23:59\"}");
        screen = Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup();
        HistoryDetailsActivity activity = screen.get();
        HistoryDetailsViewModel model = new ViewModelProvider(activity).get(HistoryDetailsViewModel.class);
        // Both the timeline items and a finished loading flag are needed, so no test starts while
        // a request is still in flight.
        Testing.until(() -> model.observeItemsForTimeline().getValue() != null && !model.isLoading());
        return activity;
    }

    private View page(HistoryDetailsActivity activity, int id) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.navBottomHistory)).setSelectedItemId(id);
        // Idling runs the navigation transaction, so the new fragment's view exists before
        // requireView.
        shadowOf(Looper.getMainLooper()).idle();
        // Each page is the navigation host's primary fragment, inside the host's child fragment
        // manager.
        return host(activity).getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    private static Fragment host(HistoryDetailsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.historyNavigationFragmentContainer);
    }

    @Test
    public void loadsThePeriodAndSwitchesBetweenRouteGraphAndLog() throws Exception {
        HistoryDetailsActivity activity = open();
        assertEquals("11 2024-05-02 00:00 2024-05-02 23:59", periodOf(Testing.last(server, "get_history")));
        // The log's messages are first asked for from page 1.
        assertEquals("1", Testing.last(server, "get_history_messages").param("page"));

        RecyclerView route = page(activity, R.id.routeFragment).findViewById(R.id.rcHistoryTimeline);
        Testing.until(() -> route.getAdapter().getItemCount() == 4);
        LineChart chart = page(activity, R.id.graphFragment).findViewById(R.id.lineChart);
        Testing.until(() -> chart.getData() != null);
        assertEquals(6, chart.getData().dataSet.entries.size());
        activity.findViewById(R.id.cvBtnSelectSensorGraph).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3); // Speed, Altitude, Ignition, Fuel
        // A first value above 30 marks the Fuel series, which starts at 38.6, as having replaced
        // the earlier one.
        Testing.until(() -> chart.getData().dataSet.entries.get(0).val > 30);
        assertEquals("Fuel", ((TextView) activity.findViewById(R.id.tvSelectedSensorName)).getText().toString());
        // Each chart value is turned into text and the list compared as a whole, order included.
        assertEquals("[38.6, 38.6, 38.3, 38.0, 38.0, 38.0]", chart.getData().dataSet.entries.stream().map(e -> String.valueOf(e.val)).collect(Collectors.toList()).toString());
        View log = page(activity, R.id.logFragment);
        assertEquals("64 kph", ((TextView) log.findViewById(R.id.tvTopSpeed)).getText().toString());
        // The top speed and distance shown on the log page come from the server's history for the
        // period.
        assertEquals("0.27 km", ((TextView) log.findViewById(R.id.tvDistanceSum)).getText().toString());
        Testing.until(() -> ((RecyclerView) log.findViewById(R.id.rcLog)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void aPlaybackAtItsLastPointIsNotPausedButStopped() throws Exception {
        HistoryDetailsActivity activity = open();
        HistoryMapFragment map = (HistoryMapFragment) host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
        // onMapReady is called directly with MapDataTest.blankMap, so the playback controls have a
        // map to work on.
        map.onMapReady(blankMap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View controls = map.requireView();
        controls.findViewById(R.id.fabPlay).performClick();
        // Six points at 2 s each need 12 s; 30 s of looper time leaves playback at its last point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // 2 s a point, 6 points
        controls.findViewById(R.id.fabPause).performClick();
        // At the last point, pause leaves play disabled; only stop enables it again.
        assertFalse(controls.findViewById(R.id.fabPlay).isEnabled());
        controls.findViewById(R.id.fabStop).performClick();
        assertTrue(controls.findViewById(R.id.fabPlay).isEnabled());
    }

    @Test
    public void aHistoryWithoutLogMessagesStaysOpen() throws Exception {
        // An empty messages array gives the log no pages; the activity must still not finish.
        server.data.getAsJsonObject("history").getAsJsonObject("11").add("messages", new JsonArray());
        assertFalse(open().isFinishing());
    }

    @Test
    public void theLogLoadsPageByPageHidesItsSpinnerAtTheLastAndOpensAMessage() throws Exception {
        View log = logOf250Messages();
        HistoryDetailsActivity activity = screen.get();
        RecyclerView rows = log.findViewById(R.id.rcLog);
        View spinner = log.findViewById(R.id.pbLoading);

        // With 250 messages and 200 a page, the first pass loads the last 50; the second scrolls
        // past the end again, shows the spinner, and hides it with no new request.
        for (int page = 2; page <= 3; page++) {
            log.scrollTo(0, 100000);
            // The scroll alone is followed by a dispatch to the log's observer, so its scroll
            // listeners run.
            scrolled(log.getViewTreeObserver());
            assertEquals(View.VISIBLE, spinner.getVisibility());
            Testing.until(() -> rows.getAdapter().getItemCount() == 250 && spinner.getVisibility() == View.GONE);
        }
        // A last request for page 2 shows that the second pass did not ask for page 3.
        assertEquals("2", Testing.last(server, "get_history_messages").param("page"));

        Testing.row(rows, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The message details open as a fragment tagged "detailedLog" in the navigation host's
        // child manager.
        Fragment dialog = host(activity).getChildFragmentManager().findFragmentByTag("detailedLog");
        assertEquals("2024-05-02 08:10:00", ((TextView) dialog.requireView().findViewById(R.id.tvLogTime)).getText().toString());
    }

    @Test
    public void aTurnedScreenShowsTheHistoryFetchedAgainOnceWithItsChanges() throws Exception {
        page(open(), R.id.routeFragment);
        // Both the device name and the status title change on the server before recreation, so
        // only a new fetch can show them.
        Testing.device(server, 11).addProperty("name", "Van 12");
        // Entry 1 of item_class is the status expected on route row 2.
        server.data.getAsJsonObject("history").getAsJsonArray("item_class").get(1).getAsJsonObject().addProperty("title", "Parked");
        HistoryDetailsActivity turned = screen.recreate().get();

        RecyclerView route = turned.findViewById(R.id.rcHistoryTimeline);
        Testing.until(() -> ((TextView) Testing.row(route, 0).findViewById(R.id.tvTimelineDeviceName)).getText().toString().equals("Van 12"));
        assertEquals("Parked", ((TextView) Testing.row(route, 2).findViewById(R.id.tvTimelineStatus)).getText().toString());
        LineChart chart = page(turned, R.id.graphFragment).findViewById(R.id.lineChart);
        Testing.until(() -> chart.getData() != null);
        // Six entries, as before the recreation, show the recreated graph holds one copy of the
        // data.
        assertEquals(6, chart.getData().dataSet.entries.size());
    }

    @Test
    public void aLeftLogPageLoadsNoMorePages() throws Exception {
        View log = logOf250Messages();
        HistoryDetailsActivity activity = screen.get();
        log.scrollTo(0, 100000);
        // The log is scrolled to its end and then left, before any scroll event is dispatched.
        page(activity, R.id.graphFragment);

        // The scroll is dispatched on the whole window; the log fragment, no longer shown, must
        // not start loading.
        scrolled(activity.getWindow().getDecorView().getViewTreeObserver());
        assertFalse(new ViewModelProvider(activity).get(HistoryDetailsViewModel.class).isLoading());
    }

    /** The log page of a period with 250 messages, its first page of 200 shown. */
    private View logOf250Messages() throws Exception {
        JsonArray messages = server.data.getAsJsonObject("history").getAsJsonObject("11").getAsJsonArray("messages");
        while (messages.size() < 250) messages.add(messages.get(0));
        View log = page(open(), R.id.logFragment);
        Testing.until(() -> ((RecyclerView) log.findViewById(R.id.rcLog)).getAdapter().getItemCount() == 200);
        return log;
    }

    /** What a scroll of the window tells the observer's listeners. */
    private static void scrolled(ViewTreeObserver observer) throws Exception {
        // ViewTreeObserver.dispatchOnScrollChanged is not public, so it is found and called by
        // reflection.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(observer);
    }

    private static String periodOf(TrackingServer.Request r) {
        // Device, from date, from time, to date and to time joined with spaces, in the order the
        // asserts expect.
        return r.param("device_id") + " " + r.param("from_date") + " " + r.param("from_time") + " " + r.param("to_date") + " " + r.param("to_time");
    }
}
