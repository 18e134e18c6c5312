/*
 * Pairs an integer status with the EventItem it carries, as an immutable value.
 */
package android.aldevio.com.gpswoxclientv3.models

data class AddEventResponse(val status: Int,
                            val item: EventItem)
