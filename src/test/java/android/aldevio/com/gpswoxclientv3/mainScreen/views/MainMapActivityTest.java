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
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.map.MapFragment;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import java.util.List;
import java.util.stream.Collectors;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class MainMapActivityTest {

    private TrackingServer server;
    private MainMapActivity activity;

    @Before
    public void setUp() throws Exception {
        AppDatabase.dbInstance = null;
        server = TrackingServer.start(0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
        activity = Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets a second pass; the drawer slides only when drawn, so each frame asks it to scroll on. */
    private void idle() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void startSendsThePushTokenAndFillsTheStartDrawer() throws Exception {
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("fcm_token") && "device-token".equals(r.param("token"))));
        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).onMapReady(blankMap());
        ((ViewPager) activity.findViewById(R.id.vpNavigation)).setCurrentItem(2); // the "Devices" tab
        waitFor(() -> activity.<RecyclerView>findViewById(R.id.rcDevicesSelect).getAdapter().getItemCount() == 1); // first group: "Van 11"
        assertEquals(3, activity.getSharedViewModel().observeDevicesListForMarkers().getValue().size());
        waitFor(() -> server.requests().stream().map(r -> r.path).collect(Collectors.toSet()).containsAll(List.of("get_geofences", "get_user_map_icons")));
        ViewPager pager = activity.findViewById(R.id.vpNavigation);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Menu", pager.getAdapter().getPageTitle(0));
        assertEquals("Groups", pager.getAdapter().getPageTitle(1));
        assertEquals("Devices", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void fabsOpenTheDrawersAndBackClosesThemOneAtATime() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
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
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("map_type_dialog_fragment"));
    }

    @Test
    public void theChosenMapTypeAndUtilitiesAreStored() {
        activity.findViewById(R.id.fabMapType).performClick();
        idle();
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("map_type_dialog_fragment").requireView();
        row(sheet.findViewById(R.id.rcMapType), 1).performClick(); // "Hybrid"
        assertEquals(2, (int) activity.getSharedViewModel().observeMapType().getValue());
        assertEquals(2, ShPref.getInt("map_type_key", 0));

        row(sheet.findViewById(R.id.rcUtilities), 1).performClick(); // geofences, off at first
        idle();
        assertTrue(ShPref.getBoolean("geofences_status_selected", false));
        assertTrue(activity.getSharedViewModel().getMapUtilitiesList().getValue().get(1).isSelected());
    }

    private static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 1000);
        return list.getChildAt(position);
    }

    @Test
    public void aPickedDeviceBringsTheBottomNavigationAndItsSheet() {
        BottomNavigationView bottomNavigation = activity.findViewById(R.id.bottom_navigation);
        activity.getSharedViewModel().setSelectedDevice(new Device());
        activity.getSharedViewModel().showBottomNavigation(true); // what the map does on a marker click
        idle();
        assertEquals(View.VISIBLE, bottomNavigation.getVisibility());

        bottomNavigation.setSelectedItemId(R.id.deviceInfoFragment);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof DeviceInfoFragment);
        activity.onBackPressed();
        idle();
        assertEquals(R.id.mapFragment, bottomNavigation.getSelectedItemId());
        activity.onBackPressed();
        idle();
        assertEquals(View.INVISIBLE, bottomNavigation.getVisibility());
        assertNull(activity.getSharedViewModel().observeSelectedDevice().getValue());
    }
}
