/*
 * Runs a libGDX game as its ApplicationListener. create forces landscape dimensions and sets up
 * config, drawing, resources and sound in that order. Touches are mapped from window pixels into
 * the current screen's world coordinates. Each render frame updates sound, handles at most one
 * queued event from pendingEvents, updates the current screen, and when that screen reports
 * finished, picks the next one from the kind of screen left and the static overReason. pause saves
 * the item lists to GameDataStore, resume restores engine state, and dispose tears everything down
 * and ends the process.
 */
package com.bratevia.golorunner.gamescenes;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.engine.system.config.ConfigLoader;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.scene.Screen;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.ui.AchievementNotifier;
import com.bratevia.golorunner.data.GameDataStore;
import com.bratevia.golorunner.dialog.DialogManager;
import com.bratevia.golorunner.dialog.RaidConstants;
import com.bratevia.golorunner.gamelogic.animation.Hero;
import com.bratevia.golorunner.gamelogic.level.Difficulty;
import com.bratevia.golorunner.gamelogic.reward.StageController;
import com.bratevia.golorunner.gamelogic.state.GameSession;
import com.bratevia.golorunner.gamelogic.stageconfig.StageConfig;
import com.bratevia.golorunner.gamelogic.weapondata.Dresseddata;
import com.bratevia.golorunner.gamelogic.weapondata.Weapondata;
import com.bratevia.golorunner.gamescenes.screens.BattleScene;
import com.bratevia.golorunner.gamescenes.screens.ChooseRoleScene;
import com.bratevia.golorunner.gamescenes.screens.DressedScene;
import com.bratevia.golorunner.gamescenes.screens.DressedSellScene;
import com.bratevia.golorunner.gamescenes.screens.DressedShopScene;
import com.bratevia.golorunner.gamescenes.screens.GemSellScene;
import com.bratevia.golorunner.gamescenes.screens.IntroScene;
import com.bratevia.golorunner.gamescenes.screens.JewelryScene;
import com.bratevia.golorunner.gamescenes.screens.JewelrySellScene;
import com.bratevia.golorunner.gamescenes.screens.JewelryShopScene;
import com.bratevia.golorunner.gamescenes.screens.LoadingScene;
import com.bratevia.golorunner.gamescenes.screens.MainScene;
import com.bratevia.golorunner.gamescenes.screens.StageForwardScene;
import com.bratevia.golorunner.gamescenes.screens.StageSelectScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponSellScene;
import com.bratevia.golorunner.gamescenes.screens.WeaponShopScene;
import com.bratevia.golorunner.loading.LoadingManager;

import java.util.ArrayList;

/**
 * Holds the single active Screen and replaces it only inside render. Several fields are static, so
 * they can be reached through the class name without an instance, for example overReason,
 * screenKind and pendingEvents.
 */
public final class GamingControl implements ApplicationListener {

	/**
	 * Null until the first render frame, which puts a LoadingScene here. After that, this class
	 * only replaces it and never sets it back to null.
	 */
	Screen currentScreen = null;
	
	/**
	 * create sets this to the larger of the two window dimensions and screenHeight to the smaller.
	 * The touch methods pass screenHeight to the coordinate conversion.
	 */
	public static int screenWidth;

	public static int screenHeight;

	/**
	 * Lets dispose run its teardown only once, and makes pause skip the engine calls after
	 * teardown.
	 */
	private boolean disposed = false;

	/**
	 * Cleared after each screen switch, so the next frame calls enter() once on the new screen,
	 * after that screen's first update(). It starts true, so the first LoadingScene is never
	 * entered this way.
	 */
	private boolean screenEntered = true;

	// 战斗场景尚未就绪时等待启动
	boolean pendingGameCheck = false;

	/**
	 * Static FIFO queue. render removes one item from the head per frame and acts only on specific
	 * strings. An item that matches no branch, or whose target screen is not current, is
	 * discarded.
	 */
	public static ArrayList<Object> pendingEvents = new ArrayList<Object>();

	/**
	 * Read when the current screen reports finished, to choose the next screen and whether to wait
	 * for loading. This class never assigns it, so it keeps whatever value was last set.
	 */
	public static OverForWhat overReason = null;

	/**
	 * Records the kind of screen just left. render assigns it whenever a screen other than
	 * LoadingScene finishes and the loading wait is over.
	 */
	public static OverForWhat screenKind = null;

	/**
	 * Recomputed every render frame, true only while currentScreen is a BattleScene. It starts
	 * true before the first frame.
	 */
	public static boolean isGamingScreen = true;

	public static int currentPhase = 0;
	public static int nextPhase = 0;

	/**
	 * @return the current screen
	 */
	public final Screen getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * 处理触摸按下事件
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 是否被处理
	 */
	public final boolean touchDown(final int x, final int y) {
		// Returns true whenever a screen exists, whether the screen handled the point or threw
		// GameException. It returns false only before the first screen exists.
		try {
			if (currentScreen != null) {
        // The raw pointer position is converted using screenHeight, then the draw engine's offset
        // and scale are removed. Example: px 500, offsetX 40 and scale 2 give x = (500-40)/2 =
        // 230, and the int cast truncates toward zero.
        Vector2 pos = ColorUtil.screenToWorld(x,y,screenHeight);
        float px = pos.x;float py = pos.y;
				// x is divided by getScale() and y by getScaleY(). When getScale() is exactly 1,
				// only the offsets are subtracted and getScaleY() is not used at all.
				if(DrawEngine.getInstance().getScale()!=1)
				currentScreen.touchDown((int)((px - DrawEngine.getInstance()
						.getOffsetX())/DrawEngine.getInstance()
						.getScale()), (int)((py - DrawEngine.getInstance()
						.getOffsetY())/DrawEngine.getInstance()
						.getScaleY()));
			else
				currentScreen.touchDown(
						(int)(px - DrawEngine.getInstance()
						.getOffsetX()), (int)(py - DrawEngine.getInstance()
						.getOffsetY()));
				return true;
			} else {
				return false;
			}
		} catch (GameException e) {
			return true;
		}
	}

	/**
	 * 处理触摸拖拽事件
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 是否被处理
	 */
	public final boolean touchDragged(final int x, final int y) {
		// Same mapping and return rule as touchDown, applied to drag positions.
		try {
			if (currentScreen != null) {
        Vector2 pos = ColorUtil.screenToWorld(x,y,screenHeight);
        float px = pos.x;float py = pos.y;
				if(DrawEngine.getInstance().getScale()!=1)
				currentScreen.touchDragged((int)((px - DrawEngine.getInstance().getOffsetX())/DrawEngine.getInstance().getScale()), (int)((py - DrawEngine.getInstance().getOffsetY())/DrawEngine.getInstance().getScaleY()));
			else
				currentScreen.touchDragged((int)(px - DrawEngine.getInstance().getOffsetX()), (int)(py - DrawEngine.getInstance().getOffsetY()));
				return true;
			} else {
				return false;
			}
		} catch (GameException e) {
			return true;
		}
	}

	/**
	 * 处理触摸抬起事件
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 是否被处理
	 */
	public final boolean touchUp(final int x, final int y) {
		// Same mapping and return rule as touchDown, applied to release positions. Here the scale
		// test compares against 1.0f.
		try {
			if (currentScreen != null) {
        Vector2 pos = ColorUtil.screenToWorld(x,y,screenHeight);
        float px = pos.x;float py = pos.y;
				if(DrawEngine.getInstance().getScale()!=1.0f)
				currentScreen.touchUp((int)((px - DrawEngine.getInstance().getOffsetX())/DrawEngine.getInstance().getScale()), (int)((py - DrawEngine.getInstance().getOffsetY())/DrawEngine.getInstance().getScaleY()));
			else
				currentScreen.touchUp((int)(px - DrawEngine.getInstance().getOffsetX()), (int)(py - DrawEngine.getInstance().getOffsetY()));
				return true;
			} else {
				return false;
			}
		} catch (GameException e) {
			return true;
		}
	}

	@Override
	public final void create() {
		// Read once from the live window. resize does nothing, so later size changes do not update
		// these fields.
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		// Example: a portrait 720x1280 window is stored as screenWidth 1280 and screenHeight 720.
		if(screenWidth<screenHeight){//保证宽度取较大值（横屏）
			int t = screenHeight;
			screenHeight = screenWidth;
			screenWidth = t;
		}

		// The order matters. DrawEngine.init reads the world size from the loaded config, and
		// ResourceManager.init takes the scales DrawEngine computed. A GameException at any step
		// is printed and skips the rest of this block, but startup continues and the input
		// processor is still installed.
		try {
			
			//加载游戏配置文件
			ConfigLoader.load("scripts/configs", "config1");

			//计算绘制引擎及相关组件 的参数
			DrawEngine.init(ConfigLoader.getInstance().getConfig().worldWidth,
					ConfigLoader.getInstance().getConfig().worldHeight,
					screenWidth, screenHeight);

			ResourceManager.init(DrawEngine.getInstance().getScale(), DrawEngine.getInstance().getScaleY());

			SoundManager.init();

		} catch (GameException e) {
			e.printStackTrace();
		}

		Gdx.input.setInputProcessor(new GamingInputProcessor(this));

		currentPhase = 0;
		nextPhase = 1;
	}

	@Override
	public final void dispose() {
		try {
			// The flag is set before any teardown, so a GameException partway through is swallowed
			// and a second call still does nothing.
			if (!disposed) {
				disposed = true;

				// Resources are released before DrawEngine is disposed and ResourceManager
				// destroyed. After sound is closed, the app exits and System.exit ends the JVM, so
				// no code after dispose runs.
				ResourceManager.getInstance().disposeAll();
				ConfigLoader.getInstance().dispose();

				DrawEngine.getInstance().dispose();
				ResourceManager.getInstance().destroy();

				SoundManager.getInstance().dispose();
				Gdx.app.exit();
				System.exit(0);
			}
		} catch (GameException e) {

		}
	}

	@Override
	public final void pause() {
		try {
			// Engine and screen pausing happens only while not disposed. The saving below runs
			// either way.
			if (!disposed) {
				ConfigLoader.getInstance();
				DrawEngine.getInstance().onPause();
				ResourceManager.getInstance().reset();
				SoundManager.getInstance().pause();
				if (currentScreen != null)
					currentScreen.pause();
				System.gc();
			}
			// Each list is encoded and stored under its own key (wps, dress, jewe), only when the
			// list is non-null and saveEnabled is true. A GameException from the engine calls
			// above skips all three saves.
			if (GameDataStore.weaponList != null && GameDataStore.saveEnabled == true) {
				GameDataStore.setValue("wps",GameDataStore.encodeWeapons());
			}
			if (GameDataStore.dressedList != null && GameDataStore.saveEnabled == true) {
				GameDataStore.setValue("dress",GameDataStore.encodeDresses());
			}
			if (GameDataStore.jewelryList != null && GameDataStore.saveEnabled == true) {
				GameDataStore.setValue("jewe",GameDataStore.encodeJewelry());
			}

		} catch (GameException e) {
		}
	}

	@Override
	public final void render() {
		try {

			// Sound is updated first in each frame. A GameException here is printed and does not
			// stop the frame.
			SoundManager.getInstance().update();

		} catch (GameException e1) {
			e1.printStackTrace();
		}
		// At most one event is handled per frame, taken from the head. Three events posted
		// together take three consecutive frames.
		if(pendingEvents.size()>0)
		{
			Object event = pendingEvents.remove(0);//取事件FIFO
			// Events are matched with equals against fixed strings. A null or unknown item has
			// already been removed, so it is simply lost.
			if((event!=null)&&(event.equals("dialogupdate")))
			{
				DialogManager.getInstance().refresh();
			}else if((event!=null)&&(event.equals("unlockrole_1"))){
				if((currentScreen!=null)&&(currentScreen instanceof ChooseRoleScene)){
					((ChooseRoleScene)currentScreen).unlockRole(1);
				}
			}else if((event!=null)&&(event.equals("unlockrole_2"))){
				if((currentScreen!=null)&&(currentScreen instanceof ChooseRoleScene)){
					((ChooseRoleScene)currentScreen).unlockRole(2);
				}
			}  
			else if((event!=null)&&(event.equals("raid3"))){
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).onRaidUnlock();
				}
			} 
			else if((event!=null)&&(event.equals("mainexit"))){
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).onExit();
				}
			}
			else if((event!=null)&&(event.equals("unlock_s1"))){
				// unlock_s1 and unlock_s2 make the same call, on StageForwardScene or BattleScene,
				// whichever is current.
				if((currentScreen!=null)&&(currentScreen instanceof StageForwardScene)){
					((StageForwardScene)currentScreen).unlockStage();
				}else if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).unlockStage();
				}
			}
			else if((event!=null)&&(event.equals("unlock_s2"))){
				if((currentScreen!=null)&&(currentScreen instanceof StageForwardScene)){
					((StageForwardScene)currentScreen).unlockStage();
				}else if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).unlockStage();
				}
			}
			else if((event!=null)&&(event.equals("biggift_30"))){
				// The suffix selects the gift index: biggift_30 gives 0, biggift_20 gives 1,
				// biggift_8 gives 2 and biggift_6 gives 3. The gift shows only on MainScene or one
				// of the four sell scenes. The ifs are separate, but at most one type test can be
				// true.
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).showGift(0);
				}if((currentScreen!=null)&&(currentScreen instanceof DressedSellScene)){
					((DressedSellScene)currentScreen).showGift(0);
				}if((currentScreen!=null)&&(currentScreen instanceof JewelrySellScene)){
					((JewelrySellScene)currentScreen).showGift(0);
				}if((currentScreen!=null)&&(currentScreen instanceof WeaponSellScene)){
					((WeaponSellScene)currentScreen).showGift(0);
				}if((currentScreen!=null)&&(currentScreen instanceof GemSellScene)){
					((GemSellScene)currentScreen).showGift(0);
				}
			}else if((event!=null)&&(event.equals("biggift_20"))){
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).showGift(1);
				}if((currentScreen!=null)&&(currentScreen instanceof DressedSellScene)){
					((DressedSellScene)currentScreen).showGift(1);
				}if((currentScreen!=null)&&(currentScreen instanceof JewelrySellScene)){
					((JewelrySellScene)currentScreen).showGift(1);
				}if((currentScreen!=null)&&(currentScreen instanceof WeaponSellScene)){
					((WeaponSellScene)currentScreen).showGift(1);
				}if((currentScreen!=null)&&(currentScreen instanceof GemSellScene)){
					((GemSellScene)currentScreen).showGift(1);
				}
			}else if((event!=null)&&(event.equals("biggift_8"))){
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).showGift(2);
				}if((currentScreen!=null)&&(currentScreen instanceof DressedSellScene)){
					((DressedSellScene)currentScreen).showGift(2);
				}if((currentScreen!=null)&&(currentScreen instanceof JewelrySellScene)){
					((JewelrySellScene)currentScreen).showGift(2);
				}if((currentScreen!=null)&&(currentScreen instanceof WeaponSellScene)){
					((WeaponSellScene)currentScreen).showGift(2);
				}if((currentScreen!=null)&&(currentScreen instanceof GemSellScene)){
					((GemSellScene)currentScreen).showGift(2);
				}
			}else if((event!=null)&&(event.equals("biggift_6"))){
				if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).showGift(3);
				}if((currentScreen!=null)&&(currentScreen instanceof DressedSellScene)){
					((DressedSellScene)currentScreen).showGift(3);
				}if((currentScreen!=null)&&(currentScreen instanceof JewelrySellScene)){
					((JewelrySellScene)currentScreen).showGift(3);
				}if((currentScreen!=null)&&(currentScreen instanceof WeaponSellScene)){
					((WeaponSellScene)currentScreen).showGift(3);
				}if((currentScreen!=null)&&(currentScreen instanceof GemSellScene)){
					((GemSellScene)currentScreen).showGift(3);
				}
			}else if((event!=null)&&(event.equals("gemsell"))){
				if((currentScreen!=null)&&(currentScreen instanceof GemSellScene)){
					((GemSellScene)currentScreen).sellGems();
				}
			}else if((event!=null)&&(event.equals("addblood"))){
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).addBlood();
				}
			}else if((event!=null)&&(event.equals("addinvincible"))){
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).addInvincible();
				}
			}else if((event!=null)&&(event.equals("addinvincibleRewards"))){
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).addInvincibleRewards();
				}
			}else if((event!=null)&&(event.equals("pushgift1"))){
				// Unlike the other events, pushgift also acts outside its screens. BattleScene and
				// MainScene handle it themselves. On any other screen, or with no screen, the
				// reward for Hero.stageType is granted here. pushgift1 to pushgift3 use indexes 0
				// to 2.
				Weapondata weapon = null;
				Dresseddata dress = null;
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).pushGift(0);
				}else if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).pushGift(0);
				}else{
					//other screens: grant the gift rewards directly;
					weapon = AchievementNotifier.getWeaponReward(Hero.stageType, 0);
					dress = AchievementNotifier.getDressedReward(Hero.stageType, 0);
					AchievementNotifier.clearReward(Hero.stageType, 0);
					AchievementNotifier.grantReward(weapon, dress, null);
					AchievementNotifier.markReward(Hero.stageType, 0, "1");
				}
			}else if((event!=null)&&(event.equals("pushgift2"))){
				Weapondata weapon = null;
				Dresseddata dress = null;
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).pushGift(1);
				}else if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).pushGift(1);
				}else{
					//other screens: grant the gift rewards directly;
					weapon = AchievementNotifier.getWeaponReward(Hero.stageType, 1);
					dress = AchievementNotifier.getDressedReward(Hero.stageType, 1);
					AchievementNotifier.clearReward(Hero.stageType, 1);
					AchievementNotifier.grantReward(weapon, dress, null);
					AchievementNotifier.markReward(Hero.stageType, 1, "1");
				}
			}else if((event!=null)&&(event.equals("pushgift3"))){
				Weapondata weapon = null;
				Dresseddata dress = null;
				if((currentScreen!=null)&&(currentScreen instanceof BattleScene)){
					((BattleScene)currentScreen).pushGift(2);
				}else if((currentScreen!=null)&&(currentScreen instanceof MainScene)){
					((MainScene)currentScreen).pushGift(2);
				}else{
					//other screens: grant the gift rewards directly;
					weapon = AchievementNotifier.getWeaponReward(Hero.stageType, 2);
					dress = AchievementNotifier.getDressedReward(Hero.stageType, 2);
					AchievementNotifier.clearReward(Hero.stageType, 2);
					AchievementNotifier.grantReward(weapon, dress, null);
					AchievementNotifier.markReward(Hero.stageType, 2, "1");
				}
			}
		}
		// The dialog manager is updated every frame, before the screen, whether or not an event
		// was handled.
		DialogManager.getInstance().update();
		
		// On the first frame there is no screen yet, so a LoadingScene sized to the stored
		// dimensions is created.
		if (currentScreen == null) {
			currentScreen = new LoadingScene(screenWidth, screenHeight);
		}
		
		if(currentScreen instanceof BattleScene)
			isGamingScreen = true;
		else
			isGamingScreen = false;
		
		// update() runs before the enter() call below, so a newly switched screen gets one update
		// before it is entered.
		currentScreen.update();
		
		// Acts only when pendingGameCheck is set and the screen is a BattleScene. start() is
		// called once isReady() returns false, and the flag is then cleared; otherwise the check
		// repeats next frame. This class never sets the flag to true.
		if(currentScreen instanceof BattleScene)
		if(pendingGameCheck){
			BattleScene bs = (BattleScene)currentScreen;
			if(!bs.isReady()){
				bs.start();
				pendingGameCheck = false;
			}
		}

		if (!screenEntered) {
			currentScreen.enter();
			screenEntered = true;
		}

		// A finished screen may first have to wait for LoadingManager. This applies to MainScene
		// leaving for Raid, StageSelectScene for Back, StageForwardScene for Forward, BattleScene
		// with any non-null reason, and every IntroScene.
		if (currentScreen.isFinished()) {

			boolean loadAsync = false;
			if (currentScreen instanceof MainScene) {
				if (overReason != null && overReason == OverForWhat.Raid)
					loadAsync = true;
			} else if (currentScreen instanceof StageSelectScene) {
				if (overReason != null && overReason == OverForWhat.Back)
					loadAsync = true;
			} else if (currentScreen instanceof IntroScene) {
				loadAsync = true;
			} else if (currentScreen instanceof StageForwardScene) {
				if (overReason != null && overReason == OverForWhat.Forward)
					loadAsync = true;
			}
			else if(currentScreen instanceof BattleScene){
					if(overReason!=null)
					loadAsync = true;
			}
			// While loading is incomplete, load is requested again, one frame is drawn, and render
			// returns before exit(). The finished screen stays current and this check repeats
			// every frame until isLoaded() is true. IntroScene and StageForwardScene use
			// load(true); the others use load(false).
			if (loadAsync && !LoadingManager.getInstance().isLoaded()) {
				if (!(currentScreen instanceof IntroScene||currentScreen instanceof StageForwardScene))
					LoadingManager.getInstance().load(false);
				else
					LoadingManager.getInstance().load(true);
				try {
					DrawEngine.getInstance().render();
				} catch (GameException e) {
					e.printStackTrace();
				}
				return;
			}

			// exit() and the dialog dismissal run once, only after any loading wait has ended.
			currentScreen.exit();
			
			DialogManager.getInstance().dismiss();
			
			try {
				// Leaving IntroScene blocks the render thread for 3000 ms before the switch, so no
				// frames are drawn during that time.
				if (currentScreen instanceof IntroScene) 
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				// Branches test the screen being left and build the next one from overReason. If
				// overReason matches no branch, currentScreen remains the same finished instance,
				// and with screenEntered cleared below, it is entered again on the next frame.
				if (currentScreen instanceof LoadingScene) {
					currentScreen = new IntroScene();
					SoundManager.getInstance().playMusic("music_mainbg");
				}else if (currentScreen instanceof IntroScene) {
					screenKind = OverForWhat.Open;
					SoundManager.getInstance().stopMusic();
					try {
						// The open atlases are released once the intro is left. A failure here is
						// printed and does not stop the switch to MainScene.
						ResourceManager.getInstance().disposeAtlas("open");
						ResourceManager.getInstance().disposeAtlas("open_cn");
					} catch (GameException e) {
						e.printStackTrace();
					}
					GameSession.introPlayed = true; 
					currentScreen = new MainScene();
					SoundManager.getInstance().playMusic("music_mainbg2");
				} else if (currentScreen instanceof MainScene) {
					screenKind = OverForWhat.Main;
					// Stage and Raid both release the same five menu atlases. Only Stage then
					// prepares stage selection. raidMode becomes false for Stage and true for
					// Raid.
					if (overReason != null && overReason == OverForWhat.Stage) {
						try {
							ResourceManager.getInstance().disposeAtlas("chooserole");
							ResourceManager.getInstance().disposeAtlas("startui");
							ResourceManager.getInstance().disposeAtlas("itemui");
							ResourceManager.getInstance().disposeAtlas("shopui");
							ResourceManager.getInstance().disposeAtlas("raid");
							LoadingScene.prepareStageSelect();
						} catch (GameException e) {
							e.printStackTrace();
						}
						StageConfig.raidMode = false;
						currentScreen = new StageSelectScene();
					}  
					else if (overReason != null && overReason == OverForWhat.Raid) {
						SoundManager.getInstance().stopMusic();
						try {
							ResourceManager.getInstance().disposeAtlas("chooserole");
							ResourceManager.getInstance().disposeAtlas("startui");
							ResourceManager.getInstance().disposeAtlas("itemui");
							ResourceManager.getInstance().disposeAtlas("shopui");
							ResourceManager.getInstance().disposeAtlas("raid");
						} catch (GameException e) {
							e.printStackTrace();
						}
						// isFirstRaid is true only when the stored raid1 value is "0".
						boolean isFirstRaid = (GameDataStore.getValue("raid1").equals("0"))?true:false;
						StageConfig.setRaidStage(RaidConstants.raidStage,isFirstRaid);
						StageConfig.raidMode = true;
						currentScreen = new BattleScene();
					}
					else if (overReason != null && overReason == OverForWhat.ChooseRole) {
						currentScreen = new ChooseRoleScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Weapon) {
						currentScreen = new WeaponScene();
					} 
					else if (overReason != null
							&& overReason == OverForWhat.WeaponShop) {
						currentScreen = new WeaponShopScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Jewelry) {
						currentScreen = new JewelryScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.JewelryShop) {
						currentScreen = new JewelryShopScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Dressed) {
						currentScreen = new DressedScene();
					}
					
					else if (overReason != null
							&& overReason == OverForWhat.DressedShop) {
						currentScreen = new DressedShopScene();
					}
					else if (overReason != null
					        && overReason == OverForWhat.Back) {
					        // Back from the main menu returns to the intro and restarts the first
					        // background track.
					        SoundManager.getInstance().stopMusic();
						currentScreen = new IntroScene();
						SoundManager.getInstance().playMusic("music_mainbg");
					}
					
				} else if (currentScreen instanceof ChooseRoleScene) {
					// Uses separate if statements, but since overReason holds one value, at most
					// one of them matches.
					screenKind = OverForWhat.ChooseRole;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					}
					if (overReason != null && overReason == OverForWhat.Weapon) {
						currentScreen = new WeaponScene();
					}
					if (overReason != null && overReason == OverForWhat.Jewelry) {
						currentScreen = new JewelryScene();
					}
					if (overReason != null && overReason == OverForWhat.Dressed) {
						currentScreen = new DressedScene();
					}
				} else if (currentScreen instanceof WeaponScene) {
					screenKind = OverForWhat.Weapon;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.ChooseRole) {
						currentScreen = new ChooseRoleScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Dressed) {
						currentScreen = new DressedScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Jewelry) {
						currentScreen = new JewelryScene();
					}
				} 
				else if (currentScreen instanceof WeaponShopScene) {
					// Shop screens lead only back to MainScene. Any other reason leaves the
					// finished shop current.
					screenKind = OverForWhat.WeaponShop;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					}
				}
				else if (currentScreen instanceof JewelryScene) {
					screenKind = OverForWhat.Jewelry;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.ChooseRole) {
						currentScreen = new ChooseRoleScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Dressed) {
						currentScreen = new DressedScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Weapon) {
						currentScreen = new WeaponScene();
					}
				} 
				else if (currentScreen instanceof JewelryShopScene) {
					screenKind = OverForWhat.JewelryShop;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					}
				}
				else if (currentScreen instanceof DressedScene) {
					screenKind = OverForWhat.Dressed;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.ChooseRole) {
						currentScreen = new ChooseRoleScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Jewelry) {
						currentScreen = new JewelryScene();
					}
					else if (overReason != null
							&& overReason == OverForWhat.Weapon) {
						currentScreen = new WeaponScene();
					}
				} 
				else if (currentScreen instanceof DressedShopScene) {
					screenKind = OverForWhat.DressedShop;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					}
				}
				else if (currentScreen instanceof StageSelectScene) {
					// Back from stage selection releases everything LoadingScene holds before the
					// main menu is built.
					screenKind = OverForWhat.Stage;
					if (overReason != null
							&& overReason == OverForWhat.Forward) {
						currentScreen = new StageForwardScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Back) {
						LoadingScene.releaseAll();
						currentScreen = new MainScene();
						
					}
				} else if (currentScreen instanceof StageForwardScene) {
					// StageSelectScene and StageForwardScene both record Stage as the kind left.
					screenKind = OverForWhat.Stage;
					if (overReason != null && overReason == OverForWhat.Back) {
						currentScreen = new StageSelectScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Forward) {
						SoundManager.getInstance().stopMusic();
						LoadingScene.releaseAll();
				        	
						// From stageIndex 117 upward, the ending is shown before the battle. Music
						// was stopped above and is not restarted for the battle.
						if(StageController.stageIndex>=117)
						     LoadingScene.showEnding(); 
						currentScreen = new BattleScene();
					}
					else if (overReason != null
					        && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					}
				} else if (currentScreen instanceof BattleScene) {
					// Battle state is reset on every exit from a battle, whatever the reason.
					AchievementNotifier.resetBattleState();
					screenKind = OverForWhat.Gaming;
					if (overReason != null
							&& overReason == OverForWhat.Restart) {
						// Restart builds a fresh BattleScene without releasing battle resources or
						// touching music.
						currentScreen = new BattleScene();
					} else  if ( (overReason != null && overReason == OverForWhat.Back) || overReason == OverForWhat.WinBack){
						
						/*
						 * 各类新手引导
						 */
						if(GameDataStore.getValue("guide1").equals("0")){
							// For Back or WinBack, the guide checks run in order guide1, guide2,
							// guide3, guide7. The first one whose stored value is "0" and whose
							// count-1 test passes decides the next screen. guide1 has no count
							// test.
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
							currentScreen = new MainScene();
							SoundManager.getInstance().playMusic("music_mainbg2");
							
						}
						else if((GameDataStore.getValue("guide2").equals("0"))&&(GameDataStore.getCount(1)>=7)){
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
                            currentScreen = new MainScene();
                            SoundManager.getInstance().playMusic("music_mainbg2");
						}
						else if((GameDataStore.getValue("guide3").equals("0"))&&(GameDataStore.getCount(1)>=5)){
							// Reached when guide2 is not "0" or count 1 is below 7. Example:
							// guide2 "0" with a count of 6 skips guide2, then lands here if guide3
							// is "0", since 6 >= 5.
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
                            currentScreen = new MainScene();
                            SoundManager.getInstance().playMusic("music_mainbg2");
						}
						else if((GameDataStore.getValue("guide7").equals("0"))&&(GameDataStore.getCount(1)==4)){
							// guide7 needs count 1 to be exactly 4, and leads to StageForwardScene
							// rather than the main menu.
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
                            currentScreen = new StageForwardScene();
                            SoundManager.getInstance().playMusic("music_mainbg2");
						}
						else if (((StageController.idleTicks >= 2)&&(AchievementNotifier.roll(0.8f)))||(StageController.idleTicks >= 5)) {
							// A sell screen is offered when idleTicks is at least 5, or at least 2
							// with a passing 0.8 roll. A passing 0.55 roll picks the weapon sale.
							// Otherwise a passing 0.45 roll picks the dressed sale, and failing
							// that, the jewelry sale. idleTicks is reset only on this path.
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
								if(AchievementNotifier.roll(0.55f)){
									currentScreen = new WeaponSellScene();
									SoundManager.getInstance().playMusic("music_mainbg2");
								}else{
									if(AchievementNotifier.roll(0.45f)){
										currentScreen = new DressedSellScene();
										SoundManager.getInstance().playMusic("music_mainbg2");	
									}else{
										currentScreen = new JewelrySellScene();
										SoundManager.getInstance().playMusic("music_mainbg2");	
									}
								}
							StageController.idleTicks = 0;
						}
						else{
						// Count 1 is read once and used for both the gem shop test and the WinBack
						// test below.
						int battles = GameDataStore.getCount(1);
						GameDataStore.getCount(2);
						// The gem shop is offered only after a passing 0.5 roll when battles is 5 or
						// more.
						if(AchievementNotifier.roll(0.5f)==true&&battles>=5){
									SoundManager.getInstance().stopMusic();
									LoadingScene.releaseBattle();
				                   currentScreen = new GemSellScene();
									SoundManager.getInstance().playMusic("music_mainbg2");
				        }else{
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
						try{
							// 胜利返回时，条件允许则直接进入下一关
							if(overReason==OverForWhat.WinBack){
								
								// Example: guide4 "0", battles 8 and Difficulty.level 1 fail all
								// three tests, so play goes to StageForwardScene.
								if((GameDataStore.getValue("guide4").equals("1"))||(battles<6)||Difficulty.level!=1){
									if(StageController.stageIndex >= StageSelectScene.STAGES){
									    // A winning return goes on to the next stage only when
									    // guide4 is "1", or battles is below 6, or Difficulty.level is
									    // not 1. Even then it goes through StageForwardScene when
									    // stageIndex is 120 or more, or when the next stage has a
									    // requirement above 0.
									    currentScreen = new StageForwardScene();
									    SoundManager.getInstance().playMusic("music_mainbg2");
									}else{
										if(AchievementNotifier.getRequirement(StageController.stageIndex+1)>0){
										    currentScreen = new StageForwardScene();
										    SoundManager.getInstance().playMusic("music_mainbg2");				
										}else{
											// The index is advanced before setStage, so stage n+1
											// is set up. The new index is stored in itemCounts
											// under the current difficulty level. Music was
											// stopped above and is not restarted on this direct
											// path.
											StageConfig.setStage(++StageController.stageIndex);
							            	StageController.itemCounts.put(Difficulty.level, StageController.stageIndex);
							            	currentScreen = new BattleScene();
										}
									}
								}else{
									
									currentScreen = new StageForwardScene();
								    SoundManager.getInstance().playMusic("music_mainbg2");				
									
								}
							}else{
								currentScreen = new StageForwardScene();
							    SoundManager.getInstance().playMusic("music_mainbg2");
							}
							}catch(Exception e){
								e.printStackTrace();
							}

						}
						}

				
					}
					else if (overReason != null && overReason == OverForWhat.PauseBack) {
						// Pausing out of a battle always goes to StageForwardScene, after
						// releasing battle resources.
						SoundManager.getInstance().stopMusic();
						LoadingScene.releaseBattle();
						currentScreen = new StageForwardScene();
				        	SoundManager.getInstance().playMusic("music_mainbg2");
					} else if (overReason != null
							&& overReason == OverForWhat.Main) {
						// Leaving a battle for Main shows the gem shop after a passing 0.5 roll,
						// otherwise the main menu. Battle resources are released either way.
						if(AchievementNotifier.roll(0.5f)==true){
								SoundManager.getInstance().stopMusic();
								LoadingScene.releaseBattle();
								currentScreen = new GemSellScene();
								SoundManager.getInstance().playMusic("music_mainbg2");
						}else{
						
							SoundManager.getInstance().stopMusic();
							LoadingScene.releaseBattle();
							currentScreen = new MainScene();
				            SoundManager.getInstance().playMusic("music_mainbg2");;
						}
					}
				} 
				
				else if (currentScreen instanceof GemSellScene) {
					// The four sell screens share the same exits: Main goes to the main menu and
					// Stage goes to StageForwardScene.
					screenKind = OverForWhat.GemSell;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Stage) {
						currentScreen = new StageForwardScene();
					}

				}
				else if (currentScreen instanceof WeaponSellScene) {
					screenKind = OverForWhat.WeaponSell;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Stage) {
						currentScreen = new StageForwardScene();
					}

				}
				else if (currentScreen instanceof JewelrySellScene) {
					screenKind = OverForWhat.JewelrySell;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Stage) {
						currentScreen = new StageForwardScene();
					}

				}
				
				else if (currentScreen instanceof DressedSellScene) {
					screenKind = OverForWhat.DressedSell;
					if (overReason != null && overReason == OverForWhat.Main) {
						currentScreen = new MainScene();
					} else if (overReason != null
							&& overReason == OverForWhat.Stage) {
						currentScreen = new StageForwardScene();
					}

				}


				// unload is called only when isLoaded() reports true, and only after the next
				// screen has been constructed.
				if (LoadingManager.getInstance().isLoaded())
					LoadingManager.getInstance().unload();
				System.gc();

				// Makes the next frame call enter() on the screen chosen above.
				screenEntered = false;
			} catch (GameException e) {
				// A GameException during the switch skips the flag reset above, so a screen
				// assigned before the failure is not entered.
				e.printStackTrace();
			}
		}

		try {
			// Every frame ends with a draw, except frames that return early while waiting for
			// loading, which draw inside that wait.
			DrawEngine.getInstance().render();
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so screenWidth and screenHeight keep the values set in create.
	 */
	@Override
	public final void resize(final int width, final int height) {
	}

	@Override
	public final void resume() {
		// If any restore step throws GameException, resume returns early and the current screen's
		// resume() is not called. Sound resumes only when a screen exists.
		try {
			ConfigLoader.getInstance();
			DrawEngine.getInstance().onResume();
			ResourceManager.getInstance().warmUp();
			if (currentScreen != null)
				SoundManager.getInstance().resume();
		} catch (GameException e) {
			return;
		}
		if (currentScreen != null)
			currentScreen.resume();
	}

	/**
	 * Why a screen finished (overReason), or which kind of screen was left (screenKind).
	 */
	public static enum OverForWhat {
		/**
		 * In this class, Open, Gaming and the four sell values are only written to screenKind.
		 * Restart, WinBack and PauseBack are only tested as overReason when a BattleScene
		 * finishes.
		 */
		Main, Stage, Raid, ChooseRole, Weapon, WeaponShop, Jewelry, JewelryShop, Dressed, DressedShop,
		Back, Forward, Restart, WinBack, PauseBack, Open, Gaming, GemSell, WeaponSell, JewelrySell, DressedSell
	}
}
