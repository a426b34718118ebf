/*
 * Boots the game over two frames and keeps track of which atlases the later screens have loaded.
 * The constructor registers the resource folders first, because the "loading" atlas is found
 * through them, then shows the backdrop and logo and enters itself. update() lets one frame pass
 * so the logo is drawn, then loads fonts, particles, the saved data and the hero's equipment, and
 * finishes. The statics load and free atlases by name for the stage screens, the ending and the
 * battle.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.engine.system.config.ConfigLoader;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.ui.ActorGroup;

import java.util.ArrayList;

/**
 * The boot screen: registers the resource folders, fonts and particles of the config, reads the
 * saved data, asks for the banner while ads are on and equips the hero. GamingControl never calls
 * its enter(), so it shows itself. Its statics load and free the art of the stage screens and the
 * battle.
 */
public final class LoadingScene extends Screen {
	/** Atlas keys the battle loaded; releaseBattle() frees them. */
	public static final ArrayList<String> battleArt = new ArrayList<String>();
	/**
	 * Counts update() calls; only the call that brings it to 2 boots, so the boot runs once while
	 * later frames keep calling.
	 */
	private int frames = 0;

	public LoadingScene(int screenWidth, int screenHeight) {
		try {
			ConfigLoader.Config c = ConfigLoader.getInstance().getConfig();
			ResourceManager.getInstance().loadResourcePaths(c.resourceFolders);
			load("loading", "black", "loadinglogo");
			ActorGroup l = newLayer();
			image(l, "loading_black_id", "loading_black", 480, 320, 1140, 640);
			image(l, "loading_pic_id", "loading_loadinglogo", 480, 320, 646, 327);
			super.enter();
		} catch (Exception e) {
			// Any exception is printed and the constructor returns normally; the steps after the
			// failing one are skipped.
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		// The first frame draws the logo; the second boots.
		if (++frames != 2)
			return;
		try {
			ConfigLoader.Config c = ConfigLoader.getInstance().getConfig();
			ResourceManager.getInstance().loadFonts(c.fonts);
			ResourceManager.getInstance().loadParticleEffects(c.particles);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameDataStore.load();
		// This comes after GameDataStore.load() because "ad" is read from the data it loads.
		if (GameDataStore.getValue("ad").equals("0"))
			callApp("showAd"); // the banner, until a purchase removes the ads
		Hero.refreshEquipment();
		finish(null);
	}

	private static void dispose(String atlas) {
		try {
			// Each atlas is freed in its own try, so one failure does not stop releaseBattle from
			// freeing the rest.
			ResourceManager.getInstance().disposeAtlas(atlas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Loads the art of the stage select and briefing screens. */
	public static void prepareStageSelect() {
		load("stageui", "bg", "tab", "tabon", "stage", "lock", "prev", "next", "back", "forward", "main", "panel");
	}

	/** Frees the art of the stage screens. */
	public static void releaseAll() {
		dispose("stageui");
	}

	/** Frees the art the battle loaded. */
	public static void releaseBattle() {
		for (String a : battleArt)
			dispose(a);
		// The list is emptied so the next battle starts a fresh list and no key is freed twice.
		battleArt.clear();
		dispose("ending");
	}

	/** Loads the ending the last stages show (frame "ending_end"). */
	public static void showEnding() {
		load("ending", "end");
	}
}
