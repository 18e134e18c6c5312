/*
 * Holds a page in place while it sits left of or at centre, and slides pages on the right at half
 * the usual speed.
 */
package android.aldevio.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View

/**
 * Util class for view pager animation.
 */
class DrawerTransformer : BaseTransformer() {
    override fun onTransform(page: View, position: Float) {
        when {
            position <= 0f -> page.translationX = 0f
            // page.width / 2 is integer division first, so a 401-pixel page at 0.5 gives 200 *
            // -0.5 = -100; positions above 1 are left as they were.
            position <= 1f -> page.translationX = (page.width / 2 * -position)
        }
    }

}
