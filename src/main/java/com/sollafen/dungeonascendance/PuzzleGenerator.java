package com.sollafen.dungeonascendance;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills one prebuilt map level with monsters, a boss and interaction objects. Each instance is
 * bound to the map it was constructed with.
 */
public class PuzzleGenerator implements LevelGenerator {

	/**
	 * The coordinates of the players starting position
	 */
	protected Coordinate playerStartPos;

	/**
	 * The players profile info
	 */
	protected PlayerProfile playerProfile = null;

	/**
	 * The map builder to be used by the generator
	 */
	protected MapBuilder builder = null;

	/**
	 * The currently generated level on which the generator operates
	 */
	protected MapLevel mapLevel = null;

	/**
	 * Set to ensure that the generator only generates once
	 */
	protected boolean levelGenerated = false;

	/**
	 * List of monsters placered on the level
	 */
	protected ArrayList<Monster> monsters = null;

	/**
	 * List of interaction objects placered on the level
	 */
	protected ArrayList<InteractionObject> interactionObjects = null;

	/**
	 * Boss monster types to place if available. Defaults to null which uses all
	 * available types.
	 */
	protected ArrayList<MonsterType> bossMonsterTypes = null;

	/**
	 * The number of bosses to place
	 */
	private int numBossMonsters = 1;

	/**
	 * Defines the XP available from this dungeon
	 */
	private int totalMonsterLevelsToPlace = 112;

	/**
	 * If set to true, every monster level gets the same fixed share of the
	 * level budget instead of a randomised one
	 */
	private boolean guaranteeMonsters = false;

	/**
	 * Defines if monsters are going to be placered in grouping (Restricting
	 * combination of monster types.)
	 */
	private boolean monsterGrouping = false;

	/**
	 * Limit of how many monsters will be placered in each group
	 */
	private int monstersPerGroup = 4;

	/**
	 * Objects related to the player's class
	 */
	ArrayList<InteractionObject> classObjects = null;

	/**
	 * Objects related to the player's class that need to be placed close to
	 * the player (eg: Fighter ability)
	 */
	ArrayList<InteractionObject> classObjectsPlaceCloseToPlayer = null;

	/**
	 * The max level of monsters to place for this dungeon map (Monsters can be
	 * that level, or lower)
	 */
	private int maxMonsterLevel = 8;

	/**
	 * The amount of dwarf healing crystals to place
	 */
	private int noDwarfHealingCrystals = 25;

	/**
	 * The default spacing used for objects from other objects
	 */
	private double defaultObjectSpacing = 2d;

	/**
	 * The default spacing used for monsters from other monsters
	 */
	private double defaultMonsterSpacing = 3d;

	/********** Methods **************/

	/**
	 * Builds this generator to operate on the given map.
	 * 
	 * @param mapBuilder
	 *            The builder used to create the map
	 * @param level
	 *            The map to operate on
	 * @param inPlayerProfile
	 *            The profile of the player accessing the game
	 * @param race
	 *            The players race
	 * @param pClass
	 *            The players class
	 */
	public PuzzleGenerator(MapBuilder mapBuilder, MapLevel level,
			PlayerProfile inPlayerProfile, PlayerRace race, PlayerClass pClass) {
		// The map must already be built: width, height and terrain are read once here and used by
		// every square search.
		builder = mapBuilder;
		mapLevel = level;
		playerProfile = inPlayerProfile;

		// Setup player specific items
		playerClass = pClass;
		playerRace = race;

		// Init data structures
		levelWidth = mapLevel.GetLevelWidth();
		levelHeight = mapLevel.GetLevelHeight();
		mapTerrain = mapLevel.MapTerrain();
		monsters = new ArrayList<Monster>();
		monstersToPlace = new ArrayList<MonsterType>();
		interactionObjects = new ArrayList<InteractionObject>();
		interactionObjectsToPlace = new ArrayList<InteractionObject>();
		// guaranteedMonsters starts empty, so levels with no guaranteed monsters skip that phase.
		guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
	}

	/**************** Access Methods ************************/

	/**
	 * Can be used to set the monster type to generate.
	 */
	public void setMonstersToPlace(MonsterType monstersToPlace[]) {
		// Copies the array into a new list, so later changes to the array do not reach the
		// generator. It must be non-empty before generation, since types are drawn from it by
		// index.
		this.monstersToPlace = new ArrayList<MonsterType>(
				Arrays.asList(monstersToPlace));
	}

	/**
	 * Can be used to set a defined list of monster types to place as bosses
	 * monsters
	 */
	public void setBossMonsterTypes(MonsterType bossMonsterTypes[]) {
		// Replaces the default of choosing bosses from the level's own monster types; guaranteed
		// types are then not candidates.
		this.bossMonsterTypes = new ArrayList<MonsterType>(
				Arrays.asList(bossMonsterTypes));
	}

	/**
	 * Can be used to set monsters that are guaranteed to appear on the level
	 */
	public void setGuaranteedMonster(MonsterType monsterToPlace, int number) {
		// Each call appends. Calling twice for the same type adds two entries, and each is placed
		// in full.
		if (guaranteedMonsters == null) {
			guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
		}
		guaranteedMonsters.add(new Pair<MonsterType, Integer>(monsterToPlace,
				number));
	}
	
	/**
	 * Can be used to set total levels of monsters to place.
	 */
	public void setTotalMonsterLevelsToPlace(int totalMonsterLevelsToPlace) {
		// Budget counted in monster levels; a level k monster uses k of it.
		this.totalMonsterLevelsToPlace = totalMonsterLevelsToPlace;
	}

	/**
	 * Can be used to set the max level of monster available for the level
	 */
	public void setMaxMonsterLevel(int maxMonsterLevel) {
		// Sizes the per-level arrays in PlaceMonsters. Valid values run from 2 to 9.
		this.maxMonsterLevel = maxMonsterLevel;
	}

	/**
	 * Can be used to set the dwarf healing crystal amount
	 */
	public void setNoDwarfHealingCrystals(int noDwarfHealingCrystals) {
		this.noDwarfHealingCrystals = noDwarfHealingCrystals;
	}

	/**
	 * Can be used to get the monster at a given location
	 * 
	 * @param destGridCoord
	 *            The coordinate of the location
	 * @return Monster at location, or null if no monster found
	 */
	public Monster MonsterAtLocation(Coordinate destGridCoord) {
		// Only living monsters count, so a dead monster's square is treated as free. Every call
		// scans the whole monster list.
		for (Monster m : monsters) {
			if (destGridCoord.equals(m.MapLocation()) && m.Alive()) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Can be used to get the Interaction object at a given location
	 * 
	 * @param destGridCoord
	 *            The coordinate of the location
	 * @return Interaction Object at location, or null if none found
	 */
	public InteractionObject ObjectAtLocation(Coordinate destGridCoord) {
		// Only objects that report Alive count, so a removed object's square is treated as free.
		for (InteractionObject o : interactionObjects) {
			if (destGridCoord.equals(o.MapLocation()) && o.Alive()) {
				return o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------//
	// Insertion methods /
	// ---------------------------------------------------------//

	/**
	 * Utility method, finds an autoplacement position free of monsters within
	 * a certain range of the player
	 * 
	 * @param innerRadius
	 *            Closest
	 * @param outRadius
	 *            Widest
	 * @return coordinate within game map
	 */
	private Coordinate GetEmptyDungeonPositionBetweenRadiiMonsterOnly(
			double innerRadius, double outRadius) {

		// Distances are measured from playerStartPos, so GenerateLevel must have set it first.
		// Both ends of the band are inclusive. Throws GameException when no free square lies in
		// the band, and callers then fall back to placement anywhere.
		List<CoordinateWithDistance> allEmptyDungeonSquares = getEmptyDungeonPositionsMonsterOnlyWithDistance();
		ArrayList<CoordinateWithDistance> squaresInRange = new ArrayList<CoordinateWithDistance>();

		for (CoordinateWithDistance sq : allEmptyDungeonSquares) {
			double radius = MapLevel.FindRadiusBetweenCoords(sq.coord,
					playerStartPos);

			// Enough radius
			if (radius >= innerRadius && radius <= outRadius) {
				squaresInRange.add(sq);
			}
		}

		if (squaresInRange.isEmpty()) {
			throw new GameException("No empty square within radii");
		} else {
			return FindDungeonPositionFarFromItem(squaresInRange,
					this.defaultMonsterSpacing);
		}
	}

	/**
	 * Utility method, finds an autoplacement position free of objects and
	 * monsters within a certain range of the player
	 * 
	 * @param innerRadius
	 *            Closest
	 * @param outRadius
	 *            Widest
	 * @return coordinate within game map
	 */
	private Coordinate GetEmptyDungeonPositionBetweenRadiiObjectOnly(
			double innerRadius, double outRadius) {

		// Same band search, but it also rules out squares holding an object and spaces by distance
		// to objects.
		List<CoordinateWithDistance> allEmptyDungeonSquares = getEmptyDungeonPositionsObjectsAndMonstersWithDistance();
		ArrayList<CoordinateWithDistance> squaresInRange = new ArrayList<CoordinateWithDistance>();

		for (CoordinateWithDistance sq : allEmptyDungeonSquares) {
			double radius = MapLevel.FindRadiusBetweenCoords(sq.coord,
					playerStartPos);

			// Enough radius
			if (radius >= innerRadius && radius <= outRadius) {
				squaresInRange.add(sq);
			}
		}

		if (squaresInRange.isEmpty()) {
			throw new GameException("No empty square within radii");
		} else {
			return FindDungeonPositionFarFromItem(squaresInRange,
					this.defaultObjectSpacing);
		}
	}

	/**
	 * Utility method, finds an autoplacement position far from other monsters
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate FindDungeonPositionFarFromMonster(double preferredDistance) {
		List<CoordinateWithDistance> allEmptyDungeonSquares = getEmptyDungeonPositionsMonsterOnlyWithDistance();

		return FindDungeonPositionFarFromItem(allEmptyDungeonSquares,
				preferredDistance);
	}

	/**
	 * Utility method, finds an autoplacement position far from other
	 * interaction objects
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate FindDungeonPositionFarFromObject() {
		return FindDungeonPositionFarFromObject(defaultObjectSpacing);
	}

	/**
	 * Picks a random candidate at least the preferred distance from the
	 * nearest item, lowering the requirement one step at a time if none fit
	 */
	private Coordinate FindDungeonPositionFarFromItem(
			List<CoordinateWithDistance> candidateSquares,
			double preferredDistance) {

		// Candidates are tried at the preferred distance, then one whole step lower each round;
		// starting from 3 that is 3, 2, 1, 0.
		double distanceToCheck = preferredDistance;

		boolean foundLoc = false;

		do {
			ArrayList<Coordinate> sqAtThisDistance = new ArrayList<Coordinate>();

			for (CoordinateWithDistance coord : candidateSquares) {
				// The 0.05 margin lets a square exactly at the required distance pass despite
				// rounding in the distance value.
				if (coord.distanceToObjectType > (distanceToCheck - 0.05)) {
					sqAtThisDistance.add(coord.coord);
				}
			}

			if (!(sqAtThisDistance.isEmpty())) {
				// The choice among qualifying squares is uniform; squares further away are not
				// preferred.
				return sqAtThisDistance
						.get(Game.RNG.nextInt((sqAtThisDistance.size())));
			}

			// At a requirement of 0 any non-negative distance passes. So with a non-negative
			// preferred distance this only throws when candidateSquares is empty.
			if (distanceToCheck < 0d) {
				throw new GameException(
						"FindDungeonPositionFarFromItem: Failed to place item.");
			} else {
				distanceToCheck -= 1d;
				Logger.Log().LogEntry("PuzzleGenerator",
						"FindDungeonPositionFarFromItem dropping req to "
								+ Double.toString(distanceToCheck),
						LogLevel.Medium);

			}
		} while (!foundLoc);

		throw new GameException(
				"FindDungeonPositionFarFromItem: Failed to place item.");
	}

	/**
	 * Utility method, finds an autoplacement position far from an interaction
	 * object
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate FindDungeonPositionFarFromObject(double preferredDistance) {
		List<CoordinateWithDistance> allEmptyDungeonSquares = getEmptyDungeonPositionsObjectsAndMonstersWithDistance();
		return FindDungeonPositionFarFromItem(allEmptyDungeonSquares,
				preferredDistance);
	}

	/**
	 * Utility method, finds a random square without an object
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate getEmptyDungeonPositionObjectsOnly() {
		List<Coordinate> allEmptyDungeonSquares = getEmptyDungeonPositionsObjectsOnly();
		if (allEmptyDungeonSquares.isEmpty()) {
			throw new GameException("No empty squares left");
		} else {
			return allEmptyDungeonSquares.get(Game.RNG
					.nextInt(allEmptyDungeonSquares.size()));
		}
	}

	/**
	 * Utility method, finds floor squares without objects
	 * 
	 * @return list of coordinates within game map
	 */
	private List<Coordinate> getEmptyDungeonPositionsObjectsOnly() {
		// Every call scans the whole map, and each floor square scans the object list. Each
		// placement therefore costs width × height lookups.
		ArrayList<Coordinate> emptyPositions = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					if (ObjectAtLocation(thisSq) == null) {
						emptyPositions.add(thisSq);
					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds a random square without a monster
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate getEmptyDungeonPositionMonsterOnly() {
		List<Coordinate> allEmptyDungeonSquares = getEmptyDungeonPositionsMonsterOnly();
		if (allEmptyDungeonSquares.isEmpty()) {
			throw new GameException("No empty squares left");
		} else {
			return allEmptyDungeonSquares.get(Game.RNG
					.nextInt(allEmptyDungeonSquares.size()));
		}
	}

	/**
	 * Utility method, finds floor squares without monsters
	 * 
	 * @return list of coordinates within game map
	 */
	private List<Coordinate> getEmptyDungeonPositionsMonsterOnly() {
		ArrayList<Coordinate> emptyPositions = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					if (MonsterAtLocation(thisSq) == null) {
						emptyPositions.add(thisSq);
					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds floor squares without a monster, with the distance
	 * to the nearest monster
	 * 
	 * @return list of coordinates with distances
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsMonsterOnlyWithDistance() {
		ArrayList<CoordinateWithDistance> emptyPositions = new ArrayList<CoordinateWithDistance>();

		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				// Floor
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					Monster monsterAtLoc = MonsterAtLocation(thisSq);
					// No monster
					if (monsterAtLoc == null) {

						// 99.9 stands for "no monster at all": with an empty list, every square
						// meets any spacing requirement. The distance counts every monster in the
						// list, dead or alive, while the occupancy test above only skips squares
						// with living ones.
						double closestDistanceFromObject = 99.9;

						if (monsters != null) {
							for (Monster m : monsters) {
								Coordinate monsterLoc = m.MapLocation();
								double distance = MapLevel
										.FindRadiusBetweenCoords(monsterLoc,
												thisSq);
								if (distance < closestDistanceFromObject) {
									closestDistanceFromObject = distance;
								}
							}
						}

						CoordinateWithDistance toAdd = new CoordinateWithDistance();
						toAdd.coord = thisSq;
						toAdd.distanceToObjectType = closestDistanceFromObject;
						emptyPositions.add(toAdd);
					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds floor squares without an object, with the distance
	 * to the nearest object
	 * 
	 * @return list of coordinates with distances
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsObjectsOnlyWithDistance() {
		ArrayList<CoordinateWithDistance> emptyPositions = new ArrayList<CoordinateWithDistance>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				// Floor
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					InteractionObject objectAtLoc = ObjectAtLocation(thisSq);
					// No Object
					if (objectAtLoc == null) {

						double closestDistanceFromObject = 99.9;

						if (interactionObjects != null) {
							for (InteractionObject o : interactionObjects) {
								Coordinate monsterLoc = o.MapLocation();
								double distance = MapLevel
										.FindRadiusBetweenCoords(monsterLoc,
												thisSq);
								if (distance < closestDistanceFromObject) {
									closestDistanceFromObject = distance;
								}
							}
						}

						CoordinateWithDistance toAdd = new CoordinateWithDistance();
						toAdd.coord = thisSq;
						toAdd.distanceToObjectType = closestDistanceFromObject;
						emptyPositions.add(toAdd);

					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds floor squares without an object or monster, with
	 * the distance to the nearest object
	 * 
	 * @return list of coordinates with distances
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsObjectsAndMonstersWithDistance() {
		ArrayList<CoordinateWithDistance> emptyPositions = new ArrayList<CoordinateWithDistance>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				// Floor
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					InteractionObject objectAtLoc = ObjectAtLocation(thisSq);
					// No Object
					if (objectAtLoc == null) {
						Monster monsterAtLoc = MonsterAtLocation(thisSq);
						// No monster
						if (monsterAtLoc == null) {

							// Distance here is to the nearest object only; monsters just rule out
							// their own square.
							double closestDistanceFromObject = 99.9;

							if (interactionObjects != null) {
								for (InteractionObject o : interactionObjects) {
									Coordinate monsterLoc = o.MapLocation();
									double distance = MapLevel
											.FindRadiusBetweenCoords(
													monsterLoc, thisSq);
									if (distance < closestDistanceFromObject) {
										closestDistanceFromObject = distance;
									}
								}
							}

							CoordinateWithDistance toAdd = new CoordinateWithDistance();
							toAdd.coord = thisSq;
							toAdd.distanceToObjectType = closestDistanceFromObject;
							emptyPositions.add(toAdd);

						}
					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds floor squares without monsters or objects
	 * 
	 * @return list of coordinates within game map
	 */
	private List<Coordinate> getEmptyDungeonPositions() {
		ArrayList<Coordinate> emptyPositions = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y = 0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate thisSq = new Coordinate(x, y);
					if (MonsterAtLocation(thisSq) == null
							&& ObjectAtLocation(thisSq) == null) {
						emptyPositions.add(thisSq);
					}
				}
			}
		}
		return emptyPositions;
	}

	/**
	 * Utility method, finds a random empty square
	 * 
	 * @return coordinate within game map
	 */
	private Coordinate GetEmptyDungeonPosition() {
		List<Coordinate> emptyPositionsInDungeon = getEmptyDungeonPositions();
		if (emptyPositionsInDungeon.isEmpty()) {
			throw new GameException(
					"GetEmptyDungeonPosition(): no empty squares left");
		} else {
			// Only squares holding neither a living monster nor an object are candidates, all with
			// equal chance.
			return emptyPositionsInDungeon.get(Game.RNG
					.nextInt((emptyPositionsInDungeon.size())));
		}
	}

	/**
	 * Utility method, Returns a random monster type
	 * 
	 * @return a random monster type
	 */
	private MonsterType GetRandomMonsterType() {
		MonsterType monsterType;
		// Uniform draw, which needs monstersToPlace to be non-empty.
		int chance = Game.RNG.nextInt(monstersToPlace.size());
		monsterType = monstersToPlace.get(chance);
		return monsterType;
	}

	/**
	 * Returns a random monster type - taking the defeated bosses into account.
	 * Undefeated bosses have a greater chance of being chosen.
	 * 
	 * @return a randomly generated monster type
	 */
	private MonsterType GetRandomMonsterTypeForBoss() {
		// Builds the candidate list and splits it by whether the player profile records each type
		// as a defeated boss. When both kinds exist, undefeated types are weighted three times as
		// heavily. There must be at least one candidate to draw from.
		MonsterType monsterTypeToRet;

		ArrayList<MonsterType> allMonsterTypes = new ArrayList<MonsterType>();

		// Build overall monster list
		if (bossMonsterTypes == null) {
			// With no boss list set and grouping on, bosses come from the group types, so the boss
			// matches monsters on the level. monsterGroupTypes is filled by SetupMonsterGroupings,
			// which PlaceMonsters runs before placing bosses.
			if (monsterGrouping) {
				allMonsterTypes.addAll(Arrays.asList(monsterGroupTypes));
			} else {
				allMonsterTypes.addAll(monstersToPlace);
			}
			// Guaranteed types are candidates as well, added once each.
			for (Pair<MonsterType, Integer> guarInfo : guaranteedMonsters) {
				if (!allMonsterTypes.contains(guarInfo.first)) {
					allMonsterTypes.add(guarInfo.first);
				}
			}
		} else {
			// Need to adjust defined boss monsters to be within chosen group
			if (monsterGrouping){
				// Keeps only the set boss types that are also group types, in group order. A type
				// held by two groups is added twice and so is twice as likely.
				for (int i=0; i< monsterGroupTypes.length; i++){
					if (bossMonsterTypes.contains(monsterGroupTypes[i])){
						allMonsterTypes.add(monsterGroupTypes[i]);
						Logger.Log().LogEntry(
								"PuzzleGenerator",
								"GetRandomMonsterTypeForBoss: boss monster & used group: "
										+ monsterGroupTypes[i],
								LogLevel.Low);						
					}
				}
				
				// If none of the boss types match any of the monster types placed on this level assign the full boss list
				if (allMonsterTypes.isEmpty()){
					// The field's list itself is used here, not a copy; it is only read below.
					allMonsterTypes = bossMonsterTypes;
				}
				
			} else {
				allMonsterTypes = bossMonsterTypes;
			}
		}

		// Create groups
		ArrayList<MonsterType> defeatedMonsterTypes = new ArrayList<MonsterType>();
		ArrayList<MonsterType> undefeatedMonsterTypes = new ArrayList<MonsterType>();

		for (MonsterType thisMonster : allMonsterTypes) {
			if (playerProfile.IsBossMonsterDefeated(thisMonster)) {
				defeatedMonsterTypes.add(thisMonster);
			} else {
				undefeatedMonsterTypes.add(thisMonster);
			}
		}

		// Select monster available preferring undefeated groups
		if (undefeatedMonsterTypes.isEmpty()) {
			// Use totally random
			int chance = Game.RNG.nextInt(allMonsterTypes.size());
			monsterTypeToRet = allMonsterTypes.get(chance);
		} else {
			if (defeatedMonsterTypes.isEmpty()) {
				// Use totally random
				int chance = Game.RNG.nextInt(allMonsterTypes.size());
				// When no type is defeated, weighting would change nothing, so a plain uniform
				// draw is used.
				monsterTypeToRet = allMonsterTypes.get(chance);
			} else {
				// Use random selection with extra weighting to undefeated
				// bosses

				try {
					// Each undefeated type takes 3 slots and each defeated type takes 1. With 2
					// undefeated and 1 defeated there are 7 slots: draws 0 to 5 map to undefeated
					// index draw / 3 (0 or 1), and draw 6 maps to defeated index 0. Each
					// undefeated type has a 3/7 chance and the defeated one 1/7.
					int undefeatedPropInc = 3;
					int undefeatedProp = undefeatedMonsterTypes.size()
							* undefeatedPropInc;
					int defeatedProp = defeatedMonsterTypes.size();
					int totalProp = undefeatedProp + defeatedProp;

					int chance = Game.RNG.nextInt(totalProp);
					if (chance < undefeatedProp) {
						// Select from undefeated range
						int index = (int) Math.floor((double) chance
								/ (double) undefeatedPropInc);
						monsterTypeToRet = undefeatedMonsterTypes.get(index);
					} else {
						// Select from defeated range
						int index = chance - undefeatedProp;
						monsterTypeToRet = defeatedMonsterTypes.get(index);
					}

				} catch (IndexOutOfBoundsException e) {
					// On an index error the draw falls back to uniform over all candidates.
					Logger.Log().LogEntry(
							"PuzzleGenerator",
							"GetRandomMonsterTypeForBoss: index out of range",
							LogLevel.Bug);

					// Use totally random
					int chance = Game.RNG.nextInt(allMonsterTypes.size());
					monsterTypeToRet = allMonsterTypes.get(chance);
				}
			}

		}

		return monsterTypeToRet;
	}

	/**
	 * Utility method, inserts a monster to an empty position.
	 * 
	 * @param monster
	 * @return coordinate of inserted monster
	 */
	private Coordinate InsertMonsterAtEmptyLocation(Monster monster) {
		// The monster joins the list only after a square is found, so a throw leaves monsters
		// unchanged.
		Coordinate freeSpace = FindDungeonPositionFarFromMonster(this.defaultMonsterSpacing);
		monster.SetMapLocation(freeSpace);
		monsters.add(monster);

		return freeSpace;
	}

	/**
	 * Utility method, inserts a new monster to an empty position.
	 * 
	 * @param monsterType
	 * @param level
	 * @return coordinate of inserted monster
	 */
	private Coordinate InsertMonsterAtEmptyLocation(MonsterType monsterType,
			int level) {
		// The square is found before the monster is generated, so nothing is created when no
		// square is free.
		Coordinate freeSpace = FindDungeonPositionFarFromMonster(this.defaultMonsterSpacing);
		Monster newMonster = BestiaryFactory.Bestiary().GenerateMonster(
				monsterType, level);
		newMonster.SetMapLocation(freeSpace);
		monsters.add(newMonster);

		return freeSpace;
	}

	/**
	 * Utility method, inserts a new monster between two radii from the player
	 * 
	 * @param monsterType
	 * @param innerRadius
	 *            Inner
	 * @param outerRadius
	 *            Outer
	 * @param level
	 */
	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(
			MonsterType monsterType, double innerRadius, double outerRadius,
			int level) {
		Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadiiMonsterOnly(
				innerRadius, outerRadius);
		Monster newMonster = BestiaryFactory.Bestiary().GenerateMonster(
				monsterType, level);
		newMonster.SetMapLocation(freeSpace);
		monsters.add(newMonster);

		return freeSpace;
	}

	/**
	 * Utility method, inserts a monster between two radii from the player
	 * 
	 * @param monster
	 * @param innerRadius
	 *            Inner
	 * @param outerRadius
	 *            Outer
	 */
	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(Monster monster,
			double innerRadius, double outerRadius) {
		Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadiiMonsterOnly(
				innerRadius, outerRadius);
		monster.SetMapLocation(freeSpace);
		monsters.add(monster);
		return freeSpace;
	}

	// ---------------------------------------------------------//
	// LevelGenerator interface methods /
	// ---------------------------------------------------------//

	/*******************************************************************************
	 * GenerateLevel A method to generate the contents for this dungeon level.
	 * This method places monsters and objects randomly.
	 ******************************************************************************/
	public void GenerateLevel() {

		// Clearing both lists lets a repeated call start over instead of adding to an earlier run.
		monsters.clear();
		interactionObjects.clear();

		// Place PC
		if (builder.GetPCStartLocation() != null) {
			// The start is fixed before any placement because every radius band is measured from
			// it. With the lists just cleared, the fallback may pick any floor square.
			playerStartPos = builder.GetPCStartLocation();
		} else {
			playerStartPos = GetEmptyDungeonPosition();
		}

		// -------------------------//
		// PLACE MONSTERS //
		// -------------------------//

		PlaceMonsters();

		// -------------------------//
		// PLACE OBJECTS FOR LEVEL //
		// -------------------------//

		PlaceObjects();

		// Set only after both placement phases finish. GetMonsters generates whenever this is
		// still false.
		levelGenerated = true;
	}

	/*******************************************************************************
	 * PlaceObjects
	 ******************************************************************************/
	private void PlaceObjects() {
		// This runs after PlaceMonsters, so the object searches that rule out monster squares see
		// every monster.
		int pickupObjects = 0;

		// -------------------------//
		// PLACE INTERACTION OBJECTS //
		// -------------------------//

		pickupObjects += PlaceInteractionObjects(this.interactionObjectsToPlace);

		Logger.Log().LogEntry("PuzzleGenerator",
				"GenerateLevel: total pickup objects placed: "
						+ Integer.toString(pickupObjects), LogLevel.Medium);

		// -------------------------//
		// PLACE DWARF HEALING CRYSTALS //
		// -------------------------//
		switch (playerRace) {
		// Healing crystals are placed only for dwarf players, and before class objects, so class
		// objects keep their spacing from them too.
		case Dwarf:
			PlaceDwarfHealingCrystals();
			break;
		default:
			break;
		}

		// -------------------------//
		// PLACE CLASS OBJECTS //
		// -------------------------//
		this.classObjects = new ArrayList<InteractionObject>();
		this.classObjectsPlaceCloseToPlayer = new ArrayList<InteractionObject>();

		switch (playerClass) {
		case Fighter:
			AddObjectTypeClose(InteractionObjectType.AbsorbingArmourAbility);
			break;
		case Berserker:
			AddObjectTypeClose(InteractionObjectType.WildStrikeAbility);
			break;
		case Barbarian:
			AddObjectTypeClose(InteractionObjectType.WildStrikeAbility);
			break;
		case Knight:
			AddObjectType(InteractionObjectType.AbsorbingArmourAbility);
			break;
		case Assassin:
			AddObjectType(InteractionObjectType.FinalBlowAbility);
			AddObjectType(InteractionObjectType.DodgeAbility);
			AddObjectType(InteractionObjectType.FirstStrikeAbility);
			break;
		case Bard:
			ArrayList<InteractionObjectType> bardAbilities = new ArrayList<InteractionObjectType>();
			bardAbilities.add(InteractionObjectType.BerserkAbility);
			bardAbilities.add(InteractionObjectType.ChargeAbility);
			bardAbilities.add(InteractionObjectType.IgniteAbility);
			bardAbilities.add(InteractionObjectType.ReflectionAbility);
			bardAbilities.add(InteractionObjectType.CleaveAbility);
			bardAbilities.add(InteractionObjectType.DodgeAbility);
			bardAbilities.add(InteractionObjectType.IcebrandAbility);
			bardAbilities.add(InteractionObjectType.SparkAbility);
			bardAbilities.add(InteractionObjectType.StabAbility);
			bardAbilities.add(InteractionObjectType.HealAbility);
			bardAbilities.add(InteractionObjectType.BashAbility);
			bardAbilities.add(InteractionObjectType.SuckBlowAbility);
			bardAbilities.add(InteractionObjectType.FirstStrikeAbility);
			bardAbilities.add(InteractionObjectType.StealthAbility);
			bardAbilities.add(InteractionObjectType.TeleportOtherAbility);
			bardAbilities.add(InteractionObjectType.TeleportSelfAbility);
			bardAbilities.add(InteractionObjectType.SeeMonstersAbility);
			bardAbilities.add(InteractionObjectType.ManaShieldAbility);
			bardAbilities.add(InteractionObjectType.AbsorbingArmourAbility);
			bardAbilities.add(InteractionObjectType.WildStrikeAbility);
			bardAbilities.add(InteractionObjectType.NinjaDodgeAbility);
			bardAbilities.add(InteractionObjectType.NinjaFistAbility);
			bardAbilities.add(InteractionObjectType.TranslocateAbility);
			bardAbilities
					.add(InteractionObjectType.TranslocateBackwardAbility);
			bardAbilities.add(InteractionObjectType.HandSliceAbility);

			// Draws are by index and rejected when already used. The list needs at least
			// noBardAbilities entries for this to end.
			int noBardAbilities = 3;

			ArrayList<Integer> numUsed = new ArrayList<Integer>();
			int noAbilitiesPlaced = 0;
			do {
				int abilityRandNo = Game.RNG.nextInt(bardAbilities.size());
				boolean abilityAlreadyUsed = false;
				for (int usedNum : numUsed) {
					if (usedNum == abilityRandNo) {
						abilityAlreadyUsed = true;
						break;
					}
				}

				if (!abilityAlreadyUsed) {
					AddObjectType(bardAbilities.get(abilityRandNo));
					numUsed.add(abilityRandNo);
					noAbilitiesPlaced++;
				}
			} while (noAbilitiesPlaced < noBardAbilities);
			break;
		case Mage:
			AddObjectType(InteractionObjectType.IcebrandAbility);
			AddObjectType(InteractionObjectType.IgniteAbility);
			AddObjectType(InteractionObjectType.TeleportOtherAbility);
			break;
		case Illusionist:
			AddObjectType(InteractionObjectType.SparkAbility);
			AddObjectType(InteractionObjectType.DodgeAbility);
			break;
		case BattleMage:
			AddObjectTypeClose(InteractionObjectType.FirebrandAbility);
			AddObjectType(InteractionObjectType.SparkAbility);
			AddObjectType(InteractionObjectType.TeleportSelfAbility);
			break;
		case Priest:
			AddObjectType(InteractionObjectType.SuckBlowAbility);
			break;
		default:
			break;
		}

		// Objects meant to be near the player are placed first, in a band 1 to 4 from the start,
		// before the other class objects take nearby squares.
		int totalClassObjects = 0;

		// Place object close
		totalClassObjects += PlaceInteractionObjectsCloseToPlayer(
				classObjectsPlaceCloseToPlayer, 1d, 4d);

		// Place object regular
		totalClassObjects += PlaceInteractionObjects(classObjects);

		// Make sure there are no objects in start pos
		InteractionObject objectAtLoc = ObjectAtLocation(playerStartPos);
		// Object placement does not keep the start square free. Any object there is moved to a
		// random square without an object, which may hold a monster. If no such square exists, the
		// object is removed.
		if (objectAtLoc != null) {
			try {
				objectAtLoc.SetMapLocation(getEmptyDungeonPositionObjectsOnly());
			} catch (GameException e) {
				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: removing object to place player",
						LogLevel.Medium);
				objectAtLoc.Remove();
			}
		}

		Logger.Log().LogEntry("PuzzleGenerator",
				"GenerateLevel: total class objects placed: "
						+ Integer.toString(totalClassObjects), LogLevel.Medium);

	}

	/**
	 * Syntactic Sugar
	 */
	private void AddObjectType(InteractionObjectType objectType) {
		classObjects.add(InteractionObjectFactory.InteractionFactory()
				.GenerateObject(objectType));
	}

	/**
	 * Syntactic Sugar
	 */
	private void AddObjectTypeClose(InteractionObjectType objectType) {
		classObjectsPlaceCloseToPlayer.add(InteractionObjectFactory
				.InteractionFactory().GenerateObject(objectType));
	}

	/*******************************************************************************
	 * PlaceDwarfHealingCrystals
	 ******************************************************************************/
	private void PlaceDwarfHealingCrystals() {

		// Crystals are generated as Food objects. A failed placement is logged and the loop moves
		// on, so fewer than noDwarfHealingCrystals may appear.
		for (int i = 0; i < this.noDwarfHealingCrystals; i++) {
			try {
				InteractionObject crystal = InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.Food);
				InsertObjectAtLocationFarFromObject(crystal,
						this.defaultObjectSpacing);
			} catch (GameException e) {
				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: Failed to place dwarf healing crystal",
						LogLevel.High);
			}
		}
	}

	/*******************************************************************************
	 * PlaceMonsters
	 ******************************************************************************/
	private void PlaceMonsters() {

		// -------------------------
		// Split the totalMonsterLevelsToPlace budget across monster levels,
		// then convert each level's share into a number of monsters
		// -------------------------

		// Create levelMonsterRatio
		double[] levelMonsterRatio = new double[maxMonsterLevel];

		// Each entry is the relative weight of one monster level, with index i standing for level
		// i + 1. maxMonsterLevel must be at least 2 for the two boosts below and at most 9, the
		// number of entries in radiusList.
		if (guaranteeMonsters) {
			for (int i = 0; i < maxMonsterLevel; i++) {
				levelMonsterRatio[i] = 1d;
			}
		} else {
			for (int i = 0; i < maxMonsterLevel; i++) {
				// Random weights fall in [0.875, 1.125) and average 1, so a level's share moves by
				// at most an eighth either way from the fixed split.
				levelMonsterRatio[i] = 0.875 + Game.RNG.nextDouble() / 4d;
			}	
		}
		
		
		// Levels 1 and 2 get an extra half weight, so the weakest monsters are the most common.
		// With fixed weights and maxMonsterLevel 6 the weights become 1.5, 1.5, 1, 1, 1, 1.
		levelMonsterRatio[0] += 0.5;
		levelMonsterRatio[1] += 0.5;

		// Calculate the sum
		double totalRatioSum = 0;
		// Weights are multiplied by their level because a level k monster uses k from the budget.
		// For the weights above: 1.5*1 + 1.5*2 + 3 + 4 + 5 + 6 = 22.5, and 90 / 22.5 gives a
		// conversion ratio of 4.
		for (int i = 0; i < maxMonsterLevel; i++) {
			// Level budget = ratio * level
			totalRatioSum += levelMonsterRatio[i]
					* (double) (i + 1);
		}

		// Calculate conversion ratio to budget of totalMonstersLevelsToPlace
		double ratioToTotalLevelBudget = (double) totalMonsterLevelsToPlace
				/ totalRatioSum;

		Logger.Log().LogEntry("PuzzleGenerator",
				"GenerateLevel: conversion ratio: "
						+ Double.toString(ratioToTotalLevelBudget),
				LogLevel.Medium);

		int[] monstersPerMonsterLevel = new int[maxMonsterLevel];

		// Use the ratio to determine the amount per level
		double remainder = 0d;
		double totalLevelsSpent = 0d;

		// Each level's budget is weight × level × conversion ratio, and dividing by the level
		// turns it into a monster count, floored to a whole number. Worked through for FirstHall
		// (budget 90, six levels, fixed weights, ratio 4): level 1 gets 6 monsters, level 2 gets
		// 12 / 2 = 6, and levels 3 to 6 get budgets of 12, 16, 20 and 24, which is 4 monsters
		// each. That makes 28 monsters and 90 levels in all.
		for (int i = 0; i < maxMonsterLevel; i++) {
			double levelBudget = levelMonsterRatio[i] * (double) (i + 1)
					* ratioToTotalLevelBudget + remainder;
			// Convert from level budget to number of monsters
			double monstersOfThisLevel = levelBudget / (double) (i + 1);
			double actualMonstersToPlace = Math.floor(monstersOfThisLevel);
			double levelBudgetSpent = actualMonstersToPlace * (i + 1);
			totalLevelsSpent += levelBudgetSpent;
			double levelBudgetLeftOver = levelBudget
					- (actualMonstersToPlace * (i + 1));

			// These floored counts are what the placement loops below use up. Guaranteed monsters
			// are taken out of them too.
			monstersPerMonsterLevel[i] = (int) actualMonstersToPlace;
			remainder = levelBudgetLeftOver;
		}

		// Totals the levels carried by the floored counts; the result is only written to the log.
		int totalMonsterLevels = 0;
		for (int i = 0; i < maxMonsterLevel; i++) {
			totalMonsterLevels += (monstersPerMonsterLevel[i]) * (i + 1);
		}
		Logger.Log().LogEntry(
				"PuzzleGenerator",
				"GenerateLevel: total level budget spent: "
						+ Double.toString(totalLevelsSpent) + " of: "
						+ Integer.toString(totalMonsterLevelsToPlace),
				LogLevel.Medium);

		// Place monsters on level
		int totalMonsters = 0;

		// Setup radii preferences
		ArrayList<Pair<Double, Double>> radiusList = new ArrayList<Pair<Double, Double>>();

		// Entry i is the (inner, outer) distance band from the start position for level i + 1
		// monsters, so stronger monsters start further away. The list has 9 entries, which caps
		// maxMonsterLevel at 9. An outer value of 99 is far beyond the 15 by 15 maps built in
		// SetupDungeonByType.
		radiusList.add(new Pair<Double, Double>(0d, 3d));
		radiusList.add(new Pair<Double, Double>(0d, 5d));
		radiusList.add(new Pair<Double, Double>(1.5d, 7d));
		radiusList.add(new Pair<Double, Double>(2d, 8d));
		radiusList.add(new Pair<Double, Double>(2.5d, 10d));
		radiusList.add(new Pair<Double, Double>(3d, 12d));
		radiusList.add(new Pair<Double, Double>(3.5d, 99d));
		radiusList.add(new Pair<Double, Double>(4d, 99d));
		radiusList.add(new Pair<Double, Double>(4d, 99d));

		// -------------------------
		// Place guaranteed monsters
		// -------------------------
		// Place monsters
		int monsterLevel;
		MonsterType monsterTypeToPlace;
		int monstersOfTypeToPlace;

		// Guaranteed monsters go first and take their level from the same per-level counts, so
		// they replace random monsters instead of adding to the level budget.
		for (Pair<MonsterType, Integer> guarInfo : guaranteedMonsters) {
			monsterTypeToPlace = guarInfo.first;
			monstersOfTypeToPlace = guarInfo.second;
			Logger.Log().LogEntry(
					"PuzzleGenerator",
					"GenerateLevel: placing " + monstersOfTypeToPlace + " "
							+ monsterTypeToPlace.toString()
							+ " guaranteed monsters.", LogLevel.Medium);
			while (monstersOfTypeToPlace > 0) {
				// Ensure that there is monsters left to place at this
				// level
				int levelForMonster;
				// Redraws until it hits a level that still has a count left. This only ends while
				// some count is above zero, so the guaranteed total must be no larger than the
				// number of monsters the budget yields.
				do {
					levelForMonster = Game.RNG.nextInt(maxMonsterLevel);
				} while (monstersPerMonsterLevel[levelForMonster] == 0);

				try {
					// The band for the drawn level is tried first. If no free square lies in it,
					// the monster goes anywhere far from other monsters, keeping the same level.
					InsertMonsterAtEmptyLocationBetweenRadii(monsterTypeToPlace,
							radiusList.get(levelForMonster).first,
							radiusList.get(levelForMonster).second,
							levelForMonster + 1);

					// Update the monster counters
					monstersOfTypeToPlace--;
					monstersPerMonsterLevel[levelForMonster]--;
					totalMonsters++;
				} catch (GameException e) {
					monsterLevel = (levelForMonster + 1);

					try {
						InsertMonsterAtEmptyLocation(monsterTypeToPlace,
								monsterLevel);

						// Update the monster counters
						monstersOfTypeToPlace--;
						monstersPerMonsterLevel[levelForMonster]--;
						totalMonsters++;

					} catch (GameException e2) {
						// Nothing is decremented on this path, so the while loop retries this
						// monster with a newly drawn level.
						Logger.Log().LogEntry("PuzzleGenerator",
								"GenerateLevel: Failed to place monster",
								LogLevel.High);
					}
				}
			}
		}

		// -------------------------
		// Set up monster grouping if using
		// -------------------------
		if (monsterGrouping) {
			// Groups are sized after the guaranteed monsters are placed, so only the random
			// monsters still to come are counted.
			int totalMonstersLeft = 0;
			for (int i = 0; i < maxMonsterLevel; i++) {
				totalMonstersLeft += monstersPerMonsterLevel[i];
			}
			// Grouping works by restricting the monster types bought into
			// the game
			SetupMonsterGroupings(totalMonstersLeft);
		}

		// -------------------------
		// Place randomly determined monster distribution
		// -------------------------
		for (int i = 0; i < maxMonsterLevel; i++) {
			Logger.Log().LogEntry(
					"PuzzleGenerator",
					"GenerateLevel: placing "
							+ Integer.toString(monstersPerMonsterLevel[i])
							+ " level " + Integer.toString(i + 1)
							+ " random monsters.", LogLevel.Medium);
			monsterLevel = (i + 1);
			for (int monsterNo = 0; monsterNo < monstersPerMonsterLevel[i]; monsterNo++) {

				// Get the monster to place
				MonsterType monsterType;
				if (!monsterGrouping) {
					monsterType = GetRandomMonsterType();
				} else {
					// With grouping, each type comes from a group slot, so the random monsters
					// hold no more distinct types than there are groups.
					monsterType = GetRandomMonsterTypeFromGrouping();
				}

				// Place this monster
				try {
					InsertMonsterAtEmptyLocationBetweenRadii(monsterType,
							radiusList.get(i).first, radiusList.get(i).second, i + 1);
					totalMonsters++;
				} catch (GameException e) {
					monsterLevel = (i + 1);

					try {
						InsertMonsterAtEmptyLocation(monsterType, monsterLevel);
						totalMonsters++;
					} catch (GameException e2) {
						Logger.Log()
								.LogEntry(
										"PuzzleGenerator",
										"GenerateLevel: Failed to place monster",
										LogLevel.High);
					}
				}
			}
		}

		// Place boss monsters
		ArrayList<MonsterType> typesUsed = new ArrayList<MonsterType>();
		for (int i = 0; i < numBossMonsters; i++) {
			// Get the monster to place (ensure no boss monster is placed more
			// than once)
			MonsterType typeToUse;
			boolean continueLoop;
			// Redraws until a type not yet used as a boss turns up. There must be at least
			// numBossMonsters distinct candidates for this to end.
			do {
				continueLoop = false;
				typeToUse = GetRandomMonsterTypeForBoss();

				for (MonsterType type : typesUsed) {
					if (type == typeToUse) {
						continueLoop = true;
					}
				}
			} while (continueLoop);
			typesUsed.add(typeToUse);

			// Bosses come from DungeonMasterFactory rather than the bestiary, and are made without
			// a level argument.
			Monster dungeonMaster = DungeonMasterFactory.Masters()
					.GenerateMonster(typeToUse);
			dungeonMaster.SetDungeonBoss();
			try {
				// Bosses are tried in a band 4.5 to 10 from the start, so none starts right next
				// to the player. Otherwise they go anywhere far from other monsters.
				InsertMonsterAtEmptyLocationBetweenRadii(dungeonMaster,
						4.5, 10d);

				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: placing dungeon master of type: "
								+ typeToUse, LogLevel.Medium);
			} catch (GameException e) {
				try {
					InsertMonsterAtEmptyLocation(dungeonMaster);
					Logger.Log().LogEntry("PuzzleGenerator",
							"GenerateLevel: placing dungeon master of type: "
									+ typeToUse, LogLevel.Medium);
				} catch (GameException e2) {
					Logger.Log().LogEntry("PuzzleGenerator",
							"GenerateLevel: Failed to place dungeon master",
							LogLevel.Bug);
				}
			}
		}

		Logger.Log().LogEntry("PuzzleGenerator",
				"GenerateLevel: total monsters placed: "
						+ Integer.toString(totalMonsters), LogLevel.Medium);
		Logger.Log().LogEntry(
				"PuzzleGenerator",
				"GenerateLevel: total XP available (due to bug in gen), normal monsters: "
						+ Integer.toString(totalMonsterLevels)
						+ " dms: " + (numBossMonsters * 12),
				LogLevel.Medium);

		// -------------------------//
		// Ensure start position is clear //
		// -------------------------//
		Monster monsterAtLoc = MonsterAtLocation(playerStartPos);
		// This runs after all monsters are placed, because the first two bands start at radius 0
		// and can put a monster on the start square.
		if (monsterAtLoc != null) {
			try {
				// Moves the monster to any floor square without a living monster; spacing is not
				// considered here.
				monsterAtLoc.SetMapLocation(getEmptyDungeonPositionMonsterOnly());
			} catch (GameException e) {
				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: killing monster to place player",
						LogLevel.Medium);
				// Killing is the last resort. MonsterAtLocation ignores dead monsters, so the
				// start square then counts as free.
				monsterAtLoc.Kill();
			}
		}
	}

	/**
	 * SetupMonsterGroupings configure groups to restrict monsters placed
	 */
	private void SetupMonsterGroupings(int totalMonstersLeft) {
		// Enough groups to hold every remaining monster, rounded up. For example, 23 monsters with
		// 4 per group gives 6 groups and 24 slots.
		int totalMonsterGroups = (int) Math.ceil((double) totalMonstersLeft
				/ (double) monstersPerGroup);
		monsterGroupTypes = new MonsterType[totalMonsterGroups];
		// Working copy, so drawing types without repeats leaves monstersToPlace untouched.
		ArrayList<MonsterType> monstersAvailable = new ArrayList<MonsterType>(
				monstersToPlace);

		for (int i = 0; i < totalMonsterGroups; i++) {
			// Reset list if gone through all monsters
			if (monstersAvailable.isEmpty()) {
				monstersAvailable = new ArrayList<MonsterType>(monstersToPlace);
			}

			int chance = Game.RNG.nextInt(monstersAvailable.size());
			MonsterType groupType = monstersAvailable.get(chance);
			monsterGroupTypes[i] = groupType;
			// remove(int) removes by index, which here is the position just drawn.
			monstersAvailable.remove(chance);
			Logger.Log().LogEntry("PuzzleGenerator",
					"SetupMonsterGroupings: group: " + Integer.toString(i)
							+ " : " + groupType.name(), LogLevel.Medium);
		}

		monsterGroupRemaining = new int[totalMonsterGroups];
		// Every group starts with monstersPerGroup slots, even when the last group is only partly
		// needed.
		Arrays.fill(monsterGroupRemaining, monstersPerGroup);
	}

	/**
	 * GetRandomMonsterTypeFromGrouping Randomly selects a monster type from one
	 * of the groups that still have monsters remaining, each such group being
	 * equally likely
	 */
	private MonsterType GetRandomMonsterTypeFromGrouping() {
		MonsterType type;

		// A group is picked with equal chance among those with a slot left, not weighted by how
		// many slots it has.
		ArrayList<Integer> fullGroupIndices = new ArrayList<Integer>();
		for (int i = 0; i < monsterGroupRemaining.length; i++) {
			if (monsterGroupRemaining[i] > 0) {
				fullGroupIndices.add(i);
			}
		}

		// Total slots are at least the number of monsters left after guaranteed placement. This
		// branch is reached only if more monsters are drawn than that.
		if (fullGroupIndices.isEmpty()) {
			// Completely random
			Logger.Log()
					.LogEntry("PuzzleGenerator",
							"GetRandomMonsterTypeFromGrouping: no monsters left in groups",
							LogLevel.Bug);
			type = GetRandomMonsterType();
		} else {
			int chance = Game.RNG.nextInt(fullGroupIndices.size());
			int chosenGroupIndex = fullGroupIndices.get(chance);
			type = monsterGroupTypes[chosenGroupIndex];
			// Use a group monster
			monsterGroupRemaining[chosenGroupIndex]--;
			Logger.Log().LogEntry(
					"PuzzleGenerator",
					"GetRandomMonsterTypeFromGrouping: group: "
							+ Integer.toString(chosenGroupIndex) + " ("
							+ monsterGroupTypes[chosenGroupIndex].name()
							+ ") left: "
							+ monsterGroupRemaining[chosenGroupIndex],
					LogLevel.Low);
		}

		return type;
	}

	/**
	 * Syntactic sugar
	 */
	private int PlaceInteractionObjects(
			ArrayList<InteractionObject> objectsToPlace) {
		InteractionObject[] objects = objectsToPlace
				.toArray(new InteractionObject[objectsToPlace.size()]);
		return PlaceInteractionObjects(objects);
	}

	/**
	 * PlaceInteractionObjects places each object away from other objects and
	 * returns how many were placed
	 */
	private int PlaceInteractionObjects(InteractionObject[] objectsToPlace) {
		int abilityObjects = 0;
		// A failed placement is logged and skipped; the return counts only objects actually
		// placed.
		for (int count = 0; count < objectsToPlace.length; count++) {
			try {
				InsertObjectAtLocationFarFromObject(objectsToPlace[count]);
				abilityObjects++;
			} catch (GameException e) {
				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: Failed to place interaction object",
						LogLevel.High);
			}
		}

		return abilityObjects;
	}

	/**
	 * PlaceInteractionObjectsCloseToPlayer tries to put ability objects close
	 * to the player
	 */
	private int PlaceInteractionObjectsCloseToPlayer(
			ArrayList<InteractionObject> objectsToPlace, double innerRadius,
			double outerRadius) {
		InteractionObject[] objects = objectsToPlace
				.toArray(new InteractionObject[objectsToPlace.size()]);
		return PlaceInteractionObjectsCloseToPlayer(objects, innerRadius,
				outerRadius);
	}

	/**
	 * PlaceInteractionObjectsCloseToPlayer tries to put ability objects close
	 * to the player
	 */
	private int PlaceInteractionObjectsCloseToPlayer(
			InteractionObject[] objectsToPlace, double innerRadius,
			double outerRadius) {
		int abilityObjects = 0;
		for (int count = 0; count < objectsToPlace.length; count++) {
			try {
				// The band search only returns a square, so on success the object is added to
				// interactionObjects here. The fallback insert adds it itself.
				Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadiiObjectOnly(
						innerRadius, outerRadius);
				objectsToPlace[count].SetMapLocation(freeSpace);
				abilityObjects++;
				interactionObjects.add(objectsToPlace[count]);
			} catch (GameException e) {
				try {
					InsertObjectAtLocationFarFromObject(objectsToPlace[count]);
					abilityObjects++;
				} catch (GameException e2) {
					Logger.Log()
							.LogEntry(
									"PuzzleGenerator",
									"PlaceInteractionObjectsCloseToPlayer: Failed to place interaction object",
									LogLevel.High);
				}
			}

		}

		return abilityObjects;
	}

	/**
	 * Utility method, inserts an interaction object
	 * 
	 * @param object
	 * @param distanceFromObject
	 * @return coordinate of inserted object
	 */
	private Coordinate InsertObjectAtLocationFarFromObject(
			InteractionObject object, double distanceFromObject) {
		Coordinate freeSpace = FindDungeonPositionFarFromObject(distanceFromObject);
		object.SetMapLocation(freeSpace);
		interactionObjects.add(object);

		return freeSpace;
	}

	/**
	 * Utility method, inserts an interaction object
	 * 
	 * @param objectType
	 * @return coordinate of inserted object
	 */
	private Coordinate InsertObjectAtLocationFarFromObject(
			InteractionObject objectType) {
		return InsertObjectAtLocationFarFromObject(objectType,
				defaultObjectSpacing);
	}

	/***************************************************************************
	 * GetMonsters
	 ***************************************************************************/
	@Override
	public ArrayList<Monster> GetMonsters() {
		// Generates on first call. GetInteractionObjects and GetPlayerStartPos do not do this, so
		// they return the empty list and null until generation has run.
		if (!levelGenerated) {
			GenerateLevel();
		}
		
		return monsters;
	}

	/***************************************************************************
	 * GetInteractionObjects
	 ***************************************************************************/
	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		return interactionObjects;
	}

	/***************************************************************************
	 * GetPlayerStartPos
	 ***************************************************************************/
	@Override
	public Coordinate GetPlayerStartPos() {
		return playerStartPos;
	}

	/**
	 * @param interactionObjectsToPlace
	 *            the interactionObjectsToPlace to set
	 */
	public void setInteractionObjectsToPlace(
			ArrayList<InteractionObject> interactionObjectsToPlace) {
		// Stores the given list itself; it is read when PlaceObjects runs.
		this.interactionObjectsToPlace = interactionObjectsToPlace;
	}

	/**
	 * @param i
	 *            Number of boss monsters
	 */
	public void setNumBossMonsters(int i) {
		this.numBossMonsters = i;
	}

	/**
	 * Gives every monster level a fixed, unrandomised share of the budget.
	 */
	public void setGuaranteeMonstersAtEachLevel() {
		// All weights are 1 before levels 1 and 2 get their boost.
		this.guaranteeMonsters = true;
	}

	// ---------------------------------------------------------//
	// HELPER METHODS BELOW /
	// ---------------------------------------------------------//

	/***************************************************************************
	 * setupDungeonByType A utility method ensuring that the dungeon is correctly
	 * built up and setup for the level.
	 ***************************************************************************/
	public static void SetupDungeonByType(PlayerRace playerRace,
			PlayerClass playerClass, DungeonType dungeonType,
			DungeonInfo dungeonInfo, MapLevel maplevel,
			PlayerProfile playerProfile) {

		if (dungeonType == null) {
			Logger.Log().LogEntry("PuzzleGenerator",
					"SetupDungeonByType: dungeonType not set", LogLevel.Bug);
		}

		MapBuilder builder;
		PuzzleGenerator puzzleGenerator;
		int dungeonHeight;
		int dungeonWidth;

		// Records the type before building, including for types the switch does not handle.
		dungeonInfo.setDungeonType(dungeonType);
		switch (dungeonType) {

		// The tutorial uses a fixed map from FixedGenerator. No PuzzleGenerator is involved, and
		// no boss count is set.
		case Tutorial:
			// Builder
			FixedGenerator fixedGenerator = new FixedGenerator();
			fixedGenerator.GetHeight();
			fixedGenerator.GetWidth();
			fixedGenerator.GenerateMap();

			ShellBuilder shellBuilder = new ShellBuilder(fixedGenerator
					.GetHeight(), fixedGenerator.GetWidth(), fixedGenerator
					.GetMap());

			// Create map level
			maplevel.BuildMap(shellBuilder);
			maplevel.GrabGeneratorInfo(fixedGenerator);

			dungeonInfo.setPlayerStartPosition(fixedGenerator.GetPlayerStartPos());
			break;

		// Every generated case keeps the same order: build the map, construct the generator on it,
		// configure, GenerateLevel, then hand the results to the map level. The constructor reads
		// the built map, so BuildMap must come first.
		case FirstHall:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			MonsterType[] monsterTypes = { MonsterType.Giant,
					MonsterType.Goblin, MonsterType.Gargoyle };

			puzzleGenerator.setMonstersToPlace(monsterTypes);
			puzzleGenerator.setMaxMonsterLevel(6);
			// With fixed weights, a budget of 90 over 6 levels gives 6, 6, 4, 4, 4 and 4 monsters
			// per level.
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			puzzleGenerator.setTotalMonsterLevelsToPlace(90);
			puzzleGenerator.setNoDwarfHealingCrystals(22);

			// Interaction objects
			ArrayList<InteractionObject> pickupsToPlace = new ArrayList<InteractionObject>();
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());

			dungeonInfo.setNumBossCreatures(1);
			break;

		case EntryHalls:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			MonsterType[] monsterTypesEH = new MonsterType[3];
			monsterTypesEH[0] = MonsterType.Giant;
			monsterTypesEH[1] = MonsterType.Goblin;
			monsterTypesEH[2] = MonsterType.Gargoyle;

			puzzleGenerator.setMonstersToPlace(monsterTypesEH);
			// Bosses are limited to the three regular types; the guaranteed wolves and statues
			// cannot be the boss.
			puzzleGenerator.setBossMonsterTypes(monsterTypesEH);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Wolf, 3);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Statue, 2);
			puzzleGenerator.setMaxMonsterLevel(7);
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(25);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			int numObjects = 5;
			for (int i = 0; i < numObjects; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3));
			}
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeMonsters));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeMonsters));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());

			dungeonInfo.setNumBossCreatures(1);
			break;

		case LaterHalls:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			MonsterType[] monsterTypesLH = new MonsterType[5];
			monsterTypesLH[0] = MonsterType.Giant;
			monsterTypesLH[1] = MonsterType.Goblin;
			monsterTypesLH[2] = MonsterType.Gargoyle;
			monsterTypesLH[3] = MonsterType.Dwarf;
			monsterTypesLH[4] = MonsterType.Skeleton;

			// The boss list leaves out Dwarf and Skeleton.
			MonsterType[] bossMonsterTypesLH = { MonsterType.Giant,
					MonsterType.Goblin, MonsterType.Gargoyle };
			puzzleGenerator.setMonstersToPlace(monsterTypesLH);
			puzzleGenerator.setBossMonsterTypes(bossMonsterTypesLH);
			// Each guaranteed count is 1 or 2.
			puzzleGenerator.setGuaranteedMonster(MonsterType.Spider, Game.RNG
					.nextInt(2) + 1);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Troll, Game.RNG
					.nextInt(2) + 1);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Statue, Game.RNG
					.nextInt(2) + 1);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			puzzleGenerator.setNoDwarfHealingCrystals(25);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			numObjects = 3;
			for (int i = 0; i < numObjects; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.ArmourTempUp, 0, 3));
			}
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeObjects));

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());

			dungeonInfo.setNumBossCreatures(1);
			break;

		case ForestLair:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.Spider, 4);

			// No boss list is set here, so bosses come from Wolf, Orc and Troll plus the
			// guaranteed Spider and Beetle.
			puzzleGenerator.setGuaranteedMonster(MonsterType.Beetle, 4);

			MonsterType[] monsterTypes3 = new MonsterType[3];
			monsterTypes3[0] = MonsterType.Wolf;
			monsterTypes3[1] = MonsterType.Orc;
			monsterTypes3[2] = MonsterType.Troll;

			puzzleGenerator.setMonstersToPlace(monsterTypes3);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(22);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Between 4 and 6 attack pickups.
			numObjects = Game.RNG.nextInt(3) + 4;
			for (int i = 0; i < numObjects; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		case Mines:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.Ooze, 4);

			MonsterType[] monsterTypes2 = new MonsterType[3];
			monsterTypes2[0] = MonsterType.Sorceror;
			monsterTypes2[1] = MonsterType.Dwarf;
			monsterTypes2[2] = MonsterType.Statue;

			puzzleGenerator.setMonstersToPlace(monsterTypes2);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(24);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeObjects));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeMonsters));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeMonsters));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.ResistPhysical,
									50, 2));

			numObjects = 3;
			for (int i = 0; i < numObjects; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		case Crypt:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.Zombie, 4);

			puzzleGenerator.setGuaranteedMonster(MonsterType.Ghoul, 4);

			MonsterType[] monsterTypes5 = new MonsterType[4];
			monsterTypes5[0] = MonsterType.Necromancer;
			monsterTypes5[1] = MonsterType.Skeleton;
			monsterTypes5[2] = MonsterType.Wraith;
			monsterTypes5[3] = MonsterType.Abomination;

			puzzleGenerator.setMonstersToPlace(monsterTypes5);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(22);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.VampiricStrike,
									0, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.VampiricStrike,
									0, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.VampiricStrike,
									0, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.PowerStrike,
									50, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.PowerStrike,
									50, 1));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		// DUNGEON - Ogre, Giant ant, Wyrm, Troll
		case Dungeons:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			MonsterType[] monsterTypesD = new MonsterType[4];
			monsterTypesD[0] = MonsterType.Ogre;
			monsterTypesD[1] = MonsterType.Wyrm;
			monsterTypesD[2] = MonsterType.Troll;
			monsterTypesD[3] = MonsterType.GiantAnt;

			puzzleGenerator.setMonstersToPlace(monsterTypesD);
			puzzleGenerator.setMaxMonsterLevel(9);
			puzzleGenerator.setTotalMonsterLevelsToPlace(135);
			puzzleGenerator.setNoDwarfHealingCrystals(22);
			puzzleGenerator.setNumBossMonsters(1);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			numObjects = 3;
			for (int i = 0; i < numObjects; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.PowerStrike));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.PowerStrike));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		// HELL - PitFiend, Imp, ShadowFiend, DragonFiend, Reaper, Tentacle beast
		case Hells:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			MonsterType[] monsterTypes6 = new MonsterType[6];
			monsterTypes6[0] = MonsterType.PitFiend;
			monsterTypes6[1] = MonsterType.Imp;
			monsterTypes6[2] = MonsterType.ShadowFiend;
			monsterTypes6[3] = MonsterType.DragonFiend;
			monsterTypes6[4] = MonsterType.Reaper;
			monsterTypes6[5] = MonsterType.TentacleBeast;

			puzzleGenerator.setMonstersToPlace(monsterTypes6);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(24);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.VampiricStrike,
									0, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.VampiricStrike,
									0, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.PowerStrike,
									50, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.PowerStrike,
									50, 1));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.AttackTempUp,
									0, 3));
			pickupsToPlace
					.add(InteractionObjectFactory.InteractionFactory()
							.GenerateObject(InteractionObjectType.AttackTempUp,
									0, 3));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));
			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		// TWISTER - Mixed monsters
		// Random pickups
		// Monster grouping on
		case Twister:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Monsters
			MonsterType[] allTwisterMonsterTypes = { MonsterType.Abomination,
					MonsterType.Beetle, MonsterType.Dwarf,
					MonsterType.FallenKnight, MonsterType.Ghoul,
					MonsterType.Necromancer, MonsterType.Ooze,
					MonsterType.Skeleton, MonsterType.Sorceror,
					MonsterType.Spider, MonsterType.Statue, MonsterType.Troll,
					MonsterType.Wraith, MonsterType.Zombie,
					MonsterType.GiantAnt, MonsterType.Weevil,
					MonsterType.Orc, MonsterType.Wolf};
			puzzleGenerator.setMonstersToPlace(allTwisterMonsterTypes);

			// Level stats
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(22);
			// Grouping with the default 4 monsters per group. With no boss list, bosses come from
			// the group types.
			puzzleGenerator.useMonsterGrouping();

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Random potions
			int numRandomPotions = 2;
			InteractionObjectType[] randomPotionItemTypes = { 
					InteractionObjectType.EnergyPotion,
					InteractionObjectType.HealthPotion,
					InteractionObjectType.StatusPotion };

			for (int i = 0; i < numRandomPotions; i++) {
				InteractionObjectType randomType = randomPotionItemTypes[Game.RNG
						.nextInt(randomPotionItemTypes.length)];
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(randomType));
			}

			// Random abilities etc
			int numRandomAttackItems = 6;
			InteractionObjectType[] randomCombatItemTypes = { 
					InteractionObjectType.AttackTempUp,
					InteractionObjectType.PowerStrike,
					InteractionObjectType.VampiricStrike,
					InteractionObjectType.ResistPhysical };

			for (int i = 0; i < numRandomAttackItems; i++) {
				InteractionObjectType randomType = randomCombatItemTypes[Game.RNG
						.nextInt(randomCombatItemTypes.length)];
				InteractionObject objectToPlace;
				switch (randomType) {
				case ArmourTempUp:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.ArmourTempUp, 0, 3);
					break;
				case VampiricStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.VampiricStrike, 0, 1);
					break;
				case PowerStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1);
					break;
				case ResistPhysical:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2);
					break;
				default:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3);
				}
				pickupsToPlace.add(objectToPlace);
			}

			// Opportunity to unlock ninja class
			if (!playerProfile.IsClassUnlocked(PlayerClass.Ninja)) {
				int randomChance = Game.RNG.nextInt(10);
				if (randomChance < 10) {
					pickupsToPlace.add(InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.NinjaObject));
				}
			}

			// objectsToGenerate
			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		// TWISTER MEDIUM
		case TwisterMedium:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Monsters
			allTwisterMonsterTypes = new MonsterType[7];
			allTwisterMonsterTypes[0] = MonsterType.Sorceror;
			allTwisterMonsterTypes[1] = MonsterType.Dwarf;
			allTwisterMonsterTypes[2] = MonsterType.Statue;
			allTwisterMonsterTypes[3] = MonsterType.Ooze;
			allTwisterMonsterTypes[4] = MonsterType.Shard;
			allTwisterMonsterTypes[5] = MonsterType.ViciousGreenery;
			allTwisterMonsterTypes[6] = MonsterType.WaterVortex;
			
			
			puzzleGenerator.setMonstersToPlace(allTwisterMonsterTypes);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			puzzleGenerator.useMonsterGrouping();
			puzzleGenerator.setNoDwarfHealingCrystals(25);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Random potions
			numRandomPotions = 4;
			randomPotionItemTypes = new InteractionObjectType[3];

			randomPotionItemTypes[0] = InteractionObjectType.EnergyPotion;
			randomPotionItemTypes[1] = InteractionObjectType.HealthPotion;
			randomPotionItemTypes[2] = InteractionObjectType.StatusPotion;

			for (int i = 0; i < numRandomPotions; i++) {
				InteractionObjectType randomType = randomPotionItemTypes[Game.RNG
						.nextInt(randomPotionItemTypes.length)];
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(randomType));
			}

			// Random abilities etc
			numRandomAttackItems = 6;
			randomCombatItemTypes = new InteractionObjectType[5];

			randomCombatItemTypes[0] = InteractionObjectType.AttackTempUp;
			randomCombatItemTypes[1] = InteractionObjectType.ArmourTempUp;
			randomCombatItemTypes[2] = InteractionObjectType.PowerStrike;
			randomCombatItemTypes[3] = InteractionObjectType.VampiricStrike;
			randomCombatItemTypes[4] = InteractionObjectType.ResistPhysical;

			for (int i = 0; i < numRandomAttackItems; i++) {
				InteractionObjectType randomType = randomCombatItemTypes[Game.RNG
						.nextInt(randomCombatItemTypes.length)];
				InteractionObject objectToPlace;
				switch (randomType) {
				case ArmourTempUp:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.ArmourTempUp, 0, 3);
					break;
				case VampiricStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.VampiricStrike, 0, 1);
					break;
				case PowerStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1);
					break;
				case ResistPhysical:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2);
					break;
				default:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3);
				}
				pickupsToPlace.add(objectToPlace);
			}

			// objectsToGenerate
			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		// TWISTER HARD - Demon dungeon
		case TwisterHard:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Monsters
			MonsterType[] allTwisterBossMonsterTypes = new MonsterType[13];
			// The boss list is the monster list without Beetle and Spider. With grouping, only
			// boss types also chosen as group types are used, or the whole boss list if none is.
			allTwisterMonsterTypes = new MonsterType[15];

			allTwisterMonsterTypes[0] = MonsterType.Beetle;
			allTwisterMonsterTypes[1] = MonsterType.Spider;

			allTwisterMonsterTypes[2] = MonsterType.PitFiend;
			allTwisterMonsterTypes[3] = MonsterType.Imp;
			allTwisterMonsterTypes[4] = MonsterType.ShadowFiend;
			allTwisterMonsterTypes[5] = MonsterType.DragonFiend;
			allTwisterMonsterTypes[6] = MonsterType.Reaper;
			allTwisterMonsterTypes[7] = MonsterType.TentacleBeast;

			allTwisterMonsterTypes[8] = MonsterType.GiantAnt;
			allTwisterMonsterTypes[9] = MonsterType.Troll;
			allTwisterMonsterTypes[10] = MonsterType.Wyrm;
			allTwisterMonsterTypes[11] = MonsterType.Ogre;
			allTwisterMonsterTypes[12] = MonsterType.Golem;
			allTwisterMonsterTypes[13] = MonsterType.Slime;
			allTwisterMonsterTypes[14] = MonsterType.IncendaryCloud;

			allTwisterBossMonsterTypes[0] = MonsterType.PitFiend;
			allTwisterBossMonsterTypes[1] = MonsterType.Imp;
			allTwisterBossMonsterTypes[2] = MonsterType.ShadowFiend;
			allTwisterBossMonsterTypes[3] = MonsterType.DragonFiend;
			allTwisterBossMonsterTypes[4] = MonsterType.Reaper;
			allTwisterBossMonsterTypes[5] = MonsterType.TentacleBeast;

			allTwisterBossMonsterTypes[6] = MonsterType.GiantAnt;
			allTwisterBossMonsterTypes[7] = MonsterType.Troll;
			allTwisterBossMonsterTypes[8] = MonsterType.Wyrm;
			allTwisterBossMonsterTypes[9] = MonsterType.Ogre;
			allTwisterBossMonsterTypes[10] = MonsterType.Golem;
			allTwisterBossMonsterTypes[11] = MonsterType.Slime;
			allTwisterBossMonsterTypes[12] = MonsterType.IncendaryCloud;

			puzzleGenerator.setMonstersToPlace(allTwisterMonsterTypes);
			puzzleGenerator
					.setBossMonsterTypes(allTwisterBossMonsterTypes);

			puzzleGenerator.setMaxMonsterLevel(9);
			puzzleGenerator.setTotalMonsterLevelsToPlace(135);
			puzzleGenerator.useMonsterGrouping();
			puzzleGenerator.setNoDwarfHealingCrystals(22);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Random potions
			numRandomPotions = 4;
			randomPotionItemTypes = new InteractionObjectType[3];

			randomPotionItemTypes[0] = InteractionObjectType.EnergyPotion;
			randomPotionItemTypes[1] = InteractionObjectType.HealthPotion;
			randomPotionItemTypes[2] = InteractionObjectType.StatusPotion;

			for (int i = 0; i < numRandomPotions; i++) {
				InteractionObjectType randomType = randomPotionItemTypes[Game.RNG
						.nextInt(randomPotionItemTypes.length)];
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(randomType));
			}

			// Random abilities etc
			numRandomAttackItems = 6;
			randomCombatItemTypes = new InteractionObjectType[4];
			randomCombatItemTypes[0] = InteractionObjectType.AttackTempUp;
			randomCombatItemTypes[1] = InteractionObjectType.PowerStrike;
			randomCombatItemTypes[2] = InteractionObjectType.VampiricStrike;
			randomCombatItemTypes[3] = InteractionObjectType.ResistPhysical;

			for (int i = 0; i < numRandomAttackItems; i++) {
				InteractionObjectType randomType = randomCombatItemTypes[Game.RNG
						.nextInt(randomCombatItemTypes.length)];
				InteractionObject objectToPlace;
				switch (randomType) {
				case VampiricStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.VampiricStrike, 0, 1);
					break;
				case PowerStrike:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1);
					break;
				case ResistPhysical:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2);
					break;
				default:
					objectToPlace = InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3);
				}
				pickupsToPlace.add(objectToPlace);
			}

			// objectsToGenerate
			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		case Mill:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.Weevil, 8);

			puzzleGenerator.setGuaranteedMonster(MonsterType.Beetle, 2);

			MonsterType[] monsterTypesMill = new MonsterType[3];
			monsterTypesMill[0] = MonsterType.Troll;
			monsterTypesMill[1] = MonsterType.Orc;
			monsterTypesMill[2] = MonsterType.GiantAnt;

			puzzleGenerator.setMonstersToPlace(monsterTypesMill);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(18);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Setup objects to place
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.SeeMonsters));

			int numToPlace = 2;
			for (int i = 0; i < numToPlace; i++) {
				pickupsToPlace
						.add(InteractionObjectFactory.InteractionFactory()
								.GenerateObject(
										InteractionObjectType.ArmourTempUp, 0, 3));
				pickupsToPlace
						.add(InteractionObjectFactory.InteractionFactory()
								.GenerateObject(
										InteractionObjectType.AttackTempUp, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.StatusPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		case Fountain:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);

			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.WaterVortex, 8);
			
			MonsterType[] monsterTypes21 = new MonsterType[3];
			monsterTypes21[0] = MonsterType.Shard;
			monsterTypes21[1] = MonsterType.ViciousGreenery;
			monsterTypes21[2] = MonsterType.Statue;

			puzzleGenerator.setMonstersToPlace(monsterTypes21);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(24);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Setup objects to place
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.ResistMagic, 50, 2));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.ResistMagic, 50, 2));

			numToPlace = 3;
			for (int i = 0; i < numToPlace; i++) {
				pickupsToPlace
						.add(InteractionObjectFactory.InteractionFactory()
								.GenerateObject(
										InteractionObjectType.ArmourTempUp, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));

			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		case Workshop:
			dungeonHeight = 15;
			dungeonWidth = 15;

			// Setup generator and map
			builder = new StripesBuilder(dungeonWidth, dungeonHeight);
			maplevel.BuildMap(builder);
			puzzleGenerator = new PuzzleGenerator(builder, maplevel,
					playerProfile, playerRace, playerClass);
			
			// Configure generator based on criteria
			puzzleGenerator.setGuaranteedMonster(MonsterType.IncendaryCloud, 10);

			puzzleGenerator.setGuaranteedMonster(MonsterType.Golem, 10);

			monsterTypes21 = new MonsterType[2];
			monsterTypes21[0] = MonsterType.Slime;
			monsterTypes21[1] = MonsterType.Ogre;
			
			puzzleGenerator.setMonstersToPlace(monsterTypes21);
			puzzleGenerator.setMaxMonsterLevel(8);
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setNoDwarfHealingCrystals(22);

			// Interaction objects
			pickupsToPlace = new ArrayList<InteractionObject>();

			// Setup objects to place
			numToPlace = 7;
			for (int i = 0; i < numToPlace; i++) {
				pickupsToPlace.add(InteractionObjectFactory
						.InteractionFactory().GenerateObject(
								InteractionObjectType.KnockBack, 0, 3));
			}

			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.HealthPotion));
			pickupsToPlace.add(InteractionObjectFactory.InteractionFactory()
					.GenerateObject(InteractionObjectType.EnergyPotion));
			
			// Opportunity to unlock Translocator class
			if (!playerProfile.IsClassUnlocked(PlayerClass.Translocator)) {
				int randomChance = Game.RNG.nextInt(10);
				if (randomChance < 10) {
					pickupsToPlace.add(InteractionObjectFactory
							.InteractionFactory().GenerateObject(
									InteractionObjectType.TranslocatorObject));
				}
			}
			
			puzzleGenerator.setInteractionObjectsToPlace(pickupsToPlace);

			// Generate the level
			puzzleGenerator.GenerateLevel();

			// Hand the generated contents to the map level
			maplevel.GrabGeneratorInfo(puzzleGenerator);
			
			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			dungeonInfo.setNumBossCreatures(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Turns on monster grouping, using the current amount of monsters per group
	 */
	private void useMonsterGrouping() {
		// Must be called before GenerateLevel. SetupMonsterGroupings reads monstersPerGroup at
		// that point.
		monsterGrouping = true;
	}

	/**
	 * Set the amount of monsters per group (used if using groupings)
	 */
	@SuppressWarnings("unused")
	private void setMonstersPerGroup(int monstersPerGroup) {
		this.monstersPerGroup = monstersPerGroup;
	}

	/**
	 * Utility class pairing a square with its distance to the nearest item.
	 */
	static class CoordinateWithDistance {
		/**
		 * Distance to the nearest item of the kind the search measured, or 99.9 when there is
		 * none.
		 */
		public Coordinate coord;
		public double distanceToObjectType;
	}

	// ------------------------------------------------------------------//
	// Generator variables //
	// ------------------------------------------------------------------//
	/**
	 * The players class
	 */
	protected PlayerClass playerClass;

	/**
	 * The players race
	 */
	protected PlayerRace playerRace;

	/**
	 * The level size
	 */
	protected int levelWidth;
	protected int levelHeight;

	/**
	 * The terrain of the level
	 */
	protected TerrainTypes mapTerrain[][];

	/**
	 * Monster types that may be placered, set before the level is generated
	 */
	protected ArrayList<MonsterType> monstersToPlace;

	/**
	 * Monster type of each group - groups are used to restrict how many types
	 * are on a level at any instance
	 */
	private MonsterType[] monsterGroupTypes;

	/**
	 * Remaining monster amounts for each group, counted down as monsters are
	 * placered
	 */
	private int[] monsterGroupRemaining;

	/**
	 * List of interaction objects that should be placered on the level (That
	 * may have been specified before the generate level process)
	 */
	protected ArrayList<InteractionObject> interactionObjectsToPlace;

	/**
	 * Monster types with counts that are placed before the random monsters.
	 */
	private ArrayList<Pair<MonsterType, Integer>> guaranteedMonsters;
}
