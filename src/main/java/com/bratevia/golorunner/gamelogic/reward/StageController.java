/*
 * Runs one battle for BattleScene. The constructor builds the pieces, hero and result panel;
 * start() registers layers, listener and music, and stop() clears them. update() is called every
 * frame with that frame's touches and routes them to the result panel or to the controls and hero.
 * Unless the battle is paused, over or waiting on a purchase, it then advances time, resolves
 * collisions and hits, moves the camera and checks for death, clear or the low-health offer.
 * Static fields share gear lists and pending-purchase flags with the reward callbacks.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.bratevia.game.animation.AnimationPlayer;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.draw.Camera;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.geom.TilePoint;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.CostDialog;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.dialog.OfferDialog;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.enemy.Enemy;
import com.bratevia.golorunner.gamelogic.hud.ControlPanel;
import com.bratevia.golorunner.gamelogic.hud.ResultPanel;
import com.bratevia.golorunner.gamelogic.hud.StatusHud;
import com.bratevia.golorunner.gamelogic.item.ItemData;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig.CollisionType;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.ItemTable;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.gamescenes.screens.BattleScene;
import com.bratevia.golorunner.gamescenes.screens.LoadingScene;
import com.bratevia.golorunner.guide.GuideManager;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.HurtTextManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The battle: the stage pieces, the hero with its HUD, and each frame the run, the hits, the
 * pickups, the death (ResultPanel modes 2/3, 1 in a raid) and the clear (mode 0).
 */
public final class StageController {
	/**
	 * clear() compares this with 117: at 117 or above, outside a raid, the ending is shown.
	 */
	public static int stageIndex = 0;
	/** Battles since the last sale screen (GamingControl resets it). */
	public static int idleTicks = 0;
	/** World (Difficulty.level) to its current stage index. */
	public static Map<Integer, Integer> itemCounts = new HashMap<Integer, Integer>();
	/** Gear picked up in this battle, paid into the saved lists on a clear. */
	public static ArrayList<Weapondata> weaponList = null;
	public static ArrayList<Dresseddata> dressedList = null;
	public static ArrayList<Jewelrydata> jewelryList = null;
	/** A purchase is open for: a blood potion, an invincible potion, the potion bundle. */
	public static boolean bloodBoostPending = false;
	public static boolean invincibleBoostPending = false;
	/**
	 * While any of these three is set, update() freezes the run and touch() ignores the buttons;
	 * potionPaid clears all three.
	 */
	public static boolean bloodDropPending = false;
	/** Hero screen x the camera keeps the running hero at; reach of an attack ahead of the hero. */
	private static final float FOLLOW_X = 300f, REACH = 200f;

	final Screens screens;
	/**
	 * The result panel, built on the hero's skeleton and driven by panel() once panelShown is set.
	 */
	final ResultPanel dialogs;
	final Hero hero;
	private final AnimationPlayer animationPlayer = new AnimationPlayer();
	private final HurtTextManager hurtText;
	private final StatusHud hud = new StatusHud();
	private final ControlPanel controls = new ControlPanel();
	private final ActorGroup stageLayer = new ActorGroup();
	private final ActorGroup textLayer = new ActorGroup();
	/**
	 * One list per CollisionType from StageConfig.build; drop() keeps appending to the Drop list
	 * during the battle.
	 */
	private EnumMap<CollisionType, ArrayList<ElementData>> pieces;
	/**
	 * Seconds of live running; it stops while paused, over or waiting on a purchase, and is saved
	 * as whole seconds on a clear.
	 */
	private float time;
	/** Seconds until the next attack: the weapon's Spd (seconds per attack, Hero writes it to attackSpeed). */
	private float cooldown;
	/**
	 * This battle's earnings; coins and gems are added to the saved totals only in clear().
	 */
	private int kills, coins, gems;
	/**
	 * attackHeld and jumpHeld hold last event's button state so a held button acts once;
	 * potionsOffered limits the low-health offer to once per battle; over is set only by
	 * showOverScreen.
	 */
	private boolean started, panelShown, cleared, over, attackHeld, jumpHeld, potionsOffered;
	/** The push gift offered on leaving a cleared stage; declining it leaves with WinBack. */
	private OfferDialog offer;
	/** Tutorial: the hint shown now. */
	private String[] hint;
	/** Where a bought potion drops, and its Drop typeId (0 none). */
	private TilePoint dropTile;
	private int dropType;

	/** The screen that runs this controller, reached by the reward callbacks. */
	static final class Screens {
		private final BattleScene scene;

		Screens(BattleScene scene) {
			this.scene = scene;
		}

		BattleScene current() {
			return scene;
		}
	}

	public StageController(BattleScene scene) {
		screens = new Screens(scene);
		// The static gear lists are replaced for each new controller, so a battle starts with none
		// picked up.
		weaponList = new ArrayList<Weapondata>();
		dressedList = new ArrayList<Dresseddata>();
		jewelryList = new ArrayList<Jewelrydata>();
		Hero.refreshEquipment();
		hurtText = new HurtTextManager(textLayer);
		// Construction order matters: hurtText needs textLayer, hero needs hurtText, and the
		// result panel needs the hero's skeleton.
		hero = new Hero(animationPlayer, hurtText);
		dialogs = new ResultPanel(hero.getRoleSprite().skeleton);
		pieces = StageConfig.build();
		for (ArrayList<ElementData> list : pieces.values()) {
			for (ElementData e : list) {
				stageLayer.addElement(e);
			}
		}
		// The end marker is only drawn: it is added to stageLayer but not to pieces, so nothing
		// collides with it. With the ground top at 203, centre y 303 and height 200 stand it on
		// the ground.
		ElementData end = StageConfig.piece(CollisionType.Build, 0, StageConfig.endX, 303, 60, 200);
		end.key = "stage_end";
		end.currentFrameName = "battle_end";
		stageLayer.addElement(end);
	}

	/** Adds everything to the draw list and starts the run. */
	public void start() {
		try {
			Camera camera = DrawEngine.getInstance().getCamera();
			camera.setPosition(0, 0);
			camera.zoom = 1f;
			DrawEngine.getInstance().addLayer(stageLayer);
			hero.registerSprites();
			DrawEngine.getInstance().addLayer(textLayer);
			DrawEngine.getInstance().addListener(animationPlayer);
			hud.attach();
			controls.attach();
			SoundManager.getInstance().playMusic("music_bg1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// started becomes true even if the setup above threw, because that exception is only
		// printed.
		started = true;
		// the games service's achievements for entering the treasure fam (the raid, 4) and the forest (3)
		if (StageConfig.raidMode)
			Screen.callApp("unlockAch", 4);
		else if (Difficulty.level == 2)
			Screen.callApp("unlockAch", 3);
	}

	public boolean isStarted() {
		return started;
	}

	/** Takes everything off the draw list. */
	public void stop() {
		try {
			GuideManager.getInstance().hide();
			DrawEngine.getInstance().clearLayers();
			DrawEngine.getInstance().removeListener(animationPlayer);
			DrawEngine.getInstance().getCamera().setPosition(0, 0);
			DrawEngine.getInstance().getCamera().zoom = 1f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Hero getHero() {
		return hero;
	}

	public boolean isOver() {
		return over;
	}

	/** The app went to the background: the run waits in the pause menu. */
	public void pause() {
		// The menu opens only during a live run that is not already paused.
		if (started && !panelShown && !over && !controls.isPaused()) {
			controls.openPauseMenu();
		}
	}

	public void update(List<TouchEvent> events) {
		try {
			for (TouchEvent e : events) {
				touch(e);
			}
			// While the panel is open, the run does not advance; on a frame without touches the
			// panel still gets one update with null.
			if (panelShown) {
				if (events.isEmpty()) {
					dialogs.update(null);
				}
				panel();
				return;
			}
			// Pause-menu requests are checked before the pause test below, so restart and return
			// work from the paused menu.
			if (controls.consumeRestartRequest()) {
				end(OverForWhat.Restart);
			} else if (controls.consumeReturnRequest()) {
				end(OverForWhat.PauseBack);
			}
			if (over || controls.isPaused() || bloodBoostPending || invincibleBoostPending || bloodDropPending) {
				return;
			}
			time += Gdx.graphics.getDeltaTime();
			// cooldown keeps falling below zero; any value at or under 0 allows the next attack.
			cooldown -= Gdx.graphics.getDeltaTime();
			hero.update();
			collide();
			hits();
			follow();
			hurtText.update();
			animationPlayer.update();
			guide();
			hud.updateStatus((int) time, "" + coins, "" + gems, kills, (int) hero.getHp(), count("bd"), count("invincible"));
			// Death is handled only after the fall ends. A clear needs the hero alive at endX;
			// with max HP 200, the potion offer triggers once HP falls under 50 while the hero
			// holds no potions.
			if (hero.isDead() && hero.isFallen()) {
				died();
			} else if (!hero.isDead() && hero.getPosX() >= StageConfig.endX) {
				clear();
			} else if (!potionsOffered && hero.getHp() < hero.getMaxHp() / 4 && !hero.isDead()
					&& count("bd") == 0 && count("invincible") == 0) {
				potionsOffered = true;
				offer(Strings.addPotionsPrompt[GamingControl.nextPhase], new InvincibleRewardAction(this), new ClearBloodDropAction(this));
				// The run stays frozen from here until a callback clears the flag.
				bloodDropPending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void touch(TouchEvent e) {
		if (panelShown) {
			// While the result panel is open, it takes every touch and the hero gets none.
			dialogs.update(e);
			return;
		}
		controls.handleTouch(e);
		if (controls.isPaused() || bloodBoostPending || invincibleBoostPending || bloodDropPending) {
			return;
		}
		boolean attack = controls.getLeftButton().pressed;
		boolean jump = controls.getRightButton().pressed;
		// An attack fires only on the press edge, so holding the button does not repeat it. With
		// attackSpeed 0.5, the next attack waits half a second of run time.
		if (attack && !attackHeld && cooldown <= 0) {
			hero.attack(target());
			cooldown = hero.getRoleSprite().attackSpeed;
		}
		if (jump && !jumpHeld) {
			hero.doubleJump();
		}
		attackHeld = attack;
		jumpHeld = jump;
		// Potion icons react only to a down event while the hero is alive; hitTest may return
		// several elements, and each is checked.
		if (e.down && !hero.isDead()) {
			for (ElementData icon : hud.getHudStage().hitTest(e.x, e.y)) {
				if (icon == hud.getAddBloodIcon()) {
					potion("bd", 2, Strings.add10BloodPrompt);
				} else if (icon == hud.getInvincibleIcon()) {
					potion("invincible", 6, Strings.add6InvinciblePrompt);
				}
			}
		}
	}

	/** A potion icon: one held is dropped by the hero; at 0 its purchase is offered. */
	private void potion(String key, int type, String[] prompt) {
		TilePoint tile = new TilePoint((int) hero.getRoleSprite().positionX, 263);
		if (count(key) > 0) {
			GameDataStore.setValue(key, "" + (count(key) - 1));
			drop(type, tile.x, tile.y);
		} else if (type == 2) {
			bloodBoostPending = true;
			dropType = 2;
			offer(prompt[GamingControl.nextPhase], new AddBloodAction(this, tile), new ClearBloodBoostAction(this, tile));
		} else {
			invincibleBoostPending = true;
			dropType = 6;
			offer(prompt[GamingControl.nextPhase], new AddInvincibleItemAction(this, tile), new ResetFlagAction(this, tile));
		}
	}

	private static void offer(String text, DialogCallback confirm, DialogCallback cancel) {
		CostDialog dialog = new CostDialog(2);
		dialog.addText(text, 330f, 26);
		dialog.setConfirmListener(confirm);
		dialog.setCancelListener(cancel);
		dialog.show();
	}

	/** The reward callbacks' drop: remembered while its purchase is open, dropped when it is paid. */
	public void dropAt(float x, float y) {
		if (bloodBoostPending || invincibleBoostPending) {
			dropTile = new TilePoint((int) x, (int) y);
		}
	}

	/** A potion purchase was paid (count already saved): one is used and dropped by the hero. */
	public void potionPaid(String key) {
		// "bd" maps to Drop type 2, "invincible" to 6, and any other key to 0, which never matches
		// a recorded tile.
		int type = key.equals("bd") ? 2 : key.equals("invincible") ? 6 : 0;
		if (dropTile != null && dropType == type) {
			GameDataStore.setValue(key, "" + (count(key) - 1));
			drop(type, dropTile.x, dropTile.y);
			dropTile = null;
			dropType = 0;
		}
		// The pending flags are cleared even when nothing was dropped, so every paid purchase
		// unfreezes the run.
		bloodBoostPending = invincibleBoostPending = bloodDropPending = false;
	}

	/**
	 * A missing or non-numeric saved value makes parseInt throw; in update() that skips the rest
	 * of the frame.
	 */
	private static int count(String key) {
		return Integer.parseInt(GameDataStore.getValue(key));
	}

	private void collide() throws Exception {
		ElementData me = hero.getRoleSprite();
		// The ground pieces are resolved first, then Build, then pickups, obstacles and enemies,
		// in that order, on the same hero sprite.
		hero.resolveStageCollision(me, pieces.get(CollisionType.Road), CollisionType.Road);
		hero.resolveStageCollision(me, pieces.get(CollisionType.RockRoad), CollisionType.RockRoad);
		hero.resolveStageCollision(me, pieces.get(CollisionType.Rock), CollisionType.Rock);
		hero.resolveCollision(me, pieces.get(CollisionType.Build));
		hero.resolveStageCollision(me, pieces.get(CollisionType.Item), CollisionType.Item);
		hero.resolveStageCollision(me, pieces.get(CollisionType.Drop), CollisionType.Drop);
		hero.resolveStageCollision(me, pieces.get(CollisionType.Obstacle), CollisionType.Obstacle);
		hero.resolveStageCollision(me, pieces.get(CollisionType.Enemy), CollisionType.Enemy);
		// Picked-up items and drops are hidden once collected, and collected pieces give no
		// tutorial hint.
		for (ElementData e : pieces.get(CollisionType.Item)) {
			e.visible = !e.collected;
		}
		for (ElementData e : pieces.get(CollisionType.Drop)) {
			e.visible = !e.collected;
		}
		// An obstacle hurts once and is passed; an enemy hurts each time the hero runs or lands into it.
		for (ElementData e : pieces.get(CollisionType.Obstacle)) {
			if (e.triggered && e.sortable && !hero.isDead()) {
				// sortable false marks the obstacle as spent, so it hurts only on its first
				// contact.
				e.sortable = false;
				hero.hitObstacle();
			}
		}
		for (ElementData e : pieces.get(CollisionType.Enemy)) {
			if (e.sortable && !hero.isDead() && (e.triggered || touching(me, e))) {
				hero.takeDamage(((Enemy) e.userData1).damage, true);
			}
			// triggered is reset every frame, so it reports only this frame's contact.
			e.triggered = false;
		}
	}

	private static boolean touching(ElementData me, ElementData e) {
		float dx = Math.abs(me.positionX + me.offsetX - e.positionX);
		float dy = Math.abs(me.positionY + me.offsetY - e.positionY);
		// Box overlap around the hero's offset centre. Horizontally there is 1 pixel of slack:
		// with widths 80 and 60, dx up to 71 counts. Vertically the test is strict.
		return dx <= (me.boxWidth + e.boxWidth) / 2f + 1f && dy < (me.boxHeight + e.boxHeight) / 2f;
	}

	/** The nearest live enemy in reach ahead of the hero, or null. */
	private Enemy target() {
		ElementData best = null;
		for (ElementData e : pieces.get(CollisionType.Enemy)) {
			// Among enemies in reach, the one with the smallest x wins.
			if (inReach(e) && (best == null || e.positionX < best.positionX)) {
				best = e;
			}
		}
		return best == null ? null : (Enemy) best.userData1;
	}

	private boolean inReach(ElementData e) {
		ElementData me = hero.getRoleSprite();
		float front = me.positionX + me.offsetX + me.boxWidth / 2f;
		float back = me.positionX + me.offsetX - me.boxWidth / 2f;
		// Dead enemies are excluded by sortable. With the hero centred at 300 and 80 wide, front
		// is 340 and back is 260, so an enemy counts if its left edge is at or under 540 and its
		// right edge at or over 260; its vertical gap may exceed the half heights by under 60.
		return e.sortable && e.positionX - e.boxWidth / 2f <= front + REACH && e.positionX + e.boxWidth / 2f >= back
				&& Math.abs(e.positionY - me.positionY - me.offsetY) < (me.boxHeight + e.boxHeight) / 2f + 60f;
	}

	/** At the hit frame of an attack every enemy in reach loses the weapon's damage. */
	private void hits() {
		if (!hero.isHurtReady() || hero.getWeapon() == null) {
			return;
		}
		// The ready flag is cleared first, so one attack frame deals its hit only once.
		hero.clearHurtReady();
		int killed = 0;
		for (ElementData e : pieces.get(CollisionType.Enemy)) {
			if (!inReach(e)) {
				continue;
			}
			Enemy enemy = (Enemy) e.userData1;
			hero.nextHitCount();
			int bonus = hero.showCombo();
			// With Dmg 10, isAttacking true and a combo bonus of 20, the hit is 10 × 2 × 1.2 = 24.
			int damage = Math.round(hero.getWeapon().Dmg * (hero.isAttacking() ? 2 : 1) * (1 + bonus / 100f));
			enemy.hp -= damage;
			hurtText.addHurtText("-" + damage, 26, hero.isAttacking() ? Color.ORANGE : Color.WHITE, e.positionX, e.positionY + 90);
			if (enemy.hp <= 0) {
				// With sortable and visible both off, the enemy leaves reach, targeting,
				// collisions and hints.
				e.sortable = false;
				e.visible = false;
				kills++;
				coins += enemy.coin;
				gems += enemy.gem;
				drop(enemy.drop, e.positionX, e.positionY);
				// killed counts kills within this one hit, so addCombo receives 1, 2, … for each
				// enemy killed in it.
				hero.addCombo(++killed);
			}
		}
	}

	/** Tutorial stage: the hint of the next piece ahead, the guide pointing at the button it needs. */
	private void guide() {
		if (!StageConfig.tutorialMode) {
			return;
		}
		ElementData me = hero.getRoleSprite();
		String[] next = null;
		// Only pieces less than 350 ahead of the hero can give a hint, and the closest one wins.
		float nearest = 350f;
		ArrayList<ElementData> roads = pieces.get(CollisionType.Road);
		for (CollisionType type : CollisionType.values()) {
			for (ElementData e : pieces.get(type)) {
				float ahead = e.positionX - e.boxWidth / 2f - me.positionX;
				// Every road but the last is measured to its right edge, where the pit after it
				// begins; all other pieces are measured to their left edge.
				if (type == CollisionType.Road && e != roads.get(roads.size() - 1)) {
					ahead = e.positionX + e.boxWidth / 2f - me.positionX;
				}
				String[] text = hintOf(type, e.typeId);
				if (text != null && e.visible && ahead > 0 && ahead < nearest) {
					nearest = ahead;
					next = text;
				}
			}
		}
		GuideManager guide = GuideManager.getInstance();
		// The hint arrays are compared by identity; the guide changes only when a different hint,
		// or none, becomes nearest.
		if (next != hint) {
			hint = next;
			if (next == null) {
				guide.hide();
			} else {
				// The skull hint points at the left (attack) button; every other hint points at
				// the right (jump) button.
				ElementData b = next == Strings.killSkullHint ? controls.getLeftButton() : controls.getRightButton();
				guide.showGuide(b.positionX - b.regionX / 2f, b.positionY - b.regionY / 2f, b.positionX + b.regionX / 2f,
						b.positionY + b.regionY / 2f, b.positionX, b.positionY + 110f);
				guide.showTip(b.positionX, b.positionY + 180f, next[GamingControl.nextPhase], b == controls.getRightButton());
			}
		}
		guide.animate();
	}

	private static String[] hintOf(CollisionType type, int typeId) {
		switch (type) {
		case Road:
			return Strings.crossPitHint;
		case Rock:
			return Strings.jumpRockHint;
		case RockRoad:
			return Strings.rollAirHint;
		case Build:
			return Strings.jumpRoofHint;
		case Obstacle:
			return Strings.crossSpikeHint;
		case Enemy:
			return Strings.killSkullHint;
		case Drop:
			// Only the Drop with typeId 2 and the Item with typeId 13 have hints; other ids give
			// none.
			return typeId == 2 ? Strings.takeBloodHint : null;
		case Item:
			return typeId == 13 ? Strings.takeInvincibleHint : null;
		default:
			return null;
		}
	}

	/** A Drop piece at x, y; gear drops carry a table item of the hero's role. */
	private void drop(int type, float x, float y) {
		if (type == 0) {
			return;
		}
		ElementData d = StageConfig.piece(CollisionType.Drop, type, x, y, 60, 60);
		// The key uses the Drop list size, and that list only grows, so keys stay unique within
		// the battle.
		d.key = "drop_" + pieces.get(CollisionType.Drop).size();
		if (type >= 105) {
			ItemData item = new ItemData();
			// MathUtils.random(2) returns 0, 1 or 2, and that index picks one of the table entries
			// for the hero's stage type.
			int i = MathUtils.random(2);
			item.weapon = type == 105 ? ItemTable.pick(ItemTable.weapons, Hero.stageType, i) : null;
			item.dress = type == 106 ? ItemTable.pick(ItemTable.dresses, Hero.stageType, i) : null;
			item.jewelry = type == 107 ? ItemTable.pick(ItemTable.jewelry, Hero.stageType, i) : null;
			// If the table has no item, or the typeId is 108 or higher, no drop is made.
			if (item.weapon == null && item.dress == null && item.jewelry == null) {
				return;
			}
			d.userData1 = item;
		}
		pieces.get(CollisionType.Drop).add(d);
		stageLayer.addElement(d);
	}

	/** The camera runs with the hero and rises when it climbs. */
	private void follow() throws Exception {
		Camera camera = DrawEngine.getInstance().getCamera();
		ElementData me = hero.getRoleSprite();
		// The camera only scrolls right, keeping the hero at FOLLOW_X: with the hero at 1000 and
		// scrollX 650, it moves 50.
		float ahead = me.positionX - camera.getScrollX() - FOLLOW_X;
		if (ahead > 0 && !hero.isDead()) {
			camera.scroll(ahead, 0);
		}
		float rise = Math.max(0, me.positionY - 420f);
		// Vertical scroll closes 20% of the gap per frame: with the hero at y 520 the target is
		// 100, so from scrollY 0 it moves 20.
		camera.scroll(0, (rise - camera.getScrollY()) * 0.2f);
	}

	/** Reaching the end: results, loot and earnings saved, ResultPanel mode 0. */
	private void clear() {
		cleared = true;
		panelShown = true;
		dropTexts();
		hero.stop();
		// With posX 5000 and 12 kills, distance is 500 and integral is 500 + 120 = 620.
		int distance = Math.max(0, (int) (hero.getPosX() / 10f));
		GameDataStore.results.put("time", (int) time);
		GameDataStore.results.put("distance", distance);
		GameDataStore.results.put("kill", kills);
		GameDataStore.results.put("coin", coins);
		GameDataStore.results.put("gem", gems);
		GameDataStore.results.put("integral", distance + kills * 10);
		// The picked-up gear is added to the saved lists and re-encoded into their stored strings.
		GameDataStore.weaponList.addAll(weaponList);
		GameDataStore.dressedList.addAll(dressedList);
		GameDataStore.jewelryList.addAll(jewelryList);
		GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
		GameDataStore.setValue("dress", GameDataStore.encodeDresses());
		GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
		GameDataStore.setValue("c", "" + (count("c") + coins));
		GameDataStore.setValue("g", "" + (count("g") + gems));
		if (StageConfig.raidMode && StageConfig.firstRaid) {
			GameDataStore.setValue("raid1", "1");
		}
		idleTicks++;
		if (stageIndex >= 117 && !StageConfig.raidMode) {
			// also reached by the auto-advance, which skips GamingControl's showEnding()
			LoadingScene.showEnding();
			Screen.image(textLayer, "ending", "ending_end", 480, 320, 960, 640);
		}
		dialogs.setMode(0);
	}

	/** Death: ResultPanel mode 2 or 3 (1 in a raid), first offering to unlock all stages of the world. */
	private void died() {
		panelShown = true;
		dropTexts();
		// The unlock offer depends on the saved value "guide5" in world 1 and "guide6" in world 2
		// being "0"; a raid never shows it.
		if (!StageConfig.raidMode && GameDataStore.getValue("guide" + (Difficulty.level + 4)).equals("0")) {
			String world = (Difficulty.level == 1 ? Strings.castleName : Strings.forestName)[GamingControl.nextPhase];
			offer(Strings.unlockAllStagesMsg[GamingControl.nextPhase] + world + Strings.remainingStagesSuffix[GamingControl.nextPhase],
					new ContinueAction(this), new RefreshLifeAction(this));
		} else {
			// A raid death uses mode 1; otherwise mode 2 if the hero jumped twice, else mode 3.
			dialogs.setMode(StageConfig.raidMode ? 1 : hero.isJumpedTwice() ? 2 : 3);
		}
	}

	/** The hit and combo texts go with the battle when the result panel opens. */
	private void dropTexts() {
		hurtText.actors.clear();
		textLayer.setElements(null);
	}

	/** The result panel: a paid revive resumes the run; restart and return end the battle. */
	private void panel() {
		// A paid revive makes the hero jump and hands input back to the run.
		if (dialogs.consumeResume()) {
			hero.jump();
			panelShown = false;
		} else if (dialogs.consumeRestartClick()) {
			end(OverForWhat.Restart);
		} else if (dialogs.isReturnClicked() && !over) {
			if (StageConfig.raidMode) {
				end(OverForWhat.Main);
			} else if (cleared && offer == null) {
				int gift = AchievementNotifier.findOffer(Hero.stageType);
				if (gift >= 0 && GameDataStore.getCount(1) >= 2) {
					offer = new OfferDialog(AchievementNotifier.offerTitle(gift), true, hero.getRoleSprite().skeleton);
					offer.setOffer(Hero.stageType, AchievementNotifier.offerItem(Hero.stageType, gift),
							AchievementNotifier.offerPrice(Hero.stageType, gift), AchievementNotifier.offerCount(Hero.stageType, gift));
					offer.setListener(new PushGiftAction(this, gift));
					offer.show();
				} else {
					new WinBackAction(this).run();
				}
			} else if (cleared && offer.getResult() != 0) {
				new WinBackAction(this).run();
			} else if (!cleared) { // a win waits while its offer shows
				end(OverForWhat.Back);
			}
		}
	}

	private void end(OverForWhat reason) {
		prepareOverScreen(this);
		GamingControl.overReason = reason;
		// over is set last, so when BattleScene sees it, overReason is already set.
		showOverScreen(this);
	}

	/** The death offer was answered; its callback has already opened the result panel. */
	static void resumeAfterReward(StageController sc) {
	}

	static void prepareOverScreen(StageController sc) {
		sc.hero.stop();
		// The hero stops and its text fonts are disposed before the screen is left.
		sc.hero.disposeTextFonts();
	}

	/** BattleScene sees isOver() and finishes with GamingControl.overReason. */
	static void showOverScreen(StageController sc) {
		sc.over = true;
	}
}
