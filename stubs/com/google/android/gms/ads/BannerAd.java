/*
 * Stand-in for the ad network service (AdMob), which cannot be had here. Not the real API: only
 * what AdLoader calls. The banner is a plain placeholder showing the word "Ad"; a load reports
 * the banner as received, and a click on it reports a click. Nothing leaves the machine.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd extends TextView {

    public interface Listener {
        void onReceived();

        void onFailed();

        void onClicked();
    }

    private Listener listener;

    public BannerAd(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports success before returning and never fails, unlike AdMob's AdView.loadAd, which
     * fetches over the network and calls back later.
     */
    public void load() {
        if (listener != null) {
            listener.onReceived();
        }
    }
}
