/*
 * Holds a button row's label and the Int that the click listener receives for it.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.tools_adapter

class AdapterButton(val buttonText: String, val activityToOpen: Int)
