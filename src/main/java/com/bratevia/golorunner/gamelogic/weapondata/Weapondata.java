/*
 * Plain data for one weapon. ItemTable fills and copies it through its public instance fields by
 * name, so renaming a field breaks its key in items.json and in saved lists.
 */
package com.bratevia.golorunner.gamelogic.weapondata;

/**
 * One weapon. category is the role 0..2 it belongs to; the skin is
 * "skin_sword" + Typ + SubTyp + "_atk1". Rates are percents.
 */
public class Weapondata {
	public String Name = "";
	public int Typ = 1;
	public String SubTyp = "";
	public boolean Equiped = false;
	public int category = 0;
	public int Dmg = 0;
	public int Cri = 0;
	public float Spd = 1f;
	public int ExraEffectRate = 0;
	public int ExtraEffectTyp = 0;
	/** 0 normal (white), 1 excellent (blue), 2 rare (purple), 3 legend (orange) */
	public int Quality = 0;
	public int Price = 0;
	public String Icon = "";
}
