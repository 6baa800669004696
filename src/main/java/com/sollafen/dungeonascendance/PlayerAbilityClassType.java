package com.sollafen.dungeonascendance;

/**
 * How a player ability is used: an inventory item or a clickable ability.
 */
public enum PlayerAbilityClassType {
	Inventory,
	AbilityClickable
}
