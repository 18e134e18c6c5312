/*
 * A Robolectric test of ObjectListActivity opened for a result. It waits for the server's three
 * devices, checks that a row whose address cannot be found shows no "null", filters the list by
 * "truck", and clicks a row, which must return that device with RESULT_OK and finish.
 */
package android.aldevio.com.gpswoxclientv3.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity;
import android.aldevio.com.gpswoxclientv3.utils.Constant;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectListActivityTest extends SignedInTest {

    @Test
    public void listsTheDevicesOfEveryGroupSearchesAndHandsThePickBack() throws Exception {
        ObjectListActivity activity = Robolectric.buildActivity(ObjectListActivity.class,
                ObjectListActivity.Companion.getInstanceForResult(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvObjectList);
        // The server holds three devices across its groups; the count checks that all are listed.
        Testing.until(() -> list.getAdapter().getItemCount() == 3);
        // The server's devices carry no address and the geocoder finds none: the row shows no "null".
        // A row bound anew starts a lookup, whose text replaces the mark once the looper runs.
        list.getAdapter().notifyDataSetChanged();
        TextView address = Testing.row(list, 0).findViewById(R.id.tvAddress);
        address.setText("mark");
        Testing.until(() -> !address.getText().toString().equals("mark"));
        assertNotEquals("null", address.getText().toString());

        ((EditText) activity.findViewById(R.id.edSearch)).setText("truck");
        // Two of the three devices match "truck".
        Testing.until(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 of the filtered list is expected to be Truck 22.
        Testing.row(list, 1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked device is read back from the result intent with Constant.getDevice.
        assertEquals("Truck 22", Constant.Companion.getDevice(shadowOf(activity).getResultIntent()).getName());
        assertTrue(activity.isFinishing());
    }
}
