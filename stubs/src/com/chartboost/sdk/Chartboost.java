package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Chartboost ads SDK, with the obfuscated static names the launcher calls:
 * b = onStart, d = onResume, e(Activity) = onPause, g = onDestroy, e() = onBackPressed (true when an ad took the key).
 * It shows no ad: it remembers the last lifecycle call and logs it. */
public final class Chartboost {
	public static String state;

	private static void on(String s) {
		state = s;
		Log.i("Chartboost", s);
	}

	public static void b(Activity a) { on("start"); }
	public static void d(Activity a) { on("resume"); }
	public static void e(Activity a) { on("pause"); }
	public static void g(Activity a) { on("destroy"); }

	/** No ad is ever on screen, so BACK is never taken. */
	public static boolean e() { return false; }
}
