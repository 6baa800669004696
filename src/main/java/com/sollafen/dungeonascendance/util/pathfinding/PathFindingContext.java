package com.sollafen.dungeonascendance.util.pathfinding;

/**
 * The search in progress, handed to a TileBasedMap's blocked, blockedForDestination and getCost
 * checks. The map reads nothing from it.
 */
public interface PathFindingContext {
}
