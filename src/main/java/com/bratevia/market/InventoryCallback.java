/*
 * Handles the end of the batch consume started by InventoryListener. It grants each product whose
 * consume succeeded and then clears both busy flags.
 */
package com.bratevia.market;

import com.bratevia.golorunner.gamelogic.state.PurchaseState;
import com.bratevia.market.util.IabResult;
import com.bratevia.market.util.OnConsumeMultiFinishedListener;
import com.bratevia.market.util.Purchase;

import java.util.List;


final class InventoryCallback
    implements OnConsumeMultiFinishedListener
{

    final InventoryListener owner;

    InventoryCallback(InventoryListener inventorylistener)
    {
        owner = inventorylistener;
    }

    @Override
    public final void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
    {
        // results and purchases are paired by index. A failed consume grants nothing and leaves
        // that purchase owned for the next sweep, and the size check skips results that have no
        // matching purchase.
        for(int i = 0; i < results.size(); i++)
            if(results.get(i).isSuccess())
                if(i < purchases.size())
                {
                    BillingManager.grantPurchase(purchases.get(i).getSku());
                }

        // owner.owner reaches the BillingManager through the InventoryListener.
        owner.owner.purchaseInProgress = false;
        PurchaseState.purchasing = false;
    }
}
