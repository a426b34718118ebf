/*
 * A drawable layer that returns its elements inside the rectangle from x1,y1 to x2,y2.
 */
package com.bratevia.game.engine.layer;

import com.bratevia.game.model.ElementData;

import java.util.ArrayList;

/**
 * A layer DrawEngine draws: each frame it asks for the elements inside the visible rectangle.
 */
public interface ElementContainer
{
	ArrayList<ElementData> getVisibleElements(float x1, float y1, float x2, float y2);
}
