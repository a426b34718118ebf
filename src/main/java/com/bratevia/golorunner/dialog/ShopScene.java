/*
 * Builds and runs an in-game shop dialog with eight purchase slots, five gem packs and three coin
 * packs. The constructor loads the atlas regions, creates a background layer and a list layer, and
 * places each slot with five child elements: icon, title, buy button, price and currency icon.
 * handleInput hit-tests the list layer when a touch is released. The return button sets the result
 * to 1 and tears the layers down. A buy button reflectively calls Android launcher methods with
 * the pack's code, price in cents and amount. show attaches the two layers, and dispose detaches
 * them and resets the result.
 */
package com.bratevia.golorunner.dialog;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.bratevia.game.draw.DrawEngine;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.core.engine.sound.SoundManager;
import com.bratevia.game.util.ColorUtil;
import com.bratevia.golorunner.gamescenes.ActivityLauncher;
import com.bratevia.golorunner.gamescenes.GamingControl;
import com.bratevia.golorunner.text.Strings;
import com.bratevia.golorunner.ui.ActorGroup;
import com.bratevia.golorunner.ui.AchievementNotifier;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ShopScene extends BaseDialog {
	/**
	 * Value reported by getResult: 0 while the shop is open or after dispose, 1 once the return
	 * button has been released on.
	 */
	private int result = 0;
	//纵向滑动超过阈值时为 true
	private boolean dragging = false;
	/**
	 * When true, leaving through the return button also disposes the "allshop" atlas that the
	 * constructor loaded.
	 */
	private boolean disposeAtlasOnExit = false;
	/**
	 * Position of the last touch-down, used as the origin for the vertical drag threshold in
	 * handleInput.
	 */
	private Vector2 touchStart = new Vector2();
	private ElementData background = null;
	private ElementData returnButton = null;
	private ActorGroup backgroundLayer = null;
	private ActorGroup listLayer = null;
	private ElementData listBackground = null;
	private DialogListener listener = null;
	/**
	 * Any exception during setup is caught and printed, so a failure part way leaves the later
	 * fields null and the dialog only partly built.
	 */
	public ShopScene(boolean disposeAtlasOnExit) {
		this.disposeAtlasOnExit = disposeAtlasOnExit;
		try {
			ResourceManager.getInstance().loadAtlasRegion("allshop", "bg");
			ResourceManager.getInstance().loadAtlasRegion("allshop", "buy");
			ResourceManager.getInstance().loadAtlasRegion("allshop", "price");
			ResourceManager.getInstance().loadAtlasRegion("allshop", "sbg");
			ResourceManager.getInstance().loadAtlasRegion("allshop", "title");
			load("startui", "bg", "return", "return_cn", "return_tw");
			load("items", "gem2", "gem3", "gem4", "gem5", "gem6", "coin1", "coin2", "coin3");
			//创建图层
			this.backgroundLayer = new ActorGroup();
			this.listLayer = new ActorGroup();
			this.listBackground = new ElementData();
			//创建背景
			this.background = new ElementData();
			this.returnButton = new ElementData();
			this.background.key = "bg_id";
			this.background.currentFrameName = "startui_bg";
			this.background.regionX = 1140;
			this.background.regionY = 640;
			this.background.positionX = 480;
			this.background.positionY = 320;
			this.background.scaleY = 0;
			this.background.scaleZ = 0;
			this.background.active = false;
			//返回按钮
			this.returnButton.key = "return_id";
			// Picks the return-button artwork from the current phase: 1 uses the _cn frame, 2 the
			// _tw frame, and any other value the plain frame.
			if (GamingControl.currentPhase == 1) {
				this.returnButton.currentFrameName = "startui_return_cn";
			} else if (GamingControl.currentPhase == 2) {
				this.returnButton.currentFrameName = "startui_return_tw";
			} else {
				this.returnButton.currentFrameName = "startui_return";
			}
			this.returnButton.regionX = 183;
			this.returnButton.regionY = 69;
			// Pulls the button left by the draw offset converted into scene units. For example,
			// offsetX 60 at scale 1.5 gives 110 - 40 = 70.
			this.returnButton.positionX = 110 - 
					DrawEngine.getInstance().getOffsetX() / DrawEngine.getInstance().getScale();
			this.returnButton.positionY = 590;
			this.returnButton.scaleY = 0;
			this.returnButton.scaleZ = 0;
			this.returnButton.ready = true;
			this.returnButton.active = false;
			//增加到背景图层上
			this.backgroundLayer.addElement(this.background);
			//背景
			this.listBackground.key = "listbg_id";
			this.listBackground.currentFrameName = "allshop_bg";
			this.listBackground.regionX = 960;
			this.listBackground.regionY = 554;
			this.listBackground.positionX = 480;
			this.listBackground.positionY = 310;
			this.listBackground.scaleY = 0;
			this.listBackground.scaleZ = 0;
			this.listBackground.active = false;
			// The list background goes into the list layer before the return button and the slots.
			this.listLayer.addElement(this.listBackground);
			this.listLayer.addElement(this.returnButton);
			//商品格子
			this.slotIndex = 0;
			// Lays out two rows of four slots, 175 apart, starting 265 left of the list
			// background's centre. With centre x 480, k = 0 and k = 4 sit at x 215 and k = 3 at x
			// 740. The top row sits at y 450 and the bottom row at y 195.
			for (int k = 0; k < 8; k++) {
				ElementData slot = new ElementData();
				slot.key = "roleselslotidMT_" + this.slotIndex;
				slot.currentFrameName = "allshop_sbg";
				slot.regionX = 161;
				slot.regionY = 184;
				slot.paddingRight = 161;
				slot.paddingBottom = 184;
				if (this.slotIndex < 4) {
					slot.positionX = this.listBackground.positionX - 265 + k * 175;
					slot.positionY = this.listBackground.positionY + 140;
				} else {
					slot.positionX = this.listBackground.positionX - 265 + (k - 4) * 175;
					slot.positionY = this.listBackground.positionY - 115;
				}
				slot.active = false;
				slot.scaleY = 0;
				slot.scaleZ = 0;
				slot.frameIndex = this.slotIndex;
				// Per-slot values are picked from fixed eight-entry tables by frameIndex, so every
				// table here must keep exactly eight entries in slot order.
				slot.frameCount = new Integer[]{30, 20, 10, 8, 6, 6, 4, 2}[slot.frameIndex];
				slot.loopCount = new Integer[]{20000, 11600, 5000, 3500, 2500, 5000, 3000, 1200}[slot.frameIndex];
				slot.ready = true;
				// Child positions are fixed by index: 0 icon, 1 title, 2 buy button, 3 price, 4
				// currency icon. Slot 3 is filled after slot 4, but the array order is what
				// counts.
				ElementData[] children = new ElementData[5];
				//钻石/金币
				children[0] = new ElementData();
				children[0].key = "renwu_sub_id" + slot.frameIndex;
				// Slots 5 to 7 are coin packs, and their art is numbered downward: slot 5 shows
				// items_coin3 and slot 7 shows items_coin1. Gem slots 0 to 4 likewise map to
				// items_gem6 down to items_gem2.
				if (slot.frameIndex >= 5) {
					children[0].currentFrameName = "items_coin" + (8 - slot.frameIndex);
					children[0].paddingRight = 99;
					children[0].paddingBottom = 96;
					children[0].minX = -5;
					children[0].minY = -10;
				} else {
					children[0].currentFrameName = "items_gem" + (6 - slot.frameIndex);
					children[0].paddingRight = 98;
					children[0].paddingBottom = 104;
					children[0].minX = -2;
					children[0].minY = -10;
				}
				children[0].scaleY = 0;
				children[0].scaleZ = 0;
				children[0].active = false;
				//标题
				children[1] = new ElementData();
				children[1].key = "title_sub_id" + slot.frameIndex;
				children[1].currentFrameName = "allshop_title";
				children[1].paddingRight = 171;
				children[1].paddingBottom = 66;
				children[1].minX = 0;
				children[1].minY = 67;
				children[1].scaleY = 0;
				children[1].scaleZ = 0;
				children[1].active = false;
				// The title text is chosen by GamingControl.nextPhase, while the return button
				// uses currentPhase. Slot 0 shows the gemPackV string and slot 7 shows coinPackI.
				children[1].linkedB = new String[]{
						Strings.gemPackV[GamingControl.nextPhase], 
						Strings.gemPackIV[GamingControl.nextPhase],
						Strings.gemPackIII[GamingControl.nextPhase], 
						Strings.gemPackII[GamingControl.nextPhase],
						Strings.gemPackI[GamingControl.nextPhase], 
						Strings.coinPackIII[GamingControl.nextPhase], 
						Strings.coinPackII[GamingControl.nextPhase], 
						Strings.coinPackI[GamingControl.nextPhase]
				}[slot.frameIndex];
				children[1].labelText = "ty_all20_cn";
				children[1].widthScale = 10;
				children[1].borderColor = ColorUtil.toColor(0xFFFFFFCC);
				children[1].backgroundColor = ColorUtil.toColor(0xFF333333);
				children[1].hitRadius = 2;
				children[1].outlineWidth = 2;
				//商品购买按钮
				children[2] = new ElementData();
				children[2].key = "buybtn_id" + slot.frameIndex;
				children[2].currentFrameName = "allshop_buy";
				children[2].paddingRight = 120;
				children[2].paddingBottom = 43;
				children[2].minX = 0;
				children[2].minY = -119;
				// Display text for the button. The numeric price used at purchase time comes from
				// frameCount below, not from this string.
				children[2].linkedB = new String[]{
						"$ 4.99",
						"$ 3.29", 
						"$ 1.65",
						"$ 1.32", 
						"$ 0.99",
						"$ 2.99", 
						"$ 1.99",
						"$ 0.99"
				}[slot.frameIndex];
				children[2].labelText = "ty_all24";
				children[2].layer = 1;
				children[2].depth = 32;
				children[2].widthScale = 2;
				children[2].borderColor = ColorUtil.toColor(0xFFFFFFFF);
				children[2].backgroundColor = ColorUtil.toColor(0xFF333333);
				children[2].hitRadius = 2;
				children[2].outlineWidth = 2;
				children[2].frameIndex = slot.frameIndex;
				children[2].scaleY = children[2].scaleZ = 0;
				// handleInput reads these as the price in cents and the pack amount, so they must
				// match the label above and the price text in children[3]. For example, slot 0 is
				// 499 cents for 20000.
				children[2].frameCount = new Integer[]{499, 329, 165, 132, 99, 299, 199, 99}[slot.frameIndex];
				children[2].loopCount = new Integer[]{20000, 11600, 5000, 3500, 2500, 5000, 3000, 1200}[slot.frameIndex];
				children[2].needsRelayout = true;
				//钻石/金币 说明
				children[4] = new ElementData();
				children[4].key = "des_sub_id" + slot.frameIndex;
				if (slot.frameIndex >= 5) {
					children[4].currentFrameName = "ty_coin";
					children[4].paddingRight = 22;
					children[4].paddingBottom = 24;
					children[4].minX = 19;
					children[4].minY = -45;
				} else {
					children[4].currentFrameName = "ty_gem";
					children[4].paddingRight = 24;
					children[4].paddingBottom = 23;
					children[4].minX = 19;
					children[4].minY = -45;
				}
				children[4].scaleY = 0;
				children[4].scaleZ = 0;
				children[4].active = false;
				//价格
				children[3] = new ElementData();
				children[3].key = "choosebtn_sub_id" + slot.frameIndex;
				children[3].currentFrameName = "allshop_price";
				children[3].paddingRight = 95;
				children[3].paddingBottom = 41;
				children[3].minX = 32;
				children[3].minY = -46;
				children[3].scaleY = 0;
				children[3].scaleZ = 0;
				children[3].active = false;
				children[3].frameIndex = slot.frameIndex;
				children[3].linkedB = new String[]{"20000", "11600", "5000", "3500", "2500", "5000", "3000", "1200"}[slot.frameIndex];
				children[3].borderColor = Color.WHITE;
				children[3].backgroundColor = ColorUtil.toColor(0xFF333333);
				children[3].hitRadius = 2;
				children[3].outlineWidth = 2;
				children[3].labelText = "ty_all20_cn";
				children[3].depth = 22;
				// sourceName numbers packs from 1, so slot 0 carries gempack_id1.
				children[3].sourceName = "gempack_id" + (slot.frameIndex + 1);
				slot.subElements = children;
				this.listLayer.addElement(slot);
				this.slotIndex++;
			}
			//设置帮助信息
			ElementData tip = new ElementData();
			tip.key = "tipprice_id";
			tip.textContent = "点击[价格]将从您手机账户中立即支付相对应的话费"
					+ "(费用扣取与运营商合作操作,不含通信费)\n客服电话:4000000000";
			// Builds a font entry for the tip text at size 18. The returned name serves as both
			// the frame name and the text key.
			tip.currentFrameName = AchievementNotifier.createTextFont(tip.textContent, 18);
			// Centres the tip on x 480: a measured width of 300 gives positionX 330.
			tip.positionX = 480 - AchievementNotifier.measureTextWidth(tip.currentFrameName, tip.textContent) / 2.0F;
			tip.positionY = 26;
			tip.scaleY = 0;
			tip.scaleZ = 0;
			tip.tint=ColorUtil.toColor(0xFFFFFFBB);
			// Only the wrapped text goes into textKeys; the tip element is never added to a layer.
			this.textKeys.add(tip.currentFrameName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getResult() {
		return this.result;
	}
	/**
	 * Field initialisers run before the constructor body whatever their place in the source, so
	 * this is already 0 when the slot loop starts.
	 */
	private int slotIndex = 0;
	@Override
	public void handleInput(TouchEvent event) {
		try {
			// Only release events trigger actions. Down and drag events only update the drag state
			// below.
			if (event != null && event.up) {
				// At most one hit element is acted on, because each handled key ends the loop with
				// break.
				for (ElementData data : listLayer.hitTest(event.x, event.y)) {
					if (data.key.equals(returnButton.key)) {
						//返回
						SoundManager.getInstance().play("sound_btn");
						// After this, the layers are removed here rather than waiting for dispose,
						// which removes them again.
						this.result = 1;
						//需要清除资源
						DrawEngine.getInstance().removeLayer(backgroundLayer);
						DrawEngine.getInstance().removeLayer(listLayer);
						if (this.disposeAtlasOnExit) {
							ResourceManager.getInstance().disposeAtlas("allshop");
						}
						AchievementNotifier.hideNotice();
						break;
					} else if (data.key.contains("roleselslotidMT_")){
						break;
					} else if (data.key.contains("buybtn_id")) {
						//商品购买一定在这里进行处理
						SoundManager.getInstance().play("sound_btn");
						// All three values come from the buy button element itself, set per slot
						// in the constructor.
						int shopIndex = data.frameIndex;
						int priceCents = data.frameCount;
						int amount = data.loopCount;
						// Slots 5 to 7 are coin packs and 0 to 4 are gem packs, matching the icon
						// choice in the constructor.
						if (shopIndex >= 5) {
							//金币包
							if (Gdx.app.getType() == ApplicationType.Android) {
								try {
									Class<?> appClass = 
										ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
									Method method = appClass.getMethod("sendMsg", String.class, int.class);
									// Code and count for coin packs: slot 5 sends "prince0019"
									// with 6, and slot 7 sends "prince0017" with 2. Failures are
									// printed and do not stop the event call that follows.
									method.invoke(appClass,
											"prince00" + (24 - shopIndex),
											new int[]{6, 4, 2}[shopIndex - 5]);
								} catch (Exception ea) {
									ea.printStackTrace();
								}
							}
							if (Gdx.app.getType() == ApplicationType.Android) {
								try {
									HashMap<String, String> eventParams = new HashMap<String, String>();
									// The cointype index is shopIndex + 1, so slot 5 reports
									// coin6. The price is in cents, and buycount is the pack
									// amount.
									eventParams.put("cointype", "coin" + (shopIndex + 1));
									eventParams.put("price", "" + priceCents);
									eventParams.put("buycount", "" + amount);
									Class<?> appClass = 
											ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
									Method method = appClass.getMethod("doUMEnvent", HashMap.class, String.class);
									method.invoke(appClass,eventParams, "purchase_coin");
								} catch (Exception ea) {
									ea.printStackTrace();
								}
							}
						} else {
							//钻石
							if (Gdx.app.getType() == ApplicationType.Android) {
								try {
									Class<?> appClass = 
										ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
									Method method = appClass.getMethod("sendMsg", String.class, int.class);
									// Gem packs: slot 0 sends "prince0016" with 10, and slot 4
									// sends "prince0012" with 2.
									method.invoke(appClass,
											"prince00" + (16 - shopIndex),
											new int[]{10, 8, 6, 4, 2}[shopIndex]);
								} catch (Exception ea) {
									ea.printStackTrace();
								}
							}
							if (Gdx.app.getType() == ApplicationType.Android) {
								try {
									HashMap<String, String> eventParams = new HashMap<String, String>();
									eventParams.put("cointype", "gem" + (shopIndex + 1));
									eventParams.put("price", "" + priceCents);
									eventParams.put("buycount", "" + amount);
									Class<?> appClass = 
											ActivityLauncher.loadClass("com.bratevia.launcher.GameApplication");
									Method method = appClass.getMethod("doUMEnvent", HashMap.class, String.class);
									method.invoke(appClass,eventParams, "purchase_gem");
								} catch (Exception ea) {
									ea.printStackTrace();
								}
							}
						}
						// Ends the hit loop once a purchase has been handled, so overlapping
						// elements are not processed too.
						break;
					}
				}
			} else if (event != null && event.down) {
				// A new touch clears the drag flag, so each gesture starts out undragged.
				touchStart.x = event.x;
				touchStart.y = event.y;
				this.dragging = false;
			} else if (event != null && event.dragged) {
				// Only vertical movement counts: more than 8 units from the touch-down y marks the
				// gesture as a drag.
				if (Math.abs(touchStart.y - event.y) > 8) {
					this.dragging = true;
				}
			}
			// Every event, including null and events already handled above, is passed on to the
			// list layer.
			listLayer.handleTouch(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void show() {
		// The background layer is added before the list layer, and both are attached before the
		// base show runs.
		addLayer(backgroundLayer);
		addLayer(listLayer);
		super.show();
	}
	/** The listener is told when coins or gems change while the shop is open. */
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	@Override
	public void refresh() {
		// Does nothing until setListener has supplied a listener.
		if (this.listener != null) {
			this.listener.onAction();
		}
	}
	@Override
	public void dispose() {
		// Resetting to 0 lets a later getResult read "still open". Layer removal errors are
		// printed so that the base dispose and notice clearing still run.
		this.result = 0;
		try {
			DrawEngine.getInstance().removeLayer(backgroundLayer);
			DrawEngine.getInstance().removeLayer(listLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dispose();
		AchievementNotifier.clearNotice();
	}
	
}
