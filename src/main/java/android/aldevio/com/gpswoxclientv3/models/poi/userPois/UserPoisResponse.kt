/*
 * The user's map icons, nested under items as the server sends them.
 */
package android.aldevio.com.gpswoxclientv3.models.poi.userPois

/** Response of get_user_map_icons. */
class UserPoisResponse(val items: Items) {
    class Items(val mapIcons: List<MapIcon>)
}
