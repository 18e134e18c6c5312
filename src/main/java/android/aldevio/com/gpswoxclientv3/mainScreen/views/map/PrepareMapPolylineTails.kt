/*
 * Turns each device's tail of coordinates into a map polyline, in two phases driven by an Anko
 * async call. On the background thread it builds a PolylineOptions for every device whose tail is
 * long enough, stores it on the device, and adds every device to the fragment's
 * previosDevicesList. On the UI thread it adds each stored options object to the fragment's
 * GoogleMap and keeps the returned Polyline on that device, so the device objects carry the state
 * between the phases.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import android.aldevio.com.gpswoxclientv3.models.devices.Device

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class PrepareMapPolylineTails(private val fragment: MapFragment, private val devicesList: List<Device>?) : Function1<AnkoAsyncContext<MapFragment>, Unit> {
    override fun invoke(asyncContext: AnkoAsyncContext<MapFragment>) {
        if (devicesList != null) {
            for (device in devicesList) {

                // Tails of zero, one or two points get no options, so such a device keeps whatever
                // polylineOptions it already had.
                if (device.tail.size > 2){
                    //Prepare polyline options in background
                    val polyldinesPoints = arrayListOf<LatLng>()
                    for (tailPoint in device.tail) {
                        // Points missing either coordinate are dropped, so a five-point tail with
                        // one null lat yields four vertices.
                        if (tailPoint.lat != null && tailPoint.lng != null){
                            polyldinesPoints.add(LatLng(tailPoint.lat.toDouble(), tailPoint.lng.toDouble()))
                        }
                    }

                    var tailColor = Color.GREEN

                    if (device.device_data?.tail_color != null)
                        tailColor = Color.parseColor(device.device_data?.tail_color)

                    var polylineOptions = PolylineOptions().width(5f).color(tailColor)

                    for (devicePoint in polyldinesPoints) {
                        polylineOptions.add(devicePoint)
                    }

                    device.polylineOptions = polylineOptions
                }

                fragment.previosDevicesList.add(device)
            }
        }

        // GoogleMap.addPolyline has to be called on the main thread, which is why drawing waits
        // for this block.
        asyncContext.uiThread {
            //Draw polylines on map
            if (devicesList != null) {
                for (device in devicesList) {
                    if (device.polylineOptions != null) {
                        device.polyline = fragment.mGoogleMap.addPolyline(device.polylineOptions)
                    }

                }
            }
        }
    }

}
