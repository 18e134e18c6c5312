/*
 * Shows and edits three whole-number thresholds: minimum moving speed, minimum fuel difference and
 * minimum fuel thefts. Once the activity is created, it fills the fields from the shared view
 * model, writing 1 back for any value at 0. Only then does it attach watchers that push typed
 * numbers into the view model.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputEditText
import com.alvifen.GPScontrolTAC.R

class DeviceAccuracyInfoFragment :
    Fragment(R.layout.fragment_device_accuracy_info) {
    /**
     * Scoped to the activity, so this page gets the same instance as the other device pages. The
     * lazy lookup needs the fragment attached, because activity!! throws otherwise.
     */
    val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Filling the fields before the watchers exist keeps these programmatic setText calls from
        // being sent straight back to the view model.
        checkData()
        setListeners()
    }

    // Fields left at 0 are initialised to 1
    private fun checkData() {
        // A nonzero value, negative ones included, is shown as it is, so 5 shows "5". A 0 becomes
        // 1 in both the view model and the field.
        if (sharedViewModel.getMinMovingSpeed() != 0) {
            view!!.findViewById<TextInputEditText>(R.id.etMinMovingSpeed)
                .setText(sharedViewModel.getMinMovingSpeed().toString())
        } else {
            sharedViewModel.setMinMovingSpeed(1)
            view!!.findViewById<TextInputEditText>(R.id.etMinMovingSpeed)
                .setText("1")
        }

        if (sharedViewModel.getDeviceMinFuellDiff() != 0) {
            view!!.findViewById<TextInputEditText>(R.id.etMinFuelDiff)
                .setText(sharedViewModel.getDeviceMinFuellDiff().toString())
        } else {
            sharedViewModel.setMinFuelDiff(1)
            view!!.findViewById<TextInputEditText>(R.id.etMinFuelDiff).setText("1")
        }

        if (sharedViewModel.getMinFuelThefts() != 0) {
            view!!.findViewById<TextInputEditText>(R.id.etMinFuelThefts)
                .setText(sharedViewModel.getMinFuelThefts().toString())
        } else {
            sharedViewModel.setMinFuelThefts(1)
            view!!.findViewById<TextInputEditText>(R.id.etMinFuelThefts)
                .setText("1")
        }
    }

    /**
     * An empty field, or one that is no whole number in Int range, leaves the previous value in
     * the view model rather than clearing it.
     */
    private fun setListeners() {
        view!!.findViewById<TextInputEditText>(R.id.etMinMovingSpeed)
            .addTextChangedListener(OnTextChangedTextWatcher { value ->
                // toIntOrNull() is null for text that is not a whole number or does not fit in an
                // Int, such as "1.5" or "99999999999".
                value.toIntOrNull()?.let { sharedViewModel.setMinMovingSpeed(it) }
            })

        view!!.findViewById<TextInputEditText>(R.id.etMinFuelDiff)
            .addTextChangedListener(OnTextChangedTextWatcher { value ->
                value.toIntOrNull()?.let { sharedViewModel.setMinFuelDiff(it) }
            })

        view!!.findViewById<TextInputEditText>(R.id.etMinFuelThefts)
            .addTextChangedListener(OnTextChangedTextWatcher { value ->
                value.toIntOrNull()?.let { sharedViewModel.setMinFuelThefts(it) }
            })
    }
}
