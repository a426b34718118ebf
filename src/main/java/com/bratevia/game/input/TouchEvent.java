/*
 * Mutable record of one touch. Screen sets exactly one of down, moved or up and fills in dragged
 * on the release.
 */
package com.bratevia.game.input;

/**
 * One touch in world coordinates. down: press; moved: finger moving; up: release; dragged: the
 * release ended a gesture that travelled past the tap slop.
 */
public class TouchEvent
{
	public float x;
	public float y;
	public boolean down;
	public boolean up;
	public boolean moved;
	public boolean dragged;
	public boolean handled;
}
