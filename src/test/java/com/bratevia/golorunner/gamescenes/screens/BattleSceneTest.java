package com.bratevia.golorunner.gamescenes.screens;

import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.host.GameHost;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleSceneTest {
  static Hero hero(GameHost h) throws Exception {
    Field f = BattleScene.class.getDeclaredField("controller");
    f.setAccessible(true);
    return ((StageController) f.get(h.screen())).getHero();
  }

  static void enter(GameHost h) {
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 300);
    h.tapOn("stage_1");
    h.waitFor(StageForwardScene.class, 300);
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
  }

  static String panel(GameHost h) {
    StringBuilder b = new StringBuilder();
    boolean on = false;
    for (String l : h.look().split("\n")) {
      if (l.startsWith("pause_id")) on = true;
      else if (on) b.append(l).append('\n');
    }
    return b.toString();
  }

  @Test
  public void death() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    enter(h);
    String last = "";
    for (int i = 0; i < 1500; i++) {
      h.frames(1);
      String p = panel(h);
      if (!p.equals(last)) {
        Hero r = hero(h);
        System.out.println("PANEL " + i + " hp=" + r.getHp() + " dead=" + r.isDead() + " fallen=" + r.isFallen() + " twice=" + r.isJumpedTwice() + "\n" + p);
        last = p;
      }
      if (i == 600 && h.find("Cancel") != null) h.tapOn("Cancel");
      if (i == 900 && h.find("Cancel") != null) h.tapOn("Cancel");
    }
  }

  public void xexplore() throws Exception {
    GameHost h = GameHost.start(1280, 720);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 300);
    h.tapOn("stage_1");
    h.waitFor(StageForwardScene.class, 300);
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    float[] atk = h.find("left_id"), jmp = h.find("right_id");
    float[][] plan = {{720, 0}, {1044, 1}, {1350, 1}, {1880, 1}, {2450, 1}, {2560, 1}, {3150, 0}, {3250, 0}, {3500, 1}, {5220, 0}, {5320, 0}, {5720, 0}, {5820, 0}, {6150, 1}, {6880, 1}, {7220, 0}, {7320, 0}};
    int p = 0;
    java.util.Set<String> seen = new java.util.HashSet<>();
    for (int i = 0; i < 1100 && h.screen() instanceof BattleScene; i++) {
      Hero r = hero(h);
      float x = r.getRoleSprite().positionX;
      if (p < plan.length && x >= plan[p][0]) {
        float[] b = plan[p][1] == 0 ? atk : jmp;
        h.tap(b[0], b[1]);
        System.out.println("TAP " + plan[p][1] + " at " + x);
        p++;
      } else {
        h.frames(1);
      }
      if (i % 20 == 0) System.out.println("F " + i + " x=" + x + " y=" + r.getRoleSprite().positionY + " hp=" + r.getHp() + " dead=" + r.isDead());
      for (String l : h.look().split("\n")) if (l.matches(".*(Combo|bonus|Attack|kill).*") && seen.add(l.replaceAll(" \\| [-0-9]+,[-0-9]+$", ""))) System.out.println("SEE " + i + " " + l);
    }
    System.out.println(h.look());
  }
}
