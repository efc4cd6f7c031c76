/*
 * Base for interstitial ad helpers. Subclasses report load state, readiness and a timing state,
 * and show() stores an action to run once the ad is finished with. Depending on getState(), the
 * action runs at once, right after show, or on the pause or resume callback. When no ad is ready
 * it runs at once regardless of the state. Each run clears the action, and AdLoader is told the
 * interstitial is done on each of these paths.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudio = null;
    static boolean awaitingAudioRestore = false;
    static AudioServiceReceiver audioReceiver;
    static Context appContext = null;
    boolean adsEnabled = true;
    private Runnable pendingAction;

    /**
     * When a Paused state arrives while awaitingAudioRestore is set, it stores the intent's
     * parcelable item as currentAudio and lowers the flag; other states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                switch (PlaybackStates.State.valueOf(stateName)) {
                    case Paused:
                        if (awaitingAudioRestore) {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingAudioRestore = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected abstract boolean canShowOn(Activity activity);

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract void load();

    protected void onHidden() {
    }

    protected final void onPaused() {
        if (getState() == InterstitialState.ON_PAUSE) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected final void onResumed() {
        if (getState() == InterstitialState.ON_RESUME) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    /**
     * Clearing after the run keeps a later pause or resume callback from repeating the same
     * action.
     */
    private void runPendingAction() {
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    public final boolean show(Runnable onHideAction) {
        this.pendingAction = onHideAction;
        if (getState() == InterstitialState.IMMEDIATE) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        boolean isReady = isReady();
        // If no ad is ready, or the state is AFTER_SHOW, the action runs now. The returned flag
        // tells the caller whether an ad was ready.
        if (!isReady || getState() == InterstitialState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        return isReady;
    }

    protected abstract boolean isReady();
}
