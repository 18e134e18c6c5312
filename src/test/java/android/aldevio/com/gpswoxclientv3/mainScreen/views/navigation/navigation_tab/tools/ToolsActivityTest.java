/*
 * Checks that rows 1, 2 and 3 of the tools list start the GPRS commands, SMS commands and tasks
 * activities, in that order.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand.SmsCommandsActivity;
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity;

import com.alvifen.GPScontrolTAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import android.aldevio.com.gpswoxclientv3.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ToolsActivityTest {

    @Test
    public void itsButtonsOpenGprsCommandsSmsCommandsAndTasks() {
        ToolsActivity activity = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        Class<?>[] screens = {GprsCommandsActivity.class, SmsCommandsActivity.class, TasksActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The index is shifted by one, so position 0 of rvTools is never tapped here.
            ToolsTestBase.row(activity.findViewById(R.id.rvTools), i + 1).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
