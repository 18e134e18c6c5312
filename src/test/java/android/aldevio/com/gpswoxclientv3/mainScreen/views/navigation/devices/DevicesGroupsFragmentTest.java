/*
 * Hosts the device-groups fragment on a bare activity and checks that tapping, editing and
 * creating a group reach the shared view model and the fake server. After the fetch in setUp there
 * are two groups, the second titled Trucks and stored under id 3, and three devices, 11, 21 and
 * 22, listed in the dialog in that order. The edit and create dialog is a child fragment of the
 * groups fragment, found by its mode constant used as its tag, and its device list is awaited
 * through the dialog's own view model before anything is ticked.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.SaveEditDevicesGroupsFragmentDialog;
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;

import java.util.Arrays;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
public class DevicesGroupsFragmentTest extends SignedInTest {

    private DevicesGroupsFragment groups;
    private MainFragmentsSharedViewModel shared;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        groups = DevicesGroupsFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commitNow();
        shared = new ViewModelProvider(activity).get(MainFragmentsSharedViewModel.class);
        list = activity.findViewById(R.id.rcDevicesGroups);
        // Fetching fills the shared view model; the list is awaited at two laid-out rows so
        // getChildAt(1) is valid in every test.
        shared.fetchDevices();
        Testing.until(() -> list.getChildCount() == 2);
    }

    @Test
    public void aTapShowsThatGroupOnTheDevicesPage() {
        // A tap on Trucks selects it and asks for navigation to the devices page.
        list.getChildAt(1).performClick();
        assertEquals("Trucks", shared.getSelectedGroup().getValue().getTitle());
        assertTrue(shared.getShouldNavigateToDevices().getValue());
    }

    @Test
    public void aGroupIsRenamedWithItsDevices() throws Exception {
        list.getChildAt(1).findViewById(R.id.ivGroupItemMore).performClick();
        // The more icon on the Trucks row opens the dialog in edit mode with all three devices
        // listed.
        SaveEditDevicesGroupsFragmentDialog dialog = dialog(SaveEditDevicesGroupsFragmentDialog.EDIT_EXISTING, 3);
        ListView devices = dialog.requireView().findViewById(R.id.lvGroupDevices);
        // The group's current members, 21 and 22, come pre-ticked; 11 does not.
        assertTrue(devices.isItemChecked(1) && devices.isItemChecked(2) && !devices.isItemChecked(0));
        devices.performItemClick(null, 0, 0); // one in, one out: both groups keep their counts
        // Position 0 ticked 11 above; position 2 now unticks 22, leaving 11 and 21.
        devices.performItemClick(null, 2, 2);
        ((EditText) dialog.requireView().findViewById(R.id.etGroupTitle)).setText("Lorries");
        dialog.requireView().findViewById(R.id.btnSaveGroup).performClick();

        // The dialog going away marks the save as finished.
        Testing.until(() -> !dialog.isAdded());
        TrackingServer.Request request = Testing.last(server, "devices_groups/update/3");
        assertEquals("Lorries", request.param("title"));
        // devices[] is a repeated parameter, so its values are compared as a list, in order.
        assertEquals(Arrays.asList("11", "21"), request.params.get("devices[]"));
        // The server's own copy of the group now holds exactly the two devices sent.
        assertEquals(2, server.data.getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("items").size());
        // The new title reaches row 1 asynchronously, hence the wait.
        Testing.until(() -> "Lorries".equals(((TextView) list.getChildAt(1).findViewById(R.id.tvGroupName)).getText().toString()));
    }

    @Test
    public void aNewGroupIsAddedWithTheTickedDevices() throws Exception {
        // The add button opens the dialog in create mode, again listing all three devices.
        groups.requireView().findViewById(R.id.fabAddNewGroup).performClick();
        SaveEditDevicesGroupsFragmentDialog dialog = dialog(SaveEditDevicesGroupsFragmentDialog.CREATE_NEW, 3);
        ListView devices = dialog.requireView().findViewById(R.id.lvGroupDevices);
        // Ticks positions 0 and 2, which are devices 11 and 22.
        devices.performItemClick(null, 0, 0);
        devices.performItemClick(null, 2, 2);
        ((EditText) dialog.requireView().findViewById(R.id.etGroupTitle)).setText("Mixed");
        dialog.requireView().findViewById(R.id.btnSaveGroup).performClick();

        Testing.until(() -> !dialog.isAdded());
        assertEquals(Arrays.asList("11", "22"), Testing.last(server, "devices_groups/store").params.get("devices[]"));
        JsonArray all = server.data.getAsJsonArray("groups");
        // A stored group is appended, so it is the last in the server's list.
        JsonObject added = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("Mixed", added.get("title").getAsString());
        assertEquals(2, added.getAsJsonArray("items").size());
    }

    @Test
    public void withoutDevicesTheNewGroupDialogOpensEmpty() throws Exception {
        // Empties every group on the server so the refetch finds no devices at all.
        for (JsonElement group : server.data.getAsJsonArray("groups")) group.getAsJsonObject().add("items", new JsonArray());
        shared.fetchDevices();
        // Row 1's count label ending in ': 0' shows the refetched, empty data has reached the
        // list.
        Testing.until(() -> ((TextView) list.getChildAt(1).findViewById(R.id.tvDevicesCount)).getText().toString().endsWith(": 0"));
        groups.requireView().findViewById(R.id.fabAddNewGroup).performClick();
        SaveEditDevicesGroupsFragmentDialog dialog = dialog(SaveEditDevicesGroupsFragmentDialog.CREATE_NEW, 0);
        assertEquals(0, ((ListView) dialog.requireView().findViewById(R.id.lvGroupDevices)).getCount());
    }

    private SaveEditDevicesGroupsFragmentDialog dialog(String tag, int devices) throws Exception {
        // The dialog is added asynchronously, so it is polled for by its tag.
        Testing.until(() -> groups.getChildFragmentManager().findFragmentByTag(tag) != null);
        SaveEditDevicesGroupsFragmentDialog dialog =
                (SaveEditDevicesGroupsFragmentDialog) groups.getChildFragmentManager().findFragmentByTag(tag);
        // ViewModelProvider on the dialog returns the dialog's own view model, the one holding its
        // device list.
        SaveEditDevicesGroupsFragmentDialogViewModel model =
                new ViewModelProvider(dialog).get(SaveEditDevicesGroupsFragmentDialogViewModel.class);
        // Waiting for the expected device count keeps ticks from landing before the list is
        // filled.
        Testing.until(() -> model.getLastSavedList().size() == devices);
        return dialog;
    }
}
