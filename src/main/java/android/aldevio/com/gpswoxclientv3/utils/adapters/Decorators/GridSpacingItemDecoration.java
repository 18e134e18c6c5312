/*
 * Sets equal gaps between the cells of a RecyclerView grid. Each item's offsets are worked out
 * from its adapter position and column. The values are chosen so that the right inset of one
 * column plus the left inset of the next always comes to spacing.
 */
package android.aldevio.com.gpswoxclientv3.utils.adapters.Decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * spanCount must match the grid's column count, and it must not be zero because it is used as
     * a divisor. spacing is in pixels.
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Columns are counted from the position, so this assumes every item fills exactly one
        // span.
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right of 30/10,
            // 20/20 and 10/30. Each inner gap is 10+20=30, and the outer edges are 30 too. Integer
            // division can round when spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers, the columns get left/right of 0/20, 10/10 and 20/0. Inner
            // gaps stay at 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only the first row has no top inset here, so vertical gaps appear only between rows.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }


}
