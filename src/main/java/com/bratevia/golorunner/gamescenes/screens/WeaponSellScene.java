/*
 * Runs SaleScreen with Gear.WEAPON, so the discount offer is drawn from the hero's weapons.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** After a battle: a weapon of the current hero at a discount, and the big gifts. */
public final class WeaponSellScene extends SaleScreen {
	public WeaponSellScene() {
		super(Gear.WEAPON);
	}
}
