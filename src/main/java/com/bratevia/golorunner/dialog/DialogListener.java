/*
 * A parameterless notification that CostDialog runs after an answer.
 */
package com.bratevia.golorunner.dialog;

/**
 * Told when the player answers a dialog, or when a dialog's figures change.
 */
public interface DialogListener {
	void onAction();
}
