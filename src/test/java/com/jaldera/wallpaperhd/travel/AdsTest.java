/*
 * Robolectric checks of the ad paths. Building the Gallery129589 index screen must put one
 * received banner into contentAdLayout and record the Received and banner_ad events, then Clicked
 * after a click. TestInterstitial fixes readiness and run point, so the show tests can follow when
 * InterstitialHelperBase runs its pending action and what shared audio state it leaves behind.
 */
package com.jaldera.wallpaperhd.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.q;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * True when any held hit has type event with the given category and action, read from the &t,
     * &ec and &ea keys.
     */
    private static boolean gaHolds(String category, String action) {
        return q.a().b().stream().anyMatch(hit -> "event".equals(hit.get("&t"))
                && category.equals(hit.get("&ec")) && action.equals(hit.get("&ea")));
    }

    @Test
    public void indexScreenShowsTheBannerAndReportsItsEvents() {
        q.a().c();
        Gallery129589 index = Robolectric.buildActivity(Gallery129589.class).setup().get();
        LinearLayout ads = (LinearLayout) index.findViewById(R.id.contentAdLayout);
        // Exactly one child, so the banner was added once and nothing else sits in that layout;
        // the cast needs BannerAd to be a TextView here.
        assertEquals(1, ads.getChildCount());
        TextView banner = (TextView) ads.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        assertTrue(gaHolds("AdMob", "Received"));
        assertTrue(com.flurry.android.a.events.stream().anyMatch(event -> "banner_ad".equals(event.getKey())));

        // Checked false first, so the Clicked event found after the click can only come from the
        // click.
        assertFalse(gaHolds("AdMob", "Clicked"));
        banner.performClick();
        assertTrue(gaHolds("AdMob", "Clicked"));
    }

    /** An interstitial whose readiness and run point the test sets. */
    static class TestInterstitial extends InterstitialHelperBase {
        final boolean ready;
        final int state;
        int runs;

        TestInterstitial(boolean ready, int state) {
            this.ready = ready;
            this.state = state;
        }

        protected boolean canShowOn(Activity activity) { return true; }

        protected int getState() { return state; }

        protected boolean isLoaded() { return ready; }

        protected void load() { }

        protected boolean isReady() { return ready; }

        boolean show() {
            return show(new Runnable() {
                // Counts runs, so the tests can see whether the action ran and how often.
                public void run() { runs++; }
            });
        }
    }

    @Test
    public void interstitialNotReadyRunsTheActionAtOnce() {
        // Not ready, with an ON_RESUME point: show returns false and the action runs at once
        // without waiting for that state.
        TestInterstitial interstitial = new TestInterstitial(false, InterstitialState.ON_RESUME);
        assertFalse(interstitial.show());
        assertEquals(1, interstitial.runs);
    }

    @Test
    public void readyInterstitialRunsTheActionOnceOnResumeAndEndsTheAudioWait() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the static audio fields as if an interstitial were waiting for audio, with a
        // receiver registered on the application under a non-exported filter.
        InterstitialHelperBase.appContext = app;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        app.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter("audio"), Context.RECEIVER_NOT_EXPORTED);
        InterstitialHelperBase.awaitingAudioRestore = true;

        TestInterstitial interstitial = new TestInterstitial(true, InterstitialState.ON_RESUME);
        assertTrue(interstitial.show());
        assertEquals(0, interstitial.runs);
        interstitial.onPaused();
        assertEquals(0, interstitial.runs);
        interstitial.onResumed();
        assertEquals(1, interstitial.runs);
        // A second resume leaves the count at 1, so the action runs only once.
        interstitial.onResumed();
        assertEquals(1, interstitial.runs);

        // Holds only if running the action also clears the audio fields, as
        // AdLoader.onInterstitialDone does, unregistering from the same application the receiver
        // was registered on.
        assertFalse(InterstitialHelperBase.awaitingAudioRestore);
        assertNull(InterstitialHelperBase.audioReceiver);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("audio")));
    }
}
