/*
 * Continues a stage after a purchase dialog. It closes the dialog, sets the dialog mode from the
 * hero and marks a guide key for the difficulty as done. On Android it then reports the purchase,
 * and finally it resumes through resumeAfterReward.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;

import java.util.HashMap;

final class ContinueAction implements DialogCallback {
    final StageController outer;

    ContinueAction(StageController sc) {
        this.outer = sc;
    }

    @Override
    public final void run() {
        DialogManager.getInstance().dismiss();
        // Mode 2 after a double jump, otherwise 3; RefreshLifeAction chooses the mode the same
        // way.
        this.outer.dialogs.setMode(this.outer.hero.isJumpedTwice() ? 2 : 3);
        // The key is offset by 4 from the level, so level 1 writes "guide5" with "1".
        GameDataStore.setValue("guide" + (Difficulty.level + 4), "1");
        // Report the purchase to the Android launcher via reflection
        if (Gdx.app.getType() == ApplicationType.Android) {
            try {
                Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                // The code comes from the level: level 1 gives "prince00" + 20, which is
                // "prince0020", and level 2 gives "prince0021". The amount is always 8.
                c.getMethod("sendMsg", new Class[]{String.class, Integer.TYPE}).invoke(c, new Object[]{"prince00" + (Difficulty.level + 19), Integer.valueOf(8)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> para = new HashMap();
        // Only levels 1 and 2 send the event, each under its own name. Other levels send no event
        // but still resume.
        if (Difficulty.level == 1) {
            para.put("price", "8");
            if (Gdx.app.getType() == ApplicationType.Android) {
                try {
                    Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                    c.getMethod("doUMEnvent", new Class[]{HashMap.class, String.class}).invoke(c, new Object[]{para, "purchase_glcb"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Difficulty.level == 2) {
            para.put("price", "8");
            if (Gdx.app.getType() == ApplicationType.Android) {
                try {
                    Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                    c.getMethod("doUMEnvent", new Class[]{HashMap.class, String.class}).invoke(c, new Object[]{para, "purchase_aysl"});
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Runs last for every platform and level, whatever the reflective calls did.
        StageController.resumeAfterReward(this.outer);
    }
}
