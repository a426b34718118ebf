/*
 * Maps each gear kind to its saved list in GameDataStore, its ItemTable list, its save key and its
 * localized labels, and provides the item operations the gear screens share. Items are passed as
 * Object and their fields are read by reflection, so one code path serves all three item classes.
 * Buying copies a table entry into the saved list, charges coins or gems depending on quality, and
 * writes the list back under saveKey. Texts are picked by GamingControl.nextPhase.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.CostDialog;
import com.bratevia.golorunner.dialog.DialogListener;
import com.bratevia.golorunner.dialog.GearCompareDialog;
import com.bratevia.golorunner.dialog.ShopScene;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.ItemTable;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;

import java.util.ArrayList;

/**
 * The three kinds of gear and what the inventory, shop and sale screens do with each: the saved
 * list, the item table, icons, previews and texts. Items of the three classes share the field
 * names Name, Equiped, category, Quality and Price, read here by name.
 */
enum Gear {
	WEAPON(OverForWhat.Weapon, "wps", Strings.weaponryBoxLabel, Strings.weaponShopLabel, Strings.weaponryFullMsg),
	JEWELRY(OverForWhat.Jewelry, "jewe", Strings.jewelryBoxLabel, Strings.jewelryShopLabel, Strings.jewelryBoxFullMsg),
	DRESS(OverForWhat.Dressed, "dress", Strings.armorBoxLabel, Strings.armorShopLabel, Strings.armorBoxFullMsg);

	final OverForWhat box;
	/**
	 * The GameDataStore key that save writes the encoded list under.
	 */
	private final String saveKey;
	private final String[] boxLabel, shopLabel, fullMsg;

	Gear(OverForWhat box, String saveKey, String[] boxLabel, String[] shopLabel, String[] fullMsg) {
		this.box = box;
		this.saveKey = saveKey;
		this.boxLabel = boxLabel;
		this.shopLabel = shopLabel;
		this.fullMsg = fullMsg;
	}

	String boxLabel() {
		return boxLabel[GamingControl.nextPhase];
	}

	String shopLabel() {
		return shopLabel[GamingControl.nextPhase];
	}

	String fullMsg() {
		return fullMsg[GamingControl.nextPhase];
	}

	@SuppressWarnings("unchecked")
	ArrayList<Object> saved() {
		// The unchecked cast lets callers add items of this gear's class to the shared list.
		ArrayList<?> list = this == WEAPON ? GameDataStore.weaponList
				: this == JEWELRY ? GameDataStore.jewelryList : GameDataStore.dressedList;
		return (ArrayList<Object>) list;
	}

	private ArrayList<?> table() {
		return this == WEAPON ? ItemTable.weapons : this == JEWELRY ? ItemTable.jewelry : ItemTable.dresses;
	}

	/** The saved items of one hero. */
	ArrayList<Object> owned(int role) {
		return ofRole(saved(), role);
	}

	/** The table's items of one hero (the table entries themselves; buy a copy). */
	ArrayList<Object> onSale(int role) {
		return ofRole(table(), role);
	}

	private static ArrayList<Object> ofRole(ArrayList<?> list, int role) {
		ArrayList<Object> out = new ArrayList<Object>();
		if (list != null) {
			for (Object item : list) {
				// num returns 0 when the field is missing, so such an item is counted as role 0's.
				if (num(item, "category") == role) {
					out.add(item);
				}
			}
		}
		return out;
	}

	boolean full() {
		// Counts every saved item of this kind across all heroes, not only the current hero's.
		return saved().size() >= AchievementNotifier.BOX_SIZE;
	}

	/** Adds a copy of the item to the saved list and saves it. */
	void add(Object item) {
		// Storing a copy keeps later Equiped changes off the table entry that was bought.
		saved().add(ItemTable.copy(item));
		save();
	}

	/**
	 * Asks with the cost prompt and buys a copy of the item; short of money the prompt shows what
	 * the player holds and offers the recharge, which Confirm then opens.
	 */
	void buy(final Object item, final int price, final String currency, final Runnable done) {
		if (full()) {
			AchievementNotifier.showMessage(fullMsg());
			return;
		}
		// Coins ("c") give dialog type 1; any other currency gives type 2.
		int type = currency.equals("c") ? 1 : 2;
		// The balance is stored as a decimal string; a non-numeric value throws
		// NumberFormatException here.
		int have = Integer.parseInt(GameDataStore.getValue(currency));
		CostDialog d = new CostDialog(type);
		d.addTitle(Strings.buyPrompt[GamingControl.nextPhase], 440);
		d.addText(name(item), 380, 28);
		d.addCost(type, price, have);
		if (have < price) {
			d.addRechargeButton("ty_recharge");
		}
		d.setConfirmListener((DialogListener) () -> {
			// The balance is read again on Confirm because it may have changed while the dialog
			// was open, for example after a recharge. With a price of 300 and 250 held, Confirm
			// opens the shop and nothing is bought.
			int now = Integer.parseInt(GameDataStore.getValue(currency));
			if (now < price) {
				new ShopScene(true).show();
				return;
			}
			// Deducts the price, stores the copy and saves the list, then runs done so the screen
			// can refresh.
			GameDataStore.setValue(currency, "" + (now - price));
			add(item);
			AchievementNotifier.showMessage(Strings.equipAfterBuyHint[GamingControl.nextPhase]);
			done.run();
		}).show();
	}

	/** The coin and gem totals as one line. */
	static String totals() {
		return GameDataStore.getValue("c") + Strings.coinsUnit[GamingControl.nextPhase] + "   "
				+ GameDataStore.getValue("g") + Strings.gemsUnit[GamingControl.nextPhase];
	}

	void save() {
		String text = this == WEAPON ? GameDataStore.encodeWeapons()
				: this == JEWELRY ? GameDataStore.encodeJewelry() : GameDataStore.encodeDresses();
		GameDataStore.setValue(saveKey, text);
	}

	ElementData icon(Object item) {
		return this == WEAPON ? AchievementNotifier.createWeaponItem((Weapondata) item)
				: this == JEWELRY ? AchievementNotifier.createJewelryItem((Jewelrydata) item)
				: AchievementNotifier.createDressedItem((Dresseddata) item);
	}

	/** Text colour of the item's quality. */
	Color color(Object item) {
		Color[] c = this == WEAPON ? AchievementNotifier.colorsOf((Weapondata) item)
				: this == JEWELRY ? AchievementNotifier.colorsOf((Jewelrydata) item)
				: AchievementNotifier.colorsOf((Dresseddata) item);
		// Only the first colour in the quality's array is used.
		return c[0];
	}

	void preview(Object item) {
		GearCompareDialog d = new GearCompareDialog();
		if (this == WEAPON) {
			d.showWeaponPreview((Weapondata) item);
		} else if (this == JEWELRY) {
			d.showJewelryPreview((Jewelrydata) item);
		} else {
			d.showDressedPreview((Dresseddata) item);
		}
	}

	static int price(Object item) {
		return num(item, "Price");
	}

	/** Rare and legend items (quality 2 and 3) are priced in gems ("g"), the others in coins ("c"). */
	static String currency(Object item) {
		return num(item, "Quality") >= 2 ? "g" : "c";
	}

	static String currencyName(Object item) {
		return (currency(item).equals("g") ? Strings.gemsUnit : Strings.coinsUnit)[GamingControl.nextPhase];
	}

	static String name(Object item) {
		// A missing Name field gives the text "null".
		return String.valueOf(field(item, "Name"));
	}

	static int num(Object item, String name) {
		Object v = field(item, name);
		// Only Integer values count; a missing field or a non-int one, such as a float, reads as
		// 0.
		return v instanceof Integer ? (Integer) v : 0;
	}

	static boolean equipped(Object item) {
		// False when the field is missing or is not a boolean.
		return Boolean.TRUE.equals(field(item, "Equiped"));
	}

	static void setEquipped(Object item, boolean on) {
		try {
			item.getClass().getField("Equiped").setBoolean(item, on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up public fields only, inherited ones included; any lookup failure returns null
	 * instead of throwing.
	 */
	private static Object field(Object item, String name) {
		try {
			return item.getClass().getField(name).get(item);
		} catch (Exception e) {
			return null;
		}
	}
}
