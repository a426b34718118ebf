/*
 * Base libGDX activity that owns a GameHelper and forwards sign-in, client access and the
 * lifecycle calls onCreate, onStart, onStop and onActivityResult to it. The requested clients and
 * scopes are read once, when onCreate calls setup, so they must be set before then. The static
 * methods let game code post Message codes to the handler of the running GoloRunnerStart, which
 * handles them on its looper. They need GoloRunnerStart.mApp and its myHandler, both set in its
 * onCreate. The back key is consumed in onKeyDown.
 */
package com.bratevia.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;
import com.bratevia.herorun.R;

import java.util.HashMap;
import java.util.Locale;

public class GameApplication extends AndroidApplication implements
		GameHelper.GameHelperListener {

	protected GameHelper mHelper;

	/**
	 * Bit flags that can be ORed together: 1 | 2 | 4 = 7, which is CLIENT_ALL.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_ALL = 7;
	protected int mRequestedClients = CLIENT_GAMES;
	protected String mDebugTag = "BaseGameActivity";
	protected boolean mDebugLog = false;
	private String[] mAdditionalScopes;

	/**
	 * Constructs the activity with the default client (GamesClient).
	 */
	protected GameApplication() {
		super();
		// The helper made here is replaced by the one created in onCreate.
		mHelper = new GameHelper(this);
	}

	/**
	 * Constructs the activity with the requested clients.
	 */
	protected GameApplication(int requestedClients) {
		super();
		// With this constructor mHelper stays null until onCreate, and the scopes become an empty
		// array.
		setRequestedClients(requestedClients);
	}

	/**
	 * Sets the requested clients. The values are handed to the helper in
	 * onCreate.
	 * 
	 * @param requestedClients
	 *            A combination of the flags CLIENT_GAMES, CLIENT_PLUS and
	 *            CLIENT_APPSTATE, or CLIENT_ALL to request all available
	 *            clients.
	 */
	protected void setRequestedClients(int requestedClients,
			String... additionalScopes) {
		mRequestedClients = requestedClients;
		mAdditionalScopes = additionalScopes;
	}

	protected void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
		// Without a helper the flag is only stored, and onCreate applies it to the new helper
		// before setup.
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled, tag);
		}
	}

	/**
	 * Sign-in failed - developers should override this method in their activity.
	 */
	@Override
	public void onSignInFailed() {

	}

	/**
	 * Sign-in succeeded - developers should override this method in their
	 * activity.
	 */
	@Override
	public void onSignInSucceeded() {

	}

	protected void showAlert(String message) {
		mHelper.showAlert(message);
	}

	protected void showAlert(String title, String message) {
		mHelper.showAlert(title, message);
	}

	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut() {
		mHelper.signOut();
	}

	protected void reconnectClients(int whichClients) {
		mHelper.reconnectClients(whichClients);
	}

	protected String getInvitationId() {
		return mHelper.getInvitationId();
	}

	protected GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}

	protected boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	protected String getScopes() {
		return mHelper.getScopes();
	}

	protected String[] getScopesArray() {
		return mHelper.getScopesArray();
	}

	protected GamesClient getGamesClient() {
		return mHelper.getGamesClient();
	}

	protected PlusClient getPlusClient() {
		return mHelper.getPlusClient();
	}

	protected AppStateClient getAppStateClient() {
		return mHelper.getAppStateClient();
	}

	/**
	 * Initialises the preferred orientation mode
	 * 
	 * @param orientation
	 *            One of the ActivityInfo.SCREEN_ORIENTATION_* constants
	 */
	public void initGameApplication(int orientation) {
		setRequestedOrientation(orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh helper is built on each onCreate, and debug logging is enabled before setup so
		// that setup itself is logged.
		mHelper = new GameHelper(this);
		if (mDebugLog) {
			mHelper.enableDebugLog(mDebugLog, mDebugTag);
		}
		mHelper.setup(this, mRequestedClients, mAdditionalScopes);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// The superclass handles the result first, then the helper gets the same request and
		// response codes.
		mHelper.onActivityResult(request, response, data);
	}

	/**
	 * Posts DoOrder with the product id as obj; the handler then starts a purchase for it.
	 */
	public static void sendMsg(String productId, int amount) {

		Message msg = new Message();
		msg.what = GoloRunnerStart.DoOrder;
		msg.obj = productId;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void query() {

		Message msg = new Message();
		msg.what = GoloRunnerStart.Query;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void sendToastMsg(String text) {
		Message msg = new Message();
		msg.what = GoloRunnerStart.SHOWDTOAST;
		msg.obj = text;
		msg.arg1 = Toast.LENGTH_SHORT;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void showAd() {
		Message msg = new Message();
		msg.what = GoloRunnerStart.SHOWAD;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void showLAd() {
		Message msg = new Message();
		msg.what = GoloRunnerStart.SHOWLAd;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	/**
	 * Maps game ids 1 to 5 onto string resource ids carried in arg1. Any other id leaves arg1 at
	 * 0, and the message is still sent.
	 */
	public static void unlockAch(int id) {
		Message msg = new Message();
		msg.what = GoloRunnerStart.UNLOCKACHIEVE;
		if (id == 1) {
			msg.arg1 = R.string.achievement_beat_first_boss;
		} else if (id == 2) {
			msg.arg1 = R.string.achievement_pass_first_satge;
		} else if (id == 3) {
			msg.arg1 = R.string.achievement_enter_forest;
		} else if (id == 4) {
			msg.arg1 = R.string.achievement_enter_treasure_fam;
		} else if (id == 5) {
			msg.arg1 = R.string.achievement_super_warrior;
		}

		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void hideAd() {
		Message msg = new Message();
		msg.what = GoloRunnerStart.HIDEAD;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void signIn() {
		Message msg = new Message();
		msg.what = GoloRunnerStart.SIGNIN;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	public static void showCJ() {
		Message msg = new Message();
		msg.what = GoloRunnerStart.SHOWCJ;
		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler.sendMessage(msg);
	}

	/**
	 * The exit dialog needs no payload, so only the code is sent.
	 */
	public static void sendExittMsg() {

		((GoloRunnerStart) GoloRunnerStart.mApp).myHandler
				.sendEmptyMessage(GoloRunnerStart.SHOWEXITDIALOG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// the back key is swallowed here
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public static void doUMEnvent(HashMap<String, String> map, String name) {
	}

	/**
	 * ISO language code of the default locale, e.g. "en".
	 */
	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * get current country
	 */
	public static String getCountry() {
		// Country code of the default locale, e.g. "US"; it is empty when the locale has no
		// country.
		return Locale.getDefault().getCountry();
	}

}
