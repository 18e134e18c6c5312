/*
 * Pairs a map polygon with the marker that shows its text label.
 */
package android.aldevio.com.gpswoxclientv3.models.geofences

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon

class FinalGeofence (val actualGeofence : Polygon , val actualPolygonText : Marker) {
}
