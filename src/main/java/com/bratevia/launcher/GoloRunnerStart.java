/*
 * Main game activity. onCreate stores the instance in mApp, fixes landscape orientation, starts
 * GamingControl with an 8-bit stencil buffer, initialises billing and ads, and saves a device UUID
 * into GameDataStore. The handler is created last, so the static message senders in
 * GameApplication work only once onCreate has finished. Lifecycle events are forwarded to the ad
 * manager and Chartboost. Activity results go to BillingManager first and reach the game helper
 * only when billing does not consume them.
 */
package com.bratevia.launcher;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.ads.AdManager;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.market.BillingManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class GoloRunnerStart extends GameApplication 
{

	private int _submitStatus;
	/**
	 * Set in onCreate and read by the static senders to find myHandler.
	 */
	public static GameApplication mApp;
	private ProgressDialog mProgressDialog;
	private AlertDialog.Builder profiledialog;
	private EditText usernameText;
	private EditText emailText;

	private static final int POST_SCORE = 1;
	private static final int SHOW_RESULT = 0;
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_SUCCESS = 1;
	private static final int DIALOG_ERROR = 2;

	private static final String CHANNEL_FILE = "mmiap.xml";

	// message codes handled by myHandler
	public static final int PURCHASE = 257;
	public static final int WXSHARE = 258;
	public static final int DoOrder = 259;
	public static final int Query = 260;
	public static final int WAITTING = 261;
	public static final int WAITTINGEND = 262;
	/**
	 * GameMessageHandler switches on these codes, so each value must stay distinct among them.
	 */
	public static final int HIDEAD = 1;
	public static final int SHOWAD = 2;
	public static final int SHOWCJ = 515;
	public static final int SHOWDIALOG = 3;
	public static final int SHOWDTOAST = 4;
	public static final int SHOWLAd = 514;
	public static final int SIGNIN = 517;

	public static final int SHOWEXITDIALOG = 9;

	public static final int SUBMIT = 16;
	public static final int SHOWLOADAD = 17;
	public static final int UNLOCKACHIEVE = 516;

	public static final int SHOWUSERINPUTDIALOG = 5;
	public static final int SHOWRANKDIALOG = 6;
	public static final int SHOWUSERRANK = 7;

	String dialogErrorMsg = "";
	String dialogSuccessMsg = "";

	private static final int RC_REQUEST = 10001;

	/**
	 * RC_UNUSED is the request code for the achievements screen, whose result needs no handling.
	 */
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

	/**
	 * Does nothing if no progress dialog exists or it is not showing.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Runs each time a managed dialog is shown, so the success and error dialogs pick up the
	 * current text of the two message fields.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SUCCESS:
			((AlertDialog) dialog).setMessage(dialogSuccessMsg);
			break;
		case DIALOG_ERROR:
			((AlertDialog) dialog).setMessage(dialogErrorMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * get a unique id for each device
	 */
	public static String getDevUUID(Application application) {

		final TelephonyManager tm = (TelephonyManager) application.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId();

		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ android.provider.Settings.Secure.getString(
						application.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// Most significant bits: androidId's hash, sign-extended. Least significant: the device id
		// hash in the upper 32 bits and the serial hash in the lower 32. The 0xffffffffL mask
		// stops a negative serial hash, e.g. -1, from filling the upper half with ones. Null
		// values hash as the text "null" because of the "" + prefix.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		return deviceUuid.toString();
	}

	/**
	 * Returns JSON with "mac" and "device_id". The id falls back to the MAC when empty, then to
	 * ANDROID_ID. Any exception gives null.
	 */
	public static String getDeviceInfo(Context context) {

		try {
			org.json.JSONObject json = new org.json.JSONObject();

			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();

			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads a class path resource into a string; null if it is missing or
	 * cannot be read.
	 */
	public static String getResFileContent(String path, Context activity) {
		// Reads through the class loader rather than Android assets. Lines are joined without
		// separators, so "a\nb" becomes "ab". An IOException returns null.
		String _result = null;
		InputStream inputStream = activity.getClass().getClassLoader()
				.getResourceAsStream(path);
		if (inputStream != null) {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			try {
				while (reader.ready()) {
					builder.append(reader.readLine());
				}
				reader.close();
			} catch (IOException e) {
				return _result;
			}
			_result = builder.toString();
		}

		return _result;
	}

	GamingControl game = null;

	/**
	 * One static Toast is reused: later calls only replace its text, and the length and context
	 * from the first call stay in effect.
	 */
	public static void showToast(Context context, String msg, int toastLength) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, toastLength);
		} else {
			mToast.setText(msg);
		}
		mToast.show();

	}

	private static Toast mToast = null;
	AdManager mAdManager = null;

	private void dopay(String type, int value) {
	}

	ProgressDialog waitingdialog = null;

	// Builds a transaction id from the prefix and the current time
	private String buildTransaction(final String merchant) {

		// A null prefix yields just the millisecond count as a string.
		return (merchant == null) ? String
				.valueOf(System.currentTimeMillis()) : (merchant + System
				.currentTimeMillis());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// results not consumed by the billing manager go to the game helper
		if (!BillingManager.getInstance().handleActivityResult(requestCode,
				resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public Handler myHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so static senders can find this instance.
		mApp = this;
		initGameApplication(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		game = new GamingControl();
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.stencil = 8;
		this.initialize(game, cfg);

		// Billing is initialised before any DoOrder or Query message can arrive, since the handler
		// does not exist until the end of this method.
		BillingManager.getInstance().initBilling();

		mAdManager = new AdManager(this);
		mAdManager.init();

		// getDevUUID reads telephony and settings values through the Application.
		GameDataStore.deviceUuid = getDevUUID(this.getApplication());

		waitingdialog = new ProgressDialog(this);
		// Bound to the main looper, so messages posted from the game thread are handled on the UI
		// thread.
		myHandler = new GameMessageHandler(this, this.getMainLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdManager != null) {
			mAdManager.destroy();
		}
		Chartboost.onDestroy(this);
	}

	@Override
	public void onBackPressed() {
		// Chartboost returns true when it handled the back press itself; only otherwise does the
		// default back behaviour run.
		if (!Chartboost.onBackPressed())
			super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAdManager != null) {
			mAdManager.pause();
		}
		Chartboost.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdManager != null) {
			mAdManager.resume();
		}
		Chartboost.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Chartboost.onStart(this);

	}

}
