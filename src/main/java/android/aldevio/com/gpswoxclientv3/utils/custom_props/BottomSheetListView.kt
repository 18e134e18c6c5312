/*
 * Intercepts every touch event for itself, and on each touch asks its parent not to intercept
 * unless the list sits at both its top and bottom edge, so an enclosing container keeps drags only
 * when the list cannot scroll.
 */
package android.aldevio.com.gpswoxclientv3.utils.custom_props

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

/**
 * ListView that keeps touch scrolling to itself while it still has content to scroll.
 */
class BottomSheetListView(context: Context, p_attrs: AttributeSet) : ListView(context, p_attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (canScrollVertically(this)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }

    private fun canScrollVertically(view: AbsListView?): Boolean {
        if (view != null && view.childCount > 0) {
            val isTop = view.firstVisiblePosition == 0 && view.getChildAt(0).top == 0
            val isBottom =
                view.lastVisiblePosition == view.childCount - 1 && view.getChildAt(view.childCount - 1).bottom <= view.measuredHeight
            // Returns false only when both edges are reached, as when every row fits on screen.
            return !isTop || !isBottom
        }
        return false
    }
}
