/*
 * Handles a push-gift offer and then ends the stage. Unless purchases are blocked, it reports the
 * gift on Android; if they are blocked, it shows a pack-full message instead. In both cases it
 * prepares the over screen, sets PauseBack as the reason and shows the screen.
 */
package com.bratevia.golorunner.gamelogic.reward;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.gamescenes.GamingControl.OverForWhat;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.text.Strings;

import java.util.HashMap;

final class PushGiftAction implements DialogCallback {
    final StageController outer;
    /**
     * Gift tier; it sets the product code, the amount and the event name below.
     */
    private final int level;

    PushGiftAction(StageController sc, int level) {
        this.outer = sc;
        this.level = level;
    }

    @Override
    public final void run() {
        if (!AchievementNotifier.isPurchaseBlocked()) {
            // Report the purchase to the Android launcher via reflection
            if (Gdx.app.getType() == ApplicationType.Android) {
                try {
                    Class<?> c = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                    // Both values come from level: level 1 gives "prince006" and 8, and level 2
                    // gives "prince005" and 10.
                    c.getMethod("sendMsg", new Class[]{String.class, Integer.TYPE}).invoke(c, new Object[]{"prince00" + (7 - this.level), Integer.valueOf((this.level * 2) + 6)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (Gdx.app.getType() == ApplicationType.Android) {
                try {
                    HashMap<String, String> para = new HashMap();
                    // Built with the same formula as the amount above, so both reports carry the
                    // same price.
                    para.put("price", "" + ((this.level * 2) + 6));
                    Class<?> c2 = ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
                    c2.getMethod("doUMEnvent", new Class[]{HashMap.class, String.class}).invoke(c2, new Object[]{para, "purchase_pushgift" + this.level});
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            // Indexed by GamingControl.nextPhase, which must be a valid index into packFullMsg.
            AchievementNotifier.showMessage(Strings.packFullMsg[GamingControl.nextPhase]);
        }
        StageController.prepareOverScreen(this.outer);
        // WinBackAction runs the same three steps, but with WinBack as the reason.
        GamingControl.overReason = OverForWhat.PauseBack;
        StageController.showOverScreen(this.outer);
    }
}
