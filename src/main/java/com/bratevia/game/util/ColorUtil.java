/*
 * Static helpers with no state: colour conversion, font scaling from a font key and DrawEngine's
 * scale, flipping a touch point's y, and two minute-and-second formats.
 */
package com.bratevia.game.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;

/**
 * Small static helpers: ARGB colours, font scale, touch to world, time texts.
 */
public final class ColorUtil
{
	/** Pixel size of the bitmap font the ty_all* fonts are copies of. */
	private static final float BASE_FONT_SIZE = 15f;

	private ColorUtil()
	{
	}

	/** 0xAARRGGBB to a new Color. */
	public static Color toColor(long argb)
	{
		Color c = new Color();
		// The cast keeps the low 32 bits, which is the whole 0xAARRGGBB value.
		Color.argb8888ToColor(c, (int) argb);
		return c;
	}

	/**
	 * Screen scale times the size in the font key over the bitmap's own size: "ty_all24" at scale
	 * 1.125 gives 1.8. Keys without a size get the screen scale only.
	 */
	public static float getFontScale(String fontKey)
	{
		float s = 1f;
		try
		{
			// If DrawEngine cannot be reached, the error is printed and the scale stays 1.
			s = DrawEngine.getInstance().getScale();
		} catch (GameException e)
		{
			e.printStackTrace();
		}
		if (fontKey != null && fontKey.startsWith("ty_all"))
		{
			// Keeps the digits right after "ty_all" up to the first non-digit. Example:
			// "ty_all32_cn" gives 32, so the result is 32/15 ≈ 2.13 times the screen scale;
			// "ty_all_x" leaves no digits and keeps the screen scale alone.
			String n = fontKey.substring(6).replaceAll("\\D.*", "");
			if (n.length() > 0)
			{
				s *= Integer.parseInt(n) / BASE_FONT_SIZE;
			}
		}
		return s;
	}

	/** Screen pixels (y down) to GL pixels (y up). */
	public static Vector2 screenToWorld(int x, int y, int screenHeight)
	{
		return new Vector2(x, screenHeight - y);
	}

	/** Seconds as mm:ss, e.g. 83 gives 01:23. */
	public static String formatTime(int seconds)
	{
		// Minutes do not wrap at an hour: 3600 gives 60:00.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** Seconds as minutes and seconds with unit marks, e.g. 83 gives 1'23". */
	public static String formatClock(int seconds)
	{
		return (seconds / 60) + "'" + String.format("%02d", seconds % 60) + "\"";
	}
}
