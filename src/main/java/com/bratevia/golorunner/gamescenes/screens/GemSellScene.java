/*
 * Post-battle gem shop built on SaleScreen with no gear kind. Three pack buttons, each with its
 * gem amount shown below, start a purchase through callApp, and sellGems closes them all once a
 * pack has been granted.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

/** After a battle: the gem sale packs prince009, prince0010 and prince0011, and the big gifts. */
public final class GemSellScene extends SaleScreen {
	private static final String[] SKU = {"prince009", "prince0010", "prince0011"};
	/**
	 * Indexed in step with SKU; both arrays need three entries to match the buttons.
	 */
	private static final int[] PRICE = {6, 4, 2};
	private final ElementData[] packs = new ElementData[3];

	public GemSellScene() {
		super(null);
		String[][] names = {Strings.caseOfGemsLabel, Strings.boxOfGemsLabel, Strings.bagOfGemsLabel};
		int[] gems = {8000, 4500, 3200};
		for (int i = 0; i < 3; i++) {
			packs[i] = button(layer, "Pack" + i, "itemui_btn", 330 + i * 150, 330, 140, 56, names[i][GamingControl.nextPhase]);
			centredText(layer, "packgems" + i, gems[i] + Strings.gemsUnit[GamingControl.nextPhase], 330 + i * 150, 400);
		}
	}

	@Override
	void onOffer(ElementData b) {
		if (b.key.startsWith("Pack")) {
			// The digit after "Pack" picks both the SKU and the price, so "Pack1" sends prince0010
			// with 4.
			callApp("sendMsg", SKU[b.key.charAt(4) - '0'], PRICE[b.key.charAt(4) - '0']);
		}
	}

	/** A gem pack was granted: the packs close; the totals show the new gems. */
	public void sellGems() {
		for (ElementData p : packs) {
			received(p);
		}
	}
}
