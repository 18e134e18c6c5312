/*
 * Screen for creating or editing a task: it fills the view model's addTaskItem field by field from
 * text boxes, list selectors, date-time dialogs and a place picker activity, then returns the
 * saved result to its caller. Devices, priorities and statuses arrive through the view model's
 * observable streams, and each arrival sets the click listener of the matching card, so a selector
 * always uses the latest list. When the starting intent carries a task id, that task is loaded and
 * its values fill the form. Save hides its button and asks the view model to save; a save object
 * ends the activity with the JSON result, while an error message shows the button again.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerData
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.aldevio.android.Tasks.addTask.AddTaskViewModel
import com.alvifen.GPScontrolTAC.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

class AddTaskActivity : AppCompatActivity(){

    /**
     * Created on first use and scoped to this activity by ViewModelProviders, so it outlives
     * configuration changes; it is public because TaskPriorityPicker writes into addTaskItem
     * through it.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(AddTaskViewModel::class.java)
    }

    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * The only format used, by setDate for all four time fields: a 24-hour clock, so hour 9 and
     * minute 5 end the text as 09:05.
     */
    private val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the calls below, since each of them looks views up with
        // findViewById.
        setContentView(R.layout.activity_add_task)
        setNavigation()
        setListeners()
        setObservers()
        getDataForEditing()
    }

    private fun setObservers() {

        // The devices card gets its click listener only here, so it does nothing until the first
        // list arrives; a newer list replaces the listener.
        viewModel.observeDevicesList().observe(this, Observer { devices ->
            val finalList = devices?.map {item -> item.name!!}
            // finalList is mapped from devices in the same order, so the selector's index i also
            // picks the matching Device.
            findViewById<CardView>(R.id.cvBtnDevices).setOnClickListener {
                finalList?.let {list ->
                    selector("Devices", list) { _, i ->
                        val itemSelected: Device = devices!![i]
                        findViewById<TextView>(R.id.tvSelectedDeviceValue).text = itemSelected.name
                        // The id comes from device_data; when device_data is null, toString on the
                        // null value stores the text "null".
                        viewModel.addTaskItem.device_id = itemSelected.device_data?.id.toString()
                    }
                }
            }
        })

        viewModel.observeErrorMessage().observe(this, Observer {
            // Shows again the save button that the save click hid, so the user can retry after the
            // error.
            findViewById<FloatingActionButton>(R.id.fabSave).show()
            toast(it!!)
        })


        // Task priorities arrive here; the card opens a selector whose pick TaskPriorityPicker
        // writes into the task.
        viewModel.observeTaskPriorities().observe(this, Observer {
            findViewById<CardView>(R.id.cvBtnTaskPriority).setOnClickListener { _ ->
                selector("Priority", it.map { priority -> priority.title }, TaskPriorityPicker(this, it))
            }
        })

        viewModel.observeTaskStatuses().observe(this, Observer {
            findViewById<CardView>(R.id.cvBtnTaskStatus).setOnClickListener { _ ->
                selector("Status", it.map { status -> status.title }) { _, i ->
                    findViewById<TextView>(R.id.tvSelectedTaskStatusValue).text = it[i].title
                    // Like the priority, the status is stored as its id converted to text, while
                    // the card shows the title.
                    viewModel.addTaskItem.status = it[i].id.toString()
                }
            }
        })

        // A task opened for editing fills the form; its values are already in the task item.
        viewModel.observeEditedTask().observe(this, Observer { task ->
            findViewById<TextInputEditText>(R.id.etTaskTitle).setText(task.title)
            findViewById<TextInputEditText>(R.id.etTaskInvoiceNumber).setText(task.invoiceNumber)
            findViewById<TextInputEditText>(R.id.etTaskComment).setText(task.comment)
            findViewById<TextView>(R.id.tvSelectedPickUpAddressValue).text = task.pickupAddress
            findViewById<TextView>(R.id.tvSelectedDeliveryAddressValue).text = task.deliveryAddress
            findViewById<TextView>(R.id.tvPickFromTimeValue).text = task.pickupTimeFrom
            findViewById<TextView>(R.id.tvPickToTimeValue).text = task.pickupTimeTo
            findViewById<TextView>(R.id.tvDeliverFromTimeValue).text = task.deliveryTimeFrom
            findViewById<TextView>(R.id.tvDeliverToTimeValue).text = task.deliveryTimeTo
        })

        viewModel.observeSaveObject().observe(this, Observer {
            // The save object is sent back as JSON under DATA_OBJECT in the intent that started
            // this activity, with RESULT_OK; the caller has to read that key.
            val dataJson = Gson().toJson(it)
            intent.putExtra(DATA_OBJECT, dataJson)
            setResult(RESULT_OK, intent)
            finish()
        })
    }

    /**
     * The requests are started after the observers are attached, so their results reach the
     * handlers above.
     */
    private fun getDataForEditing() {
        viewModel.getDevicesList()
        viewModel.getTaskPriorities()
        viewModel.getStatuses()
        // Without a TASK_ID extra nothing is loaded and the form starts empty, as for a new task.
        intent.getStringExtra(TASK_ID)?.let { viewModel.getTask(it) }
    }

    private fun setListeners(){

        findViewById<CardView>(R.id.cvBtnTaskPickFromTime).setOnClickListener {
            // Each time card passes its own tag, which setDate later uses to choose the label and
            // field to fill.
            showDateTimePicker(PICKUP_FROM_TIME)
        }
        findViewById<CardView>(R.id.cvBtnTaskPickToTime).setOnClickListener {
            showDateTimePicker(PICKUP_TO_TIME)
        }
        findViewById<CardView>(R.id.cvBtnTaskDeliverFromTime).setOnClickListener {
            showDateTimePicker(DELIVER_FROM_TIME)
        }
        findViewById<CardView>(R.id.cvBtnTaskDeliverToTime).setOnClickListener {
            showDateTimePicker(DELIVER_TO_TIME)
        }
        findViewById<CardView>(R.id.cvBtnTaskPickupAddress).setOnClickListener {
            val intent = Intent(this, PlacePickerActivity::class.java)
            // Both address cards open the same picker and differ only in request code, which
            // onActivityResult uses to choose the address fields to fill.
            startActivityForResult(intent, REQUEST_PICKUP_ADDRESS)
        }
        findViewById<CardView>(R.id.cvBtnTaskDeliveryAddress).setOnClickListener {
            startActivityForResult<PlacePickerActivity>(REQUEST_DELIVERY_ADDRESS)
        }
        findViewById<TextInputEditText>(R.id.etTaskComment).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    // Written on every keystroke, so the item always holds the current text
                    // without a separate read at save time.
                    viewModel.addTaskItem.comment = s.toString()
                }
            }
        })
        findViewById<TextInputEditText>(R.id.etTaskInvoiceNumber).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    viewModel.addTaskItem.invoice_number = s.toString()
                }
            }
        })
        findViewById<TextInputEditText>(R.id.etTaskTitle).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null) {
                    viewModel.addTaskItem.title = s.toString()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker is ignored, so the field keeps its earlier value.
        if (resultCode == RESULT_OK){
            if(requestCode == REQUEST_PICKUP_ADDRESS){
                var result: String? = null
                if (data != null) {
                    result = data.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                }
                if (result != null){
                    Log.e("data", result)
                    // The ADDRESS_INFO extra holds a PlacePickerData as JSON; its address is shown
                    // and stored, and latitude and longitude are stored as text.
                    val place = Gson().fromJson(result, PlacePickerData::class.java)
                    findViewById<TextView>(R.id.tvSelectedPickUpAddressValue).text = place.address
                    viewModel.addTaskItem.pickup_address = place.address
                    // With no latLng, the safe call gives null and toString stores the text "null"
                    // for both coordinates.
                    viewModel.addTaskItem.pickup_address_lat = place.latLng?.latitude.toString()
                    viewModel.addTaskItem.pickup_address_lng = place.latLng?.longitude.toString()
                }
            }else if(requestCode == REQUEST_DELIVERY_ADDRESS){
                var result: String? = null
                if (data != null) {
                    result = data.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                }
                if (result != null){
                    Log.e("data", result)
                    val place = Gson().fromJson(result, PlacePickerData::class.java)
                    findViewById<TextView>(R.id.tvSelectedDeliveryAddressValue).text = place.address
                    viewModel.addTaskItem.delivery_address = place.address
                    viewModel.addTaskItem.delivery_address_lat = place.latLng?.latitude.toString()
                    viewModel.addTaskItem.delivery_address_lng = place.latLng?.longitude.toString()
                }
            }
        }
    }

    private fun setNavigation() {

        findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            // Hidden so the task cannot be saved twice while a request is running; only the error
            // observer shows it again.
            findViewById<FloatingActionButton>(R.id.fabSave).hide()
            viewModel.saveTask()
        }

    }

    fun showDateTimePicker(type: Int) {
        // currentDate seeds both dialogs and sets the earliest allowed date, while date is a
        // separate Calendar that receives the choice.
        val currentDate = Calendar.getInstance(Locale.getDefault())
        val date = Calendar.getInstance(Locale.getDefault())
        // Two steps: choosing a date opens a 24-hour time dialog, and setDate runs only once a
        // time is chosen, so cancelling either dialog leaves the field unchanged.
        DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                        date.set(Calendar.YEAR, year)
                        // DatePickerDialog reports months from zero, the same as Calendar.MONTH,
                        // so the value is set without adjustment.
                        date.set(Calendar.MONTH, monthOfYear)
                        date.set(Calendar.DATE, dayOfMonth)
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        date.set(Calendar.MINUTE, minute)
                        setDate(type, date)
                    },
                    currentDate.get(Calendar.HOUR_OF_DAY),
                    currentDate.get(Calendar.MINUTE),
                    true
                )
                    .show()
            },
            currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DATE)
        )
        .apply {
            // Only days before today are disabled; the time dialog has no minimum, so an earlier
            // hour on the current day is still accepted.
            datePicker.minDate = currentDate.timeInMillis
        }
        .show()
    }

    fun setDate(type: Int, date: Calendar){
        // Seconds and milliseconds are left at the current time's values but the format drops
        // them.
        val dateString = dateFormatFull.format(date.time)
        // A type that matches none of the four tags changes nothing.
        when(type){
            PICKUP_FROM_TIME ->{
                findViewById<TextView>(R.id.tvPickFromTimeValue).text = dateString
                viewModel.addTaskItem.pickup_time_from = dateString
            }
            PICKUP_TO_TIME ->{
                findViewById<TextView>(R.id.tvPickToTimeValue).text = dateString
                viewModel.addTaskItem.pickup_time_to = dateString
            }
            DELIVER_FROM_TIME ->{
                findViewById<TextView>(R.id.tvDeliverFromTimeValue).text = dateString
                viewModel.addTaskItem.delivery_time_from = dateString
            }
            DELIVER_TO_TIME ->{
                findViewById<TextView>(R.id.tvDeliverToTimeValue).text = dateString
                viewModel.addTaskItem.delivery_time_to = dateString
            }
        }
    }

    companion object{
        /**
         * Extra keys shared with the caller: TASK_ID is read on start, and DATA_OBJECT carries the
         * result back.
         */
        const val DATA_OBJECT = "data_object_save"
        const val TASK_ID = "task_id"

        /**
         * These tags are only compared with each other in setDate, so they just have to stay
         * distinct.
         */
        const val PICKUP_FROM_TIME = -44
        const val PICKUP_TO_TIME = -2
        const val DELIVER_FROM_TIME = 1
        const val DELIVER_TO_TIME = 2
        /**
         * Request codes for the place picker, matched again in onActivityResult.
         */
        const val REQUEST_PICKUP_ADDRESS = 91
        const val REQUEST_DELIVERY_ADDRESS = 92
    }
}
