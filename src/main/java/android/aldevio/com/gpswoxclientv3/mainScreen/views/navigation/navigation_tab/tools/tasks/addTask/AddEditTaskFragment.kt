package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksSharedViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alvifen.GPScontrolTAC.R

class AddEditTaskFragment : BottomSheetDialogFragment() {
    /**
     * Resolved on first use and scoped to the host activity, so every fragment of that activity
     * shares one TasksSharedViewModel; touching it while detached throws NullPointerException.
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
        // Inflated with attachToRoot false because the dialog attaches the view itself.
        rootView = inflater.inflate(R.layout.fragment_add_edit_task, container, false)
        return rootView
    }

}
