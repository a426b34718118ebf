package com.bratevia.golorunner.gamelogic.animation;

import com.esotericsoftware.spine.n;
import com.esotericsoftware.spine.t;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.exception.GameException;

final class AnimationListener implements n {
    final Hero outer;

    AnimationListener(Hero h) {
        this.outer = h;
    }

    @Override
    public final void a() {
        if (this.outer.roleSpriteData.skeletonData.b() != null && this.outer.roleSpriteData.skeletonData.b().a() != null && this.outer.roleSpriteData.skeletonData.b().a().b().equals("knees")) {
            this.outer.fallen = true;
            this.outer.jumpedTwice = true;
        }
    }

    @Override
    public final void a(t event) {
        if (event.b().a().equals("hit")) {
            if (event.a() == 1) {
                this.outer.hurtReady = true;
                try {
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
            } else if (event.a() == 0) {
                this.outer.hurtReady = false;
            }
        }
    }
}
