/*
 * Dispatches the integer codes posted by GameApplication's static methods on the looper it was
 * built with. Each code maps to work on the activity: showing or hiding ads, signing in, toasts,
 * the achievements screen, an exit dialog, unlocking an achievement, billing inventory queries and
 * purchases, and a waiting dialog. Codes without a case are ignored.
 */
package com.bratevia.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.herorun.R;
import com.bratevia.market.BillingManager;

final class GameMessageHandler extends Handler 
{
	final GoloRunnerStart activity;

	GameMessageHandler(GoloRunnerStart goloRunnerStart, Looper handlerLooper) {
		super(handlerLooper);
		activity = goloRunnerStart;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {

		case GoloRunnerStart.HIDEAD: {
			// The ad manager is checked for null before use here.
			if (activity.mAdManager != null)
				activity.mAdManager.hideAd();
		}
			break;
		case GoloRunnerStart.SIGNIN: {
			if (!activity.isSignedIn()) {
				activity.beginUserInitiatedSignIn();
			}
		}
			break;
		case GoloRunnerStart.SHOWAD: {
			if (activity.mAdManager != null)
				activity.mAdManager.showAd();
		}
			break;
		case GoloRunnerStart.SHOWDIALOG: {
			Toast.makeText(activity, "Submit now...", Toast.LENGTH_LONG).show();
		}
			break;
		case GoloRunnerStart.SHOWDTOAST: {
			GoloRunnerStart.showToast(activity, (String) msg.obj, msg.arg1);
		}
			break;
		case GoloRunnerStart.SHOWLAd: {
			if (activity.mAdManager != null)
				activity.mAdManager.showLargeAd();
		}
			break;
		case GoloRunnerStart.SHOWCJ: {
			// When signed in, the achievements screen opens with RC_UNUSED as the request code;
			// otherwise a sign-in is started instead.
			if (activity.isSignedIn()) {
				activity.startActivityForResult(activity.getGamesClient().getAchievementsIntent(),
						activity.RC_UNUSED);
			} else {
				activity.beginUserInitiatedSignIn();

			}
		}
			break;
		case GoloRunnerStart.SHOWEXITDIALOG: {
			AlertDialog.Builder exitDialog;
			exitDialog = new AlertDialog.Builder(activity);
			exitDialog.setCancelable(false);
			exitDialog.setTitle(Strings.gameTitle[GamingControl.nextPhase]);
			exitDialog.setIcon(R.drawable.icon);
			exitDialog.setMessage(Strings.exitPrompt[GamingControl.nextPhase]);
			// Finish closes the activity, and cancel only closes the dialog; setCancelable(false)
			// means one of these buttons must be pressed.
			exitDialog.setPositiveButton(Strings.exitLabel[GamingControl.nextPhase],
					new FinishOnClickListener(this));

			exitDialog.setNegativeButton(Strings.cancelLabel[GamingControl.nextPhase],
					new DismissOnClickListener(this));
			exitDialog.show();

			if (activity.game.getCurrentScreen() != null) {
				activity.game.getCurrentScreen();
			}
			activity.mAdManager.showLargeAd();
		}
			break;
		case GoloRunnerStart.UNLOCKACHIEVE: {
			// When not signed in, the unlock request is dropped. Otherwise arg1 is resolved to the
			// achievement id, and the result goes to AchievementUnlockListener.
			if (activity.isSignedIn()) {
				activity.getGamesClient().unlockAchievementImmediate(
						new AchievementUnlockListener(this),
						activity.getString(msg.arg1));
			}
		}
			break;

		case GoloRunnerStart.Query: {
			BillingManager.getInstance().queryInventory();
		}
			break;

		case GoloRunnerStart.PURCHASE: {
			Bundle data = msg.getData();
			String pid = data.getString("proid");
			String payload = data.getString("payload");
		}
			break;
		case GoloRunnerStart.DoOrder: {
			// The developer payload is "pay_" followed by the current time in milliseconds.
			BillingManager.getInstance().launchPurchase(GoloRunnerStart.mApp,
					(String) msg.obj, "pay_" + System.currentTimeMillis());
		}
			break;
		case GoloRunnerStart.WAITTING: {
			// String concatenation turns a null obj into the text "null" rather than throwing.
			activity.waitingdialog.setMessage("" + msg.obj);
			activity.waitingdialog.setIndeterminate(true);
			activity.waitingdialog.setCancelable(false);
			activity.waitingdialog.show();
		}
			break;
		case GoloRunnerStart.WAITTINGEND: {
			activity.waitingdialog.dismiss();
		}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
