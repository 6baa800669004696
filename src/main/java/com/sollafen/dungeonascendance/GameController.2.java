package com.sollafen.dungeonascendance;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameController {

	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType;
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType;

	private DungeonClearerActivity parentActivity;
	private MapView gameView;
	protected int gameState = 3;
	
	protected SoundManager soundManager;
	
	//Game model
	private MapLevel maplevel = null;
	protected EventScoreRecord eventRecord;
	protected Player player;
	private int notedSquareIndex = 0;
	ArrayList<NotedSquareInfo> notedAdjacentSquares = null;
	
	protected PlayerProfile playerProfile;
	protected GameConfig gameConfig;
	protected DungeonInfo dungeonInfo;
	
	// Maps each PlayerEffectType ordinal to its switch case index
	static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType()
	{
		// Built on first call and kept in the static field. An entry whose constant is missing
		// from PlayerEffectType at runtime stays 0. No switch case is 0, so that constant falls to
		// the default branch.
		int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerEffectType;
		if (table == null)
		{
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
	
	public void ToggleDebugMode()
	{
		// Debug is switched off only when both flags are on. If just one is on, this call turns
		// both on.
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
	
	public NotedSquareInfo GetCurrentNotedSquare()
	{
		NotedSquareInfo curSq;
		// An in-range index returns its square and a stale index falls back to the first entry.
		// Null is returned only when the list is null or empty.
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
	
	public Monster GetCurrentTargettedMonster()
	{
		NotedSquareInfo curSq = GetCurrentNotedSquare();
		if (curSq == null) return null;
		return curSq.GetMonster();
	}
	
	public int GetNotedSquareIndex()
	{
		// Assumes notedAdjacentSquares is non-null. If the list has shrunk since the index was
		// set, the index is reset here to 0.
		if (notedSquareIndex >= notedAdjacentSquares.size())
		{
			notedSquareIndex = 0; //reset since index no longer valid
		}
		
		return notedSquareIndex;
	}
	
	public void SelectNextNotedSquare()
	{
		// Assumes notedAdjacentSquares is non-null. With an empty list the index wraps straight
		// back to 0.
		notedSquareIndex++;
		
		if ( notedSquareIndex >= notedAdjacentSquares.size() )
		{
			notedSquareIndex = 0; //just wrap around
		}
		
		gameView.dirtyNotedSquareSelection();
	}
	
	public void ResetNotedSquare()
	{
		// The list is rebuilt first so that index 0 is checked against the current squares before
		// the on-sight actions run.
		RefreshNotedSquaresList();
		SetNotedSquareIndex(0);
		MonsterOnSightActions();
	}
	
	public void SetNotedSquareIndex(int newIndex)
	{
		if (notedAdjacentSquares != null)
		{
			// An empty list accepts only 0 and does not redraw. Any other out-of-range value is
			// logged and leaves the index unchanged. A null list is ignored.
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
	public void SetState(int newState) {
		this.gameState = newState;
	}
	
	private void initGameController()
	{
		// State 3 is the display-only state, so the controller stays out of play until initNewGame
		// sets 0.
		gameState = 3;
		gameConfig = new GameConfig();
	}
	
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
	 * Only the model is restored. The view's terrain map and the noted squares are refreshed later
	 * by RestoreFromPause.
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
	
	private void SetGameViewTerrainMap()
	{
		// Reads the map stored at setup instead of generating a new one. This keeps the randomly
		// chosen tiles of cases 11-13 the same after a pause.
		Map<TerrainTypes,Integer> terrainCharMap = dungeonInfo.GetTerrainMapForDungeon();
		if ( terrainCharMap != null ) gameView.setTerrainCharMap(terrainCharMap);
	}
	
	private Map<TerrainTypes,Integer> GenerateTerrainMapForDungeon()
	{
		//get style of map and draw accordingly
		Map<TerrainTypes,Integer> terrainCharMap;
		// A null map is returned here, and SetGameViewTerrainMap skips null maps.
		if(dungeonInfo == null)
		{
			terrainCharMap = null;
			Logger.Log().LogEntry("GameController", "GetTerrainMapForDungeon: dungeonInfo is null", LogLevel.High);
		}
		else
		{
			// Case labels are the values from the DungeonType table, not raw ordinals. Types with
			// no listed value, or with a missing constant, use the default tiles.
			switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$DungeonType()[dungeonInfo.getDungeonType().ordinal()])
			{
			case 1:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,2);
				terrainCharMap.put(TerrainTypes.Wall,1);
				break;
			case 3:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,173);
				terrainCharMap.put(TerrainTypes.Wall,174);
				break;
			case 4:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,177);
				terrainCharMap.put(TerrainTypes.Wall,178);
				break;
			case 5:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,98);
				terrainCharMap.put(TerrainTypes.Wall,97);
				break;
			case 6:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,82);
				terrainCharMap.put(TerrainTypes.Wall,83);
				break;
			case 7:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,73);
				terrainCharMap.put(TerrainTypes.Wall,72);
				break;
			case 8:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,79);
				terrainCharMap.put(TerrainTypes.Wall,78);
				break;
			case 10:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,107);
				terrainCharMap.put(TerrainTypes.Wall,106);
				break;
			case 11:
			case 12:
			case 13:
				// Floor and wall are drawn separately, so they can come from different columns.
				// For example, index 0 for the floor and index 3 for the wall gives floor 2 with
				// wall 178.
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				if (gameConfig.isNewTiles())
				{
					// Both arrays hold 12 entries, so nextInt(12) picks an index from 0 to 11.
					int newFloors[] = {2,244,173,177,73,82,98,79,196,210,107,217};
					int newWalls[] =  {1,245,174,178,72,83,97,78,197,211,106,216};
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
			case 16:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,196);
				terrainCharMap.put(TerrainTypes.Wall,197);
				break;
			case 17:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,210);
				terrainCharMap.put(TerrainTypes.Wall,211);
				break;
			case 18:
				terrainCharMap = new HashMap<TerrainTypes,Integer>();
				terrainCharMap.put(TerrainTypes.Floor,217); 
				terrainCharMap.put(TerrainTypes.Wall,216);
				break;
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
	
	public void initNewGame(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonTypeToPlay)
	{
		// The tutorial override comes after the Monk and Necromancer swap, so the tutorial is
		// played as Fighter whatever class was given.
		if (playerClass == PlayerClass.Monk || playerClass == PlayerClass.Necromancer ) playerClass = PlayerClass.Fighter;
		if (playerRace == PlayerRace.Golem) playerRace = PlayerRace.Human;
		if (dungeonTypeToPlay == DungeonType.Tutorial) playerClass = PlayerClass.Fighter; //tutorial is always played as a fighter
		
		// Achievement records are reset only for a real game; initNewDisplayOnlyGame leaves them
		// alone.
		playerProfile.ResetAchievementRecords();
		
		player = new Player(playerRace,playerClass);
		player.SetupNewPlayer();
		player.SetRepresentation(DisplayInfo.GetClassIcon(playerClass));
		player.GiveDefaultClassAbilites(dungeonTypeToPlay);
		player.GiveStartingEquipment(playerClass, dungeonTypeToPlay);
		// This replaces dungeonInfo and maplevel. It must run before GenerateTerrainMapForDungeon,
		// which reads dungeonInfo, and before SetupNewGameView, which reads the map size.
		SetupDungeonByType(playerRace, playerClass, dungeonTypeToPlay);
		
		Map<TerrainTypes,Integer> terrainMap = GenerateTerrainMapForDungeon();
		// Stored so that RestoreFromPause reuses the same tiles.
		dungeonInfo.SetTerrainMapForDungeon(terrainMap);
		
		// Needs the new player, so it is created after the player is built.
		eventRecord = new EventScoreRecord(player);
		

		// Leaving state 3 marks the game as in play, so RestoreFromPause will rebuild noted
		// squares.
		gameState = 0;
		gameView.SetupNewGameView(
				this.maplevel.GetLevelWidth(), 
				this.maplevel.GetLevelHeight(), 
				gameConfig.getMapTileSize(), 
				terrainMap);
		gameView.SetDisplayFullGame();
		
		// The player is moved only after the view exists for the new map size.
		PlayerMoveToSquare(dungeonInfo.getPlayerStartPosition());
		
		//Show context help first for dungeon specifically, then class
		ShowContextHelpDungeon(dungeonTypeToPlay);
		ShowContextHelpClass(player.PlayerClass());
		
		StartMusicForDungeon(playerRace,playerClass,dungeonTypeToPlay);
	}
	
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
		// Each of the two cases picks one of three tracks with equal chance.
		case 12:
		{
			int chosenTheme;
			int easyRandomThemes[] = {1007, 1004, 1002};
			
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
		// A track is always selected, but it plays only while music is on.
		if (gameConfig.isMusicOn()) soundManager.playMusic();
	}
	
	private void StopMusicForDungeon()
	{
		soundManager.pauseMusic();
	}
	
	/**
	 * Unlike initNewGame, this resets no achievements and starts no music or help. It sets the
	 * location directly instead of calling PlayerMoveToSquare, and it leaves the state at 3.
	 */
	public void initNewDisplayOnlyGame(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonTypeToPlay)
	{
		//init only what is required for returning map for display
		//RestoreGameState will deal with setup for normal gameplay
		
		if (playerClass == PlayerClass.Monk || playerClass == PlayerClass.Necromancer ) playerClass = PlayerClass.Fighter;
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
		
		gameState = 3; //for display mode
		gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), terrainMap);
		player.SetMapLocation(dungeonInfo.getPlayerStartPosition());
		gameView.SetDisplayMapOnly();
	}
	
	private void SetupDungeonByType(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonType)
	{
		dungeonInfo = new DungeonInfo();
		maplevel = new MapLevel();
		PuzzleGenerator.SetupDungeonByType(playerRace, playerClass, dungeonType, dungeonInfo, maplevel, playerProfile);
		// Built after PuzzleGenerator has filled maplevel, so paths use the finished layout.
		BuildNewPathFinder();
	}
	
	/**
	 * @return the result of the player's interaction with the chosen square
	 */
	public boolean PlayerSquareInteraction(Coordinate destGridCoord, Coordinate adjacentSquare) {
		boolean interResult;
		// Clicking the player's own square always leads to the self interaction, even in debug
		// mode.
		if ( destGridCoord.equals(player.mapLocation) ) //if trying to interact with his own square
		{
			interResult = PlayerSelfSquareInteraction();
		}
		else
		{
			// Indexed as [x][y]; destGridCoord has to lie inside the level bounds.
			boolean[][] squareSeen = maplevel.SquareSeen();
			if ( this.gameConfig.isMoveAnywhereDebug() ) //full debug mode, allows you to move anywhere
			{
				interResult = PlayerSquareInteraction ( destGridCoord, true, true );
			}
			else //normal movement mode
			{
				// An unseen target is not acted on directly. The interaction falls to
				// adjacentSquare with both flags false.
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
		
		// Checked after every interaction, including self interactions, so a death from any action
		// shows the end screen.
		ShowEndScreenIfPlayerDead();
		
		return interResult;
	}

	private void ShowEndScreenIfPlayerDead() {
		// Sets view mode 3 and game state 2, then redraws the whole screen so the end screen
		// replaces the map.
		if (!player.Alive())
		{
			//activate death/end screen
			this.gameView.setMode(3);
			this.gameState = 2;
			this.gameView.dirtyEntireScreen();
		}
	}
	
}
