/*
 * Hosts the device list fragment on a bare activity and drives it through the activity-scoped
 * shared view model, reading the outcome back from the RecyclerView rows, the view model and the
 * fake server's requests and data. After a fetch there are two groups: the first shows Van 11
 * alone, the second two trucks with ids 21 and 22. Tests either select one of those fetched groups
 * or hand the fragment a group they build themselves, such as a device the server refuses or a
 * 400-device list.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel;
import android.aldevio.com.gpswoxclientv3.models.devices.Device;
import android.aldevio.com.gpswoxclientv3.models.devices.DeviceData;
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class DevicesFragmentTest extends SignedInTest {

    private FragmentActivity activity;
    private MainFragmentsSharedViewModel shared;

    @Before
    public void setUp() throws Exception {
        // commitNow creates the fragment's views at once, so the list, search field and scroll
        // view can be found as soon as setUp returns.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DevicesFragment.Companion.newInstance()).commitNow();
        shared = new ViewModelProvider(activity).get(MainFragmentsSharedViewModel.class);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.rcDevicesSelect);
    }

    private int rows() {
        // Counts adapter items, which can run ahead of the rows actually laid out as children of
        // the list.
        return list().getAdapter().getItemCount();
    }

    private void showTrucks() throws Exception {
        shared.fetchDevices();
        // The fetch is asynchronous; the groups are read only once the call result has arrived.
        Testing.until(() -> shared.getDevicesCallResult().getValue() != null);
        shared.setSelectedGroup(shared.getDevicesCallResult().getValue().get(1));
        // Both counts are awaited because the tests use getChildAt, which needs the rows laid out
        // and not only counted.
        Testing.until(() -> rows() == 2 && list().getChildCount() == 2);
    }

    @Test
    public void listsTheSelectedGroupSearchedByName() throws Exception {
        shared.fetchDevices();
        // Straight after the fetch the list holds a single row, before the trucks are chosen.
        Testing.until(() -> rows() == 1);
        showTrucks();
        ((EditText) activity.findViewById(R.id.etSearchDevice)).setText("TRUCK 22");
        // Searching by name narrows the two trucks to one; clearing the text brings both back.
        Testing.until(() -> rows() == 1);
        ((EditText) activity.findViewById(R.id.etSearchDevice)).setText("");
        Testing.until(() -> rows() == 2);
        shared.setSelectedGroup(shared.getDevicesCallResult().getValue().get(0));
        // Switching back to the first group replaces the rows rather than adding to them.
        Testing.until(() -> rows() == 1 && list().getChildCount() == 1);
        assertEquals("Van 11", ((TextView) list().getChildAt(0).findViewById(R.id.tvDeviceName)).getText().toString());
    }

    @Test
    public void theCheckboxShowsTheDeviceOnTheMap() throws Exception {
        showTrucks();
        // Row 1 is device 22; its radio button toggles whether that device is active.
        list().getChildAt(1).findViewById(R.id.rbDeviceSelect).performClick();
        Testing.until(() -> shared.getDeviceActive().getValue() != null);
        assertEquals(22, shared.getDeviceActive().getValue().getId());
        // The change is sent to the server with active=1, and the server's own record for device
        // 22 is updated to match.
        assertEquals("1", Testing.last(server, "change_active_device").param("active"));
        assertEquals(1, Testing.device(server, 22).getAsJsonObject("device_data").get("active").getAsInt());
    }

    @Test
    public void aRefusedCheckboxChangeIsUndone() throws Exception {
        // A device the test builds itself with id 999, already marked active, so the click asks
        // the server for a change it refuses.
        Device unknown = new Device();
        unknown.setId(999);
        unknown.setDevice_data(new DeviceData());
        unknown.getDevice_data().setActive(1);
        DevicesCallResult group = new DevicesCallResult();
        group.setItems(java.util.Collections.singletonList(unknown));
        shared.setSelectedGroup(group);
        Testing.until(() -> list().getChildCount() == 1);
        list().getChildAt(0).findViewById(R.id.rbDeviceSelect).performClick();
        // Both the request reaching the server and the button showing checked again are awaited;
        // the model must then still hold active = 1.
        Testing.until(() -> Testing.last(server, "change_active_device") != null
                && ((RadioButton) list().getChildAt(0).findViewById(R.id.rbDeviceSelect)).isChecked());
        assertEquals(1, (int) unknown.getDevice_data().getActive());
    }

    @Test
    public void aTapSelectsTheDeviceOnTheMapAndMoreOpensItsSheet() throws Exception {
        showTrucks();
        list().getChildAt(0).performClick();
        // A row tap selects the device for the map and opens the drawer status synchronously, so
        // these checks need no wait.
        assertEquals(21, shared.observeSelectedDevice().getValue().getId());
        assertTrue(shared.observeDrawersStatus().getValue());
        list().getChildAt(0).findViewById(R.id.ivDeviceMore).performClick();
        // The more icon opens the action sheet under the tag test.
        Testing.until(() -> activity.getSupportFragmentManager().findFragmentByTag("test") instanceof DeviceMoreFragment);
    }

    @Test
    public void aLargeGroupIsShownInPagesOf150AndASmallerOneAfterItWhole() throws Exception {
        List<Device> devices = new ArrayList<>();
        // Ids 1001 to 1400; nothing else is set, which is enough for each to fill a row.
        for (int i = 1; i <= 400; i++) {
            Device device = new Device();
            device.setId(1000 + i);
            devices.add(device);
        }
        DevicesCallResult big = new DevicesCallResult();
        big.setItems(devices);
        shared.setSelectedGroup(big);
        // Only the first 150 are shown until the list is scrolled.
        Testing.until(() -> rows() == 150);
        // Each scroll to the end loads the next page: 150 becomes 300, then 400 because only 100
        // remain, and the third scroll expects the count to stay at 400.
        for (int shown : new int[]{300, 400, 400}) {
            scrollToTheEnd();
            Testing.until(() -> rows() == shown);
        }
        DevicesCallResult small = new DevicesCallResult();
        small.setItems(devices.subList(0, 100));
        shared.setSelectedGroup(small);
        // A group of 100 fits in one page and is shown whole; after a scroll the count is expected
        // to stay at 100.
        Testing.until(() -> rows() == 100);
        scrollToTheEnd();
        Testing.until(() -> rows() == 100);
    }

    private void scrollToTheEnd() throws Exception {
        NestedScrollView scroll = activity.findViewById(R.id.nswDevicesFragment);
        View content = scroll.getChildAt(0);
        // The content must be taller than the viewport, or scrollTo would leave the position at 0.
        Testing.until(() -> content.getHeight() > scroll.getHeight());
        // The content's bottom minus the viewport height is the largest offset, i.e. the very end
        // of the list.
        scroll.scrollTo(0, content.getBottom() - scroll.getHeight());
        // dispatchOnScrollChanged is not public API, so it is called through reflection to notify
        // the view tree's scroll listeners at once.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }
}
