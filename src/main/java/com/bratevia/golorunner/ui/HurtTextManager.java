/*
 * Animates floating damage text. Each entry is an ElementData with one sub-element that carries
 * the text, the font name and the colours, and the list of entries is handed to a shared
 * ActorGroup. addHurtText and addHurtSequence append an entry that starts invisible at base size
 * 160x50. update() advances every entry by the frame's delta time through grow-in, hold and
 * fade-and-rise phases. It then removes finished entries and resets the layer's element list after
 * each removal.
 */
package com.bratevia.golorunner.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.model.ElementData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public final class HurtTextManager {
    private ActorGroup layer = null;
    /**
     * Entries in creation order; an entry is removed once update() sets its animating flag, which
     * here means it has finished.
     */
    public ArrayList<ElementData> actors = new ArrayList<ElementData>();

    public HurtTextManager(ActorGroup layer) {
        this.layer = layer;
    }

    // frameIndex: 0 = grow in, 1 = hold for tweenY seconds, 2 = shrink, fade and float up
    public final void update() {
        if(actors.size() > 0){
            float d = 0f;
            for(ElementData su : actors){
                // The delta is capped at 0.03 s, so on a slow frame the animation falls behind
                // real time instead of jumping ahead.
                d = Gdx.graphics.getDeltaTime();
                if(d>=0.03f)d=0.03f;
                if(su.selected){
                    if(su.frameIndex==0){
                        // Phase 0 grows shadowScale by 4 per second up to 1 and alpha by 8 per
                        // second up to 2. The width grows 400 units per second to 1.5 times
                        // paddingRight, and the height keeps the paddingBottom/paddingRight ratio,
                        // so 160x50 ends at 240x75.
                        su.subElements[0].shadowScale += d*4;
                        su.subElements[0].alpha += d*8;

                        if(su.subElements[0].shadowScale>=1){
                            su.subElements[0].shadowScale = 1;
                        }
                        if(su.subElements[0].alpha>=2){
                            su.subElements[0].alpha = 2;
                        }
                        su.regionX += d*400;
                        su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;

                        if(su.regionX>= su.paddingRight *1.5){
                            su.regionX = su.paddingRight *1.5f;
                            su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;
                        }
                        // The exact float comparisons hold because both values were clamped to
                        // these same numbers. At the 0.03 s cap the scale needs 9 frames and the
                        // width 7, so phase 1 starts on frame 9.
                        if(su.subElements[0].shadowScale == 1 && su.regionX== su.paddingRight *1.5f){
                            su.frameIndex = 1;
                            su.duration = 0f;
                        }
                    }else if(su.frameIndex==1){
                        su.duration += d;
                        // tweenY is the hold time in seconds, compared against the summed deltas.
                        if(su.duration>=su.tweenY){
                            su.duration = 0f;
                            su.frameIndex = 2;
                        }
                    }else if(su.frameIndex==2){
                        su.subElements[0].shadowScale -= d*4;
                        su.subElements[0].alpha -= d*8;

                        if(su.subElements[0].shadowScale<=0){
                            su.subElements[0].shadowScale = 0;
                        }
                        if(su.subElements[0].alpha<=0){
                            su.subElements[0].alpha = 0;
                        }
                        su.regionX -= d*300;
                        su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;

                        if(su.regionX<= su.paddingRight){
                            su.regionX = su.paddingRight;
                            su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;
                        }
                        // elapsed grows by 5 each frame, so the rise speeds up: at 0.03 s the
                        // first two frames move up 0.03*85 = 2.55 and 0.03*90 = 2.7 units.
                        su.elapsed += 5;
                        su.positionY += d * (80 + su.elapsed);

                        // Alpha falls from 2 at 8 per second and scale from 1 at 4 per second, so
                        // both reach 0 on the 9th frame at the cap. Setting animating then marks
                        // the entry for removal below.
                        if(su.subElements[0].shadowScale == 0 && su.subElements[0].alpha == 0 && su.subElements[0].alpha == 0){
                            su.frameIndex = 0;
                            su.elapsed = 0;
                            su.animating = true;
                        }
                    }
                }else{
                    // Same three phases, with the same rates and limits, as the branch above.
                    if(su.frameIndex==0){
                        su.subElements[0].shadowScale += d*4;
                        su.subElements[0].alpha += d*8;

                        if(su.subElements[0].shadowScale>=1){
                            su.subElements[0].shadowScale = 1;
                        }
                        if(su.subElements[0].alpha>=2){
                            su.subElements[0].alpha = 2;
                        }
                        su.regionX += d*400;
                        su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;

                        if(su.regionX>= su.paddingRight *1.5){
                            su.regionX = su.paddingRight *1.5f;
                            su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;
                        }
                        if(su.subElements[0].shadowScale == 1 && su.regionX== su.paddingRight *1.5f){
                            su.frameIndex = 1;
                            su.duration = 0f;
                        }
                    }else if(su.frameIndex==1){
                        su.duration += d;
                        if(su.duration>=su.tweenY){
                            su.duration = 0f;
                            su.frameIndex = 2;
                        }
                    }else if(su.frameIndex==2){
                        su.subElements[0].shadowScale -= d*4;
                        su.subElements[0].alpha -= d*8;

                        if(su.subElements[0].shadowScale<=0){
                            su.subElements[0].shadowScale = 0;
                        }
                        if(su.subElements[0].alpha<=0){
                            su.subElements[0].alpha = 0;
                        }
                        su.regionX -= d*300;
                        su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;

                        if(su.regionX<= su.paddingRight){
                            su.regionX = su.paddingRight;
                            su.regionY = (su.regionX * su.paddingBottom ) / su.paddingRight;
                        }
                        su.elapsed += 5;
                        su.positionY += d * (80 + su.elapsed);

                        if(su.subElements[0].shadowScale == 0 && su.subElements[0].alpha == 0 && su.subElements[0].alpha == 0){
                            su.frameIndex = 0;
                            su.elapsed = 0;
                            su.animating = true;
                        }
                    }
                }
            }
            // The iterator's remove lets entries be dropped while the list is walked; the layer is
            // given the list again after each removal.
            for (Iterator<ElementData> it = actors.listIterator(); it.hasNext(); ) {
                ElementData su = it.next();
                if(su.animating){
                    it.remove();
                    layer.setElements(actors);
                }
            }
        }
    }

    /**
     * Starts at zero scale and alpha at base size 160x50, so update() grows it in. The label name
     * is "ty_all" followed by fontSize.
     */
    public final void addHurtText(String text,int fontSize,Color color,float x,float y){
        ElementData su=new ElementData();
        su.key="hurttext_"+UUID.randomUUID();
        su.regionX=160;
        su.regionY=50;
        su.paddingRight=160;
        su.paddingBottom=50;
        su.positionX=x;
        su.positionY=y;
        // keep the text at most 580 units above the camera
        try {
            // For example, y 900 with camera y 200 is 700 above, so it is lowered by 120 to 780.
            // If the camera lookup throws, the position stays unchanged.
            if(su.positionY - DrawEngine.getInstance().getCamera().getY()>=580){
                su.positionY -= (su.positionY - DrawEngine.getInstance().getCamera().getY())-580;
            }
        } catch (Exception e) {}
        su.active=false;
        su.subElements=new ElementData[1];
        su.subElements[0]=new ElementData();
        su.subElements[0].minX=0;
        su.subElements[0].minY=0;
        su.subElements[0].paddingRight=160;
        su.subElements[0].paddingBottom=50;
        su.subElements[0].key="hurt_sub";
        su.subElements[0].linkedB=text;
        su.subElements[0].labelText="ty_all"+fontSize;
        su.subElements[0].borderColor=color;
        su.subElements[0].shadowScale=0;
        su.subElements[0].alpha=0;
        su.subElements[0].active=false;
        // selected and tweenY are not set here, so this entry keeps ElementData's defaults for its
        // branch and its hold time.
        actors.add(su);
        layer.setElements(actors);
    }

    /**
     * cal sets selected, and holdDuration sets tweenY, the seconds spent in the hold phase. Unlike
     * addHurtText, the caller supplies the font key and a background colour.
     */
    public final void addHurtSequence(String text,String fontKey,Color border,Color background,float x,float y,boolean cal,boolean clearExisting,float holdDuration){
        ElementData su = new ElementData();
        su.key = "hurttext_" + UUID.randomUUID();
        su.regionX = 160;
        su.regionY = 50;
        su.paddingRight = 160;
        su.paddingBottom = 50;
        su.positionX = x;
        su.positionY = y;
        // keep the text at most 580 units above the camera
        try {
            if(su.positionY - DrawEngine.getInstance().getCamera().getY()>=580){
                su.positionY -= (su.positionY - DrawEngine.getInstance().getCamera().getY())-580;
            }
        } catch (Exception e) {}
        su.active = false;
        su.subElements = new ElementData[1];
        su.subElements[0] = new ElementData();
        su.subElements[0].minX = 0;
        su.subElements[0].minY = 0;
        su.subElements[0].paddingRight = 160;
        su.subElements[0].paddingBottom = 50;
        su.subElements[0].key = "hurt_sub";
        su.subElements[0].linkedB = text;
        su.subElements[0].labelText = fontKey;
        su.subElements[0].borderColor = border;
        su.subElements[0].shadowScale = 0;
        su.subElements[0].backgroundColor = background;
        su.subElements[0].hitRadius = 2.0f;
        su.subElements[0].alpha = 0;
        su.subElements[0].active = false;
        su.scaleY = 0;
        su.scaleZ = 0;
        su.active = false;
        su.subElements[0].scaleY = 0;
        su.subElements[0].scaleZ = 0;
        su.subElements[0].active = false;
        su.selected = cal;
        su.tweenY = holdDuration;
        // Clearing drops entries even mid-animation, so the layer then receives a list that holds
        // only the new entry.
        if(clearExisting){
            actors.clear();
        }
        actors.add(su);
        layer.setElements(actors);
    }
}
