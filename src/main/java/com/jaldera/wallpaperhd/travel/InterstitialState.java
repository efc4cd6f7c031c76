package com.jaldera.wallpaperhd.travel;

/**
 * The points at which InterstitialHelperBase runs its pending action, as returned by getState().
 */
public final class InterstitialState {
    // At once, when show() is called
    public static final int IMMEDIATE = 0;
    // Right after the interstitial is shown
    public static final int AFTER_SHOW = 1;
    // When the screen behind the interstitial is paused
    public static final int ON_PAUSE = 2;
    // When the screen behind the interstitial is resumed
    public static final int ON_RESUME = 3;
}
