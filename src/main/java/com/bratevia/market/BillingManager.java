/*
 * Sells the prince products through an IabHelper and turns each consumed purchase into in-game
 * rewards. initBilling must run first. It builds the helper and starts setup, and SetupListener
 * sets setupDone only if setup succeeds. launchPurchase and queryInventory both end in a consume
 * call, and that call's listener runs grantPurchase for each consumed sku, so a reward is applied
 * only after the store confirms the consume. purchaseInProgress covers a pending consume, and
 * PurchaseState.purchasing covers an inventory sweep. Rewards are written as strings into
 * GameDataStore and announced through GamingControl.pendingEvents and AchievementNotifier.
 */
package com.bratevia.market;

import android.app.Activity;
import android.content.Intent;

import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamelogic.state.PurchaseState;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.launcher.GoloRunnerStart;
import com.bratevia.market.util.IabException;
import com.bratevia.market.util.IabHelper;
import com.bratevia.market.util.OnConsumeFinishedListener;
import com.bratevia.market.util.OnIabPurchaseFinishedListener;
import com.bratevia.market.util.Purchase;
import com.bratevia.market.util.QueryInventoryFinishedListener;

import java.util.ArrayList;

/**
 * Callers normally reach the one shared instance through getInstance. The three listener fields
 * each keep a back-reference to it, so their callbacks can update its flags and reach
 * billingHelper.
 */
public final class BillingManager
{
    /**
     * Request code handed to launchPurchaseFlow with every purchase flow started by
     * launchPurchase.
     */
    public static int requestCode = 10001;
    private static BillingManager instance = null;
    /**
     * Stays null until initBilling runs. handleActivityResult, launchPurchase, queryInventory and
     * the listeners use it without a null check.
     */
    public IabHelper billingHelper;
    /**
     * Only SetupListener sets this, and only after a successful setup; nothing here resets it.
     * While it is false, launchPurchase and queryInventory just clear flags.
     */
    boolean setupDone = false;
    /**
     * The listeners are created once per manager and reused for every call. Each one holds this
     * manager as its owner.
     */
    QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
    OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    OnConsumeFinishedListener consumeListener = new ConsumeListener(this);
    /**
     * Set when a consume starts and cleared by ConsumeListener or InventoryCallback when it ends.
     * launchPurchase does nothing while it is true, so a second request cannot start a parallel
     * consume or purchase flow.
     */
    boolean purchaseInProgress = false;

    public BillingManager()
    {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static BillingManager getInstance()
    {
        if (instance == null)
        {
            instance = new BillingManager();
        }
        return instance;
    }

    // Applies the reward that belongs to a purchased product id.
    static void grantPurchase(String sku)
    {
        // This runs for every call before any sku is matched, even for an unknown sku, and turns
        // "ad" from "0" into "1". An unknown sku changes nothing else.
        if(GameDataStore.getValue("ad").equals("0")) {
            GameDataStore.setValue("ad", "1");
        }
        // Runs after the flag is written, so it already sees "ad" as "1".
        AchievementNotifier.hideAdsIfPurchased();
        // Exactly one branch runs, chosen by exact string equality. Each branch shows a message
        // taken from a Strings array at index GamingControl.nextPhase, so nextPhase must be a
        // valid index into every one of those arrays.
        if(sku.equals("prince0012"))
        {
            // Counters are stored as decimal strings that are parsed, increased and written back:
            // "g" holding "400" becomes "2900". A non-numeric value makes Integer.parseInt throw,
            // and the int sum wraps past Integer.MAX_VALUE.
            GameDataStore.setValue("g", "" + (2500 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0012[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0013"))
        {
            GameDataStore.setValue("g", "" + (3500 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0013[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0014"))
        {
            GameDataStore.setValue("g", "" + (5000 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0014[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0015"))
        {
            GameDataStore.setValue("g", "" + (11600 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0015[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0016"))
        {
            GameDataStore.setValue("g", "" + (20000 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0016[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0017"))
        {
            // prince0017 to prince0019 raise "c" rather than "g", by 1200, 3000 and 5000.
            GameDataStore.setValue("c", "" + (1200 + Integer.parseInt(GameDataStore.getValue("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0017[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0018"))
        {
            GameDataStore.setValue("c", "" + (3000 + Integer.parseInt(GameDataStore.getValue("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0018[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0019"))
        {
            GameDataStore.setValue("c", "" + (5000 + Integer.parseInt(GameDataStore.getValue("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(Strings.messagePrince0019[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince007"))
        {
            // "r" holds one character per role, and index 1 must exist or charAt throws. The gear
            // is added only when that character is '1', and the character is then set to '0'. A
            // repeated grant therefore adds no duplicate gear but still queues the event and the
            // message.
            String roles = GameDataStore.getValue("r");
            if(roles.charAt(1) == '1')
            {
                // Rebuilds the string with only index 1 replaced: "0110" gives "0" + "0" + "10" =
                // "0010".
                roles = roles.substring(0, 1) + "0" + roles.substring(2);
                GameDataStore.setValue("r", roles);
                // weaponAt, dressAt and jewelryAt are called with the same index as the role
                // character that was checked.
                Weapondata weapondata = AchievementNotifier.weaponAt(1);
                Dresseddata dresseddata = AchievementNotifier.dressAt(1);
                Jewelrydata jewelrydata = AchievementNotifier.jewelryAt(1);
                // The lists are changed in memory first and then re-encoded into "wps", "dress"
                // and "jewe". Without the re-encode, the stored strings would not hold the new
                // items.
                GameDataStore.weaponList.add(weapondata);
                GameDataStore.dressedList.add(dresseddata);
                GameDataStore.jewelryList.add(jewelrydata);
                GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
                GameDataStore.setValue("dress", GameDataStore.encodeDresses());
                GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
            }
            GamingControl.pendingEvents.add("unlockrole_1");
            AchievementNotifier.showMessage(Strings.messagePrince007[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince008"))
        {
            String roles = GameDataStore.getValue("r");
            // Same as prince007 but for index 2, so "r" needs at least three characters: "0110"
            // becomes "01" + "0" + "0" = "0100".
            if(roles.charAt(2) == '1')
            {
                roles = roles.substring(0, 2) + "0" + roles.substring(3);
                GameDataStore.setValue("r", roles);
                Weapondata weapondata = AchievementNotifier.weaponAt(2);
                Dresseddata dresseddata = AchievementNotifier.dressAt(2);
                Jewelrydata jewelrydata = AchievementNotifier.jewelryAt(2);
                GameDataStore.weaponList.add(weapondata);
                GameDataStore.dressedList.add(dresseddata);
                GameDataStore.jewelryList.add(jewelrydata);
                GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
                GameDataStore.setValue("dress", GameDataStore.encodeDresses());
                GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
            }
            GamingControl.pendingEvents.add("unlockrole_2");
            AchievementNotifier.showMessage(Strings.messagePrince008[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0020"))
        {
            // Sets "us1" to "1" and overwrites "s1" with twenty zeros, whatever it held before.
            GameDataStore.setValue("us1", "1");
            GameDataStore.setValue("s1", "00000000000000000000");
            // Each flag from guide2 to guide6 is raised from "0" to "1"; a flag holding any other
            // value is left as it is.
            if(GameDataStore.getValue("guide2").equals("0")) {
                GameDataStore.setValue("guide2", "1");
            }
            if(GameDataStore.getValue("guide3").equals("0")) {
                GameDataStore.setValue("guide3", "1");
            }
            if(GameDataStore.getValue("guide4").equals("0")) {
                GameDataStore.setValue("guide4", "1");
            }
            if(GameDataStore.getValue("guide5").equals("0")) {
                GameDataStore.setValue("guide5", "1");
            }
            if(GameDataStore.getValue("guide6").equals("0")) {
                GameDataStore.setValue("guide6", "1");
            }
            GamingControl.pendingEvents.add("unlock_s1");
            AchievementNotifier.showMessage(Strings.messagePrince0020[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0021"))
        {
            // Identical to prince0020 except that it uses "us2", "s2" and the unlock_s2 event.
            GameDataStore.setValue("us2", "1");
            GameDataStore.setValue("s2", "00000000000000000000");
            if(GameDataStore.getValue("guide2").equals("0")) {
                GameDataStore.setValue("guide2", "1");
            }
            if(GameDataStore.getValue("guide3").equals("0")) {
                GameDataStore.setValue("guide3", "1");
            }
            if(GameDataStore.getValue("guide4").equals("0")) {
                GameDataStore.setValue("guide4", "1");
            }
            if(GameDataStore.getValue("guide5").equals("0")) {
                GameDataStore.setValue("guide5", "1");
            }
            if(GameDataStore.getValue("guide6").equals("0")) {
                GameDataStore.setValue("guide6", "1");
            }
            GamingControl.pendingEvents.add("unlock_s2");
            AchievementNotifier.showMessage(Strings.messagePrince0021[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince001"))
        {
            // The gift products prince001 to prince004 take their items from AchievementNotifier
            // according to the current Hero.stageType. They record the claim with markGiftClaimed,
            // passing 0 to 3 in that order as the first argument.
            GameDataStore.setValue("g", "" + (19000 + Integer.parseInt(GameDataStore.getValue("g"))));
            Weapondata weapondata = AchievementNotifier.weaponForStage(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressForStage(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryForStage(Hero.stageType);
            // Unlike the role gear, these items are added on every grant with no prior check, so a
            // second grant of the same gift adds another copy.
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
            GameDataStore.setValue("dress", GameDataStore.encodeDresses());
            GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(0, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_30");
            // These GameSession flags are only ever set to true here. Each gift sets only the
            // flags for the item kinds it actually added.
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(Strings.messagePrince001[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince002"))
        {
            GameDataStore.setValue("g", "" + (11000 + Integer.parseInt(GameDataStore.getValue("g"))));
            Weapondata weapondata = AchievementNotifier.weaponGift2(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressGift2(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryGift2(Hero.stageType);
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
            GameDataStore.setValue("dress", GameDataStore.encodeDresses());
            GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(1, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_20");
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(Strings.messagePrince002[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince003"))
        {
            // prince003 adds a weapon and a dress but no jewelry, so only "wps" and "dress" are
            // re-encoded and unlockedJewelry is left unchanged.
            GameDataStore.setValue("g", "" + (3000 + Integer.parseInt(GameDataStore.getValue("g"))));
            Weapondata weapondata = AchievementNotifier.weaponGift3(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressGift3(Hero.stageType);
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.setValue("wps", GameDataStore.encodeWeapons());
            GameDataStore.setValue("dress", GameDataStore.encodeDresses());
            AchievementNotifier.markGiftClaimed(2, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_8");
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            AchievementNotifier.showMessage(Strings.messagePrince003[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince004"))
        {
            GameDataStore.setValue("g", "" + (2000 + Integer.parseInt(GameDataStore.getValue("g"))));
            // prince004 adds a dress and jewelry but no weapon, so "wps" and unlockedWeapons are
            // left unchanged.
            Dresseddata dresseddata = AchievementNotifier.dressGift4(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryGift4(Hero.stageType);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.setValue("dress", GameDataStore.encodeDresses());
            GameDataStore.setValue("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(3, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_6");
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(Strings.messagePrince004[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince009"))
        {
            // prince009 to prince0011 only add to "g" and queue "gemsell". Of the three, only
            // prince009 also sets the dress and jewelry flags.
            GameDataStore.setValue("g", "" + (8000 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("gemsell");
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(Strings.messagePrince009[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0010"))
        {
            GameDataStore.setValue("g", "" + (4500 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("gemsell");
            AchievementNotifier.showMessage(Strings.messagePrince0010[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0011"))
        {
            GameDataStore.setValue("g", "" + (3200 + Integer.parseInt(GameDataStore.getValue("g"))));
            GamingControl.pendingEvents.add("gemsell");
            AchievementNotifier.showMessage(Strings.messagePrince0011[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0023"))
        {
            // prince0023 adds 10 to "bd" and prince0022 adds 6 to "invincible". prince0024 adds
            // both amounts at once under its own event.
            GameDataStore.setValue("bd", "" + (10 + Integer.parseInt(GameDataStore.getValue("bd"))));
            GamingControl.pendingEvents.add("addblood");
            AchievementNotifier.showMessage(Strings.messagePrince0023[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0022"))
        {
            GameDataStore.setValue("invincible", "" + (6 + Integer.parseInt(GameDataStore.getValue("invincible"))));
            GamingControl.pendingEvents.add("addinvincible");
            AchievementNotifier.showMessage(Strings.messagePrince0022[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince0024"))
        {
            GameDataStore.setValue("bd", "" + (10 + Integer.parseInt(GameDataStore.getValue("bd"))));
            GameDataStore.setValue("invincible", "" + (6 + Integer.parseInt(GameDataStore.getValue("invincible"))));
            GamingControl.pendingEvents.add("addinvincibleRewards");
            AchievementNotifier.showMessage(Strings.messagePrince0024[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince006"))
        {
            // prince006 and prince005 change no stored value. They only queue pushgift2 or
            // pushgift3 and show a message.
            GamingControl.pendingEvents.add("pushgift2");
            AchievementNotifier.showMessage(Strings.messagePrince006[GamingControl.nextPhase]);
        } else
        if(sku.equals("prince005"))
        {
            GamingControl.pendingEvents.add("pushgift3");
            AchievementNotifier.showMessage(Strings.messagePrince005[GamingControl.nextPhase]);
        }
    }

    // The developer payload is read but not checked; every purchase is accepted.
    static boolean verifyDeveloperPayload(Purchase purchaseItem)
    {
        purchaseItem.getDeveloperPayload();
        return true;
    }

    /**
     * Buys sku, or consumes an earlier purchase of it that was never consumed. Either way the
     * reward is granted later by ConsumeListener, and a fresh purchase reaches it through
     * PurchaseListener. payload is passed unchanged to launchPurchaseFlow.
     */
    public final void launchPurchase(Activity activity, String sku, String payload)
    {
        // While a consume is pending or a queryInventory sweep is running, the call is dropped,
        // not queued.
        if(!purchaseInProgress && !PurchaseState.purchasing)
        {
            if(!setupDone)
            {
                // With billing not set up no purchase can start, so the three StageController
                // pending flags are cleared here, the same way the listeners clear them when a
                // purchase ends.
                StageController.bloodBoostPending = false;
                StageController.invincibleBoostPending = false;
                StageController.bloodDropPending = false;
            } else
            {
                ArrayList<String> skus = new ArrayList<String>();
                skus.add(sku);
                try
                {
                    // This queryInventory returns the Inventory directly rather than through a
                    // callback. A non-null result means the store still lists the sku as owned.
                    Purchase purchaseItem = billingHelper.queryInventory(false, skus).getPurchase(sku);
                    if(purchaseItem != null)
                    {
                    	//already purchased, consume it now
                        purchaseInProgress = true;
                        // Consuming the leftover purchase grants its reward through
                        // ConsumeListener. No new purchase flow is started by this call.
                        billingHelper.consumeAsync(purchaseItem, consumeListener);
                    } else
                    if(setupDone)
                    {
                        // setupDone is already known to be true in this branch. purchaseInProgress
                        // stays false until PurchaseListener hears back and starts the consume.
                        billingHelper.launchPurchaseFlow(activity, sku, "inapp", requestCode, purchaseListener, payload);
                    }
                }
                catch(IabException iabexception)
                {
                    // A failed query only prints the stack trace: no purchase flow starts and no
                    // flag is changed.
                    iabexception.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the activity result unchanged and returns the helper's answer. billingHelper must
     * already exist, so initBilling has to run before this.
     */
    public final boolean handleActivityResult(int request, int response, Intent data)
    {
        return billingHelper.handleActivityResult(request, response, data);
    }

    public final void initBilling()
    {
        billingHelper = new IabHelper(GoloRunnerStart.mApp, "BASE64_PUBLIC_KEY_PLACEHOLDER");
        // Setup finishes asynchronously. Until SetupListener sets setupDone, purchases and
        // inventory queries take their not-ready branches.
        billingHelper.startSetup(new SetupListener(this));
    }

    /**
     * Sweeps the store for every owned prince product and consumes them all, so purchases that
     * were paid but never consumed still yield their rewards.
     */
    public final void queryInventory()
    {
        // The two checks read setupDone separately, but only one branch runs because nothing
        // between them changes it.
        if(!setupDone)
        {
            StageController.bloodBoostPending = false;
            StageController.invincibleBoostPending = false;
            StageController.bloodDropPending = false;
            // Clearing purchasing here keeps launchPurchase from being blocked, since no sweep can
            // run.
            PurchaseState.purchasing = false;
        }
        if(setupDone)
        {
            // purchasing blocks launchPurchase until InventoryListener finds nothing to consume or
            // InventoryCallback finishes the batch.
            PurchaseState.purchasing = true;
            billingHelper.queryInventoryAsync(inventoryListener);
        }
    }
}
