/*
 * Acts as the single entry point for the main map screen, passing each request to a local data
 * source (map types, utility toggles, stored devices, geofences) or a remote one (devices,
 * geofences, POIs, edit info). Both sources are built with a reference to this repository. Results
 * flow back through the set and on methods here, which save them locally and push them into the
 * shared view model. POI icons are loaded as bitmaps with Glide, and the POI list is published
 * once every icon load has finished.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.repositorys

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.Local.LocalMapActivityData
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.Remote.RemoteMapActivityData
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.models.SelectableTypeImage
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.HashMap

class MainScreenRepository(val app: Application) {

    private val remoteMapActivityData = RemoteMapActivityData(app, this)
    private val localMapActivityData = LocalMapActivityData(app, this)
    /**
     * Assigned only by the secondary constructor. On an instance built with the primary
     * constructor, every method that reads it throws UninitializedPropertyAccessException,
     * including the Glide callbacks in getPoisWithIcons.
     */
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel

    constructor(app: Application, sharedViewModel: MainFragmentsSharedViewModel) : this(app) {
        this.sharedViewModel = sharedViewModel
    }

    fun setMapType(mapType: Int) {
        localMapActivityData.setSelectedMapType(mapType)
    }

    fun getMapType(): Int {
        return localMapActivityData.getSelectedMapType()
    }

    fun getMapTypes(): MutableLiveData<List<SelectableTypeImage>> {
        return localMapActivityData.getMapTypes()
    }

    fun setMapTypes(list: List<SelectableTypeImage>) {
        localMapActivityData.setMapTypes(list)
    }

    fun getNavFragmentsMap(): HashMap<String, Fragment> {
        return localMapActivityData.getNavFragmentsMap()
    }

    fun getMapUtilities(): MutableLiveData<List<SelectableTypeImage>> {
        return localMapActivityData.getMapUtilities()
    }

    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        localMapActivityData.updateUtilitiesSelections(item)
    }

    fun geofencesStatus(): MutableLiveData<Boolean> {
        return localMapActivityData.geofencesStatus()
    }

    fun tailsStatus(): MutableLiveData<Boolean> {
        return localMapActivityData.tailsStatus()
    }

    fun fetchGeofences() {
        remoteMapActivityData.getGeofences()
    }

    fun fetchDevices() {
        remoteMapActivityData.getDevices()
    }

    /**
     * Saves the grouped devices, then publishes them to the view model, and only then asks the
     * remote source for edit info. The grouped list is therefore visible before the edit info
     * starts loading.
     */
    fun setDevicesResult(itemsList: List<DevicesCallResult>) {
        localMapActivityData.saveDevices(itemsList)
        sharedViewModel.setDevicesDataList(itemsList)
        // Edit info is fetched for the first device of the first group. When either list is
        // empty, id 0 is passed instead.
        val deviceId = if (itemsList.isNotEmpty() && itemsList[0].items.isNotEmpty()) {
            itemsList[0].items[0].id
        } else {
            0
        }
        remoteMapActivityData.fetchDevicesEditInfo(deviceId)
    }

    fun setGeofencesResult(geofencesItems: List<Geofence>) {
        localMapActivityData.saveGeofences(geofencesItems)
        sharedViewModel.setGeofences(geofencesItems)
    }

    fun setErrorMessage(localizedMessage: String?) {
        sharedViewModel.setErrorMessgae(localizedMessage)
    }

    fun fetchDevicesFromDatabase() {
        localMapActivityData.fetchDevices()
    }

    fun fetchGeofencesFromDatabase() {
        localMapActivityData.fetchGeofences()
    }

    fun saveEditDeviceResult(body: EditDeviceResponse) {
        localMapActivityData.saveEditDeviceResponse(body)
    }

    fun prepareDevicesForMarkers(itemsList: List<DevicesCallResult>) {
        localMapActivityData.prepareDevicesForMarkers(itemsList)
    }

    /**
     * Stores the flat device list locally before publishing it, so the stored list and the view
     * model list match from the moment observers react.
     */
    fun setDevicesMarkersList(listOfDevices: List<Device>) {
        localMapActivityData.saveIndividualDevices(listOfDevices)
        sharedViewModel.setDevicesMarkersList(listOfDevices)
    }

    fun updateDevicesRequest() {
        remoteMapActivityData.updateDevicesRequest()
    }

    /**
     * The selected device is refreshed first, then the updates are merged into the grouped list
     * the view model holds. If the view model has no grouped list yet, the merge is skipped and
     * only the selected device can change. The local source receives a fresh mutable copy, so it
     * never edits the caller's list.
     */
    fun onDevicesUpdated(updatedDevicesList: List<Device>) {
        updateSelectedDevice(updatedDevicesList)
        val fullList = sharedViewModel.getDevicesCallResult().value
        if (fullList != null) {
            localMapActivityData.getUpdatedList(updatedDevicesList.toMutableList(), fullList)
        }
    }

    /**
     * Only a selected id above 0 is matched. For example, if selected id 5 appears in the updates,
     * that update replaces the selection. If id 5 is absent, the current selection stays as it is.
     */
    private fun updateSelectedDevice(updatedDevicesList: List<Device>) {
        val selectedDevice = sharedViewModel.observeSelectedDevice().value
        if (selectedDevice != null && selectedDevice.id > 0) {
            val updatedDevice =
                updatedDevicesList.firstOrNull { device -> device.id == selectedDevice.id }
            if (updatedDevice != null && updatedDevice.id > 0) {
                sharedViewModel.setSelectedUpdatedDevice(updatedDevice)
            }
        }
    }

    /**
     * The order here is the reverse of setDevicesResult: the view model is updated before the
     * grouped list is saved.
     */
    fun setUpdatedDevicesWithGroups(fullList: List<DevicesCallResult>) {
        sharedViewModel.setDevicesDataList(fullList)
        localMapActivityData.saveDevices(fullList)
    }

    fun fetchUserPois() {
        remoteMapActivityData.fetchUserPois()
    }

    fun prepareUserPoisList(itemsList: List<MapIcon>) {
        getPoisWithIcons(itemsList)
    }


    /**
     * If itemsList is empty, or every item has an empty url, no load starts and setLoadedPoisList
     * is never called. Example: three items, one with an empty url, gives a target count of 2.
     * After both loads finish, counter is 3, and 3 - 1 = 2, so the list is published.
     */
    fun getPoisWithIcons(itemsList: List<MapIcon>) {
        // starts at 1, so the loaded list is published once counter - 1 reaches the item count
        var counter = 1
        val list = mutableListOf<MapIcon>()
        for (item in itemsList) {
            val url = item.mapIcon.url
            Log.e("URL_POI", url)
            if (url == "") {
                continue
            } else {
                // Each load is tied to the application context rather than a fragment, so it is
                // not cancelled when a screen goes away.
                Glide.with(app).asBitmap().load(url)
                    .into(object : CustomTarget<Bitmap>(78, 78) {
                        private val width = 78
                        private val height = 78
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            item.iconBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource)
                            counter++
                            list.add(item)
                            publishWhenAllFinished()
                        }

                        // A cleared load does not advance the counter, so only ready or failed
                        // loads count toward publishing.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        // A failed icon is counted but not listed, so the POIs that loaded are
                        // still published.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            counter++
                            publishWhenAllFinished()
                        }

                        // The list is published only when the count of finished loads equals
                        // the count of items with an icon url. Loads finish in any order, so the published order
                        // follows completion, not itemsList.
                        private fun publishWhenAllFinished() {
                            // The target count is recomputed on every completion by scanning all
                            // of itemsList. Because it matches only at the final completion, the
                            // list is published once.
                            if (counter - 1 == itemsList.count { it.mapIcon.url != "" }) {
                                sharedViewModel.setLoadedPoisList(list)
                            }
                        }

                    })
            }
        }
    }

    /**
     * Returns the local source's POI status flag. This is separate from the loaded POI list, which
     * goes to the view model through setLoadedPoisList.
     */
    fun getPoisObserver(): MutableLiveData<Boolean> {
        return localMapActivityData.poisStatus()
    }
}
