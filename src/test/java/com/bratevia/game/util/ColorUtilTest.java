/*
 * Checks that toColor reads a packed long as alpha, red, green and blue, from the top byte down.
 */
package com.bratevia.game.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import org.junit.Test;

public class ColorUtilTest {
  @Test
  public void toColorReadsAlphaFirst() {
    assertEquals(new Color(1, 0x40 / 255f, 0x20 / 255f, 0x80 / 255f), ColorUtil.toColor(0x80FF4020L));
    // -106 is 0xFFFFFF96 in its low 32 bits, which gives alpha, red and green 0xFF and blue 0x96.
    assertEquals("a negative long as the game passes it", new Color(1, 1, 0x96 / 255f, 1), ColorUtil.toColor(-106L));
  }
}
