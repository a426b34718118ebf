/*
 * Shows a preview dialog for a weapon, dress or jewelry item: a running spine model of the current
 * role wearing the gear, next to text that compares attack and defense with and without the item.
 * The constructor builds the fixed widgets once. Each show*Preview method adds the three layers to
 * DrawEngine, rebuilds the role skeleton through createRoleSpine, applies the weapon skin and the
 * hat, adds a name label, then fills textLabels through showComparison and addText. handleInput
 * closes the dialog when the OK button is tapped: it removes the layers and the per-show elements
 * and sets resultCode to 1. getResult then disposes the fonts that addText created.
 */
package com.bratevia.golorunner.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.scene.element.ElementStore;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class GearCompareDialog extends BaseDialog {
    /**
     * Result for getResult: 0 while the dialog is open or after a show method resets it, 1 once OK
     * has been tapped.
     */
    private int resultCode = 0;
    /**
     * Holds the dim layer and both panels for the whole life of the dialog, and per show the role
     * preview and its name label, which handleInput removes by key.
     */
    private ActorGroup widgetGroup = null;
    /**
     * Separate layer used for hit-testing taps; it holds only the OK button, so the dim layer and
     * panels never match a tap.
     */
    private ActorGroup touchHandler = null;
    /**
     * Holds the comparison text rows; handleInput replaces it with a fresh store on close, after
     * the old one has been removed from DrawEngine with the previous rows still in it.
     */
    private ElementStore textLabels = null;
    private ElementData dimLayer = null;
    private ElementData dialogBackground = null;
    private ElementData dialogBackground2 = null;
    private ElementData okButton = null;
    private ElementData titleBar = null;
    private ElementData titleWidget = null;
    /**
     * Font keys created by addText, kept so that getResult can dispose each font after the dialog
     * closes.
     */
    private ArrayList<String> fontKeys = null;
    /**
     * Rebuilt by every show method; changeSkin and updateHat dereference its skeleton, so they
     * must run only after it is assigned.
     */
    private ElementData rolePreview = null;
    /**
     * Name of the last skin that changeSkin applied.
     */
    private String currentSkin = null;

    /**
     * Builds the fixed widgets once; per-item content is added later by the show methods.
     */
    public GearCompareDialog() {
        this.fontKeys = new ArrayList<String>();
        load("shopui", "trykuang");
        this.widgetGroup = new ActorGroup();
        this.touchHandler = new ActorGroup();
        this.textLabels = new ElementStore();
        this.dimLayer = new ElementData();
        this.dialogBackground = new ElementData();
        this.dialogBackground2 = new ElementData();
        this.titleWidget = new ElementData();
        this.dimLayer.key = "dialog_black";
        this.dimLayer.currentFrameName = "ty_black";
        this.dimLayer.regionX = 1140.0f;
        this.dimLayer.regionY = 640.0f;
        this.dimLayer.positionX = 480.0f;
        this.dimLayer.positionY = 320.0f;
        this.dimLayer.alpha = 0.8f;
        this.dimLayer.scaleY = 0.0f;
        this.dimLayer.scaleZ = 0.0f;
        this.dimLayer.active = false;
        (this.dialogBackground).key = "dialog_bg";
        (this.dialogBackground).currentFrameName = "shopui_trykuang";
        (this.dialogBackground).regionX = 351.0f;
        (this.dialogBackground).regionY = 418.0f;
        (this.dialogBackground).positionX = 300.0f;
        (this.dialogBackground).positionY = 340.0f;
        (this.dialogBackground).scaleY = 0.0f;
        (this.dialogBackground).scaleZ = 0.0f;
        (this.dialogBackground).active = false;
        (this.dialogBackground2).key = "dialog2_bg";
        (this.dialogBackground2).currentFrameName = "shopui_trykuang";
        (this.dialogBackground2).regionX = 351.0f;
        (this.dialogBackground2).regionY = 418.0f;
        (this.dialogBackground2).positionX = 660.0f;
        (this.dialogBackground2).positionY = 340.0f;
        (this.dialogBackground2).scaleY = 0.0f;
        (this.dialogBackground2).scaleZ = 0.0f;
        (this.dialogBackground2).active = false;
        // The title and OK button read their label text from Strings arrays indexed by
        // GamingControl.nextPhase. The index is read once here, so a later change to it does not
        // relabel them.
        this.titleWidget.key = "dialog_title";
        this.titleWidget.currentFrameName = "ty_title";
        this.titleWidget.linkedB = Strings.notificationLabel[GamingControl.nextPhase];
        this.titleWidget.widthScale = 20.0f;
        this.titleWidget.labelText = "ty_all32_cn";
        this.titleWidget.hitRadius = 2.0f;
        this.titleWidget.outlineWidth = 2.0f;
        this.titleWidget.backgroundColor = ColorUtil.toColor(-13661424L);
        this.titleWidget.regionX = 396.0f;
        this.titleWidget.regionY = 101.0f;
        this.titleWidget.positionX = 480.0f;
        this.titleWidget.positionY = 495.0f;
        this.titleWidget.scaleY = 0.0f;
        this.titleWidget.scaleZ = 0.0f;
        this.titleWidget.active = false;
        // These three form the static part of widgetGroup; handleInput removes only role_id and
        // rolename_id, so they stay in place from one show to the next.
        this.widgetGroup.addElement(this.dimLayer);
        this.widgetGroup.addElement(this.dialogBackground);
        this.widgetGroup.addElement(this.dialogBackground2);
        this.okButton = new ElementData();
        this.okButton.key = "dialogok";
        this.okButton.currentFrameName = "ty_ok";
        this.okButton.linkedB = Strings.confirmLabel[GamingControl.nextPhase];
        this.okButton.labelText = "ty_all32_cn";
        this.okButton.hitRadius = 2.0f;
        this.okButton.outlineWidth = 2.0f;
        this.okButton.backgroundColor = ColorUtil.toColor(-13661424L);
        this.okButton.regionX = 180.0f;
        this.okButton.regionY = 67.0f;
        this.okButton.positionX = 480.0f;
        this.okButton.positionY = 90.0f;
        this.okButton.ready = true;
        this.okButton.scaleY = 0.0f;
        this.okButton.scaleZ = 0.0f;
        this.okButton.active = false;
        // touchHandler holds only this button, so any hit in handleInput can only be this element;
        // the key check still compares against it.
        this.touchHandler.addElement(this.okButton);
    }

    /**
     * Compares stats with no gear against stats with the previewed item; each row is a white
     * heading followed by a value line. An arrow and the new value are added only when the two
     * values differ. The value line takes one color when the new value is not lower and another
     * when it is. Example: baseDps 10 and newDps 12, with formatValue giving "10" and "12", yield
     * "$10$ $-> 12$" in the not-lower color; equal values give just "$10$".
     */
    private void showComparison(Weapondata weapon, Dresseddata dress, Jewelrydata jewelry) {
        try {
            // All nulls give the baseline; each show method passes exactly one non-null item for
            // the second call.
            org.json.JSONObject baseStats = AchievementNotifier.computeStats(null, null, null);
            org.json.JSONObject newStats = AchievementNotifier.computeStats(weapon, dress, jewelry);
            double baseDps = baseStats.getDouble("dps");
            double newDps = newStats.getDouble("dps");
            String dpsArrowStr = (newDps - baseDps != 0.0) ? "->" : "";
            Color dpsColor = (newDps - baseDps >= 0.0) ? ColorUtil.toColor(-13041885L) : ColorUtil.toColor(-65024L);
            double baseDef = baseStats.getDouble("def");
            double newDef = newStats.getDouble("def");
            String defArrowStr = (newDef - baseDef != 0.0) ? "->" : "";
            Color defColor = (newDef - baseDef >= 0.0) ? ColorUtil.toColor(-13041885L) : ColorUtil.toColor(-65024L);
            addText(Strings.dpsLabel[GamingControl.nextPhase], 470.0f, 28, Color.WHITE);
            String dpsArrowTail = (dpsArrowStr.length() > 0) ? (" $" + dpsArrowStr + " " + AchievementNotifier.formatValue(newDps) + "$") : "";
            addText("$" + AchievementNotifier.formatValue(baseDps) + "$" + dpsArrowTail, 435.0f, 24, dpsColor);
            addText(Strings.dressEffectLabel[GamingControl.nextPhase], 400.0f, 28, Color.WHITE);
            String defArrowTail = (defArrowStr.length() > 0) ? (" $" + defArrowStr + " " + AchievementNotifier.formatValue(newDef) + "$") : "";
            addText("$" + AchievementNotifier.formatValue(baseDef) + "$" + defArrowTail, 365.0f, 24, defColor);
            // The description row reads "des" from the baseline stats, not from the item's stats.
            addText(Strings.weaponCategoryLabel[GamingControl.nextPhase], 300.0f, 28, Color.WHITE);
            addText("$" + baseStats.getString("des") + "$", 265.0f, 24, Color.WHITE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a skin only when none is set or its name differs, so a repeat call with the same
     * name does nothing. setSlotsToSetupPose follows setSkin so the new skin's attachments show at
     * once.
     */
    private void changeSkin(String skinName) {
        if ((this.rolePreview.skeleton.getSkin() == null) ||
            !this.rolePreview.skeleton.getSkin().getName().equals(skinName)) {
            this.rolePreview.skeleton.setSkin(skinName);
            this.rolePreview.skeleton.setSlotsToSetupPose();
            this.currentSkin = skinName;
        }
    }

    /**
     * Creates a font for this text and size, records its key for disposal in getResult, then adds
     * a label at height y. The key is recorded before the try block, so the font is still disposed
     * if adding the label fails.
     */
    private void addText(String text, float y, int fontSize, Color color) {
        String fontKey = AchievementNotifier.createTextFont(text, fontSize);
        this.fontKeys.add(fontKey);
        try {
            // A random UUID keeps each row's id distinct even when two rows carry the same text.
            String textId = "text_id" + UUID.randomUUID();
            this.textLabels.setElement(textId, fontKey, text, Color.WHITE, 560.0f, y, 210.0f);
            // applyTextColors gets two colors: a fixed one first, then the caller's color.
            ArrayList<Color> colors = new ArrayList<Color>();
            colors.add(ColorUtil.toColor(-106L));
            colors.add(color);
            AchievementNotifier.applyTextColors(this.textLabels.getElement(textId), text, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one hat. It clears the setup attachment of slots hat1 through hat12, then
     * gives slot hat<hatType> the attachment of the same name. For example, hatType 3 gives slot
     * hat3 the attachment hat3. -1, or any number without a matching slot, leaves every hat
     * hidden.
     */
    private void updateHat(int hatType) {
        if (this.rolePreview.skeleton != null) {
            for (int i = 1; i <= 12; i++) {
                Slot hatSlot = this.rolePreview.skeleton.findSlot("hat" + i);
                if (hatSlot != null) {
                    // This changes slot data held by the SkeletonData, not just this skeleton;
                    // createRoleSpine parses new data on each show, so the change does not carry
                    // into the next preview.
                    hatSlot.getData().setAttachmentName(null);
                }
            }
            if (hatType != -1) {
                Slot matchedHat = this.rolePreview.skeleton.findSlot("hat" + hatType);
                if (matchedHat != null) {
                    matchedHat.getData().setAttachmentName("hat" + hatType);
                }
            }
            // Needed because the slot-data changes above reach the skeleton's slots only when they
            // are reset to setup pose.
            this.rolePreview.skeleton.setSlotsToSetupPose();
        }
    }

    // Releases the previously loaded role atlases, then loads the current role's spine data.
    private static SkeletonData createRoleSpine() throws GameException {
        // GameSession.loadedRoleAnim tracks which role atlas is loaded from one dialog to the
        // next. On first use all three run atlases are released; after that, only the previous one
        // is released, and only when the role has changed.
        if (GameSession.loadedRoleAnim == null) {
            GameSession.loadedRoleAnim = Hero.roleAnim;
            ResourceManager.getInstance().disposeAtlas("jackrun");
            ResourceManager.getInstance().disposeAtlas("katerun");
            ResourceManager.getInstance().disposeAtlas("sararun");
        } else if (GameSession.loadedRoleAnim != Hero.roleAnim) {
            ResourceManager.getInstance().disposeAtlas(GameSession.loadedRoleAnim);
            GameSession.loadedRoleAnim = Hero.roleAnim;
        }

        // Hero.roleAnim must be set before this call; every show method assigns it just before
        // calling.
        ResourceManager.getInstance().loadAtlas(Hero.roleAnim);
        ResourceManager.getInstance().loadJson(Hero.roleAnim);

        TextureAtlas atlas = ResourceManager.getInstance().getAtlas(Hero.roleAnim);
        SkeletonJson loader = new SkeletonJson(atlas);

        // The scale is applied while parsing, so it is part of the returned data for every
        // skeleton made from it.
        if (Hero.stageType == 2) {
            loader.setScale(0.78f);
        } else {
            loader.setScale(1.1f);
        }

        return loader.readSkeletonData(ResourceManager.getInstance().getJson(Hero.roleAnim));
    }

    /**
     * Returns 0 while the dialog is open and 1 after OK. Once the result is nonzero, it disposes
     * every font that addText created and removes each key after disposing it, so later calls find
     * an empty list and never dispose a font twice. If a disposal throws, the loop stops, and that
     * key and the rest stay in the list for the next call.
     */
    @Override
    public final int getResult() {
        if (this.resultCode != 0) {
            try {
                Iterator<String> fontIt = this.fontKeys.iterator();
                while (fontIt.hasNext()) {
                    ResourceManager.getInstance().disposeFont(fontIt.next());
                    fontIt.remove();
                }
            } catch (GameException e) {
                e.printStackTrace();
            }
        }

        return this.resultCode;
    }

    @Override
    public final void handleInput(TouchEvent event) {
        // A tap is an event that is non-null, up and not dragged; only a tap can confirm the
        // dialog.
        boolean isTap = false;
        if ((event == null || !event.dragged) && event != null && event.up) {
            isTap = true;
        }

        if (isTap) {
            ArrayList<ElementData> matches = this.touchHandler.hitTest(event.x, event.y);

            if ((matches != null) && (matches.size() > 0)) {
                // Only the first hit is compared with the OK key.
                if (matches.get(0).key.equals(this.okButton.key)) {
                    // If the sound fails, the error is printed and closing goes on.
                    try {
                        SoundManager.getInstance().play("sound_btn");
                    } catch (GameException e) {
                        e.printStackTrace();
                    }

                    this.resultCode = 1;  // Confirmed / OK

                    // Removes the three layers and the per-show elements, so the next show starts
                    // again from the static widgets alone.
                    try {
                        DrawEngine.getInstance().removeLayer(this.widgetGroup);
                        DrawEngine.getInstance().removeLayer(this.textLabels);
                        DrawEngine.getInstance().removeLayer(this.touchHandler);
                        this.widgetGroup.removeElement("role_id");
                        this.widgetGroup.removeElement("rolename_id");
                        this.textLabels = new ElementStore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AchievementNotifier.onDialogClosed();
                }
            }
        }

        // Runs for every event, tap or not, after any close handling above.
        this.touchHandler.handleTouch(event);
    }

    /**
     * Previews a dress. The skin follows Hero's equipped weapon, but the hat follows the previewed
     * dress rather than the equipped one. The stats compare the bare baseline with this dress.
     * dress must be non-null, because its Typ selects the hat.
     */
    public final void showDressedPreview(Dresseddata dress) {
        // Reset so that getResult reports the dialog as open until OK is tapped.
        this.resultCode = 0;

        try {
            DrawEngine.getInstance().addLayer(this.widgetGroup);
            DrawEngine.getInstance().addLayer(this.textLabels);
            DrawEngine.getInstance().addLayer(this.touchHandler);
            // Must come before createRoleSpine, which loads the atlas and JSON named by
            // Hero.roleAnim.
            Hero.roleAnim = Hero.runAnimName(Hero.stageType);

            SkeletonData roleData = createRoleSpine();

            Skeleton roleSkeleton = new Skeleton(roleData);
            AnimationStateData roleAnimData = new AnimationStateData(roleData);
            AnimationState roleAnimState = new AnimationState(roleAnimData);

            roleAnimState.clearTracks();
            // Track 0 loops the run animation at 2.8 times normal speed.
            roleAnimState.setAnimation(0, "run", true);
            roleAnimState.setTimeScale(2.8f);

            this.rolePreview = new ElementData();
            this.rolePreview.key = "role_id";
            this.rolePreview.currentFrameName = "";

            // The role sits left of the left panel's x by 0, 5 or 12 for stage types 0, 1 and 2,
            // and 100 below it, or 92 for stage 2. Example: stage 2 puts the role at (288, 248)
            // against the panel at (300, 340). Other stage types assign no positionX here.
            if (Hero.stageType == 0) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 0.0f);
            } else if (Hero.stageType == 1) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 5.0f);
            } else if (Hero.stageType == 2) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 12.0f);
            }

            this.rolePreview.positionY = (this.dialogBackground.positionY - 100.0f);

            if (Hero.stageType == 2) {
                this.rolePreview.positionY = (this.dialogBackground.positionY - 92.0f);
            }

            this.rolePreview.regionX = 252.0f;
            this.rolePreview.regionY = 0.0f;
            this.rolePreview.skeleton = roleSkeleton;
            this.rolePreview.animationState = roleAnimState;

            if (Hero.equippedWeapon != null) {
                // Skin name example: Typ 2 and SubTyp 1 give skin_sword21_atk1.
                changeSkin("skin_sword" + Hero.equippedWeapon.Typ + Hero.equippedWeapon.SubTyp + "_atk1");
            }

            updateHat(dress.Typ);
            this.widgetGroup.addElement(this.rolePreview);

            ElementData nameLabel = new ElementData();
            nameLabel.key = "rolename_id";
            nameLabel.textContent = Hero.roleName(Hero.stageType);
            nameLabel.currentFrameName = "ty_all36_cn";
            // Centers the name on the left panel, 4 further left than in the other show methods;
            // with a text width of 80, x = 300 - 4 - 40 = 256.
            nameLabel.positionX = (this.dialogBackground.positionX - 4.0f - AchievementNotifier.measureTextWidth(nameLabel.currentFrameName, nameLabel.textContent) / 2.0f);
            nameLabel.positionY = 214.0f;
            nameLabel.tint = ColorUtil.toColor(-13159L);
            nameLabel.backgroundColor = Color.BLACK;
            nameLabel.hitRadius = 2.0f;
            nameLabel.outlineWidth = 1.25f;
            this.widgetGroup.addElement(nameLabel);
            // Only the dress goes into the comparison, so the stats show the baseline against this
            // dress alone.
            showComparison(null, dress, null);
        } catch (Exception e) {
            // A failure anywhere above is printed and the dialog is still shown with whatever was
            // already added.
            e.printStackTrace();
        }

        super.show();
        AchievementNotifier.dialogShown();
    }

    /**
     * Previews jewelry. The skin comes from the equipped weapon, and the hat from the equipped
     * dress, or no hat when none is equipped. The stats compare the baseline with this jewelry
     * only. The layout matches showDressedPreview except that the name label has no extra shift of
     * 4.
     */
    public final void showJewelryPreview(Jewelrydata jewelry) {
        this.resultCode = 0;

        try {
            DrawEngine.getInstance().addLayer(this.widgetGroup);
            DrawEngine.getInstance().addLayer(this.textLabels);
            DrawEngine.getInstance().addLayer(this.touchHandler);
            Hero.roleAnim = Hero.runAnimName(Hero.stageType);

            SkeletonData roleData = createRoleSpine();

            Skeleton roleSkeleton = new Skeleton(roleData);
            AnimationStateData roleAnimData = new AnimationStateData(roleData);
            AnimationState roleAnimState = new AnimationState(roleAnimData);

            roleAnimState.clearTracks();
            roleAnimState.setAnimation(0, "run", true);
            roleAnimState.setTimeScale(2.8f);

            this.rolePreview = new ElementData();
            this.rolePreview.key = "role_id";
            this.rolePreview.currentFrameName = "";

            if (Hero.stageType == 0) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 0.0f);
            } else if (Hero.stageType == 1) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 5.0f);
            } else if (Hero.stageType == 2) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 12.0f);
            }

            this.rolePreview.positionY = (this.dialogBackground.positionY - 100.0f);

            if (Hero.stageType == 2) {
                this.rolePreview.positionY = (this.dialogBackground.positionY - 92.0f);
            }

            this.rolePreview.regionX = 252.0f;
            this.rolePreview.regionY = 0.0f;
            this.rolePreview.skeleton = roleSkeleton;
            this.rolePreview.animationState = roleAnimState;

            if (Hero.equippedWeapon != null) {
                changeSkin("skin_sword" + Hero.equippedWeapon.Typ + Hero.equippedWeapon.SubTyp + "_atk1");
            }

            // With no dress equipped, -1 hides every hat.
            if (Hero.equippedDress != null) {
                updateHat(Hero.equippedDress.Typ);
            } else {
                updateHat(-1);
            }

            this.widgetGroup.addElement(this.rolePreview);

            ElementData nameLabel = new ElementData();
            nameLabel.key = "rolename_id";
            nameLabel.textContent = Hero.roleName(Hero.stageType);
            nameLabel.currentFrameName = "ty_all36_cn";
            // Centers the name on the left panel's x; with a text width of 80, x = 300 - 40 = 260.
            nameLabel.positionX = (this.dialogBackground.positionX - AchievementNotifier.measureTextWidth(nameLabel.currentFrameName, nameLabel.textContent) / 2.0f);
            nameLabel.positionY = 214.0f;
            nameLabel.tint = ColorUtil.toColor(-13159L);
            nameLabel.backgroundColor = Color.BLACK;
            nameLabel.hitRadius = 2.0f;
            nameLabel.outlineWidth = 1.25f;
            this.widgetGroup.addElement(nameLabel);
            showComparison(null, null, jewelry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.show();
        AchievementNotifier.dialogShown();
    }

    /**
     * Previews a weapon. The skin comes from the previewed weapon itself and the hat from the
     * equipped dress. The stats compare the baseline with this weapon. weapon must be non-null:
     * otherwise building the skin name throws after the layers were added, the exception is
     * printed, and the dialog still shows.
     */
    public final void showWeaponPreview(Weapondata weapon) {
        this.resultCode = 0;

        try {
            DrawEngine.getInstance().addLayer(this.widgetGroup);
            DrawEngine.getInstance().addLayer(this.textLabels);
            DrawEngine.getInstance().addLayer(this.touchHandler);
            Hero.roleAnim = Hero.runAnimName(Hero.stageType);

            SkeletonData roleData = createRoleSpine();

            Skeleton roleSkeleton = new Skeleton(roleData);
            AnimationStateData roleAnimData = new AnimationStateData(roleData);
            AnimationState roleAnimState = new AnimationState(roleAnimData);

            roleAnimState.clearTracks();
            roleAnimState.setAnimation(0, "run", true);
            roleAnimState.setTimeScale(2.8f);

            this.rolePreview = new ElementData();
            this.rolePreview.key = "role_id";
            this.rolePreview.currentFrameName = "";

            if (Hero.stageType == 0) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 0.0f);
            } else if (Hero.stageType == 1) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 5.0f);
            } else if (Hero.stageType == 2) {
                this.rolePreview.positionX = (this.dialogBackground.positionX - 12.0f);
            }

            this.rolePreview.positionY = (this.dialogBackground.positionY - 100.0f);

            if (Hero.stageType == 2) {
                this.rolePreview.positionY = (this.dialogBackground.positionY - 92.0f);
            }

            this.rolePreview.regionX = 252.0f;
            this.rolePreview.regionY = 0.0f;
            this.rolePreview.skeleton = roleSkeleton;
            this.rolePreview.animationState = roleAnimState;

            // Unlike the other two previews, the skin is applied whether or not a weapon is
            // equipped.
            changeSkin("skin_sword" + weapon.Typ + weapon.SubTyp + "_atk1");

            if (Hero.equippedDress != null) {
                updateHat(Hero.equippedDress.Typ);
            } else {
                updateHat(-1);
            }

            this.widgetGroup.addElement(this.rolePreview);

            ElementData nameLabel = new ElementData();
            nameLabel.key = "rolename_id";
            nameLabel.textContent = Hero.roleName(Hero.stageType);
            nameLabel.currentFrameName = "ty_all36_cn";
            nameLabel.positionX = (this.dialogBackground.positionX - AchievementNotifier.measureTextWidth(nameLabel.currentFrameName, nameLabel.textContent) / 2.0f);
            nameLabel.positionY = 214.0f;
            nameLabel.tint = ColorUtil.toColor(-13159L);
            nameLabel.backgroundColor = Color.BLACK;
            nameLabel.hitRadius = 2.0f;
            nameLabel.outlineWidth = 1.25f;
            this.widgetGroup.addElement(nameLabel);
            // Only the weapon goes into the comparison, not the equipped dress or jewelry.
            showComparison(weapon, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.show();
        AchievementNotifier.dialogShown();
    }
}
