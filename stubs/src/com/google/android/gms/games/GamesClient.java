package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Google Play games' GamesClient, with the two calls the launcher makes: the achievements screen Intent,
 * and unlocking an achievement with the result reported back. It remembers the unlocked ids; the first unlock of an id
 * reports status 0, a repeat reports STATUS_ACHIEVEMENT_UNLOCKED. */
public class GamesClient {
	public static final int STATUS_OK = 0, STATUS_ACHIEVEMENT_UNLOCKED = 3003;
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	public final Set<String> unlocked = new HashSet<String>();

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId) {
		// No connection is needed and the listener runs before this method returns, whereas the
		// real client must be connected and reports the result later.
		int status = unlocked.add(achievementId) ? STATUS_OK : STATUS_ACHIEVEMENT_UNLOCKED;
		Log.i("GamesClient", "unlock " + achievementId + " status " + status);
		listener.onAchievementUpdated(status, achievementId);
	}
}
