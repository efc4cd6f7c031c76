/*
 * Holds the banner Position enum, whose only value is CONTENT.
 */
package com.jaldera.wallpaperhd.travel;

/**
 * Ad placement settings.
 */
public final class AdSettings {

    /**
     * Where on a screen a banner goes.
     */
    public enum Position {
        CONTENT
    }
}
