package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The title: game name, "Tap to start" and the version; a tap anywhere finishes it.
 */
public final class IntroScene extends Screen {
	public IntroScene() {
		load("open", "bg");
		ActorGroup l = newLayer();
		image(l, "intro_bg", "open_bg", 480, 320, 1140, 640);
		centredText(l, "intro_title", Strings.gameTitle[GamingControl.nextPhase], 480, 420);
		centredText(l, "intro_tap", Strings.tapToStart[GamingControl.nextPhase], 480, 200);
		// The English version entry is empty; the number itself is the same in every language.
		text(l, "intro_version", "v" + Strings.versionNumber[0], 860, 40);
	}

	@Override
	protected void onTouch(TouchEvent e) {
		if (e.up && !isFinished())
			finish(null);
	}
}
