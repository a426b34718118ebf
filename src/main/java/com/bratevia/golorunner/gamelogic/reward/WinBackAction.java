/*
 * Ends the stage through the over screen with WinBack as the reason. It prepares the screen, sets
 * GamingControl.overReason, then shows the screen, the same sequence PushGiftAction uses with
 * PauseBack.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;

final class WinBackAction implements DialogCallback {
    final StageController outer;

    WinBackAction(StageController sc) {
        this.outer = sc;
    }

    @Override
    public final void run() {
        StageController.prepareOverScreen(this.outer);
        GamingControl.overReason = OverForWhat.WinBack;
        StageController.showOverScreen(this.outer);
    }
}
