/*
 * Edits the device's free-text details and fuel figures through the shared view model, and picks
 * fuel measurement and time zone from lists. Each text field is filled and wired by one bindTo
 * call. Each picker button shows the current title, opens an Anko selector, stores the chosen
 * index and then reads the title back.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_device_advanced_info.*
import org.jetbrains.anko.selector

/**
 * A simple [Fragment] subclass.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/** The device's other details, its fuel figures and its time zone. */
class DeviceAdvancedInfoFragment :
    Fragment(R.layout.fragment_device_advanced_info) {

    /**
     * Same activity-scoped instance the other device pages use; requireActivity() throws if the
     * fragment is not attached.
     */
    val sharedViewModel by lazy { ViewModelProviders.of(requireActivity()).get(AddEditSharedViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vm = sharedViewModel
        // Each bindTo shows the stored value first and only then starts sending edits, so filling
        // the field does not write back.
        etExpirationDate.bindTo(vm.getDeviceExpirationDate(), vm::setDeviceExpirationDate)
        etSimNumber.bindTo(vm.getDeviceSimNumber(), vm::setDeviceSimNumber)
        etDeviceModel.bindTo(vm.getDeviceModel(), vm::setDeviceModel)
        etPlateNumber.bindTo(vm.getDevicePlateNumber(), vm::setPlateNumber)
        etVin.bindTo(vm.getDeviceVin(), vm::setVin)
        etRegNumber.bindTo(vm.getRegNumber(), vm::setRegNumber)
        etObjectOwner.bindTo(vm.getObjectOwner(), vm::setObjectOwner)
        etKmPerLiter.bindTo(vm.getKmPerLiter(), vm::setKmPerLiter)
        etCostPerLiter.bindTo(vm.getCostPerLiter(), vm::setCostPerLiter)
        etAdditionalNotes.bindTo(vm.getAdditionalNotes(), vm::setAdditionalNote)

        btnMeasurement.text = vm.getMeasurement()
        btnMeasurement.setOnClickListener {
            requireActivity().selector(getString(R.string.fuel_measurement), vm.getMeasurementTitles()) { _, i ->
                vm.setMeasurnametsId(i)
                // The label comes from the view model rather than from the list, so it shows
                // whatever title the stored index maps to.
                btnMeasurement.text = vm.getMeasurement()
            }
        }
        // Read here and after each pick only; unlike the group button on the main page, these
        // labels are not reread when fieldsLoaded fires.
        btnTimezone.text = vm.getTimeAdjust()
        btnTimezone.setOnClickListener {
            requireActivity().selector(getString(R.string.timezone), vm.getTimezoneTitles()) { _, i ->
                vm.setTimeAdjust(i)
                btnTimezone.text = vm.getTimeAdjust()
            }
        }
    }
}
