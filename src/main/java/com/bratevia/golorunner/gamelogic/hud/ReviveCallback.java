/*
 * Decides what confirming the continue dialog does. With enough gems, it pays reviveCost, sets the
 * resume flag that consumeResume reports, and removes the result panel's layers. Otherwise it
 * opens the shop. It writes straight into ResultPanel's package-private fields, and
 * ResultLabelRefresher reaches the panel back through outer.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.game.draw.DrawEngine;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogListener;
import com.bratevia.golorunner.dialog.ShopScene;

/**
 * Confirm handler of the continue dialog. gemsHeld holds the stored "g" count as read when the
 * dialog opened.
 */
final class ReviveCallback implements DialogListener {
   final ResultPanel outer;
   private final int gemsHeld;

   ReviveCallback(ResultPanel outer, int gemsHeld) {
      this.outer = outer;
      this.gemsHeld = gemsHeld;
   }

   @Override
   public final void onAction() {
      // reviveCost is read now, while the gem count is the snapshot from when the dialog opened.
      // The new stored value is computed from that snapshot without re-reading it, so a snapshot
      // of 150 and a cost of 100 stores "50".
      if(this.gemsHeld >= this.outer.reviveCost) {
         GameDataStore.setValue("g", this.gemsHeld - this.outer.reviveCost + "");
         this.outer.inProgress = false;
         this.outer.resumeRequested = true;
         this.outer.reviveCount++;

         try {
            DrawEngine.getInstance().removeLayer(this.outer.backGroup);
            DrawEngine.getInstance().removeLayer(this.outer.panelGroup);
            DrawEngine.getInstance().removeLayer(this.outer.labelGroup);
            this.outer.panelGroup.active = false;
            this.outer.labelGroup.active = false;
            this.outer.restartButton.ready = false;
            this.outer.returnButton.ready = false;
            this.outer.revivalButton.ready = false;
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         // The groups go inactive but the buttons are readied again. The shop's listener then
         // refreshes the coin and gem labels.
         this.outer.panelGroup.active = false;
         this.outer.labelGroup.active = false;
         this.outer.restartButton.ready = true;
         this.outer.returnButton.ready = true;
         this.outer.revivalButton.ready = true;
         ShopScene dialog = new ShopScene(true);
         dialog.setListener(new ResultLabelRefresher(this));
         dialog.show();
      }

   }
}
