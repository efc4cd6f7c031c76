/*
 * Singleton with no fields or methods, created lazily on the first access to
 * InstanceHolder.INSTANCE.
 */
package com.jaldera.wallpaperhd.travel;

public final class StubTracker {

	private StubTracker() {
	}

	static final class InstanceHolder {
		public static final StubTracker INSTANCE = new StubTracker();
	}
	
}//StubTracker
