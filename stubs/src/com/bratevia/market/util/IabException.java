package com.bratevia.market.util;

/** Stand-in for the in-app billing helper's checked exception (see IabHelper). */
public class IabException extends Exception {
}
