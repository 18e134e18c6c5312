/*
 * Immutable title plus integer action type, with value-based equality and copy.
 */
package android.aldevio.com.gpswoxclientv3.models

data class NavigationButton(val buttonTitle:String, val buttonActionType:Int)
