/*
 * When the shop dialog that ReviveCallback opens fires its action, reloads the result panel's coin
 * and gem label texts from the stored "c" and "g" values, reaching the panel through parent.outer.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogListener;

final class ResultLabelRefresher implements DialogListener {
   final ReviveCallback parent;

   ResultLabelRefresher(ReviveCallback callback) {
      this.parent = callback;
   }

   @Override
   public final void onAction() {
      this.parent.outer.coinLabel.linkedB = GameDataStore.getValue("c");
      this.parent.outer.gemLabel.linkedB = GameDataStore.getValue("g");
   }
}
