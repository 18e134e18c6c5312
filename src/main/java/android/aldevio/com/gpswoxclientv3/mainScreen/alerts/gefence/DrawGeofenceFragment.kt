/*
 * Lets the user draw a circular geofence on a map and save it with a name and a direction type.
 * The map loads asynchronously into a child fragment, and once it is ready it seeds the radius
 * seek bar and the centre from the activity-scoped view model. It then draws a draggable centre
 * marker, a dashed circle and the selected device's icon. Dragging, address search and the seek
 * bar all move or resize the same circle. Saving writes the radius and centre back into the view
 * model, starts the request, and watches the shared response to close the screen on success.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.alerts.gefence

import android.app.AlertDialog
import android.content.Context
import android.aldevio.com.gpswoxclientv3.base.BaseFragment
import android.aldevio.com.gpswoxclientv3.base.getAllPoints
import android.aldevio.com.gpswoxclientv3.mainScreen.alerts.AlertsViewModel
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.hovrcarpool.hovrandroid.util.Result
import com.alvifen.GPScontrolTAC.R
import com.taltator.flitrack.vts.extra.LocationUtility

import kotlinx.android.synthetic.main.fragment_draw_geofence.*
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import net.alexandroid.shpref.ShPref

class DrawGeofenceFragment : BaseFragment(), OnMapReadyCallback,
    GoogleMap.OnMarkerDragListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Null until onMapReady runs, so every map call goes through a safe call and does nothing
     * before then.
     */
    private var mGoogleMap: GoogleMap? = null
    /**
     * The draggable handle and the circle are both created in addCircle and stay null until the
     * map is ready.
     */
    private var centerMarker: Marker? = null
    private var circle: Circle? = null
    /**
     * Each pair is (code stored in the view model, label shown to the user), and the list index is
     * the position used by the type dialog.
     */
    private var arrGeofenceType: ArrayList<Pair<String, String>> = arrayListOf()

    /**
     * Shared with the activity, so the radius, position and type written here stay visible to
     * other alert screens after this one closes.
     */
    private val mSharedViewModel: AlertsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_draw_geofence, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)

        // The list order fixes the indices, so setGeofenceType(0) below selects the in-type
        // whenever the view is created.
        arrGeofenceType = arrayListOf(
            Pair(TYPE_GEOFENCE_IN, getString(R.string.geofence_in)),
            Pair(TYPE_GEOFENCE_OUT, getString(R.string.geofence_out)),
            Pair(TYPE_GEOFENCE_IN_OUT, getString(R.string.geofence_in_out))
        )

        // A new map fragment is attached on every view creation, and getMapAsync later calls back
        // onMapReady on this fragment.
        val fragment = SupportMapFragment()
        childFragmentManager.beginTransaction().replace(R.id.mapContainer, fragment).commit()
        fragment.getMapAsync(this)

        viewTypeSelect.setOnClickListener {
            openTypeSelectDialog()
        }
        setGeofenceType(0)

        imgSearch.setOnClickListener {
            try {
                // If hiding the keyboard fails, the error is only printed and the search still
                // runs.
                val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputManager?.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (edAddress.text.isNullOrEmpty()) return@setOnClickListener
            getLatLngFromAddress(edAddress.text.toString())
        }

        imgRadiusMinus.setOnClickListener {
            // SeekBar clamps progress to its range, so tapping minus at 5 gives 0. Once the
            // listener is set, this fires onProgressChanged with fromUser false.
            seekRadius.progress = seekRadius.progress - 10
        }

        imgRadiusPlus.setOnClickListener {
            seekRadius.progress = seekRadius.progress + 10
        }

        // The listener returns false even after it starts a search, so the keyboard's default
        // action handling still runs.
        edAddress.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (edAddress.text.isNullOrEmpty()) return@setOnEditorActionListener false
                getLatLngFromAddress(edAddress.text.toString())
            }
            false
        }
    }

    private fun getLatLngFromAddress(address: String) {
        // Runs on the main thread because the map, marker and views are touched after the lookup.
        // The scope ends with the view; the lookup swallows that cancellation, so ensureActive
        // stops the block once the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            showLoading()
            val latLng = LocationUtility.getLocationFromGoogleUsingAddress(requireContext(), address)
            ensureActive()
            // A result whose latitude is exactly 0.0 is treated as "not found" and shows a toast
            // instead.
            if (latLng.latitude != 0.0) {
                animateCamera(latLng)
                // Only the drawn shapes move here; the view model keeps its old position until the
                // geofence is saved.
                circle?.center = latLng
                centerMarker?.position = latLng
            } else {
                makeToast(getString(R.string.location_not_available))
            }
            hideLoading()
            Log.e("POSITION", latLng.toString())
        }
    }

    /**
     * The position must be 0 to 2, matching the three entries of arrGeofenceType.
     */
    private fun setGeofenceType(position: Int) {
        mSharedViewModel.mGeofenceType = arrGeofenceType[position].first
        tvGeofenceType.text = arrGeofenceType[position].second
    }

    private fun openTypeSelectDialog() {
        val dialog = AlertDialog.Builder(requireContext())
        val itemList: Array<String> = arrGeofenceType.map { it.second }.toTypedArray()

        dialog.setItems(itemList) { _, position ->
            tvGeofenceType.text = itemList[position]
            setGeofenceType(position)
        }

        val alertDialog = dialog.create()
        alertDialog.show()
    }

    /**
     * Progress is assigned before the listener is attached, so the initial value does not trigger
     * onProgressChanged. The camera fit and the circle then use that restored radius.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        googleMap?.setOnMarkerDragListener(this)

        seekRadius.progress = mSharedViewModel.mRadius.toInt()
        seekRadius.setOnSeekBarChangeListener(this)

        updateRadius()
        animateCamera(mSharedViewModel.mPosition)
        addCircle(mSharedViewModel.mPosition)
        addVehicle(mSharedViewModel.mPosition)

        // Null results are dropped. The observer is registered only after the map is ready, so
        // responses are handled from then on.
        mSharedViewModel.mAddAlertGeofenceResponse.observe(viewLifecycleOwner, Observer { result ->
            observeAddAlertResponse(result ?: return@Observer)
        })
    }

    private fun updateRadius() {
        // Kilometres use integer division: 999 shows "999 m", 1500 shows "1 km" and 2999 shows "2
        // km".
        if (seekRadius.progress < 1000) tvRadius.text = "${seekRadius.progress} m"
        else tvRadius.text = "${seekRadius.progress / 1000} km"
    }

    private fun animateCamera(position: LatLng) {
        // The camera bounds enclose every point getAllPoints returns for this centre and the
        // current radius in metres, with 24 px of padding.
        val points = position.getAllPoints(seekRadius.progress.toDouble())

        val bounds = LatLngBounds.Builder().apply {
            points.forEach {
                include(it)
            }
        }.build()

        mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 24))
    }

    private fun addVehicle(position: LatLng) {
        // The icon URL is built from the stored base URL with "/api/" removed, plus the device
        // icon path. If the load fails, the bundled pin is used instead.
        val baseURL = ShPref.getString("base_app_url")?.replace("/api/", "")
        val device = mSharedViewModel.selectedDeviceEvent.value
        val iconURL = "$baseURL/${device?.device_data?.icon?.path}"

        Glide.with(this)
            .asBitmap()
            .override(70, 70)
            .load(iconURL)
            .error(R.drawable.ic_location_pin)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The vehicle marker sits at zIndex 0, below the drag handle at 1, so the
                    // handle stays grabbable. It is not kept in a field and never moves.
                    mGoogleMap?.addMarker(MarkerOptions().zIndex(0f)
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(resource)))
                }

                // Nothing to release, because the bitmap was already handed to the map as a marker
                // icon.
                override fun onLoadCleared(placeholder: Drawable?) { }
            })
    }

    private fun observeAddAlertResponse(result: Result<Any?>) {
        // Hiding first and then showing again for Loading leaves the spinner matching only the
        // latest result.
        hideLoading()
        when (result) {
            is Result.Loading -> showLoading()
            is Result.Success -> findNavController().navigateUp()
            is Result.Failure -> makeToast(result.message.message ?: "")
        }
    }

    private fun addCircle(mapCenter: LatLng) {
        // Drag events from this marker reach onMarkerDrag, which keeps the circle centred on it.
        centerMarker = mGoogleMap?.addMarker(MarkerOptions().draggable(true).zIndex(1f)
            .position(mapCenter).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_drag)))

        val dashPattern = listOf(
            Gap(20f),
            Dash(20f)
        )

        // The circle radius in metres equals the seek bar progress. The stroke pattern begins with
        // a gap, then a dash.
        circle = mGoogleMap?.addCircle(CircleOptions().center(mapCenter)
            .radius(seekRadius.progress.toDouble())
            .strokePattern(dashPattern)
            .strokeWidth(5f)
            .fillColor(ContextCompat.getColor(requireContext(), R.color.color_fill_circle))
            .strokeColor(ContextCompat.getColor(requireContext(), R.color.color_stoke_circle)))
    }

    override fun onMarkerDragStart(marker: Marker?) { }

    override fun onMarkerDrag(marker: Marker?) {
        if (marker == null) return
        // The circle follows the marker live while it is dragged, but the camera is not refitted.
        circle?.center = marker.position
    }

    override fun onMarkerDragEnd(marker: Marker?) { }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // This runs for user drags and for the plus and minus buttons. It also snaps the marker
        // back onto the circle centre.
        circle?.radius = progress.toDouble()
        centerMarker?.position = circle?.center
        updateRadius()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) { }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The camera is refitted only when a finger leaves the seek bar, so plus and minus taps
        // change the radius without moving the camera.
        val position = centerMarker?.position ?: return
        animateCamera(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuSave) {
            // A zero radius blocks saving with a hint toast. The menu result is always left to the
            // superclass.
            if (seekRadius.progress == 0) {
                makeToast(getString(R.string.draw_geofence))
                return super.onOptionsItemSelected(item)
            }
            geofenceNameInputDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun geofenceNameInputDialog() {
        val dialog = AlertDialog.Builder(requireContext())
        // The dialog cannot be closed by back or outside taps; only the close icon or a valid save
        // dismisses it.
        dialog.setCancelable(false)

        val dialogView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dialog_input_speed_alert, null)
        dialog.setView(dialogView)

        val alertDialog = dialog.create()

        val etInput = dialogView.findViewById<EditText>(R.id.etInput)
        val btnPositive = dialogView.findViewById<Button>(R.id.btnPositive)
        val imgClose = dialogView.findViewById<ImageView>(R.id.imgClose)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)

        tvTitle.text = getString(R.string.geofence)

        etInput.hint = getString(R.string.event_geofence_name)
        etInput.inputType = InputType.TYPE_CLASS_TEXT
        // Names are limited to 20 characters.
        etInput.filters = arrayOf(InputFilter.LengthFilter(20))

        imgClose.setOnClickListener {
            alertDialog.dismiss()
        }

        btnPositive.setOnClickListener {
            if (etInput.text.toString().isEmpty()) {
                makeToast(getString(R.string.invalid_value))
                return@setOnClickListener
            }
            // If the map never became ready, circle is null: no request is sent, but the dialog
            // still closes.
            circle?.let {
                // The drawn radius and centre are written to the view model before
                // addGeofenceAndAlert is called. The outcome comes back through
                // mAddAlertGeofenceResponse, which is observed in onMapReady.
                mSharedViewModel.mRadius = seekRadius.progress.toDouble()
                mSharedViewModel.mPosition = it.center
                mSharedViewModel.addGeofenceAndAlert(etInput.text.toString())
                showLoading()
            }

            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    companion object {
        /**
         * These codes are the values stored in mGeofenceType by setGeofenceType.
         */
        const val TYPE_GEOFENCE_IN = "geofence_in"
        const val TYPE_GEOFENCE_OUT = "geofence_out"
        const val TYPE_GEOFENCE_IN_OUT = "geofence_inout"
    }
}
