/*
 * Reads and writes the saved game as strings in one Preferences file. Every write is flushed at
 * once, and a key that was never written reads as a fixed start value. Counters are separate
 * integers stored as "count" plus their number. load() must run before the item lists are used: it
 * loads the item table, reads the vibrate switch from the settings file and decodes the three
 * lists. The encode methods turn the current lists back into strings for setValue. results holds
 * the last battle's figures, all zero at start.
 */
package com.bratevia.golorunner.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.ItemTable;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.ui.AchievementNotifier;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved game: strings in libGDX Preferences, written through at once. Item lists are kept
 * as JSON arrays under "wps", "dress" and "jewe" and read back by load().
 */
public final class GameDataStore {
	public static final String PREFS_NAME = "golorunner";
	/** Results of the last battle: time, distance, kill, coin, gem, integral. */
	public static HashMap<String, Integer> results = new HashMap<String, Integer>();
	public static ArrayList<Weapondata> weaponList = null;
	public static ArrayList<Dresseddata> dressedList = null;
	public static ArrayList<Jewelrydata> jewelryList = null;
	public static boolean saveEnabled = true;
	public static String deviceUuid = null;

	static {
		for (String k : new String[] {"time", "distance", "kill", "coin", "gem", "integral"}) {
			results.put(k, 0);
		}
	}

	private static Preferences prefs() {
		return Gdx.app.getPreferences(PREFS_NAME);
	}

	/** The value a new install starts with. */
	private static String defaultOf(String key) {
		// Start values: "r" and "s1"/"s2" have their own strings, the item lists start empty, and
		// every other key starts at "0".
		if (key.equals("r")) {
			return "011";
		}
		if (key.equals("s1") || key.equals("s2")) {
			return "01111111111111111111";
		}
		if (key.equals("wps") || key.equals("dress") || key.equals("jewe")) {
			return "[]";
		}
		return "0";
	}

	public static String getValue(String key) {
		String value = prefs().getString(key, null);
		// A missing key returns defaultOf(key), never null, so callers can parse numeric keys such
		// as "c" or "g" directly.
		return value == null ? defaultOf(key) : value;
	}

	public static void setValue(String key, String value) {
		Preferences p = prefs();
		p.putString(key, value);
		p.flush();
	}

	/** Counter 1 counts the battles played. */
	public static int getCount(int counter) {
		return prefs().getInteger("count" + counter, 0);
	}

	public static void addCount(int counter) {
		Preferences p = prefs();
		// Reads, adds one, writes and flushes: a counter that was never written reads 0 and
		// becomes 1.
		p.putInteger("count" + counter, getCount(counter) + 1);
		p.flush();
	}

	/** Reads the item table and the three item lists (at boot). */
	public static void load() {
		ItemTable.load();
		AchievementNotifier.vibrateEnabled = Gdx.app.getPreferences("gamesetting").getBoolean("vibrate", true);
		weaponList = ItemTable.decode(getValue("wps"), Weapondata.class);
		dressedList = ItemTable.decode(getValue("dress"), Dresseddata.class);
		jewelryList = ItemTable.decode(getValue("jewe"), Jewelrydata.class);
	}

	public static String encodeWeapons() {
		return ItemTable.encode(weaponList);
	}

	public static String encodeDresses() {
		return ItemTable.encode(dressedList);
	}

	public static String encodeJewelry() {
		return ItemTable.encode(jewelryList);
	}
}
