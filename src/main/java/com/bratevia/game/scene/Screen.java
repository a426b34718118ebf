/*
 * Base for one screen. It turns raw touches into TouchEvents, tracks whether a press has moved far
 * enough to count as a drag, and offers each event to the dialogs before the screen's own onTouch.
 * Subclasses make layers with newLayer(), so that enter() can put them on DrawEngine and exit()
 * can take them off. Static helpers build the ElementData pictures, buttons and texts those layers
 * hold, and tapped() turns a release into the ready element under it.
 */
package com.bratevia.game.scene;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * One screen run by GamingControl. Touches (world coordinates) become TouchEvents, offered to the
 * open dialog first, else to onTouch. Layers made with newLayer() are added to DrawEngine in
 * enter() and removed in exit(); finish(reason) sets GamingControl.overReason and isFinished().
 */
public abstract class Screen {
	/** Font of labels and texts. */
	protected static final String FONT = "ty_all24";
	/** A release after a move beyond this many units is a drag, not a tap. */
	protected static final int SLOP = 8;
	protected final ArrayList<ActorGroup> layers = new ArrayList<ActorGroup>();
	private boolean finished = false;
	private int downX, downY;
	private boolean dragging = false;

	public void touchDown(int x, int y) throws GameException {
		// The press point is kept so later moves can be measured against it, and every press
		// starts out as a tap.
		downX = x;
		downY = y;
		dragging = false;
		TouchEvent e = event(x, y);
		e.down = true;
		dispatch(e);
	}

	public void touchDragged(int x, int y) throws GameException {
		// Either axis moving past SLOP marks a drag for the rest of the gesture. Example: pressed
		// at (100,100), a move to (109,100) is 9 > 8, and moving back does not clear the flag.
		if (Math.abs(x - downX) > SLOP || Math.abs(y - downY) > SLOP)
			dragging = true;
		TouchEvent e = event(x, y);
		e.moved = true;
		dispatch(e);
	}

	public void touchUp(int x, int y) throws GameException {
		TouchEvent e = event(x, y);
		e.up = true;
		// The drag flag is copied into the release and then reset, so the next gesture starts as a
		// tap.
		e.dragged = dragging;
		dragging = false;
		dispatch(e);
	}

	private static TouchEvent event(int x, int y) {
		TouchEvent e = new TouchEvent();
		e.x = x;
		e.y = y;
		return e;
	}

	private void dispatch(TouchEvent e) throws GameException {
		// An open dialog takes the touch even if it ignores it, so onTouch gets nothing while any
		// dialog is open.
		if (!DialogManager.getInstance().handleTouch(e))
			onTouch(e);
	}

	/** A touch no dialog took. */
	protected void onTouch(TouchEvent e) throws GameException {
	}

	public void update() {
	}

	public void enter() {
		try {
			for (ActorGroup l : layers)
				if (!DrawEngine.getInstance().hasLayer(l))
					DrawEngine.getInstance().addLayer(l);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		try {
			for (ActorGroup l : layers)
				DrawEngine.getInstance().removeLayer(l);
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public boolean isFinished() {
		return finished;
	}

	/** Ends the screen; GamingControl picks the next one by the reason. */
	protected void finish(OverForWhat reason) {
		// The reason is stored before the flag, so it is already set by the time isFinished()
		// returns true.
		GamingControl.overReason = reason;
		finished = true;
	}

	/** A new layer, drawn from enter() to exit() in the order made. */
	protected ActorGroup newLayer() {
		ActorGroup l = new ActorGroup();
		layers.add(l);
		return l;
	}

	/** Loads regions of one atlas (keys ATLAS_REGION); failures are printed. */
	public static void load(String atlas, String... regions) {
		for (String r : regions) {
			try {
				ResourceManager.getInstance().loadAtlasRegion(atlas, r);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** A picture centred at x,y of size w,h, fixed to the screen. */
	public static ElementData image(ActorGroup layer, String key, String frame, float x, float y, float w, float h) {
		ElementData d = new ElementData();
		d.key = key;
		d.currentFrameName = frame;
		d.positionX = x;
		d.positionY = y;
		d.regionX = w;
		d.regionY = h;
		d.scaleY = 0;
		d.scaleZ = 0;
		d.active = false;
		d.activated = false;
		if (layer != null)
			layer.addElement(d);
		return d;
	}

	/** A button: a picture that takes touches, with its word as label (label may be null). */
	protected static ElementData button(ActorGroup layer, String key, String frame, float x, float y, float w, float h, String label) {
		ElementData d = image(layer, key, frame, x, y, w, h);
		// ready marks the element as one that tapped() can return; linkedB holds the label and
		// labelText the font key used for it.
		d.ready = true;
		d.linkedB = label;
		d.labelText = FONT;
		return d;
	}

	/** A text, its first line starting at x,y. */
	protected static ElementData text(ActorGroup layer, String key, String text, float x, float y) {
		ElementData d = image(layer, key, FONT, x, y, 0, 0);
		d.textContent = text;
		return d;
	}

	/** A one-line text centred on x; its top at y. */
	protected static ElementData centredText(ActorGroup layer, String key, String text, float x, float y) {
		// Shifts x left by half the measured width. Example: a text 120 wide at x 480 starts at
		// 420.
		return text(layer, key, text, x - AchievementNotifier.measureTextWidth(FONT, text) / 2, y);
	}

	/** Calls a static of com.bratevia.launcher.GameApplication by reflection, on Android only, as the dialogs do. */
	public static void callApp(String method, Object... args) {
		if (Gdx.app.getType() != ApplicationType.Android)
			return;
		try {
			Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
			for (Method m : c.getMethods()) {
				// The first public method with a matching name and argument count is used, so
				// overloads with the same count are not told apart. The class object is passed as
				// the receiver, which static methods ignore, and any failure is printed and
				// dropped.
				if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
					m.invoke(c, args);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The button a tap (a release that was no drag) landed on in the layer, else null. */
	public static ElementData tapped(ActorGroup layer, TouchEvent e) {
		// The layer sees every event, including presses and moves, before the tap test. Only a
		// release that was not a drag returns an element: the first ready one that hitTest
		// reports.
		layer.handleTouch(e);
		if (!e.up || e.dragged)
			return null;
		for (ElementData d : layer.hitTest(e.x, e.y))
			if (d.ready)
				return d;
		return null;
	}
}
