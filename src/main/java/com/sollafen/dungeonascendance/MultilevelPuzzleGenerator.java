/*
 * Generates one dungeon floor per GenerateLevel call. It builds the terrain with the supplied
 * MapBuilder, fixes a player start square, then places up stairs, a level-budgeted set of
 * monsters, and pickup and class ability objects, and finally hands itself to the new MapLevel.
 * Every placement draws random floor squares and rejects them against the monsters and
 * interactionObjects lists that earlier placements filled, so objects, placed last, avoid squares
 * already holding living monsters. Many placements are limited to a distance ring around
 * playerStartPos and fall back to an unconstrained square when the ring search throws
 * GameException. The setters are read during GenerateLevel, so they take effect on the next call.
 */
package com.sollafen.dungeonascendance;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class MultilevelPuzzleGenerator implements LevelGenerator, Serializable {
	private static final long serialVersionUID = -3218919870469345727L;
	/**
	 * Terrain grid indexed [x][y], taken from the MapLevel built in GenerateLevel; every
	 * random-square search reads it.
	 */
	protected TerrainTypes[][] mapTerrain;
	protected MapBuilder builder = null;
	protected MapLevel mapLevel = null;
	protected Coordinate playerStartPos;
	/**
	 * Set to true once GenerateLevel has finished all placement.
	 */
	protected boolean levelGenerated = false;
	/**
	 * Monsters on the current level, dead ones included; cleared at the start of each
	 * GenerateLevel.
	 */
	protected ArrayList<Monster> monsters = null;
	protected ArrayList<InteractionObject> interactionObjects = null;
	/**
	 * Number of bosses of distinct types placed on the last level; other levels get a single mini
	 * boss instead.
	 */
	private int numBossMonsters = 1;

	/**
	 * PlaceMonsters recomputes this as 4p + 4(p+1) + (p+2) = 9p + 6 for player level p on every
	 * call, e.g. 24 for p = 2.
	 */
	private int totalMonsterLevelsToPlace = 14 * 8;
	/**
	 * PlaceMonsters sets this to playerLevel + 2, the top of the three monster levels the budget
	 * is spread over.
	 */
	private int maxMonsterLevel = 8;
	/**
	 * Number of Food objects placed as healing crystals when the player race is Dwarf.
	 */
	private int noDwarfHealingCrystals = 25;
	/**
	 * Random squares drawn per search; a search throws GameException when its counter reaches this
	 * value.
	 */
	protected int maxMapPlacingAttempts = 100;
	/**
	 * Floor squares tested per empty-square search before a GameException is thrown.
	 */
	protected int maxOverallPlacingAttempts = 10;
	/**
	 * Starting minimum spacing between monsters and the default spacing between objects; the
	 * far-from searches relax it in steps of 1.0.
	 */
	private double initialSearchDistance = 2.0;
	/**
	 * Class ability objects to place anywhere, rebuilt on each PlaceObjects call.
	 */
	ArrayList<InteractionObject> classObjects = null;
	/**
	 * Class ability objects to place between 1.0 and 4.0 from the start square.
	 */
	ArrayList<InteractionObject> classObjectsPlaceCloseToPlayer = null;
	protected PlayerClass playerClass;
	protected PlayerRace playerRace;
	protected int levelWidth;
	protected int levelHeight;
	protected ArrayList<MonsterType> monstersToPlace;
	protected ArrayList<InteractionObject> interactionObjectsToPlace;
	/**
	 * Pairs of monster type and count placed before the random monsters; entries are never cleared
	 * between levels, so every level gets all of them.
	 */
	private ArrayList<Pair<MonsterType, Integer>> guaranteedMonsters;
	private int dungeonLevel;
	private int playerLevel;
	private boolean lastLevel;
	
	private static final String TAG = "PuzzleGenerator";
	
	/**
	 * Reads the level size once from the builder, so every random square drawn later lies inside
	 * width × height; all lists start empty.
	 */
	MultilevelPuzzleGenerator(MapBuilder mapBuilder, PlayerRace playerRace,
			PlayerClass playerClass) {
		builder = mapBuilder;
		this.playerClass = playerClass;
		this.playerRace = playerRace;
		this.levelWidth = mapBuilder.GetWidth();
		this.levelHeight = mapBuilder.GetHeight();
		monsters = new ArrayList<Monster>();
		monstersToPlace = new ArrayList<MonsterType>();
		interactionObjects = new ArrayList<InteractionObject>();
		interactionObjectsToPlace = new ArrayList<InteractionObject>();
		this.guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
	}

	/**
	 * Copies the array into a fresh list; it must be non-empty before GenerateLevel, since every
	 * random monster and boss type is drawn from it.
	 */
	public void setMonstersToPlace(MonsterType[] monstersToPlace) {
		this.monstersToPlace = new ArrayList<MonsterType>(
				Arrays.asList(monstersToPlace));
	}

	/**
	 * Appends rather than replaces, so calling twice with the same type adds two entries and
	 * places both counts.
	 */
	public void setGuaranteedMonster(MonsterType monsterToPlace, int number) {
		if (this.guaranteedMonsters == null) {
			this.guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
		}
		this.guaranteedMonsters.add(new Pair<MonsterType, Integer>(
				monsterToPlace, number));
	}

	public void setTotalMonsterLevelsToPlace(int totalMonsterLevelsToPlace) {
		this.totalMonsterLevelsToPlace = totalMonsterLevelsToPlace;
	}

	public void setMaxMonsterLevel(int maxMonsterLevel) {
		this.maxMonsterLevel = maxMonsterLevel;
	}

	public void setNoDwarfHealingCrystals(int noDwarfHealingCrystals) {
		this.noDwarfHealingCrystals = noDwarfHealingCrystals;
	}

	/**
	 * Linear scan returning the first living monster on the square, or null; dead monsters never
	 * block a square, so a killed monster can stay in the list.
	 */
	public Monster MonsterAtLocation(Coordinate destGridCoord) {
		Monster m;
		Iterator<Monster> iterator = monsters.iterator();
		while (iterator.hasNext()) {
			m = iterator.next();
			if (destGridCoord.equals(m.MapLocation()) && m.Alive() == true) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Same scan over interaction objects; objects whose Alive returns false are ignored.
	 */
	public InteractionObject ObjectAtLocation(Coordinate destGridCoord) {
		InteractionObject m;
		Iterator<InteractionObject> iterator = interactionObjects.iterator();
		while (iterator.hasNext()) {
			m = iterator.next();
			if (destGridCoord.equals(m.MapLocation()) && m.Alive() == true) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Asks FindDungeonPositionFarFromMonster for squares and keeps the first whose distance from
	 * playerStartPos lies in [innerRadius, outerRadius], both ends inclusive. After
	 * maxMapPlacingAttempts candidates it throws, and GameException from the inner search
	 * propagates too; callers treat either as a full ring and fall back.
	 */
	private Coordinate GetEmptyDungeonPositionBetweenRadii(double innerRadius,
			double outRadius) {
		Coordinate locFound;
		int placeCounter = 0;
		boolean foundSquare = false;

		do {
			// Candidates are kept apart from monsters even when this places objects such as
			// stairs.
			locFound = FindDungeonPositionFarFromMonster();
			double radius = MapLevel.FindRadiusBetweenCoords(locFound,
					playerStartPos);
			if (radius >= innerRadius && radius <= outRadius) {
				foundSquare = true;
			}
			placeCounter++;
			if (placeCounter == maxMapPlacingAttempts) {
				throw (new GameException(
						"Can't find an empty square within those radii"));
			}
		} while (!foundSquare);

		return locFound;
	}

	/**
	 * Draws squares free of living monsters and accepts one only if it is at least
	 * distanceFromMonster, less 0.05, from every monster in the list, dead or alive. After five
	 * rejections the requirement drops by 1.0, going 2.0, 1.0, 0.0, -1.0; once below -0.5, five
	 * more rejections throw. GameException from the square search propagates directly.
	 */
	private Coordinate FindDungeonPositionFarFromMonster() {
		Coordinate locFound;
		int loopCounter = 0;
		int maxIsolatedLoopCounter = 5;
		double distanceFromMonster = initialSearchDistance;
		boolean foundLoc = false;

		do {
			locFound = GetEmptyDungeonPositionMonstersOnly();
			foundLoc = false;
			// An empty list accepts the first free square because no distance test runs.
			if (monsters != null) {
				foundLoc = true;
				Coordinate monsterLoc;
				double radius;
				Iterator<Monster> iterator = monsters.iterator();
				while (iterator.hasNext()) {
					Monster m = iterator.next();
					monsterLoc = m.MapLocation();
					radius = MapLevel.FindRadiusBetweenCoords(monsterLoc,
							locFound);
					// Only radii below requirement minus 0.05 are rejected, so with a 2.0
					// requirement a radius of 1.96 passes and 1.94 fails.
					if (radius < distanceFromMonster - 0.05) {
						foundLoc = false;
					}
				}
			}
			loopCounter++;
			if (loopCounter == maxIsolatedLoopCounter) {
				if (distanceFromMonster < -0.5) {
					throw (new GameException("Failed to place monster."));
				}
				loopCounter = 0;
				distanceFromMonster -= 1.0;
				Logger.Log()
						.LogEntry(
								TAG,
								"FindDungeonPositionFarFromMonster dropping req to "
										+ Double.toString(distanceFromMonster),
								LogLevel.Medium);
			}
		} while (!foundLoc);

		return locFound;
	}

	private Coordinate FindDungeonPositionFarFromObject() {
		return FindDungeonPositionFarFromObject(initialSearchDistance);
	}

	/**
	 * Object counterpart of the monster search: candidates must be free of living monsters and
	 * objects and at least distanceFromObject, less 0.05, from every object in interactionObjects.
	 * The requirement drops by 1.0 after every five rejections, and the search throws once it is
	 * below -0.5.
	 */
	private Coordinate FindDungeonPositionFarFromObject(
			double distanceFromObject) {
		Coordinate locFound;
		int loopCounter = 0;
		int maxIsolatedLoopCounter = 5;

		boolean foundLoc = false;

		do {
			locFound = GetEmptyDungeonPosition();
			foundLoc = false;
			if (interactionObjects != null) {
				foundLoc = true;
				Coordinate monsterLoc;
				double radius;
				Iterator<InteractionObject> iterator = interactionObjects
						.iterator();
				while (iterator.hasNext()) {
					InteractionObject m = iterator.next();
					monsterLoc = m.MapLocation();
					radius = MapLevel.FindRadiusBetweenCoords(monsterLoc,
							locFound);
					if (radius < distanceFromObject - 0.05) {
						foundLoc = false;
					}
				}
			}
			loopCounter++;
			if (loopCounter == maxIsolatedLoopCounter) {
				if (distanceFromObject < -0.5) {
					throw (new GameException("Failed to place object."));
				}
				loopCounter = 0;
				distanceFromObject -= 1.0;
				Logger.Log()
						.LogEntry(
								TAG,
								"FindDungeonPositionFarFromObject dropping req to "
										+ Double.toString(distanceFromObject),
								LogLevel.Medium);
			}
		} while (!foundLoc);

		return locFound;
	}

	/**
	 * The inner loop draws uniform squares until one is Floor, and the outer loop repeats while a
	 * living monster stands there. Either counter reaching its limit throws GameException, so a
	 * map with little floor fails instead of looping without end.
	 */
	private Coordinate GetEmptyDungeonPositionMonstersOnly() {
		int x, y;
		int allAttempts = 0;
		boolean failedPlacement;

		do {
			failedPlacement = false;
			int mapAttempts = 0;
			do {
				// Game.RNG is a shared static generator, so every draw here shifts the random
				// sequence seen by the rest of level generation.
				x = Game.RNG.nextInt(this.levelWidth);
				y = Game.RNG.nextInt(this.levelHeight);
				mapAttempts++;
				if (mapAttempts == maxMapPlacingAttempts) {
					throw (new GameException("Too many map placing attempts"));
				}
			} while (mapTerrain[x][y] != TerrainTypes.Floor);
			Coordinate thisSq = new Coordinate(x, y);

			Monster m = MonsterAtLocation(thisSq);
			if (m != null) {
				failedPlacement = true;
			}

			allAttempts++;
			if (allAttempts == maxOverallPlacingAttempts) {
				throw (new GameException("Too many monster placing attempts"));
			}
		} while (failedPlacement);
		return (new Coordinate(x, y));
	}

	/**
	 * Like the monsters-only search, but it also rejects squares holding a living object; used for
	 * the fallback start position and for all spaced object placement.
	 */
	private Coordinate GetEmptyDungeonPosition() {
		int x, y;
		int allAttempts = 0;
		boolean failedPlacement;

		do {
			failedPlacement = false;
			int mapAttempts = 0;
			do {
				x = Game.RNG.nextInt(this.levelWidth);
				y = Game.RNG.nextInt(this.levelHeight);
				mapAttempts++;
				if (mapAttempts == maxMapPlacingAttempts) {
					throw (new GameException("Too many map placing attempts"));
				}
			} while (mapTerrain[x][y] != TerrainTypes.Floor);
			Coordinate thisSq = new Coordinate(x, y);

			Monster m = MonsterAtLocation(thisSq);
			if (m != null) {
				failedPlacement = true;
			}

			InteractionObject o = ObjectAtLocation(thisSq);
			if (!failedPlacement && o != null) {
				failedPlacement = true;
			}

			allAttempts++;
			if (allAttempts == maxOverallPlacingAttempts) {
				throw (new GameException("Too many monster placing attempts"));
			}
		} while (failedPlacement);
		return (new Coordinate(x, y));
	}

	/**
	 * Rejects only squares with a living object, so the result may hold a monster; PlaceObjects
	 * uses it to move an object off the player start.
	 */
	private Coordinate GetEmptyDungeonPositionObjectsOnly() {
		int x, y;
		int allAttempts = 0;
		boolean failedPlacement;

		do {
			failedPlacement = false;
			int mapAttempts = 0;
			do {
				x = Game.RNG.nextInt(this.levelWidth);
				y = Game.RNG.nextInt(this.levelHeight);
				mapAttempts++;
				if (mapAttempts == maxMapPlacingAttempts) {
					throw (new GameException("Too many map placing attempts"));
				}
			} while (mapTerrain[x][y] != TerrainTypes.Floor);
			Coordinate thisSq = new Coordinate(x, y);

			InteractionObject o = ObjectAtLocation(thisSq);
			if (o != null) {
				failedPlacement = true;
			}

			allAttempts++;
			if (allAttempts == maxOverallPlacingAttempts) {
				throw (new GameException("Too many monster placing attempts"));
			}
		} while (failedPlacement);
		return (new Coordinate(x, y));
	}

	/**
	 * Uniform pick from monstersToPlace; a type listed twice has twice the odds.
	 */
	private MonsterType GetRandomMonsterType() {
		int chance = Game.RNG.nextInt(this.monstersToPlace.size());
		MonsterType monsterType = monstersToPlace.get(chance);
		return monsterType;
	}

	/**
	 * Places a random type anywhere that meets the monster spacing rule, with no distance ring.
	 */
	private Coordinate InsertMonsterAtEmptyLocation(int level) {
		return InsertMonsterAtEmptyLocation(GetRandomMonsterType(), level);
	}

	/**
	 * Places an already built monster, such as a boss whose ring search failed.
	 */
	private Coordinate InsertMonsterAtEmptyLocation(Monster monster) {
		Coordinate freeSpace = FindDungeonPositionFarFromMonster();
		monster.SetMapLocation(freeSpace);
		monsters.add(monster);
		return freeSpace;
	}

	/**
	 * The square is found before GenerateMonster runs, so a failed search throws without building
	 * a monster.
	 */
	private Coordinate InsertMonsterAtEmptyLocation(MonsterType monsterType,
			int level) {
		Coordinate freeSpace = FindDungeonPositionFarFromMonster();
		Monster newMonster = BestiaryFactory.Bestiary().GenerateMonster(
				monsterType, level);
		newMonster.SetMapLocation(freeSpace);
		monsters.add(newMonster);
		return freeSpace;
	}

	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(
			double innerRadius, double outerRadius, int level) {
		return InsertMonsterAtEmptyLocationBetweenRadii(GetRandomMonsterType(),
				innerRadius, outerRadius, level);
	}

	/**
	 * The ring search may throw before GenerateMonster runs, leaving the monsters list unchanged.
	 */
	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(
			MonsterType monsterType, double innerRadius, double outerRadius,
			int level) {
		Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadii(innerRadius,
				outerRadius);
		Monster newMonster = BestiaryFactory.Bestiary().GenerateMonster(
				monsterType, level);
		newMonster.SetMapLocation(freeSpace);
		monsters.add(newMonster);
		return freeSpace;
	}

	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(
			Monster monster, double innerRadius, double outerRadius) {
		Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadii(innerRadius,
				outerRadius);
		monster.SetMapLocation(freeSpace);
		monsters.add(monster);
		return freeSpace;
	}

	/**
	 * Clearing both lists first makes each call independent of the previous level's placements.
	 */
	public MapLevel GenerateLevel(Player playerInfo, int dungeonLevel, boolean lastLevel ) {
		this.dungeonLevel = dungeonLevel;
		this.playerLevel = playerInfo.Level();
		this.lastLevel = lastLevel;
		monsters.clear();
		interactionObjects.clear();
		MapLevel mapLevel = new MapLevel();

		mapLevel.BuildMap(builder);
		// mapTerrain must be set before any random-square search, and playerStartPos before any
		// ring search, because every placement below reads them.
		mapTerrain = mapLevel.MapTerrain();
		if (builder.GetPCStartLocation() != null) {
			playerStartPos = builder.GetPCStartLocation();
		} else {
			// Without a start from the builder, a random floor square with no living monster or
			// object is used; both lists are empty at this point, so only the terrain matters.
			playerStartPos = GetEmptyDungeonPosition();
		}
		
		// place the stairs out
		if (!lastLevel) {
			// The last level gets no up stairs; PlaceMonsters puts the dungeon bosses there
			// instead.
			PlaceStairs();
		}
		
		// place monsters
		PlaceMonsters();

		// place objects
		PlaceObjects();

		levelGenerated = true;
		// Called only after every list is filled, so the map receives the final placements.
		mapLevel.GrabGeneratorInfo(this);
		return mapLevel;
	}

	/**
	 * Places the configured pickup objects, then Dwarf crystals, then class ability objects, each
	 * spaced from earlier objects, and finally clears the player start square of any object.
	 */
	private void PlaceObjects() {
		int pickupObjects = 0;
		pickupObjects += PlaceInteractionObjects(interactionObjectsToPlace);
		Logger.Log()
				.LogEntry(
						TAG,
						"GenerateLevel: total pickup objects placed: "
								+ Integer.toString(pickupObjects),
						LogLevel.Medium);

		// do dwarf healing items if dwarf player race
		switch (playerRace) {
		case Dwarf:
			PlaceDwarfHealingCrystals();
			break;
		default:
			break;
		}

		// the class-specific items
		classObjects = new ArrayList<InteractionObject>();
		classObjectsPlaceCloseToPlayer = new ArrayList<InteractionObject>();

		// do class-specific items
		switch (playerClass) {
		case Fighter:
			AddObjectType(InteractionObjectType.FirstStrikeAbility);
			AddObjectTypeClose(InteractionObjectType.BashAbility);
			break;
		case Berserker:
			AddObjectType(InteractionObjectType.BashAbility);
			break;
		case Barbarian:
			AddObjectType(InteractionObjectType.BashAbility);
			break;
		case Knight:
			AddObjectType(InteractionObjectType.BashAbility);
			break;
		case Rogue:
			AddObjectType(InteractionObjectType.DodgeAbility);
			
			break;
		case Assassin:
			AddObjectType(InteractionObjectType.FinalBlowAbility);
			AddObjectType(InteractionObjectType.DodgeAbility);
			AddObjectType(InteractionObjectType.FirstStrikeAbility);
			break;
		case Bard:
			// The Bard gets three distinct abilities drawn at random from these twenty.
			ArrayList<InteractionObjectType> bardAbilities = new ArrayList<InteractionObjectType>();
			bardAbilities.add(InteractionObjectType.BerserkAbility);
			bardAbilities.add(InteractionObjectType.ChargeAbility);
			bardAbilities.add(InteractionObjectType.IgniteAbility);
			bardAbilities.add(InteractionObjectType.ReflectionAbility);
			bardAbilities.add(InteractionObjectType.CleaveAbility);
			bardAbilities.add(InteractionObjectType.DodgeAbility);
			bardAbilities.add(InteractionObjectType.FireballAbility);
			bardAbilities.add(InteractionObjectType.FirebrandAbility);
			bardAbilities.add(InteractionObjectType.IcebrandAbility);
			bardAbilities.add(InteractionObjectType.SparkAbility);
			bardAbilities.add(InteractionObjectType.StabAbility);
			bardAbilities.add(InteractionObjectType.HealAbility);
			bardAbilities.add(InteractionObjectType.BashAbility);
			bardAbilities.add(InteractionObjectType.FinalBlowAbility);
			bardAbilities.add(InteractionObjectType.FirstStrikeAbility);
			bardAbilities.add(InteractionObjectType.StealthAbility);
			bardAbilities.add(InteractionObjectType.TeleportOtherAbility);
			bardAbilities.add(InteractionObjectType.TeleportSelfAbility);
			bardAbilities.add(InteractionObjectType.SeeMonstersAbility);
			bardAbilities.add(InteractionObjectType.ManaShieldAbility);
			
			// Rejection sampling over indices: a repeated index is skipped, so exactly three
			// different abilities are added; this count must stay at or below the list size.
			int noBardAbilities = 3;
			ArrayList<Integer> numUsed = new ArrayList<Integer>();
			int noAbilitiesPlaced = 0;
			do {
				int abilityRandNo = Game.RNG.nextInt(bardAbilities.size());
				boolean skip = false;
				for (Integer num : numUsed) {
					if (num == abilityRandNo) {
						skip = true;
					}
				}
				// only place abilities that have not been picked yet
				if (!skip) {
					numUsed.add(abilityRandNo);
					AddObjectType(bardAbilities.get(abilityRandNo));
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
			AddObjectType(InteractionObjectType.FinalBlowAbility);
			break;
		default:
			break;
		}

		int totalClassObjects = 0;
		// Close objects go first, into the 1.0 to 4.0 ring, before the spaced-out ones fill the
		// map; any that fail the ring fall back to any free square.
		totalClassObjects += PlaceInteractionObjectsCloseToPlayer(
				classObjectsPlaceCloseToPlayer, 1.0, 4.0);
		totalClassObjects += PlaceInteractionObjects(classObjects);
		// An object on the start square moves to any square without a living object; if that
		// search throws, the object is removed rather than left under the player.
		InteractionObject objectAtLoc = ObjectAtLocation(playerStartPos);
		if (objectAtLoc != null) {
			try {
				objectAtLoc.SetMapLocation(GetEmptyDungeonPositionObjectsOnly());
			} catch (GameException e) {
				Logger.Log().LogEntry(TAG,
						"GenerateLevel: removing object to place player",
						LogLevel.Medium);
				// completely remove it
				objectAtLoc.Remove();
			}
		}

		Logger.Log()
				.LogEntry(
						TAG,
						"GenerateLevel: total class objects placed: "
								+ Integer.toString(totalClassObjects),
						LogLevel.Medium);
	}
	
	/**
	 * Builds one StairsUp object and places it at least 5.0 from the start; the helper falls back
	 * to any free square, so zero is returned only when both searches fail.
	 */
	private void PlaceStairs() {
		InteractionObject stairsOut = InteractionObjectFactory
				.InteractionFactory().GenerateObject(
						InteractionObjectType.StairsUp);
		ArrayList<InteractionObject> stairsList = new ArrayList<InteractionObject>();
		stairsList.add(stairsOut);

		int stairsPlaced = PlaceInteractionObjectsCloseToPlayer(stairsList,
				5.0, 99.0);
		if (stairsPlaced == 0) {
			Logger.Log().LogEntry(TAG,
					"PlaceStairs: failed to place stairs out", LogLevel.High);
		}
	}

	/**
	 * Each call builds a new object from the factory, so adding the same type twice gives two
	 * objects.
	 */
	private void AddObjectType(InteractionObjectType objectType) {
		this.classObjects.add(InteractionObjectFactory.InteractionFactory()
				.GenerateObject(objectType));
	}

	private void AddObjectTypeClose(InteractionObjectType objectType) {
		this.classObjectsPlaceCloseToPlayer
				.add(InteractionObjectFactory.InteractionFactory()
						.GenerateObject(objectType));
	}

	/**
	 * Each crystal is a Food object placed with the default spacing; a failure is logged and the
	 * loop moves on, so fewer crystals than configured may appear.
	 */
	private void PlaceDwarfHealingCrystals() {
		InteractionObject crystal;
		for (int i = 0; i < this.noDwarfHealingCrystals; i++) {
			try {
				crystal = InteractionObjectFactory.InteractionFactory()
						.GenerateObject(InteractionObjectType.Food);
				InsertObjectAtEmptyLocation(crystal, initialSearchDistance);
			} catch (GameException e) {
				Logger.Log().LogEntry("PuzzleGenerator",
						"GenerateLevel: Failed to place dwarf healing crystal",
						LogLevel.High);
			}
		}

	}

	/**
	 * Splits a budget of 9p + 6 level points over monster levels p, p+1 and p+2, places guaranteed
	 * monsters out of those counts, then the rest in distance rings by level, then a boss, and
	 * finally clears the start square. With p = 2 and weights 0.75, 1.0 and 0.75: budget 24,
	 * weighted sum 7.5, conversion 3.2, giving 2, 3 and 2 monsters of levels 2, 3 and 4, 21 points
	 * spent.
	 */
	private void PlaceMonsters() {
		Monster monster;
		this.totalMonsterLevelsToPlace = (playerLevel) * 4 + (playerLevel + 1) * 4 + (playerLevel + 2) * 1;
		int minMonsterLevel = playerLevel - 1;
		this.maxMonsterLevel = playerLevel + 2;
		int miniBossLevel = playerLevel + 3;
		// One weight per monster level; index k stands for monster level p + k.
		double[] levelMonsterRatio = new double[this.maxMonsterLevel - minMonsterLevel];
		for (int i = minMonsterLevel; i < this.maxMonsterLevel; i++) {
			// With nextDouble in [0, 1), each weight falls in [0.875, 1.125).
			levelMonsterRatio[i - minMonsterLevel] = 0.875 + (Game.RNG.nextDouble() / 4.0);
		}
		
		// The lowest and highest levels are weighted 0.25 less, so the middle level usually gets
		// the largest share.
		levelMonsterRatio[0] -= 0.25;
		levelMonsterRatio[levelMonsterRatio.length-1] -= 0.25;

		double totalRatioSum = 0.0;
		for (int i = minMonsterLevel; i < this.maxMonsterLevel; i++) {
			// Each weight is multiplied by its monster level i + 1, so the sum is in level points
			// and the conversion ratio maps weights onto the budget.
			totalRatioSum += levelMonsterRatio[i - minMonsterLevel] * (i+1);
		}
		double ratioToTotalLevelBudget = totalMonsterLevelsToPlace
				/ totalRatioSum;

		Logger.Log()
				.LogEntry(
						TAG,
						"GenerateLevel: conversion ratio: "
								+ Double.toString(ratioToTotalLevelBudget),
						LogLevel.Medium);

		// Sized maxMonsterLevel, but only the first three entries, indexed from minMonsterLevel,
		// receive counts; the rest stay zero.
		int[] monstersPerMonsterLevel = new int[this.maxMonsterLevel];
		double remainder = 0.0;
		double totalLevelsSpent = 0.0;

		// Each level's fractional leftover is carried into the next level's budget, so points lost
		// to flooring are spent higher up. In the worked example 0.8 carries from level 2 and 1.4
		// from level 3, and the final 3.0 is unspent.
		for (int i = minMonsterLevel; i < this.maxMonsterLevel; i++) {
			double levelBudget = levelMonsterRatio[i - minMonsterLevel]
					* (i+1) * ratioToTotalLevelBudget + remainder;
			double monstersOfThisLevel = levelBudget / (i+1);

			double actualMonstersToPlace = Math.floor(monstersOfThisLevel);
			double levelBudgetSpent = actualMonstersToPlace * (i+1);
			totalLevelsSpent += levelBudgetSpent;
			double levelBudgetLeftOver = levelBudget - levelBudgetSpent;
			monstersPerMonsterLevel[i - minMonsterLevel] = (int) actualMonstersToPlace;
			remainder = levelBudgetLeftOver;
		}

		Logger.Log()
				.LogEntry(
						TAG,
						"GenerateLevel: total level budget spent: "
								+ Double.toString(totalLevelsSpent)
								+ " of: "
								+ Integer.toString(totalMonsterLevelsToPlace),
						LogLevel.Medium);

		int totalMonsters = 0;
		// One ring of distances from the start per monster level, entry k for level k + 1 and the
		// last entry for any higher level, so stronger monsters tend to sit farther from the player.
		ArrayList<Pair<Double, Double>> radiusList = new ArrayList<Pair<Double, Double>>();
		radiusList.add(new Pair<Double, Double>(0.0, 2.0));
		radiusList.add(new Pair<Double, Double>(0.0, 4.0));
		radiusList.add(new Pair<Double, Double>(1.5, 6.0));
		radiusList.add(new Pair<Double, Double>(2.0, 8.0));
		radiusList.add(new Pair<Double, Double>(2.5, 99.0));
		radiusList.add(new Pair<Double, Double>(3.0, 99.0));
		radiusList.add(new Pair<Double, Double>(3.5, 99.0));
		radiusList.add(new Pair<Double, Double>(4.0, 99.0));
		radiusList.add(new Pair<Double, Double>(4.0, 99.0));

		// Guaranteed monsters take their level from a bucket that still has count left and
		// decrement it, so they replace random monsters instead of adding to the total.
		for (Pair<MonsterType, Integer> guarInfo : this.guaranteedMonsters) {
			MonsterType monsterTypeToPlace = guarInfo.first;
			int monstersOfTypeToPlace = (int) guarInfo.second;
			Logger.Log()
					.LogEntry(
							TAG,
							"GenerateLevel: placing " + monstersOfTypeToPlace
									+ " "
									+ monsterTypeToPlace.toString()
									+ " guaranteed monsters.", LogLevel.Medium);
			while (monstersOfTypeToPlace > 0) {
				int levelForMonster;
				do {
					// Entries with zero count are redrawn, so only the three filled levels can be
					// chosen.
					levelForMonster = Game.RNG.nextInt(this.maxMonsterLevel);
				} while (monstersPerMonsterLevel[levelForMonster] == 0);
				// The ring index equals monster level minus one, matching the random placement
				// below, capped at the last ring.
				int ringIndex = Math.min(levelForMonster + minMonsterLevel, radiusList.size() - 1);
				try {
					InsertMonsterAtEmptyLocationBetweenRadii(
							monsterTypeToPlace,
							radiusList.get(ringIndex).first,
							radiusList.get(ringIndex).second,
							levelForMonster + minMonsterLevel + 1);
					monstersOfTypeToPlace--;
					monstersPerMonsterLevel[levelForMonster]--;
					totalMonsters++;
				} catch (GameException e) {
					try {
						InsertMonsterAtEmptyLocation(monsterTypeToPlace,
								levelForMonster + minMonsterLevel + 1);
						monstersOfTypeToPlace--;
						monstersPerMonsterLevel[levelForMonster]--;
						totalMonsters++;
					} catch (GameException e1) {
						Logger.Log().LogEntry("PuzzleGenerator",
								"GenerateLevel: Failed to place monster",
								LogLevel.High);
					}
				}
			}
		}

		// distribute monsters across radii by monster level
		for (int i = minMonsterLevel; i < this.maxMonsterLevel; i++) {
			Logger.Log()
					.LogEntry(
							TAG,
							"GenerateLevel: placing "
									+ Integer
											.toString(monstersPerMonsterLevel[i - minMonsterLevel])
									+ " level "
									+ Integer.toString((i +1))
									+ " random monsters.", LogLevel.Medium);

			// i is the monster level minus one, so it picks the ring entry for that level.
			int ringIndex = Math.min(i, radiusList.size() - 1);
			// A monster that fits neither its ring nor any free square is logged and skipped, not
			// retried.
			for (int monsterNo = 0; monsterNo < monstersPerMonsterLevel[i - minMonsterLevel]; monsterNo++) {
				try {
					InsertMonsterAtEmptyLocationBetweenRadii(
							radiusList.get(ringIndex).first,
							radiusList.get(ringIndex).second,
							(i+1));
					totalMonsters++;
				} catch (GameException e) {
					try {
						InsertMonsterAtEmptyLocation(i + 1);
						totalMonsters++;
					} catch (GameException e1) {
						Logger.Log().LogEntry("PuzzleGenerator",
								"GenerateLevel: Failed to place monster",
								LogLevel.High);
					}
				}
			}
		}
		// On the last level, numBossMonsters bosses, each of a type not used yet, are placed at
		// least 4.5 from the start.
		if (lastLevel) {
			// place dungeon bosses
			int i = 0;
			ArrayList<MonsterType> typesUsed = new ArrayList<MonsterType>();
			while (i < numBossMonsters) {
				MonsterType typeToUse;
				boolean continueLoop = false;
				do {
					// Redraws until the type differs from earlier bosses; numBossMonsters must not
					// exceed the number of distinct types in monstersToPlace.
					typeToUse = GetRandomMonsterType();
					continueLoop = false;
					for (MonsterType type : typesUsed) {
						if (type == typeToUse) {
							continueLoop = true;
						}
					}
				} while (continueLoop);
				typesUsed.add(typeToUse);
				Monster dungeonMaster = DungeonMasterFactory.Masters()
						.GenerateMonster(typeToUse);
				dungeonMaster.SetDungeonBoss();
				try {
					InsertMonsterAtEmptyLocationBetweenRadii(dungeonMaster,
							4.5, 99.0);
				} catch (GameException e) {
					try {
						InsertMonsterAtEmptyLocation(dungeonMaster);
					} catch (GameException e1) {
						Logger.Log().LogEntry("PuzzleGenerator",
								"GenerateLevel: Failed to place dungeon master",
								LogLevel.Bug);
					}
				}
				i++;
			}
		} else {
			// Other levels get one boss-flagged monster at least 3.0 away; if that ring fails, an
			// ordinary random monster of level miniBossLevel is placed anywhere instead.
			Logger.Log().LogEntry(TAG,
					"GenerateLevel: placing mini boss at level " + miniBossLevel, LogLevel.Medium);
			Monster dungeonMaster = DungeonMasterFactory.Masters()
					.GenerateMonster(GetRandomMonsterType());
			dungeonMaster.SetDungeonBoss();
			try {
				InsertMonsterAtEmptyLocationBetweenRadii(dungeonMaster, 3.0,
						99.0);
				totalMonsters++;
			} catch (GameException e) {
				try {
					InsertMonsterAtEmptyLocation(miniBossLevel);
					totalMonsters++;
				} catch (GameException e1) {
					Logger.Log().LogEntry(TAG,
							"GenerateLevel: Failed to place miniboss",
							LogLevel.High);
				}
			}
		}

		Logger.Log()
				.LogEntry(
						TAG,
						"GenerateLevel: total monsters placed: "
								+ Integer.toString(totalMonsters),
						LogLevel.Medium);

		// Move any monsters from the player start position
		monster = MonsterAtLocation(playerStartPos);
		// Runs last so it covers bosses too; the monster moves to any square without a living
		// monster, or is killed if none is found, and MonsterAtLocation then ignores it.
		if (monster != null) {
			try {
				monster.SetMapLocation(GetEmptyDungeonPositionMonstersOnly());
			} catch (GameException e) {
				Logger.Log().LogEntry(TAG,
						"GenerateLevel: killing monster to place player",
						LogLevel.Medium);
				monster.Kill();
			}
		}
	}

	/**
	 * Converts to an array and delegates, placing objects in list order.
	 */
	private int PlaceInteractionObjects(
			ArrayList<InteractionObject> objectsToPlace) {
		InteractionObject[] objects = objectsToPlace
				.toArray(new InteractionObject[objectsToPlace.size()]);
		return PlaceInteractionObjects(objects);
	}

	/**
	 * Returns how many objects were placed; each failure is logged and skipped.
	 */
	private int PlaceInteractionObjects(InteractionObject[] objectsToPlace) {
		int abilityObjects = 0;
		for (int count = 0; count < objectsToPlace.length; count++) {
			try {
				InsertObjectAtEmptyLocation(objectsToPlace[count]);
				abilityObjects++;
			} catch (GameException e) {
				Logger.Log().LogEntry(TAG,
						"GenerateLevel: Failed to place interaction object",
						LogLevel.High);
			}
		}
		return abilityObjects;
	}

	private int PlaceInteractionObjectsCloseToPlayer(
			ArrayList<InteractionObject> objectsToPlace, double innerRadius,
			double outerRadius) {
		InteractionObject[] objects = objectsToPlace
				.toArray(new InteractionObject[objectsToPlace.size()]);
		return PlaceInteractionObjectsCloseToPlayer(objects, innerRadius,
				outerRadius);
	}

	/**
	 * Tries the ring first, retrying while the chosen square holds a living object. A
	 * GameException from the ring search falls back to any spaced free square, and a failure there
	 * is caught by the outer try, logged and not counted.
	 */
	private int PlaceInteractionObjectsCloseToPlayer(
			InteractionObject[] objectsToPlace, double innerRadius,
			double outerRadius) {
		int abilityObjects = 0;
		for (int count = 0; count < objectsToPlace.length; count++) {

			try {
				try {
					boolean continueLoop;
					do {

						Coordinate freeSpace = GetEmptyDungeonPositionBetweenRadii(
								innerRadius, outerRadius);

						InteractionObject object = ObjectAtLocation(freeSpace);
						// The ring search only excludes monsters, so the object check is made
						// here.
						if (object != null) {
							continueLoop = true;
						} else {
							objectsToPlace[count].SetMapLocation(freeSpace);
							abilityObjects++;
							interactionObjects.add(objectsToPlace[count]);
							continueLoop = false;
						}
					} while (continueLoop);
				} catch (GameException e) {
					// place anywhere in the dungeon
					InsertObjectAtEmptyLocation(objectsToPlace[count]);
					abilityObjects++;
				}
			} catch (GameException e) {
				Logger.Log()
						.LogEntry(
								TAG,
								"PlaceInteractionObjectsCloseToPlayer: Failed to place interaction object",
								LogLevel.High);
			}
		}
		return abilityObjects;
	}

	/**
	 * Finds a square at least distanceFromObject from existing objects, positions the object and
	 * adds it to interactionObjects, which later object searches then avoid.
	 */
	private Coordinate InsertObjectAtEmptyLocation(InteractionObject object,
			double distanceFromObject) {
		Coordinate freeSpace = FindDungeonPositionFarFromObject(distanceFromObject);
		object.SetMapLocation(freeSpace);
		interactionObjects.add(object);
		return freeSpace;
	}

	private Coordinate InsertObjectAtEmptyLocation(
			InteractionObject objectType) {
		return InsertObjectAtEmptyLocation(objectType, initialSearchDistance);
	}

	@Override
	public ArrayList<Monster> GetMonsters() {
		// Returns the generator's own list, not a copy; the next GenerateLevel call clears and
		// refills it.
		return monsters;
	}

	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		return interactionObjects;
	}

	@Override
	public Coordinate GetPlayerStartPos() {
		return playerStartPos;
	}

	/**
	 * Stores the given list itself; the same object instances are placed again on every later
	 * GenerateLevel call.
	 */
	public void setInteractionObjectsToPlace(
			ArrayList<InteractionObject> interactionObjectsToPlace) {
		this.interactionObjectsToPlace = interactionObjectsToPlace;
	}

	/**
	 * Read only when the last level is generated.
	 */
	public void setNumBossMonsters(int i) {
		this.numBossMonsters  = i;
	}

}
