/*
 * Stand-in for the Google Analytics v3 tracker, an analytics service that cannot be had here.
 * In memory only: a sent hit is held by the dispatcher q, nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ak {

	final Context context;

	private final Map<String, String> fields = new HashMap<String, String>();

	ak(Context context) {
		this.context = context;
	}

	/** Sets a field that every later hit carries. */
	public void a(String key, String value) {
		fields.put(key, value);
	}

	/** Sends a hit: the set fields plus the hit's own, held by the dispatcher unless opted out. */
	public void a(Map<String, String> hit) {
		if (u.a(context).c()) {
			return;
		}
		Map<String, String> sent = new HashMap<String, String>(fields);
		sent.putAll(hit);
		q.a().b().add(sent);
	}
}
