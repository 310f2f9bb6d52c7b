package liu.jhl.wtiu.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: hSpacing pixels between columns, vSpacing pixels between
 * rows, none at the outer edges.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;

    public GridSpacingItemDecoration(int spanCount, int hSpacing, int vSpacing) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed has no adapter position (-1); its offsets are left as they are.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Assumes every item takes one column, and spanCount must be positive. With spanCount 3
        // and hSpacing 12, the columns get left/right 0/8, 4/4 and 8/0, so each gap is 12 px.
        int column = position % spanCount;
        outRect.left = column * hSpacing / spanCount;
        outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
        // Only the first row gets no top gap.
        outRect.top = position >= spanCount ? vSpacing : 0;
    }
}
