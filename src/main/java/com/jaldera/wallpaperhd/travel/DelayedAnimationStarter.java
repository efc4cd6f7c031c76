/*
 * Starts an animation on a view at a later time, such as when posted to a handler. The view is
 * held weakly so the pending task does not keep it alive. Nothing happens if the view is gone, the
 * animation is null, or the view is GONE.
 */
package com.jaldera.wallpaperhd.travel;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationStarter implements Runnable {

    private final WeakReference<View> viewRef;
    private final Animation animation;
    
    public DelayedAnimationStarter(View v, Animation a) {
            viewRef = new WeakReference<View>(v);
            animation = a;
    }

    @Override
    public final void run() {
        View v = viewRef.get();

        if(v != null && animation != null) {
            if(v.getVisibility() != View.GONE) {
                v.startAnimation(animation);
            }
        }
    }
}
