/*
 * Opens the main map screen signed in against the fake server and taps entries of the menu list by
 * their visible labels, following where each leads. Entries that need a device first start the
 * object list for a result; pickFirstDevice plays that screen, taps its first row and hands the
 * result back, after which the next started screen is checked. Started intents are taken one at a
 * time from the activity's queue, so each click is followed by reading exactly what it started.
 * Firebase instance-id calls are served by a shadow named in the test's configuration.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab;

import static android.aldevio.com.gpswoxclientv3.utils.map.MapDataTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.login.views.LoginActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.ShadowFirebaseInstanceId;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivityV2;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity;
import android.aldevio.com.gpswoxclientv3.utils.Constant;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;

import net.alexandroid.shpref.ShPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** The navigation menu of the main screen's start drawer, each entry used as a user would. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class NavigationFragmentTest extends SignedInTest {

    private MainMapActivity activity;

    @Before
    public void setUp() throws Exception {
        // The database handle is static; clearing it keeps this test's activity from reusing one
        // opened in an earlier test.
        AppDatabase.dbInstance = null;
        // setup() takes the activity through create, start and resume, so the menu is built before
        // a test clicks it.
        activity = Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    private static View laidOut(ViewGroup list, String label) {
        // Row 0 is fetched through Testing.row before the scan, which reads only the children the
        // list has at that moment.
        Testing.row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvMenuItemTitle);
            // A row without a tvMenuItemTitle view matches any label, so the empty label passed by
            // pickFirstDevice returns the first such row.
            if (title == null || label.equals(title.getText().toString())) return row;
        }
        // No match fails the test with the missing label named.
        throw new AssertionError("no row " + label);
    }

    private void click(String entry) throws Exception {
        // The menu adapter fills asynchronously; clicking before it has items would find no rows.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.rcMenuButtons)).getAdapter().getItemCount() > 0);
        laidOut(activity.findViewById(R.id.rcMenuButtons), entry).performClick();
        // The condition already holds, so waitFor returns after its first check.
        waitFor(() -> true);
    }

    /** The object list opened for a pick: the user taps its first device, the pick goes back. */
    private Intent pickFirstDevice(ShadowActivity.IntentForResult request) throws Exception {
        // The request must target the object list; the same intent, extras included, then starts
        // that screen.
        assertEquals(ObjectListActivity.class.getName(), request.intent.getComponent().getClassName());
        ObjectListActivity list = Robolectric.buildActivity(ObjectListActivity.class, request.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvObjectList);
        // Three devices come back; the first is Van 11, as the tests below expect.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        laidOut(rows, "").performClick();
        // Tapping a row sets the object list's result intent, which carries the picked device.
        Intent picked = shadowOf(list).getResultIntent();
        // The result is delivered to the main activity against the original request intent, as the
        // system would on return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picked);
        return picked;
    }

    private Intent started(Class<?> screen) {
        // getNextStartedActivity pops the queue; if the click started nothing it returns null and
        // the test fails on the next line.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void historyDashboardAndToolsOpenForTheDevicePickedInTheObjectList() throws Exception {
        // History starts the object list for a result; the history screen itself opens only after
        // the pick.
        click("History");
        pickFirstDevice(shadowOf(activity).getNextStartedActivityForResult());
        Intent history = started(HistoryActivity.class);
        // The device travels in the intent through Constant's helpers and is read back the same
        // way.
        assertEquals("Van 11", Constant.Companion.getDevice(history).getName());
        Robolectric.buildActivity(HistoryActivity.class, history).setup();
        // Starting the history screen must ask the server for device 11's history.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("get_history") && "11".equals(r.param("device_id"))));

        click("Dashboard");
        pickFirstDevice(shadowOf(activity).getNextStartedActivityForResult());
        // Dashboard reuses the history screen, marked with the dashboard flag.
        assertTrue(started(HistoryActivity.class).getBooleanExtra("dashboard", false));

        click("Tools");
        pickFirstDevice(shadowOf(activity).getNextStartedActivityForResult());
        // The Tools entry opens the V2 commands screen for the picked device, which then loads
        // that device's commands.
        Intent commands = started(GprsCommandsActivityV2.class);
        Robolectric.buildActivity(GprsCommandsActivityV2.class, commands).setup();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.path.equals("get_device_commands") && "11".equals(r.param("device_id"))));
    }

    @Test
    public void commandsAlertsAndSupportOpenDirectly() throws Exception {
        click("Commands");
        // Commands opens the tools screen directly; building it with setup() checks that it starts
        // without error.
        Robolectric.buildActivity(ToolsActivity.class, started(ToolsActivity.class)).setup();
        click("Alerts");
        Robolectric.buildActivity(AlertsActivity.class, started(AlertsActivity.class)).setup(); // the object is picked there
        click("Support");
        // Support opens no screen of the app but a web link through ACTION_VIEW over https.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());
    }

    @Test
    public void fuelCostNeedsBothFieldsAndADeviceThenSavesThem() throws Exception {
        click("Fuel cost");
        // The fuel cost form is a dialog fragment found by its tag.
        DialogFragment fuel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_FUEL_COST");
        View form = fuel.requireView();
        form.findViewById(R.id.btnSave).performClick();
        // Saving with both fields empty is refused with a toast.
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edKmPerLiter)).setText("9");
        ((EditText) form.findViewById(R.id.edCostForLiter)).setText("2");
        form.findViewById(R.id.btnSave).performClick();
        // With both numbers filled but no device chosen, a different toast asks for a device.
        assertEquals(activity.getString(R.string.please_select_object), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.viewObjectSelect).performClick();
        pickFirstDevice(shadowOf(activity).getNextStartedActivityForResult());
        // The picked device's name appears on the form once the result has been handled.
        waitFor(() -> "Van 11".equals(((TextView) form.findViewById(R.id.tvObjectName)).getText().toString()));
        ((EditText) form.findViewById(R.id.edCostForLiter)).setText("1.9");
        form.findViewById(R.id.btnSave).performClick();
        // The first edit_device request must carry the new price as the string 1.9 and device id
        // 11; the body doubles as the failure message.
        TrackingServer.Request saved = waitFor(() -> server.requests().stream().filter(r -> r.path.equals("edit_device")).findFirst().orElse(null));
        assertTrue(saved.body, saved.body.contains("\"fuel_price\":\"1.9\"") && saved.body.contains("\"id\":\"11\""));
        // A successful save closes the form.
        waitFor(() -> !fuel.isAdded());
    }

    @Test
    public void changePasswordChecksBothFieldsThenAsksForANewSignIn() throws Exception {
        click("Change password");
        // The form is a plain dialog, reached as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText newPassword = dialog.findViewById(R.id.edNewPass);
        EditText retyped = dialog.findViewById(R.id.edRetypePass);
        newPassword.setText("newsecret1");
        dialog.findViewById(R.id.btnUpdate).performClick();
        // One field filled is refused the same way as an empty form.
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        retyped.setText("newsecret2");
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals(activity.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server.
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("change_password")));

        retyped.setText("newsecret1");
        dialog.findViewById(R.id.btnUpdate).performClick();
        // A second dialog appearing marks the change as done; waitFor hands back the first latest
        // dialog that differs from the form.
        Dialog done = waitFor(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
        // The fake server now stores the new password.
        assertEquals("newsecret1", server.data.getAsJsonObject("user").get("password").getAsString());
        done.findViewById(R.id.btnOk).performClick();
        // Confirming leads to the sign-in screen, sends a request with the logoutkey token and
        // clears the stored api hash.
        started(LoginActivity.class);
        waitFor(() -> server.requests().stream().anyMatch(r -> "logoutkey".equals(r.param("token"))));
        waitFor(() -> ShPref.getString("user_hash_key_api", "").isEmpty());
    }

    @Test
    public void closeAppAsksFirstAndSignOutSendsTheLogoutTokenBeforeClearingTheSession() throws Exception {
        click("Close app");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // Sign out asks nothing: it starts sign-in and finishes the map screen.
        click("Sign out");
        started(LoginActivity.class);
        assertTrue(activity.isFinishing());
        TrackingServer.Request logout = waitFor(() -> server.requests().stream().filter(r -> "logoutkey".equals(r.param("token"))).findFirst().orElse(null));
        // The logout request identifies the session by the api hash the server issued.
        assertEquals(server.apiHash(), logout.param("user_api_hash"));
        waitFor(() -> ShPref.getString("user_hash_key_api", "").isEmpty());
        // The stored server address is removed, not just emptied: the null default comes back.
        assertNull(ShPref.getString("base_app_url", null));
    }
}
