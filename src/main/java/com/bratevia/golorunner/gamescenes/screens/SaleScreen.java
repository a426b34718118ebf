/*
 * Builds the post-battle sale screen. The constructor lays out the two exits, the totals and the
 * big gift row; with a gear kind it also picks one discounted ware through showOffer. Subclasses
 * without a gear kind add their own elements and handle their taps in onOffer. update() rewrites
 * the totals each frame. Main or Stage opens a confirm dialog that finishes with that OverForWhat;
 * a gift tap sends a purchase to the app, and Buy hands the offer to gear.buy. giftOffers, buyGift
 * and received are static so MainScene can show the same gift row.
 */
package com.bratevia.golorunner.gamescenes.screens;

import com.badlogic.gdx.math.MathUtils;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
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
 * The offer after a battle: one item of the current hero at a discount, bought with gems (or, with
 * no gear kind, the gem sale packs), and the four big gifts. Leaving asks first; Main goes to the
 * menu, Stage to the stage briefing.
 */
abstract class SaleScreen extends Screen {
	/**
	 * Discount percents; OFF_LABEL holds their labels at the same index.
	 */
	private static final int[] OFF = {20, 30, 40, 50};
	private static final String[][] OFF_LABEL = {Strings.discountTwentyPercentAlt, Strings.discountThirtyPercent,
			Strings.discountFortyPercent, Strings.discountFiftyPercentAlt};
	/** Big gift i is SKU prince00(i+1), priced as its grant event names it (biggift_30 ...). */
	private static final int[] GIFT_PRICE = {30, 20, 8, 6};
	private static final String[][] GIFT_NAME = {Strings.packageIV, Strings.packageIII, Strings.packageII, Strings.packageI};
	final ActorGroup layer;
	private final ElementData[] gifts = new ElementData[4];
	private final ElementData totals;
	private final Gear gear;
	/**
	 * The ware on offer and its discounted gem price. offer stays null when there is no gear kind
	 * or no ware, and Buy then does nothing.
	 */
	private Object offer = null;
	private int price = 0;

	SaleScreen(Gear gear) {
		this.gear = gear;
		load("itemui", "bg", "btn", "panel");
		layer = newLayer();
		image(layer, "bg", "itemui_bg", 480, 320, 1140, 640);
		text(layer, "title", gear != null ? gear.shopLabel() : Strings.gemsLabel[GamingControl.nextPhase], 30, 530);
		totals = text(layer, "totals", "", 560, 530);
		button(layer, "Main", "itemui_btn", 95, 595, 170, 56, Strings.returnLabel[GamingControl.nextPhase]);
		button(layer, "Stage", "itemui_btn", 865, 595, 170, 56, Strings.challengeLabel[GamingControl.nextPhase]);
		image(layer, "panel", "itemui_panel", 480, 350, 460, 300);
		giftOffers(layer, gifts, 100);
		if (gear != null) {
			showOffer();
		}
	}

	/** A random ware of the hero, preferring those priced in gems, at a random discount. */
	private void showOffer() {
		ArrayList<Object> wares = gear.onSale(Hero.stageType);
		ArrayList<Object> gemWares = new ArrayList<Object>();
		for (Object o : wares) {
			if (Gear.currency(o).equals("g")) {
				gemWares.add(o);
			}
		}
		if (!gemWares.isEmpty()) {
			// When no ware is priced in gems, every ware of the hero is used instead.
			wares = gemWares;
		}
		if (wares.isEmpty()) {
			return;
		}
		offer = wares.get(MathUtils.random(wares.size() - 1));
		int k = MathUtils.random(OFF.length - 1);
		// Integer percent with a floor of 1. For example, a ware priced 100 at 30 off costs 100 *
		// 70 / 100 = 70; a ware priced 1 at 50 off rounds to 0 and is raised to 1.
		price = Math.max(1, Gear.price(offer) * (100 - OFF[k]) / 100);
		text(layer, "discount", OFF_LABEL[k][GamingControl.nextPhase], 270, 480);
		ElementData icon = gear.icon(offer);
		icon.positionX = 340;
		icon.positionY = 360;
		icon.regionX = 110;
		icon.regionY = 110;
		icon.active = false;
		layer.addElement(icon);
		ElementData name = text(layer, "name", Gear.name(offer), 420, 420);
		name.tint = gear.color(offer);
		text(layer, "oldprice", Gear.price(offer) + Gear.currencyName(offer), 420, 380);
		text(layer, "price", price + Strings.gemsUnit[GamingControl.nextPhase], 420, 340);
		button(layer, "Buy", "itemui_btn", 480, 250, 170, 56, Strings.buyLabel[GamingControl.nextPhase]);
	}

	/** The four big gift offers in a row at height y; those the hero already got show it. */
	static void giftOffers(ActorGroup layer, ElementData[] gifts, float y) {
		load("itemui", "gift");
		for (int i = 0; i < 4; i++) {
			// Keys run "Gift0" to "Gift3" at x 150, 370, 590 and 810; buyGift reads the digit back
			// from the key.
			gifts[i] = button(layer, "Gift" + i, "itemui_gift", 150 + i * 220, y, 200, 90, GIFT_NAME[i][GamingControl.nextPhase]);
			// Reads the same key that markGiftClaimed writes for the current hero.
			if (GameDataStore.getValue("biggift" + i + "_" + Hero.stageType).equals("1")) {
				received(gifts[i]);
			}
		}
	}

	/** A tap on big gift offer b buys its SKU. */
	static void buyGift(ElementData b) {
		// The fifth character is the digit after "Gift": "Gift2" gives 2, which means SKU
		// "prince003" at price 8.
		int i = b.key.charAt(4) - '0';
		callApp("sendMsg", "prince00" + (i + 1), GIFT_PRICE[i]);
	}

	static void received(ElementData b) {
		// Turns the offer off and puts the received label in its linkedB.
		b.ready = false;
		b.linkedB = Strings.receivedLabel[GamingControl.nextPhase];
	}

	/** Big gift i (0..3) was granted: its offer shows it received. */
	public void showGift(int i) {
		received(gifts[i]);
	}

	@Override
	public void update() {
		totals.textContent = Gear.totals();
	}

	/** A tap on an element the subclass added (the gem packs). */
	void onOffer(ElementData b) {
	}

	@Override
	protected void onTouch(TouchEvent e) {
		ElementData b = tapped(layer, e);
		if (b == null || isFinished()) {
			return;
		}
		if (b.key.equals("Main") || b.key.equals("Stage")) {
			// The keys match the OverForWhat names, so valueOf maps them; the scene finishes only
			// when the dialog is confirmed.
			final OverForWhat to = OverForWhat.valueOf(b.key);
			CostDialog d = new CostDialog(2);
			d.addTitle(Strings.notificationLabel[GamingControl.nextPhase], 440);
			d.addText(Strings.leaveSalesPrompt[GamingControl.nextPhase], 370, 28);
			d.setConfirmListener((DialogListener) () -> finish(to)).show();
		} else if (b.key.startsWith("Gift")) {
			buyGift(b);
		} else if (b.key.equals("Buy") && offer != null) {
			// The callback given to gear.buy marks the Buy button as received.
			gear.buy(offer, price, "g", () -> received(b));
		} else {
			onOffer(b);
		}
	}
}
