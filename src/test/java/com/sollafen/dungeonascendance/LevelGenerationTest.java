/*
 * Generates levels for each dungeon the new-game screen offers and checks their borders, start
 * square, reachability, unique squares, boss, named contents, tiles and music. It also runs
 * DigBuilder, MultilevelPuzzleGenerator, XMLLevelGenerator and MapLevel's square queries directly.
 * startApp keeps the activity's GameController and reseeds Game.RNG, so each test draws from the
 * same sequence. The shared helpers at the end work the same way throughout: wall and floorSquares
 * read the terrain grid, reachableFrom does a breadth-first search over walkable neighbours, and
 * count tallies live non-boss monsters and live objects by type name.
 */
package com.sollafen.dungeonascendance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sollafen.dungeonascendance.DungeonType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Level generation per dungeon type, and the generators that nothing calls yet.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelGenerationTest {

	/** The dungeons the new-game dungeon screen offers (GraphicalNewGameActivityDungeon icons). */
	private static final DungeonType[] OFFERED = {Tutorial, FirstHall, EntryHalls, LaterHalls, Mines, Fountain,
			TwisterMedium, ForestLair, Crypt, Mill, Twister, Dungeons, Workshop, Hells, TwisterHard};

	/** What each case of PuzzleGenerator.SetupDungeonByType names: guaranteed monsters (not counting the boss) and pickups. */
	private static final Map<DungeonType, String> NAMED = new HashMap<>();
	/** Twisters draw random potions and combat items: a|b=n counts them together. */
	private static final String TWISTER_PICKUPS = "EnergyPotion|HealthPotion|StatusPotion=4 AttackTempUp|PowerStrike|VampiricStrike|ResistPhysical=6";
	static {
		// Each entry is a list of Type=n items separated by spaces, split first on the space and
		// then on '='. Names joined by '|' are counted together as one group.
		NAMED.put(FirstHall, "HealthPotion=2 EnergyPotion=2");
		NAMED.put(EntryHalls, "Wolf=3 Statue=2 AttackTempUp=5 SeeMonsters=2 HealthPotion=1 EnergyPotion=1");
		NAMED.put(LaterHalls, "ArmourTempUp=3 SeeObjects=1 HealthPotion=1 EnergyPotion=1 StatusPotion=1");
		NAMED.put(ForestLair, "Spider=4 Beetle=4 StatusPotion=2 HealthPotion=1 EnergyPotion=1");
		NAMED.put(Mines, "Ooze=4 SeeObjects=1 SeeMonsters=2 ResistPhysical=1 AttackTempUp=3 HealthPotion=2 EnergyPotion=2");
		NAMED.put(Crypt, "Zombie=4 Ghoul=4 VampiricStrike=3 PowerStrike=2 EnergyPotion=2");
		NAMED.put(Dungeons, "AttackTempUp=3 PowerStrike=2 HealthPotion=2 EnergyPotion=2");
		NAMED.put(Hells, "VampiricStrike=2 PowerStrike=2 AttackTempUp=2 HealthPotion=2 EnergyPotion=2 StatusPotion=2");
		// Twister lowers the potion group from 4 to 2 through replace("=4", "=2") and adds one
		// NinjaObject.
		NAMED.put(Twister, "NinjaObject=1 " + TWISTER_PICKUPS.replace("=4", "=2"));
		// TwisterMedium adds ArmourTempUp to the last group, which must still total 6 together.
		NAMED.put(TwisterMedium, TWISTER_PICKUPS.replace("ResistPhysical", "ResistPhysical|ArmourTempUp"));
		NAMED.put(TwisterHard, TWISTER_PICKUPS);
		NAMED.put(Mill, "Weevil=8 Beetle=2 SeeMonsters=1 ArmourTempUp=2 AttackTempUp=2 HealthPotion=1 EnergyPotion=1 StatusPotion=2");
		NAMED.put(Fountain, "WaterVortex=8 ResistMagic=2 ArmourTempUp=3 HealthPotion=2 EnergyPotion=2");
		NAMED.put(Workshop, "IncendaryCloud=10 Golem=10 KnockBack=7 HealthPotion=1 EnergyPotion=1 TranslocatorObject=1");
	}

	private ActivityController<DungeonClearerActivity> controller;
	private GameController game;

	@Before
	public void startApp() {
		controller = AppDriver.start();
		game = controller.get().gameC;
		// Seeding after AppDriver.start means random draws made during start-up do not shift the
		// sequence that level generation uses.
		Game.RNG.setSeed(8);
	}

	@After
	public void closeApp() {
		AppDriver.close(controller);
	}

	@Test
	public void newGameInEveryOfferedDungeonGetsAPlayableLevel() {
		// Running twice continues the random sequence, so each dungeon is also checked on a second
		// layout drawn from later numbers.
		for (int round = 0; round < 2; round++) {
			for (DungeonType dungeon : OFFERED) {
				game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, dungeon);
				String at = dungeon + " round " + round + ": ";
				MapLevel level = game.GetMapLevel();
				assertEquals(at, dungeon, game.dungeonInfo.getDungeonType());
				assertEquals(at, 0, game.GetState());
				// The Tutorial map is 14 squares a side; every other offered dungeon is 15.
				int size = dungeon == Tutorial ? 14 : 15;
				assertEquals(at, size, level.GetLevelWidth());
				assertEquals(at, size, level.GetLevelHeight());

				// Walls close the map all round.
				for (int i = 0; i < size; i++) {
					// Each index checks all four edges at once. For example, with size 15 and i =
					// 3 it checks (3,0), (3,14), (0,3) and (14,3).
					assertTrue(at + "border", wall(level, i, 0) && wall(level, i, size - 1) && wall(level, 0, i) && wall(level, size - 1, i));
				}
				// The player stands on the start, on a free floor square.
				Coordinate start = game.dungeonInfo.getPlayerStartPosition();
				assertFalse(at + "start on floor", wall(level, start.x, start.y));
				assertEquals(at, start, game.GetPlayer().MapLocation());
				assertNull(at + "monster on start", level.MonsterAtLocation(start));
				assertNull(at + "object on start", level.ObjectAtLocation(start));

				// Monsters and objects stand on floor the player can reach, one monster a square, one boss.
				Set<Coordinate> reachable = reachableFrom(level, start);
				Set<Coordinate> taken = new HashSet<>();
				int bosses = 0;
				for (Monster m : level.GetAllAliveMonsters()) {
					assertTrue(at + "monster reachable at " + m.MapLocation(), reachable.contains(m.MapLocation()));
					// Set.add returns false on a repeated location, which catches two monsters on
					// one square.
					assertTrue(at + "two monsters at " + m.MapLocation(), taken.add(m.MapLocation()));
					if (m.DungeonBoss()) bosses++;
				}
				// More than 5 distinct monster squares are required, the boss included.
				assertTrue(at + "monsters", taken.size() > 5);
				assertEquals(at + "bosses", 1, bosses);
				if (dungeon != Tutorial) { // the Tutorial case sets no boss count
					assertEquals(at + "boss count", 1, game.dungeonInfo.getNumBossCreatures());
				}
				// The same set is cleared and reused for object locations.
				taken.clear();
				for (InteractionObject o : level.Objects()) {
					assertTrue(at + "object reachable at " + o.MapLocation(), reachable.contains(o.MapLocation()));
					assertTrue(at + "two objects at " + o.MapLocation(), taken.add(o.MapLocation()));
				}

				// The case's named monsters and pickups, and the Fighter's class object.
				if (NAMED.containsKey(dungeon)) {
					// For example, "Wolf=3" splits into Wolf and 3, so the level needs 3 live
					// non-boss wolves. "EnergyPotion|HealthPotion|StatusPotion=4" needs the three
					// potion types to total 4.
					for (String item : NAMED.get(dungeon).split(" ")) {
						String[] kv = item.split("=");
						assertEquals(at + kv[0], Integer.parseInt(kv[1]), count(level, kv[0]));
					}
				}
				if (dungeon != Tutorial) {
					// Outside the Tutorial, each level holds exactly one AbsorbingArmourAbility
					// for the Fighter.
					assertEquals(at + "class object", 1, count(level, "AbsorbingArmourAbility"));
				}
			}
		}
	}

	@Test
	public void allyObjectsAppearOnlyWhileTheirClassIsLocked() {
		// Locked (fresh profile): shown by the table above. Unlocked: gone.
		game.playerProfile.UnlockClassAndAddAchievement(PlayerClass.Ninja);
		game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, Twister);
		assertEquals(0, count(game.GetMapLevel(), "NinjaObject"));
		game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, Workshop);
		assertEquals(1, count(game.GetMapLevel(), "TranslocatorObject"));

		game.playerProfile.UnlockClassAndAddAchievement(PlayerClass.Translocator);
		game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, Workshop);
		assertEquals(0, count(game.GetMapLevel(), "TranslocatorObject"));
	}

	@Test
	public void tilesAndMusicFollowTheDungeon() {
		// dungeon, floor tile, wall tile, music (0: the Twisters pick each at random from a list)
		Object[][] expected = {
				{Tutorial, 2, 1, 1007}, {FirstHall, 244, 245, 1007}, {EntryHalls, 173, 174, 1001},
				{LaterHalls, 177, 178, 1004}, {ForestLair, 98, 97, 1001}, {Mines, 82, 83, 1004},
				{Crypt, 73, 72, 1002}, {Dungeons, 79, 78, 1007}, {Hells, 107, 106, 1005},
				{Mill, 196, 197, 1001}, {Fountain, 210, 211, 1002}, {Workshop, 217, 216, 1006},
				{Twister, 0, 0, 0}, {TwisterMedium, 0, 0, 0}, {TwisterHard, 0, 0, 0}};
		// Floor and wall ids used by the fixed dungeons; a Twister's random pick must be one of
		// these.
		List<Integer> newFloors = Arrays.asList(2, 244, 173, 177, 73, 82, 98, 79, 196, 210, 107, 217);
		List<Integer> newWalls = Arrays.asList(1, 245, 174, 178, 72, 83, 97, 78, 197, 211, 106, 216);
		MapView map = controller.get().findViewById(R.id.snake);
		for (Object[] row : expected) {
			DungeonType dungeon = (DungeonType) row[0];
			game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, dungeon);
			Map<TerrainTypes, Integer> tiles = game.dungeonInfo.GetTerrainMapForDungeon();
			// The map view's terrainCharMap must equal the dungeon's terrain map, so the view
			// draws with this dungeon's tiles.
			assertEquals(dungeon.toString(), tiles, AppDriver.get(map, "terrainCharMap"));
			// selectedMusicID is read from the sound manager through AppDriver.get.
			int music = (Integer) AppDriver.get(game.soundManager, "selectedMusicID");
			// A 0 in the floor column marks a Twister row. These rows are checked by list
			// membership instead of equality.
			if ((Integer) row[1] == 0) {
				assertTrue(dungeon + " floor", newFloors.contains(tiles.get(TerrainTypes.Floor)));
				assertTrue(dungeon + " wall", newWalls.contains(tiles.get(TerrainTypes.Wall)));
				// TwisterHard picks from a different music list than Twister and TwisterMedium.
				List<Integer> themes = dungeon == TwisterHard ? Arrays.asList(1007, 1006, 1005) : Arrays.asList(1007, 1004, 1002);
				assertTrue(dungeon + " music " + music, themes.contains(music));
			} else {
				assertEquals(dungeon + " floor", row[1], tiles.get(TerrainTypes.Floor));
				assertEquals(dungeon + " wall", row[2], tiles.get(TerrainTypes.Wall));
				assertEquals(dungeon + " music", row[3], music);
			}
		}
		// The old tile set: generic dungeons fall back to tiles 2/1.
		game.gameConfig.setNewTiles(false);
		game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, FirstHall);
		assertEquals(Integer.valueOf(2), game.dungeonInfo.GetTerrainMapForDungeon().get(TerrainTypes.Floor));
		assertEquals(Integer.valueOf(1), game.dungeonInfo.GetTerrainMapForDungeon().get(TerrainTypes.Wall));
	}

	@Test
	public void digBuilderDigsOneConnectedCave() {
		// Five caves are built, each drawn from later random numbers than the one before.
		for (int i = 0; i < 5; i++) {
			DigBuilder builder = new DigBuilder(20, 15);
			MapLevel level = new MapLevel();
			level.BuildMap(builder);
			assertEquals(20, level.GetLevelWidth());
			assertEquals(15, level.GetLevelHeight());
			// DigBuilder sets no player start, so connectivity is measured from the first floor
			// square found.
			assertNull(builder.GetPCStartLocation());
			List<Coordinate> floor = floorSquares(level);
			// 20 * 15 / 4 is 75, so at least 75 of the 300 squares must be floor.
			assertTrue("at least a quarter open: " + floor.size(), floor.size() >= 20 * 15 / 4);
			// Every floor square must be reachable from that first one, so the cave is a single
			// connected piece.
			assertEquals(new HashSet<>(floor), reachableFrom(level, floor.get(0)));
			for (int x = 0; x < 20; x++) assertTrue(wall(level, x, 0) && wall(level, x, 14));
			for (int y = 0; y < 15; y++) assertTrue(wall(level, 0, y) && wall(level, 19, y));
		}
	}

	@Test
	public void multilevelGeneratorFillsALevel() {
		Player player = new Player(PlayerRace.Dwarf, PlayerClass.Fighter);
		player.SetupNewPlayer();
		// A level-1 and a level-5 player, on a middle level and on the last one.
		for (int xp : new int[]{0, Player.levelXPRequired[4]}) {
			// Player.Level() follows the XP set here, so the message shows the player level
			// actually under test.
			player.SetXP(xp);
			for (boolean last : new boolean[]{false, true}) {
				String at = "player level " + player.Level() + (last ? ", last level: " : ": ");
				StripesBuilder builder = new StripesBuilder(15, 15);
				MultilevelPuzzleGenerator generator = new MultilevelPuzzleGenerator(builder, PlayerRace.Dwarf, PlayerClass.Fighter);
				generator.setMonstersToPlace(new MonsterType[]{MonsterType.Goblin, MonsterType.Orc, MonsterType.Wolf});
				// The middle argument 1 is passed the same way in all four runs; only the player's
				// XP and the last-level flag change.
				MapLevel level = generator.GenerateLevel(player, 1, last);

				Coordinate start = generator.GetPlayerStartPos();
				assertEquals(at, builder.GetPCStartLocation(), start);
				assertNull(at, level.MonsterAtLocation(start));
				assertNull(at, level.ObjectAtLocation(start));
				Set<Coordinate> reachable = reachableFrom(level, start);
				int bosses = 0;
				for (Monster m : level.GetAllAliveMonsters()) {
					assertTrue(at, reachable.contains(m.MapLocation()));
					if (m.DungeonBoss()) bosses++;
				}
				// At least five monsters besides the single boss are required.
				assertTrue(at + "monsters " + level.NumberOfAliveMonsters(), level.NumberOfAliveMonsters() - bosses >= 5);
				assertEquals(at + "one boss (a mini boss on a middle level)", 1, bosses);
				for (InteractionObject o : level.Objects()) assertTrue(at, reachable.contains(o.MapLocation()));
				assertTrue(at + "dwarf crystals", count(level, "Food") > 0);
				// The count sums both types, so any split between FirstStrikeAbility and
				// BashAbility that totals 2 passes.
				assertEquals(at + "fighter objects", 2, count(level, "FirstStrikeAbility|BashAbility"));
				// Stairs out lead on from every level but the last.
				assertEquals(at, last ? 0 : 1, count(level, "StairsUp"));
			}
		}
	}

	@Test
	public void xmlLevelGeneratorBuildsATiledMapAndRefusesMalformedOnes() throws IOException {
		String xml = readResource("tiled_level.xml");
		DungeonInfo info = new DungeonInfo();
		MapLevel level = new MapLevel();
		// BuildLevelFromXMLFile fills the DungeonInfo and MapLevel it is given and returns whether
		// the file was accepted.
		assertTrue(XMLLevelGenerator.BuildLevelFromXMLFile(stream(xml), info, level));
		assertEquals(5, level.GetLevelWidth());
		assertEquals(4, level.GetLevelHeight());
		assertTrue(wall(level, 0, 0) && wall(level, 4, 1) && wall(level, 2, 3));
		// Of the 5 x 4 = 20 squares, 6 are floor.
		assertEquals(6, floorSquares(level).size());
		assertEquals(new Coordinate(1, 1), info.getPlayerStartPosition());
		Monster goblin = level.MonsterAtLocation(new Coordinate(3, 1));
		assertEquals(MonsterType.Goblin, goblin.MonsterType());
		assertEquals(2, goblin.GetLevel());
		InteractionObject potion = level.ObjectAtLocation(new Coordinate(2, 2));
		assertEquals(InteractionObjectType.HealthPotion, potion.Type());
		assertEquals(1, level.GetAllAliveMonsters().size());
		assertEquals(1, level.Objects().size());

		// Refused: a tile missing, an object off the tile grid, a second layer.
		String[] malformed = {
				xml.replaceFirst("<tile gid=\"0\"/>", ""),
				xml.replace("x=\"96\"", "x=\"100\""),
				xml.replace("</layer>", "</layer><layer/>")};
		// Each variant changes one thing in the good file: it drops the first gid 0 tile, moves an
		// object from x=96 to x=100, or adds a second empty layer. All three must return false.
		for (String bad : malformed) {
			assertFalse(bad, XMLLevelGenerator.BuildLevelFromXMLFile(stream(bad), new DungeonInfo(), new MapLevel()));
		}
	}

	@Test
	public void mapLevelSquareRulesOnTheTutorialLevel() {
		game.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, Tutorial);
		MapLevel level = game.GetMapLevel();
		Coordinate start = new Coordinate(1, 12);
		assertEquals(start, game.GetPlayer().MapLocation());

		// Walls block, floor is walkable, off the map nothing is.
		assertFalse(level.IsWalkable(new Coordinate(1, 11)));
		assertTrue(level.IsWalkable(new Coordinate(2, 12)));
		assertFalse(level.IsWalkable(new Coordinate(-1, 12)));
		assertFalse(level.IsWalkable(new Coordinate(1, 14)));

		// Monsters and objects at a square count only while alive.
		Coordinate creature = new Coordinate(2, 6);
		Monster monster = level.MonsterAtLocation(creature);
		assertEquals(MonsterType.TutorialCreature1, monster.MonsterType());
		monster.Kill();
		assertNull(level.MonsterAtLocation(creature));
		Coordinate sign = new Coordinate(3, 12);
		InteractionObject signPost = level.ObjectAtLocation(sign);
		assertEquals(InteractionObjectType.SignPost1, signPost.Type());
		assertNull("sign posts do not block", level.BlockingObjectAtLocation(sign));
		signPost.Remove();
		assertNull(level.ObjectAtLocation(sign));

		// A free square next to a target is looked for on the side the player comes from.
		assertEquals(new Coordinate(2, 12), level.FindFreeAdjacentSquareInDirection(new Coordinate(3, 12), start));
		assertEquals(new Coordinate(-1, -1), level.FindFreeAdjacentSquareInDirection(new Coordinate(12, 4), start));
	}

	private static boolean wall(MapLevel level, int x, int y) {
		// MapTerrain is indexed [x][y].
		return level.MapTerrain()[x][y] == TerrainTypes.Wall;
	}

	private static List<Coordinate> floorSquares(MapLevel level) {
		List<Coordinate> floor = new java.util.ArrayList<>();
		for (int x = 0; x < level.GetLevelWidth(); x++) {
			for (int y = 0; y < level.GetLevelHeight(); y++) {
				if (!wall(level, x, y)) floor.add(new Coordinate(x, y));
			}
		}
		return floor;
	}

	/** Floor squares reached from the start in steps to any of the 8 neighbours, as the player moves. */
	private static Set<Coordinate> reachableFrom(MapLevel level, Coordinate start) {
		// A square is added to seen before it is queued, so no square is queued twice. The start
		// is included whether or not it is walkable.
		Set<Coordinate> seen = new HashSet<>();
		ArrayDeque<Coordinate> todo = new ArrayDeque<>();
		seen.add(start);
		todo.add(start);
		while (!todo.isEmpty()) {
			for (Coordinate next : level.GetAdjacentSquares(todo.poll())) {
				if (level.IsWalkable(next) && seen.add(next)) todo.add(next);
			}
		}
		return seen;
	}

	/** Live monsters that are not the boss, and live objects, of the types given as "a|b|c". */
	private static int count(MapLevel level, String types) {
		List<String> names = Arrays.asList(types.split("\\|"));
		int n = 0;
		for (Monster m : level.GetAllAliveMonsters()) {
			// Bosses are skipped so the NAMED counts leave them out. Monsters come from the alive
			// list, and objects are filtered with Alive().
			if (!m.DungeonBoss() && names.contains(m.MonsterType().name())) n++;
		}
		for (InteractionObject o : level.Objects()) {
			if (o.Alive() && names.contains(o.Type().name())) n++;
		}
		return n;
	}

	private static String readResource(String name) throws IOException {
		// The resource is looked up relative to this class's package. InputStream.readAllBytes
		// needs Java 9 or later.
		try (InputStream in = LevelGenerationTest.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
