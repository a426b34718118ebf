/*
 * A two-answer purchase dialog. The constructor builds the dim backdrop, the panel and the confirm
 * and cancel buttons, whose labels are chosen by GamingControl.nextPhase. addTitle, addText,
 * addCost and addRechargeButton add to the same group and should run before show(), which puts the
 * group on DrawEngine and registers the dialog. A tap on confirm or cancel sets the result to 1 or
 * 2, closes the layers and runs the matching listener; DialogManager drops and disposes the dialog
 * at its next purge. refresh() redraws the held amount after a recharge.
 */
package com.bratevia.golorunner.dialog;

import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * A question with a price: title, text, a cost line (the cost and what the player holds), an
 * optional recharge button, confirm and cancel. Currency 1 is coins ("c"), 2 gems ("g").
 */
public final class CostDialog extends BaseDialog {
	private final ActorGroup group = new ActorGroup();
	private final ElementData backdrop;
	private final ElementData okButton;
	private final ElementData cancelButton;
	private ElementData rechargeButton = null;
	private ElementData costLine = null;
	/**
	 * Gems unless the constructor or addCost sets another type.
	 */
	private int costType = 2;
	private int cost = 0;
	private int result = 0;
	private DialogListener confirmListener = null;
	private DialogListener cancelListener = null;

	public CostDialog(int type) {
		this.costType = type;
		backdrop = image(group, "dialog_black", "ty_black", 480, 320, 1140, 640);
		backdrop.alpha = 0.8f;
		image(group, "dialog_bg", "ty_dialogbg", 480, 330, 540, 360);
		okButton = button(group, "dialogok", "ty_ok", 590, 185, Strings.confirmLabel[GamingControl.nextPhase]);
		cancelButton = button(group, "dialogcancel", "ty_cancel", 370, 185, Strings.cancelLabelAlt[GamingControl.nextPhase]);
	}

	public ElementData getBackdrop() {
		return backdrop;
	}

	public void addTitle(String text, float y) {
		// Keys include y, so two titles or texts at the same y share a key.
		text(group, "dialog_title" + y, text, 480, y, 32, true);
	}

	public void addText(String text, float y, int fontSize) {
		text(group, "dialog_text" + y, text, 480, y, fontSize, true);
	}

	/** The cost line: the price, then what the player holds of that currency. */
	public void addCost(int type, int cost, int have) {
		this.costType = type;
		this.cost = cost;
		image(group, "dialog_costicon", type == 1 ? "ty_coin" : "ty_gem", 400, 240, 32, 32);
		costLine = text(group, "dialog_cost", costText(have), 425, 254, 26, false);
	}

	private String costText(int have) {
		// Example: cost 50 while holding 120 coins gives "x50   (120", then the coins unit for the
		// current phase, then ")".
		return "x" + cost + "   (" + have + (costType == 1 ? Strings.coinsUnit : Strings.gemsUnit)[GamingControl.nextPhase] + ")";
	}

	/** A button that opens the recharge dialog (the gem shop). */
	public void addRechargeButton(String frame) {
		rechargeButton = button(group, "dialogrecharge", frame, 660, 240, null);
		rechargeButton.regionX = 120;
		rechargeButton.regionY = 50;
	}

	public CostDialog setConfirmListener(DialogListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public CostDialog setCancelListener(DialogListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public CostDialog setConfirmListener(DialogCallback callback) {
		return setConfirmListener(callback == null ? null : (DialogListener) callback::run);
	}

	public CostDialog setCancelListener(DialogCallback callback) {
		return setCancelListener(callback == null ? null : (DialogListener) callback::run);
	}

	@Override
	public void show() {
		addLayer(group);
		super.show();
	}

	@Override
	public int getResult() {
		return result;
	}

	/** After a recharge the held amount is read again. */
	@Override
	public void refresh() {
		if (costLine != null) {
			// Reads the current amount again and makes a new font for the new text; its key goes
			// into textKeys so dispose() frees it as well.
			costLine.textContent = costText(Integer.parseInt(GameDataStore.getValue(costType == 1 ? "c" : "g")));
			costLine.currentFrameName = AchievementNotifier.createTextFont(costLine.textContent, 26);
			textKeys.add(costLine.currentFrameName);
		}
	}

	@Override
	public void handleInput(TouchEvent event) {
		ElementData e = Screen.tapped(group, event);
		if (e == okButton || e == cancelButton) {
			click();
			// The result is set and the layers closed before the listener runs, so a listener that
			// opens another dialog finds this one already answered.
			result = e == okButton ? 1 : 2;
			close();
			DialogListener l = e == okButton ? confirmListener : cancelListener;
			if (l != null) {
				l.onAction();
			}
		} else if (e != null && e == rechargeButton) {
			click();
			// The shop opens as the newest dialog, so it takes the touches while this one stays
			// open underneath.
			new ShopScene(true).show();
		}
	}

	static void click() {
		try {
			SoundManager.getInstance().play("sound_btn");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
