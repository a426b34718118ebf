/*
 * Handles confirmation of a purchase offer. When purchases are blocked it shows a message and
 * stops. Otherwise, on Android only, it reflectively calls two methods of a launcher class, one to
 * send the purchase and one to log an event with the price. The offer index fixes both the product
 * id and the price.
 */
package com.bratevia.golorunner.gamelogic.hud;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.dialog.DialogCallback;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

import java.lang.reflect.Method;
import java.util.HashMap;

final class PurchaseHandler implements DialogCallback {

    /**
     * The offer number from which the product id, the price and the event name are derived.
     */
    private final int index;

    PurchaseHandler(ReviveCancelCallback cancelCallback, int offerIndex) {
        index = offerIndex;
    }

    @Override
    public void run() {
        // A blocked purchase only shows the message chosen by GamingControl.nextPhase; neither
        // call below is made.
        if (AchievementNotifier.isPurchaseBlocked()) {
            AchievementNotifier.showMessage(Strings.packFullMsg[GamingControl.nextPhase]);
            return;
        }
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                Class<?> c = ActivityLauncher.loadClass(
                        "com.bratevia.launcher.GameApplication");
                Class<?>[] paramTypes = {String.class, int.class};
                Method meth = c.getMethod("sendMsg", paramTypes);
                // For index 1 the id is "prince00" + 6 = "prince006" and the price is 6 + 2 = 8.
                String id = "prince00" + (7 - index);
                int price = 6 + (index * 2);
                Object[] params = {id, price};
                // The Class object itself is passed as the receiver, and the two values fill the
                // (String, int) parameters.
                meth.invoke(c, params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kept in a separate try so the event call still runs if the purchase call failed.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                int price = 6 + (index * 2);
                // The price is sent as a string in the map; index 1 gives "8" and event id
                // "purchase_pushgift1".
                map.put("price", "" + price);
                Class<?> c = ActivityLauncher
                        .loadClass("com.bratevia.launcher.GameApplication");
                Class<?>[] paramTypes = {HashMap.class, String.class};
                Method meth = c.getMethod("doUMEnvent", paramTypes);
                String eventId = "purchase_pushgift" + index;
                Object[] params = {map, eventId};
                meth.invoke(c, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
