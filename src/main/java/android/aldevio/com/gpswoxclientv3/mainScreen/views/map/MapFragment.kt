/*
 * Runs the main map screen: it draws tracked devices as clustered markers, geofence polygons with
 * text labels, user points of interest, a marker for a selected notification event and optional
 * polyline tails, and shows a bottom-sheet tooltip for the selected device. Nearly all input comes
 * through MainFragmentsSharedViewModel, which is shared with the activity's other fragments, while
 * drawn POI markers and geofences are kept in the fragment-scoped MapFragmentViewModel. The map
 * arrives asynchronously: onCreateView asks for it, and only onMapReady attaches the observers and
 * starts fetching, so every observer runs after mGoogleMap is set. Any change of the selected
 * device expands the tooltip, zooms in and shows the sensors and lock buttons; tapping the map or
 * collapsing the sheet clears the selection. The lock button sends an engine stop or resume
 * command after a one-second press.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.content.Intent
import android.content.res.ColorStateList
import android.aldevio.com.gpswoxclientv3.base.BaseFragment
import android.aldevio.com.gpswoxclientv3.base.VehicleImageRepo
import android.aldevio.com.gpswoxclientv3.base.blink
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.aldevio.com.gpswoxclientv3.mainScreen.viewsModels.MapFragmentViewModel
import android.aldevio.com.gpswoxclientv3.models.SuccessResponse
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.aldevio.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.aldevio.com.gpswoxclientv3.models.geofences.Geofence
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.aldevio.com.gpswoxclientv3.utils.adapters.MapInfoViewAdapter
import android.aldevio.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.aldevio.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.aldevio.com.gpswoxclientv3.utils.map.MarkerObjectRender
import android.aldevio.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager
import com.alvifen.GPScontrolTAC.R
import com.taltator.flitrack.vts.extra.LocationUtility

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.doAsync
import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves both as the callback that receives the map from getMapAsync and as the map's click
 * listener wired in onMapReady.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.OnMapClickListener{

    /**
     * Set only in onMapReady; setMapType returns early while it is false, because mGoogleMap is
     * not yet initialised then.
     */
    private var isMapReady: Boolean = false
    private var mMapView: MapView? = null
    /**
     * Assigned in onMapReady; reading it earlier throws UninitializedPropertyAccessException, so
     * map work belongs in code reached from onMapReady.
     */
    lateinit var mGoogleMap: GoogleMap
    /**
     * Scoped to the activity, so selection, device lists and the on/off switches are shared with
     * the other fragments; assigned in onActivityCreated.
     */
    lateinit var sharedViewModel: MainFragmentsSharedViewModel
    private lateinit var rootView: View
    /**
     * Scoped to this fragment; keeps the drawn POI markers and geofences so they can be hidden or
     * skipped later.
     */
    lateinit var mapFragmentViewModel: MapFragmentViewModel

    private lateinit var tvVehicleName: TextView
    private lateinit var tvDeviceModel: TextView
    private lateinit var vehicleImageContainer: ViewGroup
    private lateinit var tvSpeed: TextView
    private lateinit var tvTime: TextView
    private lateinit var ivVehicleBorder: ImageView
    private lateinit var tvTotalDistance: TextView
    private lateinit var tvIgnitionName: TextView
    private lateinit var tvStopDuration: TextView
    private lateinit var tvLocation: TextView
    private lateinit var imgVehicle: ImageView
    private lateinit var ivStatus: View
    private lateinit var fabSensors: FloatingActionButton

    private lateinit var lockUnlockProgressContainer: ViewGroup
    private lateinit var lockUnlockProgress: ProgressBar
    private lateinit var fabLockUnlock: FloatingActionButton
    private lateinit var tvLockUnlockText : TextView
    private lateinit var lockUnlockLoading : View
    private lateinit var lockUnlockTick : View

    /**
     * Tooltip sheet for the selected device; with peekHeight 0 its collapsed state shows nothing.
     */
    private lateinit var bsTooltip: BottomSheetBehavior<View>
    /**
     * Created in onMapReady; MarkersClusterObserver can also create or reuse it, which is why it
     * is public and nullable.
     */
    var clusterManager: ClusterManager<Device>? = null
    /**
     * The one marker for the selected notification event; removed by hideNotificationMarker and
     * replaced on each new event.
     */
    var notificationMarker: Marker? = null
    var notificationMarkerPosition: LatLng? = null
    /**
     * Devices whose polyline tails are on the map; preparePolylineTails removes those tails and
     * empties this list before drawing new ones.
     */
    var previosDevicesList: MutableList<Device> = mutableListOf()
    /**
     * Kept so that releasing the button can cancel the countdown before onFinish sends the
     * command.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Starts the one-second hold: the label copies the text that considerUpdatingLockedStatus put
     * in the button's tag, and the bar fades in and fills as the timer ticks.
     */
    private fun startLockUnlockCountDown() {
        tvLockUnlockText.text = fabLockUnlock.tag.toString()
        showLockUnlockProgressContainer()
        countDownTimer = object : CountDownTimer(1000, 1){
            override fun onTick(remainingTime: Long) {
                // Fills from 0 to 100 as time runs out: with 750 ms left, 750 * 100 / 1000 = 75,
                // so progress is 100 - 75 = 25.
                val progressInt = 100 - (remainingTime * 100 / 1000).toInt()
                lockUnlockProgress.progress = progressInt
            }

            override fun onFinish() {
                // Reached only if the finger stays down for the whole second; an earlier ACTION_UP
                // cancels the timer first.
                callLockUnLockAPI()
            }
        }
        countDownTimer?.start()
    }

    /**
     * Ends a hold or a command: the bar fades out over 1000 ms after a command (success true) or
     * 100 ms after an early release, and the countdown is cancelled, which has no effect once it
     * has finished.
     */
    private fun resetLockUnLockTimer(success: Boolean) {
        hideLockUnlockProgressContainer(if (success) 1000 else 100)
        countDownTimer?.cancel()
        // performClick goes through the button's click handling directly and is not seen by the
        // touch listener, so it cannot restart the countdown.
        fabLockUnlock.performClick()
    }

    /**
     * Without the touch listener, presses reach the button's default handling and cannot start a
     * countdown.
     */
    private fun removeSetLockUnlockLongListener() {
        fabLockUnlock.setOnTouchListener(null)
    }

    /**
     * A press must last the full 1000 ms for onFinish to send the command; lifting earlier only
     * resets the bar.
     */
    private fun setLockUnlockLongListener() {
        // Returning true consumes the whole gesture, so the button's own click listener is not
        // driven by touch. Only ACTION_DOWN, ACTION_UP and CANCEL are handled; a cancelled press
        // ends like an early release, and other actions are ignored.
        fabLockUnlock.setOnTouchListener { view, motionEvent ->
                when(motionEvent.actionMasked){
                    MotionEvent.ACTION_DOWN -> {
                        startLockUnlockCountDown()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        resetLockUnLockTimer(false)
                    }
                }
            true
        }
    }

    /**
     * Sends the engine command for the selected device; with none selected nothing is sent and the
     * bar stays until the finger lifts.
     */
    private fun callLockUnLockAPI() {
        val selectedDevice = sharedViewModel.observeSelectedDevice().value
        if(selectedDevice != null){
            // A device with no recorded state counts as unlocked.
            val isLocked = sharedViewModel.deviceByLockedStatus[selectedDevice.id] ?: false
            // Unlocked or unknown sends engineStop, locked sends engineResume; the same name goes
            // in the call and in the body's type field.
            val command = if(isLocked) "engineResume" else "engineStop"
            val body = hashMapOf<String, Any>()
            body["device_id"] = selectedDevice.id
            body["type"] = command
            lockUnlockLoading.visibility = View.VISIBLE

            // Dropping the touch listener while the request is in flight keeps a second press from
            // starting another countdown; both callbacks put it back.
            removeSetLockUnlockLongListener()
            // Shows the bar at once, with a 1 ms fade, while waiting.
            showLockUnlockProgressContainer(1)

            // Retrofit delivers these callbacks on the main thread, so they can touch views
            // directly.
            NetworkingManager.createRetrofit().sendGprsCommand(selectedDevice.id, command, body)
                .enqueue(object : Callback<SuccessResponse>{
                    override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                        setLockUnlockLongListener()
                        // Called with true even for a rejected command, so once a response arrives
                        // the bar takes the slower 1000 ms fade.
                        resetLockUnLockTimer(true)
                        lockUnlockLoading.visibility = View.GONE

                        // Success needs a 2xx status and no error in the body; a missing body also
                        // passes, since body()?.error is then null.
                        if(response.isSuccessful && response.body()?.error == null){
                            lockUnlockTick.alpha = 1f
                            lockUnlockTick.animate()
                                .alpha(0f)
                                .setDuration(1000)
                                .start()
                            // Flips the stored state so the next hold sends the opposite command:
                            // a device with no entry becomes true (locked) after engineStop.
                            sharedViewModel.deviceByLockedStatus[selectedDevice.id] = !isLocked

                            // A fragment left while the request was in flight keeps only the state.
                            if(isAdded) considerUpdatingLockedStatus(selectedDevice)
                        }
                        else{
                            // Every non-2xx status or error body gets the same
                            // vehicle-disconnected message.
                            if(isAdded) this@MapFragment.makeToast(this@MapFragment.getString(R.string.vehicle_disconnected))
                        }
                    }

                    override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                        setLockUnlockLongListener()
                        // A network failure also restores the listener and bar, and shows the
                        // exception's message.
                        resetLockUnLockTimer(true)
                        lockUnlockLoading.visibility = View.GONE

                        if(isAdded) this@MapFragment.makeToast(t.localizedMessage)
                    }
                })
        }
    }

    /**
     * Sets up the lock button for the device's stored state: locked gets a red lock icon, the
     * unlock text in its tag and a green bar; unlocked or unknown gets a green open lock, the lock
     * text and a red bar. The tag becomes the label in startLockUnlockCountDown.
     */
    private fun considerUpdatingLockedStatus(device: Device) {
        val isLocked = sharedViewModel.deviceByLockedStatus[device.id]
        if(isLocked != null && isLocked){
            fabLockUnlock.tag = getString(R.string.sending_unlock_command)
            fabLockUnlock.setImageResource(R.drawable.ic_baseline_lock_24)
            fabLockUnlock.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.material_red600))
            lockUnlockProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.round_corner_progress_green)
        }else{
            fabLockUnlock.setImageResource(R.drawable.ic_baseline_lock_open_24)
            fabLockUnlock.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.material_green600))
            fabLockUnlock.tag = getString(R.string.sending_lock_command)
            lockUnlockProgress.progressDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.round_corner_progress_red)
        }
    }

    /**
     * Fades to alpha 0 instead of changing visibility, so the container keeps its place in the
     * layout.
     */
    private fun hideLockUnlockProgressContainer(duration: Long = 100) {
        lockUnlockProgressContainer.animate()
            .alpha(0f)
            .setDuration(duration)
            .start()
    }

    private fun showLockUnlockProgressContainer(duration: Long = 100) {
        lockUnlockProgressContainer.animate()
            .alpha(1f)
            .setDuration(duration)
            .start()
    }

    companion object {
        fun newInstance(): MapFragment {
            return MapFragment()
        }
    }

    /**
     * Sets up the tooltip sheet and the map view; the map itself arrives later in onMapReady,
     * which is where observers and data loading start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_map, container, false)
        bsTooltip = BottomSheetBehavior.from(rootView.findViewById(R.id.viewBottomSheet))
        bsTooltip.addBottomSheetCallback(tooltipCallback())
        // Peek height 0 makes the collapsed sheet invisible, so collapsed and hidden look the
        // same.
        bsTooltip.peekHeight = 0
        mMapView = rootView.findViewById(R.id.mapView)
        mMapView!!.onCreate(savedInstanceState)
        // MapView needs its host's lifecycle calls forwarded; it is resumed here already, and
        // again in onResume.
        mMapView!!.onResume()
        // Calls back onMapReady on this fragment once the map is available.
        mMapView!!.getMapAsync(this)

        setNavigationButtonsClicksListeners()
        setupTooltipView()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    /**
     * Paused before super.onPause, the reverse of onResume's order.
     */
    override fun onPause() {
        mMapView?.onPause()
        super.onPause()
    }

    /**
     * Destroyed with the view, since the MapView belongs to the inflated layout and is created
     * again in the next onCreateView.
     */
    override fun onDestroyView() {
        mMapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    /**
     * Binds the tooltip and lock views once per view; these lateinit fields are read by observers
     * that start only after onMapReady.
     */
    private fun setupTooltipView() {
        tvVehicleName = rootView.findViewById(R.id.tvVehicleName)
        tvDeviceModel = rootView.findViewById(R.id.tvDeviceModel)
        vehicleImageContainer = rootView.findViewById(R.id.vehicleContainer)
        tvSpeed = rootView.findViewById(R.id.tvSpeed)
        tvTime = rootView.findViewById(R.id.tvTime)
        ivVehicleBorder = rootView.findViewById(R.id.ivVehicleBorder)
        tvTotalDistance = rootView.findViewById(R.id.tvTotalDistance)
        tvIgnitionName = rootView.findViewById(R.id.lblIgnitionName)
        tvStopDuration = rootView.findViewById(R.id.tvStopDuration)
        tvLocation = rootView.findViewById(R.id.tvLocation)
        imgVehicle = rootView.findViewById(R.id.imgVehicle)
        ivStatus = rootView.findViewById(R.id.ivLocation)
        fabSensors = rootView.findViewById(R.id.fabSensors)
        fabSensors.setOnClickListener { openInformationScreen()}

        // LOCK AND UNLOCK FAB
        fabLockUnlock = rootView.findViewById(R.id.fabLockUnlock)
        lockUnlockProgress = rootView.findViewById(R.id.lockUnlockProgress)
        lockUnlockProgressContainer = rootView.findViewById(R.id.lockLockProgressContainer)
        tvLockUnlockText = rootView.findViewById(R.id.tvLockUnlockText)
        lockUnlockLoading = rootView.findViewById(R.id.lockUnlockLoading)
        lockUnlockTick = rootView.findViewById(R.id.lockUnlockTick)
        // The lock button starts with the hold listener; callLockUnLockAPI removes and restores it
        // around each request.
        setLockUnlockLongListener()
    }

    /**
     * Opens the device info dialog only when hosted by MainMapActivity; under any other activity
     * the sensors button does nothing.
     */
    private fun openInformationScreen() {
        if(activity != null && activity is MainMapActivity){
            DeviceInfoFragment.newInstance().show(requireActivity().supportFragmentManager, DeviceInfoFragment::class.java.simpleName)
        }
    }

    /**
     * Collapsing fires tooltipCallback, which clears the selection and hides the sensors and lock
     * buttons.
     */
    private fun showHideTooltip(show: Boolean) {
        if(show){
            bsTooltip.state = BottomSheetBehavior.STATE_EXPANDED
        }else{
            bsTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun tooltipCallback() = object : BottomSheetBehavior.BottomSheetCallback(){
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        // A collapse, by drag or from code, is treated like a tap on the map: selection, event
        // marker, bottom navigation and directions button are all cleared.
        override fun onStateChanged(bottomSheet: View, state: Int) {
            if(state == BottomSheetBehavior.STATE_COLLAPSED) {
                // onMapClick ignores its argument, so any LatLng does here.
                onMapClick(LatLng(0.0, 0.0))
                fabSensors.hide()
                fabLockUnlock.hide()
            }
        }
    }

    /**
     * Each of the first three buttons passes its own view id to the shared view model for its
     * observers to act on; the alert button opens AlertsActivity directly.
     */
    private fun setNavigationButtonsClicksListeners(){
        rootView.findViewById<FloatingActionButton>(R.id.fabMapType).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(requireView().findViewById<FloatingActionButton>(R.id.fabMapType).id)

        }

        rootView.findViewById<FloatingActionButton>(R.id.fabNavigationDrawer).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(requireView().findViewById<FloatingActionButton>(R.id.fabNavigationDrawer).id)
        }

        rootView.findViewById<View>(R.id.fabNotificationsDrawer).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).id)
        }

        rootView.findViewById<View>(R.id.fabAddAlert).setOnClickListener {
            launchAlertScreen()
        }
    }

    /**
     * Passes the selected device, which is null when none is selected.
     */
    private fun launchAlertScreen() {
        val selectedDevice = sharedViewModel.observeSelectedDevice().value
        requireActivity().startActivity(AlertsActivity.getIntent(requireActivity(), selectedDevice))
    }

    /**
     * onMapReady and the click handlers read sharedViewModel, which is assigned here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(MainFragmentsSharedViewModel::class.java)
        mapFragmentViewModel = ViewModelProviders.of(this).get(MapFragmentViewModel::class.java)
    }


    /**
     * Hide my current location button , and call its click listener from a new button design.
     */
    fun setCurrentLocation(googleMap: GoogleMap) {
        // Finds the map's built-in location button through fixed numeric view ids, searching from
        // the parent of the first match, and hides it.
        val locationButton: View = (mMapView!!.findViewById<View>(Integer.parseInt("1"))
            .parent as View).findViewById(Integer.parseInt("2"))
        locationButton.visibility = View.GONE
        // The custom button forwards its click to the hidden built-in one.
        rootView.findViewById<View>(R.id.fabCurrentLocation).setOnClickListener { locationButton.performClick() }
        // Starts the camera at a fixed coordinate, then animates to zoom level 4 over 2000 ms.
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(-14.4537636, -55.0158183)))
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(4f), 2000, null)
    }



    /**
     * Runs once the map exists: sets up clustering and map listeners, then attaches the observers
     * and starts the first fetch; googleMap is asserted non-null.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        isMapReady = true
        mGoogleMap = googleMap!!
        mGoogleMap.uiSettings.isCompassEnabled = false
        clusterManager = ClusterManager(requireContext(), mGoogleMap)
        // The renderer takes the manager itself, so the manager has to be created first.
        clusterManager?.renderer = MarkerObjectRender(context, mGoogleMap, clusterManager!!)
        // Routing camera-idle and marker clicks through the manager lets it recluster after each
        // camera move and pass taps to the cluster and item listeners below.
        mGoogleMap.setOnCameraIdleListener(clusterManager)
        mGoogleMap.setOnMarkerClickListener(clusterManager)
        mGoogleMap.setOnMapClickListener(this)
        prepareMapControls(mGoogleMap)
        mGoogleMap.setInfoWindowAdapter(MapInfoViewAdapter(requireContext()))
        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        // Event markers carry an Event tag and get no directions button; POI and geofence-label
        // markers do.
        mGoogleMap.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener{
            override fun onInfoWindowClick(marker: Marker?) {
                if(marker != null && marker.tag !is Event){
                    showDirectionButton(marker.position)
                }
            }

        })

        // Observers are attached before fetching, and both steps need mGoogleMap, which is set by
        // now.
        setObservers()
        fetchData()


        // Zooms to the next whole level, centred on the cluster, over 300 ms: zoom 11.4 becomes
        // floor(12.4) = 12. Returning true stops the map's default marker-click handling.
        clusterManager?.setOnClusterClickListener { cluster ->
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster?.position, Math.floor((mGoogleMap.cameraPosition.zoom + 1).toDouble()).toFloat()), 300, null)
            true
        }

        // Swaps the tapped item for the equal entry in the current markers list (indexOf compares
        // with equals); if the list is null or has no match, the tapped instance is used.
        clusterManager?.setOnClusterItemClickListener { clickedDevice ->
            var device = clickedDevice
            val devicesList = sharedViewModel.observeDevicesListForMarkers().value
            if(devicesList != null){
                val index = devicesList.indexOf(clickedDevice)
                if(index != -1){
                    device = sharedViewModel.observeDevicesListForMarkers().value!![index]
                }
            }
            sharedViewModel.setSelectedDevice(device)
            return@setOnClusterItemClickListener true
        }

    }

    /**
     * Builds a geo URI that uses the coordinates as both the location and the query, plus a zoom
     * parameter of 8.
     */
    fun openAddress(latLng: LatLng) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=${latLng.latitude},${latLng.longitude}?z=8")
        )

        // Limits the intent to that one package instead of offering a chooser.
        intent.setPackage("com.google.android.apps.maps")
        startActivity(intent)

    }

    /**
     * Each call replaces the button's click listener, so it opens the last position passed in.
     */
    fun showDirectionButton(latLng: LatLng){
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).show()
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).setOnClickListener {
            openAddress(latLng)
        }
    }



    /**
     * Both results come back through the shared view model's LiveData and are handled by the
     * observers from setObservers.
     */
    private fun fetchData() {
        sharedViewModel.fetchGeofences()
        sharedViewModel.fetchDevices()
    }

    /**
     * Clears all selection-related state; the tapped position is not used.
     */
    override fun onMapClick(latLng: LatLng?) {
        showHideTooltip(false)
        hideNotificationMarker()
        sharedViewModel.showBottomNavigation(false)
        sharedViewModel.setSelectedDevice(null)
        sharedViewModel.setNotificationClick(null)
        hideDirectionsButton()
    }

    fun hideDirectionsButton() {
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).hide()
    }

    /**
     * Connects every map reaction to LiveData; POIs are fetched only after their observer is
     * attached.
     */
    private fun setObservers() {
        sharedViewModel.getMapType().observe(
            viewLifecycleOwner,
            Observer { integer: Int -> setMapType(integer) })
        setNotificationClickObserver()
        setGeofencesObserver()
        setErrorMessageObserver()
        setGeofenceWithTextObserver()
        setGeofencesVisabilityObserver()
        setDevicesObserver()

        setMarkersObserver()
        setOnDeviceSelectObserver()
        setNotifButtonStateObserver()
        setPoisObserver()
        sharedViewModel.fetchUserPois()
        // The selected device is also observed by setOnDeviceSelectObserver, so each selection
        // runs both observers.
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer {
            tooltipDataObserver(it)
        }) /*Set the device on tooltip each time it's selected.*/

        sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, Observer {
            tooltipDataObserver(it)
        }) /*Set the new info for the selected device after hitting the refresh api.*/


    }

    /* The data to show on tooltip when device is selected or updated.*/
    private fun tooltipDataObserver(device: Device?) {
        // A null device (cleared selection) leaves the last device's data in place while the sheet
        // collapses.
        if(device != null){
            tvVehicleName.text = device.name
            tvDeviceModel.text = device.device_data?.registration_number
            // Speed 42 with unit U reads "42 U".
            tvSpeed.text = String.format("%d %s", device.speed, device.distance_unit_hour)
            tvTime.text = device.time
            setIgnitionState(device)
            tvStopDuration.text = device.stop_duration
            LocationUtility.setLocationBaseOnLatLng(
                requireContext(),
                device.lat,
                device.lng,
                "-",
                tvLocation
            )
            val imagePath = device.device_data?.icon?.path
            // Appends the icon path to the stored base URL, then removes every "/api" occurrence:
            // base/api/ + images/car.png gives base/images/car.png.
            val formattedURL = (ShPref.getString("base_app_url") + imagePath).replace("/api", "")
            loadVehicleImage(formattedURL, device)
            // Status dot: a circular border tinted with OthersHelpers.getDeviceStatusColor, the
            // same colour as the vehicle border.
            val drawable = ContextCompat.getDrawable(context!!, R.drawable.circular_border_shape)!!
            drawable.setTint(OthersHelpers.getDeviceStatusColor(requireContext(), device))
            ivStatus.background = drawable
            ivStatus.blink()
        }
    }

    /**
     * Uses the first sensor whose type is exactly "acc"; if there is none, both views keep the
     * previous device's text.
     */
    private fun setIgnitionState(device: Device) {
        for(sensor in device.sensors) {
            if (sensor.type.equals("acc")) {
                tvTotalDistance.text = sensor.value
                tvIgnitionName.text = sensor.name
                break
            }
        }
    }

    /* Load the vehicle image for tooltip. */
    private fun loadVehicleImage(path: String, device: Device) {
        // Draws an 8 px border in the status colour (the border's background has to be a
        // GradientDrawable), then loads the icon URL with Glide, falling back to the pin drawable
        // on error.
        ivVehicleBorder.blink()
        val defaultImage = R.drawable.ic_location_pin
        val deviceColor = OthersHelpers.getDeviceStatusColor(requireContext(), device)
        (ivVehicleBorder.background as GradientDrawable).setStroke(8, deviceColor)
        Glide.with(this).load(path)
            .error(defaultImage)
            .into(imgVehicle)

        // VehicleImageRepo also writes into imgVehicle, after Glide's request has been started.
        VehicleImageRepo(NetworkingManager()).setImage(imgVehicle, device, true)
    }

    /**
     * Null or empty POI lists are ignored, leaving any drawn POIs as they are.
     */
    private fun setPoisObserver() {
        sharedViewModel.observePoisList().observe(viewLifecycleOwner, object : Observer<List<MapIcon>>{
            override fun onChanged(poisList: List<MapIcon>?) {
                if(poisList != null && poisList.size > 0){
                    setPoisStatusObserver(poisList)
                }
            }

        })
    }

    /**
     * true draws the POIs from the list captured when this observer was added; false removes them.
     */
    fun setPoisStatusObserver(poisList: List<MapIcon>) {
        sharedViewModel.observePoisStatus().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(status: Boolean) {
                if(status){
                    showPois(poisList)
                }else{
                    hidePois()
                }
            }

        })
    }

    /**
     * Removes every stored POI marker from the map and resets the stored list to empty.
     */
    fun hidePois() {
        for(marker in mapFragmentViewModel.getPoisMarkerList()){
            marker.remove()
        }
        mapFragmentViewModel.setPoisMarkersList(mutableListOf())
    }

    /**
     * Adds one marker per POI with readable coordinates and records them all for hidePois.
     */
    fun showPois(poisList: List<MapIcon>) {
        val markerList: MutableList<Marker> = mutableListOf()
        for(poi in poisList){
            var latlng: LatLng? = null
            // A POI whose coordinates fail JSON parsing is skipped; the others are still drawn.
            try {
                latlng = LocationHelper.getLatLngFromCoordinates(poi.coordinates)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if(latlng != null){
                val marker = mGoogleMap.addMarker(MarkerOptions()
                    .title(poi.name)
                    .position(latlng)
                    .icon(poi.iconBitmapDescriptor))
                markerList.add(marker)
            }
        }
        mapFragmentViewModel.setPoisMarkersList(markerList)
    }

    private fun setNotifButtonStateObserver() {
        sharedViewModel.observeBottomNavigationStatus().observe(this, this::observeTooltipShowHide)
    }

    /**
     * true turns the notifications button into a close button that clears the selection and
     * collapses the sheet, then expands the sheet; false gives it back its notification icon and
     * its navigation click.
     */
    private fun observeTooltipShowHide(status: Boolean){
        if(status) {
            requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).setImageResource(R.drawable.ic_close_black)
            requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).setOnClickListener {
                sharedViewModel.setSelectedDevice(null)
                sharedViewModel.showBottomNavigation(false)
                showHideTooltip(false)
            }
            showHideTooltip(true)
            hideDirectionsButton()
            return
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).setImageResource(R.drawable.ic_notifications_primary)
        requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).id)
        }

    }

    private fun setOnDeviceSelectObserver() {
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, this::observeDeviceSelect)
    }

    /**
     * Hides the directions button on every change, a cleared selection included; the rest runs
     * only for a device.
     */
    private fun observeDeviceSelect(device: Device?) {
        hideDirectionsButton()
        if(device != null){
            // Sets the bottom-navigation status, which observeTooltipShowHide answers by expanding
            // the sheet and turning the notifications button into a close button.
            sharedViewModel.showBottomNavigation(true)
            bsTooltip.state = BottomSheetBehavior.STATE_EXPANDED
            zoomIn(LatLng(device.lat, device.lng))
            fabSensors.show()
            fabLockUnlock.show()
            // Updates the lock button for this device's stored state before it can be pressed.
            considerUpdatingLockedStatus(device)
        }
    }

    /**
     * Passes marker lists to observeMarkers and follows the selected device when its refreshed
     * info arrives.
     */
    private fun setMarkersObserver() {
        sharedViewModel.observeDevicesListForMarkers().observe(viewLifecycleOwner, Observer { observeMarkers(it) })
        sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, object : Observer<Device?> {
            override fun onChanged(device: Device?) {
                // Follows only while a device with a positive id is selected.
                if(sharedViewModel.observeSelectedDevice().value != null && sharedViewModel.observeSelectedDevice().value!!.id > 0){
                    zoomIn(LatLng(device!!.lat, device.lng))
                }
            }
        })
        sharedViewModel.deviceActive.observe(viewLifecycleOwner, OnDeviceUpdateStatus(this))
    }

    /**
     *  Create markers on map.
     */
    private fun observeMarkers(newDeviceList: List<Device>) {
        // Keeps only devices whose device_data.active equals 1 and collects their positions for
        // the first camera fit.
        val activeDevices = mutableListOf<Device>()
        val builder = LatLngBounds.Builder()
        for (device in newDeviceList) {
            @Suppress("SENSELESS_COMPARISON")
            if (device.device_data?.active == 1) {
                activeDevices.add(device)
                builder.include(device.position)
            }
        }

        /*If clustermanager holds no items yet so add the entire list of markers to it.*/
        if(clusterManager!!.algorithm.items.size == 0){
            // When the manager holds no items (first load, or after every item was removed), all
            // active devices are added at once and the camera fits them.
            clusterManager!!.addItems(activeDevices)
            /*Zoom to the markers area.*/
            if (activeDevices.size > 0)
                // Uses 50 px padding; the size check matters because building bounds from no
                // points throws IllegalStateException.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
        }else{
            /*If markers collection already have the items then only update the item which are moved while keeping clustermanager camera where it is. ie. at it's current location,
            If new device add it to collection , if device already there then update it's position only. if device is inactive then remove it from markers.*/
            for(device in newDeviceList){
                // Later lists update markers in place without moving the camera; only devices
                // present in the new list are touched, so one missing from it keeps its marker.
                if(device.device_data?.active == 1){
                    // updateItem returns false for an item the manager does not hold, so a newly
                    // active device gets added.
                    if(!clusterManager!!.updateItem(device)){
                        clusterManager!!.addItem(device)
                    }
                }else{
                    // An inactive device's marker is removed.
                    clusterManager!!.removeItem(device)
                }
            }
        }

        clusterManager!!.cluster() /*To let clustermanager know something is changed.*/
        // Tails are rebuilt from the active devices only.
        preparePolylineTails(activeDevices)


    }

    /**
     * Removes the previous run's tails, then, when the tails switch is on, builds new ones for the
     * given devices in the background through PrepareMapPolylineTails.
     */
    fun preparePolylineTails(markerList: List<Device>) {
        if(previosDevicesList.size > 0){
            for(device in previosDevicesList) {
                if(device.polyline != null){
                    device.polyline!!.remove()
                }
            }
            previosDevicesList.clear()
        }
        if (sharedViewModel.tailsStatus().value as Boolean)
            // Passes null as Anko's exception handler.
            doAsync(null, PrepareMapPolylineTails(this@MapFragment, markerList))
    }

    private fun setDevicesObserver() {
        sharedViewModel.getDevicesCallResult().observe(viewLifecycleOwner, object : Observer<List<DevicesCallResult>> {
            override fun onChanged(results: List<DevicesCallResult>) {

            }
        })
    }

    /**
     * Shows or hides every drawn geofence polygon together with its text label.
     */
    private fun setGeofencesVisabilityObserver() {
        sharedViewModel.geofencesStatus().observe(viewLifecycleOwner, object : Observer<Boolean>{
            override fun onChanged(status: Boolean) {
                val geofencesList = mapFragmentViewModel.getGeofencesFinalList()
                // While the final list is null nothing is drawn yet; new geofences take the
                // switch's value when drawn.
                if(geofencesList != null){
                    for(geofence in geofencesList){
                        geofence.actualGeofence.isVisible = status
                        geofence.actualPolygonText.isVisible = status
                    }
                }
            }

        })

        // Switching tails on or off rebuilds them from the full marker list, inactive devices
        // included; an empty or missing list leaves the current tails.
        sharedViewModel.tailsStatus().observe(viewLifecycleOwner, Observer { status: Boolean? ->
            val markerList = sharedViewModel.observeDevicesListForMarkers().value
            if(markerList != null && markerList.size > 0){
                preparePolylineTails(markerList)
            }
        })

    }

    /**
     * Turns prepared options into map objects: one polygon and one text marker per geofence,
     * stored as FinalGeofence.
     */
    private fun setGeofenceWithTextObserver() {
        mapFragmentViewModel.getGeofencesWithText().observe(this, object  : Observer<List<GeofenceWithText>>{
            override fun onChanged(geofencesWithText: List<GeofenceWithText>) {
                val finalList: MutableList<FinalGeofence> = mutableListOf()
                for(geofenceWithText in geofencesWithText){
                    // At least three points are needed to form an area; smaller shapes are
                    // skipped, label included.
                    if(geofenceWithText.polygone.points.size > 2){
                        val actualGeofence : Polygon = mGoogleMap.addPolygon(geofenceWithText.polygone)
                        val actualPolygonText : Marker = mGoogleMap.addMarker(geofenceWithText.markerAsText)
                        // The tag sets it apart from Event markers in the info-window listener.
                        actualPolygonText.tag = geofenceWithText
                        val finalGeofence = FinalGeofence(actualGeofence, actualPolygonText)

                        // Applies the current visibility switch, defaulting to visible before the
                        // switch has a value.
                        val geofencesVisabilityStatus = sharedViewModel.geofencesStatus().value
                        if(geofencesVisabilityStatus != null){
                            finalGeofence.actualGeofence.isVisible = geofencesVisabilityStatus
                            finalGeofence.actualPolygonText.isVisible = geofencesVisabilityStatus
                        }else{
                            finalGeofence.actualGeofence.isVisible = true
                            finalGeofence.actualPolygonText.isVisible = true
                        }

                        finalList.add(finalGeofence)
                        // Stores the same growing list after each addition; setGeofencesList is
                        // not called when no geofence qualifies.
                        mapFragmentViewModel.setGeofencesList(finalList)

                    }


                }
            }

        })
    }

    private fun setErrorMessageObserver() {
        sharedViewModel.errorMessage().observe(viewLifecycleOwner, object : Observer<String?> {
            override fun onChanged(errorMessage: String?) {
                requireActivity()
            }
        })
    }


    /**
     * Prepares options only while no geofences have been drawn (final list null); after that each
     * emission passes on an empty list, so nothing new is drawn.
     */
    private fun setGeofencesObserver() {
        sharedViewModel.geofences().observe(viewLifecycleOwner, object : Observer<List<Geofence>> {
            override fun onChanged(geofences: List<Geofence>?) {
                    val geofencesWithTextList = mutableListOf<GeofenceWithText>()
                    for(geofence in geofences!!){
                        if (mapFragmentViewModel.getGeofencesFinalList() == null) {
                            // Skips geofences with null or empty coordinates, or with active other
                            // than 1.
                            if (geofence.coordinates != null && geofence.coordinates != "") {
                                if (geofence.active == 1) {
                                    geofencesWithTextList.add(prepareGeofences(geofence))
                                }
                            }
                        }
                    }
                mapFragmentViewModel.setGeofencesWithTextList(geofencesWithTextList)
            }
        })
    }

    /**
     * Parses the coordinate JSON once and builds both the polygon and its label options from the
     * same points; parse errors are not caught here.
     */
    fun prepareGeofences(geofence: Geofence):GeofenceWithText{
        val listPair = LocationHelper.parseCoordinatesJson(geofence.coordinates!!)
         return GeofenceWithText(LocationHelper.getPolygonOptions(geofence, listPair), LocationHelper.getPolygonTextMarkerOptions(geofence, listPair))
    }

    /**
     * Each event change first removes the previous event marker; for an event with a usable
     * location it then adds a new one and zooms to it.
     */
    private fun setNotificationClickObserver() {
        sharedViewModel.selectedEvent.observe(viewLifecycleOwner, object : Observer<Event?> {
            override fun onChanged(event: Event?) {
                hideDirectionsButton()
                hideNotificationMarker()
                if(event != null){
                    // Latitude and longitude arrive as strings; null in either means no marker.
                    val latitude = event.latitude?.toDouble()
                    val longitude = event.longitude?.toDouble()
                    val name = event.name
                    if (latitude != null && longitude != null) {
                        // Exactly 0.0 on either axis counts as no location: an event at 0.0, 12.5
                        // is skipped.
                        if(latitude != 0.0 && longitude != 0.0){
                            notificationMarkerPosition = LatLng(latitude, longitude)
                            val marker : BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.test_marker)
                            notificationMarker =  mGoogleMap.addMarker(MarkerOptions()
                                .position(notificationMarkerPosition!!)
                                .title(name)
                                .snippet(name)
                                .icon(marker)
                            )
                            // Tagging with the event keeps the directions button from appearing
                            // when its info window is clicked.
                            notificationMarker!!.tag = event
                            zoomIn(notificationMarker!!)
                        }

                    }
                }


            }
        })
    }

    /**
     * Takes the marker off the map; the field still points to it until the next event replaces it.
     */
    fun hideNotificationMarker(){
        hideDirectionsButton()
        notificationMarker?.hideInfoWindow()
        notificationMarker?.remove()
    }

    /**
     * Zoom level 16, used for devices.
     */
    fun zoomIn(position: LatLng){
        val yourLocation = CameraUpdateFactory.newLatLngZoom(position, 16f)
        mGoogleMap.animateCamera(yourLocation)
    }

    /**
     * Zoom level 15 for event markers; the info window opens whether the animation ends or is
     * interrupted, and the directions button is hidden again in both cases.
     */
    fun zoomIn(marker: Marker){
        val yourLocation = CameraUpdateFactory.newLatLngZoom(marker.position, 15f)
        mGoogleMap.animateCamera(yourLocation, object : GoogleMap.CancelableCallback{
            override fun onFinish() {

                marker.showInfoWindow()
                hideDirectionsButton()
            }

            override fun onCancel() {
                marker.showInfoWindow()
                hideDirectionsButton()
            }

        })

    }

    /**
     * Centres on the position at zoom 15 with no callback.
     */
    private fun zoomOut(position: LatLng){

        val yourLocation = CameraUpdateFactory.newLatLngZoom(position, 15f)
        mGoogleMap.animateCamera(yourLocation)
    }


    /**
     * The custom plus and minus buttons change the zoom by one level per press.
     */
    private fun prepareMapControls(map: GoogleMap) {
        val zoomIn = requireView().findViewById<FloatingActionButton>(R.id.fabPlus)
        val zoomOut = requireView().findViewById<FloatingActionButton>(R.id.fabMinus)
        zoomIn.setOnClickListener {
            map.animateCamera(
                CameraUpdateFactory.zoomIn()
            )
        }
        zoomOut.setOnClickListener {
            map.animateCamera(
                CameraUpdateFactory.zoomOut()
            )
        }
    }


    /**
     * Ignored until the map is ready. Codes: 1 normal with the normal style resource, 2 hybrid, 3
     * satellite, 4 terrain, 5 normal with the dark style; any other value leaves the map as it is.
     */
    fun setMapType(type: Int?) {
        if(!isMapReady) return
        if (type == 1) {
            mGoogleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.normal_map_style))
        } else if (type == 3) {
            mGoogleMap.mapType = GoogleMap.MAP_TYPE_SATELLITE
        } else if (type == 4) {
            mGoogleMap.mapType = GoogleMap.MAP_TYPE_TERRAIN
        } else if (type == 2) {
            mGoogleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        } else if (type == 5) {
            mGoogleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.dark_map_style))
        }
    }

}
