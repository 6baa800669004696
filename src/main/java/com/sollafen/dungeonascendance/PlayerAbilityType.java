/*
 * Lists the player's ability kinds; because the switch table depends on ordinals, a new constant
 * belongs after Familiar, where it leaves every existing position unchanged.
 */
package com.sollafen.dungeonascendance;

/**
 * Player abilities. GameController's PlayerAbilityType switch table relies on this order.
 */
public enum PlayerAbilityType {
	FirstStrike,
	SeeMonsters,
	CheatDeath,
	HealingPotion,
	EnergyPotion,
	StatusPotion,
	Bash,
	Cleave,
	FinalBlow,
	Stealth,
	Poison,
	TeleportSelf,
	TeleportOther,
	Reflection,
	Fireball,
	Firebrand,
	Spark,
	Icebrand,
	ManaShield,
	SuckBlow,
	Dodge,
	Stab,
	Heal,
	Charge,
	Berserk,
	Ignite,
	AbsorbingArmour,
	WildStrike,
	NinjaFist,
	NinjaDodge,
	Translocate,
	TranslocateBackward,
	HandSlice,
	Smash,
	Familiar
}
