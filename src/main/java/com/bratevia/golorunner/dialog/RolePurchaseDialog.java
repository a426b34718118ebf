/*
 * Shows a modal offer to buy a playable role. open builds a looping Spine run preview of the
 * chosen role with the given weapon skin and hat, a name and price, and three tappable gear icons,
 * then adds its three layers to DrawEngine and calls show. handleInput hit-tests the button panel
 * on touch-up. OK asks the Android launcher, by reflection, to charge for the role and log the
 * event; Cancel closes without doing either; a gear icon opens a GearCompareDialog preview. Both
 * close paths remove the layers, clear purchasePending and set result to 1, which getResult
 * reports to the caller and uses as its cue to dispose fonts.
 */
package com.bratevia.golorunner.dialog;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.scene.element.ElementStore;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class RolePurchaseDialog extends BaseDialog {
  /**
   * 0 while open (open resets it), 1 once OK or Cancel has closed the dialog.
   */
  private int result = 0;
  private ActorGroup dialogStage = null;
  private ActorGroup buttonPanel = null;
  private ElementStore touchListener = null;
  private ElementData background = null, frame = null;
  private ElementData okButton = null, cancelButton = null;
  private ElementData titleLabel = null;
  private ArrayList<String> fontKeys = null;
  /**
   * Static, so there is one flag for all instances; the close paths in handleInput clear it after
   * removing the layers.
   */
  public static boolean purchasePending = false;
  private ElementData roleActor = null;
  /**
   * Rebuilt on each open; userData2 on each icon carries the gear data that a tap previews.
   */
  private ElementData weaponItem = null, jewelryItem = null, dressedItem = null;
  private int roleType = 0;
  /**
   * Last weapon skin applied in open; written only when the skin actually changes.
   */
  private String skinName = null;

  /**
   * Builds the fixed parts. Background and frame go to dialogStage, and OK and Cancel go to
   * buttonPanel, the only group handleInput hit-tests. Every element starts inactive with scaleY
   * and scaleZ at 0.
   */
  public RolePurchaseDialog() {
    fontKeys = new ArrayList<String>();

    dialogStage = new ActorGroup();
    buttonPanel = new ActorGroup();
    touchListener = new ElementStore();

    background = new ElementData();
    frame = new ElementData();
    titleLabel = new ElementData();

    background.key = "dialog_black";
    background.currentFrameName = "ty_black";
    background.regionX = 1140;
    background.regionY = 640;
    background.positionX = 480;
    background.positionY = 320;
    background.alpha = 0.80f;
    background.scaleY = background.scaleZ = 0;
    background.active = false;
    frame.key = "dialog_bg";
    frame.currentFrameName = "startui_rwkuang";
    frame.regionX = 462;
    frame.regionY = 418;
    frame.positionX = 480;
    frame.positionY = 340;
    frame.scaleY = frame.scaleZ = 0;
    frame.active = false;

    titleLabel.key = "dialog_title";
    titleLabel.currentFrameName = "ty_title";
    // Labels are picked from the Strings arrays by GamingControl.nextPhase once, at construction,
    // so a later change to nextPhase does not relabel an existing dialog.
    titleLabel.linkedB = Strings.notificationLabel[GamingControl.nextPhase];
    titleLabel.widthScale = 20;
    titleLabel.labelText = "ty_all32_cn";
    titleLabel.hitRadius = 2f;
    titleLabel.outlineWidth = 2f;
    titleLabel.backgroundColor = ColorUtil.toColor(0xFF2F8B10);
    titleLabel.regionX = 396;
    titleLabel.regionY = 101;
    titleLabel.positionX = 480;
    // 640 - 145 = 495, inside the upper part of the frame, which spans 340 ± 209 vertically.
    titleLabel.positionY = 640 - 145;
    titleLabel.scaleY = titleLabel.scaleZ = 0;
    titleLabel.active = false;

    dialogStage.addElement(background);
    dialogStage.addElement(frame);

    okButton = new ElementData();
    okButton.key = "dialogok";
    okButton.currentFrameName = "ty_ok";
    okButton.linkedB = Strings.confirmLabel[GamingControl.nextPhase];
    okButton.labelText = "ty_all32_cn";
    okButton.hitRadius = 2f;
    okButton.outlineWidth = 2f;
    okButton.backgroundColor = ColorUtil.toColor(0xFF2F8B10);
    okButton.regionX = 180;
    okButton.regionY = 67;
    // OK at x 610 and Cancel at x 350 sit 130 either side of x 480, both at y 80, below the
    // frame's bottom edge at 131.
    okButton.positionX = 610;
    okButton.positionY = 80;
    okButton.ready = true;
    okButton.scaleY = okButton.scaleZ = 0;
    okButton.active = false;

    cancelButton = new ElementData();
    cancelButton.key = "dialogcancel";
    cancelButton.currentFrameName = "ty_cancel";
    cancelButton.linkedB = Strings.cancelLabelAlt[GamingControl.nextPhase];
    cancelButton.labelText = "ty_all32_cn";
    cancelButton.hitRadius = 2f;
    cancelButton.outlineWidth = 2f;
    cancelButton.backgroundColor = Color.GRAY;
    cancelButton.regionX = 180;
    cancelButton.regionY = 67;
    cancelButton.positionX = 350;
    cancelButton.positionY = 80;
    cancelButton.ready = true;
    cancelButton.scaleY = cancelButton.scaleZ = 0;
    cancelButton.active = false;

    buttonPanel.addElement(okButton);
    buttonPanel.addElement(cancelButton);
  }

  @Override
  public final int getResult() {
    // Fonts are disposed on every call while result is non-zero, not only the first; a
    // GameException ends the loop and leaves later keys undisposed.
    if (this.result != 0) {
      try {
        for (String fontKey : this.fontKeys) {
          ResourceManager.getInstance().disposeFont(fontKey);
        }
      } catch (GameException e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  public final void open(int roleNum, Weapondata weapon, Dresseddata hatData, Jewelrydata jewelry) {
    // Resetting result lets a reused instance report 0 again until a close button is hit.
    this.result = 0;
    try {
      // These are the same three layers that both close paths remove.
      DrawEngine.getInstance().addLayer(this.dialogStage);
      DrawEngine.getInstance().addLayer(this.touchListener);
      DrawEngine.getInstance().addLayer(this.buttonPanel);

      Hero.roleAnim = Hero.runAnimName(roleNum);
      this.roleType = roleNum;
      // Keeps at most one role run atlas resident. On first use all three named run atlases are
      // disposed; after that, only the previously loaded one is disposed, and only when the role
      // changes.
      if (GameSession.loadedRoleAnim == null) {
        GameSession.loadedRoleAnim = Hero.roleAnim;
        ResourceManager.getInstance().disposeAtlas("jackrun");
        ResourceManager.getInstance().disposeAtlas("katerun");
        ResourceManager.getInstance().disposeAtlas("sararun");
      } else if (GameSession.loadedRoleAnim != Hero.roleAnim) {
        ResourceManager.getInstance().disposeAtlas(GameSession.loadedRoleAnim);
        GameSession.loadedRoleAnim = Hero.roleAnim;
      }
      // The atlas and JSON must be loaded before getAtlas and getJson, and SkeletonJson resolves
      // attachments against that atlas.
      ResourceManager.getInstance().loadAtlas(Hero.roleAnim);
      ResourceManager.getInstance().loadJson(Hero.roleAnim);
      TextureAtlas ta = ResourceManager.getInstance().getAtlas(Hero.roleAnim);
      SkeletonJson skeletonJson = new SkeletonJson(ta);
      // Role 2 is read at 0.78 scale, the others at 1.1. SkeletonJson applies the scale while
      // parsing, so it must be set before readSkeletonData.
      if (roleNum == 2) {
        skeletonJson.setScale(0.78f);
      } else {
        skeletonJson.setScale(1.1f);
      }
      SkeletonData roleSkeletonData = skeletonJson.readSkeletonData(ResourceManager.getInstance().getJson(Hero.roleAnim));
      Skeleton skeleton = new Skeleton(roleSkeletonData);
      AnimationStateData stateData = new AnimationStateData(roleSkeletonData);
      AnimationState state = new AnimationState(stateData);
      state.clearTracks();
      state.setAnimation(0, "run", true);
      // Track 0 loops "run" at 2.8 times normal speed.
      state.setTimeScale(2.8f);

      this.roleActor = new ElementData();
      this.roleActor.key = "role_id";
      this.roleActor.currentFrameName = "";
      // With the frame at x 480, role 0 sits at 437, role 1 at 432 and role 2 at 425; y is 240, or
      // 248 for role 2.
      if (roleNum == 0) {
        this.roleActor.positionX = frame.positionX - 43;
      } else if (roleNum == 1) {
        this.roleActor.positionX = frame.positionX - 48;
      } else if (roleNum == 2) {
        this.roleActor.positionX = frame.positionX - 55;
      }
      this.roleActor.positionY = frame.positionY - 100;
      if (roleNum == 2) {
        this.roleActor.positionY = frame.positionY - 92;
      }
      this.roleActor.regionX = 252;
      this.roleActor.regionY = 0;
      this.roleActor.skeleton = skeleton;
      this.roleActor.animationState = state;
      if (weapon != null) {
        // For example, Typ 1 and SubTyp 2 give skin_sword12_atk1. A null weapon leaves the
        // skeleton without a skin set here.
        final String skinName = "skin_sword" + weapon.Typ + weapon.SubTyp + "_atk1";
        if (this.roleActor.skeleton.getSkin() == null || !this.roleActor.skeleton.getSkin().getName().equals(skinName)) {
          this.roleActor.skeleton.setSkin(skinName);
          // Reapplying the setup pose makes the slots pick up the new skin's attachments.
          this.roleActor.skeleton.setSlotsToSetupPose();
          this.skinName = skinName;
        }
      }
      // hatData must be non-null. A null here throws, and the catch skips the remaining setup, so
      // the name, gear icons and tip are not built.
      updateHat(hatData.Typ);
      this.dialogStage.addElement(this.roleActor);

      ElementData roleName = new ElementData();
      roleName.key = "rolename_id";
      roleName.textContent = Hero.roleName(roleNum);
      roleName.currentFrameName = "ty_all36_cn";
      roleName.positionX = this.frame.positionX - 47;
      // Centres the name on x 433 (frame x minus 47) by subtracting half its measured width.
      roleName.positionX -= AchievementNotifier.measureTextWidth(roleName.currentFrameName, roleName.textContent)
          / 2.0f;
      roleName.positionY = 214;
      roleName.tint = ColorUtil.toColor(0xFFFFCC99);
      roleName.backgroundColor = Color.BLACK;
      roleName.hitRadius = 2.0f;
      roleName.outlineWidth = 1.25f;
      this.dialogStage.addElement(roleName);
      // Only roles 1 and 2 are priced. The name shifts 40 left, and the price follows it at a
      // per-phase offset: in phase 0, role 1's price sits 92 right of the name; in other phases it
      // sits 162 right.
      if (roleNum == 1 || roleNum == 2) {
        roleName.positionX -= 40;
        ElementData priceLabel = new ElementData();
        priceLabel.key = "yuan_id";
        priceLabel.textContent = roleNum == 1 ? "$ 0.99" : "$ 1.99";
        priceLabel.currentFrameName = "ty_all26";
        if (GamingControl.currentPhase == 0) {
          priceLabel.positionX = (roleNum == 1 ? 92 : 105) + roleName.positionX;
        } else {
          priceLabel.positionX = (roleNum == 1 ? 160 + 2 : 160) + roleName.positionX;
        }
        priceLabel.positionY = 210;

        priceLabel.tint = ColorUtil.toColor(0xFFFFFFFF);
        priceLabel.backgroundColor = Color.BLACK;
        priceLabel.hitRadius = 2.0f;
        priceLabel.outlineWidth = 1.25f;
        this.dialogStage.addElement(priceLabel);
      }

      // Removing the old icon by key before replacing it keeps repeated opens from stacking icons
      // in buttonPanel.
      if (this.weaponItem != null) {
        buttonPanel.removeElement(this.weaponItem.key);
        this.weaponItem = null;
      }
      this.weaponItem = AchievementNotifier.createWeaponItem(weapon);
      this.weaponItem.regionX = 81;
      this.weaponItem.regionY = 81;
      // Relative to the frame at (480, 340): weapon at (642, 475), jewelry at (640, 202), hat at
      // (646, 337).
      this.weaponItem.positionX = this.frame.positionX + 162;
      this.weaponItem.positionY = this.frame.positionY + 135;
      this.weaponItem.ready = true;
      this.weaponItem.userData2 = weapon;
      this.buttonPanel.addElement(this.weaponItem);

      if (this.jewelryItem != null) {
        buttonPanel.removeElement(this.jewelryItem.key);
        this.jewelryItem = null;
      }
      this.jewelryItem = AchievementNotifier.createJewelryItem(jewelry);
      this.jewelryItem.regionX = 81;
      this.jewelryItem.regionY = 81;
      this.jewelryItem.positionX = this.frame.positionX + 160;
      this.jewelryItem.positionY = this.frame.positionY - 138;
      this.jewelryItem.ready = true;
      this.jewelryItem.userData2 = jewelry;
      this.buttonPanel.addElement(this.jewelryItem);

      if (this.dressedItem != null) {
        buttonPanel.removeElement(this.dressedItem.key);
        this.dressedItem = null;
      }
      this.dressedItem = AchievementNotifier.createDressedItem(hatData);
      this.dressedItem.regionX = 81;
      this.dressedItem.regionY = 81;
      this.dressedItem.positionX = this.frame.positionX + 166;
      this.dressedItem.positionY = this.frame.positionY - 3;
      this.dressedItem.ready = true;
      this.dressedItem.userData2 = hatData;
      this.buttonPanel.addElement(this.dressedItem);

      ElementData tip = new ElementData();
      tip.key = "tipprice_id";

      int price = 0;
      // Role 1 costs 6 and any other role 8; the number is spliced into the tip text.
      if (roleNum == 1) {
        price = 6;
      } else {
        price = 8;
      }
      tip.textContent = "点击[确定]将从您手机账户中立即支付" + price
          + "元话费(费用扣取与运营商合作操作,不含通信费)\b客服电话:4001234567";
      tip.currentFrameName = AchievementNotifier.createTextFont(tip.textContent, 18);
      tip.positionX = 480;
      // Centres the tip on x 480 using the width measured with the font created for it at size 18.
      tip.positionX -= AchievementNotifier.measureTextWidth(tip.currentFrameName, tip.textContent)
          / 2.0f;
      tip.positionY = 26;
      tip.scaleY = 0;
      tip.scaleZ = 0;
      tip.tint = ColorUtil.toColor(0xFFFFFFBB);
      textKeys.add(tip.currentFrameName);

      // This is set only when every step above succeeds; after a failure the dialog still opens
      // through show.
      RolePurchaseDialog.purchasePending = true;
    } catch (Exception e) {
      // A failure is only printed. show and dialogShown still run, so the dialog can appear with
      // part of its content.
      e.printStackTrace();
    }
    super.show();

    AchievementNotifier.dialogShown();
  }

  @Override
  public final void handleInput(final TouchEvent touchEvent) {
    // Hit-testing runs only for unhandled touch-up events. buttonPanel.handleTouch at the end
    // still receives every event, including null and already handled ones.
    if (touchEvent == null || touchEvent.handled == false) {
      if (touchEvent != null && touchEvent.up) {
        ArrayList<ElementData> clickedItems = this.buttonPanel.hitTest(touchEvent.x,
            touchEvent.y);
        // The first matching element wins: each branch breaks, and none marks the event handled.
        for (ElementData e : clickedItems) {
          if (e.key.equals(okButton.key)) {
            // A sound failure is printed and does not stop the action.
            try {
              SoundManager.getInstance().play("sound_btn");
            } catch (GameException exc) {
              exc.printStackTrace();
            }
            // Ask the launcher to charge the player for this role.
            if (Gdx.app.getType() == ApplicationType.Android) {
              try {
                // The launcher class and its sendMsg(String, int) are looked up by name at run
                // time. Any lookup or call failure is only printed, and the dialog still closes.
                Class<?> appClass = ActivityLauncher
                    .loadClass("com.bratevia.launcher.GameApplication");

                Method sendMsg = appClass.getMethod("sendMsg", String.class, int.class);
                // Role 1 sends prince007 with amount 6, role 2 sends prince008 with 8. Role 0
                // indexes -1, which throws into the catch, so nothing is sent.
                String sku = "prince00" + (this.roleType + 6);
                int amount = new int[] {6, 8}[this.roleType - 1];
                sendMsg.invoke(appClass, sku, amount);
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            // Log a purchase event through the launcher.
            if (Gdx.app.getType() == ApplicationType.Android) {
              try {
                HashMap<String, String> map = new HashMap<String, String>();
                // The role number goes in as a string under roleid, e.g. "1".
                map.put("roleid", this.roleType + "");
                Class<?> appClass = ActivityLauncher
                    .loadClass("com.bratevia.launcher.GameApplication");
                // getMethod matches exact parameter types, so this finds doUMEnvent only if it is
                // declared with HashMap and String.
                Method logEvent = appClass.getMethod("doUMEnvent", map.getClass(), String.class);
                logEvent.invoke(appClass, map, "purchase_role");
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
            // Result becomes 1 before the layers are removed, so getResult reports closure even if
            // a removal throws.
            this.result = 1;
            try {
              DrawEngine.getInstance().removeLayer(this.dialogStage);
              DrawEngine.getInstance().removeLayer(this.touchListener);
              DrawEngine.getInstance().removeLayer(this.buttonPanel);
              // purchasePending is cleared only if all three removals succeed.
              RolePurchaseDialog.purchasePending = false;
            } catch (Exception excp) {
              excp.printStackTrace();
            }

            AchievementNotifier.onDialogClosed();
            break;
          } else if (e.key.equals(cancelButton.key)) {
            try {
              SoundManager.getInstance().play("sound_btn");
            } catch (GameException exc) {
              exc.printStackTrace();
            }

            this.result = 1;
            try {
              DrawEngine.getInstance().removeLayer(this.dialogStage);
              DrawEngine.getInstance().removeLayer(this.touchListener);
              DrawEngine.getInstance().removeLayer(this.buttonPanel);
              RolePurchaseDialog.purchasePending = false;
            } catch (Exception excp) {
              excp.printStackTrace();
            }

            AchievementNotifier.onDialogClosed();
            break;
          } else if (this.weaponItem != null && this.weaponItem.key.equals(e.key)) {
            try {
              SoundManager.getInstance().play("sound_btn");
            } catch (GameException e2) {
              e2.printStackTrace();
            }
            GearCompareDialog dialog = new GearCompareDialog();
            dialog.showWeaponPreview((Weapondata) this.weaponItem.userData2);
            break;
          } else if (this.jewelryItem != null && this.jewelryItem.key.equals(e.key)) {
            try {
              SoundManager.getInstance().play("sound_btn");
            } catch (GameException e2) {
              e2.printStackTrace();
            }
            GearCompareDialog dialog = new GearCompareDialog();
            dialog.showJewelryPreview((Jewelrydata) this.jewelryItem.userData2);
            break;
          } else if (this.dressedItem != null && this.dressedItem.key.equals(e.key)) {
            try {
              SoundManager.getInstance().play("sound_btn");
            } catch (GameException e2) {
              e2.printStackTrace();
            }
            GearCompareDialog dialog = new GearCompareDialog();
            dialog.showDressedPreview((Dresseddata) this.dressedItem.userData2);
            break;
          }
        }
      }
    }
    // Forwarded for every event, even one that has just closed the dialog.
    this.buttonPanel.handleTouch(touchEvent);
  }

  // Hides every hat slot, then shows the given hat (-1 for none).
  private void updateHat(int hat) {
    if (this.roleActor.skeleton != null) {
      for (int ii = 1; ii <= 13; ++ii) {
        Slot slot = this.roleActor.skeleton.findSlot("hat"
            + ii);
        if (slot != null) {
          // Clears hat1 through hat13 in the slot setup data, which belongs to the SkeletonData
          // that each open builds afresh.
          slot.getData().setAttachmentName(null);
        }
      }
      // A hat of 3, for example, shows attachment hat3 in slot hat3; a number with no matching
      // slot leaves every hat hidden.
      if (hat != -1) {
        Slot slot = this.roleActor.skeleton.findSlot("hat"
            + hat);
        if (slot != null) {
          slot.getData().setAttachmentName("hat"
              + hat);
        }
      }
      // Setup data changes show only once the slots are reset to the setup pose.
      this.roleActor.skeleton.setSlotsToSetupPose();
    }
  }
}
