/*
 * Runs the player character of a side-scrolling runner: it builds a Spine skeleton for the chosen
 * role, moves it on each update with forward speed, gravity and a fuel-limited flight mode, and
 * resolves box collisions against terrain, items, drops, obstacles and enemies. The static role
 * index and equipment slots must be set first, because the constructor and the damage and pickup
 * formulas read them. The collision methods measure movement from lastX/lastY, which update
 * records just before it moves the sprite. They also set onGround, which update reads and then
 * clears at the end of each call. Damage, healing, invincibility, the flame effect and the combo
 * bonus are shown as floating text and a status overlay that follows the sprite.
 */
package com.bratevia.golorunner.gamelogic.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.bratevia.game.animation.AnimationPlayer;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.HurtTextManager;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.gamelogic.enemy.Enemy;
import com.bratevia.golorunner.gamelogic.item.ItemData;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.settings.GameSettings;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Jewelrydata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;

import java.util.ArrayList;

public final class Hero {
   /**
    * Role index 0, 1 or 2; it indexes the name arrays, filters equipment by category, and picks
    * the skeleton scale and starting height.
    */
   public static int stageType = 0;
   /**
    * Equipment chosen by refreshEquipment for the current role, or null; the constructor, damage
    * formulas and pickups read these slots.
    */
   public static Weapondata equippedWeapon = null;
   public static Jewelrydata equippedJewelry = null;
   public static Dresseddata equippedDress = null;
   /**
    * Resource name of the role's run skeleton, set by the constructor from stageType and used as
    * the atlas and JSON key.
    */
   public static String roleAnim = "";
   /**
    * Package-private sprite holding the skeleton and animation state; its box (91 by 116, centred
    * 56 below its position) is the hero's collision box, and positionY grows upward.
    */
   ElementData roleSpriteData;
   /**
    * Overlay drawn at the sprite's box centre, playing "anim_wd" while invincible or "anim_ft"
    * while the flame effect runs, and hidden otherwise.
    */
   private ElementData statusElement;
   private boolean flagX;
   private boolean flagY;
   private boolean flagZ;

   private int counterA;
   private int counterB;

   private int flyHeightCap;

   private int fallLimit;

   private int groundLevel;

   private int jumpCount;

   /**
    * Horizontal distance moved by the last update, speedX × 0.017 × speedScale.
    */
   private float moveDelta;

   private float slideTimer;

   /**
    * Height where the flight climb ends; together with flyForce it shapes the climb speed in
    * update.
    */
   private float flyCeiling;

   private float flyForce;

   /**
    * Climb speed reached at 70 % of flyCeiling, reused to taper the climb above that height.
    */
   private float lastFlyVel;

   /**
    * Holds the hero sprite and the status overlay; dustLayer holds at most one dust element.
    */
   private ActorGroup actorLayer;

   private ActorGroup dustLayer;

   private AnimationPlayer animationPlayer;

   private HurtTextManager hurtTextManager;

   private int stepCount;
   /**
    * Set once the kneeling death animation has played after a dead hero lands; while true, update
    * stops all forward movement.
    */
   private boolean kneesHit;
   private boolean dead;
   /**
    * Cleared by hurts and jumps; nothing in this class sets it true, but the package-private
    * access lets other classes in the package do so.
    */
   boolean hurtReady;
   boolean jumpedTwice;
   Weapondata weapon;

   /**
    * Font keys created for pickup labels; disposeTextFonts releases them but does not empty the
    * list.
    */
   private ArrayList<String> textKeys;
   private SkeletonJson skeletonLoader;
   private TextureAtlas atlas;

   /**
    * Position and element of the last Road or Rock surface the hero landed on.
    */
   private float lastRoadX;
   private float lastRoadY;
   /**
    * Seconds of invincibility; update subtracts 0.02 per call only while not airborne, so 4.0
    * lasts 200 grounded updates.
    */
   private float invincibleTimer;

   /**
    * Seconds of the flame effect started by attack; both invincibility setters reset it to zero.
    */
   private float effectTimer;

   /**
    * Set by jump while the hero is launched; until landing it pauses the invincibility countdown
    * and stops death by falling.
    */
   private boolean airborne;
   /**
    * True while hovering with zero gravity after a jump found no ground below.
    */
   private boolean flyingUp;
   /**
    * While true, resolveCollision does nothing and resolveStageCollision handles only Item and
    * Drop, so the hero passes through terrain until hasGroundBelow finds a landing spot.
    */
   private boolean jumpCheck;

   /**
    * Set when a wall pushes the hero back this update; update reads it, then clears it at the end.
    */
   private boolean blockedFront;
   /**
    * Set by stop; once true, update returns without doing anything.
    */
   private boolean frozen;
   /**
    * Set when a blocked hero sinks; the next jump with jumpedTwice set then plays "jumpup2" and
    * launches at 1600.
    */
   private boolean pendingJumpUp;
   /**
    * Set on every update while falling; the next landing spawns dust and pauses the camera, and
    * doubleJump treats a fall from a ledge as the first jump.
    */
   private boolean dustPending;
   private float dustTimer;

   private ElementData lastRoad;

   /**
    * Most recent lists passed with Road and RockRoad types, kept so hasGroundBelow can test for
    * landing spots during a jump.
    */
   private ArrayList<ElementData> roadList;
   private ArrayList<ElementData> rockRoadList;

   /**
    * Kept within 0 to maxHp by the damage and heal paths; maxHp starts at 200 before any life
    * boost.
    */
   private float hp;
   private int maxHp;

   /**
    * Consecutive hits: nextHitCount returns it and then adds one, showCombo reacts at five or
    * more, and any hurt resets it to zero.
    */
   private int hitCount;
   private int comboStep;

   /**
    * Full horizontal speed; speedX climbs back to it by 10 per update, and speedScale multiplies
    * movement (up to 3 in flight, 1.5 with a speed boost, decaying back to 1).
    */
   private float maxSpeed;
   private float speedX;
   private float speedScale;
   private boolean onGround;
   /**
    * Vertical speed; update adds it times 0.02 to positionY, and gravity (−60, or 0 while
    * hovering) is added to it each normal update.
    */
   private float velocityY;
   private float gravity;
   /**
    * Flight fuel: 815 on pickup, minus 2 per update, so flight power lasts 408 updates.
    */
   private float flyFuel;
   /**
    * flyMode stays true from the flight pickup until landing, while flyActive is true only while
    * fuel remains.
    */
   private boolean flyMode;
   private boolean flyActive;
   private boolean stunned;
   /**
    * Speed-boost state; the 5-second timer only counts down while speedScale is held at the 1.5
    * cap.
    */
   private boolean speedBoost;
   private float speedBoostTimer;

   private boolean flagAo;

   /**
    * Percent damage bonus shown to the player; addCombo and showCombo raise it, and any hurt
    * resets it to zero.
    */
   private int comboBonus;

   private boolean comboRaised;

   /**
    * Seconds since the last attack: attack resets it and update adds the frame delta.
    */
   private float elapsed;

   /**
    * True only after a critical attack and false after a normal one.
    */
   boolean attacking;
   /**
    * Scratch list reused by playAnimList calls; it names the animations that must not be
    * interrupted by the switch.
    */
   private ArrayList<String> animList;
   /**
    * Holds the skin name last applied by setWeaponSkin.
    */
   private String currentAnim;

   /**
    * Sprite position at the start of the last update, used by the collision methods to get the
    * movement direction of this step.
    */
   private float lastX;
   private float lastY;
   int attackIndex; // 最终攻击动画编号
   /**
    * Distance value, positionX + 100, frozen once the hero is dead.
    */
   private float posX;

   boolean fallen;

   // 获取角色对应的骨骼动画资源名
   public static String runAnimName(int roleType) {
      // Picks from a fixed three-entry array, so roleType must be 0, 1 or 2; any other value
      // throws ArrayIndexOutOfBoundsException.
      return new String[]{
         "jackrun", "katerun", "sararun"
      }[roleType];
   }

   // 根据当前角色刷新已装备的武器、首饰和服装
   public static void refreshEquipment() {
      // Takes the first equipped weapon, jewelry and dress whose category equals stageType; when a
      // list is null or has no match, that slot is set to null, so gear from a previously chosen
      // role is never kept.
      boolean weaponFound = false;
      if (GameDataStore.weaponList != null) {
         for (Weapondata weapondata : GameDataStore.weaponList) {
            if (weapondata.Equiped && weapondata.category == stageType) {
               equippedWeapon = weapondata;
               weaponFound = true;
               break;
            }
         }
      }

      if (!weaponFound) {
         equippedWeapon = null;
      }

      boolean jewelryFound = false;
      if (GameDataStore.jewelryList != null) {
         for (Jewelrydata jewelrydata : GameDataStore.jewelryList) {
            if (jewelrydata.Equiped && jewelrydata.category == stageType) {
               equippedJewelry = jewelrydata;
               jewelryFound = true;
               break;
            }
         }
      }

      if (!jewelryFound) {
         equippedJewelry = null;
      }

      boolean dressFound = false;
      if (GameDataStore.dressedList != null) {
         for (Dresseddata dresseddata : GameDataStore.dressedList) {
            if (dresseddata.Equiped && dresseddata.category == stageType) {
               equippedDress = dresseddata;
               dressFound = true;
               break;
            }
         }
      }

      if (!dressFound) {
         equippedDress = null;
      }
   }

   // 获取对应角色在当前语言下的文本
   public static String roleName(int roleType) {
      // Builds all three names on each call and returns one; roleType must be 0 to 2, and
      // GamingControl.nextPhase must be a valid index into each name array.
      return new String[]{
         Strings.heroJack[GamingControl.nextPhase],
         Strings.heroKate[GamingControl.nextPhase],
         Strings.heroAlice[GamingControl.nextPhase]
      }[roleType];
   }

   /**
    * Sets every field to a default, then loads the role's skeleton inside a try block; stageType
    * and the equipment slots must already be set, since the skin, hat and starting height are
    * taken from them.
    */
   public Hero(AnimationPlayer animationPlayer, HurtTextManager hurtTextManager) {
      this.blockedFront = false;
      // At full speed update moves speedX × 0.017 × speedScale per call, for example 600 × 0.017 =
      // 10.2 units.
      this.maxSpeed = 600.0F;
      this.stepCount = 0;
      this.fallen = false;
      this.posX = 0.0F;
      this.hp = 200.0F;
      this.maxHp = 200;
      this.speedX = this.maxSpeed;
      this.speedScale = 1.0F;
      this.velocityY = 0.0F;
      // Added to velocityY on each normal update; a double jump at 1020 reaches its peak after 17
      // updates, about 163 units higher.
      this.gravity = -60.0F;
      this.flyFuel = 0.0F;
      this.flyMode = false;
      this.flyActive = false;
      this.stunned = false;
      this.speedBoost = false;
      this.speedBoostTimer = 0.0F;
      this.roleSpriteData = null;
      this.statusElement = null;
      this.onGround = false;
      this.flagX = true;
      this.flagY = false;
      this.flagZ = false;
      this.counterA = 0;
      this.counterB = 0;
      this.flyHeightCap = 1250;
      this.fallLimit = 1500;
      this.groundLevel = 756;
      this.jumpCount = 0;
      this.moveDelta = 0.0F;
      this.slideTimer = 0.0F;
      // Climb profile for flight: speed grows with height up to 875 (70 % of 1250), then tapers to
      // zero at 1250.
      this.flyCeiling = 1250.0F;
      this.flyForce = 900.0F;
      this.lastFlyVel = 0.0F;
      this.actorLayer = null;
      this.dustLayer = null;
      this.animationPlayer = null;
      this.hurtTextManager = null;
      this.weapon = null;
      this.stepCount = 1;
      this.fallen = false;
      this.textKeys = null;
      this.skeletonLoader = null;
      this.atlas = null;
      this.invincibleTimer = 0.0F;
      this.effectTimer = 0.0F;
      this.airborne = false;
      this.flyingUp = false;
      this.jumpCheck = false;
      this.frozen = false;
      this.pendingJumpUp = false;
      this.dustPending = false;
      this.dustTimer = 0.0F;
      this.lastRoad = null;
      this.roadList = null;
      this.rockRoadList = null;
      this.flagAo = false;
      this.hitCount = 0;
      this.comboStep = 0;
      this.elapsed = 0.0F;
      this.attacking = false;
      this.animList = new ArrayList<>();
      this.currentAnim = null;
      this.attackIndex = 1;
      this.comboBonus = 0;
      this.comboRaised = false;

      // Any loading failure is printed and swallowed, which leaves the hero partly built; later
      // methods assume roleSpriteData and statusElement exist.
      try {
         // 生命上限加成，并满血
         if (GameSettings.lifeBoost) {
            // Example: a rate of 0.5 makes maxHp 300, and hp is refilled to match.
            this.maxHp = (int)(this.maxHp * (GameSettings.lifeBoostRate + 1.0F));
            this.hp = this.maxHp;
         }

         roleAnim = runAnimName(stageType);
         this.animationPlayer = animationPlayer;
         this.hurtTextManager = hurtTextManager;
         this.textKeys = new ArrayList<>();
         this.hitCount = 0;
         this.comboBonus = 0;
         this.actorLayer = new ActorGroup();
         this.dustLayer = new ActorGroup();
         // The atlas and JSON must be loaded before SkeletonJson reads the skeleton, because the
         // attachments are resolved against this atlas.
         ResourceManager.getInstance().loadAtlas(roleAnim);
         ResourceManager.getInstance().loadJson(roleAnim);
         this.atlas = ResourceManager.getInstance().getAtlas(roleAnim);
         this.skeletonLoader = new SkeletonJson(this.atlas);
         // Role 2 uses a smaller skeleton scale than roles 0 and 1.
         if (stageType == 2) {
            this.skeletonLoader.setScale(0.42F);
         } else {
            this.skeletonLoader.setScale(0.56F);
         }

         SkeletonData skeletonData = this.skeletonLoader.readSkeletonData(ResourceManager.getInstance().getJson(roleAnim));
         Skeleton skeleton = new Skeleton(skeletonData);
         AnimationStateData stateData = new AnimationStateData(skeletonData);
         AnimationState animState = new AnimationState(stateData);
         // Starts the looping "run" at time scale 2.8, the same base multiplier update applies to
         // non-attack animations.
         animState.clearTracks();
         animState.setAnimation(0, "run", true);
         animState.setTimeScale(2.8F);
         animState.addListener(new AnimationListener(this));
         this.roleSpriteData = new ElementData();
         this.roleSpriteData.key = "object_role";
         this.roleSpriteData.currentFrameName = "jack_run1";
         // Every role starts at X −180; the Y value depends on the role, and runAnimName has
         // already rejected values outside 0 to 2.
         this.roleSpriteData.positionX = -180.0F;
         if (stageType == 0) {
            this.roleSpriteData.positionY = 317.0F;
         } else if (stageType == 1) {
            this.roleSpriteData.positionY = 313.0F;
         } else if (stageType == 2) {
            this.roleSpriteData.positionY = 303.0F;
         }

         // The box is 91 by 116 with its centre 56 below the sprite position; every collision and
         // dust calculation uses these values.
         this.roleSpriteData.regionX = 252.0F;
         this.roleSpriteData.regionY = 224.0F;
         this.roleSpriteData.paddingRight = 252.0F;
         this.roleSpriteData.paddingBottom = 224.0F;
         this.roleSpriteData.offsetX = 0.0F;
         this.roleSpriteData.offsetY = -56.0F;
         this.roleSpriteData.boxWidth = 91.0F;
         this.roleSpriteData.boxHeight = 116.0F;
         this.roleSpriteData.skeleton = skeleton;
         this.roleSpriteData.animationState = animState;
         this.actorLayer.addElement(this.roleSpriteData);
         // Must run after the skeleton is attached, because applyHat works on
         // roleSpriteData.skeleton.
         this.applyHat(equippedDress);

         // Seeds the previous position so the first collision pass sees zero movement instead of
         // movement from the origin.
         this.lastX = this.roleSpriteData.positionX;
         this.lastY = this.roleSpriteData.positionY;
         if (equippedWeapon != null) {
            // The skin name joins the weapon type, sub-type and attack variant; "_atk1" is the
            // plain attack.
            this.weapon = equippedWeapon;
            // 默认使用第1种攻击皮肤
            this.setWeaponSkin("skin_sword" + this.weapon.Typ + equippedWeapon.SubTyp + "_atk1");
         }

         // Hidden until one of the invincibility or flame timers starts.
         this.statusElement = new ElementData();
         this.statusElement.key = "role_status_id";
         this.statusElement.currentFrameName = "";
         this.statusElement.regionX = 249.0F;
         this.statusElement.regionY = 236.0F;
         this.statusElement.visible = false;
         this.actorLayer.addElement(this.statusElement);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // 获取角色精灵数据
   public final ElementData getRoleSprite() {
      return this.roleSpriteData;
   }

   // 把角色层和灰尘层加入绘制
   public final void registerSprites() {
      try {
         // Until this is called, neither the hero nor its dust is drawn.
         DrawEngine.getInstance().addLayer(this.actorLayer);
         DrawEngine.getInstance().addLayer(this.dustLayer);
      } catch (GameException e) {
         e.printStackTrace();
      }
   }

   // 释放拾取提示所生成的资源
   public final void disposeTextFonts() {
      try {
         for (String textKey : this.textKeys) {
            ResourceManager.getInstance().disposeFont(textKey);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // 在现有状态时间上叠加，并显示状态动画
   private void addInvincibleTime(float time) {
      // Adds to any remaining time, unlike setInvincibleTime, and ends the flame effect.
      this.effectTimer = 0.0F;
      // Example: 2 seconds left plus 5 gives 7; removing and re-adding the overlay restarts the
      // animation and sound even when it was already showing.
      this.animationPlayer.removeAnimation(this.statusElement.key);
      this.invincibleTimer += time;
      if (this.invincibleTimer > 0.0F) {
         try {
            this.animationPlayer.addAnimation(this.statusElement.key, "anim_wd");
            this.statusElement.visible = true;
            SoundManager.getInstance().play("sound_wd");
         } catch (GameException e) {
            e.printStackTrace();
         }
      }
   }

   // 设置状态时间，并显示状态动画
   public final void setInvincibleTime(float time) {
      // Replaces any remaining time instead of adding to it; a zero or negative time only removes
      // the overlay animation, and update hides the element afterwards.
      this.effectTimer = 0.0F;
      this.invincibleTimer = time;
      this.animationPlayer.removeAnimation(this.statusElement.key);
      if (this.invincibleTimer > 0.0F) {
         try {
            this.animationPlayer.addAnimation(this.statusElement.key, "anim_wd");
            this.statusElement.visible = true;
            SoundManager.getInstance().play("sound_wd");
         } catch (GameException e) {
            e.printStackTrace();
         }
      }
   }

   // 受到伤害，返回实际扣除的血量
   public final int takeDamage(float damage, boolean knockback) {
      // While invincible it returns 0 and changes nothing else; otherwise it plays the hurt
      // animation, throws the hero up and back, and subtracts hp.
      int taken;
      if (this.invincibleTimer > 0.0F) {
         taken = 0;
      } else {
         // Impact force is (damage − 9) / 22.5, clamped to 1 to 4.2; damage 54 gives 2.0, an
         // upward speed of 800 and, with knockback, speedX −315.
         float force = (damage - 9.0F) / 22.5F;
         if (force < 1.0F) {
            force = 1.0F;
         }

         if (force > 4.2) {
            force = 4.2F;
         }

         this.animList.clear();
         // An empty list never matches, so "hurt" always restarts from its first frame.
         this.playAnimList("hurt", this.animList, false);
         this.hurtReady = false;
         this.velocityY = 400.0F * force;
         // The 900 cap applies from a force of 2.25 upward, for example any damage of about 60 or
         // more.
         if (this.velocityY >= 900.0F) {
            this.velocityY = 900.0F;
         }

         // The dress can soften knockback only when knockback is requested; a rate of 0.5 scales
         // the push by 1 − 0.15 = 0.85.
         float hitbackOff = equippedDress != null && equippedDress.Equiped && equippedDress.IsHitbackoff && knockback
            ? equippedDress.HitbackoffRate : 0.0F;
         if (knockback) {
            this.speedX = force * -350.0F * 0.45F * (1.0F - hitbackOff * 0.3F);
         }

         this.onGround = false;
         float defense;
         if (equippedDress != null && equippedDress.Equiped && equippedDress.IsDefense) {
            defense = equippedDress.DefenseRate;
         } else {
            defense = 0.0F;
         }

         // Damage is reduced by defense (plus the global bonus when on), and on difficulty level 1
         // it is multiplied by 0.7; damage 100, defense 0.2 on level 1 gives 0.8 × 70 = 56, and
         // the damageReduced option then makes it round(17.92) = 18.
         taken = Math.round((1.0F
            - (GameSettings.defenseOn ? defense + GameSettings.defenseBonus : defense))
            * (Difficulty.level == 1 ? damage * 0.7F : damage));
         if (GameSettings.damageReduced) {
            taken = Math.round(taken * 0.32F);
         }

         this.hp -= taken;
         // Clearing sortable matters when this sprite is the element given to
         // resolveStageCollision: from then on only Road, Rock, RockRoad and Build collisions run,
         // so a dead hero still lands but passes through items and enemies.
         if (this.hp <= 0.0F) {
            this.hp = 0.0F;
            this.dead = true;
            this.roleSpriteData.sortable = false;
         }

         // A 50 % chance of 5 extra invincible seconds, checked only while still alive.
         if (GameSettings.hurtShieldOn && !this.dead && AchievementNotifier.roll(0.5F)) {
            this.addInvincibleTime(5.0F);
         }

         try {
            SoundManager.getInstance().play("sound_hurt");
         } catch (GameException e) {
            e.printStackTrace();
         }

         try {
            // 受伤后连击中断
            if (this.comboBonus > 0) {
               this.hurtTextManager.addHurtSequence(
                  Strings.damageBonusBreak[GamingControl.nextPhase],
                  "ty_all24_cn",
                  ColorUtil.toColor(-2605294L),
                  ColorUtil.toColor(-13421773L),
                  760.0F + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale(),
                  430.0F,
                  false,
                  true,
                  1.0F);
            }

            // Any hurt ends the combo, even when no bonus text was shown.
            this.hitCount = 0;
            this.comboBonus = 0;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return taken;
   }

   // 只处理从上方落到素材上的碰撞
   public final void resolveCollision(ElementData element, ArrayList<ElementData> list) throws GameException {
      // Only snaps the element down onto sortable boxes it falls onto; during the jump set by jump
      // it does nothing, and dy is its vertical movement since update.
      if (!this.jumpCheck) {
         float dy = element.positionY - this.lastY;
         if (list != null) {
            for (ElementData other : list) {
               if (other.sortable) {
                  float cx = element.positionX + element.offsetX;
                  float cy = element.positionY + element.offsetY;
                  // other.scaleY is the horizontal scroll factor and scaleZ the vertical one: at 1
                  // the box stays put, at 0.5 with scrollX 200 it shifts right by 100.
                  float ox = other.positionX + other.offsetX
                     + DrawEngine.getInstance().getCamera().getScrollX() * (1.0F - other.scaleY);
                  float oy = other.positionY + other.offsetY
                     + DrawEngine.getInstance().getCamera().getScrollY() * (1.0F - other.scaleZ);
                  // Each gap is the edge overlap divided by the element's half size; the smaller
                  // gap marks the shallower axis, so rightGap ≥ bottomGap means the hit is
                  // resolved by landing rather than by a push.
                  float rightGap = Math.abs(element.boxWidth / 2.0F + cx - (ox - other.boxWidth / 2.0F))
                     / (element.boxWidth / 2.0F);
                  float bottomGap = Math.abs(cy - element.boxHeight / 2.0F - (other.boxHeight / 2.0F + oy))
                     / (element.boxHeight / 2.0F);
                  float leftGap = Math.abs(cx - element.boxWidth / 2.0F - (other.boxWidth / 2.0F + ox))
                     / (element.boxWidth / 2.0F);
                  // Marks a box once the element's bottom has been above its top while
                  // horizontally past its left edge; this mark is required for landing, so a box
                  // met from the side below its top is never snapped onto.
                  if (cy - element.boxHeight / 2.0F > other.boxHeight / 2.0F + oy && cx > ox - other.boxWidth / 2.0F) {
                     other.passedAbove = true;
                  }

                  // The mark is cleared once the element's left edge passes the box's right edge,
                  // so each box must be cleared from above again.
                  if (other.passedAbove && cx - element.boxWidth / 2.0F > other.boxWidth / 2.0F + ox) {
                     other.passedAbove = false;
                  }

                  // Boxes overlap when the centre distance on both axes is smaller than the sum of
                  // the half sizes.
                  if (Math.abs(cx - ox) < element.boxWidth / 2.0F + other.boxWidth / 2.0F
                     && Math.abs(cy - oy) < element.boxHeight / 2.0F + other.boxHeight / 2.0F) {
                     // 角色在素材左上方
                     if (cx < ox && cy > oy && dy <= 0.0F) {
                        if (rightGap >= bottomGap && other.passedAbove) {
                           float y = element.positionY;
                           float halfHeight = element.boxHeight / 2.0F;
                           // Raises the element by exactly its overlap, putting its bottom on the
                           // box's top edge.
                           element.positionY = other.boxHeight / 2.0F + halfHeight - Math.abs(cy - oy) + y;
                           if (this.dustPending) {
                              this.spawnDust();
                              this.dustPending = false;
                              DrawEngine.getInstance().getCamera().onPause();
                           }

                           // Landing ends the jump count and vertical speed; flyMode ends only
                           // when flight fuel is already used up.
                           this.onGround = true;
                           this.velocityY = 0.0F;
                           this.jumpCount = 0;
                           if (!this.flyActive) {
                              this.flyMode = false;
                           }

                           // Run is played unless run or an attack is already playing, so a
                           // landing does not cut an attack short; a dead hero plays the kneel
                           // once, with one shake and a 30 ms vibration.
                           if (!this.dead) {
                              this.animList.clear();
                              this.animList.add("run");
                              this.animList.add("attack");
                              this.animList.add("attack2");
                              this.playAnimList("run", this.animList, true);
                           } else if (!this.kneesHit) {
                              this.animList.clear();
                              this.animList.add("knees");
                              this.playAnimList("knees", this.animList, false);
                              this.kneesHit = true;
                              if (!DrawEngine.getInstance().getCamera().isShaking()) {
                                 DrawEngine.getInstance().getCamera().shake(5.0F, 2);
                              }

                              AchievementNotifier.vibrate(30L);
                           }
                        }
                        // 角色在素材右上方
                     } else if (cx >= ox && cy > oy && dy <= 0.0F && leftGap >= bottomGap && other.passedAbove) {
                        float y = element.positionY;
                        float halfHeight = element.boxHeight / 2.0F;
                        element.positionY = other.boxHeight / 2.0F + halfHeight - Math.abs(cy - oy) + y;
                        if (this.dustPending) {
                           this.spawnDust();
                           this.dustPending = false;
                           DrawEngine.getInstance().getCamera().onPause();
                        }

                        this.onGround = true;
                        this.velocityY = 0.0F;
                        this.jumpCount = 0;
                        if (!this.flyActive) {
                           this.flyMode = false;
                        }

                        if (!this.dead) {
                           this.animList.clear();
                           this.animList.add("run");
                           this.animList.add("attack");
                           this.animList.add("attack2");
                           this.playAnimList("run", this.animList, true);
                        } else if (!this.kneesHit) {
                           this.animList.clear();
                           this.animList.add("knees");
                           this.playAnimList("knees", this.animList, false);
                           this.kneesHit = true;
                           if (!DrawEngine.getInstance().getCamera().isShaking()) {
                              DrawEngine.getInstance().getCamera().shake(5.0F, 2);
                           }

                           AchievementNotifier.vibrate(30L);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   // 处理与关卡各类素材的碰撞、道具拾取和落地
   public final void resolveStageCollision(ElementData element, ArrayList<ElementData> list,
      StageConfig.CollisionType collisionType) throws GameException {
      // While terrain is ignored after jump, only Item and Drop contacts are handled, so pickups
      // still work in the air.
      if (!this.jumpCheck || collisionType == StageConfig.CollisionType.Item
         || collisionType == StageConfig.CollisionType.Drop) {
         // A non-sortable element (such as a dead hero) still runs terrain and Build collisions
         // but skips items, drops, obstacles and enemies.
         if (element.sortable || collisionType == StageConfig.CollisionType.Road
            || collisionType == StageConfig.CollisionType.Rock
            || collisionType == StageConfig.CollisionType.RockRoad
            || collisionType == StageConfig.CollisionType.Build) {
            // 记下地面，供飞行结束时判断能否落地
            if (collisionType == StageConfig.CollisionType.Road) {
               // Remembered so hasGroundBelow can test the latest lists while the hero is flying
               // or hovering.
               this.roadList = list;
            }

            if (collisionType == StageConfig.CollisionType.RockRoad) {
               this.rockRoadList = list;
            }

            // Movement since update stored lastX/lastY; its sign decides whether a side push or a
            // landing is allowed.
            float dx = element.positionX - this.lastX;
            float dy = element.positionY - this.lastY;
            if (list != null) {
               for (ElementData other : list) {
                  float cx = element.positionX + element.offsetX;
                  float cy = element.positionY + element.offsetY;
                  float ox = other.positionX + other.offsetX
                     + DrawEngine.getInstance().getCamera().getScrollX() * (1.0F - other.scaleY);
                  float oy = other.positionY + other.offsetY
                     + DrawEngine.getInstance().getCamera().getScrollY() * (1.0F - other.scaleZ);
                  float rightGap = Math.abs(element.boxWidth / 2.0F + cx - (ox - other.boxWidth / 2.0F))
                     / (element.boxWidth / 2.0F);
                  float bottomGap = Math.abs(cy - element.boxHeight / 2.0F - (other.boxHeight / 2.0F + oy))
                     / (element.boxHeight / 2.0F);
                  float leftGap = Math.abs(cx - element.boxWidth / 2.0F - (other.boxWidth / 2.0F + ox))
                     / (element.boxWidth / 2.0F);
                  // Overlap of the element's top edge against the box's bottom edge, used when the
                  // element is below the box centre.
                  float topGap = Math.abs(element.boxHeight / 2.0F + cy - (oy - other.boxHeight / 2.0F))
                     / (element.boxHeight / 2.0F);

                  if (Math.abs(cx - ox) < element.boxWidth / 2.0F + other.boxWidth / 2.0F
                     && Math.abs(cy - oy) < element.boxHeight / 2.0F + other.boxHeight / 2.0F) {
                     // 拾取道具
                     if (collisionType == StageConfig.CollisionType.Item && other.visible && !other.collected) {
                        AchievementNotifier.notifyItem(collisionType, other.typeId);
                        other.collected = true;
                        other.triggered = true;

                        // A weapon item does something only when no weapon is held; it is still
                        // marked collected either way.
                        if (other.typeId == 10) {
                           if (this.weapon == null) {
                              // The new weapon is stored as equipped in the weapon list (created
                              // when null) and becomes the static equipped weapon too, so later
                              // refreshEquipment calls find it.
                              Weapondata itemWeapon = AchievementNotifier.weaponAt(stageType);
                              itemWeapon.SubTyp = "";
                              itemWeapon.Equiped = true;
                              if (GameDataStore.weaponList == null) {
                                 GameDataStore.weaponList = new ArrayList<>();
                              }

                              GameDataStore.weaponList.add(itemWeapon);
                              SoundManager.getInstance().play("sound_getweapon");
                              this.weapon = itemWeapon;
                              equippedWeapon = this.weapon;
                              this.setWeaponSkin("skin_sword" + this.weapon.Typ + equippedWeapon.SubTyp + "_atk1");
                              String label = Strings.getLabel[GamingControl.nextPhase] + " " + equippedWeapon.Name;
                              String textKey = AchievementNotifier.createTextFont(label, 20);
                              this.textKeys.add(textKey);
                              this.hurtTextManager.addHurtSequence(label, textKey,
                                 AchievementNotifier.colorsOf(equippedWeapon)[0],
                                 AchievementNotifier.colorsOf(equippedWeapon)[1], 480.0F, 80.0F, true, true, 0.7F);
                           }
                        } else if (other.typeId == 11) {
                           // Ignored while already in flight mode; any jump hover or launch state
                           // is dropped so flight takes over.
                           if (!this.flyMode) {
                              if (this.airborne) {
                                 this.airborne = false;
                              }

                              if (this.flyingUp) {
                                 this.flyingUp = false;
                              }

                              this.jumpCheck = false;
                              // Gives 815 fuel, which update burns at 2 per call; the sprite flags
                              // are reset so the climb sound plays again.
                              this.flyFuel = 815.0F;
                              if (this.flyFuel > 0.0F) {
                                 this.velocityY = 0.0F;
                                 this.flyActive = true;
                                 this.flyMode = true;
                                 this.lastFlyVel = 0.0F;
                                 this.roleSpriteData.flyStarted = false;
                                 this.roleSpriteData.flyTopReached = false;
                                 this.roleSpriteData.triggered = false;
                              } else {
                                 this.flyActive = false;
                              }

                              SoundManager.getInstance().play("sound_speedfly");
                           }
                        } else if (other.typeId == 12) {
                           // Five seconds of boost, counted only while speedScale is held at 1.5.
                           this.speedBoost = true;
                           this.speedBoostTimer = 5.0F;
                           SoundManager.getInstance().play("sound_speed");
                        } else if (other.typeId == 13) {
                           // Invincibility adds (1 + rate) × 4 seconds to any time left, for
                           // example a rate of 0.25 gives 5 seconds.
                           float unbeatableUp = 0.0F;
                           if (equippedDress != null && equippedDress.Equiped && equippedDress.IsUnbeatableUp) {
                              unbeatableUp = equippedDress.UnbeatableUpRate;
                           }

                           this.addInvincibleTime((unbeatableUp + 1.0F) * 4.0F);
                        }
                     }

                     // 拾取掉落物
                     if (collisionType == StageConfig.CollisionType.Drop && !other.passedAbove && other.visible
                        && !other.collected) {
                        AchievementNotifier.notifyItem(collisionType, other.typeId);
                        other.collected = true;
                        other.triggered = true;
                        if (other.typeId == 2) {
                           float bloodUp = 0.0F;
                           if (equippedDress != null && equippedDress.Equiped && equippedDress.IsBloodUp) {
                              bloodUp = equippedDress.BloodUpRate;
                           }

                           // Heals round((1 + rate) × 60), for example 90 with a rate of 0.5,
                           // capped at maxHp.
                           this.hp += Math.round((bloodUp + 1.0F) * 60.0F);
                           if (this.hp >= this.maxHp) {
                              this.hp = this.maxHp;
                           }

                           SoundManager.getInstance().play("sound_getblood");
                        }

                        if (other.typeId == 6) {
                           float unbeatableUp = 0.0F;
                           if (equippedDress != null && equippedDress.Equiped && equippedDress.IsUnbeatableUp) {
                              unbeatableUp = equippedDress.UnbeatableUpRate;
                           }

                           this.addInvincibleTime((unbeatableUp + 1.0F) * 4.0F);
                        }

                        // Loot drops (105, 106, 107) are added to the stage reward lists only when
                        // the list exists; otherwise the drop is still marked collected with no
                        // reward.
                        if (other.typeId == 105 && StageController.weaponList != null) {
                           Weapondata dropWeapon = ((ItemData)other.userData1).weapon;
                           String label = Strings.getLabel[GamingControl.nextPhase] + " " + dropWeapon.Name;
                           String textKey = AchievementNotifier.createTextFont(label, 26);
                           this.textKeys.add(textKey);
                           this.hurtTextManager.addHurtSequence(label, textKey,
                              AchievementNotifier.colorsOf(dropWeapon)[0], AchievementNotifier.colorsOf(dropWeapon)[1],
                              480.0F, 80.0F, true, true, 1.0F);
                           StageController.weaponList.add(dropWeapon);
                           SoundManager.getInstance().play("sound_getweapon");
                        }

                        if (other.typeId == 106 && StageController.dressedList != null) {
                           Dresseddata dress = ((ItemData)other.userData1).dress;
                           String label = Strings.getLabel[GamingControl.nextPhase] + " " + dress.Name;
                           String textKey = AchievementNotifier.createTextFont(label, 26);
                           this.textKeys.add(textKey);
                           this.hurtTextManager.addHurtSequence(label, textKey,
                              AchievementNotifier.colorsOf(dress)[0], AchievementNotifier.colorsOf(dress)[1], 480.0F,
                              80.0F, true, true, 1.0F);
                           StageController.dressedList.add(dress);
                           SoundManager.getInstance().play("sound_getweapon");
                        }

                        if (other.typeId == 107 && StageController.jewelryList != null) {
                           Jewelrydata jewelry = ((ItemData)other.userData1).jewelry;
                           String label = Strings.getLabel[GamingControl.nextPhase] + " " + jewelry.Name;
                           String textKey = AchievementNotifier.createTextFont(label, 26);
                           this.textKeys.add(textKey);
                           this.hurtTextManager.addHurtSequence(label, textKey,
                              AchievementNotifier.colorsOf(jewelry)[0], AchievementNotifier.colorsOf(jewelry)[1],
                              480.0F, 80.0F, true, true, 1.0F);
                           StageController.jewelryList.add(jewelry);
                           SoundManager.getInstance().play("sound_getweapon");
                        }
                     }

                     // 撞上障碍物
                     if (collisionType == StageConfig.CollisionType.Obstacle && other.visible) {
                        // Contact only flags the obstacle; the damage itself comes through
                        // hitObstacle.
                        other.triggered = true;
                     }

                     // 不可穿越的素材
                     if (other.sortable) {
                        // 角色在素材左上方
                        if (cx < ox && cy > oy) {
                           // When the horizontal overlap is shallower and the element is moving
                           // right, it is pushed back left by that overlap.
                           if (rightGap < bottomGap && dx >= 0.0F) {
                              element.positionX -= element.boxWidth / 2.0F + other.boxWidth / 2.0F - Math.abs(cx - ox);
                              // A wall that blocks a living hero (not an enemy, obstacle or type
                              // 11) scrolls the camera and sets blockedFront, which in update
                              // stops the backward camera scroll and lets a sinking hero die.
                              if (!this.dead
                                 && collisionType != StageConfig.CollisionType.Enemy
                                 && collisionType != StageConfig.CollisionType.Obstacle
                                 && other.typeId != 11) {
                                 DrawEngine.getInstance().getCamera().scroll(8.0F, 0.0F);
                                 this.blockedFront = true;
                              } else {
                                 this.blockedFront = false;
                              }
                           } else if (rightGap >= bottomGap && dy < 0.0F) {
                              element.positionY += element.boxHeight / 2.0F + other.boxHeight / 2.0F - Math.abs(cy - oy);
                              if (collisionType == StageConfig.CollisionType.Road
                                 || collisionType == StageConfig.CollisionType.Rock) {
                                 this.lastRoadX = element.positionX;
                                 this.lastRoadY = element.positionY;
                                 this.lastRoad = other;
                              }

                              if (this.dustPending) {
                                 this.spawnDust();
                                 this.dustPending = false;
                                 DrawEngine.getInstance().getCamera().onPause();
                              }

                              this.onGround = true;
                              if (this.airborne) {
                                 this.airborne = false;
                              }

                              if (this.flyingUp) {
                                 this.flyingUp = false;
                              }

                              this.velocityY = 0.0F;
                              this.jumpCount = 0;
                              if (!this.flyActive) {
                                 this.flyMode = false;
                              }

                              if (!this.dead) {
                                 this.animList.clear();
                                 this.animList.add("run");
                                 this.animList.add("attack");
                                 this.animList.add("attack2");
                                 this.playAnimList("run", this.animList, true);
                              } else if (!this.kneesHit) {
                                 this.animList.clear();
                                 this.animList.add("knees");
                                 this.playAnimList("knees", this.animList, false);
                                 this.kneesHit = true;

                                 if (!DrawEngine.getInstance().getCamera().isShaking()) {
                                    DrawEngine.getInstance().getCamera().shake(5.0F, 2);
                                 }

                                 AchievementNotifier.vibrate(30L);
                              }

                              // Landing on an enemy triggers it.
                              if (collisionType == StageConfig.CollisionType.Enemy) {
                                 other.triggered = true;
                              }
                           }

                           // 角色在素材左下方
                        } else if (cx < ox && cy <= oy) {
                           // Element below and left of the box: it is pushed back, or it hit the
                           // box's underside.
                           if (rightGap < topGap && dx >= 0.0F) {
                              element.positionX -= element.boxWidth / 2.0F + other.boxWidth / 2.0F - Math.abs(cx - ox);
                              if (!this.dead
                                 && collisionType != StageConfig.CollisionType.Enemy
                                 && collisionType != StageConfig.CollisionType.Obstacle
                                 && other.typeId != 11) {
                                 DrawEngine.getInstance().getCamera().scroll(8.0F, 0.0F);
                                 this.blockedFront = true;
                              } else {
                                 this.blockedFront = false;
                              }
                           } else if (rightGap >= topGap && dx >= 0.0F
                              && collisionType == StageConfig.CollisionType.Enemy) {
                              element.positionX -= element.boxWidth / 2.0F + other.boxWidth / 2.0F - Math.abs(cx - ox);
                           } else if (rightGap >= topGap && dy >= 0.0F) {
                              element.positionY -= element.boxHeight / 2.0F + other.boxHeight / 2.0F - Math.abs(cy - oy);
                              this.velocityY = 0.0F;
                           }

                           // 角色在素材右上方
                        } else if (cx >= ox && cy > oy) {
                           // Element above and right: moving left pushes it right out of the box;
                           // otherwise it lands as in the left case.
                           if (leftGap < bottomGap && dx < 0.0F) {
                              element.positionX += element.boxWidth / 2.0F + other.boxWidth / 2.0F - Math.abs(cx - ox);
                           } else if (leftGap >= bottomGap && dy < 0.0F) {
                              element.positionY += element.boxHeight / 2.0F + other.boxHeight / 2.0F - Math.abs(cy - oy);
                              if (collisionType == StageConfig.CollisionType.Road
                                 || collisionType == StageConfig.CollisionType.Rock) {
                                 this.lastRoadX = element.positionX;
                                 this.lastRoadY = element.positionY;
                                 this.lastRoad = other;
                              }

                              if (this.dustPending) {
                                 this.spawnDust();
                                 this.dustPending = false;
                                 DrawEngine.getInstance().getCamera().onPause();
                              }

                              this.onGround = true;
                              if (this.airborne) {
                                 this.airborne = false;
                              }

                              if (this.flyingUp) {
                                 this.flyingUp = false;
                              }

                              if (this.airborne) {
                                 this.airborne = false;
                              }

                              this.velocityY = 0.0F;
                              this.jumpCount = 0;
                              if (!this.flyActive) {
                                 this.flyMode = false;
                              }

                              if (!this.dead) {
                                 this.animList.clear();
                                 this.animList.add("run");
                                 this.animList.add("attack");
                                 this.animList.add("attack2");
                                 this.playAnimList("run", this.animList, true);
                              } else if (!this.kneesHit) {
                                 this.animList.clear();
                                 this.animList.add("knees");
                                 this.playAnimList("knees", this.animList, false);
                                 this.kneesHit = true;
                                 if (!DrawEngine.getInstance().getCamera().isShaking()) {
                                    DrawEngine.getInstance().getCamera().shake(5.0F, 2);
                                 }

                                 AchievementNotifier.vibrate(30L);
                              }

                              if (collisionType == StageConfig.CollisionType.Enemy) {
                                 other.triggered = true;
                              }
                           }

                           // 角色在素材右下方
                        } else if (cx >= ox && cy <= oy) {
                           // Element below and right: pushed right when moving left, otherwise
                           // pushed down under the box with its rise stopped.
                           if (leftGap < topGap && dx < 0.0F) {
                              element.positionX += element.boxWidth / 2.0F + other.boxWidth / 2.0F - Math.abs(cx - ox);
                           } else if (leftGap >= topGap && dy >= 0.0F) {
                              element.positionY -= element.boxHeight / 2.0F + other.boxHeight / 2.0F - Math.abs(cy - oy);
                              this.velocityY = 0.0F;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Does nothing when dead, hovering, in the hurt animation, or when canAttack fails; otherwise
    * it picks a weapon skin, rolls a critical hit, plays the attack and may start the flame
    * effect.
    */
   public final void attack(Enemy enemy) {
      if (!this.dead && !this.flyingUp) {
         try {
            if ((this.roleSpriteData.animationState.getCurrent(0) == null
               || this.roleSpriteData.animationState.getCurrent(0).getAnimation() == null
               || !this.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals("hurt"))
               && this.canAttack()) {
               if (this.weapon != null) {
                  // ExraEffectRate is a percent, so 20 gives a 0.2 chance (plus critBoost when
                  // on); sureEffect makes it certain, and a hit switches to the effect's skin and
                  // records its number in attackIndex.
                  if (this.weapon.ExraEffectRate > 0) {
                     float effectRate = this.weapon.ExraEffectRate / 100.0F;
                     float chance = GameSettings.critBoostOn ? effectRate + GameSettings.critBoost : effectRate;
                     if (AchievementNotifier.roll(GameSettings.sureEffect ? 1.0F : chance)) {
                        this.setWeaponSkin("skin_sword"
                           + this.weapon.Typ
                           + equippedWeapon.SubTyp
                           + "_atk"
                           + this.weapon.ExtraEffectTyp);
                        this.attackIndex = this.weapon.ExtraEffectTyp;
                     } else {
                        this.setWeaponSkin("skin_sword" + this.weapon.Typ + equippedWeapon.SubTyp + "_atk1");
                        this.attackIndex = 1;
                     }
                  } else {
                     this.setWeaponSkin("skin_sword" + this.weapon.Typ + equippedWeapon.SubTyp + "_atk1");
                     this.attackIndex = 1;
                  }
               }

               // Only "hurt" is listed, so an attack already playing restarts from its first frame
               // on each call.
               this.animList.clear();
               this.animList.add("hurt");
               float critRate;
               if (equippedJewelry != null
                  && equippedJewelry.Equiped
                  && equippedJewelry.IsCri) {
                  critRate = equippedJewelry.CriRate;
               } else {
                  critRate = 0.0F;
               }

               if (GameSettings.critOn) {
                  critRate += GameSettings.critBonus;
               }

               // 暴击判定，有目标时按目标属性修正几率
               boolean crit;
               // Crit chance is (jewelry rate + bonus + weapon Cri / 100) scaled by 0.55 + 0.45 ×
               // (200 − critResist) / 200; rate 0.3 against critResist 100 gives 0.3 × 0.775 =
               // 0.2325, and critResist 200 leaves 55 %.
               if (enemy != null) {
                  crit = AchievementNotifier.roll(
                     (critRate + equippedWeapon.Cri / 100.0F)
                        * ((200 - enemy.critResist) / 200.0F * 0.45F + 0.55F));
               } else {
                  crit = AchievementNotifier.roll(critRate + equippedWeapon.Cri / 100.0F);
               }

               // Role 0 shows critical hits with "attack2"; other roles use "attack" for both, and
               // only attacking tells a crit apart.
               if (crit && stageType == 0) {
                  this.playAnimList("attack2", this.animList, false);
                  this.attacking = true;
               } else if (crit) {
                  this.playAnimList("attack", this.animList, false);
                  this.attacking = true;
               } else {
                  this.playAnimList("attack", this.animList, false);
                  this.attacking = false;
               }

               this.elapsed = 0.0F;
               this.spawnDust();
               // canAttack has already ensured a weapon is held, so its speed can be copied to the
               // sprite.
               this.roleSpriteData.attackSpeed = this.weapon.Spd;

               // With damageReduced on and no invincibility, each attack has a 35 % chance to
               // start the 5-second flame overlay.
               if (GameSettings.damageReduced && AchievementNotifier.roll(0.35F) && !(this.invincibleTimer > 0.0F)) {
                  this.effectTimer = 5.0F;
                  if (this.effectTimer > 0.0F) {
                     try {
                        this.animationPlayer.addAnimation(this.statusElement.key, "anim_ft");
                        this.statusElement.visible = true;
                        SoundManager.getInstance().play("sound_wd");
                     } catch (GameException e) {
                        e.printStackTrace();
                     }
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Clamps hp to 0 to maxHp; a negative amount lowers hp without setting dead.
    */
   public final void heal(float amount) {
      this.hp = this.hp + amount;
      if (this.hp >= this.maxHp) {
         this.hp = this.maxHp;
      }

      if (this.hp <= 0.0F) {
         this.hp = 0.0F;
      }
   }

   public final boolean isInvincible() {
      return this.invincibleTimer > 0.0F;
   }

   /**
    * Level 1 adds 10 and level 2 adds 5; levels 0 and below add nothing but still show the text,
    * and levels above 2 return 0 without change. Unlike showCombo, no 500 cap is applied here.
    */
   public final int addCombo(int level) {
      try {
         if (level <= 2) {
            if (level == 1) {
               this.comboBonus += 10;
            } else if (level == 2) {
               this.comboBonus += 5;
            }

            this.hurtTextManager.addHurtSequence(
               level + Strings.damageBonusLabel[GamingControl.nextPhase],
               "ty_all24_cn",
               ColorUtil.toColor(-2605294L),
               ColorUtil.toColor(-13421773L),
               DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale()
                  + 760.0F,
               430 - (this.comboRaised ? 80 : 0),
               false,
               false,
               1.0F);
            this.hurtTextManager.addHurtSequence(
               Strings.totalEmptyLabel[GamingControl.nextPhase]
                  + this.comboBonus
                  + "%"
                  + Strings.attackKillLabel[GamingControl.nextPhase],
               "ty_all18_cn",
               ColorUtil.toColor(-1L),
               ColorUtil.toColor(-13421773L),
               DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale()
                  + 760.0F,
               390 - (this.comboRaised ? 80 : 0),
               false,
               false,
               1.0F);
            return this.comboBonus;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return 0;
   }

   /**
    * update adds 10 per call until maxSpeed, so setting 0 takes 60 updates to reach 600 again.
    */
   public final void setSpeedX(float speed) {
      this.speedX = speed;
   }

   public final boolean isFlameActive() {
      return this.effectTimer > 0.0F;
   }

   /**
    * Works as a revive launch: it restores full hp, clears death state and gives invincibility.
    * The first branch launches at 3000 with terrain ignored until ground is found below; the
    * invincibility countdown waits until airborne is cleared.
    */
   public final void jump() {
      if (!this.jumpedTwice) {
         this.velocityY = 3000.0F;
         this.speedX = 0.0F;
         this.onGround = false;
         try {
            SoundManager.getInstance().play("sound_jump");
         } catch (GameException e) {
            e.printStackTrace();
         }

         this.speedX = 0.0F;
         this.hp = this.maxHp;
         this.dead = false;
         this.fallen = false;
         this.jumpedTwice = false;
         this.kneesHit = false;
         this.airborne = true;
         this.jumpCheck = true;
         this.speedScale = 1.0F;
         this.roleSpriteData.sortable = true;
         this.setInvincibleTime(4.0F);
      } else {
         // Only a hero marked by the blocked-and-sinking check in update is thrown up again in
         // this branch.
         if (this.pendingJumpUp) {
            this.animList.clear();
            this.playAnimList("jumpup2", this.animList, false);
            this.velocityY = 1600.0F;
            this.speedX = 0.0F;
            this.onGround = false;

            try {
               SoundManager.getInstance().play("sound_jump");
            } catch (GameException e) {
               e.printStackTrace();
            }

            this.pendingJumpUp = false;
         }

         this.speedX = 0.0F;
         this.hp = this.maxHp;
         this.dead = false;
         this.fallen = false;
         this.jumpedTwice = false;
         this.kneesHit = false;
         this.roleSpriteData.sortable = true;
         this.setInvincibleTime(3.0F);
      }
   }

   public final void stop() {
      this.frozen = true;
   }

   /**
    * Allowed only on foot and alive; a hero that ran off a ledge (jumpCount 0 while falling)
    * counts as having jumped once, so only one air jump remains, and a third press returns false.
    */
   public final boolean doubleJump() {
      boolean jumped = false;
      if (!this.dead && !this.airborne && !this.flyMode) {
         if (this.jumpCount == 0 && this.dustPending) {
            this.jumpCount = 1;
         }

         ++this.jumpCount;
         if (this.jumpCount <= 2) {
            // 102 / 3 × 30 = 1020 upward speed; with gravity −60 per update the rise lasts 17
            // updates and gains about 163 units.
            this.velocityY = 102.0F / 3.0F * 30.0F;
            this.onGround = false;
            // Clearing the track first makes playAnimList always start the jump animation, since
            // no current animation can match.
            this.roleSpriteData.animationState.clearTracks();
            if (this.jumpCount >= 2) {
               this.animList.clear();
               this.playAnimList("jumpup2", this.animList, false);

               try {
                  SoundManager.getInstance().play("sound_jump2");
               } catch (GameException e) {
                  e.printStackTrace();
               }
            } else {
               this.animList.clear();
               this.playAnimList("jumpup", this.animList, false);

               try {
                  SoundManager.getInstance().play("sound_jump");
               } catch (GameException e) {
                  e.printStackTrace();
               }
            }

            this.hurtReady = false;
            jumped = true;
         }
      }

      return jumped;
   }

   // 撞到障碍物时受伤
   public final void hitObstacle() {
      // Fixed base damage of 32 reduced only by the dress defense; the global defense bonus and
      // difficulty are not applied, so defense 0.25 gives 24.
      if (!(this.invincibleTimer > 0.0F)) {
         this.animList.clear();
         this.playAnimList("hurt", this.animList, false);
         this.hurtReady = false;
         // Smaller throw than takeDamage and no knockback, so forward speed is kept.
         this.velocityY = 408.88892F;
         if (this.velocityY >= 900.0F) {
            this.velocityY = 900.0F;
         }

         this.onGround = false;
         float defense = equippedDress != null && equippedDress.Equiped && equippedDress.IsDefense
            ? equippedDress.DefenseRate : 0.0F;
         this.hp -= Math.round((1.0F - defense) * 32.0F);
         if (this.hp <= 0.0F) {
            this.hp = 0.0F;
            this.dead = true;
            this.roleSpriteData.sortable = false;
         }

         if (GameSettings.hurtShieldOn && !this.dead && AchievementNotifier.roll(0.5F)) {
            this.addInvincibleTime(5.0F);
         }

         try {
            SoundManager.getInstance().play("sound_hurt");
         } catch (GameException e) {
            e.printStackTrace();
         }

         try {
            if (this.comboBonus > 0) {
               this.hurtTextManager.addHurtSequence(
                  Strings.damageBonusBreak[GamingControl.nextPhase],
                  "ty_all24_cn",
                  ColorUtil.toColor(-2605294L),
                  ColorUtil.toColor(-13421773L),
                  760.0F + DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale(),
                  430.0F,
                  false,
                  true,
                  1.0F);
            }

            this.hitCount = 0;
            this.comboBonus = 0;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Works in the air too, unlike doubleJump; setting jumpCount to 2 stops any further doubleJump,
    * and 2080 upward speed rises for about 35 updates.
    */
   public final boolean superJump() {
      boolean jumped = false;
      if (!this.dead && !this.flyMode) {
         this.jumpCount = 2;
         this.velocityY = 2080.0F;
         this.onGround = false;
         this.roleSpriteData.animationState.clearTracks();
         this.animList.clear();
         this.playAnimList("jumpup2", this.animList, false);

         try {
            SoundManager.getInstance().play("sound_th");
         } catch (GameException e) {
            e.printStackTrace();
         }

         this.hurtReady = false;
         jumped = true;
      }

      return jumped;
   }

   public final boolean isOnGround() {
      return this.onGround;
   }

   public final float getPosX() {
      return this.posX;
   }

   public final float getHp() {
      return this.hp;
   }

   public final int getMaxHp() {
      return this.maxHp;
   }

   public final boolean isDead() {
      return this.dead;
   }

   public final boolean isFallen() {
      return this.fallen;
   }

   public final boolean isJumpedTwice() {
      return this.jumpedTwice;
   }

   public final Weapondata getWeapon() {
      return this.weapon;
   }

   public final boolean isAttacking() {
      return this.attacking;
   }

   // 返回当前连击数后加一
   public final int nextHitCount() {
      // Returns the count before adding one, so the first hit returns 0.
      return this.hitCount++;
   }

   public final boolean canAttack() {
      // Needs a weapon; during flight mode attacks are allowed only while fuel remains, speedScale
      // is still under 3 and the hero is alive.
      return this.weapon != null
         && (!this.flyMode || this.flyMode && this.flyActive && this.speedScale < 3.0F && !this.dead);
   }

   public final boolean isHurtReady() {
      // True only when hurtReady is set and the hurt animation is not playing.
      return this.hurtReady
         && (this.roleSpriteData.animationState.getCurrent(0) == null
         || this.roleSpriteData.animationState.getCurrent(0).getAnimation() == null
         || !this.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals("hurt"));
   }

   public final void clearHurtReady() {
      this.hurtReady = false;
   }

   // 切换武器皮肤
   private void setWeaponSkin(String skinName) {
      // Nothing changes when the name already matches skinName, so repeated calls per attack keep
      // an unchanged skin as is.
      if (this.roleSpriteData.skeleton.getSkin() == null
         || !this.roleSpriteData.skeleton.getSkin().getName().equals(skinName)) {
         // Resetting the slots shows the new skin's attachments at once instead of on the next
         // keyed change.
         this.roleSpriteData.skeleton.setSkin(skinName);
         this.roleSpriteData.skeleton.setSlotsToSetupPose();
         this.currentAnim = skinName;
      }
   }

   // 当前动作不在列表中时才切换到指定动作
   private void playAnimList(String animName, ArrayList<String> animList, boolean loop) {
      // Returns without change when the current track-0 animation is in the list; an empty list
      // always switches, and the landing list keeps an attack playing.
      if (this.roleSpriteData.animationState.getCurrent(0) != null
         && this.roleSpriteData.animationState.getCurrent(0).getAnimation() != null) {
         for (String name : animList) {
            if (this.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals(name)) {
               return;
            }
         }
      }

      // Resets bones and slots so poses keyed by the previous animation do not carry over.
      this.roleSpriteData.skeleton.setBonesToSetupPose();
      this.roleSpriteData.skeleton.setSlotsToSetupPose();
      TrackEntry entry = this.roleSpriteData.animationState.setAnimation(0, animName, loop);
      // A one-shot animation leaves track 0 when it ends, so getCurrent(0) is null until the next one starts.
      if (!loop) entry.setTrackEnd(entry.getAnimationEnd());
   }

   // 佩戴或取下帽子
   private void applyHat(Dresseddata dresseddata) {
      // Clears hat1 to hat12 in the slot setup data, then sets the dress's hat when IsShow is
      // true; setSlotsToSetupPose applies the change to the visible slots.
      if (this.roleSpriteData.skeleton != null) {
         // 先全部隐藏掉主角帽子类型
         for (int index = 1; index <= 12; ++index) {
            Slot slot = this.roleSpriteData.skeleton.findSlot("hat" + index);
            if (slot != null) {
               slot.getData().setAttachmentName(null);
            }
         }

         // 根据主角帽子编号，显示对应的帽子
         if (dresseddata != null && dresseddata.IsShow) {
            Slot slot = this.roleSpriteData.skeleton.findSlot("hat" + dresseddata.Typ);
            if (slot != null) {
               slot.getData().setAttachmentName("hat" + dresseddata.Typ);
            }
         }

         this.roleSpriteData.skeleton.setSlotsToSetupPose();
      }
   }

   // 每帧更新角色的移动、跳跃、飞行、状态效果和镜头缩放
   public final void update() {
      // One step of hero logic: camera follow, status timers, zoom, forward motion, jump or flight
      // physics, fall death and hovering, with timers stepped by fixed amounts.
      if (!this.frozen) {
         try {
            if (!this.blockedFront) {
               // A living hero left of the camera's left bound scrolls it back 8 units per update
               // (16 when dead), but only while scrollX is above 10.
               if (this.roleSpriteData.positionX - DrawEngine.getInstance().getCamera().getScrollX()
                  < DrawEngine.getInstance().getCamera().getLeftBound()
                  && DrawEngine.getInstance().getCamera().getScrollX() > 10.0F) {
                  DrawEngine.getInstance().getCamera().scroll(this.dead ? -16.0F : -8.0F, 0.0F);
               }
            } else if (this.roleSpriteData.pivotY < -50.0F) {
               this.dead = true;
               this.fallen = true;
               this.pendingJumpUp = true;
            }

            if (!this.airborne) {
               // Fixed step of 0.02 per call, independent of real frame time.
               this.invincibleTimer -= 0.02F;
               if (this.invincibleTimer <= 0.0F) {
                  this.invincibleTimer = 0.0F;
               }
            }

            // Hides the overlay when both timers are out; if invincible and no animation is
            // playing, "anim_wd" is restored, so it takes priority over the flame.
            if (this.invincibleTimer <= 0.0F && this.effectTimer <= 0.0F) {
               this.invincibleTimer = 0.0F;
               this.animationPlayer.removeAnimation(this.statusElement.key);
               this.statusElement.visible = false;
            } else if (this.invincibleTimer > 0.0F
               && this.animationPlayer.getAnimation(this.statusElement.key) == null) {
               this.animationPlayer.addAnimation(this.statusElement.key, "anim_wd");
            }

            this.effectTimer -= 0.02F;
            if (this.effectTimer <= 0.0F) {
               this.effectTimer = 0.0F;
            }

            // Same check after the flame timer steps, adding "anim_ft" only when no overlay
            // animation is playing.
            if (this.invincibleTimer <= 0.0F && this.effectTimer <= 0.0F) {
               this.effectTimer = 0.0F;
               this.animationPlayer.removeAnimation(this.statusElement.key);
               this.statusElement.visible = false;
            } else if (this.effectTimer > 0.0F
               && this.animationPlayer.getAnimation(this.statusElement.key) == null) {
               this.animationPlayer.addAnimation(this.statusElement.key, "anim_ft");
            }

            this.statusElement.positionX = this.roleSpriteData.positionX + this.roleSpriteData.offsetX;
            this.statusElement.positionY = this.roleSpriteData.positionY + this.roleSpriteData.offsetY;
            DrawEngine.getInstance().getCamera().minZoom = 0.7F;
            // 角色越高镜头越远
            if (this.roleSpriteData.positionY >= 600.0F && this.roleSpriteData.positionY <= 1500.0F) {
               // Zoom falls linearly from 1 at height 600 to 0.7 at 1500; height 1050 gives 1 −
               // 0.3 / 900 × 450 = 0.85.
               float zoomStep = (1.0F - DrawEngine.getInstance().getCamera().minZoom) / 900.0F;
               DrawEngine.getInstance().getCamera().zoom = 1.0F - zoomStep * (this.roleSpriteData.positionY - 600.0F);
               if (DrawEngine.getInstance().getCamera().zoom <= DrawEngine.getInstance().getCamera().minZoom) {
                  DrawEngine.getInstance().getCamera().zoom = DrawEngine.getInstance().getCamera().minZoom;
               }

               if (DrawEngine.getInstance().getCamera().zoom >= 1.0F) {
                  DrawEngine.getInstance().getCamera().zoom = 1.0F;
               }
            } else if (this.roleSpriteData.positionY < 600.0F) {
               DrawEngine.getInstance().getCamera().zoom = 1.0F;
            } else {
               DrawEngine.getInstance().getCamera().zoom = DrawEngine.getInstance().getCamera().minZoom;
            }

            // Must be stored before moving, so the collision calls that follow see this update's
            // movement.
            this.lastX = this.roleSpriteData.positionX;
            this.lastY = this.roleSpriteData.positionY;
            // Animation speed follows speedScale capped at 1.8, or when slowed, speedX / maxSpeed
            // floored at 0.65; speedX 300 gives 0.65, then ×2.5 for attacks or ×2.8 for all
            // others.
            float animSpeed = this.speedScale;
            if (animSpeed >= 1.8F) {
               animSpeed = 1.8F;
            }

            if (this.speedX < this.maxSpeed) {
               animSpeed = this.speedX / this.maxSpeed;
               if (animSpeed <= 0.65F) {
                  animSpeed = 0.65F;
               }
            }

            if (this.roleSpriteData.animationState.getCurrent(0) != null && this.roleSpriteData.animationState.getCurrent(0).getAnimation() != null
               && (this.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals("attack2")
               || this.roleSpriteData.animationState.getCurrent(0).getAnimation().getName().equals("attack"))) {
               this.roleSpriteData.animationState.setTimeScale(animSpeed * 2.5F);
            } else {
               this.roleSpriteData.animationState.setTimeScale(animSpeed * 2.8F);
            }

            if (!this.kneesHit) {
               if (this.slideTimer > 0.0F) {
                  this.slideTimer -= 0.017F;
               } else {
                  this.slideTimer = 0.0F;
               }

               // Regains 10 speed per update after knockback or setSpeedX.
               this.speedX += 10.0F;
               if (this.speedX >= this.maxSpeed) {
                  this.speedX = this.maxSpeed;
               }

               // With a 1.5 boost at full speed this moves 600 × 0.017 × 1.5 = 15.3 units.
               this.moveDelta = this.speedX * 0.017F * this.speedScale;
               this.roleSpriteData.positionX += this.moveDelta;

               if (!this.dead) {
                  this.posX = this.roleSpriteData.positionX - -100.0F;
               }

               // Dust is spawned every 0.9 / speedScale seconds of real time while the previous
               // collision pass left onGround set.
               if (this.onGround) {
                  this.dustTimer += Gdx.graphics.getDeltaTime();
                  if (this.dustTimer >= 0.9F / this.speedScale) {
                     this.spawnDust();
                  }
               }
            }

            // Falling picks the fall animation after a single or double jump, or "flydown" in
            // flight, and never cuts an attack short.
            if (!this.onGround && this.velocityY < 0.0F) {
               if (!this.flyingUp) {
                  if (!this.flyMode) {
                     if (this.jumpCount >= 2) {
                        this.animList.clear();
                        this.animList.add("attack");
                        this.animList.add("attack2");
                        this.animList.add("jumpdown2");
                        this.playAnimList("jumpdown2", this.animList, false);
                     } else {
                        this.animList.clear();
                        this.animList.add("attack");
                        this.animList.add("attack2");
                        this.animList.add("jumpdown");
                        this.playAnimList("jumpdown", this.animList, false);
                     }
                  } else {
                     this.animList.clear();
                     this.animList.add("flydown");
                     this.playAnimList("flydown", this.animList, false);
                  }
               }

               this.dustPending = true;
            }

            if (!this.flyMode) {
               // Without flight or boost the extra speed fades by 0.01 per update back to 1.
               if (!this.speedBoost && this.speedScale > 1.0F) {
                  this.speedScale -= 0.01F;
                  if (this.speedScale <= 1.0F) {
                     this.speedScale = 1.0F;
                  }
               }

               this.velocityY += this.gravity;
               // At the peak of the revive launch it checks for ground below: if found, terrain
               // collisions resume; otherwise the hero hovers with zero gravity.
               if (this.velocityY <= 0.0F && this.airborne && !this.flyingUp && this.jumpCheck) {
                  if (this.hasGroundBelow(this.roadList, this.rockRoadList)) {
                     this.jumpCheck = false;
                  } else {
                     this.flyingUp = true;
                     this.gravity = 0.0F;
                     this.animList.clear();
                     this.animList.add("fly");
                     this.playAnimList("fly", this.animList, true);
                     SoundManager.getInstance().play("sound_flyup");
                  }
               }
            } else if (this.flyActive) {
               // Flight first accelerates speedScale by 0.015 per update (about 134 updates from 1
               // to 3); until 3 is reached the hero falls under normal gravity.
               this.speedScale += 0.015F;
               if (this.speedScale >= 3.0F) {
                  this.speedScale = 3.0F;
               }

               if (this.speedScale >= 3.0F) {
                  if (!this.roleSpriteData.flyTopReached) {
                     if (!this.roleSpriteData.flyStarted) {
                        this.roleSpriteData.flyStarted = true;
                        SoundManager.getInstance().play("sound_flyup");
                     }

                     // Below 875 the climb speed is height / 1250 × 0.7 × 900, for example 252 at
                     // height 500; above 875 it tapers from lastFlyVel down to 0 at 1250.
                     if (this.roleSpriteData.positionY < this.flyCeiling && this.roleSpriteData.positionY >= 0.0F) {
                        if (this.roleSpriteData.positionY <= this.flyCeiling * 0.7F) {
                           this.velocityY = this.roleSpriteData.positionY / this.flyCeiling * 0.7F * this.flyForce;
                           this.lastFlyVel = this.velocityY;
                        } else {
                           float ratio = 1.0F - (this.roleSpriteData.positionY - this.flyCeiling * 0.7F)
                              / (this.flyCeiling - this.flyCeiling * 0.7F);
                           this.velocityY = (this.lastFlyVel > 0.0F ? this.lastFlyVel : this.flyForce) * ratio;
                        }
                     } else {
                        // Outside 0 to flyCeiling the climb ends, and from then on vertical speed
                        // stays 0 while fuel remains.
                        this.roleSpriteData.flyTopReached = true;
                     }
                  } else {
                     this.velocityY = 0.0F;
                  }

                  this.animList.clear();
                  this.animList.add("fly");
                  this.playAnimList("fly", this.animList, true);
               } else {
                  this.velocityY += this.gravity;
               }

               // Out of fuel, flyActive ends but flyMode stays until landing, which starts the
               // glide below.
               this.flyFuel -= 2.0F;
               if (this.flyFuel <= 0.0F) {
                  this.flyFuel = 0.0F;
                  this.flyActive = false;
                  SoundManager.getInstance().play("sound_flydown");
               }
            } else {
               // Glide after fuel runs out: speed fades by 0.02 per update and vertical speed
               // drops by 30 per update down to −500.
               this.speedScale -= 0.02F;
               if (this.speedScale <= 1.0F) {
                  this.speedScale = 1.0F;
               }

               this.velocityY += -30.0F;
               if (this.velocityY <= -500.0F) {
                  this.velocityY = -500.0F;
               }
            }

            if (this.speedBoost) {
               // Applied after the movement branches, so while boosted speedScale is held at 1.5
               // and the flight climb, which waits for 3, cannot start until the boost ends.
               this.speedScale += 0.08F;
               if (this.speedScale >= 1.5F) {
                  this.speedScale = 1.5F;
                  this.speedBoostTimer -= Gdx.graphics.getDeltaTime();
                  if (this.speedBoostTimer <= 0.0F) {
                     this.speedBoostTimer = 0.0F;
                     this.speedBoost = false;
                  }
               }
            }

            this.roleSpriteData.positionY += this.velocityY * 0.02F;
            // 掉出地面后减速直至倒下
            if (this.roleSpriteData.positionY <= -150.0F && !this.airborne) {
               this.dead = true;
               this.speedScale -= 0.05F;
               if (this.speedScale <= 0.0F) {
                  this.speedScale = 0.0F;
                  this.fallen = true;
               }
            }

            if (this.roleSpriteData.positionY <= -800.0F && !this.airborne) {
               this.roleSpriteData.positionY = -800.0F;
            }

            if (this.flyingUp && this.jumpCheck) {
               // While hovering the hero drifts forward 10 per update until hasGroundBelow
               // succeeds, then gravity returns and terrain collisions resume.
               this.roleSpriteData.positionX += 10.0F;
               if (this.hasGroundBelow(this.roadList, this.rockRoadList)) {
                  this.jumpCheck = false;
                  this.gravity = -60.0F;
                  this.animList.clear();
                  this.animList.add("jumpdown");
                  this.playAnimList("jumpdown", this.animList, false);
               }
            }

            // Cleared on every call, so only a collision pass after this update can set it again.
            this.onGround = false;
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.elapsed += Gdx.graphics.getDeltaTime();
         // Wall blocking is re-detected on every step by resolveStageCollision.
         this.blockedFront = false;
      }
   }

   /**
    * Keeps one dust puff: the old element is removed by key, the new one is placed 10 units left
    * of the box's bottom-left corner, and the dust timer restarts; errors are ignored.
    */
   private void spawnDust() {
      try {
         this.dustLayer.removeElement("dust_id");
         ElementData dust = new ElementData();
         dust.key = "dust_id";
         dust.currentFrameName = "dust_p";
         dust.focused = true;
         float centerX = this.roleSpriteData.positionX + this.roleSpriteData.offsetX;
         float centerY = this.roleSpriteData.positionY + this.roleSpriteData.offsetY;
         dust.positionX = centerX - this.roleSpriteData.boxWidth / 2.0F - 10.0F;
         dust.positionY = centerY - this.roleSpriteData.boxHeight / 2.0F;
         this.dustLayer.addElement(dust);
         ResourceManager.getInstance().getParticleEffect(dust.currentFrameName).start();
         this.dustTimer = 0.0F;
      } catch (Exception e) {
      }
   }

   // 判断角色下方是否有可落脚的地面
   private boolean hasGroundBelow(ArrayList<ElementData> roads, ArrayList<ElementData> rockRoads) {
      // Ground counts when the hero's left edge is at most 220 before the surface's left edge, its
      // centre is not past the right edge, and its bottom is at least 50 (roads) or 100 (rocks)
      // above the top.
      if (roads == null && rockRoads == null) {
         return false;
      }

      try {
         if (roads != null) for (ElementData road : roads) {
            float cx = this.roleSpriteData.positionX + this.roleSpriteData.offsetX;
            float cy = this.roleSpriteData.positionY + this.roleSpriteData.offsetY;
            float ox = road.positionX + road.offsetX
               + DrawEngine.getInstance().getCamera().getScrollX() * (1.0F - road.scaleY);
            float oy = road.positionY + road.offsetY
               + DrawEngine.getInstance().getCamera().getScrollY() * (1.0F - road.scaleZ);
            float left = ox - road.boxWidth / 2.0F - 220.0F;
            if (cx - this.roleSpriteData.boxWidth / 2.0F >= left && cx <= ox + road.boxWidth / 2.0F
               && cy - this.roleSpriteData.boxHeight / 2.0F >= road.boxHeight / 2.0F + oy + 50.0F) {
               return true;
            }
         }

         if (rockRoads != null) for (ElementData rock : rockRoads) {
            float cx = this.roleSpriteData.positionX + this.roleSpriteData.offsetX;
            float cy = this.roleSpriteData.positionY + this.roleSpriteData.offsetY;
            float ox = rock.positionX + rock.offsetX
               + DrawEngine.getInstance().getCamera().getScrollX() * (1.0F - rock.scaleY);
            float oy = rock.positionY + rock.offsetY
               + DrawEngine.getInstance().getCamera().getScrollY() * (1.0F - rock.scaleZ);
            float left = ox - rock.boxWidth / 2.0F - 220.0F;
            if (cx - this.roleSpriteData.boxWidth / 2.0F >= left && cx <= rock.boxWidth / 2.0F + ox
               && cy - this.roleSpriteData.boxHeight / 2.0F >= rock.boxHeight / 2.0F + oy + 100.0F) {
               // A rock at least 2.5 hero widths wide (227.5 with the 91 box) is enough on its
               // own.
               if (rock.boxWidth >= this.roleSpriteData.boxWidth * 2.5F) {
                  return true;
               }

               // 较窄的石块需要后面连续几块相邻才算可落脚
               int start = rockRoads.indexOf(rock);
               if (rockRoads.size() > start + 4) {
                  int allNear = 1;
                  for (int index = start; index < start + 4; index++) {
                     ElementData next = rockRoads.get(index);
                     float nx = next.positionX + next.offsetX
                        + DrawEngine.getInstance().getCamera().getScrollX() * (1.0F - next.scaleY);
                     float ny = next.positionY + next.offsetY;
                     float scrollY = DrawEngine.getInstance().getCamera().getScrollY();
                     allNear = Math.abs((1.0F - next.scaleZ) * scrollY + ny - oy) <= rock.boxHeight
                        && Math.abs(nx - ox) <= (rock.boxWidth + 20.0F) * (index + 1 - start) ? allNear : 0;
                  }

                  if (allNear != 0) {
                     return true;
                  }
               }
            }
         }
      } catch (Exception e) {
      }

      return false;
   }

   // 连击满5次后提高加成并显示提示
   public final int showCombo() {
      // Five or more hits raise the bonus by 5 (capped at 500), show the combo text and set
      // comboRaised; fewer hits only clear comboRaised. Either way it returns the current bonus.
      try {
         if (this.hitCount >= 5) {
            this.comboBonus += 5;
            if (this.comboBonus >= 500) {
               this.comboBonus = 500;
            }

            this.hurtTextManager.addHurtSequence(
               this.hitCount + Strings.comboSuffix[GamingControl.nextPhase],
               "ty_all24_cn",
               ColorUtil.toColor(-2605294L),
               ColorUtil.toColor(-13421773L),
               DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale()
                  + 760.0F,
               430.0F,
               false,
               true,
               1.0F);
            this.hurtTextManager.addHurtSequence(
               Strings.totalEmptyLabel[GamingControl.nextPhase]
                  + this.comboBonus
                  + "%"
                  + Strings.attackKillLabel[GamingControl.nextPhase],
               "ty_all18_cn",
               ColorUtil.toColor(-1L),
               ColorUtil.toColor(-13421773L),
               DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale()
                  + 760.0F,
               390.0F,
               false,
               false,
               1.0F);
            this.comboRaised = true;
            return this.comboBonus;
         }

         this.comboRaised = false;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this.comboBonus;
   }

   public final int getAttackIndex() {
      return this.attackIndex;
   }
}
