package com.sollafen.dungeonascendance;

/**
 * Player races; name() is stored in the player database and the ordinal is passed between activities.
 */
public enum PlayerRace {
	Human,
	Dwarf,
	Golem
}
