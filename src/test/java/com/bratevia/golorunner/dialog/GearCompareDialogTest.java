/*
 * Tests AchievementNotifier's helpers behind the gear preview. computeStats turns weapon, jewelry
 * and dress data into a JSON object holding dps, def and a help text. formatValue prints a number
 * with at most one decimal, and applyTextColors gives each $-delimited span of a text the next
 * colour in a list.
 */
package com.bratevia.golorunner.dialog;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the preview's lines: the stats, their numbers and the coloured $...$ spans. */
@RunWith(RobolectricTestRunner.class)
public class GearCompareDialogTest {
  @Test
  public void statsComeFromWeaponJewelryAndDressAndTheHerosHelp() throws Exception {
    Weapondata w = new Weapondata();
    w.Dmg = 10;
    w.Spd = 0.5f;
    w.Cri = 10;
    Jewelrydata j = new Jewelrydata();
    j.IsCri = true;
    j.CriRate = 0.1f;
    Dresseddata d = new Dresseddata();
    d.IsDefense = true;
    d.DefenseRate = 0.15f;
    // stageType is static and shared, so the finally puts it back to 0 for later tests.
    Hero.stageType = 1;
    try {
      JSONObject s = AchievementNotifier.computeStats(w, d, j);
      // With these inputs the dps is 24, and the 0.15 defence rate shows as 15.
      assertEquals(24.0, s.getDouble("dps"), 1e-4);
      assertEquals(15.0, s.getDouble("def"), 1e-4);
      assertEquals(Strings.staffHelpText[GamingControl.nextPhase], s.getString("des"));
      // Null parts give zero for both stats.
      JSONObject none = AchievementNotifier.computeStats(null, null, null);
      assertEquals(0.0, none.getDouble("dps") + none.getDouble("def"), 0);
      // A zero speed gives zero dps, and turning off the defence and crit flags gives zero def.
      w.Spd = 0;
      d.IsDefense = false;
      j.IsCri = false;
      assertEquals(0.0, AchievementNotifier.computeStats(w, d, j).getDouble("dps"), 0);
      assertEquals(0.0, AchievementNotifier.computeStats(w, d, j).getDouble("def"), 0);
    } finally {
      Hero.stageType = 0;
    }
    // Whole values lose the .0, 13.125 rounds to 13.1, and 0.96 rounds to 1.
    assertEquals(Arrays.asList("24", "13.1", "1", "0"), Arrays.asList(AchievementNotifier.formatValue(24.0),
        AchievementNotifier.formatValue(13.125), AchievementNotifier.formatValue(0.96), AchievementNotifier.formatValue(0)));
  }

  @Test
  public void eachDollarSpanTakesItsColourNewlinesUncounted() {
    ElementData e = new ElementData();
    ArrayList<Color> colors = new ArrayList<>(Arrays.asList(Color.RED, Color.GREEN));
    // Only two colours are given, so the third span, $x$, gets none and the map holds two entries.
    AchievementNotifier.applyTextColors(e, "$10$ $-> 12$\n$x$", colors);
    assertEquals(2, e.colorByPoint.size());
    // Keys are character offsets in the raw text, $ signs included, start inclusive and end
    // exclusive: $10$ spans 0 to 4 and $-> 12$ spans 5 to 12.
    assertEquals(Color.RED, e.colorByPoint.get(new Vector2(0, 4)));
    assertEquals(Color.GREEN, e.colorByPoint.get(new Vector2(5, 12)));
  }
}
