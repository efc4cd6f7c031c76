/*
 * Routes activity lifecycle events, preference changes and ad events to up to three tracking
 * paths, each switched by one static flag: the easy-tracker path driven directly here, the
 * GoogleTracker singleton, and StubTracker. initialize must run first, because trackEvent and
 * setCustomDimension send nothing while appContext is null. The opt-in choice is stored as
 * "enable_analytics" in the default SharedPreferences, and syncOptOut and handlePreferenceChange
 * push that choice to the tracking library. reportEvent sends one event to both the easy-tracker
 * and GA paths.
 */
package com.jaldera.wallpaperhd.travel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.google.analytics.tracking.android.ak;
import com.google.analytics.tracking.android.l;
import com.google.analytics.tracking.android.q;
import com.google.analytics.tracking.android.t;
import com.google.analytics.tracking.android.u;
import com.google.analytics.tracking.android.z;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class Analytics {

	/**
	 * Each flag gates one tracking path, and isTrackingEnabled is true when any of them is set.
	 */
	private static boolean analyticsEnabled = true;
	private static boolean gaEnabled = false;
	private static boolean stubEnabled = false;
	
	/**
	 * Set only by initialize. While it is null, trackEvent and setCustomDimension skip sending.
	 */
	private static Context appContext=null;
	
	
	/*----------------------------------------------------------------*/
	//Callbacks for activity start/stop (so we can track activity views)
	static void onActivityStop(Activity activity)	{
		if(analyticsEnabled) {
			l easyTracker = l.a(activity);
			t.a().a(t.a.EASY_TRACKER_ACTIVITY_STOP);
			//Count down the active activities; once none are left, start the background timer
			easyTracker.b--;
			// A stop with no matching start would push the count below zero. The clamp keeps it at
			// 0, so the next start still sees zero, for example 0 - 1 = -1, which is clamped back
			// to 0.
			easyTracker.b = Math.max(0, easyTracker.b);
			easyTracker.d = easyTracker.g.a();
			// The timer is only scheduled, with a 1000 ms delay, when the last counted activity
			// stops. If a second activity started before the first one stopped, the count drops to
			// 1 and no timer is scheduled.
			if(easyTracker.b == 0) {
				easyTracker.a();
				easyTracker.i = easyTracker.new a((byte) 0);
				easyTracker.h = new Timer("waitForActivityStart");
				easyTracker.h.schedule(easyTracker.i, 1000L);
			}
		}

		// The GA path runs only while GoogleTracker is not opted out.
		if(gaEnabled && !GoogleTracker.isOptedOut()) {
			GoogleTracker.getInstance().sendEvent("", "", "", Long.valueOf(0L));
		}

		if(stubEnabled) {
			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;
		}
	}//onActivityStop
	
	
	/**
	 * dimension is used only by the GA path. The easy-tracker path takes its screen name from the
	 * activity class.
	 */
	static void onActivityStart(Activity activity, String dimension) {
		if(analyticsEnabled) {
			l easyTracker = l.a(activity);
			t.a().a(t.a.EASY_TRACKER_ACTIVITY_START);
			easyTracker.a();
			//Treat as a new launch if the app was not in the foreground and the session has timed out
			if(!easyTracker.j && easyTracker.b == 0
					&& (easyTracker.c == 0L
						|| (easyTracker.c > 0L && easyTracker.g.a() > easyTracker.d + easyTracker.c))) {
				// Example: with c = 30000 and d = 100000, a start at time 131000 is above 130000
				// and sets k. When c is 0, any start while the count is zero and j is false sets
				// k.
				easyTracker.k = true;
			}
			// j and the counter change only after the check above, so the check sees the state
			// from before this start.
			easyTracker.j = true;
			easyTracker.b++;
			if(easyTracker.a_5) {
				Map<String, String> hit = new HashMap<String, String>();
				hit.put("&t", "appview");
				t.a().a(true);
				String canonicalName = activity.getClass().getCanonicalName();
				String screenName;
				// Screen names are stored in e under the canonical class name, so f is asked only
				// once per class. If f returns null, the class name itself is used and stored.
				if(easyTracker.e.containsKey(canonicalName)) {
					screenName = easyTracker.e.get(canonicalName);
				} else {
					screenName = easyTracker.f.a(canonicalName);
					if(screenName == null) {
						screenName = canonicalName;
					}
					easyTracker.e.put(canonicalName, screenName);
				}
				easyTracker.a("&cd", screenName);
				easyTracker.a(hit);
				t.a().a(false);
			}
		}

		if(gaEnabled && !GoogleTracker.isOptedOut()) {
			GoogleTracker.getInstance().setCustomDimension(dimension);
		}

		if(stubEnabled) {
			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;
		}
	}//onActivityStart
	
	
	/**
	 * Does nothing unless some tracking path is enabled. A stored preference of true passes false
	 * to the library, and false passes true.
	 */
	static 	void syncOptOut(Context context) {
		if(isTrackingEnabled()) {
			boolean isOptedOut = !isAnalyticsEnabledPref(context);
	 		u.a(context).a(isOptedOut);
		}
	}//syncOptOut
	
	
	static void handlePreferenceChange(Context context, boolean newOptedOutVal) {
		// Opting in takes effect here, before the Enabled event; opting out only at the end, after
		// the Disabled event and the backlog are sent.
		if(!newOptedOutVal) {
			u.a(context).a(false);
		}

		if(gaEnabled) {
			if(newOptedOutVal) {
				//Send backlog before opt-out.
				reportEvent("Analytics", "Disabled in Prefs");
				q.a().c();
			}
			GoogleTracker googleTracker = GoogleTracker.getInstance();
			// This stays null until GoogleTracker.initialize has run with a non-null context while
			// enabled.
			if(googleTracker.googleAnalytics != null) {
				googleTracker.googleAnalytics.a(newOptedOutVal);
			}
			if(!newOptedOutVal) {
				reportEvent("Analytics", "Enabled in Prefs");
			}
		} else if(stubEnabled) {
			if(newOptedOutVal) {
				//Send backlog before opt-out.
				reportEvent("Analytics", "Disabled in Prefs");
				q.a().c();
			}

			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;

			if(!newOptedOutVal) {
				reportEvent("Analytics", "Enabled in Prefs");
			}
		}
		// Applies the new value in both directions. For opt-out this is the only call, and it
		// comes after the Disabled event. For opt-in it repeats the call made at the start.
		u.a(context).a(newOptedOutVal);
	}//handlePreferenceChange
	
	
	/**
	 * Sets the dimension on the tracker and then sends a hit carrying it. Nothing is sent before
	 * initialize.
	 */
	static void setCustomDimension(String customDimension) {
		if(analyticsEnabled) {
			if(appContext != null) {
				ak tracker = l.a(appContext);
				tracker.a("&cd", customDimension);
				tracker.a(z.b().a());
			}
		}
	}
	
	
	/**
	 * A null label makes GoogleTracker use the package name, and the value stays null.
	 */
	static 	void trackGaEvent(String category, String action) {
		if(gaEnabled && !GoogleTracker.isOptedOut()) {
			GoogleTracker.getInstance().sendEvent(category, action, null, null);
		}
	}//trackGaEvent
	
	
	static void trackEvent(String category, String action, String label) {
		if(analyticsEnabled) {
			if(appContext != null) {
				l.a(appContext).a(z.a(category, action, label, null).a());
			}
		}
	}//trackEvent

	
	static boolean isTrackingEnabled() {
		return (analyticsEnabled || gaEnabled || stubEnabled);
	}//isTrackingEnabled
	
	static void setupStub() {
		if(stubEnabled) {
			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;
		}
	}
	
	static void initialize(Context context) {
		appContext = context;

		if(gaEnabled) {
			GoogleTracker.getInstance().initialize(context);
		}

		if(stubEnabled) {
			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;
		}
	}
	
	/**
	 * commit writes synchronously. GoogleTracker.initialize calls this to store the inverse of the
	 * library's opt-out state.
	 */
	static void saveAnalyticsPref(Context context, boolean value) {
		if(context != null) {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			if(appPrefs!=null) {
				SharedPreferences.Editor editor = appPrefs.edit();
				editor.putBoolean("enable_analytics", value);
				editor.commit();
			}
		}
	}//saveAnalyticsPref
	
	
	static void setTrackerDimension(String value) {
		if (gaEnabled) {
			GoogleTracker.getInstance().setCustomDimension(value);
		}
	}
	
	
	/**
	 * Returns false when context or prefs are null, so syncOptOut then reports the user as opted
	 * out. A missing key defaults to true, meaning enabled.
	 */
	static 	boolean isAnalyticsEnabledPref(Context context) {
		boolean enabled = false;
		if (context!=null) {
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			if(appPrefs!=null) {
				enabled = appPrefs.getBoolean("enable_analytics", true);
			}
		}
		return enabled;
	}
	
	
	/*----------------------------------------------------------------*/
	//Callbacks to track ad-events

	static void onAdClicked() {
		reportEvent("AdMob", "Clicked");
	}
	
	static void onAdReceived() {
		reportEvent("AdMob", "Received");
	}
	
	static void onAdFailed() {
		reportEvent("AdMob", "Failed (Nothing Received)");
	}//onAdFailed
	
	//Helper to record event for all analytics services
	private static void reportEvent(String category, String action) {
		// The easy-tracker path gets a null label, while the GA path replaces the null label with
		// the package name.
		Analytics.trackEvent(category, action, null);
		Analytics.trackGaEvent(category, action);
		Analytics.clearStub();
	}
	
	static void clearStub() {
		if(stubEnabled) {
			StubTracker stubTracker = StubTracker.InstanceHolder.INSTANCE;
		}
	}
}//Analytics
