/*
 * Negative-button listener for the exit dialog; its onClick does nothing, so pressing the button
 * only closes the dialog.
 */
package com.bratevia.launcher;

import android.content.DialogInterface;

final class DismissOnClickListener implements
		DialogInterface.OnClickListener {
	final GameMessageHandler handler;

	DismissOnClickListener(GameMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
