/*
 * Clears StageController's static bloodDropPending flag; run never reads the stored controller.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.bratevia.golorunner.dialog.DialogCallback;

final class ClearBloodDropAction implements DialogCallback {
    final StageController outer;

    ClearBloodDropAction(StageController sc) {
        this.outer = sc;
    }

    @Override
    public final void run() {
        StageController.bloodDropPending = false;
    }
}
