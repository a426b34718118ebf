/*
 * Boots the game with GameHost.start at 1280 by 720, taps through the intro and checks that every
 * main-menu exit key is drawn, printing the look() dump for any that is missing. Unlike
 * ChooseRoleSceneTest.main, it does not first clear statics left by earlier tests.
 */
package com.bratevia.golorunner.gamescenes;

import static org.junit.Assert.assertNotNull;

import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.host.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void startShowsIntroThenMainMenuWithItsExits() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    assertNotNull(h.look(), h.find("Tap to start"));
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    for (String exit : new String[] {"Stage", "Raid", "Heroes", "Weaponry", "WeaponShop", "JewelryBox", "JewelryShop",
        "ArmorBox", "ArmorShop", "Back", "GemShop", "Achievements"}) {
      assertNotNull(exit + " missing:\n" + h.look(), h.find(exit));
    }
  }
}
