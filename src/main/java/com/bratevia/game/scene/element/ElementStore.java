/*
 * Holds scene elements by key and answers view queries with every pending and stored element.
 * mergeElement and setElement update an existing entry in place or insert a new one, so references
 * held elsewhere see the changes.
 */
package com.bratevia.game.scene.element;

import com.badlogic.gdx.graphics.Color;
import com.bratevia.game.engine.layer.ElementContainer;
import com.bratevia.game.model.ElementData;

import java.util.ArrayList;
import java.util.HashMap;

public final class ElementStore implements ElementContainer 
{
	private ArrayList<ElementData> queryResult =null;
	private ArrayList<ElementData> pendingList = null;
	private HashMap<String, ElementData> elementsById = null;
	
	
	public ElementStore() {
		queryResult = new ArrayList<>();
		pendingList = new ArrayList<>();
		elementsById = new HashMap<String, ElementData>();
	}
	
	public ElementData getElement(String id)
	{	
		return elementsById.get(id);
	}

	/**
	 * The bounds are ignored: the result is pendingList followed by all stored elements. The same
	 * list is cleared and refilled on each call, so callers must copy it to keep it past the next
	 * query.
	 */
	@Override
	public ArrayList<ElementData> getVisibleElements(float x1, float y1, float x2, float y2)
	{	
		queryResult.clear();
		queryResult.addAll(this.pendingList);
		queryResult.addAll(this.elementsById.values());
		
		return queryResult;
	}

	public void mergeElement(ElementData data)
	{
		if (elementsById!= null)
		{
			// An existing entry keeps its identity and takes only text, position, scaleY, scaleZ,
			// frame name, alpha and tint, with tint shared by reference. A new key stores data
			// itself.
			if (elementsById.get(data.key) != null)
			{
				elementsById.get(data.key).textContent=data.textContent;
				elementsById.get(data.key).positionX=data.positionX;
				elementsById.get(data.key).positionY=data.positionY;
				elementsById.get(data.key).scaleY=data.scaleY;
				elementsById.get(data.key).scaleZ=data.scaleZ;
				elementsById.get(data.key).currentFrameName=data.currentFrameName;
				elementsById.get(data.key).alpha=data.alpha;
				elementsById.get(data.key).tint=data.tint;
				
			} else {
				elementsById.put(data.key, data);
			}
		}
	}
	
	/**
	 * New or existing, the element ends activated but not active, with scaleY and scaleZ forced to
	 * 0; a new one keeps the other ElementData defaults.
	 */
	public void setElement(String elementId,String frameName,String content,
							Color color,float px,float py,float frameDuration)
	{
		if (elementsById!= null)
		{
			if (elementsById.get(elementId) != null)
			{
				elementsById.get(elementId).activated = true;
				
				
				elementsById.get(elementId).textContent=content;
				elementsById.get(elementId).tint=color;
				elementsById.get(elementId).positionX=px;
				elementsById.get(elementId).positionY=py;	
				elementsById.get(elementId).scaleY   = 0;
				elementsById.get(elementId).scaleZ   = 0; 
				elementsById.get(elementId).currentFrameName=frameName;
				elementsById.get(elementId).active = false;
				elementsById.get(elementId).frameDuration = frameDuration;
				
			} else {
				
				ElementData data = new ElementData();
				data.activated =true;
				
		        data.tint=color;
				data.positionX=px;
				data.positionY=py;
				data.scaleY   = 0;
				data.scaleZ   = 0; 
				data.textContent=content;
				data.key=elementId;
				data.currentFrameName=frameName;
				data.active = false;
				data.frameDuration = frameDuration;
				
				elementsById.put(elementId, data);
			}
		}
	}
}
