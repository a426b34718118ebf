/*
 * Runs when the add-blood offer is accepted. On Android it reports the purchase to the launcher
 * class through two reflective calls, then it drops an item at the stored tile on the current
 * screen.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bratevia.game.geom.TilePoint;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;

import java.util.HashMap;

final class AddBloodAction implements DialogCallback {
    final StageController outer;
    private final TilePoint target;

    AddBloodAction(StageController sc, TilePoint tile) {
        this.outer = sc;
        this.target = tile;
    }

    @Override
    public final void run() {
        // Report the purchase to the Android launcher via reflection
        if (Gdx.app.getType() == ApplicationType.Android) {
            // Each reflective call has its own try, so a failure in the first is printed and still
            // lets the second report and the item drop run.
            try {
                Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                c.getMethod("sendMsg", new Class[]{String.class, Integer.TYPE}).invoke(c, new Object[]{"prince0023", Integer.valueOf(2)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Gdx.app.getType() == ApplicationType.Android) {
            try {
                HashMap<String, String> para = new HashMap();
                para.put("price", "2");
                Class<?> c2 = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                c2.getMethod("doUMEnvent", new Class[]{HashMap.class, String.class}).invoke(c2, new Object[]{para, "purchase_addblood"});
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Not inside the Android checks, so other platforms skip only the reports and still get
        // the item.
        this.outer.screens.current().dropItemAt(this.target.x, this.target.y);
    }
}
