/*
 * Receives each layer's element list so animation frames can be applied before drawing.
 */
package com.bratevia.game.engine.layer;

import com.bratevia.game.model.ElementData;

import java.util.ArrayList;

/**
 * Gets each layer's collected elements before DrawEngine draws them.
 */
public interface LayerListener
{
	void applyAnimation(ArrayList<ElementData> elements);
}
