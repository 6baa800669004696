package com.sollafen.dungeonascendance;

/**
 * Effects that can act on a monster.
 */
public enum MonsterEffectType {
	Poison
}
