/*
 * Shows a full-screen dialog with one device's name, sensors and services, plus buttons that open
 * its history, services, Street View and turn-by-turn navigation. Device data arrives in two ways.
 * When the host is SensorsActivity, that activity's selected device is shown at once. In any host,
 * the fragment also observes the activity-scoped shared view model for a newly selected device or
 * for fresh info on the current one. Each update refills both lists and rebinds every click
 * listener with the new device, so the handlers act on the latest device. The QR code card is set
 * up only on a new selection.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo

import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.SensorsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.Sensor
import android.aldevio.com.gpswoxclientv3.models.devices.Service
import android.aldevio.com.gpswoxclientv3.models.login.ChecklistQrCode
import android.aldevio.com.gpswoxclientv3.utils.adapters.SensorsAdapter
import android.aldevio.com.gpswoxclientv3.utils.adapters.ServicesAdapter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.device_info_fragment.view.*
import net.alexandroid.shpref.ShPref
import org.jetbrains.anko.startActivity

class DeviceInfoFragment : DialogFragment() {

    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar
    private var sensorsAdapter = SensorsAdapter()
    private var serviceAdapter = ServicesAdapter()
    /**
     * Scoped to the host activity, so it is the same instance that other fragments of that
     * activity get. The lazy lookup needs the fragment attached, because activity!! throws
     * otherwise.
     */
    val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!)[MainFragmentsSharedViewModel::class.java]
    }

    companion object {
        /**
         * Extra key under which openServices passes the device id to DeviceServicesActivity.
         */
        const val DEVICE_ID_SERVICE = "device_id_"

        // This method creates an instance of the DeviceInfoFragment
        // and returns it.
        fun newInstance(): DeviceInfoFragment {
            return DeviceInfoFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because DialogFragment applies the style when it builds its dialog,
        // which happens after this.
        setStyle(STYLE_NORMAL, R.style.fullscreen_dialog_theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in a field because every setter below reaches its views through rootView.
        rootView = inflater.inflate(R.layout.device_info_fragment, container, false)
        toolbar = rootView.toolbar
        setupRecyclerView()
        return rootView
    }

    /**
     * Runs after onCreateView, so rootView and both adapters exist before the observers or
     * setMainData touch them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
        // This path shows the activity's device directly and skips setupQrIfNeeded.
        if(activity is SensorsActivity){
            setMainData((activity as SensorsActivity).selectedDevice)
            setListeners((activity as SensorsActivity).selectedDevice)
        }
    }

    private fun setupRecyclerView() {
        rootView.rvSensors.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.rvSensors.adapter = sensorsAdapter
        rootView.rvServices.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.rvServices.adapter = serviceAdapter
    }

    private fun setObservers() {
            // Bound to viewLifecycleOwner, so the observers stop when the fragment's view is
            // destroyed.
            sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer {
                Log.e("observerDevSel", "selectedDevice")
                if (it != null) {
                    Log.e("observerDevSel", "not null")
                    setMainData(it)
                    setListeners(it)
                    setupQrIfNeeded(it)
                }
                else{
                    // A null selection leaves the shown data as it was and only calls
                    // showBottomNavigation(false).
                    sharedViewModel.showBottomNavigation(false)
                }
            })

            sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, Observer {
                setMainData(it)
                setListeners(it)
            })


    }

    fun setupQrIfNeeded(device: Device){
        // The stored JSON is parsed again on each selection. When Gson yields null, or view is
        // false, the QR card is not touched.
        var checklistQrCode = Gson().fromJson<ChecklistQrCode>(ShPref.getString("key_checklist_qr_code"), ChecklistQrCode::class.java)
        if(checklistQrCode != null && checklistQrCode.view){
            // The base URL is concatenated directly before the path, so it has to end with a
            // slash. For example, device 7 gives
            // <base>checklists/qr_code/image/7?user_api_hash=<hash>&lang=en.
            val imageUrl = "${ShPref.getString("base_app_url")}checklists/qr_code/image/${device.id}?user_api_hash=${ShPref.getString("user_hash_key_api")}&lang=en"
            Glide.with(requireContext()).load(imageUrl).into(rootView.ivQrCode)
            rootView.cvDeviceQrCodeContainer.setVisible()
            // A long press opens the same image URL with ACTION_VIEW, and returning true consumes
            // the long click.
            rootView.ivQrCode.setOnLongClickListener {
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(imageUrl)
                startActivity(openURL)
                true
            }
        }
    }

    fun setListeners(device: Device) {
        rootView.btnNewService.setOnClickListener {
            openServices(device.id)
        }

        rootView.btnStreetView.setOnClickListener {
            openStreetView(device)
        }

        rootView.btnDirectionView.setOnClickListener {
            openDirectionView(device)
        }

        rootView.btnHistory.setOnClickListener {
            openHistory(device)
        }

        // Inside SensorsActivity the whole activity is finished, while in any other host only this
        // dialog is dismissed.
        toolbar.setNavigationOnClickListener {
            if (activity is SensorsActivity) {
                activity?.finish()
            } else {
                dismiss()
            }
        }
    }

    private fun openHistory(device: Device) {
        startActivity(HistoryActivity.getInstanceForHistory(requireContext(), device))
    }

    private fun openDirectionView(device: Device) {
        // For example, lat 54.6 and lng 25.3 give google.navigation:q=54.6,25.3.
        val gmmIntentUri = Uri.parse("google.navigation:q=${device.lat},${device.lng}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Restricts the intent to the Google Maps app instead of letting the system pick a
        // handler.
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    fun openServices(deviceId: Int) {
        // Anko's startActivity puts the pair into the intent as an extra, so the service screen
        // reads the id under DEVICE_ID_SERVICE.
        requireActivity().startActivity<DeviceServicesActivity>(DEVICE_ID_SERVICE to deviceId)
    }

    fun openStreetView(device: Device) {
        // cbll takes the same lat,lng pair and opens Street View at that point.
        val gmmIntentUri = Uri.parse("google.streetview:cbll=${device.lat},${device.lng}")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    /**
     * Called from onActivityCreated and from both observers, so a refresh overwrites the name and
     * replaces both lists.
     */
    fun setMainData(device: Device) {
        setDeviceName(device.name)
        setDeviceSensors(device.sensors)
        setDeviceServices(device.services)
    }

    private fun setDeviceServices(services: ArrayList<Service>) {
        // Submitted even when empty, so services of an earlier device never stay on show.
        serviceAdapter.submitList(services)
        // The empty-state label is shown only when there are zero services.
        if (services.size > 0) {
            rootView.tvNoServicessData.visibility = View.GONE
        } else {
            rootView.tvNoServicessData.visibility = View.VISIBLE
        }
    }

    private fun setDeviceSensors(newSensors: ArrayList<Sensor>) {
        // Same as services.
        sensorsAdapter.submitList(newSensors)
        // The empty-state label is shown only when there are zero sensors.
        if (newSensors.size > 0) {
            rootView.tvNoSensorsData.visibility = View.GONE
        } else {
            rootView.tvNoSensorsData.visibility = View.VISIBLE
        }
    }

    private fun setDeviceName(name: String?) {
        // A null name leaves the text view empty.
        rootView.deviceName.text = name
    }
}
