/*
 * Holds the gear table in three static lists and converts items to and from JSON by reflection
 * over their public instance fields. load parses items.json, replaces each entry's Name with the
 * localized text of the named Strings array, and builds the objects with fromJson. pick and copy
 * return new objects made by a toJson/fromJson round trip, so changes to them never reach table
 * entries. encode and decode turn saved lists into JSON strings and back.
 */
package com.bratevia.golorunner.gamelogic.weapondata;

import com.badlogic.gdx.Gdx;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The item table (scripts/configs/items.json) and the JSON form of items used for saving. An
 * item is a JSON object of its public fields; in the table "Name" names a Strings field.
 */
public final class ItemTable {
	/**
	 * Empty until load runs. load replaces each list rather than filling it, so references taken
	 * before a load keep the old entries.
	 */
	public static ArrayList<Weapondata> weapons = new ArrayList<Weapondata>();
	public static ArrayList<Dresseddata> dresses = new ArrayList<Dresseddata>();
	public static ArrayList<Jewelrydata> jewelry = new ArrayList<Jewelrydata>();

	public static void load() {
		try {
			JSONObject table = new JSONObject(Gdx.files.internal("scripts/configs/items.json").readString("UTF-8"));
			weapons = readTable(table.getJSONArray("weapons"), Weapondata.class);
			dresses = readTable(table.getJSONArray("dresses"), Dresseddata.class);
			jewelry = readTable(table.getJSONArray("jewelry"), Jewelrydata.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static <T> ArrayList<T> readTable(JSONArray a, Class<T> type) throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// The Name value must name a public static String[] in Strings. That array is indexed
			// by GamingControl.nextPhase, so it needs an entry for every phase value in use.
			String[] text = (String[]) Strings.class.getField(o.getString("Name")).get(null);
			o.put("Name", text[GamingControl.nextPhase]);
			list.add(fromJson(o, type));
		}
		return list;
	}

	/** How many table entries belong to the role. */
	public static int count(ArrayList<?> table, int category) {
		int n = 0;
		for (Object item : table) {
			try {
				// Stops at the first item without a public int category field and returns the
				// count reached so far.
				n += item.getClass().getField("category").getInt(item) == category ? 1 : 0;
			} catch (Exception e) {
				return n;
			}
		}
		return n;
	}

	/** A fresh copy of the i-th table entry of the given role (null when there is none). */
	public static <T> T pick(ArrayList<T> table, int category, int i) {
		for (T item : table) {
			try {
				// i counts down only on matching items: with i = 1 the first match leaves i at 0,
				// and the second match is returned.
				if (item.getClass().getField("category").getInt(item) == category && i-- == 0) {
					return copy(item);
				}
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T copy(T item) {
		try {
			// The JSON round trip gives a new object with the same public field values; any
			// reflection failure yields null.
			return fromJson(toJson(item), (Class<T>) item.getClass());
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONObject toJson(Object item) throws Exception {
		JSONObject o = new JSONObject();
		for (Field f : item.getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				o.put(f.getName(), f.get(item));
			}
		}
		return o;
	}

	private static <T> T fromJson(JSONObject o, Class<T> type) throws Exception {
		T item = type.getConstructor().newInstance();
		for (Field f : type.getFields()) {
			// Keys missing from the JSON leave the field at its declared default, so a save that
			// lacks a newer field still loads.
			if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName())) {
				continue;
			}
			Class<?> t = f.getType();
			if (t == int.class) {
				f.setInt(item, o.getInt(f.getName()));
			} else if (t == float.class) {
				f.setFloat(item, (float) o.getDouble(f.getName()));
			} else if (t == boolean.class) {
				f.setBoolean(item, o.getBoolean(f.getName()));
			} else {
				f.set(item, o.getString(f.getName()));
			}
		}
		return item;
	}

	public static String encode(ArrayList<?> list) {
		JSONArray a = new JSONArray();
		// A null list encodes as an empty JSON array.
		if (list != null) {
			for (Object item : list) {
				try {
					a.put(toJson(item));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return a.toString();
	}

	public static <T> ArrayList<T> decode(String text, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			JSONArray a = new JSONArray(text);
			for (int i = 0; i < a.length(); i++) {
				list.add(fromJson(a.getJSONObject(i), type));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
