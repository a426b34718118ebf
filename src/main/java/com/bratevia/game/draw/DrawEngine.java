/*
 * Renders the game's 2D scene each frame through one libGDX SpriteBatch. The static init builds
 * the single instance, which works out from the world and view sizes one uniform scale and the
 * margins that center the world on screen; getInstance hands that instance out afterwards. Each
 * render call asks every registered ElementContainer for the elements in view and lets each
 * LayerListener adjust that list. It then passes each enabled element to drawEntity, which draws
 * it as a trail segment, particle effect, Spine skeleton, wrapped text or sprite, with
 * sub-elements, a label and an optional stencil mask. Letterbox bars, flash or fade overlays and
 * the camera's move update follow, and dispose frees the GL resources and clears the instance.
 */
package com.bratevia.game.draw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.bratevia.game.resource.ResourceManager;
import com.bratevia.game.engine.layer.ElementContainer;
import com.bratevia.game.engine.layer.LayerListener;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.exception.GameException;
import com.bratevia.game.util.ColorUtil;

import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * Singleton: the private constructor runs only through init, and dispose resets the instance so
 * init can build a new one.
 */
public final class DrawEngine {

	/**
	 * Null until init runs and again after dispose; getInstance throws while it is null.
	 */
	private static DrawEngine instance = null;
	/**
	 * Shared by every draw in render; drawEntity and the text helpers draw straight into it, so it
	 * must already be begun, and stencil masking flushes it with end/begin pairs.
	 */
	private SpriteBatch batch;
	
	@SuppressWarnings("unused")
	private ScrollPane scrollPane = null;
	@SuppressWarnings("unused")
	private Stage stage = null;
	
	private SkeletonRenderer skeletonRenderer;
	/**
	 * Stretched over the letterbox bars and the fade overlay; loaded at the end of the
	 * constructor, so it stays null if the constructor fails before that point.
	 */
	private Texture blackTexture;
	/**
	 * Stretched over the world area or the whole view for the flash overlay.
	 */
	private Texture whiteTexture;
	private Texture flashTexture;
	
	/**
	 * Tint and alpha for both the flash and the fade overlay, so the two share one alpha value.
	 */
	private Color flashColor; 
	/**
	 * Scratch color that is rebuilt from brightness, alpha and the disabled flag before every
	 * sprite and sub-element draw, then handed to batch.setColor.
	 */
	private Color tintColor;
	/**
	 * Tint for the letterbox bars; it is set to white here, so the black texture shows unchanged.
	 */
	private Color letterboxColor;
	
	/**
	 * -1 means no flash. Any other value makes render draw the white overlay and add 18 on each
	 * frame until the value reaches 300.
	 */
	private int flashTimer;

	/**
	 * Same scheme as flashTimer, but for the black fade overlay.
	 */
	private int fadeTimer;
	
	/**
	 * Screen-space center of the last dirty element drawn in this frame, or (-1, -1) when there is
	 * none; render resets it so trail segments never join across frames.
	 */
	private Vector2 trackPoint;
	
	/**
	 * Drawn in list order, so later layers appear above earlier ones.
	 */
	private ArrayList<ElementContainer> layers;
	/**
	 * Each listener gets every layer's visible element list before that list is drawn.
	 */
	private ArrayList<LayerListener> listeners;
	
	private Color overlayColor;
	
	/**
	 * Screen size in pixels.
	 */
	private float viewWidth;
	private float viewHeight;
	/**
	 * Size of the design space that element positions use; the camera is built with it.
	 */
	private float worldWidth;
	private float worldHeight;
	
	/**
	 * Screen pixels per world unit. Every constructor branch sets scale and scaleY to the same
	 * value, so the world is never stretched.
	 */
	private float scale;
	private float scaleY;
	/**
	 * Margins that center the scaled world on screen; in every constructor branch at least one of
	 * the two is 0.
	 */
	private float offsetX;
	private float offsetY;
	
	private Camera camera;

	private int frameCounter;
	/**
	 * When positive, render draws on only one call out of frameSkip + 1; frameCounter counts the
	 * skipped calls.
	 */
	private int frameSkip;
	/**
	 * True only for the two constructor cases that set it. It decides whether render paints bars
	 * and limits the overlays to the world area.
	 */
	private boolean letterboxed;
	
	/**
	 * Parameters arrive as world size, then view size. Since the catch at the end only prints the
	 * exception, the constructor never throws, and a failure partway through leaves the later
	 * fields at the defaults assigned here.
	 */
	private DrawEngine(int worldWidth, int worldHeight, int viewWidth, int viewHeight) {
		this.batch = null;
		this.skeletonRenderer = null;
		this.viewWidth = 0;
		this.viewHeight = 0;
		this.worldWidth = 0;
		this.worldHeight = 0;
		this.scale = 0;
		this.scaleY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.camera = null;
		this.scrollPane = null;
		this.stage = null;
		this.blackTexture = null;
		this.whiteTexture = null;
		this.flashTexture = null;
		this.frameSkip = 0;
		this.letterboxColor = null;
		this.overlayColor = null;

		// Cleared only when a view dimension is not positive; the GameException thrown for that
		// case is caught and printed below.
		boolean flag = true;
		try {
			letterboxed = false;
			layers = new ArrayList<ElementContainer>();
			listeners = new ArrayList<LayerListener>();
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
			this.worldWidth = worldWidth;
			this.worldHeight = worldHeight;
			flashColor = new Color(1f, 1f, 1f, 1f);
			tintColor = new Color(1f, 1f, 1f, 1f);
			overlayColor = new Color(1f, 1f, 1f, 1f);
			letterboxColor = new Color(1f, 1f, 1f, 1f);
			trackPoint = new Vector2(-1, -1);
			flashTimer = -1;
			fadeTimer = -1;
			// The batch, renderer and camera are created before the size check, so they exist even
			// when the size is rejected.
			batch = new SpriteBatch();
			skeletonRenderer = new SkeletonRenderer();
			// The camera gets the world size truncated to ints.
			camera = new Camera((int)this.worldWidth, (int)this.worldHeight);
			if (!(this.viewWidth > 0 && this.viewHeight > 0)) {
				flag = false;
			} else {
				// Landscape or square screen. Example: a 1920x1080 view with a 1280x720 world has
				// equal ratios, giving scale 1.5 and no margins.
				if (this.viewWidth >= this.viewHeight) {
					// Exact float comparison: only ratios that come out bit-identical take this
					// branch. Near matches go to one of the two branches below, where the margin
					// then comes out close to 0.
					if (this.viewWidth / this.viewHeight == this.worldWidth / this.worldHeight) {
						//当前屏幕比例横向长为界面比例
						scale = this.viewWidth / this.worldWidth;
						scaleY = scale;
						offsetX = 0;
						offsetY = 0;
					} else if((this.viewWidth / this.viewHeight) < (this.worldWidth / this.worldHeight)) {
						//当前屏幕比例横向长小于界面比例
						scale = this.viewWidth / this.worldWidth;
						offsetX = 0;
						scaleY = scale;
						// Screen relatively taller than the world: the width fills, and the spare
						// height becomes equal top and bottom margins. Example: a 1920x1200 view
						// with a 1280x720 world gives scale 1.5 and offsetY (1200 - 1080) / 2 =
						// 60.
						offsetY = (this.viewHeight - this.worldHeight * scaleY) / 2;
						letterboxed = true;
					} else {
						//当前屏幕比例横向长大于界面比例
						scaleY = this.viewHeight / this.worldHeight;
						offsetY = 0;
						scale = scaleY;
						// Screen relatively wider than the world: the height fills and the margins
						// go to the sides. Example: a 2400x1080 view with a 1280x720 world gives
						// scale 1.5 and offsetX (2400 - 1920) / 2 = 240, while letterboxed stays
						// false here.
						offsetX = (this.viewWidth - this.worldWidth * scaleY) / 2;
					}
				} else {
					//当前屏幕比例纵向长于横向
					
					if(this.viewHeight / this.viewWidth == this.worldHeight / this.worldWidth) {
						//当前屏幕比例纵向长为界面比例
						scaleY = this.viewHeight / this.worldHeight;
						// Portrait match: a 1080x1920 view with a 720x1280 world gives scale 1.5
						// and no margins.
						scale = scaleY;
						offsetX = 0;
						offsetY = 0;
					} else if(this.viewHeight / this.viewWidth < this.worldHeight / this.worldWidth) {
						//当前屏幕比例纵向长小于界面比例
						scaleY = this.viewHeight / this.worldHeight;
						scale = scaleY;
						// Portrait screen relatively wider than the world: the height fills. A
						// 1200x1920 view with a 720x1280 world gives scale 1.5 and offsetX (1200 -
						// 1080) / 2 = 60, and side bars are enabled.
						offsetX = (this.viewWidth - this.worldWidth * scale) / 2;
						offsetY = 0;
						letterboxed = true;
					} else {
						//当前屏幕比例纵向长大于界面比例
						scale = this.viewWidth / this.worldWidth;
						offsetX = 0;
						scaleY = scale;
						// Portrait screen relatively taller than the world: the width fills. A
						// 1080x2400 view with a 720x1280 world gives scale 1.5 and offsetY (2400 -
						// 1920) / 2 = 240, without bars.
						offsetY = (this.viewHeight - this.worldHeight * scale) / 2;
					}
				}
				
			}
			if (!flag) {
				throw new GameException("DrawEngine",
						"DrawEngine initialized with error");
			}
			/**
			 * load transition texture
			 */
			FileHandle fileHandle = Gdx.files.internal("data/black.png");
			// Textures are RGBA8888 without mipmaps. flashTexture below is a second, separate
			// Texture made from the same image, so disposing one leaves the other valid.
			blackTexture = new Texture(fileHandle, Format.RGBA8888, false);
			FileHandle filehandle2 = Gdx.files.internal("data/white.png");
			whiteTexture = new Texture(filehandle2, Format.RGBA8888, false);
			FileHandle fileHandle3 = Gdx.files.internal("data/white.png");
			flashTexture = new Texture(fileHandle3, Format.RGBA8888, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Throws until init has created the instance, and again after dispose.
	 */
	public static DrawEngine getInstance() throws GameException {
		if (instance == null) {
			throw new GameException("DrawEngine.getInstance",
					"DrawEngine not initialized");
		}
		return instance;
	}

	/**
	 * Returns a run of underscores at least as wide as text in the given font, built by appending
	 * one underscore at a time and measuring. Example: with '_' 10 wide and text 35 wide it
	 * returns four underscores (40 >= 35). Empty text still yields one underscore, because the
	 * loop appends before it measures.
	 */
	private static String makeUnderline(BitmapFont fontRotation, String text) {   
        String lineStr = null;   
        // A zero-width underscore could never reach the target width, so the method returns null
        // and every caller then skips the underline.
        if (new GlyphLayout(fontRotation, "_").width <= 0) {
            return null;   
        }
        float lineTotalWidth = new GlyphLayout(fontRotation, text).width;   
        float lineWidth = 0;   
        lineStr = "";   
        while (true) {   
            lineStr = lineStr + "_";   
            lineWidth = new GlyphLayout(fontRotation, lineStr).width;   
            if (lineWidth >= lineTotalWidth) {   
                break;   
            }   
        }   
        return lineStr;   
    }
	
	/**
	 * Draws e.textContent left-aligned and wrapped, at the screen point drawEntity stored in
	 * e.pivotY (x) and e.skewX (y). It overwrites e.tint's alpha with e.alpha in place.
	 */
	private void drawTextWrapped(ElementData e, BitmapFont font) {
		e.tint.a = e.alpha;
		BitmapFontCache bitmapFontCache = new BitmapFontCache(font);
		bitmapFontCache.setColor(e.tint);
		// The wrap width is e.frameDuration world units, scaled by camera.zoom directly rather
		// than by the per-element scaleByZ that drawEntity uses.
		bitmapFontCache.addText(e.textContent, e.pivotY, e.skewX, e.frameDuration * scale * camera.zoom, Align.left, true);
		if (e.interactive) {
			String lineStr = makeUnderline(font, e.textContent);
			if (lineStr != null) {
				// The underline uses the same wrap and is shifted vertically by e.touchState world
				// units.
				bitmapFontCache.addText(lineStr, e.pivotY, e.skewX + e.touchState * scaleY, e.frameDuration * scale * camera.zoom, Align.left, true);
			}
		}
		
		// Each entry recolors a range of glyphs: the key's x and y are the start and end indices
		// passed to setColors. The map's Color objects get their alpha overwritten with e.alpha,
		// so the change stays on them after this draw.
		if (e.colorByPoint != null) {
			for (Entry<Vector2, Color> kv : e.colorByPoint.entrySet()) {
				kv.getValue().a = e.alpha;
				bitmapFontCache.setColors(kv.getValue(), (int)kv.getKey().x, (int)kv.getKey().y);
			}
		}
		bitmapFontCache.draw(batch);
	}
	
	/**
	 * Single-line counterpart for the label text e.linkedB at an explicit screen point, with no
	 * wrapping. It uses e.borderColor with alpha e.shadowScale. When e.interactive is set, it
	 * draws the underline through a second cache with the same color and glyph ranges.
	 */
	private void drawTextLine(ElementData e, BitmapFont font,float x,float y) {
		e.borderColor.a = e.shadowScale;
		BitmapFontCache bitmapFontCache = new BitmapFontCache(font);
		bitmapFontCache.setColor(e.borderColor);
		bitmapFontCache.addText(e.linkedB, x, y);
		
		if (e.colorByPoint != null) {
			for (Entry<Vector2, Color> kv : e.colorByPoint.entrySet()) {
				kv.getValue().a = e.shadowScale;
				bitmapFontCache.setColors(kv.getValue(), (int)kv.getKey().x, (int)kv.getKey().y);
			}
		}
		bitmapFontCache.draw(batch);
		
		if(e.interactive) {
			String lineStr = makeUnderline(font, e.linkedB);
			if(lineStr != null) {
				BitmapFont font2;
				font2 = font;
				BitmapFontCache bitmapFontCache2 = new BitmapFontCache(font2);
				bitmapFontCache2.setColor(e.borderColor);
				bitmapFontCache2.addText(lineStr, x, y);
				if (e.colorByPoint != null) {
					for (Entry<Vector2, Color> kv : e.colorByPoint.entrySet()) {
						kv.getValue().a = e.shadowScale;
						bitmapFontCache2.setColors(kv.getValue(), (int)kv.getKey().x, (int)kv.getKey().y);
					}
				}
				bitmapFontCache2.draw(batch);
			}
			
		}
	}
	
	/**
	 * Creates the instance on the first call and returns true. Later calls leave it untouched and
	 * return false until dispose clears it. The first two arguments become the world size and the
	 * last two the view size. A true result does not mean the sizes were accepted, because the
	 * constructor only prints its errors.
	 */
	public static boolean init(int minX, int minY, int viewWidth, int viewHeight) {
		boolean flag = true;
		if (instance == null) {
			instance = new DrawEngine(minX, minY, viewWidth, viewHeight);
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Draws one element, choosing the first branch that matches, in this order: trail segment
	 * (dirty), particle effect (focused), Spine skeleton, wrapped text, then sprite with underlay
	 * sub-elements, body, overlay sub-elements and label. On the way it writes screen-space
	 * results into the element: its center into pivotY/skewX, its size into velocityX/velocityY,
	 * and in some branches a rotation origin into velocity and an angle into velocityZ.
	 */
	private void drawEntity(ElementData e) throws GameException {
		// e.scaleX blends between ignoring the zoom and following it fully: 0 gives 1 and 1 gives
		// camera.zoom. Example: baseZoom 1, zoom 1.5 and scaleX 0.5 give 0.5 * 0.5 + 1 = 1.25.
		float scaleByZ = (camera.zoom - camera.baseZoom) * e.scaleX + (1f - (1f - camera.baseZoom) * e.scaleX);
		if(!e.active) scaleByZ = 1f;
		// Shifts the scaled world so that it grows or shrinks about the world's center. Example:
		// worldWidth 1280, scaleByZ 1.25 and scale 1.5 give 1280 * -0.25 / 2 * 1.5 = -240 pixels.
		float offset2X = worldWidth * (1f - scaleByZ) / 2f * scale;
		float offset2Y = worldHeight * (1f - scaleByZ) / 2f * scaleY;
		// During a zoom, the subtraction cancels the centering term and leaves -(zoomCenterX *
		// (zoom - 1)) * scale, so an active element then scales about the camera's zoom center
		// instead.
		if(camera.isZooming() && e.active) {
			offset2X -= (worldWidth * (1f - scaleByZ)/2f + camera.getZoomCenterX() * camera.zoom - camera.getZoomCenterX()) * scale;
			offset2Y -= (worldHeight * (1f - scaleByZ)/2f + camera.getZoomCenterY() * camera.zoom - camera.getZoomCenterY()) * scaleY;
		}
		/**
		 * Get the position and size to draw.
		 */
		e.pivotY = (e.skewY + e.positionX - camera.getX() * e.scaleY) * scale * scaleByZ + offset2X + offsetX;
		// World position plus the e.skewY / e.originX offsets, minus the camera position weighted
		// by e.scaleY / e.scaleZ (a weight of 0 keeps the element fixed on screen), is scaled to
		// pixels and shifted by both offsets. The x result goes into e.pivotY and the y result
		// into e.skewX, each as the element's center.
		e.skewX = (e.originX + e.positionY - camera.getY() * e.scaleZ) * scaleY * scaleByZ + offset2Y + offsetY;
		// Pixel size of the element's box, kept on the element for later use.
		e.velocityX = e.regionX * scale * scaleByZ;
		e.velocityY = e.regionY * scaleY * scaleByZ;
		float drawWidth = e.velocityX;
		float drawHeight = e.velocityY;
		// Bottom-left corner derived from the center, as batch.draw expects.
		float drawX = e.pivotY - drawWidth / 2f;
		float drawY = e.skewX - drawHeight / 2f;
		
		// Invisible elements still enter when they carry a skeleton or an animation state, so
		// their animation keeps advancing.
		if (e.visible || e.skeleton != null || e.animationState != null) {
			if (e.tagName != null) {
				// Flushes everything batched so far so that the stencil setup below does not apply
				// to earlier elements.
				batch.end();
				batch.begin();
				TextureRegion maskRegion = ResourceManager.getInstance().getRegion(
						e.tagName);
				if (maskRegion != null) {
					// write the mask region into the stencil buffer only
					Gdx.gl20.glEnable(GL20.GL_STENCIL_TEST);
					// Every pixel the mask covers gets stencil value 1, while the disabled color
					// mask keeps the mask texture itself off screen.
					Gdx.gl20.glStencilFunc(GL20.GL_ALWAYS, 1, 0xFFFFFF);
					Gdx.gl20.glStencilOp(GL20.GL_REPLACE, GL20.GL_REPLACE, GL20.GL_REPLACE);
					Gdx.gl20.glColorMask(false, false, false, false);
					// The mask's center is placed like the element's, from the animWeight fields
					// with e.animWeight1/e.animWeight2 weighting the camera; its size is
					// e.maxScale by e.baseScale world units.
					e.animWeight3 = (e.animWeight5 + e.heightScale + camera.getX()
							* -e.animWeight1) * scale * scaleByZ + offset2X + offsetX;
					e.animWeight4 = (e.animWeight6 + e.minScale + camera.getY()
							* -e.animWeight2) * scaleY * scaleByZ + offset2Y + offsetY;
					float maskWidth = e.maxScale * scale * scaleByZ;
					float maskHeight = e.baseScale * scaleY * scaleByZ;			
					float maskX = e.animWeight3 - maskWidth / 2;
					float maskY = e.animWeight4 - maskHeight / 2;
					batch.setColor(Color.WHITE);
					batch.draw(maskRegion, maskX, maskY, maskWidth / 2, maskHeight / 2, maskWidth,
							maskHeight, 1, 1, 0);
					// This flush pushes the mask into the stencil buffer before color writes are
					// turned back on.
					batch.end();
					batch.begin();
					Gdx.gl20.glColorMask(true, true, true, true);
					Gdx.gl20.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);

					// e.scaled draws the element only outside the mask; otherwise it draws only
					// inside.
					if (e.scaled) {
						Gdx.gl20.glStencilFunc(GL20.GL_NOTEQUAL, 1, 0xFF);
					} else {
						Gdx.gl20.glStencilFunc(GL20.GL_EQUAL, 1, 0xFF);
					}
				}

			} else {
				// Without a mask, the stencil test is turned off so that a previous element's mask
				// does not clip this one.
				Gdx.gl20.glDisable(GL20.GL_STENCIL_TEST);
			}
			// Trail mode: each dirty element is joined to the previous dirty element of this frame
			// by one segment drawn at their midpoint and rotated along the line between them. The
			// first dirty element in a frame only records its center.
			if (e.dirty) {
				if (trackPoint.x != -1f && trackPoint.y != -1f) {
					TextureRegion textureRegion = ResourceManager.getInstance().getRegion(e.currentFrameName);
					if (textureRegion == null) {
						// The stencil is cleared before the early return so that a mask set above
						// does not carry into the next element.
						if (e.tagName != null) Gdx.gl20.glClear(GL20.GL_STENCIL_BUFFER_BIT);
						return;
					}
					// The segment is 12 world units wide and as tall as the texture's pixel
					// height, scaled; its length does not follow the distance between the two
					// points.
					float trackWidth = 12f * scale * scaleByZ;
					float trackHeight = (textureRegion.getRegionHeight() * scaleY * scaleByZ);
					float centerX = (e.pivotY + trackPoint.x) / 2f;
					float centerY = (e.skewX + trackPoint.y) / 2f;
					// Example: the current center at (200, 150) and the previous one at (100, 50)
					// give k = 1, velocityZ -45 and a drawn rotation of 45 degrees. When only the
					// x values match, k is infinite and the rotation is 90.
					float k = (e.skewX - trackPoint.y) / (e.pivotY - trackPoint.x);
					e.velocityZ = -(float) Math.toDegrees(Math.atan(k));
					batch.draw(textureRegion, centerX - trackWidth / 2f, centerY - trackHeight / 2f,
							e.velocity == null? trackWidth / 2f:e.velocity.x, 
							e.velocity == null? trackHeight / 2f:e.velocity.y , 
							trackWidth, trackHeight, 1f, 1f, -e.velocityZ);
				}
				// Records this center so the next dirty element links to it.
				trackPoint.x = e.pivotY;
				trackPoint.y = e.skewX;
			} else if (e.focused) { 

				// Particle mode: the effect, and the emitter inside it, are both looked up by
				// e.currentFrameName.
				ParticleEffect effect = ResourceManager.getInstance()
						.getParticleEffect(e.currentFrameName);
				if (effect != null) {
						// Unless e.highlighted is set, the emitter's angle range is pinned to the
						// single value 180 - e.velocityZ; a velocityZ of 0 leaves the configured
						// angles as they are.
						if(!e.highlighted) {
							ParticleEmitter pe = effect.findEmitter(e.currentFrameName);
							if(pe != null && e.velocityZ != 0) {
								pe.getAngle().setHigh(180f - e.velocityZ, 180f - e.velocityZ);
								pe.getAngle().setLow(180f - e.velocityZ, 180f - e.velocityZ); 
							}
						}

						// Placed at the box's bottom-left corner rather than its center, and
						// advanced by a fixed 0.03 seconds on each render, whatever the real frame
						// time.
						effect.setPosition(drawX, drawY);
						effect.draw(batch, 0.03f);
				}
			} else if (e.skeleton != null && e.animationState != null) {
				// Reached only when both e.skeleton and e.animationState are set. e.cached skips the
				// call that takes the frame's delta time.
				e.skeleton.setX(drawWidth / 2f + drawX);
				// x was set to the box's horizontal center; y is its bottom edge.
				e.skeleton.setY(drawY);
				// Scaling the root bone carries the screen scale and zoom to the whole skeleton.
				e.skeleton.findBone("root").setScaleX(scale * scaleByZ);
				e.skeleton.findBone("root").setScaleY(scaleY * scaleByZ);
				if (!e.cached)
					e.animationState.update(Gdx.graphics.getDeltaTime());
				e.animationState.apply(e.skeleton);
				e.skeleton.updateWorldTransform();
				// The update and pose above also run for an invisible skeleton; only the drawing
				// depends on e.visible.
				if (e.visible)
					skeletonRenderer.draw(batch, e.skeleton);
			} else if (e.textContent != null
					&& e.currentFrameName != null
					&& ResourceManager.getInstance().getFont(e.currentFrameName) != null) {
				BitmapFont font = ResourceManager.getInstance().getFont(e.currentFrameName);
				
				if(font != null) {
					// The scale is set on the font's shared data, so it persists after this draw;
					// every use of a font in this class sets it again before drawing.
					font.getData().setScale(1f * ColorUtil.getFontScale(e.currentFrameName) * e.fontScale * scaleByZ);
				}
				// Outline: the text is drawn four times, offset by e.hitRadius pixels up, down,
				// left and right, before drawTextWrapped draws the main text on top.
				if (e.activated) {
					// This assigns the same Color object, so the alpha change below also changes
					// e.backgroundColor. The alpha is e.alpha * 0.8 clamped to 0..1; for example,
					// alpha 0.5 gives 0.4.
					e.outlineColor = e.backgroundColor;
					e.outlineWidth = e.alpha;
					
					e.outlineColor.a = e.outlineWidth * 0.8f;
					if (e.outlineColor.a <= 0)
						e.outlineColor.a = 0;
					if (e.outlineColor.a >= 1)
						e.outlineColor.a = 1;

					
					font.setColor(e.outlineColor);
					font.draw(batch, e.textContent, e.pivotY, e.skewX + e.hitRadius, e.frameDuration * scale * scaleByZ, Align.left, true);
					font.draw(batch, e.textContent, e.pivotY, e.skewX - e.hitRadius, e.frameDuration * scale * scaleByZ, Align.left, true);
					font.draw(batch, e.textContent, e.pivotY - e.hitRadius, e.skewX, e.frameDuration * scale * scaleByZ, Align.left, true);
					font.draw(batch, e.textContent, e.pivotY + e.hitRadius, e.skewX, e.frameDuration * scale * scaleByZ, Align.left, true);
					
					// The underline gets the same four outline offsets, shifted vertically by
					// e.touchState.
					if(e.interactive) {
						String lineStr = makeUnderline(font, e.textContent);
						if(lineStr != null) {
							font.draw(batch, lineStr, e.pivotY,e.skewX + e.hitRadius + e.touchState * scaleY, e.frameDuration * scale * scaleByZ, Align.left, true);
							font.draw(batch, lineStr, e.pivotY, e.skewX - e.hitRadius  + e.touchState * scaleY, e.frameDuration * scale * scaleByZ, Align.left, true);
							font.draw(batch, lineStr, e.pivotY - e.hitRadius, e.skewX  + e.touchState * scaleY, e.frameDuration * scale * scaleByZ, Align.left, true);
							font.draw(batch, lineStr, e.pivotY + e.hitRadius, e.skewX  + e.touchState * scaleY, e.frameDuration * scale * scaleByZ, Align.left, true);
						}
					}
				}
				
				drawTextWrapped(e, font);
				
				
			} else {
				// Sprite mode needs a frame name. Without one nothing is drawn, and a mask's
				// stencil is cleared first.
				if (e.currentFrameName == null) {
					if (e.tagName != null) Gdx.gl20.glClear(GL20.GL_STENCIL_BUFFER_BIT);
					return;
				}
				
				/**
				 * Draw the sub elements lying under the element body.
				 */
				if (e.underlayElements != null && e.clippable) {
					for (ElementData subElement : e.underlayElements) {
						if (subElement.enabled) {
							// e.paddingRight and e.paddingBottom act as the parent's reference
							// size, so offsets scale with its current size. Example: paddingRight
							// 100 and regionX 200 turn a minX of 10 into +20.
							subElement.positionX = e.positionX + subElement.minX * e.regionX / e.paddingRight;
							subElement.positionY = e.positionY + subElement.minY * e.regionY / e.paddingBottom;
							subElement.pivotY = (e.skewY
									+ subElement.skewY + subElement.positionX
									- camera.getX() * subElement.scaleY)
									* scale * scaleByZ + offset2X + offsetX;
							subElement.skewX = (e.originX + subElement.originX
									+ subElement.positionY - camera.getY()
									* subElement.scaleZ)
									* scaleY * scaleByZ + offset2Y + offsetY;
							// The size scales the same way: a sub paddingRight of 30 under that
							// parent gives regionX 60.
							subElement.regionX = subElement.paddingRight * e.regionX / e.paddingRight;
							subElement.regionY = subElement.paddingBottom * e.regionY / e.paddingBottom;
							subElement.velocityX = subElement.regionX
									* scale * scaleByZ;
							subElement.velocityY = subElement.regionY
									* scaleY * scaleByZ;
							// Unless hoverable is set, the sub-element turns with its parent: it
							// takes e.velocityZ, and its rotation origin becomes the parent's
							// position measured from the sub-element's left and bottom edges.
							if(!subElement.hoverable) {
								if(subElement.velocity == null) subElement.velocity = new Vector2();
								subElement.velocity.x = e.positionX - (subElement.positionX - subElement.regionX / 2f);
								subElement.velocity.y = e.positionY - (subElement.positionY - subElement.regionY / 2f);
								subElement.velocityZ = e.velocityZ;
							}
							float drawWidthSub = subElement.velocityX;
							float drawHeightSub = subElement.velocityY;
							float drawXSub = subElement.pivotY - drawWidthSub / 2f;
							float drawYSub = subElement.skewX - drawHeightSub / 2f;
							if (subElement.textContent != null
									&& subElement.currentFrameName != null
									&& ResourceManager
									.getInstance().getFont(subElement.currentFrameName) != null) {
								
								BitmapFont font = ResourceManager.getInstance().getFont(subElement.currentFrameName);
								if(font != null) {
									// Sub-element text scales by the parent's size ratio and
									// scaleByZ, without a fontScale factor.
									font.getData().setScale(ColorUtil.getFontScale(subElement.currentFrameName) * e.regionX / e.paddingRight * scaleByZ);
								}
								if (subElement.activated) {
									subElement.outlineColor = subElement.backgroundColor;
									// The alpha is outlineWidth * 0.5 without clamping, and it is
									// written into the shared backgroundColor object.
									subElement.outlineColor.a = subElement.outlineWidth * 0.5f;
									
									font.setColor(subElement.outlineColor);
									font.draw(batch, subElement.textContent, subElement.pivotY, subElement.skewX + subElement.hitRadius, subElement.frameDuration * scale * scaleByZ, Align.left, true);
									font.draw(batch, subElement.textContent, subElement.pivotY, subElement.skewX - subElement.hitRadius, subElement.frameDuration * scale * scaleByZ, Align.left, true);
									font.draw(batch, subElement.textContent, subElement.pivotY + subElement.hitRadius, subElement.skewX, subElement.frameDuration * scale * scaleByZ, Align.left, true);
									font.draw(batch, subElement.textContent, subElement.pivotY - subElement.hitRadius, subElement.skewX, subElement.frameDuration * scale * scaleByZ, Align.left, true);
									
									if(subElement.interactive) {
										String lineStr = makeUnderline(font, subElement.textContent);
										if(lineStr != null) {
											font.draw(batch, lineStr, subElement.pivotY, subElement.skewX + subElement.hitRadius + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
											font.draw(batch, lineStr, subElement.pivotY, subElement.skewX - subElement.hitRadius + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
											font.draw(batch, lineStr, subElement.pivotY + subElement.hitRadius, subElement.skewX + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
											font.draw(batch, lineStr, subElement.pivotY - subElement.hitRadius, subElement.skewX + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
										}
									}
								}
								drawTextWrapped(subElement, font);
								
							} else if(subElement.currentFrameName != null) {
								String spriteNameSub = subElement.currentFrameName;
								TextureRegion textureRegionSub = ResourceManager
										.getInstance().getRegion(
												spriteNameSub);
								
								if (textureRegionSub != null) {
									// flip toggles the region's texture coordinates, so it is
									// applied here and applied again after the draw to leave the
									// region returned by ResourceManager as it was found.
									if (subElement.flipY || subElement.flipX) {
										textureRegionSub.flip(
												subElement.flipX,
												subElement.flipY);
									}
									// Atlas regions packed with whitespace stripped are smaller
									// than their source image. The center is moved by the trim
									// offset and the draw size is cut to the packed part, both
									// converted from source pixels to the element's world size.
									if(textureRegionSub instanceof AtlasRegion) {
										if(((AtlasRegion) textureRegionSub).packedWidth != ((AtlasRegion) textureRegionSub).originalWidth || 
												((AtlasRegion) textureRegionSub).packedHeight != ((AtlasRegion) textureRegionSub).originalHeight) {
											float moveX = 0;
											float moveY = 0;
											float packedWidth = ((AtlasRegion) textureRegionSub).packedWidth;
											float packedHeight = ((AtlasRegion) textureRegionSub).packedHeight;
											AtlasRegion atlasRegion = (AtlasRegion)textureRegionSub;
											
											// Example: original 100x100, packed 60x40, offsetX 10
											// and offsetY 30 give moveX 10 + 30 - 50 = -10 and
											// moveY 30 + 20 - 50 = 0; with regionX 200 the draw
											// width is 60 * 200 / 100 = 120. The halves are int
											// divisions, so odd sizes round down.
											moveX = atlasRegion.offsetX + atlasRegion.packedWidth / 2 - atlasRegion.originalWidth / 2;
											
											moveY = atlasRegion.offsetY + atlasRegion.packedHeight / 2 - atlasRegion.originalHeight / 2;
											if(subElement.flipY || subElement.flipX) {
												// A flipped image is mirrored, so its trim offset is
												// mirrored too.
												moveX *= subElement.flipX ? -1:1;
												moveY *= subElement.flipY ? -1:1;
											}
											float positionX = subElement.positionX + moveX * subElement.regionX / atlasRegion.originalWidth;
											float positionY = subElement.positionY + moveY * subElement.regionY / atlasRegion.originalHeight;
											float regionX = packedWidth * subElement.regionX / atlasRegion.originalWidth;
											float regionY = packedHeight * subElement.regionY / atlasRegion.originalHeight;
											subElement.pivotY = (e.skewY + subElement.skewY + positionX
													- camera.getX()
													* subElement.scaleY)
													* scale * scaleByZ + offset2X + offsetX;
											subElement.skewX = (e.originX + subElement.originX + positionY
													- camera.getY()
													* subElement.scaleZ)
													* scaleY * scaleByZ + offset2Y + offsetY;

											drawWidthSub = regionX * scale * scaleByZ;
											drawHeightSub = regionY * scaleY * scaleByZ;
											drawXSub = subElement.pivotY - drawWidthSub / 2f;
											drawYSub = subElement.skewX - drawHeightSub / 2f;
											if(subElement.velocity == null) subElement.velocity = new Vector2();
											// The rotation origin is set from the trimmed position
											// so that rotation stays about the untrimmed box.
											subElement.velocity.x = subElement.positionX - (positionX - atlasRegion.packedWidth/2);
											subElement.velocity.y = subElement.positionY - (positionY - atlasRegion.packedHeight/2);
											
										}
									}
									// Brightness becomes r, g and b, dimmed to 70% when disabled;
									// for example, brightness 1 on a disabled element gives a 0.7
									// grey tint.
									tintColor.a = subElement.alpha;
									tintColor.r = subElement.brightness;
									tintColor.g = subElement.brightness;
									tintColor.b = subElement.brightness;
									
									if (subElement.disabled) {
										tintColor.r = subElement.brightness * 0.7f;
										tintColor.g = subElement.brightness * 0.7f;
										tintColor.b = subElement.brightness * 0.7f;
									} else {
										tintColor.r = subElement.brightness;
										tintColor.g = subElement.brightness;
										tintColor.b = subElement.brightness;
									}
									batch.setColor(tintColor);
									
									batch.draw(textureRegionSub, drawXSub,
											drawYSub, 
											subElement.velocity == null? drawWidthSub / 2f:subElement.velocity.x, 
											subElement.velocity == null? drawHeightSub / 2f:subElement.velocity.y, 
											drawWidthSub, drawHeightSub, 1f, 1f, -subElement.velocityZ);
									if (subElement.flipY || subElement.flipX) {
										textureRegionSub.flip(
												subElement.flipX,
												subElement.flipY);
									}
								}
								
								// Optional label, drawn in the font named by labelText and scaled
								// by the parent's size ratio.
								if (subElement.linkedB != null) {
									BitmapFont fontRotation = ResourceManager.getInstance().getFont(subElement.labelText);
									if(fontRotation != null) {
										fontRotation.getData().setScale(ColorUtil.getFontScale(subElement.labelText) * e.regionX / e.paddingRight * scaleByZ);
										float width = new GlyphLayout(fontRotation, subElement.linkedB).width;
										float height = new GlyphLayout(fontRotation, subElement.linkedB).height;
										
										// The label is centered horizontally on the sub-element.
										// Adding half its height centers it vertically, since
										// BitmapFont draws downward from y. depth and widthScale
										// add world-unit nudges.
										float atX = subElement.pivotY - width / 2f + subElement.depth * scale * scaleByZ;
										float atY = subElement.skewX + height / 2f + subElement.widthScale * scaleY * scaleByZ;
										
										if(subElement.activated) {
											subElement.outlineColor = subElement.backgroundColor;
											subElement.outlineColor.a = subElement.outlineWidth * 0.5f;
											
											fontRotation.setColor(subElement.outlineColor);
											fontRotation.draw(batch, subElement.linkedB, atX, atY + subElement.hitRadius);
											fontRotation.draw(batch, subElement.linkedB, atX, atY - subElement.hitRadius);
											fontRotation.draw(batch, subElement.linkedB, atX - subElement.hitRadius, atY);
											fontRotation.draw(batch, subElement.linkedB, atX + subElement.hitRadius, atY);
											
											if(subElement.interactive) {
												String lineStr = makeUnderline(fontRotation, subElement.linkedB);
												if(lineStr != null) {
													fontRotation.draw(batch, lineStr, atX, atY + subElement.hitRadius + subElement.touchState * scaleY);
													fontRotation.draw(batch, lineStr, atX, atY - subElement.hitRadius + subElement.touchState * scaleY);
													fontRotation.draw(batch, lineStr, atX - subElement.hitRadius, atY + subElement.touchState * scaleY);
													fontRotation.draw(batch, lineStr, atX + subElement.hitRadius, atY + subElement.touchState * scaleY);
												}
											}
										}
										
										// The plain label goes over the outline copies.
										drawTextLine(subElement, fontRotation, atX, atY);
									}
									
								}
							}
						}
					}
				}
				
				/**
				 * Get the texture to draw.
				 */
				String spriteName = e.currentFrameName;
				// The body's own texture is drawn between the underlay and overlay sub-elements.
				TextureRegion textureRegion = ResourceManager.getInstance().getRegion(
						spriteName);
				/**
				 * Draw element body.
				 */
				if (textureRegion != null) {
					if (e.flipY || e.flipX) {
						textureRegion.flip(e.flipX, e.flipY);
					}
					// Same trim correction as for sub-elements, applied to the body.
					if(textureRegion instanceof AtlasRegion) {
						if(((AtlasRegion) textureRegion).packedWidth != ((AtlasRegion) textureRegion).originalWidth || 
								((AtlasRegion) textureRegion).packedHeight != ((AtlasRegion) textureRegion).originalHeight) {
							float moveX = 0;
							float moveY = 0;
							float packedWidth = ((AtlasRegion) textureRegion).packedWidth;
							float packedHeight = ((AtlasRegion) textureRegion).packedHeight;
							AtlasRegion atlasRegion = (AtlasRegion)textureRegion;
							
							moveX = atlasRegion.offsetX + atlasRegion.packedWidth / 2 - atlasRegion.originalWidth / 2;
							
							moveY = atlasRegion.offsetY + atlasRegion.packedHeight / 2 - atlasRegion.originalHeight / 2;
							if(e.flipY || e.flipX) {
								moveX *= e.flipX ? -1:1;
								moveY *= e.flipY ? -1:1;
							}

							float positionX = e.positionX + moveX * e.regionX / atlasRegion.originalWidth;
							float positionY = e.positionY + moveY * e.regionY / atlasRegion.originalHeight;
							float regionX = packedWidth * e.regionX / atlasRegion.originalWidth;
							float regionY = packedHeight * e.regionY / atlasRegion.originalHeight;
							e.pivotY = (e.skewY + positionX - camera.getX()
									* e.scaleY) * scale * scaleByZ + offset2X + offsetX;
							e.skewX = (e.originX + positionY - camera.getY()
									* e.scaleZ) * scaleY * scaleByZ + offset2Y + offsetY;

							drawWidth = regionX * scale * scaleByZ;
							drawHeight = regionY * scaleY * scaleByZ;
							drawX = e.pivotY - drawWidth / 2f;
							drawY = e.skewX - drawHeight / 2f;
							
							if(e.velocity == null) e.velocity = new Vector2();
							e.velocity.x = e.positionX - (positionX - atlasRegion.packedWidth/2);
							e.velocity.y = e.positionY - (positionY - atlasRegion.packedHeight/2);
						}
					}
					
					
					
					// A negative size falls back to the region's pixel size.
					if (drawWidth < 0 || drawHeight < 0) {
						drawWidth = textureRegion.getRegionWidth();
						drawHeight = textureRegion.getRegionHeight();
					}
					tintColor.a = e.alpha;
					tintColor.r = e.brightness;
					tintColor.g = e.brightness;
					tintColor.b = e.brightness;
					if (e.disabled) {
						tintColor.r = e.brightness * 0.7f;
						tintColor.g = e.brightness * 0.7f;
						tintColor.b = e.brightness * 0.7f;
					} else {
						tintColor.r = e.brightness;
						tintColor.g = e.brightness;
						tintColor.b = e.brightness;
					}
					batch.setColor(tintColor);
					
					// The rotation origin is the box center unless e.velocity has been set, for
					// example by the trim step above. Once set, e.velocity stays on the element in
					// later frames.
					batch.draw(textureRegion, drawX, drawY,
							e.velocity == null? drawWidth / 2f:e.velocity.x, 
							e.velocity == null? drawHeight / 2f:e.velocity.y, 
							drawWidth,drawHeight , 1f, 1f, -e.velocityZ);
					
					if (e.flipY || e.flipX) {
						textureRegion.flip(e.flipX, e.flipY);
					}
				}
				
				// Overlay sub-elements are drawn after the body, so they appear above it.
				if (e.subElements != null && e.clippable) {
					for (ElementData subElement : e.subElements) {
						if (subElement.enabled) {
							subElement.positionX = e.positionX + subElement.minX * e.regionX / e.paddingRight;									
							subElement.positionY = e.positionY + subElement.minY * e.regionY / e.paddingBottom;																			
							subElement.pivotY = (e.skewY
									+ subElement.skewY + subElement.positionX
									- camera.getX() * subElement.scaleY)
									* scale * scaleByZ + offset2X + offsetX;
							subElement.skewX = (e.originX + subElement.originX
									+ subElement.positionY - camera.getY()
									* subElement.scaleZ)
									* scaleY * scaleByZ + offset2Y + offsetY;
							subElement.regionX = subElement.paddingRight * e.regionX / e.paddingRight;
							subElement.regionY = subElement.paddingBottom * e.regionY / e.paddingBottom;
							subElement.velocityX = subElement.regionX
									* scale * scaleByZ;
							subElement.velocityY = subElement.regionY
									* scaleY * scaleByZ;	
							if(!subElement.hoverable) {
								if(subElement.velocity == null) subElement.velocity = new Vector2();
								subElement.velocity.x = e.positionX - (subElement.positionX - subElement.regionX / 2f);
								subElement.velocity.y = e.positionY - (subElement.positionY - subElement.regionY / 2f);
								subElement.velocityZ = e.velocityZ;
							}
							float drawWidthSub = subElement.velocityX;
							float drawHeightSub = subElement.velocityY;
							float drawXSub = subElement.pivotY - drawWidthSub
									/ 2f;
							float drawYSub = subElement.skewX - drawHeightSub
									/ 2f;
							if (subElement.textContent != null
									&& subElement.currentFrameName != null
									&& ResourceManager
									.getInstance().getFont(subElement.currentFrameName) != null) {
								
								BitmapFont font = ResourceManager.getInstance().getFont(subElement.currentFrameName);
								if(font != null) {
									// Text center here is the sub-element's screen center, used
									// for the outline and the main text alike.
									font.getData().setScale(1f * ColorUtil.getFontScale(subElement.currentFrameName) * e.regionX / e.paddingRight * scaleByZ);
									float centerX =  subElement.pivotY;
									float centerY = subElement.skewX;   
									
									if (subElement.activated) {
										subElement.outlineColor = subElement.backgroundColor;
										subElement.outlineColor.a = subElement.outlineWidth * 0.5f;
										
										font.setColor(subElement.outlineColor);
										font.draw(batch, subElement.textContent, centerX, subElement.hitRadius + centerY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
										font.draw(batch, subElement.textContent, centerX, centerY -subElement.hitRadius, subElement.frameDuration * scale * scaleByZ, Align.left, true);
										font.draw(batch, subElement.textContent, centerX + subElement.hitRadius, centerY , subElement.frameDuration * scale * scaleByZ, Align.left, true);
										font.draw(batch, subElement.textContent, centerX - subElement.hitRadius, centerY , subElement.frameDuration * scale * scaleByZ, Align.left, true);
										
										if(subElement.interactive) {
											String lineStr = makeUnderline(font, subElement.textContent);
											if(lineStr != null) {
												font.draw(batch, lineStr, centerX, subElement.hitRadius + centerY + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
												font.draw(batch, lineStr, centerX, centerY -subElement.hitRadius + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
												font.draw(batch, lineStr, centerX + subElement.hitRadius, centerY + subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
												font.draw(batch, lineStr, centerX - subElement.hitRadius, centerY +  subElement.touchState * scaleY, subElement.frameDuration * scale * scaleByZ, Align.left, true);
											}
										}
									}	
									drawTextWrapped(subElement, font);
								}
								
							} else if(subElement.currentFrameName != null) {
								String spriteNameSub = subElement.currentFrameName;
								TextureRegion textureRegionSub = ResourceManager
										.getInstance().getRegion(
												spriteNameSub);
								
								if (textureRegionSub != null) {
									if (subElement.flipY || subElement.flipX) {
										textureRegionSub.flip(
												subElement.flipX,
												subElement.flipY);
									}
									if(textureRegionSub instanceof AtlasRegion) {
										if(((AtlasRegion) textureRegionSub).packedWidth != ((AtlasRegion) textureRegionSub).originalWidth || 
												((AtlasRegion) textureRegionSub).packedHeight != ((AtlasRegion) textureRegionSub).originalHeight) {
											float moveX = 0;
											float moveY = 0;
											float packedWidth = ((AtlasRegion) textureRegionSub).packedWidth;
											float packedHeight = ((AtlasRegion) textureRegionSub).packedHeight;
											AtlasRegion atlasRegion = (AtlasRegion)textureRegionSub;
											
											moveX = atlasRegion.offsetX + atlasRegion.packedWidth / 2 - atlasRegion.originalWidth / 2;
											
											moveY = atlasRegion.offsetY + atlasRegion.packedHeight / 2 - atlasRegion.originalHeight / 2;
											if(subElement.flipY || subElement.flipX) {
												moveX *= subElement.flipX ? -1:1;
												moveY *= subElement.flipY ? -1:1;
											}
											float positionX = subElement.positionX + moveX * subElement.regionX / atlasRegion.originalWidth;
											float positionY = subElement.positionY + moveY * subElement.regionY / atlasRegion.originalHeight;
											float regionX = packedWidth * subElement.regionX / atlasRegion.originalWidth;
											float regionY = packedHeight * subElement.regionY / atlasRegion.originalHeight;
											subElement.pivotY = (e.skewY + subElement.skewY + positionX
													- camera.getX()
													* subElement.scaleY)
													* scale * scaleByZ + offset2X + offsetX;
											subElement.skewX = (e.originX + subElement.originX + positionY
													- camera.getY()
													* subElement.scaleZ)
													* scaleY * scaleByZ + offset2Y + offsetY;

											drawWidthSub = regionX * scale * scaleByZ;
											drawHeightSub = regionY * scaleY * scaleByZ;
											drawXSub = subElement.pivotY - drawWidthSub / 2f;
											drawYSub = subElement.skewX - drawHeightSub / 2f;
											if(subElement.velocity == null) subElement.velocity = new Vector2();
											subElement.velocity.x = subElement.positionX - (positionX - atlasRegion.packedWidth/2);
											subElement.velocity.y = subElement.positionY - (positionY - atlasRegion.packedHeight/2);
											
										}
									}
									tintColor.a = subElement.alpha;
									tintColor.r = subElement.brightness;
									tintColor.g = subElement.brightness;
									tintColor.b = subElement.brightness;
									
									if (subElement.disabled) {
										tintColor.r = subElement.brightness * 0.7f;
										tintColor.g = subElement.brightness * 0.7f;
										tintColor.b = subElement.brightness * 0.7f;
									} else {
										tintColor.r = subElement.brightness;
										tintColor.g = subElement.brightness;
										tintColor.b = subElement.brightness;
									}
									batch.setColor(tintColor);
									
									batch.draw(textureRegionSub, drawXSub,
											drawYSub, 
											subElement.velocity == null? drawWidthSub / 2f:subElement.velocity.x, 
											subElement.velocity == null? drawHeightSub / 2f:subElement.velocity.y, 
											drawWidthSub, drawHeightSub, 1f, 1f, -subElement.velocityZ);
									if (subElement.flipY || subElement.flipX) {
										textureRegionSub.flip(
												subElement.flipX,
												subElement.flipY);
									}
								}
								
								if (subElement.linkedB != null) {
									BitmapFont fontRotation = ResourceManager.getInstance().getFont(subElement.labelText);
									if(fontRotation != null) {
										fontRotation.getData().setScale(1f * ColorUtil.getFontScale(subElement.labelText) * e.regionX / e.paddingRight * scaleByZ);
										float width = new GlyphLayout(fontRotation, subElement.linkedB).width;
										float height = new GlyphLayout(fontRotation, subElement.linkedB).height;
										
										
										float atX = subElement.pivotY - width / 2f + subElement.depth * scale * scaleByZ;
										float atY =  height / 2f +  subElement.skewX + subElement.widthScale * scaleY * scaleByZ;
										
										
										// layer 1 aligns the label's left edge with the
										// sub-element's left edge, and layer 2 aligns its right
										// edge with the right edge; any other value keeps it
										// centered.
										if (subElement.layer == 1) {
											atX = subElement.pivotY - drawWidthSub / 2f + subElement.depth
													* scale * scaleByZ;
											atY =  height / 2f +  subElement.skewX + subElement.widthScale * scaleY * scaleByZ;
											
										} else if (subElement.layer == 2) {
											atX = subElement.pivotY + drawWidthSub / 2f - width
													+ subElement.depth * scale  * scaleByZ;
											atY =  height / 2f +  subElement.skewX + subElement.widthScale * scaleY * scaleByZ; 
										}
										
										if(subElement.activated) {
											subElement.outlineColor = subElement.backgroundColor;
											subElement.outlineColor.a = subElement.outlineWidth * 0.5f;
											
											fontRotation.setColor(subElement.outlineColor);
											fontRotation.draw(batch, subElement.linkedB, atX, subElement.hitRadius + atY);
											fontRotation.draw(batch, subElement.linkedB, atX, atY - subElement.hitRadius);
											fontRotation.draw(batch, subElement.linkedB, atX - subElement.hitRadius, atY);
											fontRotation.draw(batch, subElement.linkedB, subElement.hitRadius + atX, atY);
											
											if(subElement.interactive) {
												String lineStr = makeUnderline(fontRotation, subElement.linkedB);
												if(lineStr != null) {
													fontRotation.draw(batch, lineStr, atX, subElement.hitRadius + atY+ subElement.touchState*scaleY);
													fontRotation.draw(batch, lineStr, atX, atY - subElement.hitRadius+ subElement.touchState * scaleY);
													fontRotation.draw(batch, lineStr, atX - subElement.hitRadius, atY + subElement.touchState * scaleY);
													fontRotation.draw(batch, lineStr, subElement.hitRadius + atX, atY + subElement.touchState * scaleY);
												}
											}
										}
										
													
										drawTextLine(subElement, fontRotation, atX, atY);
									}
									
								}
							}
						}
					}
				}
				
				// The element's own label, drawn last so that it sits above the body and all
				// sub-elements.
				if (e.linkedB != null) {
					BitmapFont fontRotation = ResourceManager.getInstance().getFont(e.labelText);
					if(fontRotation != null) {
						// With a reference size (paddingRight and paddingBottom both positive),
						// the label scales by regionX / paddingRight and is skipped when regionX
						// is not positive. Without one, it uses the plain font scale times
						// scaleByZ.
						if (e.paddingRight > 0 && e.paddingBottom > 0) {
							if (e.regionX > 0) {
								fontRotation.getData().setScale(1f * (ColorUtil.getFontScale(e.labelText) * scaleByZ) * e.regionX / e.paddingRight);
							} else {
								fontRotation = null;
							}
							
						} else {
							fontRotation.getData().setScale(1f * (ColorUtil.getFontScale(e.labelText) * scaleByZ));
						}
					}
					
					if(fontRotation != null) {
						float width = new GlyphLayout(fontRotation, e.linkedB).width;
						float height = new GlyphLayout(fontRotation, e.linkedB).height;
						float atX = e.pivotY - width / 2f + e.depth * scale * scaleByZ;
						float atY =  height / 2f +  e.skewX + e.widthScale * scaleY * scaleByZ;
						// Same alignment rule as for sub-element labels, measured against the
						// body's draw width.
						if (e.layer == 1) {
							atX = e.pivotY - drawWidth / 2f + e.depth
									* scale * scaleByZ;
							atY =  height / 2f + e.skewX + e.widthScale * scaleY * scaleByZ;
						} else if (e.layer == 2) {
							atX = e.pivotY + drawWidth / 2f - width
									+ e.depth * scale * scaleByZ;
							atY =  height / 2f + e.skewX + e.widthScale * scaleY * scaleByZ; 
						}
						
						if(e.activated) {
							e.outlineColor = e.backgroundColor;
							// Unclamped alpha of outlineWidth * 0.5, written into the shared
							// backgroundColor object.
							e.outlineColor.a = e.outlineWidth * 0.5f;
							
							
							fontRotation.setColor(e.outlineColor);
							
							fontRotation.draw(batch, e.linkedB, atX, e.hitRadius + atY);
							fontRotation.draw(batch, e.linkedB, atX, atY - e.hitRadius);
							fontRotation.draw(batch, e.linkedB, atX - e.hitRadius, atY);
							fontRotation.draw(batch, e.linkedB, e.hitRadius + atX, atY);
							
							if(e.interactive) {
								String lineStr = makeUnderline(fontRotation, e.linkedB);
								if(lineStr != null) {
									fontRotation.draw(batch, lineStr, atX, e.hitRadius + atY + e.touchState * scaleY);
									fontRotation.draw(batch, lineStr, atX, atY - e.hitRadius + e.touchState * scaleY);
									fontRotation.draw(batch, lineStr, atX - e.hitRadius, atY + e.touchState * scaleY);
									fontRotation.draw(batch, lineStr, e.hitRadius + atX, atY + e.touchState * scaleY);
								}
							}
						}
						drawTextLine(e, fontRotation, atX, atY);
					}
					
							
				}
				
			}
			
			// Flushes so that the masked draws are tested against the stencil, then clears it
			// before the next element.
			if (e.tagName != null) {
				batch.end();
				batch.begin();
				Gdx.gl20.glClear(GL20.GL_STENCIL_BUFFER_BIT);
			}
		} 
	}
	
	/**
	 * Does nothing; being static, it can be called before init.
	 */
	public static void onResume() {

	}

	public static void onPause() {
		
	}
	
	/**
	 * Keeps the camera on the element whose key equals the camera's track key. While
	 * lastTrackPosition holds -1 on either axis, a matching call only records the position. Each
	 * later call passes the movement since the previous call, plus the new position, to
	 * camera.track.
	 */
	public final void trackElement(ElementData e) {
		if (camera.getTrackKey() == null) {
			return;
		}
		if (e != null && camera.getTrackKey().equals(e.key)) {
			if (camera.lastTrackPosition.x != -1 && camera.lastTrackPosition.y != -1)
				camera.track(e.positionX - camera.lastTrackPosition.x, e.positionY - camera.lastTrackPosition.y,
						e.positionX, e.positionY);

			camera.lastTrackPosition.x = e.positionX;
			camera.lastTrackPosition.y = e.positionY;
		}
	}

	/**
	 * Duplicates are not checked, so a container added twice is drawn twice per frame.
	 */
	public final void addLayer(ElementContainer container) {
		if (container != null) {
			layers.add(container);
		}
	}
	
	public final void removeListener(LayerListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
	
	public final Camera getCamera() {
		return camera;
	}

	/**
	 * Removes one occurrence of the container.
	 */
	public final void removeLayer(ElementContainer container) {
		if (container != null && layers.contains(container)) {
			layers.remove(container);
		}
	}

	/**
	 * Null and already registered listeners are ignored, so each listener runs at most once per
	 * layer.
	 */
	public final void addListener(LayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public final void clearLayers() {
		layers.clear();
	}
	
	/**
	 * Returns false for null.
	 */
	public final boolean hasLayer(ElementContainer container) {
		boolean result = false;
		if (container != null) {
			result = layers.contains(container);
		}
		return result;
	}

	public final void clearListeners() {
		listeners.clear();
	}
	
	/**
	 * Draws one frame. It clears the color buffer, draws all layers and then the bars and overlays
	 * inside one begin/end pair, and after the batch ends advances the camera's move.
	 */
	public final void render() throws GameException {
		// Example: with frameSkip 2, two calls only raise the counter to 1 and then 2, and the
		// third resets it and draws, so one call in three renders.
		if(frameSkip > 0) {
			if(frameCounter < frameSkip) {
				frameCounter += 1;
				return;
			} else {
				frameCounter = 0;
			}
		}
		// Only the color buffer is cleared here; the stencil buffer is cleared per masked element
		// in drawEntity.
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Resets the trail link so that the first dirty element of this frame starts a new trail.
		trackPoint.x = -1;
		trackPoint.y = -1;
		batch.begin();
		for (ElementContainer layer : layers) {
			// Bounds cover the camera's view widened by the screen margins.
			ArrayList<ElementData> tables = layer.getVisibleElements(
					camera.getX() - offsetX,
					camera.getY() - offsetY,
					worldWidth + offsetX + camera.getX(),
					worldHeight + offsetY + camera.getY());
			if (tables != null) {
				// Listeners adjust each element list before any element in it is drawn.
				for (LayerListener listener : listeners) {
					listener.applyAnimation(tables);  
				}
				for (ElementData e : tables) {
					if (e.enabled) {
						drawEntity(e);
					}
				}
			}
		}
		// Bars cover the margins outside the world area. Example: a 1200x1920 view with a 720x1280
		// world gives 60-pixel bars at x 0 and at 60 + 1080 = 1140.
		if(letterboxed) {
			if(offsetX > 0) {
				batch.setColor(letterboxColor);
				batch.draw(blackTexture,
						0f,
						0f,
						0f, 
						0f, 
						offsetX, 
						viewHeight, 
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);	
				
				// The right bar starts where the scaled world ends.
				batch.draw(blackTexture,
						offsetX + worldWidth * scale,
						0f,
						0f, 
						0f, 
						offsetX, 
						viewHeight, 
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);
			}
			// Top and bottom bars, drawn the same way for vertical margins.
			if(offsetY > 0) {
				batch.setColor(letterboxColor);
				batch.draw(blackTexture,
						0f,
						0f,
						0f, 
						0f, 
						viewWidth, 
						offsetY, 
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);
				batch.draw(blackTexture,
						0f,
						offsetY + worldHeight * scaleY, 
						0f, 
						0f, 
						viewWidth, 
						offsetY, 
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);	
			}
			
		}
		// Each frame the alpha rises by 0.07, capped at 1, and the timer adds 18. Starting from 0,
		// the flash ends after 17 frames (17 * 18 = 306), when the timer returns to -1 and the
		// alpha to 1.
		if (flashTimer != -1) {
			flashTimer += 3 * 6;
			flashColor.a += 0.05f + 0.02f;
			if (flashColor.a >= 1.0f) {
				flashColor.a = 1.0f;
			}
			batch.setColor(flashColor);
			// With bars, the overlay covers only the world area; otherwise it covers the whole
			// view.
			if(letterboxed) {
				batch.draw(whiteTexture,
						offsetX,
						offsetY,
						0f, 
						0f, 
						worldWidth * scale, 
						worldHeight * scaleY,
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						whiteTexture.getWidth(), 
						whiteTexture.getHeight(),
						false, 
						false);	
			} else {
				batch.draw(whiteTexture,
						0f,
						0f,
						0f, 
						0f, 
						viewWidth, 
						viewHeight,
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						whiteTexture.getWidth(), 
						whiteTexture.getHeight(),
						false, 
						false);	
			}
			
			if (flashTimer >= 300) {
				flashTimer = -1;
				flashColor.a = 1;
			}
		}
		// The fade uses the same timing as the flash and the same flashColor, with the black
		// texture.
		if (fadeTimer != -1) {
			fadeTimer += 3 * 6;
			flashColor.a += 0.05f + 0.02f;
			if (flashColor.a >= 1.0f) {
				flashColor.a = 1.0f;
			}
			batch.setColor(flashColor);
			if(letterboxed) {
				batch.draw(blackTexture,
						offsetX,
						offsetY,
						0f, 
						0f, 
						worldWidth * scale, 
						worldHeight * scaleY,
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);	
			} else {
				batch.draw(blackTexture,
						0f,
						0f,
						0f, 
						0f, 
						viewWidth, 
						viewHeight,
						1f, 
						1f, 
						0f, 
						0, 
						0, 
						blackTexture.getWidth(), 
						blackTexture.getHeight(),
						false, 
						false);	
			}
			
			if (fadeTimer >= 300) {
				fadeTimer = -1;
				flashColor.a = 1;
			}
		}
		batch.end();
		// The camera advances its move until the move reports finished, then finishMove runs once.
		if (camera.isMoving() && !camera.isMoveFinished()) {
			camera.updateMove();
		} else if (camera.isMoving() && camera.isMoveFinished()) {
			camera.finishMove();
		}
		
		
	}

	/**
	 * The lists and the instance are cleared first, so init can create a fresh engine; the batch
	 * and textures are then freed, with null checks for a constructor that failed early.
	 */
	public final void dispose() {
		layers.clear();
		listeners.clear();
		instance = null;
		if (batch != null)
			batch.dispose();
		if (blackTexture != null) {
			blackTexture.dispose();
		}
		if (whiteTexture != null) {
			whiteTexture.dispose();
		}
		if (flashTexture != null) {
			flashTexture.dispose();
		}
	}

	/**
	 * Together with scale and scaleY, the offsets give the mapping screen = world * scale + offset
	 * that drawEntity applies before the camera and zoom terms.
	 */
	public final float getOffsetX() {
		return offsetX;
	}

	public final float getOffsetY() {
		return offsetY;
	}

	public final float getScale() {
		return scale;
	}

	public final float getScaleY() {
		return scaleY;
	}

	/**
	 * Screen size passed to init.
	 */
	public final float getViewWidth() {
		return viewWidth;
	}

	public final float getViewHeight() {
		return viewHeight;
	}
}
