/*
 * Tests the weaponry list and the weapon shop from the main menu. Items are added straight to
 * GameDataStore's lists, and coins are set in "c" before the scenes open. The list test scrolls
 * the rows, equips two weapons in turn, checks the saved "wps" flags, and opens the preview dialog
 * on its own twice. The shop test buys, runs short, sells and hits a full box. Both read the
 * look() dump through count and slots, and tap dialog buttons with tapLast.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.main;
import static com.bratevia.golorunner.gamescenes.screens.ChooseRoleSceneTest.tapLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.GearCompareDialog;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.weapondata.ItemTable;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GearScreenTest {
  private static int count(String text, String word) {
    // The limit of -1 keeps trailing empty pieces, so matches at the end are counted; for example,
    // "a|b|" split on "|" gives 3 pieces, which is 2 matches.
    return text.split(java.util.regex.Pattern.quote(word), -1).length - 1;
  }

  private static int slots(GameHost h) {
    // Only lines after a newline whose key is "slot" plus digits count, so slot keys inside other
    // text are ignored.
    return h.look().split("\n\\s*slot\\d+ \\|", -1).length - 1;
  }

  @Test
  public void listShowsTheHerosItemsScrollsEquipsOneAndPreviews() throws Exception {
    GameHost h = main();
    ArrayList<Weapondata> list = GameDataStore.weaponList;
    // Six hero-0 weapons cycle through picks 0, 1 and 2, and an equipped hero-1 weapon is added
    // that must not be listed.
    for (int i = 0; i < 6; i++) list.add(ItemTable.pick(ItemTable.weapons, 0, i % 3));
    Weapondata kates = ItemTable.pick(ItemTable.weapons, 1, 0);
    kates.Equiped = true;
    list.add(kates);
    GameDataStore.jewelryList.add(AchievementNotifier.jewelryAt(0));
    GameDataStore.jewelryList.get(0).Equiped = true;
    h.tapOn("Weaponry");
    h.waitFor(WeaponScene.class, 100);
    String look = h.look();
    // Six items are listed, but only five slots are drawn in the area.
    assertEquals(look, 5, slots(h));
    assertFalse(look, look.contains(kates.Name));

    // longer than the area: the sixth shows when the row is dragged
    float[] s1 = h.find("slot1");
    // Dragging 500 units left and settling for 60 frames scrolls slot0 out and slot5 in; the
    // second drag, 700 units right, scrolls back.
    h.drag(s1[0], s1[1], s1[0] - 500, s1[1]);
    h.frames(60);
    assertTrue(h.look(), h.find("slot5") != null && h.find("slot0") == null);
    h.drag(s1[0] - 500, s1[1], s1[0] + 200, s1[1]);
    h.frames(60);

    // equip one at a time; the equipped item is the one refreshEquipment picks
    for (int pick : new int[] {1, 3}) {
      h.tapOn("slot" + pick);
      h.tapOn("Equip");
      Weapondata chosen = list.get(pick);
      // Only the picked one of the six is flagged, while the other hero's weapon and the jewel
      // keep their flags.
      for (int i = 0; i < 6; i++) assertEquals(i == pick, list.get(i).Equiped);
      assertTrue(kates.Equiped);
      assertTrue(GameDataStore.jewelryList.get(0).Equiped);
      assertSame(chosen, Hero.equippedWeapon);
      assertEquals(1, count(h.look(), "| " + Strings.equippedLabel[1] + " |"));
      // The stored "wps" is decoded to show that the flags were saved as soon as Equip was tapped.
      ArrayList<Weapondata> saved = ItemTable.decode(GameDataStore.getValue("wps"), Weapondata.class);
      assertTrue(saved.get(pick).Equiped && !saved.get(pick == 1 ? 3 : 1).Equiped);
    }

    // the preview: the hero wearing the item, DPS, defence and description lines; OK closes it
    h.tapOn("Preview");
    h.frames(2);
    look = h.look();
    Weapondata w = list.get(3);
    // DPS is Dmg divided by Spd times one plus Cri percent, formatted as the dialog shows it.
    String dps = AchievementNotifier.formatValue(w.Dmg / w.Spd * (1 + w.Cri / 100f));
    for (String line : new String[] {"role_id", "| " + Strings.dpsLabel[1] + " |", "| $0$ $-> " + dps + "$ |",
        "| " + Strings.dressEffectLabel[1] + " |", "| $" + Strings.swordHelpText[1] + "$ |"}) {
      assertTrue(line + "\n" + look, look.contains(line));
    }
    tapLast(h, "dialogok");
    assertFalse(h.look(), h.look().contains("role_id"));

    // the same dialog shown again holds one hero and one set of lines
    GearCompareDialog again = new GearCompareDialog();
    for (int i = 0; i < 2; i++) {
      again.showWeaponPreview(w);
      h.frames(2);
      assertEquals(h.look(), 1, count(h.look(), "role_id"));
      assertEquals(h.look(), 1, count(h.look(), "| " + Strings.dpsLabel[1] + " |"));
      tapLast(h, "dialogok");
    }
  }

  @Test
  public void shopChargesRefusesShortOrFullAndSellsAtHalf() throws Exception {
    GameHost h = main();
    // With 150 coins, the purchase leaves 50, and selling at half then brings the total back to
    // 100.
    GameDataStore.setValue("c", "150");
    h.tapOn("WeaponShop");
    h.waitFor(WeaponShopScene.class, 100);
    Weapondata sword = AchievementNotifier.weaponAt(0);
    assertTrue(h.look(), h.look().contains("| " + sword.Price + Strings.coinsUnit[1] + " |") && h.look().contains("| 5000" + Strings.gemsUnit[1] + " |"));
    // The shop offers three wares.
    assertEquals(h.look(), 3, slots(h));

    h.tapOn("slot0");
    h.tapOn("Buy");
    tapLast(h, "dialogok");
    assertEquals("50", GameDataStore.getValue("c"));
    assertEquals(1, GameDataStore.weaponList.size());
    assertEquals(sword.Name, GameDataStore.weaponList.get(0).Name);
    assertEquals(Strings.equipAfterBuyHint[1], ShadowToast.getTextOfLatestToast());

    // too little money: the prompt offers the recharge, Confirm opens the gem shop, nothing is charged
    h.tapOn("Buy");
    h.frames(2);
    // With 50 coins left, the second Buy shows the recharge prompt instead of charging.
    assertTrue(h.look(), h.look().contains("| x100   (50" + Strings.coinsUnit[1] + ") |") && h.look().contains("dialogrecharge"));
    tapLast(h, "dialogok");
    assertTrue(h.look(), h.look().contains("allshop_bg"));
    assertEquals("50", GameDataStore.getValue("c"));
    assertEquals(1, GameDataStore.weaponList.size());
    h.tapOn("return_id");

    // selling asks, then pays half
    h.tapOn("Owned");
    assertTrue(h.look(), h.look().contains("| " + sword.Price / 2 + Strings.coinsUnit[1] + " |"));
    h.tapOn("slot0");
    h.tapOn("Sell");
    assertTrue(h.look(), h.look().contains(Strings.sellConfirmFiftyPercent[1]));
    tapLast(h, "dialogok");
    assertEquals("100", GameDataStore.getValue("c"));
    assertEquals(0, GameDataStore.weaponList.size());

    // a full weaponry refuses with its message
    while (GameDataStore.weaponList.size() < AchievementNotifier.BOX_SIZE) GameDataStore.weaponList.add(sword);
    h.tapOn("Wares");
    h.tapOn("slot0");
    h.tapOn("Buy");
    // A full box opens no confirm dialog: only the toast shows, and the coins stay at 100.
    assertNull(h.look(), h.find("dialogok"));
    assertEquals(Strings.weaponryFullMsg[1], ShadowToast.getTextOfLatestToast());
    assertEquals("100", GameDataStore.getValue("c"));
  }
}
