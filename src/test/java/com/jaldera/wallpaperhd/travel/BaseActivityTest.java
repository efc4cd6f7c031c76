/*
 * Checks startup and toolbar behaviour for both galleries. App start must leave app_launch as the
 * first recorded Flurry event, and each index screen shows its title with no navigation icon. The
 * detail screen opened by a click shows the same title and an Up icon, and finishes on Up while
 * the index stays.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.flurry.android.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void startUpLeavesAFlurrySessionHoldingAppLaunch() {
        // No activity is built: the application's onCreate, which Robolectric runs for each test,
        // must already have produced this state.
        assertTrue(a.a());
        assertEquals("app_launch", a.events.get(0).getKey());
    }

    @Test
    public void indexHasTitleWithoutUpAndUpFinishesTheOpenedPhoto() {
        Class<?>[][] screens = {{Gallery129585.class, Gallery129585_Content.class}, {Gallery129589.class, Gallery129589_Content.class}};
        int[] titles = {R.string.Gallery129585_activity_title, R.string.Gallery129589_activity_title};
        for (int g = 0; g < 2; g++) {
            @SuppressWarnings("unchecked")
            Activity index = Robolectric.buildActivity((Class<? extends Activity>) screens[g][0]).setup().get();
            // Idling lets the grid lay out, so adapter position 1 has a view holder to click.
            shadowOf(Looper.getMainLooper()).idle();
            Toolbar indexBar = (Toolbar) index.findViewById(R.id.toolbar);
            assertEquals(index.getString(titles[g]), indexBar.getTitle().toString());
            assertNull(indexBar.getNavigationIcon());

            RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent opened = shadowOf(index).getNextStartedActivity();
            assertEquals(screens[g][1].getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity detail = Robolectric.buildActivity((Class<? extends Activity>) screens[g][1], opened).setup().get();
            Toolbar detailBar = (Toolbar) detail.findViewById(R.id.toolbar);
            assertEquals(detail.getString(titles[g]), detailBar.getTitle().toString());
            assertNotNull(detailBar.getNavigationIcon());

            assertFalse(detail.isFinishing());
            // The navigation click arrives as android.R.id.home in onOptionsItemSelected, which
            // finishes only the detail screen.
            navigationButton(detailBar).performClick();
            assertTrue(detail.isFinishing());
            assertFalse(index.isFinishing());
        }
    }

    /**
     * Returns the first ImageButton child, which is the Toolbar's navigation button as long as no
     * other ImageButton comes before it.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
