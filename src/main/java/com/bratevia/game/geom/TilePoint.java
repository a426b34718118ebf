/*
 * An immutable pair of integer x,y coordinates.
 */
package com.bratevia.game.geom;

/**
 * A point where a reward item is dropped.
 */
public final class TilePoint
{
	public final int x;
	public final int y;

	public TilePoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
