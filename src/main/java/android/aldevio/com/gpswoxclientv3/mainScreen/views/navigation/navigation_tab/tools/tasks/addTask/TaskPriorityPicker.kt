/*
 * Handles a pick in the priority selector: the chosen entry's title is shown on the form, and its
 * id, as text, becomes the task's priority.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.content.DialogInterface
import android.aldevio.com.gpswoxclientv3.models.tasks.TaskStatus
import android.widget.TextView
import com.alvifen.GPScontrolTAC.R

class TaskPriorityPicker(
    private val activity: AddTaskActivity,
    private val finalList: List<TaskStatus>
) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, index: Int) {
        // The selector is built from finalList's titles in order, so index points at the same
        // entry.
        val itemSelected: TaskStatus = finalList[index]
        activity.findViewById<TextView>(R.id.tvSelectedTaskPriorityValue).text = itemSelected.title
        activity.viewModel.addTaskItem.priority = itemSelected.id.toString()
    }

}
