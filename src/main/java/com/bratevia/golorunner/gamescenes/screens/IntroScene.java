/*
 * Shows the title screen and holds the player there while the inventory query runs. enter() raises
 * the shared PurchaseState.purchasing flag and asks the app for "query". Each update() reads that
 * flag to choose between the query message and the tap prompt. onTouch() lets a released tap
 * finish the scene only once the flag is down again. Every label is taken from a Strings array
 * indexed by GamingControl.nextPhase.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.gamelogic.state.PurchaseState;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * The title: game name, "Tap to start" and the version. On showing it asks for the inventory
 * query (owned purchases are restored); while it runs the query's text shows and taps wait, then
 * a tap anywhere finishes it.
 */
public final class IntroScene extends Screen {
	private final ElementData tap;

	public IntroScene() {
		load("open", "bg");
		ActorGroup l = newLayer();
		image(l, "intro_bg", "open_bg", 480, 320, 1140, 640);
		centredText(l, "intro_title", Strings.gameTitle[GamingControl.nextPhase], 480, 420);
		// Kept so that update() can swap this text and centre it again once the query ends.
		tap = centredText(l, "intro_tap", Strings.tapToStart[GamingControl.nextPhase], 480, 200);
		// The English version entry is empty; the number itself is the same in every language.
		text(l, "intro_version", "v" + Strings.versionNumber[0], 860, 40);
	}

	@Override
	public void enter() {
		super.enter();
		// The flag is raised before the call so that the very first update already shows the query
		// message and taps are refused.
		PurchaseState.purchasing = true; // the query is asked for; BillingManager ends it
		callApp("query");
	}

	@Override
	public void update() {
		String text = (PurchaseState.purchasing ? Strings.queryingInventoryMsg : Strings.tapToStart)[GamingControl.nextPhase];
		// The text is centred again only when it changes; for example, a message 200 units wide
		// starts at 480 - 100 = 380, centred on x 480.
		if (!text.equals(tap.textContent)) {
			tap.textContent = text;
			tap.positionX = 480 - AchievementNotifier.measureTextWidth(FONT, text) / 2;
		}
	}

	@Override
	protected void onTouch(TouchEvent e) {
		if (e.up && !isFinished() && !PurchaseState.purchasing)
			finish(null);
	}
}
