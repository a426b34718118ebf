/*
 * Shows a page of 20 stage buttons for one world, and reads and writes the stage locks. show()
 * sets Difficulty.level to the world, clamps the page, and relabels the same twenty buttons with
 * keys of the form "stage_n"; the tabs and arrows call it again. The statics progress, isOpen and
 * recordClear read and write the "p", "s" and "us" values of each world in GameDataStore. The
 * briefing, the menu and AchievementNotifier call them too.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The two worlds and their 120 stages, 20 a page. An open stage goes Forward to its briefing;
 * Back returns to the main menu.
 */
public final class StageSelectScene extends Screen {
	/** Stages a world has; one lock character of "s1"/"s2" covers GROUP of them. */
	public static final int STAGES = 120, GROUP = 6, PAGE = 20;
	private final ActorGroup layer;
	private final ElementData[] tabs = new ElementData[2];
	private final ElementData[] stages = new ElementData[PAGE];
	private int page;

	public StageSelectScene() {
		LoadingScene.prepareStageSelect();
		layer = newLayer();
		image(layer, "select_bg", "stageui_bg", 480, 320, 1140, 640);
		tabs[0] = button(layer, "Castle", "stageui_tab", 330, 590, 220, 70, Strings.castleName[GamingControl.nextPhase]);
		tabs[1] = button(layer, "Forest", "stageui_tab", 630, 590, 220, 70, Strings.forestName[GamingControl.nextPhase]);
		for (int i = 0; i < PAGE; i++)
			stages[i] = button(layer, "", "", 200 + i % 5 * 140, 470 - i / 5 * 100, 100, 80, "");
		button(layer, "Prev", "stageui_prev", 70, 300, 80, 80, null);
		button(layer, "Next", "stageui_next", 890, 300, 80, 80, null);
		button(layer, "Back", "stageui_back", 110, 50, 183, 69, null);
		// Opens on the page of the last chosen stage, or else on the page of the next stage to
		// play. For example, progress 45 gives stage 46 and page (46 - 1) / 20 = 2; progress 120
		// is capped to page 5.
		int n = StageController.stageIndex > 0 ? StageController.stageIndex : progress(Difficulty.level) + 1;
		show(Difficulty.level, (Math.min(n, STAGES) - 1) / PAGE);
	}

	private void show(int world, int p) {
		Difficulty.level = world;
		// Keeps the page within 0 to 5, so Prev on the first page and Next on the last stay put.
		page = Math.max(0, Math.min(p, STAGES / PAGE - 1));
		for (int i = 0; i < 2; i++)
			tabs[i].currentFrameName = i + 1 == world ? "stageui_tabon" : "stageui_tab";
		for (int i = 0; i < PAGE; i++) {
			int n = page * PAGE + i + 1;
			stages[i].key = "stage_" + n;
			stages[i].linkedB = "" + n;
			stages[i].currentFrameName = isOpen(world, n) ? "stageui_stage" : "stageui_lock";
		}
	}

	@Override
	protected void onTouch(TouchEvent e) {
		ElementData b = tapped(layer, e);
		if (b == null || isFinished())
			return;
		if (b.key.equals("Castle"))
			show(1, 0);
		else if (b.key.equals("Forest"))
			show(2, 0);
		else if (b.key.equals("Prev"))
			show(Difficulty.level, page - 1);
		else if (b.key.equals("Next"))
			show(Difficulty.level, page + 1);
		else if (b.key.equals("Back"))
			finish(OverForWhat.Back);
		else if (b.key.startsWith("stage_")) {
			// The number after "stage_", which show() wrote into the key.
			int n = Integer.parseInt(b.key.substring(6));
			if (!isOpen(Difficulty.level, n)) {
				AchievementNotifier.showMessage(Strings.noEnoughStarsMsg[GamingControl.nextPhase]);
				return;
			}
			StageController.stageIndex = n;
			finish(OverForWhat.Forward);
		}
	}

	/** The highest stage cleared in the world (1 castle, 2 forest). */
	public static int progress(int world) {
		try {
			// A missing or non-numeric value counts as no stage cleared.
			return Integer.parseInt(GameDataStore.getValue("p" + world));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Stage n of the world may be played: all bought, or its group open and the stage before it cleared. */
	public static boolean isOpen(int world, int n) {
		if (GameDataStore.getValue("us" + world).equals("1"))
			return true;
		String s = GameDataStore.getValue("s" + world);
		int g = (n - 1) / GROUP;
		// Stage 13 is in group 12 / 6 = 2, so it is open when character 2 is '0' and at least
		// stage 12 is cleared. Past the purchase check, numbers outside 1 to 120 are shut.
		return n >= 1 && n <= STAGES && g < s.length() && s.charAt(g) == '0' && n <= progress(world) + 1;
	}

	/** Stage n of the world was cleared: keeps the progress and opens the group of the next stage. A raid is no stage. */
	public static void recordClear(int world, int n) {
		if (StageConfig.raidMode)
			return;
		if (n > progress(world))
			GameDataStore.setValue("p" + world, "" + n);
		String s = GameDataStore.getValue("s" + world);
		// n / GROUP is the group of stage n + 1: clearing stage 12 opens group 2, which holds
		// stages 13 to 18. Clearing the last stage opens no group.
		int g = n / GROUP;
		if (n < STAGES && g < s.length() && s.charAt(g) != '0')
			GameDataStore.setValue("s" + world, s.substring(0, g) + '0' + s.substring(g + 1));
	}
}
