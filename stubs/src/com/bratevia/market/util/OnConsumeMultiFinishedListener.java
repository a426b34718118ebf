package com.bratevia.market.util;

import java.util.List;

/** Stand-in for the Google Play in-app billing helper family (IabHelper, see IabHelper). */
public interface OnConsumeMultiFinishedListener {
	void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
}
