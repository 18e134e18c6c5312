/*
 * Shows a bottom sheet of actions for one device, which arrives as a JSON string in the fragment
 * arguments. onCreateView parses that JSON into the device field before it sets the title and
 * wires the buttons, so every click handler relies on the parse having succeeded.
 * onActivityCreated then gets this fragment's view model and the activity-scoped shared view model
 * used by the show-on-map action. The history buttons turn a computed time range into JSON for the
 * history details screen, and edit opens the editor with the whole device serialized.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DeviceMoreViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.support.v4.startActivity

class DeviceMoreFragment : BottomSheetDialogFragment() {
    lateinit var sharedViewModel: MainFragmentsSharedViewModel
    lateinit var device: Device
    private lateinit var rootView: View
    private lateinit var viewModel: DeviceMoreViewModel
    /**
     * The date pattern gives year-month-day and the time pattern gives 24-hour hours and minutes
     * with no seconds, so every history range sent from here has minute resolution.
     */
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.device_more_fragment, container, false)

        // validateArguments sets device as a side effect; when it returns false, device stays
        // uninitialised and the sheet is dismissed instead of wiring buttons that would read it.
        if (validateArguments(arguments)) {
            initTitle(device.name)
            initButtons()
        } else {
            handleError()
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // sharedViewModel is assigned here, after onCreateView, but it is only read inside click
        // handlers, which run later; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(this).get(DeviceMoreViewModel::class.java)
        sharedViewModel = ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    private fun initButtons() {
        rootView.findViewById<TextView>(R.id.tvShowOnMap).setOnClickListener {
            // The selection goes into the activity-scoped model so other fragments sharing it see
            // the chosen device; the sheet is dismissed before the drawer is disabled.
            sharedViewModel.setSelectedDevice(device)
            dismiss()
            sharedViewModel.disableDrawer(true)
        }

        rootView.findViewById<TextView>(R.id.tvTodayHistory).setOnClickListener {
            openHistory(TODAY_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvYesterdayHistory).setOnClickListener {
            openHistory(YESTERDAY_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvWeekHistory).setOnClickListener {
            openHistory(WEEK_HISTORY)
        }

        rootView.findViewById<TextView>(R.id.tvSendCommand).setOnClickListener {
            startActivity<GprsCommandsActivity>("device_id_incoming" to device.id)
        }

        rootView.findViewById<TextView>(R.id.tvEdit).setOnClickListener {

            val intent = Intent(context, AddEditObjectActivity::class.java)

            // Serialize the device off the main thread, then launch the editor on the UI thread
            doAsync {
                val gson = Gson()
                val send = gson.toJson(device)

                // context can be null if the fragment was detached while serialising; the safe
                // call then simply skips launching the editor.
                uiThread {
                    intent.putExtra("edit_device_extra", send)
                    context?.startActivity(intent)
                }
            }
        }

    }

    /**
     * The range always ends now, and the start depends on the type: at 14:35, today gives 00:00 to
     * 14:35, yesterday gives 14:35 one day back to 14:35, and week gives seven days back. Any
     * other string leaves cal at now, which makes an empty range.
     */
    fun openHistory(selectedHistoryType: String) {

        val cal = Calendar.getInstance()

        when (selectedHistoryType) {
            TODAY_HISTORY -> {
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
            }
            YESTERDAY_HISTORY -> {
                cal.add(Calendar.DAY_OF_YEAR, -1)
            }
            WEEK_HISTORY -> {
                cal.add(Calendar.DAY_OF_YEAR, -7)
            }
        }

        val setDataObj = HistorySelectActivity.DeviceHistoryData()
        setDataObj.device_id = device.id
        setDataObj.from_date = dateFormatDate.format(cal.time)
        setDataObj.from_time = dateFormatTime.format(cal.time)

        // A separate Calendar is used so the end stays the current time even though cal was moved
        // back.
        val endCal = Calendar.getInstance()
        setDataObj.to_date = dateFormatDate.format(endCal.time)
        setDataObj.to_time = dateFormatTime.format(endCal.time)

        startActivity<HistoryDetailsActivity>("data" to Gson().toJson(setDataObj))

    }

    private fun handleError() {
        Toast.makeText(requireActivity(), "Error getting bundle", Toast.LENGTH_SHORT).show()
        dismiss()
    }

    private fun initTitle(name: String?) {
        if (name != null) {
            rootView.findViewById<TextView>(R.id.tvDeviceTitle).text = name
        } else {
            handleError()
        }
    }

    /**
     * Returns true only when the "device" string is present and non-empty; each failure path logs
     * its own message. The null case is already excluded, so the inner check only rejects an empty
     * string.
     */
    private fun validateArguments(arguments: Bundle?): Boolean {
        if (arguments == null) {
            Log.e("devBottom", "args null")
            return false
        }

        if (arguments.getString("device") != null) {

            if (!arguments.getString("device").isNullOrEmpty()) {
                device = Gson().fromJson(arguments.getString("device"), Device::class.java)
                return true
            } else {
                Log.e("devBottom", "dev json was null")
            }
        } else {
            Log.e("devBottom", "args device was null")
        }
        return false
    }

    companion object {
        /**
         * devInfo should be a Device in JSON form, because validateArguments parses it with Gson
         * under the same "device" key.
         */
        fun newInstance(devInfo: String): DeviceMoreFragment {
            val f = DeviceMoreFragment()

            val args = Bundle()
            args.putString("device", devInfo)

            f.arguments = args

            return f
        }

        /**
         * Private keys that pick the start-time rule in openHistory.
         */
        private const val TODAY_HISTORY = "today_history"
        private const val YESTERDAY_HISTORY = "yesterday_history"
        private const val WEEK_HISTORY = "week_history"

    }
}
