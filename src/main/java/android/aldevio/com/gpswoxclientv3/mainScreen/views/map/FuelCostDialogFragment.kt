/*
 * A dialog for choosing one tracked object and entering its fuel quantity and price, then sending
 * a device update through the activity-wide MainFragmentsSharedViewModel. Tapping the object row
 * opens ObjectListActivity for a result. The returned JSON becomes a Device, which is stored in
 * mSelectedDeviceForFuel. Observing that value fills in the name and both input fields. Saving
 * builds a parameter map for updateDevice, and observing mUpdateDeviceResponse shows loading,
 * shows an error toast, or closes the dialog on success. Dismissal clears the selection, so the
 * next opening starts empty.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.widget.LoadingDialog
import android.aldevio.com.gpswoxclientv3.widget.UpdateSuccessDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R

class FuelCostDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so the selection and the update response outlive this dialog
     * and are shared with other fragments that use the same scope.
     */
    private val mSharedViewModel: MainFragmentsSharedViewModel by activityViewModels()
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_fuel_cost, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This is created here and not as a field initializer, because requireContext() needs the
        // fragment to be attached.
        loadingDialog = LoadingDialog(requireContext())

        // LiveData delivers its current value on subscription, so a device chosen before the view
        // existed still fills in the fields.
        mSharedViewModel.mSelectedDeviceForFuel.observe(viewLifecycleOwner, Observer {
            observeDevice(it)
        })

        mSharedViewModel.mUpdateDeviceResponse.observe(viewLifecycleOwner, Observer{
            observeUpdateDeviceResponse(it)
        })

        // Request code 1 must match the check in onActivityResult. The extra asks the list screen
        // to return its choice instead of acting on it.
        requireView().findViewById<View>(R.id.viewObjectSelect).setOnClickListener {
            startActivityForResult(
                Intent(requireContext(),ObjectListActivity::class.java).putExtra("forActivityResult",true),
                1
            )
        }

        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            saveFuelCost()
        }

    }

    /**
     * A null result is ignored. Every non-null state first dismisses the loading dialog, so
     * Loading re-shows it and any other state leaves it hidden.
     */
    private fun observeUpdateDeviceResponse(result: Result<Boolean>?) {
        result?.let {
            loadingDialog?.dismiss()

            when (result) {
                is Result.Loading -> loadingDialog?.show()
                is Result.Failure -> Toast.makeText(requireContext(), result.message.message, Toast.LENGTH_SHORT).show()
                is Result.Success -> {
                    // Dismissing triggers onDismiss, which clears the shared selection before the
                    // success dialog appears.
                    dismiss()
                    UpdateSuccessDialog(requireContext()).show()
                }
            }
        }
    }

    private fun saveFuelCost() {
        val fuelQuantity = requireView().findViewById<AppCompatEditText>(R.id.edKmPerLiter).text.toString()
        val fuelPrice = requireView().findViewById<AppCompatEditText>(R.id.edCostForLiter).text.toString()
        val selectedDevice = mSharedViewModel.mSelectedDeviceForFuel.value

        // Only emptiness is checked. Any non-empty text is sent unchanged.
        if (fuelQuantity.isEmpty() || fuelPrice.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show()
        } else if (selectedDevice != null){

            // If device_data is null, imei stays null, while the other device_data fields become
            // the text "null" through Kotlin's nullable toString().
            val params = hashMapOf<String, String?>()
            params["id"] = selectedDevice.id.toString()
            params["name"] = selectedDevice.name
            params["imei"] = selectedDevice.device_data?.imei
            params["icon_id"] = selectedDevice.device_data?.icon_id.toString()
            // This is always sent as "1", regardless of the selected device.
            params["fuel_measurement_id"] = "1"
            params["tail_length"] = selectedDevice.device_data?.tail_length.toString()
            params["min_moving_speed"] = selectedDevice.device_data?.min_moving_speed.toString()
            params["min_fuel_fillings"] = selectedDevice.device_data?.min_fuel_fillings.toString()
            params["min_fuel_thefts"] = selectedDevice.device_data?.min_fuel_thefts.toString()
            params["fuel_quantity"] = fuelQuantity
            params["fuel_price"] = fuelPrice

            mSharedViewModel.updateDevice(params)
        }else{
            Toast.makeText(requireContext(), getString(R.string.please_select_object), Toast.LENGTH_SHORT).show()
        }
    }

    private fun observeDevice(device: Device?) {
        if (device != null) {

            requireView().findViewById<TextView>(R.id.tvObjectName).text = device.name

            // Without device_data, only the name is shown and the input fields keep whatever text
            // they already had.
            device.device_data?.let {
                requireView().findViewById<AppCompatEditText>(R.id.edKmPerLiter).setText(it.fuel_quantity)
                requireView().findViewById<AppCompatEditText>(R.id.edCostForLiter).setText(it.fuel_price)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes, cancellation or a missing intent leave the current selection
        // unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val objectData = data.getStringExtra("objectData")
            // Gson returns null for a null JSON string, so a result without "objectData" clears
            // the selection.
            val selectedDevice: Device? = Gson().fromJson(objectData, Device::class.java)
            mSharedViewModel.mSelectedDeviceForFuel.value = selectedDevice
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The shared view model outlives the dialog, so the selection is reset here. Otherwise the
        // next opening would be pre-filled with the old device.
        mSharedViewModel.mSelectedDeviceForFuel.value = null
    }

}
