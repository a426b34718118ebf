package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamescenes.screens.*;
import com.bratevia.host.GameHost;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchB6Test {
  static String tip(GameHost h) {
    for (String x : h.look().split("\n")) if (x.startsWith("tip1_id")) return x;
    return null;
  }
  @Test
  public void explore() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    GameDataStore.setValue("guide1", "0");
    
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 600);
    h.tapOn("stage_1");
    h.frames(5);
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    Field f = BattleScene.class.getDeclaredField("controller"); f.setAccessible(true);
    StageController sc = (StageController) f.get(h.screen());
    GameDataStore.setValue("g", "2000");
    String last = ""; int since = 0;
    for (int i = 0; i < 2000 && h.screen() instanceof BattleScene; i++) {
      h.frames(3);
      String t = tip(h);
      String s = (t == null ? "none" : t) ;
      if (!s.equals(last)) { System.out.println("F" + i + " x=" + sc.getHero().getPosX() + " hp=" + sc.getHero().getHp() + " " + s); last = s; since = 0; } else since++;
      String l = h.look();
      if (l.contains("Revive") && !l.contains("dialogok")) { System.out.println("REVIVEBTN"); h.tapOn("Revive"); continue; }
      if (l.contains("x100") || l.contains("x200")) { System.out.println("REVIVE x=" + sc.getHero().getPosX() + " " + (l.contains("x100") ? 100 : 200)); h.tapOn("Confirm"); continue; }
      if (h.find("Cancel") != null) { System.out.println("DLG " + java.util.Arrays.stream(l.split("\n")).filter(x -> x.startsWith("dialog_")).collect(java.util.stream.Collectors.joining(";"))); h.tapOn("Cancel"); continue; }
      if (h.find("Return") != null) { System.out.println("PANEL x=" + sc.getHero().getPosX() + " g1=" + GameDataStore.getValue("guide1") + l); break; }
      if (t != null && t.contains("skull")) h.tapOn("left_id");
      else if (t != null && since % 6 == 2) h.tapOn("right_id");
    }
  }
}
