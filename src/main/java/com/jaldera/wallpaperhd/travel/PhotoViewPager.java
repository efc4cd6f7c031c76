/*
 * A ViewPager that adds one field. The AttributeSet constructor is the one layout inflation uses,
 * and the other serves construction in code.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo detail screens, inflated from the photo_main layout (R.id.pager).
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the detail screens whenever a page is selected; nothing reads it.
     */
    Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
