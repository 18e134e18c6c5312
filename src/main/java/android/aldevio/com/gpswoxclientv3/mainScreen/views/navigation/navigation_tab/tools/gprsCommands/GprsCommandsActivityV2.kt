/*
 * Lists the GPRS commands for one device and sends the one that is tapped. The chosen device lives
 * in the view model's selectedDeviceEvent, so it survives rotation. Each new value is shown by
 * name and triggers fetchDeviceCommands, whose result fills the adapter through
 * fetchGprsCommandsEvent. A tap calls fireCommand, whose result arrives on fireGprsCommandEvent.
 * Picking another object in ObjectListActivity sets selectedDeviceEvent again and restarts this
 * chain.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.objctlist.ObjectListActivity
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.Constant
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_gprs_commands_v2.*

class GprsCommandsActivityV2 : BaseActivity() {

    val viewModel by viewModels<GprsCommandsViewModelV2>()

    // The adapter is built with the activity, but the click lambda reaches viewModel only when an
    // item is tapped, after onCreate, and passes that item to fireCommand.
    val adapter = GprsCommandsAdapter { viewModel.fireCommand(it) }

    // The intent is read on first access only. In onCreate the elvis operator evaluates this only
    // when the view model holds no device, so after a rotation the intent is not read.
    private val argDevice: Device by lazy { Constant.getDevice(intent) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gprs_commands_v2)
        supportActionBar?.title = getString(R.string.commands)

        rvCommands.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCommands.adapter = adapter
        rvCommands.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // The pick comes back through onActivityResult under RQ_OBJECT_SELECT.
        viewObjectSelect.setOnClickListener { startActivityForResult(ObjectListActivity.getInstanceForResult(this), ObjectListActivity.RQ_OBJECT_SELECT) }
        // The !! relies on onCreate having set a device before any click can happen.
        btnSensor.setOnClickListener { startActivity(SensorsActivity.getIntentByDevice(this, viewModel.selectedDeviceEvent.value!!)) }

        // Set before observing. LiveData hands the current value to a new active observer, so the
        // device is shown and its commands fetched once the activity starts: the one the view
        // model kept through a rotation, else the intent's.
        viewModel.selectedDeviceEvent.value = viewModel.selectedDeviceEvent.value ?: argDevice

        viewModel.selectedDeviceEvent.observe(this, Observer { it?.let { handleSelectedDevice(it) } })
        viewModel.fetchGprsCommandsEvent.observe(this, Observer {
            // Fetched commands replace the adapter's list. Each device change triggers another
            // fetch.
            handleSimpleResult(it!!) { data ->
                adapter.clear()
                adapter.addAll(ArrayList(data))
            }
        })
        viewModel.fireGprsCommandEvent.observe(this, Observer {
            handleSimpleResult(it!!) {
                makeToast(getString(R.string.success))
            }
        })
    }

    // No device is passed to the fetch. It starts from the observer, when selectedDeviceEvent
    // already holds this device.
    private fun handleSelectedDevice(device: Device) {
        tvObjectName.text = device.name
        viewModel.fetchDeviceCommands()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, for instance a back press, keeps the current device and list.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // The new value reaches the observer, which updates the name and fetches that device's
            // commands.
            ObjectListActivity.RQ_OBJECT_SELECT -> viewModel.selectedDeviceEvent.value = Constant.getDevice(data)
        }
    }


    companion object {
        /**
         * Constant.putDevice writes the device, and argDevice reads it back with
         * Constant.getDevice.
         */
        fun getInstance(context: Context, device: Device): Intent {
            return Intent(context, GprsCommandsActivityV2::class.java).also {
                Constant.putDevice(it, device)
            }
        }
    }
}
