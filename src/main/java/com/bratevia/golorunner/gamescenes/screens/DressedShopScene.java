/*
 * The armor shop: GearScreen in shop mode for DRESS gear.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The armor shop: buy the current hero's armor, sell owned ones. */
public final class DressedShopScene extends GearScreen {
	public DressedShopScene() {
		super(Gear.DRESS, true);
	}
}
