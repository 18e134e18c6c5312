/*
 * Shows the sensors layout for a device passed in through the intent. Callers build that intent
 * with getIntentByDevice, which stores the device through Constant.putDevice, and selectedDevice
 * reads it back with Constant.getDevice.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.content.Context
import android.content.Intent
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.Constant
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alvifen.GPScontrolTAC.R

class SensorsActivity : AppCompatActivity() {

    /**
     * Read from the intent on first access only, not during onCreate.
     */
    val selectedDevice: Device by lazy {
        Constant.getDevice(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sensors)
    }

    companion object {

        fun getIntentByDevice(context: Context, device: Device): Intent {
            return Intent(context, SensorsActivity::class.java).also {
                Constant.putDevice(it, device)
            }
        }
    }
}
