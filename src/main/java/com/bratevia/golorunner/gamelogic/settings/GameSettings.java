/*
 * Public static switches, some paired with a rate or bonus. They are plain mutable fields with no
 * logic, so any change to them applies to every battle that reads them.
 */
package com.bratevia.golorunner.gamelogic.settings;

/**
 * Battle tuning switches; all off by default, which gives the base rules.
 */
public final class GameSettings {
	public static boolean lifeBoost = false;
	public static float lifeBoostRate = 0f;
	public static boolean extraBloodSlot = false;
	public static boolean defenseOn = false;
	public static float defenseBonus = 0f;
	public static boolean damageReduced = false;
	public static boolean hurtShieldOn = false;
	public static boolean critBoostOn = false;
	public static float critBoost = 0f;
	public static boolean sureEffect = false;
	public static boolean critOn = false;
	public static float critBonus = 0f;
}
