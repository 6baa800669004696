package com.sollafen.dungeonascendance;

/**
 * Corner of an icon rectangle (upper/lower, left/right).
 */
public enum RectPosition {
	UL,
	UR,
	LL,
	LR
}
