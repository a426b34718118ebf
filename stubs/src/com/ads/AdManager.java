package com.ads;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad network's AdManager (banner and large ads). It shows nothing: it remembers what was asked and logs it. */
public class AdManager {
	public boolean bannerShown, largeShown, paused;

	/**
	 * Ignores the activity; no ad view is created.
	 */
	public AdManager(Activity activity) {
	}

	private void log(String what) {
		Log.i("AdManager", what);
	}

	public void init() { log("init"); }
	public void destroy() { log("destroy"); }
	public void pause() { paused = true; log("pause"); }
	public void resume() { paused = false; log("resume"); }
	public void showAd() { bannerShown = true; log("showAd"); }
	public void hideAd() { bannerShown = false; log("hideAd"); }
	public void showLargeAd() { largeShown = true; log("showLargeAd"); }
}
