package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Saved through Java serialization, so every MapLevel must be serializable too.
 */
public class Dungeon implements Serializable {

	private static final long serialVersionUID = 1804042304965985354L;
	ArrayList<MapLevel> mapLevel = null;
	int playerCurrentLevel = 0;

	// Single-level dungeon, initialized with the given map level
	Dungeon(MapLevel map) {
		mapLevel = new ArrayList<MapLevel>();
		mapLevel.add(map);
	}

	// Dungeon built from the given list of levels
	Dungeon(ArrayList<MapLevel> maps) {
		// Keeps the caller's list itself, so later changes to that list show here.
		mapLevel = maps;
	}

	MapLevel getCurrentLevel() {
		// Throws if the index was set outside the list; setCurrentLevel does not check it.
		return mapLevel.get(playerCurrentLevel);
	}

	public void setCurrentLevel(int newLevel) {
		playerCurrentLevel = newLevel;
	}
}
