package com.sollafen.dungeonascendance;

/**
 * How an interaction object is handled. MapView's InteractionObjectClassType switch table
 * relies on the first four positions.
 */
public enum InteractionObjectClassType {
	Inventory,
	Background,
	InstantPickup,
	Ability,
	Food,
	Misc,
	DownStairs,
	UpStairs,
	SealedQuestExit
}
