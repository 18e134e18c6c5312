/*
 * Shows a bottom sheet with edit and delete actions for the task currently selected in the
 * activity-scoped TasksSharedViewModel. Edit starts AddTaskActivity for a result, passing the
 * selected task's id. Delete asks the shared view model to remove the selected task. Both actions
 * then dismiss the sheet, and the selection is read only when a button is clicked.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alvifen.GPScontrolTAC.R
import org.jetbrains.anko.startActivityForResult

class AddEditTaskFragment : BottomSheetDialogFragment() {
    /**
     * Resolved lazily against the host activity, so it is the same instance the task list writes
     * its selection to. Touching it while the fragment has no activity throws
     * NullPointerException.
     */
    private val sharedViewModel by lazy {
        activity?.run {
            ViewModelProviders.of(activity!!).get(TasksSharedViewModel::class.java)
        } ?: throw NullPointerException()
    }
    private lateinit var rootView: View

    companion object{
        fun newInstance():AddEditTaskFragment{
            return AddEditTaskFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_add_edit_task, container, false)
        return rootView
    }

    /**
     * Acts on the task selected in the list: edit opens it in AddTaskActivity, delete removes it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnEditTask).setOnClickListener {
            // The result goes to the host activity rather than this fragment, under
            // ADD_EDIT_REQUEST. The id extra is null if no task is selected.
            requireActivity().startActivityForResult<AddTaskActivity>(TasksActivity.ADD_EDIT_REQUEST,
                AddTaskActivity.TASK_ID to sharedViewModel.observeSelectedTask().value?.id)
            dismiss()
        }
        view.findViewById<View>(R.id.btnDeleteTask).setOnClickListener {
            sharedViewModel.deleteSelectedTask()
            dismiss()
        }
    }

}
