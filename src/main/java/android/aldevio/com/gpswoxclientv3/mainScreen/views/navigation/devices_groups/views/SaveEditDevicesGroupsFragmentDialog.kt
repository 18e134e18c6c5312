/*
 * Dialog that edits a group's name and devices. It keeps its list state in its own view model and
 * uses the activity's shared view model to talk to other screens. On first creation it copies the
 * group's id, title and devices from the shared save/edit result into its view model. The view
 * model then feeds pages of devices to a multiple-choice ListView, and each tap writes its check
 * state back. When the view model asks for a device refresh, the shared view model refetches and
 * the dialog closes.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.dialog_save_edit_devices_group.*

/**
 * Creates a group or renames an existing one with the devices ticked in it. Its fragment tag tells
 * which of the two it does.
 */
class SaveEditDevicesGroupsFragmentDialog : DialogFragment() {

    companion object {
        const val EDIT_EXISTING = "devices_groups_edit_existing"
        const val CREATE_NEW = "devices_groups_create_new"
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SaveEditDevicesGroupsFragmentDialogViewModel::class.java)
    }
    private val sharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MainFragmentsSharedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_save_edit_devices_group, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_multiple_choice)
        lvGroupDevices.adapter = adapter
        // Each update rebuilds the adapter and re-applies every check state by index. Taps index
        // displayList by position, so it must stay in the same order as the list shown here.
        viewModel.paginatedList.observe(viewLifecycleOwner, Observer { devices ->
            adapter.clear()
            adapter.addAll(devices.map { it.name ?: "" })
            devices.forEachIndexed { i, device -> lvGroupDevices.setItemChecked(i, device.selected) }
        })
        lvGroupDevices.setOnItemClickListener { _, _, i, _ ->
            viewModel.displayList[i].selected = lvGroupDevices.isItemChecked(i)
        }
        lvGroupDevices.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(list: AbsListView?, state: Int) {}
            override fun onScroll(list: AbsListView?, first: Int, visible: Int, total: Int) {
                // Loads more once the last row is visible: first 10 plus 5 visible equals a total
                // of 15. total > 0 stops an empty list from asking, and the call can repeat on
                // each scroll callback while the list sits at its end.
                if (total > 0 && first + visible == total) viewModel.paginateList()
            }
        })

        // Only on first creation, so a recreated dialog keeps its view model's state instead of
        // reloading the shared data.
        if (savedInstanceState == null) sharedViewModel.getDevicesCallResultForSaveEdit().value?.let {
            viewModel.setGroupId(it.id)
            etGroupTitle.setText(it.title)
            viewModel.setIncomesDevicesList(it.items.toMutableList())
        }

        btnSaveGroup.setOnClickListener {
            viewModel.groupTitle = etGroupTitle.text.toString()
            // A null tag becomes an empty string, which matches neither EDIT_EXISTING nor
            // CREATE_NEW.
            viewModel.saveGroup(tag ?: "")
        }
        viewModel.devicesRecallNeeded.observe(viewLifecycleOwner, Observer {
            if (it) {
                sharedViewModel.fetchDevices()
                dismiss()
            }
        })
        viewModel.getErrorMessageObserver().observe(viewLifecycleOwner, Observer {
            // A null message is passed on as an empty string.
            Toast.makeText(context, NetworkingHelper.getRightErrorMessage(it ?: ""), Toast.LENGTH_SHORT).show()
        })
    }
}
