/*
 * Reports the invincible-reward purchase on Android: code "prince0024" with amount 4, then an
 * event with price "4". run changes no game state itself.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;

import java.util.HashMap;

final class InvincibleRewardAction implements DialogCallback {
    /**
     * run never reads this controller.
     */
    final StageController outer;

    InvincibleRewardAction(StageController sc) {
        this.outer = sc;
    }

    @Override
    public final void run() {
        // Report the purchase to the Android launcher via reflection
        if (Gdx.app.getType() == ApplicationType.Android) {
            try {
                Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                c.getMethod("sendMsg", new Class[]{String.class, Integer.TYPE}).invoke(c, new Object[]{"prince0024", Integer.valueOf(4)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Has its own try, separate from the first call's, so a failure in one report still lets
        // the other be attempted; both kinds of failure are only printed.
        if (Gdx.app.getType() == ApplicationType.Android) {
            try {
                HashMap<String, String> para = new HashMap();
                para.put("price", "4");
                Class<?> c2 = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                c2.getMethod("doUMEnvent", new Class[]{HashMap.class, String.class}).invoke(c2, new Object[]{para, "purchase_addinvincibleRewards"});
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
