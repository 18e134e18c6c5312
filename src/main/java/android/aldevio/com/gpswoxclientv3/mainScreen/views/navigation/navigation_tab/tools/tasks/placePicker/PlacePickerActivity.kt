/*
 * Lets the user pick a place by panning a map. Each time the camera comes to rest, the centre
 * point is turned into an address through LocationHelper, shown in addressTv and stored in one
 * PlacePickerData. The done button returns that data as JSON under ADDRESS_INFO with RESULT_OK.
 * Both listeners are attached only in onMapReady, so done does nothing until the map has loaded.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import android.app.Activity
import android.aldevio.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.alvifen.GPScontrolTAC.R

class PlacePickerActivity : AppCompatActivity(), OnMapReadyCallback {
    lateinit var mMap: GoogleMap

    companion object {
        const val ADDRESS_INFO = "pickup_address_info"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_picker)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val placePickerData = PlacePickerData()
        mMap.setOnCameraIdleListener {
            val latLng = mMap.cameraPosition.target
            val address = LocationHelper.getAddress(this, LatLng(latLng.latitude, latLng.longitude))
            findViewById<TextView>(R.id.addressTv).text = address
            placePickerData.latLng = latLng
            placePickerData.address = address
        }
        findViewById<FloatingActionButton>(R.id.done).setOnClickListener {
            // Done is ignored while the address is still empty, for example before the camera has
            // first come to rest.
            if (placePickerData.address != "") {
                // The launching intent is reused as the result, so any extras it came with are
                // returned alongside ADDRESS_INFO.
                intent.putExtra(ADDRESS_INFO, Gson().toJson(placePickerData))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
