/*
 * Robolectric tests that drive AlertsActivity against a TrackingServer started fresh for each
 * test. The server's address and API hash go into ShPref before the activity is built, so the
 * activity's requests reach that server. Each test opens the screen, either with a device through
 * the companion intent or empty and then picking an object. It then flips switches or fills
 * dialogs, and checks the switches together with the server's stored alert, custom event and
 * geofence lists and its request counts. Replies arrive asynchronously, so checks go through
 * await, which alternates idling the main looper with short sleeps.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hovrcarpool.hovrandroid.util.Result;

import net.alexandroid.shpref.ShPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {
    /**
     * Started before and stopped after every test, so data one test adds to or deletes from it
     * never reaches the next.
     */
    private TrackingServer server;
    private AlertsActivity activity;

    @Before
    public void startServer() throws Exception {
        // The URL and hash stored below are read back from the started server, so the activity
        // follows whichever address it ended up on.
        server = TrackingServer.start(0);
        // ShPref must be initialised before the puts, and this happens per test because
        // Robolectric gives each test a new application.
        ShPref.init(RuntimeEnvironment.getApplication(), 0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opened from the map with a device, as MapFragment does; waits for its alerts. */
    private CompoundButton open(int deviceId) throws Exception {
        Device device = new Device();
        device.setId(deviceId);
        device.setName("Object " + deviceId);
        // The Activity is built but not created, and serves only as the Context that the
        // companion's getIntent needs.
        Intent intent = AlertsActivity.Companion.getIntent(Robolectric.buildActivity(Activity.class).get(), device);
        activity = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
        await(() -> sw(R.id.swIgnAlert).isEnabled());
        return sw(R.id.swIgnAlert);
    }

    private CompoundButton sw(int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the server's live data, so the result reflects every add and delete made so far; the
     * names used here are alerts, custom_events and geofences.
     */
    private JsonArray list(String name) {
        return server.data.getAsJsonObject("alerts").getAsJsonArray(name);
    }

    private JsonObject last(String name) {
        // Returns the newest entry, the one an add appends; on an empty list get(-1) throws.
        return list(name).get(list(name).size() - 1).getAsJsonObject();
    }

    private long sent(String path) {
        // Counts every request to the path since the server started, including those made while
        // opening the screen, so a reload after a change brings get_alerts to 2.
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a main-looper idle and a 20 ms sleep, roughly 4 s, so posted
        // results are delivered while background work has time to finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void fromTheMapTheDevicesAlertsSetTheSwitches() throws Exception {
        // Device 11's stored alerts turn on ignition and geofence only, and the shown name comes
        // from the Device put in the intent.
        assertTrue(open(11).isChecked());
        assertTrue(sw(R.id.swGeofence).isChecked());
        assertFalse(sw(R.id.swMotion).isChecked());
        assertFalse(sw(R.id.swSpeed).isChecked());
        assertEquals("Object 11", ((TextView) activity.findViewById(R.id.tvObjectName)).getText().toString());
    }

    @Test
    public void fromTheMenuTheObjectIsPickedFirst() throws Exception {
        // An empty intent carries no device, so the switches start disabled and nothing is fetched
        // until an object comes back from the list.
        activity = Robolectric.buildActivity(AlertsActivity.class, new Intent()).setup().get();
        assertFalse(sw(R.id.swSpeed).isEnabled());
        assertEquals(0, sent("get_alerts"));
        activity.findViewById(R.id.viewObjectSelect).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObjectListActivity.class.getName(), pick.getComponent().getClassName());
        // The picked object arrives as JSON under objectData, and its id 21 is what the alerts are
        // then loaded for.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("objectData", "{\"id\":21,\"name\":\"Truck 21\",\"lat\":54.9,\"lng\":23.9}"));
        await(() -> sw(R.id.swSpeed).isChecked());
        assertTrue(sw(R.id.swGeofence).isChecked());
        assertFalse(sw(R.id.swIgnAlert).isChecked());
    }

    @Test
    public void switchingOffDeletesAndOnAddsWithItsCustomEvents() throws Exception {
        // Clicking the checked ignition switch deletes that alert, taking the server's list from
        // four entries to three.
        open(11).performClick();
        await(() -> list("alerts").size() == 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Turning motion on creates custom events on the server and then an alert named Motion
        // that lists them under events_custom.
        sw(R.id.swMotion).performClick();
        await(() -> "Motion".equals(last("alerts").get("name").getAsString()));
        assertEquals("Fin de Vibracion", last("custom_events").get("message").getAsString());
        assertEquals("[3,4]", last("alerts").get("events_custom").toString());
        // After the add the screen reloads the alerts, so get_alerts reaches 2 and the switch is
        // enabled again, still on.
        await(() -> sent("get_alerts") == 2 && sw(R.id.swMotion).isEnabled());
        assertTrue(sw(R.id.swMotion).isChecked());
    }

    @Test
    public void aRefusedAlertSnapsTheSwitchBack() throws Exception {
        // The server refuses alerts for device 99: the switch flips at once on the click and turns
        // back after the refusal, while the list keeps its four entries.
        CompoundButton ignition = open(99);
        ignition.performClick();
        assertTrue(ignition.isChecked());
        await(() -> sent("add_alert") == 1 && !ignition.isChecked());
        assertEquals(4, list("alerts").size());

        // Overspeed is refused the same way: once the dialog is confirmed the add is sent, the
        // alerts are reloaded and the switch ends off.
        sw(R.id.swSpeed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("80");
        dialog.findViewById(R.id.btnPositive).performClick();
        await(() -> sent("add_alert") == 2 && sent("get_alerts") == 2 && sw(R.id.swSpeed).isEnabled());
        assertFalse(sw(R.id.swSpeed).isChecked());
    }

    @Test
    public void overspeedAsksTheLimit() throws Exception {
        open(22);
        sw(R.id.swSpeed).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etInput);
        // A limit of 0 is rejected on the device with a toast; the switch stays off and the same
        // dialog can be confirmed again.
        input.setText("0");
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        assertFalse(sw(R.id.swSpeed).isChecked());

        input.setText("80");
        dialog.findViewById(R.id.btnPositive).performClick();
        await(() -> sw(R.id.swSpeed).isChecked());
        // The accepted limit is stored as the alert's overspeed value.
        assertEquals(80, last("alerts").get("overspeed").getAsInt());
    }

    @Test
    public void switchingTheGeofenceOffDeletesItsGeofenceToo() throws Exception {
        open(11);
        // For device 11, turning the geofence off removes its alert and also empties the geofence
        // list.
        sw(R.id.swGeofence).performClick();
        await(() -> list("alerts").size() == 3);
        assertEquals(0, list("geofences").size());
    }

    @Test
    public void aRefusedGeofenceDeleteSnapsTheSwitchBack() throws Exception {
        // Device 21's geofence delete is refused: the switch drops at once, comes back on, and no
        // destroy_alert request is ever sent.
        open(21);
        sw(R.id.swGeofence).performClick();
        assertFalse(sw(R.id.swGeofence).isChecked());
        await(() -> sw(R.id.swGeofence).isChecked());
        assertEquals(0, sent("destroy_alert"));
    }

    @Test
    public void aGeofenceIsDrawnAndSavedWithItsAlert() throws Exception {
        open(22);
        // Turning the geofence on for device 22 moves the navigation graph to the drawing fragment
        // instead of sending a request.
        sw(R.id.swGeofence).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.drawGeofenceFragment,
                Navigation.findNavController(activity, R.id.alertsNav).getCurrentDestination().getId());
        // The type picker is a framework AlertDialog, not the androidx one, and item 1 of its list
        // is chosen.
        activity.findViewById(R.id.viewTypeSelect).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // With that type chosen and one press of the plus button, the seek bar reads 210.
        activity.findViewById(R.id.imgRadiusPlus).performClick();
        assertEquals(210, ((android.widget.SeekBar) activity.findViewById(R.id.seekRadius)).getProgress());

        // What the name dialog does once the map has drawn the circle.
        AlertsViewModel vm = new ViewModelProvider(activity).get(AlertsViewModel.class);
        vm.setMRadius(210.0);
        vm.setMPosition(new LatLng(55.7, 21.1));
        vm.addGeofenceAndAlert("Port");
        // Waits for the combined request to post Success; the alert carries the geofence's id, so
        // the geofence has to exist on the server first.
        await(() -> vm.getMAddAlertGeofenceResponse().getValue() instanceof Result.Success);
        JsonObject geofence = last("geofences");
        assertEquals("Port", geofence.get("name").getAsString());
        assertEquals(210.0, geofence.get("radius").getAsDouble(), 0);
        // The centre is stored as a lat/lng object built from the position set above.
        assertEquals("{\"lat\":55.7,\"lng\":21.1}", geofence.get("center").toString());
        assertEquals("geofence_out", last("alerts").get("type").getAsString());
        // The alert ties device 22 to the geofence just created, matched by the id the server gave
        // it.
        assertEquals(Arrays.asList("[22]", "[" + geofence.get("id") + "]"),
                Arrays.asList(last("alerts").get("devices").toString(), last("alerts").get("geofences").toString()));
    }

    @Test
    public void leavingWhileAnAddressIsLookedUpDoesNotCrash() throws Exception {
        open(22);
        // The address search is started, and the screen is left through navigate-up before the
        // geocoder answers.
        sw(R.id.swGeofence).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edAddress)).setText("Harbour 1");
        activity.findViewById(R.id.imgSearch).performClick();
        activity.onSupportNavigateUp();
        Throwable[] crash = {null};
        // An uncaught exception on this thread is recorded instead of ending the run, so the loop
        // can stop early and the assertion can report it.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // The Geocoder here answers only when its 15 s wait runs out.
        for (int i = 0; i < 17 && crash[0] == null; i++) {
            // Seventeen one-second rounds outlast that wait by two seconds, and each idles the
            // looper so a late result is delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
        }
        // Restoring the default handler keeps the recorder from catching exceptions in later
        // tests.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void withoutTheServerFailuresArePostedNotThrown() throws Exception {
        open(11);
        AlertsViewModel vm = new ViewModelProvider(activity).get(AlertsViewModel.class);
        // With the server stopped every request fails, and each view model call must post a
        // Failure rather than throw.
        server.stop();
        vm.addGeofenceAndAlert("Port");
        await(() -> vm.getMAddAlertGeofenceResponse().getValue() instanceof Result.Failure);
        vm.addAlert(AlertsViewModel.CustomEventType.MOTION, Arrays.asList(11), null);
        await(() -> vm.getMAddCustomAlertResponse().getValue() instanceof Result.Failure);
        assertEquals(1, ((Result.Failure) vm.getMAddCustomAlertResponse().getValue()).getErrorCode());
        vm.destroyGeofenceAndAlert(1, 1);
        await(() -> vm.getMDeleteAlertResponse().getValue() instanceof Result.Failure);
    }
}
