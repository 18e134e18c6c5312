/*
 * Holds the polygon options and marker options that describe one geofence and its text label.
 */
package android.aldevio.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions

class GeofenceWithText (val polygone : PolygonOptions , val markerAsText : MarkerOptions) {
}
