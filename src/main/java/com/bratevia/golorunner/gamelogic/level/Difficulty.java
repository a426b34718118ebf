/*
 * The world number, mutable and read statically by stage setup and battle code.
 */
package com.bratevia.golorunner.gamelogic.level;

/**
 * The current world: 1 castle, 2 forest.
 */
public final class Difficulty {
	public static int level = 1;
}
