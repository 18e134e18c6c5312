/*
 * Holds four colour strings named engine, moving, offline and stopped, each empty by default.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

class IconColors {
    var engine: String = ""
    var moving: String = ""
    var offline: String = ""
    var stopped: String = ""

}
