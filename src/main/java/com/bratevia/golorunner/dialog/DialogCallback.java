/*
 * A parameterless action that CostDialog wraps into a DialogListener.
 */
package com.bratevia.golorunner.dialog;

/**
 * An action a dialog runs when the player answers it (buy, confirm, cancel).
 */
public interface DialogCallback {
	void run();
}
