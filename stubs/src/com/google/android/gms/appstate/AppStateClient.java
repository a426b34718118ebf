package com.google.android.gms.appstate;

/** Stand-in for Google Play services' AppStateClient (cloud save); the launcher only hands it out. */
public class AppStateClient {
}
