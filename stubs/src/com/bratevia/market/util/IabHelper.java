package com.bratevia.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Play in-app billing v3 IabHelper. No store is reached and it answers UNPAID: setup succeeds,
 * the inventory is empty and every purchase flow ends in a failure result. Only a test may set {@link #pay} (the flow then
 * succeeds and the item is owned until consumed) or put owned purchases into {@link #owned} (the restore path); as the
 * store's, the owned purchases outlive the app.
 * Results are reported at once, on the caller's thread. */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3,
			BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public boolean pay;
	public static final Inventory owned = new Inventory();

	/**
	 * The key is ignored, so purchases are never signature-checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	private static IabResult result(int response, String message) {
		Log.i("IabHelper", message);
		return new IabResult(response, message);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(result(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * The inventory never carries SKU details.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		return owned;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(result(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), owned);
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!pay) {
			listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Unpaid: no payment made for " + sku + " (billing stand-in)"), null);
			return;
		}
		Purchase p = new Purchase(sku, extraData);
		owned.addPurchase(p);
		listener.onIabPurchaseFinished(result(BILLING_RESPONSE_RESULT_OK, "Purchase of " + sku + " paid (test)"), p);
	}

	/** No purchase flow waits for an activity result: each one ends at once. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Always false, where the billing sample's helper handles the result for its own request
		// code and returns true.
		return false;
	}

	private IabResult consume(Purchase p) {
		// Removal is by SKU, so any Purchase with that SKU consumes the owned one.
		if (owned.purchases.remove(p.getSku()) == null)
			return result(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming " + p.getSku() + ": not owned");
		return result(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + p.getSku());
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, consume(purchase));
	}

	public void consumeMultipleAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase p : purchases) results.add(consume(p));
		listener.onConsumeMultiFinished(purchases, results);
	}
}
