/*
 * Follows ResourceManager from boot to destroy. Atlases load lazily, region by region, and unknown
 * atlas or region names give null rather than an exception. Fonts are cached, and particle effects
 * are scaled by the engine scale and reloaded in place. disposeAtlas and destroy free textures,
 * and after destroy getInstance throws.
 */
package com.bratevia.game.resource;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.bratevia.game.Drawn;
import com.bratevia.game.engine.system.config.ConfigLoader;
import com.bratevia.game.exception.GameException;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
  @Test
  public void bootRegistersFoldersFontsParticlesThenLoadsAndDropsAtlasRegions() throws Exception {
    Drawn.start(1280, 720);
    ResourceManager rm = ResourceManager.getInstance();
    // The atlas is absent until one of its regions is asked for.
    assertNull(rm.getAtlas("status"));
    rm.loadAtlasRegion("status", "wd1");
    assertTrue(rm.getRegion("status_wd1") instanceof AtlasRegion);
    assertArrayEquals(new float[] {32, 32}, rm.getRegionSize("status_wd1"), 0f);
    // An unknown region loads nothing and gives a null region and size; an unknown atlas is not
    // kept at all.
    rm.loadAtlasRegion("status", "nosuch");
    assertNull(rm.getRegion("status_nosuch"));
    assertNull(rm.getRegionSize("status_nosuch"));
    rm.loadAtlasRegion("nosuch", "wd1");
    assertNull(rm.getAtlas("nosuch"));
    assertNull(rm.getRegion("nosuch_wd1"));

    rm.loadJson("jackrun");
    assertEquals("root", rm.getJson("jackrun").get("bones").get(0).getString("name"));
    assertNotNull(rm.getFont("ty_all24"));
    assertSame(rm.getFont("ty_all24"), rm.getFont("ty_all24"));
    assertNull(rm.getFont("ty_all99"));
    ParticleEmitter dust = rm.getParticleEffect("dust_p").getEmitters().first();
    // The 8 and 16 are multiplied by 1.125, the engine scale at 1280 by 720.
    assertEquals(8 * 1.125f, dust.getXScale().getHighMin(), 1e-4f);
    assertEquals(16 * 1.125f, dust.getXScale().getHighMax(), 1e-4f);
    assertNull(rm.getParticleEffect("nosuch"));
    // a second load replaces each effect and frees the old one's image
    Texture dustImage = dust.getSprites().first().getTexture();
    assertTrue(rm.loadParticleEffects(ConfigLoader.getInstance().getConfig().particles));
    // A zero handle shows that the old texture was disposed when the effect was replaced.
    assertEquals(0, dustImage.getTextureObjectHandle());
    assertNotEquals(0, rm.getParticleEffect("dust_p").getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
    // An empty list of paths reports false.
    assertFalse(rm.loadResourcePaths(new ArrayList<String>()));

    rm.disposeAtlas("status");
    assertNull(rm.getAtlas("status"));
    // Disposing an atlas also removes its regions from lookup.
    assertNull(rm.getRegion("status_wd1"));
    Texture fontPage = rm.getFont("ty_all24").getRegion().getTexture();
    rm.destroy();
    assertEquals("a font's own page is freed", 0, fontPage.getTextureObjectHandle());
    assertThrows(GameException.class, ResourceManager::getInstance);
  }
}
