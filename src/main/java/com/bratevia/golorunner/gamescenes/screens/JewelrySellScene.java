/*
 * Runs SaleScreen with Gear.JEWELRY, so the discount offer is drawn from the hero's jewelry.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** After a battle: jewelry of the current hero at a discount, and the big gifts. */
public final class JewelrySellScene extends SaleScreen {
	public JewelrySellScene() {
		super(Gear.JEWELRY);
	}
}
