/*
 * Stand-in for the Google Analytics v3 crash reporter, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class n implements Thread.UncaughtExceptionHandler {

	private final ak tracker;
	private final q dispatcher;
	private final Thread.UncaughtExceptionHandler wrapped;

	/**
	 * The context argument is ignored in this stub, unlike the Google Analytics v3 exception
	 * reporter, which uses it to build its exception parser.
	 */
	public n(ak tracker, q dispatcher, Thread.UncaughtExceptionHandler wrapped, Context context) {
		this.tracker = tracker;
		this.dispatcher = dispatcher;
		this.wrapped = wrapped;
	}

	/** Sends an exception hit and dispatches it, then hands the exception on. */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", e.getClass().getName() + " (@" + thread.getName() + ")");
		hit.put("&exf", "1");
		tracker.a(hit);
		dispatcher.c();
		if (wrapped != null) {
			wrapped.uncaughtException(thread, e);
		}
	}
}
