/*
 * Robolectric tests of the notifications list against a local TrackingServer. Each test signs an
 * activity in to a fresh server, adds NotificationsFragment to it, and waits for the first page of
 * three events before scrolling. The h100dp qualifier gives a screen only 100dp tall, which is why
 * a 2000-pixel scroll reaches the end of the list and makes it ask for the next page. Each server
 * is stopped in a finally block, so a failed assertion does not leave it running.
 */
package android.aldevio.com.gpswoxclientv3.events;

import static org.junit.Assert.assertEquals;

import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;

import net.alexandroid.shpref.ShPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h100dp")
public class NotificationsFragmentTest {
    /**
     * Set by open and kept so the test can reach the activity's shared ViewModel and views after
     * open returns.
     */
    private AppCompatActivity activity;

    /** The notifications list signed in to the stand-in, with its first page shown. */
    private RecyclerView open(TrackingServer server) throws Exception {
        activity = EventsTesting.signedInActivity(server);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NotificationsFragment.Companion.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rcNotifications);
        // The first page holds three events; waiting for them keeps the later scrolls from running
        // against an empty adapter.
        Testing.until(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    @Test
    public void eventsNewestFirstPagedFromPageOneAndATapSelectsTheEvent() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            RecyclerView list = open(server);
            list.scrollBy(0, 2000);
            Testing.until(() -> list.getAdapter().getItemCount() == 6);

            // The six ids are checked in the order shown, with page two's rows after page one's.
            assertEquals("[103, 101, 102, 105, 106, 104]", EventsTesting.ids(list));
            List<String> pages = new ArrayList<>();
            // Only get_events requests are collected, so other calls the screen makes do not enter
            // the list; "[1, 2]" shows that paging starts at 1 and each page is asked for once.
            for (TrackingServer.Request r : server.requests()) if (r.path.equals("get_events")) pages.add(r.param("page"));
            assertEquals("[1, 2]", pages.toString());

            list.scrollToPosition(0);
            // After the scroll back, row 0 has to be laid out again before its view can be
            // clicked.
            Testing.until(() -> list.findViewHolderForAdapterPosition(0) != null);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The selection is read from the activity-scoped ViewModel, the one the fragment and
            // the activity share.
            MainFragmentsSharedViewModel shared = ViewModelProviders.of(activity).get(MainFragmentsSharedViewModel.class);
            assertEquals(Integer.valueOf(103), shared.getSelectedEvent().getValue().getId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefusedPageStopsTheSpinnerAndTheNextScrollAsksForItAgain() throws Exception {
        TrackingServer server = TrackingServer.start(0);
        try {
            RecyclerView list = open(server);
            // The first page was already loaded with the valid key, so only the page-two request
            // carries this one.
            ShPref.put("user_hash_key_api", "expired"); // the server answers 401
            list.scrollBy(0, 2000);
            // Waiting on both the page-two request and a hidden spinner shows that the refused
            // page ended the loading state.
            Testing.until(() -> "2".equals(Testing.last(server, "get_events").param("page")) && activity.findViewById(R.id.pbLoading).getVisibility() == View.GONE);

            ShPref.put("user_hash_key_api", server.apiHash());
            // Scrolling up and then down again gives the list a fresh end-of-list scroll; with the
            // valid key back, page two arrives and the count reaches six.
            list.scrollBy(0, -2000);
            list.scrollBy(0, 2000);
            Testing.until(() -> list.getAdapter().getItemCount() == 6);
        } finally {
            server.stop();
        }
    }
}
