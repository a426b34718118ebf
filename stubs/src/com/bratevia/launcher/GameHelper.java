package com.bratevia.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

/** Stand-in for Google Play games' sample GameHelper (sign-in and the games clients). No account is reached: sign-in
 * succeeds when the player asks for it (beginUserInitiatedSignIn), not before; the start only reports "signed out". */
public class GameHelper {
	/** Sign-in callbacks of the activity. */
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/** Why a sign-in failed (the stand-in never fails). */
	public static class SignInFailureReason {
	}

	private final Activity activity;
	private GameHelperListener listener;
	private String[] scopes = new String[0];
	private boolean signedIn;
	private String tag = "GameHelper";
	private GamesClient gamesClient;
	private PlusClient plusClient;
	private AppStateClient appStateClient;

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	private void log(String s) {
		Log.i(tag, s);
	}

	/**
	 * Logging stays on whatever enabled says; only the tag changes.
	 */
	public void enableDebugLog(boolean enabled, String tag) {
		this.tag = tag;
	}

	public void setup(GameHelperListener listener, int clients, String... additionalScopes) {
		this.listener = listener;
		// Clients are built here but never connected.
		if ((clients & GameApplication.CLIENT_GAMES) != 0) gamesClient = new GamesClient();
		if ((clients & GameApplication.CLIENT_PLUS) != 0) plusClient = new PlusClient();
		if ((clients & GameApplication.CLIENT_APPSTATE) != 0) appStateClient = new AppStateClient();
		if (additionalScopes != null) scopes = additionalScopes;
		log("setup clients " + clients);
	}

	public void onStart(Activity act) {
		log("onStart, signed in " + signedIn);
		if (signedIn) listener.onSignInSucceeded();
		else listener.onSignInFailed();
	}

	public void onStop() {
		log("onStop");
	}

	public void onActivityResult(int request, int response, Intent data) {
		log("onActivityResult " + request + " " + response);
	}

	public void showAlert(String message) {
		showAlert(null, message);
	}

	public void showAlert(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * Succeeds at once, with no account picker or connection.
	 */
	public void beginUserInitiatedSignIn() {
		signedIn = true;
		log("signed in");
		listener.onSignInSucceeded();
	}

	public void signOut() {
		signedIn = false;
		log("signed out");
	}

	public void reconnectClients(int whichClients) {
		log("reconnect " + whichClients);
	}

	/**
	 * Never an invitation, since no account is reached.
	 */
	public String getInvitationId() {
		return null;
	}

	public SignInFailureReason getSignInError() {
		return null;
	}

	public boolean hasSignInError() {
		return false;
	}

	public String getScopes() {
		return String.join(" ", scopes);
	}

	public String[] getScopesArray() {
		return scopes;
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	public PlusClient getPlusClient() {
		return plusClient;
	}

	public AppStateClient getAppStateClient() {
		return appStateClient;
	}
}
