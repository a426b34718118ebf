/*
 * Holds a list of ElementData for the draw engine and answers point queries against it.
 * getVisibleElements hands out the whole list, hitTest finds what lies under a point, and
 * handleTouch sets each element's pressed flag. All three use one box rule in hits, centred on the
 * element's position. The list changes only through add, remove, clear and set, and moveBy shifts
 * every element sideways.
 */
package com.bratevia.golorunner.ui;

import com.bratevia.game.engine.layer.ElementContainer;
import com.bratevia.game.input.TouchEvent;
import com.bratevia.game.model.ElementData;

import java.util.ArrayList;

/**
 * A drawable group of elements. Hit tests see only elements that are ready; the rectangle of an
 * element is centred on positionX/positionY and regionX by regionY in size.
 */
public class ActorGroup implements ElementContainer {
	/** Set by owners when the group is shown or hidden. */
	public boolean active = true;
	private final ArrayList<ElementData> elements = new ArrayList<ElementData>();
	/**
	 * Every getVisibleElements call reuses this list, so the list a caller got is overwritten by
	 * the next call.
	 */
	private final ArrayList<ElementData> visible = new ArrayList<ElementData>();

	@Override
	public ArrayList<ElementData> getVisibleElements(float x1, float y1, float x2, float y2) {
		// The bounds are not consulted: every element is copied in, so a query with a zero
		// rectangle still sees the whole group.
		visible.clear();
		visible.addAll(elements);
		return visible;
	}

	public void addElement(ElementData e) {
		elements.add(e);
	}

	public void removeElement(String key) {
		// Walks backwards so a removal does not shift the indices still to be visited; every
		// element with the key goes, and a null key removes nothing.
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (key != null && key.equals(elements.get(i).key)) {
				elements.remove(i);
			}
		}
	}

	public void clearElements() {
		elements.clear();
	}

	public void setElements(ArrayList<ElementData> list) {
		elements.clear();
		// A null list leaves the group empty.
		if (list != null) {
			elements.addAll(list);
		}
	}

	public void moveBy(float d) {
		for (ElementData e : elements) {
			e.positionX += d;
		}
	}

	private static boolean hits(ElementData e, float x, float y) {
		// Edges count as hits: an element at (100, 50) sized 40 by 20 is hit for x from 80 to 120
		// and y from 40 to 60.
		return Math.abs(x - e.positionX) <= e.regionX / 2f && Math.abs(y - e.positionY) <= e.regionY / 2f;
	}

	/** The ready elements under the point, topmost (last added) first; a re-laid-out sub-element (needsRelayout, placed by
	 * DrawEngine each frame, maybe outside its parent) comes just ahead of its parent. */
	public ArrayList<ElementData> hitTest(float x, float y) {
		ArrayList<ElementData> hits = new ArrayList<ElementData>();
		for (int i = elements.size() - 1; i >= 0; i--) {
			ElementData e = elements.get(i);
			// Sub-elements need needsRelayout but not ready, and they are added whether or not
			// their parent is hit.
			for (int j = e.subElements == null ? -1 : e.subElements.length - 1; j >= 0; j--) {
				if (e.subElements[j].needsRelayout && hits(e.subElements[j], x, y)) {
					hits.add(e.subElements[j]);
				}
			}
			if (e.ready && hits(e, x, y)) {
				hits.add(e);
			}
		}
		return hits;
	}

	/** Keeps the pressed state of the ready elements: pressed while a finger is down on them. */
	public void handleTouch(TouchEvent event) {
		if (event == null) {
			return;
		}
		for (ElementData e : elements) {
			// A lift, or an element that is not ready, clears pressed; a down or a move sets it
			// from the hit box; any other event leaves it as it was.
			if (!e.ready || event.up) {
				e.pressed = false;
			} else if (event.down || event.moved) {
				e.pressed = hits(e, event.x, event.y);
			}
		}
	}
}
