/*
 * The message reads "where: message", so a caller gets both parts from getMessage().
 */
package com.bratevia.game.exception;

/**
 * Checked engine error: where it happened and what went wrong.
 */
public class GameException extends Exception
{
	private static final long serialVersionUID = 1L;

	public GameException(String where, String message)
	{
		super(where + ": " + message);
	}
}
