/*
 * Mutable geofence record whose snake_case server keys are mapped through SerializedName. Any
 * missing key stays null.
 */
package android.aldevio.com.gpswoxclientv3.models.geofences

import com.google.gson.annotations.SerializedName

/** A geofence as get_geofences sends it; also the row of geofences_table (GeofenceDao_Impl). */
class Geofence {
    var active: Int? = null
    /**
     * Typed as Any, so it holds whatever shape the JSON parser produces for this key.
     */
    var center: Any? = null
    var coordinates: String? = null
    @SerializedName("created_at")
    var createdAt: String? = null
    @SerializedName("group_id")
    var groupId: Int? = null
    var id: Int? = null
    var name: String? = null
    @SerializedName("polygon_color")
    var polygonColor: String? = null
    var radius: Int? = null
    var type: String? = null
    @SerializedName("updated_at")
    var updatedAt: String? = null
    @SerializedName("user_id")
    var userId: Int? = null
}
