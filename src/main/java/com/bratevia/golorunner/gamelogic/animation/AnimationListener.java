/*
 * Turns the hero's Spine animation callbacks into flags and sounds on the Hero. When any animation
 * completes while track 0 is showing "knees", the hero is marked fallen and jumped-twice. A "hit"
 * event with int 1 opens the hurt window and plays a swing sound for the stage, plus an optional
 * weapon-effect sound; a "hit" event with int 0 closes the window.
 */
package com.bratevia.golorunner.gamelogic.animation;

import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.exception.GameException;

final class AnimationListener extends AnimationStateAdapter {
    /**
     * The hero whose flags this listener writes; the same Hero supplies the stage type, attack
     * state and weapon read in event.
     */
    final Hero outer;

    AnimationListener(Hero h) {
        this.outer = h;
    }

    @Override
    public final void complete(TrackEntry entry) {
        // Checks what track 0 shows now rather than the completing entry, so any completion while
        // "knees" is current sets both flags; each null check guards the next call in the chain.
        if (this.outer.roleSpriteData.animationState.getCurrent(0) != null && this.outer.roleSpriteData.animationState.getCurrent(0).getAnimation() != null && this.outer.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals("knees")) {
            this.outer.fallen = true;
            this.outer.jumpedTwice = true;
        }
    }

    @Override
    public final void event(TrackEntry entry, Event event) {
        if (event.getData().getName().equals("hit")) {
            if (event.getInt() == 1) {
                // Stays true until a later "hit" with int 0; other int values leave it unchanged.
                this.outer.hurtReady = true;
                try {
                    // Stage type 0 picks one of two sounds by attacking; types 1 and 2 have one
                    // sound each, and any other type is silent.
                    if (Hero.stageType == 0) {
                        if (this.outer.attacking) {
                            SoundManager.getInstance().play("sound_fire2");
                        } else {
                            SoundManager.getInstance().play("sound_woosh");
                        }
                    } else if (Hero.stageType == 1) {
                        SoundManager.getInstance().play("sound_magic");
                    } else if (Hero.stageType == 2) {
                        SoundManager.getInstance().play("sound_gun");
                    }
                } catch (GameException e) {
                    e.printStackTrace();
                }
                // Extra sound for the weapon's additional effect; failures are ignored
                try {
                    // Needs a weapon, a positive ExraEffectRate and attackIndex of 2 or more;
                    // ExtraEffectTyp 2, 3 and 4 select fire, water and electric, and other types
                    // play nothing.
                    if (this.outer.weapon != null && this.outer.weapon.ExraEffectRate > 0 && this.outer.attackIndex > 1) {
                        if (this.outer.weapon.ExtraEffectTyp == 2) {
                            SoundManager.getInstance().play("sound_fire");
                        } else if (this.outer.weapon.ExtraEffectTyp == 4) {
                            SoundManager.getInstance().play("sound_electric");
                        } else if (this.outer.weapon.ExtraEffectTyp == 3) {
                            SoundManager.getInstance().play("sound_water");
                        }
                    }
                } catch (Exception e2) {
                }
            } else if (event.getInt() == 0) {
                this.outer.hurtReady = false;
            }
        }
    }
}
