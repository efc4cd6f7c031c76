/*
 * Checks that ColumnGridLayoutManager, given 3 spans, widens the span count to match the portrait
 * column width once a landscape list has laid out. It must also keep that count across detach and
 * reattach, and leave portrait alone.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseColumnGridTest {

    /** Attaches a full-width RecyclerView with a 3-span manager, then lets it lay out. */
    private static RecyclerView layOutWithThreeSpans() {
        // A bare Activity, so only the manager under test sets the span.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        activity.setContentView(recycler);
        // Attached before layout: width 0, the span is kept for now.
        assertEquals(3, manager.getSpanCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The span maths assume the list fills the display width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, recycler.getWidth());
        return recycler;
    }

    private static int spanAfterFirstLayout() {
        return ((GridLayoutManager) layOutWithThreeSpans().getLayoutManager()).getSpanCount();
    }

    /**
     * The other counts lose: 1920 / 4 = 480 and 1920 / 6 = 320 lie 120 and 40 from 360, against 24
     * for 5.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void landscapeTakesTheSpanNearestThePortraitColumnWidth() {
        // Portrait column 1080 / 3 = 360; 1920 / 5 = 384 is nearest.
        assertEquals(5, spanAfterFirstLayout());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void reattachingTheListKeepsTheAdjustedSpan() {
        // If reattaching took the adjusted 5 as its base, the portrait column would be 1080 / 5 =
        // 216 and 1920 would ask for about 9 spans.
        RecyclerView recycler = layOutWithThreeSpans();
        ViewGroup parent = (ViewGroup) recycler.getParent();
        // Leaving the screen and coming back, twice.
        for (int time = 0; time < 2; time++) {
            parent.removeView(recycler);
            parent.addView(recycler);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    /**
     * Here the width of 1080 already is the shorter side, so there is nothing wider to fill.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-port")
    public void portraitKeepsTheSpan() {
        assertEquals(3, spanAfterFirstLayout());
    }
}
