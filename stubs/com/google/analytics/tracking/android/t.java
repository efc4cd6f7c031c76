/*
 * Stand-in for the Google Analytics v3 usage recorder, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import java.util.EnumSet;
import java.util.Set;

public class t {

	public enum a {
		EASY_TRACKER_ACTIVITY_START, EASY_TRACKER_ACTIVITY_STOP
	}

	private static final t instance = new t();

	private final Set<a> used = EnumSet.noneOf(a.class);

	private boolean paused;

	public static t a() {
		return instance;
	}

	/** Records a use, unless recording is paused. */
	public void a(a usage) {
		if (!paused) {
			used.add(usage);
		}
	}

	/** Pauses recording while the library's own calls run. */
	public void a(boolean pause) {
		paused = pause;
	}
}
