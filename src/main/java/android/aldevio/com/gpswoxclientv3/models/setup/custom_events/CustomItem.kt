/*
 * One custom event item with id, value and title; only this class can set id.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.custom_events

class CustomItem {
    var id : Int = 0
        private set
    val value : String = ""
    val title : String = ""
}
