/*
 * A Robolectric test that opens SensorsActivity for a device parsed from JSON and checks its
 * header, its sensor and service lists, and where each button leads. Robolectric records every
 * activity the screen starts, and each click's intent is taken with getNextStartedActivity before
 * the next click, so the intents are read one at a time in click order.
 */
package android.aldevio.com.gpswoxclientv3.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.SensorsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensorsActivityTest {

    @Test
    public void showsTheDeviceAndItsButtonsOpenWhatTheyName() {
        // One sensor and one service give the expected counts of one in each list; the lat and lng
        // appear again in the street view and navigation URIs.
        Device device = new Gson().fromJson("{\"id\":11,\"name\":\"Van 11\",\"lat\":54.6872,\"lng\":25.2797,"
                + "\"sensors\":[{\"id\":1,\"type\":\"acc\",\"name\":\"Ignition\",\"value\":\"On\"}],"
                + "\"services\":[{\"id\":4,\"name\":\"Oil change\",\"value\":\"in 300 km\"}]}", Device.class);
        // setup runs the activity through create, start and resume, so its views are bound before
        // the assertions.
        SensorsActivity activity = Robolectric.buildActivity(SensorsActivity.class,
                SensorsActivity.Companion.getIntentByDevice(RuntimeEnvironment.getApplication(), device)).setup().get();
        assertEquals("Van 11", ((TextView) activity.findViewById(R.id.deviceName)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvSensors)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvServices)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnHistory).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnNewService).performClick();
        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceServicesActivity.class.getName(), services.getComponent().getClassName());
        // The services screen gets id 11 as an int extra under "device_id_"; a missing extra would
        // read as the default 0.
        assertEquals(11, services.getIntExtra("device_id_", 0));
        activity.findViewById(R.id.btnStreetView).performClick();
        // The coordinates are passed on as written in the JSON, 54.6872,25.2797, in a
        // google.streetview cbll URI.
        assertEquals("google.streetview:cbll=54.6872,25.2797", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnDirectionView).performClick();
        assertEquals("google.navigation:q=54.6872,25.2797", shadowOf(activity).getNextStartedActivity().getDataString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
