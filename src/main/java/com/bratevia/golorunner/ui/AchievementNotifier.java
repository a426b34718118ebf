/*
 * Collects static helpers that the screens and the battle share. Messages go to the log and,
 * through Screen.callApp, to the app; chance rolls use MathUtils, and vibration goes through
 * Gdx.input. Both messages and vibration are skipped when the app or input is absent. Text fonts
 * come from one cached FreeType generator, are registered with ResourceManager under generated
 * keys, and are measured with GlyphLayout. Item helpers pick starter and gift items from ItemTable
 * by role, put gifts into the GameDataStore boxes and save them, and build icon elements from the
 * "items" atlas. Stage calls hand off to StageSelectScene.
 */
package com.bratevia.golorunner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.ItemTable;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.screens.StageSelectScene;
import com.bratevia.golorunner.text.Strings;
import com.esotericsoftware.spine.Skeleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Static game helpers: player messages, chance rolls, vibration, FreeType text fonts and widths,
 * item factories and icons, gifts and offers.
 */
public final class AchievementNotifier {
	/** The TrueType font the generated text fonts are made from. */
	private static final String TTF_PATH = "data/font.ttf";
	/** How many items a weaponry, armor box or jewelry box holds. */
	public static final int BOX_SIZE = 30;
	/** Atlas of the item icons; an item's Icon is its region. */
	private static final String ICON_ATLAS = "items";
	/**
	 * Read by vibrate(); when false, nothing vibrates.
	 */
	public static boolean vibrateEnabled = true;
	/**
	 * Grows with each font made, so keys stay unique even among fonts of one size.
	 */
	private static int fontCount = 0;

	private AchievementNotifier() {
	}

	// ---- messages, chance, vibration ----

	/** A localized message to the player: a toast on Android, the log elsewhere. */
	public static void showMessage(String msg) {
		// Without a running app (Gdx.app null), the message is dropped, neither logged nor sent.
		if (Gdx.app == null) {
			return;
		}
		Gdx.app.log("message", msg);
		// The log line is written first; the toast itself is the app's "sendToastMsg" handler.
		Screen.callApp("sendToastMsg", msg);
	}

	/** Untranslated diagnostics (billing). */
	public static void logMessage(String msg) {
		if (Gdx.app != null) {
			Gdx.app.log("billing", msg);
		}
	}

	/** true with probability p (p 1 always). */
	public static boolean roll(float p) {
		// MathUtils.random() lies in [0, 1), so p 0 is never true and p 0.25 is true about a
		// quarter of the time.
		return MathUtils.random() < p;
	}

	public static void vibrate(long ms) {
		if (vibrateEnabled && Gdx.input != null) {
			// The duration is cast to int for Gdx.input.vibrate.
			Gdx.input.vibrate((int) ms);
		}
	}

	/** A push gift would not fit: the weaponry or the armor box is full. */
	public static boolean isPurchaseBlocked() {
		// Either box holding 30 or more blocks the purchase; a list not yet loaded (null) counts
		// as empty.
		return size(GameDataStore.weaponList) >= BOX_SIZE || size(GameDataStore.dressedList) >= BOX_SIZE;
	}

	private static int size(ArrayList<?> list) {
		return list == null ? 0 : list.size();
	}

	// ---- text fonts ----

	private static FreeTypeFontGenerator generator() throws Exception {
		ResourceManager rm = ResourceManager.getInstance();
		// The generator is cached in ResourceManager under its path, so the file is opened once
		// and later calls reuse it.
		FreeTypeFontGenerator g = rm.getFontGenerator(TTF_PATH);
		if (g == null) {
			g = new FreeTypeFontGenerator(Gdx.files.internal(TTF_PATH));
			rm.putFontGenerator(TTF_PATH, g);
		}
		return g;
	}

	/**
	 * Makes a font of the given pixel size holding the characters of text and returns its key;
	 * the caller frees it with ResourceManager.disposeFont. null when no font could be made.
	 */
	public static String createTextFont(String text, int size) {
		try {
			FreeTypeFontParameter p = new FreeTypeFontParameter();
			p.size = size;
			// The set holds the default characters plus every character of text, so that text can
			// render. Incremental is off, so no glyph is added later.
			p.characters = FreeTypeFontGenerator.DEFAULT_CHARS + (text == null ? "" : text);
			p.incremental = false;
			BitmapFont font = generator().generateFont(p);
			// For example, the first font made at size 24 gets "ft24_1", and a second size-24 font
			// gets "ft24_2".
			String key = "ft" + size + "_" + (++fontCount);
			ResourceManager.getInstance().putFont(key, font);
			return key;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null instead of a key.
			return null;
		}
	}

	private static float width(String fontKey, String text, float wrapWidth, boolean wrap) {
		try {
			BitmapFont font = ResourceManager.getInstance().getFont(fontKey);
			// An unknown font key or null text gives 0, as does any exception below.
			if (font == null || text == null) {
				return 0f;
			}
			// The scale is set to 1 only while laying out and is restored afterwards, so the width
			// is at the generated size whatever scale a draw left on the shared font.
			float sx = font.getData().scaleX, sy = font.getData().scaleY;
			font.getData().setScale(1f);
			GlyphLayout layout = new GlyphLayout(font, text, Color.WHITE, wrapWidth, Align.left, wrap);
			font.getData().setScale(sx, sy);
			return layout.width;
		} catch (Exception e) {
			return 0f;
		}
	}

	/** Width of text in the font, in world units. */
	public static float measureTextWidth(String fontKey, String text) {
		// A wrap width of 0 with wrapping off lays the text out without wrapping.
		return width(fontKey, text, 0f, false);
	}

	/** Width of text wrapped at wrapWidth. */
	public static float getWrappedTextWidth(String fontKey, String text, int wrapWidth) {
		return width(fontKey, text, wrapWidth, true);
	}

	/** Colours the i-th $...$ span of text with colors[i] (glyph indices, newlines not counted). */
	public static void applyTextColors(ElementData e, String text, ArrayList<Color> colors) {
		if (e == null || text == null) {
			return;
		}
		e.colorByPoint = new HashMap<Vector2, Color>();
		int glyph = 0, start = -1, span = 0;
		// Newlines are skipped and not counted, but the '$' marks are. In "a$bc$d" the span is
		// stored as (1, 5), from the opening '$' to one past the closing one.
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\n') {
				continue;
			}
			if (ch == '$') {
				if (start < 0) {
					start = glyph;
				} else {
					// Spans beyond the colour list are counted but left uncoloured; an unclosed
					// '$' adds nothing.
					if (span < colors.size()) {
						e.colorByPoint.put(new Vector2(start, glyph + 1), new Color(colors.get(span)));
					}
					span++;
					start = -1;
				}
			}
			glyph++;
		}
	}

	/** dps and def of a loadout, and the role description "des". */
	public static JSONObject computeStats(Weapondata w, Dresseddata d, Jewelrydata j) throws JSONException {
		JSONObject o = new JSONObject();
		double dps = 0;
		if (w != null && w.Spd > 0) {
			// Cri is a percent, and jewelry adds its CriRate only when IsCri is set; Cri 20 with
			// CriRate 0.1 gives 0.3.
			float crit = w.Cri / 100f + (j != null && j.IsCri ? j.CriRate : 0f);
			// With Dmg 100 and Spd 2 this gives 100 / 2 * 1.3 = 65. Without a weapon, or with Spd
			// of 0 or below, dps stays 0.
			dps = w.Dmg / w.Spd * (1f + crit);
		}
		o.put("dps", dps);
		// DefenseRate as a percent: 0.15 gives 15, and the value is 0 without defense.
		o.put("def", d != null && d.IsDefense ? d.DefenseRate * 100.0 : 0.0);
		String[][] help = {Strings.swordHelpText, Strings.staffHelpText, Strings.gunHelpText};
		// Hero.stageType is clamped to 0..2 to pick the sword, staff or gun help.
		o.put("des", help[Math.max(0, Math.min(2, Hero.stageType))][GamingControl.nextPhase]);
		return o;
	}

	/** A number as text: whole numbers without decimals, else one decimal. */
	public static String formatValue(double value) {
		// Rounds to one decimal first: 3.04 gives 3.0, printed as "3"; 2.46 gives 2.5, printed as
		// "2.5".
		double r = Math.round(value * 10) / 10.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	/** [0] text colour, [1] outline colour, by quality: white, blue, purple, orange. */
	private static Color[] colorsOfQuality(int quality) {
		Color[] text = {Color.WHITE, new Color(0.3f, 0.6f, 1f, 1f), new Color(0.75f, 0.35f, 1f, 1f), Color.ORANGE};
		// Quality is clamped to 0..3, and both colours are new copies, so callers may change them
		// without touching the shared constants.
		return new Color[] {new Color(text[Math.max(0, Math.min(3, quality))]), new Color(Color.BLACK)};
	}

	public static Color[] colorsOf(Weapondata w) {
		// A null item is coloured as quality 0.
		return colorsOfQuality(w == null ? 0 : w.Quality);
	}

	public static Color[] colorsOf(Dresseddata d) {
		return colorsOfQuality(d == null ? 0 : d.Quality);
	}

	public static Color[] colorsOf(Jewelrydata j) {
		return colorsOfQuality(j == null ? 0 : j.Quality);
	}

	// ---- dialogs and hooks ----

	/** Hooks called when a dialog opens or closes, pauses, clears; nothing to do here. */
	public static void dialogShown() {
	}

	public static void onDialogClosed() {
	}

	public static void hideNotice() {
	}

	public static void clearNotice() {
	}

	public static void onPauseStateChanged() {
	}

	public static void onPauseMenuOpened() {
	}

	public static void onReturnToMenu() {
	}

	/** Every clear unlocks the games service's achievement for passing a stage (2). */
	public static void onStageCleared() {
		Screen.callApp("unlockAch", 2);
	}

	/** An item or drop was collected in battle (its effects are the battle's). */
	public static void notifyItem(StageConfig.CollisionType type, int typeId) {
	}

	/** After any purchase ("ad" is "1"): ads go away. */
	public static void hideAdsIfPurchased() {
		if (Gdx.app != null && GameDataStore.getValue("ad").equals("1")) {
			Screen.callApp("hideAd");
		}
	}

	/** Every exit from a battle: one more battle played, results back to 0. */
	public static void resetBattleState() {
		// Count 1 is the battle count that the menu and briefing guides compare against.
		GameDataStore.addCount(1);
		for (String k : GameDataStore.results.keySet()) {
			// Only the values change; every result key stays, set to 0.
			GameDataStore.results.put(k, 0);
		}
	}

	/** A stage of a world was cleared: progress and stage locks move on. */
	public static void recordClear(int stageIndex, int level, String timeMillis) {
		// StageSelectScene takes the world first and the stage second.
		StageSelectScene.recordClear(level, stageIndex);
	}

	/** 0 when the stage of the current world is open, else 1 (it must be opened first). */
	public static int getRequirement(int stage) {
		return StageSelectScene.isOpen(Difficulty.level, stage) ? 0 : 1;
	}

	// ---- items ----

	/** Starter set of a role: the first table entry of that role. */
	public static Weapondata weaponAt(int role) {
		// Takes index 0 among the role's entries in the table.
		return ItemTable.pick(ItemTable.weapons, role, 0);
	}

	public static Dresseddata dressAt(int role) {
		return ItemTable.pick(ItemTable.dresses, role, 0);
	}

	public static Jewelrydata jewelryAt(int role) {
		return ItemTable.pick(ItemTable.jewelry, role, 0);
	}

	/** Gift items: gift 0 is the best entry of the role, each later gift one entry lower. */
	private static <T> T giftItem(ArrayList<T> table, int role, int gift) {
		int n = ItemTable.count(table, role);
		// With n entries for the role, gift 0 takes index n - 1 and gift 1 takes n - 2. The index
		// never goes below 0, so with n = 2, gift 3 takes index 0. A role with no entries gives
		// null.
		return n == 0 ? null : ItemTable.pick(table, role, Math.max(0, n - 1 - gift));
	}

	public static Weapondata weaponForStage(int role) {
		return giftItem(ItemTable.weapons, role, 0);
	}

	public static Dresseddata dressForStage(int role) {
		return giftItem(ItemTable.dresses, role, 0);
	}

	public static Jewelrydata jewelryForStage(int role) {
		return giftItem(ItemTable.jewelry, role, 0);
	}

	public static Weapondata weaponGift2(int role) {
		return giftItem(ItemTable.weapons, role, 1);
	}

	public static Dresseddata dressGift2(int role) {
		return giftItem(ItemTable.dresses, role, 1);
	}

	public static Jewelrydata jewelryGift2(int role) {
		return giftItem(ItemTable.jewelry, role, 1);
	}

	public static Weapondata weaponGift3(int role) {
		return giftItem(ItemTable.weapons, role, 2);
	}

	public static Dresseddata dressGift3(int role) {
		return giftItem(ItemTable.dresses, role, 2);
	}

	public static Dresseddata dressGift4(int role) {
		return giftItem(ItemTable.dresses, role, 3);
	}

	public static Jewelrydata jewelryGift4(int role) {
		return giftItem(ItemTable.jewelry, role, 3);
	}

	/** Marks a big gift (0..3) of a role claimed. */
	public static void markGiftClaimed(int gift, String value, int role) {
		// The same "biggift" key that giftOffers reads to show the offer as received.
		GameDataStore.setValue("biggift" + gift + "_" + role, value);
	}

	/** Push gift 0..2 of a role: a weapon and a dress. */
	public static Weapondata getWeaponReward(int role, int gift) {
		return giftItem(ItemTable.weapons, role, gift);
	}

	public static Dresseddata getDressedReward(int role, int gift) {
		return giftItem(ItemTable.dresses, role, gift);
	}

	/** Forgets the push gift's claim mark of a role (before it is granted again). */
	public static void clearReward(int role, int gift) {
		GameDataStore.setValue("pushgift" + gift + "_" + role, "0");
	}

	public static void markReward(int role, int gift, String value) {
		GameDataStore.setValue("pushgift" + gift + "_" + role, value);
	}

	/** Puts gift items into the boxes and saves them; skeleton (battle only) is not changed. */
	public static void grantReward(Weapondata w, Dresseddata d, Skeleton skeleton) {
		if (w != null && GameDataStore.weaponList != null) {
			// Each item is added only when it exists and its box is loaded, and the box is encoded
			// and saved straight away.
			GameDataStore.weaponList.add(w);
			GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
			GameSession.unlockedWeapons = true;
		}
		if (d != null && GameDataStore.dressedList != null) {
			GameDataStore.dressedList.add(d);
			GameDataStore.setValue("dress", GameDataStore.encodeDresses());
			GameSession.unlockedDresses = true;
		}
	}

	/** The first push gift of the role not yet bought, or -1: gifts 1 and 2 (prince006, prince005) are sold. */
	public static int findOffer(int role) {
		// Starts at gift 1, so gift 0 is never offered here; a gift counts as bought when its
		// "pushgift" mark is "1".
		for (int gift = 1; gift < 3; gift++) {
			if (!GameDataStore.getValue("pushgift" + gift + "_" + role).equals("1")) {
				return gift;
			}
		}
		return -1;
	}

	public static String offerTitle(int offer) {
		return Strings.getNowLabel[GamingControl.nextPhase];
	}

	public static Weapondata offerItem(int role, int offer) {
		return getWeaponReward(role, offer);
	}

	/** Price of push gift offer i, as PurchaseHandler charges it. */
	public static int offerPrice(int role, int offer) {
		// Offer 1 costs 8 and offer 2 costs 10.
		return 6 + offer * 2;
	}

	/** Items in an offer: a weapon and a dress. */
	public static int offerCount(int role, int offer) {
		return 2;
	}

	/** Icon element of an item; the key is unique. */
	public static ElementData createWeaponItem(Weapondata w) {
		// A null item gives an icon with an empty region name.
		return icon(w == null ? "" : w.Icon);
	}

	public static ElementData createJewelryItem(Jewelrydata j) {
		return icon(j == null ? "" : j.Icon);
	}

	public static ElementData createDressedItem(Dresseddata d) {
		return icon(d == null ? "" : d.Icon);
	}

	private static ElementData icon(String region) {
		ElementData e = new ElementData();
		// The random UUID in the key keeps two icons of the same item apart.
		e.key = "item_" + UUID.randomUUID();
		// The frame name is the atlas name, "_", and the region; the region is loaded from the
		// atlas before the element is returned.
		e.currentFrameName = ICON_ATLAS + "_" + region;
		e.scaleY = 0f;
		e.scaleZ = 0f;
		Screen.load(ICON_ATLAS, region);
		return e;
	}
}
