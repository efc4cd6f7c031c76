/*
 * A single lookup into the default shared preferences; callers must treat -1 as no category
 * chosen.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.support.v7.preference.PreferenceManager;

public final class CategoryPreferences {

    /**
     * @return the category id stored in the default shared preferences, -1 when none is stored.
     */
    public static int getCategoryId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("category_id", -1);
    }
}
