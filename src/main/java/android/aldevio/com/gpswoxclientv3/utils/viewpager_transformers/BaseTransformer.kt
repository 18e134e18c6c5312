package android.aldevio.com.gpswoxclientv3.utils.viewpager_transformers

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Base of the view pager animations: each page starts from its plain state, then the subclass
 * transforms it.
 */
abstract class BaseTransformer : ViewPager.PageTransformer {

    abstract fun onTransform(page: View, position: Float)

    /**
     * Every property is reset first, so values left by an earlier frame on a reused page do not
     * carry over. Pages at -1 or beyond, fully off-screen, are made invisible.
     */
    override fun transformPage(page: View, position: Float) {
        page.translationX = 0f
        page.scaleX = 1f
        page.scaleY = 1f
        page.pivotX = page.width / 2f
        page.pivotY = page.height / 2f
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f
        onTransform(page, position)
    }
}
