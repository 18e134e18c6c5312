/*
 * Exercises the tasks list and the add and edit task form against the test tracking server.
 * openList and openForm build each activity and wait for its first data, so every test starts from
 * two listed tasks or from a form with devices and priorities loaded. The tests then tap cards,
 * dialog buttons and rows. They check the requests the server recorded, the adapter's list and the
 * toasts shown.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddTaskActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerData;
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskData;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvifen.GPScontrolTAC.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

@RunWith(AppTestRunner.class)
public class TasksTest extends ToolsTestBase {

    private TasksActivity openList() {
        TasksActivity activity = Robolectric.buildActivity(TasksActivity.class).setup().get();
        // The server's first page holds two tasks, so a count of 2 shows that page 1 has been
        // loaded and handed to the adapter.
        waitUntil(() -> activity.getAdapter().getItemCount() == 2);
        return activity;
    }

    private AddTaskActivity openForm(Intent intent) {
        AddTaskActivity activity = Robolectric.buildActivity(AddTaskActivity.class, intent).setup().get();
        // Both pickers in the form read these values, so the form is returned only after both are
        // published.
        waitUntil(() -> activity.getViewModel().observeDevicesList().getValue() != null
                && activity.getViewModel().observeTaskPriorities().getValue() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everyPageIsListedAndNothingIsAskedAfterTheLast() {
        // openList has already asked for page 1, and each getAllTasks call asks for the next page.
        // The count goes 2, 4, then 5, the last page holding one task. The fourth call finds no
        // page left, so only pages 1, 2 and 3 are sent.
        TasksActivity activity = openList();
        activity.getSharedViewModel().getAllTasks();
        waitUntil(() -> activity.getAdapter().getItemCount() == 4);
        activity.getSharedViewModel().getAllTasks();
        waitUntil(() -> activity.getAdapter().getItemCount() == 5);
        activity.getSharedViewModel().getAllTasks();
        // The last call changes nothing that could be waited on, so the looper is idled once
        // before the requests are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 2, 3]", sent("get_tasks").stream().map(r -> r.param("page")).collect(Collectors.toList()).toString());
    }

    @Test
    public void aTaskWhoseDetailsChangeIsShownAnew() {
        TasksActivity activity = openList();
        List<TaskData> tasks = new ArrayList<>(activity.getAdapter().getCurrentList());
        // A Gson round trip builds a new TaskData that differs from the first only in its comment.
        // The adapter gets a changed item, not the same object edited in place, and the first
        // row's status text must then show the comment.
        JsonObject bread = new Gson().toJsonTree(tasks.get(0)).getAsJsonObject();
        bread.addProperty("comment", "Back door");
        tasks.set(0, new Gson().fromJson(bread, TaskData.class));
        activity.getAdapter().submitList(tasks);
        RecyclerView rows = activity.findViewById(R.id.rvTasks);
        waitUntil(() -> ((TextView) row(rows, 0).findViewById(R.id.textView_device_identifier_status)).getText().toString().equals("Back door"));
    }

    @Test
    public void theFilterKeepsTheTasksWithTheInvoiceNumberPageByPage() {
        TasksActivity activity = openList();
        // From here the server sends one task per page. This is set after the unfiltered page 1
        // was listed, so the filtered request that follows shows a single task.
        server.data.getAsJsonObject("tools").addProperty("tasks_per_page", 1);
        activity.findViewById(R.id.fabFilter).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etFilterInvoiceNumber)).setText("INV-1");
        positive();
        // Two get_tasks requests so far: the unfiltered page 1 from openList and the filtered page
        // 1.
        waitUntil(() -> sent("get_tasks").size() == 2 && activity.getAdapter().getItemCount() == 1);
        activity.getSharedViewModel().getAllTasks();
        waitUntil(() -> activity.getAdapter().getItemCount() == 2
                && activity.getAdapter().getCurrentList().get(1).getTitle().equals("Glass"));
        // The third request is the filtered page 2, which shows that the invoice number is carried
        // on to later pages and not only to the first.
        assertEquals("INV-1", sent("get_tasks").get(2).param("search_invoice_number"));
        assertEquals("2", sent("get_tasks").get(2).param("page"));
    }

    @Test
    public void aTaskWithDevicePriorityPlacesAndTimesIsAdded() {
        AddTaskActivity activity = openForm(new Intent());
        ((EditText) activity.findViewById(R.id.etTaskTitle)).setText("Fish");
        activity.findViewById(R.id.cvBtnDevices).performClick();
        // On the devices dialog pick(1) gives device_id 21 below. On the priority dialog it gives
        // High, which is sent as priority 2.
        pick(1);
        activity.findViewById(R.id.cvBtnTaskPriority).performClick();
        pick(1);
        assertEquals("High", text(activity, R.id.tvSelectedTaskPriorityValue));
        place(activity, R.id.cvBtnTaskPickupAddress, "Port");
        place(activity, R.id.cvBtnTaskDeliveryAddress, "Market");
        // Each time card gets two positive taps, each on whichever dialog was shown last.
        for (int card : new int[] {R.id.cvBtnTaskPickFromTime, R.id.cvBtnTaskPickToTime, R.id.cvBtnTaskDeliverFromTime, R.id.cvBtnTaskDeliverToTime}) {
            activity.findViewById(card).performClick();
            positive();
            positive();
        }
        activity.findViewById(R.id.fabSave).performClick();
        TrackingServer.Request sent = waitSent("add_task");
        assertEquals("2", sent.param("priority"));
        assertEquals("21", sent.param("device_id"));
        assertEquals("Market", sent.param("delivery_address"));
        // place() gave the pickup place at 54.5, 25.3, and its latitude is sent as text.
        assertEquals("54.5", sent.param("pickup_address_lat"));
        assertEquals(text(activity, R.id.tvDeliverToTimeValue), sent.param("delivery_time_to"));
        waitUntil(activity::isFinishing);
        // After a saved task the form closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEndedSessionIsToldWhenTheFormAsksForTheDevices() {
        AddTaskActivity activity = openForm(new Intent());
        // The api_hash on the server is changed after the form has loaded, so the devices request
        // made next must bring the server's Unauthenticated. message up as a toast.
        server.data.getAsJsonObject("user").addProperty("api_hash", "ended");
        activity.getViewModel().getDevicesList();
        waitUntil(() -> "Unauthenticated.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void place(AddTaskActivity activity, int card, String address) {
        // Tapping an address card starts the place picker. The test answers it with a result whose
        // ADDRESS_INFO extra is a PlacePickerData, as JSON, at 54.5, 25.3 with the given address.
        activity.findViewById(card).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlacePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlacePickerActivity.ADDRESS_INFO,
                new Gson().toJson(new PlacePickerData(new LatLng(54.5, 25.3), address))));
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndSendsNothing() {
        AddTaskActivity activity = openForm(new Intent());
        // Nothing is filled in, yet the toast names the delivery address rather than the title. No
        // add_task request may be sent.
        activity.findViewById(R.id.fabSave).performClick();
        assertEquals("Delivery address is required", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("add_task").isEmpty());
    }

    @Test
    public void aTappedTaskIsEditedInTheForm() {
        TasksActivity list = openList();
        // After the looper is idled, tapping a row shows a dialog. Its edit button starts the
        // form, and openForm builds the form from that started intent.
        row(list.findViewById(R.id.rvTasks), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEditTask).performClick();
        AddTaskActivity activity = openForm(shadowOf(list).getNextStartedActivity());
        waitUntil(() -> text(activity, R.id.etTaskTitle).equals("Bread"));
        // The form is filled from the tapped task: title Bread, pickup Bakery. Only the title is
        // then changed.
        assertEquals("Bakery", text(activity, R.id.tvSelectedPickUpAddressValue));
        ((EditText) activity.findViewById(R.id.etTaskTitle)).setText("Bread rolls");
        activity.findViewById(R.id.fabSave).performClick();
        TrackingServer.Request sent = waitSent("edit_task/1");
        assertEquals("Bread rolls", sent.param("title"));
        // The priority left untouched is still sent, as 1.
        assertEquals("1", sent.param("priority"));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void aTappedTaskIsDeleted() {
        TasksActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.rvTasks);
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteTask).performClick();
        // The delete button in the row's dialog sends destroy_task with the tapped task's id, 1.
        assertEquals("1", waitSent("destroy_task").param("id"));
        waitUntil(() -> row(rows, 0) != null && rows.getLayoutManager().getChildCount() == 1); // the rows shown, not only the adapter's count
    }
}
