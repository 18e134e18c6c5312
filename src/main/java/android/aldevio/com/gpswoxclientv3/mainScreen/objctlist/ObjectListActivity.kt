/*
 * Shows the user's devices in a searchable list, then either returns the tapped device to a caller
 * or opens its history. onCreate sets up the list, asks ObjectListViewModel to load devices and
 * observes its LiveData. The loading, success and failure states of that LiveData drive the
 * loading indicator, the adapter contents and a toast. Text typed in the search field goes to the
 * adapter's filter, which matches on each device's name. When the screen is started through
 * getInstanceForResult, a tap packs the device into the result and finishes; otherwise the tap
 * starts HistoryActivity for that device.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.objctlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryActivity
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.adapters.ObjectListAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R

class ObjectListActivity : BaseActivity() {
    private val mViewModel: ObjectListViewModel by viewModels()
    private val adapter = ObjectListAdapter()

    /**
     * Read lazily because an activity's intent is only available once it is attached, after field
     * initialisers run; it defaults to false, so a plain start leads to the history screen.
     */
    private val openForResult by lazy {
        intent.getBooleanExtra("forActivityResult", false)
    }

    companion object {
        const val RQ_HISTORY = 1000
        const val RQ_DASHBOARD = 2000
        const val RQ_OBJECT_SELECT = 3000
        /**
         * Of these keys, only OBJECT_ID is used in the result below; latitude, longitude and image
         * go under the literal keys latitude, longitude and imageUrl.
         */
        const val OBJECT_ID = "objectId"
        const val LAT = "lat"
        const val LNG = "lng"
        const val IMAGE_URL = "imageURL"

        /**
         * The caller should start this intent for a result and read objectData, objectId and the
         * other extras in its result handler.
         */
        fun getInstanceForResult(context: Context) =
            Intent(context, ObjectListActivity::class.java).apply {
                putExtra("forActivityResult", true)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_object_list)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.title = getString(R.string.object_list)
        // The adapter is attached before observing so that a Success can be added to it straight
        // away. getDeviceList runs again on each onCreate, such as after rotation, because the
        // ViewModel outlives the activity.
        initRecyclerView()
        mViewModel.getDeviceList()
        mViewModel.mDeviceList.observe(this, Observer { observeDeviceList(it) })

        findViewById<AppCompatEditText>(R.id.edSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke against the string from the filter consumer set in
                // initRecyclerView.
                adapter.filter.filter(s)
            }
        })
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rvObjectList).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvObjectList).adapter =
            adapter
        adapter.setFilterConsumer(object : BaseRecyclerAdapter.FilterConsumer<Device> {
            override fun apply(item: Device): String {
                // The device name as text is what the search field matches against.
                return item.name.toString()
            }

        })
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.RecyclerClick<Device> {
            override fun onItemClick(position: Int, item: Device) {
                if (openForResult) {
                    // The whole device is also sent as JSON under objectData so the caller can
                    // rebuild it with Gson.
                    val data = Gson().toJson(item)
                    // protocol falls back to "-" when device_data or its traccar part is null, so
                    // a device without traccar data returns "-".
                    setResult(
                        Activity.RESULT_OK, Intent()
                            .putExtra("objectData", data)
                            .putExtra(OBJECT_ID, item.id)
                            .putExtra("objectName", item.name)
                            .putExtra("latitude", item.lat)
                            .putExtra("longitude", item.lng)
                            .putExtra("imageUrl", item.imageURL)
                            .putExtra("protocol", item.device_data?.traccar?.protocol ?: "-"))
                    finish()
                } else {
                    startActivity(HistoryActivity.getInstanceForHistory(this@ObjectListActivity, item))
                }
            }

        })

    }

    private fun observeDeviceList(result: Result<List<Device>>) {
        // Hiding first and re-showing only for Loading leaves the indicator hidden after Success,
        // Failure or any other state.
        hideLoading()
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Success -> adapter.addAll(result.data)
            is Result.Failure -> makeToast(result.message.message)
            else -> {
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow closes the screen, but super is still called, so its return value decides
        // whether the event counts as handled.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
