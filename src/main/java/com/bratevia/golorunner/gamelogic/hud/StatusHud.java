/*
 * Builds the player status overlay in one ActorGroup: a row of blood icons, counters for kills,
 * coins and gems, a level clock, and icons for the add-blood and invincible items. Each counter
 * shows its text through the element's linkedB field. updateStatus rewrites those texts and sets
 * each blood icon's alpha from the hit points. attach adds the group as a draw layer once. The
 * getters expose the group and the two item icons so other code can act on them.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.game.model.ElementData;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.settings.GameSettings;

/**
 * This class is responsible for manage the hero's status display
 * 
 * 
 */
public final class StatusHud {

	// game hud group
	private ActorGroup hudStage = null;
	// display the blood of the hero
	private ElementData[] bloodIcons;
	// display the kills of heroes
	private ElementData killedIcon;
	// displays the number of coins
	private ElementData coinIcon;
	// displays the number of gems
	private ElementData gemIcon;
	// shows the time that the level has spent
	private ElementData clockIcon;
	/**
	 * Both item icons are created with ready on, unlike the status counters.
	 */
	private ElementData addBloodIcon, invincibleIcon;// item label

	// whether ads are enabled
	private boolean adEnabled = false;

	// constructor
	public StatusHud() {
		hudStage = null;
		bloodIcons = null;
		killedIcon = coinIcon = gemIcon = clockIcon = null;
		addBloodIcon = invincibleIcon = null;

		// Any failure during setup is only printed, so later icons may stay null.
		try {
			// get ad flag
			adEnabled = GameDataStore.getValue("ad")
					.equals("1");
			// instantiation
			hudStage = new ActorGroup();
			killedIcon = new ElementData();
			coinIcon = new ElementData();
			gemIcon = new ElementData();
			clockIcon = new ElementData();
			addBloodIcon = new ElementData();
			invincibleIcon = new ElementData();

			// Five blood icons when the extra slot setting is on, otherwise four.
			bloodIcons = new ElementData[GameSettings.extraBloodSlot ? 5
					: 4];
			for (int i = 0; i < bloodIcons.length; i++) {
				bloodIcons[i] = new ElementData();
				bloodIcons[i].key = "blood_id" + i;
				bloodIcons[i].currentFrameName = "ui_blood";
				bloodIcons[i].regionX = 38.25f;
				bloodIcons[i].regionY = 37.4f;
				// Icons are spaced 56 × 0.85 = 47.6 apart from x 41, shifted left by offset
				// divided by scale; with zero offset icon 2 sits at 41 + 95.2 = 136.2.
				bloodIcons[i].positionX = 41f + (56 * i)
						* 0.85f
						- DrawEngine.getInstance().getOffsetX()
						/ DrawEngine.getInstance().getScale();
				bloodIcons[i].positionY = 600f;
				bloodIcons[i].scaleY = 0f;
				bloodIcons[i].scaleZ = 0f;
				bloodIcons[i].active = false;
				// add to a scene
				hudStage.addElement(bloodIcons[i]);
			}

			killedIcon.key = "killed_id";
			killedIcon.currentFrameName = "ui_killed";
			killedIcon.regionX = 41f;
			killedIcon.regionY = 46f;
			killedIcon.positionX = 553f
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			killedIcon.positionY = 600f;
			killedIcon.scaleY = 0f;
			killedIcon.scaleZ = 0f;
			killedIcon.active = false;
			// The label text starts empty and is filled in by updateStatus.
			killedIcon.linkedB = "";
			killedIcon.depth = 50f;
			killedIcon.layer = 1;
			killedIcon.labelText = "ty_all24_cn";
			// The kill counter is the only status element built with enabled turned off.
			killedIcon.enabled = false;

			coinIcon.key = "coin_id";
			coinIcon.currentFrameName = "ui_coin";
			coinIcon.regionX = 35.88f;
			coinIcon.regionY = 35.88f;
			// With ads on, the coin counter sits at x 638 on the top row beside the gem counter.
			// Without ads it moves to x 800, the gem counter's x, one row lower at y 550.
			if (adEnabled) {
				coinIcon.positionX = 638f
						+ DrawEngine.getInstance().getOffsetX()
						/ DrawEngine.getInstance().getScale();
			} else {
				coinIcon.positionX = 800f
						+ DrawEngine.getInstance().getOffsetX()
						/ DrawEngine.getInstance().getScale();
			}
			coinIcon.positionY = adEnabled ? 600 : 550;
			coinIcon.scaleY = 0f;
			coinIcon.scaleZ = 0f;
			coinIcon.active = false;
			coinIcon.linkedB = "";
			coinIcon.depth = 48f;
			coinIcon.layer = 1;
			coinIcon.labelText = "ty_all24_cn";

			gemIcon.key = "gem_id";
			gemIcon.currentFrameName = "ui_gem";
			gemIcon.regionX = 40.48f;
			gemIcon.regionY = 34.96f;
			gemIcon.positionX = 800f
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			gemIcon.positionY = 600f;
			gemIcon.scaleY = 0f;
			gemIcon.scaleZ = 0f;
			gemIcon.active = false;
			gemIcon.linkedB = "";
			gemIcon.depth = 50f;
			gemIcon.layer = 1;
			gemIcon.labelText = "ty_all24_cn";

			clockIcon.key = "clock_id";
			clockIcon.currentFrameName = "ui_clock";
			// 46 × 0.9 = 41.4 by 52 × 0.9 = 46.8.
			clockIcon.regionX = 46f * 0.9f;
			clockIcon.regionY = 52f * 0.9f;
			clockIcon.positionX = 41f
					- DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			clockIcon.positionY = 538f;
			clockIcon.scaleY = 0f;
			clockIcon.scaleZ = 0f;
			clockIcon.active = false;
			// The clock starts showing the formatted value of zero seconds.
			clockIcon.linkedB = ColorUtil
					.formatTime(0);
			clockIcon.depth = 50f;
			clockIcon.layer = 1;
			clockIcon.labelText = "ty_all24_cn";

			addBloodIcon.key = "addBlood_id";
			addBloodIcon.currentFrameName = "addblood_addblood";
			addBloodIcon.regionX = 42f * 2f;
			addBloodIcon.regionY = 42f * 2f;
			addBloodIcon.positionX = 100f
					- DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			// The add-blood icon sits at y 265, and the invincible icon 100 higher at y 365, at
			// the same x.
			addBloodIcon.positionY = 265f;

			addBloodIcon.scaleY = 0f;
			addBloodIcon.scaleZ = 0f;
			addBloodIcon.linkedB = "";
			addBloodIcon.labelText = "ty_all22_cn";
			addBloodIcon.depth = 25f;
			// Both item icons share the same depth, widthScale and layer 0 values, unlike the
			// counters on layer 1.
			addBloodIcon.widthScale = -25f;
			addBloodIcon.layer = 0;
			addBloodIcon.active = false;
			addBloodIcon.ready = true;

			invincibleIcon.key = "invincibleItem_id";
			invincibleIcon.currentFrameName = "addblood_addunbeat";
			invincibleIcon.regionX = 42f * 2f;
			invincibleIcon.regionY = 42f * 2f;
			invincibleIcon.positionX = 100f
					- DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			invincibleIcon.positionY = 365f;
			invincibleIcon.scaleY = 0f;
			invincibleIcon.scaleZ = 0f;
			invincibleIcon.linkedB = "";
			invincibleIcon.labelText = "ty_all22_cn";
			invincibleIcon.depth = 25f;
			invincibleIcon.widthScale = -25f;
			invincibleIcon.layer = 0;
			invincibleIcon.active = false;
			invincibleIcon.ready = true;

			hudStage.addElement(killedIcon);
			hudStage.addElement(coinIcon);
			hudStage.addElement(gemIcon);
			hudStage.addElement(clockIcon);
			hudStage.addElement(addBloodIcon);
			hudStage.addElement(invincibleIcon);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * update game information
	 */
	public void updateStatus(int sec, String coin, String gem, int kill,
			int hp, int addBloodCount, int invincibleCount) {

		// Every field used here must have been built, so this relies on the constructor having
		// completed.
		clockIcon.linkedB = ColorUtil.formatTime(sec);
		coinIcon.linkedB = coin;
		gemIcon.linkedB = gem;
		killedIcon.linkedB = kill + "";
		// Item counts are shown with an "x" prefix; 3 becomes "x3".
		addBloodIcon.linkedB = "x" + addBloodCount;
		invincibleIcon.linkedB = "x" + invincibleCount;

		// All icons are hidden first, so those above the current hit points disappear.
		for (int i = 0; i < bloodIcons.length; i++) {
			bloodIcons[i].alpha = 0f;
		}

		// each icon holds two halves: half shown dim, full shown opaque
		int halfHearts = Math.round(hp / 25f);
		for (int i = 0; i < halfHearts; i++) {
			if ((i % 2) != 0) {
				// An odd step makes the icon set dim on the step before fully opaque. For 3
				// halves, icon 0 ends at 1 and icon 1 at 0.4.
				bloodIcons[(i - 1) / 2].alpha = 1f;
			} else
				bloodIcons[i / 2].alpha = 0.4f;
		}

	}

	/**
	 * Get addBloodIcon
	 * 
	 * @return addblood icon
	 */
	public ElementData getAddBloodIcon() {
		return addBloodIcon;
	}

	/**
	 * Add to the display
	 */
	public void attach() {
		try {
			// The layer check keeps repeated attach calls from adding the group twice.
			if (!DrawEngine.getInstance().hasLayer(hudStage)) {
				DrawEngine.getInstance().addLayer(hudStage);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get hud stage
	 * 
	 * @return stage
	 */
	public ActorGroup getHudStage() {
		return hudStage;
	}

	/**
	 * invincible item icon
	 * 
	 * @return item icon
	 */
	public ElementData getInvincibleIcon() {
		return invincibleIcon;
	}
}
