/*
 * Runs GearScreen on Gear.WEAPON with true, where WeaponScene passes false.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The weapon shop: buy the current hero's weapons, sell owned ones. */
public final class WeaponShopScene extends GearScreen {
	public WeaponShopScene() {
		super(Gear.WEAPON, true);
	}
}
