/*
 * Lazily created singleton that wraps one default tracker. initialize creates that tracker only
 * when the context is non-null and enabled is set. sendEvent and setCustomDimension do nothing
 * while the tracker is null. optedOut is checked by setCustomDimension and by Analytics, but not
 * by sendEvent.
 */
package com.jaldera.wallpaperhd.travel;

import android.content.Context;

import com.google.analytics.tracking.android.ak;
import com.google.analytics.tracking.android.n;
import com.google.analytics.tracking.android.q;
import com.google.analytics.tracking.android.u;
import com.google.analytics.tracking.android.z;

public final class GoogleTracker {

	private static boolean enabled = false;
	private static boolean optedOut = true;
	
	u googleAnalytics;

	private ak defaultTracker;

	private Context appContext;

	private GoogleTracker() {
	}

	private static final class InstanceHolder {
		public static final GoogleTracker INSTANCE = new GoogleTracker();
	}

	public static GoogleTracker getInstance() {
		return GoogleTracker.InstanceHolder.INSTANCE;
	}//getInstance


	public static boolean isOptedOut() {
		return optedOut;
	}//isOptedOut


	public final void initialize(Context context) {
		
		
		// Decided before appContext is assigned. A call made while not enabled leaves appContext
		// null, so a later call still counts as the first run.
		boolean firstRun = (appContext==null);

		if ((context != null) && enabled) {
			appContext = context.getApplicationContext();
			
			googleAnalytics = u.a(context);
			
			String accountId = "";
			
			defaultTracker = googleAnalytics.a(accountId, "");

			//Anonymize IP
			defaultTracker.a("&aip", "1");

			defaultTracker.a("&av", "5.0.11");
		}
		//Only on the first call: sync the stored pref, set the dispatch period and install the crash reporter
		if (firstRun) {
			if(defaultTracker != null) {

				// Stores the inverse of the library's opt-out state as the enable_analytics
				// preference, so the preference matches the library.
				boolean appOptedOut = u.a(appContext).c(); 
				Analytics.saveAnalyticsPref(appContext, !appOptedOut);
				q.a().a(300);

				// The previous default handler is passed into the new one. This block runs only on
				// a first run with a tracker, so repeated initialize calls do not stack handlers.
				Thread.setDefaultUncaughtExceptionHandler(
						new n(defaultTracker, q.a(), 
								Thread.getDefaultUncaughtExceptionHandler(), 
								appContext));
			}
		}
	}//initialize
	
	public final void setCustomDimension(String custom) {

		if(defaultTracker != null && enabled && !optedOut) {
			defaultTracker.a("&cd", custom);
			defaultTracker.a(z.b().a());
		}
	}//setCustomDimension


	public final void sendEvent(String category, String action, String label, Long value) {
		if(defaultTracker != null && enabled) {
			if (label == null) {
				label = "com.jaldera.wallpaperhd.travel";
			}
			defaultTracker.a(z.a(category, action, label, value).a());
		}
	}//sendEvent

}//GoogleTracker
