/*
 * Stand-in for the Google Analytics v3 hit builder, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class z {

	private final Map<String, String> hit = new HashMap<String, String>();

	private z(String type) {
		hit.put("&t", type);
	}

	private z set(String key, String value) {
		if (value != null) {
			hit.put(key, value);
		}
		return this;
	}

	/** An event hit. */
	public static z a(String category, String action, String label, Long value) {
		return new z("event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	/** An app view hit. */
	public static z b() {
		return new z("appview");
	}

	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
