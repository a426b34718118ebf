/*
 * Process-wide flags for the running app: whether the intro was shown, which hero run atlas is
 * loaded, and which gear boxes a gift purchase filled.
 */
package com.bratevia.golorunner.gamelogic.state;

/**
 * Flags of the running session (not saved).
 */
public final class GameSession {
	public static boolean introPlayed = false;
	/** run atlas currently loaded: "jackrun", "katerun" or "sararun" */
	public static String loadedRoleAnim = null;
	/** new gear arrived by a gift purchase */
	public static boolean unlockedWeapons = false;
	public static boolean unlockedDresses = false;
	public static boolean unlockedJewelry = false;
}
