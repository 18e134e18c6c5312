// Stands in for loading-button-android's CircularProgressButton: a Button that shows a loading
// state between startAnimation() and revertAnimation().
package br.com.simplepass.loadingbutton.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class CircularProgressButton(context: Context, attrs: AttributeSet? = null) : Button(context, attrs) {
    private var idleText: CharSequence? = null

    /** Loading: the button is disabled and its text replaced by an ellipsis until reverted. */
    fun startAnimation() {
        if (idleText == null) idleText = text
        text = "…"
        isEnabled = false
    }

    fun revertAnimation(onAnimationEndListener: () -> Unit = {}) {
        idleText?.let { text = it }
        idleText = null
        isEnabled = true
        // Called at once here, not after a revert animation.
        onAnimationEndListener()
    }
}
