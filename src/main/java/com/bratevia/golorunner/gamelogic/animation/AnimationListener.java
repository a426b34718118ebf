package com.bratevia.golorunner.gamelogic.animation;

import com.esotericsoftware.spine.n;
import com.esotericsoftware.spine.t;
import com.bratevia.game.core.audio.sound.SoundManager;
import com.bratevia.game.exception.GameException;

final class AnimationListener implements n {
    final Hero outer;

    AnimationListener(Hero h) {
        this.outer = h;
    }

    @Override
    public final void a() {
        if (this.outer.skeleton.animationState.b() != null && this.outer.skeleton.animationState.b().a() != null && this.outer.skeleton.animationState.b().a().b().equals("knees")) {
            Hero.onKneesFinished(this.outer);
            Hero.clearKneesState(this.outer);
        }
    }

    @Override
    public final void a(t event) {
        if (event.b().a().equals("hit")) {
            if (event.a() == 1) {
                this.outer.attackHit = true;
                try {
                    if (Hero.stageType == 0) {
                        if (this.outer.fireActive) {
                            SoundManager.getInstance().playSound("sound_fire2");
                        } else {
                            SoundManager.getInstance().playSound("sound_woosh");
                        }
                    } else if (Hero.stageType == 1) {
                        SoundManager.getInstance().playSound("sound_magic");
                    } else if (Hero.stageType == 2) {
                        SoundManager.getInstance().playSound("sound_gun");
                    }
                } catch (GameException e) {
                    e.printStackTrace();
                }
                // Extra sound for the weapon's additional effect; failures are ignored
                try {
                    if (this.outer.extraEffect != null && this.outer.extraEffect.ExraEffectRate > 0 && this.outer.comboCount > 1) {
                        if (this.outer.extraEffect.ExtraEffectTyp == 2) {
                            SoundManager.getInstance().playSound("sound_fire");
                        } else if (this.outer.extraEffect.ExtraEffectTyp == 4) {
                            SoundManager.getInstance().playSound("sound_electric");
                        } else if (this.outer.extraEffect.ExtraEffectTyp == 3) {
                            SoundManager.getInstance().playSound("sound_water");
                        }
                    }
                } catch (Exception e2) {
                }
            } else if (event.a() == 0) {
                this.outer.attackHit = false;
            }
        }
    }
}
