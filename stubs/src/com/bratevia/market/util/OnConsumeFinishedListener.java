package com.bratevia.market.util;

/** Stand-in for the Google Play in-app billing helper family (IabHelper, see IabHelper). */
public interface OnConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, IabResult result);
}
