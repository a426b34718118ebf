/*
 * Drives the game through GameHost from its main menu to check the menu's Back button hit area, a
 * long walk through menu exits, the values a new install starts with, and that pausing writes the
 * three item lists a new boot reads back. Every test boots through ChooseRoleSceneTest.main, which
 * clears statics left by earlier tests before starting. The helpers work on the look() text dump:
 * each line is one drawn element whose fields are split on " | ", with the key first and the
 * centre coordinates "x,y" fifth.
 */
package com.bratevia.golorunner.gamescenes;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static org.junit.Assert.*;

import com.bratevia.game.Drawn;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.weapondata.*;
import com.bratevia.golorunner.gamescenes.screens.*;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.host.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamingControlTest {
  /** Taps the element whose key is exactly the word. */
  private static void tapKey(GameHost h, String key) {
    // The first line whose key matches wins, so a key drawn twice is tapped where it first appears
    // in the dump.
    for (String line : h.look().split("\n")) {
      // Splitting on the bar with its spaces keeps a bar written without spaces inside a text
      // field from splitting it.
      String[] f = line.trim().split(" \\| ");
      if (f[0].equals(key)) {
        // The fifth field holds the centre as "x,y" in the units tap takes, so it is passed on
        // unchanged.
        String[] c = f[4].split(",");
        h.tap(Float.parseFloat(c[0]), Float.parseFloat(c[1]));
        return;
      }
    }
    // The failure carries the whole dump, so a renamed or missing key can be seen in the test
    // report.
    throw new AssertionError("no " + key + ":\n" + h.look());
  }

  /** Taps just outside each side of the menu's Back button (183 x 69 world units) do nothing, one just inside its corner leaves. */
  private static void backButtonEdges(GameHost h) throws Exception {
    float[] c = h.find("Back");
    // w and hh are half the button's size in screen units; at scale 1, w is 91.5 and hh is 34.5,
    // so the four probes land 95.5 and 38.5 units from the centre.
    float s = DrawEngine.getInstance().getScale(), w = 183 * s / 2, hh = 69 * s / 2;
    // Each offset moves 4 units past one edge along a single axis and keeps the other axis
    // centred.
    for (float[] d : new float[][] {{-w - 4, 0}, {w + 4, 0}, {0, -hh - 4}, {0, hh + 4}}) {
      h.tap(c[0] + d[0], c[1] + d[1]);
      // Two frames give a tap that did hit the button time to change the screen before the check.
      h.frames(2);
      assertTrue(h.look(), h.screen() instanceof MainScene);
    }
    // This tap lands 3 units inside the corner at +w, +hh, which must still count as the button.
    h.tap(c[0] + w - 3, c[1] + hh - 3);
    // Back leads to the intro, which is tapped through so that callers carry on from MainScene.
    h.waitFor(IntroScene.class, 10);
    assertNotNull(h.look(), h.find("Tap to start"));
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
  }

  @Test
  public void everyMenuExitAndItsExitsReachTheirScreens() throws Exception {
    GameHost h = main(1280, 720);
    backButtonEdges(h);
    // Pairs of a key to tap and the scene class expected next. The order matters, because each key
    // must be drawn on the scene the previous pair reached; for example, "Weapon" is tapped on
    // ChooseRoleScene.
    Object[] walk = {"Heroes", ChooseRoleScene.class, "Weapon", WeaponScene.class, "Jewelry", JewelryScene.class,
        "Dressed", DressedScene.class, "Weapon", WeaponScene.class, "Dressed", DressedScene.class, "Jewelry", JewelryScene.class,
        "Weapon", WeaponScene.class, "ChooseRole", ChooseRoleScene.class, "Jewelry", JewelryScene.class,
        "ChooseRole", ChooseRoleScene.class, "Dressed", DressedScene.class, "ChooseRole", ChooseRoleScene.class,
        "Main", MainScene.class, "Weaponry", WeaponScene.class, "Main", MainScene.class, "JewelryBox", JewelryScene.class,
        "Main", MainScene.class, "ArmorBox", DressedScene.class, "Main", MainScene.class,
        "WeaponShop", WeaponShopScene.class, "Main", MainScene.class, "JewelryShop", JewelryShopScene.class,
        "Main", MainScene.class, "ArmorShop", DressedShopScene.class, "Main", MainScene.class,
        "Stage", StageSelectScene.class, "Back", MainScene.class, "Stage", StageSelectScene.class,
        "stage_1", StageForwardScene.class, "Back", StageSelectScene.class, "stage_1", StageForwardScene.class,
        "Main", MainScene.class};
    for (int i = 0; i < walk.length; i += 2) {
      // Every step changes scene class, so the screen object must differ after the wait; a tap
      // that did nothing fails here even if waitFor returned.
      Object from = h.screen();
      tapKey(h, (String) walk[i]);
      h.waitFor((Class<?>) walk[i + 1], 60);
      assertNotSame(walk[i] + " left no screen", from, h.screen());
    }
  }

  @Test
  public void aNewInstallStartsAtItsDefaults() throws Exception {
    main(1280, 720);
    // nextPhase indexes the Strings unit arrays here, so the expected labels follow whatever value
    // it holds.
    int lang = GamingControl.nextPhase;
    // On a new install coins and gems show "0", joined to the unit with no space.
    assertEquals("0" + Strings.coinsUnit[lang], Drawn.element("main_coins").textContent);
    assertEquals("0" + Strings.gemsUnit[lang], Drawn.element("main_gems").textContent);
    // "r" starts as "011", the same value ChooseRoleSceneTest reads before any hero is bought.
    assertEquals("011", GameDataStore.getValue("r"));
    assertTrue(GameDataStore.weaponList.isEmpty() && GameDataStore.dressedList.isEmpty() && GameDataStore.jewelryList.isEmpty());
  }

  @Test
  public void pauseSavesTheListsAndANewBootReadsThemBack() throws Exception {
    GameHost h = main(1280, 960);
    backButtonEdges(h);
    Weapondata w = ItemTable.pick(ItemTable.weapons, 0, 1);
    // The weapon is marked equipped so that the reload below can show the flag survives saving.
    w.Equiped = true;
    GameDataStore.weaponList.add(w);
    GameDataStore.dressedList.add(ItemTable.pick(ItemTable.dresses, 0, 0));
    GameDataStore.jewelryList.add(ItemTable.pick(ItemTable.jewelry, 0, 0));
    // Pausing must write each list's current encoding under its own key: "wps", "dress" and
    // "jewe".
    h.pause();
    assertEquals(GameDataStore.encodeWeapons(), GameDataStore.getValue("wps"));
    assertEquals(GameDataStore.encodeDresses(), GameDataStore.getValue("dress"));
    assertEquals(GameDataStore.encodeJewelry(), GameDataStore.getValue("jewe"));
    h.resume();
    // the jewelry is saved by its own list, not the weapons'
    GameDataStore.weaponList = null;
    GameDataStore.jewelryList.add(ItemTable.pick(ItemTable.jewelry, 0, 1));
    h.pause();
    assertEquals(GameDataStore.encodeJewelry(), GameDataStore.getValue("jewe"));
    h.resume();
    // Menu navigation must still work after resuming with weaponList left null.
    h.tapOn("Heroes");
    h.waitFor(ChooseRoleScene.class, 60);

    // With all three lists cleared, the counts after the next boot can only come from saved data.
    GameDataStore.dressedList = null;
    GameDataStore.jewelryList = null;
    main(1280, 960);
    assertEquals(1, GameDataStore.weaponList.size());
    assertEquals(w.Name, GameDataStore.weaponList.get(0).Name);
    assertTrue(GameDataStore.weaponList.get(0).Equiped);
    assertEquals(1, GameDataStore.dressedList.size());
    // Two jewels are expected: the one saved at the first pause and the one added before the
    // second.
    assertEquals(2, GameDataStore.jewelryList.size());
  }
}
