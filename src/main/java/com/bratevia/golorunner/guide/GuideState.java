/*
 * Static fields hold a single shared guide state: two x and two y bounds of the target area, its
 * text, and whether it shows.
 */
package com.bratevia.golorunner.guide;

/**
 * What the tutorial guide shows now: the target area (world units) and whether it is up.
 */
public final class GuideState {
	public static float areaX1 = 0f;
	public static float areaY1 = 0f;
	public static float areaX2 = 0f;
	public static float areaY2 = 0f;
	public static String text = "";
	public static boolean showing = false;
}
