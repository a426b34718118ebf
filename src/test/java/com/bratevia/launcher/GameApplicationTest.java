/*
 * Checks the launcher activity's side of the game through GameHost: toasts, pause and resume, the
 * exit dialog, and Google Play achievements. Each test starts the game on a 1280x720 surface and
 * taps through the intro to the main menu. The BACK key on the menu opens a native AlertDialog
 * that `exitDialog` reads through Robolectric. Unlocking an achievement is only credited after
 * sign-in, and each reward is credited once.
 */
package com.bratevia.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.games.GamesClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
  private GameHost mainMenu() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    return h;
  }

  /** BACK on the main menu asks whether to quit. */
  private static AlertDialog exitDialog(GameHost h) {
    h.back();
    h.frames(1);
    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    assertTrue(d.isShowing());
    return d;
  }

  @Test
  public void toastBackPauseAndTheExitDialogBothWays() throws Exception {
    GameHost h = mainMenu();
    // Two taps on the closed raid: the second makes no new Toast object, since the latest is still
    // the first, and the text is the stage-5 hint.
    h.tapOn("Raid");
    Toast first = ShadowToast.getLatestToast();
    h.tapOn("Raid");
    assertEquals(Strings.openAfterStage5Hint[GamingControl.nextPhase], ShadowToast.getTextOfLatestToast());
    assertSame(first, ShadowToast.getLatestToast());

    // Pausing and resuming the activity reaches both the ad manager's paused flag and the
    // Chartboost state.
    h.pause();
    assertTrue(h.activity().mAdManager.paused);
    assertEquals("pause", Chartboost.state);
    h.resume();
    assertFalse(h.activity().mAdManager.paused);
    assertEquals("resume", Chartboost.state);

    AlertDialog d = exitDialog(h);
    ShadowAlertDialog s = shadowOf(d);
    assertEquals(Strings.gameTitle[GamingControl.nextPhase], s.getTitle().toString());
    assertEquals(Strings.exitPrompt[GamingControl.nextPhase], s.getMessage().toString());
    // The exit dialog cannot be cancelled, so only its buttons close it, and the large ad shows
    // with it.
    assertFalse(s.isCancelable());
    assertTrue(h.activity().mAdManager.largeShown);
    // The negative button keeps the game running: the dialog closes and the activity is not
    // finishing.
    d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    h.frames(1);
    assertFalse(d.isShowing());
    assertFalse(h.finishing());
    // Exit: stops at finish(); the game's dispose() ends with System.exit(0), which would end the test JVM
    exitDialog(h).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    h.frames(1);
    assertTrue(h.finishing());
  }

  @Test
  public void signInThenAchievementsAndEachRewardCreditedOnce() throws Exception {
    GameHost h = mainMenu();
    ShadowActivity a = shadowOf(h.activity());
    GameApplication.unlockAch(1); // signed out: dropped
    h.frames(1);
    assertEquals("0", GameDataStore.getValue("cj1"));

    // The first tap only signs in, with no activity started. The second opens the achievements
    // view with request code 5001.
    h.tapOn("Achievements");
    assertTrue(h.activity().isSignedIn());
    assertNull(a.getNextStartedActivityForResult());
    h.tapOn("Achievements");
    ShadowActivity.IntentForResult achievements = a.getNextStartedActivityForResult();
    assertEquals(GamesClient.ACTION_VIEW_ACHIEVEMENTS, achievements.intent.getAction());
    assertEquals(5001, achievements.requestCode);

    // Two unlocks of the same achievement credit it once: cj1 becomes 1, with 1000 c and 200 g,
    // and the jewelry box toast.
    GameApplication.unlockAch(1);
    GameApplication.unlockAch(1);
    h.frames(1);
    assertEquals("1", GameDataStore.getValue("cj1"));
    assertEquals("1000", GameDataStore.getValue("c"));
    assertEquals("200", GameDataStore.getValue("g"));
    assertEquals(Strings.jewelryBoxLabel[GamingControl.nextPhase], ShadowToast.getTextOfLatestToast());

    GameApplication.unlockAch(6); // outside 1..5: getString(0)
    // The failure surfaces on the next frame, when the unlock is handled, and no gems are
    // credited.
    assertThrows(Resources.NotFoundException.class, () -> h.frames(1));
    assertEquals("200", GameDataStore.getValue("g"));
  }
}
