/*
 * One process-wide flag; nothing in this class sets or clears it.
 */
package com.bratevia.golorunner.gamelogic.state;

public final class PurchaseState {
	/** an inventory query or consume is in progress */
	public static boolean purchasing = false;
}
