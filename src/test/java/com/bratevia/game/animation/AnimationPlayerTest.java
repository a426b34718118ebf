/*
 * Drives an AnimationPlayer by hand, one update per step, and after a drawn frame reads the frame
 * name DrawEngine shows on the animated element. It checks that a two-frame definition wraps
 * around and that an unknown definition name leaves the running animation untouched. It also
 * checks that a copy of the same frames with a loop limit of two is removed from the player once
 * spent, while the looping one keeps going.
 */
package com.bratevia.game.animation;

import static org.junit.Assert.*;

import com.bratevia.game.Drawn;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.engine.system.config.ConfigLoader;
import com.bratevia.game.engine.system.config.definition.AnimationDefinition;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.host.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {
  private GameHost h;
  private final AnimationPlayer player = new AnimationPlayer();

  /** n player steps of 1/50 s, then a drawn frame; the frame the element shows. */
  private String after(int n, String key) throws Exception {
    // Steps add up per element: the Stage checks fall at 0, 4, 6 and 12 steps, so wd2 appears
    // between steps 4 and 6 and wd1 is back by step 12.
    for (int i = 0; i < n; i++) player.update();
    h.frames(1);
    return Drawn.element(key).currentFrameName;
  }

  @Test
  public void playsAnimWdFrameByFrameLoopingAndStopsAtLoopLimit() throws Exception {
    h = Drawn.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    // Frame names are the atlas name joined to the region name, so both regions of status are
    // loaded before the player needs status_wd1 and status_wd2.
    for (String r : new String[] {"wd1", "wd2"}) ResourceManager.getInstance().loadAtlasRegion("status", r);
    DrawEngine.getInstance().addListener(player);

    assertTrue(player.addAnimation("Stage", "anim_wd"));
    assertEquals("status_wd1", after(0, "Stage"));
    assertEquals("status_wd1", after(4, "Stage"));
    assertEquals("status_wd2", after(2, "Stage"));
    assertEquals("loops", "status_wd1", after(6, "Stage"));
    AnimationState running = player.getAnimation("Stage");
    assertFalse(player.addAnimation("Stage", "nosuch"));
    assertSame(running, player.getAnimation("Stage"));

    AnimationDefinition once = new AnimationDefinition();
    once.frames = ConfigLoader.getInstance().getAnimationDefinitions().get("anim_wd").frames;
    once.loopLimit = 2;
    // Registered under a new name in the loaded definitions so that addAnimation can find it by
    // that name.
    ConfigLoader.getInstance().getAnimationDefinitions().put("anim_once", once);
    assertTrue(player.addAnimation("Raid", "anim_once"));
    assertEquals("status_wd2", after(6, "Raid"));
    assertEquals("status_wd2", after(4, "Raid"));
    assertNotNull(player.getAnimation("Raid"));
    // This brings Raid to 18 steps, past its second play.
    after(8, "Raid");
    assertNull("stopped after two plays", player.getAnimation("Raid"));
    assertSame("the looping one plays on", running, player.getAnimation("Stage"));
  }
}
