package com.sollafen.dungeonascendance;

import java.util.ArrayList;

/**
 * What a level generator hands over once it has filled a level: the monsters, the interaction
 * objects and the player start. MapLevel.GrabGeneratorInfo takes the two lists.
 */
public interface LevelGenerator {

	ArrayList<Monster> GetMonsters();

	ArrayList<InteractionObject> GetInteractionObjects();

	Coordinate GetPlayerStartPos();

	// FixedGenerator builds its own terrain and overrides the four methods below. The other
	// generators fill a map that a MapBuilder has built, so they have no terrain of their own:
	// no size, no grid and nothing to generate.

	default int GetWidth() {
		return 0;
	}

	default int GetHeight() {
		return 0;
	}

	default TerrainTypes[][] GetMap() {
		return null;
	}

	default void GenerateMap() {
	}
}
