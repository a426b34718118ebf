/*
 * Receives the result of a single consume started by BillingManager or PurchaseListener, and on
 * success grants the reward for the consumed sku.
 */
package com.bratevia.market;

import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.market.util.IabResult;
import com.bratevia.market.util.OnConsumeFinishedListener;
import com.bratevia.market.util.Purchase;


final class ConsumeListener
    implements OnConsumeFinishedListener
{

    final BillingManager owner;

    ConsumeListener(BillingManager billingmanager)
    {
        owner = billingmanager;
    }

    @Override
    public final void onConsumeFinished(Purchase purchaseItem, IabResult result)
    {
        // Success or not, the pending flags and purchaseInProgress are cleared below, so a failed
        // consume does not block the next launchPurchase. PurchaseState.purchasing is left as it
        // is.
        if(result.isSuccess())
        {
        	//consume 소모하는 것
            BillingManager.grantPurchase(purchaseItem.getSku());
        } else
        {
            AchievementNotifier.logMessage("Error while consuming: " + result);
        }
        StageController.bloodBoostPending = false;
        StageController.invincibleBoostPending = false;
        StageController.bloodDropPending = false;
        owner.purchaseInProgress = false;
    }
}
