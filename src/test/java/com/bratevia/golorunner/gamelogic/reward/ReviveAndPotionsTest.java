/*
 * Plays stage 1 of the castle to test the paid helps around death and damage: a gem revive whose
 * cost depends on how the hero died, and a recharge offered when gems fall short. It also covers
 * blood and invincibility potions, used when held and bought when the count is zero, a gift
 * offered after a declined revive, and the tutorial run from start to finish. Shared helpers enter
 * the stage with chosen guide flags, wait for a word on screen and read the revive cost from the
 * prompt. Game values live in GameDataStore, and the tests set them directly before acting.
 */
package com.bratevia.golorunner.gamelogic.reward;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.billed;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.tapLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamescenes.screens.BattleScene;
import com.bratevia.golorunner.gamescenes.screens.BattleSceneTest;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.gamescenes.screens.StageSelectSceneTest;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import com.bratevia.market.BillingManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviveAndPotionsTest {
  /** Stage 1 of the castle from the menu; guide1 "1" plays it as a normal stage, guide5 "1" skips the unlock offer. */
  static StageController enter(GameHost h, String guide1) throws Exception {
    // Both flags are written before the stage is entered, so the battle starts with them in force.
    GameDataStore.setValue("guide1", guide1);
    GameDataStore.setValue("guide5", "1");
    StageSelectSceneTest.toStage(h, "stage_1");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    return BattleSceneTest.controller(h);
  }

  static void until(GameHost h, String word) {
    // Draws up to 900 frames one at a time and stops as soon as the word is drawn; on timeout the
    // error carries the screen dump.
    for (int i = 0; i < 900 && h.find(word) == null; i++) h.frames(1);
    if (h.find(word) == null) throw new AssertionError("no " + word + "\n" + h.look());
  }

  /** The revive cost shown for the mode the hero died in: 100 on the ground (2), 200 in the air (3). */
  static void costShown(GameHost h, StageController sc, int gems) {
    int mode = sc.dialogs.getMode();
    assertTrue(mode == 2 || mode == 3);
    // The prompt line gives the cost, then the gems held, so one check covers both the mode's
    // price and the holding.
    assertTrue(h.look(), h.look().contains("| x" + (mode == 2 ? 100 : 200) + "   (" + gems + Strings.gemsUnit[1] + ") |"));
  }

  @Test
  public void reviveWithGemsThenTooFewOpensTheRecharge() throws Exception {
    GameHost h = main();
    StageController sc = enter(h, "1");
    GameDataStore.setValue("g", "2000");
    GameDataStore.setValue("bd", "1"); // no potion offer when hurt
    Hero r = sc.getHero();
    until(h, "dialogok");
    costShown(h, sc, 2000);
    // Uses the same mode rule as costShown so the deduction can be checked: 2000 less 100 or 200.
    int cost = sc.dialogs.getMode() == 2 ? 100 : 200;
    h.tapOn("Confirm");
    h.frames(3);
    assertEquals("" + (2000 - cost), GameDataStore.getValue("g"));
    assertFalse(r.isDead());
    float x = r.getPosX();
    h.frames(60);
    // Alive again, the hero covers more than 30 px in 60 frames.
    assertTrue(r.getPosX() > x + 30);

    // 50 is below either cost, so Confirm opens the recharge instead of reviving.
    GameDataStore.setValue("g", "50");
    until(h, "dialogok");
    costShown(h, sc, 50);
    h.tapOn("Confirm");
    h.frames(3);
    h.tapOn("buybtn_id0");
    h.frames(3);
    assertTrue(billed("prince0016"));
    // Pay is off, so the pack is billed but nothing is credited and the hero stays dead.
    assertEquals("50", GameDataStore.getValue("g"));
    assertTrue(r.isDead());
    tapLast(h, "startui_return"); // back on the panel, Revive asks again
    assertFalse(h.look(), h.look().contains("allshop_bg"));
    h.tapOn("Revive");
    h.frames(2);
    // The repeated prompt shows the same 50 held.
    costShown(h, sc, 50);
  }

  @Test
  public void potionsUsedWhenHeldAndBoughtAtZero() throws Exception {
    GameHost h = main();
    StageController sc = enter(h, "1");
    GameDataStore.setValue("bd", "1");
    GameDataStore.setValue("invincible", "1");
    Hero r = sc.getHero();
    // Waits up to 300 frames for the first damage, so the blood potion has something to heal.
    for (int i = 0; i < 300 && r.getHp() == r.getMaxHp(); i++) h.frames(1);
    assertTrue(r.getHp() < r.getMaxHp());
    h.tapOn("addBlood_id");
    h.frames(5);
    // With one of each held, a tap spends it: bd drops to 0 and hp is back to full; the
    // invincibility item works the same way.
    assertEquals("0", GameDataStore.getValue("bd"));
    assertEquals(r.getMaxHp(), r.getHp(), 0);
    h.tapOn("invincibleItem_id");
    h.frames(5);
    assertEquals("0", GameDataStore.getValue("invincible"));
    assertTrue(r.isInvincible());

    // Counts battle_drop entries in the screen dump before any purchase; later counts are compared
    // with this to see whether a drop spawned.
    int drops = h.look().split("battle_drop").length;
    h.tapOn("addBlood_id");
    assertTrue(h.look(), h.look().contains(Strings.add10BloodPrompt[1]));
    assertTrue(StageController.bloodBoostPending);
    float x = r.getPosX();
    h.frames(10);
    // The hero's x stays frozen while the prompt is open, so the battle is paused.
    assertEquals(x, r.getPosX(), 0); // the battle waits for the answer
    h.tapOn("Cancel");
    h.frames(3);
    assertFalse(StageController.bloodBoostPending);
    // Cancelling clears the pending flag and spawns no drop.
    assertEquals(drops, h.look().split("battle_drop").length);

    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("addBlood_id");
    h.tapOn("Confirm");
    h.frames(5);
    assertTrue(billed("prince0023"));
    // With pay on, confirming bills the potion pack, brings bd to 9, spawns one drop and shows x9
    // on the potion button.
    assertEquals("9", GameDataStore.getValue("bd"));
    assertEquals(drops + 1, h.look().split("battle_drop").length);
    assertTrue(h.look(), h.look().contains("addblood_addblood | null | x9 |"));
    assertFalse(StageController.bloodBoostPending);
  }

  @Test
  public void declinedReviveOffersAGift() throws Exception {
    GameHost h = main();
    GameDataStore.addCount(1);
    GameDataStore.addCount(1);
    enter(h, "1");
    GameDataStore.setValue("bd", "1");
    until(h, "dialogok");
    h.tapOn("Cancel");
    h.frames(3);
    assertTrue(h.look(), h.look().contains(Strings.getNowLabel[1]));
    h.tapOn("Buy");
    h.frames(3);
    assertTrue(billed("prince006")); // gift 1: prince007 is a hero, no push gift
    // After the purchase the offer is gone.
    assertFalse(h.look(), h.look().contains(Strings.getNowLabel[1]));
  }

  /** The tutorial played as told: attack while the guide points at the attack button; else jump (twice) where it points, and at the edge where a hint ends. */
  @Test
  public void tutorialGuidesAtItsPiecesAndIsRecorded() throws Exception {
    GameHost h = main();
    // guide1 "0" keeps the tutorial on.
    Hero r = enter(h, "0").getHero();
    float[] atk = h.find("left_id"), jmp = h.find("right_id");
    Map<String, Float> seen = new HashMap<>();
    String last = "";
    int since = 0, second = 0;
    // The loop ends when return_id appears, at the tutorial's win, or after 3000 steps; each step
    // taps at most once or draws one frame.
    for (int i = 0; i < 3000 && h.find("return_id") == null; i++) {
      float[] guide = h.find("guideanim_id");
      // The tip's text is the third column of its line in the screen dump.
      String t = h.look().lines().filter(l -> l.startsWith("tip1_id")).map(l -> l.split(" \\| ")[2]).findFirst().orElse("");
      // The guide points at attack when its x equals the attack button's.
      boolean changed = !t.equals(last), attack = guide != null && guide[0] == atk[0];
      last = t;
      if (changed) since = 0;
      // Records where the guide first pointed under each tip, for the check at the end.
      if (guide != null) seen.putIfAbsent(t, guide[0]);
      // Attacks on the first step of each tip and then every eighth step, because since counts
      // only while attack is true.
      if (attack && since++ % 8 == 0) {
        h.tap(atk[0], atk[1]);
      } else if ((guide != null || changed) && !attack && r.isOnGround() && second == 0) {
        h.tap(jmp[0], jmp[1]);
        second = 18;
      } else if (second > 0 && --second == 0) {
        h.tap(jmp[0], jmp[1]); // the second jump near the top
      } else {
        h.frames(1);
      }
    }
    assertFalse(r.isDead());
    h.tapOn("return_id"); // the tutorial's win ends at the menu, its gift in both boxes and the first-win guide beside the Armor Box
    h.waitFor(MainScene.class, 600);
    assertEquals("1", GameDataStore.getValue("guide1"));
    // The tutorial's gift is exactly the first dress and the first jewelry.
    assertEquals(List.of(AchievementNotifier.dressAt(0).Name), GameDataStore.dressedList.stream().map(d -> d.Name).toList());
    assertEquals(List.of(AchievementNotifier.jewelryAt(0).Name), GameDataStore.jewelryList.stream().map(j -> j.Name).toList());
    StageSelectSceneTest.guide(h, Strings.firstWaveVictoryMsg, "ArmorBox");
    String[][] hints = {Strings.killSkullHint, Strings.jumpRockHint, Strings.crossPitHint, Strings.crossSpikeHint,
        Strings.takeBloodHint, Strings.jumpRoofHint, Strings.takeInvincibleHint, Strings.rollAirHint};
    for (String[] hint : hints) {
      // Every hint must have been met with the guide on the expected button, the attack button for
      // the skull and the jump button for the rest; a hint never seen reads as 0 and fails.
      assertEquals(seen.toString(), hint == Strings.killSkullHint ? atk[0] : jmp[0], seen.getOrDefault(hint[1], 0f), 0);
    }
  }
}
