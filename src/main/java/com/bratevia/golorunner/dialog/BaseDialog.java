/*
 * Base for dialogs drawn over a screen. A subclass builds its elements into layers, registers them
 * with addLayer() and calls show(); DialogManager then sends touches to handleInput() and calls
 * raise() and update() every frame. Once the subclass makes getResult() non-zero and calls
 * close(), the manager drops the dialog and dispose() frees the fonts made for its texts. The
 * helpers wrap Screen's with dialog sizes and fonts.
 */
package com.bratevia.golorunner.dialog;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.scene.Screen;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

import java.util.ArrayList;

/**
 * A dialog drawn over the screen. show() hands it to the DialogManager, which gives it the touches
 * until getResult() turns non-zero (0 open, non-zero closed), then disposes it.
 */
public abstract class BaseDialog {
	/** Font keys made for this dialog's texts, freed by dispose(). */
	protected ArrayList<String> textKeys = new ArrayList<String>();
	private final ArrayList<ActorGroup> layers = new ArrayList<ActorGroup>();

	/** Loads the common dialog art (atlas "ty"). */
	protected BaseDialog() {
		// Runs each time a dialog is built, so every construction asks ResourceManager for these
		// regions again.
		load("ty", "black", "dialogbg", "title", "ok", "cancel", "recharge", "gem", "coin");
	}

	public int getResult() {
		return 0;
	}

	public void handleInput(TouchEvent event) {
	}

	/** Every frame while open. */
	public void update() {
	}

	/** Coins or gems changed while open. */
	public void refresh() {
	}

	/** Called after the subclass has added its layers. */
	public void show() {
		DialogManager.getInstance().open(this);
	}

	/** Removes the layers added with addLayer. */
	public void close() {
		try {
			for (ActorGroup layer : layers) {
				DrawEngine.getInstance().removeLayer(layer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With the list cleared, a later raise() adds nothing back.
		layers.clear();
	}

	/** Puts the layers added with addLayer back on top of the draw list. */
	void raise() {
		try {
			for (ActorGroup layer : layers) {
				// Removing and then adding moves each layer to the end of the draw list, so an
				// older dialog's layers end up under those of dialogs raised after it.
				DrawEngine.getInstance().removeLayer(layer);
				DrawEngine.getInstance().addLayer(layer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dispose() {
		try {
			for (String key : textKeys) {
				ResourceManager.getInstance().disposeFont(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		textKeys.clear();
	}

	protected final void addLayer(ActorGroup layer) {
		try {
			DrawEngine.getInstance().addLayer(layer);
			// The layer is recorded only if the add succeeded, so close() removes only layers that
			// were actually added.
			layers.add(layer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void load(String atlas, String... regions) {
		Screen.load(atlas, regions);
	}

	/** A picture centred at x,y of size w,h, fixed to the screen. */
	protected static ElementData image(ActorGroup layer, String key, String frame, float x, float y, float w, float h) {
		ElementData d = Screen.image(layer, key, frame, x, y, w, h);
		// Unlike Screen.image, dialog pictures are marked activated.
		d.activated = true;
		return d;
	}

	/** A button carrying its word. */
	protected static ElementData button(ActorGroup layer, String key, String frame, float x, float y, String label) {
		ElementData d = image(layer, key, frame, x, y, 180, 67);
		d.ready = true;
		d.linkedB = label;
		d.labelText = "ty_all32_cn";
		return d;
	}

	/** A text in its own font of the given size; centred on x when centre, else starting at x. */
	protected final ElementData text(ActorGroup layer, String key, String text, float x, float y, int size, boolean centre) {
		// Each text gets its own font, whose key is remembered so dispose() can free it.
		String font = AchievementNotifier.createTextFont(text, size);
		textKeys.add(font);
		ElementData d = image(layer, key, font, x, y, 0, 0);
		d.textContent = text;
		d.frameDuration = 440;
		d.backgroundColor = new Color(Color.BLACK);
		if (centre) {
			try {
				// The width is capped at frameDuration, which is 440. Example: a text 600 wide
				// shifts by 220, one 300 wide by 150.
				d.positionX -= Math.min(AchievementNotifier.measureTextWidth(font, text), d.frameDuration) / 2f;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return d;
	}
}
