package com.sollafen.dungeonascendance;

/**
 * Player classes; name() is stored in the player database and the ordinal is passed between activities.
 */
public enum PlayerClass {
	Fighter,
	Berserker,
	Barbarian,
	Knight,
	Rogue,
	Assassin,
	Bard,
	Mage,
	Illusionist,
	BattleMage,
	Priest,
	Monk,
	Necromancer,
	Ninja,
	Translocator,
	Pugilist
}
