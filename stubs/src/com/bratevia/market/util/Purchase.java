package com.bratevia.market.util;

/** Stand-in for the in-app billing helper's owned purchase (see IabHelper). */
public class Purchase {
	final String sku, developerPayload;

	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() { return sku; }
	public String getDeveloperPayload() { return developerPayload; }
}
