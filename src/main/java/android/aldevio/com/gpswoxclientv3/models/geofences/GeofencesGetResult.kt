package android.aldevio.com.gpswoxclientv3.models.geofences

/** Response of get_geofences. */
class GeofencesGetResult(val items: GeofenceTypeData?)
