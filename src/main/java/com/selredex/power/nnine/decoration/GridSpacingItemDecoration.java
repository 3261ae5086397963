/*
 * Item decoration for a grid of spanCount columns. It gives every column the same share of
 * horizontal space, with horizontalSpacing between cells and at both outer edges.
 */
package com.selredex.power.nnine.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between grid cells and along the outer edges: horizontalSpacing between columns,
 * verticalSpacing above the first row and below every row.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpacingItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Left and right are split so that each column loses the same width. For example, with
        // spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30, so each
        // inner gap is 10+20=30 and each edge is 30.
        outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
        outRect.right = (column + 1) * horizontalSpacing / spanCount;
        if (position < spanCount) outRect.top = verticalSpacing;
        outRect.bottom = verticalSpacing;
    }
}
