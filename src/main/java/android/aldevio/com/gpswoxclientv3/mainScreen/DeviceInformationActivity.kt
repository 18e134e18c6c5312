/*
 * Shows the device information layout and installs its toolbar as the action bar. Nothing is read
 * from the intent.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.alvifen.GPScontrolTAC.R

class DeviceInformationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_device_information)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
    }
}
