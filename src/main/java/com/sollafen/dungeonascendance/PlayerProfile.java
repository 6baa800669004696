/*
 * Keeps a player's lasting progress in the player database: which classes, races and dungeons are
 * unlocked, which achievements are earned, and which items or screens have been seen.
 * SetupForNewPlayer has to run first. It finds out which record set already exists, stores the
 * result in databaseVersion, and creates any missing unlock, achievement and seen rows inside one
 * transaction. After each game, AddGameRecord stores the result and then re-checks the unlock
 * chains and achievements against the whole stored history, collecting anything newly earned in
 * achievementRecords. Display titles, texts, icons and scores come from maps built on first use,
 * keyed by the database achievement name.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All progress lives in the database rather than in fields, so each Is/Check query reads the
 * latest writes. The only in-memory state is the per-game list of newly earned achievements, the
 * detected record-set version and the lazily built display maps.
 */
public class PlayerProfile implements Serializable { // tracks unlocks, achievements and seen items stored in the player database
	
	/**
	 * Fixed identifier for Java serialization; changing it makes previously serialized instances
	 * of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 4882600719645860484L;
	
	private static final String TAG = "PlayerProfile";
	
	/**
	 * Every unlock, seen, achievement and game-history read or write goes through this one
	 * database object.
	 */
	private HighScoreDatabase playerDatabase;
	
	/**
	 * Stays -1 until SetupForNewPlayer finds an existing record set. While it is -1 the
	 * Create*Record helpers insert rows plainly; any other value makes them insert only rows that
	 * do not already exist.
	 */
	int databaseVersion = -1;
	
	/**
	 * Told through dataChanged() after every write path in this class that changes stored
	 * progress: game records, achievements, setup and free-version unlocks.
	 */
	private DungeonAscendanceBackupManager androidBackup;
	/**
	 * Used to load localized achievement strings in BuildAchievementMaps, so it must be non-null
	 * before any display lookup runs.
	 */
	private Context context;;
	
    /**
     * Seen-record names for one-off screens. Each UpgradeV* name also acts as a marker that
     * SetupForNewPlayer probes, newest first, to detect which record set a database holds. A new
     * marker therefore has to be added to CreateSeenRecords and to that probe chain together.
     */
    public static final String FirstHelpSeenName = "FIRSTHELP";
	public static final String UpgradeV13SeenName = "UPGRADE_Info_v1_3";
	public static final String FreeVersionAchievementsUnlocked = "FREE_VERSION_ACHIEVEMENTS_UNLOCKED";
    public static final String UpgradeV14SeenName = "UPGRADE_Info_v1_4";
    public static final String UpgradeV15SeenName = "UPGRADE_Info_v1_5";
    public static final String UpgradeV16SeenName = "UPGRADE_Info_v1_6";
    public static final String UpgradeV17SeenName = "UPGRADE_Info_v1_7";
    public static final String UpgradeV172SeenName = "UPGRADE_Info_v1_72";
    public static final String UpgradeV20SeenName = "UPGRADE_Info_v2_0";
    public static final String UpgradeV21SeenName = "UPGRADE_Info_v2_1";
    public static final String UpgradeV22SeenName = "UPGRADE_Info_v2_2";
    public static final String UpgradeV23SeenName = "UPGRADE_Info_v2_3";

	
	// leveling up achievements
	public static final String GeneralGotLevel8AchievementName = "GENERAL_Level_GotLevel8";
	/**
	 * Each achievement key must also be created in CreateAchievementRecords and described in
	 * BuildAchievementMaps. If the key is missing from the database, lookups log and return null;
	 * if it is missing from the maps, it gets null texts, icon -1 and score 0.
	 */
	public static final String GeneralGotLevel9AchievementName = "GENERAL_Level_GotLevel9";
	public static final String GeneralGotLevel10AchievementName = "GENERAL_Level_GotLevel10";
	
	public static final String GeneralKillDMAtLevel5AchievementName = "GENERAL_KillDM_KillDMAtLevel5";
	public static final String GeneralKillDMAtLevel6AchievementName = "GENERAL_KillDM_KillDMAtLevel6";

	// general achievements - all classes
    public static final String GeneralNoInventoryItemsUsedAchievementName = "GENERAL_Inventory_NoInventoryItemsUsed";
    
    /**
     * The text before the first underscore in each key (GENERAL, CLASSABILITY, DUNGEON and so on)
     * is the category that GetFilteredAchievementRecords matches on exactly.
     */
    public static final String General0OrLessFoodConsumedAchievementName = "GENERAL_Food_0Food";
    public static final String General5OrLessFoodConsumedAchievementName = "GENERAL_Food_5Food";
    public static final String General10OrLessFoodConsumedAchievementName = "GENERAL_Food_10Food";
    public static final String General15OrLessFoodConsumedAchievementName = "GENERAL_Food_15Food";
    
    public static final String General50MeleeDamageAchievementName = "GENERAL_MeleeDamage_50MeleeDamage";
    public static final String General100MeleeDamageAchievementName = "GENERAL_MeleeDamage_100MeleeDamage";
    public static final String General150MeleeDamageAchievementName = "GENERAL_MeleeDamage_150MeleeDamage";
    
    public static final String General25RangedDamageAchievementName = "GENERAL_RangedDamage_25RangedDamage";
    public static final String General50RangedDamageAchievementName = "GENERAL_RangedDamage_50RangedDamage";
    
    /**
     * These indigestion, multi-kill and explosion keys are only registered here. Granting them
     * depends on callers passing the constant to the public AddAchievementIfUnlocked.
     */
    public static final String GeneralKillWeevilByIndigestion = "GENERAL_Kill_Weevil_Indigestion";    
    public static final String GeneralKillMonsterByIndigestion = "GENERAL_Kill_Monster_Indigestion";    
    public static final String GeneralKillDMByIndigestion = "GENERAL_Kill_DM_Indigestion";    
    public static final String GeneralKill2MonstersSimultaneously = "GENERAL_Kill_2_Monsters_Sim";    
    public static final String GeneralKill4MonstersSimultaneously = "GENERAL_Kill_4_Monsters_Sim";    
    public static final String GeneralKill6MonstersSimultaneously = "GENERAL_Kill_6_Monsters_Sim";    
       

    public static final String GeneralKillDMByExplosionOnly = "GENERAL_Kill_DM_Explosion_Only";   
    public static final String GeneralChainReactionExplosion = "GENERAL_Chain_Reaction_Explosion";
    public static final String GeneralKillDMByExplosion = "GENERAL_Kill_DM_Explosion";
       
    public static final String General40DiseaseSurvival = "GENERAL_40_Disease_Survival";
    public static final String General80DiseaseSurvival = "GENERAL_80_Disease_Survival";

    /**
     * Both Mill keys begin with DUNGEON_, so they are listed alongside the generated survived,
     * cleared and unlock dungeon achievements rather than with the general ones.
     */
    public static final String DungeonMillClearWithoutFood = "DUNGEON_Mill_NoFood";
    public static final String DungeonMillClearWithoutFoodFighter = "DUNGEON_Mill_NoFood_Fighter";
    

    // class ability specific achievements
    
  	// barbarian
    public static final String Barbarian50CleaveAchievementName = "CLASSABILITY_Barbarian_50Cleave";
    /**
     * The string value, not the constant's name, is what the database stores, so editing any
     * string here leaves existing player rows under the old key.
     */
    public static final String BarbarianDM1HitAchievementName = "CLASSABILITY_Barbarian_DM1Hit";
    
  	// berserker
    public static final String Berserker10MaxBerserkAchievementName = "CLASSABILITY_Berserker_10MaxBerserk";
    public static final String BerserkerNeverFullyHealedAchievementName = "CLASSABILITY_Berserker_NeverFullyHealed";

  	// knight
    public static final String Knight10ChargeAchievementName = "CLASSABILITY_Knight_10Charge";
    public static final String Knight25ChargeAchievementName = "CLASSABILITY_Knight_25Charge";
    
    // battle mage
    public static final String BattleMageTakeNoDamageAchievementName = "CLASSABILITY_Battlemage_TakeNoDamage";
    public static final String BattleMageNoRangedAttacksAchievementName = "CLASSABILITY_Battlemage_NoRangedAttacks";
    
    // mage
    public static final String MageNoMeleeAttacksAchievementName = "CLASSABILITY_Mage_NoMeleeAttacks";
    public static final String MageNoEnergyPotionsAchievementName = "CLASSABILITY_Mage_NoEnergyPotions";
    
    // priest
    public static final String PriestHealALotAchievementName = "CLASSABILITY_Priest_HealALot";
    public static final String PriestHealNoEnergyWastedAchievementName = "CLASSABILITY_Priest_NoHealEnergyWasted";

  	// rogue
    public static final String Rogue50BackstabAchievementName = "CLASSABILITY_Rogue_50Backstab";
    public static final String Rogue15EnemiesBackstabbedAchievementName = "CLASSABILITY_Rogue_15MonstersBackstab";

    // bard
    public static final String BardNoAbilityUsagesAchievementName = "CLASSABILITY_Bard_NoAbilityUsages";
    public static final String BardAlwaysKillHigherLevelAchievementName = "CLASSABILITY_Bard_AlwaysKillHigherLevel";

    // Illusionist
    public static final String IllusionistKillDMAtLevel4AchievementName = "CLASSABILITY_Illusionist_KillDMAtLevel4";
    /**
     * Category CLASSABILITY is kept apart from CLASS by GetFilteredAchievementRecords, because it
     * compares the whole prefix rather than testing whether one starts with the other.
     */
    public static final String IllusionistOnlyTakeDamageFromSelfAchievementName = "CLASSABILITY_Illustionist_OnlyDamageFromSelf";
      
    // ninja
    public static final String NinjaNeverWasteAChargeAchievementName = "CLASSABILITY_Ninja_NoChargeWasted";
    public static final String NinjaGloriusSuicideAchievementName = "CLASSABILITY_Ninja_GloriousSuicide";
    
    // translocator
    public static final String TranslocatorMoveAndSliceAchievementName = "CLASSABILITY_Translocator_MoveAndSlice";
    public static final String TranslocatorSixInOneAchievementName = "CLASSABILITY_Translocator_SixInOne";
    

	/**
	 * Class groups used by UnlockByDungeonWin. For example, one survival by any of the three
	 * warrior types in an easy-or-harder dungeon unlocks Priest. Arrays.asList returns fixed-size
	 * lists, so these cannot be added to or removed from.
	 */
	public static final List<PlayerClass> allWarriorTypes = Arrays.asList(PlayerClass.Berserker, PlayerClass.Knight, PlayerClass.Barbarian);
	public static final List<PlayerClass> allWizardTypes = Arrays.asList(PlayerClass.Mage, PlayerClass.BattleMage, PlayerClass.Illusionist);
	public static final List<PlayerClass> allAdventurerTypes = Arrays.asList(PlayerClass.Priest, PlayerClass.Rogue, PlayerClass.Bard);	
	public static final List<PlayerClass> allSpecialTypes = Arrays.asList(PlayerClass.Ninja, PlayerClass.Translocator);	
	
	/**
	 * Lists twelve classes in display order. PlayerClass.values() also has Necromancer, Monk,
	 * Assassin and Pugilist, which the record-creating loops skip.
	 */
	public static final List<PlayerClass> allPlayerClasses = Arrays.asList(PlayerClass.Fighter, 
																	PlayerClass.Berserker,
																	PlayerClass.Knight,
																	PlayerClass.Barbarian,
																	PlayerClass.Mage,
																	PlayerClass.BattleMage,
																	PlayerClass.Illusionist,
																	PlayerClass.Priest,
																	PlayerClass.Rogue,
																	PlayerClass.Bard,
																	PlayerClass.Ninja,
																	PlayerClass.Translocator);
	
	/**
	 * Fourteen dungeons. Tutorial is left out here, as are Crusher, Infinite and Library, which
	 * CreateAchievementRecords also skips.
	 */
	public static final List<DungeonType> allDungeonsNoTutorial = Arrays.asList(DungeonType.FirstHall, DungeonType.EntryHalls, 
																       DungeonType.LaterHalls, DungeonType.Mines, 
																       DungeonType.Fountain, DungeonType.TwisterMedium, 
																       DungeonType.ForestLair, DungeonType.Crypt, 
																       DungeonType.Mill, DungeonType.Twister, 
																       DungeonType.Dungeons, DungeonType.Workshop, 
																       DungeonType.Hells, DungeonType.TwisterHard);
	
	public static final List<DungeonType> allDungeonsIncludingTutorial = Arrays.asList(DungeonType.Tutorial, DungeonType.FirstHall, DungeonType.EntryHalls, 
		       															  DungeonType.LaterHalls, DungeonType.Mines, 
		       															  DungeonType.Fountain, DungeonType.TwisterMedium, 
		       															  DungeonType.ForestLair, DungeonType.Crypt, 
		       															  DungeonType.Mill, DungeonType.Twister, 
		       															  DungeonType.Dungeons, DungeonType.Workshop, 
		       															  DungeonType.Hells, DungeonType.TwisterHard);
	
	public static final List<DungeonType> allTutorialDungeons = Arrays.asList(DungeonType.Tutorial);
	
	/**
	 * Beginner and easy dungeons score 5 and hard dungeons 15 in BuildAchievementMaps. Any dungeon
	 * outside these groups, such as Tutorial, falls back to 10.
	 */
	public static final List<DungeonType> allBeginnerDungeons = Arrays.asList(DungeonType.FirstHall, DungeonType.EntryHalls);

	public static final List<DungeonType> allEasyDungeons = Arrays.asList(DungeonType.LaterHalls, DungeonType.Mines, DungeonType.Fountain, DungeonType.TwisterMedium);		       
	/**
	 * Surviving all four of these with a pair of classes unlocks Barbarian, Bard or Illusionist,
	 * and a single class surviving all four earns that class's medium-dungeons achievement.
	 */
	public static final List<DungeonType> allMediumDungeons = Arrays.asList(DungeonType.Mill, DungeonType.Twister, DungeonType.Crypt, DungeonType.ForestLair);
	public static final List<DungeonType> allHardDungeons = Arrays.asList(DungeonType.Workshop, DungeonType.Hells, DungeonType.Dungeons, DungeonType.TwisterHard);
	
	/**
	 * Built once in a static block as a mutable ArrayList. It holds the four medium dungeons
	 * followed by the four hard ones.
	 */
	public static final List<DungeonType> allMediumDungeonsAndHarder;
	static
	{
		// The temporary list is copied a second time, so the published list shares no storage with
		// it.
		List<DungeonType> allMediumAndHardDungeons = new ArrayList<DungeonType>(allMediumDungeons);
		allMediumAndHardDungeons.addAll(allHardDungeons);
		allMediumDungeonsAndHarder = new ArrayList<DungeonType>(allMediumAndHardDungeons);
	}
	
	/**
	 * This block reads allMediumDungeonsAndHarder, and static initializers run in textual order,
	 * so it must stay below the block that fills that list.
	 */
	public static final List<DungeonType> allEasyDungeonsAndHarder;
	static
	{
		// Resulting order: Mill, Twister, Crypt, ForestLair, Workshop, Hells, Dungeons,
		// TwisterHard, then LaterHalls, Mines, Fountain, TwisterMedium. The order does not matter
		// to the queries that use it.
		List<DungeonType> allMediumAndHardDungeons = new ArrayList<DungeonType>(allMediumDungeonsAndHarder);
		allMediumAndHardDungeons.addAll(allEasyDungeons);
		allEasyDungeonsAndHarder = new ArrayList<DungeonType>(allMediumAndHardDungeons);
	}
	
	/**
	 * Does not touch the database. Records are created later by SetupForNewPlayer, and the display
	 * maps stay null until the first lookup builds them.
	 */
	public PlayerProfile(HighScoreDatabase playerDatabase, Context context)
	{
		this.playerDatabase = playerDatabase;
		// Starts empty, so achievements earned before the first ResetAchievementRecords are still
		// collected for display.
		this.achievementRecords = new ArrayList<AchievementInfo>();
		this.androidBackup = new DungeonAscendanceBackupManager(context);
		this.context = context;
	}
	
	/**
	 * Call once per finished game. Any unlocks and achievements it grants are appended to
	 * achievementRecords, where the caller can read them through GetAchievementRecords.
	 */
	public void AddGameRecord(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonType, boolean survived, boolean completed, int score)
	{
		// The game row is inserted before any checks, so the unlock and achievement queries below
		// already include this game. Booleans are stored as 1 or 0.
		playerDatabase.createGameRecordNow(playerRace.name(), playerClass.name(), dungeonType.name(), survived ? 1 : 0, completed ? 1 : 0, score);
		
		// update all class/dungeon unlocks and achievements
		UnlockByDungeonWin();
		// grant per-class achievements for surviving every dungeon of a difficulty group
		CheckAllDungeonsSurvivedByClassAchievements();
		
		// Survived and cleared are granted independently. A game that is both completed and
		// survived earns both achievements for that dungeon.
		if (survived)
		{
			AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(dungeonType));
		}
		if (completed)
		{
			AddAchievementIfUnlocked(GetClearedDungeonAchievementName(dungeonType));
		}
		
		// Sent even when nothing new was unlocked, because the game record itself is new data.
		androidBackup.dataChanged();
	}
	
	/**
	 * True only if, for every dungeon in dungeonTypes, at least one survived game by any of the
	 * given classes exists. For example, with allMediumDungeons and stored rows for Mill and
	 * Crypt, the flags become [true, false, true, false], so the result is false. An empty dungeon
	 * list gives true.
	 */
	private boolean CheckAnyClassAllDungeonsSurvived(List<PlayerClass> playerClass, List<DungeonType> dungeonTypes)
	{
		Cursor unlockCursor = playerDatabase.fetchGamesAnyClassAnyDungeonsSurvived(playerClass, dungeonTypes);
		
		int dungeonTypeColumn = unlockCursor.getColumnIndex("dungeon");

		// One flag per requested dungeon, at the same index as in dungeonTypes. It is set when any
		// cursor row names that dungeon; duplicate rows simply set the flag again.
		ArrayList<Boolean> dungeonIncluded = new ArrayList<Boolean>(dungeonTypes.size());
		for (int i = 0; i < dungeonTypes.size(); i++)
		{
			dungeonIncluded.add(false);
		}
		// moveToFirst returns false on an empty cursor. The flags then stay false and the result
		// is false, unless no dungeons were requested.
		if (unlockCursor.moveToFirst())
		{
			do {
				String dungeonName = unlockCursor.getString(dungeonTypeColumn);
				
				for (int i = 0; i < dungeonTypes.size(); i++)
				{
					// Matches the stored dungeon text against each type's toString(). Each row is
					// checked against every requested type, so the work is rows times types.
					if (dungeonName.equals(dungeonTypes.get(i).toString()))
					{
						dungeonIncluded.set(i, true);
					}
				}
								
			} while (unlockCursor.moveToNext());
			
		}
		// Closed before the flags are examined, so the cursor is released on every path that
		// returns normally.
		unlockCursor.close();
		
		boolean allIncluded = true;
		// Stops at the first unset flag. One dungeon that was never survived is enough to fail the
		// whole group.
		for (int i = 0; i < dungeonIncluded.size(); i++)
		{
			if (!dungeonIncluded.get(i))
			{
				allIncluded = false;
				break;
			}
		}
		
		return allIncluded;				
	}	
	
	/**
	 * Same all-dungeons test as CheckAnyClassAllDungeonsSurvived, but it counts completed games
	 * through the completed query instead of survived ones.
	 */
	private boolean CheckAnyClassAllDungeonsCompleted(List<PlayerClass> playerClass, List<DungeonType> dungeonTypes)
	{
		Cursor unlockCursor = playerDatabase.fetchGamesAnyClassAnyDungeonsCompleted(playerClass, dungeonTypes);
		
		int dungeonTypeColumn = unlockCursor.getColumnIndex("dungeon");

		ArrayList<Boolean> dungeonIncluded = new ArrayList<Boolean>(dungeonTypes.size());
		for (int i = 0; i < dungeonTypes.size(); i++)
		{
			dungeonIncluded.add(false);
		}
		if (unlockCursor.moveToFirst())
		{
			do {
				String dungeonName = unlockCursor.getString(dungeonTypeColumn);
				
				for (int i = 0; i < dungeonTypes.size(); i++)
				{
					if (dungeonName.equals(dungeonTypes.get(i).toString()))
					{
						dungeonIncluded.set(i, true);
					}
				}
								
			} while (unlockCursor.moveToNext());
			
		}
		unlockCursor.close();
		
		boolean allIncluded = true;
		for (int i = 0; i < dungeonIncluded.size(); i++)
		{
			if (!dungeonIncluded.get(i))
			{
				allIncluded = false;
				break;
			}
		}
		
		return allIncluded;				
	}	

	/**
	 * Answers "did any listed class survive any listed dungeon". Only whether the cursor has a
	 * first row matters, so the row count and contents are never read.
	 */
	private boolean CheckAnyClassAnyDungeonSurvived(List<PlayerClass> playerClass, List<DungeonType> dungeonTypes)
	{
		Cursor unlockCursor = playerDatabase.fetchGamesAnyClassAnyDungeonsSurvived(playerClass, dungeonTypes);
		
		boolean successfulOutcome = false;
		if (unlockCursor.moveToFirst())
		{
			successfulOutcome = true;
		}
		unlockCursor.close();
		
		return successfulOutcome;				
	}
	
	/**
	 * Completed-game counterpart of CheckAnyClassAnyDungeonSurvived. It is reached through
	 * CheckClassDungeonCompleted.
	 */
	private boolean CheckAnyClassAnyDungeonCompleted(List<PlayerClass> playerClass, List<DungeonType> dungeonTypes)
	{
		Cursor unlockCursor = playerDatabase.fetchGamesAnyClassAnyDungeonsCompleted(playerClass, dungeonTypes);
		
		boolean successfulOutcome = false;
		if (unlockCursor.moveToFirst())
		{
			successfulOutcome = true;
		}
		unlockCursor.close();
		
		return successfulOutcome;				
	}
	
	/**
	 * Runs one query per dungeon until one reports a survived game by any class. An empty list
	 * returns false without querying.
	 */
	private boolean CheckAnyDungeonSurvived(List<DungeonType> dungeonTypes)
	{		
		boolean success = false;
		for (DungeonType thisType : dungeonTypes)
		{
			Cursor unlockCursor = playerDatabase.fetchGamesDungeonSurvived(thisType);
			
			if (unlockCursor.moveToFirst())
			{
				success = true;
			}
			unlockCursor.close();		
			
			// Breaks as soon as one dungeon matches, so later dungeons are never queried.
			if (success)
			{
				break;
			}
		}
		return success;
	}
	
	/**
	 * Wraps the single class and dungeon in one-element lists so the shared multi-class,
	 * multi-dungeon query can be reused.
	 */
	public boolean CheckClassDungeonSurvived(PlayerClass playerClass, DungeonType dungeonType)
	{
		List<PlayerClass> playerClasses = Arrays.asList(playerClass);
		List<DungeonType> dungeons = Arrays.asList(dungeonType);
		return CheckAnyClassAnyDungeonSurvived(playerClasses, dungeons);
	}

	public boolean CheckClassDungeonCompleted(PlayerClass playerClass, DungeonType dungeonType)
	{
		List<PlayerClass> playerClasses = Arrays.asList(playerClass);
		List<DungeonType> dungeons = Arrays.asList(dungeonType);
		return CheckAnyClassAnyDungeonCompleted(playerClasses, dungeons);
	}

	/**
	 * Used by CheckAllDungeonsSurvivedByClassAchievements to test one class against a whole
	 * difficulty group.
	 */
	private boolean CheckClassAllDungeonsSurvived(PlayerClass playerClass, List<DungeonType> dungeonTypes)
	{
		List<PlayerClass> playerClasses = Arrays.asList(playerClass);
		return CheckAnyClassAllDungeonsSurvived(playerClasses, dungeonTypes);
	}	

	private boolean CheckClassAnyDungeonSurvived(PlayerClass playerClass, List<DungeonType> dungeonTypes)
	{
		List<PlayerClass> playerClasses = Arrays.asList(playerClass);
		return CheckAnyClassAnyDungeonSurvived(playerClasses, dungeonTypes);
	}		
	
	/**
	 * True if the class has at least one survived game in any dungeon.
	 */
	private boolean CheckClassAnyDungeon(PlayerClass playerClass)
	{		
		boolean success = false;
		Cursor unlockCursor = playerDatabase.fetchGamesClassAnyDungeonSurvived(playerClass);
	
		if (unlockCursor.moveToFirst())
		{
			success = true;
		}			
		
		unlockCursor.close();
		return success;
	}
	
	/**
	 * True if the class survived at least one dungeon other than dungeonTypeException. For
	 * example, survived rows only for FirstHall with FirstHall as the exception give false; adding
	 * a Mines row gives true.
	 */
	private boolean CheckClassAnyDungeonException(PlayerClass playerClass, DungeonType dungeonTypeException)
	{		
		boolean success = false;
		Cursor unlockCursor = playerDatabase.fetchGamesClassAnyDungeonSurvived(playerClass);
		
		int dungeonTypeColumn = unlockCursor.getColumnIndex("dungeon");

		if (unlockCursor.moveToFirst())
		{
			do {
				String dungeonName = unlockCursor.getString(dungeonTypeColumn);
				
				// Returns on the first row that differs from the exception, so the remaining rows
				// are never read.
				if (!dungeonName.equals(dungeonTypeException.toString()))
				{
					success = true;
					break;
				}
								
			} while (unlockCursor.moveToNext());			
		}			
		
		unlockCursor.close();
		return success;
	}	
	
	/**
	 * True once any class has survived the dungeon. UnlockByDungeonWin uses this to open each next
	 * dungeon in the chain.
	 */
	public boolean CheckDungeonAnyClass(DungeonType dungeonType)
	{		
		boolean success = false;
		Cursor unlockCursor = playerDatabase.fetchGamesDungeonSurvived(dungeonType);
	
		if (unlockCursor.moveToFirst())
		{
			success = true;
		}			
		
		unlockCursor.close();
		return success;
	}
	
	/**
	 * A non-static inner class, so each instance keeps a hidden reference to its enclosing
	 * PlayerProfile.
	 */
	public class UnlockRecord
	{
		public String text;
		public int icon;
	}
	
	// single play records
	protected ArrayList<AchievementInfo> achievementRecords;
	
	/**
	 * Replaces the list with a new one, so a list previously returned by GetAchievementRecords
	 * keeps its old contents.
	 */
	public void ResetAchievementRecords()
	{
		// clear records to prepare for display
		achievementRecords = new ArrayList<AchievementInfo>();
	}
	
	/**
	 * Returns the live list, not a copy, so later grants show up in it until
	 * ResetAchievementRecords swaps in a new list.
	 */
	public ArrayList<AchievementInfo> GetAchievementRecords()
	{
		return achievementRecords;
	}	
	
	/**
	 * Reads the achievement back from the database with its display data. If no row exists,
	 * GetAchievementRecord returns null and nothing is appended.
	 */
	private void AddAchievementRecord(String databaseName)
	{
		AchievementInfo info = GetAchievementRecord(databaseName);
		if (info != null)
		{
			achievementRecords.add(info);
		}
	}

	/**
	 * Checks every PlayerClass against each difficulty group on every game. A group already earned
	 * is not added again, because AddAchievementIfUnlocked only acts on achievements not yet
	 * unlocked.
	 */
	private void CheckAllDungeonsSurvivedByClassAchievements()
	{		
		for (PlayerClass playerClass : PlayerClass.values())
		{
			if (CheckClassAllDungeonsSurvived(playerClass, allEasyDungeons))
			{
				AddAllEasyDungeonsSurvivedByClassAchievement(playerClass);
			}
			if (CheckClassAllDungeonsSurvived(playerClass, allMediumDungeons))
			{
				AddAllMediumDungeonsSurvivedByClassAchievement(playerClass);
			}
			if (CheckClassAllDungeonsSurvived(playerClass, allHardDungeons))
			{
				AddAllHardDungeonsSurvivedByClassAchievement(playerClass);
			}			
		}		
	}
	/**
	 * Applies the unlock rules in a fixed order against stored history. Each rule fires only while
	 * its target is still locked, and it both flips the unlock row and grants the matching unlock
	 * achievement. Class chains: Fighter unlocks Berserker, then Knight, then Barbarian; warriors
	 * unlock Priest, then Rogue, then Bard; adventurers unlock Mage, then BattleMage, then
	 * Illusionist. Dungeons open in sequence once the previous one has been survived by any class.
	 */
	private void UnlockByDungeonWin()
	{
		// Requires a Fighter survival in an easy, medium or hard dungeon. Surviving only FirstHall
		// or EntryHalls does not count, because beginner dungeons are not in
		// allEasyDungeonsAndHarder.
		if (!IsClassUnlocked(PlayerClass.Berserker) && CheckClassAnyDungeonSurvived(PlayerClass.Fighter, allEasyDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.Berserker);
			AddUnlockAchievement(PlayerClass.Berserker);
		}
		
		// Knight needs a Berserker survival in a medium or hard dungeon. Berserker being unlocked
		// earlier in this same call does not help, because the check reads game records, not
		// unlock rows.
		if (!IsClassUnlocked(PlayerClass.Knight) && CheckClassAnyDungeonSurvived(PlayerClass.Berserker, allMediumDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.Knight);
			AddUnlockAchievement(PlayerClass.Knight);
		}
		
		// Knight and Berserker may share the work. For example, Knight surviving Mill and Twister
		// plus Berserker surviving Crypt and ForestLair together cover all four medium dungeons
		// and unlock Barbarian.
		if (!IsClassUnlocked(PlayerClass.Barbarian) && (CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Knight, PlayerClass.Berserker), allMediumDungeons) ))
		{
			UnlockClass(PlayerClass.Barbarian);
			AddUnlockAchievement(PlayerClass.Barbarian);
		}
				
		// Any single survival by Berserker, Knight or Barbarian in an easy-or-harder dungeon
		// unlocks Priest.
		if (!IsClassUnlocked(PlayerClass.Priest) && CheckAnyClassAnyDungeonSurvived(allWarriorTypes, allEasyDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.Priest);
			AddUnlockAchievement(PlayerClass.Priest);
		}
		
		if (!IsClassUnlocked(PlayerClass.Rogue) && CheckClassAnyDungeonSurvived(PlayerClass.Priest, allMediumDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.Rogue);
			AddUnlockAchievement(PlayerClass.Rogue);
		}
		
		if (!IsClassUnlocked(PlayerClass.Bard) && (CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Priest, PlayerClass.Rogue), allMediumDungeons) ))
		{
			UnlockClass(PlayerClass.Bard);
			AddUnlockAchievement(PlayerClass.Bard);
		}		

		// Mirrors the warrior-to-Priest rule: any Priest, Rogue or Bard survival in an
		// easy-or-harder dungeon unlocks Mage.
		if (!IsClassUnlocked(PlayerClass.Mage) && CheckAnyClassAnyDungeonSurvived(allAdventurerTypes, allEasyDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.Mage);
			AddUnlockAchievement(PlayerClass.Mage);
		}
		
		if (!IsClassUnlocked(PlayerClass.BattleMage) && CheckClassAnyDungeonSurvived(PlayerClass.Mage, allMediumDungeonsAndHarder))
		{
			UnlockClass(PlayerClass.BattleMage);
			AddUnlockAchievement(PlayerClass.BattleMage);
		}
		
		if (!IsClassUnlocked(PlayerClass.Illusionist) && (CheckAnyClassAllDungeonsSurvived(Arrays.asList(PlayerClass.Mage, PlayerClass.BattleMage), allMediumDungeons) ))
		{
			UnlockClass(PlayerClass.Illusionist);
			AddUnlockAchievement(PlayerClass.Illusionist);
		}		
		
		// Each dungeon in this chain opens once the one before it has been survived by any class.
		// The chain runs FirstHall, EntryHalls, LaterHalls, Mines, Fountain, TwisterMedium,
		// ForestLair, Crypt, Mill, Twister, Dungeons, Workshop.
		if (!IsDungeonUnlocked(DungeonType.EntryHalls) && CheckDungeonAnyClass(DungeonType.FirstHall))
		{
			UnlockDungeon(DungeonType.EntryHalls);
			AddUnlockAchievement(DungeonType.EntryHalls);
		}
		
		// remaining dungeons unlocked by easier dungeons
		
		if (!IsDungeonUnlocked(DungeonType.LaterHalls) && CheckDungeonAnyClass(DungeonType.EntryHalls))
		{
			// The checks run top to bottom in one call, but each depends on a stored survival of
			// the previous dungeon, so one game normally opens at most one new dungeon.
			UnlockDungeon(DungeonType.LaterHalls);
			AddUnlockAchievement(DungeonType.LaterHalls);
		}
		if (!IsDungeonUnlocked(DungeonType.Mines) && CheckDungeonAnyClass(DungeonType.LaterHalls))
		{
			UnlockDungeon(DungeonType.Mines);
			AddUnlockAchievement(DungeonType.Mines);
		}
		if (!IsDungeonUnlocked(DungeonType.Fountain) && CheckDungeonAnyClass(DungeonType.Mines))
		{
			UnlockDungeon(DungeonType.Fountain);
			AddUnlockAchievement(DungeonType.Fountain);
		}
		if (!IsDungeonUnlocked(DungeonType.TwisterMedium) && CheckDungeonAnyClass(DungeonType.Fountain))
		{
			UnlockDungeon(DungeonType.TwisterMedium);
			AddUnlockAchievement(DungeonType.TwisterMedium);
		}
		if (!IsDungeonUnlocked(DungeonType.ForestLair) && CheckDungeonAnyClass(DungeonType.TwisterMedium))
		{
			UnlockDungeon(DungeonType.ForestLair);
			AddUnlockAchievement(DungeonType.ForestLair);
		}
		if (!IsDungeonUnlocked(DungeonType.Crypt) && CheckDungeonAnyClass(DungeonType.ForestLair))
		{
			UnlockDungeon(DungeonType.Crypt);
			AddUnlockAchievement(DungeonType.Crypt);
		}
		if (!IsDungeonUnlocked(DungeonType.Mill) && CheckDungeonAnyClass(DungeonType.Crypt))
		{
			UnlockDungeon(DungeonType.Mill);
			AddUnlockAchievement(DungeonType.Mill);
		}
		if (!IsDungeonUnlocked(DungeonType.Twister) && CheckDungeonAnyClass(DungeonType.Mill))
		{
			UnlockDungeon(DungeonType.Twister);
			AddUnlockAchievement(DungeonType.Twister);
		}
		if (!IsDungeonUnlocked(DungeonType.Dungeons) && CheckDungeonAnyClass(DungeonType.Twister))
		{
			UnlockDungeon(DungeonType.Dungeons);
			AddUnlockAchievement(DungeonType.Dungeons);
		}
		if (!IsDungeonUnlocked(DungeonType.Workshop) && CheckDungeonAnyClass(DungeonType.Dungeons))
		{
			UnlockDungeon(DungeonType.Workshop);
			AddUnlockAchievement(DungeonType.Workshop);
		}
		if (!IsDungeonUnlocked(DungeonType.Hells) && CheckDungeonAnyClass(DungeonType.Workshop))
		{
			UnlockDungeon(DungeonType.Hells);
			AddUnlockAchievement(DungeonType.Hells);
		}
		// Keyed on Workshop like Hells above, so surviving Workshop opens both Hells and
		// TwisterHard in the same call.
		if (!IsDungeonUnlocked(DungeonType.TwisterHard) && CheckDungeonAnyClass(DungeonType.Workshop))
		{
			UnlockDungeon(DungeonType.TwisterHard);
			AddUnlockAchievement(DungeonType.TwisterHard);
		}
		
	}
	/**
	 * Reads the achieved column of the named achievement row; any value above zero counts as
	 * unlocked. A missing row is logged as a bug and reported as locked.
	 */
	private boolean IsAchievementUnlocked(String databaseName)
	{
		Cursor notesCursor = playerDatabase.fetchAchievementRecord(databaseName);
		
		boolean unlockBool = false;
		if (notesCursor.moveToFirst())
		{
			int unlockedColumn = notesCursor.getColumnIndex("achieved");
			int unlocked = notesCursor.getInt(unlockedColumn);			
			
			if (unlocked > 0)
			{
				unlockBool = true;
			}
			else
			{
				unlockBool = false;
			}			
		}
		else
		{
			Logger.Log().LogEntry(TAG, "IsAchievementUnlocked: couldn't find achievement " + databaseName, LogLevel.Bug);
		}		
		
		notesCursor.close();
		return unlockBool;
	}

	
	/**
	 * Builds an AchievementInfo from the stored row (name, timestamp, achieved flag) and the
	 * display maps (title, both texts, icon, score). It returns null and logs when no row exists.
	 */
	public AchievementInfo GetAchievementRecord(String databaseName)
	{
		Cursor notesCursor = playerDatabase.fetchAchievementRecord(databaseName);

		AchievementInfo info = null;
		if (notesCursor.moveToFirst()) {
			int dateTimeColumn = notesCursor
					.getColumnIndex("datetime");
			int titleColumn = notesCursor
					.getColumnIndex("achievementName");
			int unlockedColumn = notesCursor
					.getColumnIndex("achieved");

			String dateTime = notesCursor.getString(dateTimeColumn);
			String title = notesCursor.getString(titleColumn);
			int unlocked = notesCursor.getInt(unlockedColumn);

			boolean isUnlocked;
			if (unlocked > 0) {
				isUnlocked = true;
			} else {
				isUnlocked = false;
			}

			// These lookups trigger BuildAchievementMaps on first use. A key missing from the maps
			// gives null text, icon -1 and score 0 rather than an exception.
			String displayTitle = GetAchievementDisplayTitleFromDatabaseTitle(title);
			int iconNo = GetAchievementIconFromDatabaseTitle(title);
			String dateStr = dateTime;
			String displayUnlockedText = GetAchievementDisplayTextFromDatabaseTitleUnlocked(title);
			String displayLockedText = GetAchievementDisplayTextFromDatabaseTitleLocked(title);
			int score = GetAchievementScoreFromDatabaseTitle(title);

			info = new AchievementInfo(title, dateStr, displayTitle,
					displayLockedText, displayUnlockedText, iconNo, score,
					isUnlocked);
		} else {
			Logger.Log().LogEntry(TAG,
					"GetAchievementRecord: couldn't find achievement "
							+ databaseName, LogLevel.Bug);
		}
		notesCursor.close();		
		
		return info;		
	}	
	
	/**
	 * Sums scores of unlocked entries only. For example, records scoring 5, 10 and 15 with only
	 * the 10 unlocked give 10. An empty list gives 0.
	 */
	public static int CalculateAchievementUnlockedScore(ArrayList<AchievementInfo> achievementRecords)
	{
		int runningTotal = 0;
		for (AchievementInfo info : achievementRecords)
		{
			if (info.isUnlocked())
			{
				runningTotal += info.getScore();
			}
		}
		return runningTotal;		
	}	
	
	/**
	 * Sums every entry's score whether unlocked or not, so the same three records give 30.
	 */
	public static int CalculateTotalAchievementScore(ArrayList<AchievementInfo> achievementRecords)
	{
		int runningTotal = 0;
		for (AchievementInfo info : achievementRecords)
		{
			runningTotal += info.getScore();
		}
		return runningTotal;		
	}
	
	/**
	 * Totals the score map rather than the database rows, so it counts every described
	 * achievement, including the two hand-added Dwarf and Golem entries worth 10 each.
	 */
	public int GetTotalPossibleAchievementScore()
	{
		if (achievementScoreMap == null)
		{
			BuildAchievementMaps();
		}
		int runningTotal = 0;
		for (Map.Entry<String, Integer> entry : achievementScoreMap.entrySet())
		{
			runningTotal += entry.getValue();
		}
		return runningTotal;		
	}
	
	/**
	 * Matches only the exact prefix CLASS, so CLASSABILITY_ and DUNGEONCLASS_ keys are not
	 * included.
	 */
	public ArrayList<AchievementInfo> GetAllClassAchievementsRecords()
	{
		return GetFilteredAchievementRecords("CLASS");
	}
	

	public ArrayList<AchievementInfo> GetAllClassAbilityAchievementsRecords()
	{
		return GetFilteredAchievementRecords("CLASSABILITY");
	}
	
	public ArrayList<AchievementInfo> GetAllDungeonAchievementsRecords()
	{
		return GetFilteredAchievementRecords("DUNGEON");
	}
	public ArrayList<AchievementInfo> GetAllDungeonClassAchievementsRecords()
	{
		return GetFilteredAchievementRecords("DUNGEONCLASS");
	}
	public ArrayList<AchievementInfo> GetAllMonsterAchievementsRecords()
	{
		return GetFilteredAchievementRecords("MASTER");
	}
	public ArrayList<AchievementInfo> GetAllGeneralAchievementsRecords()
	{
		return GetFilteredAchievementRecords("GENERAL");
	}	
	/**
	 * Loads every achievement row with its display data, then keeps those whose key prefix before
	 * the first underscore equals filterString. The cost is one full table read per call.
	 */
	private ArrayList<AchievementInfo> GetFilteredAchievementRecords(String filterString)
	{
		ArrayList<AchievementInfo> returnAchievements = new ArrayList<AchievementInfo>();
		ArrayList<AchievementInfo> allAchievements = GetAllAchievementRecords();
		
		for (AchievementInfo info : allAchievements)
		{
			// Every stored key must contain an underscore. Without one, indexOf returns -1 and
			// substring(0, -1) throws StringIndexOutOfBoundsException.
			int underScoreIndex = info.getAchievementDatabaseTitle().indexOf('_');
			String achievementType = info.getAchievementDatabaseTitle().substring(0, underScoreIndex);
			
			if (achievementType.equals(filterString))
			{
				returnAchievements.add(info);
			}			
		}
		
		return returnAchievements;		
	}
	
	/**
	 * Returns one AchievementInfo per stored row, in cursor order, with display data attached. An
	 * empty table gives an empty list.
	 */
	public ArrayList<AchievementInfo> GetAllAchievementRecords()
	{
		ArrayList<AchievementInfo> allAchievements = new ArrayList<AchievementInfo>();
		Cursor notesCursor = playerDatabase.fetchAllAcheivementRecords();
	
		if (notesCursor.moveToFirst()) {
			// Column positions are looked up once, before the loop, since they do not change
			// between rows.
			int dateTimeColumn = notesCursor
					.getColumnIndex("datetime");
			int titleColumn = notesCursor
					.getColumnIndex("achievementName");
			int unlockedColumn = notesCursor
					.getColumnIndex("achieved");

			do {
				String dateTime = notesCursor.getString(dateTimeColumn);
				String title = notesCursor.getString(titleColumn);
				int unlocked = notesCursor.getInt(unlockedColumn);

				String displayTitle = GetAchievementDisplayTitleFromDatabaseTitle(title);
				int iconNo = GetAchievementIconFromDatabaseTitle(title);
				String dateStr = dateTime;
				boolean isUnlocked;
				if (unlocked > 0) {
					isUnlocked = true;
				} else {
					isUnlocked = false;
				}

				String displayUnlockedText = GetAchievementDisplayTextFromDatabaseTitleUnlocked(title);
				String displayLockedText = GetAchievementDisplayTextFromDatabaseTitleLocked(title);
				int score = GetAchievementScoreFromDatabaseTitle(title);

				allAchievements.add(new AchievementInfo(title, dateStr,
						displayTitle, displayLockedText, displayUnlockedText,
						iconNo, score, isUnlocked));
			} while (notesCursor.moveToNext());
		}
		notesCursor.close();
		
		return allAchievements;		
	}	

	/**
	 * Five maps keyed by database achievement name. All five are created together in
	 * BuildAchievementMaps, so the getters only test their own map for null before building.
	 */
	HashMap<String, String> achievementTitleMap = null;
	HashMap<String, String> achievementUnlockedTextMap = null;
	HashMap<String, String> achievementLockedTextMap = null;
	HashMap<String, Integer> achievementIconMap = null;
	HashMap<String, Integer> achievementScoreMap = null;
	
	/**
	 * Rebuilds all five maps from scratch. Generated entries come first (boss kills, dungeon
	 * survived/cleared/unlock, class unlock, class difficulty groups), then the hand-written
	 * class-ability and general entries. Reading localized strings needs context, and a later put
	 * with the same key overwrites an earlier one.
	 */
	private void BuildAchievementMaps()
	{
		achievementTitleMap = new HashMap<String, String>();
		achievementUnlockedTextMap = new HashMap<String, String>();
		achievementIconMap = new HashMap<String, Integer>();
		achievementLockedTextMap = new HashMap<String, String>();
		achievementScoreMap = new HashMap<String, Integer>();
		
		// generate all boss slain achievements
		for (MonsterType monster : MonsterType.values())
		{
			// Every MonsterType gets a boss-kill entry worth 5. The main title and the locked text
			// are built from the same two strings.
			String achievementTitle = GetMasterKillName(monster);
			
			String monsterName = DisplayInfo.GetDungeonMasterName(monster);
			
			String achievementDone = monsterName + " " + context.getString(R.string.achievement_text_monster_slain);
			String achievementToDo = context.getString(R.string.achievement_text_slay_monster) + " " + monsterName;
			String achievementMainTitle = context.getString(R.string.achievement_text_slay_monster) + " " + monsterName;
  
			achievementTitleMap.put(achievementTitle, achievementMainTitle);
			achievementUnlockedTextMap.put(achievementTitle, achievementDone);
			achievementLockedTextMap.put(achievementTitle, achievementToDo);
			achievementIconMap.put(achievementTitle, DisplayInfo.GetBossMonsterIcon(monster));
			achievementScoreMap.put(achievementTitle, 5);
		}
		
		// generate all dungeon achievements
		for (DungeonType dungeonType : DungeonType.values())
		{			
			// Each DungeonType gets cleared and survived entries scored by difficulty group. For
			// example, Mill is medium and scores 10, LaterHalls is easy and scores 5, Workshop is
			// hard and scores 15, and Tutorial is in no group and keeps the default 10.
			String clearedAchievementTitle = GetClearedDungeonAchievementName(dungeonType);
			
			String dungeonName = DisplayInfo.GetDungeonName(dungeonType);
			
			String clearedAchievementDone = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_cleared);
			String clearedAchievementToDo = context.getString(R.string.achievement_text_dungeon_clear_out) + " " + dungeonName;
			String clearedAchievementMainTitle = context.getString(R.string.achievement_text_dungeon_clear) + " " + dungeonName;

			achievementTitleMap.put(clearedAchievementTitle, clearedAchievementMainTitle);
			achievementUnlockedTextMap.put(clearedAchievementTitle, clearedAchievementDone);
			achievementLockedTextMap.put(clearedAchievementTitle, clearedAchievementToDo);
			achievementIconMap.put(clearedAchievementTitle, DisplayInfo.GetDungeonIcon(dungeonType));
			// 10 if normal dungeon, 5 if Easy or Beginner dungeon, 15 if hard dungeon
			int dungeonClearedScore = 10;
			// Easy and beginner are tested before hard. The groups do not overlap, so at most one
			// branch can apply.
			if (allEasyDungeons.contains(dungeonType) || allBeginnerDungeons.contains(dungeonType))
			{
				dungeonClearedScore = 5;
			}
			else if (allHardDungeons.contains(dungeonType))
			{
				dungeonClearedScore = 15;
			}
			
			achievementScoreMap.put(clearedAchievementTitle, dungeonClearedScore);			
			
			String survivedAchievementTitle = GetSurvivedDungeonAchievementName(dungeonType);
			
			String survivedAchievementDone = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_survived);
			String survivedAchievementToDo = context.getString(R.string.achievement_text_dungeon_survive) + " " + dungeonName;
			String survivedAchievementMainTitle = context.getString(R.string.achievement_text_dungeon_survive) + " " + dungeonName;

			achievementTitleMap.put(survivedAchievementTitle, survivedAchievementMainTitle);
			achievementUnlockedTextMap.put(survivedAchievementTitle, survivedAchievementDone);
			achievementLockedTextMap.put(survivedAchievementTitle, survivedAchievementToDo);
			achievementIconMap.put(survivedAchievementTitle, DisplayInfo.GetDungeonIcon(dungeonType));
			// 10 if normal dungeon, 5 if Easy or Beginner dungeon, 15 if hard dungeon
			int dungeonSurvivedScore = 10;
			if (allEasyDungeons.contains(dungeonType) || allBeginnerDungeons.contains(dungeonType))
			{
				dungeonSurvivedScore = 5;
			}
			else if (allHardDungeons.contains(dungeonType))
			{
				dungeonSurvivedScore = 15;
			}
			
			achievementScoreMap.put(survivedAchievementTitle, dungeonSurvivedScore);						
			
			// FirstHall and Tutorial get no unlock entry, matching CreateUnlockRecords, which
			// unlocks both from the start.
			if (dungeonType != DungeonType.FirstHall && dungeonType != DungeonType.Tutorial)
			{
				String unlockedAchievementTitle = GetUnlockAchievementName(dungeonType);
				
				String unlockedAchievementDone = dungeonName + " " + context.getString(R.string.achievement_text_dungeon_unlocked);
				String unlockedAchievementToDo = context.getString(R.string.achievement_text_dungeon_unlock) + " " + dungeonName;
				String unlockedAchievementMainTitle = context.getString(R.string.achievement_text_dungeon_unlock) + " " + dungeonName;  

				achievementTitleMap.put(unlockedAchievementTitle, unlockedAchievementMainTitle);
				achievementUnlockedTextMap.put(unlockedAchievementTitle, unlockedAchievementDone);
				achievementLockedTextMap.put(unlockedAchievementTitle, unlockedAchievementToDo);
				achievementIconMap.put(unlockedAchievementTitle, DisplayInfo.GetDungeonIcon(dungeonType));
				achievementScoreMap.put(unlockedAchievementTitle, 5);				
			}
		}
		
		// generate all class achievements
		for (PlayerClass playerClass : PlayerClass.values())
		{
			// Fighter is skipped because it starts unlocked. Necromancer, Monk and Assassin are
			// also skipped.
			if (playerClass != PlayerClass.Fighter && playerClass != PlayerClass.Necromancer && playerClass != PlayerClass.Monk && playerClass != PlayerClass.Assassin)
			{
				String achievementTitle = GetUnlockAchievementName(playerClass);
				
				String classTextName = DisplayInfo.GetClassName(playerClass);
				
				String achievementDone = classTextName + " " + context.getString(R.string.achievement_text_class_unlocked);
				String achievementToDo = context.getString(R.string.achievement_text_class_unlock) + " " + classTextName;
				String achievementMainTitle = classTextName + " " + context.getString(R.string.achievement_text_class_unlock);
  
				achievementTitleMap.put(achievementTitle, achievementMainTitle);
				achievementUnlockedTextMap.put(achievementTitle, achievementDone);
				achievementLockedTextMap.put(achievementTitle, achievementToDo);
				achievementIconMap.put(achievementTitle, DisplayInfo.GetClassIcon(playerClass));
				achievementScoreMap.put(achievementTitle, 5);
			}
		}
		
		// generate class/all dungeons achievements
		for (PlayerClass playerClass : PlayerClass.values())
		{
			// Unlike the class-unlock loop, Fighter is kept here, so it can earn the three
			// difficulty-group achievements, worth 10, 10 and 15.
			if (playerClass != PlayerClass.Necromancer && playerClass != PlayerClass.Monk && playerClass != PlayerClass.Assassin)
			{
				String achievementTitle = GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass);
				
				String classTextName = DisplayInfo.GetClassName(playerClass);
				
				String achievementDone = context.getString(R.string.achievement_text_all_easy_dungeons_survived) + " " + classTextName;
				String achievementToDo = context.getString(R.string.achievement_text_survive_all_easy_dungeons) + " " + classTextName;
				String achievementMainTitle = context.getString(R.string.achievement_text_survive_easy_dungeons) + " " + classTextName;
  
				achievementTitleMap.put(achievementTitle, achievementMainTitle);
				achievementUnlockedTextMap.put(achievementTitle, achievementDone);
				achievementLockedTextMap.put(achievementTitle, achievementToDo);
				achievementIconMap.put(achievementTitle, DisplayInfo.GetClassIcon(playerClass));
				achievementScoreMap.put(achievementTitle, 10);
				
				// classTextName is looked up again for each group, with the same class argument
				// each time.
				achievementTitle = GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass);
				
				classTextName = DisplayInfo.GetClassName(playerClass);
				
				achievementDone = context.getString(R.string.achievement_text_all_harder_dungeons_survived) + " " + classTextName;
				achievementToDo = context.getString(R.string.achievement_text_survive_all_harder_dungeons) + " " + classTextName;
				achievementMainTitle = context.getString(R.string.achievement_text_survive_harder_dungeons) + " " + classTextName;
  
				achievementTitleMap.put(achievementTitle, achievementMainTitle);
				achievementUnlockedTextMap.put(achievementTitle, achievementDone);
				achievementLockedTextMap.put(achievementTitle, achievementToDo);
				achievementIconMap.put(achievementTitle, DisplayInfo.GetClassIcon(playerClass));
				achievementScoreMap.put(achievementTitle, 10);
				
				achievementTitle = GetAllHardDungeonsSurvivedByClassAchievementName(playerClass);
				
				classTextName = DisplayInfo.GetClassName(playerClass);
				
				achievementDone = context.getString(R.string.achievement_text_all_challenge_dungeons_survived) + " " + classTextName;
				achievementToDo = context.getString(R.string.achievement_text_survive_all_challenge_dungeons) + " " + classTextName;
				achievementMainTitle = context.getString(R.string.achievement_text_survive_challenge_dungeons) + " " + classTextName;
  
				achievementTitleMap.put(achievementTitle, achievementMainTitle);
				achievementUnlockedTextMap.put(achievementTitle, achievementDone);
				achievementLockedTextMap.put(achievementTitle, achievementToDo);
				achievementIconMap.put(achievementTitle, DisplayInfo.GetClassIcon(playerClass));
				achievementScoreMap.put(achievementTitle, 15);				
			}
		}
		
		// hand crafted class ability achievements		
		// knight 10 charge
		achievementTitleMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text__10_charge_) + ClassNameSuffixForAchievements(PlayerClass.Knight));
		// Hand-written class-ability entries follow. Each title gets the class name in brackets
		// appended by ClassNameSuffixForAchievements, while the unlocked and locked texts are
		// plain resource strings.
		achievementUnlockedTextMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text_phew_that_s_a_lot_of_hits_));
		achievementLockedTextMap.put(Knight10ChargeAchievementName, context.getString(R.string.achievement_text_get_a_10_charge_bonus));
		achievementIconMap.put(Knight10ChargeAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Knight));
		achievementScoreMap.put(Knight10ChargeAchievementName, 5);
		// knight 25 charge
		achievementTitleMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text__25_charge_) + ClassNameSuffixForAchievements(PlayerClass.Knight));
		achievementUnlockedTextMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text_dizzy_yet_));
		achievementLockedTextMap.put(Knight25ChargeAchievementName, context.getString(R.string.achievement_text_get_a_25_charge_bonus));
		achievementIconMap.put(Knight25ChargeAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Knight));
		achievementScoreMap.put(Knight25ChargeAchievementName, 10);	
		// barbarian 50 cleave
		achievementTitleMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text__50_cleave_) + ClassNameSuffixForAchievements(PlayerClass.Barbarian));
		achievementUnlockedTextMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text_a_lot_of_red_stains_on_the_floor_));
		achievementLockedTextMap.put(Barbarian50CleaveAchievementName, context.getString(R.string.achievement_text_earn_a_50_cleave_bonus));
		achievementIconMap.put(Barbarian50CleaveAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Barbarian));
		achievementScoreMap.put(Barbarian50CleaveAchievementName, 5);
		// barbarian DM1Hit
		achievementTitleMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_dm_cleaved_) + ClassNameSuffixForAchievements(PlayerClass.Barbarian));
		achievementUnlockedTextMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_the_true_master_of_the_dungeon_));
		achievementLockedTextMap.put(BarbarianDM1HitAchievementName, context.getString(R.string.achievement_text_kill_a_dm_with_a_single_cleave_hit));
		achievementIconMap.put(BarbarianDM1HitAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Barbarian));
		achievementScoreMap.put(BarbarianDM1HitAchievementName, 10);
		// berserker 10 max berserk
		achievementTitleMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text__10x_max_berserk_) + ClassNameSuffixForAchievements(PlayerClass.Berserker));
		achievementUnlockedTextMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text_a_bit_annoyed_that_day_));
		achievementLockedTextMap.put(Berserker10MaxBerserkAchievementName, context.getString(R.string.achievement_text__10_max_berserk_bonuses_on_map_and_survive));
		achievementIconMap.put(Berserker10MaxBerserkAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Berserker));
		achievementScoreMap.put(Berserker10MaxBerserkAchievementName, 5);
		// berserker never fully heals
		achievementTitleMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_bloodied_) + ClassNameSuffixForAchievements(PlayerClass.Berserker));
		achievementUnlockedTextMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_gave_more_than_i_took_));
		achievementLockedTextMap.put(BerserkerNeverFullyHealedAchievementName, context.getString(R.string.achievement_text_never_fully_heal_except_levelling_and_survive));
		achievementIconMap.put(BerserkerNeverFullyHealedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Berserker));
		achievementScoreMap.put(BerserkerNeverFullyHealedAchievementName, 10);
		// battlemage no hp damage
		achievementTitleMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_coward_) + ClassNameSuffixForAchievements(PlayerClass.BattleMage));
		achievementUnlockedTextMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_can_t_touch_me_));
		achievementLockedTextMap.put(BattleMageTakeNoDamageAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_taking_any_hp_damage));
		achievementIconMap.put(BattleMageTakeNoDamageAchievementName, DisplayInfo.GetClassIcon(PlayerClass.BattleMage));
		achievementScoreMap.put(BattleMageTakeNoDamageAchievementName, 10);
		// battlemage no ranged attacks
		achievementTitleMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_blooded_) + ClassNameSuffixForAchievements(PlayerClass.BattleMage));
		achievementUnlockedTextMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_down_and_dirty_));
		achievementLockedTextMap.put(BattleMageNoRangedAttacksAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_a_ranged_attack));
		achievementIconMap.put(BattleMageNoRangedAttacksAchievementName, DisplayInfo.GetClassIcon(PlayerClass.BattleMage));
		achievementScoreMap.put(BattleMageNoRangedAttacksAchievementName, 5);
		// mage no melee attacks
		achievementTitleMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_perfectionist_) + ClassNameSuffixForAchievements(PlayerClass.Mage));
		achievementUnlockedTextMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_physical_contact_is_so_last_year_));
		achievementLockedTextMap.put(MageNoMeleeAttacksAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_a_melee_attack));
		achievementIconMap.put(MageNoMeleeAttacksAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Mage));
		achievementScoreMap.put(MageNoMeleeAttacksAchievementName, 10);	
		// mage no energy potions
		achievementTitleMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_on_the_wagon_) + ClassNameSuffixForAchievements(PlayerClass.Mage));
		achievementUnlockedTextMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_so_tempting_but_i_m_strong_));
		achievementLockedTextMap.put(MageNoEnergyPotionsAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_an_energy_potion));
		achievementIconMap.put(MageNoEnergyPotionsAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Mage));
		achievementScoreMap.put(MageNoEnergyPotionsAchievementName, 5);	
		// priest no heal energy wasted
		achievementTitleMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_stingy_) + ClassNameSuffixForAchievements(PlayerClass.Priest));
		achievementUnlockedTextMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_it_s_just_being_careful_));
		achievementLockedTextMap.put(PriestHealNoEnergyWastedAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_wasting_any_energy_using_heal));
		achievementIconMap.put(PriestHealNoEnergyWastedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Priest));
		achievementScoreMap.put(PriestHealNoEnergyWastedAchievementName, 5);
		// priest get 400 hp from heal
		achievementTitleMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_addict_) + ClassNameSuffixForAchievements(PlayerClass.Priest));
		achievementUnlockedTextMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_ooh_the_tingles_));
		achievementLockedTextMap.put(PriestHealALotAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_while_healing_400_hp));
		achievementIconMap.put(PriestHealALotAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Priest));
		achievementScoreMap.put(PriestHealALotAchievementName, 10);
		// rogue 50 backstab damage
		achievementTitleMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_impaled_) + ClassNameSuffixForAchievements(PlayerClass.Rogue));
		achievementUnlockedTextMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_backstabbing_with_a_claymore_s_allowed_));
		achievementLockedTextMap.put(Rogue50BackstabAchievementName, context.getString(R.string.achievement_text_get_50_damage_from_a_backstab));
		achievementIconMap.put(Rogue50BackstabAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Rogue));
		achievementScoreMap.put(Rogue50BackstabAchievementName, 5);
		// rogue 15 monsters backstabbed
		achievementTitleMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_stabbity_) + ClassNameSuffixForAchievements(PlayerClass.Rogue));
		achievementUnlockedTextMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_it_s_kinder_this_way_));
		achievementLockedTextMap.put(Rogue15EnemiesBackstabbedAchievementName, context.getString(R.string.achievement_text_backstab_15_monsters_and_survive));
		achievementIconMap.put(Rogue15EnemiesBackstabbedAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Rogue));
		achievementScoreMap.put(Rogue15EnemiesBackstabbedAchievementName, 10);
		// bard never use ability
		achievementTitleMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_luddite_) + ClassNameSuffixForAchievements(PlayerClass.Bard));
		achievementUnlockedTextMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_what_do_these_buttons_do_anyway_));
		achievementLockedTextMap.put(BardNoAbilityUsagesAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_without_using_an_ability));
		achievementIconMap.put(BardNoAbilityUsagesAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Bard));
		achievementScoreMap.put(BardNoAbilityUsagesAchievementName, 5);
		// bard always killed higher level
		achievementTitleMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_braggart_) + ClassNameSuffixForAchievements(PlayerClass.Bard));
		achievementUnlockedTextMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_i_don_t_like_to_boast_but_));
		achievementLockedTextMap.put(BardAlwaysKillHigherLevelAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_only_killing_monsters_of_a_higher_level_than_you));
		achievementIconMap.put(BardAlwaysKillHigherLevelAchievementName, DisplayInfo.GetClassIcon(PlayerClass.Bard));
		achievementScoreMap.put(BardAlwaysKillHigherLevelAchievementName, 10);
		// Illusionist kill DM at level 4
		achievementTitleMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_never_saw_it_coming_) + ClassNameSuffixForAchievements(PlayerClass.Illusionist));
		achievementUnlockedTextMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_mastered_reflection_));
		achievementLockedTextMap.put(IllusionistKillDMAtLevel4AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_4));
		// From here some icons are given as literal numbers rather than through DisplayInfo. Each
		// value is passed through unchanged to AchievementInfo.
		achievementIconMap.put(IllusionistKillDMAtLevel4AchievementName, 61);
		achievementScoreMap.put(IllusionistKillDMAtLevel4AchievementName, 5);
		// Illusionist only damage from self
		achievementTitleMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_masochist_) + ClassNameSuffixForAchievements(PlayerClass.Illusionist));
		achievementUnlockedTextMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_learning_to_love_it_));
		achievementLockedTextMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, context.getString(R.string.achievement_text_survive_a_dungeon_only_taking_damage_from_yourself));
		achievementIconMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, 61);
		achievementScoreMap.put(IllusionistOnlyTakeDamageFromSelfAchievementName, 10);
    
		// ninja and translocator achievements
		achievementTitleMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_title_ninja_no_waste_charge) + ClassNameSuffixForAchievements(PlayerClass.Ninja));
		achievementUnlockedTextMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_unlocked_text_ninja_no_waste_charge));
		achievementLockedTextMap.put(NinjaNeverWasteAChargeAchievementName, context.getString(R.string.achievement_locked_text_ninja_no_waste_charge));
		achievementIconMap.put(NinjaNeverWasteAChargeAchievementName, 189);
		achievementScoreMap.put(NinjaNeverWasteAChargeAchievementName, 5);

		achievementTitleMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_title_ninja_glorious_suicide) + ClassNameSuffixForAchievements(PlayerClass.Ninja));
		achievementUnlockedTextMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_unlocked_text_ninja_glorious_suicide));
		achievementLockedTextMap.put(NinjaGloriusSuicideAchievementName, context.getString(R.string.achievement_locked_text_ninja_glorious_suicide));
		achievementIconMap.put(NinjaGloriusSuicideAchievementName, 189);
		achievementScoreMap.put(NinjaGloriusSuicideAchievementName, 10);

		achievementTitleMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_title_translocator_six_in_one) + ClassNameSuffixForAchievements(PlayerClass.Translocator));
		achievementUnlockedTextMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_unlocked_text_translocator_six_in_one));
		achievementLockedTextMap.put(TranslocatorSixInOneAchievementName, context.getString(R.string.achievement_locked_text_translocator_six_in_one));
		achievementIconMap.put(TranslocatorSixInOneAchievementName, 188);
		achievementScoreMap.put(TranslocatorSixInOneAchievementName, 10);

		achievementTitleMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_title_translocator_move_and_slice) + ClassNameSuffixForAchievements(PlayerClass.Translocator));
		achievementUnlockedTextMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_unlocked_text_translocator_move_and_slice));
		achievementLockedTextMap.put(TranslocatorMoveAndSliceAchievementName, context.getString(R.string.achievement_locked_text_translocator_move_and_slice));
		achievementIconMap.put(TranslocatorMoveAndSliceAchievementName, 188);
		achievementScoreMap.put(TranslocatorMoveAndSliceAchievementName, 5);
		
		// hand crafted general achievements
		// general 50 melee damage
		achievementTitleMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text__50_melee_damage_));
		// General achievements carry no class suffix, because they can be earned by any class.
		achievementUnlockedTextMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text_never_knew_what_hit_them_));
		achievementLockedTextMap.put(General50MeleeDamageAchievementName, context.getString(R.string.achievement_text__50_melee_damage_in_a_single_hit));
		achievementIconMap.put(General50MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General50MeleeDamageAchievementName, 5);
		// general 100 melee damage
		achievementTitleMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text__100_melee_damage_));
		achievementUnlockedTextMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text_that_s_gotta_smart_));
		achievementLockedTextMap.put(General100MeleeDamageAchievementName, context.getString(R.string.achievement_text__100_melee_damage_in_a_single_hit));
		achievementIconMap.put(General100MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General100MeleeDamageAchievementName, 10);	
		// general 150 melee damage
		achievementTitleMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text__150_melee_damage_));
		achievementUnlockedTextMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text_is_that_even_possible_));
		achievementLockedTextMap.put(General150MeleeDamageAchievementName, context.getString(R.string.achievement_text__150_melee_damage_in_a_single_hit));
		achievementIconMap.put(General150MeleeDamageAchievementName, 5);
		achievementScoreMap.put(General150MeleeDamageAchievementName, 10);	
		// general 25 ranged damage
		achievementTitleMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text__25_ranged_damage_));
		achievementUnlockedTextMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text_death_from_afar_));
		achievementLockedTextMap.put(General25RangedDamageAchievementName, context.getString(R.string.achievement_text__25_ranged_damage_in_a_single_hit));
		achievementIconMap.put(General25RangedDamageAchievementName, 68);
		achievementScoreMap.put(General25RangedDamageAchievementName, 5);	
		// general 50 ranged damage
		achievementTitleMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text__50_ranged_damage_));
		achievementUnlockedTextMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text_the_bigger_they_are_the_harder_they_fall_));
		achievementLockedTextMap.put(General50RangedDamageAchievementName, context.getString(R.string.achievement_text__50_ranged_damage_in_a_single_hit));
		achievementIconMap.put(General50RangedDamageAchievementName, 68);
		achievementScoreMap.put(General50RangedDamageAchievementName, 10);			
		// general finish level without eating
		achievementTitleMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_undead_));
		achievementUnlockedTextMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_you_know_what_the_food_s_for_right_));
		achievementLockedTextMap.put(General0OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_no_food_at_all));
		achievementIconMap.put(General0OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General0OrLessFoodConsumedAchievementName, 10);		
		// general finish level eating less than 5 food
		achievementTitleMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_starving_));
		achievementUnlockedTextMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_beginning_your_supermodel_career_));
		achievementLockedTextMap.put(General5OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_5_food_or_less));
		achievementIconMap.put(General5OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General5OrLessFoodConsumedAchievementName, 10);
		// general finish level eating less than 10 food
		achievementTitleMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_hungry_));
		achievementUnlockedTextMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_eat_less_food_live_longer_));
		achievementLockedTextMap.put(General10OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_10_food_or_less));
		achievementIconMap.put(General10OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General10OrLessFoodConsumedAchievementName, 5);
		// general finish level eating less than 15 food
		achievementTitleMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_dieting_));
		achievementUnlockedTextMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_had_a_big_lunch_));
		achievementLockedTextMap.put(General15OrLessFoodConsumedAchievementName, context.getString(R.string.achievement_text_survive_a_level_eating_15_food_or_less));
		achievementIconMap.put(General15OrLessFoodConsumedAchievementName, 39);
		achievementScoreMap.put(General15OrLessFoodConsumedAchievementName, 5);
		// general NoInventoryItemsUsedAchievement
		achievementTitleMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_teetotal_));
		achievementUnlockedTextMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_a_slippery_slope_));
		achievementLockedTextMap.put(GeneralNoInventoryItemsUsedAchievementName, context.getString(R.string.achievement_text_survive_a_level_without_using_potions));
		achievementIconMap.put(GeneralNoInventoryItemsUsedAchievementName, 7);
		achievementScoreMap.put(GeneralNoInventoryItemsUsedAchievementName, 5);	
		// got to level 8
		achievementTitleMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_veteran_));
		achievementUnlockedTextMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_pretty_tough_));
		achievementLockedTextMap.put(GeneralGotLevel8AchievementName, context.getString(R.string.achievement_text_achieve_level_8));
		achievementIconMap.put(GeneralGotLevel8AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel8AchievementName, 5);
		// general got to level 9
		achievementTitleMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_hero_));
		achievementUnlockedTextMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_that_s_a_lot_of_hp_));
		achievementLockedTextMap.put(GeneralGotLevel9AchievementName, context.getString(R.string.achievement_text_achieve_level_9));
		achievementIconMap.put(GeneralGotLevel9AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel9AchievementName, 5);	
		// general got to level 10
		achievementTitleMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_king_));
		achievementUnlockedTextMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_didn_t_know_the_levels_went_this_high_));
		achievementLockedTextMap.put(GeneralGotLevel10AchievementName, context.getString(R.string.achievement_text_achieve_level_10));
		achievementIconMap.put(GeneralGotLevel10AchievementName, 18);
		achievementScoreMap.put(GeneralGotLevel10AchievementName, 10);	
		// general kill DM at level 6
		achievementTitleMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_underdog_));
		achievementUnlockedTextMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_underestimate_you_would_they_));
		achievementLockedTextMap.put(GeneralKillDMAtLevel6AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_6));
		achievementIconMap.put(GeneralKillDMAtLevel6AchievementName, 19);
		achievementScoreMap.put(GeneralKillDMAtLevel6AchievementName, 5);	
		// general kill DM at level 5
		achievementTitleMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_david_to_goliath_));
		achievementUnlockedTextMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_sword_spell_or_sling_));
		achievementLockedTextMap.put(GeneralKillDMAtLevel5AchievementName, context.getString(R.string.achievement_text_kill_dm_at_player_level_5));
		achievementIconMap.put(GeneralKillDMAtLevel5AchievementName, 19);
		achievementScoreMap.put(GeneralKillDMAtLevel5AchievementName, 10);	
		// general kill monster with my indigestion
		achievementTitleMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_acid_reflux_));
		achievementUnlockedTextMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_consumed_from_within_));
		achievementLockedTextMap.put(GeneralKillMonsterByIndigestion, context.getString(R.string.achievement_text_kill_a_monster_by_indigestion));
		achievementIconMap.put(GeneralKillMonsterByIndigestion, 199);
		achievementScoreMap.put(GeneralKillMonsterByIndigestion, 5);
		// general kill weevil with my indigestion
		achievementTitleMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_weevil_reflux_));
		achievementUnlockedTextMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_oh_the_irony_));
		achievementLockedTextMap.put(GeneralKillWeevilByIndigestion, context.getString(R.string.achievement_text_kill_a_weevil_by_indigestion));
		achievementIconMap.put(GeneralKillWeevilByIndigestion, 199);
		achievementScoreMap.put(GeneralKillWeevilByIndigestion, 5);
		// general kill DM with my indigestion
		achievementTitleMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_lay_them_low_));
		achievementUnlockedTextMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_what_a_way_to_go_));
		achievementLockedTextMap.put(GeneralKillDMByIndigestion, context.getString(R.string.achievement_text_kill_a_dm_by_indigestion));
		achievementIconMap.put(GeneralKillDMByIndigestion, 199);
		achievementScoreMap.put(GeneralKillDMByIndigestion, 10);
		// general kill 2 monsters simultaneously
		achievementTitleMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_double_kill_));
		achievementUnlockedTextMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_the_monsters_died_two_by_two_));
		achievementLockedTextMap.put(GeneralKill2MonstersSimultaneously, context.getString(R.string.achievement_text_kill_2_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill2MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill2MonstersSimultaneously, 5);
		// general kill 4 monsters simultaneously
		achievementTitleMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_mega_kill_));
		achievementUnlockedTextMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_that_s_a_lot_of_blood_));
		achievementLockedTextMap.put(GeneralKill4MonstersSimultaneously, context.getString(R.string.achievement_text_kill_4_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill4MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill4MonstersSimultaneously, 5);
		// general kill 6 monsters simultaneously
		achievementTitleMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_monster_kill_));
		achievementUnlockedTextMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_blood_for_the_blood_god_));
		achievementLockedTextMap.put(GeneralKill6MonstersSimultaneously, context.getString(R.string.achievement_text_kill_6_monsters_in_a_single_hit));
		achievementIconMap.put(GeneralKill6MonstersSimultaneously, 128);
		achievementScoreMap.put(GeneralKill6MonstersSimultaneously, 10);		
		
		// general chain explosion
		achievementTitleMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_chain_reaction_));
		achievementUnlockedTextMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_hmm_how_big_could_this_get_));
		achievementLockedTextMap.put(GeneralChainReactionExplosion, context.getString(R.string.achievement_text_cause_a_chain_reaction_explosion));
		achievementIconMap.put(GeneralChainReactionExplosion, 207);
		achievementScoreMap.put(GeneralChainReactionExplosion, 5);
		// general kill DM with explosion
		achievementTitleMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_blow_them_away_));
		achievementUnlockedTextMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_nothing_left_but_the_stairs_));
		achievementLockedTextMap.put(GeneralKillDMByExplosion, context.getString(R.string.achievement_text_kill_a_dm_in_an_explosion));
		achievementIconMap.put(GeneralKillDMByExplosion, 207);
		achievementScoreMap.put(GeneralKillDMByExplosion, 5);
		// general kill DM from full health with an explosion
		achievementTitleMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_keep_your_hands_clean_));
		achievementUnlockedTextMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_it_wasn_t_me_));
		achievementLockedTextMap.put(GeneralKillDMByExplosionOnly, context.getString(R.string.achievement_text_kill_a_dm_from_full_health_in_an_explosion));
		achievementIconMap.put(GeneralKillDMByExplosionOnly, 207);
		achievementScoreMap.put(GeneralKillDMByExplosionOnly, 10);
		// clear the mill without eating food
		achievementTitleMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_food_finesse_));
		// Listed under DUNGEON because of its key prefix, even though it is hand-written like the
		// general entries.
		achievementUnlockedTextMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_weevil_master_));
		achievementLockedTextMap.put(DungeonMillClearWithoutFood, context.getString(R.string.achievement_text_clear_the_mill_without_eating_non_infested_food));
		achievementIconMap.put(DungeonMillClearWithoutFood, 195);
		achievementScoreMap.put(DungeonMillClearWithoutFood, 10);				
		// clear the mill without eating food as a fighter
		achievementTitleMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_not_touching_that_));
		achievementUnlockedTextMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_who_needs_special_abilities_));
		achievementLockedTextMap.put(DungeonMillClearWithoutFoodFighter, context.getString(R.string.achievement_text_clear_the_mill_without_eating_non_spoiled_food_using_the_fighter));
		achievementIconMap.put(DungeonMillClearWithoutFoodFighter, 195);
		achievementScoreMap.put(DungeonMillClearWithoutFoodFighter, 10);		
		
		// general 40 disease striked, survive
		achievementTitleMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_title_40_disease_survival));
		achievementUnlockedTextMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_unlocked_text_40_disease_survival));
		achievementLockedTextMap.put(General40DiseaseSurvival, context.getString(R.string.achievement_locked_text_40_disease_survival));
		achievementIconMap.put(General40DiseaseSurvival, 58);
		achievementScoreMap.put(General40DiseaseSurvival, 5);
		// general 80 disease striked, survive
		achievementTitleMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_title_80_disease_survival));
		achievementUnlockedTextMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_unlocked_text_80_disease_survival));
		achievementLockedTextMap.put(General80DiseaseSurvival, context.getString(R.string.achievement_locked_text_80_disease_survival));
		achievementIconMap.put(General80DiseaseSurvival, 58);
		achievementScoreMap.put(General80DiseaseSurvival, 10);
		
		// dwarf and golem unlocks
		achievementTitleMap.put("DwarfUnlock", "Dwarf Unlock");
		// These two entries use literal English text instead of resources, and their keys have no
		// underscore. Their scores of 10 each still count in GetTotalPossibleAchievementScore.
		achievementTitleMap.put("GolemUnlock", "Golem Unlock");
		achievementUnlockedTextMap.put("DwarfUnlock", "Dwarf Unlocked!");
		achievementUnlockedTextMap.put("GolemUnlock", "Golem Unlocked!");
		achievementLockedTextMap.put("DwarfUnlock", "Dwarf locked!");
		achievementLockedTextMap.put("GolemUnlock", "Golem locked!");
		achievementIconMap.put("DwarfUnlock", 116);
		achievementIconMap.put("GolemUnlock", 29);
		achievementScoreMap.put("DwarfUnlock", 10);
		achievementScoreMap.put("GolemUnlock", 10);
	}
	
	/**
	 * Wraps the class display name in brackets with a leading space, ready to be appended directly
	 * to a title.
	 */
	private String ClassNameSuffixForAchievements(PlayerClass playerClass)
	{
		return " [" + DisplayInfo.GetClassName(playerClass) + "]";
	}
	
	/**
	 * Builds all maps on first use. A missing key is logged as a bug and null is returned, which
	 * reaches AchievementInfo unchanged.
	 */
	private String GetAchievementDisplayTextFromDatabaseTitleLocked(String databaseTitle)
	{
		if (achievementLockedTextMap == null)
		{
			BuildAchievementMaps();
		}		
		
		String text = achievementLockedTextMap.get(databaseTitle);
		if (text == null)
		{
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleLocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		}		
		return text;
	}
	
	private String GetAchievementDisplayTextFromDatabaseTitleUnlocked(String databaseTitle)
	{
		if (achievementUnlockedTextMap == null)
		{
			BuildAchievementMaps();
		}
		
		String text = achievementUnlockedTextMap.get(databaseTitle);
		if (text == null)
		{
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleUnlocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		}
		return text;
	}	
	
	private String GetAchievementDisplayTitleFromDatabaseTitle(String databaseTitle)
	{
		if (achievementTitleMap == null)
		{
			BuildAchievementMaps();
		}
		String text = achievementTitleMap.get(databaseTitle);
		if (text == null)
		{
			Logger.Log().LogEntry(TAG, "GetAchievementDisplayTextFromDatabaseTitleUnlocked: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		}
		return text;
	}
	
	/**
	 * A missing key is logged and scored 0, so it adds nothing to either total.
	 */
	private int GetAchievementScoreFromDatabaseTitle(String databaseTitle)
	{
		if (achievementScoreMap == null)
		{
			BuildAchievementMaps();
		}
		Integer pointValue = achievementScoreMap.get(databaseTitle);
		int returnValue = 0;
		if (pointValue == null)
		{
			Logger.Log().LogEntry(TAG, "GetAchievementScoreFromDatabaseTitle: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		}
		else
		{
			returnValue = pointValue;
		}
		return returnValue;
	}	

	/**
	 * A missing key is logged and gets icon -1.
	 */
	private int GetAchievementIconFromDatabaseTitle(String databaseTitle)
	{
		if (achievementIconMap == null)
		{
			BuildAchievementMaps();
		}
		Integer icon = achievementIconMap.get(databaseTitle);
		int returnValue = -1;
		if (icon == null)
		{
			Logger.Log().LogEntry(TAG, "GetAchievementIconFromDatabaseTitle: couldn't find achievement " + databaseTitle, LogLevel.Bug);
		}
		else
		{
			returnValue = icon;
		}
		return returnValue;
	}
	
	/**
	 * Sets achieved to 1. A return value of 0 is treated as no row updated, which happens when the
	 * achievement row was never created.
	 */
	private void UpdateAchievementRecordNow(String achievementName)
	{
		long retVal = playerDatabase.updateAchievementRecordNow(achievementName, 1);
		if (retVal == 0)
		{
			Logger.Log().LogEntry(TAG, "UpdateAchievementRecordNow: couldn't update achievement " + achievementName, LogLevel.Bug);
		}			
	}	
	
	/**
	 * Inserts one locked row per achievement key. In a fresh database, every insert goes through.
	 * In an existing one (databaseVersion not -1), only the missing rows are added, so earned
	 * achievements keep their state.
	 */
	private void CreateAchievementRecords()
	{
		Logger.Log().LogEntry(TAG, "CreateAchievementRecords: creating achievement records.", LogLevel.Medium);
		// Formatted once and reused for every generated row. Each hand-written row formats the
		// same fixed timestamp again through CreateNewAchievementRecord.
		String notUnlockedDate = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
		
		// generate unlock (class) achievements
		for (PlayerClass playerClass : PlayerClass.values())
		{
			// Skips Fighter, which starts unlocked, and four classes that have no unlock
			// achievement here. Pugilist is skipped in this loop, though BuildAchievementMaps does
			// not skip it.
			if (playerClass != PlayerClass.Fighter && playerClass != PlayerClass.Necromancer && playerClass != PlayerClass.Monk && playerClass != PlayerClass.Assassin && playerClass != PlayerClass.Pugilist)
			{
				String achievementTitle = GetUnlockAchievementName(playerClass);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);				
			}
		}
		
		// generate general dungeon class achievements
		for (PlayerClass playerClass : PlayerClass.values())
		{
			if (playerClass != PlayerClass.Necromancer && playerClass != PlayerClass.Monk && playerClass != PlayerClass.Assassin && playerClass != PlayerClass.Pugilist)
			{
				String achievementTitle = GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);
				
				achievementTitle = GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);				

				achievementTitle = GetAllHardDungeonsSurvivedByClassAchievementName(playerClass);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);				
			}
		}		
		
		// generate unlock (dungeon) achievements
		for (DungeonType playerDungeon : DungeonType.values())
		{
			// Skips FirstHall and Tutorial, which start unlocked, and Crusher, Infinite and
			// Library, for which no unlock achievement row is created.
			if (playerDungeon != DungeonType.FirstHall && playerDungeon != DungeonType.Tutorial && playerDungeon != DungeonType.Crusher && playerDungeon != DungeonType.Infinite && playerDungeon != DungeonType.Library)
			{
				String achievementTitle = GetUnlockAchievementName(playerDungeon);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);				
			}
		}
		
		// generate master monster achievements
		for (MonsterType monster : MonsterType.values())
		{
			// Six tutorial creatures get no boss-kill row. Every other MonsterType gets one.
			if (monster != MonsterType.TutorialCreature2 && monster != MonsterType.TutorialCreature3 && monster != MonsterType.TutorialCreature4 && monster != MonsterType.TutorialCreature5 && monster != MonsterType.TutorialCreature6 && monster != MonsterType.TutorialCreature7)
			{
				String achievementTitle = GetMasterKillName(monster);				
				CreateAchievementRecord(notUnlockedDate, achievementTitle);				
			}
		}
		
		// generate dungeon success achievements
		for (DungeonType playerDungeon : DungeonType.values())
		{
			// Survived and cleared rows are created for every dungeon except Crusher, Infinite and
			// Library. That includes Tutorial and FirstHall, which appear in the free-version
			// lists.
			if (playerDungeon != DungeonType.Crusher && playerDungeon != DungeonType.Infinite && playerDungeon != DungeonType.Library)
			{
				String survivedAchievementTitle = GetSurvivedDungeonAchievementName(playerDungeon);			
				String clearedAchievementTitle = GetClearedDungeonAchievementName(playerDungeon);
				CreateAchievementRecord(notUnlockedDate, survivedAchievementTitle);				
				CreateAchievementRecord(notUnlockedDate, clearedAchievementTitle);					
			}
		}
		
		// hand crafted class achievements
		CreateNewAchievementRecord(Knight10ChargeAchievementName);
		// Each hand-written key listed here has to match an entry in BuildAchievementMaps,
		// otherwise its stored row has no display text.
		CreateNewAchievementRecord(Knight25ChargeAchievementName);		
		CreateNewAchievementRecord(Barbarian50CleaveAchievementName);
		CreateNewAchievementRecord(BarbarianDM1HitAchievementName);
		CreateNewAchievementRecord(Berserker10MaxBerserkAchievementName);
		CreateNewAchievementRecord(BerserkerNeverFullyHealedAchievementName);
		CreateNewAchievementRecord(BattleMageTakeNoDamageAchievementName);
		CreateNewAchievementRecord(BattleMageNoRangedAttacksAchievementName);
		CreateNewAchievementRecord(MageNoMeleeAttacksAchievementName);
		CreateNewAchievementRecord(MageNoEnergyPotionsAchievementName);
		CreateNewAchievementRecord(PriestHealNoEnergyWastedAchievementName);
		CreateNewAchievementRecord(PriestHealALotAchievementName);
		CreateNewAchievementRecord(Rogue50BackstabAchievementName);
		CreateNewAchievementRecord(Rogue15EnemiesBackstabbedAchievementName);
		CreateNewAchievementRecord(BardNoAbilityUsagesAchievementName);
		CreateNewAchievementRecord(BardAlwaysKillHigherLevelAchievementName);
		CreateNewAchievementRecord(IllusionistKillDMAtLevel4AchievementName);
		CreateNewAchievementRecord(IllusionistOnlyTakeDamageFromSelfAchievementName);	
	
		// hand crafted general achievements
		CreateNewAchievementRecord(General50MeleeDamageAchievementName);
		CreateNewAchievementRecord(General100MeleeDamageAchievementName);
		CreateNewAchievementRecord(General150MeleeDamageAchievementName);
		CreateNewAchievementRecord(General25RangedDamageAchievementName);		
		CreateNewAchievementRecord(General50RangedDamageAchievementName);		
		CreateNewAchievementRecord(General0OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General5OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General10OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(General15OrLessFoodConsumedAchievementName);
		CreateNewAchievementRecord(GeneralNoInventoryItemsUsedAchievementName);
		CreateNewAchievementRecord(GeneralGotLevel8AchievementName);
		CreateNewAchievementRecord(GeneralGotLevel9AchievementName);
		CreateNewAchievementRecord(GeneralGotLevel10AchievementName);
		CreateNewAchievementRecord(GeneralKillDMAtLevel5AchievementName);
		CreateNewAchievementRecord(GeneralKillDMAtLevel6AchievementName);
		CreateNewAchievementRecord(GeneralKillWeevilByIndigestion);
		CreateNewAchievementRecord(GeneralKillMonsterByIndigestion);
		CreateNewAchievementRecord(GeneralKillDMByIndigestion);
		CreateNewAchievementRecord(GeneralKill2MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralKill4MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralKill6MonstersSimultaneously);
		CreateNewAchievementRecord(GeneralChainReactionExplosion);
		CreateNewAchievementRecord(GeneralKillDMByExplosion);
		CreateNewAchievementRecord(GeneralKillDMByExplosionOnly);
		CreateNewAchievementRecord(DungeonMillClearWithoutFood);
		CreateNewAchievementRecord(DungeonMillClearWithoutFoodFighter);
		CreateNewAchievementRecord(General40DiseaseSurvival);
		CreateNewAchievementRecord(General80DiseaseSurvival);
		
		// ninja and translocator achievements
		CreateNewAchievementRecord(NinjaGloriusSuicideAchievementName);		
		CreateNewAchievementRecord(NinjaNeverWasteAChargeAchievementName);
		CreateNewAchievementRecord(TranslocatorMoveAndSliceAchievementName);
		CreateNewAchievementRecord(TranslocatorSixInOneAchievementName);		
	}
	
	/**
	 * Formats the same fixed timestamp used by the batch loops, so every not-yet-earned row
	 * carries an identical datetime.
	 */
	private void CreateNewAchievementRecord(String achievementName)
	{
		String notUnlockedDate = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
		CreateAchievementRecord(notUnlockedDate, achievementName);		
	}
	
	/**
	 * Example: Mill gives DUNGEON_MillSurvived. The enum constant's name() is embedded directly,
	 * so renaming a constant changes the key.
	 */
	private static String GetSurvivedDungeonAchievementName(DungeonType dungeonType)
	{
		String achievementName = "DUNGEON_" + dungeonType.name() + "Survived";
		return achievementName;
	}
	private static String GetClearedDungeonAchievementName(DungeonType dungeonType)
	{
		String achievementName = "DUNGEON_" + dungeonType.name() + "Cleared";
		return achievementName;
	}	
	
	/**
	 * Public so that callers can grant or check a boss kill. Example: a monster constant X gives
	 * MASTER_XMasterKill.
	 */
	public static String GetMasterKillName(MonsterType monster)
	{
		String achievementName = "MASTER_" + monster.name() + "MasterKill";
		return achievementName;		
	}
	/**
	 * Example: PlayerClass.Knight gives CLASS_KnightUnlock, which falls under the CLASS category.
	 */
	private static String GetUnlockAchievementName(PlayerClass playerClass)
	{
		String achievementName = "CLASS_" + playerClass.name() + "Unlock";
		return achievementName;		
	}	
	
	/**
	 * DUNGEONCLASS prefix keeps these three per-class keys apart from the plain DUNGEON category.
	 */
	private static String GetAllEasyDungeonsSurvivedByClassAchievementName(PlayerClass playerClass)
	{
		String achievementName = "DUNGEONCLASS_" + playerClass.name() + "AllEasyDungeonsSurvived";
		return achievementName;
	}
	private static String GetAllMediumDungeonsSurvivedByClassAchievementName(PlayerClass playerClass)
	{
		String achievementName = "DUNGEONCLASS_" + playerClass.name() + "AllMediumDungeonsSurvived";
		return achievementName;
	}	
	private static String GetAllHardDungeonsSurvivedByClassAchievementName(PlayerClass playerClass)
	{
		String achievementName = "DUNGEONCLASS_" + playerClass.name() + "AllHardDungeonsSurvived";
		return achievementName;
	}
	
	/**
	 * Produces a RACE_ prefix; no shown loop creates rows under this prefix.
	 */
	private static String GetUnlockAchievementName(PlayerRace playerRace)
	{
		String achievementName = "RACE_" + playerRace.name() + "Unlock";
		return achievementName;		
	}
	/**
	 * Shares the DUNGEON_ prefix with the survived and cleared keys. Only the suffix Unlock tells
	 * them apart.
	 */
	private static String GetUnlockAchievementName(DungeonType dungeonType)
	{
		String achievementName = "DUNGEON_" + dungeonType.name() + "Unlock";
		return achievementName;		
	}
	
	/**
	 * Returns whether the achievement was newly granted, as reported by AddAchievementIfUnlocked.
	 */
	private boolean AddAllMediumDungeonsSurvivedByClassAchievement(PlayerClass playerClass)
	{
		String achievementName = GetAllMediumDungeonsSurvivedByClassAchievementName(playerClass);
		return AddAchievementIfUnlocked(achievementName);		
	}
	private boolean AddAllEasyDungeonsSurvivedByClassAchievement(PlayerClass playerClass)
	{
		String achievementName = GetAllEasyDungeonsSurvivedByClassAchievementName(playerClass);
		return AddAchievementIfUnlocked(achievementName);		
	}
	
	private boolean AddAllHardDungeonsSurvivedByClassAchievement(PlayerClass playerClass)
	{
		String achievementName = GetAllHardDungeonsSurvivedByClassAchievementName(playerClass);
		return AddAchievementIfUnlocked(achievementName);		
	}
	
	/**
	 * Public entry point for boss kills. It returns true only the first time a given boss is
	 * recorded.
	 */
	public boolean AddMasterKillAchievement(MonsterType monsterType)
	{
		return AddAchievementIfUnlocked(GetMasterKillName(monsterType));
	}
	
	private void AddUnlockAchievement(PlayerClass playerClass)
	{
		AddAchievementIfUnlocked(GetUnlockAchievementName(playerClass));
	}

	private void AddUnlockAchievement(PlayerRace playerRace)
	{
		AddAchievementIfUnlocked(GetUnlockAchievementName(playerRace));
	}
	
	private void AddUnlockAchievement(DungeonType dungeonType)
	{		
		AddAchievementIfUnlocked(GetUnlockAchievementName(dungeonType));
	}

	/**
	 * Despite the name, this grants the achievement only when it is not yet unlocked. In that case
	 * it marks the row achieved, appends its display record to achievementRecords and returns
	 * true. Repeat calls for the same key return false and change nothing.
	 */
	public boolean AddAchievementIfUnlocked(String databaseName)
	{
		boolean added = false;
		
		// If the row is missing, IsAchievementUnlocked reports locked. The update then matches no
		// row and is logged, nothing is appended, yet true is still returned.
		if (!IsAchievementUnlocked(databaseName))
		{
			UpdateAchievementRecordNow(databaseName);
			AddAchievementRecord(databaseName);
			
			androidBackup.dataChanged();
			added = true;
		}
		
		return added;
	}
	
	/**
	 * Creates one unseen row per class, interaction object, monster and dungeon, plus the special
	 * one-off markers. In an existing database only missing rows are added, which is how newer
	 * upgrade markers appear.
	 */
	private void CreateSeenRecords()
	{
		Logger.Log().LogEntry(TAG,"CreateSeenRecords: creating seen records.", LogLevel.Medium);
		for (PlayerClass playerClass : PlayerClass.values())
		{
			CreateSeenRecord(playerClass.name());
		}
	      
		for (InteractionObjectType objectToSee : InteractionObjectType.values())
		{
			CreateSeenRecord(objectToSee.name());
		}
		
		for (MonsterType monsterToSee : MonsterType.values())
		{
			CreateSeenRecord(monsterToSee.name());
		}
		
		for (DungeonType dungeonToSee : DungeonType.values())
		{
			CreateSeenRecord(dungeonToSee.name());
		}		
		
		// special seen items
        CreateSeenRecord(PlayerProfile.FirstHelpSeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV13SeenName);
		CreateSeenRecord(PlayerProfile.FreeVersionAchievementsUnlocked);
		CreateSeenRecord(PlayerProfile.UpgradeV14SeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV15SeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV16SeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV17SeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV172SeenName);
		CreateSeenRecord(PlayerProfile.UpgradeV20SeenName);
        CreateSeenRecord(PlayerProfile.UpgradeV21SeenName);
        CreateSeenRecord(PlayerProfile.UpgradeV22SeenName);
        CreateSeenRecord(PlayerProfile.UpgradeV23SeenName);
	}	
	
	/**
	 * databaseVersion must already be set by SetupForNewPlayer. With -1 a plain insert is used;
	 * otherwise an insert-if-missing keeps existing seen values. A return value of -1 is logged as
	 * a failure.
	 */
	private void CreateSeenRecord(String databaseName)
	{
		long retVal = -1;
		if (databaseVersion == -1)
		{
			retVal = playerDatabase.createSeenRecord(databaseName, 0);
		}
		else
		{
			retVal = playerDatabase.createSeenRecordIfNotExists(databaseName, 0);
		}			
		if (retVal == -1)
		{
			Logger.Log().LogEntry(TAG, "CreateSeenRecords: failed to enter seen " + databaseName, LogLevel.High);
		}
		else
		{
			Logger.Log().LogEntry(TAG, "CreateSeenRecords: entered seen " + databaseName, LogLevel.Low);
		}
	}
	
	/**
	 * Same version-dependent insert choice as CreateSeenRecord, applied to unlock rows. The log
	 * text reuses the word seen.
	 */
	private void CreateUnlockRecord(String dateTime, String databaseName)
	{
		long retVal = -1;
		if (databaseVersion == -1)
		{
			retVal = playerDatabase.createUnlockRecord(dateTime, databaseName, 0);
		}
		else
		{
			retVal = playerDatabase.createUnlockRecordIfNotExists(dateTime, databaseName, 0);
		}			
		if (retVal == -1)
		{
			Logger.Log().LogEntry(TAG, "CreateUnlockRecords: failed to enter seen " + databaseName, LogLevel.High);
		}
		else
		{
			Logger.Log().LogEntry(TAG, "CreateUnlockRecords: entered seen " + databaseName, LogLevel.Low);
		}
	}
	
	/**
	 * Same version-dependent insert choice, applied to achievement rows. This keeps an earned
	 * achievement from being overwritten with a locked one when setup reruns on an older database.
	 */
	private void CreateAchievementRecord(String dateTime, String databaseName)
	{
		long retVal = -1;
		if (databaseVersion == -1)
		{
			retVal = playerDatabase.createAchievementRecord(dateTime, databaseName, 0);
		}
		else
		{
			retVal = playerDatabase.createAchievementRecordIfNotExists(dateTime, databaseName, 0);
		}			
		if (retVal == -1)
		{
			Logger.Log().LogEntry(TAG, "CreateAchievementRecords: failed to enter achievement " + databaseName, LogLevel.High);
		}
		else
		{
			Logger.Log().LogEntry(TAG, "CreateAchievementRecords: entered achievement " + databaseName, LogLevel.Low);
		}
	}	
	
	/**
	 * Creates a locked row for every class, race and dungeon, then applies the starting unlocks.
	 * These must come after the rows exist, since the unlock update acts on existing rows.
	 */
	private void CreateUnlockRecords()
	{	
		Logger.Log().LogEntry(TAG, "CreateUnlockRecords: creating unlock records.", LogLevel.Medium);
		String notUnlockedDate = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(1995, 1, 1)).toString();
	
		
		for (PlayerClass playerClass : PlayerClass.values())
		{
			CreateUnlockRecord(notUnlockedDate, playerClass.name());				
		}
		
		for (PlayerRace playerRace : PlayerRace.values())
		{			
			CreateUnlockRecord(notUnlockedDate, playerRace.name());				
		}
		
		for (DungeonType dungeonType : DungeonType.values())
		{
			CreateUnlockRecord(notUnlockedDate, dungeonType.name());				
		}
		
		// apply these default starting unlocks
		UnlockClass(PlayerClass.Fighter);
		// Starting state: Fighter, Human, FirstHall and Tutorial unlocked. UnlockIfLocked checks
		// first, so rerunning on an older database changes nothing that is already unlocked.
		UnlockRace(PlayerRace.Human);
		UnlockDungeon(DungeonType.FirstHall);
		UnlockDungeon(DungeonType.Tutorial);
	}

	/**
	 * Public path for granting a class outside the dungeon-win rules. It unlocks the row and
	 * records the unlock achievement for display.
	 */
	public void UnlockClassAndAddAchievement(PlayerClass playerClass)
	{
		UnlockClass(playerClass);
		AddUnlockAchievement(playerClass);
	}
	private void UnlockClass(PlayerClass playerClass)
	{
		String classDatabaseName = playerClass.name();
		UnlockIfLocked(classDatabaseName);
	}
	private void UnlockRace(PlayerRace playerRace)
	{
		String classDatabaseName = playerRace.name();
		UnlockIfLocked(classDatabaseName);
	}
	
	/**
	 * Reads before writing, so an unlock that is already set is not written again and keeps its
	 * stored timestamp. A missing row reads as locked.
	 */
	private void UnlockIfLocked(String name)
	{
		if (!CheckUnlockedInDatabase(name))
		{
			playerDatabase.updateUnlockRecordNow(name, 1);
		}						
	}
	
	private void UnlockDungeon(DungeonType dungeonType)
	{
		UnlockIfLocked(dungeonType.name());
	}
	
	/**
	 * A boss counts as defeated exactly when its MASTER_ achievement is unlocked; there is no
	 * separate kill table.
	 */
	public boolean IsBossMonsterDefeated(MonsterType monsterType)
	{
		return IsAchievementUnlocked(GetMasterKillName(monsterType));
	}
	public boolean IsDungeonUnlocked(DungeonType thisDungeon)
	{
		String classDatabaseName = thisDungeon.name();
		
		return CheckUnlockedInDatabase(classDatabaseName);
	}

	public boolean IsRaceUnlocked(PlayerRace thisRace)
	{
		String classDatabaseName = thisRace.name();
		
		return CheckUnlockedInDatabase(classDatabaseName);
	}	
	
	public boolean IsClassUnlocked(PlayerClass thisClass)
	{
		String classDatabaseName = thisClass.name();
		
		return CheckUnlockedInDatabase(classDatabaseName);
	}
	/**
	 * The seen checks all read the same seen table keyed by enum name() or a free-form string. A
	 * class and a dungeon with the same constant name would share one row.
	 */
	public boolean IsClassSeen(PlayerClass thisClass)
	{
		String classDatabaseName = thisClass.name();
		
		return CheckSeenInDatabase(classDatabaseName);
	}
	public boolean IsDungeonSeen(DungeonType dungeonType)
	{
		String classDatabaseName = dungeonType.name();
		
		return CheckSeenInDatabase(classDatabaseName);		
	}
	/**
	 * Takes the raw seen-record name, for example FirstHelpSeenName or one of the upgrade markers.
	 */
	public boolean IsMiscItemSeen(String miscItemName)
	{
		String classDatabaseName = miscItemName;
		
		return CheckSeenInDatabase(classDatabaseName);
	}	
	public boolean IsObjectSeen(InteractionObjectType thisClass)
	{
		String classDatabaseName = thisClass.name();
		
		return CheckSeenInDatabase(classDatabaseName);
	}
	public boolean IsMonsterSeen(MonsterType thisClass)
	{
		String classDatabaseName = thisClass.name();
		
		return CheckSeenInDatabase(classDatabaseName);
	}
	
	/**
	 * Writes seen = 1 without a prior check. Setting an item seen twice leaves the same result.
	 */
	public void SetMiscItemSeen(String specialString)
	{
		playerDatabase.updateSeenRecord(specialString, 1);
	}
	public void SetClassSeen(PlayerClass thisClass)
	{
		String databaseName = thisClass.name();
		playerDatabase.updateSeenRecord(databaseName, 1);				
	}
	
	public void SetDungeonSeen(DungeonType thisDungeon)
	{
		String databaseName = thisDungeon.name();
		playerDatabase.updateSeenRecord(databaseName, 1);				
	}
	
	public void SetObjectSeen(InteractionObjectType thisClass)
	{
		String databaseName = thisClass.name();
		playerDatabase.updateSeenRecord(databaseName, 1);				
	}
	
	public void SetMonsterSeen(MonsterType thisClass)
	{
		String databaseName = thisClass.name();
		playerDatabase.updateSeenRecord(databaseName, 1);				
	}
	
	/**
	 * Returns true only when a row exists and its unlocked value is above zero. A missing row is
	 * logged at High level and treated as locked.
	 */
	private boolean CheckUnlockedInDatabase(String unlockDatabaseName)
	{
		boolean classUnlocked = false;
		Cursor classCursor = playerDatabase.fetchUnlockRecord(unlockDatabaseName);
		if (classCursor.moveToFirst())
		{
			int unlockedColumn = classCursor.getColumnIndex("unlocked");
			int unlockedValue = classCursor.getInt(unlockedColumn);
			
			if (unlockedValue > 0)
			{
				classUnlocked = true;
			}
			else
			{
				classUnlocked = false;
			}
			classCursor.close();
		}
		else
		{
			Logger.Log().LogEntry(TAG, "CheckUnlockedInDatabase: no record for class:" + unlockDatabaseName, LogLevel.High);
			classCursor.close();
			classUnlocked = false;
		}
		return classUnlocked;		
	}
	
	
	/**
	 * Seen counterpart of CheckUnlockedInDatabase: any seen value above zero means seen, and a
	 * missing row means unseen.
	 */
	private boolean CheckSeenInDatabase(String seenDatabaseName)
	{
		boolean classSeen = false;
		Cursor classCursor = playerDatabase.fetchSeenRecord(seenDatabaseName);
		if (classCursor.moveToFirst())
		{
			int seenColumn = classCursor.getColumnIndex("seen");
			int seenValue = classCursor.getInt(seenColumn);
			
			if (seenValue > 0)
			{
				classSeen = true;
			}
			else
			{
				classSeen = false;
			}	
			classCursor.close();
		}
		else
		{
			Logger.Log().LogEntry(TAG, "CheckSeenInDatabase: no record for class:" + seenDatabaseName, LogLevel.High);
			classCursor.close();
			classSeen = false;
		}
		return classSeen;		
	}
	
	/**
	 * Detects which record set exists by probing markers from newest to oldest. The first hit
	 * gives databaseVersion a value from 12 down to 2. At 12 it returns at once; otherwise it
	 * creates all records in one transaction, with insert-if-missing when an older set was found.
	 * For example, a database with the v2.0 marker but not v2.1 gets version 9 and then gains the
	 * v2.1 to v2.3 markers.
	 */
	public void SetupForNewPlayer()
	{
		// check if database exists
		Cursor classCursor = playerDatabase.fetchSeenRecord(UpgradeV23SeenName);
		
		// moveToFirst is only a presence test: any row for the marker name counts, whatever its
		// seen value.
		if (classCursor.moveToFirst())
		{			
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.3 database detected", LogLevel.Medium);
			// 12 matches the value tested below as up to date. Every later probe is guarded by
			// databaseVersion == -1, so this first hit wins.
			databaseVersion = 12;
		}
		classCursor.close();
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV22SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.2 database detected", LogLevel.Medium);
				databaseVersion = 11;
			}
			classCursor.close();
		}
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV21SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.1 database detected", LogLevel.Medium);
				databaseVersion = 10;
			}
			classCursor.close();
		}
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV20SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v2.0 database detected", LogLevel.Medium);
				databaseVersion = 9;
			}
			classCursor.close();
		}
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV172SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.72 database detected", LogLevel.Medium);
				databaseVersion = 8;
			}
			classCursor.close();
		}
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV17SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.7 database detected", LogLevel.Medium);
				databaseVersion = 7;
			}
		}
		classCursor.close();
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV16SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.6 database detected", LogLevel.Medium);
				databaseVersion = 6;
			}
		}
		classCursor.close();
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV15SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.5 database detected", LogLevel.Medium);
				databaseVersion = 5;
			}
		}
		classCursor.close();
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchSeenRecord(UpgradeV14SeenName);
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.4 database detected", LogLevel.Medium);
				databaseVersion = 4;
			}
		}		
		classCursor.close();
		
		// The two oldest sets have no upgrade marker. They are recognised by an unlock row for
		// Mill (version 3) or for Human (version 2).
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchUnlockRecord(DungeonType.Mill.name());
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.3 database detected", LogLevel.Medium);
				databaseVersion = 3;
			}
			classCursor.close();
		}
		
		if (databaseVersion == -1)
		{
			classCursor = playerDatabase.fetchUnlockRecord(PlayerRace.Human.name());
			
			if (classCursor.moveToFirst())
			{			
				Logger.Log().LogEntry(TAG, "SetupForNewPlayer: v1.2 database detected", LogLevel.Medium);
				databaseVersion = 2;
			}
			classCursor.close();
		}
		
		// Only the newest marker skips setup. Every older value falls through and fills in missing
		// rows without overwriting existing ones.
		if (databaseVersion == 12) // this is the current database version
		{
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: Database up to date - exiting", LogLevel.Medium);
			return;
		}
		
		// A -1 here means none of the probes matched, so every Create*Record call below uses plain
		// inserts.
		if (databaseVersion == -1)
		{
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: No database detected", LogLevel.Medium);
		}
		
		// create default records, skipping existing ones for older databases
		
		playerDatabase.beginTransaction();
		// The three creators run in this order inside one transaction: unlock rows first, since
		// CreateUnlockRecords also applies the starting unlocks, then achievements, then the seen
		// markers whose presence future runs detect.
		try
		{	
			CreateUnlockRecords();
			CreateAchievementRecords();
			CreateSeenRecords();
		
			// Marked successful only after all three creators finish. endTransaction in finally
			// always closes the transaction, even when an IllegalStateException is caught.
			playerDatabase.setTransactionSuccessful();
			
			androidBackup.dataChanged();
		}
		catch (IllegalStateException e)
		{
			Logger.Log().LogEntry(TAG, "SetupForNewPlayer: failed to create new records within transaction", LogLevel.Bug);
		}
		finally
		{
			playerDatabase.endTransaction();
		}
		
	}

	/**
	 * Tutorial, FirstHall and EntryHalls return false; every other dungeon type returns true.
	 */
	static boolean IsValidDungeonForClassAndGeneralAchievements(DungeonType dungeonType)
	{
		return dungeonType != DungeonType.Tutorial && dungeonType != DungeonType.FirstHall && dungeonType != DungeonType.EntryHalls;
	}
	
	/**
	 * Returns true for Fighter, Berserker, Mage and Priest, and false for every other class
	 * through the default branch.
	 */
	static boolean IsClassInFreeVersion(PlayerClass playerClass)
	{
		boolean inFreeVersion = false;
		switch (playerClass)
		{		
		case Fighter:
			inFreeVersion = true;
			break;
		case Berserker:
			inFreeVersion = true;
			break;	
		case Mage:
			inFreeVersion = true;
			break;	
		case Priest:
			inFreeVersion = true;
			break;	
		default:
			break;
		}
		return inFreeVersion;
	}
	
	/**
	 * Returns true for Tutorial, FirstHall, EntryHalls, LaterHalls and Mines, and false for every
	 * other dungeon.
	 */
	static boolean IsDungeonInFreeVersion(DungeonType dungeonType)
	{
		boolean inFreeVersion = false;
		switch (dungeonType)
		{
		case Tutorial:
			inFreeVersion = true;
			break;
		case FirstHall:
			inFreeVersion = true;
			break;	
		case EntryHalls:
			inFreeVersion = true;
			break;
		case LaterHalls:
			inFreeVersion = true;
			break;
		case Mines:
			inFreeVersion = true;
			break;
		default:
			break;
		}
		return inFreeVersion;
	}
	
	/**
	 * Applies the free-version unlocks in one pass: three dungeons and three classes, each with
	 * its unlock achievement, plus survived achievements for five dungeons and cleared for
	 * Tutorial only. It then marks FreeVersionAchievementsUnlocked as seen so the step can be
	 * detected later. Every grant checks current state first, so calling it twice adds nothing
	 * new.
	 */
	public void UnlockFreeVersionAchievements()
	{
		// Here the achievement is granted before the dungeon row is unlocked, while the later
		// pairs unlock first. Each call works on its own row, so the order makes no difference to
		// the result.
		AddUnlockAchievement(DungeonType.EntryHalls);
		UnlockDungeon(DungeonType.EntryHalls);

		UnlockDungeon(DungeonType.LaterHalls);
		AddUnlockAchievement(DungeonType.LaterHalls);
		
		UnlockDungeon(DungeonType.Mines);
		AddUnlockAchievement(DungeonType.Mines);
		
		UnlockClass(PlayerClass.Berserker);
		AddUnlockAchievement(PlayerClass.Berserker);
		
		UnlockClass(PlayerClass.Priest);
		AddUnlockAchievement(PlayerClass.Priest);
		
		UnlockClass(PlayerClass.Mage);
		AddUnlockAchievement(PlayerClass.Mage);
		
		// Of the cleared achievements, only Tutorial's is granted here. Cleared for the other free
		// dungeons still has to be earned in play.
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.Tutorial));
		AddAchievementIfUnlocked(GetClearedDungeonAchievementName(DungeonType.Tutorial));
		
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.FirstHall));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.EntryHalls));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.LaterHalls));
		AddAchievementIfUnlocked(GetSurvivedDungeonAchievementName(DungeonType.Mines));
		
		
		SetMiscItemSeen(PlayerProfile.FreeVersionAchievementsUnlocked);
		
		androidBackup.dataChanged();
	}
	
	/**
	 * True only when all six free-version unlocks (three dungeons, three classes) are set.
	 * Fighter, FirstHall and Tutorial are not tested, since setup unlocks them from the start.
	 */
	public boolean IsAllFreeVersionUnlocked()
	{
		return IsDungeonUnlocked(DungeonType.EntryHalls) && IsDungeonUnlocked(DungeonType.LaterHalls) && IsDungeonUnlocked(DungeonType.Mines) && IsClassUnlocked(PlayerClass.Berserker) &&
				IsClassUnlocked(PlayerClass.Priest) && IsClassUnlocked(PlayerClass.Mage);
	}	
	
	/**
	 * True for 16 keys: unlock achievements for Berserker, Priest and Mage; unlock achievements
	 * for EntryHalls, LaterHalls and Mines; and survived and cleared achievements for Tutorial,
	 * FirstHall, EntryHalls, LaterHalls and Mines. Comparison is exact, so a key differing only in
	 * letter case does not match.
	 */
	public static boolean IsAchievementInFreeVersion(String databaseName)
	{
		boolean inFreeVersion;
		
		if (databaseName.equals(GetUnlockAchievementName(PlayerClass.Berserker)) ||
			databaseName.equals(GetUnlockAchievementName(PlayerClass.Priest)) ||
			databaseName.equals(GetUnlockAchievementName(PlayerClass.Mage)) ||
			databaseName.equals(GetUnlockAchievementName(DungeonType.EntryHalls)) ||
			databaseName.equals(GetUnlockAchievementName(DungeonType.LaterHalls)) ||
			databaseName.equals(GetUnlockAchievementName(DungeonType.Mines)) ||
			databaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.Tutorial)) ||
			databaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.FirstHall)) ||
			databaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.EntryHalls)) ||
			databaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.LaterHalls)) ||
			databaseName.equals(GetSurvivedDungeonAchievementName(DungeonType.Mines)) ||
			databaseName.equals(GetClearedDungeonAchievementName(DungeonType.Tutorial)) ||
			databaseName.equals(GetClearedDungeonAchievementName(DungeonType.FirstHall)) ||
			databaseName.equals(GetClearedDungeonAchievementName(DungeonType.EntryHalls)) ||
			databaseName.equals(GetClearedDungeonAchievementName(DungeonType.LaterHalls)) ||
			databaseName.equals(GetClearedDungeonAchievementName(DungeonType.Mines)) 	)
		{
			inFreeVersion = true;
		}
		else
		{
			inFreeVersion = false;
		}
		return inFreeVersion;
	}
	

}
