/*
 * Builds a purchase offer over the battle and reports which button ended it. The constructor lays
 * out the backdrop, panel, title and the two buttons. setOffer dresses the given skeleton to show
 * the item and adds its name and price texts. show() adds the group as a layer, and handleInput
 * turns a tap into a result and closes the dialog. Call setOffer and setListener before show(),
 * since the listener is read only when Buy is tapped.
 */
package com.bratevia.golorunner.dialog;

import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.Skeleton;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.ActorGroup;

/**
 * Offers one item or gift for a price: the item is put on the hero's skeleton (a weapon as its
 * skin, a dress as its hat) and named with its count and price; Buy runs the listener.
 */
public final class OfferDialog extends BaseDialog {
	private final ActorGroup group = new ActorGroup();
	private final ElementData buyButton;
	private final ElementData cancelButton;
	private final Skeleton skeleton;
	private DialogCallback listener = null;
	private int result = 0;
	/** A button counts only for a tap pressed while the offer shows (not the release of the tap that opened it). */
	private boolean pressed = false;

	public OfferDialog(String title, boolean dim, Skeleton skeleton) {
		this.skeleton = skeleton;
		// The full-screen backdrop is added either way; dim only sets its alpha, 0.8 or 0, so an
		// undimmed offer draws nothing behind the panel.
		image(group, "dialog_black", "ty_black", 480, 320, 1140, 640).alpha = dim ? 0.8f : 0f;
		image(group, "dialog_bg", "ty_dialogbg", 480, 330, 540, 360);
		text(group, "dialog_title", title, 480, 440, 32, true);
		// Button labels, like every Strings array here, are picked by the GamingControl.nextPhase
		// index.
		buyButton = button(group, "dialogok", "ty_ok", 590, 185, Strings.buyLabel[GamingControl.nextPhase]);
		cancelButton = button(group, "dialogcancel", "ty_cancel", 370, 185, Strings.cancelLabelAlt[GamingControl.nextPhase]);
	}

	/** The offered item (Weapondata, Dresseddata or Jewelrydata), its price and count. */
	public void setOffer(int stageType, Object item, int price, int count) {
		// Any other item, null included, keeps the empty name, so a count of 3 reads " x3".
		String name = "";
		if (item instanceof Weapondata) {
			Weapondata w = (Weapondata) item;
			name = w.Name;
			if (skeleton != null) {
				// The skin name is built by string concatenation, so Typ 2 and SubTyp 1 give
				// "skin_sword21_atk1"; setSlotsToSetupPose then puts that skin's attachments on
				// the slots.
				skeleton.setSkin("skin_sword" + w.Typ + w.SubTyp + "_atk1");
				skeleton.setSlotsToSetupPose();
			}
		} else if (item instanceof Dresseddata) {
			Dresseddata d = (Dresseddata) item;
			name = d.Name;
			if (skeleton != null) {
				// Only the slot hat<Typ> keeps its attachment; the other twelve are set to none,
				// and a Typ outside 1..13 hides every hat. The change goes into each slot's setup
				// data, and setSlotsToSetupPose below copies it into the pose.
				for (int i = 1; i <= 13; i++) {
					Slot slot = skeleton.findSlot("hat" + i);
					if (slot != null) {
						slot.getData().setAttachmentName(i == d.Typ ? "hat" + i : null);
					}
				}
				skeleton.setSlotsToSetupPose();
			}
		} else if (item instanceof Jewelrydata) {
			name = ((Jewelrydata) item).Name;
		}
		text(group, "dialog_item", name + " x" + count, 480, 350, 28, true);
		text(group, "dialog_price", "$ " + price, 480, 290, 28, true);
	}

	public void setListener(DialogCallback listener) {
		this.listener = listener;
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

	@Override
	public void handleInput(TouchEvent event) {
		// pressed latches: after the first down event it stays true for the life of the dialog.
		pressed |= event.down;
		ElementData e = Screen.tapped(group, event);
		// If the opening tap's release reaches here before any press, pressed is still false, so
		// that release cannot pick a button.
		if (pressed && (e == buyButton || e == cancelButton)) {
			CostDialog.click();
			// getResult() reads 0 while the offer is open, 1 after Buy and 2 after Cancel.
			result = e == buyButton ? 1 : 2;
			// The dialog closes before the listener runs, so the listener already sees the final
			// result.
			close();
			if (e == buyButton && listener != null) {
				listener.run();
			}
		}
	}
}
