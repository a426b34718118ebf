/*
 * Builds the in-game control layer: attack, jump and pause buttons in one ActorGroup, plus the
 * PauseDialog that the pause button opens. Each touch first goes through a pause-button check,
 * then to the button group, and then to the dialog while it reports itself paused. The owner calls
 * attach once to put the buttons on screen. It then polls isPaused, consumeRestartRequest and
 * consumeReturnRequest to learn what the player chose in the dialog. The button ElementData
 * objects are handed out by getters, so the game can read their state directly.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.bratevia.game.model.ElementData;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.data.GameDataStore;

import java.util.List;

/**
 * Game control panel
 *
 */
public final class ControlPanel {

    // group holding the control buttons
    private ActorGroup buttonGroup = null;
    // the attack button, jump button and pause button
    private ElementData leftButton, rightButton, pauseButton;
    /**
     * Built last in the constructor, after every button; handleTouch, openPauseMenu, isPaused and
     * both consume methods all dereference it.
     */
    private PauseDialog pauseMenu;
    // whether the ad feature is turned on
    private boolean adEnabled = false;

    // constructor
    public ControlPanel() {
        buttonGroup = null;
        leftButton = rightButton = pauseButton = null;
        pauseMenu = null;

        // Any exception in setup is only printed, so fields assigned after the failing step keep
        // their null values.
        try {
            // get the ad flag
            adEnabled = GameDataStore.getValue("ad").equals("1");

            buttonGroup = new ActorGroup();

            leftButton = new ElementData();
            rightButton = new ElementData();
            pauseButton = new ElementData();

            // set up the attack button, jump button and the pause button
            leftButton.key = "left_id";
            leftButton.currentFrameName = "ui_atkbtn";
            leftButton.regionX = (90f + 45f);
            leftButton.regionY = (90f + 45f);
            // The draw offset divided by scale is subtracted, so this button moves left as the
            // offset grows; with offset 60 at scale 1.5 it lands at 100 - 40 = 60.
            leftButton.positionX = -DrawEngine.getInstance().getOffsetX()
                    / DrawEngine.getInstance().getScale() + 100f;
            leftButton.positionY = 90f;
            leftButton.scaleY = 0f;
            leftButton.scaleZ = 0f;
            leftButton.ready = true;
            leftButton.active = false;
            leftButton.alpha = 0.7f;

            rightButton.key = "right_id";
            rightButton.currentFrameName = "ui_jumpbtn";
            rightButton.regionX = (90f + 45f);
            rightButton.regionY = (90f + 45f);
            // Here the same offset term is added instead, pushing the button right; offset 60 at
            // scale 1.5 gives 860 + 40 = 900.
            rightButton.positionX = 860f
                    + DrawEngine.getInstance().getOffsetX()
                    / DrawEngine.getInstance().getScale();
            rightButton.positionY = 90f;
            rightButton.scaleY = 0f;
            rightButton.scaleZ = 0f;
            rightButton.ready = true;
            rightButton.active = false;
            rightButton.alpha = 0.7f;

            pauseButton.key = "pause_id";
            pauseButton.currentFrameName = "ui_pause";
            pauseButton.regionX = 32f + 16f;
            pauseButton.regionY = 32f + 13f;
            pauseButton.positionX = 890f
                    + DrawEngine.getInstance().getOffsetX()
                    / DrawEngine.getInstance().getScale();
            // Sits at y 538 when ads are on and 40 lower, at 498, when they are off.
            pauseButton.positionY = 538
                    - (adEnabled ? 0 : 40);
            pauseButton.scaleY = 0f;
            pauseButton.scaleZ = 0f;
            pauseButton.ready = true;// press detection
            pauseButton.active = false;

            buttonGroup.addElement(leftButton);
            buttonGroup.addElement(rightButton);
            buttonGroup.addElement(pauseButton);

            pauseMenu = new PauseDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handle for the game touch
     */
    public void handleTouch(TouchEvent event) {
        // for dialog pause
        if (event != null) {
            // Only press events are checked for the pause button; moves and releases skip straight
            // to the group.
            if (event.down) {
                List<ElementData> items = buttonGroup.hitTest(
                        event.x, event.y);

                for (ElementData hit : items) {
                    // Buttons are matched by key; the break stops after the first match, so
                    // overlapping hits open the menu only once.
                    if (hit.key.equals(pauseButton.key)) {
                        try {
                            SoundManager.getInstance().play("sound_btn");
                        } catch (GameException e) {
                            e.printStackTrace();
                        }
                        pauseMenu.openMenu();
                        break;
                    }
                }
            }
        }

        // pressed control button
        buttonGroup.handleTouch(event);

        // Because openMenu sets the paused flag at once, the same press that opened the menu is
        // also forwarded to the dialog.
        if (pauseMenu.isPaused()) {
            pauseMenu.handleTouch(event);
        }

    }

    /**
     * add the control buttons to the display
     */
    public void attach() {
        try {
            // The layer check lets attach be called repeatedly without adding the group twice.
            if (!DrawEngine.getInstance().hasLayer(buttonGroup)) {
                DrawEngine.getInstance().addLayer(buttonGroup);
            }
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    public void openPauseMenu() {
        pauseMenu.openMenu();
    }

    public boolean isPaused() {
        return pauseMenu.isPaused();
    }

    /**
     * Reads and clears the dialog's restart flag, so one restart choice is reported only once.
     */
    public boolean consumeRestartRequest() {
        boolean requested = pauseMenu.isRestartRequested();
        if (requested) {
            pauseMenu.clearRestartRequest();
        }
        return requested;
    }

    public boolean consumeReturnRequest() {
        // The dialog clears its return flag on this read, so a second call returns false until the
        // player chooses return again.
        return pauseMenu.consumeReturnRequest();
    }

    public ElementData getLeftButton() {
        return leftButton;
    }

    public ElementData getRightButton() {
        return rightButton;
    }

}
