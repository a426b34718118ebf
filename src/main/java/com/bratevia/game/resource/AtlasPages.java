/*
 * A no-op hook that is called with each atlas page and changes nothing about it.
 */
package com.bratevia.game.resource;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;

/**
 * Hook for each atlas page before its texture is made; the placeholder pages are plain PNGs that
 * TextureAtlas loads from page.textureFile itself, so nothing needs changing.
 */
public final class AtlasPages
{
	private AtlasPages()
	{
	}

	public static void prepare(Page page)
	{
	}
}
