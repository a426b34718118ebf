/*
 * Holds the shared boot helpers the other tests use, and one test that takes a locked hero from
 * its purchase dialog, through an unpaid and a paid purchase, to selection, equipment and a battle
 * run with that hero. main clears dialog, event and hero-type statics that survive between
 * Robolectric tests before starting the game and tapping through to MainScene. billed checks the
 * IabHelper log for a SKU, and tapLast taps the topmost drawn match, which is how dialog buttons
 * over other elements are reached.
 */
package com.bratevia.golorunner.gamescenes.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratevia.game.Drawn;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.host.GameHost;
import com.bratevia.market.BillingManager;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChooseRoleSceneTest {
  /** The game at its main menu. Robolectric keeps statics between tests: an earlier game's engine, dialogs and events go. */
  public static GameHost main() throws Exception {
    return main(1280, 720);
  }

  public static GameHost main(int width, int height) throws Exception {
    // The statics are reset before Drawn.start, so the new game does not open with a dialog or
    // queued events from an earlier test.
    DialogManager.getInstance().dismiss();
    GamingControl.pendingEvents.clear();
    Hero.stageType = 0;
    GameHost h = Drawn.start(width, height);
    h.tapOn("Tap to start");
    h.waitFor(MainScene.class, 600);
    return h;
  }

  /** The purchase path ran for the SKU: the billing stand-in logged its answer. */
  public static boolean billed(String sku) {
    // The SKU must follow a space and end the message or be followed by a space, so a longer SKU
    // with the same start does not match; it is placed in the pattern unquoted.
    return ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.matches(".* " + sku + "( .*|$)"));
  }

  /** Centre of the last (topmost) drawn element whose line contains the word. */
  private static float[] last(GameHost h, String word) {
    String[] lines = h.look().split("\n");
    // Scanning from the bottom picks the element drawn last, such as a dialog's OK over anything
    // behind it.
    for (int i = lines.length - 1; i > 0; i--) {
      if (lines[i].contains(word)) {
        // The coordinates start two characters after the line's last bar, skipping the bar and its
        // space.
        String[] c = lines[i].substring(lines[i].lastIndexOf('|') + 2).split(",");
        return new float[] {Float.parseFloat(c[0]), Float.parseFloat(c[1])};
      }
    }
    throw new AssertionError("nothing shows " + word + ":\n" + h.look());
  }

  public static void tapLast(GameHost h, String word) {
    float[] c = last(h, word);
    h.tap(c[0], c[1]);
    // Three frames let the tap take effect before the caller reads the screen.
    h.frames(3);
  }

  @Test
  public void lockedHeroIsBoughtThenSelectedWithItsEquipment() throws Exception {
    GameHost h = main();
    h.tapOn("Heroes");
    h.waitFor(ChooseRoleScene.class, 100);
    assertEquals("011", GameDataStore.getValue("r"));
    // Only Hero0 starts without a lock.
    assertNull(h.find("Locked0"));
    assertNotNull(h.find("Locked1"));
    assertNotNull(h.find("Locked2"));

    // a locked hero: its purchase dialog with its starter set; an item opens its preview, OK closes it
    h.tapOn("Hero1");
    h.frames(2);
    String dialog = h.look();
    for (String icon : new String[] {AchievementNotifier.weaponAt(1).Icon, AchievementNotifier.dressAt(1).Icon,
        AchievementNotifier.jewelryAt(1).Icon}) {
      assertTrue(icon + "\n" + dialog, dialog.contains("| items_" + icon + " |"));
    }
    assertTrue(dialog, dialog.contains("rolename_id | ty_all36_cn | Kate"));
    tapLast(h, "| items_" + AchievementNotifier.weaponAt(1).Icon + " |");
    assertTrue(h.look(), h.look().contains("| " + Strings.dpsLabel[1] + " |"));
    // The first OK closes the item preview; the second OK below confirms the purchase, so the
    // order of the two taps matters.
    tapLast(h, "dialogok");
    assertFalse(h.look(), h.look().contains("| " + Strings.dpsLabel[1] + " |"));
    // OK buys through the purchase path; unpaid, the hero stays locked
    tapLast(h, "dialogok");
    assertTrue(billed("prince007"));
    assertNull(h.look(), h.find("dialogok"));
    // Unpaid, "r" keeps "011" and the lock stays.
    assertEquals("011", GameDataStore.getValue("r"));
    assertNotNull(h.find("Locked1"));
    // Cancel buys nothing
    h.tapOn("Hero2");
    h.frames(2);
    tapLast(h, "dialogcancel");
    assertNull(h.find("dialogcancel"));
    assertFalse(billed("prince008"));

    // paid: the hero shows owned and its starter set is in the lists
    BillingManager.getInstance().billingHelper.pay = true;
    h.tapOn("Hero1");
    h.frames(2);
    tapLast(h, "dialogok");
    h.frames(3);
    // The paid purchase changes "r" from "011" to "001", and Hero1's lock goes while Hero2's
    // stays.
    assertEquals("001", GameDataStore.getValue("r"));
    assertNull(h.look(), h.find("Locked1"));
    assertNotNull(h.find("Locked2"));
    // Buying alone does not select: stageType is still 0.
    assertEquals(0, Hero.stageType);

    // selecting the owned hero makes it the hero and brings its equipment
    h.tapOn("Hero1");
    assertEquals(1, Hero.stageType);
    assertEquals("katerun", Hero.roleAnim);
    assertTrue(h.look(), h.look().contains("Hero1 | chooserole_cardsel"));
    // No weapon is equipped until one is chosen in Weaponry.
    assertNull(Hero.equippedWeapon);
    h.tapOn("Weaponry");
    h.waitFor(WeaponScene.class, 100);
    String staff = AchievementNotifier.weaponAt(1).Name;
    // The paid hero's starter weapon shows in slot0 of the weaponry.
    assertTrue(h.look(), h.look().contains("slot0 | itemui_slot") && h.look().contains("| " + staff + " |"));
    h.tapOn("slot0");
    h.tapOn("Equip");
    assertEquals(staff, Hero.equippedWeapon.Name);
    String[][] boxes = {{"ArmorBox", AchievementNotifier.dressAt(1).Name}, {"JewelryBox", AchievementNotifier.jewelryAt(1).Name}};
    for (String[] box : boxes) {
      h.tapOn(box[0]);
      h.frames(3);
      assertTrue(box[0] + "\n" + h.look(), h.look().contains("slot0 | itemui_slot") && h.look().contains("| " + box[1] + " |"));
    }
    h.tapOn("ChooseRole");
    h.waitFor(ChooseRoleScene.class, 100);
    h.tapOn("Hero0");
    assertEquals(0, Hero.stageType);
    assertEquals("jackrun", Hero.roleAnim);
    // Switching back to Hero0 leaves it without a weapon, and choosing Hero1 again restores the
    // staff, so each hero keeps its own equipment.
    assertNull(Hero.equippedWeapon);
    h.tapOn("Hero1");
    assertEquals(staff, Hero.equippedWeapon.Name);

    // the next battle runs the chosen hero with its weapon
    h.tapOn("Return");
    h.waitFor(MainScene.class, 100);
    StageSelectSceneTest.toStage(h, "stage_1");
    h.tapOn("Forward");
    h.waitFor(BattleScene.class, 600);
    ElementData hero = BattleSceneTest.hero(h).getRoleSprite();
    Weapondata w = AchievementNotifier.weaponAt(1);
    // The battle hero's body region comes from the katerun atlas, and its skin name is built from
    // the weapon's Typ and SubTyp.
    assertSame(ResourceManager.getInstance().getAtlas("katerun").findRegion("body"),
        ((RegionAttachment) hero.skeleton.findSlot("body").getAttachment()).getRegion());
    assertEquals("skin_sword" + w.Typ + w.SubTyp + "_atk1", hero.skeleton.getSkin().getName());
  }
}
