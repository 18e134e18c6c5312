/*
 * Mutable status and message pair; defaults allow construction with no arguments.
 */
package android.aldevio.com.gpswoxclientv3.models

data class CallError(
    var status: Int = 0,
    var message: String = "")
