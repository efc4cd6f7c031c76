/*
 * Stand-in for the Google Analytics v3 easy tracker, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine. One per application context.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class l extends ak {

	private static l instance;

	/** Active activities. */
	public int b;
	/** Session timeout in ms. */
	public long c = 30000L;
	/** Time of the last activity stop. */
	public long d;
	/** Screen names cached by activity class name. */
	public final Map<String, String> e = new HashMap<String, String>();
	/** Screen names configured for activity classes. */
	public final ScreenNames f = new ScreenNames();
	/** The clock. */
	public final Clock g = new Clock();
	/** Background timer and its task. */
	public Timer h;
	public TimerTask i;
	/** In the foreground. */
	public volatile boolean j;
	/** New launch. */
	public boolean k;
	/** Automatic activity tracking. */
	public boolean a_5 = true;

	private l(Context context) {
		super(context);
	}

	public static synchronized l a(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new l(appContext);
		}
		return instance;
	}

	/** Cancels a pending background timer. */
	public void a() {
		if (h != null) {
			h.cancel();
			h = null;
		}
	}

	/** Marks the app as gone to the background. */
	public class a extends TimerTask {
		public a(byte unused) {
		}

		@Override
		public void run() {
			j = false;
		}
	}

	public static final class ScreenNames {
		public final Map<String, String> names = new HashMap<String, String>();

		/** The screen name configured for a class, null when none. */
		public String a(String className) {
			return names.get(className);
		}
	}

	public static final class Clock {
		public long a() {
			return System.currentTimeMillis();
		}
	}
}
