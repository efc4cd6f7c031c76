/*
 * Base activity that runs the shared setup of every screen in a fixed order. onCreate applies the
 * detail style to the theme, lets the subclass set its layout, then installs the toolbar and
 * enables Up only when isParentReachable says so. onStart and onStop report the screen to
 * Analytics and FlurryLogger, and the Up button just finishes the screen. ThemeHelper gives
 * subclasses a way to work out isParentReachable from the navigation style and the parent list.
 */
package com.jaldera.wallpaperhd.travel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base class of the app's screens: sets up the content and toolbar, Up navigation and the
 * analytics page views.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * The style applied over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // The style goes onto the theme before the layout is inflated, since views pick up
            // theme attributes only as they are created.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        if (isToolbarEnabled()) {
            // Needs a Toolbar with id toolbar in the layout set just above; after
            // setSupportActionBar, getSupportActionBar is non-null.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onActivityStart(this, getActivityTitleForAnalytics());
        FlurryLogger.logPageView(getActivityTypeForAnalytics());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up: a screen is started from its parent, so finishing it returns there.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class ThemeHelper {
        /**
         * True when the app uses the given navigation style and the activity is not itself one of
         * the parent screens.
         */
        boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            // For example, when navigation_style equals the given style and this class is absent
            // from getParentClassNamesArray the result is true; a class named in that array gets
            // false.
            return activity.getString(R.string.navigation_style).equals(navigationStyle)
                    && !Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
        }
    }
}
