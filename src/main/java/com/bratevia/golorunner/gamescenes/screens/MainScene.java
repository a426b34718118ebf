/*
 * Runs the main menu. Each frame, update() rewrites the coin and gem totals and the raid button's
 * frame from GameDataStore, and animates the shared guide. enter() grants the tutorial gift once
 * and points at most one guide; exit() hides it. A tapped button either opens the gem shop, buys a
 * big gift, asks the app for achievements, or hints that the raid is shut. Otherwise it finishes
 * the scene with the OverForWhat that GamingControl routes on. showGift, pushGift and onRaidUnlock
 * are public entry points for purchase and event results.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.ShopScene;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.guide.GuideManager;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The main menu: the ten exits GamingControl handles from it, the gem shop, achievements, the big
 * gifts and the coin and gem totals.
 */
public final class MainScene extends Screen {
	/** Set by the "raid3" event: the raid opens at once. */
	static boolean raidUnlocked = false;
	private final ActorGroup layer;
	private final ElementData coins;
	private final ElementData gems;
	private final ElementData raid;
	/**
	 * One slot per big gift offer, filled by SaleScreen.giftOffers so that showGift can mark one
	 * as received.
	 */
	private final ElementData[] gifts = new ElementData[4];

	public MainScene() {
		load("startui", "bg", "return", "return_cn", "return_tw", "rwkuang", "stage", "raid", "raidoff", "heroes",
				"weaponry", "weaponshop", "jewelrybox", "jewelryshop", "armorbox", "armorshop", "gemshop", "achv");
		layer = newLayer();
		image(layer, "main_bg", "startui_bg", 480, 320, 1140, 640);
		coins = text(layer, "main_coins", "", 30, 625);
		gems = text(layer, "main_gems", "", 30, 590);
		button(layer, "Achievements", "startui_achv", 660, 590, 140, 60, null);
		button(layer, "GemShop", "startui_gemshop", 840, 590, 180, 60, null);
		button(layer, "Stage", "startui_stage", 220, 430, 220, 100, null);
		raid = button(layer, "Raid", "startui_raidoff", 480, 430, 220, 100, null);
		button(layer, "Heroes", "startui_heroes", 740, 430, 220, 100, null);
		String[] keys = {"Weaponry", "WeaponShop", "JewelryBox", "JewelryShop", "ArmorBox", "ArmorShop"};
		// Six buttons 140 apart, from x 130 to 830. Each frame is "startui_" plus the lower-cased
		// key; for example, "WeaponShop" gives "startui_weaponshop", one of the frames loaded
		// above.
		for (int i = 0; i < keys.length; i++)
			button(layer, keys[i], "startui_" + keys[i].toLowerCase(), 130 + i * 140, 260, 130, 70, null);
		button(layer, "Back", "startui_return", 110, 50, 183, 69, null);
		SaleScreen.giftOffers(layer, gifts, 140);
		// Run once here so the totals and raid frame are right before the first update.
		refresh();
	}

	private static boolean raidOpen() {
		// The raid opens through the "raid3" flag, or once the castle's recorded progress reaches
		// stage 5.
		return raidUnlocked || StageSelectScene.progress(1) >= 5;
	}

	private void refresh() {
		coins.textContent = GameDataStore.getValue("c") + Strings.coinsUnit[GamingControl.nextPhase];
		gems.textContent = GameDataStore.getValue("g") + Strings.gemsUnit[GamingControl.nextPhase];
		raid.currentFrameName = raidOpen() ? "startui_raid" : "startui_raidoff";
	}

	@Override
	public void update() {
		refresh();
		GuideManager.getInstance().animate();
	}

	/**
	 * One menu guide a visit, in GamingControl's order: the castle until the tutorial is won
	 * (guide1, set here when the tutorial's win returns), the first win until a stage is recorded,
	 * the heroes (guide2, 7 battles), the weapon shop (guide3, 5 battles), the raid once open until
	 * the first raid.
	 */
	@Override
	public void enter() {
		super.enter();
		int battles = GameDataStore.getCount(1);
		// This runs only on the return from a won battle while guide1 is still "0". Setting guide1
		// first keeps the gift from being granted again on later visits.
		if (GameDataStore.getValue("guide1").equals("0") && GamingControl.overReason == OverForWhat.WinBack) {
			// the tutorial was won: its gift, the hero's starter armour and jewelry, goes into the boxes
			GameDataStore.setValue("guide1", "1");
			GameDataStore.dressedList.add(AchievementNotifier.dressAt(Hero.stageType));
			GameDataStore.jewelryList.add(AchievementNotifier.jewelryAt(Hero.stageType));
			GameDataStore.setValue("dress", GameDataStore.encodeDresses());
			GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
		}
		// An else-if chain, so at most one guide shows per visit. The guides with a null flag come
		// back on every visit until their condition fails.
		if (GameDataStore.getValue("guide1").equals("0"))
			guide("Stage", Strings.castleIntroMsg, null);
		else if (StageSelectScene.progress(1) == 0 && StageSelectScene.progress(2) == 0)
			guide("ArmorBox", Strings.firstWaveVictoryMsg, null);
		else if (GameDataStore.getValue("guide2").equals("0") && battles >= 7)
			guide("Heroes", Strings.heroesStandbyMsg, "guide2");
		else if (GameDataStore.getValue("guide3").equals("0") && battles >= 5)
			guide("WeaponShop", Strings.updateWeaponMsg, "guide3");
		else if (raidOpen() && GameDataStore.getValue("raid1").equals("0"))
			guide("Raid", Strings.treasureFamOpenMsg, null);
	}

	private void guide(String key, String[] msg, String flag) {
		// Scans every visible element of the layer through a rectangle far larger than the screen;
		// when no visible element has the key, no guide is shown.
		for (ElementData b : layer.getVisibleElements(-1e6f, -1e6f, 1e6f, 1e6f))
			if (b.key.equals(key))
				StageForwardScene.guide(b, msg, flag);
	}

	@Override
	public void exit() {
		super.exit();
		// Hides the guide so it does not stay over the next screen.
		GuideManager.getInstance().hide();
	}

	@Override
	protected void onTouch(TouchEvent e) {
		ElementData b = tapped(layer, e);
		// Taps are ignored once the scene has finished, so a second tap cannot finish it twice.
		if (b == null || isFinished())
			return;
		String k = b.key;
		if (k.equals("GemShop")) {
			new ShopScene(false).show();
		} else if (k.startsWith("Gift")) {
			SaleScreen.buyGift(b);
		} else if (k.equals("Achievements")) {
			callApp("showCJ");
		} else if (k.equals("Raid") && !raidOpen()) {
			AchievementNotifier.showMessage(Strings.openAfterStage5Hint[GamingControl.nextPhase]);
		} else {
			OverForWhat[] to = {OverForWhat.Stage, OverForWhat.Raid, OverForWhat.ChooseRole, OverForWhat.Weapon,
					OverForWhat.WeaponShop, OverForWhat.Jewelry, OverForWhat.JewelryShop, OverForWhat.Dressed,
					OverForWhat.DressedShop, OverForWhat.Back};
			String[] keys = {"Stage", "Raid", "Heroes", "Weaponry", "WeaponShop", "JewelryBox", "JewelryShop",
					"ArmorBox", "ArmorShop", "Back"};
			// keys and to are parallel: the key at index i finishes with to[i]. For example,
			// "JewelryBox" at index 5 gives Jewelry. An unmatched key does nothing.
			for (int i = 0; i < keys.length; i++)
				if (k.equals(keys[i]))
					finish(to[i]);
		}
	}

	/** Big gift i (0..3) was granted: its offer shows it received; the totals follow. */
	public void showGift(int i) {
		SaleScreen.received(gifts[i]);
		refresh();
	}

	/** Push gift i (0..2) was bought: grant it here, as GamingControl does on other screens. */
	public void pushGift(int i) {
		Weapondata w = AchievementNotifier.getWeaponReward(Hero.stageType, i);
		Dresseddata d = AchievementNotifier.getDressedReward(Hero.stageType, i);
		// The mark is cleared, the hero's weapon and dress for gift i go into the boxes, and then
		// the mark is set to "1", which findOffer reads to skip that gift.
		AchievementNotifier.clearReward(Hero.stageType, i);
		AchievementNotifier.grantReward(w, d, null);
		AchievementNotifier.markReward(Hero.stageType, i, "1");
		refresh();
	}

	public void onRaidUnlock() {
		raidUnlocked = true;
		refresh();
	}

	/** Asks the player whether to quit the game. */
	public void onExit() {
		callApp("sendExittMsg");
	}
}
