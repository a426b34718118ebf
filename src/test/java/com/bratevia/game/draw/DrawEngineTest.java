/*
 * Boots the game at two window sizes and checks DrawEngine's fitting against what is drawn and
 * tapped. The 16:9 run goes from the menu through a masked frame, a camera shake and the role
 * screen into a battle, where the world scrolls with the camera but the HUD does not. The 4:3 run
 * checks the letterbox offsets and that shop icons land on their slots.
 */
package com.bratevia.game.draw;

import static org.junit.Assert.*;

import com.bratevia.game.Drawn;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.gamescenes.screens.*;
import com.bratevia.host.GameHost;
import com.bratevia.host.StandinGLES20;
import com.esotericsoftware.spine.Skeleton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawEngineTest {
  @Test
  public void fits1280x720AndDrawsMenuMaskSpineParticlesAndScrollingBattle() throws Exception {
    GameHost h = Drawn.start(1280, 720);
    DrawEngine d = DrawEngine.getInstance();
    // At 1280 by 720 the height sets the scale (1.125 × 640 = 720), and the 100 px side offset
    // centres the picture; x and y scales are equal.
    assertEquals(1.125f, d.getScale(), 1e-5f);
    assertEquals(1.125f, d.getScaleY(), 1e-5f);
    assertEquals(100f, d.getOffsetX(), 1e-4f);
    assertEquals(0f, d.getOffsetY(), 0f);
    assertEquals(1.8f, ColorUtil.getFontScale("ty_all24"), 1e-5f);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    assertArrayEquals(new float[] {640, 360}, h.find("startui_bg"), 0.5f);

    ElementData bg = Drawn.element("main_bg");
    // Pointing main_bg's tagName at startui_bg and scaling it up makes this one frame draw with a
    // stencil mask; tagName is cleared right after, so later frames draw plainly.
    bg.tagName = "startui_bg";
    bg.maxScale = bg.baseScale = 200;
    int stencil = StandinGLES20.count("glStencilFunc");
    h.frames(1);
    bg.tagName = null;
    assertEquals("mask written, then tested", stencil + 2, StandinGLES20.count("glStencilFunc"));

    Camera cam = d.getCamera();
    // The shake alternates +5 and -5 on successive frames for four frames, then the camera is back
    // at 0.
    cam.shake(5, 2);
    float[] seen = new float[5];
    for (int i = 0; i < 5; i++) {
      h.frames(1);
      seen[i] = cam.getX();
    }
    assertArrayEquals(new float[] {5, -5, 5, -5, 0}, seen, 0f);

    h.tapOn("Heroes");
    h.waitFor(ChooseRoleScene.class, 10);
    Skeleton s = Drawn.element("role0").skeleton;
    float[] at = h.find("role0");
    // The Spine skeleton is placed at the element's drawn x, and its root bone carries the engine
    // scale.
    assertEquals(at[0], s.getX(), 0.5f);
    assertEquals(1.125f, s.getRootBone().getScaleX(), 1e-5f);

    h.tapOn("Main");
    h.waitFor(MainScene.class, 10);
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 10);
    h.tapOn("stage_1");
    h.waitFor(StageForwardScene.class, 10);
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 60);
    float road = h.find("Road_0")[0];
    float[] hud = h.find("blood_id0");
    // Waits up to 400 frames for the hero's dust emitter to be drawn; the failure message carries
    // the screen dump.
    for (int i = 0; i < 400 && h.find("dust_p") == null; i++) h.frames(1);
    assertNotNull("the hero's dust particles:\n" + h.look(), h.find("dust_p"));
    assertTrue(cam.getX() > 0);
    // World elements move by the camera offset times the scale, while the HUD's blood bar stays
    // exactly where it was.
    assertEquals(road - cam.getX() * 1.125f, h.find("Road_0")[0], 1f);
    assertArrayEquals(hud, h.find("blood_id0"), 0f);
  }

  @Test
  public void letterboxes1280x960AndTouchesLandOnWhatIsDrawn() throws Exception {
    GameHost h = Drawn.start(1280, 960);
    DrawEngine d = DrawEngine.getInstance();
    // At 1280 by 960 the width sets the scale, and the 160/3 top offset is (960 - 640 × 4/3) / 2.
    assertEquals(4 / 3f, d.getScale(), 1e-5f);
    assertEquals(0f, d.getOffsetX(), 0f);
    assertEquals(160 / 3f, d.getOffsetY(), 1e-3f);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    assertArrayEquals(new float[] {640, 480}, h.find("startui_bg"), 0.5f);
    h.tapOn("WeaponShop");
    h.waitFor(WeaponShopScene.class, 10);
    float[] slot = h.find("slot0");
    float[] icon = h.find("items_w1");
    // The icon shares the slot's x and sits 40 lower in y.
    assertEquals(slot[0], icon[0], 0.5f);
    assertEquals(slot[1] - 40, icon[1], 0.5f);
  }
}
