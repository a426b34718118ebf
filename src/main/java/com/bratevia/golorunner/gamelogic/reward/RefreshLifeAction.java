/*
 * Resumes the stage without any purchase report. Like ContinueAction, it picks dialog mode 2 after
 * a double jump and mode 3 otherwise.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.bratevia.golorunner.dialog.DialogCallback;

final class RefreshLifeAction implements DialogCallback {
    final StageController outer;

    RefreshLifeAction(StageController sc) {
        this.outer = sc;
    }

    @Override
    public final void run() {
        this.outer.dialogs.setMode(this.outer.hero.isJumpedTwice() ? 2 : 3);
        StageController.resumeAfterReward(this.outer);
    }
}
