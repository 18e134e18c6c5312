/*
 * Draws a vector drawable resource into a bitmap, tints it one fixed color, and returns a copy
 * rotated by the given heading angle for use as a map marker image.
 */
package android.aldevio.com.gpswoxclientv3.utils.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alvifen.GPScontrolTAC.R

object IconHelper {

    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int, course: Float): Bitmap {
        var drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
        drawable?.setTint(ContextCompat.getColor(context, R.color.material_black))
        // When getDrawable finds no drawable for the id it returns null, and the !! here throws
        // NullPointerException.
        drawable = DrawableCompat.wrap(drawable!!)
        drawable = drawable!!.mutate()

        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        val matrix = Matrix()
        matrix.postRotate(course)
        // Rotating by an angle that is not a multiple of 90 grows the result, because createBitmap
        // fits the rotated bounds. For example, 100x100 at 45 degrees becomes about 142x142.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
