/*
 * Holds the State enum with the four playback values Stopped, Preparing, Playing and Paused.
 */
package com.jaldera.wallpaperhd.travel;

public final class PlaybackStates {
	
	/*----------------------------------------------------------------*/
	//Playback state enumeration
	enum State {
		Stopped, Preparing, Playing, Paused
	}
	
}
