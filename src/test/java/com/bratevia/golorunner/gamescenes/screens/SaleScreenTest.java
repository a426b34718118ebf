/*
 * Checks the sale screens: reaching a weapon sale after idle battles, and buying and leaving on
 * each sale screen. The `after` helper ends the current screen and puts a new sale screen into
 * GamingControl's private fields by reflection, then runs frames so the game enters it. `leave`
 * taps an exit, confirms the leave prompt and waits for the target screen. Purchases go through
 * the shared BillingManager, whose helper's pay flag decides whether billing succeeds. Gems are
 * read back from the store's "g" value after each step.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.billed;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.tapLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.bratevia.game.scene.Screen;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import com.bratevia.market.BillingManager;
import com.bratevia.market.util.IabHelper;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleScreenTest {
  /** The sale screens follow only the battles' random routing: the test switches to one as GamingControl's battle exit does. */
  private static void after(GameHost h, Screen sale) throws Exception {
    ((Screen) h.screen()).exit();
    // A dialog left from the previous screen is closed first, so it does not sit over the sale
    // screen and catch its taps.
    DialogManager.getInstance().dismiss();
    Field current = GamingControl.class.getDeclaredField("currentScreen");
    // Clearing screenEntered makes the controller treat the sale screen as not yet entered, so the
    // following frames run its entry as after a normal switch.
    Field entered = GamingControl.class.getDeclaredField("screenEntered");
    current.setAccessible(true);
    entered.setAccessible(true);
    current.set(h.game(), sale);
    entered.setBoolean(h.game(), false);
    h.frames(3);
  }

  /**
   * Every exit checked here asks before leaving. The confirm button is pressed through tapLast,
   * and the wait gives the target screen up to 200 frames to show.
   */
  private static void leave(GameHost h, String exit, Class<?> to) {
    h.tapOn(exit);
    assertTrue(h.look(), h.look().contains(Strings.leaveSalesPrompt[1]));
    tapLast(h, "dialogok");
    h.waitFor(to, 200);
  }

  private static int gems() {
    // The stored value is a string; a value that is not a decimal number makes parseInt throw.
    return Integer.parseInt(GameDataStore.getValue("g"));
  }

  @Test
  public void aWinAfterFiveIdleBattlesLeavesToASale() throws Exception {
    GameHost h = StageSelectSceneTest.main();
    GameDataStore.setValue("guide1", "1");
    // Five idle battles are already counted before this win. The win must route to a sale, and the
    // last assert checks that the routing reset the count to 0.
    StageController.idleTicks = 5;
    StageSelectSceneTest.toStage(h, "stage_1");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    StageSelectSceneTest.clear(h);
    // The random source is swapped for one whose nextFloat is fixed, so the routing roll is known.
    // A fresh generator is put back right after the switch, so later code gets ordinary rolls.
    MathUtils.random = new RandomXS128() {
      @Override
      public float nextFloat() {
        return 0.5f; // passes the weapon sale's 0.55 roll
      }
    };
    h.tapOn("return_id");
    h.waitFor(WeaponSellScene.class, 600);
    MathUtils.random = new RandomXS128();
    assertEquals(0, StageController.idleTicks);
  }

  @Test
  public void offersAndGiftsBuyThroughTheirPathsAndEachSaleScreenLeaves() throws Exception {
    GameHost h = main();
    after(h, new WeaponSellScene());
    String look = h.look();
    for (String s : new String[] {"discount", "oldprice", "| Buy |", Strings.packageIV[1], Strings.packageI[1]}) {
      assertTrue(s + "\n" + look, look.contains(s));
    }
    // The price is read from the look line that starts with "price": the key, the frame column,
    // then digits. For example, "price | f | 300 | null | 640,360" gives 300.
    int price = Integer.parseInt(look.replaceAll("(?s).*\nprice \\| [^|]+\\| (\\d+).*", "$1"));

    // unpaid: the big gift goes through billing and grants nothing
    h.tapOn("Gift0");
    assertTrue(billed("prince001"));
    assertEquals(0, gems());
    // paid: exactly its grant, once, and the offer shows it received
    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("Gift0");
    h.frames(3);
    assertEquals(19000, gems());
    assertEquals("[1, 1, 1]", "[" + GameDataStore.weaponList.size() + ", " + GameDataStore.dressedList.size() + ", " + GameDataStore.jewelryList.size() + "]");
    assertEquals("1", GameDataStore.getValue("biggift0_0"));
    assertTrue(h.look(), h.look().contains("Gift0 | itemui_gift | null | " + Strings.receivedLabel[1]));
    assertTrue(h.look(), h.look().contains("19000" + Strings.gemsUnit[1]));
    // The purchase is consumed after its grant, so it no longer shows as owned.
    assertNull(IabHelper.owned.getPurchase("prince001"));
    h.tapOn("Gift0");
    h.frames(3);
    assertEquals(19000, gems());

    // the discounted offer is bought with gems
    h.tapOn("Buy");
    tapLast(h, "dialogok");
    assertEquals(19000 - price, gems());
    assertEquals(2, GameDataStore.weaponList.size());
    leave(h, "Return", MainScene.class);

    after(h, new JewelrySellScene());
    leave(h, Strings.challengeLabel[1], StageForwardScene.class);
    after(h, new DressedSellScene());
    // Cancelling the leave prompt keeps the dressed sale on screen.
    h.tapOn("Return");
    tapLast(h, "dialogcancel");
    assertTrue(h.screen() instanceof DressedSellScene);
    leave(h, "Return", MainScene.class);

    // the gem sale: unpaid nothing; paid exactly the pack's gems, and the packs close
    after(h, new GemSellScene());
    // The pay flag is still on from the gift above and must be turned off to check the unpaid
    // pack.
    BillingManager.getInstance().billingHelper.pay = false;
    h.tapOn("Pack0");
    assertTrue(billed("prince009"));
    assertEquals(19000 - price, gems());
    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("Pack1");
    h.frames(3);
    assertEquals(19000 - price + 4500, gems());
    // After the paid pack, the gem box label is gone and the balance shows the extra 4500 gems.
    assertFalse(h.look(), h.look().contains(Strings.boxOfGemsLabel[1]));
    assertTrue(h.look(), h.look().contains("Pack2 | itemui_btn | null | " + Strings.receivedLabel[1]));
    assertTrue(h.look(), h.look().contains((19000 - price + 4500) + Strings.gemsUnit[1]));
    leave(h, Strings.challengeLabel[1], StageForwardScene.class);
    assertNull(h.find("Pack0"));
  }
}
