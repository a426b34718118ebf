/*
 * Name and path of one bitmap font, as listed in the config's fonts array.
 */
package com.bratevia.game.engine.system.config.definition.asset;

/**
 * A bitmap font: path without extension (path.fnt and path.png).
 */
public class FontDescriptor
{
	public String name;
	public String path;

	public FontDescriptor(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
}
