/*
 * Holds the open dialogs in opening order in one lazily made shared instance. handleTouch and
 * update first purge answered dialogs and dispose them; purge does not remove their layers, which
 * the dialog's own close() does.
 */
package com.bratevia.golorunner.dialog;

import com.bratevia.game.input.TouchEvent;

import java.util.ArrayList;

/**
 * The open dialogs, newest last. The newest takes every touch while any is open; a dialog whose
 * getResult() turns non-zero is dropped and disposed.
 */
public final class DialogManager {
	private static DialogManager instance = null;
	private final ArrayList<BaseDialog> dialogs = new ArrayList<BaseDialog>();

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	void open(BaseDialog dialog) {
		// Showing the same dialog twice keeps a single entry.
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	/** Gives the touch to the newest open dialog; false when none is open. */
	public boolean handleTouch(TouchEvent event) {
		purge();
		if (dialogs.isEmpty()) {
			return false;
		}
		dialogs.get(dialogs.size() - 1).handleInput(event);
		return true;
	}

	/** Every frame; the open dialogs stay drawn over the screen, newest on top. */
	public void update() {
		purge();
		// Loops over a copy because update() may open or answer dialogs during the loop.
		for (BaseDialog d : new ArrayList<BaseDialog>(dialogs)) {
			d.raise();
			d.update();
		}
	}

	/** Coins or gems changed ("dialogupdate"). */
	public void refresh() {
		for (BaseDialog d : new ArrayList<BaseDialog>(dialogs)) {
			d.refresh();
		}
	}

	/** The screen switches: every open dialog goes. */
	public void dismiss() {
		ArrayList<BaseDialog> all = new ArrayList<BaseDialog>(dialogs);
		// The list is emptied first, so none of these dialogs is purged or given a touch later.
		dialogs.clear();
		for (BaseDialog d : all) {
			d.close();
			d.dispose();
		}
	}

	private void purge() {
		for (BaseDialog d : new ArrayList<BaseDialog>(dialogs)) {
			if (d.getResult() != 0) {
				dialogs.remove(d);
				d.dispose();
			}
		}
	}
}
