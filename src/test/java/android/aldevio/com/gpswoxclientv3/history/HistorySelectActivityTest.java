/*
 * A Robolectric test that saves one device to the Room database, opens HistorySelectActivity,
 * picks that device in its search dialog and starts a search. It checks that the default period is
 * all of today, from 00:00 to 23:59, and that HistoryDetailsActivity is started with the device id
 * and that period as a JSON extra.
 */
package android.aldevio.com.gpswoxclientv3.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistorySelectActivityTest {

    @Test
    public void aDeviceFromRoomAndTodayStartTheDetailsWithThatPeriod() throws Exception {
        Device van = new Device();
        van.setId(11);
        van.setName("Van 11");
        // The save runs on its own thread, joined before the activity starts; Room refuses queries
        // on the main thread unless told otherwise.
        Thread save = new Thread(() -> AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                .devicesDao().saveAllIndividualDevices(Collections.singletonList(van)));
        save.start();
        save.join();
        HistorySelectActivity activity = Robolectric.setupActivity(HistorySelectActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Both ends of the default period use today's date, formatted in the default locale.
        assertEquals(today + " 00:00", ((TextView) activity.findViewById(R.id.tvSelectedDateFromValue)).getText().toString());
        assertEquals(today + " 23:59", ((TextView) activity.findViewById(R.id.tvSelectedDateToValue)).getText().toString());

        // performClick returns true only when a click listener ran, so this repeats until the
        // button has its listener.
        Testing.until(() -> activity.findViewById(R.id.cvBtnSelectDevice).performClick());
        Dialog search = ShadowDialog.getLatestDialog();
        ViewGroup content = search.findViewById(android.R.id.content);
        // The list is reached by position: the second child of the first view inside the dialog's
        // content, so the dialog's layout order matters here.
        ListView devices = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // Position 0 is the one device that was saved.
        devices.performItemClick(null, 0, 0);
        activity.findViewById(R.id.fabSearch).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The "data" extra is parsed back with Gson to compare its fields.
        HistorySelectActivity.DeviceHistoryData data =
                new Gson().fromJson(started.getStringExtra("data"), HistorySelectActivity.DeviceHistoryData.class);
        assertEquals(11, data.getDevice_id());
        assertEquals(today + " 00:00 " + today + " 23:59",
                data.getFrom_date() + " " + data.getFrom_time() + " " + data.getTo_date() + " " + data.getTo_time());
    }
}
