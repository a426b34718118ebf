/*
 * Holds one mutable stage number for the raid battle, 5 unless changed.
 */
package com.bratevia.golorunner.dialog;

/**
 * The stage the raid (Treasure Fam) battle is built from: the raid opens after the 5th castle
 * stage (Strings.openAfterStage5Hint), so it plays at that stage's strength.
 */
public final class RaidConstants {
	public static int raidStage = 5;

	private RaidConstants() {
	}
}
