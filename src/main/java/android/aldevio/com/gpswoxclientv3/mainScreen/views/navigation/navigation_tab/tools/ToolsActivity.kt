/*
 * Shows a vertical list of tool entries and opens the matching command or task screen when an
 * entry is tapped. onCreate wires the exit button and then builds the list. getButtonsData yields
 * a title, three buttons and a subtitle, and the adapter's click callback passes the tapped
 * button's id to openActivity, which maps it to an activity.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools

import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand.SmsCommandsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterSubtitle
import android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterTitle
import android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvifen.GPScontrolTAC.R
import kotlinx.android.synthetic.main.activity_tools.*
import org.jetbrains.anko.startActivity

class ToolsActivity : BaseActivity(){
    /**
     * These are integer ids that openActivity compares against a button's activityToOpen.
     */
    companion object {
        const val ACTIVITY_ALERTS = 0
        const val ACTIVITY_REPORTS = 1
        const val ACTIVITY_GEOFENCING = 2
        const val ACTIVITY_POI = 3
        const val ACTIVITY_RULER = 4
        const val ACTIVITY_SHOWPOINT = 5
        const val ACTIVITY_GPRS = 6
        const val ACTIVITY_SMS = 7
        const val ACTIVITY_TASK = 8
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)

        setNavigation()
        prepareRc()
    }

    private fun prepareRc() {
        val data = getButtonsData()

        rvTools.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The click callback receives the tapped item, and its activityToOpen id decides which
        // screen opens.
        rvTools.adapter = ToolsAdapter(data){
            openActivity(it.activityToOpen)
        }
    }

    /**
     * Items appear in list order: the commands title on top, then the GPRS, SMS and tasks buttons,
     * then the subtitle last. The list mixes three item classes, hence the Any element type.
     */
    private fun getButtonsData(): List<Any> {
        val list = ArrayList<Any>()

        list.add(AdapterTitle(getString(R.string.commands)))
        list.add(AdapterButton(getString(R.string.gprs_commands), 1))
        list.add(AdapterButton(getString(R.string.sms_commands), 2))
        list.add(AdapterButton(getString(R.string.tasks), ACTIVITY_TASK))
        list.add(AdapterSubtitle(getString(R.string.text_send_command_subtitle)))

        return list
    }

    private fun setNavigation() {
        // Closing the activity returns to whatever screen is below it in the back stack.
        fabExit.setOnClickListener { finish() }
    }

    fun openActivity(activityToOpen: Int) {
        // 1 and 2 are the ids given to the command buttons in getButtonsData
        when(activityToOpen){
            1 -> startActivity<GprsCommandsActivity>()
            2 -> startActivity<SmsCommandsActivity>()
            ACTIVITY_TASK -> startActivity<TasksActivity>()
        }
    }
}
