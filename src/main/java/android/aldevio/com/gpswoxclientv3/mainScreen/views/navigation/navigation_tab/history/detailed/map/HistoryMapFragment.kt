/*
 * Draws a device's history track on a Google map and replays it with a moving marker. Each status
 * group gets its own polyline and a status icon at its first point, plus direction arrows along
 * the way. The map callback and activity creation can finish in either order, so each callback
 * checks the other's state and only the later one posts setObservers after 100 ms. The observers
 * read the activity-scoped view model: timeline items trigger drawing, and a selected route item
 * moves the camera to its status marker. Play, pause, stop and speed buttons drive a Handler loop
 * that moves the marker and updates the date and speed labels.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.map

import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.aldevio.com.gpswoxclientv3.models.history.Item
import android.aldevio.com.gpswoxclientv3.models.history.ItemX
import android.aldevio.com.gpswoxclientv3.utils.map.IconHelper
import android.aldevio.com.gpswoxclientv3.utils.map.MarkerAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.alvifen.GPScontrolTAC.R

import net.alexandroid.shpref.ShPref

class HistoryMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Scoped to the hosting activity, so any fragment of that activity asking for
     * HistoryDetailsViewModel gets the same instance; activity!! throws if first read while
     * detached.
     */
    private val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }
    private var mMapView: MapView? = null
    /**
     * Set only when the activity is created before the map is ready; onMapReady reads it to know
     * it must start the observers itself.
     */
    private var isActivityCreated = false
    /**
     * Read once when the fragment is built with "kph" as the default, so later preference changes
     * are not seen by this instance.
     */
    val speedUnit: String = ShPref.getString("speed_unit_selected", "kph")
    /**
     * Filled from Glide callbacks, so it can lag behind drawing; zoomToSelectedRouteItem finds a
     * marker only once its icon has loaded.
     */
    private val statusMarkersOnMapList = mutableListOf<Marker>()

    /**
     * Assigned only in onMapReady; zoom buttons and all drawing throw
     * UninitializedPropertyAccessException if used before that.
     */
    lateinit var mGoogleMap: GoogleMap

    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_history_map, container, false)

        mMapView = rootView.findViewById(R.id.mapView) as MapView
        // MapView lifecycle calls are forwarded by hand; resume is called right away rather than
        // in the fragment's own onResume.
        mMapView?.onCreate(savedInstanceState)
        mMapView?.onResume()
        mMapView?.getMapAsync(this)

        // Buttons are wired before the map exists, so a tap before onMapReady reaches an
        // uninitialized mGoogleMap.
        setMapControls()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Map already ready: start observers now. Otherwise leave the flag so onMapReady starts
        // them.
        if (::mGoogleMap.isInitialized) {
            Handler().postDelayed({
                setObservers()
            }, 100)
        } else {
            isActivityCreated = true

        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // A null map is ignored, leaving mGoogleMap unset and no observers registered.
        googleMap?.let {
            mGoogleMap = it
            if (isActivityCreated) {
                Handler().postDelayed(
                    {
                        setObservers()
                    },
                    100
                )
            }
        }
    }


    private fun setMapControls() {
        rootView.findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn())
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabMinus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut())
        }
    }

    fun setObservers() {
        // Any exception from registering is printed and swallowed, so the map stays empty instead
        // of crashing.
        try {
            formObserver()
            selectedRouteItemObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun formObserver() {
        sharedViewModel.observeItemsForTimeline().observe(viewLifecycleOwner, Observer {
            it?.let {
                prepareMarkersAndPolys(it)
            }
        })
    }

    fun prepareMarkersAndPolys(statusGroups: List<Item>) {
        // Collects points across all groups. Each group's pass re-wires the playback buttons with
        // the list so far, and a later setOnClickListener replaces the earlier one. With groups of
        // 3 and 4 points, the final buttons replay all 7.
        val animationItems = mutableListOf<AllMarkersAnimationItem>()
        statusGroups.forEach { statusGroup ->
            statusGroup.items.firstOrNull()?.let {
                addStatusMarker(statusGroup, it)
            }

            val polylineOptions = PolylineOptions()
            polylineOptions.color(getColor(R.color.primary))
            polylineOptions.width(15f)

            for (i in statusGroup.items.indices) {
                val latLang = LatLng(statusGroup.items[i].lat.toDouble(), statusGroup.items[i].lng.toDouble())
                polylineOptions.add(latLang)

                animationItems.add(AllMarkersAnimationItem(latLang, statusGroup.items[i]))

                // Arrows land at indices 5, 10, 15…, so a 12-point group gets two arrows, at 5 and
                // 10.
                if (i > 0 && i % 5 == 0) {
                    addDirectionArrow(latLang, statusGroup.items[i])
                }
                // The camera moves to each group's last point, so it ends on the last point of the
                // last group.
                if (i == statusGroup.items.size -1) {
                    zoomTo(15f, latLang)
                }
            }

            prepareMarkerAnimationsControls(animationItems)
            mGoogleMap.addPolyline(polylineOptions)
        }
    }

    private fun prepareMarkerAnimationsControls(animationItem: MutableList<AllMarkersAnimationItem>) {
        // Playback state lives in locals captured by the runnable and the four button listeners,
        // so each call to this method gets its own state.
        var animation_cycle_started = false
        var animArrCounter = 0
        // Milliseconds per step, used both as the marker animation time and as the delay before
        // the next step.
        var animationSpeed = 2000
        val positions = animationItem.map { it.position }
        var startPosition: LatLng? = positions.firstOrNull()
        var movingMarker: Marker? = null

        val mainHandler = Handler(Looper.getMainLooper())

        val animHandler = object : Runnable {
            override fun run() {
                // Each step moves the marker to the next point, zooms to 16 on even indices, shows
                // that point's time and speed, then reposts itself. At 2000 ms, 10 points take
                // about 20 seconds.
                if (positions.size > animArrCounter) {
                    MarkerAnimator.animateMarkerTo(movingMarker!!, positions[animArrCounter], animationSpeed, false)
                    if (animArrCounter % 2 == 0) zoomTo(16f, positions[animArrCounter])
                    updateText(animationItem[animArrCounter].item)
                    animArrCounter++
                    mainHandler.postDelayed(this, animationSpeed.toLong())
                } else {
                    // Past the last point the loop stops and Play stays disabled until Stop
                    // re-enables it.
                    mainHandler.removeCallbacks(this)
                }
            }
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabPlay).setOnClickListener {
            // Play does nothing with no points; otherwise it replaces any old marker at the start
            // or paused position and starts stepping at once.
            if(positions.isEmpty() || startPosition == null) return@setOnClickListener
            movingMarker?.remove()
            movingMarker = mGoogleMap.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource((R.drawable.history_moving_marker)))
                .position(startPosition!!))
            mainHandler.post(animHandler)
            rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.VISIBLE
            rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = false
            animation_cycle_started = true
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabPause).setOnClickListener {
            // After the last point there is nothing left to pause; Stop rewinds.
            if(!animation_cycle_started || animArrCounter >= positions.size) return@setOnClickListener
            // The next target becomes the resume point, so Play re-creates the marker there and
            // continues from the same index.
            startPosition = positions[animArrCounter]
            mainHandler.removeCallbacks(animHandler)
            rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
            animation_cycle_started = false
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabStop).setOnClickListener {
            // Stop is ignored unless playback was started, which also ensures positions is
            // non-empty before positions[0].
            if(!animation_cycle_started) return@setOnClickListener
            startPosition = positions[0]
            mainHandler.removeCallbacks(animHandler)
            movingMarker?.remove()
            animArrCounter = 0
            rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.GONE
            rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
            rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = true
            animationSpeed = 2000
            animation_cycle_started = false
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).setOnClickListener {
            // Each tap shortens a step by 100 ms. From 2000 it takes 10 taps to reach 1000, and
            // the 11th disables the button until Stop.
            if(!animation_cycle_started) return@setOnClickListener
            if (animationSpeed > 1000) {
                animationSpeed -= 100
            } else rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = false
        }

    }

    /**
     * Shows the point's device time and its speed followed by the unit, for example "45 kph".
     */
    fun updateText(item: ItemX) {
        rootView.findViewById<TextView>(R.id.tvDeviceMomentDateTime).text = item.deviceTime
        val speed = "${item.speed} $speedUnit"
        rootView.findViewById<TextView>(R.id.tvDeviceMomentSpeed).text = speed
    }


    private fun selectedRouteItemObserver() {
        // A null selection is ignored, which also absorbs the null that zoomToSelectedRouteItem
        // posts after handling one.
        sharedViewModel.observeSelectedRouteItem().observe(viewLifecycleOwner, Observer {
            it?.let {
                zoomToSelectedRouteItem(it)
            }
        })
    }

    private fun addDirectionArrow(latLng: LatLng, geoInfo: ItemX) {
        // An arrow is drawn only when the course string is non-empty; it is passed to IconHelper
        // as a float.
        if (geoInfo.course.length > 0) {
            mGoogleMap.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            IconHelper.getBitmapFromVectorDrawable(
                                context!!,
                                R.drawable.compass_small_sec,
                                (geoInfo.course.toFloat())
                            )
                        )
                    )
            )
        }
    }

    private fun addStatusMarker(status: Item, statusMarker: ItemX) {
        // The icon is the group's image whose id equals its status; with no match the group gets
        // no status marker.
        status.images.firstOrNull { img ->
            img.id == status.status
        }?.let {
            val statusImageUri = Uri.parse(it.value)
            Glide.with(context!!)
                .asBitmap()
                .load(statusImageUri)
                .into(object : CustomTarget<Bitmap>(76, 76) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val marker = mGoogleMap.addMarker(
                            MarkerOptions()
                                .title(statusMarker.deviceTime)
                                .position(LatLng(statusMarker.lat.toDouble(), statusMarker.lng.toDouble()))
                                .icon(BitmapDescriptorFactory.fromBitmap(resource))
                        )
                        // Tagging with the group lets zoomToSelectedRouteItem match markers by
                        // rawTime.
                        marker.tag = status
                        statusMarkersOnMapList.add(marker)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    fun zoomToSelectedRouteItem(selectedItem: Item) {
        // A match uses rawTime only, and the first marker with that time wins.
        val referenceStatusMarker = statusMarkersOnMapList.firstOrNull { marker ->
            val tag = marker.tag as Item
            tag.rawTime == selectedItem.rawTime
        }

        referenceStatusMarker?.let { marker ->
            val latLng = marker.position
            zoomTo(15f, latLng)
            // Clearing the selection after zooming keeps it from firing again. With no matching
            // marker the selection stays set.
            sharedViewModel.selectedRouteItem(null)
        }
    }

    fun zoomTo(zoomLevel: Float, position: LatLng) {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel))
    }

    /**
     * Throws if called while the fragment has no context.
     */
    private fun getColor(color: Int) = ContextCompat.getColor(context!!, color)


    /**
     * Pairs a point's map position with its raw item so each playback step can update the labels.
     */
    data class AllMarkersAnimationItem(val position: LatLng, val item: ItemX)
}
