/*
 * Extension that recolors a Snackbar's background and message text and returns the same Snackbar,
 * so it can be chained before show().
 */
package android.aldevio.com.gpswoxclientv3.utils.custom_props

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.navigation.ui.R
import com.google.android.material.snackbar.Snackbar

fun Snackbar.withColor(
    @ColorInt backgroundColor: Int, @ColorInt textColor: Int
): Snackbar {
    this.view.setBackgroundColor(backgroundColor)
    (this.view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(textColor)
    return this
}
