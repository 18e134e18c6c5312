/*
 * Shows a device's history dashboard: a map with the route and markers, plus text views and a
 * speed wheel for distance, move and stop durations, fuel cost and top speed. When the child map
 * fragment reports ready, the fragment asks the activity-scoped view model for history between the
 * model's from and to times. The observer registered in onActivityCreated sends each Result to the
 * loading indicator, a toast, or updateUI. updateUI clears the map, draws the route and markers
 * and fills the views. The selected device's lat and lng are read once, lazily, and reused for the
 * address lookup and the device marker.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.dashbaord

import android.aldevio.com.gpswoxclientv3.base.BaseActivity
import android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryViewModel
import android.aldevio.com.gpswoxclientv3.models.history.HistoryResponse
import android.aldevio.com.gpswoxclientv3.utils.MarkerImageConstant
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.hovrcarpool.hovrandroid.util.Result
import com.app.progresviews.ProgressWheel
import com.alvifen.GPScontrolTAC.R
import com.taltator.flitrack.vts.extra.LocationUtility
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

class DashboardFragment : Fragment(), OnMapReadyCallback {

    /**
     * Null until onMapReady; every map call goes through ?. so calls made before then draw
     * nothing.
     */
    var mGoogleMap: GoogleMap? = null

    private val mViewModel: HistoryViewModel by activityViewModels()

    /**
     * Read from the view model on first use and never refreshed, so a later change of selected
     * device is not seen; 0.0 when no device is selected.
     */
    private val lat: Double by lazy {
        mViewModel.getMSelectedDevice()?.lat ?: 0.0
    }

    private val lng: Double by lazy {
        mViewModel.getMSelectedDevice()?.lng ?: 0.0
    }

    override fun onMapReady(map: GoogleMap) {
        mGoogleMap = map
        // History is requested only from here, so a fresh request starts after the map exists and
        // its result can be drawn.
        mViewModel.getHistory(
            selectedDate = getString(R.string.today),
            fromDateTime = mViewModel.fromTimeMillis,
            toDateTime = mViewModel.toTimeMillis
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initMap()
        mViewModel.mHistoryData.observe(viewLifecycleOwner) {
            observeData(it)
        }
    }

    private fun initMap() {
        // A new map fragment replaces whatever is in mapContainer each time this runs.
        val mFragment = SupportMapFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.mapContainer, mFragment).commit()
        mFragment.getMapAsync(this)
    }

    private fun observeData(data: Result<HistoryResponse?>) {
        (activity as? BaseActivity)?.hideLoading()
        when (data) {
            is Result.Loading -> {
                (activity as? BaseActivity)?.showLoading()
            }
            is Result.Success -> {
                updateUI(data = data.data)
            }
            is Result.Failure -> {
                (activity as? BaseActivity)?.makeToast(data.message.message)
            }
        }
    }

    private fun updateUI(data: HistoryResponse?) {
        data?.let {
            // Removes the previous route and markers so that repeated results do not stack on the
            // map.
            mGoogleMap?.clear()
            drawPolyLineAndMarker(it)

            LocationUtility.setLocationBaseOnLatLng(
                context = requireContext(), latitude = lat,
                longitude = lng, oldLocation = "-",
                textView = requireView().findViewById<AppCompatTextView>(R.id.tvAddress)
            )
            requireView().findViewById<AppCompatTextView>(R.id.tvDistanceSum).apply {
                text = it.distanceSum
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvMoveDuration).apply {
                text = it.moveDuration
            }
            // Cost is the device fuel price times the first token of fuelConsumption: price "1.5"
            // and consumption "20 l" give 30.0. A price that is not a number, or a null
            // consumption, counts as 0.0.
            val fuelTotalCost = (data.device.fuelPrice.toDoubleOrNull() ?: 0.0) * (it.fuelConsumption?.split(" ")
                ?.firstOrNull()?.toDouble() ?: 0.0)
            // Locale.US fixes '.' as the decimal separator; "#.##" keeps at most two fractional
            // digits and drops a zero fraction, so 30.0 prints as "30".
            val fuelTotalCostText = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(fuelTotalCost).toString()
            requireView().findViewById<AppCompatTextView>(R.id.tvFuel).apply {
                text = "$ $fuelTotalCostText"
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvStopDuration).apply {
                text = it.stopDuration
            }
            // Only the first token of topSpeed is read. "96 kph" gives 96.0; an empty string, or a
            // token that is not a number, gives 0.0.
            val topSpeed = it.topSpeed.split(" ").getOrNull(0)?.toDoubleOrNull() ?: 0.0
            requireView().findViewById<ProgressWheel>(R.id.wheelProgress).apply {
                // 140 is drawn as a full 360 degree wheel
                setPercentage((360 * (topSpeed) / 140).roundToInt())
                // Shows the Double's own text, so 96 kph appears as "96.0".
                setStepCountText(topSpeed.toString())
            }
        }
    }

    private fun drawPolyLineAndMarker(history: HistoryResponse) {
        val latLngBuilder =
            LatLngBounds.Builder()
        // Each pair holds a segment's status and the position of its first point, used later for
        // one marker per segment.
        val data = arrayListOf<Pair<Int, LatLng>>()
        val lineData = arrayListOf<LatLng>()
        for (item in history.items) {
            item.items[0].getPosition()?.let {
                data.add(Pair(item.status, it))
            }
            // Every point with a position goes into both the polyline and the camera bounds.
            for (coordinate in item.items) {
                coordinate.getPosition()?.let {
                    lineData.add(it)
                    latLngBuilder.include(it)
                }
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so with no route points the
        // catch leaves the camera where it was.
        try {
            mGoogleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    latLngBuilder.build(),
                    100
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        mGoogleMap?.addPolyline(
            PolylineOptions().addAll(lineData).color(Color.BLUE)
        )

        // Maps each image id to its value; when ids repeat, the last entry wins.
        val imageData = history.images.associateBy({it.id},{it.value}) as HashMap

        // The device image is loaded as a 60 by 60 bitmap. When it is ready it fills ivObject and
        // becomes the device marker, so that marker appears only after the load finishes and after
        // the segment markers.
        Glide.with(this)
            .asBitmap()
            .override(60, 60)
            .load(mViewModel.getMSelectedDevice()?.imageURL)
            .error(R.drawable.ic_location_pin)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmapImage: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    requireView().findViewById<AppCompatImageView>(R.id.ivObject)
                        .setImageBitmap(bitmapImage)
                    // animate is true only when the route had no points, so the camera then
                    // centres on the device rather than on the route bounds.
                    addMarker(lineData.size == 0, bitmapImage)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        addMarkers(data, imageData)
    }

    private fun addMarkers(
        data: java.util.ArrayList<Pair<Int, LatLng>>,
        imageData: HashMap<Int, String>
    ) {
        for (mData in data) {
            val marker = mGoogleMap?.addMarker(MarkerOptions().position(mData.second))
            // The icon is looked up by segment status; a status with no entry, or with a null
            // bitmap, keeps the default marker.
            if (MarkerImageConstant.mapMarkerImages.containsKey(mData.first)) {
                val bitmap = MarkerImageConstant.mapMarkerImages[mData.first]
                if (bitmap != null) {
                    marker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            }
        }
    }

    /**
     * Places the device marker at the lazily read lat and lng, which is (0, 0) when no device is
     * selected. It uses the given bitmap, or the pin drawable when the bitmap is null, and zooms
     * to 13.6 only when animate is set.
     */
    fun addMarker(animate: Boolean, bitmapImage: Bitmap? = null) {
        val coordinate = LatLng(
            lat,
            lng
        )

        val marker = mGoogleMap?.addMarker(MarkerOptions().position(coordinate))
        if (bitmapImage != null) {
            marker?.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    bitmapImage
                )
            )
        } else {
            marker?.setIcon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.ic_location_pin
                )
            )
        }
        if (animate) {
            mGoogleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(coordinate, 13.6f)
            )
        }
    }
}
