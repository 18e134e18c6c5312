/*
 * Builds the info window for a tapped Google Maps marker, picking a layout from the object stored
 * in the marker's tag. An Event tag gets a notification layout with a bold name and a description
 * from NotificationHelper. A GeofenceWithText tag gets no custom view. Every other tag, Device
 * included, gets the basic layout showing the marker title.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.aldevio.com.gpswoxclientv3.models.devices.Device
import android.aldevio.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.aldevio.com.gpswoxclientv3.models.notifications.Event
import android.aldevio.com.gpswoxclientv3.utils.custom_props.bold
import android.aldevio.com.gpswoxclientv3.utils.custom_props.spannable
import android.aldevio.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.alvifen.GPScontrolTAC.R

class MapInfoViewAdapter(val context: Context) : GoogleMap.InfoWindowAdapter {
    /**
     * Both callbacks return the same view. Google Maps asks getInfoWindow first and falls back to
     * getInfoContents only when it returns null, so a null from both leaves the map's default info
     * window.
     */
    override fun getInfoContents(marker: Marker?): View? = getCorrectView(marker)

    override fun getInfoWindow(marker: Marker?): View? = getCorrectView(marker)

    private fun getCorrectView(marker: Marker?) : View? {
        val view = View.inflate(context, R.layout.marker_info_basic, null)
        if(marker != null) return redoneWindowText(marker)

        return view
    }
    private fun redoneWindowText(marker: Marker): View? {
        val tag = marker.tag
        if(tag is Event){
            val infoView = View.inflate(context, R.layout.marker_info_notification, null)
            val notification = tag
            val title = spannable {
                bold(notification.name.toString())
            }
            val description = NotificationHelper.getNotificationDescription(context, notification)

            val vTitle = infoView.findViewById<TextView>(R.id.tvNotificationName)
            vTitle.text = title

            val vDescription = infoView.findViewById<TextView>(R.id.tvNotificationDescription)
            vDescription.text = description

            return infoView
        }
        if(tag is Device){
            val infoView = View.inflate(context, R.layout.marker_info_basic, null)
            val title = infoView.findViewById<TextView>(R.id.tvMarkerBasicTitle)
            title.text = marker.title

            return infoView
        }
        if(tag is GeofenceWithText){
            // Null means no custom view, so geofence markers fall back to the default window.
            return null
        }

        val infoView = View.inflate(context, R.layout.marker_info_basic, null)
        val title = infoView.findViewById<TextView>(R.id.tvMarkerBasicTitle)
        title.text = marker.title

        return infoView
    }
}
