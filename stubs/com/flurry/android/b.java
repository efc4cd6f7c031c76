/*
 * Stand-in for the Flurry analytics session listener, an analytics service that cannot be had here.
 * In memory only, nothing leaves the machine.
 */
package com.flurry.android;

public interface b {
	/** Called when a session starts. */
	void a();
}
