/*
 * Builds and drives the end-of-run panel from three ActorGroups: a backdrop layer, a panel layer
 * with a loot panel and four buttons, and a label layer with two stars and the stat labels. All
 * elements are created once in the constructor and re-laid out by setMode for modes 0 to 3. Each
 * update call handles one frame: it slides the mode 0 panel in, cycles the star values, counts
 * down the revive delay for modes 2 and 3, and turns touches on buttons into flags. Callers read
 * those flags through consumeRestartClick, isReturnClicked, isRunning and consumeResume, and the
 * consume methods clear their flag on read. Modes 2 and 3 open a CostDialog whose confirm
 * listener, ReviveCallback, writes directly into this panel's package-private fields.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Skeleton;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.CostDialog;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

import java.util.Iterator;

public final class ResultPanel
{
    /**
     * Counts paid revives. Only ReviveCallback raises it, and nothing in this class resets it.
     */
    int reviveCount = 0;
    /**
     * Chooses both the layout in setMode and the per-frame behaviour in update. Mode 0 is the
     * sliding stats panel, mode 1 shows two centred buttons with the stats hidden, and modes 2 and
     * 3 use the delayed revive layout with the continue dialog.
     */
    private int mode = 0;
    /**
     * The groups are added as DrawEngine layers only when hasLayer says they are absent, and all
     * three are removed together on restart, on return or on a paid revive.
     */
    ActorGroup panelGroup = null;
    ActorGroup labelGroup = null;
    ActorGroup backGroup = null;
    /**
     * setMode sets this true. It goes false when restart or return is clicked or a revive is paid,
     * and isRunning reports it.
     */
    boolean inProgress = false;
    private ElementData backdrop = null;
    private ElementData lootPanel = null;
    ElementData restartButton = null;
    ElementData returnButton = null;
    private ElementData shareButton = null;
    private ElementData spareSprite = null;
    ElementData revivalButton = null;
    private ElementData titleLabel = null;
    private ElementData timeLabel = null;
    private ElementData distanceLabel = null;
    private ElementData killLabel = null;
    ElementData coinLabel = null;
    ElementData gemLabel = null;
    private ElementData scoreLabel = null;
    private ElementData spareImage = null;
    private ElementData starLeft = null;
    private ElementData starRight = null;
    private ElementData bestRecordLabel = null;
    Skeleton heroSkeleton = null;
    /**
     * Read from stored counter 1 once, at construction. ReviveCancelCallback offers a purchase only
     * when it is at least 2.
     */
    int playCount = 0;
    /**
     * Mode 0 slide state. travelled sums the per-frame steps until it reaches travelLength, speed
     * grows by 22 from 10 on each frame, and travelDone marks that the last step has been taken so
     * the next frame can reset the state.
     */
    private float travelled;
    private float speed = 10.0F;
    /**
     * setMode sets this after the layers are in place. update clears it once the slide ends in
     * mode 0, or on the first call in any other mode.
     */
    private boolean entering;
    private boolean travelDone = false;
    private float travelLength = 2700.0F;
    /**
     * Seconds left before the revive layout is built. setMode sets it to 0.8 for modes 2 and 3,
     * and update counts it down.
     */
    private float reviveTimer = 0.0F;
    /**
     * When set, the next expiry of reviveTimer builds the revive layout without opening the
     * continue dialog, then clears this flag.
     */
    private boolean restartPending = false;
    private int threshold = 600;
    /**
     * showContinueDialog overwrites this with 100 or 200 before a dialog is shown. ReviveCallback
     * reads the field when the dialog is confirmed, not when it opens.
     */
    int reviveCost = 220;
    /**
     * restartClicked and returnClicked are set only by update's hit test and cleared by setMode.
     * consumeRestartClick also clears restartClicked.
     */
    private boolean restartClicked = false;
    private boolean returnClicked = false;
    /**
     * ReviveCallback sets this on a paid revive. setMode and consumeResume clear it.
     */
    boolean resumeRequested = false;

    /**
     * Creates every element with scaleY and scaleZ at 0 and active false, then places each in its
     * group, and reads playCount last. If any step throws, the trace is printed, fields after that
     * step keep their previous values, and playCount stays 0.
     */
    public ResultPanel(Skeleton heroSkeleton)
    {
        this.heroSkeleton = heroSkeleton;

        try
        {
            this.panelGroup = new ActorGroup();
            this.labelGroup = new ActorGroup();
            this.backGroup = new ActorGroup();
            this.restartButton = new ElementData();
            this.returnButton = new ElementData();
            this.shareButton = new ElementData();
            this.timeLabel = new ElementData();
            this.distanceLabel = new ElementData();
            this.killLabel = new ElementData();
            this.coinLabel = new ElementData();
            this.gemLabel = new ElementData();
            this.spareImage = new ElementData();
            this.scoreLabel = new ElementData();
            this.titleLabel = new ElementData();
            this.bestRecordLabel = new ElementData();
            this.starLeft = new ElementData();
            this.starRight = new ElementData();
            this.revivalButton = new ElementData();
            this.spareSprite = new ElementData();
            this.backdrop = new ElementData();
            this.backdrop.key = "dialog_bbg";
            this.backdrop.currentFrameName = "ui_black";
            this.backdrop.regionX = 1140.0F;
            this.backdrop.regionY = 640.0F;
            this.backdrop.positionX = 480.0F;
            this.backdrop.positionY = 320.0F;
            this.backdrop.scaleY = 0.0F;
            this.backdrop.scaleZ = 0.0F;
            this.backdrop.alpha = 0.78F;
            this.backdrop.active = false;
            // The backdrop is the only member of backGroup, so backGroup can be added or removed
            // on its own.
            this.backGroup.addElement(this.backdrop);
            this.lootPanel = new ElementData();
            this.lootPanel.key = "panel_id";
            this.lootPanel.currentFrameName = "ui_lootpanel";
            this.lootPanel.regionX = 616.0F;
            this.lootPanel.regionY = 453.0F;
            this.lootPanel.paddingRight = 616.0F;
            this.lootPanel.paddingBottom = 453.0F;
            this.lootPanel.positionX = 480.0F;
            this.lootPanel.positionY = 320.0F;
            this.lootPanel.scaleY = 0.0F;
            this.lootPanel.scaleZ = 0.0F;
            this.lootPanel.active = false;
            this.lootPanel.enabled = false;
            // A one-element array holding the reward caption; it becomes lootPanel's subElements.
            ElementData[] subElements = new ElementData[] {new ElementData()};
            ElementData subLabel = subElements[0];
            subLabel.key = "panel_subid";
            // The Strings arrays are indexed by GamingControl.nextPhase, so this text and every
            // caption below depend on that value.
            subLabel.textContent = Strings.rewardLabel[GamingControl.nextPhase];
            subLabel.currentFrameName = "ty_all36_cn";
            // Offsets the caption by half its measured width so its midpoint falls at 10. For
            // example, a text width of 120 gives minX = 10 - 60 = -50.
            subLabel.minX = 10.0F - AchievementNotifier.measureTextWidth(subLabel.currentFrameName, subLabel.textContent) / 2.0F;
            subLabel.minY = 190.0F;
            subLabel.tint = ColorUtil.toColor(-10027111L);
            subLabel.backgroundColor = ColorUtil.toColor(-13726720L);
            subLabel.hitRadius = 3.0F;
            subLabel.outlineWidth = 2.0F;
            subLabel.scaleY = 0.0F;
            subLabel.scaleZ = 0.0F;
            subLabel.active = false;
            this.lootPanel.subElements = subElements;
            this.panelGroup.addElement(this.lootPanel);
            this.restartButton.key = "restart_id";
            this.restartButton.currentFrameName = "ui_restart";
            this.restartButton.regionX = 118.0F;
            this.restartButton.regionY = 97.0F;
            this.restartButton.positionX = 680.0F;
            this.restartButton.positionY = 140.0F;
            this.restartButton.scaleY = 0.0F;
            this.restartButton.scaleZ = 0.0F;
            // Buttons start with ready false. setMode readies restart and return, and only the
            // revive layout readies revivalButton.
            this.restartButton.ready = false;
            this.restartButton.active = false;
            this.returnButton.key = "return_id";
            this.returnButton.currentFrameName = "ui_return";
            this.returnButton.regionX = 118.0F;
            this.returnButton.regionY = 97.0F;
            this.returnButton.paddingRight = 118.0F;
            this.returnButton.paddingBottom = 97.0F;
            this.returnButton.positionX = 330.0F;
            this.returnButton.positionY = 210.0F;
            this.returnButton.scaleY = 0.0F;
            this.returnButton.scaleZ = 0.0F;
            this.returnButton.ready = false;
            this.returnButton.active = false;
            this.shareButton.key = "share_id";
            this.shareButton.currentFrameName = "ui_share";
            this.shareButton.regionX = 102.0F;
            this.shareButton.regionY = 78.0F;
            this.shareButton.positionX = 300.0F;
            this.shareButton.positionY = 140.0F;
            this.shareButton.scaleY = 0.0F;
            this.shareButton.scaleZ = 0.0F;
            this.shareButton.ready = false;
            this.shareButton.active = false;
            this.revivalButton.key = "revival_id";
            this.revivalButton.currentFrameName = "ui_continue";
            this.revivalButton.regionX = 118.0F;
            this.revivalButton.regionY = 97.0F;
            this.revivalButton.positionX = 300.0F;
            this.revivalButton.positionY = 140.0F;
            this.revivalButton.scaleY = 0.0F;
            this.revivalButton.scaleZ = 0.0F;
            this.revivalButton.ready = false;
            this.revivalButton.active = false;
            this.revivalButton.enabled = false;
            this.bestRecordLabel.key = "bestrecord_id";
            this.bestRecordLabel.currentFrameName = "ty_all30_cn";
            this.bestRecordLabel.tint = ColorUtil.toColor(-205L);
            // The radius follows the draw scale; a scale of 1.5 gives 3.0.
            this.bestRecordLabel.hitRadius = DrawEngine.getInstance().getScale() * 2.0F;
            this.bestRecordLabel.outlineWidth = 2.0F;
            this.bestRecordLabel.backgroundColor = ColorUtil.toColor(-2402560L);
            this.bestRecordLabel.positionX = 520.0F;
            this.bestRecordLabel.positionY = 498.0F;
            this.bestRecordLabel.scaleY = 0.0F;
            this.bestRecordLabel.scaleZ = 0.0F;
            this.bestRecordLabel.active = false;
            this.titleLabel.key = "title_id";
            this.titleLabel.textContent = "";
            this.titleLabel.currentFrameName = "ty_all46_cn";
            this.titleLabel.tint = ColorUtil.toColor(-10027111L);
            this.titleLabel.hitRadius = 4.0F * DrawEngine.getInstance().getScale();
            this.titleLabel.outlineWidth = 2.0F;
            this.titleLabel.backgroundColor = ColorUtil.toColor(-16738048L);
            // Centres the title on x 480 using the width of the text set here. This width is
            // measured only once, in the constructor.
            this.titleLabel.positionX = 480.0F - AchievementNotifier.measureTextWidth(this.titleLabel.currentFrameName, this.titleLabel.textContent) / 2.0F;
            this.titleLabel.positionY = 515.0F;
            this.titleLabel.scaleY = 0.0F;
            this.titleLabel.scaleZ = 0.0F;
            this.titleLabel.active = false;
            this.titleLabel.enabled = false;
            this.starLeft.key = "xing1_id";
            this.starLeft.currentFrameName = "ui_xing";
            this.starLeft.regionX = 43.0F;
            this.starLeft.regionY = 39.0F;
            // The stars are placed relative to lootPanel at (480, 320), which puts them at (367,
            // 495) and (595, 495).
            this.starLeft.positionX = this.lootPanel.positionX - 113.0F;
            this.starLeft.positionY = this.lootPanel.positionY + 175.0F;
            this.starLeft.scaleY = 0.0F;
            this.starLeft.scaleZ = 0.0F;
            this.starLeft.ready = false;
            this.starLeft.active = false;
            this.starLeft.enabled = false;
            this.starRight.key = "xing2_id";
            this.starRight.currentFrameName = "ui_xing";
            this.starRight.regionX = 43.0F;
            this.starRight.regionY = 39.0F;
            this.starRight.positionX = this.lootPanel.positionX + 115.0F;
            this.starRight.positionY = this.lootPanel.positionY + 175.0F;
            this.starRight.scaleY = 0.0F;
            this.starRight.scaleZ = 0.0F;
            this.starRight.ready = false;
            this.starRight.active = false;
            this.starRight.enabled = false;
            this.timeLabel.key = "time_id";
            this.timeLabel.currentFrameName = "";
            this.timeLabel.regionX = 50.0F;
            this.timeLabel.regionY = 50.0F;
            this.timeLabel.positionX = 350.0F;
            this.timeLabel.positionY = 400.0F;
            this.timeLabel.scaleY = 0.0F;
            this.timeLabel.scaleZ = 0.0F;
            this.timeLabel.active = false;
            // The construction-time texts are plain values, except time, which uses formatTime.
            // Mode 0 in setMode replaces them with formatClock output, unit suffixes and "+"
            // prefixes.
            this.timeLabel.linkedB = ColorUtil.formatTime(GameDataStore.results.get("time"));
            this.timeLabel.labelText = "ty_all26_cn";
            this.timeLabel.outlineWidth = 2.0F;
            this.timeLabel.layer = 1;
            this.timeLabel.depth = 17.0F;
            this.distanceLabel.key = "distance_id";
            this.distanceLabel.currentFrameName = "";
            this.distanceLabel.regionX = 50.0F;
            this.distanceLabel.regionY = 50.0F;
            this.distanceLabel.positionX = 593.0F;
            this.distanceLabel.positionY = 400.0F;
            this.distanceLabel.scaleY = 0.0F;
            this.distanceLabel.scaleZ = 0.0F;
            this.distanceLabel.active = false;
            this.distanceLabel.linkedB = "" + GameDataStore.results.get("distance");
            this.distanceLabel.labelText = "ty_all26_cn";
            this.distanceLabel.layer = 1;
            this.distanceLabel.depth = 17.0F;
            this.killLabel.key = "kill_id";
            this.killLabel.currentFrameName = "";
            this.killLabel.regionX = 50.0F;
            this.killLabel.regionY = 50.0F;
            this.killLabel.positionX = 590.0F;
            this.killLabel.positionY = 400.0F;
            this.killLabel.scaleY = 0.0F;
            this.killLabel.scaleZ = 0.0F;
            this.killLabel.active = false;
            this.killLabel.linkedB = "" + GameDataStore.results.get("kill");
            this.killLabel.labelText = "ty_all26_cn";
            this.killLabel.outlineWidth = 2.0F;
            this.killLabel.layer = 1;
            this.killLabel.depth = 15.0F;
            this.coinLabel.key = "coin_id";
            this.coinLabel.currentFrameName = "";
            this.coinLabel.regionX = 50.0F;
            this.coinLabel.regionY = 50.0F;
            this.coinLabel.positionX = 590.0F;
            this.coinLabel.positionY = 320.0F;
            this.coinLabel.scaleY = 0.0F;
            this.coinLabel.scaleZ = 0.0F;
            this.coinLabel.active = false;
            this.coinLabel.linkedB = "" + GameDataStore.results.get("coin");
            this.coinLabel.labelText = "ty_all26_cn";
            this.coinLabel.borderColor = ColorUtil.toColor(-158L);
            this.coinLabel.outlineWidth = 2.0F;
            this.coinLabel.layer = 1;
            this.coinLabel.depth = 15.0F;
            this.gemLabel.key = "gem_id";
            this.gemLabel.currentFrameName = "";
            this.gemLabel.regionX = 50.0F;
            this.gemLabel.regionY = 50.0F;
            this.gemLabel.positionX = 350.0F;
            this.gemLabel.positionY = 320.0F;
            this.gemLabel.scaleY = 0.0F;
            this.gemLabel.scaleZ = 0.0F;
            this.gemLabel.active = false;
            this.gemLabel.linkedB = "" + GameDataStore.results.get("gem");
            this.gemLabel.labelText = "ty_all26_cn";
            this.gemLabel.borderColor = ColorUtil.toColor(-158L);
            this.gemLabel.outlineWidth = 2.0F;
            this.gemLabel.layer = 1;
            this.gemLabel.depth = 17.0F;
            this.scoreLabel.key = "score_id";
            this.scoreLabel.currentFrameName = "";
            this.scoreLabel.regionX = 50.0F;
            this.scoreLabel.regionY = 50.0F;
            this.scoreLabel.positionX = 350.0F;
            this.scoreLabel.positionY = 240.0F;
            this.scoreLabel.scaleY = 0.0F;
            this.scoreLabel.scaleZ = 0.0F;
            this.scoreLabel.active = false;
            // Stays empty until mode 0 fills it from the stored "integral" result.
            this.scoreLabel.linkedB = "";
            this.scoreLabel.labelText = "ty_all26_cn";
            this.scoreLabel.layer = 1;
            this.scoreLabel.borderColor = ColorUtil.toColor(-158L);
            this.scoreLabel.outlineWidth = 2.0F;
            this.scoreLabel.depth = 17.0F;
            // labelGroup moves together with panelGroup during the mode 0 slide, but update
            // hit-tests only panelGroup.
            this.labelGroup.addElement(this.starLeft);
            this.labelGroup.addElement(this.starRight);
            this.labelGroup.addElement(this.timeLabel);
            this.labelGroup.addElement(this.killLabel);
            this.labelGroup.addElement(this.coinLabel);
            this.labelGroup.addElement(this.gemLabel);
            this.labelGroup.addElement(this.scoreLabel);
            // update hit-tests these four buttons, along with lootPanel added above.
            this.panelGroup.addElement(this.restartButton);
            this.panelGroup.addElement(this.returnButton);
            this.panelGroup.addElement(this.shareButton);
            this.panelGroup.addElement(this.revivalButton);
            this.playCount = GameDataStore.getCount(1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Activates both groups and clears ready on the three buttons before opening the dialog. Only
     * ReviveCallback's short-of-gems branch sets ready back to true.
     */
    private void showContinueDialog()
    {
        this.panelGroup.active = true;
        this.labelGroup.active = true;
        this.restartButton.ready = false;
        this.returnButton.ready = false;
        this.revivalButton.ready = false;
        // Mode 3 costs 200. Every other mode, in practice mode 2, costs 100.
        if (this.mode == 3)
        {
            this.reviveCost = 200;
        }
        else
        {
            this.reviveCost = 100;
        }

        // A non-numeric stored "g" makes parseInt throw NumberFormatException. Both call sites sit
        // inside update's try blocks, where the trace is printed.
        int gems = Integer.parseInt(GameDataStore.getValue("g"));
        CostDialog dialog = new CostDialog(2);
        dialog.getBackdrop().alpha = 0.0F;
        // A mode other than 2 or 3 gets a dialog with only the cost line.
        if (this.mode == 2)
        {
            dialog.addTitle(Strings.reviveOnGroundPrompt[GamingControl.nextPhase], 400.0F);
            dialog.addText(Strings.invincibleHint[GamingControl.nextPhase], 290.0F, 26);
        }
        else if (this.mode == 3)
        {
            dialog.addTitle(Strings.reviveQuestion2[GamingControl.nextPhase], 400.0F);
            dialog.addText(Strings.landSafetyHint[GamingControl.nextPhase], 290.0F, 26);
        }

        dialog.addCost(2, this.reviveCost, gems);
        // With 150 gems, a mode 3 cost of 200 adds the recharge button, while a mode 2 cost of 100
        // does not.
        if (gems < this.reviveCost)
        {
            dialog.addRechargeButton("ty_recharge");
        }

        // The listener receives the gem count read above. Confirming compares that snapshot with
        // reviveCost.
        dialog.setConfirmListener(new ReviveCallback(this, gems)).show();
        dialog.setCancelListener(new ReviveCancelCallback(this));
    }

    public final int getMode()
    {
        return this.mode;
    }

    /**
     * Resets the click and resume flags, marks the panel running and readies restart and return,
     * then applies the layout for the given mode. Modes 0 and 1 finish by adding the layers and
     * starting the entry; modes 2 and 3 return early.
     */
    public final void setMode(int mode)
    {
        try
        {
            this.mode = mode;
            this.restartClicked = false;
            this.returnClicked = false;
            this.resumeRequested = false;
            this.inProgress = true;
            this.restartButton.alpha = 1.0F;
            this.restartButton.ready = true;
            this.returnButton.ready = true;
            this.shareButton.alpha = 0.0F;
            this.shareButton.ready = false;
            this.bestRecordLabel.enabled = false;
            // In tutorial mode the restart button is hidden and not ready, whatever the mode.
            if (StageConfig.tutorialMode)
            {
                this.restartButton.alpha = 0.0F;
                this.restartButton.ready = false;
            }

            // Clears button captions, which only the revive layout sets, so captions left from an
            // earlier revive do not show in mode 0 or 1.
            this.restartButton.linkedB = "";
            this.returnButton.linkedB = "";
            this.revivalButton.linkedB = "";
            if (mode == 0)
            {
                AchievementNotifier.onStageCleared();
                this.starLeft.enabled = true;
                this.starRight.enabled = true;
                this.bestRecordLabel.enabled = true;
                this.revivalButton.enabled = false;
                this.lootPanel.enabled = true;
                this.titleLabel.enabled = true;
                this.timeLabel.enabled = true;
                this.distanceLabel.enabled = true;
                this.killLabel.enabled = true;
                this.coinLabel.enabled = true;
                this.gemLabel.enabled = true;
                this.scoreLabel.enabled = true;
                // Mode 0 hides restart even outside tutorial mode, and share was un-readied above,
                // so return is the only ready button in this layout.
                this.restartButton.alpha = 0.0F;
                this.restartButton.ready = false;
                // Builds the texts from GameDataStore.results. For example, a stored coin value of
                // 35 shows as "+35" followed by the coinsUnit text.
                this.timeLabel.linkedB = ColorUtil.formatClock(GameDataStore.results.get("time"));
                this.distanceLabel.linkedB = GameDataStore.results.get("distance") + Strings.meterUnit[GamingControl.nextPhase];
                this.killLabel.linkedB = GameDataStore.results.get("kill") + Strings.killsUnit[GamingControl.nextPhase];
                this.coinLabel.linkedB = "+" + GameDataStore.results.get("coin") + Strings.coinsUnit[GamingControl.nextPhase];
                this.gemLabel.linkedB = "+" + GameDataStore.results.get("gem") + Strings.gemsUnit[GamingControl.nextPhase];
                this.scoreLabel.linkedB = "+" + GameDataStore.results.get("integral");
                this.restartButton.currentFrameName = "ui_restart2";
                this.returnButton.currentFrameName = "ui_return2";
                this.restartButton.positionX = 546.0F;
                this.restartButton.positionY = 140.0F;
                this.returnButton.positionX = 654.0F;
                this.returnButton.positionY = 193.0F;
                this.restartButton.regionX = 104.0F;
                this.restartButton.regionY = 78.0F;
                this.returnButton.regionX = 102.0F;
                this.returnButton.regionY = 78.0F;
                this.returnButton.paddingRight = 102.0F;
                this.returnButton.paddingBottom = 78.0F;
                // Both branches play the same sound. Only outside tutorial mode is the clear
                // recorded, with the stage index, the difficulty level and the current time in
                // milliseconds as a string.
                if (StageConfig.tutorialMode)
                {
                    SoundManager.getInstance().play("sound_passlevel");
                }
                else
                {
                    AchievementNotifier.recordClear(StageController.stageIndex, Difficulty.level, "" + System.currentTimeMillis());
                    SoundManager.getInstance().play("sound_passlevel");
                }
            }
            else if (mode == 1)
            {
                // lootPanel, titleLabel and bestRecordLabel are not enabled here. bestRecordLabel
                // was set false above, and the other two keep the state an earlier call left.
                this.starLeft.enabled = false;
                this.starRight.enabled = false;
                this.revivalButton.enabled = false;
                this.timeLabel.enabled = false;
                this.distanceLabel.enabled = false;
                this.killLabel.enabled = false;
                this.coinLabel.enabled = false;
                this.gemLabel.enabled = false;
                this.scoreLabel.enabled = false;
                this.restartButton.currentFrameName = "ui_restart";
                this.returnButton.currentFrameName = "ui_return";
                // Stacks restart above return on x 480, at y 382 and y 232.
                this.restartButton.positionX = 480.0F;
                this.restartButton.positionY = 382.0F;
                this.returnButton.positionX = 480.0F;
                this.returnButton.positionY = 232.0F;
                this.restartButton.regionX = 118.0F;
                this.restartButton.regionY = 97.0F;
                this.returnButton.regionX = 118.0F;
                this.returnButton.regionY = 97.0F;
            }
            else if (mode == 2 || mode == 3)
            {
                // the revive layout is built once this timer runs out in update()
                this.starLeft.enabled = false;
                this.starRight.enabled = false;
                // Returns before the layers are added and before entering is set. When the 0.8
                // seconds run out, update builds the layout and adds the layers.
                this.reviveTimer = 0.8F;
                return;
            }

            // The hasLayer checks keep repeated setMode calls from adding a group twice.
            if (!DrawEngine.getInstance().hasLayer(this.backGroup))
            {
                DrawEngine.getInstance().addLayer(this.backGroup);
            }

            if (!DrawEngine.getInstance().hasLayer(this.panelGroup))
            {
                DrawEngine.getInstance().addLayer(this.panelGroup);
            }

            if (!DrawEngine.getInstance().hasLayer(this.labelGroup))
            {
                DrawEngine.getInstance().addLayer(this.labelGroup);
            }

            this.entering = true;
            // the result panel starts off-screen and slides in
            if (this.mode == 0)
            {
                // Shifts both groups by +2700. update then moves them back by exactly that total,
                // so they slide in.
                this.panelGroup.moveBy(this.travelLength);
                this.labelGroup.moveBy(this.travelLength);
            }
            else
            {
                // An offset of 0 leaves the groups in place, and the first update ends the entry.
                this.panelGroup.moveBy(0.0F);
                this.labelGroup.moveBy(0.0F);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs in a fixed order each call: the entry slide or star cycling, then the revive countdown,
     * the button hit test, and finally panelGroup.handleTouch, which runs even when event is null.
     * An exception prints its trace and skips the rest of that call.
     */
    public final void update(TouchEvent event)
    {
        try
        {
            if (this.entering)
            {
                boolean finished = false;
                if (this.mode == 0)
                {
                    if (!this.travelDone)
                    {
                        // Worked example of the slide: the steps are 32, 54, 76 and so on, and
                        // after 14 frames travelled is 2450. Frame 15 would bring it to 2790, so
                        // its step is cut to 2700 - 2450 = 250, which makes the total moved
                        // exactly 2700.
                        this.speed += 22.0F;
                        this.travelled += this.speed;
                        if (this.travelled >= this.travelLength)
                        {
                            // last step only covers what is left of the distance
                            this.speed = this.travelLength - (this.travelled - this.speed);
                            this.panelGroup.moveBy(-this.speed);
                            this.labelGroup.moveBy(-this.speed);
                            this.travelDone = true;
                        }
                        else
                        {
                            this.panelGroup.moveBy(-this.speed);
                            this.labelGroup.moveBy(-this.speed);
                        }
                    }
                    else
                    {
                        // This runs one frame after the last step. It restores the starting speed
                        // and distance so that a later mode 0 setMode slides in the same way.
                        this.speed = 10.0F;
                        this.travelDone = false;
                        this.travelled = 0.0F;
                        finished = true;
                    }
                }
                else
                {
                    // Modes other than 0 have no slide, so the entry ends on the first update.
                    finished = true;
                }

                if (finished)
                {
                    this.entering = false;
                }
            }
            else if (this.mode == 0)
            {
                // Only in mode 0 after the slide. The left value climbs by 5 and resets to 0 on
                // reaching 360. The right value falls by 5 and jumps to 360 on reaching 0.
                this.starLeft.velocityZ += 5.0F;
                if (this.starLeft.velocityZ >= 360.0F)
                {
                    this.starLeft.velocityZ = 0.0F;
                }

                this.starRight.velocityZ -= 5.0F;
                if (this.starRight.velocityZ <= 0.0F)
                {
                    this.starRight.velocityZ = 360.0F;
                }
            }

            if ((this.mode == 2 || this.mode == 3) && this.reviveTimer > 0.0F)
            {
                // Counts down in seconds using libGDX frame time. At 60 frames per second, 0.8
                // lasts about 48 frames.
                this.reviveTimer -= Gdx.graphics.getDeltaTime();
                if (this.reviveTimer <= 0.0F)
                {
                    // Clamping to 0 makes the outer condition false from now on, so the revive
                    // layout is built once per setMode.
                    this.reviveTimer = 0.0F;

                    try
                    {
                        // Revive layout: the stats are hidden, and revival, restart and return are
                        // stacked on x 480 at y 420, 300 and 180, each with a caption.
                        this.timeLabel.enabled = false;
                        this.distanceLabel.enabled = false;
                        this.killLabel.enabled = false;
                        this.coinLabel.enabled = false;
                        this.gemLabel.enabled = false;
                        this.scoreLabel.enabled = false;
                        this.revivalButton.enabled = true;
                        this.revivalButton.ready = true;
                        this.restartButton.currentFrameName = "ui_restart";
                        this.returnButton.currentFrameName = "ui_return";
                        this.restartButton.positionX = 480.0F;
                        this.restartButton.positionY = 300.0F;
                        if (StageConfig.tutorialMode)
                        {
                            this.restartButton.linkedB = "";
                        }
                        else
                        {
                            this.restartButton.linkedB = Strings.replayLabel[GamingControl.nextPhase];
                        }

                        this.restartButton.labelText = "ty_all32_cn";
                        this.restartButton.layer = 1;
                        this.restartButton.depth = 130.0F;
                        this.revivalButton.positionX = 480.0F;
                        this.revivalButton.positionY = 420.0F;
                        this.revivalButton.linkedB = Strings.reviveLabel[GamingControl.nextPhase];
                        this.revivalButton.labelText = "ty_all32_cn";
                        this.revivalButton.layer = 1;
                        this.revivalButton.depth = 130.0F;
                        this.returnButton.positionX = 480.0F;
                        this.returnButton.positionY = 180.0F;
                        this.returnButton.linkedB = Strings.returnLabel[GamingControl.nextPhase];
                        this.returnButton.labelText = "ty_all32_cn";
                        this.returnButton.layer = 1;
                        this.returnButton.depth = 130.0F;
                        this.restartButton.regionX = 118.0F;
                        this.restartButton.regionY = 97.0F;
                        this.returnButton.regionX = 118.0F;
                        this.returnButton.regionY = 97.0F;
                        if (!DrawEngine.getInstance().hasLayer(this.backGroup))
                        {
                            DrawEngine.getInstance().addLayer(this.backGroup);
                        }

                        // A prior requestRestart makes this expiry skip the continue dialog once
                        // and clears the flag.
                        if (!this.restartPending)
                        {
                            this.showContinueDialog();
                        }
                        else
                        {
                            this.restartPending = false;
                        }

                        if (!DrawEngine.getInstance().hasLayer(this.panelGroup))
                        {
                            DrawEngine.getInstance().addLayer(this.panelGroup);
                        }

                        if (!DrawEngine.getInstance().hasLayer(this.labelGroup))
                        {
                            DrawEngine.getInstance().addLayer(this.labelGroup);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Only down events are hit-tested. Breaking out of this block ends click handling for
            // the call.
            clickHandling:
            {
                if (event != null && event.down)
                {
                    // Only panelGroup is hit-tested, so touches on labelGroup elements are never
                    // treated as clicks.
                    Iterator<ElementData> iterator = this.panelGroup.hitTest(event.x, event.y).iterator();
                    ElementData hit;

                    // Unhandled hits such as lootPanel keep the loop going. The loop stops at the
                    // share button, and if the iterator runs out first, the break skips the sound
                    // below.
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break clickHandling;
                        }

                        hit = iterator.next();
                        // Restart and return run the same teardown: they remove the three layers,
                        // deactivate both groups and un-ready the buttons. They differ only in
                        // which flag they set.
                        if (hit.key.equals(this.restartButton.key))
                        {
                            SoundManager.getInstance().play("sound_btn");
                            this.restartClicked = true;
                            this.inProgress = false;
                            DrawEngine.getInstance().removeLayer(this.backGroup);
                            DrawEngine.getInstance().removeLayer(this.panelGroup);
                            DrawEngine.getInstance().removeLayer(this.labelGroup);
                            this.panelGroup.active = false;
                            this.labelGroup.active = false;
                            this.restartButton.ready = false;
                            this.returnButton.ready = false;
                            this.revivalButton.ready = false;
                            break clickHandling;
                        }

                        if (hit.key.equals(this.returnButton.key))
                        {
                            SoundManager.getInstance().play("sound_btn");
                            this.returnClicked = true;
                            this.inProgress = false;
                            DrawEngine.getInstance().removeLayer(this.backGroup);
                            DrawEngine.getInstance().removeLayer(this.panelGroup);
                            DrawEngine.getInstance().removeLayer(this.labelGroup);
                            this.panelGroup.active = false;
                            this.labelGroup.active = false;
                            this.restartButton.ready = false;
                            this.returnButton.ready = false;
                            this.revivalButton.ready = false;
                            break clickHandling;
                        }

                        // Reopens the dialog while the layers stay up. showContinueDialog
                        // un-readies the buttons again.
                        if (hit.key.equals(this.revivalButton.key))
                        {
                            SoundManager.getInstance().play("sound_btn");
                            this.showContinueDialog();
                            break clickHandling;
                        }
                    }
                    while (!hit.key.equals(this.shareButton.key));

                    // Reached only when the share button was hit. Share sets no flag.
                    SoundManager.getInstance().play("sound_btn");
                }
            }

            // Called for every event, including null, after the hit test has run.
            this.panelGroup.handleTouch(event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Affects only the next expiry of the revive timer in update.
     */
    public final void requestRestart()
    {
        this.restartPending = true;
    }

    /**
     * Returns the flag and clears it, so a single click makes one call return true and the next
     * return false.
     */
    public final boolean consumeRestartClick()
    {
        boolean clicked = this.restartClicked;
        if (clicked)
        {
            this.restartClicked = false;
        }

        return clicked;
    }

    /**
     * Unlike the consume methods, this does not clear the flag, which stays true until the next
     * setMode.
     */
    public final boolean isReturnClicked()
    {
        return this.returnClicked;
    }

    public final boolean isRunning()
    {
        return this.inProgress;
    }

    /**
     * True once after ReviveCallback pays for a revive. Reading it clears the flag.
     */
    public final boolean consumeResume()
    {
        boolean requested = this.resumeRequested;
        if (requested)
        {
            this.resumeRequested = false;
        }

        return requested;
    }
}
