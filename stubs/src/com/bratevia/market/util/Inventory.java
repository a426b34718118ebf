package com.bratevia.market.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper's inventory: the owned (not yet consumed) purchases by SKU (see IabHelper). */
public class Inventory {
	/**
	 * Purchases only; no SKU details are kept.
	 */
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return purchases.get(sku); }
	public void addPurchase(Purchase p) { purchases.put(p.getSku(), p); }
}
