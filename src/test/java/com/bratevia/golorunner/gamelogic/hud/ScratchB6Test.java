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
    GameDataStore.setValue("guide1", "1");
    GameDataStore.setValue("guide5", "1");
    h.tapOn("Stage");
    h.waitFor(StageSelectScene.class, 600);
    h.tapOn("stage_1");
    h.frames(5);
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    Field f = BattleScene.class.getDeclaredField("controller"); f.setAccessible(true);
    StageController sc = (StageController) f.get(h.screen());
    com.bratevia.market.BillingManager.getInstance().billingHelper.pay = true;
    GameDataStore.setValue("guide1", "1");
    h.frames(60);
    h.tapOn("addBlood_id");
    h.frames(3);
    System.out.println("OFFER " + h.look() + " pend=" + StageController.bloodBoostPending);
    h.tapOn("Confirm");
    for (int k = 0; k < 6; k++) {
      h.frames(1);
      com.bratevia.game.model.ElementData me = sc.getHero().getRoleSprite(); com.bratevia.game.model.ElementData d = com.bratevia.game.Drawn.element("drop_2"); System.out.println("ME " + me.positionX + "," + me.positionY + " off " + me.offsetX + "," + me.offsetY + " box " + me.boxWidth + "x" + me.boxHeight + " D " + d.positionX + "," + d.positionY + " off " + d.offsetX + "," + d.offsetY + " sc " + d.scaleY + " pa " + d.passedAbove + " vis " + d.visible + " col " + d.collected + " box " + d.boxWidth);
      System.out.println("K" + k + " bd=" + GameDataStore.getValue("bd") + " pend=" + StageController.bloodBoostPending + " hp=" + sc.getHero().getHp() + " x=" + sc.getHero().getPosX() + " " + java.util.Arrays.stream(h.look().split("\n")).filter(x -> x.startsWith("drop_") || x.startsWith("hurt")|| x.startsWith("addBlood")).collect(java.util.stream.Collectors.joining(";")));
    }
    h.tapOn("addBlood_id");
    for (int k = 0; k < 6; k++) {
      h.frames(1);
      System.out.println("M" + k + " bd=" + GameDataStore.getValue("bd") + " pend=" + StageController.bloodBoostPending + " hp=" + sc.getHero().getHp() + " x=" + sc.getHero().getPosX() + " " + java.util.Arrays.stream(h.look().split("\n")).filter(x -> x.startsWith("drop_") || x.startsWith("hurt") || x.startsWith("addBlood")).collect(java.util.stream.Collectors.joining(";")));
    }
  }
}
