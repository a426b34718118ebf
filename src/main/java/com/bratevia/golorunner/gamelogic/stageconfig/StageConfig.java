/*
 * Holds the next battle's stage number and mode flags, and builds its pieces. setStage or
 * setRaidStage must run before build(), because enemy scaling uses stage. build() reads the stage
 * table on every call and makes one list per CollisionType. Each row becomes an ElementData
 * through piece(), and Enemy rows also get an Enemy payload. On any file or parse error, the
 * exception is printed and the lists built so far are returned.
 */
package com.bratevia.golorunner.gamelogic.stageconfig;

import com.badlogic.gdx.Gdx;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.enemy.Enemy;
import com.bratevia.golorunner.gamelogic.level.Difficulty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The stage about to be played. setStage / setRaidStage pick it; build() makes the pieces of each
 * CollisionType from the stage table (scripts/configs/stages.json), enemies scaled by stage number.
 */
public final class StageConfig {
	public enum CollisionType {
		Road, Rock, RockRoad, Build, Item, Drop, Obstacle, Enemy
	}

	public static boolean raidMode = false;
	public static boolean tutorialMode = false;
	public static boolean firstRaid = false;
	public static int stage = 1;
	/** x of the stage end, read from the table by build(). */
	public static float endX;

	public static void setStage(int stageIndex) {
		stage = stageIndex;
		// Tutorial only in world 1, stage 1, while saved "guide1" is "0"; neither setter changes
		// raidMode.
		tutorialMode = Difficulty.level == 1 && stageIndex == 1 && GameDataStore.getValue("guide1").equals("0");
	}

	public static void setRaidStage(int raidStage, boolean first) {
		stage = raidStage;
		firstRaid = first;
		tutorialMode = false;
	}

	/** Table rows are [type, x, y, w, h, typeId(, gem)]; y is the centre, ground top is 203. */
	public static EnumMap<CollisionType, ArrayList<ElementData>> build() {
		EnumMap<CollisionType, ArrayList<ElementData>> pieces = new EnumMap<CollisionType, ArrayList<ElementData>>(CollisionType.class);
		for (CollisionType type : CollisionType.values()) {
			// All eight lists exist before parsing, so callers can get any type without a null
			// check even if the table fails.
			pieces.put(type, new ArrayList<ElementData>());
		}
		try {
			JSONObject table = new JSONObject(Gdx.files.internal("scripts/configs/stages.json").readString("UTF-8"));
			JSONObject foe = table.getJSONObject("enemy");
			JSONArray rows = table.getJSONArray("pieces");
			// If reading fails before this line, endX keeps its value from the last build.
			endX = (float) table.getDouble("end");
			for (int i = 0; i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				// An unknown type name throws here, which ends the loop through the catch below.
				CollisionType type = CollisionType.valueOf(r.getString(0));
				ElementData e = piece(type, r.getInt(5), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3), (float) r.getDouble(4));
				e.key = type + "_" + i;
				if (type == CollisionType.Enemy) {
					Enemy enemy = new Enemy();
					// With hp 100, hpScale 0.1 and stage 5: 100 × (1 + 0.4) = 140. Stage 1 gives
					// the base values.
					enemy.hp = Math.round(foe.getDouble("hp") * (1 + foe.getDouble("hpScale") * (stage - 1)));
					enemy.damage = Math.round(foe.getDouble("damage") * (1 + foe.getDouble("damageScale") * (stage - 1)));
					enemy.critResist = foe.getInt("critResist");
					enemy.coin = foe.getInt("coin");
					// The row's typeId doubles as the Drop type a kill leaves.
					enemy.drop = e.typeId;
					// The gem column is optional and defaults to 0.
					enemy.gem = r.optInt(6, 0);
					e.userData1 = enemy;
				}
				pieces.get(type).add(e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pieces;
	}

	/** One piece: drawn as battle_TYPE (items and drops with their typeId), box = drawn size. */
	public static ElementData piece(CollisionType type, int typeId, float x, float y, float w, float h) {
		ElementData e = new ElementData();
		boolean pickup = type == CollisionType.Item || type == CollisionType.Drop;
		// An Item with typeId 13 is drawn as "battle_item13"; an enemy is drawn as "battle_enemy".
		e.currentFrameName = "battle_" + type.name().toLowerCase() + (pickup ? "" + typeId : "");
		e.typeId = typeId;
		e.positionX = x;
		e.positionY = y;
		e.regionX = e.boxWidth = w;
		e.regionY = e.boxHeight = h;
		// Pickups are never sortable; on other pieces StageController uses sortable as the live
		// flag, clearing it for dead enemies and spent obstacles.
		e.sortable = !pickup;
		return e;
	}
}
