/*
 * Positive-button listener for the exit dialog; pressing the button finishes the activity held by
 * the handler.
 */
package com.bratevia.launcher;

import android.content.DialogInterface;

final class FinishOnClickListener implements
		DialogInterface.OnClickListener {
	final GameMessageHandler handler;

	FinishOnClickListener(GameMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.activity.finish();
	}
}
