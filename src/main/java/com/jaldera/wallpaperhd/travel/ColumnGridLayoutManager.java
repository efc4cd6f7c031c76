/*
 * Adapts GridLayoutManager's column count to the attached RecyclerView's width, so that columns
 * stay close to a reference column width from DisplayUtils. The field spanCount keeps the count
 * the caller asked for, while the computed count is applied through super.setSpanCount, which
 * leaves that field alone. The count is recomputed on each attach. If the view has no width yet, a
 * one-shot global-layout listener recomputes it after layout. On detach the view reference is
 * cleared, and calculations fall back to the requested count.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * The requested span count, written only by the setSpanCount override and used as the base of
     * each calculation.
     */
    protected int spanCount;
    /**
     * A weak reference, so the manager does not keep the view reachable. It holds null while
     * detached.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int span) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return span;
        }

        // A zero width means the view has not been laid out yet. The requested span is used for
        // now, and the count is computed again once layout finishes.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return span;
        }

        Context context = recyclerView.getContext();
        if (!DisplayUtils.shouldAdjustColumns(context)) {
            return span;
        }

        int width = recyclerView.getWidth();
        int columnWidth = DisplayUtils.getReferenceWidth(context) / span;
        int minSpan = span;
        int prevDiff = Integer.MAX_VALUE;
        int minDiff = Integer.MAX_VALUE;
        // Pick the span whose column width is closest to the reference column width
        for (int i = 0; i < 9; i++) {
            // Only counts from span to span+8 are tried, so the result is never below span.
            // Example: reference width 1080 with span 2 gives columnWidth 540. With width 1920,
            // the diffs are 420 (3 spans? no, 2 spans: 960), 100 (3 spans: 640), 60 (4 spans: 480)
            // and 156 (5 spans: 384). The last diff is above the one before it, so the loop stops
            // and returns 4.
            int diff = Math.abs((width / (span + i)) - columnWidth);
            if (diff < minDiff) {
                minSpan = span + i;
                minDiff = diff;
            } else if (diff > prevDiff) {
                // Once the diff starts rising, more columns only push the column width further
                // from the reference.
                break;
            }
            prevDiff = diff;
        }

        return minSpan;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerRef = new WeakReference<RecyclerView>(recyclerView);
        // super.setSpanCount leaves spanCount as the caller set it, so every calculation starts
        // from the requested count.
        super.setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With the reference cleared, calculateSpanCount returns the requested count unchanged.
        recyclerRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeGlobalOnLayoutListener is the name of this call before API 16. The listener
            // removes itself so it runs once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Goes through super so the requested spanCount is not overwritten by the computed
            // value.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}
