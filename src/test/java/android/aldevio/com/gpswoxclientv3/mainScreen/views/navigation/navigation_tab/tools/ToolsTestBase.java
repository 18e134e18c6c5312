/*
 * Helpers shared by the tools tests, on top of the signed-in test setup. They give a polling wait
 * that keeps the main looper running, lookups by path of the requests the test server recorded,
 * and taps on the dialog shown last or on a list row.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools;

import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.SignedInTest;
import android.aldevio.com.gpswoxclientv3.Testing;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

/** Waiting for the app's answers on the main looper, and the tools' dialogs and lists. */
public abstract class ToolsTestBase extends SignedInTest {

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Gives up after 10 seconds. Each round idles the main looper so posted results run,
            // then sleeps 20 ms so background work can go on.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
        }
    }

    protected List<TrackingServer.Request> sent(String path) {
        // Paths must match exactly, so an edit is looked up as edit_task/1, id included. The list
        // is empty when nothing matched.
        return server.requests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    protected TrackingServer.Request waitSent(String path) {
        waitUntil(() -> !sent(path).isEmpty());
        return sent(path).get(0);
    }

    /** Taps item i of the list dialog shown last. */
    protected static void pick(int i) {
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A row view for position i is built from the adapter and passed to the click, so item
        // listeners get a real view.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog shown last. */
    protected static void positive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View row(RecyclerView list, int i) {
        return Testing.row(list, i);
    }
}
