package android.aldevio.com.gpswoxclientv3.models.poi.userPois

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.gson.annotations.SerializedName

/** A point of interest of the user, as get_user_map_icons sends it. */
class MapIcon(
    val name: String?,
    val coordinates: String,
    @SerializedName("map_icon")
    val mapIcon: Icon
) {
    /** Built from the icon's url once it is loaded; not sent. */
    @Transient
    var iconBitmapDescriptor: BitmapDescriptor? = null

    /**
     * url is non-null in Kotlin, yet Gson leaves it null if map_icon lacks it.
     */
    class Icon(val url: String)
}
