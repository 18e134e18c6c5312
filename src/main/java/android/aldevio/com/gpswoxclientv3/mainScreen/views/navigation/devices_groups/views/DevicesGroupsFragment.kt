/*
 * Lists device groups from the activity-wide MainFragmentsSharedViewModel and handles two row
 * actions. Choosing a group stores it there and signals navigation to the devices page. The more
 * action goes through the local DevicesGroupsViewModel and opens the save/edit dialog for that
 * group. Each devices result is both shown and stored locally, and the stored copy supplies the
 * deselected device list for a new group. The dialog gets its group through the shared view model
 * and its mode from the fragment tag.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.utils.adapters.DevicesGroupsSelectAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_devices_groups.*

/** The "groups" page of the start drawer: picks the group the devices page lists, edits groups. */
class DevicesGroupsFragment : Fragment(R.layout.fragment_devices_groups) {

    private val viewModel by lazy { ViewModelProviders.of(this).get(DevicesGroupsViewModel::class.java) }
    private val sharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MainFragmentsSharedViewModel::class.java)
    }

    // The adapter is built when the fragment is constructed, but its lambdas read the lazy view
    // models only when a row is tapped.
    private val adapter = DevicesGroupsSelectAdapter({
        sharedViewModel.setSelectedGroup(it)
        sharedViewModel.setShouldNavigateToDevices(true)
    }, {
        viewModel.setOnGroupMoreClickAction(it)
    })

    companion object {
        fun newInstance() = DevicesGroupsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rcDevicesGroups.layoutManager = LinearLayoutManager(context)
        rcDevicesGroups.adapter = adapter

        sharedViewModel.getDevicesCallResult().observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
            viewModel.saveAllDevices(it)
        })
        viewModel.getOnMoreGroupClickResult().observe(viewLifecycleOwner, Observer {
            // A null result is skipped, which is what clearing with saveData(null) relies on.
            it?.let { openSaveEditDialog(it, SaveEditDevicesGroupsFragmentDialog.EDIT_EXISTING) }
        })
        fabAddNewGroup.setOnClickListener {
            val group = DevicesCallResult()
            // A new group starts with every stored device deselected.
            group.items = viewModel.getAllDevicesDeselected()
            openSaveEditDialog(group, SaveEditDevicesGroupsFragmentDialog.CREATE_NEW)
        }
    }

    private fun openSaveEditDialog(group: DevicesCallResult, tag: String) {
        // The group is handed over once, so a view recreated later does not open the dialog again.
        viewModel.saveData(null)
        sharedViewModel.setDevicesCallResult(group)
        // The tag, EDIT_EXISTING or CREATE_NEW, becomes the dialog's fragment tag, which the
        // dialog later passes to saveGroup.
        SaveEditDevicesGroupsFragmentDialog().show(childFragmentManager, tag)
    }
}
