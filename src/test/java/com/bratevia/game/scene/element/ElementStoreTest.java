/*
 * Checks ElementStore from two sides. On screen, the texts the weapon preview sets appear at their
 * design positions. Off screen, mergeElement and setElement update an existing element in place
 * rather than replacing it. The merge copies text, position, frame name and alpha but keeps the
 * region size; setElement also marks the element activated and inactive, zeroes scaleY and scaleZ,
 * and stores the tint and frame duration.
 */
package com.bratevia.game.scene.element;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.Drawn;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponScene;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElementStoreTest {
  @Test
  public void weaponPreviewDrawsTheTextsItSets() throws Exception {
    GameHost h = Drawn.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    GameDataStore.weaponList.add(AchievementNotifier.weaponAt(0));
    h.tapOn("Weaponry");
    h.waitFor(WeaponScene.class, 10);
    h.tapOn("slot0");
    h.tapOn("Preview");
    // Screen y runs opposite to design y: at scale 1.125 with no vertical offset, design y 470
    // lands at 720 - 470 × 1.125 = 191.25.
    assertArrayEquals(h.look(), new float[] {730, 720 - 470 * 1.125f}, h.find("DPS"), 0.5f);
    assertArrayEquals(new float[] {730, 720 - 400 * 1.125f}, h.find("Dress effect"), 0.5f);
  }

  @Test
  public void mergeTakesOnlyTheShownFieldsAndSetResetsTheScroll() {
    ElementStore store = new ElementStore();
    ElementData a = new ElementData();
    a.key = "a";
    a.regionX = 50;
    store.mergeElement(a);
    assertSame(a, store.getElement("a"));
    ElementData b = new ElementData();
    b.key = "a";
    b.textContent = "new";
    b.positionX = 7;
    b.currentFrameName = "f";
    b.alpha = 0.5f;
    b.regionX = 99;
    store.mergeElement(b);
    assertSame(a, store.getElement("a"));
    assertEquals("new", a.textContent);
    assertEquals(7, a.positionX, 0);
    assertEquals("f", a.currentFrameName);
    assertEquals(0.5f, a.alpha, 0);
    assertEquals("kept", 50, a.regionX, 0);

    a.active = true;
    a.activated = false;
    store.setElement("a", "ty_all24", "t", Color.RED, 1, 2, 300);
    assertSame(a, store.getElement("a"));
    assertTrue(a.activated);
    assertFalse(a.active);
    assertEquals(0, a.scaleY + a.scaleZ, 0);
    assertEquals(Color.RED, a.tint);
    assertEquals(300, a.frameDuration, 0);
    assertEquals(50, a.regionX, 0);
    // A new key adds a second element rather than reusing "a".
    store.setElement("b", "ty_all24", "t", Color.RED, 1, 2, 300);
    assertEquals(2, store.getVisibleElements(0, 0, 0, 0).size());
  }
}
