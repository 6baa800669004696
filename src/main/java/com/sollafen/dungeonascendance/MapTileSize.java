package com.sollafen.dungeonascendance;

/**
 * Map tile size setting; the ordinal is the position in the configuration spinner.
 */
public enum MapTileSize {
	Small,
	Normal,
	Large,
	VeryLarge
}
