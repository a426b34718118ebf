/*
 * Forwards libGDX touch callbacks to a GamingControl instance and turns the BACK key into a queued
 * event. pointer and button are ignored, so every finger is handled alike.
 */
package com.bratevia.golorunner.gamescenes;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Hands libGDX touches (screen pixels) to GamingControl, which maps them into the world, and the
 * BACK key as the "mainexit" event (the main menu asks whether to quit; other screens drop it).
 */
final class GamingInputProcessor extends InputAdapter {
	private final GamingControl control;

	GamingInputProcessor(GamingControl control) {
		this.control = control;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Input.Keys.BACK)
			GamingControl.pendingEvents.add("mainexit");
		// Returns false for every key, BACK included, so a key is always reported as unhandled.
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return control.touchDown(x, y);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return control.touchDragged(x, y);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return control.touchUp(x, y);
	}
}
