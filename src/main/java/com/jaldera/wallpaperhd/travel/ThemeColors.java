/*
 * Resolves colorPrimary from the context's theme, following references so that a colour resource
 * yields its colour value.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeColors {

    /**
     * @return the primary colour of the context's theme.
     */
    public static int resolveCustomColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
