/*
 * Finishes a purchase flow started by launchPurchase. On success it starts consuming the bought
 * item, and ConsumeListener then grants the reward.
 */
package com.bratevia.market;

import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.market.util.IabResult;
import com.bratevia.market.util.OnIabPurchaseFinishedListener;
import com.bratevia.market.util.Purchase;

final class PurchaseListener
    implements OnIabPurchaseFinishedListener
{

    final BillingManager owner;

    PurchaseListener(BillingManager billingmanager)
    {
        owner = billingmanager;
    }

    @Override
    public final void onIabPurchaseFinished(IabResult result, Purchase purchaseItem)
    {
        // A failed flow grants nothing and leaves purchaseInProgress false, so launchPurchase can
        // be called again straight away.
        if(result.isFailure())
        {
            AchievementNotifier.logMessage("Purchase failed." + result.getMessage());
            StageController.bloodBoostPending = false;
            StageController.invincibleBoostPending = false;
            StageController.bloodDropPending = false;
            return;
        } else
        {
            // The return value is not used, so the consume goes ahead regardless.
            BillingManager.verifyDeveloperPayload(purchaseItem);
            // The pending flags are cleared as soon as the consume starts, but purchaseInProgress
            // stays true until ConsumeListener reports the result.
            owner.purchaseInProgress = true;
            owner.billingHelper.consumeAsync(purchaseItem, owner.consumeListener);
            StageController.bloodBoostPending = false;
            StageController.invincibleBoostPending = false;
            StageController.bloodDropPending = false;
            return;
        }
    }
}
