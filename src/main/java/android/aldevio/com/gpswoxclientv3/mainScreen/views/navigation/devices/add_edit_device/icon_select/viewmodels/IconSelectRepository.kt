/*
 * Loads the stored device-icon info on a background thread and passes it to the
 * IconSelectViewModel that created this repository, using that view model's setters. The loaded
 * data becomes the arrow colour list, the grouped icons with selection flags, and the navigation
 * pages built from the icon types. One mutable ArrowsColorsModel collects the four colour setters
 * and is handed out as the same object.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.ArrowFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.IconsFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views.RotatingIconsFragment
import android.aldevio.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.aldevio.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.aldevio.com.gpswoxclientv3.models.edit_device.IconsType
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase
import android.aldevio.com.gpswoxclientv3.utils.database.daos.DevicesEditDao

import androidx.fragment.app.Fragment

import java.util.HashMap

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class IconSelectRepository(private var appContext: Context, val viewModel: IconSelectViewModel) {

    private val appDatabase = AppDatabase.getDatabase(appContext)
    val editDeviceDao: DevicesEditDao = appDatabase.deviceEditDao()

    /**
     * Applied when the load finishes. With the default of 0, only an icon whose id is 0 would be
     * marked selected.
     */
    var selectedIconId = 0
    private val arrowData = ArrowsColorsModel()

    var groupedIconsData = DeviceIconsGrouped()

    /**
     * Runs when the view model builds the repository, so the database read starts without any call
     * from the UI.
     */
    init {
        fetchIconData()
    }

    private fun fetchIconData() {


        // The DAO query runs off the main thread. Only the uiThread block touches the view model,
        // because its setters assign LiveData values, which must happen on the main thread.
        doAsync {
            val iconsinfo = editDeviceDao.getIconsInfo()
            groupedIconsData = iconsinfo.deviceIconsGrouped
            uiThread {

                setArrowColorsList(iconsinfo.deviceIconColors)
                setGroupedIconsData(selectedIconId)
                viewModel.setNavFragments(iconsinfo.iconsType)

            }

        }
    }

    /**
     * Flags only the icons whose id equals the argument, in both the plain and rotating lists. For
     * example, with ids 3 and 5 and an argument of 5, only 5 is flagged. The whole set is then
     * republished. The parameter shadows the field, which stays unchanged, and a null list throws
     * NullPointerException.
     */
    fun setGroupedIconsData(selectedIconId: Int) {

        for (icon in groupedIconsData.icon!!) {

            icon.isSelected = selectedIconId == icon.id
        }
        for (icon in groupedIconsData.rotating!!) {
            icon.isSelected = selectedIconId == icon.id
        }
        val iconsDataModel = IconsDataModel()
        iconsDataModel.deviceIconsGrouped = groupedIconsData

        viewModel.setIconsInfo(iconsDataModel)
    }


    fun prepareNavFragments(iconsType: IconsType) {

        // Keys are the type names from IconsType; if two names are equal, the later entry
        // overwrites the earlier fragment. Pages follow the insertion order.
        val navMap = LinkedHashMap<String, Fragment>()
        navMap[iconsType.arrow!!] = ArrowFragment()
        navMap[iconsType.rotating!!] = RotatingIconsFragment()
        navMap[iconsType.icon!!] = IconsFragment()

        viewModel.setNavigationMap(navMap)
    }


    /**
     * The colour order is fixed: black, blue, green, orange, red, yellow. A null model or any null
     * colour throws NullPointerException.
     */
    fun setArrowColorsList(colors: DeviceIconColors?) {

        val list = ArrayList<String>()
        list.add(colors!!.black!!)
        list.add(colors.blue!!)
        list.add(colors.green!!)
        list.add(colors.orange!!)
        list.add(colors.red!!)
        list.add(colors.yellow!!)
        viewModel.setArrowColorsList(list)
    }


    fun setDeviceMovingColor(color: String) {
        arrowData.icon_moving = color
    }

    fun setDeviceStoppedColor(color: String) {
        arrowData.icon_stopped = color
    }

    fun setDeviceEngineIdleColor(color: String) {
        arrowData.icon_engine = color
    }

    fun setDeviceOfflineColor(color: String) {
        arrowData.icon_offline = color
    }

    /**
     * Returns the repository's own instance, not a copy, so later colour setters change what an
     * observer already received.
     */
    fun getArrowsColorModel(): ArrowsColorsModel {
        return arrowData
    }


    /**
     * Copies the four colours into the existing model rather than replacing it, so
     * getArrowsColorModel keeps returning the same object.
     */
    fun setArrowsInfoFromIntent(arrowData: ArrowsColorsModel) {
        setDeviceEngineIdleColor(arrowData.icon_engine)
        setDeviceStoppedColor(arrowData.icon_stopped)
        setDeviceOfflineColor(arrowData.icon_offline)
        setDeviceMovingColor(arrowData.icon_moving)
    }
}
