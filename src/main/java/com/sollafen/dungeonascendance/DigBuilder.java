/*
 * Generates a wall/floor grid by random digging. BuildMap fills the grid with walls, DigLevel
 * carves floor outward from a random interior point, and the whole attempt repeats until no more
 * than three quarters of the tiles are wall. GetMap builds the map on its first call and returns
 * the same array afterwards.
 */
package com.sollafen.dungeonascendance;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

public class DigBuilder extends MapBuilder {
	// Input variables
	private static final double levelReqOpenRatio = 0.75;	// At most this much of the map may remain wall
	private static final int digChance = 25;				// Percent chance to dig another tile

	// Class-concerning variables
	private boolean mapMade = false;
	private TerrainTypes[][] map;

	// Level variables
	private int levelWidth;
	private int levelHeight;

	@Override
	public int GetWidth() {
		return levelWidth;
	}

	@Override
	public int GetHeight() {
		return levelHeight;
	}

	public DigBuilder(int width, int height) {
		levelWidth = width;
		levelHeight = height;
	}

	/**
	 * Uses a stack: each newly dug tile pushes each non-floor interior neighbour with a 25%
	 * chance. A tile pushed twice is skipped when popped because it is already floor, and the
	 * bounds keep the outer ring as wall.
	 */
	private void DigLevel(int startX, int startY) {
		ArrayList<Coordinate> digPoints = new ArrayList<Coordinate>();
		digPoints.add(new Coordinate(startX, startY));

		while (digPoints.isEmpty() == false) {
			Coordinate lastPoint = digPoints.get(digPoints.size() - 1);
			digPoints.remove(digPoints.size() - 1);

			if (map[lastPoint.x][lastPoint.y] != TerrainTypes.Floor) {
				map[lastPoint.x][lastPoint.y] = TerrainTypes.Floor;

				for (int i = -1; i <= 1; i++) {
					for (int j = -1; j <= 1; j++) {
						int newX = lastPoint.x + i;
						int newY = lastPoint.y + j;
						if (newX >= 1 && newY >= 1 && newX < levelWidth - 1 && newY < levelHeight - 1 && map[newX][newY] != TerrainTypes.Floor) {
							if (Game.RNG.nextInt(100) < digChance) {
								digPoints.add(new Coordinate(newX, newY));
							}
						}
					}
				}
			}
		}
	}

	public void BuildMap() {
		int[] dimensions = { levelWidth, levelHeight };
		map = (TerrainTypes[][]) Array.newInstance(TerrainTypes.class, dimensions);
		Random RNG = Game.RNG;

		// For a 40 by 30 level, reqWalls is floor(1200 × 0.75) = 900, so attempts repeat until at
		// least 300 tiles are floor; starting one above the limit forces the first attempt.
		final int reqWalls = (int) Math.floor(levelWidth * levelHeight * levelReqOpenRatio);
		int totalWalls = reqWalls + 1;

		while (totalWalls > reqWalls) {
			for (int i = 0; i < levelWidth; i++) {
				for (int j = 0; j < levelHeight; j++) {
					map[i][j] = TerrainTypes.Wall;
				}
			}

			// The start lies in 1 to size−2, so width and height must be at least 3 for nextInt to
			// accept its bound.
			DigLevel(RNG.nextInt(levelWidth - 2) + 1, RNG.nextInt(levelHeight - 2) + 1);

			totalWalls = 0;
			for (int i = 0; i < levelWidth; i++) {
				for (int j = 0; j < levelHeight; j++) {
					if (map[i][j] == TerrainTypes.Wall) {
						totalWalls++;
					}
				}
			}
		}

		mapMade = true;
	}

	@Override
	public TerrainTypes[][] GetMap() {
		if (!mapMade) {
			BuildMap();
		}

		return map;
	}

	@Override
	public Coordinate GetPCStartLocation() {
		return null;
	}
}
