/*
 * Clears StageController's static bloodBoostPending flag, then drops an item at the stored tile on
 * the current screen.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.bratevia.game.geom.TilePoint;
import com.bratevia.golorunner.dialog.DialogCallback;

final class ClearBloodBoostAction implements DialogCallback {
    final StageController outer;
    private final TilePoint target;

    ClearBloodBoostAction(StageController sc, TilePoint tile) {
        this.outer = sc;
        this.target = tile;
    }

    @Override
    public final void run() {
        // The flag is static, so it clears for every StageController, not just outer.
        StageController.bloodBoostPending = false;
        this.outer.screens.current().dropItemAt(this.target.x, this.target.y);
    }
}
