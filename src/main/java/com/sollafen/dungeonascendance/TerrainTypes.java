package com.sollafen.dungeonascendance;

/**
 * Terrain of a map square.
 */
public enum TerrainTypes {
	Floor,
	Wall
}
