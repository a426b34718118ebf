/*
 * The armor inventory: GearScreen in box mode for DRESS gear.
 */
package com.bratevia.golorunner.gamescenes.screens;

/** The armor box: the current hero's armor, equip and preview. */
public final class DressedScene extends GearScreen {
	public DressedScene() {
		super(Gear.DRESS, false);
	}
}
