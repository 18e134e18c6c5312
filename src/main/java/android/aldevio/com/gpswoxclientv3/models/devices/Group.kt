/*
 * Immutable pair of a group id and a title; as a data class it gets value equality and copy.
 */
package android.aldevio.com.gpswoxclientv3.models.devices

data class Group (val  group_id: Int, val group_title:String){
}
