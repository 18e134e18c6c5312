/*
 * Groups a list of Device items under one id and title, with items starting as an empty list.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class DevicesCallResult {
    var id: Int = 0
    var title: String = ""
    var items: List<Device> = ArrayList()


}
