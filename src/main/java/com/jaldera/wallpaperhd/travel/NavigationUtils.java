/*
 * Starts the given intent from the activity, passing straight through to Activity.startActivity.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Activity;
import android.content.Intent;

public final class NavigationUtils {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
