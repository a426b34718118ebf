/*
 * Drives the game from the main menu to check the third big gift's purchase and a push gift's
 * grant. While the billing helper's pay flag is off, tapping the gift only reaches billing for its
 * product and the stored gems stay at 0. Once the flag is on, the gift grants 2000 gems, one dress
 * and one jewel, and the offer then shows the received label. Tapping it again grants nothing
 * more. A push-gift event queued on GamingControl's static list is then handled by the running
 * menu within a few frames.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.billed;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import com.bratevia.market.BillingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainSceneTest {
  @Test
  public void bigGiftBuysOnceAndShowsReceivedAndPushGiftGrantsOnTheMenu() throws Exception {
    GameHost h = main();
    assertTrue(h.look(), h.look().contains("| " + Strings.packageIV[1] + " |") && h.look().contains("| " + Strings.packageI[1] + " |"));

    // unpaid: the purchase path runs, nothing is granted
    h.tapOn("Gift3");
    assertTrue(billed("prince004"));
    assertEquals("0", GameDataStore.getValue("g"));
    // paid: its gems, a dress and a jewel, once; the offer shows it received and the totals follow
    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("Gift3");
    h.frames(3);
    assertEquals("2000", GameDataStore.getValue("g"));
    assertEquals("[0, 1, 1]", "[" + GameDataStore.weaponList.size() + ", " + GameDataStore.dressedList.size() + ", " + GameDataStore.jewelryList.size() + "]");
    assertTrue(h.look(), h.look().contains("Gift3 | itemui_gift | null | " + Strings.receivedLabel[1]));
    assertTrue(h.look(), h.look().contains("| 2000" + Strings.gemsUnit[1] + " |"));
    // A second tap on an offer already received must leave the gems at 2000 and keep the menu up.
    h.tapOn("Gift3");
    h.frames(3);
    assertEquals("2000", GameDataStore.getValue("g"));
    assertTrue(h.screen() instanceof MainScene);

    // a push gift granted while the menu shows: its weapon and dress, and its mark
    GamingControl.pendingEvents.add("pushgift2");
    h.frames(3);
    assertEquals(AchievementNotifier.getWeaponReward(0, 1).Name, GameDataStore.weaponList.get(0).Name);
    assertEquals(2, GameDataStore.dressedList.size());
    assertEquals("1", GameDataStore.getValue("pushgift1_0"));
  }
}
