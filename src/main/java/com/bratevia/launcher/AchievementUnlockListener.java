/*
 * Handles the result of an immediate achievement unlock and credits the matching reward to stored
 * game data. On STATUS_OK it compares the id with five achievement string resources, resolved
 * through the handler's activity on each call. On a match it sets the "cjN" flag for that
 * achievement to "1", adds fixed amounts to "c" and/or "g" in GameDataStore, and shows a message
 * from Strings. A failed status or an unmatched id changes nothing.
 */
package com.bratevia.launcher;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.herorun.R;
import com.bratevia.golorunner.text.Strings;

final class AchievementUnlockListener implements
		OnAchievementUpdatedListener {
	/**
	 * Used only to reach the activity, which turns resource ids into achievement id strings.
	 */
	final GameMessageHandler handler;

	AchievementUnlockListener(GameMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onAchievementUpdated(int statusCode, String achievementId) {
		// Each achievement pays out coins "c" and gems "g" when the unlock succeeded
		if (statusCode == GamesClient.STATUS_OK) {
			if (achievementId.equals(handler.activity
					.getString(R.string.achievement_beat_first_boss))) {
				GameDataStore.setValue("cj1", "1");
				// Stored values must parse as decimal ints, or parseInt throws; e.g. "c" holding
				// "500" is rewritten as "1500".
				int coins = Integer.parseInt(GameDataStore.getValue("c"));
				GameDataStore.setValue("c", String.valueOf(coins + 1000));
				int gem = Integer.parseInt(GameDataStore.getValue("g"));
				GameDataStore.setValue("g", String.valueOf(gem + 200));
				// The message is the entry of the Strings array at index GamingControl.nextPhase,
				// as with every branch below.
				AchievementNotifier
						.showMessage(Strings.jewelryBoxLabel[GamingControl.nextPhase]);
			} else if (achievementId.equals(handler.activity
					.getString(R.string.achievement_pass_first_satge))) {
				GameDataStore.setValue("cj2", "1");
				// This branch leaves "c" unchanged and adds 30 to "g", so "g" of "70" becomes
				// "100".
				int gem = Integer.parseInt(GameDataStore.getValue("g"));
				GameDataStore.setValue("g", String.valueOf(gem + 30));
				AchievementNotifier
						.showMessage(Strings.jewelryShopLabel[GamingControl.nextPhase]);
			} else if (achievementId.equals(handler.activity
					.getString(R.string.achievement_enter_forest))) {
				GameDataStore.setValue("cj3", "1");
				int gem = Integer.parseInt(GameDataStore.getValue("g"));
				GameDataStore.setValue("g", String.valueOf(gem + 100));
				AchievementNotifier
						.showMessage(Strings.armorBoxLabel[GamingControl.nextPhase]);
			} else if (achievementId.equals(handler.activity
					.getString(R.string.achievement_enter_treasure_fam))) {
				GameDataStore.setValue("cj4", "1");
				int coins = Integer.parseInt(GameDataStore.getValue("c"));
				GameDataStore.setValue("c", String.valueOf(coins + 600));
				int gem = Integer.parseInt(GameDataStore.getValue("g"));
				GameDataStore.setValue("g", String.valueOf(gem + 50));
				AchievementNotifier
						.showMessage(Strings.armorShopLabel[GamingControl.nextPhase]);
			} else if (achievementId.equals(handler.activity
					.getString(R.string.achievement_super_warrior))) {
				// This branch gives the largest payout: "c" grows by 2000 and "g" by 1000.
				GameDataStore.setValue("cj5", "1");
				int coins = Integer.parseInt(GameDataStore.getValue("c"));
				GameDataStore.setValue("c", String.valueOf(coins + 2000));
				int gem = Integer.parseInt(GameDataStore.getValue("g"));
				GameDataStore.setValue("g", String.valueOf(gem + 1000));
				AchievementNotifier
						.showMessage(Strings.testPackageNotice[GamingControl.nextPhase]);
			}
		}
	}
}
