/*
 * Parses one JSON config into a Config plus a map of frame animations, then publishes it as the
 * shared instance. load() fills a fresh object and assigns it only after the whole parse succeeds,
 * so a failed load throws a GameException and leaves any earlier instance in place. Lists are
 * walked as sibling chains starting at the first child of a named entry, and a missing entry gives
 * an empty list. getInstance() throws until a load succeeds.
 */
package com.bratevia.game.engine.system.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.bratevia.game.engine.system.config.definition.AnimationDefinition;
import com.bratevia.game.engine.system.config.definition.asset.FontDescriptor;
import com.bratevia.game.engine.system.config.definition.asset.ParticleDescriptor;
import com.bratevia.game.exception.GameException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads DIR/NAME.json once: world size, resource folders, fonts, particles and frame animations.
 */
public final class ConfigLoader
{
	public static final class Config
	{
		public int worldWidth = 960;
		public int worldHeight = 640;
		public ArrayList<String> resourceFolders = new ArrayList<String>();
		public ArrayList<FontDescriptor> fonts = new ArrayList<FontDescriptor>();
		public ArrayList<ParticleDescriptor> particles = new ArrayList<ParticleDescriptor>();
	}

	private static ConfigLoader instance = null;
	private final Config config = new Config();
	private final HashMap<String, AnimationDefinition> animations = new HashMap<String, AnimationDefinition>();

	private ConfigLoader()
	{
	}

	public static void load(String dir, String name) throws GameException
	{
		ConfigLoader c = new ConfigLoader();
		try
		{
			JsonValue root = new JsonReader().parse(Gdx.files.internal(dir + "/" + name + ".json"));
			c.config.worldWidth = root.getInt("worldWidth", 960);
			c.config.worldHeight = root.getInt("worldHeight", 640);
			// child() returns null when the key is absent, so a missing "resources", "fonts" or
			// "particles" entry leaves its list empty.
			for (JsonValue v = child(root, "resources"); v != null; v = v.next)
				c.config.resourceFolders.add(v.asString());
			for (JsonValue v = child(root, "fonts"); v != null; v = v.next)
				c.config.fonts.add(new FontDescriptor(v.getString("name"), v.getString("path")));
			for (JsonValue v = child(root, "particles"); v != null; v = v.next)
				c.config.particles.add(new ParticleDescriptor(v.getString("name"), v.getString("path")));
			for (JsonValue a = child(root, "animations"); a != null; a = a.next)
			{
				AnimationDefinition d = new AnimationDefinition();
				d.loopLimit = a.getInt("loopLimit", 0);
				for (JsonValue f = child(a, "frames"); f != null; f = f.next)
				{
					AnimationDefinition.Frame fr = new AnimationDefinition.Frame();
					fr.frameName = f.getString("frameName");
					// Missing frame fields take defaults: 100 ms duration, region 0,0 and full
					// alpha 255.
					fr.duration = f.getFloat("duration", 100f);
					fr.regionX = f.getFloat("regionX", 0f);
					fr.regionY = f.getFloat("regionY", 0f);
					fr.alpha = f.getFloat("alpha", 255f);
					d.frames.add(fr);
				}
				// Animations are keyed by their JSON member names; a repeated name overwrites the
				// earlier definition.
				c.animations.put(a.name, d);
			}
		} catch (RuntimeException e)
		{
			// Any runtime failure while reading or parsing, including a missing file, becomes a
			// checked GameException that names the file path.
			throw new GameException("ConfigLoader.load", dir + "/" + name + ": " + e.getMessage());
		}
		instance = c;
	}

	/**
	 * Returns the first child of the named member, or null when the member is missing or empty,
	 * ready for walking along next.
	 */
	private static JsonValue child(JsonValue v, String name)
	{
		JsonValue c = v.get(name);
		return c == null ? null : c.child;
	}

	public static ConfigLoader getInstance() throws GameException
	{
		if (instance == null)
		{
			throw new GameException("ConfigLoader.getInstance", "config not loaded");
		}
		return instance;
	}

	public Config getConfig()
	{
		return config;
	}

	public HashMap<String, AnimationDefinition> getAnimationDefinitions()
	{
		return animations;
	}

	public void dispose()
	{
		// Only the animation map is cleared; once the instance is cleared, getInstance() throws
		// again.
		animations.clear();
		instance = null;
	}
}
