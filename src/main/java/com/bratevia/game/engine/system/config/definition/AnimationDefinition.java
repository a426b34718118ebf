/*
 * One frame animation read by ConfigLoader: an ordered frame list and a loop limit, where each
 * frame has a name, a duration, a region and an alpha.
 */
package com.bratevia.game.engine.system.config.definition;

import java.util.ArrayList;

/**
 * A frame animation from the config: frames shown in turn; loopLimit 0 loops forever.
 */
public class AnimationDefinition
{
	public static class Frame
	{
		public String frameName;
		/** milliseconds */
		public float duration;
		public float regionX;
		public float regionY;
		/** 0 to 255 */
		public float alpha = 255f;
	}

	public ArrayList<Frame> frames = new ArrayList<Frame>();
	public int loopLimit;
}
