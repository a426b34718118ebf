/*
 * Hosts one battle. The constructor loads the battle atlases and records them in
 * LoadingScene.battleArt, and StageController runs the stage. Touches collected by onTouch go to
 * the controller on the next update and are then dropped. Once the controller reports the stage
 * over, the screen finishes a single time with GamingControl.overReason. The public purchase hooks
 * pass bought potions, gifts and drops on to the controller or to AchievementNotifier.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.ui.AchievementNotifier;

import java.util.ArrayList;

/**
 * The battle screen: its StageController runs the stage; the purchase events of a battle arrive
 * here from GamingControl.
 */
public final class BattleScene extends Screen {
	private final StageController controller;
	private final ArrayList<TouchEvent> touches = new ArrayList<TouchEvent>();

	public BattleScene() {
		load("battle", "road", "rock", "rockroad", "build", "obstacle", "enemy", "end",
				"item10", "item11", "item12", "item13", "drop2", "drop6", "drop105", "drop106", "drop107");
		load("ui", "blood", "killed", "coin", "gem", "clock", "atkbtn", "jumpbtn", "pause", "black", "continue",
				"restart", "return", "restart2", "return2", "lootpanel", "share", "xing",
				"music", "musicoff", "sound", "soundoff", "vibrate", "vibrateoff");
		load("addblood", "addblood", "addunbeat");
		load("status", "wd1", "wd2", "ft1", "ft2");
		// Each atlas name is added at most once, so building the screen again does not grow
		// battleArt.
		for (String atlas : new String[] {"battle", "ui", "addblood", "status"}) {
			if (!LoadingScene.battleArt.contains(atlas)) {
				LoadingScene.battleArt.add(atlas);
			}
		}
		controller = new StageController(this);
	}

	@Override
	protected void onTouch(TouchEvent e) {
		touches.add(e);
	}

	@Override
	public void update() {
		// Touches that arrive before the stage starts are cleared without being used.
		if (controller.isStarted()) {
			controller.update(touches);
		}
		touches.clear();
		// The isFinished check keeps finish from running again on later frames while the
		// controller stays over.
		if (controller.isOver() && !isFinished()) {
			finish(GamingControl.overReason);
		}
	}

	@Override
	public void enter() {
		super.enter();
		// start checks isStarted, so entering the screen again does not restart a stage that is
		// already running.
		start();
	}

	@Override
	public void exit() {
		controller.stop();
		super.exit();
	}

	@Override
	public void pause() {
		controller.pause();
	}

	public boolean isReady() {
		return controller.isStarted();
	}

	public void start() {
		if (!controller.isStarted()) {
			controller.start();
		}
	}

	/** "unlock_s1/2": the purchase has already opened every stage of the world; the run goes on. */
	public void unlockStage() {
	}

	/** "addblood": 10 blood potions were bought. */
	public void addBlood() {
		controller.potionPaid("bd");
	}

	/** "addinvincible": 6 invincible potions were bought. */
	public void addInvincible() {
		controller.potionPaid("invincible");
	}

	/** "addinvincibleRewards": the bundle of both was bought. */
	public void addInvincibleRewards() {
		controller.potionPaid("");
	}

	/** "pushgift1..3": the bought gift goes into the boxes, as GamingControl does on other screens. */
	public void pushGift(int i) {
		// The weapon and armor are read before clearReward runs on the same slot, and the slot is
		// marked "1" only after grantReward.
		Weapondata w = AchievementNotifier.getWeaponReward(Hero.stageType, i);
		Dresseddata d = AchievementNotifier.getDressedReward(Hero.stageType, i);
		AchievementNotifier.clearReward(Hero.stageType, i);
		AchievementNotifier.grantReward(w, d, controller.getHero().getRoleSprite().skeleton);
		AchievementNotifier.markReward(Hero.stageType, i, "1");
	}

	/** A potion drop by the reward callbacks (after a purchase dialog). */
	public void dropItemAt(float x, float y) {
		controller.dropAt(x, y);
	}
}
