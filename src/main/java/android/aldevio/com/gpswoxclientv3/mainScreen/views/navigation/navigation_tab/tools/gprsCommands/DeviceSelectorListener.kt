/*
 * Click listener that shows a device chooser over the given titles. The picked index selects a
 * DevicesGpr, whose value fills tvDevicesCount and whose id asks the activity's view model for
 * that device's commands.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.aldevio.com.gpswoxclientv3.models.commands.gprsCommands.DevicesGpr
import android.view.View
import android.widget.TextView

import com.alvifen.GPScontrolTAC.R

import org.jetbrains.anko.selector

internal class DeviceSelectorListener(
        private val activity: GprsCommandsActivity,
        private val titles: List<String>,
        private val devicesGprs: List<DevicesGpr>) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.selector("Select Device", titles) { _, which ->
            val gpr = devicesGprs[which]

            val tvDevicesCount = activity.findViewById<TextView>(R.id.tvDevicesCount)
            tvDevicesCount.text = gpr.value

            activity.viewModel.getSelectedDeviceCommands(gpr.id)
        }
    }

}
