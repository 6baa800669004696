/*
 * Runs one session of a turn-based dungeon game on Android. It builds the player, map and dungeon
 * data for a chosen race, class and dungeon, and turns square taps and ability presses into moves,
 * pickups and attacks. It sends redraw requests, animations and sounds to the map view and the
 * sound manager. Attacks are first worked out as a CombatResults record and then applied in one
 * place, UpdateGameStateFromCombatResults. An action the forecast shows to be fatal is parked in
 * the confirmation fields until the activity calls ConfirmPlayerMove or CancelPlayerMove. The
 * noted-squares list of adjacent monsters, each with a fresh melee forecast, drives targeting and
 * the ability and effect UI lists.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.content.res.Resources;

import com.sollafen.dungeonascendance.util.pathfinding.AStarPathFinder;
import com.sollafen.dungeonascendance.util.pathfinding.PathFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main game controller, responsible maintaining a game model and passing information to the view.
 * Holds one game's state code, map level, player, path finder and the data kept while a
 * confirmation is pending.
 */
public class GameController {
	private static final String TAG = "GameController";
	
	/**
	 * Game state codes held in gameState. Several methods use the bare literals 0 to 3 instead of
	 * these names (initGameController stores 3, initNewGame stores 0, ShowEndScreenIfPlayerDead
	 * stores 2, PlayerWins stores 1), so the values must stay as they are.
	 */
	public static final int STATE_INGAME = 0;
	public static final int STATE_WIN = 1;
	public static final int STATE_LOSE = 2;
	public static final int STATE_NOTSTARTED = 3;

	// Keeps track of the state of the game (INGAME, WIN, LOSE, NOTSTARTED)
	protected int gameState = STATE_NOTSTARTED;
	
	/**
	 * The same depth, 500, is passed as a literal to AStarPathFinder in BuildNewPathFinder.
	 */
	private static final int maxPathFindingDepth = 500;
	
	// Used to analyze the types of squares on the map
	private MapLevel maplevel = null;
	
	// Keeps track of the currently selected square
	private int notedSquareIndex = 0;
	
	// Keeps track of whether the monsters have been healed since the last player turn
	boolean monstersHealed = false;
	
	// Player profile of the current player
	protected PlayerProfile playerProfile;
	
	/**
	 * Replaced by initNewGame, initNewDisplayOnlyGame and RestoreGameState, and null until one of
	 * them runs. RefreshNotedSquaresList and the UI list builders check for null before using it.
	 */
	protected Player player;
	
	// Used to record statistics about the events of the game
	protected EventScoreRecord eventRecord;
	
	
//######################## SQUARE INTERACTION METHODS ########################//
	
	// Information on adjacent Squares
	ArrayList<NotedSquareInfo> notedAdjacentSquares = null; 
		
	// Instance of the PathFinder class -- creates paths around the map
	PathFinder finder = null;
	
	// Sets whether we're waiting for the user to confirm an action
	private boolean askedPlayerForConfirmation = false;
	// Saves the game state after confirmation is given. This allows several different things to happen after a confirmation
	//  1 - Player asked for confirmation before interacting with a square (ENGAGE monsters, RUN into traps, etc.)
	//  2 - Player asked for confirmation before using an ability
	private static final int POST_CONFIRMATION_SQUARE_INTERACTION = 1;
	/**
	 * Values stored in postConfirmationGameState. ConfirmPlayerMove switches on the literals 1 and
	 * 2 that these stand for.
	 */
	private static final int POST_CONFIRMATION_ABILITY = 2;
	/**
	 * Tells ConfirmPlayerMove what to replay: 1 repeats the square tap at savedDestinationCoord
	 * and 2 reruns PlayerOperateAbility with savedAbilityType. The melee and ranged fatality
	 * checks write it on every call, not only when they raise a prompt, so it always holds the
	 * kind of the last checked action.
	 */
	private int postConfirmationGameState = STATE_INGAME;
	
	// Saves an ability type that requires confirmation before use
	private PlayerAbilityType savedAbilityType;
	/**
	 * Square to retry after the death prompt is confirmed. It is shared by the food-object prompt
	 * and the melee prompt and is written only when a prompt is raised.
	 */
	private Coordinate savedDestinationCoord;
	
	/**
	 * Source of dialog requests, string resources and save requests.
	 */
	private DungeonClearerActivity parentActivity;
	/**
	 * The controller never draws itself. It marks squares or panels dirty and queues animations
	 * here, and the view decides when to repaint.
	 */
	private MapView gameView;
	
	// Handles sounds and music during the game
	protected SoundManager soundManager;
	
	// Settings that dictate how the game is played
	protected GameConfig gameConfig;

	/**
	 * Created fresh in SetupDungeonByType and filled by PuzzleGenerator. It holds the start
	 * position, the boss count, the heal fractions and the floor/wall tile map.
	 */
	protected DungeonInfo dungeonInfo;

	/**
	 * Lookup tables that map an enum constant's ordinal() to the case number used by this class's
	 * switch statements. Each stays null until its accessor first runs.
	 */
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType;
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType;
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType;

	// Maps each PlayerEffectType ordinal to its switch case index
	static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType()
	{
		// Builds the table on first use and caches it in the static field. Each slot has its own
		// try, so a constant missing from the enum at run time only leaves its slot at 0, which no
		// case matches.
		int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType;
		if (table == null)
		{
			// One slot per enum constant. Any constant not listed keeps 0 and therefore reaches
			// the default branch of a switch.
			table = new int[PlayerEffectType.values().length];
			try { table[PlayerEffectType.AbsorbingArmour.ordinal()] = 12; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.ArmourTempUp.ordinal()] = 19; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.AttackPermUp.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.AttackTempDown.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.AttackTempUp.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Backstab.ordinal()] = 24; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Bash.ordinal()] = 11; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Berserk.ordinal()] = 9; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.BerserkAttackTempUp.ordinal()] = 37; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Charge.ordinal()] = 20; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.ChargeAttackTempUp.ordinal()] = 38; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.CheatDeath.ordinal()] = 10; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Cleave.ordinal()] = 13; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.CleaveAttackTempUp.ordinal()] = 39; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.DeathCurse.ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Diseased.ordinal()] = 32; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Dodge.ordinal()] = 34; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Evade.ordinal()] = 35; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.FastEnergyRegen.ordinal()] = 8; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.FinalBlow.ordinal()] = 14; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.FinalBlowAttackTempUp.ordinal()] = 40; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Firebrand.ordinal()] = 25; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.FirstStrike.ordinal()] = 7; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.HealthPermDown.ordinal()] = 23; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Icebrand.ordinal()] = 26; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Infested.ordinal()] = 33; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.InstaHeal.ordinal()] = 43; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.KnockBack.ordinal()] = 18; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.ManaShield.ordinal()] = 27; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.NinjaDodge.ordinal()] = 46; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.NinjaDodgeArmourTempUp.ordinal()] = 47; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.NinjaFist.ordinal()] = 44; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.NinjaFistAttackUp.ordinal()] = 45; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Pinned.ordinal()] = 29; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Poison.ordinal()] = 21; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Poisoned.ordinal()] = 30; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.PowerStrike.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Reflection.ordinal()] = 15; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.ResistMagic.ordinal()] = 17; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.ResistPhysical.ordinal()] = 16; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Smash.ordinal()] = 48; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Stab.ordinal()] = 36; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Stealth.ordinal()] = 22; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.SuckBlow.ordinal()] = 28; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.SuckBlowAttackTempUp.ordinal()] = 41; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.VampiricStrike.ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.Weakened.ordinal()] = 31; } catch (NoSuchFieldError e) {}
			try { table[PlayerEffectType.WildStrike.ordinal()] = 42; } catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType = table;
		}
		return table;
	}
	
	// Maps each DungeonType ordinal to its switch case index
	static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType()
	{
		// Case numbers from this table drive GenerateTerrainMapForDungeon and
		// StartMusicForDungeon. For example Tutorial gives 1, the three Twister types give 11 to
		// 13, and Mill gives 16.
		int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType;
		if (table == null)
		{
			table = new int[DungeonType.values().length];
			try { table[DungeonType.Crusher.ordinal()] = 14; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Crypt.ordinal()] = 7; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Dungeons.ordinal()] = 8; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.EntryHalls.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.FirstHall.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.ForestLair.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Fountain.ordinal()] = 17; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Hells.ordinal()] = 10; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Infinite.ordinal()] = 15; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.LaterHalls.ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Library.ordinal()] = 9; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Mill.ordinal()] = 16; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Mines.ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Tutorial.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Twister.ordinal()] = 11; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.TwisterHard.ordinal()] = 13; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.TwisterMedium.ordinal()] = 12; } catch (NoSuchFieldError e) {}
			try { table[DungeonType.Workshop.ordinal()] = 18; } catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType = table;
		}
		return table;
	}
	
	// Maps each DamageAnimationType ordinal to its switch case index
	static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType()
	{
		// Used only by DoAreaSquareAnimationsFromCombat: Normal gives case 1, Fire gives 2 and
		// Electric gives 3.
		int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType;
		if (table == null)
		{
			table = new int[DamageAnimationType.values().length];
			try { table[DamageAnimationType.Electric.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { table[DamageAnimationType.Fire.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { table[DamageAnimationType.Normal.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType = table;
		}
		return table;
	}
	
	/**
	 * Keeps only the activity, view, profile and sound manager, then resets to the not-started
	 * state with a fresh GameConfig. No map, player or event record exists until initNewGame,
	 * initNewDisplayOnlyGame or RestoreGameState runs.
	 */
	public GameController(Context cntx, DungeonClearerActivity parentActivity, 
			MapView gameView, PlayerProfile profile, 
			SoundManager manager, int paidVersion) 
	{
		this.parentActivity = parentActivity;
		
		this.gameView = gameView;
		this.playerProfile = profile;
		this.soundManager = manager;
		
		initGameController();
	}
	
	public DungeonClearerActivity getParentActivity()
	{
		return this.parentActivity;
	}
	
	/**
	 * Debug counts as on only when both move-anywhere and see-all are set, so any mixed state
	 * turns both on. See-all goes through setSeeAllDebug, which also redraws the screen, while
	 * move-anywhere is written straight to the config.
	 */
	public void ToggleDebugMode()
	{
		if ( this.gameConfig.isMoveAnywhereDebug() && this.gameConfig.isSeeAllDebug() )
		{
			//Turn off debug
			this.gameConfig.setMoveAnywhereDebug(false);
			this.setSeeAllDebug(false);
		}
		else
		{
			//Turn on debug
			this.gameConfig.setMoveAnywhereDebug(true);
			this.setSeeAllDebug(true);
		}
	}
	
	public EventScoreRecord GetEventScoreRecord()
	{
		return eventRecord;
	}
	
	public ArrayList<NotedSquareInfo> GetNotedAdjacentSquares()
	{
		return notedAdjacentSquares;
	}
	
	/**
	 * The stored index may be stale after the list was rebuilt. When it is out of range the first
	 * entry is returned instead; for example index 3 with two entries gives entry 0. Null is
	 * returned, with a low-level log, only when the list is null or empty. Unlike
	 * GetNotedSquareIndex this does not reset the stored index.
	 */
	public NotedSquareInfo GetCurrentNotedSquare()
	{
		NotedSquareInfo curSq;
		if (notedAdjacentSquares != null && notedSquareIndex >= 0 && notedSquareIndex < notedAdjacentSquares.size() )
		{
			curSq = notedAdjacentSquares.get(notedSquareIndex);
		}
		else if (notedAdjacentSquares != null && notedAdjacentSquares.size() > 0) //just return first noted sq in list
		{
			curSq = notedAdjacentSquares.get(0);
		}
		else
		{
			curSq = null;
			Logger.Log().LogEntry("GameController", "GetCurrentNotedSquare: noted square not valid", LogLevel.Low);
		}
		return curSq;
	}
	
	/**
	 * Null means no adjacent target. The ability UI and PlayerOperateAbility treat null as "cannot
	 * be used".
	 */
	public Monster GetCurrentTargettedMonster()
	{
		NotedSquareInfo curSq = GetCurrentNotedSquare();
		if (curSq == null) return null;
		return curSq.GetMonster();
	}
	
	/**
	 * Resets a stale index to 0 as a side effect before returning it. The list must already have
	 * been built, because its size is read without a null check.
	 */
	public int GetNotedSquareIndex()
	{
		if (notedSquareIndex >= notedAdjacentSquares.size())
		{
			notedSquareIndex = 0; //reset since index no longer valid
		}
		
		return notedSquareIndex;
	}
	
	/**
	 * Cycles the selection, for example 0, 1, 2, 0 with three entries. Only the selection
	 * highlight is redrawn; no turn passes and no forecast is recomputed.
	 */
	public void SelectNextNotedSquare()
	{
		notedSquareIndex++;
		
		if ( notedSquareIndex >= notedAdjacentSquares.size() )
		{
			notedSquareIndex = 0; //just wrap around
		}
		
		gameView.dirtyNotedSquareSelection();
	}
	
	/**
	 * Rebuilds the adjacent-monster list with fresh forecasts, selects its first entry, then runs
	 * the on-sight actions (boss sound and help popup) for that monster. Moves, kills, teleports
	 * and translocations call this because they can change what is adjacent.
	 */
	public void ResetNotedSquare()
	{
		RefreshNotedSquaresList();
		SetNotedSquareIndex(0);
		MonsterOnSightActions();
	}
	
	/**
	 * An empty list accepts index 0 silently and without a redraw, so a reset after the last
	 * neighbour dies does not log. Any other index outside the list is logged as a bug and the
	 * current index is kept. A null list is ignored entirely.
	 */
	public void SetNotedSquareIndex(int newIndex)
	{
		if (notedAdjacentSquares != null)
		{
			if (notedAdjacentSquares.size() == 0 && newIndex == 0)
			{
				notedSquareIndex = 0;
			}
			else if (newIndex < notedAdjacentSquares.size() && newIndex >= 0)
			{
				notedSquareIndex = newIndex;
				gameView.dirtyNotedSquareSelection();
			}
			else Logger.Log().LogEntry("GameController", "setNotedSquareIndex: newIndex out of range", LogLevel.Bug);
		}
	}
	
	public MapLevel GetMapLevel() {
		return maplevel;
	}
	public Player GetPlayer()
	{
		return player;
	}
	public int GetState() {
		return gameState;
	}
	/**
	 * Writes the raw code with no checks and no view change.
	 */
	public void SetState(int newState) {
		this.gameState = newState;
	}
	
	/**
	 * 3 is STATE_NOTSTARTED.
	 */
	private void initGameController()
	{
		gameState = 3;
		gameConfig = new GameConfig();
	}
	
	/**
	 * Stores references to the live objects in the holder, so later changes to the player or map
	 * also show through the saved copy. The pending-confirmation fields, the noted list and the
	 * path finder are not part of it.
	 */
	public GameData SaveGameState(GameData gameDataCopy)
	{
		//primitives
		gameDataCopy.gameState = gameState;
		//Objects
		gameDataCopy.maplevel = maplevel;
		gameDataCopy.player = player;
		gameDataCopy.notedSquareIndex = notedSquareIndex;
		gameDataCopy.gameConfig = gameConfig;
		gameDataCopy.dungeonInfo = dungeonInfo;
		gameDataCopy.eventRecord = eventRecord;
		return gameDataCopy;
	}
	
	/**
	 * Counterpart of SaveGameState; it only reassigns fields. The view-side rebuild (terrain tiles
	 * and noted squares) is done separately by RestoreFromPause, and the path finder is not
	 * rebuilt here.
	 */
	public void RestoreGameState(GameData gameData)
	{
		//set all game controller variables to the game state stored in the save data
		//particularly those associated with gameplay
		gameState = gameData.gameState;
		player = gameData.player;
		maplevel = gameData.maplevel;
		gameConfig = gameData.gameConfig;
		dungeonInfo = gameData.dungeonInfo;
		eventRecord = gameData.eventRecord;
		notedSquareIndex = gameData.notedSquareIndex;
	}
	
	/**
	 * Reapplies the stored terrain tiles to the view. Then, in any state other than 3 (not started
	 * / display only), it rebuilds the noted squares so their forecasts match the restored player
	 * and map.
	 */
	public void RestoreFromPause()
	{
		//resume game - start loading in view specific stuff
		//recalulate noted squares display info
		SetGameViewTerrainMap();
		if (gameState != 3 ) //i.e. if in a game
		{
			ResetNotedSquare();
		}
	}
	
	/**
	 * Uses the tile map already saved in dungeonInfo instead of generating a new one, so the
	 * random Twister colours stay the same across pauses. A null map leaves the view's current
	 * tiles.
	 */
	private void SetGameViewTerrainMap()
	{
		Map<TerrainTypes,Integer> terrainCharMap = dungeonInfo.GetTerrainMapForDungeon();
		if ( terrainCharMap != null ) gameView.setTerrainCharMap(terrainCharMap);
	}
	
	/**
	 * Picks the floor and wall tile codes for the current dungeon type. Most named dungeons use a
	 * fixed pair. The Twister types draw from one of two twelve-entry arrays depending on the
	 * tile-set setting, and types with no case use the generic pair. When no dungeon exists yet it
	 * returns null and logs.
	 */
	private Map<TerrainTypes,Integer> GenerateTerrainMapForDungeon()
	{
		//get style of map and draw accordingly
		Map<TerrainTypes,Integer> terrainCharMap;
		if(dungeonInfo == null)
		{
			terrainCharMap = null;
			Logger.Log().LogEntry("GameController", "GetTerrainMapForDungeon: dungeonInfo is null", LogLevel.High);
		}
		else
		{
			// The table turns the enum into the case numbers used below, so the labels are table
			// values rather than ordinals.
			switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType()[dungeonInfo.getDungeonType().ordinal()])
			{
			// Tutorial.
			case 1:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,2);
				terrainCharMap.put(TerrainTypes.Wall,1);
				break;
			// EntryHalls.
			case 3:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,173);
				terrainCharMap.put(TerrainTypes.Wall,174);
				break;
			// LaterHalls.
			case 4:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,177);
				terrainCharMap.put(TerrainTypes.Wall,178);
				break;
			// ForestLair.
			case 5:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,98);
				terrainCharMap.put(TerrainTypes.Wall,97);
				break;
			// Mines.
			case 6:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,82);
				terrainCharMap.put(TerrainTypes.Wall,83);
				break;
			// Crypt.
			case 7:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,73);
				terrainCharMap.put(TerrainTypes.Wall,72);
				break;
			// Dungeons.
			case 8:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,79);
				terrainCharMap.put(TerrainTypes.Wall,78);
				break;
			// Hells.
			case 10:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,107);
				terrainCharMap.put(TerrainTypes.Wall,106);
				break;
			// Twister, TwisterMedium and TwisterHard share this branch.
			case 11:
			case 12:
			case 13:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				if (gameConfig.isNewTiles())
				{
					int newFloors[] = {2,244,173,177,73,82,98,79,196,210,107,217};
					int newWalls[] =  {1,245,174,178,72,83,97,78,197,211,106,216};
					// Floor and wall are drawn with separate nextInt calls, each giving 0 to 11
					// here. The two indices are independent, so the floor and wall need not come
					// from the same position in their arrays.
					terrainCharMap.put(TerrainTypes.Floor,newFloors[Game.RNG.nextInt(newFloors.length)]);
					terrainCharMap.put(TerrainTypes.Wall,newWalls[Game.RNG.nextInt(newWalls.length)]);
				}
				else //load old tileset
				{
					int randomColorsFloor[] = {2, 173,177,73,82,98,79,196,210,107,217,77};
					int randomColorsWall[] =  {1, 174,178,72,83,97,78,197,211,106,216,76};
					terrainCharMap.put(TerrainTypes.Floor,randomColorsFloor[Game.RNG.nextInt(randomColorsFloor.length)]);
					terrainCharMap.put(TerrainTypes.Wall,randomColorsWall[Game.RNG.nextInt(randomColorsWall.length)]);
				}
				break;
			// Mill.
			case 16:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,196);
				terrainCharMap.put(TerrainTypes.Wall,197);
				break;
			// Fountain.
			case 17:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,210);
				terrainCharMap.put(TerrainTypes.Wall,211);
				break;
			// Workshop.
			case 18:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,217); 
				terrainCharMap.put(TerrainTypes.Wall,216);
				break;
			// FirstHall (2), Library (9), Crusher (14) and Infinite (15) have no case and land
			// here.
			default:
				//generic dungeon
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				if (gameConfig.isNewTiles())
				{
					terrainCharMap.put(TerrainTypes.Floor,244);
					terrainCharMap.put(TerrainTypes.Wall,245);
				}
				else //load old tileset
				{
					terrainCharMap.put(TerrainTypes.Floor,2);
					terrainCharMap.put(TerrainTypes.Wall,1);
				}
			}
		}
		return terrainCharMap;
	}
	
	/**
	 * Starts a playable game. Choices are folded first: Monk and Necromancer become Fighter, Golem
	 * becomes Human, and the tutorial forces Fighter whatever was picked. After that the order
	 * matters. The player must exist before the dungeon is generated, the map must exist before
	 * the terrain map and the view are sized, and the state must be in-game before the first move.
	 * Help is shown for the dungeon before the class, and music starts last.
	 */
	public void initNewGame(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonTypeToPlay)
	{
		if (playerClass == PlayerClass.Monk || playerClass == PlayerClass.Necromancer ) playerClass = PlayerClass.Fighter;
		if (playerRace == PlayerRace.Golem) playerRace = PlayerRace.Human;
		if (dungeonTypeToPlay == DungeonType.Tutorial) playerClass = PlayerClass.Fighter; //tutorial is always played as a fighter
		
		// Clears the profile's achievement records before anything in the new run can record
		// progress.
		playerProfile.ResetAchievementRecords();
		
		// The player is built and equipped for the chosen dungeon before SetupDungeonByType, which
		// receives the same race and class.
		player = new Player(playerRace,playerClass);
		player.SetupNewPlayer();
		player.SetRepresentation(DisplayInfo.GetClassIcon(playerClass));
		player.GiveDefaultClassAbilites(dungeonTypeToPlay);
		player.GiveStartingEquipment(playerClass, dungeonTypeToPlay);
		SetupDungeonByType(playerRace, playerClass, dungeonTypeToPlay);
		
		// The generated tiles are kept in dungeonInfo so RestoreFromPause and setNewTiles can
		// reuse them.
		Map<TerrainTypes,Integer> terrainMap = GenerateTerrainMapForDungeon();
		dungeonInfo.SetTerrainMapForDungeon(terrainMap);
		
		// Built after the player because its constructor takes the player.
		eventRecord = new EventScoreRecord(player);
		

		// 0 is STATE_INGAME. It is set before the first move, so later code sees a running game.
		gameState = 0;
		gameView.SetupNewGameView(
				this.maplevel.GetLevelWidth(), 
				this.maplevel.GetLevelHeight(), 
				gameConfig.getMapTileSize(), 
				terrainMap);
		gameView.SetDisplayFullGame();
		
		// Stepping onto the start square reveals it and its surroundings, centres the view and
		// builds the noted list. The first newly seen square may also heal living monsters once.
		PlayerMoveToSquare(dungeonInfo.getPlayerStartPosition());
		
		//Show context help first for dungeon specifically, then class
		ShowContextHelpDungeon(dungeonTypeToPlay);
		ShowContextHelpClass(player.PlayerClass());
		
		StartMusicForDungeon(playerRace,playerClass,dungeonTypeToPlay);
	}
	
	/**
	 * Chooses a music track id from the dungeon's case number: cases 1, 2 and 8 share one id, 4
	 * and 6 another, and 7 and 17 another. Twister and TwisterMedium (11, 12) pick one of three
	 * ids at random, TwisterHard (13) one of a different three, and anything unlisted gets the
	 * default id. The track is always selected, but it only starts playing when music is enabled.
	 */
	private void StartMusicForDungeon(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonType)
	{
		//Setup Music based on map Theme
		switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType()[dungeonType.ordinal()])
		{
		case 1: 
		case 2:
		case 8:
			soundManager.setCurrentMusicTrack(1007);
			break;
		case 4:
		case 6:	
			soundManager.setCurrentMusicTrack(1004);
			break;
		case 7:
		case 17:
			soundManager.setCurrentMusicTrack(1002);
			break;
		case 10:
			soundManager.setCurrentMusicTrack(1005);
			break;
		case 11: //Random of these below
		case 12:
		{
			int chosenTheme;
			int easyRandomThemes[] = {1007, 1004, 1002};
			
			// nextInt(3) gives 0, 1 or 2, one index into the three-entry array.
			chosenTheme = Game.RNG.nextInt(easyRandomThemes.length);
			soundManager.setCurrentMusicTrack(easyRandomThemes[chosenTheme]);
			break;
		}
		case 13:
		{
			int hardRandomThemes[] = {1007, 1006, 1005};
			int chosenTheme = Game.RNG.nextInt(hardRandomThemes.length);
			soundManager.setCurrentMusicTrack(hardRandomThemes[chosenTheme]);
			break;
		}
		case 18:
			soundManager.setCurrentMusicTrack(1006);
			break;
		default: 
			soundManager.setCurrentMusicTrack(1001);
		}
		if (gameConfig.isMusicOn()) soundManager.playMusic();
	}
	
	private void StopMusicForDungeon()
	{
		soundManager.pauseMusic();
	}
	
	/**
	 * Builds the same player, dungeon and tiles as initNewGame, but for showing the map only. The
	 * state stays 3, and the player is placed on the start square without PlayerMoveToSquare. As a
	 * result no squares are revealed, no noted squares are built, no help or music runs, and the
	 * profile's achievement records are not reset.
	 */
	public void initNewDisplayOnlyGame(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonTypeToPlay)
	{
		//init only what is required for returning map for display
		//RestoreGameState will deal with setup for normal gameplay
		
		if (playerClass == PlayerClass.Monk || playerClass == PlayerClass.Necromancer ) playerClass = PlayerClass.Fighter;
		// The same class and race folding as initNewGame, so a display-only map matches the game
		// that would be played.
		if (playerRace == PlayerRace.Golem) playerRace = PlayerRace.Human;
		if (dungeonTypeToPlay == DungeonType.Tutorial) playerClass = PlayerClass.Fighter; //tutorial is always played as a fighter

		player = new Player(playerRace,playerClass);
		player.SetupNewPlayer();
		player.SetRepresentation(DisplayInfo.GetClassIcon(playerClass));
		player.GiveDefaultClassAbilites(dungeonTypeToPlay);
		player.GiveStartingEquipment(playerClass, dungeonTypeToPlay);
		SetupDungeonByType(playerRace, playerClass, dungeonTypeToPlay);
		
		Map<TerrainTypes,Integer> terrainMap = GenerateTerrainMapForDungeon();
		dungeonInfo.SetTerrainMapForDungeon(terrainMap);
		
		eventRecord = new EventScoreRecord(player);
		
		// Kept at 3 so RestoreFromPause does not build noted squares for this map.
		gameState = 3; //for display mode
		gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), terrainMap);
		player.SetMapLocation(dungeonInfo.getPlayerStartPosition());
		gameView.SetDisplayMapOnly();
	}
	
	/**
	 * Replaces dungeonInfo and maplevel with new objects that PuzzleGenerator fills. The path
	 * finder is then rebuilt, because the old one was built over the previous MapLevel.
	 */
	private void SetupDungeonByType(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonType)
	{
		dungeonInfo = new DungeonInfo();
		maplevel = new MapLevel();
		PuzzleGenerator.SetupDungeonByType(playerRace, playerClass, dungeonType, dungeonInfo, maplevel, playerProfile);
		BuildNewPathFinder();
	}
	
	/**
	 * @return the result of the player's interaction with the chosen square
	 */
	public boolean PlayerSquareInteraction(Coordinate destGridCoord, Coordinate adjacentSquare) {
		// Entry point for a tap. Tapping the player's own square uses the object underfoot. In
		// move-anywhere debug the tapped square is used directly with pathing ignored. Otherwise a
		// seen square is interacted with normally, while an unseen one only steps to
		// adjacentSquare with interaction off, so nothing on an unrevealed square can be attacked
		// or picked up. After any branch the player-death screen check runs.
		boolean interResult;
		if ( destGridCoord.equals(player.mapLocation) ) //if trying to interact with his own square
		{
			interResult = PlayerSelfSquareInteraction();
		}
		else
		{
			// Indexed [x][y]. A destination outside the map's bounds throws
			// ArrayIndexOutOfBoundsException here.
			boolean[][] squareSeen = maplevel.SquareSeen();
			if ( this.gameConfig.isMoveAnywhereDebug() ) //full debug mode, allows you to move anywhere
			{
				interResult = PlayerSquareInteraction ( destGridCoord, true, true );
			}
			else //normal movement mode
			{
				if (squareSeen[destGridCoord.x][destGridCoord.y])
				{
					interResult = PlayerSquareInteraction ( destGridCoord, true, false );
				}
				else
				{
					interResult = PlayerSquareInteraction ( adjacentSquare, false, false );
				}
			}
		}
		
		ShowEndScreenIfPlayerDead();
		
		return interResult;
	}

	/**
	 * Once the player is dead, this switches the view to mode 3 and the state to 2 (STATE_LOSE).
	 * It can run more than once in one action, which only repeats the same assignments.
	 */
	private void ShowEndScreenIfPlayerDead() {
		if (!player.Alive())
		{
			//activate death/end screen
			this.gameView.setMode(3);
			this.gameState = 2;
			this.gameView.dirtyEntireScreen();
		}
	}

	/**
	 * Builds an A* finder over the current map with a search depth of 500.
	 */
	private void BuildNewPathFinder() {
		finder = new AStarPathFinder(maplevel, 500, true);
		Logger.Log().LogEntry("GameController",
				"CheckPathToSquare: Initialized path finder", LogLevel.Low);
	}

	/** Path check from character to square; currently always reports that a route exists */
	private boolean CheckPlayerPathToSquare(Coordinate targetSq) {
		// Returns true for every square, so each route test in the private PlayerSquareInteraction
		// passes.
		return true;
	}

	/** Interacts with any object that requires interaction on the player's own square */
	private boolean PlayerSelfSquareInteraction() {
		// Only objects that require interaction are used here (InteractionRequiredObjectAtLocation
		// rather than InteractionObjectAtLocation). The player does not move, and the call always
		// reports success.
		InteractionObject objectInSquare = maplevel.InteractionRequiredObjectAtLocation(player.MapLocation());
		if (objectInSquare != null) {
			PlayerInteractWithObject(objectInSquare);
			ShowContextHelpInteractionObject(objectInSquare);
		}
		gameView.dirtySquare(player.MapLocation());
		return true;
	}
	
	/** Moves the player to the specified square, and interacts (attacks, opens) whatever is there, if the square is occupied */
	/** If ignorePathing is specified, then the pathing check is skipped even if normally required */
	private boolean PlayerSquareInteraction(Coordinate destGridCoord, boolean interactWithObjects, boolean ignorePathing) {

		// Core move-or-act step. An unwalkable square fails at once. A pinned player may only
		// target an adjacent monster. A monster square has four outcomes: if it is not adjacent
		// the player walks next to it; with Stealth the player slips past it; if it is already the
		// selected target it is attacked through the fatality check; otherwise it only becomes
		// selected. With no monster, an object square is used and then stepped onto, and an empty
		// square is stepped onto. With interactWithObjects false, monster and object squares do
		// nothing. The return value says whether anything happened.
		boolean okayToProceedWithSq = false;

		if (maplevel.IsWalkable(destGridCoord) == false) {
			okayToProceedWithSq = false;
			Logger.Log().LogEntry("GameController", "Square not walkable",
					LogLevel.Low);
			return okayToProceedWithSq;
		}

		// Check pinned/rooted effect - prevents all movement unless moving to
		// attack adjacent creature
		boolean playerIsPinned = false;
		// Pinned is lifted for this call only when destGridCoord is one of the player's neighbours
		// holding a monster. Any other destination, including an empty neighbour, returns false
		// without a log.
		if (player.EffectActive(PlayerEffectType.Pinned)) {
			playerIsPinned = true;
			ArrayList<Coordinate> adjacentSqsToPlayer = maplevel
					.GetAdjacentSquares(player.MapLocation());
			for (Coordinate thisSq : adjacentSqsToPlayer) {
				if (maplevel.MonsterAtLocation(thisSq) != null) {
					if (destGridCoord.equals(thisSq)) {
						playerIsPinned = false;
					}
				}
			}
		}
		if (playerIsPinned) {
			return false;
		}

		Monster target = maplevel.MonsterAtLocation(destGridCoord);
		NotedSquareInfo squareInfo = GetCurrentNotedSquare();

		// A monster is engaged only when interaction is enabled. Otherwise control goes to the
		// object and empty-square branch, where a square with a monster cannot be entered.
		if (target != null && interactWithObjects) {
			// There's something here to interact with or attack
			if (squareInfo == null) {
				Logger.Log().LogEntry("GameController",
						"PlayerSquareInteraction: noted square is null when interacting - bug",
						LogLevel.Bug);
			}
			// For a monster that is not adjacent, the player moves to a free square beside it on
			// the player's side. A returned x of -1 means there is no such square.
			if (!MapLevel.SquaresAdjacent(player.MapLocation(), destGridCoord)) {
				Coordinate freeSquare = maplevel.FindFreeAdjacentSquareInDirection(destGridCoord, player.MapLocation());
				if (freeSquare.x == -1) { // No free square found
					okayToProceedWithSq = false;
				} else {
					if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(freeSquare)) {
						okayToProceedWithSq = true;
						// Recursive call with interaction off, so this step cannot itself attack
						// or pick anything up. The step's own result is ignored and true is
						// reported.
						PlayerSquareInteraction(freeSquare, false, ignorePathing);
					} else {
						gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
						Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to square adjacent to monster",
								LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				}
			} else {
				PlayerEffect stealthMode = player
						.GetActiveEffect(PlayerEffectType.Stealth);
				// With Stealth active and this monster already selected, the player slips past
				// instead of attacking. StealthPastMonster returns true on every path, so this
				// branch reports success.
				if (stealthMode != null && squareInfo.GetMonster() == target) {
					boolean stealthSuccess = StealthPastMonster(destGridCoord);
					gameView.dirtyPCStatus();
					if (stealthSuccess) {
						okayToProceedWithSq = true;
					} else {
						Logger.Log()
								.LogEntry(
										"GameController",
										"PlayerSquareInteraction: couldn't stealth past monster",
										LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				} else if (squareInfo == null) {
					Logger.Log().LogEntry("GameController",
							"PlayerSquareInteraction: no monster to attack",
							LogLevel.Bug);
					okayToProceedWithSq = false;
				} else if (squareInfo.GetMonster() == target) {
					// Fatal attack check
					okayToProceedWithSq = CheckFatalityAndDoMeleeAttack(destGridCoord,
							target, 1);
				} else {
					// A first tap on an adjacent monster that is not yet selected only moves the
					// selection to it and refreshes the panels. No turn is spent, and the next tap
					// on it attacks.
					SetNotedSquaresToMonster(target);
					gameView.dirtyEnvironStatus();
					gameView.dirtyPCStatus();
					okayToProceedWithSq = true;
				}
			}
		} else {
			// Object squares. If eating food here would kill the player, the death prompt is
			// raised and the square is saved. The confirmed replay arrives with
			// askedPlayerForConfirmation already true, which lets it through.
			InteractionObject objectInSquare = maplevel.InteractionObjectAtLocation(destGridCoord);
			if (objectInSquare != null && interactWithObjects) {
				if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(destGridCoord)) {
					boolean fatalResult = CheckFatalObjectInteraction(objectInSquare);
					// The prompt is shown at most once per pending action, because the flag is
					// true only during the replay that ConfirmPlayerMove starts.
					if (fatalResult && !askedPlayerForConfirmation) {
						// Caution - player might die
						okayToProceedWithSq = false;
						savedDestinationCoord = destGridCoord;
						postConfirmationGameState = POST_CONFIRMATION_SQUARE_INTERACTION;
						askedPlayerForConfirmation = true;
						parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH_PROMPT);
					} else {
						okayToProceedWithSq = true;
						askedPlayerForConfirmation = false;
						
						// The effect is applied first and the move second, so food and pickups act
						// while the player still stands on the old square. PlayerMoveToSquare then
						// resets the noted squares at the new position, and a rotten-food death is
						// checked last.
						PlayerInteractWithObject(objectInSquare);
						ShowContextHelpInteractionObject(objectInSquare);
						PlayerMoveToSquare(destGridCoord);
						ShowEndScreenIfPlayerDead();
					}
				} else {
					gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
					Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to object",
							LogLevel.Medium);
					okayToProceedWithSq = false;					
				}
			} else {
				// Empty squares are entered whatever interactWithObjects says. This is how the
				// walk-next-to-monster step and the unseen-square step actually move the player.
				if (objectInSquare == null && target == null) {
					// Empty square - move towards or move to
					if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(destGridCoord)) {
						okayToProceedWithSq = true;
						PlayerMoveToSquare(destGridCoord);
					} else {
						gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
						Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to empty square", LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				}
			}
		}
		return okayToProceedWithSq;
	}

	/** Check if its safe to proceed with a square, prompting player if they might die
	 */
	private boolean CheckFatalityAndDoMeleeAttack(Coordinate destGridCoord,
			Monster target, int postmaintainState) {
		// Simulates the melee exchange before doing anything. If the forecast kills the player and
		// no confirmation is pending, the square is saved, the death prompt is raised and false is
		// returned without attacking. On confirmation, ConfirmPlayerMove replays the tap while the
		// flag is still true, so the attack goes ahead and the flag is cleared.
		// postConfirmationGameState is written on every call, whether or not a prompt is raised.
		boolean okayToProceedWithSq = false;

		// Self target or attack - handle 'might die' warning
		postConfirmationGameState = postmaintainState;
		CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
		if (results.playerDies() && !askedPlayerForConfirmation) {
			// Caution - player might die
			okayToProceedWithSq = false;
			savedDestinationCoord = destGridCoord;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH_PROMPT);
		} else {
			okayToProceedWithSq = true;
			askedPlayerForConfirmation = false;
			PlayerDoesMeleeAttack(target);
			ShowEndScreenIfPlayerDead();
		}
		return okayToProceedWithSq;
	}

	/** Get the object at a specific square location, null if none */
	public InteractionObject AnyObjectAtLocation(Coordinate destGridCoord) {
		return maplevel.ObjectAtLocation(destGridCoord);
	}

	/** Get the monster at a specific square location, null if none */
	public Monster MonsterAtLocation(Coordinate destGridCoord) {
		return maplevel.MonsterAtLocation(destGridCoord);
	}

	/** Return if the player is at the specified square location */
	public boolean PlayerAtLocation(Coordinate destGridCoord) {
		if (destGridCoord.equals(player.MapLocation()))
			return true;
		else return false;
	}
	
	/** Apply the player's ranged attack to the given targets, with animations and sounds
	 */
	public void PlayerDoesRangedAttack(List<RangedAttackTargets> targets, int firstTargetIndex) {
		// Applies a ranged attack for real and then builds the feedback. The player's effects are
		// snapshotted before the attack, because combat can end or add effects. After the attack a
		// second simulation on the same targets is run only to tell the view whether the next hit
		// would kill the first target. Camera, area and movement animations, per-monster hit
		// animations, sounds and vibration follow in that order.
		Monster firstMonsterTargetted = targets.get(firstTargetIndex).target;
		List<PlayerEffect> playerEffectsBeforeCombat = player.AliveEffects();
		Coordinate playerSq = player.MapLocation();

		// Actual attack done here
		CombatResults combatResults = PlayerAttackMonsterRanged(targets, firstTargetIndex);

		eventRecord.RangedAttackDone();
		
		// Runs against the updated model. A first target that is already dead is not added to this
		// record, which is why the lookup below is checked for null.
		CombatResults nextResults = GetCombatResultsPlayerVsMonsterRanged(targets);

		boolean nextHitKills = false;
		if (nextResults.monster(firstMonsterTargetted) != null && nextResults.monster(firstMonsterTargetted).monsterDies()) nextHitKills = true;
		
		gameView.setViewportOffsetToXYPosition(combatResults.playerCameraLocation());

		DoAreaSquareAnimationsFromCombat(combatResults);
		DoMovementAnimationsFromCombat(playerSq, combatResults);

		for (CombatResults.MonsterCombatResults mResults : combatResults.allMonsters()) {
			RangedAttackTargets thisAttackTarget = FindRangedAttackTargetFromMonster(targets, mResults.monster());
			// Defaults used when the ability has no specific animation. Only Fireball, Ignite and
			// Spark always have a multistep animation; Familiar has one only for the four cardinal
			// directions checked below.
			int legacyAnimationID = 132;
			int animationID = 132;
			boolean newAnimationAvailable = false;
			if (thisAttackTarget != null) {
				switch(thisAttackTarget.abilityUsed.GetType()) {
				case Fireball:
					legacyAnimationID = 131;
					animationID = 10;
					newAnimationAvailable = true;
					break;
				case Ignite:
					legacyAnimationID = 130;
					animationID = 14;
					newAnimationAvailable = true;
					break;
				case Spark:
					legacyAnimationID = 131;
					animationID = 7;
					newAnimationAvailable = true;
					break;
				case Familiar:
					legacyAnimationID = 132;
					// The direction is taken from monster to player using the player's location
					// after combat, and each of the four values picks its own animation id. Any
					// other value leaves only the legacy animation available.
					int direction = MapView.GetCardinalDirection(mResults.monsterLocation(), combatResults.playerLocation());
					if (direction == 1) {
						animationID = 22;
						newAnimationAvailable = true;
					}
					if (direction == 3) {
						animationID = 21;
						newAnimationAvailable = true;
					}
					if (direction == 4) {
						animationID = 20;
						newAnimationAvailable = true;
					}
					if (direction == 2) {
						animationID = 19;
						newAnimationAvailable = true;
					}
					break;
				}
			}
			// The first target always gets the next-hit-kills hint. Other targets get it only in
			// the multistep style and are given false in the legacy style.
			if (mResults.monster() == firstMonsterTargetted) {
				// Monsters on unseen squares get no animation, so unrevealed positions are not
				// shown.
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					if (!gameConfig.useLegacyAnimations() && newAnimationAvailable) {
						gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), animationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					} else {
						gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), legacyAnimationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					}
				}
			} else {
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					if (!gameConfig.useLegacyAnimations() && newAnimationAvailable) {
						gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), animationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					} else {
						gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), legacyAnimationID, mResults.monsterTakesDamage(), false, mResults.monsterDies());
					}
				}
			}
		}
		
		// Sounds read the pre-attack effect snapshot, since the attack itself may have used up
		// effects.
		if (gameConfig.isSoundsOn()) PlayRangedSounds(targets, firstTargetIndex, combatResults, playerEffectsBeforeCombat);

		// Vibration
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}

		gameView.dirtyPCStatus();
		gameView.dirtyEnvironStatus();
	}

	/**
	 * Matches by identity. It returns null for a monster the combat touched that was not a listed
	 * target, such as one caught in a death explosion, and those fall back to the default
	 * animation.
	 */
	private RangedAttackTargets FindRangedAttackTargetFromMonster(List<RangedAttackTargets> targets, Monster monster) {
		for (RangedAttackTargets thisTarget : targets) {
			if (thisTarget.target == monster) return thisTarget;
		}
		return null;
	}
	
	/** Apply the player's melee attack upon the specified monster, with animations and sounds
	 */
	public void PlayerDoesMeleeAttack(Monster target) {
		// Melee counterpart of PlayerDoesRangedAttack. The monster's square is saved first,
		// because knockback or teleport can move it, and both that square and the player's current
		// square are redrawn at the end. After the real attack a second simulation predicts the
		// next exchange for the animation hints.
		Coordinate monsterSq = target.MapLocation(); // To keep track for
														// animations
		List<PlayerEffect> playerEffectsBeforeCombat = player.AliveEffects();
		Coordinate playerSq = player.MapLocation();

		CombatResults combatResults = PlayerAttackMonsterMelee(target);
		
		eventRecord.MeleeAttackDone();

		CombatResults nextResults = GetCombatResultsPlayerVsMonsterMelee(target);

		boolean nextHitKills = false;
		if (nextResults.monster(target) != null && nextResults.monster(target).monsterDies()) nextHitKills = true;
		boolean nextHitKillsPlayer = false;
		// The player-death warning is dropped when the monster died this turn, because a dead
		// monster cannot strike next turn.
		if (nextResults.playerDies() && !combatResults.monster(target).monsterDies()) nextHitKillsPlayer = true; // if monster dies, player won't
		
		gameView.setViewportOffsetToXYPosition(combatResults.playerCameraLocation());

		DoAreaSquareAnimationsFromCombat(combatResults);
		DoMovementAnimationsFromCombat(playerSq, combatResults);

		for (CombatResults.MonsterCombatResults mResults : combatResults.allMonsters()) {
			// The struck monster's animation follows the weapon effect active before the attack,
			// checked in the order Firebrand, Icebrand, Backstab, then plain. Other monsters hit
			// in the same exchange, such as explosion victims, always get the plain legacy
			// animation with no kill hint.
			if (mResults.monster() == target) {
				// This is the monster targeted by the attack - assume based on player animation
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 131, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 7, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}
					} else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 130, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 8, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}						
					} else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 18, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}						
					} else {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 16, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}												
					}
				}
			} else {
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), false, mResults.monsterDies());
				}
			}
		}


		
		// One animation on the player chosen from the HP and energy changes; see
		// AttackAnimationOnPlayer.
		AttackAnimationOnPlayer(combatResults, nextHitKillsPlayer, playerEffectsBeforeCombat);

		if (gameConfig.isSoundsOn()) PlayMeleeSounds(target, combatResults, playerEffectsBeforeCombat);

		// Vibration
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}

		gameView.dirtyPCStatus();
		gameView.dirtyEnvironStatus();
		gameView.dirtySquare(monsterSq);
		gameView.dirtySquare(player.MapLocation());
	}

	/**
	 * Plays a leave animation and an arrive animation when combat moved the player, as a
	 * teleporting monster can. Equal locations mean there is nothing to show.
	 */
	private void DoMovementAnimationsFromCombat(
			Coordinate playerOldLocation, CombatResults combatResults) {
		Coordinate newLocation = combatResults.playerLocation();
		// Movement animations if any
		if (!playerOldLocation.equals(newLocation)) {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAnimationOnGridSquareLong(playerOldLocation, 130);
				gameView.AddAnimationOnGridSquareLong(newLocation, 130);				
			} else {
				gameView.AddMultistepAnimationOnGridSquare(playerOldLocation, 11);
				gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);				
			}
		}
}

	/**
	 * Chooses one animation for the player. A rise in HP shows a heal of the difference (for
	 * example 10 before and 14 after shows 4). Otherwise, if Mana Shield was up before combat and
	 * no HP damage got through, the absorb animation shows the energy lost. Otherwise the hit
	 * animation shows the damage taken.
	 */
	private void AttackAnimationOnPlayer(CombatResults combatResults,
			boolean nextHitKillsPlayer, List<PlayerEffect> playerEffectsBeforeCombat) {
		if (combatResults.playerHPAfterCombat() - combatResults.playerHPBeforeCombat() > 0) {
			gameView.AddHealAnimationOnPC(combatResults.playerHPAfterCombat() - combatResults.playerHPBeforeCombat());
		} else if (Player.IsEffectTypeInList(PlayerEffectType.ManaShield, playerEffectsBeforeCombat) && combatResults.playerTakesDamage() == 0) {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAttackAnimationOnPC(219, combatResults.playerEnergyLoss(), nextHitKillsPlayer, combatResults.playerDies());
			} else {
				gameView.AddMultistepAttackAnimationOnPC(17, combatResults.playerEnergyLoss(), nextHitKillsPlayer, combatResults.playerDies());				
			}
		} else {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAttackAnimationOnPC(132, combatResults.playerTakesDamage(), nextHitKillsPlayer, combatResults.playerDies());
			} else {
				gameView.AddMultistepAttackAnimationOnPC(16, combatResults.playerTakesDamage(), nextHitKillsPlayer, combatResults.playerDies());				
			}
		}
	}

	/**
	 * Boss kills override the ordinary kill sounds, and exploding monsters add their own sound on
	 * top. Every death sound is chosen by the ability used, and when nothing dies the ability has
	 * its own hit sound.
	 */
	private void PlayRangedSounds(List<RangedAttackTargets> targets, int firstTargetIndex, CombatResults combatResults,
			List<PlayerEffect> playerEffectsBeforeCombat) {
		
		// Play sound effects, using deaths of monsters etc.
		Monster target = targets.get(firstTargetIndex).target;
		// The ability type is read from entry 0 while the death-sound target uses
		// firstTargetIndex. The callers here always pass index 0, so both refer to the same entry.
		PlayerAbilityType abilityUsed = targets.get(0).abilityUsed.GetType();
		
		PlaySpecialDeathSounds(RangedAttackTargets.TargetsToMonsters(targets), combatResults, playerEffectsBeforeCombat);
		if (combatResults.bossMonster() != null && combatResults.bossMonster().monsterDies()) {
			if (abilityUsed == PlayerAbilityType.Fireball || abilityUsed == PlayerAbilityType.Ignite) {
				soundManager.playSound(41);
			} else if (abilityUsed == PlayerAbilityType.Spark) {
				soundManager.playSound(42);						
			} else {
				soundManager.playSound(40);						
			}
		} else {
			if (combatResults.anyMonsterDies()) {
				if (abilityUsed == PlayerAbilityType.Fireball || abilityUsed == PlayerAbilityType.Ignite) {
					soundManager.playSound(20);
				} else if (abilityUsed == PlayerAbilityType.Spark) {
					soundManager.playSound(39);						
				} else if (abilityUsed == PlayerAbilityType.HandSlice) {
					soundManager.playSound(45);
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				} else {
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				}
			} else {
				if (abilityUsed == PlayerAbilityType.Fireball) {
					soundManager.playSound(5);
				} else if (abilityUsed == PlayerAbilityType.Ignite) {
					soundManager.playSound(6);						
				} else if (abilityUsed == PlayerAbilityType.Spark) {
					soundManager.playSound(11);						
				} else if (abilityUsed == PlayerAbilityType.HandSlice) {
					soundManager.playSound(45);						
				}
			}
		}
	}

	/**
	 * The Knockback/Smash impact plays first and independently. Then comes a boss-death sound, an
	 * ordinary death sound (with its own sound for cleave-boosted or backstab kills), or a hit
	 * sound chosen by weapon effect, then by class, and finally at random between two sword
	 * sounds.
	 */
	private void PlayMeleeSounds(Monster target, CombatResults combatResults,
			List<PlayerEffect> playerEffectsBeforeCombat) {
		// Play sound effects, using deaths of monsters etc.
		if (Player.IsEffectTypeInList(PlayerEffectType.KnockBack, playerEffectsBeforeCombat) ||
				Player.IsEffectTypeInList(PlayerEffectType.Smash, playerEffectsBeforeCombat)) {
			soundManager.playSound(12);			
		}

		PlaySpecialDeathSounds(Arrays.asList(target), combatResults, playerEffectsBeforeCombat);
		if (combatResults.bossMonster() != null && combatResults.bossMonster().monsterDies()) {
			soundManager.playSound(40);						
		} else {
			if (combatResults.monster(target).monsterDies()) {
				// CleaveAttackTempUp is read from the live player, and PlayerAttackMonsterMelee
				// has already added this turn's queued effects, so a bonus earned by this very
				// kill counts.
				if (player.EffectActive(PlayerEffectType.CleaveAttackTempUp) || Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
					soundManager.playSound(2);										
				} else {
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				}
			} else {
				// Damage noises
				if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, playerEffectsBeforeCombat)) {
					soundManager.playSound(37);					
				} else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, playerEffectsBeforeCombat)) {
					soundManager.playSound(38);										
				} else if (player.EffectActive(PlayerEffectType.ChargeAttackTempUp)) {
					soundManager.playSound(4);										
				} else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
					soundManager.playSound(26);															
				} else if (player.PlayerClass() == PlayerClass.Priest) {
					soundManager.playSound(35);															
				} else if (player.PlayerClass() == PlayerClass.Pugilist) {
					soundManager.playSound(27);															
				} else {
					// nextInt(2) gives 0 or 1; only 1 switches to the second sword sound.
					int randSwordSound = Game.RNG.nextInt(2);
					int soundToPlay = 1;
					if (randSwordSound > 0) soundToPlay = 3;
					soundManager.playSound(soundToPlay);
				}
			}
		}
	}


    // Extra sound for every killed monster that explodes on death
    private void PlaySpecialDeathSounds(List<Monster> targets, CombatResults combatResults,
                                        List<PlayerEffect> playerEffectsBeforeCombat) {
        // One extra sound per dead target that has ExplosiveEnding. Each listed monster is looked
        // up in the record, so every one of them must have an entry there.
        for (Monster target : targets) {
            if (combatResults.monster(target).monsterDies()
                    && combatResults.monster(target).monster().AbilityActive(MonsterAbilityType.ExplosiveEnding)) {
                soundManager.playSound(21);
            }
        }
    }

    /**
     * Plays the generic death sound; the target, results and effect arguments do not change it.
     */
    private void PlayDeathSound(Monster target, CombatResults combatResults,
                                List<PlayerEffect> playerEffectsBeforeCombat) {
        soundManager.playSound(13);
    }

    // Reveal the map squares that the combat made visible
    private void UncoverSquaresSeenFromCombat(CombatResults combatResults) {
        // Squares marked seeSquare are revealed through SetSquareSeen, so they get the same object
        // and monster-healing side effects as squares revealed by walking.
        for (CombatResults.MapSquareCombatResults sqResults : combatResults.allMapSquares()) {
            if (sqResults.seeSquare) {
                SetSquareSeen(sqResults.mapSquare.x, sqResults.mapSquare.y);
            }
        }
    }

    // Show the damage animation on every square attacked in the combat
    private void DoAreaSquareAnimationsFromCombat(CombatResults combatResults) {
        // Only squares flagged as attacked are animated. Normal damage uses one legacy animation
        // in both styles, while Fire and Electric have multistep versions. An unknown type (case
        // 0) shows nothing.
        for (CombatResults.MapSquareCombatResults sqResults : combatResults.allMapSquares()) {
            if (!sqResults.isAttacked) {
                continue;
            }
            switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType()[sqResults.damageAnimationType.ordinal()]) {
                case 1:
                    gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 132);
                    break;
                case 2:
                    if (gameConfig.useLegacyAnimations()) {
                        gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 131);
                    } else {
                        gameView.AddMultistepAnimationOnGridSquare(sqResults.mapSquare, 7);
                    }
                    break;
                case 3:
                    if (gameConfig.useLegacyAnimations()) {
                        gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 130);
                    } else {
                        gameView.AddMultistepAnimationOnGridSquare(sqResults.mapSquare, 9);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // When a monster is on sight,
    //		find the actual monster instance in the game,
    //		show help (if necessary)
    //      make the boss sound the first time a boss is seen
    private void MonsterOnSightActions() {
        // The boss sound depends on the boss-seen flag in eventRecord. That flag is set by
        // ShowContextHelpMonster, which sets it only when help is enabled.
        NotedSquareInfo info = GetCurrentNotedSquare();
        if (info != null) {
            Monster target = info.GetMonster();
            if (target == null) {
                Logger.Log().LogEntry("GameController", "CheckMonsterContextHelp: no monster in noted square", LogLevel.Bug);
            } else {
                if (target.DungeonBoss()) {
                    if (!eventRecord.BossSeen() && gameConfig.isSoundsOn()) {
                        soundManager.playSound(28);
                    }
                }			
                ShowContextHelpMonster(target);
            }
        }
    }

    // Show the context help popup for a monster on sight
    private void ShowContextHelpMonster(Monster monster) {

        // In the tutorial no monster popup is shown here, but a boss is still marked as seen.
        // Elsewhere a monster type's first sighting shows its help once per profile, and a boss
        // shows its help once per game.
        if (gameConfig.getShowHelp()) {
            if (!monster.NoContextHelp()) {
                if (dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
                    if (monster.DungeonBoss()) {
                        eventRecord.setBossSeen();
                    }
                } else {
                    if (!playerProfile.IsMonsterSeen(monster.MonsterType())) {
                        gameView.ShowListViewInfoForMonsterContextHelp(monster);
                        playerProfile.SetMonsterSeen(monster.MonsterType());
                    }

                    if (monster.DungeonBoss()) {
                        if (!eventRecord.BossSeen()) {
                            gameView.ShowListViewInfoForMonsterContextHelp(monster);
                            eventRecord.setBossSeen();
                        }
                    }
                }
            }
        }
    }

    // Show the context help popup for an object on sight
    private void ShowContextHelpInteractionObject(InteractionObject object) {

        // Objects flagged AlwaysShowHelp skip both the help setting and the tutorial exclusion and
        // always use the plain info popup. Other objects show the new-item popup once per profile
        // unless they are flagged NoHelpOnInteraction.
        if (gameConfig.getShowHelp() || object.AlwaysShowHelp()) {
            if (dungeonInfo.getDungeonType() != DungeonType.Tutorial || object.AlwaysShowHelp()) {
                if (!(playerProfile.IsObjectSeen(object.GetObjectType())) && !object.AlwaysShowHelp() && !object.NoHelpOnInteraction()) {
                    gameView.ShowListViewInfoForObjectTypeNewItem(object);
                    playerProfile.SetObjectSeen(object.GetObjectType());
                } else if (object.AlwaysShowHelp()) {
                    gameView.ShowListViewInfoForObjectType(object);
                }
            }
        }
    }

    // Show context help for a playerclass (the first time only)
    private void ShowContextHelpClass(PlayerClass playerClass) {
        // Shown once per class per profile, and never in the tutorial or with help off.
        if (gameConfig.getShowHelp() && dungeonInfo.getDungeonType() != DungeonType.Tutorial) {
            if (!playerProfile.IsClassSeen(playerClass)) {
                gameView.ShowListViewInfoForClassFirstSight(playerClass);
                playerProfile.SetClassSeen(playerClass);
            }
        }
    }

    /**
     * The tutorial always shows its dungeon help. With help on, a dungeon not yet seen is then
     * shown and marked seen, so a first tutorial run can show the help twice.
     */
    private void ShowContextHelpDungeon(DungeonType dungeonType) {
        if (dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            // Always show the help in the tutorial
            gameView.ShowListViewInfoForDungeon(dungeonType);
        }

        if (gameConfig.getShowHelp()) {
            if (!playerProfile.IsDungeonSeen(dungeonType)) {
                gameView.ShowListViewInfoForDungeon(dungeonType);
                playerProfile.SetDungeonSeen(dungeonType);
            }
        }
    }

    // Stealth action - instead of moving to dest square,
    //   move so the player ends up on the square beyond it in the same direction
    //   only works if that square is walkable and has no monster on it
    private boolean StealthPastMonster(Coordinate destGridCoord) {
        // Stealth is ended before anything else, so the attempt uses up the effect even when
        // blocked.
        PlayerEffect stealthEffect = player.GetActiveEffect(PlayerEffectType.Stealth);
        stealthEffect.EndEffect();

        // The landing square is one step beyond the monster on the same line. For example player
        // (2,2) and monster (3,3) give a step of (1,1) and a landing square of (4,4).
        Coordinate deltaMove = new Coordinate(destGridCoord.x - player.MapLocation().x,
        							          destGridCoord.y - player.MapLocation().y);
        Coordinate stealthEndCoord = new Coordinate(destGridCoord.x + deltaMove.x,
        											destGridCoord.y + deltaMove.y);
        
        boolean stealthMoveToDest = true;

        if (!maplevel.IsWalkable(stealthEndCoord)) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by terrain", LogLevel.Medium);
            // Stay in place
            stealthMoveToDest = false;
        }
    
        Monster target = maplevel.MonsterAtLocation(stealthEndCoord);
        if (target != null) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by monster", LogLevel.Medium);
            // Stay in place
            stealthMoveToDest = false;
        }
        
        // Read before the move, because the move reveals the landing square. Backstab below needs
        // to know whether it was unseen beforehand.
        boolean squareSeen = maplevel.SquareSeen(stealthEndCoord);
        
        if (stealthMoveToDest)
        {
        	// Moves with pathing ignored and interaction on, so an object on the landing square is
        	// also used.
        	PlayerSquareInteraction(stealthEndCoord, true, true);
        }
        
        if (!player.EffectActive(PlayerEffectType.Evade)) {
            player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Evade));
        }

        // Evade is granted whether or not the move happened. Backstab is added only for a move
        // onto a square that had not been seen.
        if (!squareSeen && stealthMoveToDest) {
            player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Backstab));
        }
        
        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(31);
        }
        
        // Refresh the noted squares and point them at the blocking monster, if any
        RefreshNotedSquaresList();
        // The noted list is rebuilt around the player's new position, and the monster found on the
        // landing square, if any, is passed for selection.
        SetNotedSquaresToMonster(target);

        
        return true;
    }

    // Whether the given map square has been seen
    public boolean MapSquareSeen(Coordinate coord) {
        return maplevel.SquareSeen(coord);
    }

    /**
     * Half the player's level rounded up: level 5 gives 3 and level 4 gives 2.
     */
    public static int CalculateTempAttackUpBonus(Player player) {
        return (int) Math.ceil(player.Level() / 2.0);
    }

    /**
     * Same formula as the attack bonus; level 7 gives 4.
     */
    public static int CalculateTempArmourUpBonus(Player player) {
        return (int) Math.ceil(player.Level() / 2.0);
    }

    // Check if interacting with the object would kill the player
    private boolean CheckFatalObjectInteraction(InteractionObject targetObject) {

        // Simulates food without applying it. Only Food and RottenFood can be fatal; every other
        // object type returns false. Food resolves to the rotten result for an Infested player, so
        // plain food can also be fatal.
        InteractionObjectType objectType = targetObject.GetObjectType();

        boolean fatal = false;

        switch (objectType) {
            case Food:
                CombatResults results = GetFoodResults();
                fatal = results.playerDies();
                break;
            case RottenFood:
                CombatResults results2 = GetRottenFoodResults();
                fatal = results2.playerDies();
                break;
            default:
                break;
        }

        return fatal;
    }

    // A player walks on a square with an interaction object on it
    private void PlayerInteractWithObject(InteractionObject targetObject) {

        // Applies the effect of the object the player is using. Most pickups follow the same
        // shape: grant the effect or ability, play feedback, vibrate if enabled, Remove the object
        // and redraw the status bar. PotentialFood is eaten but stays on the map, LeavePuzzle only
        // requests the leave prompt, and Empty or unlisted types do nothing.
        InteractionObjectType objectType = targetObject.GetObjectType();

        switch (objectType) {
            case Empty:
                break;
            case AttackPermUp:
                PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackPermUp);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.AttackPermUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case AttackTempUp:
                // Scales with level: a level 7 player gets +4 attack for the object's Duration.
                int attackUpAmount = CalculateTempAttackUpBonus(player);
                int attackUpDuration = targetObject.Duration();
                newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempUp, attackUpAmount, attackUpDuration);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.AttackTempUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case ArmourTempUp:
                int defenceUpAmount = CalculateTempArmourUpBonus(player);
                int defenceUpDuration = targetObject.Duration();
                newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ArmourTempUp, defenceUpAmount, defenceUpDuration);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.ArmourTempUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case Food:
                // Eating is resolved as a combat against the player and every living monster, so
                // food can both heal and kill; see PlayerEatsFood.
                PlayerEatsFood(targetObject.MapLocation(), false);
                targetObject.Remove();
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case RottenFood:
                PlayerEatsFood(targetObject.MapLocation(), true);
                targetObject.Remove();
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            // Unlike Food, this object is not removed, so it can be used again.
            case PotentialFood:
                // The object stays on the map
                PlayerEatsFood(targetObject.MapLocation(), false);
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case DetectMonsters:
                // Marks unseen living monsters whose level equals the player's current level.
                MarkMonsters(player.Level());
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                positivePickupSound();

                targetObject.Remove();
                break;
            case DetectItems:
                MarkObjects();
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                positivePickupSound();
                targetObject.Remove();
                break;
            case ResistPhysical:
                // These pickups are skipped when already active, while KnockBack below replaces
                // the active one with the object's values.
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.ResistPhysical);
                break;
            case ResistMagic:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.ResistMagic);
                break;
            case VampiricStrike:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.VampiricStrike);
                break;
            case PowerStrike:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.PowerStrike);
                break;
            case KnockBack:
                PlayerGainsEffectFromPickupOverrides(targetObject, PlayerEffectType.KnockBack);
                break;
            case HealingPotion:
                PlayerAbility newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.HealingPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case HealingPotionBox:
                // A potion box grants three separate HealingPotion abilities but plays the pickup
                // feedback once.
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.HealingPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case EnergyPotion:
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.EnergyPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case StatusPotion:
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.StatusPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.StatusPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case FirstStrike:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.FirstStrike);
                break;
            case Bash:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Bash);
                break;
            case Dodge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Dodge);
                break;
            case Heal:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Heal);
                break;
            case Teleport:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TeleportSelf);
                break;
            case TranslocateBackward:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TranslocateBackward);
                break;
            case Translocate:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Translocate);
                break;
            case Berserk:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Berserk);
                break;
            case Poison:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Poison);
                break;
            case Stealth:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Stealth);
                break;
            case Stab:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Stab);
                break;
            case Smash:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Smash);
                break;
            case HandSlice:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.HandSlice);
                break;
            case Charge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Charge);
                break;
            case Fireball:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Fireball);
                break;
            case Firebrand:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Firebrand);
                break;
            case ManaShield:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.ManaShield);
                break;
            case Spark:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Spark);
                break;
            case Icebrand:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Icebrand);
                break;
            case SeeMonsters:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.SeeMonsters);
                break;
            case Reflection:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Reflection);
                break;
            case AbsorbingArmour:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.AbsorbingArmour);
                break;
            case WildStrike:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.WildStrike);
                break;
            case Cleave:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Cleave);
                break;
            case Ignite:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Ignite);
                break;
            case FinalBlow:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.FinalBlow);
                break;
            case CheatDeath:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.CheatDeath);
                break;
            case NinjaFist:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.NinjaFist);
                break;
            case NinjaDodge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.NinjaDodge);
                break;
            case SuckBlow:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.SuckBlow);
                break;
            case TeleportOther:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TeleportOther);
                break;
            case LeavePuzzle:
                // Only asks the activity for the leave prompt. PlayerLeavesDungeon or
                // PlayerDoesNotLeavesDungeon runs on the answer, and the object stays in place.
                parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_LEAVE_PROMPT);
                break;
            case FindNinja:
                // The meeting objects are removed once their dialogue has been shown.
                InteractWithNinja(targetObject);
                targetObject.Remove();
                break;
            case FindTranslocator:
                InteractWithTranslocator(targetObject);
                targetObject.Remove();
                break;
            default:
                break;
        }
    }

    // Bards and Rogues recruit the ninja; anyone else gets a random potion left nearby
    private void InteractWithNinja(InteractionObject targetObject) {
    	// Bards and Rogues set the ninja-will-join flag, which AddClearingConditionalAchievements
    	// turns into a Ninja unlock when the dungeon is cleared. Every other class gets a random
    	// potion placed on a free square beside the object on the player's side, or on the
    	// object's own square when there is none, and the dialogue shows that potion's tile.
    	Resources res = parentActivity.getResources();
        
        if ((player.PlayerClass() == PlayerClass.Bard) || (player.PlayerClass() == PlayerClass.Rogue)) {
	        eventRecord.setNinjaWillJoin(true);
	        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
	        
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_2)));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_3)));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_4)));
	        
	        gameView.ShowInteractionText(interactionText);
        } else {
            // 0 keeps the health potion, 1 gives a status potion and 2 gives an energy potion.
            int rand = Game.RNG.nextInt(3);
            InteractionObject obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.HealthPotion);
            switch (rand)
            {
	        	case 0:
	        	default:
	        		break;
	        	case 1:
	        		obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StatusPotion);
	        		break;
	        	case 2:
	        		obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.EnergyPotion);
	        		break;
            }
	        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
	        
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_2)));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_3), obj.Representation()));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_4)));
	        
	        gameView.ShowInteractionText(interactionText);

            Coordinate locationForItem = maplevel.FindFreeAdjacentSquareInDirection(targetObject.MapLocation(), player.MapLocation());
            if ((locationForItem.x < 0) || (locationForItem.y < 0)) {
                locationForItem = targetObject.MapLocation();
            }
            Logger.Log().LogEntry("GameController", "InteractWithNinja: placing potion at " + locationForItem, LogLevel.Medium);

            obj.SetMapLocation(locationForItem);
            maplevel.AddObject(obj);
        }
    }

    /**
     * Any class sets the translocator-will-join flag. AddSurvivalConditionalAchievements unlocks
     * the class only if the boss also died in an explosion.
     */
    private void InteractWithTranslocator(InteractionObject targetObject) {
    	Resources res = parentActivity.getResources();
    	
        eventRecord.setTranslocatorWillJoin(true);
        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();

        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title), 188));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_2)));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_3)));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_4)));

        gameView.ShowInteractionText(interactionText);
    }

    private void pickupAnimationAndSound() {
        if (gameConfig.useLegacyAnimations()) {
            gameView.AddAnimationOnPC(149);
        } else {
            gameView.AddMultistepAnimationOnPC(5);
        }
        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(18);
        }
    }


    /**
     * A duplicate ability is logged and not added, but the object is still used up and the
     * feedback still plays. The ability-bar animation is only queued in the multistep animation
     * style.
     */
    private void PlayerGainsAbilityFromPickup(InteractionObject object, PlayerAbilityType abilityType) {

        PlayerGainsAbilityNoDuplicates(abilityType);

        if (gameConfig.useLegacyAnimations()) {
            gameView.AddAnimationOnPC(150);
        } else {
            gameView.AddMultistepAnimationOnPC(4);
            AddNewAbilityAnimationToBar(abilityType);
        }

        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(15);
        }
        if (gameConfig.getVibrate()) {
            gameView.TouchVibrate();
        }
        object.Remove();
        gameView.dirtyPCStatus();
    }

	/**
	 * Result of a knockback scan. knockbackRoute lists every square passed through, in order,
	 * ending at knockbackDestination.
	 * Defaults mean no movement and no blocker. The route holds the squares passed through.
	 */
	static class KnockbackInfo
	{
		/**
		 * Starts null; CalculateKnockbackDestination sets it to the monster's start square before
		 * scanning.
		 */
		public Coordinate knockbackDestination;
		public int squaresKnockedBack = 0;
		/**
		 * The monster that stopped the push, or null when an unwalkable square or the range limit
		 * stopped it.
		 */
		public Monster monsterBlockedKnockback = null;
		/**
		 * Set whenever no monster stopped the push, so it is also true when the full range was
		 * travelled.
		 */
		public boolean wallBlockedKnockback = false;
		public ArrayList<Coordinate> knockbackRoute = new ArrayList<>();
	}
	
	/**
	 * A duplicate keeps the existing effect unchanged, yet the object is still removed and the
	 * positive feedback still plays. The new effect's quantity and duration come from the object.
	 */
	private void PlayerGainsEffectFromPickupNoDuplicates(InteractionObject object, PlayerEffectType effectType)
	{
		if (player.EffectActive(effectType))
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: duplicate effect: "+ effectType.toString(), LogLevel.Medium);
		}
		else
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: player gains effect: "+ effectType.toString(), LogLevel.Medium);	
			PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, object.Quantity(), object.Duration());
			player.AddEffect(newEffect);
		}
		
		object.Remove();
		
		this.gameView.dirtyPCStatus(); 
		
		this.positiveStatusPickupAndSound(effectType);
		
		if (this.gameConfig.getVibrate())
			this.gameView.TouchVibrate();		
	}
		
	/**
	 * These four helpers queue a status-bar animation with a category code: positive effect,
	 * negative effect, new ability or new inventory item.
	 */
	private void AddPositiveEffectAnimationToBar(PlayerEffectType effectType)
	{
		this.gameView.AddEffectAnimationToDelayedQueue(effectType, "", 3);
	}
	private void AddNegativeEffectAnimationToBar(PlayerEffectType effectType)
	{
		this.gameView.AddEffectAnimationToDelayedQueue(effectType, "", 4);
	}
	private void AddNewAbilityAnimationToBar(PlayerAbilityType abilityType)
	{
		this.gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 5);
	}
	private void AddNewInventoryAnimationToBar(PlayerAbilityType abilityType)
	{
		this.gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 6);
	}
	
	/**
	 * player overrides the effect if another one of the same type exists:
	 * the existing effect is ended before the new one is added.
	 */
	private void PlayerGainsEffectFromPickupOverrides(InteractionObject object, PlayerEffectType effectType)
	{
		// Ends the active effect before adding the new one, so the object's quantity and duration
		// replace the old values instead of sitting beside them. Used for KnockBack.
		if (player.EffectActive(effectType))
		{
			PlayerEffect currentEffect = player.GetActiveEffect(effectType);
			currentEffect.EndEffect();
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: duplicate effect: "+ effectType.toString(), LogLevel.Medium);
		}
		Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: player gains effect: "+ effectType.toString(), LogLevel.Medium);	
		
		PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, object.Quantity(), object.Duration());
		player.AddEffect(newEffect);
		
		object.Remove();

		this.gameView.dirtyPCStatus(); 
		
		this.positiveStatusPickupAndSound(effectType);
		
		if (this.gameConfig.getVibrate())
			this.gameView.TouchVibrate();	
		
	}
	
	/**
	 * Keeps abilities to one per type and logs a duplicate as a bug. Potions are added directly
	 * with AddAbility elsewhere, so they can stack.
	 */
	public void PlayerGainsAbilityNoDuplicates(PlayerAbilityType abilityType)
	{
		if (player.HasAbility(abilityType))
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsAbilityNoDuplicates: duplicate ability: "+ abilityType.toString(), LogLevel.Bug);
		}
		else
		{
			PlayerAbility newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(abilityType);
			player.AddAbility(newAbility);
		}
	}

	/**
	 * Calculates the modified AttackStrength for the player given the effects present.
	 * 
	 * @param target the target of the attack, if any (certain effects behaviors depend on whether this is null or not)
	 * @param results Combat results for the melee attack so far - used by smash and backstab
	 */
	public int GetModifiedPlayerAttackStrength(Monster target, CombatResults results)
	{
		// Starts from the player's attack strength and applies bonuses in a fixed order. Smash
		// adds its knockback damage, but only once the target is in the record. Backstab raises
		// the total to at least half the monster's HP or adds 50%. Wild Strike adds its
		// percentage, and Power Strike adds 50%, each rounded up. Example with base 10 against a
		// 40 HP monster: Backstab gives max(15, 20) = 20, and Power Strike then gives 20 + 10 =
		// 30. The ...UI helpers repeat this order.
		int totalAttack = player.AttackStrength();
				
		// adds damage from smash
		if (player.EffectActive(PlayerEffectType.Smash) && target != null && results.monster(target) != null)
		{
			totalAttack = totalAttack + this.CalculateSmashDamage(results.monster(target).monsterLocation());	
		}
		
		// Runs even with a null target, in which case CalculateAttackBonusBackstab returns the
		// value unchanged.
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target, results);
		}
		
		if (player.EffectActive(PlayerEffectType.WildStrike))
		{
			totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);
		}
		
		if (player.EffectActive(PlayerEffectType.PowerStrike))
		{
			totalAttack = CalculateAttackBonusPowerStrike(totalAttack, target);
		}
	
		return totalAttack;
	}
	
	/**
	 * Builds a record holding only this monster, so the three-argument version can read its
	 * current HP. Used where no combat is in progress, such as the UI previews.
	 */
	private int CalculateAttackBonusBackstab(int baseAttack, Monster target)
	{
		CombatResults targetOnlyResults = CombatResults.combatResultsForSingleMonster(player, target);
		
		return CalculateAttackBonusBackstab(baseAttack, target, targetOnlyResults);
		
	}
	
	/**
	 * Returns whichever is larger: half the monster's HP before combat, rounded up, or base plus
	 * half of base, rounded up. Base 7 against 50 HP gives 7 + 4 = 11, below 25, so 25. Base 20
	 * against 30 HP gives 30, which beats 15. A null target returns base.
	 */
	private int CalculateAttackBonusBackstab(int baseAttack, Monster target, CombatResults results)
	{
		int finalAttack = baseAttack;
		if (target != null)
		{
			// backstab does at least half the monster's health before this combat, otherwise a 50% bonus
			int halfMonsterHealth = (int)Math.ceil(results.monster(target).monsterHPBeforeCombat() / 2.0);
			
			double strikeBonusMultiplier = 0.50;
			int halfBonusDamage = (int)Math.ceil(baseAttack * strikeBonusMultiplier);
			
			// The comparison uses the monster's HP before this combat, so earlier damage in the
			// same exchange does not lower the floor.
			if (baseAttack + halfBonusDamage < halfMonsterHealth )
			{
				finalAttack = halfMonsterHealth;
			}
			else
			{
				finalAttack = baseAttack + halfBonusDamage;
			}
		}
		return finalAttack;
	}
	
	private int CalculateAttackBonusWildStrike(int baseAttack, Monster target)
	{
		
		// The percentage comes from a freshly generated WildStrike effect, that is the factory
		// default, not from the player's active effect. With quantity q and base 9 the bonus is
		// ceil(q × 9 / 100), so q = 50 gives 5. The target argument is not read.
		PlayerEffect wildStrike = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.WildStrike);
		int bonusDamage = (int)Math.ceil((wildStrike.GetQuantity() * baseAttack / 100.0));
		
		return baseAttack + bonusDamage;
	}

	/**
	 * Adds half of base rounded up, so 15 becomes 15 + 8 = 23. The target is not read.
	 */
	private int CalculateAttackBonusPowerStrike(int baseAttack, Monster target) 
	{
		double bonusMultiplier = 0.50;
		int attackBonus = (int)Math.ceil(baseAttack * bonusMultiplier);
		
		return baseAttack + attackBonus;
	}
	
	// UI helpers: the bonus one effect adds, with the effects before it applied in the same order as in GetModifiedPlayerAttackStrength
	
	private int CalculateAttackBonusBackstabUI( Monster target)
	{
		
		// Shows only Backstab's extra damage over raw attack strength. Smash is left out of the
		// preview.
		int totalAttack = player.AttackStrength();		
		int attackBeforeAbility = totalAttack;		
		totalAttack = CalculateAttackBonusBackstab(totalAttack, target);	
		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}
	
	public int CalculateAttackBonusWildStrikeUI(Monster target) 
	{
		
		// Applies Backstab first when it is active, as the real calculation does, so the shown
		// Wild Strike bonus is a percentage of the backstabbed figure.
		int totalAttack = player.AttackStrength();
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target);
		}
		
		int attackBeforeAbility = totalAttack;
		
		totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);	

		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}

	public int CalculateAttackBonusPowerStrikeUI(Monster target) 
	{
		
		// Applies Backstab and then Wild Strike when active before measuring Power Strike,
		// matching the real order, so the preview grows with those bonuses.
		int totalAttack = player.AttackStrength();
		
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target);
		}
		if (player.EffectActive(PlayerEffectType.WildStrike))
		{
			totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);
		}
		
		int attackBeforeAbility = totalAttack;
		
		totalAttack = CalculateAttackBonusPowerStrike(totalAttack, target);
		
		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}

	/**
	 * Only Power Strike modifies ranged damage.
	 */
	public int GetModifiedPlayerAttackStrengthRanged(Monster target, int baseDamage)
	{
		// With Power Strike and a target, 50% rounded up is added: 7 becomes 11. No other player
		// effect changes ranged damage here.
		int totalAttack = baseDamage; 
		
		if (player.EffectActive(PlayerEffectType.PowerStrike) && target != null)
		{
			double bonusMultiplier = 0.50;
			int attackBonus = (int)Math.ceil(baseDamage * bonusMultiplier);
			
			totalAttack = totalAttack + attackBonus;
		}
		
		return totalAttack;
	}

	/**
	 * combat results for an effect that damages a monster without melee.
	 * note the pattern of call between this and the method which returns only the sub results
	 */
	public CombatResults GetCombatResultsEffectVsMonster(Monster target, AttackType attackType, int baseDamage)
	{	
		// Starts from a record holding only the player and merges in the monster part. The
		// sub-method receives that same record so it can see who is already dying, which is how
		// chained explosions avoid killing a monster twice.
		CombatResults results = CombatResults.combatResultsForPlayerOnly(player);
		results.CombineSubResults(GetSubCombatResultsEffectVsMonster(target, attackType, baseDamage, results));
		return results;
		
	}
	
	/**
	 * @param target - monster to attack
	 * @param attackType - the type of the hit 
	 * @param baseDamage - the damage of hit
	 * @param fullResultsToHere - initial combat results to continue building on
	 */
	private CombatResults GetSubCombatResultsEffectVsMonster(Monster target, AttackType attackType, int baseDamage, CombatResults fullResultsToHere)
	{
		// Builds a partial record on top of fullResultsToHere. Dead monsters, and monsters already
		// dying in this combat, are skipped. Damage passes through the monster's resistances, and
		// a death then triggers any ExplosiveEnding chain.
		CombatResults results = CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		if (target.Alive() )
		{
			if (fullResultsToHere.monster(target) == null || !fullResultsToHere.monster(target).monsterDies())
			{
				results.addMonsterWithCurrentHP(target);
				int monsterDamage = ModifyMonsterDamageByAbilities(target, baseDamage, attackType);
				results.monster(target).setMonsterTakesDamage(monsterDamage, attackType);
				
				CheckMonsterSecondaryAttacksOnDeath(target, results);
			}
		}	
		return results;
	}
	
	public CombatResults GetCombatResultsPlayerVsMonsterMelee(Monster target)
	{
		// Forecast of one melee exchange. It is also used for the noted-square forecasts, the
		// next-hit animation hints and the death prompt, so it may run several times per turn.
		CombatResults results = CombatResults.combatResultsForPlayerOnly(player);
		results.CombineSubResults(GetSubCombatResultsPlayerMeleeMonster(target, results));
		return results;
	}
	
	/**
	 * @param target - monster to attack
	 * @param fullResultsToHere - initial combat results to continue building on
	 */
	private CombatResults GetSubCombatResultsPlayerMeleeMonster(Monster target, CombatResults fullResultsToHere)
	{
		// Simulates one melee exchange into a partial record. In order: both raw damages; the
		// Reflection swap paid from energy; the monster's resistances on the player's hit; both
		// hits recorded; First Strike cancels the return hit when the blow kills; Dodge and Evade
		// each halve damage taken; the player's resistances and Mana Shield; Vampiric Strike; the
		// Medusa kill; then knockback, teleport and death explosions. Later steps read earlier
		// totals, so reordering changes results.
		CombatResults results = CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		if (target.Alive() )
		{
			if (fullResultsToHere.monster(target) == null || !fullResultsToHere.monster(target).monsterDies())
			{
				results.addMonsterWithCurrentHP(target);
								
				AttackType monsterAttackType = GetMonsterMeleeAttackType(target);
				// playerDamage is what the player takes, from the monster's attack; monsterDamage
				// is what the monster takes, from the player's attack.
				int playerDamage = GetModifiedMonsterAttackStrength(target); 
				AttackType playerAttackType = GetPlayerAttackType();		
		
				int monsterDamage = GetModifiedPlayerAttackStrength(target, results);
				
				// reflection swaps damage between player and monster, limited by the player's remaining energy
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// Energy left after any earlier loss in this combat limits how much can be
					// reflected.
					final int playerCurrentEnergy = results.playerEnergyBeforeCombat() - results.playerEnergyLoss();
					if (playerCurrentEnergy > 0)
					{
						// Example: the player would take 8, the monster would take 5, energy is 6.
						// The cap is max(8, 5) = 8, limited to 6. The player reflects min(8, 6) =
						// 6, and the monster's 5 is under the cap, so all 5 comes back. The player
						// takes 8 − 6 + 5 = 7, the monster takes 5 − 5 + 6 = 6, 6 energy is spent,
						// and the all-reflected flag is false because 8 exceeded the cap.
						int maximumDamageToReflect;
						if (playerDamage > monsterDamage)
						{
							maximumDamageToReflect = playerDamage;
						}
						else
						{
							maximumDamageToReflect = monsterDamage;
						}
						if (maximumDamageToReflect > playerCurrentEnergy)
						{
							maximumDamageToReflect = playerCurrentEnergy;
						}
						
						int playerDamageToReflect;
						if (playerDamage <= maximumDamageToReflect)
						{
							playerDamageToReflect = playerDamage;
							results.reflectionAllPlayerDamageReflected = true;
						}
						else
						{
							playerDamageToReflect = maximumDamageToReflect;
							results.reflectionAllPlayerDamageReflected = false;
						}
						int monsterDamageToReflect;
						if (monsterDamage < maximumDamageToReflect)
						{
							monsterDamageToReflect = monsterDamage;
						}
						else
						{
							monsterDamageToReflect = maximumDamageToReflect;
						}
						playerDamage = playerDamage - playerDamageToReflect + monsterDamageToReflect; // player gets monster damage back
						monsterDamage = monsterDamage - monsterDamageToReflect + playerDamageToReflect; // monster gets player damage back
						results.setPlayerEnergyLoss(results.playerEnergyLoss() + playerDamageToReflect);
						Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: reflect from player: "+ playerDamageToReflect + " from monster: " + monsterDamageToReflect, LogLevel.Medium);
					}
				}
				
				// players damage is abilities modified first,
				monsterDamage = this.ModifyMonsterDamageByAbilities(target, monsterDamage, playerAttackType);
				// Resistances were applied after reflection, so reflected damage landing on the
				// monster is also reduced.
				results.monster(target).setMonsterTakesDamage(monsterDamage, playerAttackType);
								
				// Recorded under the monster's attack type, so the player's magic resistance can
				// apply to MagicAttack monsters later on.
				results.setPlayerTakesDamage(playerDamage, monsterAttackType);				
				
				// first strike: a monster killed by the blow doesn't hit back, unless it has first strike too
				MonsterAbility monsterFirstStrike = target.GetActiveAbility(MonsterAbilityType.FirstStrike);
				// The return hit is zeroed only when the blow kills a monster that lacks First
				// Strike of its own.
				if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null && results.monster(target).monsterDies())
				{
					results.setPlayerTakesDamage(0, AttackType.Normal);
				}
				
				// Dodge and Evade each halve and round down: 9 becomes 4, then 2 with both.
				if (player.EffectActive(PlayerEffectType.Dodge))
				{
					results.setPlayerTakesDamage((int) Math.floor(results.playerTakesDamage() / 2.0), monsterAttackType);
				}
				
				if (player.EffectActive(PlayerEffectType.Evade))
				{
					results.setPlayerTakesDamage((int) Math.floor(results.playerTakesDamage() / 2.0), monsterAttackType);
				}

				// Food types would skip this; melee here is Normal or MagicNormal.
				this.ApplyPlayerEffectsToPlayerDamage(monsterAttackType, results);
				
				// Subtracts the damage dealt from the damage taken; a negative total records a net
				// heal. Taking 3 while dealing 10 gives −7.
				if (player.EffectActive(PlayerEffectType.VampiricStrike) && target != null)
				{
					int lastBlowDamage = results.monster(target).monsterTakesDamage();
					results.setPlayerTakesDamage(results.playerTakesDamage() - lastBlowDamage, monsterAttackType);
					Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: insta heal: "+ lastBlowDamage, LogLevel.Medium);
				}
										
				// Medusa: if the player would end below the monster's percentage of max HP, the
				// damage becomes the player's full HP before combat, which kills. An unmatched
				// First Strike on the player avoids this whether or not the blow kills.
				MonsterAbility monsterMedusaSkill = target.GetActiveAbility(MonsterAbilityType.MedusaKill);		
				if (monsterMedusaSkill != null && (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null) )
				{	
					// 40 max HP with 25 percent gives a threshold of floor(10.0) = 10.
					int medusaDeathThreshold = (int)Math.floor(player.MaxHitpoints() * monsterMedusaSkill.Quantity() / 100.0);
					if (results.playerHPAfterCombat() < medusaDeathThreshold)
					{
						Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: medusa skill, threshold: "+ medusaDeathThreshold + " player HP " + results.playerHPAfterCombat(), LogLevel.Medium);
						results.setPlayerTakesDamage(results.playerHPBeforeCombat(), monsterAttackType);
					}	
				}
				
				// Knockback runs before the teleport check and the death explosion, so an
				// explosion is centred on the monster's pushed-to square.
				CheckPlayerMeleeMonsterSecondaryAttacks(target, results);
				CheckPlayerFinalMeleeEffects(target, results);					
				CheckMonsterSecondaryAttacksOnDeath(target, results);
			}
		}	
		return results;	
	}
	
	
	/**
	 * MagicAttack makes the monster's hit MagicNormal, which the player's magic resistance
	 * reduces.
	 */
	private AttackType GetMonsterMeleeAttackType(Monster target)
	{
		AttackType monsterAttackType = AttackType.Normal;
		if (target.AbilityActive(MonsterAbilityType.MagicAttack))
		{
			monsterAttackType = AttackType.MagicNormal;
		}
		return monsterAttackType;
	}
	
	/**
	 * applies the monster's teleport player ability, if the monster got to strike
	 */
	private void CheckPlayerFinalMeleeEffects(Monster target, CombatResults results)
	{
		// The monster got to strike unless the player's unmatched First Strike killed it. A
		// TeleportPlayer monster then moves the player, in the record only, to a random
		// monster-free square other than the current one, and the camera follows. Each simulation
		// can pick a different square; only the applied record counts.
		MonsterAbility monsterFirstStrike = target.GetActiveAbility(MonsterAbilityType.FirstStrike);
		if (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null || !results.monster(target).monsterDies())
		{
			MonsterAbility ability = target.GetActiveAbility(MonsterAbilityType.TeleportPlayer);	
			if (ability != null)
			{
				Coordinate newLocation = this.maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());	
				if (newLocation != null)
				{		
					results.setPlayerLocation(newLocation);
					results.setPlayerCameraLocation(newLocation);
				}
			}
		}
	}
	
	private void CheckMonsterSecondaryAttacksOnDeath(Monster target, CombatResults results)
	{
		// Runs only when this combat killed the monster and it was alive before. An
		// ExplosiveEnding ability keeps its damage in Quantity. The player and every monster
		// within the radius are hit with Explosion damage through the sub-result methods, which
		// call back here, so exploding neighbours set off further blasts.
		if (results.monster(target).monsterDies() && results.monster(target).monsterHPBeforeCombat() > 0)
		{
			if (target.AbilityActive(MonsterAbilityType.ExplosiveEnding))
			{
				MonsterAbility explosionAbility = target.GetActiveAbility(MonsterAbilityType.ExplosiveEnding);
				int radius = explosionAbility.Duration(); // the ability's duration holds the explosion radius
				int damage = explosionAbility.Quantity();
				
				Coordinate explodingMonsterLoc = results.monster(target).monsterLocation();
				
				List<Monster> monstersInRange = this.maplevel.GetMonstersInAdjacentSquaresUsingResults(explodingMonsterLoc, radius, results);
				// Uses the player's location from the record, since knockback or teleport may
				// already have moved the player in this combat.
				boolean playerInRange = this.maplevel.AreSquaresAdjacent(results.playerLocation(), explodingMonsterLoc, radius);

				if (playerInRange)
				{
					results.CombineSubResults(this.GetSubCombatResultsEffectVsPlayer(AttackType.Explosion, damage, results));
				}
				
				for (Monster m : monstersInRange)
				{	
					CombatResults subResults = GetSubCombatResultsEffectVsMonster(m, AttackType.Explosion, damage, results);
					results.CombineSubResults(subResults);
				}
	
				List<Coordinate> allAttackedSquares = this.maplevel.GetAdjacentSquares(results.monster(target).monsterLocation(), radius);
				for (Coordinate sq : allAttackedSquares)
				{
					results.addMapSquareAttackAnimation(sq, AttackType.Explosion, explosionAbility.getAnimationType(), true);
				}
			}
		}				
	}
	
	/**
	 * Looks at every monster that died with Explosion as its last damage type. A dying
	 * ExplosiveEnding monster means a chain reaction. A dying boss sets the event flag used for
	 * the Translocator unlock, and a boss that was at full HP before this combat also earns the
	 * explosion-only achievement.
	 */
	private void CheckExplosionAchievements(Monster target, CombatResults results)
	{
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			boolean explosionChainMonsterDies = false;			
			boolean dmDiesInExplosion = false;
			boolean dmDiesFromFullHealthInExplosion = false;
					
			for(CombatResults.MonsterCombatResults mResults : results.allMonsters())
			{
				if (mResults.monsterDies() && mResults.lastDamageTypeTaken() == AttackType.Explosion) 
				{
					if (mResults.monster().AbilityActive(MonsterAbilityType.ExplosiveEnding))
					{
						explosionChainMonsterDies = true;
					}
					if (mResults.monster().DungeonBoss())
					{
						dmDiesInExplosion = true;
						if ( mResults.monsterHPBeforeCombat() == mResults.monster().MaxHitpoints())
						{
							dmDiesFromFullHealthInExplosion = true;
						}						
					}				
				}
			}							
				
			if (dmDiesInExplosion)
			{
				this.eventRecord.setDMDiesInExplosion(true);
			}
			
			if (explosionChainMonsterDies)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Chain_Reaction_Explosion");	
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Chain_Reaction_Explosion");
				}
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralChainReactionExplosion achieved", LogLevel.Medium);		
	
			}
			if (dmDiesInExplosion)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion");	
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion");
				}			
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosion achieved", LogLevel.Medium);		
	
			}
			if (dmDiesFromFullHealthInExplosion)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion_Only");
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion_Only");
				}				
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosionOnly achieved", LogLevel.Medium);		
			
			}
		}
	}
	
	/**
	 * Smash and KnockBack push the struck monster along the player-to-monster line, up to 100
	 * squares. The push is applied when it moved at least one square or when a monster stopped it.
	 * A monster stuck against a wall with no movement is moved behind the player instead, when
	 * that square is free. Route squares are revealed in the record, not yet on the map.
	 */
	private void CheckPlayerMeleeMonsterSecondaryAttacks(Monster target, CombatResults results)
	{
		if (player.EffectActive(PlayerEffectType.Smash) || player.EffectActive(PlayerEffectType.KnockBack) )
		{	
			KnockbackInfo info = CalculateKnockbackDestination(results.monster(target).monsterLocation(), 100);
			
			if (info.squaresKnockedBack != 0 || !info.wallBlockedKnockback)
			{
				results.monster(target).setMonsterLocation(info.knockbackDestination);	
				for (Coordinate sq : info.knockbackRoute)
				{
					this.PlayerSeesSquareAndAdjacentSquaresInResults(sq, 1, results);
				}
				results.setPlayerCameraLocation(info.knockbackDestination);						
			}
			else if ( CanPlayerTranslocateMonsterBackward( results.monster(target).monsterLocation() ) )
			{
				// knocked straight into a wall: the monster is moved behind the player instead
				results.monster(target).setMonsterLocation(this.GetSquareBehindPlayer(target));
				this.PlayerSeesSquareAndAdjacentSquaresInResults(results.monster(target).monsterLocation(), 1, results);
			}
			
			if (player.EffectActive(PlayerEffectType.Smash) && info.monsterBlockedKnockback != null)
			{
				// Only Smash hurts the monster that blocked the push: half the player's level
				// rounded up per square travelled. Level 5 and 3 squares gives 3 × 3 = 9, and 0
				// squares gives 0.
				int knockbackSecondaryDamage = (int)Math.ceil( player.Level() / 2.0 ) * info.squaresKnockedBack;
				results.CombineSubResults(this.GetSubCombatResultsEffectVsMonster(info.monsterBlockedKnockback, AttackType.Normal, knockbackSecondaryDamage, results));
			}			
		}
	}

	/**
	 * Food and healing food skip all reductions, so heal amounts stored as negative damage are not
	 * shrunk. Physical resistance reduces Normal damage, and magic resistance reduces MagicNormal
	 * and Explosion, each by floor(damage × percent / 100); 13 damage with 50 percent loses 6.
	 * Mana Shield then moves what remains onto energy, up to the energy left.
	 */
	private void ApplyPlayerEffectsToPlayerDamage(AttackType attackType, CombatResults results) {
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
			return;
		}
		
		if (player.EffectActive(PlayerEffectType.ResistPhysical) && attackType==AttackType.Normal) {
			
			PlayerEffect resistPhysicalEffect = player.GetActiveEffect(PlayerEffectType.ResistPhysical);
			
			int damageReduction = (int)Math.floor(results.playerTakesDamage() * resistPhysicalEffect.GetQuantity() / 100.0);
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageReduction, attackType);
			
		}

		if (player.EffectActive(PlayerEffectType.ResistMagic) && 
				((attackType==AttackType.MagicNormal || attackType==AttackType.Explosion ))) {
			PlayerEffect resistMagicalEffect = player.GetActiveEffect(PlayerEffectType.ResistMagic);

			int damageReduction = (int)Math.floor(results.playerTakesDamage() * resistMagicalEffect.GetQuantity() / 100.0);
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageReduction, attackType);
			
		}
		

		// Example: 7 damage with 4 energy left costs 4 energy and lets 3 through to HP.
		if (player.EffectActive(PlayerEffectType.ManaShield)) {
			
			int damageFromEnergy = results.playerTakesDamage();
			
			int playerCurrentEnergy = results.playerEnergyBeforeCombat() - results.playerEnergyLoss();
			
			if ( results.playerTakesDamage() > playerCurrentEnergy) {
				
				damageFromEnergy = playerCurrentEnergy;
			}
			
			results.setPlayerEnergyLoss( results.playerEnergyLoss() + damageFromEnergy);
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageFromEnergy, attackType);
			
			Logger.Log().LogEntry("GameController", "GetCombatResultsPlayerVsMonster: mana shield absorbs: "+damageFromEnergy, LogLevel.Medium);

		}

	}



	/**
	 * Same shape as the monster version: a player-only record with the player part merged in.
	 */
	public CombatResults GetCombatResultsEffectVsPlayer(AttackType attackType, int baseDamage) {
		
		CombatResults results =  CombatResults.combatResultsForPlayerOnly(player);
		
		results.CombineSubResults( GetSubCombatResultsEffectVsPlayer(attackType, baseDamage, results) );
		
		return results;
        
	}
	
	
	/**
	 * Damage to the player from a non-melee source. Flat armour is subtracted first, then the
	 * percentage resistances and Mana Shield.
	 */
	public CombatResults GetSubCombatResultsEffectVsPlayer(AttackType attackType, int baseDamage, CombatResults fullResultsToHere) {

		CombatResults results =  CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		        
		int playerDamage = GetModifiedAttackStrengthAttackOnPlayer(attackType, baseDamage);
		
		results.setPlayerTakesDamage( playerDamage, attackType);
		

		ApplyPlayerEffectsToPlayerDamage(attackType, results) ;
	   
		return results;
	        
	 }
	
	

	
	/**
	 * Wild Strike and Death Curse each add a percentage of the monster's unmodified attack,
	 * rounded down. The total then goes through the flat armour reductions as a Normal attack.
	 * Attack 10 with Wild Strike 50 and Death Curse 20 gives 10 + 5 + 2 = 17 before armour.
	 */
	public int GetModifiedMonsterAttackStrength(Monster target) {
		
		int monsterDamage = target.AttackStrength();
		
		int originalMonsterDamage = monsterDamage;
		
		
		PlayerEffect wildStrike = player.GetActiveEffect(PlayerEffectType.WildStrike);
		if (wildStrike != null) {
			
			
			int bonusDamage = (int)Math.floor(wildStrike.GetQuantity() * originalMonsterDamage / 100.0);
			monsterDamage += bonusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: WildStrike bonus: "+bonusDamage, LogLevel.Medium);
			
		}
		
		
		
		PlayerEffect deathCurse = player.GetActiveEffect(PlayerEffectType.DeathCurse);
		if (deathCurse != null) {
		
			int bonusDamage = (int)Math.floor(deathCurse.GetQuantity() * originalMonsterDamage / 100.0);
			monsterDamage += bonusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: DeathCurse bonus: "+bonusDamage, LogLevel.Medium);
			
		}
	

		// Always reduced as Normal here. The MagicNormal type of a MagicAttack monster is applied
		// only later, when the damage is recorded.
		return GetModifiedAttackStrengthAttackOnPlayer(AttackType.Normal, monsterDamage);
		
	}
	
	
	/**
	 * Subtracts flat armour from Absorbing Armour, from Ninja Dodge's armour bonus and from the
	 * sum of every active ArmourTempUp, then clamps at 0. ArmourTempUp effects of 2 and 3 plus
	 * Absorbing Armour 3 turn 7 damage into 0, never a negative value. Food types return
	 * unchanged.
	 */
	public int GetModifiedAttackStrengthAttackOnPlayer(AttackType attackType, int baseDamage) {

		int playerDamage = baseDamage;
		
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
			
			return playerDamage;
			
		}
		
		PlayerEffect absorbArmour = player.GetActiveEffect(PlayerEffectType.AbsorbingArmour);
		if (absorbArmour != null) {
		
			int minusDamage = absorbArmour.GetQuantity();
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Absorb armour bonus: -"+minusDamage, LogLevel.Medium);
			
		}
	
		PlayerEffect ninjaDodge = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
		if (ninjaDodge != null) {
		
			int minusDamage = ninjaDodge.GetQuantity();
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Ninja dodge bonus: -"+minusDamage, LogLevel.Medium);
			
		}
		
		// ArmourTempUp is the one armour effect that can be active several times, so every copy
		// counts.
		ArrayList<PlayerEffect> armourTempUp = player.GetAllActiveEffects(PlayerEffectType.ArmourTempUp);
		if (!armourTempUp.isEmpty()) {
			
			int minusDamage = 0;
			for (PlayerEffect armourUpEffect : armourTempUp) {
				
				minusDamage += armourUpEffect.GetQuantity();
				
			}
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Armour temp up bonus: -"+minusDamage, LogLevel.Medium);
			
		}
		
		if (playerDamage < 0) {
			
			playerDamage=0;
			
		}
		
		return playerDamage;
		
	}
	
	
	/**
	 * Each resistance takes its percentage of the original damage, not of what remains, so they
	 * add together. 20 damage with ResistPhysical 50 and ResistNonSpecial 25 loses 10 and 5,
	 * leaving 5. Food types are returned unchanged, so food healing on monsters is not reduced.
	 */
	private int ModifyMonsterDamageByAbilities(Monster target, int monsterDamage, AttackType attackType) {
		
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
		
			return monsterDamage;
			
		}
		int currentDamage = monsterDamage;
		
		MonsterAbility ability = target.GetActiveAbility(MonsterAbilityType.ResistMagic);
		if (ability != null && ((attackType==AttackType.MagicNormal || attackType==AttackType.Explosion ))) {
			
			int damageReduction = (int)Math.floor(ability.quantity * monsterDamage / 100.0);
			currentDamage -= damageReduction;
			
		}
		
		ability = target.GetActiveAbility(MonsterAbilityType.ResistPhysical);
		if (ability != null && attackType==AttackType.Normal) {
			
			int damageReduction = (int)Math.floor(ability.quantity * monsterDamage / 100.0);
			currentDamage -= damageReduction;
			
		}
		
		ability = target.GetActiveAbility(MonsterAbilityType.ResistNonSpecial);
		// ResistNonSpecial counts only against Normal hits made while the player has none of the
		// special attack effects listed in PlayerHasSpecialCombatAbilityActive.
		if (ability != null && attackType==AttackType.Normal && !PlayerHasSpecialCombatAbilityActive() ) {
		
			int damageReduction = (int)Math.floor(ability.quantity * monsterDamage / 100.0);
			currentDamage -= damageReduction;
			
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: non-special reduce damage by: "+damageReduction, LogLevel.Medium);

			
		}
		
		// Clamped so that resistances above 100 percent cannot turn damage into healing.
		if (currentDamage < 0) {
			currentDamage = 0;
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: damage below 0", LogLevel.High);
		}
		
		return currentDamage;
		
	}

	
	/**
	 * Any one of these effects makes a Normal hit count as special, which bypasses
	 * ResistNonSpecial.
	 */
	private boolean PlayerHasSpecialCombatAbilityActive() {
		
		return ( player.EffectActive(PlayerEffectType.AttackTempUp) ||
				 player.EffectActive(PlayerEffectType.Backstab) ||
				 player.EffectActive(PlayerEffectType.Bash) || 
				 player.EffectActive(PlayerEffectType.BerserkAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.ChargeAttackTempUp) || 
				 player.EffectActive(PlayerEffectType.CleaveAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.FinalBlowAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.Firebrand) ||
				 player.EffectActive(PlayerEffectType.Icebrand) ||
				 player.EffectActive(PlayerEffectType.PowerStrike) ||
				 player.EffectActive(PlayerEffectType.VampiricStrike) ||
				 player.EffectActive(PlayerEffectType.Stab) ||
				 player.EffectActive(PlayerEffectType.SuckBlowAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.WildStrike) ||
				 player.EffectActive(PlayerEffectType.Reflection) ||
				 player.EffectActive(PlayerEffectType.Smash) ||
				 player.EffectActive(PlayerEffectType.NinjaFistAttackUp)
				 
				 );
		
	}

	
	
	/**
	 * Firebrand or Icebrand turns melee into MagicNormal; anything else is Normal.
	 */
	private AttackType GetPlayerAttackType() {
		
		return player.EffectActive(PlayerEffectType.Firebrand) ? 
				 AttackType.MagicNormal :
					player.EffectActive(PlayerEffectType.Icebrand) ? 
							 AttackType.MagicNormal :
								 AttackType.Normal ;
		
	}
	
	
	/**
	 * Folds each target into one record in list order. An earlier target's death explosion can
	 * therefore kill a later target, whose own hit is then skipped.
	 */
	private CombatResults GetCombatResultsPlayerVsMonsterRanged(List<RangedAttackTargets> targets) {
		
		
		
		// Reads entry 0, so an empty list throws here; callers check for an empty list first or
		// always pass at least one target.
		Monster target = targets.get(0).target;
		
		
        CombatResults results =  CombatResults.combatResultsForPlayerOnly(player);

        for (RangedAttackTargets thisTarget: targets) {
        	

        	results.CombineSubResults( GetSubCombatResultsPlayerRangedAttackMonster(thisTarget.target, thisTarget.abilityUsed, thisTarget.damage,  results) );
        	
        }
       
        return results;
		
    }
	
	
	/**
	 * Pairs a monster with the attack type and base damage an effect deals to it.
	 * A negative damage value means healing, as built in GetFoodResults.
	 */
	private static class EffectMonsterTarget {		

		public Monster monster;
		public AttackType attackType;
		public int damage;
		
		public EffectMonsterTarget(Monster monster, AttackType attackType, int damage) {
			
			this.monster = monster;
			this.attackType = attackType;
			this.damage = damage;
			
		}
		
	}
	
	/**
	 * Attack type and base damage an effect deals to the player. A negative value heals, as
	 * GetFoodResults builds it.
	 */
	private static class EffectPlayerTarget {		

		public AttackType attackType;
		public int damage;
		
		public EffectPlayerTarget( AttackType attackType, int damage) {
			
			this.attackType = attackType;
			this.damage = damage;
			
		}
		
	}

	
	/**
	 * The player part is applied first, then each monster in list order, all into one record. A
	 * null player target returns an untouched player-only record without processing the monsters
	 * either. The two food builders always pass a player entry.
	 */
	private CombatResults GetCombatResultsEffectVsPlayerAndMonsters(List<EffectMonsterTarget> monsterTargets, EffectPlayerTarget playerTarget ) {
		
		
		CombatResults results;
		
        if (playerTarget==null) {
        	
        	Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: player target is null", LogLevel.High);
        	
        	results =  CombatResults.combatResultsForPlayerOnly(player);
        	
        } else {
        	
        	results =  CombatResults.combatResultsForPlayerOnly(player);
        	
        	results.CombineSubResults( GetSubCombatResultsEffectVsPlayer(playerTarget.attackType, playerTarget.damage, results) );
        	
        	if (monsterTargets == null || monsterTargets.isEmpty()) {
            	
            	Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: monster targets is empty or null", LogLevel.High);
            	
            } else {
            	

            	
            	for (EffectMonsterTarget thisTarget: monsterTargets) {
                	
                	results.CombineSubResults( GetSubCombatResultsEffectVsMonster(thisTarget.monster, thisTarget.attackType, thisTarget.damage, results) );
                	
                }
            	
            }
        	
        	
        }
        
        
        return results;
		
	}

	

    
    /**
     * Damage is first boosted by Power Strike, then reduced by the monster's resistances under the
     * ability's attack type. HandSlice moves the camera to the struck monster, and a death then
     * triggers any explosion chain.
     */
    private CombatResults GetSubCombatResultsPlayerRangedAttackMonster(Monster target, PlayerAbility abilityUsed, int damage, CombatResults fullResultsToHere) {

		CombatResults results =  CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		
		if (target.Alive() && (fullResultsToHere.monster(target)==null || !fullResultsToHere.monster(target).monsterDies())) {
		
			results.addMonsterWithCurrentHP(target);
			
			AttackType playerAttackType = GetPlayerRangedAttackType(abilityUsed) ;
			
            results.monster(target).setMonsterTakesDamage(GetModifiedPlayerAttackStrengthRanged(target, damage), playerAttackType);

            int modifiedMonsterTakesDamage = ModifyMonsterDamageByAbilities(target, results.monster(target).monsterTakesDamage(), playerAttackType);
              
            results.monster(target).setMonsterTakesDamage(modifiedMonsterTakesDamage, playerAttackType);
            
            if (abilityUsed.GetType() == PlayerAbilityType.HandSlice)  {   
            	
            	results.setPlayerCameraLocation(results.monster(target).monsterLocation());
            	
            }
            
            // check anything else that results in multiple damages
  			
  			CheckMonsterSecondaryAttacksOnDeath(target, results);
  			
		}
		
		return results;
		
	}
    
   
    
	/**
	 * All four attack abilities count as MagicNormal, so magic resistance also applies to
	 * HandSlice. Anything else is Normal.
	 */
	private AttackType GetPlayerRangedAttackType(PlayerAbility abilityUsed) {
		
		return abilityUsed.GetType() == PlayerAbilityType.Fireball ?
				 AttackType.MagicNormal :
					abilityUsed.GetType() == PlayerAbilityType.Ignite ? 
							 AttackType.MagicNormal :
								 abilityUsed.GetType() == PlayerAbilityType.Spark ?  
									 AttackType.MagicNormal :
												abilityUsed.GetType() == PlayerAbilityType.HandSlice ?  
												AttackType.MagicNormal :
													 AttackType.Normal ;
		
	}

	

	/**
	 * Applies damage from a source other than the player's attack to one monster, then does the
	 * bookkeeping: state update, XP for kills, stat recalculation and a noted-square refresh. A
	 * null or dead monster returns a player-only record and changes nothing.
	 */
	private CombatResults IndirectEffectAttacksMonster(Monster target, AttackType attackType, int baseDamage) {
		
		
		CombatResults results;
        
        if (target==null) {
			
			Logger.Log().LogEntry("GameController", "EffectAttacksMonster: monster is null", LogLevel.Bug);
			
			results = CombatResults.combatResultsForPlayerOnly(player);
			
			
		} else {
			
			if (!target.Alive()) {
				
				Logger.Log().LogEntry("GameController", "IndirectEffectAttacksMonster: not attacking already dead monster", LogLevel.Medium);
				
				results = CombatResults.combatResultsForPlayerOnly(player);
				
				
				
			} else {

				
				// run combat simulation
				
				results =  GetCombatResultsEffectVsMonster(target, attackType, baseDamage);
				
				UpdateGameStateFromCombatResults(results);
				
				ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
				
				
				String combatDebugStr = String.format("MvP: M: %d -> %d ", results.monster(target).monsterHPBeforeCombat(), results.monster(target).monsterHPAfterCombat());
				
				if (results.monster(target).monsterDies()) {
					
					combatDebugStr += " M killed";
					
				} 
				
				CheckRecordsAndAchievementsForIndirectCombat(results);
				
				ProcessXPForMonsterKillsFromCombatResults(results);
				
				player.CalculateStats();
				
				Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
				
				RefreshNotedSquaresList();
		        
		        CheckRecordsAndAchievementsForIndirectCombatVsMonster(target, results);
								
			}
		}
        
        return results;
		
	}
	
	

	/**
	 * The real melee turn. The exchange is simulated and applied, then the monster's on-hit
	 * effects on the player are gathered into newEffectsToAdd. Next the monster's combat durations
	 * tick, player poison goes onto the monster, and ability counters are updated. On a kill the
	 * noted squares are reset and kill bonuses are queued. Records, the player's combat durations
	 * and XP follow, and the queued effects are added last, so effects gained this turn are not
	 * shortened by this turn's countdown.
	 */
	private CombatResults PlayerAttackMonsterMelee(Monster target) {
		
		CombatResults results;
        
        if (target==null) {
			
			Logger.Log().LogEntry("GameController", "PlayerAttackMonster: monster is null", LogLevel.Bug);
			
			results = CombatResults.combatResultsForPlayerOnly(player);
			
			
		} else {
			
			if (!target.Alive()) {
				
				Logger.Log().LogEntry("GameController", "PlayerAttackMonster: not attacking already dead monster", LogLevel.Medium);
				
				results = CombatResults.combatResultsForPlayerOnly(player);
				
				
				
			} else {

				
				// run combat simulation
				
				results =  GetCombatResultsPlayerVsMonsterMelee(target);
				
				// Writes HP, energy, moves and deaths to the model. Everything after this reads
				// the updated monster and player.
				UpdateGameStateFromCombatResults(results);
				
				ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
				
				// Collected into the list instead of being added at once, so the duration tick
				// below does not shorten them.
				ApplyMonsterMeleeHitEffectsToPlayer(target, results, newEffectsToAdd);
				
				target.DecreaseCombatDurationEffects();
			  		
		        
		        // Poison is applied after the monster's own durations tick, so it starts at full
		        // length.
		        ApplyPlayerMeleeHitEffectsToMonster(target, results);
		        
		        // Runs before SetLastMonsterAttacked, so the Charge check compares against the
		        // previous target.
		        CheckPlayerAbilitiesAfterMeleeHitOnMonster(target, results,newEffectsToAdd);
				
				
				String combatDebugStr = String.format("PvM: P: %d -> %d M: %d -> %d", 
						 results.playerHPBeforeCombat(), results.playerHPAfterCombat(), results.monster(target).monsterHPBeforeCombat(), results.monster(target).monsterHPAfterCombat());
				
				if (results.playerDies()) {
					
					combatDebugStr += " P killed";
					
				}
				
				if (results.monster(target).monsterDies() ) {
					
					combatDebugStr += " M killed";
					
					ResetNotedSquare();
					
					CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(target, results,newEffectsToAdd);
					
				}
				
				
				
				CheckRecordsAndAchievementsForMeleeCombat(target, results);
					
				// Ticks the player's combat-limited effects once per melee exchange.
				player.DecreaseCombatDurationEffects();
				
				player.SetLastMonsterAttacked(target);
				
				ProcessXPForMonsterKillsFromCombatResults(results);
				
				// Added after the duration tick; see above.
				AddEffectsToPlayer(newEffectsToAdd);
				
				player.CalculateStats();
				
				
				Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
				
				RefreshNotedSquaresList();
		        
					
			}
		}
        
        return results;
		
	}


	private void ProcessXPForMonsterKillsFromCombatResults(CombatResults results) {
		
		
		PlayerXPReward( CalculateXPGainFromCombatResults( results));
        
	}
	
	
	/**
	 * Sums kill XP for every monster that died, and gives nothing when the player died in the same
	 * combat. A level 6 monster killed by a level 4 player gives 6 + (2 × (2 − 1) + 1) = 9.
	 */
	public int CalculateXPGainFromCombatResults(CombatResults results) {
		
		int xpBonus = 0;
		
        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	if (mResults.monsterDies() && !results.playerDies()) { // no XP when the player dies in the same combat
        		
        		 xpBonus += GetXPForMonsterKill(mResults.monster());
                 
        	}
        	
        }
        
        return xpBonus;
		
	}

	/**
	 * Handles player death first (game record and save). Then each dead monster is killed, any
	 * Pinned effect it caused is shortened, and kill-limited effects tick once per death. The
	 * dungeon-cleared check runs only if the player survived.
	 */
	private void ProcessDeathsFromCombatResults(CombatResults results) {
		

		if (results.playerDies()) {

			PlayerDies();

		} 

        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	if (mResults.monsterDies()) {

        		KillMonster(mResults.monster());
        		
        		CheckPlayerEffectsAfterMonsterDeath(mResults.monster());

        		player.DecreaseKillDurationEffects();

        	} 
        	
        }
        
        if (!results.playerDies()) {

        	CheckAndSetDungeonCleared();

        }
		
		
	}
	
	/**
	 * The one place where a combat record is applied. Order: player HP and energy; the player's
	 * move through the interaction path with pathing ignored, which also uses any object there;
	 * each monster's HP and position, with pin shortening when a monster moves; regeneration and
	 * teleport-on-damage for survivors; squares revealed by combat; and deaths last, so
	 * gravestones and stairs land on monsters' final squares.
	 */
	private void UpdateGameStateFromCombatResults(CombatResults results) {
		
		SetPlayerHitpoints( results.playerHPAfterCombat() );
    	
    	SetPlayerEnergy( results.playerEnergyAfterCombat() );

    	// Moving through PlayerSquareInteraction means a combat-caused move also uses any object
    	// on the landing square.
    	if (!player.MapLocation().equals(results.playerLocation())) {

    		PlayerSquareInteraction( results.playerLocation(), true, true );
        	 
        }

        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	
        	mResults.monster().SetHitpoints( mResults.monsterHPAfterCombat()); 
        	
			// Only moved monsters are relocated, and each move rebuilds the noted squares.
			if (!mResults.monster().MapLocation().equals(mResults.monsterLocation())) {
				
				 MoveMonsterToSquare(mResults.monster(),mResults.monsterLocation());
				 
				 ProcessMonsterEffectChangesAfterMovement(mResults.monster(), results);
				 
			}
		
		}
				
		ProcessFinalIntrisicMonsterEffectsAfterDamage(results);
        
		UncoverSquaresSeenFromCombat(results);
		
		ProcessDeathsFromCombatResults(results);
		
	}
	

	/**
	 * When the monster pinning the player ends up more than one square away, the pin's special
	 * duration drops by 1.
	 */
	private void ProcessMonsterEffectChangesAfterMovement(Monster target, CombatResults results) {
		
		// a pinning monster that moves away from the player shortens the pin
		
		if (player.EffectActive(PlayerEffectType.Pinned)) {

			PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);

			if (target == thisEffect.getAssociatedMonster()) {

				if (!maplevel.AreSquaresAdjacent( target.MapLocation(),  player.MapLocation(), 1) ){  

					thisEffect.ReduceSpecialDuration(1);

				}

			} 

		}

	}
	
	/**
	 * Bookkeeping for an effect that hits the player and several monsters: apply, XP, stats and a
	 * noted-square refresh.
	 */
	private CombatResults IndirectEffectAttacksPlayerAndMonsters(List<EffectMonsterTarget> monsterTargets, EffectPlayerTarget playerTarget ) {
		
		
		CombatResults results = GetCombatResultsEffectVsPlayerAndMonsters(monsterTargets, playerTarget);
					
			UpdateGameStateFromCombatResults(results);
			
		
			ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();	
					
			ApplyIndirectCombatEffectsToPlayer(results, newEffectsToAdd);
		
			CheckRecordsAndAchievementsForIndirectCombat(results);
				
			ProcessXPForMonsterKillsFromCombatResults(results);
		
			player.CalculateStats();
		
			RefreshNotedSquaresList();
		
			CheckRecordsAndAchievementsForIndirectCombatVsPlayer(results);
        
        return results;
		
		
	}

	/**
	 * Bookkeeping for an effect that hits only the player. It still runs the XP step, which finds
	 * no kills because the record holds no monsters.
	 */
	private CombatResults IndirectEffectAttacksPlayer(AttackType attackType, int baseDamage) {

		CombatResults results =  GetCombatResultsEffectVsPlayer(attackType, baseDamage);

		UpdateGameStateFromCombatResults(results);

		ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();	

		ApplyIndirectCombatEffectsToPlayer(results, newEffectsToAdd);

		String combatDebugStr = String.format("EvP: P: %d -> %d ", results.playerHPBeforeCombat(), results.playerHPAfterCombat());

		if (results.playerDies()) {

			combatDebugStr += " P killed";

		}

		CheckRecordsAndAchievementsForIndirectCombat(results);

		ProcessXPForMonsterKillsFromCombatResults(results);

		player.CalculateStats();

		Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
		
		RefreshNotedSquaresList();

		CheckRecordsAndAchievementsForIndirectCombatVsPlayer(results);

		return results;

	}


	private void ApplyIndirectCombatEffectsToPlayer(CombatResults results, ArrayList<PlayerEffect> newEffectsList) {	
				
             
	}

	/**
	 * Marks the dungeon cleared and plays the sound the first time no living monster remains.
	 */
	private void CheckAndSetDungeonCleared() {
		if (eventRecord.isCleared() == false && maplevel.NumberOfAliveMonsters() == 0) {
			
			SetDungeonCleared();
        	
            playDungeonClearedSound();
			
		}
	}
	
	private void playDungeonClearedSound() {
        
        if (gameConfig.isSoundsOn()) {
        	
        	soundManager.playSound(43);

        }
        
	}

	private void CheckRecordsAndAchievementsForMeleeCombat(Monster target, CombatResults results) {
		
		CheckGeneralCombatAchievement(target, results);
			
		SetMeleeCombatRecords(target, results);
			
		CheckMeleeCombatAchievements(target, results);
	}

	/**
	 * Counts deaths in the record. The thresholds are cumulative: 6 kills in one combat qualify
	 * for the 2, 4 and 6 achievements together. A popup appears only when AddAchievementIfUnlocked
	 * returns true, while the log line is written every time.
	 */
	private void CheckGeneralCombatAchievement(Monster target, CombatResults results) {
		//Achievements - all involve a player attack
		
			if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
			CheckExplosionAchievements(target, results);
		
		//GENERAL: Kill 2, 4 and 6 monsters simultaneously
			int noMonsterDie = 0;
			for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
				if (mResults.monsterDies())
					noMonsterDie++;
			}
			
			if (noMonsterDie >= 2) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_2_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_2_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 2 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			if (noMonsterDie >= 4) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_4_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_4_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 4 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			if (noMonsterDie >= 6) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_6_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_6_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 6 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			boolean dmDies = false;
			for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
				if (mResults.monsterDies() && mResults.monster().DungeonBoss()) 
					dmDies = true;
				}
			
			// Needs a Ninja with NinjaFistAttackUp active, a boss killed and the player dead, all
			// in the same combat.
			if (player.PlayerClass() == PlayerClass.Ninja && player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && dmDies && results.playerDies())
			{
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_GloriousSuicide");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Ninja_GloriousSuicide");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: Ninja Seppuku.", LogLevel.Medium);
			}

	}

	private void CheckRecordsAndAchievementsForIndirectCombatVsPlayer(
			CombatResults results) {
		
	}

	private void CheckRecordsAndAchievementsForIndirectCombatVsMonster(
			Monster target, CombatResults results) {
		
	}

	private void CheckRecordsAndAchievementsForIndirectCombat(CombatResults results) {
		
	}
	
	/**
	 * Sets the flags read by the Rogue backstab count and by the Illusionist achievement in
	 * AddSurvivalConditionalAchievements.
	 */
	private void SetMeleeCombatRecords(Monster target, CombatResults results) {
		if (player.PlayerClass() == PlayerClass.Rogue && player.EffectActive(PlayerEffectType.Backstab))
			eventRecord.RogueUsesBackstab();
		
		if (player.EffectActive(PlayerEffectType.Reflection)) {
			if (!results.reflectionAllPlayerDamageReflected)
				eventRecord.setReflectionMonsterDamageGotThrough();
		}
	}
	
	/**
	 * Damage thresholds are cumulative, so a 120-damage hit qualifies for both 50 and 100. The
	 * Rogue check recomputes the Backstab total from raw attack strength and needs more than 50.
	 */
	private void CheckMeleeCombatAchievements(Monster target, CombatResults results) {

		//Achievements - all involve a player attack
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		//GENERAL: 50, 100 and 150 melee damage in a single attack 
		
		if (results.monster(target).monsterTakesDamage() >= 50) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_50MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_50MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 50 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		if (results.monster(target).monsterTakesDamage() >= 100) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_100MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_100MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 100 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		if (results.monster(target).monsterTakesDamage() >= 150) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_150MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_150MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 150 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		//CLASSABILITY: Rogue 50 damage backstab
		
		if (player.PlayerClass() == PlayerClass.Rogue && player.EffectActive(PlayerEffectType.Backstab)) {
			int backstabDamage = CalculateAttackBonusBackstab(player.AttackStrength(), target, results);
			if (backstabDamage > 50) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_50Backstab");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Rogue_50Backstab");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: Rogue 50 damage backstab.", LogLevel.Medium);
			}
		}
	}

	/**
	 * General combat checks run first on the whole record. Every monster in the record, including
	 * explosion victims, is then tested against 25 and 50 damage. A target hit with anything other
	 * than HandSlice sets the flag that blocks the Translocator MoveAndSlice achievement.
	 */
	private void CheckRecordsAndAchievementsForRangedCombat(List<RangedAttackTargets> targets, int firstTargetIndex, CombatResults results) {
		
		Monster firstTarget = targets.get(firstTargetIndex).target;
		PlayerAbility abilityUsed = targets.get(firstTargetIndex).abilityUsed;
		
		CheckGeneralCombatAchievement(firstTarget, results);
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		//GENERAL: 25 and 50 ranged damage to a single target
	
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			Monster target = mResults.monster();
			if (results.monster(target).monsterTakesDamage() >= 25) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_25RangedDamage");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_RangedDamage_25RangedDamage");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 25 Ranged Damage Achievement.", LogLevel.Medium);
			}
			
			if (results.monster(target).monsterTakesDamage() >= 50) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_50RangedDamage");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_RangedDamage_50RangedDamage");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 50 Ranged Damage Achievement.", LogLevel.Medium);
			}
		}
		
		//CLASSABILITY: record targets attacked with something other than HandSlice
		
		for (RangedAttackTargets target : targets) {
			if (target.abilityUsed.GetType() != PlayerAbilityType.HandSlice) {
				eventRecord.setMonsterNotAttackedByHandslice(true);
			}
		}
		
		//CLASSABILITY: Six in One
	
		
		int noMonsterDie = 0;
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (mResults.monsterDies())
				noMonsterDie++;
		}
		
		// SixInOne needs a Translocator, HandSlice as the first target's ability, and six or more
		// deaths in the record.
		if (player.PlayerClass() == PlayerClass.Translocator && abilityUsed.GetType() == PlayerAbilityType.HandSlice && noMonsterDie >= 6) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_SixInOne");
			if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Translocator_SixInOne");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 6 monsters at once with HandSlice.", LogLevel.Medium);
		}
	}

	/**
	 * Guarded so the cleared banner is shown only once.
	 */
	private void SetDungeonCleared() {
		if (!eventRecord.isCleared())
		{
			gameView.ShowDungeonCleared();
			eventRecord.SetDungeonCleared();
		}
	}

	/**
	 * The real ranged turn, parallel to PlayerAttackMonsterMelee: simulate all targets, apply,
	 * then run on-hit effects, durations and ability checks for each target. Ranged durations tick
	 * before the queued effects are added. A null or empty target list returns a player-only
	 * record with a bug log.
	 */
	private CombatResults PlayerAttackMonsterRanged(List<RangedAttackTargets> targets, int firstTargetIndex) {
		CombatResults results;
		
		if (targets == null || targets.isEmpty()) {
			Logger.Log().LogEntry("GameController", "PlayerAttackMonsterRanged: monster targets are null", LogLevel.Bug);
			results = CombatResults.combatResultsForPlayerOnly(player);
			return results; //no valid targets
		}
		
		Monster firstMonsterTargetted = targets.get(firstTargetIndex).target;
		
		results = GetCombatResultsPlayerVsMonsterRanged(targets);
		UpdateGameStateFromCombatResults(results);
				
		ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
	
		for (RangedAttackTargets thisTarget : targets) {
			
			Monster target = thisTarget.target;
			
			// Per-target processing runs only for targets still alive after the state update.
			if (target.Alive()) {

				ApplyMonsterRangedHitEffectsToPlayer(target, results, newEffectsToAdd);
				target.DecreaseCombatDurationEffects();
				ApplyPlayerRangedHitEffectsToMonster(target, results);
				CheckPlayerAbilitiesAfterRangedHitOnMonster(target, results, newEffectsToAdd);
				if (results.monster(target).monsterDies()) {
					CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(target, results, newEffectsToAdd);
				}
				ApplyFinalMonsterRangedEffectsToPlayer(target, results);
				ApplyFinalPlayerRangedEffectsToMonster(target, results);

			} //if target alive
		}
		
		CheckRecordsAndAchievementsForRangedCombat(targets, firstTargetIndex, results);
		
		// Ranged-limited effects tick once per ranged attack, however many targets were hit.
		player.DecreaseRangedDurationEffects();
		
		player.SetLastMonsterAttacked(firstMonsterTargetted);

		ProcessXPForMonsterKillsFromCombatResults(results);

		AddEffectsToPlayer(newEffectsToAdd);
		player.CalculateStats();
		
		String combatDebugStr = String.format("PvM R: P: %d -> %d M: %d -> %d",
				results.playerHPBeforeCombat(), results.playerHPAfterCombat(),
				results.monster(firstMonsterTargetted).monsterHPBeforeCombat(), results.monster(firstMonsterTargetted).monsterHPAfterCombat());
				
		if (results.playerDies())
		{
			combatDebugStr = combatDebugStr + " P killed";
		}
		
		// If the first target died, the selection moves back to the first remaining neighbour.
		if (results.monster(firstMonsterTargetted).monsterDies())
		{
			combatDebugStr = combatDebugStr + " M killed";
			ResetNotedSquare();
		}
		
		Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
		
		RefreshNotedSquaresList();
		
		return results;
	}

	private void ApplyFinalPlayerRangedEffectsToMonster(Monster monster, CombatResults results) {
	
	}

	private void ApplyFinalMonsterRangedEffectsToPlayer(Monster monster, CombatResults results) {
		
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		
		if (player.EffectActive(PlayerEffectType.FirstStrike) && 
				monsterFirstStrike == null && results.monster(monster).monsterDies()) {
		}
		
	}


	/**
	 * For each surviving monster that took damage this combat: Regenerate heals floor(max HP ×
	 * percent / 100), at least 1, and TeleportSelf sends it to a random monster-free square and
	 * resets the noted squares. Healing, recorded as negative damage, triggers neither.
	 */
	private void ProcessFinalIntrisicMonsterEffectsAfterDamage(CombatResults results) {
		/*
		 * To process duration type effects like monster just getting attacked 
		 */
		
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			
			if (!mResults.monsterDies()) {
				
				Monster monster = mResults.monster();
				
				//monster regen
				MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.Regenerate);
				
				if (ability != null && mResults.monsterTakesDamage() > 0) {
					 //still alive so we will have damage values
					int healAmount = (int)Math.floor(monster.MaxHitpoints() * ability.Quantity() / 100.0);
					// A 30 HP monster with 10 percent heals 3; a 5 HP one with 10 percent would
					// get 0, raised to 1.
					if (healAmount < 1)
						healAmount = 1;
					
					monster.HealMonster(healAmount);
				}
				
				
				//monster teleport self upon damage
				if (monster.GetActiveAbility(MonsterAbilityType.TeleportSelf) != null && mResults.monsterTakesDamage() > 0) {
					
					TeleportMonsterToRandomLocation(monster);
					ResetNotedSquare();
					
				}
			}

		} //for
		
	}

	/**
	 * An active player Poison puts a Poison effect on the monster. Poisoned monsters skip passive
	 * healing and count their poison down when the player reveals squares or eats.
	 */
	private void ApplyPlayerMeleeHitEffectsToMonster(Monster target, CombatResults results) {
		
		PlayerEffect poisonEffect = player.GetActiveEffect(PlayerEffectType.Poison);
		if (poisonEffect != null) {			
			MonsterEffect newEffect = MonsterEffectFactory.EffectFactory().GenerateEffect(
					MonsterEffectType.Poison, 0, 5);
			
			target.AddEffect(newEffect);
		}
		
	}

	private void ApplyPlayerRangedHitEffectsToMonster(Monster target, CombatResults results) {
		
	}


	private void ApplyIndirectCombatEffectsToMonster(Monster target, AttackType type,
			CombatResults results) {
		
	}

	private void AddEffectsToPlayer(ArrayList<PlayerEffect> newEffectsToAdd) {
		
		for (PlayerEffect effect : newEffectsToAdd) {
			player.AddEffect(effect);
		}
	}

	
	private void CheckPlayerAbilitiesAfterRangedHitOnMonster(Monster target, CombatResults results, ArrayList<PlayerEffect> newEffectsList)
	{
		
	}

	/**
	 * Charge: hitting the same monster as last time, or lacking the energy to keep charging, sets
	 * the stored count to 0 and shows the lost bonus. Otherwise energy is spent, the count rises
	 * by 1, and a one-turn attack bonus of half the new count, rounded up, is queued. Counts 1, 2,
	 * 3 and 4 give bonuses 1, 1, 2 and 2.
	 */
	private void CheckPlayerAbilitiesAfterMeleeHitOnMonster(Monster target, CombatResults results, ArrayList<PlayerEffect> newEffectsList)
	{
		// hitting the last monster attacked again, or lacking energy, resets the charge
		
		String attackBonusStr;
		
		if (player.EffectActive(PlayerEffectType.Charge) && target != null)
		{
			PlayerEffect currentChargeEffect = player.GetActiveEffect(PlayerEffectType.Charge);
			
			int energyRequired = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy();
			int curBonus = currentChargeEffect.GetQuantity();
			int curEffectBonus = (int) Math.ceil(curBonus / 2.);
			
			// Compared with the monster from the previous attack, because the last-attacked
			// monster is updated only after this call.
			if (target == player.GetLastMonsterAttacked())
			{
				currentChargeEffect.SetQuantity(0);
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curEffectBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, attackBonusStr);	
				}
			}
			else if (!player.CheckSufficientEnergy(energyRequired))
			{
				currentChargeEffect.SetQuantity(0);
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curEffectBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, attackBonusStr);	
				}
			}
			else
			{
				player.UseEnergy(energyRequired);
				
				int newBonus = (currentChargeEffect.GetQuantity() + 1);
				int newEffectBonus = (int) Math.ceil(newBonus / 2.);
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ChargeAttackTempUp, newEffectBonus, 1));
				currentChargeEffect.SetQuantity(newBonus);
				
				// Achievements use the rounded-down half: a count of 19 gives 9, not 10.
				int strictEffectBonus = (int) Math.floor(newBonus / 2.);
				AddChargeAchievements(strictEffectBonus);

				attackBonusStr = String.format("+\u00bd");
				gameView.AddAnimationBonusToAbility(PlayerAbilityType.Charge, attackBonusStr);
				positivePickupAnimation(PlayerEffectType.Charge);
			}

		} //if charge
		
		// Cleave's stored bonus is cleared as soon as the struck monster survives. Kills build it
		// up in CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee.
		if (player.EffectActive(PlayerEffectType.Cleave) && target != null)
		{
			PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
			
			//Ended when the target survives the hit
			
			if (!results.monster(target).monsterDies() && currentCleaveEffect.GetQuantity() > 0)
			{
				int curBonus = currentCleaveEffect.GetQuantity();
				currentCleaveEffect.SetQuantity(0);
				
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Cleave, attackBonusStr);	
				}
				
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterHit: cleave ended", LogLevel.Medium);
			}
			
		}
		
		// Berserk bonus when HP after combat is below 51 percent of max: ceil(base attack × (0.5 −
		// fraction) × 1.5), plus ceil(base × 0.25) at or below a tenth of max HP rounded up, and
		// at least 1. Base 20, max 100, HP 30 gives 6. At HP 8 it gives ceil(12.6) = 13 plus 5, so
		// 18. Between 50 and 51 percent the formula goes negative and the minimum of 1 applies.
		if (player.EffectActive(PlayerEffectType.Berserk) && target != null) {
			int playerHPAfterCombat = results.playerHPAfterCombat();
			double playerHealthPerc = ((double) playerHPAfterCombat) / player.MaxHitpoints();
			int playerLowHP = (int) Math.ceil(player.MaxHitpoints() / 10.);
			
			if (playerHealthPerc < 0.51) {
				//apply sliding scale of attack
				int totalAttackBonus = (int) Math.ceil(player.CalculateBaseAttack() *
					   (0.5 - playerHealthPerc) * 1.5);
				boolean maxBerserk = false;
				
				if (playerHPAfterCombat <= playerLowHP) {
					totalAttackBonus = totalAttackBonus + (int) Math.ceil(player.CalculateBaseAttack() * 0.25);
					maxBerserk = true;
					eventRecord.berserkerAddMaxBerserk();
				}
				
				if (totalAttackBonus < 1) {
					totalAttackBonus = 1;
				}
				
				//apply bonus for this round
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.BerserkAttackTempUp, totalAttackBonus, 1));
				attackBonusStr = String.format("+%d", totalAttackBonus);
			
				// One HP left gets its own sound, ahead of the max-berserk and ordinary cases.
				if (playerHPAfterCombat == 1) {
					gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
					
					if (gameConfig.isSoundsOn()) soundManager.playSound(34); //play single hp berserk sound
				}
				else 
					if (maxBerserk) {
						gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
						
						if (gameConfig.isSoundsOn()) soundManager.playSound(33); //berserk max 25%
					}
					else {
						gameView.AddAnimationBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
						
						if (gameConfig.isSoundsOn()) soundManager.playSound(32); //berserk up bonus
					}
				
				positivePickupAnimation(PlayerEffectType.Berserk);
				
			}
		}
		
		// Each melee hit advances the counter up to 4, the point where GetAbilityParameters offers
		// the energy release. A hit at 4 sets it back to 0, and if no release effect is active
		// that lost charge is recorded.
		if (player.EffectActive(PlayerEffectType.NinjaFist) && target != null) {
			PlayerEffect currentFistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
			int currentFistDuration = currentFistEffect.GetSpecialDuration();
			currentFistDuration++;
			if (currentFistDuration <= 4) {
				currentFistEffect.SetSpecialDuration(currentFistDuration);
			}
			else
			{
				//remove this go - no need for notification, it's an ability toggle
				currentFistEffect.SetSpecialDuration(0);
				
				if (!player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && !player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
				{
					eventRecord.setNinjaChargeUpWasted(true);
				}
			}
		}
		
		// Same counter rule as NinjaFist, for the armour variant.
		if (player.EffectActive(PlayerEffectType.NinjaDodge) && target != null) {
			PlayerEffect currentDodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
			int currentDodgeDuration = currentDodgeEffect.GetSpecialDuration();
			currentDodgeDuration++;
			if (currentDodgeDuration <= 4) {
				currentDodgeEffect.SetSpecialDuration(currentDodgeDuration);
			}
			else
			{
				//remove this go - no need for notification, it's an ability toggle
				currentDodgeEffect.SetSpecialDuration(0);
				
				if (!player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && !player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
				{
					eventRecord.setNinjaChargeUpWasted(true);
				}
			}
		}
	}

	/**
	 * Given the rounded-down charge bonus; Knights only, with cumulative thresholds of 10 and 25.
	 */
	private void AddChargeAchievements(int newEffectBonus) {
		/* Knight 10 and 25 charge */
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		if (player.PlayerClass() == PlayerClass.Knight) {
			if (newEffectBonus >= 10) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_10Charge");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Knight_10Charge");
				
				Logger.Log().LogEntry("GameController", "AddChargeAchievements: +10 charge achieved!", LogLevel.Medium);
			}
			
			if (newEffectBonus >= 25) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_25Charge");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Knight_25Charge");
				
				Logger.Log().LogEntry("GameController", "AddChargeAchievements: +25 charge achieved!", LogLevel.Medium);
			}
		}
	}

	/**
	 * Barbarian cleave achievements (cleave bonus of 50 or more, dungeon boss killed with a single hit)
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param cleaveBonus Magitude of the cleave attack bonus
	 */
	private void AddCleaveAchievements(Monster target, CombatResults combatResults, int cleaveBonus) {
		
		// A cleave total of 50 or more earns one achievement. Killing a boss from full HP in one
		// blow earns the other. Both are for Barbarians in valid dungeons only.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			if (player.PlayerClass() == PlayerClass.Barbarian) {
				
				if (cleaveBonus >= 50) {
					boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_50Cleave");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_50Cleave");
					Logger.Log().LogEntry("GameController", "AddCleaveAchievements: +50 cleave achieved!", LogLevel.Medium);
				}	
				
				if (target.DungeonBoss() && combatResults.monster(target).monsterHPBeforeCombat() == target.MaxHitpoints() && combatResults.monster(target).monsterDies()) {
						boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_DM1Hit");
						if (newAchievement)
							ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_DM1Hit");
						Logger.Log().LogEntry("GameController", "AddCleaveAchievements: DM 1 hit kill cleave achieved!", LogLevel.Medium);
				}
				
			}
		}
		
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a player attack
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a ranged player attack
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
        CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(target, combatResults, newEffectsList);
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a melee hit
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
        // Runs only when the struck monster died in melee. Cleave adds half the victim's level,
        // rounded up, to the stored bonus and queues a one-turn CleaveAttackTempUp of the new
        // total: kills of level 5 then level 3 give 3, then 3 + 2 = 5.
        CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(target, combatResults, newEffectsList);
		
		// Check cleave
		if (player.EffectActive(PlayerEffectType.Cleave)) {
			
			// New Cleave-level = current Cleave-level + additional Cleave
			// Additional Cleave = 50% rounded-up of target monster's level
			PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
			int cleaveBonus = (int)Math.ceil((double)target.GetLevel() / 2);
			int totalAttackBonus = currentCleaveEffect.GetQuantity() + cleaveBonus;
			currentCleaveEffect.SetQuantity(totalAttackBonus);
			
			// Add the new attack bonus to the player's queue of effects
			newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CleaveAttackTempUp, totalAttackBonus, 1));
			String attackBonusStr = "+" + Integer.toString(cleaveBonus);
			
			// Update The graphics
			gameView.AddAnimationBonusToAbility(PlayerAbilityType.Cleave, attackBonusStr);
			Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: starting new cleave at: " + Integer.toString(totalAttackBonus), LogLevel.Medium);
			AddCleaveAchievements(target, combatResults, totalAttackBonus);
			
			// Animate the new Cleave as + bonus to current Cleave
			positivePickupAnimation(PlayerEffectType.Cleave);
		}
		
		// Check final blow
		if (player.EffectActive(PlayerEffectType.FinalBlow)) {
			
			// Add bonus as +1 for each point of overkill
			int overkill = (int)Math.ceil((double)(combatResults.monster(target).monsterHPAfterCombat() * -1));
			// Overkill is the negative HP after death: a monster left at −4 gives a +4 bonus for
			// one turn, and exactly 0 gives none.
			if (overkill > 0) {
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FinalBlowAttackTempUp, overkill, 1));
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: final blow bonus: " + Integer.toString(overkill), LogLevel.Medium);
				positivePickupAnimation(PlayerEffectType.FinalBlow);
			}
		}
		
		// Check suck blow
		if (player.EffectActive(PlayerEffectType.SuckBlow)) {
			
			// Add bonus as +1 for 1/2 rounded up of monster's HP at combat start
			int lastBlowDamage = (int)Math.ceil((double)combatResults.monster(target).monsterHPBeforeCombat() / 2);
			// Half the monster's HP before the fatal hit, rounded up: 9 HP gives +5 for one turn.
			if (lastBlowDamage > 0) {
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.SuckBlowAttackTempUp, lastBlowDamage, 1));
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: suck blow bonus: " + Integer.toString(lastBlowDamage), LogLevel.Medium);
			}
			
		}
		
	}
	
	/**
	 * Check if a death of a monster changes any of the player's current active effects
	 * @param target A monster which is being killed
	 */
	private void CheckPlayerEffectsAfterMonsterDeath(Monster target) {
		
		// Pinned
		if (player.EffectActive(PlayerEffectType.Pinned)) {
			// Only the pin caused by the monster that died is shortened.
			PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
			if (target == thisEffect.getAssociatedMonster()) thisEffect.ReduceSpecialDuration(1);
		}
		
	}
	
	/**
	 * Applies monster effects of a hit after a monster does a ranged attack.  Assumes player lives after the attack
	 * @param monster The monster doing the ranged attack
	 * @param combatResults A CombatResults struct with the round of combat just ended against the monster
	 * @param newEffectsList A list of player effects resulting from the monster's ranged attack
	 */
	private void ApplyMonsterRangedHitEffectsToPlayer(Monster monster, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
	}
	
	/**
	 * Set any effects that a monster would have on the player if it hits the player with a melee attack.
	 * Assumes player lives after the attack
	 * @param monster The monster hitting the player
	 * @param combatResults A CombatResults struct with the round of combat just ended against the monster
	 * @param newEffectsList A List of effects to be set as a result of the monster's attack
	 */
	private void ApplyMonsterMeleeHitEffectsToPlayer(Monster monster, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
		
		// First let's check First Strike...
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// If the player's unmatched First Strike killed the monster, it never hit back and no new
		// affliction is started. Poisoned, Weakened and Diseased effects already linked to this
		// monster are ended and queued again with the ability's duration, Disease keeping its
		// stored percentage. Otherwise each of the monster's on-hit abilities is applied below.
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null && combatResults.monster(monster).monsterDies()) {
			
			MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.Poison);
			PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Poisoned);
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				player.EndEffect(PlayerEffectType.Poisoned);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Weakness);
			playerEffect = player.GetActiveEffect(PlayerEffectType.Weakened);
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				player.EndEffect(PlayerEffectType.Weakened);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Disease);
			playerEffect = player.GetActiveEffect(PlayerEffectType.Diseased);
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				PlayerEffect lastDisease = player.GetActiveEffect(PlayerEffectType.Diseased);
				// The max HP loss is the stored percentage of base health, rounded down, at least
				// 1 and below base health: 30 percent of 45 gives 13.
				int quantityPercent = lastDisease.GetSecondQuantity();
				if (quantityPercent > 100) quantityPercent = 100;
				int quantity = (int)Math.floor(player.CalculateBaseHealth() * quantityPercent / 100.0);
				if (quantity < 1) quantity = 1;
				if (quantity >= player.CalculateBaseHealth()) quantity = player.CalculateBaseHealth() - 1;
				eventRecord.PlayerDiseasePercentage(quantityPercent);
				player.EndEffect(PlayerEffectType.Diseased);
				Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + quantity, LogLevel.Medium);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, quantity, ability.Duration());
				newEffect.SetSecondQuantity(quantityPercent);
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
		} else {
		
			// Attack loss is floor(base attack × percent / 100), at least 1; 20 percent of an
			// attack of 4 gives 0, raised to 1.
			MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.TempAttackDown);
			if (ability != null) {
				int attackDown = (int)Math.floor(player.CalculateBaseAttack() * ability.Quantity() / 100.0);
				if (attackDown < 1) attackDown = 1;
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempDown, attackDown, ability.Duration());
				newEffectsList.add(newEffect);
				negativePickupAnimationAndSound(PlayerEffectType.AttackTempDown);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.PinPlayer);
			if (ability != null) {
		
				// Pins only when the player is not already pinned, the monster survived, and
				// neither Smash nor KnockBack is active, because those push the monster away in
				// the same exchange.
				if (!player.EffectActive(PlayerEffectType.Pinned) && !combatResults.monster(monster).monsterDies() && !player.EffectActive(PlayerEffectType.Smash) && !player.EffectActive(PlayerEffectType.KnockBack)) {
					
					// Pinned!
					PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Pinned);
					newEffect.setAssociatedMonster(monster);
					newEffectsList.add(newEffect);
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Pinned);
					else {
						gameView.AddMultistepAnimationOnPCWithCombatDelay(13);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Pinned);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(14);
					
				}
			}
			
			// Any earlier Death Curse is replaced by this monster's values.
			ability = monster.GetActiveAbility(MonsterAbilityType.DeathCurse);
			if (ability != null) {
				player.EndEffect(PlayerEffectType.DeathCurse);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.DeathCurse, ability.Quantity(), ability.Duration());
				newEffectsList.add(newEffect);
				negativePickupAnimationAndSound(PlayerEffectType.DeathCurse);
			}
			
			// Disease stacks. The new percentage adds to the previous one and is capped at 100: 30
			// then 30 gives 60, which is a 30 HP loss on base health 50. The loss is kept at most
			// base health minus 1, so disease alone cannot take max HP to 0.
			ability = monster.GetActiveAbility(MonsterAbilityType.Disease);
			if (ability != null) {
				int quantityPercent;
				PlayerEffect lastDisease = player.GetActiveEffect(PlayerEffectType.Diseased);
				if (lastDisease == null)
					quantityPercent = ability.Quantity();
				else
					quantityPercent = lastDisease.GetSecondQuantity() + ability.Quantity();
				if (quantityPercent > 100) quantityPercent = 100;
				int quantity = (int)Math.floor(player.CalculateBaseHealth() * quantityPercent / 100.0);
				if (quantity < 1) quantity = 1;
				if (quantity >= player.CalculateBaseHealth()) quantity = player.CalculateBaseHealth() - 1;
				eventRecord.PlayerDiseasePercentage(quantityPercent);
				player.EndEffect(PlayerEffectType.Diseased);
				Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + quantity, LogLevel.Medium);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, quantity, ability.Duration());
				newEffect.SetSecondQuantity(quantityPercent);
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (gameConfig.useLegacyAnimations())
					negativePickupAnimation(PlayerEffectType.Diseased);
				else {
					gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
					AddNegativeEffectAnimationToBar(PlayerEffectType.Diseased);
				}
				if (gameConfig.isSoundsOn()) soundManager.playSound(22);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Poison);
			if (ability != null) {
				boolean doAnimationSound = false;
				PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Poisoned);
				// The effect is always refreshed, but the feedback plays only when the player was
				// not poisoned or was poisoned by a different monster.
				if (playerEffect == null || !playerEffect.getAssociatedMonster().equals(monster)) doAnimationSound = true;
				player.EndEffect(PlayerEffectType.Poisoned);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (doAnimationSound) {
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Poisoned);
					else {
						gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Poisoned);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(23);
				}
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Weakness);
			if (ability != null) {
				boolean doAnimationSound = false;
				PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Weakened);
				if (playerEffect == null || !playerEffect.getAssociatedMonster().equals(monster)) doAnimationSound = true;
				player.EndEffect(PlayerEffectType.Weakened);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (doAnimationSound) {
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Weakened);
					else {
						gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Weakened);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(24);
				}
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Infest);
			if (ability != null) {
				PlayerEffect lastInfestation = player.GetActiveEffect(PlayerEffectType.Infested);
				int newDuration = ability.Duration();
				// A new infestation replaces the old one only when the old one's remaining special
				// duration is not longer than the new duration.
				if (lastInfestation == null || lastInfestation.GetSpecialDuration() <= newDuration) {
					player.EndEffect(PlayerEffectType.Infested);
					PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Infested, 0, ability.Duration());
					newEffect.setAssociatedMonster(monster);
					newEffectsList.add(newEffect);
					negativePickupAnimationAndSound(PlayerEffectType.Infested);
				}
			}			
			
		}
		
	}

	/**
	 * Negative-effect animation plus the shared affliction sound.
	 */
	private void negativePickupAnimationAndSound(PlayerEffectType newEffectType) {
		negativePickupAnimation(newEffectType);
		if (gameConfig.isSoundsOn()) soundManager.playSound(14);
	}
	
	/**
	 * Play an animation to show that the player picked up a new quantity of an effect (like death curse)
	 * Assumes animation will always pick up a negative effect
	 * @param newEffectType Effect being picked up
	 */
	private void negativePickupAnimation(PlayerEffectType newEffectType) {
		
		// In the multistep style the effect's icon is also queued for the status bar.
		if (gameConfig.useLegacyAnimations())
			gameView.AddAnimationOnPCWithCombatDelay(148);			
		else {
			gameView.AddMultistepAnimationOnPCWithCombatDelay(2);
			AddNegativeEffectAnimationToBar(newEffectType);
		}
		
	}
	
	/**
	 * Plays a positive status pickup animation and adds status icon to bar, along with sound effect
	 * @param newEffectType
	 */
	private void positiveStatusPickupAndSound(PlayerEffectType newEffectType) {
		// Shared feedback for positive pickups: player animation, bar icon and sound.
		positivePickupAnimation(newEffectType);
		AddPositiveEffectAnimationToBar(newEffectType);
		if (gameConfig.isSoundsOn()) soundManager.playSound(15);
	}

	/**
	 * Plays pickup sounds only (if any)
	 */
	private void positivePickupSound() {
		if (gameConfig.isSoundsOn()) soundManager.playSound(15);
	}
	
	private void positivePickupAnimation(PlayerEffectType newEffectType) {
		
		if (gameConfig.useLegacyAnimations())
			gameView.AddAnimationOnPC(147);			
		else
			gameView.AddMultistepAnimationOnPC(1);
		
	}
	
	/**
	 * Sets the index of the noted square list to the square containing the target monster
	 * @param target
	 */
	private void SetNotedSquaresToMonster(Monster target) {
		
		// Matches by identity. On a match it selects the entry and runs the on-sight actions;
		// otherwise it logs a bug and leaves the selection unchanged.
		int index = 0;
		for (NotedSquareInfo thisNoted : notedAdjacentSquares) {
			if (thisNoted.GetMonster() == target) {
				SetNotedSquareIndex(index);
				MonsterOnSightActions();
				return;
			}
			index++;
		}
		
		Logger.Log().LogEntry("GameController", "SetNotedSquaresToMonster: couldn't find monster", LogLevel.Bug);
	}
	
	/**
	 * A monster of higher level adds 2 × (delta − 1) + 1: a delta of 1 adds 1 and a delta of 3
	 * adds 5. Monsters at or below the player's level give only their level.
	 */
	private int GetXPForMonsterKill(Monster target) {
		
		int deltaLevel = target.GetLevel() - player.Level();
		int baseXP = target.GetLevel();
		int bonusXP =0;
		
		if (deltaLevel > 0) bonusXP = (2 * (deltaLevel - 1)) + 1;
		
		return baseXP + bonusXP;
		
	}
	
	/**
	 * Redraws the whole screen even for 0 XP; the level-up feedback plays only when at least one
	 * level was gained.
	 */
	private void PlayerXPReward(int xpToAdd){
		
		// Levelling stuff
		int levelDelta = AddPlayerXP(xpToAdd);
		if (levelDelta > 0) levelUpAnimationAndSound();
		gameView.dirtyPCStatus();
		gameView.dirtyEntireScreen();
		
	}
	
	/**
	 * Levelling achievements are checked on every award, not only on a level change, and the
	 * achievement call decides whether anything new unlocks.
	 */
	private int AddPlayerXP(int plusXP) {
		
		int levelAfter;
		int levelDelta;
		int levelBefore;
		
		// Levelling stuff
		levelBefore = player.Level();
		player.AddXP(plusXP);
		levelAfter = player.Level();
		levelDelta = levelAfter - levelBefore;
		
		// Are any new achievements unlocked as a result of this level-up?
		CheckPlayerLevellingAchievements();
		
		return levelDelta;
		
	}
	
	private void levelUpAnimationAndSound() {
		
		gameView.AddLevelUpAnimationOnGridSquare(player.MapLocation(), player.Level());
		if (gameConfig.isSoundsOn()) soundManager.playSound(16);
		
	}
	
	/**
	 * Check if the player has reached levels 8-10,
	 * then make sure to unlock achievements
	 */
	public void CheckPlayerLevellingAchievements() {
		
		// Cumulative: a player at level 10 qualifies for all three.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			if (player.Level() >= 8) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel8");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 8 achievement achieved!", LogLevel.Medium);
			}
			if (player.Level() >= 9) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel9");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel9");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 9 achievement achieved!", LogLevel.Medium);
			}
			if (player.Level() >= 10) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel10");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel10");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 10 achievement achieved!", LogLevel.Medium);
			}
		}
		
	}

	/**
	 * Kills the player, closes the event record as a loss, stores the game in the profile, plays
	 * the class death sound and asks the activity to save. The view and state changes are made
	 * separately by ShowEndScreenIfPlayerDead.
	 */
	private void PlayerDies() {
		
		player.Kill();
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		playPCDeathSound();
		parentActivity.saveStateRequested();
		
	}
	
	/**
	 * Plays the correct death sound effect depending on the player's class
	 */
	private void playPCDeathSound() {
		// Four classes share one death sound and all the others share the second.
		if (gameConfig.isSoundsOn()) {
			if (player.PlayerClass() == PlayerClass.Priest || player.PlayerClass() == PlayerClass.BattleMage || player.PlayerClass() == PlayerClass.Ninja || player.PlayerClass() == PlayerClass.Translocator)
				soundManager.playSound(30);
			else
				soundManager.playSound(29);
		}
	}
	
	public PlayerProfile PlayerProfile() {
		return this.playerProfile;
	}
	
	public DungeonInfo DungeonInfo() {
		return this.dungeonInfo;
	}
	
	/**
	 * Trigger triumph animations, sounds and UI when player wins/beats the game.
	 */
	public void PlayerWins() {

		// Order: close the record as survived, store it, grant the survival achievements, then the
		// clearing or not-clearing ones, play the victory sound, save, and only then switch the
		// view to mode 4 and the state to 1 (STATE_WIN).
		eventRecord.RegisterEndOfGame(true);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		AddSurvivalConditionalAchievements();
		if (eventRecord.isCleared()) AddClearingConditionalAchievements();
		else AddNotClearingConditionalAchievements();
		
		if (gameConfig.isSoundsOn())
			soundManager.playSound(36);
		
		parentActivity.saveStateRequested();
		gameView.setMode(4);
		gameState = 1;
		
	}
	
	/**
	 * Handles conditional events which only apply when the game is won without clearing the dungeon
	 */
	private void AddNotClearingConditionalAchievements() {
		
		// Shows the ninja's farewell when the ninja would have joined but the dungeon was left
		// uncleared.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			if (eventRecord.isNinjaWillJoin()) {
				Resources res = parentActivity.getResources();
				ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_failed_2)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_failed_3)));
				this.gameView.ShowInteractionText(interactionText);
			}			
		}
		
	}

	/**
	 * Clearing completes the ninja recruitment started in InteractWithNinja, and in the Mill a run
	 * without food earns the food achievements.
	 */
	private void AddClearingConditionalAchievements()
	{
		// Only test for these achievements if it's one of the listed dungeons.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			// Ninja that joins player character
			if (eventRecord.isNinjaWillJoin())
			{
				playerProfile.UnlockClassAndAddAchievement(PlayerClass.Ninja);
				final Resources res = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title),189));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_2)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_3)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_4)));
				gameView.ShowInteractionText(interactionText);				
			}
			
			if (dungeonInfo.getDungeonType() == DungeonType.Mill)
			{
				if ((player.PlayerClass() == PlayerClass.Fighter)&&(eventRecord.getFoodUses() == 0))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood_Fighter");
					if (newAchievement)
						ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood_Fighter");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill / Fighter achieved.", LogLevel.Medium);
				}
				
				if (eventRecord.getFoodUses() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood");
					if (newAchievement)
						ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill achieved.", LogLevel.Medium);
				}
			}
		}
	}
	
	/**
	 * Achievements for winning at all. Food thresholds are cumulative: 3 food uses earns the 5, 10
	 * and 15 achievements but not the 0 one. Class achievements read the flags and counters that
	 * eventRecord gathered during play.
	 */
	private void AddSurvivalConditionalAchievements()
	{
		// Only test for these achievements if it's one of the listed dungeons.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			// Translocator that joins player character
			if (eventRecord.isTranslocatorWillJoin())
			{
				// The Translocator joins only if the boss died in an explosion, the flag set in
				// CheckExplosionAchievements.
				if (eventRecord.isDMDiesInExplosion())
				{
					playerProfile.UnlockClassAndAddAchievement(PlayerClass.Translocator);
					final Resources res = parentActivity.getResources();
					final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title),188));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_2)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_3)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_4)));
					gameView.ShowInteractionText(interactionText);	
				}
				else
				{
					final Resources res = parentActivity.getResources();
					final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title),188));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_failed_2)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_failed_3)));
					gameView.ShowInteractionText(interactionText);
				}
			}
			
			if (eventRecord.getFoodUses() == 0)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_0Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_0Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food achieved.", LogLevel.Medium);
			}
			if (eventRecord.getFoodUses() <= 5)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_5Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_5Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 5 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getFoodUses() <= 10)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_10Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_10Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getFoodUses() <= 15)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_15Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_15Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 15 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getInventoryItemUsages() == 0)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Inventory_NoInventoryItemsUsed");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Inventory_NoInventoryItemsUsed");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: No inventory items used achieved.", LogLevel.Medium);
			}
			if (eventRecord.getMaxDiseasePercentage() >= 40)
			{		
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_40_Disease_Survival");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_40_Disease_Survival");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 40% Diseased and survived.", LogLevel.Medium);
			}
			if (eventRecord.getMaxDiseasePercentage() >= 80)
			{		
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_80_Disease_Survival");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_80_Disease_Survival");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 80% Diseased and survived.", LogLevel.Medium);
			}
			
			if (player.PlayerClass() == PlayerClass.Berserker)
			{
				if (eventRecord.getBerserkerMaxBerserkTimes() >= 10)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_10MaxBerserk");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Berserker_10MaxBerserk");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 max berserk achieved.", LogLevel.Medium);
				}
				if (eventRecord.getFullHeals() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_NeverFullyHealed");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Berserker_NeverFullyHealed");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Berserker never fully healed achieved.", LogLevel.Medium);
				}
			}
			if (player.PlayerClass() == PlayerClass.BattleMage)
			{
				if (!eventRecord.getPlayerDamaged())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_TakeNoDamage");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_TakeNoDamage");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no damage.", LogLevel.Medium);
				}
				if (!eventRecord.getPlayerDoneRangedAttack())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_NoRangedAttacks");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_NoRangedAttacks");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no ranged attacks.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Bard)
			{
				if (eventRecord.getAbilityUsages() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_NoAbilityUsages");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Bard_NoAbilityUsages");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard no ability uses.", LogLevel.Medium);
				}
				if ((eventRecord.getHigherLevelMonsterKill())&&(!eventRecord.getSameOrLowerLevelMonsterKill()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_AlwaysKillHigherLevel");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Bard_AlwaysKillHigherLevel");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard always kill higher level monster achieved.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Mage)
			{
				if (!eventRecord.getPlayerDoneMeleeAttack())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoMeleeAttacks");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoMeleeAttacks");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no melee attacks.", LogLevel.Medium);
				}
				if (eventRecord.getEnergyPotionsUsed() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoEnergyPotions");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoEnergyPotions");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no energy potions.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Priest)
			{
				if ((eventRecord.healAbilityUsed())&&(!eventRecord.getHealAbilityEnergyWasted()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_NoHealEnergyWasted");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_NoHealEnergyWasted");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest no energy wasted on heal.", LogLevel.Medium);
				}
				if (eventRecord.getHealAbilityHPHealed() >= 250)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_HealALot");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_HealALot");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest heal a lot achieved.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Rogue)
			{
				if (eventRecord.getRogueBackstabUses() >= 15)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_15MonstersBackstab");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Rogue_15MonstersBackstab");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Rogue >= 15 backstabs.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Ninja)
			{
				if (!eventRecord.isNinjaChargeUpWasted())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_NoChargeWasted");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Ninja_NoChargeWasted");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Ninja no wasted charge-up.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Illusionist)
			{
				if (!eventRecord.getReflectionMonsterDamageGotThrough())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Illustionist_OnlyDamageFromSelf");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Illusionist only take damage from self achieved.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Translocator)
			{
				if ((!eventRecord.wasMonsterNotAttackedByHandslice())&&(!eventRecord.getPlayerDoneMeleeAttack()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_MoveAndSlice");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Translocator_MoveAndSlice");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Translocator only uses Hand Slice to attack.", LogLevel.Medium);
				}
			}
			
			
		}
	}
	
	/**
	 * Kills and records the monster. Any boss killed while the player lives leaves no gravestone;
	 * the final boss gets stairs instead, placed by CheckSpecialMonsterDeath.
	 */
	private void KillMonster(Monster target)
	{
		target.Kill();
		AddKillMonsterRecords(target);
		
		final boolean lastBossKilledNow = CheckSpecialMonsterDeath(target);
		
		if (!lastBossKilledNow)
		{
			InteractionObject graveObj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Gravestone);
			graveObj.SetMapLocation(target.MapLocation());
			maplevel.AddObject(graveObj);
        }

		gameView.dirtySquare(target.MapLocation());
	}
	
	private void AddKillMonsterRecords(Monster monster)
	{
		// Update score data.
		eventRecord.PlayerKillsMonster(monster);
		if (monster.GetLevel() > player.Level())
			eventRecord.setHigherLevelMonsterKill();
		else
			eventRecord.setSameOrLowerLevelMonsterKill();
	}
	
	/**
	 * Returns true for any boss killed while the player is alive. Stairs appear only when the
	 * boss-kill count reaches the dungeon's number of boss creatures, with a message that also
	 * reports a clear when no living monsters remain.
	 */
	private boolean CheckSpecialMonsterDeath(Monster target)
	{
		if (target.DungeonBoss())
		{
			eventRecord.PlayerKillsBossMonster(target);
			
			// Report boss defeat
			if (eventRecord.getBossMonstersKilled() >= dungeonInfo.getNumBossCreatures())
			{
				InteractionObject stairsObj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
				stairsObj.SetMapLocation(target.MapLocation());
				maplevel.AddObject(stairsObj);
				eventRecord.setLastBossKilled(true);
				
				if (player.Alive())
				{
					if (maplevel.NumberOfAliveMonsters() != 0)
					{
						gameView.ShowBossKilledMessage(target);
					}
					else
					{
						gameView.ShowBossKilledAndDungeonClearedMessage(target);
					}
				}
			}
			
			CheckMonsterKillAchievements(target);
			
			// Whether the player lives decides whether KillMonster places a gravestone.
			return player.Alive();
		}
		
		return false;
	}

	/**
	 * Called only for bosses. The master-kill achievement is per monster type. The level
	 * thresholds are cumulative, so a level 4 kill qualifies for both the level 5 and level 6
	 * achievements.
	 */
	private void CheckMonsterKillAchievements(Monster monsterKilled)
	{
		final boolean newAchievement = PlayerProfile().AddMasterKillAchievement(monsterKilled.MonsterType());
		if (newAchievement)
			ShowAchievementAchievedInGame(PlayerProfile().GetMasterKillName(monsterKilled.MonsterType()));
		
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			if (player.Level() <= 5)
			{
				if (playerProfile.AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel5"))
					ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel5");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 5.", LogLevel.Medium);
			}
			if (player.Level() <= 6)
			{
				if (playerProfile.AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel6"))
					ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel6");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 6.", LogLevel.Medium);
			}
			if ((player.PlayerClass() == PlayerClass.Illusionist)&&(player.Level() <= 4))
			{
				if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illusionist_KillDMAtLevel4"))
					ShowAchievementAchievedInGame("CLASSABILITY_Illusionist_KillDMAtLevel4");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 4.", LogLevel.Medium);
			}
		}
	}

	/**
	 * Redraws the old and new squares and rebuilds the noted squares, since adjacency to the
	 * player may have changed.
	 */
	private void MoveMonsterToSquare(Monster monster, Coordinate destGridCoord)
	{
		Coordinate oldLoc = monster.MapLocation();
		
		monster.SetMapLocation(destGridCoord);
		
		if (oldLoc != null)
			gameView.dirtySquare(oldLoc.x,oldLoc.y);
		
		gameView.dirtySquare(destGridCoord.x,destGridCoord.y);
		
		// Refresh the noted squares.
		RefreshNotedSquaresList();
	}
	
	/**
	 * Order: set the location, tick move-based durations (Backstab, Evade), redraw, allow one
	 * monster heal again, reveal within sight radius, centre the view, play the step sound and
	 * reset the noted squares at the new position.
	 */
	private void PlayerMoveToSquare(Coordinate destGridCoord)
	{
		Coordinate oldLoc = player.MapLocation();
		player.SetMapLocation(destGridCoord);
		ReduceEffectDurationOnMove();
		
		if (oldLoc != null)
			gameView.dirtySquare(oldLoc.x,oldLoc.y);
		gameView.dirtySquare(destGridCoord.x,destGridCoord.y);
		// And on arriving at new square, allow monster healing again.
		monstersHealed = false;
		
		// Newly seen squares here can heal monsters once, because monstersHealed was just cleared
		// and SetSquareSeen sets it on the first new square.
		PlayerSeesSquareAndAdjacentSquares(destGridCoord, player.SightRadius());
		gameView.setViewportOffsetToPlayerPosition();
		
		if (gameConfig.isSoundsOn()) soundManager.playSound(10);
		gameView.dirtyPCStatus();
		
		// Turn off any noted squares.
		ResetNotedSquare();	
	}
	
	/**
	 * Backstab and Evade last a number of moves, so each step takes one from their special
	 * duration.
	 */
	private void ReduceEffectDurationOnMove()
	{
		if (player.EffectActive(PlayerEffectType.Backstab))
		{
			final PlayerEffect backstabEffect = player.GetActiveEffect(PlayerEffectType.Backstab);
			if (backstabEffect != null)
				backstabEffect.ReduceSpecialDuration(1);
			else
				Logger.Log().LogEntry("GameController","ReduceEffectDurationOnMove: backstab effect missing",LogLevel.Bug);
		}
		if (player.EffectActive(PlayerEffectType.Evade))
		{
			final PlayerEffect evadeEffect = player.GetActiveEffect(PlayerEffectType.Evade);
			if (evadeEffect != null)
				evadeEffect.ReduceSpecialDuration(1);
			else
				Logger.Log().LogEntry("GameController","ReduceEffectDurationOnMove: evadeEffect effect missing",LogLevel.Bug);
		}
	}
	
	/**
	 * Reveals the square and everything within radius of it on the map at once.
	 */
	private void PlayerSeesSquareAndAdjacentSquares(Coordinate sq, int radius)
	{
		final List<Coordinate> adjacentSquares = maplevel.GetAdjacentSquaresAndOrigin(sq, radius);
		for (final Coordinate adjSq : adjacentSquares)
		{
			SetSquareSeen(adjSq.x, adjSq.y);
		}
	}
	
	/**
	 * Records the squares in the combat result only; UncoverSquaresSeenFromCombat reveals them
	 * when the result is applied.
	 */
	private void PlayerSeesSquareAndAdjacentSquaresInResults(Coordinate sq, int radius,CombatResults results)
	{
		final List<Coordinate> adjacentSquares = maplevel.GetAdjacentSquaresAndOrigin(sq, radius);
		for (final Coordinate adjSq : adjacentSquares)
		{
			results.addMapSquareSeen(adjSq);
		}
	}
	
	
	/**
	 * Only the first reveal of a square has effects. Objects there are flagged as seen, the
	 * player-heal hook runs, monsters heal at most once per move through monstersHealed, and the
	 * reveal animation plays in the multistep style. An already seen square does nothing.
	 */
	private void SetSquareSeen(int x, int y)
	{

		if (!maplevel.SquareSeen(x,y))
		{
			maplevel.SetSquareSeen(x, y);
			gameView.dirtySquare(x, y);
			
			
			final Coordinate thisSq = new Coordinate(x,y);
			// See any objects on this square.
			for (final InteractionObject o : maplevel.Objects())
			{
				if (o.MapLocation().equals(thisSq))
				{
					o.ObjectIsSeen();
				}
			}
			HealPlayerForNewSeenSquare();
			
			if (!monstersHealed)
			{
				HealMonstersForNewSeenSquare();
				monstersHealed = true;
			}
			if (!gameConfig.useLegacyAnimations())
				gameView.AddMultistepAnimationOnGridSquareFast(thisSq,15);

		}
		
	}
	
	
	/**
	 * Dwarves turn off this passive monster healing.
	 */
	private void HealMonstersForNewSeenSquare()
	{
		if (player.PlayerRace() != PlayerRace.Dwarf) HealMonstersByPercentage(dungeonInfo.getHealMonsterTurnPercentageAmount());
	}

	// Heals living monsters by a share of their max hitpoints; poisoned ones count down their poison instead
	private void HealMonstersByPercentage(double percentageHeal) {
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		if (monsters != null) {
			for (Monster m : monsters) {
				if (!m.EffectActive(MonsterEffectType.Poison)) {
					int turnHealValue = (int)Math.ceil((double)(m.MaxHitpoints()) * percentageHeal);
					int hpBefore = m.Hitpoints();
					m.HealMonster(turnHealValue);
					int hpAfter = m.Hitpoints();
					int hpDelta = hpAfter - hpBefore;
					if (hpDelta > 0) {
						if (maplevel.SquareSeen(m.MapLocation().x, m.MapLocation().y)) {
							gameView.AddHealAnimationOnGridSquare(m.MapLocation(), hpDelta);
						}
					}
				} else {
					m.GetActiveEffect(MonsterEffectType.Poison).ReduceSpecialDuration(1);
				}
			}
		}
	}

	/**
	 * Counts a full heal whenever the player ends at max HP, including when they were already
	 * full.
	 */
	private int HealPlayer(int amount) {
		int amountActuallyHealed = player.HealPlayer(amount);
		if (player.Hitpoints() == player.MaxHitpoints()) {
			eventRecord.increaseHealedFully();
		}
		SetHitpointRecords();
		return amountActuallyHealed;
	}
	
	private int AddEnergyToPlayer(int amount) {
		return player.AddEnergy(amount);
	}

	private int CheckHealPlayer(int amount) {
		return player.CheckHealPlayer(amount);
	}

	/**
	 * Any HP below max marks the player as damaged for the Battlemage achievement.
	 */
	private void SetHitpointRecords() {
		if (player.Hitpoints() != player.MaxHitpoints()) {
			eventRecord.setPlayerDamaged();
		}
	}

	private void SetPlayerHitpoints(int newHitpoints) {
		player.SetHitpoints(newHitpoints);
		SetHitpointRecords();
	}
	
	private void SetPlayerEnergy(int newEnergy) {
		player.SetEnergy(newEnergy);
	}
	
	
	/**
	 * Infested players get the rotten result. Otherwise the player heals by the dungeon's crystal
	 * fraction of max HP (0 while Poisoned), every living monster heals by the same fraction of
	 * its own max (0 while poisoned), and energy returns by that fraction of max energy, doubled
	 * with FastEnergyRegen and 0 while Weakened. A fraction of 0.1 on 40 HP is stored as −4
	 * damage.
	 */
	private CombatResults GetFoodResults() {
		CombatResults results;
		if (player.EffectActive(PlayerEffectType.Infested)) {
			results = GetRottenFoodResults();
		} else {
			int foodHealAmount = GetPlayerFoodHealAmount();
			// Player Poisoned Effect - no healing for player when poisoned
			if (player.EffectActive(PlayerEffectType.Poisoned)) {
				foodHealAmount = 0;
			}
			EffectPlayerTarget playerHealingEffect = new EffectPlayerTarget(AttackType.HealingFood, (foodHealAmount*-1));
			
			ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
			ArrayList<EffectMonsterTarget> monsterHealingEffects = new ArrayList<EffectMonsterTarget>();
			if (monsters != null) {
				for (Monster m : monsters) {
					int healingAmount = (int)Math.ceil((double)(m.MaxHitpoints()) * dungeonInfo.getDwarfCrystalHealPercentageAmount());
	
					if (m.EffectActive(MonsterEffectType.Poison)) {
						healingAmount = 0;
					}
					monsterHealingEffects.add(new EffectMonsterTarget(m, AttackType.HealingFood, (healingAmount*-1)));
				}
			}

			
			results = GetCombatResultsEffectVsPlayerAndMonsters(monsterHealingEffects, playerHealingEffect);
			
			// Calculate Energy regen from the crystal heal percentage
			double crystalEnergyHeal = dungeonInfo.getDwarfCrystalHealPercentageAmount();
			if (player.EffectActive(PlayerEffectType.FastEnergyRegen)) {
				crystalEnergyHeal *= 2;
			}
			int squareRestoreEnergyValue = (int) Math.ceil((double) player.MaxEnergy()  * crystalEnergyHeal);
			
			// Weakened Effect - no energy restore for player when weakened
			if (player.EffectActive(PlayerEffectType.Weakened)) {
				squareRestoreEnergyValue = 0;
			}
			// Replaces the energy loss instead of adding to it. Healing food skips Mana Shield, so
			// nothing earlier in this record spends energy.
			results.setPlayerEnergyLoss(squareRestoreEnergyValue*-1);
		}
		return results;
	}
	
	private int GetPlayerFoodHealAmount() {
		return (int)Math.ceil((double)(player.MaxHitpoints()) * dungeonInfo.getDwarfCrystalHealPercentageAmount());
	}

	/**
	 * Rotten food hits the player for a quarter of max HP, rounded up, and every living monster
	 * for a quarter of its current HP, rounded up: 40 max HP costs 10, and a monster at 7 HP takes
	 * 2. Food attacks skip all resistances and armour, so these amounts land unchanged and can
	 * kill.
	 */
	private CombatResults GetRottenFoodResults() {
		EffectPlayerTarget playerEffect = new EffectPlayerTarget(AttackType.Food, GetRottenFoodPlayerDamage());
		
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		ArrayList<EffectMonsterTarget> monsterEffect = new ArrayList<EffectMonsterTarget>();
		if (monsters != null) {
			for (Monster m : monsters) {
				int monsterDamageByFood = (int)Math.ceil( (double)(m.Hitpoints()) / 4.0);
				monsterEffect.add(new EffectMonsterTarget(m, AttackType.Food, monsterDamageByFood));
			}
		}
		
		CombatResults results = GetCombatResultsEffectVsPlayerAndMonsters(monsterEffect, playerEffect);

		return results;
	}
	
	private int GetRottenFoodPlayerDamage() {
		return (int)Math.ceil( (double)(player.MaxHitpoints()) / 4.0 );
	}
	
	/**
	 * Records the food use, simulates and applies the food record, which can kill monsters and
	 * award XP, then ticks Infested and every monster's poison down by one. After the achievement
	 * check it animates each monster's HP change on seen squares, and the player's heal and energy
	 * gain, or damage at the food square.
	 */
	private void PlayerEatsFood(Coordinate foodLocation, boolean isRotten) {

		boolean isRottenOrInfested;
		// Food eaten while Infested counts as spoiled and uses the rotten result.
		if (isRotten || player.EffectActive(PlayerEffectType.Infested)) {
			isRottenOrInfested = true;
		} else {
			isRottenOrInfested = false;
		}
		if (isRottenOrInfested) {
			eventRecord.playerUsesSpoiledFood();
		} else {
			eventRecord.playerUsesFood();
		}
		
		CombatResults results;
		if (isRottenOrInfested) {
			results = GetRottenFoodResults();
		} else {
			results = GetFoodResults();
		}
		
		Coordinate playerSq = player.MapLocation();
		UpdateGameStateFromCombatResults(results);
		ProcessXPForMonsterKillsFromCombatResults(results);
		
		PlayerEffect infestedEffect = player.GetActiveEffect(PlayerEffectType.Infested);
		if (infestedEffect != null) {
			infestedEffect.ReduceSpecialDuration(1);
		}

		//Check to see Poisoned monsters - reduce their turn after player eating
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		if (monsters != null) {
			for (Monster m : monsters) {
				if (m.EffectActive(MonsterEffectType.Poison)) {
					MonsterEffect poisonEffect = m.GetActiveEffect(MonsterEffectType.Poison);
					poisonEffect.ReduceSpecialDuration(1);
				}
			}
		}
		

		CheckFoodAchievements(isRottenOrInfested, results);
		

		DoAreaSquareAnimationsFromCombat(results);
		DoMovementAnimationsFromCombat(playerSq, results);

		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (MapSquareSeen(mResults.monsterLocation())) {
				// Compares live HP after the update with HP before combat: a monster that healed
				// shows the gain, and one hurt by rotten food shows the loss.
				int hpDelta = mResults.monster().Hitpoints() - mResults.monsterHPBeforeCombat();
				if (hpDelta > 0) {
					gameView.AddHealAnimationOnGridSquare(mResults.monsterLocation(), hpDelta);
				} else if (hpDelta < 0) {
					gameView.AddAttackAnimationOnGridSquare(mResults.monsterLocation(), 132, -hpDelta, false, mResults.monsterDies());
				}
			}
		}

		int hpDelta = player.Hitpoints() - results.playerHPBeforeCombat();
		int energyDelta = player.Energy() - results.playerEnergyBeforeCombat();
		boolean poisoned = player.EffectActive(PlayerEffectType.Poisoned);
		boolean weakened = player.EffectActive(PlayerEffectType.Weakened);

		if (isRottenOrInfested) {
			gameView.AddAttackAnimationOnGridSquare(foodLocation, 132, results.playerTakesDamage(), false, results.playerDies());
		} else {
			gameView.AddHealEnergyUpAnimationOnPC(hpDelta, energyDelta, poisoned, weakened);
		}
		
		// Update Camera/Viewport to animation start
		gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());


		if (gameConfig.isSoundsOn()) {
			if (isRottenOrInfested) {
				soundManager.playSound(19);
			} else {

				int sampleToPlay = Game.RNG.nextInt(2);
				if (sampleToPlay > 0) {
					soundManager.playSound(9);
				} else {
					soundManager.playSound(25);
				}
			}
		}
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
	}
	
	
	// =============ACHIEVEMENTS - START============================
	private void CheckFoodAchievements (boolean isRottenOrInfested, CombatResults results) {
		// Looks for any kill, a Weevil kill and a boss kill caused by eating. Each earns its own
		// achievement.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		boolean oneMonsterDies = false;
		boolean weevilMonsterDies = false;
		boolean dmMonsterDies = false;

		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (mResults.monsterDies()) {
				oneMonsterDies = true;
				if (mResults.monster().MonsterType() == MonsterType.Weevil) {
					weevilMonsterDies = true;
				}
				if (mResults.monster().DungeonBoss()) {
					dmMonsterDies = true;
				}
			}
		}
		
		
		if (oneMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_Monster_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_Monster_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: Monster killed by indigestion.", LogLevel.Medium);
		}
		if (weevilMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_Weevil_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_Weevil_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: Weevil killed by indigestion.", LogLevel.Medium);
		}
		if (dmMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: DM killed by indigestion.", LogLevel.Medium);
		}
		
	}
	
	private void ShowAchievementAchievedInGame(String databaseName) {
		gameView.ShowAchievementAchievedInGame(databaseName);
	}
	
	// =============ACHIEVEMENTS - END============================	

	private void HealPlayerForNewSeenSquare() {
		// Only guards against a missing player; no healing is applied here.
		if (player == null) {
			Logger.Log().LogEntry("GameController", "HealPlayerForNewSeenSquare: player is null", LogLevel.High);
		}
	}

	/**
	 * Scans the 3×3 block around the player, clipped to the map, column by column, and stores each
	 * monster found with a fresh melee forecast. Each call runs one simulation per adjacent
	 * monster. The stored index is not adjusted, so GetCurrentNotedSquare falls back to entry 0 if
	 * the list shrank.
	 */
	public void RefreshNotedSquaresList() {
		if (player != null) {
			Coordinate destGridCoord = player.MapLocation();
			notedAdjacentSquares = new ArrayList<NotedSquareInfo>();
			for (int x = destGridCoord.x - 1; x <= destGridCoord.x+1; x++) {
				for (int y = destGridCoord.y - 1; y <= destGridCoord.y+1; y++) {
					if ((x >= 0) && (x < maplevel.levelWidth) && (y >= 0) && (y < maplevel.levelHeight)) {
						Coordinate thisCoord = new Coordinate(x, y);
						Monster m = maplevel.MonsterAtLocation(thisCoord);
						if (m != null) {
							NotedSquareInfo info = new NotedSquareInfo(thisCoord, m);
							// This forecast is what the UI shows before the player taps to attack.
							info.SetCombatResults(GetCombatResultsPlayerVsMonsterMelee(m));
							notedAdjacentSquares.add(info);
						}
					}
				}
			}
			gameView.dirtyNotedSquareSelection();
			gameView.dirtyEnvironStatus();
		}
	}


	// For abilities with instant effects and no "activated" state:
	// usable whenever the player has enough energy
	private void SetCanBeActivatedNoEffect(AbilityUIInfo uiInfo, PlayerAbility ability) {
		// Instant abilities need energy only; activated and sufficient-energy mean the same thing
		// here.
		if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
			uiInfo.setCanBeActivated(true);
			uiInfo.setSufficientEnergy(true);
		} else {
			uiInfo.setCanBeActivated(false);
			uiInfo.setSufficientEnergy(false);
		}
		uiInfo.setEnergyRequired(ability.RequiredEnergy());
		uiInfo.setInstantEffect(true);
	}
	
	
	/**
	 * Inventory items are always usable, and the energy field carries how many items of this type
	 * the player has: three healing potions show 3.
	 */
	private void SetUIInfoInventoryWithQuantity(AbilityUIInfo uiInfo, PlayerAbility ability) {
		uiInfo.setCanBeActivated(true);
		int noDuplicates = player.GetNumberAbilitiesOfType(ability.GetType());
		uiInfo.setEnergyRequired(noDuplicates);
		uiInfo.setSufficientEnergy(true);
	}

	
	// For abilities with an "activated" state tied to an effect:
	// activated while the effect is active, otherwise usable when energy suffices
	private void SetCanBeActivatedIfSufficientEnergy(AbilityUIInfo uiInfo, PlayerAbility ability, PlayerEffectType associatedEffect) {
		// An active effect shows the ability as activated and unusable, since the same effect
		// cannot be added twice. Sufficient energy is reported either way.
		if (player.EffectActive(associatedEffect)) {
			uiInfo.setActivated(true);
			uiInfo.setCanBeActivated(false);
		} else {
			uiInfo.setActivated(false);
			if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
				uiInfo.setCanBeActivated(true);
			} else {
				uiInfo.setCanBeActivated(false);
			}
		}
		if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
			uiInfo.setSufficientEnergy(true);
		} else {
			uiInfo.setSufficientEnergy(false);
		}
		uiInfo.setEnergyRequired(ability.RequiredEnergy());
	}
	
	/**
	 * Builds one status-bar entry; the switch fills in duration and quantity text by effect type.
	 * Combat-limited effects show their combat duration, Death Curse shows its extra damage
	 * against the current target, Backstab and Power Strike preview their bonus, and Infested
	 * shows its HP loss.
	 */
	public EffectUIInfo GetEffectParameters(PlayerEffect effect) {
		EffectUIInfo uiInfo = new EffectUIInfo();
		uiInfo.setRepresentation(effect.Representation());
		uiInfo.setType(effect.GetType());
		uiInfo.setEffectOrderingType(effect.GetEffectType());
		switch (effect.GetType()) {
		case DeathCurse: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			uiInfo.setPositiveEffect(false);
			Monster target = GetCurrentTargettedMonster();
			if (target != null) {
				// Attack 12 with 25 percent shows +3; with no target no quantity is set.
				int bonusDamage = (int) Math.floor(target.AttackStrength() * effect.GetQuantity() / 100.0);
				String bonusStr = "+" + Integer.toString(bonusDamage);
				uiInfo.setQuantity(bonusStr);
			}
			break;
		}
		
		case IceShield : {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			String bonusStr = Integer.toString(effect.GetQuantity()) + "%";
			uiInfo.setQuantity(bonusStr);
			break;
		}
		case IceShieldAdjacent : {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			String bonusStr = Integer.toString(effect.GetQuantity()) + "%";
			uiInfo.setQuantity(bonusStr);
			break;
		}
		
		case AttackTempUp: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			break;
		}
		case IceShockDuration: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			break;
		}
		case PowerStrike: {
			Monster target = GetCurrentTargettedMonster();
			int powerStrikeBonus = CalculateAttackBonusPowerStrikeUI(target);
			String bonusStr = "+" + Integer.toString(powerStrikeBonus);

			uiInfo.setQuantity(bonusStr);
			break;
		}
		case Backstab: {
				Monster target = GetCurrentTargettedMonster();
				if (target != null) {
					int backstabBonus = CalculateAttackBonusBackstabUI(target);
					String bonusStr = "+" + Integer.toString(backstabBonus);
					uiInfo.setQuantity(bonusStr);
				}
				break;
		}
		case SubdueNImmunity: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			break;
		}
		case FearedNImmunity: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			break;
		}
		case Infested: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			int hpDown = effect.GetQuantity();
			String bonusStr = "-" + Integer.toString(hpDown);
			uiInfo.setQuantity(bonusStr);
			uiInfo.setPositiveEffect(false);
			break;
		}
		case SightUp: {
			uiInfo.setCurrentDuration(effect.GetSpecialDuration());
			break;
		}
		
		
		default:
			break;
		}
		return uiInfo;
	}

	// Gather the list of effects for UI display
	public ArrayList<EffectUIInfo> GenerateEffectsUIList() {
		if (player != null) {
			ArrayList<EffectUIInfo> infoToReturn;
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();

			// −1 is below any real duration, so the first effect seen always sets the maximum.
			int tempUpMaxDuration = -1;
			int tempUpMaxQuantity = 0;
			int tempDownMaxDuration = -1;
			int tempDownMaxQuantity = 0;
			int tempArmourUpMaxDuration = -1;
			int tempArmourUpMaxQuantity = 0;
			for (PlayerEffect effect : effects) {
				if (effect.GetType() == PlayerEffectType.AttackTempUp) {
					tempUpMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempUpMaxDuration) {
						tempUpMaxDuration = effect.GetCombatDuration();
					}
				} else if (effect.GetType() == PlayerEffectType.AttackTempDown) {
					tempDownMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempDownMaxDuration) {
						tempDownMaxDuration = effect.GetCombatDuration();
					}
				} else if (effect.GetType() == PlayerEffectType.ArmourTempUp) {
					tempArmourUpMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempArmourUpMaxDuration) {
						tempArmourUpMaxDuration = effect.GetCombatDuration();
					}
				}
			}
			// Add the first of each of these; other versions don't need to be
			// added
			infoToReturn = new ArrayList<EffectUIInfo>();
			boolean attackUpFound = false;
			boolean attackDownFound = false;
			boolean armourUpFound = false;
			for (PlayerEffect effect : effects) {
				if (effect.GetType() == PlayerEffectType.AttackTempDown) {
					if (!attackDownFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setPositiveEffect(false);
						effectUIInfo.setCurrentDuration(tempDownMaxDuration);
						String quanStr = "-" + tempDownMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						attackDownFound = true;
					}
				} else if (effect.GetType() == PlayerEffectType.AttackTempUp) {
					if (!attackUpFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setCurrentDuration(tempUpMaxDuration);
						String quanStr = "+" + tempUpMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						attackUpFound = true;
					}
				} else if (effect.GetType() == PlayerEffectType.ArmourTempUp) {
					if (!armourUpFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setCurrentDuration(tempArmourUpMaxDuration);
						// Armour is shown with a minus sign because it reduces damage taken.
						String quanStr = "-" + tempArmourUpMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						armourUpFound = true;
					}
				} else {
					infoToReturn.add(GetEffectParameters(effect));
				}
			}
			// Sort the list
			Collections.sort(infoToReturn);
			return infoToReturn;
		} else {
			ArrayList<EffectUIInfo> infoToReturn = new ArrayList<EffectUIInfo>();
			return infoToReturn;
		}
	}

	// Gather the list of abilities for UI display, one per ability type
	public ArrayList<AbilityUIInfo> GenerateAbilitiesUIList() {
		// Keeps the first ability of each type in display order, so stacked potions appear once;
		// their count is shown by SetUIInfoInventoryWithQuantity.
		if (player != null) {
			ArrayList<AbilityUIInfo> infoRecs;
			ArrayList<PlayerAbility> abilities = player.AbilitiesToDisplay();
			infoRecs = new ArrayList<AbilityUIInfo>();

			
			//Don't add duplicate abilities to the display inventory
			ArrayList<PlayerAbility> abilitiesNoDuplicates = new ArrayList<PlayerAbility>();
			ArrayList<PlayerAbilityType> abilitiesTypesNoDuplicates = new ArrayList<PlayerAbilityType>();
			for (PlayerAbility ability : abilities) {
				if (abilitiesTypesNoDuplicates.contains(ability.GetType())) {
					continue;
				}
				else {
					abilitiesNoDuplicates.add(ability);
					abilitiesTypesNoDuplicates.add(ability.GetType());
				}
			}
			
			for (PlayerAbility ability : abilitiesNoDuplicates) {
				infoRecs.add(GetAbilityParameters(ability));
			}
			// Sort the list
			Collections.sort(infoRecs);

			return infoRecs;
		} else {
			ArrayList<AbilityUIInfo> infoRecs = new ArrayList<AbilityUIInfo>();
			return infoRecs;
		}
	}


	//=====================================================================================================
	//=====================================================================================================

	// Globals
	
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType;
	
	// Maps each PlayerAbilityType ordinal to its switch case index
	static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType()
	{
		// Case numbers for GetAbilityParameters and PlayerOperateAbility, for example FirstStrike
		// 1, the three potions 4 to 6 and Smash 34.
		int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType;
		if (table == null)
		{
			table = new int[PlayerAbilityType.values().length];
			try { table[PlayerAbilityType.AbsorbingArmour.ordinal()] = 27; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Bash.ordinal()] = 7; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Berserk.ordinal()] = 25; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Charge.ordinal()] = 24; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.CheatDeath.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Cleave.ordinal()] = 8; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Dodge.ordinal()] = 21; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.EnergyPotion.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.FinalBlow.ordinal()] = 9; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Fireball.ordinal()] = 15; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Firebrand.ordinal()] = 16; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.FirstStrike.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.HandSlice.ordinal()] = 33; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Heal.ordinal()] = 23; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.HealingPotion.ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Icebrand.ordinal()] = 18; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Ignite.ordinal()] = 26; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.ManaShield.ordinal()] = 19; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.NinjaDodge.ordinal()] = 30; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.NinjaFist.ordinal()] = 29; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Poison.ordinal()] = 11; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Reflection.ordinal()] = 14; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.SeeMonsters.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Smash.ordinal()] = 34; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Spark.ordinal()] = 17; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Stab.ordinal()] = 22; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.StatusPotion.ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Stealth.ordinal()] = 10; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.SuckBlow.ordinal()] = 20; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.TeleportOther.ordinal()] = 13; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.TeleportSelf.ordinal()] = 12; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.Translocate.ordinal()] = 31; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.TranslocateBackward.ordinal()] = 32; } catch (NoSuchFieldError e) {}
			try { table[PlayerAbilityType.WildStrike.ordinal()] = 28; } catch (NoSuchFieldError e) {}
			$SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType = table;
		}
		return table;
	}

	//=====================================================================================================
	//=====================================================================================================

	// Public Functions
	
	//=====================================================================================================
	// Used to send information about the abilities to the UI, so it knows how to present them.
	
	public AbilityUIInfo GetAbilityParameters(PlayerAbility ability)
	{
		// Builds the button state for one ability: usable, activated, enough energy, energy figure
		// and a quantity preview. Every preview is computed against the currently targeted
		// monster.
		AbilityUIInfo uiInfo = new AbilityUIInfo();
		uiInfo.orderingVal = ability.getOrderingVal();
		uiInfo.type = ability.GetType();
		uiInfo.representation = ability.Representation();
		
		// Ability types are matched by their position in PlayerAbilityType.
		
		switch($SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType()[ability.GetType().ordinal()])
		{
			// FirstStrike.
			case 1:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.FirstStrike);
				break;
			}
			// SeeMonsters, an instant ability.
			case 2:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				break;
			}
			// CheatDeath costs the whole energy bar, so it is usable only at full energy, and only
			// while not already active.
			case 3:
			{
				int requiredEnergy = player.MaxEnergy();
				if (player.EffectActive(PlayerEffectType.CheatDeath))
				{
					// Already in effect.
					// Give it a bit of a ring to show it is active.
					
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
				} else {
					
					uiInfo.setActivated(false);
					
					// Check if has sufficient energy to cast it. If not, dull it out.
					
					if (player.CheckSufficientEnergy(requiredEnergy))
					{
						uiInfo.setCanBeActivated(true);
					} else {
						uiInfo.setCanBeActivated(false);
					}
				}
				
				uiInfo.setEnergyRequired(requiredEnergy);
				
				break;
			}
			// HealingPotion, EnergyPotion and StatusPotion (4 to 6) show their count.
			case 4:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			case 5:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			case 6:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			// Bash previews half the player's level, rounded up.
			case 7:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Bash);
				
				int attackUp = CalculateBashDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// Cleave shows no energy cost once active, and shows its stored bonus when above 0.
			case 8:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Cleave);
				
				PlayerEffect abilityEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (abilityEffect != null)
				{
					// Already active, no energy required.
					
					uiInfo.setEnergyRequired(0);
				}
				
				PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (currentCleaveEffect != null && currentCleaveEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentCleaveEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			// FinalBlow shows the pending bonus from the last overkill.
			case 9:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.FinalBlow);
				
				// Show quantity if it is active.
				
				PlayerEffect currentFinalBlowEffect = player.GetActiveEffect(PlayerEffectType.FinalBlowAttackTempUp);
				if (currentFinalBlowEffect != null && currentFinalBlowEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentFinalBlowEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			// Stealth.
			case 10:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Stealth);
				break;
			}
			// Poison.
			case 11:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Poison);
				break;
			}
			// TeleportSelf.
			case 12:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				break;
			}
			// TeleportOther needs a target.
			case 13:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Needs a targetted monster to be used.
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target == null)
				{
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// Reflection. While active it shows the energy the next exchange with the target would
			// cost. With no energy left it reads as neither active nor usable.
			case 14:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Reflection);
				
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// Check the current targetted monster
					
					Monster target = GetCurrentTargettedMonster();
					
					if (target != null)
					{
						// Determine how much energy it will cost from the foes attack, to protect hitpoints.
						
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
						
						int energyLoss = results.playerEnergyLoss();
						uiInfo.setEnergyRequired(energyLoss);
						uiInfo.setAlwaysShowEnergyStatus(true);
						uiInfo.setShowSufficientEnergyStatus(false);
						
					} else {					
						uiInfo.setEnergyRequired(0);
					}
					
					if (player.Energy() <= 0)
					{
						uiInfo.setCanBeActivated(false);
						uiInfo.setActivated(false);
					}
				}
				
				break;
			}
			// Fireball previews the damage the target would actually take, resistances included,
			// and needs a target.
			case 15:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateFireballDamage());
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// Firebrand previews its flat bonus.
			case 16:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Firebrand);
				
				int attackUp = CalculateFirebrandDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// Spark, with the same target rule as Fireball.
			case 17:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateSparkDamage());
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// Icebrand previews its flat bonus.
			case 18:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Icebrand);
				
				int attackUp = CalculateIcebrandDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// ManaShield, with the same energy preview as Reflection.
			case 19:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.ManaShield);
				
				if (player.EffectActive(PlayerEffectType.ManaShield))
				{
					// Check the current targetted monster
					
					Monster target = GetCurrentTargettedMonster();
					
					if (target != null)
					{
						// Determine how much energy it will cost from the foes attack, to protect hitpoints.
						
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
						
						int energyLoss = results.playerEnergyLoss();
						uiInfo.setEnergyRequired(energyLoss);
						uiInfo.setAlwaysShowEnergyStatus(true);
						uiInfo.setShowSufficientEnergyStatus(false);
						
					} else {					
						uiInfo.setEnergyRequired(0);
					}
					
					if (player.Energy() <= 0)
					{
						uiInfo.setCanBeActivated(false);
						uiInfo.setActivated(false);
					}
				}
				
				break;
			}
			// SuckBlow shows the pending bonus from the last kill.
			case 20:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.SuckBlow);
				
				PlayerEffect currentSuckBlowEffect = player.GetActiveEffect(PlayerEffectType.SuckBlowAttackTempUp);
				if (currentSuckBlowEffect != null && currentSuckBlowEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentSuckBlowEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			// Dodge.
			case 21:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Dodge);
				break;
			}
			// Stab previews a third of the level, rounded up.
			case 22:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Stab);
				
				int attackUp = CalculateStabDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// Heal uses all current energy.
			case 23:
			{
				// Uses up all remaining energy to heal.
				
				int energyToUse = player.Energy();
				uiInfo.setInstantEffect(true);
				
				// Two energy per HP, rounded up: 9 energy heals 5. The shown amount is capped at
				// the HP the player is missing.
				if (energyToUse > 0)
				{
					uiInfo.setCanBeActivated(true);
					uiInfo.setSufficientEnergy(true);
					
					// Healing shown is capped by the hitpoints the player is missing.
					
					int maxHealing = GetHealForEnergy(player.Energy());
					int playerNeedsHealing = player.MaxHitpoints() - player.Hitpoints();
					
					int willHealQuantity = maxHealing;
					if (playerNeedsHealing < maxHealing)
					{
						willHealQuantity = playerNeedsHealing;
					}
					
					String healString = "+" + Integer.toString(willHealQuantity);
					uiInfo.setQuantity(healString);
					
				} else {
					uiInfo.setCanBeActivated(false);
					uiInfo.setSufficientEnergy(false);
				}
				
				uiInfo.setEnergyRequired(player.Energy());
				
				break;
			}
			// Charge always shows its energy status, because each hit re-spends energy.
			case 24:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Charge);
				
				// Always show the energy status.
				
				uiInfo.setAlwaysShowEnergyStatus(true);
				if (player.CheckSufficientEnergy(ability.RequiredEnergy()) == false)
				{
					uiInfo.setActivated(false);
				}
				
				// Show quantity if it is active.
				
				PlayerEffect currentChargeEffect = player.GetActiveEffect(PlayerEffectType.Charge);
				if (currentChargeEffect != null && currentChargeEffect.GetQuantity() > 0)
				{
					// Shows half the stored count, rounded up: a count of 5 shows +3.
					int actualBonus = (int) Math.ceil(currentChargeEffect.GetQuantity() / 2.0d);
					
					String bonusStr = "+" + Integer.toString(actualBonus);
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			// Berserk shows no cost once active, and shows the last round's attack modifier.
			case 25:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Berserk);
				
				PlayerEffect abilityEffect = player.GetActiveEffect(PlayerEffectType.Berserk);
				if (abilityEffect != null)
				{
					// Already active, no energy required.
					
					uiInfo.setEnergyRequired(0);
				}
				
				PlayerEffect berserkEffect = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
				if (berserkEffect != null)
				{
					String bonusStr = "+" + Integer.toString(berserkEffect.GetPlayerAttackMod());
					uiInfo.setQuantity(bonusStr);
				}
				
				break;
				
			}
			// Ignite previews a quarter of the target's current HP after resistances.
			case 26:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					// Work out how much damage caused by ability.
					
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateIgniteDamage(target));
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;				
			}
			// AbsorbingArmour previews its flat armour.
			case 27:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.AbsorbingArmour);
				
				int extraArmour = CalculateAbsorbingArmourDamage();
				
				String bonusStr = "-" + Integer.toString(extraArmour);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// WildStrike previews its bonus on top of any Backstab.
			case 28:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.WildStrike);
				
				Monster target = GetCurrentTargettedMonster();
				int wildStrikeBonus = CalculateAttackBonusWildStrikeUI(target);
				
				String bonusStr = "+" + Integer.toString(wildStrikeBonus);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			// NinjaFist has three states: release bonus active; charging, where the energy figure
			// counts the hits still needed before the release; or not started.
			case 29:
			{
				PlayerEffect ninjaFistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
				PlayerEffect ninjaFistAttackUpEffect = player.GetActiveEffect(PlayerEffectType.NinjaFistAttackUp);
				
				if (ninjaFistAttackUpEffect != null)
				{
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
					String bonusStr = "+" + Integer.toString(ninjaFistAttackUpEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					
				} else if (ninjaFistEffect != null)
				{
					uiInfo.setActivated(false);
					uiInfo.setCanBeActivated(false);
					
					// Check if it ready to be switched off.
					
					if (ninjaFistEffect.GetSpecialDuration() == 4) // Must be activated for four turns to switch off.
					{
						// Check for sufficient energy.
						
						if (player.Energy() > 0)
						{
							// If so, can be switched off now.
							uiInfo.setSufficientEnergy(true);
							uiInfo.setCanBeActivated(true);
							
							// The preview shows what spending all energy now would give: half of
							// it, rounded up.
							int ninjaFistAttackBonus = getNinjaFistAttackBonus(player.Energy());
							String bonusStr = "+" + ninjaFistAttackBonus;
							uiInfo.setQuantity(bonusStr);
							
						} else {
							
							// Not enough energy to switch off yet.
							uiInfo.setSufficientEnergy(false);
						}
						
					} else {
						
						// The energy acts as a representation to indicate how many rounds away from switching off.
						
						int turnsToGo = 4 - ninjaFistEffect.GetSpecialDuration();
						uiInfo.setEnergyRequired(turnsToGo);
					}
					
					
				} else {
					SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.NinjaFist);
				}
				break;
			}
			// NinjaDodge follows the same three states as NinjaFist, for armour.
			case 30:
			{
				PlayerEffect ninjaDodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
				PlayerEffect ninjaDodgeDefenceUpEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
				
				if (ninjaDodgeDefenceUpEffect != null)
				{
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
					String bonusStr = "-" + Integer.toString(ninjaDodgeDefenceUpEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					
				} else if (ninjaDodgeEffect != null)
				{
					uiInfo.setActivated(false);
					uiInfo.setCanBeActivated(false);
					
					// Check if it ready to be switched off.
					
					if (ninjaDodgeEffect.GetSpecialDuration() == 4) // Must be activated for four turns to switch off.
					{
						// Check for sufficient energy.
						
						if (player.Energy() > 0)
						{
							// If so, can be switched off now.
							uiInfo.setSufficientEnergy(true);
							uiInfo.setCanBeActivated(true);
							
							int ninjaDodgeBonus = getNinjaDodgeDefenceBonus(player.Energy());
							String bonusStr = "-" + ninjaDodgeBonus;
							uiInfo.setQuantity(bonusStr);
							
						} else {
							
							// Not enough energy to switch off yet.
							uiInfo.setSufficientEnergy(false);
						}
						
					} else {
						
						// The energy acts as a representation to indicate how many rounds away from switching off.
						
						int turnsToGo = 4 - ninjaDodgeEffect.GetSpecialDuration();
						uiInfo.setEnergyRequired(turnsToGo);
					}
					
					
				} else {
					SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.NinjaDodge);
				}
				break;
			}
			// Translocate needs an adjacent target with a free square behind it.
			case 31:
			{
				// The targetted monster must be assessed to see if it can be translocated forward. If not,
				// the ability cannot be used.
				
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null && (CanPlayerTranslocateMonsterForward(target) == true))
				{
					// Can be used.
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// TranslocateBackward needs an adjacent target and a free square behind the player.
			case 32:
			{
				// The targetted monster must be assessed to see if it can be translocated backward. If not,
				// the ability cannot be used.
				
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null && (CanPlayerTranslocateMonsterBackward(target.MapLocation()) == true))
				{
					// Can be used.
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// HandSlice previews damage to the first monster in the line only.
			case 33:
			{
				// Check the current targetted monster
				SetCanBeActivatedNoEffect(uiInfo, ability);
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateHandSliceDamage(0));
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// Smash previews the knockback damage against the current target.
			case 34:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Smash);
				
				Monster target = GetCurrentTargettedMonster();
				if (target != null)
				{
					int attackUp = CalculateSmashDamage(target.MapLocation());
					
					String bonusStr = "+" + Integer.toString(attackUp);
					uiInfo.setQuantity(bonusStr);
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			default:
			{
				break;
			}
		}
		
		return uiInfo;
	}
	
	
	// Other Functions
	
	private int GetHealForEnergy(int energy)
	{
		// Two energy per HP point, rounded up: 7 energy gives 4.
		return (int)Math.ceil(energy / 2.0d);		
	}
	
	
	//=====================================================================================================
	//=====================================================================================================


	public void PlayerOperateAbility(PlayerAbilityType abilityType) {
		// Finds the first living ability of the type and runs the case for its table number.
		// Whatever happens, the status bar is redrawn and the noted squares and their forecasts
		// are rebuilt; only a successful use is recorded.
		PlayerAbility clickedAbility = FindPlayerAbilityFromType(abilityType);
		if(clickedAbility == null) {
			Logger.Log().LogEntry("GameController", "PlayerOperateAbility: player clicked on empty ability", LogLevel.Medium);
		}
		else {
			boolean successfulUse = false;
			// case labels are the positions given by the PlayerAbilityType switch table
			switch($SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType()[clickedAbility.GetType().ordinal()]) {
			case 1:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.FirstStrike);
				}
				break;
			// SeeMonsters: marks unseen same-level monsters, then spends the energy.
			case 2:
				{
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						MarkMonsters(player.Level());
						player.UseEnergy(clickedAbility.RequiredEnergy());
						Logger.Log().LogEntry("GameController", "PlayerOperateAbility: SeeMonsters activated", LogLevel.Medium);
						successfulUse = true;
						if(successfulUse) {
							positivePickupSound();
						}
					}
				}
				break;
			// CheatDeath adds itself plus a permanent health loss of 2 and spends the whole energy
			// bar. If the player is at 0 HP or below afterwards, the death is recorded as a
			// suicide.
			case 3:
				{
					int requiredEnergy = player.MaxEnergy();
					if(player.CheckSufficientEnergy(requiredEnergy) && !player.EffectActive(PlayerEffectType.CheatDeath) ) {
						player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CheatDeath));
						player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.HealthPermDown, 2, 0));
						player.UseEnergy(requiredEnergy);
						if(CheckForPlayerDeath()) {
							eventRecord.PlayerSuicides(clickedAbility);
						}
						successfulUse = true;
						Logger.Log().LogEntry("GameController", "PlayerOperateAbility: CheatDeath activated", LogLevel.Medium);
					}
				}
				break;
			// Potions are consumed with Kill, so FindPlayerAbilityFromType skips them afterwards.
			case 4:
				{
					ApplyHealingPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 5:
				{
					ApplyEnergyPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 6:
				{
					ApplyStatusPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 7:
				{
					int attackUp = CalculateBashDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Bash, attackUp, duration);
				}
				break;
			case 8:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Cleave);
				}
				break;
			case 9:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.FinalBlow);
				}
				break;
			case 10:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Stealth, 0, 0);
				}
				break;
			case 11:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Poison, 0, 0);
				}
				break;
			case 12:
				{
					// Energy is spent before the teleport and is not refunded when no free square
					// is found.
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						player.UseEnergy(clickedAbility.RequiredEnergy());
						TeleportPlayerToEmptyLocation();
						successfulUse = true;
					}
				}
				break;
			case 13:
				{
					// TeleportOther moves the target and then resets the noted squares, since it
					// is no longer adjacent.
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							TeleportMonsterToRandomLocation(target);
							ResetNotedSquare();
							successfulUse = true;
						}
					}
				}
				break;
			case 14:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Reflection);
				}
				break;
			case 15:
				{
					// The energy cost is passed on and spent only if the attack actually goes
					// ahead.
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							int damage = CalculateFireballDamage();
							successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
						}
					}
				}
				break;
			case 16:
				{
					int attackUp = CalculateFirebrandDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Firebrand, attackUp, duration);
				}
				break;
			case 17:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							int damage = CalculateSparkDamage();
							successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
						}
					}
				}
				break;
			case 18:
				{
					int attackUp = CalculateIcebrandDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Icebrand, attackUp, duration);
				}
				break;
			case 19:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.ManaShield, 0, 0);
				}
				break;
			case 20:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.SuckBlow);
				}
				break;
			case 21:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Dodge, 0, 0);
				}
				break;
			case 22:
				{
					int attackUp = CalculateStabDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Stab, attackUp, duration);
				}
				break;
			case 23:
				{
					// Heal spends all energy and heals half of it, rounded up. When that exceeds
					// the missing HP, the waste is flagged for the Priest achievement and only the
					// missing HP is recorded, while HealPlayer still receives the full amount. 7
					// energy with 2 HP missing heals 4, records 2 and flags the waste.
					if(player.Energy() != 0) {
						int playerRemainingEnergy = player.Energy();
						player.UseEnergy(playerRemainingEnergy);
						int healAmount = GetHealForEnergy(playerRemainingEnergy);
							
						int actualHealAmount = healAmount;
						if(healAmount > (player.MaxHitpoints()-player.Hitpoints())) {
							actualHealAmount = (player.MaxHitpoints()-player.Hitpoints());
							eventRecord.setHealAbilityEnergyWasted();
						}
						eventRecord.healAbilityAddHPHealed(actualHealAmount);
						int hpHealed = HealPlayer(healAmount);
						if(hpHealed > 0) {
							if(gameConfig.useLegacyAnimations()) {
								gameView.AddHealAnimationOnPC(hpHealed);
							}
							else {
								gameView.AddMultistepAnimationOnPC(0);
							}
							if(gameConfig.isSoundsOn()) {
								soundManager.playSound(17);
							}
						}
						successfulUse = true;
					}
				}
				break;
			case 24:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Charge);
				}
				break;
			case 25:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Berserk);
				}
				break;
			case 26:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						int damage = CalculateIgniteDamage(target);
						successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
					}
				}
				break;
			case 27:
				{
					int defenseUp = CalculateAbsorbingArmourDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.AbsorbingArmour, defenseUp, duration);
				}
				break;
			case 28:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.WildStrike);
				}
				break;
			// NinjaFist: the first press starts charging. Once four melee hits have been made, a
			// press with energy left spends all of it on a one-turn attack bonus of half, rounded
			// up (9 energy gives +5). Presses in between do nothing.
			case 29:
				{
					// VERY Special case:  depending on player status, does 2 different things!!
                    if(!player.EffectActive(PlayerEffectType.NinjaFist))
                    {
                        // Vanilla activation
                        successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.NinjaFist);
                    }
                    else if(!player.EffectActive(PlayerEffectType.NinjaFistAttackUp))
                    {
                        // Add attack bonus based on remaining energy
                        PlayerEffect fistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
                        if(fistEffect.specialDuration == 4 && player.Energy() != 0)
                        {
                            int playerRemainingEnergy = player.Energy();
                            player.UseEnergy(playerRemainingEnergy);
                            int ninjaFistAttackBonus = getNinjaFistAttackBonus(playerRemainingEnergy);
                            int duration = 1;
                            player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(
                            										PlayerEffectType.NinjaFistAttackUp, ninjaFistAttackBonus, duration));
							AbilityActivatedSound();
                            successfulUse = true;
                        }
                    }
				}
				break;
			// NinjaDodge: the first press starts charging. Before the counter reaches 4 a press
			// works as a normal Absorbing Armour activation. At 4, with energy left, all energy
			// becomes a one-turn armour bonus of half, rounded up, and Absorbing Armour is added
			// free of charge if not already active.
			case 30:
				{
					// VERY Special case:  depending on player status, does 2 different things!!
                    if(!player.EffectActive(PlayerEffectType.NinjaDodge))
                    {
                        // Vanilla activation
                        successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.NinjaDodge);
                    }
                    else if(!player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
                    {
                    	// THEN two further subchoices:
                        PlayerEffect dodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
                        if(dodgeEffect.specialDuration != 4)
                        {
                            // normal Absorbing Armour activation
                        	int defenseUp = CalculateAbsorbingArmourDamage();
        					int duration = 1;
        					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.AbsorbingArmour, defenseUp, duration);
                        }
                        else if(player.Energy() != 0)
                        {
                            int playerRemainingEnergy = player.Energy();
                            player.UseEnergy(playerRemainingEnergy);
                            int ninjaDodgeDefenceBonus = getNinjaDodgeDefenceBonus(playerRemainingEnergy);
                            int duration = 1;
                            player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(
                            										PlayerEffectType.NinjaDodgeArmourTempUp, ninjaDodgeDefenceBonus, duration));
                            AbilityActivatedSound();
                            
                            // Then do also Absorbing Armour activation
                        	int defenseUp = CalculateAbsorbingArmourDamage();
        					duration = 1;
        					if(!player.EffectActive(PlayerEffectType.AbsorbingArmour)) {
        						player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AbsorbingArmour, defenseUp, duration));
        					}
        					successfulUse = true;
                        }
                    }
				}
				break;
			// Translocate: energy is spent only after the square behind the target is confirmed
			// free.
			case 31:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(CanPlayerTranslocateMonsterForward(target)) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							boolean pushSuccess = TranslocateMonsterForward(target);
							if(pushSuccess) {
								PlayTranslocationSound();
							}
							if(pushSuccess) {
								ResetNotedSquare();
							}
							successfulUse = true;
						}
					}
				}
				break;
			case 32:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							boolean pushSuccess = TranslocateMonsterBackward(target);
							if(pushSuccess) {
								PlayTranslocationSound();
							}
							if(pushSuccess) {
								ResetNotedSquare();
							}
							successfulUse = true;
						}
					}
				}
				break;
			case 33:
				{
					// HandSlice checks energy here, but the energy is spent in
					// CheckFatalityAndDoRangedAttack.
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						successfulUse = HandSliceAttack(target);
					}
				}
				break;
			case 34:
				{
					// Smash lasts one turn with no stored quantity; its damage is computed per
					// attack.
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Smash, 0, 1);
				}
				break;
			default:
				break;
			}
			if(successfulUse) {
				eventRecord.PlayerUsesAbility(clickedAbility);
			}
			gameView.dirtyPCStatus();
			// Rebuilding the forecasts here keeps them in line with any effect or energy change
			// the ability just made.
			RefreshNotedSquaresList();
		}
	}

	private void AbilityActivatedSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(15);
		}
	}

	private void PlayPotionSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(8);
		}
	}

	private void PlayTranslocationSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(46);
		}
	}
	
	/**
	 * Wraps a single target as a one-entry list.
	 */
	private boolean CheckFatalityAndDoRangedAttack(Monster target, PlayerAbility clickedAbility, int damage, int energyToUse) {
		RangedAttackTargets firstTarget = new RangedAttackTargets(target, clickedAbility, damage);
		ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
		targets.add(firstTarget);
		return CheckFatalityAndDoRangedAttack(clickedAbility.GetType(), targets, 0, energyToUse);
	}
	
	/**
	 * Like the melee check, but the state is set to 2, so ConfirmPlayerMove reruns
	 * PlayerOperateAbility with the saved ability type. That rerun recomputes targets and damage
	 * from the current selection. Energy is spent only when the attack goes ahead.
	 */
	private boolean CheckFatalityAndDoRangedAttack(PlayerAbilityType abilityUsed,
			List<RangedAttackTargets> targets, int firstTargetIndex, int energyToUse) {
		boolean result = false;
		postConfirmationGameState = 2;
		CombatResults results = GetCombatResultsPlayerVsMonsterRanged(targets);
		if(results.playerDies() && !askedPlayerForConfirmation) {
			savedAbilityType = abilityUsed;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH_PROMPT);
		}
		else {
			askedPlayerForConfirmation = false;
			
			player.UseEnergy(energyToUse);
			PlayerDoesRangedAttack(targets, firstTargetIndex);
			ShowEndScreenIfPlayerDead();
			result = true;
		}
		return result;
	}
	
	/**
	 * The target must be adjacent, diagonals included. The slice then continues beyond it in the
	 * same direction, collecting monsters until the first square with none. Player (5,5) with
	 * monsters at (6,5), (7,5) and (9,5) hits only the first two. Each later monster takes more
	 * damage through its position in the line.
	 */
	private boolean HandSliceAttack(Monster target) {
		PlayerAbility handSliceAbility = FindPlayerAbilityFromType(PlayerAbilityType.HandSlice);
		boolean result;
		if(handSliceAbility == null) {
			Logger.Log().LogEntry("GameController",  "HandSliceAttack: player does not have this ability", LogLevel.Bug);
			result = false;
		}
		else if(target==null) {
			Logger.Log().LogEntry("GameController",  "HandSliceAttack: target was null", LogLevel.Bug);
			result = false;
		}
		else {
			Coordinate playerLoc = player.MapLocation();
			Coordinate monsterLoc = target.MapLocation();
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				result = false;
			}
			else {
				ArrayList<Monster> monstersToAttack = new ArrayList<Monster>();
				Coordinate currentAttackLoc = monsterLoc;
				Monster monsterToAttack;
				do {
					monsterToAttack = maplevel.MonsterAtLocation(currentAttackLoc);
					if(monsterToAttack != null) {
						monstersToAttack.add(monsterToAttack);
					}
					currentAttackLoc = currentAttackLoc.add(monsterMinusPlayer);
				}
				while(monsterToAttack != null);
				
				int ordinal = 0;
				ArrayList<RangedAttackTargets> targetsToAttack = new ArrayList<RangedAttackTargets>();
				for(Monster monster : monstersToAttack) {
					// The position index (0 for the first monster) raises the damage for each
					// monster further along the line.
					targetsToAttack.add(new RangedAttackTargets(monster, handSliceAbility,
							CalculateHandSliceDamage(ordinal)));
					ordinal++;
				}
				return CheckFatalityAndDoRangedAttack(PlayerAbilityType.HandSlice, targetsToAttack, 0, handSliceAbility.RequiredEnergy());
			}
		}
		return result;
	}
	
	/**
	 * Half the released energy, rounded up: 9 gives 5.
	 */
	private int getNinjaFistAttackBonus(int playerRemainingEnergy) {
        return (int)Math.ceil(playerRemainingEnergy/2.0);
    }
    
    private int getNinjaDodgeDefenceBonus(int playerRemainingEnergy) {
        return (int)Math.ceil(playerRemainingEnergy/2.0);
    }
	
	/**
	 * Checks again before moving, so a direct call cannot place the monster on a blocked square.
	 */
	private boolean TranslocateMonsterForward(Monster target) {
		boolean result;
		if(CanPlayerTranslocateMonsterForward(target)) {
			MoveMonsterToSquare(target, GetSquareBehindMonster(target));
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	private boolean TranslocateMonsterBackward(Monster target) {
		boolean result;
		if(CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
			MoveMonsterToSquare(target, GetSquareBehindPlayer(target));
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the explicit game coordinates that correspond to the square behind which
	 * a monster is standing
	 * @return null if the monster is not adjacent to the player, and the square if it is
	 */
	private Coordinate GetSquareBehindMonster(Monster target) {
		// The square one step past the monster on the player's line: player (4,4) and monster
		// (5,3) give a difference of (1,−1) and a result of (6,2).
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

		Coordinate resultLoc;
		if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
			Logger.Log().LogEntry("GameController",  "GetSquareBehindMonster: called when not adjacent", LogLevel.High);
			resultLoc = null;
		}
		else {
			resultLoc = monsterLoc.add(monsterMinusPlayer);
		}
		return resultLoc;
	}
	
	/**
	 * Returns the explicit game coords that correspond to the square behind which
	 * the player is standing, relative to the given monster
	 * @return	null if target is not adjacent to player, or the required location 
	 * 				if they are adjacent
	 */
	private Coordinate GetSquareBehindPlayer(Monster target) {
		// monster + (−2 × difference) lands one step behind the player: player (4,4) and monster
		// (5,3) give (3,5).
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

		Coordinate resultLoc;
		if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
			Logger.Log().LogEntry("GameController",  "GetSquareBehindPlayer: called when not adjacent", LogLevel.High);
			resultLoc = null;
		}
		else {
			resultLoc = monsterLoc.add(monsterMinusPlayer.scale(-2));
		}
		return resultLoc;
	}
	
	/**
	 * All validation of whether translocation is possible is done in this method
	 * 
	 * @return	true if the monster is adjacent and the location behind the player is free, and false otherwise
	 */
	private boolean CanPlayerTranslocateMonsterBackward(Coordinate monsterStartLocation) {
		// Checks adjacency, then whether a monster could stand on the square behind the player. A
		// null player location logs and returns false.
		boolean result = false;
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = monsterStartLocation;
		if(playerLoc == null) {
			Logger.Log().LogEntry("GameController",  "CanPlayerTranslocateMonsterBackward: playerLoc is null", LogLevel.High);
		}
		else {
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				// NOT ADJACENT!
			}
			else {
				// The square behind the player:   monsterLocation - 2 * (monsterLocation - playerLocation)
				Coordinate newMonsterPosition = monsterLoc.add(monsterMinusPlayer.scale(-2));
				if(CanMonsterMoveToLocation(newMonsterPosition)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * All validation of whether translocation is possible is done in this method
	 * 
	 * @return	true if the monster is adjacent and the location behind the monster is free;
	 * 			otherwise false
	 */
	private boolean CanPlayerTranslocateMonsterForward(Monster target) {
		boolean result = false;
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		if(playerLoc == null) {
			Logger.Log().LogEntry("GameController",  "CanPlayerPushMonsterOneSquareAway: playerLoc is null", LogLevel.High);
		}
		else {
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				// NOT ADJACENT!
			}
			else {
				// The square behind the monster:   monsterLocation + (monsterLocation - playerLocation) 
				Coordinate newMonsterPosition = monsterLoc.add(monsterMinusPlayer);
				if(CanMonsterMoveToLocation(newMonsterPosition)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param location
	 * @return true if level terrain allows a monster to be there
	 * 		 and if no monster is currently at that location.  
	 * 			Otherwise, false
	 */
	public boolean CanMonsterMoveToLocation(Coordinate location) {
		// Walkable terrain and no monster. Objects on the square do not block it.
		return maplevel.IsWalkable(location) &&
				maplevel.MonsterAtLocation(location)==null;
	}

    /**
     * Does nothing when no free square is found. If the moved monster is the one pinning the
     * player, the pin shortens by 1, since the monster leaves the player's side.
     */
    private void TeleportMonsterToRandomLocation(Monster target) {
        Coordinate newLocation = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());

        if (newLocation != null) {
            PlayerEffect pinnedEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
            if (pinnedEffect != null && pinnedEffect.getAssociatedMonster() == target) {
                PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
                if (thisEffect == null) {
                    Logger.Log().LogEntry("GameController", "TeleportMonsterToRandomLocation: can't find effect", LogLevel.Bug);
                    return;
                } else {
                    if (target == thisEffect.getAssociatedMonster()) {
                        thisEffect.ReduceSpecialDuration(1);
                    }
                }
            }

            Coordinate oldLocation = target.MapLocation();
            MoveMonsterToSquare(target, newLocation);

            if (gameConfig.isSoundsOn()) {
                soundManager.playSound(7);
            }

            // if using legacy animations, add animation on old and new location
            if (gameConfig.useLegacyAnimations()){
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(newLocation, 130);
            } else {
                // animate with new non-legacy animation
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, 11);
                gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);
            }
        }
    }

    private int CalculateFireballDamage() {
        return CalculateFireballDamage(player);
    }

    /**
     * Levels 1 to 3 use base 3 and level 4 upward use base 2, plus level − 1. Level 3 gives 5,
     * level 4 also gives 5, and level 6 gives 7.
     */
    public static int CalculateFireballDamage(Player player) {
        int fireballBaseDamage = player.Level() < 4 ? 3 : 2;
        int fireballLevelDamage = player.Level() - 1;
        return fireballBaseDamage + fireballLevelDamage;
    }

    /**
     * 3 + floor((level − 1) / 2) + ceil(level / 3) × position. At level 5 the first monster takes
     * 5, the second 7 and the third 9.
     */
    public int CalculateHandSliceDamage(int monsterOrdinal) {
        int sliceBaseDamage = 3;
        int sliceLevelDamage = player.Level() > 1 ? (int)Math.floor((player.Level() - 1)/2.0) : 0;
        int sliceOrdinalBonus = HandSliceOrdinalMultiplier() * monsterOrdinal;
        return sliceBaseDamage + sliceLevelDamage + sliceOrdinalBonus;
    }

    public int HandSliceOrdinalMultiplier() {
        return (int)Math.ceil(player.Level()/3.0);
    }

    /**
     * Steps along the player-to-monster direction one square at a time, up to maxKnockback,
     * stopping before the first square that holds a monster or is not walkable. Returns null
     * (logged) when the player has no location, and an unmoved record when the monster is not
     * adjacent. Player (2,2), monster (3,2), open floor to (6,2) and a wall at (7,2) give the
     * route (4,2), (5,2), (6,2): 3 squares, blocked by the wall.
     */
    private KnockbackInfo CalculateKnockbackDestination(Coordinate monsterStartLocation, int maxKnockback) {
        KnockbackInfo ret = null;

        if (player.MapLocation() == null) {
            Logger.Log().LogEntry("GameController", "CalculateKnockbackDestination: playerLoc was null", LogLevel.Bug);
            return ret;
        }

        ret = new KnockbackInfo();
        ret.knockbackDestination = monsterStartLocation;
        ret.squaresKnockedBack = 0;

        // calculate knockback destination
        Coordinate playerLoc = player.MapLocation();
        Coordinate monsterLoc = monsterStartLocation;
        Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);
        if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
            return ret;
        }
        int knockbackSquares;
        Coordinate knockbackDestination = monsterLoc;
        Monster monsterAtLocation = null;
        for (knockbackSquares = 1; knockbackSquares <= maxKnockback; knockbackSquares++)
        {
            // look for object in knockback direction
            Coordinate checkLocation = knockbackDestination.add(monsterMinusPlayer);
            monsterAtLocation = maplevel.MonsterAtLocation(checkLocation);
            boolean isWalkable = maplevel.IsWalkable(checkLocation);
            if ((null != monsterAtLocation) || (!isWalkable)) {
                break;
            } else {
                knockbackDestination = checkLocation;
                ret.knockbackRoute.add(checkLocation);
            }
        }

        // the loop counter is one past the last square actually moved
        ret.knockbackDestination = knockbackDestination;
        ret.squaresKnockedBack = knockbackSquares-1;
        ret.monsterBlockedKnockback = monsterAtLocation;

        if (null == monsterAtLocation) {
            ret.wallBlockedKnockback = true;
        }

        return ret;
    }

    /**
     * Half the level, rounded up, per square the target would be pushed: level 7 and 3 squares
     * gives 12. It reads the map, not a combat record.
     */
    public int CalculateSmashDamage(Coordinate monsterLocation) {
        KnockbackInfo info = CalculateKnockbackDestination(monsterLocation, 100);
        int ret;
        if (info == null) {
            Logger.Log().LogEntry("GameController", "CalculateSmashDamage: knockback info was null", LogLevel.Bug);
            ret = 0;
        } else {
            ret = (int) Math.ceil(player.Level() / 2.0) * info.squaresKnockedBack;
        }
        return ret;
    }

    /**
     * Simulates a one-target ranged hit to preview the damage after Power Strike and resistances,
     * without applying anything.
     */
    private int CalculateRangedDamageFromAbility(Monster target, PlayerAbility clickedAbility, int damage) {
        RangedAttackTargets onlyTarget = new RangedAttackTargets(target, clickedAbility, damage);
        ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
        targets.add(onlyTarget);
        CombatResults nextResults = GetCombatResultsPlayerVsMonsterRanged(targets);

        return nextResults.monster(target).monsterTakesDamage();
    }

    /**
     * A quarter of current HP, rounded down, at least 1: 13 HP gives 3 and 3 HP gives 1. A null
     * target gives 0 and a bug log.
     */
    private int CalculateIgniteDamage(Monster target) {
        int igniteDamage = 0;
        // calc damage as 25% of monster's current HP rounded down or a minimum of 1
        if( target != null) {
            igniteDamage = (int)Math.floor(target.Hitpoints()/4.0);
            if (igniteDamage < 1) { igniteDamage = 1; }
        } else {
            Logger.Log().LogEntry("GameController", "CalculateIgniteDamage:  no target", LogLevel.Bug);
        }

        return igniteDamage;
    }

    private int CalculateIcebrandDamage() {
        return CalculateIcebrandDamage(player); }

    /**
     * ceil((level − 1) / 2) + 2: level 4 gives 4.
     */
    public static int CalculateIcebrandDamage(Player player) {
        // icebrand does base damage plus up to half player level
        return (int)Math.ceil((player.Level()-1)/2.0) + 2;
         }

    private int CalculateFirebrandDamage() {
        return CalculateFirebrandDamage(player); }

    /**
     * ceil((level − 1) × 1.5) + 4: level 4 gives ceil(4.5) + 4 = 9.
     */
    public static int CalculateFirebrandDamage(Player player) {
        // firebrand does base + up to 1.5 x player level damage
        return (int)Math.ceil((player.Level()-1)*1.5) + 4;
        }

    private int CalculateStabDamage() {
        return CalculateStabDamage(player); }

    /**
     * ceil(level / 3): level 7 gives 3.
     */
    public static int CalculateStabDamage(Player player) {
        // stab does a third of player level (rounded up)
        return (int)Math.ceil(player.Level()/3.0);
    }

    private int CalculateBashDamage() {
        return CalculateBashDamage(player);
    }

    /**
     * ceil(level / 2): level 7 gives 4.
     */
    public static int CalculateBashDamage(Player player) {
        // bash does half of player level (rounded up)
        return (int)Math.ceil(player.Level()/2.0);
    }

    private int CalculateAbsorbingArmourDamage() {
        return CalculateAbsorbingArmourDamage(player);
    }

    /**
     * Same formula as Bash: level 7 gives 4 points of armour.
     */
    public static int CalculateAbsorbingArmourDamage(Player player) {
        // does 1/2 * level (rounded up) points of damage
        return (int)Math.ceil(player.Level() / 2.0);
    }

    private int CalculateSparkDamage() {
        return CalculateSparkDamage(player); }

    /**
     * Same formula as Icebrand: level 1 gives 2 and level 6 gives 5.
     */
    public static int CalculateSparkDamage(Player player) {
        int damage  = (int)Math.ceil((player.Level()-1)/2.0) + 2;
        return damage;
    }

    /**
     * Ends every affliction type and recalculates stats, so stat changes from those effects are
     * dropped.
     */
    private void RemovePlayerNegativeEffects() {
        player.EndEffect(PlayerEffectType.Poisoned);
        player.EndEffect(PlayerEffectType.Weakened);
        player.EndEffect(PlayerEffectType.AttackTempDown);
        player.EndEffect(PlayerEffectType.Diseased);
        player.EndEffect(PlayerEffectType.DeathCurse);
        player.EndEffect(PlayerEffectType.Infested);
        player.CalculateStats();
    }

    /**
     * Pinned is ended first because the move goes through PlayerSquareInteraction, which refuses
     * to move a pinned player. Interaction is on, so an object on the landing square is used.
     */
    private void TeleportPlayerToEmptyLocation() {
        Coordinate newLocation = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());

        if (newLocation != null) {
            // remove pinned effect manually before moving
            if (player.EffectActive(PlayerEffectType.Pinned)) {
                player.EndEffect(PlayerEffectType.Pinned);
            }

            Coordinate oldLocation = player.MapLocation();

            // move player to location
            PlayerSquareInteraction(newLocation, true, true);

            gameView.setViewportOffsetToPlayerPosition();

            if (gameConfig.isSoundsOn()) {
                soundManager.playSound(7);
            }

            // if using legacy animations, add animation on old and new location
            if (gameConfig.useLegacyAnimations()){
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(newLocation, 130);
            } else {
                // animate with new non-legacy animation
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, 11);
                gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);
            }
        }
    }

    /**
     * Adds up to half of max energy, rounded up. The animation shows what was actually gained, so
     * nothing shows at full energy.
     */
    private void ApplyEnergyPotion() {
        // restore up to 1/2 max energy (rounded up)
        int enBefore = player.Energy();
        int energyUp = (int)Math.ceil(player.MaxEnergy()/2.0);

        AddEnergyToPlayer(energyUp);

        int enAfter = player.Energy();
        int enDelta = enAfter - enBefore;

        if (enDelta > 0) {
            gameView.AddEnergyUpAnimationOnGridSquare(player.MapLocation(), enDelta);
        }
    }

    /**
     * Heals up to half of max HP, rounded up, through HealPlayer, so full-heal and damage records
     * are updated.
     */
    private void ApplyHealingPotion() {
        int hpBefore = player.Hitpoints();
        int healthUp = (int)Math.ceil(player.MaxHitpoints()/2.0);

        HealPlayer(healthUp);

        int hpAfter = player.Hitpoints();
        int hpDelta = hpAfter - hpBefore;

        if (hpDelta > 0) {
            gameView.AddHealAnimationOnPC(hpDelta);
        }
    }

    private void ApplyStatusPotion() {
        RemovePlayerNegativeEffects();
    }

    private boolean CheckForPlayerDeath() {
        // check for player death
        boolean playerDied = false;
        // A player at 0 HP or below dies, the same rule as CombatResults.
        if (player.Hitpoints() <= 0) {
            Logger.Log().LogEntry("GameController", "CheckForPlayerDeath: player dies", LogLevel.Medium);
            PlayerDies();
            playerDied = true;
        }
        return playerDied;
    }

    /**
     * Compares each monster's level with the player's current level. Squares already seen, or
     * already holding a monster marker, are skipped.
     */
    private void MarkMonsters(int level) {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        for (Monster m :monsters) {
            if ( m.GetLevel() == player.Level()) {
                Coordinate monsterLoc = m.MapLocation();
                if (!maplevel.SquareSeen(monsterLoc)) {
                    InteractionObject alreadyAtLoc = maplevel.ObjectAtLocation(monsterLoc);
                    if (null != alreadyAtLoc && alreadyAtLoc.Type() == InteractionObjectType.MonsterMarker) { continue; }
                    InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.MonsterMarker);
                    object.SetMapLocation(monsterLoc);
                    maplevel.AddObject(object);
                    gameView.dirtySquare(monsterLoc);
                }
            }
        }
    }

    /**
     * Markers are collected first and added after the loop, so the objects list is not changed
     * while it is being iterated.
     */
    private void MarkObjects() {
        ArrayList<InteractionObject> objects = maplevel.Objects();
        ArrayList<InteractionObject> markersToPlace = new ArrayList<>();
        for (InteractionObject o: objects) {
            Coordinate loc = o.MapLocation();
            if (!maplevel.SquareSeen(loc) && o.Alive()) {
                InteractionObject alreadyAtLoc = maplevel.ObjectAtLocation(loc);
                // The final || binds the Food test on its own, so Food objects are skipped
                // whatever else is on the square.
                if (null != alreadyAtLoc &&
                        (  alreadyAtLoc.Type() == InteractionObjectType.ObjectMarker
                                || alreadyAtLoc.Type() == InteractionObjectType.MonsterMarker ) ||
                        o.Type() == InteractionObjectType.Food) {
                    continue;
                }

                InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.ObjectMarker);
                object.SetMapLocation(loc);
                markersToPlace.add(object);
                gameView.dirtySquare(loc);
            }
        }
        for (InteractionObject o : markersToPlace) {
            maplevel.AddObject(o);
        }
    }

    private boolean CheckIfAbilityCanBeActivatedEnergyAndNoDuplicates (PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        return (!player.EffectActive(effectCaused) && player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy()));
    }

    /**
     * The two-argument version uses the factory's default quantity and duration for the effect. It
     * plays the activation sound only on success.
     */
    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        boolean successfulUse = AddEffectIfSufficientEnergy(effectCausingAbility, effectCaused);
        if( successfulUse ) {
            AbilityActivatedSound();
        }
        return successfulUse;
    }

    /**
     * An effect that is already active makes activation return false without a log. Energy is
     * spent only after the effect is added.
     */
    private boolean AddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        if (!player.EffectActive(effectCaused)) {
            if (player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy())) {
                // activate by adding appropriate effec to player and then using energy
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectCaused));
                player.UseEnergy(effectCausingAbility.RequiredEnergy());
                return true;
            }
            else {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + effectCausingAbility.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return false;
    }

    /**
     * Same as the two-argument form, but with an explicit quantity and duration for the new
     * effect.
     */
    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused, int quantity, int duration) {
        boolean successfulUse = AddEffectIfSufficientEnergy(effectCausingAbility, effectCaused, quantity, duration);
        if( successfulUse ) {
            AbilityActivatedSound();
        }
        return successfulUse;
    }

    private boolean AddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused, int quantity, int duration) {
        if (!player.EffectActive(effectCaused)) {
            if (player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy())) {
                // activate by adding appropriate effec to player and then using energy
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectCaused, quantity, duration));
                player.UseEnergy(effectCausingAbility.RequiredEnergy());
                return true;
            }
            else {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + effectCausingAbility.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return false;
    }


    /**
     * Falls back to Normal, with a log, when there is no config.
     */
    public MapTileSize GetTileSize() {
        MapTileSize result;

        if (gameConfig != null) {
            result = gameConfig.getMapTileSize();
        }
        else
        {
            Logger.Log().LogEntry("GameController", "GetTileSize: config is null", LogLevel.High);
            result = MapTileSize.Normal;
        }

        return result;
    }

    public void SetTileSize(MapTileSize newTileSize) {
        if (gameConfig == null) {
            Logger.Log().LogEntry("GameController", "SetTileSize: config is null", LogLevel.High);
        }
        else
        {
            gameConfig.setMapTileSize(newTileSize);
            gameView.setMapTileSize(newTileSize);
        }
    }

    /**
     * Replays the pending action while askedPlayerForConfirmation is still true, so the fatality
     * check lets it through: 1 repeats the square tap and 2 reruns the ability.
     */
    public void ConfirmPlayerMove() {
        switch (postConfirmationGameState) {
            case 1:
                PlayerSquareInteraction(savedDestinationCoord, true, false);
                break;

            case 2:
                PlayerOperateAbility(savedAbilityType);
                break;

            default:
                Logger.Log().LogEntry("GameController", "ConfirmPlayerMove: unknown state to return to", LogLevel.Bug);
                break;
        }
    }


    /**
     * Only clears the pending flag. The saved square and ability stay behind but are not read
     * until another prompt overwrites them.
     */
    public void CancelPlayerMove() {
        // nothing to do, just clear the waiting-for-confirmation status
        askedPlayerForConfirmation = false;
    }

    public void PlayerLeavesDungeon() {
        // activate player wins effect
        PlayerWins();
    }

    public void PlayerDoesNotLeavesDungeon() {
        // nothing to do
    }

    /**
     * First ability of the type that is still alive, or null. Used potions stay in the list but no
     * longer count.
     */
    public PlayerAbility FindPlayerAbilityFromType(PlayerAbilityType abilityType) {

        ArrayList<PlayerAbility> playerAbilities = GetPlayer().Abilities();

        PlayerAbility clickedAbility = null;

        for (PlayerAbility ability : playerAbilities) {
            if (ability.GetType() == abilityType && ability.Alive()) {
                clickedAbility = ability;		// store found item
                break;							// stop searching
            }
        }
        return clickedAbility;
    }

    /**
     * First living effect of the type, or null.
     */
    public PlayerEffect FindPlayerEffectFromType(PlayerEffectType effectType) {

        ArrayList<PlayerEffect> playerEffects = GetPlayer().Effects();

        PlayerEffect clickedEffect = null;

        for (PlayerEffect effect : playerEffects) {
            if (effect.GetType() == effectType && effect.Alive()) {
                clickedEffect = effect;		// store found item
                break;							// stop searching
            }
        }

        return clickedEffect;
    }

    /**
     * Goes through SetSquareSeen, so objects are flagged as seen and monsters may heal once, just
     * as when revealing by walking.
     */
    public void MarkAllSquaresSeen() {
        if (maplevel == null) {
            Logger.Log().LogEntry("GameController", "MarkAllSquaresSeen: No map level", LogLevel.High);
        } else {
            for (int x = 0; x < maplevel.GetLevelWidth(); x++) {
                for (int y = 0; y < maplevel.GetLevelHeight(); y++) {
                    SetSquareSeen(x, y);
                }
            }
        }
    }

    /**
     * Reveals the map directly, without the object, healing and animation side effects; used for
     * the display-only map.
     */
    public void MarkAllSquareSeenDisplayOnly() {
        for (int x = 0; x < maplevel.GetLevelWidth(); x++) {
            for (int y = 0; y < maplevel.GetLevelHeight(); y++) {
                maplevel.SetSquareSeen(x, y);
                gameView.dirtySquare(x,y);
            }
        }
    }

    public void setSeeAllDebug(boolean seeAllStatus) {
        // store debug flag in config
        gameConfig.setSeeAllDebug(seeAllStatus);
        // mark screen dirty for updating
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void setCheatButtonsDebug(boolean cheatButtonsStatus) {
        // store debug flag in config
        gameConfig.setCheatButtonsDebug(cheatButtonsStatus);
        // mark screen dirty for updating
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void PlayMainMenuMusic() {
        soundManager.setCurrentMusicTrack(1003);
        if(gameConfig.isMusicOn()) {
            soundManager.playMusic();
        }
    }

    public void ClearAndRedrawScreen() {
        // nothing to do but mark entire screen dirty and update
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    /**
     * Uses the monster type's icon for the old tile set and the monster's own representation for
     * the new one.
     */
    public int getMonsterTile(Monster monster) {
        int monsterTile;
        monsterTile = DisplayInfo.GetMonsterIcon(monster.MonsterType());

        if (gameConfig.isNewTiles()) {
            monsterTile = monster.Representation();
        }

        return monsterTile;
    }

    /**
     * Regenerates the terrain map, which re-rolls the random Twister tiles, stores it and pushes
     * it to the view.
     */
    public void setNewTiles(boolean newTileset) {
        BitmapFactory bitmapFactory = BitmapFactory.bitmapFactory(parentActivity);
        bitmapFactory.setNewTiles(newTileset);

        Map<TerrainTypes, Integer> terrainMap = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(terrainMap);
        SetGameViewTerrainMap();
    }
}
