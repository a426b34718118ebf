package com.google.android.gms.games.achievement;

/** Stand-in for the Google Play games achievement callback (status 0 = success). */
public interface OnAchievementUpdatedListener {
	void onAchievementUpdated(int statusCode, String achievementId);
}
