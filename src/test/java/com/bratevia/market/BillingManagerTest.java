/*
 * Checks BillingManager's purchase and restore paths as the shop and the intro drive them.
 * Purchases run through the singleton's billing helper, whose pay flag decides whether a buy
 * succeeds. A paid gem pack grants its product's rewards and is consumed. It also queues a
 * "dialogupdate" event that the next frame turns into one shop refresh. Buying is blocked while
 * PurchaseState.purchasing is set or billing is not set up, and a blocked or unpaid buy clears the
 * pending boost flags. Owned purchases found at the intro are granted once, and a failed consume
 * grants nothing.
 */
package com.bratevia.market;

import static org.junit.Assert.*;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.dialog.ShopScene;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.state.PurchaseState;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.screens.IntroScene;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import com.bratevia.launcher.GameApplication;
import com.bratevia.market.util.IabHelper;
import com.bratevia.market.util.Purchase;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
  /**
   * One singleton for every test in the JVM, so the flags the tests flip are set back after each
   * one.
   */
  private final BillingManager bm = BillingManager.getInstance();

  private GameHost mainMenu() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    return h;
  }

  private static String g() { return GameDataStore.getValue("g"); }

  @After
  public void reset() {
    PurchaseState.purchasing = false;
    bm.purchaseInProgress = false;
    bm.setupDone = true;
  }

  @Test
  public void gemPackUnpaidGrantsNothingPaidGrantsItsSkuOnceAndRefreshesTheShop() throws Exception {
    GameHost h = mainMenu();
    h.tapOn("GemShop");
    int[] refreshed = {0};
    // The open shop is taken from DialogManager's private dialog list, where it is the first
    // dialog. Its listener counts refreshes.
    Field f = DialogManager.class.getDeclaredField("dialogs");
    f.setAccessible(true);
    ((ShopScene) ((List<?>) f.get(DialogManager.getInstance())).get(0)).setListener(() -> refreshed[0]++);

    // The boost flag is set before an unpaid buy, which must clear it without granting gems or
    // queuing events.
    StageController.bloodBoostPending = true;
    h.tapOn("buybtn_id4"); // the stand-in answers unpaid
    assertEquals("0", g());
    assertEquals("0", GameDataStore.getValue("ad"));
    assertFalse(StageController.bloodBoostPending);
    assertTrue(GamingControl.pendingEvents.isEmpty());

    bm.billingHelper.pay = true;
    h.tapOn("buybtn_id4");
    // A paid pack gives exactly 2500 g and no c, and sets ad to 1. It queues one "dialogupdate"
    // and is consumed, so it is no longer owned.
    assertEquals("2500", g());
    assertEquals("0", GameDataStore.getValue("c"));
    assertEquals("1", GameDataStore.getValue("ad"));
    assertEquals(Strings.messagePrince0012[GamingControl.nextPhase], ShadowToast.getTextOfLatestToast());
    assertEquals(List.of("dialogupdate"), GamingControl.pendingEvents);
    assertNull(IabHelper.owned.getPurchase("prince0012"));
    // One frame handles the queued event: the shop refreshes once and the queue is empty.
    h.frames(1);
    assertEquals(1, refreshed[0]);
    assertTrue(GamingControl.pendingEvents.isEmpty());

    PurchaseState.purchasing = true; // a restore runs: blocked
    h.tapOn("buybtn_id4");
    bm.setupDone = false; // billing not set up: blocked, pending flags cleared
    PurchaseState.purchasing = false;
    StageController.invincibleBoostPending = true;
    h.tapOn("buybtn_id4");
    assertEquals("2500", g());
    assertFalse(StageController.invincibleBoostPending);
    h.tapOn("return_id");
    assertNull(h.look(), h.find("buybtn_id4")); // the shop closed
  }

  @Test
  public void restoreAtTheIntroGrantsEachOwnedItemOnceAndAFailedConsumeGrantsNothing() throws Exception {
    // Two owned purchases exist before the game starts; the restore at the intro grants both, 2500
    // g and 1200 c.
    IabHelper.owned.addPurchase(new Purchase("prince0012", ""));
    IabHelper.owned.addPurchase(new Purchase("prince0017", ""));
    GameHost h = GameHost.start(1280, 720);
    PurchaseState.purchasing = true; // while a query runs its text shows and a tap waits
    h.frames(1);
    h.tapOn(Strings.queryingInventoryMsg[1]);
    h.frames(5);
    assertTrue(h.screen() instanceof IntroScene);
    PurchaseState.purchasing = false;
    h.frames(1);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    assertEquals("2500", g());
    assertEquals("1200", GameDataStore.getValue("c"));
    GameApplication.query(); // consumed: granted once
    h.frames(1);
    assertEquals("2500", g());
    assertFalse(PurchaseState.purchasing);

    // Both flags are set so the failed consume can be seen clearing them, with the gems unchanged.
    StageController.bloodDropPending = bm.purchaseInProgress = true;
    bm.billingHelper.consumeAsync(new Purchase("prince0013", ""), bm.consumeListener); // not owned: the consume fails
    assertEquals("2500", g());
    assertFalse(StageController.bloodDropPending || bm.purchaseInProgress);
  }
}
