/*
 * Lists the ability kinds a MonsterAbility can carry in its type field.
 */
package com.sollafen.dungeonascendance;

/**
 * Monster abilities.
 */
public enum MonsterAbilityType {
	TempAttackDown,
	TeleportPlayer,
	TeleportSelf,
	ResistMagic,
	ResistPhysical,
	ResistNonSpecial,
	PinPlayer,
	FirstStrike,
	Poison,
	Weakness,
	DeathCurse,
	Disease,
	Reflect,
	Regenerate,
	MedusaKill,
	Infest,
	MagicAttack,
	ExplosiveEnding
}
