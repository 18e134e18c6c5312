package android.aldevio.com.gpswoxclientv3.mainScreen.views;

import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.blankMap;
import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.MapFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.alexandroid.shpref.ShPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import trackingserver.TrackingServer;

/** The main screen's parts joined as the app joins them: the drawers' pages and the picked device's sheet. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class MainScreenJourneyTest {

    private TrackingServer server;
    private MainMapActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDatabase.dbInstance = null;
        server = TrackingServer.start(0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
        activity = Robolectric.buildActivity(MainMapActivity.class).setup().get();
        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).onMapReady(blankMap());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void idle() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(position);
    }

    private boolean asked(String path, String param, String value) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path) && value.equals(r.param(param)));
    }

    /** The screen the main screen started, launched as Android would. */
    private Activity launchStarted(Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theStartDrawersDevicesAndGroupsPages() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.fabNavigationDrawer).performClick();
        ViewPager pager = activity.findViewById(R.id.vpNavigation);
        pager.setCurrentItem(2);
        idle();
        RecyclerView devices = activity.findViewById(R.id.rcDevicesSelect);
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        row(devices, 0).findViewById(R.id.rbDeviceSelect).performClick();
        waitFor(() -> asked("change_active_device", "id", "11"));

        row(devices, 0).performClick();
        idle();
        assertEquals("Van 11", activity.getSharedViewModel().observeSelectedDevice().getValue().getName());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());

        row(devices, 0).findViewById(R.id.ivDeviceMore).performClick();
        idle();
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        more.requireView().findViewById(R.id.tvEdit).performClick();
        idle();
        Activity edit = launchStarted(AddEditObjectActivity.class);
        assertEquals("Van 11", ((EditText) edit.findViewById(R.id.etDeviceName)).getText().toString());

        pager.setCurrentItem(1);
        idle();
        RecyclerView groups = activity.findViewById(R.id.rcDevicesGroups);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theNotificationsDrawerAndThePickedDevicesSheet() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.fabNotificationsDrawer).performClick();
        idle();
        RecyclerView events = activity.findViewById(R.id.rcNotifications);
        waitFor(() -> events.getAdapter().getItemCount() > 0);
        row(events, 0).performClick();
        idle();
        assertEquals(Integer.valueOf(103), activity.getSharedViewModel().getSelectedEvent().getValue().getId());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        activity.getSharedViewModel().setSelectedDevice(activity.getSharedViewModel().observeDevicesListForMarkers().getValue().get(0));
        idle();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.deviceEventsFragment);
        idle();
        RecyclerView deviceEvents = activity.findViewById(R.id.rcDeviceEvents);
        waitFor(() -> deviceEvents.getAdapter().getItemCount() > 0);
        assertTrue(asked("get_events", "device_id", "11"));

        bar.setSelectedItemId(R.id.deviceInfoFragment);
        idle();
        View info = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer).requireView();
        info.findViewById(R.id.btnNewService).performClick();
        launchStarted(DeviceServicesActivity.class);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("services/11")));
        info.findViewById(R.id.btnHistory).performClick();
        launchStarted(HistoryActivity.class);
        waitFor(() -> asked("get_history", "device_id", "11"));
    }
}
