/*
 * Requests banner ads into a layout and ends the interstitial audio wait. load builds one BannerAd
 * per call and sets its listener before calling load, so no event is missed. A received banner is
 * attached to the layout and counted in Analytics and FlurryLogger, while failure and click go
 * only to Analytics. onInterstitialDone works on the static fields that InterstitialHelperBase
 * shares between its instances.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.BannerAd;

/**
 * Asks the ad network for banners and reports their events to analytics.
 */
public final class AdLoader {

    /**
     * Requests a banner for the given layout; it is added to the layout once received. A null
     * layout requests nothing.
     */
    public static void load(Activity activity, final LinearLayout layout, AdSettings.Position position) {
        if (layout == null) {
            return;
        }
        final BannerAd banner = new BannerAd(activity);
        banner.setListener(new BannerAd.Listener() {
            @Override
            public void onReceived() {
                // The banner joins the layout only once it is received, so a failed request leaves
                // the layout as it was.
                layout.addView(banner);
                Analytics.onAdReceived();
                FlurryLogger.logBannerAd();
            }

            @Override
            public void onFailed() {
                Analytics.onAdFailed();
            }

            @Override
            public void onClicked() {
                Analytics.onAdClicked();
            }
        });
        banner.load();
    }

    /**
     * Called once an interstitial's pending action has run: the wait for an audio restore ends
     * and the audio receiver, if any, is unregistered and dropped.
     */
    static void onInterstitialDone() {
        InterstitialHelperBase.awaitingAudioRestore = false;
        // The null check makes a second call harmless, because the first call unregisters the
        // receiver and drops it.
        if (InterstitialHelperBase.audioReceiver != null) {
            InterstitialHelperBase.appContext.unregisterReceiver(InterstitialHelperBase.audioReceiver);
            InterstitialHelperBase.audioReceiver = null;
        }
    }
}
