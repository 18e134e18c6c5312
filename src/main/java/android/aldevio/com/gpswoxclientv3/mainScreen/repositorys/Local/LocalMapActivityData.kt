/*
 * Keeps the map screen's local state: the map type and overlay toggles in ShPref, the navigation
 * tab fragments, and Room DAOs for devices, geofences and edit responses. Each toggle lives in a
 * MutableLiveData that init seeds from preferences, and the private setters write LiveData and
 * preference together so the two stay in step. Database work runs in doAsync blocks, and results
 * go back to mainScreenRepo on the UI thread. mainScreenRepo is lateinit and only the secondary
 * constructor sets it, so fetching, getUpdatedList and marker loading need an instance built that
 * way.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.Local

import android.content.Context
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.aldevio.com.gpswoxclientv3.models.SelectableTypeImage
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.aldevio.com.gpswoxclientv3.utils.database.AppDatabase
import android.aldevio.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.aldevio.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.alvifen.GPScontrolTAC.R

import java.io.IOException
import java.io.InputStream
import java.net.URL

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Local data saved on the device
 * */
class LocalMapActivityData(val mContext: Context) {
    private var mapUtilitiesList = MutableLiveData<List<SelectableTypeImage>>()
    /**
     * Keys are translated tab titles; getNavFragmentsMap fills it on first use.
     */
    lateinit var navFragmentsMapLocal: HashMap<String, Fragment>
    private var tailsStatus =
        MutableLiveData<Boolean>()
    private var geofencesStatus =
        MutableLiveData<Boolean>()
    private var poisStatus =
        MutableLiveData<Boolean>()

    internal lateinit var mainScreenRepo: MainScreenRepository
    private val database: AppDatabase = AppDatabase.getDatabase(mContext)
    val geofencesDao = database.geofenceDao()
    val devicesDao = database.devicesDao()
    val deviceEdtiDao = database.deviceEditDao()

    /**
     * Seeds the three toggles from stored preferences so observers get a value before any change;
     * each is false when nothing was saved.
     */
    init {
        tailsStatus.value = getTailsStatus()
        geofencesStatus.value = getGeofencesStatus()
        poisStatus.value = getPoisStatus()
    }

    /**
     * The only place mainScreenRepo is set; on an instance built with the primary constructor, any
     * call that reaches the repository throws because the lateinit property is uninitialised.
     */
    constructor(context: Context,
                mainScreenRepo: MainScreenRepository) : this(context) {
        this.mainScreenRepo = mainScreenRepo
    }

    /**
     * Stored under map_type_key; the normal map type is returned when nothing was saved.
     */
    fun getSelectedMapType(): Int {
        return ShPref.getInt(
            "map_type_key",
            com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
        )
    }

    fun setSelectedMapType(mapType: Int) {
        ShPref.put("map_type_key", mapType)
    }

    fun getMapTypes(): MutableLiveData<List<SelectableTypeImage>> {
        // The list lives in the companion object, so it is built once per process and shared by
        // every instance; its selection flags come from the map type stored at that first call,
        // and afterwards only setMapTypes changes them.
        if (sMutableMapTypesList.value == null) {

            val mapType = getSelectedMapType()

            val types = mutableListOf<SelectableTypeImage>()
            // An entry is marked selected when its type value equals the stored map type, so at
            // most one entry is selected and none is when the stored value matches no entry.
            types.add(
                SelectableTypeImage(
                    "Normal",
                    R.drawable.map_type_default,
                    com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL,
                    mapType == com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL
                )
            )
            types.add(
                SelectableTypeImage(
                    "Hybrid",
                    R.drawable.map_type_hybrid,
                    2,
                    mapType == 2
                )
            )
            types.add(
                SelectableTypeImage(
                    "Satellite",
                    R.drawable.map_type_satelite,
                    3,
                    mapType == 3
                )
            )
            types.add(
                SelectableTypeImage(
                    "Terrain",
                    R.drawable.map_type_terain,
                    4,
                    mapType == 4
                )
            )
            types.add(
                SelectableTypeImage(
                    "Night",
                    R.drawable.map_type_night,
                    5,
                    mapType == 5
                )
            )

            sMutableMapTypesList.value = types
        }

        return sMutableMapTypesList
    }

    fun setMapTypes(list: List<SelectableTypeImage>) {
        sMutableMapTypesList.value = list
    }

    fun getNavFragmentsMap(): HashMap<String, Fragment> {

        //If fragments are not installed yet, do it
        if (!::navFragmentsMapLocal.isInitialized) {
            navFragmentsMapLocal = HashMap<String, Fragment>()

            //Put all default fragments with translations
            val changedLangCont = LanguageHelper.changeLang(mContext)

            // Keys are the titles resolved in the language LanguageHelper applies; the map is
            // built once, so a later language change leaves the earlier titles as keys.
            val navigationTitle = changedLangCont.resources.getString(R.string.navigation)
            navFragmentsMapLocal[navigationTitle] =
                NavigationFragment.newInstance()

            val deviceGroupTitle = changedLangCont.resources.getString(R.string.text_groups)
            navFragmentsMapLocal[deviceGroupTitle] = DevicesGroupsFragment.newInstance()

            val devicesTitle = changedLangCont.resources.getString(R.string.devices)
            navFragmentsMapLocal[devicesTitle] =
                DevicesFragment.newInstance()
        }

        return navFragmentsMapLocal
    }

    fun getMapUtilities(): MutableLiveData<List<SelectableTypeImage>> {
        // Built only on the first call, with flags read from preferences at that moment; the three
        // entries all carry type value 1, so the drawable id is what tells them apart.
        if (mapUtilitiesList.value == null) {
            val list = mutableListOf<SelectableTypeImage>()

            val tails: String = mContext.getString(R.string.tails)
            list.add(
                SelectableTypeImage(
                    tails,
                    R.drawable.map_config_tails,
                    1,
                    getTailsStatus()
                )
            )

            val geofences: String = mContext.getString(R.string.geofences)
            list.add(
                SelectableTypeImage(
                    geofences,
                    R.drawable.map_config_geofencences,
                    1,
                    getGeofencesStatus()
                )
            )

            val poi: String = mContext.getString(R.string.poi)
            list.add(SelectableTypeImage(poi, R.drawable.map_config_poi, 1, getPoisStatus()))

            mapUtilitiesList.value = list
        }

        return mapUtilitiesList
    }

    /**
     * Matches entries by drawable id and gives the match the opposite of item's flag, then
     * updatePreferences reads item.isSelected. When item is that same list entry, as when the
     * entry itself is passed back, the LiveData and the stored preference receive the new flipped
     * value.
     */
    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        val list = mapUtilitiesList.value

        list?.let {
            for (i in list.listIterator()) {
                if (i.imageId == item.imageId) {
                    i.isSelected = !item.isSelected
                    updatePreferences(item)
                }
            }
        }

        // Setting the same list object again still makes LiveData dispatch to observers, which is
        // how the flipped flag reaches them.
        mapUtilitiesList.value = list
    }

    /**
     * Routes by drawable id to the setter that updates both LiveData and ShPref; any other id is
     * ignored.
     */
    private fun updatePreferences(item: SelectableTypeImage) {

        when (item.imageId) {
            R.drawable.map_config_geofencences -> {
                setGeofences(item.isSelected)
            }
            R.drawable.map_config_poi -> {
                setPoi(item.isSelected)
            }
            R.drawable.map_config_tails -> {
                setTails(item.isSelected)
            }
        }
    }

    private fun setPoi(selected: Boolean) {
        poisStatus.value = selected
        ShPref.put("pois_status_selected", selected)
    }

    private fun setGeofences(isSelected: Boolean) {
        geofencesStatus.value = isSelected
        ShPref.put("geofences_status_selected", isSelected)
    }

    private fun setTails(isSelected: Boolean) {
        tailsStatus.value = isSelected
        ShPref.put("tails_status_selected", isSelected)
    }

    private fun getGeofencesStatus(): Boolean {
        return ShPref.getBoolean("geofences_status_selected", false)
    }

    private fun getTailsStatus(): Boolean {
        return ShPref.getBoolean("tails_status_selected", false)
    }

    private fun getPoisStatus(): Boolean {
        return ShPref.getBoolean("pois_status_selected", false)
    }

    /**
     * Rebuilds every category with the same id and title, substituting a device's updated copy
     * when one is present. A used copy is removed from updatedDevicesList, which belongs to the
     * caller and is changed by this method. A device listed in two categories therefore gets its
     * update only in the first. Example: categories A[1,2] and B[2] with updates [2'] give A[1,2']
     * and B[2], and the update list ends empty. The result goes to mainScreenRepo on the calling
     * thread.
     */
    fun getUpdatedList(updatedDevicesList: MutableList<Device>,
                       allDevicesAndGroups: List<DevicesCallResult>) {
        val newList: MutableList<DevicesCallResult> = mutableListOf()

        //Make a new list and extend it with updated devices
        allDevicesAndGroups.forEach { oldCategory ->
            val newCategory = DevicesCallResult()
            newCategory.id = oldCategory.id
            newCategory.title = oldCategory.title

            val newItems = mutableListOf<Device>()

            //Always check updated devices for each category time
            oldCategory.items.forEach { deviceInItem ->
                //check if the is updated, search it in the updated list
                val deviceIsUpdated: Device? =
                    updatedDevicesList.firstOrNull { it.id == deviceInItem.id }

                deviceIsUpdated?.let {
                    // Matching is by id, so this branch means both ids are 0: the old device is
                    // kept and the updated entry stays in the list.
                    if (it.id != 0) {
                        newItems.add(it)
                        updatedDevicesList.remove(it)
                    } else {
                        newItems.add(deviceInItem)
                    }

                    //Go back and make new category with updated items
                    newCategory.items = newItems
                } ?: newItems.add(deviceInItem)

                // Reassigned after every device; the last assignment holds the complete list for
                // the category.
                newCategory.items = newItems
            }

            newList.add(newCategory)
        }

        mainScreenRepo.setUpdatedDevicesWithGroups(newList)
    }

    fun saveIndividualDevices(listOfDevices: List<Device>) {
        doAsync {
            devicesDao.saveAllIndividualDevices(listOfDevices)
        }
    }

    fun geofencesStatus(): MutableLiveData<Boolean> {
        return geofencesStatus
    }

    fun tailsStatus(): MutableLiveData<Boolean> {
        return tailsStatus
    }

    fun poisStatus(): MutableLiveData<Boolean> {
        return poisStatus
    }

    fun saveGeofences(geofencesItems: List<Geofence>) {
        doAsync {
            geofencesDao.updateGeofences(geofencesItems)
        }
    }

    /**
     * Reads in the background and hands the geofences to the repository on the UI thread.
     */
    fun fetchGeofences() {
        doAsync {
            val geoResult = geofencesDao.getAllGeofences()
            uiThread { mainScreenRepo.setGeofencesResult(geoResult) }
        }
    }

    fun fetchDevices() {
        doAsync {
            val devicesList = devicesDao.getAllDevices()
            uiThread { mainScreenRepo.setDevicesResult(devicesList.toMutableList()) }
        }
    }

    fun saveDevices(itemsList: List<DevicesCallResult>) {
        doAsync {
            devicesDao.insertDevices(ArrayList(itemsList))
        }
    }

    fun saveEditDeviceResponse(body: EditDeviceResponse) {
        doAsync {
            deviceEdtiDao.insertEditDeviceResponse(body)
        }
    }

    /**
     * Flattens all categories into one device list in the background, then starts the icon loads
     * on the UI thread.
     */
    fun prepareDevicesForMarkers(itemsList: List<DevicesCallResult>) {
        val listOfDevices: MutableList<Device> = mutableListOf()

        doAsync {
            itemsList.forEach {
                listOfDevices.addAll(it.items)
            }

            uiThread {
                loadMarkersBitmaps(listOfDevices)
            }
        }
    }

    /**
     * Starts one Glide load per device from the stored base URL with "/api" removed plus the icon
     * path, sized 64 by 64. The list goes to the repository right after the loads are queued. Each
     * descriptor is set on its Device only when its image arrives, rotated by the course read at
     * that moment.
     */
    fun loadMarkersBitmaps(listOfDevices: MutableList<Device>) {
        Log.e("angle", "angle")
        val defaultUrl = ShPref.getString("base_app_url")

        for (device in listOfDevices) {
            val deviceBearing = device.course?.toFloat() ?: 0f
            val color = OthersHelpers.getDeviceArrowColor(device)
            val iconType = device.device_data?.icon_type

            Glide.with(mContext)
                .asBitmap()
                .load(defaultUrl.replace("/api", "", false) + device.device_data?.icon?.path)
                .dontTransform()
                .override(64, 64)
                .error(R.drawable.marker_arrow)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val bearing = device.course
                        val matrix = Matrix()
                        // Rotates about the origin; createBitmap shifts the result into the
                        // rotated bounding box, so a 64 by 64 icon stays 64 by 64 at 90 degrees
                        // and becomes about 91 by 91 at 45 degrees.
                        matrix.postRotate(bearing?.toFloat() ?: 0f)

                        val reSizedBitmap = Bitmap.createBitmap(
                            resource,
                            0,
                            0,
                            resource.width,
                            resource.height,
                            matrix,
                            true
                        )
                        device.iconBitmapDescriptor =
                            BitmapDescriptorFactory.fromBitmap(
                                reSizedBitmap
                            )
                    }
                })
        }

        mainScreenRepo.setDevicesMarkersList(listOfDevices)
    }

    /**
     * Draws the tinted drawable at its intrinsic size on an ARGB_8888 bitmap and returns a copy
     * turned by bearing degrees, clockwise on screen. The drawable id must resolve, or the !!
     * throws; color is a color resource id.
     */
    fun getBitmapFromVectorDrawable(
        context: Context,
        drawableId: Int,
        color: Int,
        bearing: Float
    ): Bitmap {

        var drawable = ContextCompat.getDrawable(context, drawableId)!!
        drawable.setTint(ContextCompat.getColor(context, color))
        drawable = DrawableCompat.wrap(drawable).mutate()

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds equal the bitmap size, so the drawable fills it exactly at its intrinsic
        // dimensions.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val matrix = Matrix()
        matrix.postRotate(bearing)

        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * Loads one image from the URL given as the first execute parameter and sets it as the
     * device's marker descriptor on the main thread.
     */
    internal class AsyncTaskLoadImage(private val device: Device) :
        AsyncTask<String, String, Bitmap>() {

        companion object {

            private val TAG = "AsyncTaskLoadImage"
        }

        /**
         * A malformed URL, a failed connection or a non-stream content object is printed and
         * yields null, and so does a stream BitmapFactory cannot decode.
         */
        override fun doInBackground(vararg params: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val url = URL(params[0])
                bitmap = BitmapFactory.decodeStream(url.content as InputStream)
            } catch (e: IOException) {
                e.printStackTrace()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * Any exception while building the descriptor is printed, and the device keeps whatever
         * descriptor it had before.
         */
        override fun onPostExecute(result: Bitmap?) {
            try {
                device.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * A single list for the whole process, so a list set through setMapTypes is what every
     * instance's getMapTypes returns afterwards.
     */
    companion object {
        var sMutableMapTypesList: MutableLiveData<List<SelectableTypeImage>> =
            MutableLiveData<List<SelectableTypeImage>>()
    }
}
