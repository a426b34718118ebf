/*
 * Builds and shows a loading overlay made of a black backdrop, a logo, one tip line and an icon
 * with a label, all in one ActorGroup owned by the lazily created singleton. The constructor fixes
 * the layout and picks frame names from one of two atlases based on GamingControl.currentPhase.
 * load() loads the matching atlas regions, renders the tip and label into fonts, centres the tip
 * and attaches the layer. unload() detaches the layer and frees the fonts and both atlases.
 * isLoaded() reports whether the last load() finished its text setup and no completed unload() has
 * run since.
 */
package com.bratevia.golorunner.loading;

import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

import java.util.ArrayList;

public final class LoadingManager {
    private static LoadingManager instance = null;
    private ActorGroup layer = null;
    private ElementData blackBackground = null;
    private ElementData tipsText = null;
    private ElementData loadingIcon = null;
    private ElementData loadingLogo = null;
    private boolean loaded;
    /**
     * Names of every font created by load() since the last unload(), kept so unload() can dispose
     * them.
     */
    private ArrayList<String> resourceKeys = new ArrayList<>();

    /**
     * Frame names are the atlas name and region name joined by "_", matching the regions load()
     * requests. They are chosen by GamingControl.currentPhase once, when the singleton is built.
     */
    private LoadingManager() {
        try {
            layer = new ActorGroup();
            blackBackground = new ElementData();
            tipsText = new ElementData();
            loadingIcon = new ElementData();
            this.loadingLogo = new ElementData();
            /////////////////BLACK/////////////
            blackBackground.key = "loading_black_id";
            if(GamingControl.currentPhase == 0)blackBackground.currentFrameName = "loading_black";
            else blackBackground.currentFrameName = "loading_cn_black";
            blackBackground.regionX = 1140;
            blackBackground.regionY = 640;
            blackBackground.positionX = 480;
            blackBackground.positionY = 640/2;
            blackBackground.scaleY = 0f;
            blackBackground.scaleZ = 0f;
            blackBackground.active = false;
            ///////////////LOGO//////////////
            this.loadingLogo.key = "loading_pic_id";
            if(GamingControl.currentPhase == 0)this.loadingLogo.currentFrameName = "loading_loadinglogo";
            else this.loadingLogo.currentFrameName = "loading_cn_loadinglogo_cn";
            this.loadingLogo.regionX = 646;
            this.loadingLogo.regionY = 327;
            this.loadingLogo.positionX = 480;
            this.loadingLogo.positionY = 640/2;
            this.loadingLogo.scaleY = 0f;
            this.loadingLogo.scaleZ = 0f;
            this.loadingLogo.active =false;
            ////////////TIP////////////
            tipsText.key="loading_tips_id";
            // Only the vertical position is fixed here; the tip's frame name and x are set in
            // load() once the text is known.
            tipsText.positionY=180;
            tipsText.scaleY = 0;
            tipsText.scaleZ = 0;
            tipsText.active = false;
            ////////////TIP ICON///////////
            loadingIcon.key = "loading_info_id";
            if(GamingControl.currentPhase == 0)loadingIcon.currentFrameName = "loading_loadingicon";
            else loadingIcon.currentFrameName = "loading_cn_loadingicon";
            loadingIcon.regionX = 53;
            loadingIcon.regionY = 69;
            // The label string is read once, with GamingControl.nextPhase as it is at
            // construction; load() renders this stored string.
            loadingIcon.linkedB = Strings.loadingText[GamingControl.nextPhase];
            loadingIcon.labelText = "";
            loadingIcon.layer = 1;
            loadingIcon.depth = 60;
            // The offset is divided by the scale before it is added; for example, offset 90 at
            // scale 1.5 gives x = 720 + 60 = 780.
            loadingIcon.positionX = 720 + DrawEngine.getInstance().getOffsetX()/DrawEngine.getInstance().getScale();
            loadingIcon.positionY = 60;
            loadingIcon.scaleY = 0f;
            loadingIcon.scaleZ = 0f;
            loadingIcon.active = false;
            layer.addElement(blackBackground);
            layer.addElement(this.loadingLogo);
            layer.addElement(tipsText);
            layer.addElement(loadingIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LoadingManager getInstance() {
        if (instance == null)
            instance = new LoadingManager();
        return instance;
    }

    /**
     * showAdRemovalNote picks the ad-removal note, drawn with its own tint, instead of a random
     * hint.
     */
    public final void load(boolean showAdRemovalNote) {
        try {
            // These atlas and region names must match the frame names chosen in the constructor. A
            // failed load is only logged, so the text setup below still runs.
            if(GamingControl.currentPhase == 0){
                ResourceManager.getInstance().loadAtlasRegion("loading"          ,"black");
                ResourceManager.getInstance().loadAtlasRegion("loading"          ,"loadinglogo");
                ResourceManager.getInstance().loadAtlasRegion("loading"          ,"loadingicon");
            }else{
                ResourceManager.getInstance().loadAtlasRegion("loading_cn"       ,"black");
                ResourceManager.getInstance().loadAtlasRegion("loading_cn"       ,"loadinglogo_cn");
                ResourceManager.getInstance().loadAtlasRegion("loading_cn"       ,"loadingicon");
            }
        } catch (GameException e) {
            e.printStackTrace();
        }
        try {
            if (showAdRemovalNote)this.tipsText.textContent = Strings.adRemovalNote[GamingControl.nextPhase];
            else {
                String tips[]={  Strings.attackCooldownHint[GamingControl.nextPhase]
                             ,   Strings.treasureGuardHint[GamingControl.nextPhase]
                             ,   Strings.attackRhythmHint[GamingControl.nextPhase]
                             ,   Strings.rooftopRunHint[GamingControl.nextPhase]
                             ,   Strings.multiPathHint[GamingControl.nextPhase]
                             ,   Strings.weaponTypeHint[GamingControl.nextPhase]
                             ,   Strings.equipAfterBuyReminder[GamingControl.nextPhase]
                             ,   Strings.superPotionHint[GamingControl.nextPhase]
                             ,   Strings.stageRewardHint[GamingControl.nextPhase]
                             };
                // Math.random() lies in [0, 1), so the sum lies in [1, 10). The cast floors it to
                // 1..9 and the subtraction gives index 0..8 over the nine tips; for example, 0.5
                // gives 5.5, then 5, then index 4, the rooftop hint.
                int index = (int) (Math.random() * 9.0D + 1.0D) - 1;
                this.tipsText.textContent = tips[index];
            }
            // createTextFont returns the rendered font's name, which is used as the element's
            // frame name and recorded so unload() can free it.
            this.tipsText.currentFrameName = AchievementNotifier.createTextFont(this.tipsText.textContent, 28);
            this.loadingIcon.labelText = AchievementNotifier.createTextFont(loadingIcon.linkedB, 28);
            this.resourceKeys.add(this.tipsText.currentFrameName);
            this.resourceKeys.add(this.loadingIcon.labelText);
            this.tipsText.frameDuration = 950;
            // 950 is the wrap width; subtracting half the wrapped width centres the tip on x =
            // 480, so a 600-unit line starts at 180.
            this.tipsText.positionX = 480 - AchievementNotifier.getWrappedTextWidth(this.tipsText.currentFrameName, this.tipsText.textContent,950)/2.0f;
            // The tint is set only on this path and is not reset here, so it stays on later
            // random-tip loads of the same singleton.
            if (showAdRemovalNote)this.tipsText.tint = ColorUtil.toColor(-103L);
            // A second load() before unload() adds more font names to resourceKeys but does not
            // register the layer again.
            if(!DrawEngine.getInstance().hasLayer(this.layer))DrawEngine.getInstance().addLayer(this.layer);
            this.loaded = true;
        } catch (GameException e) {
            e.printStackTrace();
        }
    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    public final void unload() {
        try {
            DrawEngine.getInstance().removeLayer(layer);
            for(String str :this.resourceKeys){ResourceManager.getInstance().disposeFont(str);}
            resourceKeys.clear();
            // Both atlases are disposed whatever the phase. This step has its own try, so a
            // failure here still lets loaded become false. A failure while removing the layer or a
            // font skips the clear and leaves loaded true.
            try{ResourceManager.getInstance().disposeAtlas("loading");ResourceManager.getInstance().disposeAtlas("loading_cn");}catch (GameException e) {e.printStackTrace();}
            this.loaded = false;
        } catch (GameException e) {
            e.printStackTrace();
        }
    }
}
