/*
 * Drives the SMS commands screen against the test tracking server. Once the view model has
 * published both the templates and the devices, it picks a template, ticks one device, taps send,
 * then checks the send_sms_command request and that the screen closes.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand.SmsCommandsActivity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvifen.GPScontrolTAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
public class SmsCommandsTest extends ToolsTestBase {

    @Test
    public void theUsersTemplatesInTheirOrderAreSentToThePickedDevices() {
        // Device 22 is given another device's name, so the devices[] check below shows that the
        // ticked row's id is sent, not a name.
        Testing.device(server, 22).addProperty("name", "Truck 21"); // two devices of one name
        SmsCommandsActivity activity = Robolectric.buildActivity(SmsCommandsActivity.class).setup().get();
        // The dialogs opened below list these two values. waitUntil idles the main looper between
        // checks, so the values posted there can arrive.
        waitUntil(() -> activity.getViewModel().observeAllTemplates().getValue() != null
                && activity.getViewModel().observeDevicesList().getValue() != null);
        activity.findViewById(R.id.cvButtonSelectTemplate).performClick();
        ListView templates = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A no-template entry holds position 0 and the user's templates follow in the server's
        // order, so pick(1) chooses Stop and fills the message with STOP#.
        assertEquals("No Template", templates.getItemAtPosition(0));
        assertEquals("Stop", templates.getItemAtPosition(1));
        assertEquals("Resume", templates.getItemAtPosition(2));
        pick(1);
        assertEquals("STOP#", ((TextView) activity.findViewById(R.id.etSmsMessage)).getText().toString());

        activity.findViewById(R.id.cvButtonSelectDevices).performClick();
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        devices.getListView().performItemClick(null, 2, 2);
        positive();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvSelectedDevicesNumber)).getText().toString());
        activity.findViewById(R.id.fabSend).performClick();
        TrackingServer.Request sent = waitSent("send_sms_command");
        assertEquals("STOP#", sent.param("message"));
        assertEquals("22", sent.param("devices[]"));
        waitUntil(activity::isFinishing);
    }
}
