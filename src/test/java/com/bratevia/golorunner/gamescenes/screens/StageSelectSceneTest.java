/*
 * Plays through the stage flow from the main menu: locked and open stages, a full clear, the last
 * stage's ending, the push-gift offer after a win, the raid and the order of the menu guides. The
 * helpers are shared with other tests. `main` resets the static stage state before the game
 * starts. `toStage` and `visit` move between menu, stage select and briefing. `play` taps a fixed
 * route through stage 1 by the hero's x. `clear` ends a battle by calling the controller's private
 * clear by reflection. Progress, counts and rewards are checked through GameDataStore values such
 * as p1, g, c and the cj achievement keys.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StageSelectSceneTest {
  /** Plays by the taps that clear stage 1 (at hero x: 0 attack, 1 jump) until the result panel shows. */
  static void play(GameHost h) throws Exception {
    float[] atk = h.find("left_id"), jmp = h.find("right_id");
    // Each pair is a hero x and a button, taken in order. Once the hero reaches the x, the button
    // is tapped: at 720 an attack, at 1044 a jump. The index only moves on a tap, so while the
    // hero is short of the next x the loop just renders a frame.
    float[][] plan = {{720, 0}, {1044, 1}, {1350, 1}, {2450, 1}, {2560, 1}, {3150, 0}, {3250, 0}, {3500, 1}, {3950, 1}, {4040, 1}};
    int p = 0;
    // The loop ends when the result panel's return_id shows, or after 1400 steps. A dialog popping
    // up mid-battle is cancelled so it does not take the planned taps.
    for (int i = 0; i < 1400 && h.find("return_id") == null; i++) {
      if (h.find("dialogcancel") != null) h.tapOn("dialogcancel");
      float x = BattleSceneTest.hero(h).getRoleSprite().positionX;
      if (p < plan.length && x >= plan[p][0]) {
        float[] b = plan[p++][1] == 0 ? atk : jmp;
        h.tap(b[0], b[1]);
      } else {
        h.frames(1);
      }
    }
    // About a second of frames lets the result panel show before callers look at it.
    h.frames(60);
  }

  /** The menu, with the statics an earlier start in this JVM left reset. */
  static GameHost main() throws Exception {
    // These statics outlive a test in the same JVM, so they are set back before the game starts.
    // This also replaces a random source that an earlier test may have fixed.
    StageController.stageIndex = 0;
    StageController.idleTicks = 0;
    StageConfig.raidMode = false;
    MathUtils.random = new RandomXS128();
    return ChooseRoleSceneTest.main();
  }

  static boolean said(String msg) {
    // A message counts only if it matches a log entry under the tag "message" exactly, as
    // Robolectric's ShadowLog recorded it.
    return ShadowLog.getLogsForTag("message").stream().anyMatch(l -> l.msg.equals(msg));
  }

  static void frame(GameHost h, String key, String frame) {
    // A look line starts with the key and then the current frame name, so "key | frame |" checks
    // which image the element shows.
    assertTrue(h.look(), h.look().contains(key + " | " + frame + " |"));
  }

  /** From the menu to the briefing of a stage. */
  public static void toStage(GameHost h, String stage) {
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 300);
    h.tapOn(stage);
    h.waitFor(StageForwardScene.class, 300);
  }

  @Test
  public void lockedStageRefusedOpenOnePlayedClearOpensNext() throws Exception {
    GameHost h = main();
    // Marking the first guide done keeps the castle intro guide from showing over the menu in this
    // test.
    GameDataStore.setValue("guide1", "1");
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 300);
    frame(h, "stage_2", "stageui_lock");
    // Stage 2 shows the lock frame; tapping it must leave stage select up and log the stars
    // message.
    h.tapOn("stage_2");
    h.frames(5);
    assertTrue(h.screen() instanceof StageSelectScene);
    assertTrue(said("No enough stars"));
    // Switching to Forest and back to Castle redraws the stage buttons with the same lock states.
    h.tapOn("Forest");
    h.frames(2);
    frame(h, "stage_1", "stageui_stage");
    frame(h, "stage_2", "stageui_lock");
    h.tapOn("Castle");
    h.frames(2);
    h.tapOn("stage_1");
    h.waitFor(StageForwardScene.class, 300);
    assertNotNull(h.look(), h.find("Castle  Stage 1"));
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    Object battle = h.screen();
    play(h);
    // p1 holds the stage progress, 1 after this clear.
    assertEquals("1", GameDataStore.getValue("p1"));
    // a win goes straight on to the next stage, now open
    h.tapOn("return_id");
    // The wait is for a different screen object, not a different class, because the next stage is
    // again a BattleScene.
    for (int i = 0; i < 600 && h.screen() == battle; i++) h.frames(1);
    assertTrue(h.look(), h.screen() instanceof BattleScene);
    assertEquals(2, StageController.stageIndex);
    assertEquals(2, StageConfig.stage);
    // The won battle is counted once under count 1.
    assertEquals(1, GameDataStore.getCount(1));
  }

  @Test
  public void lastStageShowsTheEndingAndWinGoesToTheBriefing() throws Exception {
    GameHost h = main();
    GameDataStore.setValue("guide1", "1");
    // With progress at 119, stage 120 can be opened from stage select.
    GameDataStore.setValue("p1", "119");
    GameDataStore.setValue("s1", "00000000000000000000");
    toStage(h, "stage_120");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    // 120 stages are a long play: the battle is cleared from its controller
    clear(h);
    frame(h, "ending", "ending_end");
    assertEquals("120", GameDataStore.getValue("p1"));
    h.tapOn("return_id");
    h.waitFor(StageForwardScene.class, 600);
  }

  @Test
  public void winAfterTwoBattlesOffersAPushGiftCancelGoesOnBuyAsksForIt() throws Exception {
    GameHost h = main();
    GameDataStore.setValue("guide1", "1");
    // Two counted battles make this win the one that brings up the push-gift offer.
    GameDataStore.addCount(1);
    GameDataStore.addCount(1);
    toStage(h, "stage_1");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    Object battle = h.screen();
    float[] atk = h.find("left_id");
    // The hero walks, for at most 300 frames, until x 720, the same point where `play` makes its
    // first attack.
    for (int i = 0; i < 300 && BattleSceneTest.hero(h).getRoleSprite().positionX < 720; i++) h.frames(1);
    h.tap(atk[0], atk[1]); // the skull is hit: its text shows until the battle ends
    for (int i = 0; i < 60 && !h.look().contains("hurttext_"); i++) h.frames(1);
    assertTrue(h.look().contains("hurttext_"));
    clear(h);
    assertFalse(h.look(), h.look().contains("hurttext_"));
    h.tapOn("return_id"); // the offer shows and waits: the tap that opened it buys nothing
    assertNotNull(h.look(), h.find(Strings.getNowLabel[1]));
    assertNotNull(h.look(), h.find("$ 8"));
    assertFalse(ChooseRoleSceneTest.billed("prince006") || ChooseRoleSceneTest.billed("prince007"));
    // Cancelling the offer goes on to stage 2 without billing anything.
    h.tapOn("dialogcancel");
    for (int i = 0; i < 600 && h.screen() == battle; i++) h.frames(1);
    assertTrue(h.look(), h.screen() instanceof BattleScene);
    assertEquals(2, StageController.stageIndex);
    clear(h);
    // The second win shows the offer again. This time OK bills prince006, and the flow ends at the
    // briefing.
    h.tapOn("return_id");
    h.tapOn("dialogok");
    assertTrue(ChooseRoleSceneTest.billed("prince006"));
    assertFalse(ChooseRoleSceneTest.billed("prince007"));
    h.waitFor(StageForwardScene.class, 600);
  }

  @Test
  public void raidRefusedBeforeStage5RunsAfterWithoutEscapeAndEndsAtMain() throws Exception {
    GameHost h = main();
    GameDataStore.setValue("guide1", "1");
    h.tapOn("Achievements"); // signed in: entering the raid and a clear are credited once each
    frame(h, "Raid", "startui_raidoff");
    h.tapOn("Raid");
    h.frames(5);
    assertTrue(h.screen() instanceof MainScene);
    assertTrue(said("Open after passing the 5th stage in Castle"));
    // Reaching stage 5 opens the raid, and the menu shows the open raid button after a redraw.
    GameDataStore.setValue("p1", "5");
    h.frames(2);
    frame(h, "Raid", "startui_raid");
    h.tapOn("Raid");
    h.waitFor(BattleScene.class, 600);
    Object raid = h.screen();
    assertTrue(StageConfig.raidMode && StageConfig.firstRaid);
    // Entering the raid credits achievement cj4 once; the c and g totals read 600 and 50.
    assertEquals("1", GameDataStore.getValue("cj4"));
    assertEquals("600", GameDataStore.getValue("c"));
    assertEquals("50", GameDataStore.getValue("g"));
    // the pause menu: restart does nothing, return is refused
    h.tapOn("pause_id");
    h.frames(5);
    h.tapOn("restart_id");
    h.tapOn("return_id");
    h.frames(5);
    assertTrue(said("No escape in Fam"));
    assertSame(raid, h.screen());
    h.tapOn("continue_id");
    // the raid is at stage 5 strength: a new hero falls, and the next raid is still the first
    play(h);
    assertTrue(BattleSceneTest.hero(h).isDead());
    // A roll of 0.99 keeps the return after the raid from routing to a sale screen, so the wait
    // for MainScene holds. `main` replaces this source in the next test.
    MathUtils.random = new RandomXS128() {
      @Override
      public float nextFloat() {
        return 0.99f;
      }
    };
    h.tapOn("return_id");
    h.waitFor(MainScene.class, 600);
    // A lost raid leaves raid1 at 0, so the next raid still counts as the first.
    assertEquals("0", GameDataStore.getValue("raid1"));
    // cleared (gear a new hero lacks, so from its controller) after a look at stage 6, it opens no stage
    toStage(h, "stage_6");
    h.tapOn("Main");
    h.waitFor(MainScene.class, 300);
    h.tapOn("Raid");
    h.waitFor(BattleScene.class, 600);
    clear(h);
    // The clear credits cj2 and sets raid1, while p1 stays 5: a raid clear opens no stage.
    assertEquals("1", GameDataStore.getValue("cj2"));
    assertEquals("1", GameDataStore.getValue("raid1"));
    assertEquals("5", GameDataStore.getValue("p1"));
    h.tapOn("return_id");
    h.waitFor(MainScene.class, 600);
    String c = GameDataStore.getValue("c");
    h.tapOn("Raid");
    h.waitFor(BattleScene.class, 600);
    assertFalse(StageConfig.firstRaid);
    // The second entry is not the first raid, and c is unchanged, since the entry credit was
    // already given.
    assertEquals(c, GameDataStore.getValue("c"));
  }

  /** The tip shows the message and the guide stands over the button. */
  public static void guide(GameHost h, String[] msg, String key) {
    assertNotNull(h.look(), h.find(msg[1]));
    assertTrue(h.look(), h.find(msg[1])[0] >= 0); // the tip's text starts on screen
    // The guide animation's x must be within one pixel of the button's x.
    assertEquals(h.find(key)[0], h.find("guideanim_id")[0], 1);
  }

  /**
   * Stage select must never show tip1_id. A null stage goes back to the menu; a named one opens
   * that stage's briefing. Each return to the menu gives the next guide in order its chance to
   * show.
   */
  static void visit(GameHost h, String stage) {
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 300);
    assertNull(h.find("tip1_id"));
    if (stage == null) {
      h.tapOn("Back");
      h.waitFor(MainScene.class, 300);
    } else {
      h.tapOn(stage);
      h.waitFor(StageForwardScene.class, 300);
    }
  }

  @Test
  public void menuGuidesShowOnceAtTheirMomentPointingAtTheirButton() throws Exception {
    GameHost h = main();
    guide(h, Strings.castleIntroMsg, "Stage");
    // The guides come one at a time, each once its condition holds. Setting guide1 moves on to the
    // armor-box guide.
    GameDataStore.setValue("guide1", "1");
    visit(h, null);
    guide(h, Strings.firstWaveVictoryMsg, "ArmorBox");
    GameDataStore.setValue("p1", "5");
    // Progress 5 and seven counted battles bring up the heroes guide, which marks guide2 as shown.
    for (int i = 0; i < 7; i++) GameDataStore.addCount(1);
    visit(h, null);
    guide(h, Strings.heroesStandbyMsg, "Heroes");
    assertEquals("1", GameDataStore.getValue("guide2"));
    visit(h, null);
    guide(h, Strings.updateWeaponMsg, "WeaponShop");
    assertEquals("1", GameDataStore.getValue("guide3"));
    visit(h, "stage_1");
    guide(h, Strings.superBossDropMsg, "Forward");
    assertEquals("1", GameDataStore.getValue("guide7"));
    // Leaving the briefing and coming back to a stage shows the forest guide, which sets guide4.
    h.tapOn("Back");
    h.waitFor(StageSelectScene.class, 300);
    h.tapOn("stage_1");
    h.waitFor(StageForwardScene.class, 300);
    guide(h, Strings.forestAbnormalMsg, "Back");
    assertEquals("1", GameDataStore.getValue("guide4"));
    h.tapOn("Main");
    h.waitFor(MainScene.class, 300);
    guide(h, Strings.treasureFamOpenMsg, "Raid");
    visit(h, "stage_1");
    // With every guide shown, visiting a stage again brings no tip.
    assertNull(h.find("tip1_id"));
  }

  /** Clears the battle from its controller. */
  static void clear(GameHost h) throws Exception {
    // The private clear is found and invoked by reflection on the running battle's controller.
    // Sixty frames then let the result show.
    Method clear = StageController.class.getDeclaredMethod("clear");
    clear.setAccessible(true);
    clear.invoke(BattleSceneTest.controller(h));
    h.frames(60);
  }
}
