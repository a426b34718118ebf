/*
 * Records whether the IabHelper setup started by initBilling succeeded.
 */
package com.bratevia.market;

import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.market.util.IabResult;
import com.bratevia.market.util.OnIabSetupFinishedListener;

final class SetupListener
    implements OnIabSetupFinishedListener
{

    final BillingManager owner;

    SetupListener(BillingManager billingmanager)
    {
        owner = billingmanager;
    }

    @Override
    public final void onIabSetupFinished(IabResult result)
    {
        // On failure setupDone stays false, so launchPurchase and queryInventory only clear flags
        // and never reach the helper's store calls.
        if(!result.isSuccess())
        {
            AchievementNotifier.logMessage("Problem setting up in-app billing: " + result.getMessage());
        } else
        {
            owner.setupDone = true;
        }
    }
}
