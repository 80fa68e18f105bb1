package com.mobile.testDemo;

/**
 * Plays one recording of a device camera: the live player with the camera list opened in
 * playback mode, so the address it hands back names the recording's time range.
 */
public class VodPlayerActivity extends LivePlayerActivity {

	/**
	 * The camera list mode this player asks for: 1 playback.
	 */
	@Override
	protected int getActivityName() {
		return 1;
	}
}
