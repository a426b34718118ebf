/*
 * Shows the briefing of one stage and sends the player on. The constructor loads the stage art and
 * clamps StageController.stageIndex to at least 1, writing it back. It then lays out the title,
 * the loot hints by tier and the buttons, and unlockStage() fills in the next-stage line and lock.
 * enter() may point one guide and mark it shown; update() animates it and exit() hides it. Forward
 * configures the stage before finishing. The static guide() is shared with MainScene.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.guide.GuideManager;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The briefing of StageController.stageIndex in world Difficulty.level: its number, world and
 * loot chances. Forward starts its battle, Back returns to the stage select, Main to the menu.
 */
public final class StageForwardScene extends Screen {
	private final ActorGroup layer;
	private final ElementData next;
	private final ElementData lock;
	private final ElementData forward;
	private final ElementData back;

	public StageForwardScene() {
		LoadingScene.prepareStageSelect();
		int lang = GamingControl.nextPhase;
		int n = Math.max(1, StageController.stageIndex);
		// Written back so that unlockStage and Forward use the same stage; a stage index of 0 is
		// briefed as stage 1.
		StageController.stageIndex = n;
		layer = newLayer();
		image(layer, "forward_bg", "stageui_bg", 480, 320, 1140, 640);
		image(layer, "forward_panel", "stageui_panel", 480, 360, 600, 400);
		String world = (Difficulty.level == 1 ? Strings.castleName : Strings.forestName)[lang];
		centredText(layer, "forward_title", world + "  " + Strings.stageLabel[lang] + " " + n, 480, 530);
		// Better loot as the stages go on: three tiers of 40 stages each.
		int tier = Math.min(2, (n - 1) / 40);
		String[] w = {Strings.weaponHintNormalExcellent[lang], Strings.weaponHintExcellentRare[lang], Strings.weaponHintRareLegend[lang]};
		String[] a = {Strings.armorHintNormalExcellent[lang], Strings.armorHintExcellentRare[lang], Strings.armorHintRareLegend[lang]};
		String[] j = {Strings.jewelryHintNormalExcellent[lang], Strings.jewelryHintExcellentRare[lang], Strings.jewelryHintRareLegend[lang]};
		// The three hint lines show weapons, armour and jewelry, all at the same tier.
		text(layer, "forward_loot1", Strings.highChanceLabel[lang] + ": " + w[tier], 220, 460);
		text(layer, "forward_loot2", Strings.normalChanceLabel[lang] + ": " + a[tier], 220, 410);
		text(layer, "forward_loot3", Strings.lowChanceLabel[lang] + ": " + j[tier], 220, 360);
		next = text(layer, "forward_next", "", 220, 290);
		lock = image(layer, "forward_lock", "stageui_lock", 190, 278, 40, 40);
		forward = button(layer, "Forward", "stageui_forward", 760, 60, 200, 80, null);
		back = button(layer, "Back", "stageui_back", 110, 50, 183, 69, null);
		button(layer, "Main", "stageui_main", 440, 60, 160, 70, null);
		unlockStage();
	}

	/**
	 * The briefing guides GamingControl routes here for: after the 4th battle the super bosses
	 * (guide7, Forward), after the 6th in the castle the forest (guide4, Back; auto-advance stops until then).
	 */
	@Override
	public void enter() {
		super.enter();
		int battles = GameDataStore.getCount(1);
		// guide7 is tested first, so at most one guide shows per visit. Each flag is set when its
		// guide shows, so each guide appears only once.
		if (GameDataStore.getValue("guide7").equals("0") && battles >= 4)
			guide(forward, Strings.superBossDropMsg, "guide7");
		else if (GameDataStore.getValue("guide4").equals("0") && battles >= 6 && Difficulty.level == 1)
			guide(back, Strings.forestAbnormalMsg, "guide4");
	}

	@Override
	public void update() {
		GuideManager.getInstance().animate();
	}

	@Override
	public void exit() {
		super.exit();
		GuideManager.getInstance().hide();
	}

	/** Points the guide at the button with the message beside it and marks the guide shown (flag may be null). */
	static void guide(ElementData b, String[] msg, String flag) {
		GuideManager g = GuideManager.getInstance();
		// The highlighted box spans the button's region around its position. For example, the
		// Forward button at (760, 60), sized 200 by 80, gives (660, 20) to (860, 100), with the
		// pointer 110 above its centre.
		g.showGuide(b.positionX - b.regionX / 2, b.positionY - b.regionY / 2, b.positionX + b.regionX / 2,
				b.positionY + b.regionY / 2, b.positionX, b.positionY + 110);
		// The tip sits 180 above the centre; the last argument is true for buttons to the right of
		// x 480.
		g.showTip(b.positionX, b.positionY + 180, msg[GamingControl.nextPhase], b.positionX > 480);
		if (flag != null)
			GameDataStore.setValue(flag, "1");
	}

	/** Shows whether the next stage is open; called again after an unlock-all purchase. */
	public void unlockStage() {
		int n = StageController.stageIndex + 1;
		String stageLabel = Strings.stageLabel[GamingControl.nextPhase];
		// Past the last stage, the line is blank and the lock hidden. Otherwise the lock shows
		// while the next stage is shut; for example, briefing stage 7 shows stage 8.
		next.textContent = n > StageSelectScene.STAGES ? "" : stageLabel + " " + n;
		lock.visible = n <= StageSelectScene.STAGES && !StageSelectScene.isOpen(Difficulty.level, n);
	}

	@Override
	protected void onTouch(TouchEvent e) throws GameException {
		ElementData b = tapped(layer, e);
		if (b == null || isFinished())
			return;
		if (b.key.equals("Forward")) {
			// setStage can throw GameException, which leaves onTouch before the index is recorded
			// or the scene finishes.
			StageConfig.setStage(StageController.stageIndex);
			// Stores the chosen stage under the current world.
			StageController.itemCounts.put(Difficulty.level, StageController.stageIndex);
			finish(OverForWhat.Forward);
		} else if (b.key.equals("Back")) {
			finish(OverForWhat.Back);
		} else if (b.key.equals("Main")) {
			finish(OverForWhat.Main);
		}
	}
}
