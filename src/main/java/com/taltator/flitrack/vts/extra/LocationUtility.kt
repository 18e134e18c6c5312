/*
 * Converts between coordinates and addresses through the platform Geocoder, using only the first
 * match. The coordinate-to-text lookup blocks the calling thread. setLocationBaseOnLatLng wraps it
 * in a coroutine that runs it on a background dispatcher and writes the result into a TextView on
 * the main thread. The address-to-coordinate lookup suspends and runs its query off the caller's
 * thread.
 */
package com.taltator.flitrack.vts.extra

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationUtility {

    companion object {
        fun getLocationFromGoogleUsingLatLng(
            context: Context,
            latitude: Double,
            longitude: Double,
            oldLocation: String
        ): String {
            var address: String = oldLocation
            try {
                val geocoder = Geocoder(
                    context
                )
                var addresses: List<Address?>? = null
                addresses = geocoder.getFromLocation(
                    latitude,
                    longitude, 1
                )
                val sb = StringBuilder()
                if (addresses != null) {
                    // An empty list throws here, and the catch leaves oldLocation as the result.
                    val returnedAddress = addresses[0]
                    // The index range is inclusive, and each line is followed by a space, so two
                    // lines "A" and "B" give "A B " with a trailing space.
                    for (i in 0..returnedAddress!!.maxAddressLineIndex) {
                        sb.append(returnedAddress.getAddressLine(i)).append(" ")
                    }
                }
                // When the list is null, nothing was appended, so this replaces oldLocation with
                // an empty string.
                address = sb.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return address
        }

        fun setLocationBaseOnLatLng(
            context: Context,
            latitude: Double,
            longitude: Double,
            oldLocation: String,
            textView: TextView
        ) {
            // A lookup that throws shows the caller's oldLocation.
            GlobalScope.launch {
                val new = withContext(Dispatchers.Default) {
                    getLocationFromGoogleUsingLatLng(
                        context,
                        latitude,
                        longitude,
                        oldLocation
                    )
                }
                // Views must be touched on the main thread, so the result is posted there after
                // the background lookup.
                withContext(Dispatchers.Main) {
                    textView.text = new
                }
            }
        }



        suspend fun getLocationFromGoogleUsingAddress(context: Context, address:String):LatLng{
            // This (0.0, 0.0) is returned when the lookup throws or finds no match; an empty list
            // fails at index 0 and lands in the catch.
            var latLng = LatLng( 0.0,0.0)
            try {
                withContext(Dispatchers.Default) {
                    val geoCoder = Geocoder(context)
                    val addressList = geoCoder.getFromLocationName(address,1)
                    if (addressList != null) {
                        val sLocation = addressList[0]
                        latLng = LatLng(sLocation.latitude,sLocation.longitude)
                    }
                }
            }catch (e:java.lang.Exception){
                e.printStackTrace()
            }
            return  latLng

        }



    }
}
