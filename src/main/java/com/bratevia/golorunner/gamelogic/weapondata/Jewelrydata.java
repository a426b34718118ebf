/*
 * Plain data for one jewelry piece. ItemTable and Gear reach its fields by reflection, so Name,
 * Equiped, category, Quality and Price must keep these names.
 */
package com.bratevia.golorunner.gamelogic.weapondata;

/**
 * One piece of jewelry. CriRate is a fraction added to the crit rate.
 */
public class Jewelrydata {
	public String Name = "";
	public int Typ = 1;
	public boolean Equiped = false;
	public int category = 0;
	public boolean IsCri = false;
	public float CriRate = 0f;
	/** 0 normal (white), 1 excellent (blue), 2 rare (purple), 3 legend (orange) */
	public int Quality = 0;
	public int Price = 0;
	public String Icon = "";
}
