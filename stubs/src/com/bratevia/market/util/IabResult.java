package com.bratevia.market.util;

/** Stand-in for the in-app billing helper's result: a response code (0 = OK) and a message (see IabHelper). */
public class IabResult {
	final int response;
	final String message;

	/**
	 * Keeps the message as given, adding no response description.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String getMessage() { return message; }
	public String toString() { return "IabResult: " + message; }
}
