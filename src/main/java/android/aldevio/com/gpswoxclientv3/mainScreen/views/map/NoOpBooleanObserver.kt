/*
 * Observer for nullable Boolean LiveData that ignores every value.
 */
package android.aldevio.com.gpswoxclientv3.mainScreen.views.map

import androidx.lifecycle.Observer

object NoOpBooleanObserver : Observer<Boolean?> {
    override fun onChanged(t: Boolean?) {
    }
}
