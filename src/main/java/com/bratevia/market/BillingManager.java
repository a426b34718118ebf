package com.bratevia.market;

import android.app.Activity;
import android.content.Intent;

import com.bratevia.messages.AchievementMessages;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.storage.GameDataStore;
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

public final class BillingManager
{
    public static int requestCode = 10001;
    private static BillingManager instance = null;
    public IabHelper billingHelper;
    boolean setupDone = false;
    QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
    OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    OnConsumeFinishedListener consumeListener = new ConsumeListener(this);
    boolean purchaseInProgress = false;

    public BillingManager()
    {
    }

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
        if(GameDataStore.get("ad").equals("0")) {
            GameDataStore.put("ad", "1");
        }
        AchievementNotifier.refreshAchievements();
        if(sku.equals("prince0012"))
        {
            GameDataStore.put("g", "" + (2500 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0012[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0013"))
        {
            GameDataStore.put("g", "" + (3500 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0013[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0014"))
        {
            GameDataStore.put("g", "" + (5000 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0014[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0015"))
        {
            GameDataStore.put("g", "" + (11600 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0015[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0016"))
        {
            GameDataStore.put("g", "" + (20000 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0016[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0017"))
        {
            GameDataStore.put("c", "" + (1200 + Integer.parseInt(GameDataStore.get("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0017[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0018"))
        {
            GameDataStore.put("c", "" + (3000 + Integer.parseInt(GameDataStore.get("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0018[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0019"))
        {
            GameDataStore.put("c", "" + (5000 + Integer.parseInt(GameDataStore.get("c"))));
            GamingControl.pendingEvents.add("dialogupdate");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0019[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince007"))
        {
            String roles = GameDataStore.get("r");
            if(roles.charAt(1) == '1')
            {
                roles = roles.substring(0, 1) + "0" + roles.substring(2);
                GameDataStore.put("r", roles);
                Weapondata weapondata = AchievementNotifier.weaponAt(1);
                Dresseddata dresseddata = AchievementNotifier.dressAt(1);
                Jewelrydata jewelrydata = AchievementNotifier.jewelryAt(1);
                GameDataStore.weaponList.add(weapondata);
                GameDataStore.dressedList.add(dresseddata);
                GameDataStore.jewelryList.add(jewelrydata);
                GameDataStore.put("wps", GameDataStore.encodeWeapons());
                GameDataStore.put("dress", GameDataStore.encodeDresses());
                GameDataStore.put("jewe", GameDataStore.encodeJewelry());
            }
            GamingControl.pendingEvents.add("unlockrole_1");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince007[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince008"))
        {
            String roles = GameDataStore.get("r");
            if(roles.charAt(2) == '1')
            {
                roles = roles.substring(0, 2) + "0" + roles.substring(3);
                GameDataStore.put("r", roles);
                Weapondata weapondata = AchievementNotifier.weaponAt(2);
                Dresseddata dresseddata = AchievementNotifier.dressAt(2);
                Jewelrydata jewelrydata = AchievementNotifier.jewelryAt(2);
                GameDataStore.weaponList.add(weapondata);
                GameDataStore.dressedList.add(dresseddata);
                GameDataStore.jewelryList.add(jewelrydata);
                GameDataStore.put("wps", GameDataStore.encodeWeapons());
                GameDataStore.put("dress", GameDataStore.encodeDresses());
                GameDataStore.put("jewe", GameDataStore.encodeJewelry());
            }
            GamingControl.pendingEvents.add("unlockrole_2");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince008[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0020"))
        {
            GameDataStore.put("us1", "1");
            GameDataStore.put("s1", "00000000000000000000");
            if(GameDataStore.get("guide2").equals("0")) {
                GameDataStore.put("guide2", "1");
            }
            if(GameDataStore.get("guide3").equals("0")) {
                GameDataStore.put("guide3", "1");
            }
            if(GameDataStore.get("guide4").equals("0")) {
                GameDataStore.put("guide4", "1");
            }
            if(GameDataStore.get("guide5").equals("0")) {
                GameDataStore.put("guide5", "1");
            }
            if(GameDataStore.get("guide6").equals("0")) {
                GameDataStore.put("guide6", "1");
            }
            GamingControl.pendingEvents.add("unlock_s1");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0020[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0021"))
        {
            GameDataStore.put("us2", "1");
            GameDataStore.put("s2", "00000000000000000000");
            if(GameDataStore.get("guide2").equals("0")) {
                GameDataStore.put("guide2", "1");
            }
            if(GameDataStore.get("guide3").equals("0")) {
                GameDataStore.put("guide3", "1");
            }
            if(GameDataStore.get("guide4").equals("0")) {
                GameDataStore.put("guide4", "1");
            }
            if(GameDataStore.get("guide5").equals("0")) {
                GameDataStore.put("guide5", "1");
            }
            if(GameDataStore.get("guide6").equals("0")) {
                GameDataStore.put("guide6", "1");
            }
            GamingControl.pendingEvents.add("unlock_s2");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0021[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince001"))
        {
            GameDataStore.put("g", "" + (19000 + Integer.parseInt(GameDataStore.get("g"))));
            Weapondata weapondata = AchievementNotifier.weaponForStage(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressForStage(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryForStage(Hero.stageType);
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.put("wps", GameDataStore.encodeWeapons());
            GameDataStore.put("dress", GameDataStore.encodeDresses());
            GameDataStore.put("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(0, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_30");
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(AchievementMessages.messagePrince001[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince002"))
        {
            GameDataStore.put("g", "" + (11000 + Integer.parseInt(GameDataStore.get("g"))));
            Weapondata weapondata = AchievementNotifier.weaponGift2(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressGift2(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryGift2(Hero.stageType);
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.put("wps", GameDataStore.encodeWeapons());
            GameDataStore.put("dress", GameDataStore.encodeDresses());
            GameDataStore.put("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(1, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_20");
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(AchievementMessages.messagePrince002[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince003"))
        {
            GameDataStore.put("g", "" + (3000 + Integer.parseInt(GameDataStore.get("g"))));
            Weapondata weapondata = AchievementNotifier.weaponGift3(Hero.stageType);
            Dresseddata dresseddata = AchievementNotifier.dressGift3(Hero.stageType);
            GameDataStore.weaponList.add(weapondata);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.put("wps", GameDataStore.encodeWeapons());
            GameDataStore.put("dress", GameDataStore.encodeDresses());
            AchievementNotifier.markGiftClaimed(2, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_8");
            GameSession.unlockedWeapons = true;
            GameSession.unlockedDresses = true;
            AchievementNotifier.showMessage(AchievementMessages.messagePrince003[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince004"))
        {
            GameDataStore.put("g", "" + (2000 + Integer.parseInt(GameDataStore.get("g"))));
            Dresseddata dresseddata = AchievementNotifier.dressGift4(Hero.stageType);
            Jewelrydata jewelrydata = AchievementNotifier.jewelryGift4(Hero.stageType);
            GameDataStore.dressedList.add(dresseddata);
            GameDataStore.jewelryList.add(jewelrydata);
            GameDataStore.put("dress", GameDataStore.encodeDresses());
            GameDataStore.put("jewe", GameDataStore.encodeJewelry());
            AchievementNotifier.markGiftClaimed(3, "1", Hero.stageType);
            GamingControl.pendingEvents.add("biggift_6");
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(AchievementMessages.messagePrince004[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince009"))
        {
            GameDataStore.put("g", "" + (8000 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("gemsell");
            GameSession.unlockedDresses = true;
            GameSession.unlockedJewelry = true;
            AchievementNotifier.showMessage(AchievementMessages.messagePrince009[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0010"))
        {
            GameDataStore.put("g", "" + (4500 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("gemsell");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0010[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0011"))
        {
            GameDataStore.put("g", "" + (3200 + Integer.parseInt(GameDataStore.get("g"))));
            GamingControl.pendingEvents.add("gemsell");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0011[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0023"))
        {
            GameDataStore.put("bd", "" + (10 + Integer.parseInt(GameDataStore.get("bd"))));
            GamingControl.pendingEvents.add("addblood");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0023[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0022"))
        {
            GameDataStore.put("invincible", "" + (6 + Integer.parseInt(GameDataStore.get("invincible"))));
            GamingControl.pendingEvents.add("addinvincible");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0022[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince0024"))
        {
            GameDataStore.put("bd", "" + (10 + Integer.parseInt(GameDataStore.get("bd"))));
            GameDataStore.put("invincible", "" + (6 + Integer.parseInt(GameDataStore.get("invincible"))));
            GamingControl.pendingEvents.add("addinvincibleRewards");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince0024[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince006"))
        {
            GamingControl.pendingEvents.add("pushgift2");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince006[GamingControl.languageIndex]);
        } else
        if(sku.equals("prince005"))
        {
            GamingControl.pendingEvents.add("pushgift3");
            AchievementNotifier.showMessage(AchievementMessages.messagePrince005[GamingControl.languageIndex]);
        }
    }

    // The developer payload is read but not checked; every purchase is accepted.
    static boolean consume(Purchase purchaseItem)
    {
        purchaseItem.getDeveloperPayload();
        return true;
    }

    public final void launchPurchase(Activity activity, String sku, String payload)
    {
        if(!purchaseInProgress && !PurchaseState.purchasing)
        {
            if(!setupDone)
            {
                StageController.bloodBoostPending = false;
                StageController.invincibleBoostPending = false;
                StageController.bloodDropPending = false;
            } else
            {
                ArrayList<String> arraylist = new ArrayList<String>();
                arraylist.add(sku);
                try
                {
                    Purchase purchaseItem = billingHelper.queryInventory(false, arraylist).getPurchase(sku);
                    if(purchaseItem != null)
                    {
                    	//already purchased, consume it now
                        purchaseInProgress = true;
                        billingHelper.consumeAsync(purchaseItem, consumeListener);
                    } else
                    if(setupDone)
                    {
                        billingHelper.launchPurchaseFlow(activity, sku, "inapp", requestCode, purchaseListener, payload);
                    }
                }
                catch(IabException iabexception)
                {
                    iabexception.printStackTrace();
                }
            }
        }
    }

    public final boolean handleActivityResult(int i, int j, Intent intent)
    {
        return billingHelper.handleActivityResult(i, j, intent);
    }

    public final void initBilling()
    {
        billingHelper = new IabHelper(GoloRunnerStart.mApp, "BASE64_PUBLIC_KEY_PLACEHOLDER");
        billingHelper.startSetup(new SetupListener(this));
    }

    public final void queryInventory()
    {
        if(!setupDone)
        {
            StageController.bloodBoostPending = false;
            StageController.invincibleBoostPending = false;
            StageController.bloodDropPending = false;
            PurchaseState.purchasing = false;
        }
        if(setupDone)
        {
            PurchaseState.purchasing = true;
            billingHelper.queryInventoryAsync(inventoryListener);
        }
    }
}
