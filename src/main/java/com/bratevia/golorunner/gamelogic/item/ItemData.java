/*
 * Carries the gear a drop holds. StageController.drop sets at most one field, matching the drop's
 * typeId, and discards the drop if that field stays null.
 */
package com.bratevia.golorunner.gamelogic.item;

import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;

/**
 * Payload of a gear drop (ElementData.userData1): typeId 105 weapon, 106 dress, 107 jewelry.
 */
public final class ItemData {
	public Weapondata weapon;
	public Dresseddata dress;
	public Jewelrydata jewelry;
}
