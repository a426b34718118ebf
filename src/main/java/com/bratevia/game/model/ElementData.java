/*
 * Mutable record for one scene element, with public fields and no accessors, that other classes
 * read and write directly. The key field ties an element to its entries in ElementStore and
 * AnimationPlayer. AnimationPlayer writes frame data into it, and ElementStore copies position,
 * text, tint and frame values into stored instances. Elements nest through subElements.
 */
package com.bratevia.game.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.ArrayList;
import java.util.HashMap;

public class ElementData
{
	public String labelText =null;
	/**
	 * Each instance gets its own copy of white, so changing one element's colour leaves other
	 * elements and the library constant alone.
	 */
	public Color backgroundColor =new Color(Color.WHITE);
	public float outlineWidth =1;
	public Color outlineColor  =new Color(Color.WHITE);
	
	public boolean cached = false;
	/**
	 * AnimationPlayer.applyAnimation dereferences each entry for its key, so entries must be
	 * non-null.
	 */
	public ElementData[] subElements = null;
	public ElementData[] pendingSubElements = null;
	public ElementData parentElement = null;
	public boolean needsRelayout = false;
	public float minX = 0;
	public float minY = 0;
	public float maxX = 0;
	public float maxY = 0;
	public boolean clippable = true;
	/**
	 * Map key under which ElementStore and AnimationPlayer hold entries for this element.
	 */
	public String key = "";
	public boolean disabled = false;
	public boolean enabled = true;
	public boolean visible = true;
	public boolean locked = false;
    public boolean active = true;
    public float scaleX = 1;
    public float scaleY = 1;
    public float scaleZ = 1;
    public float positionX = 0;
    public float positionY = 0;
    public float rotation = 0;
    public float pivotX = 0;
    public float pivotY = 0;
    public float skewX = 0;
    public float skewY = 0;
    public float originX = 0;
    public int zIndex;
    public float depth;
    public float regionX = 0;
    public float regionY = 0;
    public float atlasWidth = 0;
    public float atlasHeight = 0;
	public boolean sortable = true;
	public float velocityX = 0;
	public float velocityY = 0;
	public float velocityZ = 0;
	public Vector2 velocity = null;
	public boolean shadowed = false;
	public boolean hidden = false;
	public boolean dirty = false;
	/**
	 * Opacity in 0–1; AnimationPlayer writes the frame alpha divided by 255 here when
	 * useFrameAlpha is set.
	 */
	public float alpha = 1f;
	/**
	 * Opt-in flags: only when set does AnimationPlayer overwrite alpha, or regionX and regionY,
	 * from the current frame.
	 */
	public boolean useFrameAlpha = false;
	public boolean useFrameRegion = false;
    public float brightness = 1;
    /**
     * Replaced with the current frame's name on each applyAnimation call whenever an animation
     * exists for this key.
     */
    public String currentFrameName = "";
    public String textContent = null;
    public float fontScale = 1;
    /**
     * Defaults to 1200 (20×60); ElementStore.setElement overwrites it with the caller's value.
     */
    public float frameDuration = 20 * 60;
    public ArrayList<ElementData> children = null;
    /**
     * Vector2 keys match by coordinates, so a key changed after insertion can no longer be found.
     */
    public HashMap<Vector2, Color> colorByPoint = null;
    public ArrayList<ElementData> childList = null;
    public BitmapFontCache fontCache = null;
    /**
     * ElementStore assigns a caller's Color here by reference, so the object may be shared with
     * its source.
     */
    public Color tint = new Color(Color.WHITE);
    public int zIndexOrder = 0;
    public boolean interactive =false;
    public int touchState =0;
    public boolean activated =true;
    public float hitRadius =1;
    /**
     * Holds the library's DARK_GRAY instance itself rather than a copy, so assign a new Color
     * instead of modifying it in place.
     */
    public Color color =Color.DARK_GRAY;
    public float widthScale;
    public float heightScale;
    public float minScale;
    public float maxScale;
    public float baseScale;
    public boolean scaled;
    public float paddingLeft = 0;
    public float paddingTop = 0;
    public float paddingRight = 0;
    public float paddingBottom = 0;
    public boolean ready = false;
    public String linkedA = null;
    public String linkedB = null;
    public String targetName;
    public String sourceName;
    public boolean active2 = true;
    public boolean looping = false;
    public boolean animating = false;
	public boolean playing = false;
	public boolean paused = false;
	public int frameIndex;
    public int frameCount;
    public long startTime;
    public int playCount;
    public int loopCount;
    public float animWeight1;
    public float animWeight2;
    public float animWeight3;
    public float animWeight4;
    public float animWeight5;
    public float animWeight6;  
    public boolean toggled;
    public boolean pressed;
    public boolean dragging;
    public boolean focused;
    public boolean highlighted;
    public boolean selected;
    public int layer;
    public String tagName = null;
    public Color shadowColor = null;
    public Color glowColor = null;
    public float shadowScale =1;
    public Skeleton skeleton;
    /**
     * Spine runtime's AnimationState, a different type from the per-key state that AnimationPlayer
     * keeps.
     */
    public AnimationState animationState;
    public SkeletonJson skeletonJson;
    public float min1= 0;
    public float min2= 0;
    public float min3= 0;
    public float max1 =0;
    public float max2 = 0;
    public float max3 = 0;
    public Object userData1 = null;
    public Object userData2 = null;
    public Object userData3 = null;
    public Object userData4 = null;
    public Object userData5 = null;
    public Object userData6 = null;
    public Color borderColor = new Color(Color.WHITE);
    public ElementData[] underlayElements = null;
    public boolean flipX, flipY, hoverable;
    public boolean passedAbove, collected, triggered, flyStarted, flyTopReached;
    public float offsetX, offsetY, boxWidth, boxHeight, originY;
    public float attackSpeed, duration, elapsed, tweenY;
    public int typeId;

}
