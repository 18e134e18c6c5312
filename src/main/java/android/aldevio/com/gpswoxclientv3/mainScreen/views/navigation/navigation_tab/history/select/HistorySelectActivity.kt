/*
 * Lets the user pick a device and a from/to date-time range, then opens the history details screen
 * with that choice sent as JSON. onCreate loads devices from the local database off the main
 * thread and sets up the search dialog once they arrive. presetDate fills in today from 00:00 to
 * 23:59 and then installs the picker listeners. Every choice is written into the single
 * finalSearchObject, which splits each bound into a date string and a time string. The search
 * button starts the details screen only after a device id above zero has been set.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.history.SearchModel
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Bundle
import android.widget.Toast

import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat
import ir.mirrajabi.searchdialog.core.SearchResultListener

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_history_select.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistorySelectActivity : BaseActivity() {

    companion object {
        const val TO_DATE = 1
        const val FROM_DATE = 2
        var DEVICE_NAME = "deviceName"
        var DEVICE_DATA = "deviceData"
    }

    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    val appDatabase: AppDatabase by lazy {
        AppDatabase.getDatabase(this)
    }

    /**
     * Mutable search state. Device selection and both pickers write into it, and the search button
     * reads it. device_id stays 0 until a device is chosen.
     */
    val finalSearchObject = DeviceHistoryData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_select)
        prepareDevicesSelect()
        setNavigation()
        presetDate()
    }

    private fun prepareDevicesSelect() {
        // The query runs on a background thread, and the selector is set up on the UI thread
        // because it touches views. Until that happens, the device card has no click listener.
        doAsync {
            val rawDevicesList = appDatabase.devicesDao().getAllIndividualDevices()
            uiThread {
                prepareDeviceSelector(rawDevicesList)
            }
        }
    }

    /**
     * The SearchModel list is built once, and every opening of the dialog reuses it.
     */
    fun prepareDeviceSelector(rawList: List<Device>) {
        val devicesList: ArrayList<SearchModel> = arrayListOf()
        rawList.forEach {
            devicesList.add(SearchModel(it))
        }

        cvBtnSelectDevice.setOnClickListener {
            SimpleSearchDialogCompat(this,
                getString(R.string.devices),
                getString(R.string.device_name),
                null,
                devicesList,
                SearchResultListener<SearchModel> { dialog, item, _ ->
                    setSelectedDevice(item.device)
                    dialog.dismiss()
                }).show()
        }
    }

    /**
     * Shows the search button and replaces any earlier choice.
     */
    fun setSelectedDevice(device: Device) {
        fabSearch.show()
        finalSearchObject.device_id = device.id
        tvSelectedDeviceName.text = device.name
    }

    private fun presetDate() {
        // One Calendar is reused for both bounds. setDate formats it at once, so changing it
        // afterwards is fine: FROM becomes today 00:00 and TO becomes today 23:59. Seconds are
        // left as they were, but the formats drop them.
        val calendar  = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        setDate(FROM_DATE, calendar)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        setDate(TO_DATE, calendar)

        setDatePickListeners()
    }

    private fun setDatePickListeners() {
        cvBtnSelectDateFrom.setOnClickListener {
            showDateTimePicker(FROM_DATE)
        }

        cvBtnSelectDateTo.setOnClickListener {
            showDateTimePicker(TO_DATE)
        }
    }

    /**
     * A new Calendar set to now is created on each call, so the pickers start at the current
     * moment, not at the earlier choice. The date is chosen first and the time second, and target
     * is updated only when the time is set. Cancelling either dialog keeps the earlier value.
     */
    fun showDateTimePicker(target: Int) {
        val calendar = Calendar.getInstance(Locale.getDefault())

        val datePicker = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { _, hrs, mins ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, month)
                        calendar.set(Calendar.DAY_OF_MONTH, day)
                        calendar.set(Calendar.HOUR_OF_DAY, hrs)
                        calendar.set(Calendar.MINUTE, mins)
                        setDate(target, calendar)
                    },
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    true
                ).show()
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // No future day can be picked. The time picker has no limit, so a later hour today is
        // still possible.
        datePicker.datePicker.maxDate = calendar.timeInMillis

        // Only the last 30 days can be picked
        val minDate: Calendar = Calendar.getInstance()
        minDate.add(Calendar.DAY_OF_YEAR, -30)
        datePicker.datePicker.minDate = minDate.timeInMillis

        datePicker.show()

    }

    /**
     * Any target other than the two constants is ignored. For example, TO at 23:59 sets to_date to
     * the yyyy-MM-dd form and to_time to "23:59".
     */
    fun setDate(target: Int, calendar: Calendar) {
        val actualDateForRequest = dateFormatDate.format(calendar.time)
        val actualTimeForRequest = dateFormatTime.format(calendar.time)

        if (target == TO_DATE) {
            finalSearchObject.to_date = actualDateForRequest
            finalSearchObject.to_time = actualTimeForRequest
            tvSelectedDateToValue.text = dateFormatFull.format(calendar.time)
        } else if (target == FROM_DATE) {
            finalSearchObject.from_date = actualDateForRequest
            finalSearchObject.from_time = actualTimeForRequest
            tvSelectedDateFromValue.text = dateFormatFull.format(calendar.time)
        }
    }

    private fun setNavigation() {
        fabExit.setOnClickListener {
            finish()
        }

        fabSearch.setOnClickListener {
            // This relies on device_id starting at 0 and on real device ids being above 0.
            if (finalSearchObject.device_id > 0) {
                // The search is passed as a JSON string under the "data" key. The Serializable
                // object itself is not put in the Intent.
                startActivity(Intent(this, HistoryDetailsActivity::class.java).putExtra("data", Gson().toJson(finalSearchObject)))
            } else {
                Toast.makeText(this, "Device not selected!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Gson serializes these fields by name, so the property names become the JSON keys that the
     * details screen receives.
     */
    class DeviceHistoryData : Serializable {
        var device_id: Int = 0
        var from_date: String = ""
        var from_time: String = ""
        var to_date: String = ""
        var to_time: String = ""

    }
}
