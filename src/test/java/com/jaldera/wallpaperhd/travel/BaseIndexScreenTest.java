/*
 * Checks the index grids of both galleries: one laid-out cell per entry of the photo index array,
 * each receiving its thumbnail, with 4 dp spacing. It also checks that a thumbnail arriving late
 * for a view already rebound elsewhere is dropped. awaitDrawables polls the views while running
 * the main looper, with a ten-second limit.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseIndexScreenTest {

    /** Runs the main looper until the loader thread has delivered a drawable to each view. */
    private static void awaitDrawables(ImageView... views) throws InterruptedException {
        // Sleeping gives the background load time, and idling then runs anything it posted to the
        // main thread.
        long deadline = System.currentTimeMillis() + 10000;
        for (ImageView view : views) {
            while (view.getDrawable() == null) {
                // Fails with a message at the deadline rather than hanging the test run.
                assertTrue("thumbnail never arrived", System.currentTimeMillis() < deadline);
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static ImageView thumbnail(RecyclerView grid, int i) {
        return (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
    }

    @Test
    public void eachIndexScreenShowsOneSpacedThumbnailPerPhoto() throws Exception {
        Class<?>[] screens = {Gallery129585.class, Gallery129589.class};
        int[] files = {R.array.Gallery129585_photo_index_files, R.array.Gallery129589_photo_index_files};
        for (int g = 0; g < 2; g++) {
            @SuppressWarnings("unchecked")
            Activity index = Robolectric.buildActivity((Class<? extends Activity>) screens[g]).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
            int count = index.getResources().getStringArray(files[g]).length;
            // Equal only while every cell fits on screen at once, since RecyclerView creates
            // children only for visible positions.
            assertEquals(count, grid.getChildCount());
            for (int i = 0; i < count; i++) {
                awaitDrawables(thumbnail(grid, i));
            }
            // 4 dp around each cell (mdpi: 4 px).
            assertEquals(4, grid.getChildAt(0).getLeft());
            // The gap is cell 0's right offset plus cell 1's left offset: 4 + 4 = 8.
            assertEquals(grid.getChildAt(0).getRight() + 8, grid.getChildAt(1).getLeft());
        }
    }

    @Test
    public void lateBitmapForARecycledViewIsNotSet() throws Exception {
        Gallery129585 index = Robolectric.buildActivity(Gallery129585.class).setup().get();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // A fresh adapter whose holders are bound by hand, outside the grid's layout, so the test
        // controls the binding order; grid serves only as the parent.
        Gallery129585.PhotoAdapter adapter = index.new PhotoAdapter(index);
        Gallery129585.PhotoAdapter.PhotoViewHolder second = (Gallery129585.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(grid, 0);
        Gallery129585.PhotoAdapter.PhotoViewHolder recycled = (Gallery129585.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(grid, 0);
        Gallery129585.PhotoAdapter.PhotoViewHolder first = (Gallery129585.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(second, 1);
        // Waiting here leaves photo 1 loaded, so later binds to it are served from the cache.
        awaitDrawables(second.thumbnail);

        // The view waits for photo 0, then is rebound to the cached photo 1 before photo 0 arrives.
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(first, 0);
        // Rebinding to the cached photo sets it at once and retags the view, so photo 0's pending
        // result no longer matches.
        adapter.onBindViewHolder(recycled, 1);
        Bitmap cached = ((BitmapDrawable) second.thumbnail.getDrawable()).getBitmap();
        assertSame(cached, ((BitmapDrawable) recycled.thumbnail.getDrawable()).getBitmap());
        // Photo 0's callbacks run in order: once the later one has reached `first`, the earlier one has run.
        awaitDrawables(first.thumbnail);
        assertNotNull(first.thumbnail.getDrawable());
        // Still photo 1: the late photo 0 result saw a different tag and left the view alone.
        assertSame(cached, ((BitmapDrawable) recycled.thumbnail.getDrawable()).getBitmap());
    }
}
