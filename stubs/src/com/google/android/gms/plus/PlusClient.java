package com.google.android.gms.plus;

/** Stand-in for Google+ sign-in's PlusClient; the launcher only hands it out. */
public class PlusClient {
}
