package com.sollafen.dungeonascendance;

/**
 * Kind of damage an attack deals, which decides the resistances that apply.
 */
public enum AttackType {
	Normal,
	MagicNormal,
	Explosion,
	Food,
	HealingFood
}
