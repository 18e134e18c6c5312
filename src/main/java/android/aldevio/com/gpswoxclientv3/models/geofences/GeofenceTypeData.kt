package android.aldevio.com.gpswoxclientv3.models.geofences

/** The "items" of get_geofences. */
class GeofenceTypeData(val geofences: List<Geofence>?)
