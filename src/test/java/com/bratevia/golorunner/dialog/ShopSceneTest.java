/*
 * Opens the gem shop from the menu and buys a pack through BillingManager twice. With payment off,
 * the product is billed but nothing is credited; with pay set, 20000 gems arrive and the menu's
 * totals show them. It then reaches the same shop as the recharge of a weapon's coin prompt, and
 * checks that the prompt shows the new holding and the purchase completes.
 */
package com.bratevia.golorunner.dialog;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.billed;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.tapLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponShopScene;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import com.bratevia.market.BillingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopSceneTest {
  @Test
  public void gemShopPacksBuyThroughBillingAndRefreshTheTotals() throws Exception {
    GameHost h = main();
    float[] stage = h.find("Stage");
    h.tapOn("GemShop");
    h.frames(2);
    assertTrue(h.look(), h.look().contains("| " + Strings.gemPackV[1] + " |") && h.look().contains("| $ 4.99 |"));
    // the open dialog takes the touches: the menu under it waits
    h.tap(stage[0], stage[1]);
    h.frames(3);
    assertTrue(h.screen() instanceof MainScene);

    h.tapOn("buybtn_id0");
    // Billing was asked for the pack, but with pay still off the gems stay at 0.
    assertTrue(billed("prince0016"));
    assertEquals("0", GameDataStore.getValue("g"));
    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("buybtn_id0");
    h.frames(3);
    assertEquals("20000", GameDataStore.getValue("g"));
    h.tapOn("return_id");
    assertFalse(h.look(), h.look().contains("allshop_bg"));
    assertTrue(h.look(), h.look().contains("| 20000" + Strings.gemsUnit[1] + " |"));

    // as the recharge of a cost prompt: the prompt shows the new holding and the purchase goes on
    h.tapOn("WeaponShop");
    h.waitFor(WeaponShopScene.class, 100);
    h.tapOn("slot1");
    h.tapOn("Buy");
    h.tapOn("dialogrecharge");
    h.tapOn("buybtn_id7");
    h.frames(3);
    // Pack 7 brings the coins to 1200.
    assertEquals("1200", GameDataStore.getValue("c"));
    h.tapOn("return_id");
    // The prompt lists the 800 cost next to the 1200 now held; confirming leaves 1200 - 800 = 400
    // and one weapon owned.
    assertTrue(h.look(), h.look().contains("| x800   (1200" + Strings.coinsUnit[1] + ") |"));
    tapLast(h, "dialogok");
    assertEquals("400", GameDataStore.getValue("c"));
    assertEquals(1, GameDataStore.weaponList.size());
  }
}
