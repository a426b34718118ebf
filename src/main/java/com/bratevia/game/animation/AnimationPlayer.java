/*
 * Keeps one frame-based playback state per target key and advances every state by a fixed step on
 * each update call. applyAnimation then copies each state's current frame onto the element data
 * with the same key: always the frame name, and the region offsets and alpha when the element asks
 * for them. States enter through addAnimation, which resolves the definition from the ConfigLoader
 * singleton. They leave through removeAnimation, or when a limited loop count runs out.
 */
package com.bratevia.game.animation;

import com.bratevia.game.engine.layer.LayerListener;
import com.bratevia.game.model.ElementData;
import com.bratevia.game.engine.system.config.ConfigLoader;
import com.bratevia.game.exception.GameException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AnimationPlayer implements LayerListener
{
    /**
     * One state per key, so adding a second animation for the same key replaces the first.
     */
    private HashMap<String, AnimationState> animations = null;
    private AnimationListener listener = null;
    private String lastName = null;
    private boolean paused;
    
    public AnimationPlayer()
    {
    	animations = new HashMap<String, AnimationState>(); 
    	paused = false;
    }
    
    public void update()
    {
    	// While paused no state advances, but applyAnimation still writes the frozen frames.
    	if (paused) return;
    	
    	// An explicit iterator lets finished states be removed during the walk with it.remove();
    	// removing through the map itself here would throw ConcurrentModificationException.
    	Iterator<Map.Entry<String,AnimationState>> it = animations.entrySet().iterator();
        
        while (it.hasNext()) 
        {
        	Map.Entry<String,AnimationState> entry = it.next();
            AnimationState state = entry.getValue();
            // Each call adds a fixed 0.02 s whatever the real frame time, so playback speed
            // follows how often update is called.
            state.elapsed += 1.0f/50f;

            if (state.definition != null) 
            {
            	// Compares in milliseconds: elapsed×1000 against the frame duration times
            	// timeScale. With duration 100 and timeScale 1 each call adds 20, so the frame
            	// holds for about five calls, or one more if float rounding leaves the sum just
            	// under 100.
            	if (state.elapsed * 1000f >= state.definition.frames.get(state.frameIndex).duration * state.timeScale) 
            	{
            		if (state.frameIndex < state.definition.frames.size() - 1) 
            		{
            			state.frameIndex++;
            		} 
            		else 
            		{
            			// A loopLimit of 0 means endless looping, wrapping back to the first
            			// frame.
            			if (state.definition.loopLimit == 0) 
            			{
            				state.frameIndex = 0;
            			} 
            			else 
            			{
            				// With a positive limit, each expiry of the last frame counts one
            				// play, and the state is dropped once playCount reaches loopLimit; a
            				// limit of 2 removes it on the second expiry.
            				state.playCount++;
            				if (state.playCount >= state.definition.loopLimit && state.definition.loopLimit != 0) 
            				{
            					it.remove();
            				}
            			}
            		}

            		// The clock restarts after any step, so time beyond the duration is not
            		// carried into the next frame.
            		state.elapsed = 0;
            	}
            }
        }
    }

    /// <summary>
    /// 应用器准备层对象数据（同步动画【精灵动画】）
    /// </summary>
    @Override
    public void applyAnimation(ArrayList<ElementData> layers)
    {   
        // Region offsets and alpha are copied only when the layer opts in through useFrameRegion
        // and useFrameAlpha; the frame name is copied for every keyed layer.
        for(ElementData layer :layers) 
        {
        	if (animations.get(layer.key) != null) 
        	{
            	AnimationState animation = animations.get(layer.key);
                layer.currentFrameName = animation.definition.frames.get(animation.frameIndex).frameName;
                if (layer.useFrameRegion) 
                {
                	layer.regionX = animation.definition.frames.get(animation.frameIndex).regionX;
                	layer.regionY = animation.definition.frames.get(animation.frameIndex).regionY;		
                }
                if (layer.useFrameAlpha) 
                {
                	// Frame alpha is stored as 0–255 and scaled to 0–1, e.g. 128 becomes about
                	// 0.502.
                	layer.alpha = animation.definition.frames.get(animation.frameIndex).alpha / 255f;
                }
            }
            
            // Only direct subElements are visited, each looked up by its own key; deeper nesting
            // is not walked.
            if (layer.subElements != null) //子层级动画
            {
	            for (int i = 0; i < layer.subElements.length; i++) 
	            {
	                if (animations.get(layer.subElements[i].key) != null) 
	                {
	                	AnimationState subAnimation = animations.get(layer.subElements[i].key);
	                    layer.subElements[i].currentFrameName = subAnimation.definition.frames.get(subAnimation.frameIndex).frameName;

	                    if (layer.subElements[i].useFrameRegion) 
	                    {
	                    	layer.subElements[i].regionX = subAnimation.definition.frames.get(subAnimation.frameIndex).regionX;
	                    	layer.subElements[i].regionY = subAnimation.definition.frames.get(subAnimation.frameIndex).regionY;
	                    }
	                    if (layer.subElements[i].useFrameAlpha) 
	                    {
	                    	layer.subElements[i].alpha = subAnimation.definition.frames.get(subAnimation.frameIndex).alpha / 255f;
	                    }
	                }
	            }
            }
        }
    }

    public boolean removeAnimation(String targetName)
    {
        // True only if a state existed for the key.
        AnimationState result = animations.remove(targetName);
        if (result != null) 
        {
        	return true;
        }
        return false;
    }
    
	/**
	 * An unknown animation name returns false and leaves any current state untouched. A known name
	 * replaces any state for the target and restarts it at frame 0, with zero elapsed time and
	 * play count.
	 */
	public boolean addAnimation(String targetName, String animationName) throws GameException
	{
        boolean added=false;
        
		if (ConfigLoader.getInstance().getAnimationDefinitions().get(animationName) != null) 
		{
			AnimationState state = new AnimationState();
			state.definitionName = animationName;
			state.key = targetName;
			state.frameIndex = 0;
			state.elapsed = 0;
			state.playCount = 0;
			state.definition = ConfigLoader.getInstance().getAnimationDefinitions().get(animationName);
			animations.put(targetName, state);
			added=true;
		}
		return added;
    }

	/**
	 * Returns the live state held in the map, so changes to it affect playback; null when none is
	 * registered.
	 */
	public AnimationState getAnimation(String name)
    {
        if (animations.get(name)!= null) 
        {
            return animations.get(name);
        }
        return null;
    }
}
