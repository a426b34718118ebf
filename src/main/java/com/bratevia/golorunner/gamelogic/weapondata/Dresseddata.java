/*
 * Plain data for one armor piece. ItemTable fills and copies it by public field name, so each
 * field name must match its key in items.json and in saved lists.
 */
package com.bratevia.golorunner.gamelogic.weapondata;

/**
 * One armor piece (a hat, shown in slot "hat" + Typ). Rates are fractions.
 */
public class Dresseddata {
	public String Name = "";
	public int Typ = 1;
	public boolean Equiped = false;
	public int category = 0;
	public boolean IsShow = true;
	public boolean IsDefense = false;
	public float DefenseRate = 0f;
	public boolean IsHitbackoff = false;
	public float HitbackoffRate = 0f;
	public boolean IsUnbeatableUp = false;
	public float UnbeatableUpRate = 0f;
	public boolean IsBloodUp = false;
	public float BloodUpRate = 0f;
	/** 0 normal (white), 1 excellent (blue), 2 rare (purple), 3 legend (orange) */
	public int Quality = 0;
	/**
	 * Charged in gems when Quality is 2 or more, otherwise in coins, and refunded at half when
	 * sold.
	 */
	public int Price = 0;
	public String Icon = "";
}
