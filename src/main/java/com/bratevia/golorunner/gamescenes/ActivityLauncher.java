/*
 * Thin wrapper over Class.forName; a name that cannot be found throws ClassNotFoundException to
 * the caller.
 */
package com.bratevia.golorunner.gamescenes;

/**
 * Finds launcher classes by name, so game code calls the Android side only by reflection.
 */
public final class ActivityLauncher {
	public static Class<?> loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}
}
