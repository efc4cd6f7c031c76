/*
 * Drives the index and detail screens under Robolectric. An index screen is set up and its second
 * thumbnail clicked, and the intent this starts is used to build the matching detail screen. Pages
 * are reached through the adapter's weak fragment references to check titles, captions,
 * visibility, fades and photo loading. The main looper is idled after every setup, page change or
 * menu click, because queued view and photo work runs only then.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /** Taps the second thumbnail of an index screen and returns the intent it starts. */
    private static Intent tapSecondThumbnail(Class<? extends Activity> indexScreen) {
        Activity index = Robolectric.buildActivity(indexScreen).setup().get();
        // The grid's view holders exist only after queued main-looper work has run; without this
        // idle, the lookup at position 1 can find none.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Returns null if the click started no activity, so a later getIntExtra call would then
        // fail.
        return shadowOf(index).getNextStartedActivity();
    }

    private static View page(WeakReference<Fragment> reference) {
        // Throws NullPointerException if the reference has been cleared or the fragment has no
        // view.
        return reference.get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionsShown(View page) {
        return page.findViewById(R.id.photo_title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper until the page's photo arrives from the loader thread. */
    private static void awaitPhoto(View page) throws InterruptedException {
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Polls up to 500 times at 10 ms, about five seconds, because the drawable arrives from
        // the loader thread and is applied only when the main looper runs.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void tappedPhotoOpensWithTitleAndCaptionAndSwipesOn() throws Exception {
        Intent intent = tapSecondThumbnail(Gallery129585.class);
        // With -1 as the default, a missing extra fails the check instead of reading as position
        // 0.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        Gallery129585_Content screen = Robolectric.buildActivity(Gallery129585_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The pager must open on the tapped position, 1, not on the first page.
        assertEquals(1, screen.pager.getCurrentItem());
        View second = page(screen.pageAdapter.fragmentReferences.get(1));
        assertEquals("Mountains", text(second, R.id.photo_title));
        assertEquals("Green slopes in summer", text(second, R.id.photo_caption));
        assertTrue(captionsShown(second));
        awaitPhoto(second);
        // A long press on the photo opens the screen's context menu.
        assertTrue(second.findViewById(R.id.photo).performLongClick());

        // Passing false skips the smooth scroll, so page 2 becomes current at once; the idle that
        // follows lets its view be built.
        screen.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View third = page(screen.pageAdapter.fragmentReferences.get(2));
        assertEquals("City", text(third, R.id.photo_title));
        assertEquals("Red roofs of the old town", text(third, R.id.photo_caption));
        awaitPhoto(third);
    }

    @Test
    public void otherGalleryOpensTappedPhoto() throws Exception {
        Intent intent = tapSecondThumbnail(Gallery129589.class);
        Gallery129589_Content screen = Robolectric.buildActivity(Gallery129589_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.viewPager.getCurrentItem());
        // This gallery's screen keeps its pager, adapter and page references under other field
        // names, but still as weak fragment references.
        View second = page(screen.pagerAdapter.fragmentCache.get(1));
        assertEquals("Desert", text(second, R.id.photo_title));
        assertEquals("Golden dunes at noon", text(second, R.id.photo_caption));
        awaitPhoto(second);
    }

    @Test
    public void captionsToggleHidesLivePagesAndSurvivesRecreate() throws Exception {
        // Built by hand instead of by tapping the index, since the detail screen needs only the
        // index_position extra.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("index_position", 1);
        ActivityController<Gallery129585_Content> controller =
                Robolectric.buildActivity(Gallery129585_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // clickMenuItem reports whether the activity handled the item, so an unhandled toggle
        // fails here.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idle();
        // Pages 0 to 2 are all checked, so the toggle must reach the pages beside the current one
        // as well as the current page.
        for (int i = 0; i < 3; i++) {
            View page = page(controller.get().pageAdapter.fragmentReferences.get(i));
            assertTrue(!captionsShown(page));
            // Only the current page fades.
            View title = page.findViewById(R.id.photo_title);
            List<Animation> fades = shadowOf(title).getAnimations();
            // Position 1 is the current page, so it alone carries one animation; pages 0 and 2
            // must be hidden without one.
            assertEquals(i == 1 ? 1 : 0, fades.size());
        }

        // recreate destroys the activity and builds a new one from its saved state, so
        // controller.get() has to be read again afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery129585_Content screen = controller.get();
        assertEquals(1, screen.pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            // The hidden state must come back on every restored page, not only on the current one.
            assertTrue(!captionsShown(page(screen.pageAdapter.fragmentReferences.get(i))));
        }
        // The restored pages load their photos without the screen's loader.
        awaitPhoto(page(screen.pageAdapter.fragmentReferences.get(1)));

        // A second toggle on the recreated screen must show the captions again.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captionsShown(page(screen.pageAdapter.fragmentReferences.get(1))));
    }
}
