/*
 * Lets the player choose the hero. The constructor lays out three cards, each with a looping run
 * preview and a lock icon, plus exit buttons whose keys are OverForWhat names. refresh shows the
 * locks from the "r" save value and highlights Hero.stageType. Tapping an owned card makes that
 * hero current, tapping a locked one opens RolePurchaseDialog, and unlockRole redraws the cards
 * after a purchase. update rebuilds any preview whose run atlas was disposed elsewhere, and exit
 * disposes all three atlases.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.RolePurchaseDialog;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The three heroes running, with their names. A hero is locked while its character in "r" is
 * '1'; tapping an owned one selects it, a locked one opens its purchase with its starter set.
 */
public final class ChooseRoleScene extends Screen {
	private final ActorGroup layer;
	private final ElementData[] cards = new ElementData[3];
	private final ElementData[] locks = new ElementData[3];
	private final ElementData[] roles = new ElementData[3];

	public ChooseRoleScene() {
		load("chooserole", "bg", "card", "cardsel", "lock", "btn");
		layer = newLayer();
		image(layer, "bg", "chooserole_bg", 480, 320, 1140, 640);
		for (int i = 0; i < 3; i++) {
			// The cards sit at x = 200, 480 and 760.
			float x = 200 + i * 280;
			// Keys "Hero0" to "Hero2" carry the role digit that onTouch reads at index 4.
			cards[i] = button(layer, "Hero" + i, "chooserole_card", x, 330, 240, 360, Hero.roleName(i));
			cards[i].widthScale = -150;
			roles[i] = preview(i, x, 210);
			layer.addElement(roles[i]);
			locks[i] = image(layer, "Locked" + i, "chooserole_lock", x, 420, 64, 64);
		}
		String[] keys = {"Main", "Weapon", "Jewelry", "Dressed"};
		String[][] labels = {Strings.returnLabel, Strings.weaponryBoxLabel, Strings.jewelryBoxLabel, Strings.armorBoxLabel};
		for (int i = 0; i < keys.length; i++) {
			// These keys go to OverForWhat.valueOf on a tap, so each must name a constant of that
			// enum.
			button(layer, keys[i], "chooserole_btn", 110 + i * 200, 590, 180, 60, labels[i][GamingControl.nextPhase]);
		}
		refresh();
	}

	private static boolean locked(int role) {
		// "r" must hold at least three characters, one per role, or charAt throws.
		return GameDataStore.getValue("r").charAt(role) == '1';
	}

	/** A hero running, its feet at x,y. */
	private static ElementData preview(int role, float px, float py) {
		ElementData d = image(null, "role" + role, "", px, py, 252, 0);
		try {
			String anim = Hero.runAnimName(role);
			ResourceManager.getInstance().loadAtlas(anim);
			ResourceManager.getInstance().loadJson(anim);
			SkeletonJson json = new SkeletonJson(ResourceManager.getInstance().getAtlas(anim));
			json.setScale(role == 2 ? 0.78f : 1.1f);
			SkeletonData data = json.readSkeletonData(ResourceManager.getInstance().getJson(anim));
			AnimationState state = new AnimationState(new AnimationStateData(data));
			state.clearTracks();
			state.setAnimation(0, "run", true);
			d.skeleton = new Skeleton(data);
			d.animationState = state;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	private void refresh() {
		for (int i = 0; i < 3; i++) {
			locks[i].enabled = locked(i);
			cards[i].currentFrameName = i == Hero.stageType ? "chooserole_cardsel" : "chooserole_card";
		}
	}

	/** A gear preview opened over the purchase dialog frees run atlases: those previews are made again. */
	@Override
	public void update() {
		try {
			for (int i = 0; i < 3; i++) {
				// A preview whose skeleton is set but whose atlas is gone is replaced in place, at
				// the same position.
				if (roles[i].skeleton != null && ResourceManager.getInstance().getAtlas(Hero.runAnimName(i)) == null) {
					// Removing by key first keeps the layer from holding two elements for the same
					// role.
					layer.removeElement(roles[i].key);
					roles[i] = preview(i, roles[i].positionX, roles[i].positionY);
					layer.addElement(roles[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onTouch(TouchEvent e) {
		ElementData b = tapped(layer, e);
		if (b == null || isFinished()) {
			return;
		}
		if (b.key.startsWith("Hero")) {
			int role = b.key.charAt(4) - '0';
			if (locked(role)) {
				// The previews keep their atlases: the dialog frees none when its role's is current.
				GameSession.loadedRoleAnim = Hero.runAnimName(role);
				new RolePurchaseDialog().open(role, AchievementNotifier.weaponAt(role), AchievementNotifier.dressAt(role),
						AchievementNotifier.jewelryAt(role));
			} else {
				// Selecting an owned hero sets the current role, its run atlas name and its
				// equipment before the cards are redrawn.
				Hero.stageType = role;
				Hero.roleAnim = Hero.runAnimName(role);
				Hero.refreshEquipment();
				refresh();
			}
		} else {
			finish(OverForWhat.valueOf(b.key));
		}
	}

	/** The role was bought (its starter set is already in the lists): show it owned. */
	public void unlockRole(int role) {
		// The lock state is read again from "r", so "r" must already be updated when this is
		// called.
		refresh();
	}

	/** The three run atlases go; the next preview loads what it needs. */
	@Override
	public void exit() {
		super.exit();
		try {
			for (int i = 0; i < 3; i++) {
				ResourceManager.getInstance().disposeAtlas(Hero.runAnimName(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared because none of the run atlases stays loaded after exit.
		GameSession.loadedRoleAnim = null;
	}
}
