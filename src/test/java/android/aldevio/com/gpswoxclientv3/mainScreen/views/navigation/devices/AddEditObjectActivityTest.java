/*
 * Robolectric tests for the device add and edit screen and the icon chooser it opens. Before each
 * test the form's option lists are fetched from the inherited server and written into the app
 * database, where the activity reads them. The tests fill in fields and watch the save button
 * appear and disappear as the form judges them. They then save and check the request the server
 * recorded and the device it stores. The icon tests also check that rebinding a row shows its
 * current selection.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity;
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse;
import android.aldevio.com.gpswoxclientv3.utils.adapters.IconSelectAdapter;
import android.aldevio.com.gpswoxclientv3.utils.adapters.RotatingIconSelectAdapter;
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase;
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
public class AddEditObjectActivityTest extends SignedInTest {

    /** The form's lists come from add_device_data as the main screen caches it. */
    @Before
    public void setUp() throws Exception {
        // The form data is fetched synchronously on the test thread. The database insert runs on
        // its own thread and is joined, so the data is stored before any activity is built.
        EditDeviceResponse form = NetworkingManager.Companion.invoke().editCreateDeviceData(0).execute().body();
        Thread cache = new Thread(() -> AppDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication())
                .deviceEditDao().insertEditDeviceResponse(form));
        cache.start();
        cache.join();
    }

    /**
     * A null intent opens the form for a new device; an "edit_device_extra" holding a device's
     * JSON opens it for that device.
     */
    private AddEditObjectActivity open(Intent intent) {
        return Robolectric.buildActivity(AddEditObjectActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static boolean saveShown(Activity activity) {
        // The save button's visibility is the form's own verdict on whether its required fields
        // are filled.
        return activity.findViewById(R.id.fabSaveDevice).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aDeviceIsAddedIntoTheChosenGroup() throws Exception {
        AddEditObjectActivity activity = open(null);
        AddEditSharedViewModel form = activity.getSharedViewModel();
        // Save stays hidden while the two groups load, because the empty form is incomplete; a
        // name and an IMEI make it appear.
        Testing.until(() -> !saveShown(activity) && form.getDevicesGroupsTitles().size() == 2);
        type(activity, R.id.etDeviceName, "Van 12");
        type(activity, R.id.etDeviceImei, "356307042441012");
        Testing.until(() -> saveShown(activity));
        activity.findViewById(R.id.btnDeviceGroup).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        activity.findViewById(R.id.fabSaveDevice).performClick();

        Testing.until(activity::isFinishing);
        TrackingServer.Request added = Testing.last(server, "add_device");
        assertEquals("Van 12", added.param("name"));
        assertEquals("3", added.param("group_id"));
        assertEquals("Van 12", Testing.device(server, 23).get("name").getAsString());
    }

    @Test
    public void aDeviceIsEditedFromItsOwnValues() throws Exception {
        // The device's own JSON fills the form. min_fuel_fillings 20 is sent although the test
        // never touches it, so unchanged values go back as the device had them.
        AddEditObjectActivity activity = open(new Intent().putExtra("edit_device_extra", Testing.device(server, 21).toString()));
        assertEquals("Truck 21", ((EditText) activity.findViewById(R.id.etDeviceName)).getText().toString());
        Testing.until(() -> saveShown(activity));
        type(activity, R.id.etDeviceName, "Truck 21b");
        activity.findViewById(R.id.fabSaveDevice).performClick();

        Testing.until(activity::isFinishing);
        TrackingServer.Request edited = Testing.last(server, "edit_device");
        assertEquals("21", edited.param("device_id"));
        assertEquals("20", edited.param("min_fuel_fillings"));
        assertEquals("Truck 21b", Testing.device(server, 21).get("name").getAsString());
    }

    @Test
    public void theFormChecksItsFields() throws Exception {
        AddEditObjectActivity activity = open(null);
        AddEditSharedViewModel form = activity.getSharedViewModel();
        type(activity, R.id.etDeviceName, "Van 12");
        // An IMEI of one digit is enough to show save, so the form checks only that the field has
        // a value; clearing the name hides save again.
        type(activity, R.id.etDeviceImei, "1");
        Testing.until(() -> saveShown(activity));
        type(activity, R.id.etDeviceName, "");
        Testing.until(() -> !saveShown(activity));

        form.setTailColor("green");
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.deviceTailInfoFragment);
        Testing.until(() -> activity.findViewById(R.id.etTailLength) != null);
        assertTrue(form.checkColor(form.getTailColor()));
        // A fractional length is refused with "Invalid value". 99999999999 is above the int
        // maximum of 2147483647, and after it the length stays at the last valid value, 7.
        type(activity, R.id.etTailLength, "2.5");
        assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etTailLength, "7");
        assertEquals(7, form.getTailLength());
        type(activity, R.id.etTailLength, "99999999999");
        assertEquals(7, form.getTailLength());
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.deviceAccuracyInfoFragment);
        Testing.until(() -> activity.findViewById(R.id.etMinMovingSpeed) != null);
        // An overflowing minimum moving speed leaves the value at 1.
        type(activity, R.id.etMinMovingSpeed, "99999999999");
        assertEquals(1, form.getMinMovingSpeed());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessage() throws Exception {
        AddEditObjectActivity activity = open(null);
        type(activity, R.id.etDeviceName, "Van 12");
        // A single space counts as an IMEI for the form, so save is offered. The server refuses
        // the save, its message is shown as a toast, and the activity stays open.
        type(activity, R.id.etDeviceImei, " ");
        Testing.until(() -> saveShown(activity));
        activity.findViewById(R.id.fabSaveDevice).performClick();

        Testing.until(() -> "The name and imei fields are required.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theChosenIconIsHandedBackToTheForm() throws Exception {
        AddEditObjectActivity activity = open(null);
        activity.findViewById(R.id.btnDeviceIcon).performClick();
        // The same intent that started the chooser is used to build it and later to deliver its
        // result back to the form.
        Intent choice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IconSelectActivity.class.getName(), choice.getComponent().getClassName());

        IconSelectActivity icons = Robolectric.buildActivity(IconSelectActivity.class, choice).setup().get();
        Testing.until(() -> ((ViewPager) icons.findViewById(R.id.vpIconsSelect)).getAdapter() != null);
        ((ViewPager) icons.findViewById(R.id.vpIconsSelect)).setCurrentItem(2);
        Testing.until(() -> icons.findViewById(R.id.rcIcons) != null
                && ((RecyclerView) icons.findViewById(R.id.rcIcons)).getChildCount() == 1);
        ((RecyclerView) icons.findViewById(R.id.rcIcons)).getChildAt(0).performClick();
        Testing.until(icons::isFinishing);

        ShadowActivity result = shadowOf(icons);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(activity).receiveResult(choice, result.getResultCode(), result.getResultIntent());
        assertEquals(2, activity.getSharedViewModel().getDeviceInfo().getIcon_id());
        assertEquals("icon", activity.getSharedViewModel().getDeviceInfo().getDevice_icons_type());
    }

    /** The icon choice opened for a device whose icon is chosen, on the tab of that icon's kind. */
    private static RecyclerView iconList(int chosen, int tab, int list) throws Exception {
        IconSelectActivity icons = Robolectric.buildActivity(IconSelectActivity.class, new Intent().putExtra("icon_id_extra", chosen)).setup().get();
        ViewPager pager = icons.findViewById(R.id.vpIconsSelect);
        Testing.until(() -> pager.getAdapter() != null);
        ((BottomNavigationView) icons.findViewById(R.id.bnvIcons)).setSelectedItemId(tab);
        // The current page's fragment is taken from the pager adapter after the tab is selected,
        // and the test waits until its list shows one row.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        Testing.until(() -> page.getView() != null && page.requireView().findViewById(list) != null
                && ((RecyclerView) page.requireView().findViewById(list)).getChildCount() == 1);
        return page.requireView().findViewById(list);
    }

    private static int rebound(RecyclerView list) {
        // Binds position 0 again into its existing holder, as happens to a recycled row, and reads
        // the card colour that this binding leaves.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        return ((CardView) list.getChildAt(0)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void aRowReboundForAnIconNotChosenIsNotHighlighted() throws Exception {
        // Icon 2 and rotating icon 3 are chosen, so at first each list's first row is highlighted
        // in the primary colour.
        RecyclerView icons = iconList(2, R.id.icon, R.id.rcIcons);
        RecyclerView rotating = iconList(3, R.id.rotating, R.id.rcRotatingIcons);
        int primary = ContextCompat.getColor(icons.getContext(), R.color.primary);
        assertEquals(primary, rebound(icons));
        assertEquals(primary, rebound(rotating));

        ((IconSelectAdapter) icons.getAdapter()).getCurrentList().get(0).setSelected(false);
        ((RotatingIconSelectAdapter) rotating.getAdapter()).getCurrentList().get(0).setSelected(false);
        assertNotEquals(primary, rebound(icons));
        assertNotEquals(primary, rebound(rotating));
    }
}
