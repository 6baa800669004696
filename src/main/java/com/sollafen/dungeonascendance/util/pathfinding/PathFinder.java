package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * Finds paths between two tiles of a TileBasedMap. The game holds one but asks it for no path
 * yet (GameController.CheckPlayerPathToSquare always answers true).
 */
public interface PathFinder {
}
