/*
 * Gives every RecyclerView item the same left, right and bottom inset. Only the first item also
 * gets a top inset, so each gap between stacked items is one space rather than two.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.Decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {


    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item to avoid double space between items
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        } else {
            // Top is set to 0 so that every side of outRect is assigned on each call, whichever
            // branch runs.
            outRect.top = 0;
        }

    }
}
