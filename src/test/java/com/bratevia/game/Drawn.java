/*
 * Test helpers around the engine singletons. start drops any DrawEngine and ResourceManager left
 * from an earlier test before booting a GameHost. element reaches into DrawEngine's private layers
 * to find the element the screen currently holds for a key.
 */
package com.bratevia.game;

import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.engine.layer.ElementContainer;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.host.GameHost;
import java.lang.reflect.Field;
import java.util.List;

/** Engine test support: a start on a fresh engine, and the drawn element of a key. */
public final class Drawn {
  private Drawn() {}

  /** The game ends its process on quit; in one test JVM the engine singletons outlive a start: drop them first. */
  public static GameHost start(int width, int height) throws Exception {
    try {
      // Any exception from either teardown is swallowed, so a start with nothing to drop goes on.
      DrawEngine.getInstance().dispose();
      ResourceManager.getInstance().destroy();
    } catch (Exception none) {
    }
    return GameHost.start(width, height);
  }

  @SuppressWarnings("unchecked")
  public static ElementData element(String key) throws Exception {
    // Uses reflection because layers is private; renaming that field breaks every test that calls
    // element.
    Field f = DrawEngine.class.getDeclaredField("layers");
    f.setAccessible(true);
    // Each container is asked with a zero rectangle, and the first key match across the layers is
    // returned; key must not be null.
    for (ElementContainer l : (List<ElementContainer>) f.get(DrawEngine.getInstance()))
      for (ElementData e : l.getVisibleElements(0, 0, 0, 0))
        if (key.equals(e.key)) return e;
    return null;
  }
}
