/*
 * Collects every owned prince product from an inventory query and hands them all to one batch
 * consume, whose end is handled by InventoryCallback.
 */
package com.bratevia.market;

import com.bratevia.golorunner.gamelogic.state.PurchaseState;
import com.bratevia.market.util.IabResult;
import com.bratevia.market.util.Inventory;
import com.bratevia.market.util.Purchase;
import com.bratevia.market.util.QueryInventoryFinishedListener;

import java.util.ArrayList;

final class InventoryListener
    implements QueryInventoryFinishedListener
{

    final BillingManager owner;

    InventoryListener(BillingManager billingmanager)
    {
        owner = billingmanager;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        // On a failed query it returns at once, leaving PurchaseState.purchasing as queryInventory
        // set it.
        if(result.isFailure())
            return;
        ArrayList<Purchase> owned = new ArrayList<Purchase>();
        
        // Ids are built by appending i to "prince00": i = 7 gives "prince007" and i = 12 gives
        // "prince0012". The loop covers prince001 to prince0024, the ids grantPurchase handles.
        for(int i = 1; i <= 24; i++)
        {
            //get individual purchase history
            Purchase purchase = inventory.getPurchase("prince00" + i);
            if(purchase != null)
                owned.add(purchase);
        }
        if(owned.size() > 0)
        {
        	//consume all the purchase history
            owner.purchaseInProgress = true;
            owner.billingHelper.consumeMultipleAsync(owned, new InventoryCallback(this));
        } else
        {
            // With nothing to consume, the sweep ends here, because no callback will follow to
            // clear the flag.
            PurchaseState.purchasing = false;
        }
    }
}
