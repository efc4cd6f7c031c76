/*
 * Converts the dp value to whole pixels once and gives every item that offset on all four sides.
 * Neighbouring items therefore end up twice the spacing apart: 4 dp at mdpi is 4 px at the edge
 * and 8 px between cells.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given number of dp around each cell of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
