/*
 * Stand-in for the Flurry analytics agent, an analytics service that cannot be had here.
 * In memory only: events are held in a list, nothing leaves the machine.
 */
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class a {

	/** The events logged in the current session: name and parameters. */
	public static final List<Map.Entry<String, Map<String, String>>> events =
			new ArrayList<Map.Entry<String, Map<String, String>>>();

	private static final Map<String, String> properties = new HashMap<String, String>();

	private static boolean active;

	private a() {
	}

	/** Starts a new session, then tells the listener. */
	public static void a(Context context, b listener) {
		events.clear();
		properties.clear();
		active = true;
		listener.a();
	}

	public static boolean a() {
		return active;
	}

	public static void a(String name, String value) {
		properties.put(name, value);
	}

	public static void a(String event, Map<String, String> params) {
		events.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(event,
				new HashMap<String, String>(params)));
	}

	/** Ends the session. */
	public static void b() {
		active = false;
	}
}
