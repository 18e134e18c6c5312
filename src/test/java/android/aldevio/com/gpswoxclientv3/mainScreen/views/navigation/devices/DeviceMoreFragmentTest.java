/*
 * Opens the device action sheet for device 11 on a bare activity and taps each of its entries in
 * turn, checking the screen each one starts and the extras it passes. Started intents are taken
 * one at a time from the activity's queue, so each tap is followed by reading its own intent
 * before the next tap. The last entry starts nothing: it writes the device to the activity-scoped
 * shared view model and closes the sheet.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(AppTestRunner.class)
public class DeviceMoreFragmentTest {

    @Test
    public void eachActionOpensWhatItNames() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sheet takes the device as a JSON string; id 11 and the name Van 11 are what the
        // later assertions look for.
        DeviceMoreFragment sheet = DeviceMoreFragment.Companion.newInstance("{\"id\":11,\"name\":\"Van 11\"}");
        sheet.show(activity.getSupportFragmentManager(), "more");
        // show() commits the sheet asynchronously, so its view is polled for before any entry is
        // looked up in it.
        Testing.until(() -> sheet.getView() != null);

        // Send command passes only the numeric id, under device_id_incoming; the 0 given to
        // getIntExtra is what an absent extra would yield.
        sheet.requireView().findViewById(R.id.tvSendCommand).performClick();
        Intent command = shadowOf(activity).getNextStartedActivity();
        assertEquals(GprsCommandsActivity.class.getName(), command.getComponent().getClassName());
        assertEquals(11, command.getIntExtra("device_id_incoming", 0));

        sheet.requireView().findViewById(R.id.tvWeekHistory).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), history.getComponent().getClassName());
        // The history screen receives its period as a JSON string in the data extra.
        JsonObject period = new JsonParser().parse(history.getStringExtra("data")).getAsJsonObject();
        // The expected start date is worked out from the test's own clock, seven days back, in the
        // same yyyy-MM-dd pattern and default locale.
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        assertEquals(11, period.get("device_id").getAsInt());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(weekAgo.getTime()),
                period.get("from_date").getAsString());

        sheet.requireView().findViewById(R.id.tvTodayHistory).performClick();
        JsonObject today = new JsonParser().parse(shadowOf(activity).getNextStartedActivity().getStringExtra("data")).getAsJsonObject();
        // Today's range starts at midnight, given as 00:00.
        assertEquals("00:00", today.get("from_time").getAsString());

        sheet.requireView().findViewById(R.id.tvEdit).performClick();
        // The edit screen is started later than the other entries, so its intent is polled for;
        // the one-element array lets the lambda keep what it found, since a lambda cannot assign a
        // local variable.
        Intent[] edit = new Intent[1];
        Testing.until(() -> (edit[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AddEditObjectActivity.class.getName(), edit[0].getComponent().getClassName());
        // The edit extra carries the whole device, checked here only by the name it contains.
        assertTrue(edit[0].getStringExtra("edit_device_extra").contains("Van 11"));

        sheet.requireView().findViewById(R.id.tvShowOnMap).performClick();
        // ViewModelProvider on the activity returns the shared view model owned by that activity,
        // which is where Show on map leaves its result.
        MainFragmentsSharedViewModel shared = new ViewModelProvider(activity).get(MainFragmentsSharedViewModel.class);
        assertEquals(11, shared.observeSelectedDevice().getValue().getId());
        // Choosing the device also closes the sheet, so the test waits for it to leave the
        // fragment manager.
        Testing.until(() -> !sheet.isAdded());
    }
}
