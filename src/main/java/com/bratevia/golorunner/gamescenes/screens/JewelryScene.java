/*
 * Runs GearScreen on Gear.JEWELRY with false, the flag JewelryShopScene sets to true.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The jewelry box: the current hero's jewelry, equip and preview. */
public final class JewelryScene extends GearScreen {
	public JewelryScene() {
		super(Gear.JEWELRY, false);
	}
}
