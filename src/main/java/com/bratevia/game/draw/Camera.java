/*
 * Holds the view origin and a sideways shake offset that is added to x only. shake() sets a number
 * of half-swings; each updateMove() uses one up and flips the sign of the offset, and finishMove()
 * clears the offset. The zoom fields are plain values here, and the zoom and tracking queries
 * return fixed answers.
 */
package com.bratevia.game.draw;

import com.badlogic.gdx.math.Vector2;

/**
 * World position of the view (bottom-left, world units), zoom, element tracking and a short shake
 * that DrawEngine advances after each frame.
 */
public final class Camera
{
	public float zoom = 1f;
	public float baseZoom = 1f;
	public float minZoom = 1f;
	/** Last position of the tracked element; (-1, -1) until the first one. */
	public Vector2 lastTrackPosition = new Vector2(-1, -1);

	private final int width;
	private final int height;
	private float x;
	private float y;
	private float shakeX;
	private float shakePower;
	private int shakeSteps;

	public Camera(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public float getX()
	{
		// Only x carries the shake; y is never offset.
		return x + shakeX;
	}

	public float getY()
	{
		return y;
	}

	public float getScrollX()
	{
		return getX();
	}

	public float getScrollY()
	{
		return getY();
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void scroll(float dx, float dy)
	{
		x += dx;
		y += dy;
	}

	/** Hero x relative to the camera below which the camera scrolls back: a fifth of the view. */
	public float getLeftBound()
	{
		return width / 5f;
	}

	public boolean isZooming()
	{
		return false;
	}

	public float getZoomCenterX()
	{
		return width / 2f;
	}

	public float getZoomCenterY()
	{
		return height / 2f;
	}

	/** Key of the element the camera follows; nothing sets one, so it follows none. */
	public String getTrackKey()
	{
		return null;
	}

	/** The tracked element moved by dx, dy to x, y: the camera moves with it. */
	public void track(float dx, float dy, float x, float y)
	{
		scroll(dx, dy);
	}

	/** Shakes sideways by power, count times back and forth. */
	public void shake(float power, int count)
	{
		shakePower = power;
		shakeSteps = count * 2;
	}

	public boolean isShaking()
	{
		return shakeSteps > 0;
	}

	public boolean isMoving()
	{
		return shakeSteps > 0 || shakeX != 0;
	}

	public boolean isMoveFinished()
	{
		return shakeSteps <= 0;
	}

	public void updateMove()
	{
		// Example: shake(4, 2) gives 4 steps. updateMove sees 4, 3, 2, 1 and sets +4, -4, +4, -4.
		// isMoveFinished is then true, but shakeX stays -4 until finishMove(), so isMoving() stays
		// true until then.
		shakeX = (shakeSteps % 2 == 0) ? shakePower : -shakePower;
		shakeSteps--;
	}

	public void finishMove()
	{
		shakeX = 0;
		shakeSteps = 0;
	}

	/** Landing after a fall; the camera keeps its course. */
	public void onPause()
	{
	}
}
