/*
 * Groups custom event items under one key and name, all starting empty.
 */
package android.aldevio.com.gpswoxclientv3.models.setup.custom_events

import java.util.ArrayList

class CustomEventsData {
    val key = ""
    val name = ""
    val items = ArrayList<CustomItem>()
}
