package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * A map of square tiles that a PathFinder can search. A tile is addressed by x, from 0 to
 * getWidthInTiles() - 1, and y, from 0 to getHeightInTiles() - 1.
 */
public interface TileBasedMap {

	int getWidthInTiles();

	int getHeightInTiles();

	/**
	 * Told of each tile the search expands.
	 */
	void pathFinderVisited(int x, int y);

	/**
	 * True when a path may not pass through the tile.
	 */
	boolean blocked(PathFindingContext context, int tx, int ty);

	/**
	 * True when a path may not end on the tile. Used instead of blocked for the target tile only.
	 */
	boolean blockedForDestination(PathFindingContext context, int tx, int ty);

	/**
	 * The cost of stepping onto the tile.
	 */
	float getCost(PathFindingContext context, int tx, int ty);
}
