/*
 * Hosts the alerts navigation graph for one device. getIntent serializes the device to JSON with
 * Gson under "objectData", and the lazy device property parses it back. onCreate links the toolbar
 * to the NavController. When a device was decoded, onCreate puts it into
 * AlertsViewModel.selectedDeviceEvent.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.alerts

import android.app.Activity
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

class AlertsActivity : BaseActivity() {

    private val alertsViewModel: AlertsViewModel by viewModels()

    /**
     * Gson returns null for an empty string, so a missing extra gives a null device.
     */
    val device: Device? by lazy {
        val deviceString = intent.getStringExtra("objectData")
        Gson().fromJson(deviceString ?: "", Device::class.java)
    }

    companion object {
        fun getIntent(
            activity: Activity,
            device: Device?,
        ): Intent {
            // A null device serializes as "null", which parses back to null.
            val deviceString : String= Gson().toJson(device)
            return Intent(activity, AlertsActivity::class.java)
                .putExtra("objectData", deviceString )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val appBarConfiguration = AppBarConfiguration.Builder().build()

        // Throws if the layout has no fragment with id alertsNav.
        val navHostFragment: Fragment = supportFragmentManager.findFragmentById(R.id.alertsNav)!!
        val navController: NavController = navHostFragment.findNavController()

        setupActionBarWithNavController(navController, appBarConfiguration)

        device?.let {
            alertsViewModel.selectedDeviceEvent.value = it
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.alertsNav)
        // navigateUp returns false when there is nowhere to go back to in the graph, and the
        // activity's default Up handling then runs.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }
}
