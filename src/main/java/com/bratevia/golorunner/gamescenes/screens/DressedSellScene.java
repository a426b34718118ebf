/*
 * Post-battle armor sale; all of its behaviour comes from SaleScreen given the DRESS gear.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** After a battle: armor of the current hero at a discount, and the big gifts. */
public final class DressedSellScene extends SaleScreen {
	public DressedSellScene() {
		super(Gear.DRESS);
	}
}
