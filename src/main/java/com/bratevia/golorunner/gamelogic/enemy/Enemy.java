/*
 * A mutable record of an enemy's stats. StageConfig.build fills it, and StageController lowers hp
 * on each hit.
 */
package com.bratevia.golorunner.gamelogic.enemy;

/**
 * Payload of an enemy piece (ElementData.userData1). critResist 0..200 lowers the hero's crit
 * chance (Hero.attack); coin, gem and drop (a Drop typeId, 0 none) are what a kill gives.
 */
public final class Enemy {
	public float hp;
	public float damage;
	public int critResist;
	public int coin;
	public int gem;
	public int drop;
}
