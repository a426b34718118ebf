/*
 * Runs the pause overlay: a dimmed full-screen background, continue/restart/return buttons, and
 * music, sound and vibration toggles, all in one ActorGroup. openMenu sets the paused flag,
 * re-enables the main buttons and reloads the toggle states from the "gamesetting" preferences. It
 * then adds the group as a draw layer. handleTouch acts on the first button hit by a press.
 * Continue removes the layer and unpauses; restart and return only raise flags that the owner
 * reads through isRestartRequested/clearRestartRequest and consumeReturnRequest. Each toggle keeps
 * its on/off state in its element's animating field and writes changes to the preferences at once.
 * The changes are applied to SoundManager or to AchievementNotifier.vibrateEnabled.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.text.Strings;

import java.util.List;

/**
 * pause dialog class
 */
public final class PauseDialog {


	// the various control buttons of the pause dialog
	private ActorGroup menuStage = null;
	private ElementData dialogBackground;
	private ElementData continueButton, returnButton, restartButton;
	private ElementData musicButton, soundButton,vibrateButton;

	/**
	 * Set by the restart button and cleared by openMenu or clearRestartRequest.
	 */
	private boolean restartRequested = false;
	/**
	 * Set by the return button and cleared only by consumeReturnRequest.
	 */
	private boolean returnRequested = false;
	/**
	 * True from openMenu until continue, return or restart is pressed.
	 */
	private boolean paused = false;

	public PauseDialog() {
		menuStage = null;
		// Only these four are reset here; the three toggle fields start as null from their
		// defaults until assigned below.
		dialogBackground = continueButton = returnButton = restartButton = null;

		try {

			
			menuStage = new ActorGroup();

			continueButton = new ElementData();
			returnButton = new ElementData();
			restartButton = new ElementData();

			musicButton = new ElementData();
			soundButton = new ElementData();
			vibrateButton = new ElementData();

			dialogBackground = new ElementData();
			dialogBackground.key = "dialog_bbg";
			dialogBackground.currentFrameName = "ui_black";
			// A 1140 × 640 region centred at (480, 320), drawn at 0.8 alpha behind the buttons.
			dialogBackground.regionX = 1140;
			dialogBackground.regionY = 640;
			dialogBackground.positionX = 480;
			dialogBackground.positionY = 320;
			dialogBackground.scaleY = 0;
			dialogBackground.scaleZ = 0;
			// adjusting the transparency
			dialogBackground.alpha = 0.8f;
			dialogBackground.active = false;

			menuStage.addElement(dialogBackground);

			// pause menu buttons
			continueButton.key = "continue_id";
			continueButton.currentFrameName = "ui_continue";
			continueButton.regionX = 118f;
			continueButton.regionY = 97f;
			continueButton.positionX = 480f;
			continueButton.positionY = 420f;
			continueButton.scaleY = 0f;
			continueButton.scaleZ = 0f;
			// The three main buttons start with ready off; openMenu turns it on, and continue
			// turns it off again.
			continueButton.ready = false;
			continueButton.active = false;

			restartButton.key = "restart_id";
			restartButton.currentFrameName = "ui_restart";
			restartButton.regionX = 118f;
			restartButton.regionY = 97f;
			restartButton.positionX = 480f;
			restartButton.positionY = 300f;
			restartButton.scaleY = 0f;
			restartButton.scaleZ = 0f;
			restartButton.ready = false;
			restartButton.active = false;

			returnButton.key = "return_id";
			returnButton.currentFrameName = "ui_return";
			returnButton.regionX = 118f;
			returnButton.regionY = 97f;
			returnButton.positionX = 480f;
			returnButton.positionY = 180f;
			returnButton.scaleY = 0f;
			returnButton.scaleZ = 0f;
			returnButton.ready = false;
			returnButton.active = false;

			// the music Button
			musicButton.key = "music_id";
			musicButton.currentFrameName = "ui_music";
			musicButton.regionX = 100f;
			musicButton.regionY = 100f;
			// The toggles sit in a row at x 630, 760 and 890, each shifted right by offset divided
			// by scale.
			musicButton.positionX = 760f
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			// 500 - 420 gives y 80 for all three toggles.
			musicButton.positionY = 500f - 420f;
			musicButton.scaleY = 0f;
			musicButton.scaleZ = 0f;
			musicButton.ready = true;// press detection
			musicButton.active = false;

			soundButton.key = "sound_id";
			soundButton.currentFrameName = "ui_sound";
			soundButton.regionX = 100f;
			soundButton.regionY = 100f;
			soundButton.positionX = 890f
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			soundButton.positionY = 500f - 420f;
			soundButton.scaleY = 0f;
			soundButton.scaleZ = 0f;
			soundButton.ready = true;// press detection
			soundButton.active = false;
			
			vibrateButton.key = "vibrate_id";
			vibrateButton.currentFrameName = "ui_vibrate";
			vibrateButton.regionX = 100f;
			vibrateButton.regionY = 100f;
			vibrateButton.positionX = 630f
					+ DrawEngine.getInstance().getOffsetX()
					/ DrawEngine.getInstance().getScale();
			vibrateButton.positionY = 500f - 420f;
			vibrateButton.scaleY = 0f;
			vibrateButton.scaleZ = 0f;
			vibrateButton.ready = true;// press detection
			vibrateButton.active = false;

			
			// add to display
			menuStage.addElement(continueButton);
			menuStage.addElement(restartButton);
			menuStage.addElement(returnButton);

			menuStage.addElement(musicButton);
			menuStage.addElement(soundButton);
			menuStage.addElement(vibrateButton);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * open pause dialog and hide control button
	 */
	public void openMenu() {
		try {
			// Clearing here keeps a restart chosen in an earlier pause from being reported after
			// this one.
			restartRequested = false;
			paused = true;

			returnButton.ready = true;
			// The full alpha and ready state are restored on each open, because an earlier open
			// may have hidden the restart button.
			restartButton.alpha = 1f;
			restartButton.ready = true;
			continueButton.ready = true;

			// Restart is hidden and disabled in raid mode or from stage index 117 up; stage 116
			// still shows it, 117 does not.
			if (StageConfig.raidMode
					|| StageController.stageIndex >= 117) {
				restartButton.alpha = 0f;
				restartButton.ready = false;
			}

			// read the saved settings
			Preferences prefs = Gdx.app.getPreferences("gamesetting");

			// Each setting defaults to true when it has never been saved, so all three toggles
			// start on.
			musicButton.animating = prefs.getBoolean("music", true);
			soundButton.animating = prefs.getBoolean("sound", true);
			vibrateButton.animating = prefs.getBoolean("vibrate", true);


			
			// The frame name follows the loaded state, so the icon matches the stored setting each
			// time the menu opens.
			if (musicButton.animating) {
				musicButton.currentFrameName = "ui_music";
			} else {
				musicButton.currentFrameName = "ui_musicoff";
			}
			if (soundButton.animating) {
				soundButton.currentFrameName = "ui_sound";
			} else {
				soundButton.currentFrameName = "ui_soundoff";
			}
			if (vibrateButton.animating) {
				vibrateButton.currentFrameName = "ui_vibrate";
			} else {
				vibrateButton.currentFrameName = "ui_vibrateoff";
			}

			// add to display 
			if (!DrawEngine.getInstance().hasLayer(menuStage)) {
				DrawEngine.getInstance().addLayer(menuStage);
			}

			// The pause-state notification is sent before the menu-opened one.
			AchievementNotifier.onPauseStateChanged();

			AchievementNotifier.onPauseMenuOpened();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For the event handle
	 * @param event the handle
	 */
	public void handleTouch(TouchEvent event) {
		try {

			// to handle for dialog event
			if (event != null) {
				// Only presses trigger buttons; every event still reaches the group at the end.
				if (event.down) {
					List<ElementData> items = menuStage
							.hitTest(event.x,
									event.y);
					// Hits are checked in list order and the first button that matches ends the
					// loop; the background's key matches none, so touches on it do nothing here.
					for (ElementData hit : items) {

						if (hit.key.equals(continueButton.key)) {

							SoundManager.getInstance().play("sound_btn");

							// Continue is the only choice that removes the layer; it also clears
							// paused and the three main ready flags.
							if (DrawEngine.getInstance().hasLayer(menuStage)) {
								DrawEngine.getInstance().removeLayer(menuStage);
							}
							paused = false;
							continueButton.ready = restartButton.ready = returnButton.ready = false;

							AchievementNotifier.onPauseStateChanged();
							break;
						}

						if (hit.key.equals(returnButton.key)) {

							SoundManager.getInstance().play("sound_btn");
							
							// In raid mode return is refused with a message picked by
							// GamingControl.nextPhase; paused stays true and no flag is set.
							if (StageConfig.raidMode) {
								AchievementNotifier
										.showMessage(Strings.noEscapeInFamMsg[GamingControl.nextPhase]);
								break;
							}
							// This leaves the layer and ready flags as they are; the owner picks
							// up the request through consumeReturnRequest.
							returnRequested = true;

							paused = false;

							AchievementNotifier.onReturnToMenu();
							break;
						}

						if (hit.key.equals(restartButton.key)) {

							SoundManager.getInstance().play("sound_btn");
							// Only the flag and paused change here; the owner reads the flag
							// through isRestartRequested and must clear it.
							restartRequested = true;

							paused = false;

							break;
						}

						if (hit.key.equals(musicButton.key)) {
							// When music is off it is switched on, and the current track is
							// resumed if one exists; otherwise "music_bg1" starts.
							if (!hit.animating) {
								hit.animating = true;

								SoundManager.getInstance().setMusicEnabled(true);

								if (SoundManager.getInstance()
										.getCurrentMusic() != null) {
									SoundManager.getInstance().resumeMusic();
								} else {

									SoundManager.getInstance().playMusic(
											"music_bg1");

								}

								// flush writes the setting out at once, so openMenu later reads
								// the new value.
								Gdx.app.getPreferences("gamesetting").putBoolean("music", true).flush();
								

								musicButton.currentFrameName = "ui_music";
							} else {

								// Turning music off both disables it in SoundManager and stops the
								// playing track.
								hit.animating = false;

								SoundManager.getInstance()
										.setMusicEnabled(false);

								SoundManager.getInstance()
										.stopMusic();
								Gdx.app.getPreferences("gamesetting").putBoolean("music", false).flush();

								musicButton.currentFrameName = "ui_musicoff";

							}

							// The click sound is played after either branch, so it follows the new
							// sound-manager state.
							SoundManager.getInstance().play("sound_btn");

							break;
						}

						// sound sound effect button 
						if (hit.key.equals(soundButton.key)) {
							// The sound toggle only flips the effects flag in SoundManager and
							// persists it; the music is left alone.
							if (!hit.animating) {
								hit.animating = true;
								SoundManager.getInstance().setSoundEnabled(true);
								Gdx.app.getPreferences("gamesetting").putBoolean("sound", true).flush();
								soundButton.currentFrameName = "ui_sound";

							} else {

								hit.animating = false;
								SoundManager.getInstance().setSoundEnabled(false);
								Gdx.app.getPreferences("gamesetting").putBoolean("sound", false).flush();
								soundButton.currentFrameName = "ui_soundoff";

							}
							SoundManager.getInstance().play("sound_btn");
							break;
						}

						// the vibration button
						if (hit.key.equals(vibrateButton.key)) {
							if (!hit.animating) {
								hit.animating = true;
								// Vibration is held in the static
								// AchievementNotifier.vibrateEnabled rather than in SoundManager.
								AchievementNotifier.vibrateEnabled  = true;
								Gdx.app.getPreferences("gamesetting").putBoolean("vibrate", true).flush();
								vibrateButton.currentFrameName = "ui_vibrate";

							} else {

								hit.animating = false;
								AchievementNotifier.vibrateEnabled  = false;
								Gdx.app.getPreferences("gamesetting").putBoolean("vibrate", false).flush();
								vibrateButton.currentFrameName = "ui_vibrateoff";
	
							}
							SoundManager.getInstance().play("sound_btn");
							break;
						}

					}

				}
			}

			// The group receives every event after the button dispatch, including null, moves and
			// releases.
			menuStage.handleTouch(event);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether it is in pause mode
	 * @return true to pause, otherwise false
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Whether return was requested; clears the request
	 * @return true if return was requested
	 */
	public boolean consumeReturnRequest() {
		// Read and clear in one call, so each return request is seen once.
		boolean requested = returnRequested;
		returnRequested = false;
		return requested;
	}

	/**
	 * Whether restart was requested
	 * @return true if restart was requested
	 */
	public boolean isRestartRequested() {
		// Reading does not clear the flag; ControlPanel.consumeRestartRequest pairs this with
		// clearRestartRequest.
		return restartRequested;
	}

	/**
	 * clear restart request
	 */
	public void clearRestartRequest() {
		restartRequested = false;
	}

}
