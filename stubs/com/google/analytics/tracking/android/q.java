/*
 * Stand-in for the Google Analytics v3 hit dispatcher, an analytics service that cannot be had here.
 * In memory only: dispatching empties the held hits, nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class q {

	private static final q instance = new q();

	private final List<Map<String, String>> held = new ArrayList<Map<String, String>>();

	private int period;

	public static q a() {
		return instance;
	}

	/** The hits sent and not yet dispatched. */
	public List<Map<String, String>> b() {
		return held;
	}

	/** Dispatches the held hits. */
	public void c() {
		held.clear();
	}

	/** Dispatch period in seconds. */
	public void a(int seconds) {
		// The period is only stored here and never starts a timed dispatch, unlike the Google
		// Analytics v3 dispatcher, which sends held hits on that schedule.
		period = seconds;
	}
}
