/*
 * Stand-in for the Google Analytics v3 singleton, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine. One per application context.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class u {

	private static u instance;

	private final Context context;

	private boolean optedOut;

	private u(Context context) {
		this.context = context;
	}

	public static synchronized u a(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new u(appContext);
		}
		return instance;
	}

	/** Opts the app out of (or back into) sending hits. */
	public void a(boolean optOut) {
		optedOut = optOut;
	}

	public boolean c() {
		return optedOut;
	}

	/** A new tracker for the given tracking id. */
	public ak a(String trackingId, String name) {
		ak tracker = new ak(context);
		tracker.a("&tid", trackingId);
		return tracker;
	}
}
