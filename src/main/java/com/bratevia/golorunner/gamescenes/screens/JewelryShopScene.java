/*
 * Runs GearScreen on Gear.JEWELRY with true, where JewelryScene passes false.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The jewelry shop: buy the current hero's jewelry, sell owned ones. */
public final class JewelryShopScene extends GearScreen {
	public JewelryShopScene() {
		super(Gear.JEWELRY, true);
	}
}
