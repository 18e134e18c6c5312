/*
 * Robolectric tests for a device's services screens: the service list, the add and edit form, the
 * checklists on a service with their rows, photos and signatures, and the checklist templates.
 * Each test drives the real activities, then checks both the requests recorded by the inherited
 * server and the JSON the server keeps under "services", read through all. Replies arrive
 * asynchronously, so the tests wait with waitUntil, and they reach list rows through row, which
 * forces a layout so that view holders exist. Dialog fragments are found by tag through dialog
 * once the main looper has drained.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServicesChecklistTemplatesActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import net.alexandroid.shpref.ShPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** A device's services: the list, adding and editing one, and the placeholder a new one leaves. */
@RunWith(AppTestRunner.class)
public class ServicesTest extends SignedInTest {

    /**
     * Checks the condition and, between checks, advances the main looper's clock by 100 ms so that
     * posted and delayed UI work runs. The 10 second limit is wall-clock time, so a reply that
     * never comes fails with "timed out" instead of hanging.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The row at a position of a list, laid out so its views exist. */
    static View row(RecyclerView list, int position) {
        // Under Robolectric the list has no real window, so it is measured at an exact 1080 by
        // 1920 and laid out by hand; only then does it create and bind holders. A position outside
        // the laid-out height, after any scrolling, has no holder, and this throws a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    boolean sent(String request) {
        // Compares the whole "METHOD path" text exactly, so "DELETE checklists" does not match a
        // request to "checklists/4", and the reverse.
        return server.requests().stream().anyMatch(r -> (r.method + " " + r.path).equals(request));
    }

    /**
     * Counts the server's service items that belong to one device; the tests compare it before and
     * after an action to see an item added or removed.
     */
    int services(int deviceId) {
        int count = 0;
        for (com.google.gson.JsonElement s : all("items")) {
            if (s.getAsJsonObject().get("device_id").getAsInt() == deviceId) count++;
        }
        return count;
    }

    @Test
    public void listsTheDeviceServicesAndDeletesOne() {
        // The list is opened with the extra "device_id_", while the form it starts reads
        // "device_id_key"; both carry device id 11.
        DeviceServicesActivity activity = Robolectric.buildActivity(DeviceServicesActivity.class,
                new Intent().putExtra("device_id_", 11)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvServices);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Oil change", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvServiceName)).getText().toString());

        // Deleting the second row sends DELETE service/2 and leaves one row. The edit button on
        // the remaining row then hands the form the device id and the service as JSON in
        // "service_data".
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
        // The expiration-by spinner reaching three entries is taken as the sign that the form has
        // loaded its data; the tests touch fields only after that.
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spExpirationBy)).getCount() == 3);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addsAServiceOnceTheFormIsFilled() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11));
        // An empty form is refused locally: a toast appears and no POST is sent.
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
        // Device 11 starts with two services, so it has three after the save.
        // renew_after_expiration goes out as "0" even though the test never sets it.
        assertEquals(3, services(11));
        TrackingServer.Request post = server.requests().stream().filter(r -> r.path.equals("services/11")
                && r.method.equals("POST")).findFirst().get();
        assertEquals("Inspection", post.param("name"));
        assertEquals("odometer", post.param("expiration_by"));
        assertEquals("0", post.param("renew_after_expiration"));
        // The saved service is read back at index 3 of the items and reopened, to check that its
        // checklist tab opens for it.
        openChecklists(addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(3).toString())));
    }

    @Test
    public void withoutTheChecklistPermissionTheFormOpensWithoutItsTabs() {
        // The string "null" stored under this key leaves the form without the checklist
        // permission, so its bottom navigation is hidden.
        ShPref.put("key_checklist_template", "null");
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNavigation).getVisibility());
    }

    @Test
    public void editsAService() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(0).toString()));
        assertEquals("Oil change", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        // Position 0 of the expiration spinner is the first service's saved choice, checked before
        // the interval is changed to 12000 and sent as a PATCH.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spExpirationBy)).getSelectedItemPosition());

        type(activity, R.id.etInterval, "12000");
        activity.findViewById(R.id.fabSave).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(sent("PATCH service/1"));
        assertEquals(12000, all("items").get(0).getAsJsonObject().get("interval").getAsInt());
    }

    @Test
    public void leavingANewServiceRemovesThePlaceholderItsChecklistNeeded() {
        // Device 21 starts with one service, and a form opened without "service_data" has no
        // service yet.
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 21));
        RecyclerView checklists = openChecklists(activity);
        activity.findViewById(R.id.fabAdd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitUntil(() -> checklists.getAdapter().getItemCount() == 1);
        // Adding a checklist from template entry 0 makes the app create a placeholder service
        // first. Device 21 now has 2 services, and the checklist POST is addressed to the
        // placeholder's id 4.
        assertEquals(2, services(21));
        assertTrue(sent("POST checklists/4"));

        // Leaving through fabExit deletes the placeholder with DELETE service/4. Afterwards one
        // service and one checklist remain on the server.
        activity.findViewById(R.id.fabExit).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(sent("DELETE service/4"));
        assertEquals(1, services(21));
        assertEquals(1, all("checklists").size());
    }

    /**
     * Returns the server's own Gson array, not a copy. Changes a test makes here, as in the
     * long-list test, are what the app later loads, and references taken from it see the server's
     * later changes.
     */
    JsonArray all(String key) {
        return server.data.getAsJsonObject("services").getAsJsonArray(key);
    }

    static RecyclerView openChecklists(Activity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.addEditServiceChecklistFragment);
        // fabAdd becoming visible is the sign that the checklist fragment has been shown and has
        // loaded.
        waitUntil(() -> activity.findViewById(R.id.fabAdd) != null && activity.findViewById(R.id.fabAdd).getVisibility() == View.VISIBLE);
        return activity.findViewById(R.id.rvChecklist);
    }

    static View dialog(Activity activity, String tag) {
        // Drains the main looper first, so that a dialog fragment whose show is still pending gets
        // attached. A missing tag throws a NullPointerException, and requireView throws if the
        // fragment has no view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.navHost)
                .getChildFragmentManager().findFragmentByTag(tag).requireView();
    }

    /** The checklist rows dialog of the first service's checklist: "Tyres" (with a photo), "Lights". */
    static RecyclerView checklistRows(Activity activity) {
        RecyclerView checklists = openChecklists(activity);
        waitUntil(() -> checklists.getAdapter().getItemCount() == 1);
        row(checklists, 0).performClick();
        RecyclerView rows = dialog(activity, "row").findViewById(R.id.rvChecklistRows);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        return rows;
    }

    @Test
    public void addsAChecklistFromATemplateAndDeletesIt() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(1).toString()));
        RecyclerView checklists = openChecklists(activity);
        activity.findViewById(R.id.fabAdd).performClick();
        // Entry 1 of the template dialog creates a checklist named "Workshop check" at index 1 of
        // the server's checklists. Deleting it hides the list again and leaves one checklist.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitUntil(() -> checklists.getAdapter().getItemCount() == 1 && checklists.getVisibility() == View.VISIBLE);
        assertEquals("Workshop check", all("checklists").get(1).getAsJsonObject().get("name").getAsString());

        row(checklists, 0).findViewById(R.id.fabDelete).performClick();
        waitUntil(() -> checklists.getVisibility() == View.GONE);
        assertTrue(sent("DELETE checklists"));
        assertEquals(1, all("checklists").size());
    }

    @Test
    public void marksRowsDoneOnlyWithAPhotoAndSignsTheChecklist() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(0).toString()));
        RecyclerView rows = checklistRows(activity);
        // Row 1 ("Lights") has no photo, so marking it done is refused with a toast; row 0
        // ("Tyres") has one, so it sends a status PATCH.
        row(rows, 1).findViewById(R.id.rbActive).performClick();
        assertEquals(activity.getString(R.string.missing_photo), ShadowToast.getTextOfLatestToast());
        row(rows, 0).findViewById(R.id.rbActive).performClick();
        waitUntil(() -> sent("PATCH checklist_row/1/status"));
        // the request is recorded before the stand-in has changed its state
        waitUntil(() -> all("checklists").get(0).getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject().get("completed").getAsBoolean());
        // This object is kept and the signature is later read from it, which depends on the server
        // changing the checklist in place.
        JsonObject checklist = all("checklists").get(0).getAsJsonObject();
        // closed and opened again, the checklist still shows both rows
        dialog(activity, "row").findViewById(R.id.fabClose).performClick();
        RecyclerView checklists = activity.findViewById(R.id.rvChecklist);
        row(checklists, 0).performClick();
        assertEquals(2, ((RecyclerView) dialog(activity, "row").findViewById(R.id.rvChecklistRows)).getAdapter().getItemCount());

        View dialog = dialog(activity, "row");
        ((EditText) dialog.findViewById(R.id.etSignature)).setText("J. Driver");
        // The signature text goes out with PATCH checklist/1/sign, and the server stores it on
        // checklist 1.
        dialog.findViewById(R.id.btnSign).performClick();
        waitUntil(() -> sent("PATCH checklist/1/sign"));
        assertEquals("J. Driver", checklist.get("signature").getAsString());
    }

    /** Scrolled down a long list, only the rows named first have the look (photo button, green card). */
    static void assertOnlyTheFirstLooks(RecyclerView list, String first, int id, java.util.function.Predicate<View> look) {
        // Called only to measure and lay out the list; the returned row is not needed.
        row(list, 0);
        // Thirty steps of 100 px scroll 3000 px, so views leaving the top are recycled for rows
        // further down. A look left behind on a recycled view would then show on a row with
        // another name and fail the equality.
        for (int step = 0; step < 30; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(((android.widget.TextView) row.findViewById(id)).getText().equals(first), look.test(row));
            }
            list.scrollBy(0, 100);
        }
    }

    @Test
    public void longListsScrolledShowEachRowsOwnPhotoButtonAndColour() {
        // The first checklist ("Daily check") gets a completed time, so it alone should be green;
        // the added checklists have a null completed_at, and the added rows have no images.
        JsonObject daily = all("checklists").get(0).getAsJsonObject();
        daily.addProperty("completed_at", "2024-05-01 08:00:00");
        // Ids 3 to 40 give 38 rows and 38 checklists. That makes 2 + 38 = 40 rows in the first
        // checklist, and 1 + 38 = 39 checklists for service 1.
        for (int i = 3; i <= 40; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", i);
            row.addProperty("activity", "Row " + i);
            row.add("images", new JsonArray());
            daily.getAsJsonArray("rows").add(row);
            JsonObject checklist = new JsonObject();
            checklist.addProperty("id", i);
            checklist.addProperty("service_id", 1);
            checklist.addProperty("name", "Check " + i);
            checklist.addProperty("type", 1);
            checklist.add("completed_at", JsonNull.INSTANCE);
            all("checklists").add(checklist);
        }
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(0).toString()));
        RecyclerView checklists = openChecklists(activity);
        waitUntil(() -> checklists.getAdapter().getItemCount() == 39);
        row(checklists, 0).performClick();
        View dialog = dialog(activity, "row");
        RecyclerView rows = dialog.findViewById(R.id.rvChecklistRows);
        waitUntil(() -> rows.getAdapter().getItemCount() == 40);
        // Only "Tyres" has an image, so only its row may show the photo button.
        assertOnlyTheFirstLooks(rows, "Tyres", R.id.tvActivity, row -> row.findViewById(R.id.fabPhoto).getVisibility() == View.VISIBLE);

        dialog.findViewById(R.id.fabClose).performClick();
        int green = activity.getColor(R.color.material_green400);
        assertOnlyTheFirstLooks(checklists, "Daily check", R.id.tvServiceName, row -> ((CardView) row).getCardBackgroundColor().getDefaultColor() == green);
    }

    @Test
    public void theChecklistDialogTheSystemRecreatesCloses() {
        ActivityController<ServiceAddEditActivity> controller = Robolectric.buildActivity(ServiceAddEditActivity.class,
                new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(0).toString())).setup();
        waitUntil(() -> ((Spinner) controller.get().findViewById(R.id.spExpirationBy)).getCount() == 3);
        checklistRows(controller.get());

        // recreate destroys and rebuilds the activity as a configuration change would; the rows
        // dialog tagged "row" must not come back in the new navHost.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.navHost)
                .getChildFragmentManager().findFragmentByTag("row"));
    }

    @Test
    public void attachesAPhotoToARowAndDeletesOne() {
        Activity activity = addEdit(new Intent().putExtra("device_id_key", 11).putExtra("service_data", all("items").get(0).toString()));
        RecyclerView rows = checklistRows(activity);
        row(rows, 1).findViewById(R.id.fabUpload).performClick();
        // The upload button starts an activity for a result. Feeding back a 40 by 30 bitmap in the
        // "data" extra must leave one image on the server's row 1, with a PNG data URL.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        JsonArray rowsOnServer = all("checklists").get(0).getAsJsonObject().getAsJsonArray("rows");
        waitUntil(() -> rowsOnServer.get(1).getAsJsonObject().getAsJsonArray("images").size() == 1);
        assertTrue(rowsOnServer.get(1).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject()
                .get("url").getAsString().startsWith("data:image/png;base64,"));

        // Row 0's photo button opens the "rowImage" dialog with that row's images. Deleting the
        // first one sends DELETE checklist_row/1/image and empties the row's images.
        row(rows, 0).findViewById(R.id.fabPhoto).performClick();
        RecyclerView photos = dialog(activity, "rowImage").findViewById(R.id.rvPhotos);
        row(photos, 0).findViewById(R.id.btnDeletePhoto).performClick();
        waitUntil(() -> sent("DELETE checklist_row/1/image"));
        assertEquals(0, rowsOnServer.get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    @Test
    public void addsEditsAndDeletesChecklistTemplates() {
        FragmentActivity activity = Robolectric.buildActivity(ServicesChecklistTemplatesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvTemplates);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.fabAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The template form is found in the activity's own fragment manager, not among the
        // navHost's child fragments as in dialog.
        View form = activity.getSupportFragmentManager().findFragmentByTag("row").requireView();
        ((EditText) form.findViewById(R.id.etTemplateName)).setText("Trailer check");
        form.findViewById(R.id.btnAddRow).performClick();
        ((EditText) ((ViewGroup) form.findViewById(R.id.llRows)).getChildAt(0)).setText("Hitch");
        form.findViewById(R.id.btnSaveTemplate).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Hitch", all("templates").get(2).getAsJsonObject().getAsJsonArray("rows").get(0)
                .getAsJsonObject().get("activity").getAsString());

        // The edit started from list position 2 is checked on the server's first template, so the
        // list does not show templates in the server's order.
        row(list, 2).findViewById(R.id.fabEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = activity.getSupportFragmentManager().findFragmentByTag("row").requireView();
        ((EditText) form.findViewById(R.id.etTemplateName)).setText("Morning check");
        ((EditText) ((ViewGroup) form.findViewById(R.id.llRows)).getChildAt(1)).setText("");
        form.findViewById(R.id.btnSaveTemplate).performClick();
        JsonObject daily = all("templates").get(0).getAsJsonObject();
        waitUntil(() -> daily.get("name").getAsString().equals("Morning check"));
        assertEquals(1, daily.getAsJsonArray("rows").size());

        // Deleting position 0 sends DELETE checklists/templates, with no id in the path, and
        // brings the count back to 2.
        row(list, 0).findViewById(R.id.fabDelete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(sent("DELETE checklists/templates"));
        assertEquals(2, all("templates").size());
    }
}
