/*
 * Edits the device name and IMEI, picks its group from a list and launches the icon picker, all
 * through the activity-scoped shared view model. Name and IMEI go through bindTo, so typing
 * reaches the setters that recompute the save button. The group label is read again when the view
 * model reports its fields loaded, and the icon label is read on every resume.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_device_main_info.*
import org.jetbrains.anko.selector

/**
 * A simple [Fragment] subclass.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/** Request code of the icon choice, whose result the activity reads. */
const val ICON_SELECT_REQUEST = 21

/** Name, IMEI, group and icon of the device; name and IMEI decide whether it can be saved. */
class DeviceMainInfoFragment : Fragment(R.layout.fragment_device_main_info) {

    val sharedViewModel by lazy { ViewModelProviders.of(requireActivity()).get(AddEditSharedViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etDeviceName.bindTo(sharedViewModel.getDeviceName(), sharedViewModel::setDeviceName)
        etDeviceImei.bindTo(sharedViewModel.getDeviceImei(), sharedViewModel::setDeviceImei)
        btnDeviceGroup.text = sharedViewModel.getGroup()
        // Observed with viewLifecycleOwner so the observer is removed with the view. The emitted
        // value is ignored and the label is simply reread.
        sharedViewModel.observeFieldsLoaded().observe(viewLifecycleOwner, Observer { btnDeviceGroup.text = sharedViewModel.getGroup() })
        btnDeviceGroup.setOnClickListener {
            requireActivity().selector(getString(R.string.group), sharedViewModel.getDevicesGroupsTitles()) { _, i ->
                sharedViewModel.setDeviceGroup(i)
                btnDeviceGroup.text = sharedViewModel.getGroup()
            }
        }
        btnDeviceIcon.setOnClickListener {
            val info = sharedViewModel.getDeviceInfo()
            val intent = Intent(context, IconSelectActivity::class.java)
            // An arrow icon sends getDeviceArrowInfo() serialised by Gson; any other icon type
            // sends just icon_id.
            if (info.device_icons_type == "arrow") intent.putExtra("arrow_json_extra", Gson().toJson(sharedViewModel.getDeviceArrowInfo()))
            else intent.putExtra("icon_id_extra", info.icon_id)
            requireActivity().startActivityForResult(intent, ICON_SELECT_REQUEST)
        }
    }

    override fun onResume() {
        super.onResume()
        // Read on each resume rather than once, so the label shows the icon type the view model
        // holds after returning from IconSelectActivity.
        btnDeviceIcon.text = "${getString(R.string.icon)}: ${sharedViewModel.getDeviceInfo().device_icons_type}"
    }
}

/** Shows the value, then hands every change of the text to the setter. */
fun EditText.bindTo(value: String, setter: (String) -> Unit) {
    // Setting the text before adding the watcher keeps the starting value from reaching the
    // setter. Each call adds one more watcher, so binding the same view twice calls the setter
    // twice per change.
    setText(value)
    addTextChangedListener(OnTextChangedTextWatcher(setter))
}
