/*
 * Fills the weaponry row with seven copies of one weapon and drags it both ways. A left drag keeps
 * coasting after release and settles with the last slot at the row's end. A right drag past the
 * start springs back to slot0's rest position, and a tap on a coasting row halts it.
 */
package com.bratevia.game.slider;

import static org.junit.Assert.*;

import com.bratevia.game.Drawn;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponScene;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollListTest {
  @Test
  public void weaponryRowDragsFlingsAndSpringsBack() throws Exception {
    GameHost h = Drawn.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    for (int i = 0; i < 7; i++) GameDataStore.weaponList.add(AchievementNotifier.weaponAt(0));
    h.tapOn("Weaponry");
    h.waitFor(WeaponScene.class, 10);
    // slot0 rests at x 259; slot6 lies beyond the row's area and is not drawn.
    assertEquals(259, h.find("slot0")[0], 1);
    assertNull("beyond the area", h.find("slot6"));

    h.drag(800, 360, 500, 360);
    float released = h.find("slot6")[0];
    h.frames(1);
    assertTrue("flings on", h.find("slot6")[0] < released);
    h.frames(200);
    // After 200 frames the row is at rest with slot6 at x 1012.
    assertEquals("back at the end", 1012, h.find("slot6")[0], 1);

    h.drag(200, 360, 1000, 360);
    float pulled = h.find("slot0")[0];
    assertTrue("pulled past the start", pulled > 259);
    h.frames(1);
    assertTrue("springs back", h.find("slot0")[0] < pulled);
    h.frames(200);
    assertEquals("back at the start", 259, h.find("slot0")[0], 1);

    // a touch on a coasting row stops it
    h.drag(800, 360, 700, 360);
    // The tap comes right after the release, while the row still coasts; slot3 must then stay put
    // for ten frames.
    h.tap(1200, 680);
    float held = h.find("slot3")[0];
    h.frames(10);
    assertEquals("stopped", held, h.find("slot3")[0], 0.5);
  }
}
