/*
 * Keeps one process-wide map from integer keys to marker bitmaps, shared by all callers.
 */
package android.aldevio.com.gpswoxclientv3.utils

import android.graphics.Bitmap

class MarkerImageConstant {
    companion object {
        val mapMarkerImages = HashMap<Int, Bitmap>()
    }
}
