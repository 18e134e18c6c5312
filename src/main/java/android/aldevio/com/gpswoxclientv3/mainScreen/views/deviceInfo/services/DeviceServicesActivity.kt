/*
 * Shows the services of one device in a list, with buttons to add, edit and delete them. onCreate
 * sets up the controls, the adapter and the LiveData observers once. onResume then reads the
 * device id from the launching intent and asks ServicesViewModel to fetch, so the list reloads
 * each time the screen comes back to the foreground, such as after the add/edit screen closes.
 * Results and errors arrive only through the observers, which switch between the loader, the list
 * and the empty-state text.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.aldevio.com.gpswoxclientv3.utils.adapters.ServiceEditAdapter
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R
import org.jetbrains.anko.startActivity

class DeviceServicesActivity : AppCompatActivity() {

    lateinit var adapter: ServiceEditAdapter
    /**
     * Created on first access and scoped to this activity, so the fetched list survives
     * configuration changes.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(ServicesViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_services)
        prepareControls()
        prepareRv()
        setObserver()
    }

    override fun onResume() {
        super.onResume()

        // Fetching here rather than in onCreate refreshes the list after returning from
        // ServiceAddEditActivity. With no extras there is no device to load, so the screen closes.
        // A missing id key yields 0.
        if (intent.extras != null) {
            val deviceId = intent.getIntExtra("device_id_", 0)
            viewModel.fetchServices(deviceId)
        } else {
            finish()
        }
    }

    private fun prepareControls() {
        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            // viewModel.deviceId holds the id from the last fetchServices call, which is 0 before
            // any fetch.
            startActivity<ServiceAddEditActivity>(
                DEVICE_ID to viewModel.deviceId
            )
        }

        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }
    }

    private fun prepareRv() {
        findViewById<ProgressBar>(R.id.pbLoader).setVisible()
        // The first callback opens the editor with the tapped item serialized to JSON. The second
        // asks the view model to delete it, and the row leaves the list only after the server
        // confirms.
        adapter = ServiceEditAdapter({
            startActivity<ServiceAddEditActivity>(
                SERVICE_DATA to Gson().toJson(it),
                DEVICE_ID to it.deviceId
            )
        }, {
            viewModel.deleteService(it)
        })
        findViewById<RecyclerView>(R.id.rvServices).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvServices).adapter = adapter
    }

    private fun setObserver() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        // The loader is hidden on the first emission, whether the list is empty or not. An empty
        // list shows the no-data text and hides the list without submitting anything to the
        // adapter.
        viewModel.observeServicesList().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbLoader).setGone()
            if (it.size > 0) {
                findViewById<RecyclerView>(R.id.rvServices).setVisible()
                findViewById<TextView>(R.id.tvNoData).setGone()
                adapter.submitList(it)
            } else {
                findViewById<TextView>(R.id.tvNoData).setVisible()
                findViewById<RecyclerView>(R.id.rvServices).setGone()
            }
        })
    }

    companion object {
        const val SERVICE_DATA = "service_data"
        const val DEVICE_ID = "device_id_key"
    }
}

/**
 * GONE, unlike INVISIBLE, also releases the view's layout space.
 */
fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}
