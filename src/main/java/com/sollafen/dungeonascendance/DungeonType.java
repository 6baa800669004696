package com.sollafen.dungeonascendance;

/**
 * Dungeons; name() is stored in the player database, the ordinal is passed between activities and
 * GameController's DungeonType switch table relies on this order.
 */
public enum DungeonType {
	Tutorial,
	FirstHall,
	EntryHalls,
	LaterHalls,
	ForestLair,
	Mines,
	Crypt,
	Dungeons,
	Library,
	Hells,
	Twister,
	TwisterMedium,
	TwisterHard,
	Crusher,
	Infinite,
	Mill,
	Fountain,
	Workshop
}
