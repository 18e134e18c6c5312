/*
 * Robolectric tests of the main map screen, run signed in against the test server inherited from
 * SignedInTest, whose recorded requests many checks read. Each test builds a fresh MainMapActivity
 * after clearing the static database instance, then drives it through its floating buttons,
 * drawers, bottom navigation and shared view model. Steps that depend on the map first call
 * mapReady, which hands MapFragment a blank map. The idle helper pumps drawer animation frames,
 * waitFor polls for results produced off the main thread, and launchStarted builds whichever
 * screen the activity asked to start.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views;

import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.blankMap;
import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.MapFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.models.devices.Sensor;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.ClusterManager;

import net.alexandroid.shpref.ShPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * instrumentedPackages lets Robolectric apply the Firebase instance-id shadow to that package's
 * classes; the start test expects the token sent to be device-token.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class MainMapActivityTest extends SignedInTest {

    /**
     * Kept so a test can recreate the activity, as on a rotation.
     */
    private ActivityController<MainMapActivity> controller;
    private MainMapActivity activity;

    @Before
    public void setUp() throws Exception {
        // The database singleton is static, so it is cleared to keep this test's new application
        // from reusing one opened for an earlier test.
        AppDatabase.dbInstance = null;
        controller = Robolectric.buildActivity(MainMapActivity.class).setup();
        activity = controller.get();
    }

    /** Lets a second pass; the drawer slides only when drawn, so each frame asks it to scroll on. */
    private void idle() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Sixty 16 ms frames move the clock about 0.96 s, which the drawer tests show is long
        // enough for a drawer to finish sliding either way.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void startSendsThePushTokenAndFillsTheStartDrawer() throws Exception {
        // The push token goes out on start, carrying the value the Firebase shadow supplies.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("fcm_token") && "device-token".equals(r.param("token"))));
        mapReady();
        ((ViewPager) activity.findViewById(R.id.vpNavigation)).setCurrentItem(2); // the "Devices" tab
        waitFor(() -> activity.<RecyclerView>findViewById(R.id.rcDevicesSelect).getAdapter().getItemCount() == 1); // first group: "Van 11"
        // The marker list holds all three devices across both groups, even though the devices page
        // shows only one.
        assertEquals(3, activity.getSharedViewModel().observeDevicesListForMarkers().getValue().size());
        // Geofences and user map icons are fetched too, in no fixed order, so only the set of
        // paths is checked.
        waitFor(() -> server.requests().stream().map(r -> r.path).collect(Collectors.toSet()).containsAll(List.of("get_geofences", "get_user_map_icons")));
        ViewPager pager = activity.findViewById(R.id.vpNavigation);
        // The start drawer's pager has exactly these three titled pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Menu", pager.getAdapter().getPageTitle(0));
        assertEquals("Groups", pager.getAdapter().getPageTitle(1));
        assertEquals("Devices", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void fabsOpenTheDrawersAndBackClosesThemOneAtATime() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Each drawer opens from its own button, and one back press closes just that drawer.
        activity.findViewById(R.id.fabNavigationDrawer).performClick();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.fabNotificationsDrawer).performClick();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        activity.onBackPressed();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        activity.findViewById(R.id.fabMapType).performClick();
        idle();
        // The map-type button shows a dialog fragment under this tag rather than a drawer.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("map_type_dialog_fragment"));
    }

    @Test
    public void theChosenMapTypeAndUtilitiesAreStored() {
        activity.findViewById(R.id.fabMapType).performClick();
        idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("map_type_dialog_fragment").requireView();
        Testing.row(sheet.findViewById(R.id.rcMapType), 1).performClick(); // "Hybrid"
        // Row 1 gives map type value 2, which is both published through the shared view model and
        // saved under map_type_key.
        assertEquals(2, (int) activity.getSharedViewModel().observeMapType().getValue());
        assertEquals(2, ShPref.getInt("map_type_key", 0));

        Testing.row(sheet.findViewById(R.id.rcUtilities), 1).performClick(); // geofences, off at first
        idle();
        // The utility's on state is saved and mirrored in the view model's list at the same index.
        assertTrue(ShPref.getBoolean("geofences_status_selected", false));
        assertTrue(activity.getSharedViewModel().getMapUtilitiesList().getValue().get(1).isSelected());
    }

    @Test
    public void aPickedDeviceBringsTheBottomNavigationAndItsSheet() throws Exception {
        BottomNavigationView bottomNavigation = activity.findViewById(R.id.bottom_navigation);
        Device withSensor = new Device();
        // One sensor, so the info page's sensor list should hold exactly one row.
        withSensor.getSensors().add(new Sensor(3, "battery", "Battery", "12.4 V", null));
        activity.getSharedViewModel().setSelectedDevice(withSensor);
        activity.getSharedViewModel().showBottomNavigation(true); // what the map does on a marker click
        idle();
        assertEquals(View.VISIBLE, bottomNavigation.getVisibility());

        bottomNavigation.setSelectedItemId(R.id.deviceInfoFragment);
        idle();
        Fragment info = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        assertTrue(info instanceof DeviceInfoFragment);
        RecyclerView sensors = info.requireView().findViewById(R.id.rvSensors);
        assertEquals(1, sensors.getAdapter().getItemCount());
        activity.getSharedViewModel().setSelectedDevice(new Device()); // one without sensors
        // The sensor list follows the selected device as it changes, dropping to zero rows.
        waitFor(() -> sensors.getAdapter().getItemCount() == 0);
        // The first back press returns the bar to the map tab; the second hides it and clears the
        // selected device.
        activity.onBackPressed();
        idle();
        assertEquals(R.id.mapFragment, bottomNavigation.getSelectedItemId());
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, bottomNavigation.getVisibility());
        assertNull(activity.getSharedViewModel().observeSelectedDevice().getValue());
    }

    @Test
    public void aRecreatedScreenKeepsOneNotificationsList() {
        activity = controller.recreate().get(); // as on a rotation
        // Recreation must not add a second NotificationsFragment next to the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NotificationsFragment).count());
    }

    @Test
    public void aDeviceTurnedOffLeavesTheMapWhenAllAreInOneCluster() throws Exception {
        // Van 11 is copied three times as Vans 12 to 14 into the first group's items before the
        // screen loads them.
        JsonArray vans = server.data.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("items");
        for (int id = 12; id <= 14; id++) { // four vans parked together, Truck 21 off
            JsonObject van = vans.get(0).getAsJsonObject().deepCopy();
            van.addProperty("id", id);
            van.addProperty("name", "Van " + id);
            vans.add(van);
        }
        // Truck 21 is made inactive on the server, so only the four vans are drawn.
        Testing.device(server, 21).getAsJsonObject("device_data").addProperty("active", 0);
        mapReady();
        ClusterManager<Device> clusters = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getClusterManager();
        List<Device> devices = waitFor(() -> activity.getSharedViewModel().observeDevicesListForMarkers().getValue());
        // Waits until the four vans appear as one cluster marker, so there is no single marker to
        // remove.
        waitFor(() -> clusters.getClusterMarkerCollection().getMarkers().size() == 1); // drawn as one cluster, no single marker
        devices.get(0).getDevice_data().setActive(0); // Van 11, as the next poll brings it
        // Pushing the changed list must drop Van 11 from the cluster algorithm's items, leaving
        // the other three.
        activity.getSharedViewModel().setDevicesMarkersList(devices);
        assertEquals(List.of("Van 12", "Van 13", "Van 14"), clusters.getAlgorithm().getItems().stream().map(Device::getName).sorted().collect(Collectors.toList()));
    }

    @Test
    public void theLockButtonSendsOnlyAHeldPressAndItsAnswerOutlivesTheMap() throws Exception {
        mapReady();
        activity.getSharedViewModel().setSelectedDevice(waitFor(() -> activity.getSharedViewModel().observeDevicesListForMarkers().getValue()).get(0));
        idle();
        View lock = activity.findViewById(R.id.fabLockUnlock);
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)); // a parent took the gesture
        // A press that is cancelled rather than released must stop the hold count, so after a
        // further second the progress bar is still 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.lockUnlockProgress)).getProgress()); // the count stopped: nothing is sent

        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Tasks run one at a time so the loop stops exactly when the loading view appears, before
        // any answer is handled.
        while (activity.findViewById(R.id.lockUnlockLoading).getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // held for the second, up to the moment the command goes
        }
        Fragment map = activity.getSupportFragmentManager().findFragmentById(R.id.map);
        activity.getSupportFragmentManager().beginTransaction().remove(map).commitNow(); // left before the answer
        // The lock answer for device 11 must still reach the shared view model after the map
        // fragment is gone.
        waitFor(() -> activity.getSharedViewModel().deviceByLockedStatus.get(11));
        assertTrue(asked("send_gprs_command", "type", "engineStop"));
    }

    /** What Google Play services would do once the map is drawn. */
    private void mapReady() throws Exception {
        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).onMapReady(blankMap());
    }

    /**
     * True if any recorded request hit the path with that parameter value; value is the receiver
     * of equals, so a missing parameter just fails the match.
     */
    private boolean asked(String path, String param, String value) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path) && value.equals(r.param(param)));
    }

    /** The screen the main screen started (some only after work on another thread), launched as Android would. */
    private Activity launchStarted(Class<? extends Activity> screen) throws Exception {
        // Waits for the next started intent, checks its target class, then builds that screen from
        // the intent through its full setup.
        Intent intent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theStartDrawersDevicesAndGroupsPages() throws Exception {
        mapReady();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // The devices page is page 2, and it lists one row, Van 11 from the first group.
        activity.findViewById(R.id.fabNavigationDrawer).performClick();
        ViewPager pager = activity.findViewById(R.id.vpNavigation);
        pager.setCurrentItem(2);
        idle();
        RecyclerView devices = activity.findViewById(R.id.rcDevicesSelect);
        waitFor(() -> devices.getAdapter().getItemCount() == 1);
        // The row's radio button marks the device active on the server.
        Testing.row(devices, 0).findViewById(R.id.rbDeviceSelect).performClick();
        waitFor(() -> asked("change_active_device", "id", "11"));

        // Clicking the row itself selects the device, closes the start drawer and shows the bottom
        // navigation.
        Testing.row(devices, 0).performClick();
        idle();
        assertEquals("Van 11", activity.getSharedViewModel().observeSelectedDevice().getValue().getName());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());

        pickInDrawer(1, "Truck 21");
        // The row's more button opens a dialog fragment tagged test, whose Edit entry starts
        // AddEditObjectActivity for that device.
        Testing.row(devices, 0).findViewById(R.id.ivDeviceMore).performClick();
        idle();
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("test");
        more.requireView().findViewById(R.id.tvEdit).performClick();
        idle();
        Activity edit = launchStarted(AddEditObjectActivity.class);
        assertEquals("Truck 21", ((EditText) edit.findViewById(R.id.etDeviceName)).getText().toString());
        // The group name fills in later, so it is polled until it reads Trucks.
        waitFor(() -> ((TextView) edit.findViewById(R.id.btnDeviceGroup)).getText().toString().equals("Trucks"));
    }

    /** Picks in the start drawer a group on the groups page, then its first device, named so, on the devices page. */
    private void pickInDrawer(int group, String device) throws Exception {
        // Page 1 is the groups page; it holds two groups, and clicking one switches the devices
        // list to it.
        activity.findViewById(R.id.fabNavigationDrawer).performClick();
        ((ViewPager) activity.findViewById(R.id.vpNavigation)).setCurrentItem(1);
        idle();
        RecyclerView groups = activity.findViewById(R.id.rcDevicesGroups);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        Testing.row(groups, group).performClick();
        idle();
        RecyclerView devices = activity.findViewById(R.id.rcDevicesSelect);
        // The first row is awaited by name, since the list updates after the group click, and
        // clicking it selects that device.
        waitFor(() -> ((TextView) Testing.row(devices, 0).findViewById(R.id.tvDeviceName)).getText().toString().equals(device));
        Testing.row(devices, 0).performClick();
        idle();
    }

    @Test
    public void theInfoPageShowsTheDevicePickedLastNotThePollsCopyOfTheOneBefore() throws Exception {
        mapReady();
        activity.getSharedViewModel().cancelDevicesUpdater(); // the poll made every 5 s is made here, once, between the picks
        pickInDrawer(1, "Truck 21");
        // One poll after Truck 21 is picked; the wait ends once the poll has published a new
        // object for it, distinct from the selected one.
        activity.getSharedViewModel().updateDevicesRequest();
        waitFor(() -> activity.getSharedViewModel().observeSelectedDeviceNewInfo().getValue() != null
                && activity.getSharedViewModel().observeSelectedDeviceNewInfo().getValue() != activity.getSharedViewModel().observeSelectedDevice().getValue());
        // Picking Van 11 after that poll, the info page must show Van 11 and not the polled copy
        // of Truck 21.
        pickInDrawer(0, "Van 11");
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.deviceInfoFragment);
        idle();
        View info = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer).requireView();
        assertEquals("Van 11", ((TextView) info.findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void theNotificationsDrawerAndThePickedDevicesSheet() throws Exception {
        mapReady();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.fabNotificationsDrawer).performClick();
        idle();
        RecyclerView events = activity.findViewById(R.id.rcNotifications);
        waitFor(() -> events.getAdapter().getItemCount() > 0);
        // Clicking a notification selects its event, id 103 here, and closes the end drawer.
        Testing.row(events, 0).performClick();
        idle();
        assertEquals(Integer.valueOf(103), activity.getSharedViewModel().getSelectedEvent().getValue().getId());
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        activity.getSharedViewModel().setSelectedDevice(activity.getSharedViewModel().observeDevicesListForMarkers().getValue().get(0));
        idle();
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // The events tab loads the selected device's events, asked for with device_id 11.
        bar.setSelectedItemId(R.id.deviceEventsFragment);
        idle();
        RecyclerView deviceEvents = activity.findViewById(R.id.rcDeviceEvents);
        waitFor(() -> deviceEvents.getAdapter().getItemCount() > 0);
        assertTrue(asked("get_events", "device_id", "11"));

        bar.setSelectedItemId(R.id.deviceInfoFragment);
        idle();
        View info = activity.getSupportFragmentManager().findFragmentById(R.id.flContainer).requireView();
        // New service starts DeviceServicesActivity, which loads services/11; history starts
        // HistoryActivity, which requests get_history for device 11.
        info.findViewById(R.id.btnNewService).performClick();
        launchStarted(DeviceServicesActivity.class);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("services/11")));
        info.findViewById(R.id.btnHistory).performClick();
        launchStarted(HistoryActivity.class);
        waitFor(() -> asked("get_history", "device_id", "11"));
    }
}
