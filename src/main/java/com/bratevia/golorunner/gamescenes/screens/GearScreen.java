/*
 * Base screen for the gear inventory and the gear shop of one Gear kind, shown for Hero.stageType.
 * fill builds the slot row in listLayer and the ScrollList, from either the table wares or the
 * hero's owned items. select marks one slot by its frameIndex, which is also its index in items.
 * onTouch lets the list scroll first, then handles a slot tap, the Wares/Owned switch, the action
 * buttons and the exit buttons. Every change to owned items goes through Gear.save and is followed
 * by fill or an info refresh.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.game.slider.ScrollList;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.CostDialog;
import com.bratevia.golorunner.dialog.DialogListener;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.ActorGroup;

import java.util.ArrayList;

/**
 * The gear of the current hero in a scrolling row of slots: an inventory (select, Equip, Preview,
 * exits to the hero screen and the other two boxes) or a shop (wares to buy, owned unequipped
 * items to sell at half price, exit to Main).
 */
abstract class GearScreen extends Screen {
	private static final float SLOT_W = 150, SLOT_H = 190, SLOT_Y = 360;
	final Gear gear;
	private final boolean shop;
	private final ActorGroup layer;
	private final ActorGroup listLayer;
	private final ScrollList list = new ScrollList(170);
	private final ElementData totals;
	/**
	 * Set only in shop mode; the Wares and Owned buttons that use it exist only there.
	 */
	private ElementData action = null;
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * -1 means nothing is selected; otherwise this is an index into items.
	 */
	private int selected = -1;
	/** Shop only: the owned items are shown (to sell) instead of the wares. */
	private boolean selling = false;

	GearScreen(Gear gear, boolean shop) {
		this.gear = gear;
		this.shop = shop;
		load("itemui", "bg", "slot", "slotsel", "btn", "arrowl", "arrowr", "panel");
		layer = newLayer();
		listLayer = newLayer();
		image(layer, "bg", "itemui_bg", 480, 320, 1140, 640);
		text(layer, "title", shop ? gear.shopLabel() : gear.boxLabel(), 30, 530);
		totals = text(layer, "totals", "", 560, 530);
		layer.addElement(arrow(list.getArrowLeft(), "itemui_arrowl"));
		layer.addElement(arrow(list.getArrowRight(), "itemui_arrowr"));
		button(layer, "Main", "itemui_btn", 95, 595, 170, 56, Strings.returnLabel[GamingControl.nextPhase]);
		if (shop) {
			button(layer, "Wares", "itemui_btn", 285, 595, 170, 56, gear.shopLabel());
			button(layer, "Owned", "itemui_btn", 475, 595, 170, 56, gear.boxLabel());
			action = button(layer, "Buy", "itemui_btn", 480, 110, 170, 56, Strings.buyLabel[GamingControl.nextPhase]);
		} else {
			button(layer, "ChooseRole", "itemui_btn", 285, 595, 170, 56, Hero.roleName(Hero.stageType));
			float x = 475;
			for (Gear g : Gear.values()) {
				if (g != gear) {
					button(layer, g.box.name(), "itemui_btn", x, 595, 170, 56, g.boxLabel());
					x += 190;
				}
			}
			button(layer, "Equip", "itemui_btn", 360, 110, 170, 56, Strings.equipLabel[GamingControl.nextPhase]);
			button(layer, "Preview", "itemui_btn", 600, 110, 170, 56, Strings.tryOnLabel[GamingControl.nextPhase]);
		}
		fill();
	}

	private static ElementData arrow(ElementData a, String frame) {
		a.currentFrameName = frame;
		a.scaleY = 0;
		a.scaleZ = 0;
		return a;
	}

	/** Rebuilds the row from the saved list or the wares. */
	private void fill() {
		list.clear();
		listLayer.clearElements();
		// The shop shows the table entries themselves; Gear.add stores a copy when one is bought,
		// so these entries are never changed.
		items = shop && !selling ? gear.onSale(Hero.stageType) : gear.owned(Hero.stageType);
		if (selling) {
			// Walks backwards so that removals do not shift indices still to be visited; equipped
			// items are left out because they cannot be sold.
			for (int i = items.size() - 1; i >= 0; i--) {
				if (Gear.equipped(items.get(i))) {
					items.remove(i);
				}
			}
		}
		for (int i = 0; i < items.size(); i++) {
			ElementData s = slot(i, items.get(i));
			list.addItem(s);
			listLayer.addElement(s);
			// In the inventory, when nothing is selected yet, the first equipped item becomes the
			// selection.
			if (selected < 0 && !shop && Gear.equipped(items.get(i))) {
				selected = i;
			}
		}
		// Clamps a stale selection after items shrink: with selected 5 and three items it becomes
		// 2; with no items it becomes -1.
		select(Math.min(selected, items.size() - 1));
	}

	/** A slot: the icon, the name in its quality colour and a line below (equipped mark or price). */
	private ElementData slot(int i, Object item) {
		ElementData s = image(null, "slot" + i, "itemui_slot", 0, SLOT_Y, SLOT_W, SLOT_H);
		s.ready = true;
		// frameIndex links the slot back to its position in items, for select, taps and info
		// updates.
		s.frameIndex = i;
		s.paddingRight = SLOT_W;
		s.paddingBottom = SLOT_H;
		s.linkedB = Gear.name(item);
		s.labelText = FONT;
		s.widthScale = -45;
		s.borderColor = gear.color(item);
		ElementData icon = gear.icon(item);
		icon.paddingRight = 90;
		icon.paddingBottom = 90;
		icon.minY = 30;
		ElementData info = image(null, "info" + i, "", 0, 0, 0, 0);
		info.paddingRight = SLOT_W;
		info.paddingBottom = 30;
		info.minY = -75;
		info.labelText = FONT;
		info.linkedB = info(item);
		// The info element must stay at index 1, because onTouch rewrites its text after Equip.
		s.subElements = new ElementData[] {icon, info};
		return s;
	}

	private String info(Object item) {
		// Selling halves the price with integer division, so a price of 301 shows as 150.
		return !shop ? (Gear.equipped(item) ? Strings.equippedLabel[GamingControl.nextPhase] : "")
				: (selling ? Gear.price(item) / 2 : Gear.price(item)) + Gear.currencyName(item);
	}

	private void select(int i) {
		selected = i;
		for (ElementData s : list.getItems()) {
			s.currentFrameName = s.frameIndex == i ? "itemui_slotsel" : "itemui_slot";
		}
	}

	@Override
	public void update() {
		list.update(null);
		totals.textContent = Gear.totals();
	}

	@Override
	protected void onTouch(TouchEvent e) {
		list.update(e);
		ElementData b = tapped(layer, e);
		ElementData s = tapped(listLayer, e);
		if (isFinished()) {
			return;
		}
		if (b == null) {
			if (s != null && s.enabled) {
				select(s.frameIndex);
			}
			return;
		}
		String k = b.key;
		// selected always indexes the current items, because fill resets or clamps it whenever
		// items change.
		Object item = selected >= 0 ? items.get(selected) : null;
		if (k.equals("Wares") || k.equals("Owned")) {
			selling = k.equals("Owned");
			// Renaming the action button sends later taps to the Sell branch instead of Buy.
			action.key = selling ? "Sell" : "Buy";
			action.linkedB = (selling ? Strings.sellLabel : Strings.buyLabel)[GamingControl.nextPhase];
			selected = -1;
			fill();
		} else if (k.equals("Equip") || k.equals("Preview") || k.equals("Buy") || k.equals("Sell")) {
			if (item == null) {
				return;
			} else if (k.equals("Equip")) {
				// Only the tapped item stays equipped among the hero's owned items of this kind;
				// the list is then saved and the hero's equipment reloaded.
				for (Object o : gear.owned(Hero.stageType)) {
					Gear.setEquipped(o, o == item);
				}
				gear.save();
				Hero.refreshEquipment();
				for (ElementData slot : list.getItems()) {
					slot.subElements[1].linkedB = info(items.get(slot.frameIndex));
				}
			} else if (k.equals("Preview")) {
				gear.preview(item);
			} else if (k.equals("Buy")) {
				// The empty callback leaves the wares row unchanged, since a purchase does not
				// alter the table.
				gear.buy(item, Gear.price(item), Gear.currency(item), () -> { });
			} else {
				sell(item);
			}
		} else {
			// Any other key names an OverForWhat constant (Main, ChooseRole or a box name), so a
			// new button key must match one.
			finish(OverForWhat.valueOf(k));
		}
	}

	/** Sells an owned, unequipped item for half its price after asking. */
	private void sell(final Object item) {
		final String currency = Gear.currency(item);
		int type = currency.equals("c") ? 1 : 2;
		CostDialog d = new CostDialog(type);
		d.addTitle(Strings.sellLabel[GamingControl.nextPhase], 440);
		d.addText(Strings.sellConfirmFiftyPercent[GamingControl.nextPhase], 380, 28);
		d.addCost(type, Gear.price(item) / 2, Integer.parseInt(GameDataStore.getValue(currency)));
		d.setConfirmListener((DialogListener) () -> {
			// The item came from the saved list through owned, so this removes that saved entry.
			gear.saved().remove(item);
			gear.save();
			// The balance is read again on Confirm and credited with the same halved price the
			// dialog showed.
			GameDataStore.setValue(currency, "" + (Integer.parseInt(GameDataStore.getValue(currency)) + Gear.price(item) / 2));
			fill();
		}).show();
	}
}
