/*
 * Immutable wrapper around a single integer id, compared by value.
 */
package android.aldevio.com.gpswoxclientv3.models

data class EventItem(val id: Int)
