/*
 * Drives the two command screens against the fake server through the helpers of ToolsTestBase. The
 * V2 screen lists a device's commands and sends one when its button is held; its tests cover a
 * full hold, a cancelled hold, picking another device and a rotation. The older screen composes a
 * custom command from a picked type, a mode and two text fields, and its tests check the request
 * fields with and without edits.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivityV2;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.utils.Constant;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
public class GprsCommandsTest extends ToolsTestBase {

    private static Device device(int id, String name) {
        // Builds the device with Gson from a JSON string; the name is inserted as is, so it must
        // contain no quote.
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\"}", Device.class);
    }

    private ActivityController<GprsCommandsActivityV2> openV2() {
        // The start intent comes from the screen's own factory, carrying device 11.
        ActivityController<GprsCommandsActivityV2> controller = Robolectric.buildActivity(GprsCommandsActivityV2.class,
                GprsCommandsActivityV2.Companion.getInstance(RuntimeEnvironment.getApplication(), device(11, "Van 11"))).setup();
        // Device 11 has three commands; the screen is returned only once all are listed.
        waitUntil(() -> controller.get().getAdapter().getItemCount() == 3);
        return controller;
    }

    private static void press(View button, int action) {
        // Sends one touch event of the given action at (1, 1) in the view, then moves the main
        // looper clock on by 1600 ms so any timer the touch started can run out.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void holdingACommandSendsItToTheDeviceShownAndAHoldTakenByTheListSendsNothing() {
        GprsCommandsActivityV2 activity = openV2().get();
        View row = row(activity.findViewById(R.id.rvCommands), 0);
        // Row 0 is the Engine stop command, sent as type engineStop.
        assertEquals("Engine stop", ((TextView) row.findViewById(R.id.tvCommandName)).getText().toString());
        // This down event gets no idle time, so the hold it starts is cut by the cancel below
        // before any delay passes.
        row.findViewById(R.id.fabFireCommand).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        press(row.findViewById(R.id.fabFireCommand), MotionEvent.ACTION_CANCEL); // a scrolling parent took the gesture
        // A full hold: down, then 1600 ms with no further event.
        press(row.findViewById(R.id.fabFireCommand), MotionEvent.ACTION_DOWN);
        TrackingServer.Request sent = waitSent("send_gprs_command");
        assertEquals("11", sent.param("device_id"));
        assertEquals("engineStop", sent.param("type"));
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one command went out, so the cancelled hold sent none.
        assertEquals(1, sent("send_gprs_command").size());
    }

    @Test
    public void anotherDeviceShowsOnlyItsCommandsAndItsSensorsAndStaysAfterARotation() {
        ActivityController<GprsCommandsActivityV2> controller = openV2();
        GprsCommandsActivityV2 activity = controller.get();
        // The object field starts the picker; its result is fed back as if Truck 21 had been
        // chosen.
        activity.findViewById(R.id.viewObjectSelect).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, putDevice(device(21, "Truck 21")));
        // Truck 21 has one command, so the list shrinks from three rows to one.
        waitUntil(() -> activity.getAdapter().getItemCount() == 1);
        assertEquals("Truck 21", ((TextView) activity.findViewById(R.id.tvObjectName)).getText().toString());
        assertEquals("Request photo", ((TextView) row(activity.findViewById(R.id.rvCommands), 0)
                .findViewById(R.id.tvCommandName)).getText().toString());
        activity.findViewById(R.id.btnSensor).performClick();
        // The sensor button passes the newly chosen device, not the one the screen was opened
        // with.
        assertEquals(21, Constant.Companion.getDevice(shadowOf(activity).getNextStartedActivity()).getId());
        // recreate() rebuilds the activity as a rotation does; the chosen device and its commands
        // must survive it.
        GprsCommandsActivityV2 rotated = controller.recreate().get();
        waitUntil(() -> rotated.getAdapter().getItemCount() > 0);
        assertEquals("Truck 21", ((TextView) rotated.findViewById(R.id.tvObjectName)).getText().toString());
        assertEquals(1, rotated.getAdapter().getItemCount());
    }

    private static Intent putDevice(Device device) {
        Intent data = new Intent();
        // The device is written with the same Constant helper the screens read it with.
        Constant.Companion.putDevice(data, device);
        return data;
    }

    private GprsCommandsActivity openCustomCommand() {
        GprsCommandsActivity activity = Robolectric.buildActivity(GprsCommandsActivity.class,
                new Intent().putExtra(GprsCommandsActivity.DEVICE_ID, 11)).setup().get();
        // The selector is awaited until visible before it is tapped.
        waitUntil(() -> activity.findViewById(R.id.llCommandsSelectorContainer).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.cvButtonSelectCommand).performClick();
        // pick(2) chooses the third entry of the list that opens, the command whose fields these
        // tests fill.
        pick(2);
        return activity;
    }

    @Test
    public void aCommandsAttributesAreSentAsItsFields() {
        GprsCommandsActivity activity = openCustomCommand();
        activity.findViewById(R.id.cvSelectorButton).performClick();
        // The second mode option, index 1, is sent as mode 2.
        pick(1);
        ((EditText) activity.findViewById(R.id.tilEtSingleLine)).setText("L1");
        ((EditText) activity.findViewById(R.id.etInput)).setText("raw");
        activity.findViewById(R.id.fabSend).performClick();
        TrackingServer.Request sent = waitSent("send_gprs_command");
        // The custom command's fields arrive as separate parameters: type, mode, label and data.
        assertEquals("custom", sent.param("type"));
        assertEquals("2", sent.param("mode"));
        assertEquals("L1", sent.param("label"));
        assertEquals("raw", sent.param("data"));
        // The older screen confirms with its own toast text.
        waitUntil(() -> "Command sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommandsDefaultsAreSentWhenLeftUnedited() {
        openCustomCommand().findViewById(R.id.fabSend).performClick();
        TrackingServer.Request sent = waitSent("send_gprs_command");
        // Untouched fields send their defaults, L0 and D0.
        assertEquals("L0", sent.param("label"));
        assertEquals("D0", sent.param("data"));
    }
}
