/*
 * Keeps one shared player that caches one-shot sounds by name and holds at most one looping music
 * track. init() must run before getInstance(), which throws otherwise; dispose() frees everything
 * and clears the instance, so a later init() starts over and reads the switches again. Sounds and
 * music both load through load(), which logs a failure and returns null, and every caller treats
 * null as nothing to play. Both the music switch and the paused flag set by pause()/resume() gate
 * resumeMusic(), the one place music starts.
 */
package com.bratevia.game.core.engine.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.bratevia.game.exception.GameException;

import java.util.HashMap;

/**
 * Music and one-shot sounds by name, from sound/NAME.wav. The on/off switches start from the
 * "gamesetting" preferences the pause menu writes (missing counts as on).
 */
public final class SoundManager
{
	private static final String DIR = "sound/";
	private static SoundManager instance = null;

	private final HashMap<String, Sound> sounds = new HashMap<String, Sound>();
	private Music currentMusic = null;
	private String currentMusicName = null;
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;
	private boolean paused = false;

	private SoundManager()
	{
	}

	/**
	 * Only the first call reads the preferences; later calls keep the switches as they are.
	 */
	public static void init()
	{
		if (instance == null)
		{
			instance = new SoundManager();
			Preferences prefs = Gdx.app.getPreferences("gamesetting");
			instance.musicEnabled = prefs.getBoolean("music", true);
			instance.soundEnabled = prefs.getBoolean("sound", true);
		}
	}

	public static SoundManager getInstance() throws GameException
	{
		if (instance == null)
		{
			throw new GameException("SoundManager.getInstance", "SoundManager not initialized");
		}
		return instance;
	}

	/** Plays a one-shot sound once, when sounds are on. */
	public void play(String name)
	{
		if (!soundEnabled || name == null)
		{
			return;
		}
		Sound s = sounds.get(name);
		// A failed load is stored as null, so containsKey stops the same name from being loaded
		// again on every call.
		if (s == null && !sounds.containsKey(name))
		{
			s = (Sound) load(name, false);
			sounds.put(name, s);
		}
		if (s != null)
		{
			s.play();
		}
	}

	/** Makes the named track current (looping); it plays when music is on. */
	public void playMusic(String name)
	{
		if (name == null)
		{
			return;
		}
		// Asking for the current track again only resumes it. A new name replaces the old track;
		// if it fails to load, the name is still kept as current, so the same name is not loaded
		// again until a different one is asked for.
		if (!name.equals(currentMusicName))
		{
			stopMusic();
			if (currentMusic != null)
			{
				currentMusic.dispose();
			}
			currentMusicName = name;
			currentMusic = (Music) load(name, true);
			if (currentMusic != null)
			{
				currentMusic.setLooping(true);
			}
		}
		resumeMusic();
	}

	public void stopMusic()
	{
		if (currentMusic != null)
		{
			currentMusic.stop();
		}
	}

	/** Plays the current track again, when music is on. */
	public void resumeMusic()
	{
		// The isPlaying check keeps play() from being called on a track that is already running.
		if (currentMusic != null && musicEnabled && !paused && !currentMusic.isPlaying())
		{
			currentMusic.play();
		}
	}

	public Music getCurrentMusic()
	{
		return currentMusic;
	}

	public void setMusicEnabled(boolean enabled)
	{
		musicEnabled = enabled;
	}

	public void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}

	/** Per frame; sounds and music need no per-frame work. */
	public void update()
	{
	}

	/** App goes to the background: music pauses. */
	public void pause()
	{
		paused = true;
		if (currentMusic != null && currentMusic.isPlaying())
		{
			currentMusic.pause();
		}
	}

	/** App comes back: the current track goes on when music is on. */
	public void resume()
	{
		paused = false;
		resumeMusic();
	}

	public void dispose()
	{
		if (currentMusic != null)
		{
			currentMusic.dispose();
			currentMusic = null;
		}
		currentMusicName = null;
		for (Sound s : sounds.values())
		{
			if (s != null)
			{
				s.dispose();
			}
		}
		sounds.clear();
		// With the instance cleared, getInstance() throws until init() runs again.
		instance = null;
	}

	private Object load(String name, boolean music)
	{
		try
		{
			if (music)
			{
				return Gdx.audio.newMusic(Gdx.files.internal(DIR + name + ".wav"));
			}
			return Gdx.audio.newSound(Gdx.files.internal(DIR + name + ".wav"));
		} catch (RuntimeException e)
		{
			Gdx.app.error("SoundManager", "cannot load " + name, e);
			return null;
		}
	}
}
