/*
 * Name and path of one particle effect, as listed in the config's particles array.
 */
package com.bratevia.game.engine.system.config.definition.asset;

/**
 * A particle effect file; its emitter carries the same name.
 */
public class ParticleDescriptor
{
	public String name;
	public String path;

	public ParticleDescriptor(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
}
