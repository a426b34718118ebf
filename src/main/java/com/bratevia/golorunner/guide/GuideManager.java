/*
 * Keeps one shared guide overlay: a pointer actor and a text tip, held in a single ActorGroup that
 * is attached to the DrawEngine when needed. showGuide or showBlinkingGuide stores the target area
 * in GuideState's static fields, resets the hint flags and places the pointer. showTip can then
 * add a wrapped text bubble beside the pointer. animate moves the pointer 2 units per call while
 * GuideState.showing is true, and hide detaches the layer and clears that flag. The guide's state
 * lives in the lazily created singleton and in GuideState, so every caller works on the same
 * guide.
 */
package com.bratevia.golorunner.guide;

import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.game.model.ElementData;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.AchievementNotifier;

public final class GuideManager {
    private static GuideManager instance = null;
    public static int sceneIdA = 1;
    public static int sceneIdB = 1;
    private ActorGroup layer = null;
    private ElementData guideActor = null;
    private ElementData tip1 = null;
    private ElementData tip2 = null;
    /**
     * Set false by both show methods and set true once showTip has run, even if its font setup
     * failed.
     */
    private boolean hintVisible;
    /**
     * Holds 0 after a guide is shown and 1 after hide(); no other values are written here.
     */
    private int state;

    /**
     * The pointer starts inactive, with zero scaleY and scaleZ and a 67x84 region; tip1's font and
     * frame name are made later by showTip.
     */
    private GuideManager() {
        this.guideActor = new ElementData();
        this.guideActor.key = "guideanim_id";
        this.guideActor.currentFrameName = "ty_guide";
        this.guideActor.regionX = 67f;
        this.guideActor.regionY = 84f;
        this.guideActor.active = false;
        this.guideActor.scaleY = 0.0f;
        this.guideActor.scaleZ = 0.0f;
        this.layer = new ActorGroup();
        tip1 = new ElementData();
        tip1.key = "tip1_id";
        tip1.currentFrameName = "";
        tip1.positionX = 0;
        tip1.positionY = 0;
        tip1.regionX = 127;
        tip1.regionY = 127;
        tip2 = new ElementData();
        tip2.key = "tip2_id";
        tip2.currentFrameName = "";
        tip2.positionX = 0;
        tip2.positionY = 0;
        tip2.regionX = 127;
        tip2.regionY = 127;
    }

    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static GuideManager getInstance() {
        if (instance == null)
            instance = new GuideManager();
        return instance;
    }

    /**
     * x1..y2 go into GuideState unchanged; (x, y) places the pointer and also becomes originY, the
     * centre that animate() bobs around.
     */
    public final void showGuide(float x1, float y1, float x2, float y2, float x, float y) {
        GuideState.areaX1 = x1;
        GuideState.areaY1 = y1;
        GuideState.areaX2 = x2;
        GuideState.areaY2 = y2;
        GuideState.text = "";
        this.hintVisible = false;
        this.state = 0;
        try {
            // Clearing first drops any tip left by an earlier showTip, so a new guide starts with
            // only the pointer.
            this.layer.clearElements();
            this.guideActor.flipX = false;
            this.guideActor.flipY = false;
            this.guideActor.positionX = x;
            this.guideActor.positionY = y;
            this.guideActor.originY = y;
            this.layer.addElement(this.guideActor);
            // Adding the layer only when it is absent stops a repeat call from registering it
            // twice with the DrawEngine.
            if (!DrawEngine.getInstance().hasLayer(this.layer)) DrawEngine.getInstance().addLayer(this.layer);
            // Stays false if any step above throws, and then animate() does nothing.
            GuideState.showing = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Places the tip 80 units beside x, wrapped at 400 units. To the left, it also shifts by the
     * wrapped text width, so its right edge ends 80 units left of x. hintVisible is set even if font
     * creation throws.
     */
    public final void showTip(float x, float y, String text, boolean isLeft) {
        try{
            tip1.positionX = x;
            tip1.positionY = y;
            tip1.textContent = text;
            // Frees the font made by the previous showTip before a new font replaces its name.
            ResourceManager.getInstance().disposeFont(tip1.currentFrameName);
            tip1.currentFrameName = AchievementNotifier.createTextFont(tip1.textContent, 36);
            tip1.backgroundColor = ColorUtil.toColor(-16750849L);
            tip1.outlineWidth = 2;
            tip1.hitRadius = 2.0f;
            tip1.scaleY = 0;
            tip1.scaleZ = 0;
            // The same 400 is read back below as the wrap width, so changing it moves both the
            // wrap point and the left-side offset.
            tip1.frameDuration = 400;
            if(isLeft){
                tip1.positionX -= (80+ AchievementNotifier.getWrappedTextWidth(tip1.currentFrameName, tip1.textContent, (int) tip1.frameDuration));
            }else{
                tip1.positionX += 80;
            }
            // The layer is not cleared here, so the pointer placed by a show method stays next to
            // the tip.
            layer.addElement(tip1);
            if (!DrawEngine.getInstance().hasLayer(layer)) DrawEngine.getInstance().addLayer(layer);
        }catch (GameException e) {
            e.printStackTrace();
        }
        this.hintVisible = true;
    }

    // bobs the guide actor 15 units above and below its origin
    public final void animate() {
        if (GuideState.showing == true) {
            try {
                // animating acts as the direction flag: false moves down 2 units per call and true
                // moves up. From the origin it takes 8 calls to reach origin-15 (the 8th lands at
                // -16 and is clamped), then 15 calls to climb to origin+15. The show methods do
                // not reset this flag.
                if (!this.guideActor.animating) {
                    this.guideActor.positionY -=2;
                    if (this.guideActor.positionY <= this.guideActor.originY - 15.0f) {
                        this.guideActor.positionY = this.guideActor.originY - 15.0f;
                        this.guideActor.animating = true;
                    }
                } else {
                    this.guideActor.positionY += 2;
                    if (this.guideActor.positionY >= this.guideActor.originY + 15.0f) {
                        this.guideActor.positionY = this.guideActor.originY + 15.0f;
                        this.guideActor.animating = false;
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Same setup as showGuide, except that flipY is true, so the pointer is drawn mirrored
     * vertically.
     */
    public final void showBlinkingGuide(float x1, float y1, float x2, float y2, float x, float y) {
        GuideState.areaX1 = x1;
        GuideState.areaY1 = y1;
        GuideState.areaX2 = x2;
        GuideState.areaY2 = y2;
        GuideState.text = "";
        this.hintVisible = false;
        this.state = 0;
        try {
            this.layer.clearElements();
            this.guideActor.flipX = false;
            this.guideActor.flipY = true;
            this.guideActor.positionX = x;
            this.guideActor.positionY = y;
            this.guideActor.originY = y;
            this.layer.addElement(this.guideActor);
            if (!DrawEngine.getInstance().hasLayer(this.layer)) DrawEngine.getInstance().addLayer(this.layer);
            GuideState.showing = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Detaching the whole layer removes the pointer and any tip together; state becomes 1 even
     * when a step inside the try throws.
     */
    public final void hide() {
        try {
            this.layer.clearElements();
            DrawEngine.getInstance().removeLayer(this.layer);
            GuideState.showing = false;
        } catch (Exception e1) {e1.printStackTrace();}
        this.state = 1;
    }
}
