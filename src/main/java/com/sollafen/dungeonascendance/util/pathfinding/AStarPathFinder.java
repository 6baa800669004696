package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * The A* path finder that GameController builds over the level: a path may be at most
 * maxSearchDistance steps long, with diagonal steps when allowDiagMovement is set. Nothing asks it
 * for a path yet, so it only keeps its settings.
 */
public class AStarPathFinder implements PathFinder {

	private TileBasedMap map;
	private int maxSearchDistance;
	private boolean allowDiagMovement;

	public AStarPathFinder(TileBasedMap map, int maxSearchDistance, boolean allowDiagMovement) {
		this.map = map;
		this.maxSearchDistance = maxSearchDistance;
		this.allowDiagMovement = allowDiagMovement;
	}
}
