package com.bratevia.market.util;

/** Stand-in for the Google Play in-app billing helper family (IabHelper, see IabHelper). */
public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
