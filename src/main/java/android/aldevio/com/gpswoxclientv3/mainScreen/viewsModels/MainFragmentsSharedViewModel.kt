/*
 * Holds state shared by the main screen fragments as LiveData: map type, drawer and bottom
 * navigation flags, the selected group, device and event, geofences, points of interest and the
 * device lists used for markers. Most fetches and stored settings go through a
 * MainScreenRepository that is given this view model, while public setters publish results into
 * the fields the fragments observe. Once started, a Timer polls for device updates, and it is
 * stopped through cancelDevicesUpdater. Password changes and device updates call the network
 * client directly and report a Result through single events.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.aldevio.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.aldevio.com.gpswoxclientv3.models.SelectableTypeImage
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.aldevio.com.gpswoxclientv3.widget.SingleLiveEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hovrcarpool.hovrandroid.util.Result
import net.alexandroid.shpref.ShPref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Timer
import java.util.TimerTask

/**
 * Shared view model for the main screen fragments.
 */
class MainFragmentsSharedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built with this view model as well as the application. The init block reads from it, so this
     * property has to be declared above init.
     */
    private val mMainScreenRepository = MainScreenRepository(application, this)

    private val mapType = MutableLiveData<Int>()

    private val disableDrawers = MutableLiveData<Boolean>()

    private val showBottomNavigation = MutableLiveData<Boolean>()

    private val navigationButtonId = MutableLiveData<Int>()

    val selectedEvent = MutableLiveData<Event>()

    private val geofencesItems = MutableLiveData<List<Geofence>>()

    private val devicesItems = MutableLiveData<List<DevicesCallResult>>()

    val selectedGroup = MutableLiveData<DevicesCallResult>()

    private val devicesItemsForEditAdd = MutableLiveData<DevicesCallResult>()

    private val errorMessage = MutableLiveData<String>()

    /**
     * Set to false in init, so observers start with a value rather than null.
     */
    val shouldNavigateToDevices = MutableLiveData<Boolean>()

    private val selectedDevice = MutableLiveData<Device>()

    private val editingDevice = MutableLiveData<Device>()

    private val updatedSelectedDevice = MutableLiveData<Device>()

    /**
     * Null until startDevicesUpdater first runs. cancelDevicesUpdater does not reset it to null,
     * so it keeps pointing at the last, cancelled timer.
     */
    private var timerTaskUpdateDevices: Timer? = null

    /**
     * Flat device list that feeds the map markers, while devicesItems keeps the grouped results.
     */
    private val allDevices = MutableLiveData<List<Device>>()

    private val firstUpdateDelay = 10000L //10 sec

    private val updatePeriod = 5000L // 5 sec

    /**
     * JvmField exposes this as a plain public field to Java callers, with no getter or setter.
     */
    @JvmField
    var deviceByLockedStatus = HashMap<Int, Boolean>()

    var deviceActive = MutableLiveData<Device>()

    private val poisList = MutableLiveData<List<MapIcon>>()

    init {
        // Copies the stored map type into the LiveData and also writes it back through setMapType,
        // so observers have a value from the start.
        setMapType(mMainScreenRepository.getMapType())
        shouldNavigateToDevices.value = false
    }

    fun observeMapType(): MutableLiveData<Int> {
        return mapType
    }

    fun setShouldNavigateToDevices(status: Boolean) {
        shouldNavigateToDevices.value = status
    }

    fun getMapType(): LiveData<Int> {
        // Re-reads the repository on every call, so a change made there is picked up before the
        // LiveData is returned.
        mapType.value = mMainScreenRepository.getMapType()
        return mapType
    }

    fun setMapType(mapType: Int?) {
        this.mapType.value = mapType
        // The LiveData is set first, so a null type throws NullPointerException without reaching
        // the repository and leaves observers holding null.
        mMainScreenRepository.setMapType(mapType ?: throw NullPointerException())
    }

    fun getMapTypesList(): MutableLiveData<List<SelectableTypeImage>> {
        return mMainScreenRepository.getMapTypes()
    }

    fun setMapTypesList(typesList: List<SelectableTypeImage>) {
        mMainScreenRepository.setMapTypes(typesList)
    }

    fun getMapUtilitiesList(): MutableLiveData<List<SelectableTypeImage>> {
        return mMainScreenRepository.getMapUtilities()
    }

    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        mMainScreenRepository.updateUtilitiesSelections(item)
    }

    fun geofencesStatus(): MutableLiveData<Boolean> {
        return mMainScreenRepository.geofencesStatus()
    }

    fun tailsStatus(): MutableLiveData<Boolean> {
        return mMainScreenRepository.tailsStatus()
    }

    fun setNotificationClick(event: Event?) {
        selectedEvent.value = event
    }

    fun setGeofences(items: List<Geofence>) {
        geofencesItems.value = items
    }

    fun geofences(): MutableLiveData<List<Geofence>> {
        return geofencesItems
    }

    fun fetchGeofences() {
        mMainScreenRepository.fetchGeofences()
    }

    fun setErrorMessgae(localizedMessage: String?) {
        errorMessage.value = localizedMessage
    }

    fun errorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun fetchDevices() {
        mMainScreenRepository.fetchDevices()
    }

    /**
     * Publishes the grouped results, restores the group chosen last time and then hands the list
     * on for markers.
     */
    fun setDevicesDataList(itemsList: List<DevicesCallResult>) {
        devicesItems.value = itemsList
        // 0 is the default when nothing is stored. Example: a stored id of 7 with groups [3, 7]
        // selects group 7, a stored 9 falls back to group 3, and an empty list leaves
        // selectedGroup as it was.
        val selectedGroupId = ShPref.getInt("selectedGroupId", 0)
        val storedGroup = itemsList.find { item ->
            selectedGroupId == item.id
        }
        if (storedGroup != null) {
            setSelectedGroup(storedGroup)
        } else if (itemsList.isNotEmpty()) {
            setSelectedGroup(itemsList[0])
        }
        // Runs even when the list is empty.
        prepareDevicesForMarkers(itemsList)
    }

    private fun prepareDevicesForMarkers(itemsList: List<DevicesCallResult>) {
        mMainScreenRepository.prepareDevicesForMarkers(itemsList)
    }

    fun setSelectedGroup(devicesCallResult: DevicesCallResult?) {
        // The id is saved before publishing so that setDevicesDataList can find the same group on
        // the next load. A null group stores a null id.
        ShPref.put("selectedGroupId", devicesCallResult?.id)
        selectedGroup.value = devicesCallResult
    }

    fun getDevicesCallResult(): MutableLiveData<List<DevicesCallResult>> {
        return devicesItems
    }

    fun setDevicesCallResult(devicesCallResult: DevicesCallResult?) {
        // A null argument is ignored, so the last group published for editing stays in place.
        if (devicesCallResult != null) devicesItemsForEditAdd.value = devicesCallResult
    }

    fun getDevicesCallResultForSaveEdit(): MutableLiveData<DevicesCallResult> {
        return devicesItemsForEditAdd
    }

    fun setSelectedDevice(device: Device?) {
        selectedDevice.value = device
        // The last poll's copy follows the pick, so a page opened later is not given the previous device.
        if (device != null) updatedSelectedDevice.value = device
    }

    fun observeSelectedDevice(): MutableLiveData<Device> {
        return selectedDevice
    }

    fun observeEditingDevice(): MutableLiveData<Device> {
        return editingDevice
    }

    fun setEditingDevice(device: Device) {
        return editingDevice.setValue(device)
    }

    fun setDevicesMarkersList(listOfDevices: List<Device>) {
        allDevices.value = listOfDevices
    }

    fun observeDevicesListForMarkers(): MutableLiveData<List<Device>> {
        return allDevices
    }

    fun disableDrawer(disable: Boolean) {
        disableDrawers.value = disable
    }

    fun observeDrawersStatus(): MutableLiveData<Boolean> {
        return disableDrawers
    }

    fun showBottomNavigation(show: Boolean) {
        showBottomNavigation.value = show
    }

    fun observeBottomNavigationStatus(): MutableLiveData<Boolean> {
        return showBottomNavigation
    }

    fun setOnNavigationButtonClick(id: Int) {
        navigationButtonId.value = id
    }

    fun observeNavigationFabsClicks(): MutableLiveData<Int> {
        return navigationButtonId
    }

    fun startDevicesUpdater() {
        // Any earlier timer is cancelled first, so only one poller runs at a time.
        if (timerTaskUpdateDevices != null) cancelDevicesUpdater()
        timerTaskUpdateDevices = Timer()
        // Fixed rate with a 10 s delay and a 5 s period, so requests go out at about 10, 15 and 20
        // s after start. run() executes on the Timer's background thread, so updateDevicesRequest
        // is called off the main thread.
        timerTaskUpdateDevices!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                updateDevicesRequest()
            }
        }, firstUpdateDelay, updatePeriod)
    }

    fun updateDevicesRequest() {
        mMainScreenRepository.updateDevicesRequest()
    }

    fun cancelDevicesUpdater() {
        // Requires an earlier startDevicesUpdater, because the timer is dereferenced with !!.
        // purge then drops the cancelled tasks from the timer's queue.
        timerTaskUpdateDevices!!.cancel()
        timerTaskUpdateDevices!!.purge()
    }

    fun setSelectedUpdatedDevice(updatedDevice: Device) {
        // Replaces the polled copy of the selected device without touching selectedDevice.
        updatedSelectedDevice.value = updatedDevice
    }

    fun observeSelectedDeviceNewInfo(): MutableLiveData<Device> {
        return updatedSelectedDevice
    }

    fun fetchUserPois() {
        mMainScreenRepository.fetchUserPois()
    }

    fun setLoadedPoisList(mutableList: MutableList<MapIcon>) {
        poisList.value = mutableList
    }

    fun observePoisList(): MutableLiveData<List<MapIcon>> {
        return poisList
    }

    fun observePoisStatus(): MutableLiveData<Boolean> {
        return mMainScreenRepository.getPoisObserver()
    }

    @JvmField
    var mChangePasswordResponse = SingleLiveEvent<Result<Boolean>>()
    /**
     * Reports Success only when the HTTP call succeeds and the body status is 1.
     */
    open fun changePassword(currentPassword: String, newPassword: String) {
        val client = NetworkingManager.invoke()
        client.changePassword(currentPassword, newPassword)
            .enqueue(object : Callback<SuccessResponse> {
                // Retrofit on Android delivers callbacks on the main thread, so assigning value
                // directly is allowed here.
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful response with any other status, for example 200 with status
                        // 0, becomes a Failure carrying code 200. A missing body throws at !!.
                        if (response.body()!!.status == 1) {
                            mChangePasswordResponse.value = Result.Success(true)
                        } else {
                            mChangePasswordResponse.value = Result.Failure(
                                Throwable(response.message()),
                                response.code()
                            )
                        }
                    } else {
                        mChangePasswordResponse.value = Result.Failure(
                            Throwable(response.message()),
                            response.code()
                        )
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // Transport errors have no HTTP code, so 400 is reported in its place.
                    mChangePasswordResponse.value =
                        Result.Failure(Throwable(t.localizedMessage), 400)
                }
            })
    }

    @JvmField
    var mSelectedDeviceForFuel = SingleLiveEvent<Device>()

    @JvmField
    var mUpdateDeviceResponse = SingleLiveEvent<Result<Boolean>>()
    /**
     * Sends the field map as given and reports through mUpdateDeviceResponse, using the same
     * status-1 rule and 400 fallback as changePassword.
     */
    open fun updateDevice(map: HashMap<String, String?>) {
        val client = NetworkingManager.invoke()
        client.updateDevice(map).enqueue(object : Callback<SuccessResponse> {
            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                if (response.isSuccessful) {
                    if (response.body()!!.status == 1) {
                        mUpdateDeviceResponse.value = Result.Success(true)
                    } else {
                        mUpdateDeviceResponse.value = Result.Failure(
                            Throwable(response.message()),
                            response.code()
                        )
                    }
                } else {
                    mUpdateDeviceResponse.value = Result.Failure(
                        Throwable(response.message()),
                        response.code()
                    )
                }
            }

            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                mUpdateDeviceResponse.value = Result.Failure(Throwable(t.localizedMessage), 400)
            }
        })
    }
}
