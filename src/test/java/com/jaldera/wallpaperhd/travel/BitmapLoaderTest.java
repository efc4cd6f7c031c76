/*
 * Checks that BitmapLoader runs a callback for every request, even when a request arrives just as
 * its worker thread finishes. Each of 200 rounds builds a fresh loader and queues every photo of
 * the gallery, with a busy-wait gap between requests that depends on the round. It then runs the
 * main looper until all callbacks have arrived or three seconds pass.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    /** Requests that arrive while the loader thread is ending must still be loaded. */
    @Test
    public void everyRequestIsLoadedWhateverTheTiming() throws Exception {
        String[] photos = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Gallery129585_photo_files);
        for (int round = 0; round < 200; round++) {
            BitmapLoader loader = BitmapLoader.create(RuntimeEnvironment.getApplication());
            // A one-element array, so the anonymous callback can raise a count that the loop below
            // reads.
            final int[] loaded = {0};
            for (String photo : photos) {
                loader.load("Gallery129585/gallery_749434_693820_129585/" + photo, new BitmapLoader.LoadCallback() {
                    @Override
                    public void onBitmapLoaded(BitmapDrawable drawable) {
                        loaded[0]++;
                    }
                });
                // Vary the gap between requests so some land just as the thread drains the queue.
                long until = System.nanoTime() + (round % 50) * 20000L;
                // A busy-wait allows gaps shorter than a millisecond. Round 0 waits nothing and
                // round 49 waits 49 × 20 µs ≈ 0.98 ms; from round 50 the cycle starts again.
                while (System.nanoTime() < until) {
                }
            }
            // The deadline turns a lost request into a failed assertion instead of a test that
            // never ends.
            long deadline = System.currentTimeMillis() + 3000;
            while (loaded[0] < photos.length && System.currentTimeMillis() < deadline) {
                Thread.sleep(2);
                // Under Robolectric, callbacks posted to the main looper run only when the test
                // idles it.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("round " + round, photos.length, loaded[0]);
        }
    }
}
