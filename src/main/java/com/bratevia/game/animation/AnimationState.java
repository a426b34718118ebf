/*
 * Per-key play state of one frame animation: which definition it runs, the current frame,
 * completed loops, time elapsed and a speed factor.
 */
package com.bratevia.game.animation;

import com.bratevia.game.engine.system.config.definition.AnimationDefinition;

/**
 * Play state of one frame animation on one element key.
 */
public class AnimationState
{
	public String key;
	public String definitionName;
	public AnimationDefinition definition;
	public int frameIndex;
	public int playCount;
	public float elapsed;
	public float timeScale = 1f;
}
