/*
 * Squeezes a page horizontally toward one edge, more the further its position moves from zero.
 */
package android.aldevio.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View

/**
 * Util class for view pager animation.
 */
class AccordionTransformer : BaseTransformer() {

    override fun onTransform(page: View, position: Float) {
        val width = page.width.toFloat()
        page.pivotX = (if (position < 0) 0 else width).toFloat()
        // At -0.3 the left edge stays fixed and scaleX is 0.7; at 0.3 the right edge stays fixed,
        // also 0.7.
        page.scaleX = if (position < 0) 1f + position else 1f - position
    }
}
