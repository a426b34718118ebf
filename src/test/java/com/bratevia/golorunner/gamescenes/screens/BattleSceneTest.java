/*
 * Plays castle stage 1 from the main menu through GameHost and checks running, jumping, pits,
 * damage, healing, shields, flight, kills, combos, rewards and the pause panel. enter must run
 * first: it reaches the stage and stores the two button centres and the tap plan. until then
 * advances frame by frame, tapping attack or jump whenever the hero's x reaches the next plan
 * entry. Private fields of BattleScene, StageController and StatusHud, and Hero's hasGroundBelow,
 * are reached by reflection, so renaming them breaks these tests.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.hud.StatusHud;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.host.GameHost;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stage 1 of the castle (tutorial done), played from the main menu by the attack and jump buttons. */
@RunWith(RobolectricTestRunner.class)
public class BattleSceneTest {
  /** Attack (0) or jump (1) when the hero reaches x: this clears stage 1 without a scratch. */
  static final float[][] CLEAR = {{720, 0}, {1044, 1}, {1350, 1}, {1880, 1}, {2450, 1}, {2560, 1}, {3150, 0},
      {3250, 0}, {3500, 1}, {5220, 0}, {5320, 0}, {5720, 0}, {5820, 0}, {6150, 1}, {6880, 1}, {7220, 0}, {7320, 0}};
  private GameHost h;
  /**
   * Button centres looked up by key; only atk's y is used for both buttons' taps.
   */
  private float[] atk, jmp;
  /**
   * Pairs of {x, button}; they must be sorted by x, because only the entry at next is ever
   * compared.
   */
  private float[][] plan;
  private int next;

  private void enter(float[][] taps) throws Exception {
    h = ChooseRoleSceneTest.main();
    // guide1 and idleTicks are set before the stage loads, because statics and stored values
    // survive from earlier tests.
    GameDataStore.setValue("guide1", "1");
    StageController.idleTicks = 0;
    StageSelectSceneTest.toStage(h, "stage_1");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    atk = h.find("left_id");
    jmp = h.find("right_id");
    plan = taps;
    next = 0;
  }

  /** The running battle's controller. */
  public static StageController controller(GameHost h) {
    // The field is read from whatever screen is showing; if that screen is not a BattleScene, the
    // failed read surfaces as IllegalStateException.
    return (StageController) get(h.screen(), BattleScene.class, "controller");
  }

  /** The hero of the running battle. */
  static Hero hero(GameHost h) {
    return controller(h).getHero();
  }

  private static Object get(Object o, Class<?> c, String name) {
    try {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      // Any reflection failure, such as a missing field or a wrong object, is wrapped so that
      // callers need no checked exceptions.
      return f.get(o);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private Hero hero() {
    return hero(h);
  }

  private float x() {
    return hero().getRoleSprite().positionX;
  }

  private float y() {
    return hero().getRoleSprite().positionY;
  }

  private float hearts() {
    float sum = 0;
    // Summing each heart icon's alpha means a heart that is only partly faded still lowers the
    // total.
    for (ElementData e : (ElementData[]) get(get(controller(h), StageController.class, "hud"), StatusHud.class, "bloodIcons")) sum += e.alpha;
    return sum;
  }

  /** Runs the plan's taps until done (at most 900 frames). */
  private void until(BooleanSupplier done) {
    // The loop is capped at 900 frames, so a condition that never comes true ends quietly and the
    // next assertion reports the state.
    for (int i = 0; i < 900 && !done.getAsBoolean(); i++) {
      // At most one plan entry fires per frame. Several entries already passed in x fire on
      // consecutive frames, one each.
      if (next < plan.length && x() >= plan[next][0]) h.tap(plan[next++][1] == 0 ? atk[0] : jmp[0], atk[1]);
      else h.frames(1);
    }
  }

  /** The linked text of the first shown element with this key. */
  private String text(String key) {
    for (String l : h.look().split("\n")) {
      String[] f = l.trim().split(" \\| ");
      // Returns the fourth field of the first matching line, or null if the key is not drawn.
      if (f[0].equals(key)) return f[3];
    }
    return null;
  }

  @Test
  public void runsJumpsOntoRockAndRoofAndDiesInAPit() throws Exception {
    // These are CLEAR's first eight entries; without its jump at 3500, the run is expected to end
    // in a pit.
    enter(new float[][] {{720, 0}, {1044, 1}, {1350, 1}, {1880, 1}, {2450, 1}, {2560, 1}, {3150, 0}, {3250, 0}});
    float x0 = x();
    until(() -> x() >= 1240);
    assertTrue("ran " + x0 + " -> " + x() + ", jumped y " + y(), y() > 400);
    until(() -> x() >= 2880);
    // The roof top is at y 577, checked within 1 unit.
    assertEquals("stands on the roof", 577, y(), 1);
    until(() -> hero().isFallen());
    assertTrue("fell into the pit: y " + y(), hero().isDead() && y() < 250);
    assertFalse("a pit death does not kneel", hero().isJumpedTwice());
  }

  @Test
  public void flightFindsAWideRockRoadBelowBeforeAnyRoad() throws Exception {
    enter(new float[0][]);
    // The rock is three hero widths wide, centred on the hero's x plus offset, and placed 200
    // units below the bottom of the hero's box.
    ElementData me = hero().getRoleSprite();
    ElementData rock = new ElementData();
    rock.boxWidth = me.boxWidth * 3;
    rock.boxHeight = 40;
    rock.scaleY = 1;
    rock.scaleZ = 1;
    rock.positionX = me.positionX + me.offsetX;
    rock.positionY = me.positionY + me.offsetY - me.boxHeight / 2 - 200;
    Method search = Hero.class.getDeclaredMethod("hasGroundBelow", ArrayList.class, ArrayList.class);
    search.setAccessible(true);
    // The first list is passed as null, so the rock in the second list must be found without the
    // first list being read.
    assertEquals(true, search.invoke(hero(), null, new ArrayList<>(Arrays.asList(rock))));
  }

  @Test
  public void attackKillsWithComboAndEndShowsResult() throws Exception {
    enter(CLEAR);
    // The stage index, coins and gems are read before the run so that the gains can be checked
    // after it.
    int stage = StageController.stageIndex;
    int c = Integer.parseInt(GameDataStore.getValue("c")), g = Integer.parseInt(GameDataStore.getValue("g"));
    assertEquals("0", text("coin_id"));
    until(() -> x() >= 900);
    assertEquals("the skull killed gives 5 coins", "5", text("coin_id"));
    until(() -> x() >= 7200);
    // The loop stops at the first combo text, or past x 7500 if none shows.
    until(() -> x() > 7500 || h.look().contains("Combo!"));
    assertTrue("fifth hit in a row", h.look().contains("5 Combo!"));
    until(() -> h.find("return_id") != null);
    // The 60 frames let the result panel fill its labels after return_id appears.
    h.frames(60);
    assertEquals("5 Kills", text("kill_id"));
    assertEquals("+25 Coins", resultText("coin_id"));
    assertEquals("+1 Gems", resultText("gem_id"));
    assertTrue(resultText("time_id").matches("0'1[0-9]\""));
    assertTrue("distance " + GameDataStore.results, GameDataStore.results.get("distance") > 800);
    // Five kills at 5 coins each give the 25 coins added to the stored total, and the gem adds 1.
    assertEquals(c + 25, Integer.parseInt(GameDataStore.getValue("c")));
    assertEquals(g + 1, Integer.parseInt(GameDataStore.getValue("g")));
    h.tapOn("return_id");
    h.frames(30);
    assertEquals(OverForWhat.WinBack, GamingControl.overReason);
    assertTrue("first clear (count 1, guide4 unset): straight on", h.screen() instanceof BattleScene);
    assertEquals(stage + 1, StageController.stageIndex);
  }

  /** The result panel's label (the HUD's coin and gem come first in the look). */
  private String resultText(String key) {
    String found = null;
    for (String l : h.look().split("\n")) {
      String[] f = l.trim().split(" \\| ");
      if (f[0].equals(key)) found = f[3];
    }
    return found;
  }

  @Test
  public void enemyHurtsUntilDeathThenPanelReturns() throws Exception {
    enter(new float[0][]);
    float full = hearts();
    until(() -> hero().getHp() < 200);
    // From 200, one skull hit of 28 leaves 172, checked within 0.5.
    assertEquals("the skull hits for 28", 172, hero().getHp(), 0.5);
    assertTrue("hearts " + full + " -> " + hearts(), hearts() < full);
    until(() -> {
      // A Cancel prompt is dismissed on every frame it shows, so that the wait can reach the
      // result panel.
      if (h.find("Cancel") != null) h.tapOn("Cancel");
      return h.find("return_id") != null;
    });
    h.frames(60);
    assertTrue(hero().isDead());
    assertTrue("a ground death kneels", hero().isJumpedTwice());
    assertNotNull(h.find("restart_id"));
    h.tapOn("return_id");
    h.waitFor(StageForwardScene.class, 120);
    assertEquals(OverForWhat.Back, GamingControl.overReason);
  }

  @Test
  public void bloodHealsShieldStopsDamageFlyLifts() throws Exception {
    // Leaving out CLEAR's jump at 1880 lets the spike hit: 200 minus 32 gives 168.
    enter(new float[][] {{720, 0}, {1044, 1}, {1350, 1}, {2450, 1}, {2560, 1}});
    until(() -> x() >= 2100);
    assertEquals("the spike hurts 32", 168, hero().getHp(), 0.5);
    until(() -> x() >= 2400);
    assertEquals("the blood drop heals", 200, hero().getHp(), 0.5);
    until(() -> x() >= 3300);
    h.frames(60);
    assertEquals("the shield keeps the skull's hits off", 200, hero().getHp(), 0.5);
    // The plan is swapped mid-run. The entry at x 0 fires at once because the hero is already past
    // it; the jumps at 3500, 4150 and 4260 then lift the hero above y 700.
    plan = new float[][] {{0, 0}, {3500, 1}, {4150, 1}, {4260, 1}};
    next = 0;
    until(() -> y() > 700);
    assertTrue("flies: y " + y(), y() > 700);
  }

  @Test
  public void pauseContinuesRestartsReturnsAndSavesSwitches() throws Exception {
    enter(new float[0][]);
    h.frames(30);
    h.tapOn("pause_id");
    float x = x();
    h.frames(30);
    assertEquals("paused", x, x(), 0.01);
    Preferences prefs = Gdx.app.getPreferences("gamesetting");
    // All three switches are compared with music's earlier value, so they are expected to start
    // equal.
    boolean music = prefs.getBoolean("music", true);
    h.tapOn("music_id");
    h.tapOn("sound_id");
    h.tapOn("vibrate_id");
    assertEquals(!music, prefs.getBoolean("music", true));
    assertEquals(!music, prefs.getBoolean("sound", true));
    assertEquals(!music, prefs.getBoolean("vibrate", true));
    h.tapOn("continue_id");
    h.frames(30);
    assertTrue("runs again", x() > x + 100);
    h.tapOn("pause_id");
    // The reopened pause panel draws the music icon from the saved switch.
    assertNotNull("read back", h.find(music ? "ui_musicoff" : "ui_music"));
    h.tapOn("restart_id");
    h.waitFor(BattleScene.class, 60);
    h.frames(10);
    assertEquals(OverForWhat.Restart, GamingControl.overReason);
    // A restart puts the hero back at a negative x.
    assertTrue("starts over at " + x(), x() < 0);
    h.tapOn("pause_id");
    // Returning from the pause panel sets PauseBack, unlike the Back set after a death.
    h.tapOn("return_id");
    h.waitFor(StageForwardScene.class, 120);
    assertEquals(OverForWhat.PauseBack, GamingControl.overReason);
  }
}
