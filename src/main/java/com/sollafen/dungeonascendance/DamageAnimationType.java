package com.sollafen.dungeonascendance;

/**
 * Animation shown on a damaged square. GameController's DamageAnimationType switch table
 * relies on this order.
 */
public enum DamageAnimationType {
	Normal,
	Fire,
	Electric
}
