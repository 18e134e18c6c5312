/*
 * Opens for one device, which arrives in the intent through Constant, and shows its name as the
 * title. It places either a DashboardFragment or an ObjectHistoryList in historyContainer,
 * depending on the dashboard extra. HistoryViewModel holds the device and the selected-date text
 * shown by the label, and the label also opens HistorySelectActivity. The two companion builders
 * set the device extra that onCreate reads.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history

import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.dashbaord.DashboardFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.list.ObjectHistoryList
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.utils.Constant
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.alvifen.GPScontrolTAC.R

import kotlinx.android.synthetic.main.activity_history.*

import org.jetbrains.anko.startActivity

/**
 * One device's history of today as a list of points, or its dashboard; the period label opens the
 * choice of another period.
 */
class HistoryActivity : BaseActivity() {

    private val mViewModel: HistoryViewModel by viewModels()

    companion object {
        private const val DASHBOARD = "dashboard"

        fun getInstanceForHistory(context: Context, device: Device): Intent =
            Intent(context, HistoryActivity::class.java).also { Constant.putDevice(it, device) }

        // Adds the flag to the history intent. Without it, getBooleanExtra returns false and the
        // list is shown.
        fun getInstanceForDashboard(context: Context, device: Device): Intent =
            getInstanceForHistory(context, device).putExtra(DASHBOARD, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        val device = Constant.getDevice(intent)
        title = device.name
        mViewModel.setMSelectedDevice(device)
        mViewModel.mSelectedDate.observe(this, Observer { tvSelectedDate.text = it })
        tvSelectedDate.setOnClickListener { startActivity<HistorySelectActivity>() }
        val dashboard = intent.getBooleanExtra(DASHBOARD, false)
        // Only on first creation. After recreation, the fragment manager restores the fragment
        // already in the container, and replacing it would drop that fragment's state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.historyContainer, if (dashboard) DashboardFragment() else ObjectHistoryList())
                .commit()
        }
        // The dashboard asks for its history once its map is ready; the list has no map to wait for.
        if (!dashboard) mViewModel.getHistory(null, mViewModel.fromTimeMillis, mViewModel.toTimeMillis)
    }
}
