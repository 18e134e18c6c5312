/*
 * Lets the user pick a tracked device and switch its ignition, geofence, motion and overspeed
 * alerts on or off. A device chosen in ObjectListActivity comes back through onActivityResult, is
 * posted to the activity-scoped AlertsViewModel and handled by processDevice, which reloads the
 * alert list. observeAlertsList then sets each switch and stores in the switch's tag what a later
 * delete needs. Toggling a switch reaches onCheckedChanged, which asks the view model to add or
 * destroy an alert. The add and delete responses show a confirmation dialog or, on failure,
 * restore the switches.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.alerts.add_alert

import android.app.Activity
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseFragment
import android.aldevio.com.gpswoxclientv3.base.checkChangeWithNoEvent
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsViewModel.CustomEventType
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.alerts.Alert
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.fragment_add_alert.view.*

class AddAlertFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener {
    // The request code ties the picker launched from viewObjectSelect to onActivityResult, and the
    // name and type strings are matched against Alert.name and Alert.type in handelAlertResult.
    companion object{
        const val OBJECT_SELECT_REQUEST_CODE = 1
        const val MOTION_NAME = "Motion"
        const val IGNITION_NAME = "Ignition"
        const val TYPE_OVER_SPEED = "overspeed"
        const val TYPE_CUSTOM = "custom"
    }

    // Scoped to the host activity, so the selected device id, name and position outlive this
    // fragment's view and are seen by other fragments of the same activity.
    private val mSharedViewModel: AlertsViewModel by activityViewModels()
    // Both dialogs are built once per view in onActivityCreated and only shown or dismissed
    // afterwards; callers use ?. so a show before creation does nothing.
    private var dialogUpdate: AppCompatDialog? = null
    private var dialogDelete: AppCompatDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_alert,container, false)
    }

    // Observers are registered before getAlerts is called, so the Loading and result states it
    // produces reach this screen.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Null values are skipped by returning from the observer lambda.
        mSharedViewModel.mAddCustomAlertResponse.observe(viewLifecycleOwner){
            observeAddCustomAlertResponse(it ?: return@observe)
        }

        mSharedViewModel.mAlerts.observe(viewLifecycleOwner){
            observeAlertsList(it ?: return@observe)
        }

        mSharedViewModel.mDeleteAlertResponse.observe(viewLifecycleOwner){
            observeDeleteAlertResponse(it ?: return@observe)
        }

        mSharedViewModel.selectedDeviceEvent.observe(viewLifecycleOwner) { device ->
            processDevice(device ?: return@observe)
        }

        // The picked device comes back in onActivityResult under OBJECT_SELECT_REQUEST_CODE.
        requireView().viewObjectSelect.setOnClickListener {
            startActivityForResult(ObjectListActivity.getInstanceForResult(requireContext()),
                OBJECT_SELECT_REQUEST_CODE)
        }

        // Restores the device name from the view model when the view is recreated.
        updateDeviceName()
        mSharedViewModel.getAlerts()
        initUpdateDialog()
        initDeleteDialog()
    }

    // The OK button only dismisses, so the same dialog can be shown again after each successful
    // add.
    private fun initUpdateDialog() {
        dialogUpdate = AppCompatDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_updated_successfully, null)
        val button = view.findViewById<AppCompatButton>(R.id.btnOk)

        dialogUpdate?.setContentView(view)

        button.setOnClickListener {
            dialogUpdate?.dismiss()
        }
    }

    private fun initDeleteDialog() {
        dialogDelete = AppCompatDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_alert_deleted, null)
        val button = view.findViewById<AppCompatButton>(R.id.btnOk)

        dialogDelete?.setContentView(view)

        button.setOnClickListener {
            dialogDelete?.dismiss()
        }
    }

    private fun updateDeviceName() {
        // An empty name means no device has been picked yet, so the label keeps its layout text.
        if (mSharedViewModel.mDeviceName != ""){
            requireView().tvObjectName.text = mSharedViewModel.mDeviceName
        }
    }

    private fun observeDeleteAlertResponse(result: Result<SuccessResponse>) {
        // Hiding first means every new state clears the spinner, and only Loading shows it again.
        hideLoading()

        when (result) {
            is Result.Success -> {
                dialogDelete?.show()
            }
            is Result.Loading -> {
                showLoading()
            }
            is Result.Failure -> {
                // A failed delete leaves the switch off while the alert still exists, so the
                // switch is restored before the error is shown.
                rollbackToOriginalState(result.errorCode)
                makeToast(result.message.message ?: "")
            }
        }
    }

    //If there is calling without success. When we call the function
    //'addAlert' we create a switch state that is opposite to the original state.
    //If we have some failure we need to restore the initial switch state-'state'
    //(other failures, e.g. overspeed or a refused delete, reload the states from the server)
    private fun rollbackToOriginalState(errorCode: Int) {
        // The error code is compared with CustomEventType ordinals: if a failure carries
        // IGNITION.ordinal, the ignition switch is set to the opposite of its current state. Any
        // other code reloads the list so every switch is redrawn from the server data.
        when(errorCode){
            CustomEventType.IGNITION.ordinal -> {
                requireView().swIgnAlert.checkChangeWithNoEvent(!requireView().swIgnAlert.isChecked, this)
            }
            CustomEventType.MOTION.ordinal -> {
                requireView().swMotion.checkChangeWithNoEvent(!requireView().swMotion.isChecked, this)
            }
            else -> mSharedViewModel.getAlerts()
        }
    }

    private fun observeAlertsList(result: Result<List<Alert>>) {
        hideLoading()
        // Switches stay disabled while loading and after a failure; only handelAlertResult enables
        // them again.
        changeSwitchState(false)

        when (result) {
            is Result.Success -> {
                handelAlertResult(result.data)
            }
            is Result.Loading -> {
                showLoading()
            }
            is Result.Failure -> {
               makeToast(result.message.message ?: "")
            }
        }
    }

    private fun changeSwitchState(isEnabled: Boolean){
        requireView().swIgnAlert.isEnabled = isEnabled
        requireView().swGeofence.isEnabled = isEnabled
        requireView().swMotion.isEnabled = isEnabled
        requireView().swSpeed.isEnabled = isEnabled
    }

    private fun handelAlertResult(data: List<Alert>) {
        // For each alert kind the first alert whose devices contain the current device id decides
        // the switch. When nothing matches, the switch is set off and its tag keeps whatever an
        // earlier load put there.
        changeSwitchState(true)
        val currentDeviceId = mSharedViewModel.mDeviceId

        //Ignition
        val ignitionAlert = data.firstOrNull { it.name == IGNITION_NAME && it.devices.contains(currentDeviceId) }
        ignitionAlert?.let {
            requireView().swIgnAlert.tag = ignitionAlert.id
        }
        // Uses the same predicate as ignitionAlert, so this is true exactly when that alert was
        // found.
        val isIgnitionChecked = data.any{ it.name == IGNITION_NAME && it.devices.contains(currentDeviceId) }
        requireView().swIgnAlert.checkChangeWithNoEvent(isIgnitionChecked, this)

        //Geofence
        val geofenceAlert = data.firstOrNull { (it.type == "geofence_in" ||
                it.type == "geofence_out" || it.type == "geofence_inout") && it.devices.contains(currentDeviceId)  }
        geofenceAlert?.let {
            //Set tag to know the alert and its geofence for delete
            requireView().swGeofence.tag = geofenceAlert
            requireView().swGeofence.checkChangeWithNoEvent(true, this)
        } ?: run{
            requireView().swGeofence.checkChangeWithNoEvent(false, this)
        }

        //Motion
        val motionAlert = data.firstOrNull { it.name == MOTION_NAME && it.devices.contains(currentDeviceId) }
        motionAlert?.let {
            //Set tag to know id for delete
            requireView().swMotion.tag = motionAlert.id
        }
        val isMotionChecked = data.any{ it.name == MOTION_NAME && it.devices.contains(currentDeviceId) }
        requireView().swMotion.checkChangeWithNoEvent(isMotionChecked, this)

        //Overspeed
        val overspeedAlert = data.firstOrNull { it.type == TYPE_OVER_SPEED && it.devices.contains(currentDeviceId) }
        overspeedAlert?.let {
            //Set tag to know id for delete
            requireView().swSpeed.tag = overspeedAlert.id
        }
        val isOverspeedChecked = data.any{ it.type == TYPE_OVER_SPEED && it.devices.contains(currentDeviceId) }
        requireView().swSpeed.checkChangeWithNoEvent(isOverspeedChecked, this)
    }

    // A successful add triggers a reload so the switch tags receive the new alert's id, which a
    // later delete reads.
    private fun observeAddCustomAlertResponse(result: Result<Any>) {
        hideLoading()

        when (result) {
            is Result.Success -> {
                dialogUpdate?.show()
                mSharedViewModel.getAlerts()
            }
            is Result.Loading -> {
                showLoading()
            }
            is Result.Failure -> {
                rollbackToOriginalState(result.errorCode)
                makeToast(result.message.message ?: "")
            }
        }
    }

    private fun saveAlert(eventType: CustomEventType, speed: Int){
        // An id of 0 means no device has been picked yet, since processDevice is the only place
        // here that sets it from a real device.
        if (mSharedViewModel.mDeviceId == 0){
            val message = getString(R.string.please_select_object)
            makeToast(message)
            // No alert was added, so the switch turned on goes off again.
            when (eventType) {
                CustomEventType.IGNITION -> requireView().swIgnAlert
                CustomEventType.MOTION -> requireView().swMotion
                CustomEventType.OVER_SPEED -> requireView().swSpeed
            }.checkChangeWithNoEvent(false, this)
        }else{
            // The alert is created for a single-element list holding the current device; ignition
            // and motion pass speed 0.
            mSharedViewModel.addAlert(eventType, arrayListOf(mSharedViewModel.mDeviceId), speed)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns the device as a JSON string under "objectData", which Gson turns into
        // a Device. Posting it to selectedDeviceEvent hands it to processDevice through the
        // observer.
        if (requestCode == OBJECT_SELECT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null){
            val objectData = data.getStringExtra("objectData")
            val device = Gson().fromJson(objectData, Device::class.java)
            mSharedViewModel.selectedDeviceEvent.value = device
        }
    }

    // Null name, image URL and protocol become "" or "-", so the view model fields always hold a
    // string.
    private fun processDevice(device: Device){
        mSharedViewModel.mDeviceId = device.id
        mSharedViewModel.mDeviceName = device.name ?: ""
        mSharedViewModel.mDeviceProtocol = device.device_data?.traccar?.protocol ?: "-"
        mSharedViewModel.mPosition = LatLng(device.lat, device.lng)
        mSharedViewModel.mImageUrl = device.imageURL ?: ""
        updateDeviceName()

        // The geofence switch is enabled here even before the alert list for the new device has
        // loaded.
        requireView().swGeofence.isEnabled = true
        mSharedViewModel.getAlerts()
    }

    // Handles changes to the four switches: turning one on adds the alert or opens its input step,
    // and turning one off deletes the alert named by that switch's tag.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(buttonView?.id){
            //Ignition
            R.id.swIgnAlert -> {
                if(isChecked){
                    saveAlert(CustomEventType.IGNITION, 0)
                }else{
                    //For delete we use the 'tag' that is contain of id
                    mSharedViewModel.destroyAlert(requireView().swIgnAlert.tag as Int)
                }
            }
            //Geofence
            R.id.swGeofence -> {
                if(isChecked){
                    // The switch is put back to off before navigating. It shows as on only after a
                    // reload finds a geofence alert for this device.
                    requireView().swGeofence.checkChangeWithNoEvent(false, this)
                    findNavController().navigate(R.id.action_addAlertFragment_to_drawGeofenceFragment)
                } else{
                    //For delete we use the 'tag' that is contain of the alert, with its geofence
                    val alert = requireView().swGeofence.tag as Alert
                    // If the alert has a geofence, the first one is destroyed together with the
                    // alert; otherwise only the alert is destroyed.
                    alert.geofences.firstOrNull()?.let { mSharedViewModel.destroyGeofenceAndAlert(alert.id, it) }
                        ?: mSharedViewModel.destroyAlert(alert.id)
                }
            }
            //Motion
            R.id.swMotion -> {
                if(isChecked){
                    saveAlert(CustomEventType.MOTION, 0)
                }else{
                    //For delete we use the 'tag' that is contain of id
                    mSharedViewModel.destroyAlert(requireView().swMotion.tag as Int)
                }
            }
            //Overspeed
            R.id.swSpeed -> {
                // Overspeed needs a speed value first, so turning it on opens the input dialog
                // instead of saving.
                if(isChecked){
                    deviceOverSpeedInputDialog()
                }else{
                    //For delete we use the 'tag' that is contain of id
                    mSharedViewModel.destroyAlert(requireView().swSpeed.tag as Int)
                }
            }
        }
    }

    // The dialog cannot be cancelled, so it closes only through the close icon or a valid OK. Both
    // of those paths end in a save or in the switch being reset.
    private fun deviceOverSpeedInputDialog(){
        val build = AlertDialog.Builder(requireContext())
        build.setCancelable(false)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_input_speed_alert, null)
        build.setView(view)
        val dialog = build.create()
        val etSpeed = view.findViewById<EditText>(R.id.etInput)
        val btnOk = view.findViewById<Button>(R.id.btnPositive)
        val ivClose = view.findViewById<ImageView>(R.id.imgClose)


        ivClose.setOnClickListener {
            dialog.dismiss()
            requireView().swSpeed.checkChangeWithNoEvent(false, this)
        }


        btnOk.setOnClickListener {
            val enteredValue = etSpeed.text.toString()
            // An empty entry or exactly "0" is rejected. For example, "80" gives
            // saveAlert(OVER_SPEED, 80) and the dialog closes. On a rejected value the dialog
            // stays open while the switch goes off.
            if (enteredValue.isNotEmpty() && enteredValue != "0"){
                val speed = enteredValue.toInt()
                saveAlert(CustomEventType.OVER_SPEED, speed)
                dialog.dismiss()
            }else{
                val message = getString(R.string.invalid_value)
                makeToast(message)
                requireView().swSpeed.checkChangeWithNoEvent(false, this)
            }
        }

        dialog.show()
    }

}
