/*
 * Shows the details tab of a service form and reaches the rest of the form only through the
 * activity-scoped ServicesAddEditViewModel it shares with the other tabs. When the view is
 * created, it requests the creation data, builds the expiration spinner from it, and fills the
 * fields from any existing data. A non-null validator value starts a required-field check and,
 * when every field passes, saveAndSend. When the view is destroyed, the typed values are copied
 * back into the view model. expirationItems stays empty until the creation-data observer fires.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.fragments

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.aldevio.com.gpswoxclientv3.models.services.Data
import android.aldevio.com.gpswoxclientv3.models.services.ExpirationByItem
import android.aldevio.com.gpswoxclientv3.models.services.SaveServiceObject
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_service_details.*

/**
 * The service's own fields (the first tab): filled from create_data and the existing service,
 * checked and sent when the activity's save button is pressed.
 */
class ServiceDetailsFragment : Fragment(R.layout.fragment_service_details) {

    // Scoped to the activity, so every fragment of the form reads and writes the same instance.
    val sharedViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ServicesAddEditViewModel::class.java)
    }

    // Spinner position i maps to expirationItems[i]. The value (odometer, engine_hours or days) is
    // what gets sent, and the title is what the user sees.
    private var expirationItems = listOf<ExpirationByItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests the creation data that the observer below turns into spinner items.
        sharedViewModel.getServiceCreationData()

        sharedViewModel.observeServiceCreationData().observe(viewLifecycleOwner, Observer { data ->
            expirationItems = listOf(
                ExpirationByItem(data.expirationBy.odometer, "odometer"),
                ExpirationByItem(data.expirationBy.engineHours, "engine_hours"),
                ExpirationByItem(data.expirationBy.days, "days")
            )
            spExpirationBy.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, expirationItems.map { it.title })
            // indexOfFirst gives -1 when the stored expirationBy matches none of the three values,
            // for example an empty string. coerceAtLeast(0) then selects the first item.
            sharedViewModel.observeExistingData().value?.let { existing ->
                spExpirationBy.setSelection(expirationItems.indexOfFirst { it.value == existing.expirationBy }.coerceAtLeast(0))
            }
            // A new service starts from the device's current odometer or engine hours.
            spExpirationBy.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    // Only an empty field is filled, so text that was typed or loaded from
                    // existing data is kept. Picking days writes an empty string.
                    if (etLastService.text.isBlank()) etLastService.setText(
                        when (expirationItems[position].value) {
                            "odometer" -> data.odometerValue
                            "engine_hours" -> data.engineHoursValue
                            else -> ""
                        })
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        })

        // Reads the current value once instead of observing it, so later changes to the existing
        // data do not reach these fields.
        sharedViewModel.observeExistingData().value?.let {
            etName.setText(it.name)
            etInterval.setText(it.interval.toString())
            etLastService.setText(it.lastService)
            etTriggerEventLeft.setText(it.triggerEventLeft.toString())
            cbRenewAfterExpiration.isChecked = it.renewAfterExpiration
            etEmail.setText(it.email)
            etDescription.setText(it.description)
        }

        sharedViewModel.observeValidator().observe(viewLifecycleOwner, Observer {
            it?.also {
                // The trigger is cleared at once. The check therefore runs once per press, and
                // re-attaching the observer to a new view only delivers null, which is skipped.
                sharedViewModel.observeValidator().value = null
                // getOrNull returns null when no items are loaded yet or nothing is selected
                // (position -1). Either case counts as a missing field.
                val expirationBy = expirationItems.getOrNull(spExpirationBy.selectedItemPosition)?.value
                if (etName.text.isBlank() || expirationBy == null || etInterval.text.isBlank()
                    || etLastService.text.isBlank() || etTriggerEventLeft.text.isBlank()) {
                    Toast.makeText(requireContext(), getString(R.string.error_not_all_fields_entered), Toast.LENGTH_SHORT).show()
                } else {
                    // The first argument is always 0, and the checkbox is sent as 1 or 0. Email
                    // and description may be empty.
                    sharedViewModel.saveAndSend(SaveServiceObject(0, etName.text.toString(), expirationBy,
                        etInterval.text.toString(), etLastService.text.toString(), etTriggerEventLeft.text.toString(),
                        if (cbRenewAfterExpiration.isChecked) 1 else 0, etEmail.text.toString(), etDescription.text.toString()))
                }
            }
        })
    }

    /**
     * The tabs replace this fragment, so what was typed is kept in the view model for its return.
     */
    override fun onDestroyView() {
        // With no existing data, a blank Data is the base, so fields this tab does not edit keep
        // either their existing values or these defaults.
        val existing = sharedViewModel.observeExistingData().value
            ?: Data(0, 0, 0, "", "", 0, "", 0, false, "", null, 0, null, false, false, "", "", "")
        // Text that is not a number becomes 0: "12a" gives interval 0, and an empty field also
        // gives 0. A missing spinner choice becomes an empty expirationBy.
        sharedViewModel.setDataBeforeNavigating(existing.copy(name = etName.text.toString(),
            expirationBy = expirationItems.getOrNull(spExpirationBy.selectedItemPosition)?.value ?: "",
            interval = etInterval.text.toString().toIntOrNull() ?: 0, lastService = etLastService.text.toString(),
            triggerEventLeft = etTriggerEventLeft.text.toString().toIntOrNull() ?: 0,
            renewAfterExpiration = cbRenewAfterExpiration.isChecked, email = etEmail.text.toString(),
            description = etDescription.text.toString()))
        super.onDestroyView()
    }
}
