package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.alexandroid.shpref.ShPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** A device's services: the list, adding and editing one, and the placeholder a new one leaves. */
@RunWith(AppTestRunner.class)
public class ServicesTest {

    static TrackingServer server;

    @Before
    public void start() throws Exception {
        server = TrackingServer.start(0);
        ShPref.put("base_app_url", server.baseUrl());
        ShPref.put("user_hash_key_api", server.apiHash());
    }

    @After
    public void stop() {
        server.stop();
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The row at a position of a list, laid out so its views exist. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean sent(String request) {
        return server.requests().stream().anyMatch(r -> (r.method + " " + r.path).equals(request));
    }

    static int services(int deviceId) {
        int count = 0;
        for (com.google.gson.JsonElement s : server.data.getAsJsonObject("services").getAsJsonArray("items")) {
            if (s.getAsJsonObject().get("device_id").getAsInt() == deviceId) count++;
        }
        return count;
    }

    @Test
    public void listsTheDeviceServicesAndDeletesOne() {
        DeviceServicesActivity activity = Robolectric.buildActivity(DeviceServicesActivity.class,
                new Intent().putExtra("device_id_", 11)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvServices);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Oil change", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvServiceName)).getText().toString());

        row(list, 1).findViewById(R.id.fabDelete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(sent("DELETE service/2"));
        assertEquals(1, services(11));

        row(list, 0).findViewById(R.id.fabEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceAddEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(11, edit.getIntExtra("device_id_key", 0));
        assertTrue(edit.getStringExtra("service_data").contains("Oil change"));
    }

    static Activity addEdit(Intent intent) {
        Activity activity = Robolectric.buildActivity(ServiceAddEditActivity.class, intent).setup().get();
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spExpirationBy)).getCount() == 3);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addsAServiceOnceTheFormIsFilled() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11));
        activity.findViewById(R.id.fabSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_not_all_fields_entered), ShadowToast.getTextOfLatestToast());
        assertFalse(sent("POST services/11"));

        type(activity, R.id.etName, "Inspection");
        type(activity, R.id.etInterval, "365");
        type(activity, R.id.etTriggerEventLeft, "30");
        ((Spinner) activity.findViewById(R.id.spExpirationBy)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15230", ((EditText) activity.findViewById(R.id.etLastService)).getText().toString());
        activity.findViewById(R.id.fabSave).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(3, services(11));
        TrackingServer.Request post = server.requests().stream().filter(r -> r.path.equals("services/11")
                && r.method.equals("POST")).findFirst().get();
        assertEquals("Inspection", post.param("name"));
        assertEquals("odometer", post.param("expiration_by"));
        assertEquals("0", post.param("renew_after_expiration"));
    }

    @Test
    public void editsAService() {
        String service = server.data.getAsJsonObject("services").getAsJsonArray("items").get(0).toString();
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", service));
        assertEquals("Oil change", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spExpirationBy)).getSelectedItemPosition());

        type(activity, R.id.etInterval, "12000");
        activity.findViewById(R.id.fabSave).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(sent("PATCH service/1"));
        assertEquals(12000, server.data.getAsJsonObject("services").getAsJsonArray("items").get(0)
                .getAsJsonObject().get("interval").getAsInt());
    }

    @Test
    public void leavingANewServiceRemovesThePlaceholderItsChecklistNeeded() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 21));
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.addEditServiceChecklistFragment);
        waitUntil(() -> activity.findViewById(R.id.fabTemplate) != null
                && activity.findViewById(R.id.fabAdd).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.fabAdd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        RecyclerView checklists = activity.findViewById(R.id.rvChecklist);
        waitUntil(() -> checklists.getAdapter().getItemCount() == 1);
        assertEquals(2, services(21));
        assertTrue(sent("POST checklists/4"));

        activity.findViewById(R.id.fabExit).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(sent("DELETE service/4"));
        assertEquals(1, services(21));
        assertEquals(1, server.data.getAsJsonObject("services").getAsJsonArray("checklists").size());
    }
}
