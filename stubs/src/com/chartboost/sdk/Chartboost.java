package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Chartboost ads SDK, with the static lifecycle calls the launcher makes; onBackPressed is true when an
 * ad took the key. It shows no ad: it remembers the last lifecycle call and logs it. */
public final class Chartboost {
	public static String state;

	/**
	 * Only records and logs the call, whereas the real SDK uses these lifecycle calls to follow
	 * the activity for its ads.
	 */
	private static void on(String s) {
		state = s;
		Log.i("Chartboost", s);
	}

	public static void onStart(Activity a) { on("start"); }
	public static void onResume(Activity a) { on("resume"); }
	public static void onPause(Activity a) { on("pause"); }
	public static void onDestroy(Activity a) { on("destroy"); }

	/** No ad is ever on screen, so BACK is never taken. */
	public static boolean onBackPressed() { return false; }
}
