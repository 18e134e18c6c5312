/*
 * A timezone choice: an id, its display title and its value.
 */
package android.aldevio.com.gpswoxclientv3.models.edit_device

data class Timezone(val id: Int = 0, val title: String = "", val value: String = "")
