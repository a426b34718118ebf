/*
 * Runs GearScreen on Gear.WEAPON with false, the flag WeaponShopScene sets to true.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The weaponry: the current hero's weapons, equip and preview. */
public final class WeaponScene extends GearScreen {
	public WeaponScene() {
		super(Gear.WEAPON, false);
	}
}
