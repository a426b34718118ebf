/*
 * Runs when the continue dialog is cancelled. It turns off the result panel's panel and label
 * groups and readies its restart, return and revival buttons. If AchievementNotifier finds an
 * offer for the hero's stage type, it then opens an undimmed OfferDialog on the panel's hero
 * skeleton.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.dialog.DialogListener;
import com.bratevia.golorunner.dialog.OfferDialog;
import com.bratevia.golorunner.gamelogic.animation.Hero;

/**
 * Cancel handler of the continue dialog. It gives the panel buttons back and may prepare a
 * purchase offer.
 */
final class ReviveCancelCallback implements DialogListener {
   final ResultPanel owner;

   ReviveCancelCallback(ResultPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void onAction() {
      this.owner.panelGroup.active = false;
      this.owner.labelGroup.active = false;
      this.owner.restartButton.ready = true;
      this.owner.returnButton.ready = true;
      this.owner.revivalButton.ready = true;
      // A negative index means no offer matches, as the >= 0 test below shows.
      int offer = AchievementNotifier.findOffer(Hero.stageType);
      // An offer needs a match for the current stage type and a play count of at least 2, read
      // when the panel was built.
      if(offer >= 0 && this.owner.playCount >= 2) {
         OfferDialog dialog = new OfferDialog(AchievementNotifier.offerTitle(offer), false, this.owner.heroSkeleton);
         dialog.setOffer(Hero.stageType,
                 AchievementNotifier.offerItem(Hero.stageType, offer),
                 AchievementNotifier.offerPrice(Hero.stageType, offer),
                 AchievementNotifier.offerCount(Hero.stageType, offer));
         // A Buy tap goes to PurchaseHandler, which gets this callback and the offer index.
         dialog.setListener(new PurchaseHandler(this, offer));
         dialog.show();
      }

   }
}
