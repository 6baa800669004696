/*
 * Maps game enums (player classes, races, dungeons, monsters and interaction objects) to display
 * strings and integer icon ids, and builds lists of MonsterInfoData entries for help screens. Most
 * name and description lookups read localized text through the static Resources held in res, so
 * SetResources must run before them; while res is null they return an empty string, and
 * GetDungeonContextHelp returns a single Not available entry. Object and race names are hard-coded
 * English and the icon lookups return plain integers, so these work without resources. Each lookup
 * is a switch with a fallback value, and an unmatched constant usually writes a Bug-level entry
 * through Logger before the fallback is returned. The two class text builders share the static
 * infoStr list with the AddLineDA helpers, assigning a new list at the start of each call and
 * returning it.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

public class DisplayInfo  {

	/**
	 * Tag passed as the first argument of every Logger entry written by the lookups below, so all
	 * of their Bug entries are grouped under one name.
	 */
	private static String TAG = "DisplayInfo";
	
	/**
	 * Shared source of localized strings for every lookup that calls res.getString. It stays null
	 * until SetResources runs, and the null checks at the top of those lookups turn that state
	 * into an empty result instead of a NullPointerException.
	 */
	public static Resources res = null;
	/**
	 * Stores the given Resources for all later lookups. A later call replaces the previous value
	 * for every caller, and passing null puts the resource-based lookups back into their
	 * empty-result mode.
	 */
	public static void SetResources(Resources r){
		res = r;
	}
	
	/**
	 * Returns the localized name of a player class, or an empty string while res is null. A class
	 * with no case of its own logs a Bug entry and falls back to the Fighter name, so once
	 * resources are set the caller gets a name from resources for any non-null class.
	 */
	public static String GetClassName(PlayerClass playerClass) {
		String playerClassName = "";
		if (res == null) 
			return playerClassName;
		
		// The res check runs first, so with no resources even a null class returns an empty
		// string; with resources set, switching on a null enum value throws NullPointerException
		// before any case runs.
		switch (playerClass) {
		case Fighter:
			playerClassName = res.getString(R.string.class_name_fighter);
			break;
		case Berserker:
			playerClassName = res.getString(R.string.class_name_berserker);
			break;
		case Barbarian:
			playerClassName = res.getString(R.string.class_name_barbarian);
			break;
		case Knight:
			playerClassName = res.getString(R.string.class_name_knight);
			break;
		case Rogue:
			playerClassName = res.getString(R.string.class_name_rogue);
			break;
		case Bard:
			playerClassName = res.getString(R.string.class_name_bard);
			break;
		case Mage:
			playerClassName = res.getString(R.string.class_name_mage);
			break;
		case Illusionist:
			playerClassName = res.getString(R.string.class_name_illusionist);
			break;
		case BattleMage:
			playerClassName = res.getString(R.string.class_name_battlemage);
			break;
		case Priest:
			playerClassName = res.getString(R.string.class_name_priest);
			break;
		case Ninja:
			playerClassName = res.getString(R.string.class_name_ninja);
			break;
		case Translocator:
			playerClassName = res.getString(R.string.class_name_translocator);
			break;
		case Pugilist:
			playerClassName = res.getString(R.string.class_name_pugilist);
			break;
		// Reached by any class not listed above; the Fighter string keeps the result non-empty
		// instead of leaving the initial empty string.
		default:
			Logger.Log().LogEntry(TAG, "GetClassName: couldn't find icon for class", LogLevel.Bug);
			playerClassName = res.getString(R.string.class_name_fighter);
			break;
		}

		return playerClassName;
	}
	

	/**
	 * Returns the integer icon id for a class in its normal state. The starting value 18 equals
	 * the Fighter id, so an unmatched class logs a Bug entry and still yields 18. Priest and Monk
	 * both map to 118, so the two share one icon here.
	 */
	public static int GetClassIcon(PlayerClass playerClass) {
		int classIcon = 18;
		// No null guard precedes this switch, so a null class throws NullPointerException here
		// instead of reaching the default branch; the same holds for every icon lookup below.
		switch(playerClass)
		{
		case Fighter:
			classIcon = 18;
			break;
		case Berserker:
			classIcon = 50;
			break;
		case Barbarian:
			classIcon = 54;
			break;
		case Knight:
			classIcon = 55;
			break;
		case Rogue:
			classIcon = 51;
			break;
		case Assassin:
			classIcon = 52;
			break;
		case Bard:
			classIcon = 67;
			break;
		case Mage:
			classIcon = 69;
			break;
		case Illusionist:
			classIcon = 61;
			break;
		case BattleMage:
			classIcon = 80;
			break;
		case Priest:
			classIcon = 118;
			break;
		case Monk:
			classIcon = 118;
			break;
		case Necromancer:
			classIcon = 119;
			break;
		case Ninja:
			classIcon = 189;
			break;
		case Translocator:
			classIcon = 188;
			break;
		case Pugilist:
			classIcon = 203;
			break;
		default:
			Logger.Log().LogEntry(TAG, "GetClassIcon: couldn't find icon for class", LogLevel.Bug);
		}
		
		return classIcon;		
	}
	
	/**
	 * Returns the icon id for a class in its locked state. Most classes get an id different from
	 * GetClassIcon, but Fighter 18, Assassin 52, Monk 118, Necromancer 119 and Pugilist 203 return
	 * the same id in both methods, so editing one of those entries in one table leaves the other
	 * table unchanged.
	 */
	public static int GetLockedClassIcon(PlayerClass playerClass) {
		int classIcon = 18;
		switch(playerClass)
		{
		case Fighter:
			classIcon = 18;
			break;
		case Berserker:
			classIcon = 225;
			break;
		case Barbarian:
			classIcon = 222;
			break;
		case Knight:
			classIcon = 227;
			break;
		case Rogue:
			classIcon = 230;
			break;
		case Assassin:
			classIcon = 52;
			break;
		case Bard:
			classIcon = 223;
			break;
		case Mage:
			classIcon = 232;
			break;
		case Illusionist:
			classIcon = 226;
			break;
		case BattleMage:
			classIcon = 224;
			break;
		case Priest:
			classIcon = 229;
			break;
		case Monk:
			classIcon = 118;
			break;
		case Necromancer:
			classIcon = 119;
			break;
		case Ninja:
			classIcon = 228;
			break;
		case Translocator:
			classIcon = 231;
			break;
		case Pugilist:
			classIcon = 203;
			break;
		// An unmatched class logs and keeps the starting value 18, the same id the Fighter case
		// returns.
		default:
			Logger.Log().LogEntry(TAG, "GetLockedClassIcon: couldn't find icon for class", LogLevel.Bug);
			break;
		}
		
		return classIcon;		
	}	
	/**
	 * Returns the icon id for a dungeon in its locked state. The starting value 242 is returned
	 * for every dungeon whose case is empty and also by the default branch after logging; the
	 * other dungeons each get their own id, for example EntryHalls 236 and Hells 233.
	 */
	public static int GetLockedDungeonIcon(DungeonType dungeonType) {
		int dungeonIcon = 242;
		switch(dungeonType)
		{
		// Empty cases leave the switch with the starting value and skip the default branch, so
		// Tutorial, FirstHall, Library, the three Twister variants and Crusher produce no log
		// entry while still getting 242.
		case Tutorial:
			break;
		case FirstHall:
			break;
		case EntryHalls:
			dungeonIcon = 236;
			break;
		case LaterHalls:
			dungeonIcon = 239;
			break;
		case ForestLair:
			dungeonIcon = 237;
			break;
		case Mines:
			dungeonIcon = 241;
			break;
		case Crypt:
			dungeonIcon = 234;
			break;
		case Dungeons:
			dungeonIcon = 235;
			break;
		case Library:
			break;
		case Hells:
			dungeonIcon = 233;
			break;
		case Twister:
			break;
		case TwisterMedium:
			break;
		case TwisterHard:
			break;
		case Crusher:
			break;
		case Mill:
			dungeonIcon = 240;
			break;
		case Fountain:
			dungeonIcon = 238;
			break;
		case Workshop:
			dungeonIcon = 243;
			break;			
		default:
			Logger.Log().LogEntry(TAG, "GetLockedDungeonIcon: couldn't find icon for dungeon " + dungeonType, LogLevel.Bug);
			break;
		}
		
		return dungeonIcon;		
	}
	
	/**
	 * Returns the icon id for a dungeon in its normal state. The starting value 108 is also the
	 * FirstHall id, so an unmatched dungeon logs a Bug entry and gets the FirstHall icon.
	 * GetDungeonContextHelp uses this method for the icon of each dungeon's header entry.
	 */
	public static int GetDungeonIcon(DungeonType dungeonType) {
		int dungeonIcon = 108;
		switch(dungeonType)
		{
		case Tutorial:
			dungeonIcon = 92;
			break;
		case FirstHall:
			dungeonIcon = 108;
			break;
		case EntryHalls:
			dungeonIcon = 171;
			break;
		case LaterHalls:
			dungeonIcon = 172;
			break;
		case ForestLair:
			dungeonIcon = 11;
			break;
		case Mines:
			dungeonIcon = 27;
			break;
		case Crypt:
			dungeonIcon = 26;
			break;
		case Dungeons:
			dungeonIcon = 25;
			break;
		case Library:
			dungeonIcon = 24;
			break;
		case Hells:
			dungeonIcon = 15;
			break;
		case Twister:
			dungeonIcon = 14;
			break;
		case TwisterMedium:
			dungeonIcon = 194;
			break;
		case TwisterHard:
			dungeonIcon = 193;
			break;
		case Crusher:
			dungeonIcon = 28;
			break;
		case Mill:
			dungeonIcon = 195;
			break;
		case Fountain:
			dungeonIcon = 209;
			break;
		case Workshop:
			// Workshop returns 24, the same id as Library above, so both dungeons show the same
			// icon in this view.
			dungeonIcon = 24;
			break;			
		default:
			Logger.Log().LogEntry(TAG, "GetDungeonIcon: couldn't find icon for dungeon " + dungeonType, LogLevel.Bug);
			break;
		}
		
		return dungeonIcon;		
	}
	
	/**
	 * Returns the localized dungeon name, or an empty string while res is null. An unmatched
	 * dungeon logs a Bug entry and falls back to the Tutorial name; because GetDungeonContextHelp
	 * calls this for its header entries, a dungeon without a case here would show the Tutorial
	 * name in its help header.
	 */
	public static String GetDungeonName(DungeonType dungeonType) {
		String dungeonName = "";
		if (res == null) 
			return dungeonName;
		
		switch(dungeonType)
		{
		case Tutorial:
			dungeonName = res.getString(R.string.dungeon_name_tutorial);
			break;
		case FirstHall:
			dungeonName = res.getString(R.string.dungeon_name_firsthall);
			break;
		case EntryHalls:
			dungeonName = res.getString(R.string.dungeon_name_entryhall);
			break;
		case LaterHalls:
			dungeonName = res.getString(R.string.dungeon_name_laterhalls);
			break;
		case ForestLair:
			dungeonName = res.getString(R.string.dungeon_name_forestlair);
			break;
		case Mines:
			dungeonName = res.getString(R.string.dungeon_name_mines);
			break;
		case Crypt:
			dungeonName = res.getString(R.string.dungeon_name_crypt);
			break;
		case Dungeons:
			dungeonName = res.getString(R.string.dungeon_name_dungeons);
			break;
		case Library:
			dungeonName = res.getString(R.string.dungeon_name_library);
			break;
		case Hells:
			dungeonName = res.getString(R.string.dungeon_name_hells);
			break;
		case Twister:
			// Twister reads the resource named laboratory, while the two harder Twister variants
			// each read their own twister-named string.
			dungeonName = res.getString(R.string.dungeon_name_laboratory);
			break;
		case TwisterMedium:
			dungeonName = res.getString(R.string.dungeon_name_twister_medium);
			break;
		case TwisterHard:
			dungeonName = res.getString(R.string.dungeon_name_twister_hard);
			break;
		case Crusher:
			dungeonName = res.getString(R.string.dungeon_name_crusher);
			break;
		case Mill:
			dungeonName = res.getString(R.string.dungeon_name_mill);
			break;
		case Fountain:
			dungeonName = res.getString(R.string.dungeon_name_fountain);
			break;
		case Workshop:
			dungeonName = res.getString(R.string.dungeon_name_workshop);
			break;			
		default:
			Logger.Log().LogEntry(TAG, "GetDungeonName: couldn't find icon for dungeon " + dungeonType, LogLevel.Bug);
			dungeonName = res.getString(R.string.dungeon_name_tutorial);
			break;
		}
		
		return dungeonName;		
	}	

	/**
	 * Returns a hard-coded English label for an interaction object type. It never reads res, so it
	 * works before SetResources is called and returns the same text whatever the device locale. An
	 * unmatched type logs a Bug entry and returns Unknown item rather than an empty string.
	 */
	public static String GetObjectName(InteractionObjectType objectType) {
		String objectName;
		switch (objectType) 
		{
			case AttackPermUp:
				objectName = "Permanent Attack Increase";
				break;
			case AttackTempUp:
				objectName = "Temporary Attack Increase";
				break;
			case HealthTempUp:
				objectName = "Temporary Max Health Increase";
				break;
			case HealthPotion:
				objectName = "Health Potion";
				break;
			case EnergyPotion:
				objectName = "Energy Potion";
				break;
			case StatusPotion:
				objectName = "Status Potion";
				break;
			case InstaHeal:
				objectName = "Instant Heal";
				break;
			case VampiricStrike:
				objectName = "Vamparic Strike Ability";
				break;
			case PowerStrike:
				objectName = "Power Strike";
				break;
			case SeeMonsters:
				objectName = "See Monsters";
				break;
			case SeeObjects:
				objectName = "See Objects";
				break;
			case ResistPhysical:
				objectName = "Physical Resistance";
				break;
			case FirstStrikeAbility:
				objectName = "First Strike Ability";
				break;
			case BashAbility:
				objectName = "Bash Ability";
				break;
			case CheatDeathAbility:
				objectName = "Cheat Death Ability";
				break;
			case CleaveAbility:
				objectName = "Cleave Ability";
				break;
			case PoisonAbility:
				objectName = "Poison Ability";
				break;
			case StealthAbility:
				objectName = "Stealth Ability";
				break;
			case FinalBlowAbility:
				objectName = "Final Blow Ability";
				break;
			case SuckBlowAbility:
				objectName = "Suck Blow Ability";
				break;
			case TeleportSelfAbility:
				objectName = "Teleport Self Ability";
				break;
			case TeleportOtherAbility:
				objectName = "Teleport Other Ability";
				break;
			case FireballAbility:
				objectName = "Fireball Ability";
				break;
			case FirebrandAbility:
				objectName = "Firebrand Ability";
				break;
			case SeeMonstersAbility:
				objectName = "See Monster Ability";
				break;
			case ManaShieldAbility:
				objectName = "Mana Shield Ability";
				break;
			case SparkAbility:
				objectName = "Spark Ability";
				break;
			case IcebrandAbility:
				objectName = "Icebrand Ability";
				break;
			case DodgeAbility:
				objectName = "Dodge Ability";
				break;
			case StabAbility:
				objectName = "Stab Ability";
				break;
			case HealAbility:
				objectName = "Heal Ability";
				break;
			case ChargeAbility:
				objectName = "Charge Ability";
				break;
			case BerserkAbility:
				objectName = "Berserk Ability";
				break;
			case IgniteAbility:
				objectName = "Ignite Ability";
				break;
			case ReflectionAbility:
				objectName = "Reflection Ability";
				break;
			case WildStrikeAbility:
				objectName = "Wild Strike Ability";
				break;
			case MonsterMarker:
				objectName = "Monster Marker";
				break;
			case ObjectMarker:
				objectName = "Object Marker";
				break;				
			case Food:
				objectName = "Food Rations";
				break;
			case StairsUp:
				objectName = "Stairs Up!";
				break;
			case SignPost1:
				objectName = "Tutorial Signpost";
				break;
			default:
				Logger.Log().LogEntry(TAG, "GetObjectName: can't find object " + objectType, LogLevel.Bug);
				objectName = "Unknown item";
				break;
		}
		return objectName;
	}

	/**
	 * Returns the icon id for a player race. The starting value 12 matches Human, so an unmatched
	 * race logs a Bug entry and gets the Human icon.
	 */
	public static int GetRaceIcon(PlayerRace playerRace) {
		int raceIcon = 12;
		switch(playerRace)
		{
		case Human:
			raceIcon = 12;
			break;
		case Dwarf:
			raceIcon = 116;
			break;
		case Golem:
			raceIcon = 29;
			break;
		default:
			Logger.Log().LogEntry(TAG, "GetRaceIcon: couldn't find icon for class", LogLevel.Bug);
		}
		
		return raceIcon;		
	}
	
	/**
	 * Returns the normal icon id for a monster type. The tutorial creatures reuse ids of ordinary
	 * monsters: TutorialCreature1 gets the Goblin id 19, TutorialCreature2 the Giant id 21,
	 * TutorialCreature4 the Skeleton id 44, TutorialCreature5 the Troll id 114, TutorialCreature6
	 * the Ogre id 40 and TutorialCreature7 the Abomination id 45.
	 */
	public static int GetMonsterIcon(MonsterType monsterType)
	{
		// The starting value 20 equals the Gargoyle id, which is what TutorialCreature3 ends up
		// with through its empty case.
		int icon = 20;
		switch (monsterType)
		{
		case Goblin:
			icon = 19;
			break;
		case Wolf:
			icon = 85;
			break;
        case Giant:
            icon = 21;
            break;
        case GiantAnt:
        	icon = 75;
        	break;
        case Gargoyle:
        	icon = 20;
        	break;
        case Sorceror:
        	icon = 84;
        	break;
        case Ooze:
        	icon = 86;
        	break;
        case Statue:
        	icon = 87;
        	break;
        case Golem:
        	icon = 215;
        	break;
        case Spider:
        	icon = 96;
        	break;
        case FallenKnight:
        	icon = 99;
        	break;
        case Troll:
        	icon = 114;
        	break;
        case Dwarf:
        	icon = 115;
        	break;
        case Beetle:
        	icon = 117;
        	break;
        case Ogre:
        	icon = 40;
        	break;
        case Wyrm:
        	icon = 41;
        	break;
        case Ghoul:
        	icon = 46;
        	break;
        case Necromancer:
        	icon = 43;
        	break;
        case Skeleton:
        	icon = 44;
        	break;
        case Wraith:
        	icon = 42;
        	break;
        case Zombie:
        	icon = 47;
        	break;
        case Abomination:
        	icon = 45;
        	break;
        case Orc:
        	icon = 176;
        	break;
        case Weevil:
        	icon = 198;
        	break;
        case PitFiend:
        	icon = 122;
        	break;
        case Imp:
        	icon = 123;
        	break;
        case ShadowFiend:
        	icon = 124;
        	break;
        case DragonFiend:
        	icon = 125;
        	break;
        case Reaper:
        	icon = 126;
        	break;
        case TentacleBeast:
        	icon = 127;
        	break;
        case IncendaryCloud:
        	icon = 206;
        	break;
        case WaterVortex:
        	icon = 218;
        	break;
        case Slime:
        	icon = 214;
        	break;
        case ViciousGreenery:
        	icon = 212;
        	break;
        case Shard:
        	icon = 213;
        	break;
        case TutorialCreature1:
        	icon = 19;
        	break;    	
        case TutorialCreature2:
        	icon = 21;
        	break;
        case TutorialCreature4:
        	icon = 44;
        	break;        	        	
        case TutorialCreature5:
        	icon = 114;
        	break;
        case TutorialCreature6:
        	icon = 40;
        	break;
        case TutorialCreature7:
        	icon = 45;
        	break;
        // Empty case: icon stays at the starting value 20, and the default branch, which would set
        // 0, is skipped.
        case TutorialCreature3:
        	break;        	
    	// An unmatched type logs a Bug entry and returns 0 rather than the starting value, so
    	// callers receive 0 for any monster missing from this table.
    	default:
    		Logger.Log().LogEntry(TAG, "GetMonsterIcon: can't find dungeon master type " + monsterType, LogLevel.Bug);
    		icon = 0;
    		break;
		}
		
		return icon;
	}
	
    /**
     * Returns the boss icon id for a monster type, with the same tutorial reuse as GetMonsterIcon:
     * TutorialCreature1 gets the Goblin boss id 257, TutorialCreature3 the Gargoyle boss id 274,
     * and TutorialCreature4 to 7 the Skeleton 269, Troll 276, Ogre 262 and Abomination 249 boss
     * ids. Giant and TutorialCreature2 have empty cases and keep the starting value 256.
     */
    public static int GetBossMonsterIcon(MonsterType monsterType) {
        int imageId = 256;
        switch (monsterType) {
            case Goblin: imageId = 257; break;
            case Wolf: imageId = 280; break;
            case Giant: break;
            case GiantAnt: imageId = 255; break;
            case Gargoyle: imageId = 274; break;
            case Sorceror: imageId = 271; break;
            case Ooze: imageId = 263; break;
            case Statue: imageId = 273; break;
            case Golem: imageId = 258; break;
            case Spider: imageId = 272; break;
            case FallenKnight: imageId = 253; break;
            case Troll: imageId = 276; break;
            case Dwarf: imageId = 252; break;
            case Beetle: imageId = 250; break;
            case Ogre: imageId = 262; break;
            case Wyrm: imageId = 282; break;
            case Ghoul: imageId = 254; break;
            case Necromancer: imageId = 261; break;
            case Skeleton: imageId = 269; break;
            case Wraith: imageId = 281; break;
            case Zombie: imageId = 283; break;
            case Abomination: imageId = 249; break;
            case Orc: imageId = 264; break;
            case Weevil: imageId = 279; break;
            case PitFiend: imageId = 265; break;
            case Imp: imageId = 259; break;
            case ShadowFiend: imageId = 267; break;
            case DragonFiend: imageId = 251; break;
            case Reaper: imageId = 266; break;
            case TentacleBeast: imageId = 275; break;
            case IncendaryCloud: imageId = 260; break;
            case WaterVortex: imageId = 278; break;
            case Slime: imageId = 270; break;
            case ViciousGreenery: imageId = 277; break;
            case Shard: imageId = 268; break;
            case TutorialCreature1: imageId = 257; break;
            case TutorialCreature2: break;
            case TutorialCreature3: imageId = 274; break;
            case TutorialCreature4: imageId = 269; break;
            case TutorialCreature5: imageId = 276; break;
            case TutorialCreature6: imageId = 262; break;
            case TutorialCreature7: imageId = 249; break;
        	// As the last label in the switch, this branch ends without a break; an unmatched type
        	// logs and gets 0 instead of 256.
        	default:
        		Logger.Log().LogEntry(TAG, "GetMonsterIcon: can't find dungeon master type " + monsterType, LogLevel.Bug);
        		imageId = 0;
        }
        return imageId;
    }     	
    /**
     * Returns the localized monster name. It returns an empty string while res is null or for an
     * unmatched type, which also logs a Bug entry; every tutorial creature has its own string
     * here. GetDungeonMasterName places this result inside its parentheses.
     */
    public static String GetMonsterName(MonsterType monsterType)
    {
     	String monsterName = "";
    	if (res == null) 
    		return monsterName;
    	
    	switch(monsterType)
    	{
        case Goblin:
        	monsterName = res.getString(R.string.monster_name_goblin);
        	break;
        case Wolf:
        	monsterName = res.getString(R.string.monster_name_wolf);
        	break;
        case Giant:
        	monsterName = res.getString(R.string.monster_name_giant);
        	break;
        case GiantAnt:
        	monsterName = res.getString(R.string.monster_name_giant_ant);
        	break;
        case Gargoyle:
        	monsterName = res.getString(R.string.monster_name_gargoyle);
        	break;
        case Sorceror:
        	monsterName = res.getString(R.string.monster_name_sorceror);
        	break;
        case Ooze:
        	monsterName = res.getString(R.string.monster_name_ooze);
        	break;
        case Statue:
        	monsterName = res.getString(R.string.monster_name_statue);
        	break;
        case Golem:
        	monsterName = res.getString(R.string.monster_name_golem);
        	break;
        case Spider:
        	monsterName = res.getString(R.string.monster_name_spider);
        	break;
        case FallenKnight:
        	monsterName = res.getString(R.string.monster_name_fallen_knight);
        	break;
        case Troll:
        	monsterName = res.getString(R.string.monster_name_troll);
        	break;
        case Dwarf:
        	monsterName = res.getString(R.string.monster_name_dwarf);
        	break;
        case Beetle:
        	monsterName = res.getString(R.string.monster_name_beetle);
        	break;
        case Ogre:
        	monsterName = res.getString(R.string.monster_name_ogre);
        	break;
        case Wyrm:
        	monsterName = res.getString(R.string.monster_name_wyrm);
        	break;
        case Ghoul:
        	monsterName = res.getString(R.string.monster_name_ghoul);
        	break;
        case Necromancer:
        	monsterName = res.getString(R.string.monster_name_necromancer);
        	break;
        case Skeleton:
        	monsterName = res.getString(R.string.monster_name_skeleton);
        	break;
        case Wraith:
        	monsterName = res.getString(R.string.monster_name_wraith);
        	break;
        case Zombie:
        	monsterName = res.getString(R.string.monster_name_zombie);
        	break;
        case Abomination:
        	monsterName = res.getString(R.string.monster_name_abomination);
        	break;
        case Orc:
        	monsterName = res.getString(R.string.monster_name_orc);
        	break;
        case Weevil:
        	monsterName = res.getString(R.string.monster_name_weevil);
        	break;
        case PitFiend:
        	monsterName = res.getString(R.string.monster_name_pit_fiend);
        	break;
        case Imp:
        	monsterName = res.getString(R.string.monster_name_imp);
        	break;
        case ShadowFiend:
        	monsterName = res.getString(R.string.monster_name_shadow_fiend);
        	break;
        case DragonFiend:
        	monsterName = res.getString(R.string.monster_name_dragon_fiend);
        	break;
        case Reaper:
        	monsterName = res.getString(R.string.monster_name_reaper);
        	break;
        case TentacleBeast:
        	monsterName = res.getString(R.string.monster_name_tentacle_beast);
        	break;
        case IncendaryCloud:
        	monsterName = res.getString(R.string.monster_name_incendary_cloud);
        	break;
        case WaterVortex:
        	monsterName = res.getString(R.string.monster_name_water_vortex);
        	break;
        case Slime:
        	monsterName = res.getString(R.string.monster_name_slime);
        	break;
        case ViciousGreenery:
        	monsterName = res.getString(R.string.monster_name_vicious_greenery);
        	break;
        case Shard:
        	monsterName = res.getString(R.string.monster_name_shard);
        	break;
        case TutorialCreature1:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature1);
        	break; 
        case TutorialCreature2:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature2);
        	break;   
        case TutorialCreature3:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature3);
        	break;  
        case TutorialCreature4:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature4);
        	break;  
        case TutorialCreature5:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature5);
        	break;  
        case TutorialCreature6:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature6);
        	break;  
        case TutorialCreature7:
        	monsterName = res.getString(R.string.monster_name_tutorial_creature7);
        	break;
    	default:
    		Logger.Log().LogEntry(TAG, "GetMonsterName: can't find dungeon master type " + monsterType, LogLevel.Bug);
    	}
    	return monsterName;
    }
 
    /**
     * Builds a combined dungeon master label from three resource strings: with short name S,
     * monster name M and master word W it returns S (M W). The short name and monster name come
     * from the lookups that return an empty string and log for unlisted types, so a type without a
     * short name, such as TutorialCreature2, yields a label that begins with a space before the
     * parenthesis.
     */
    public static String GetDungeonMasterName(MonsterType monsterType)
    {
    	String dmName = "";
    	// Needed here because the master word is read from res directly, which would throw on
    	// null; the two helper lookups carry their own null checks.
    	if (res == null) 
    		return dmName;
    	
    	String dmShortName = GetDungeonMasterShortName(monsterType);
    	String monsterTypeName = GetMonsterName(monsterType);
    	String masterName = res.getString(R.string.dm_desc_word_master);
    	dmName = dmShortName + " " + "(" + monsterTypeName + " " + masterName + ")";
    	
    	return dmName;
    }
    /**
     * Returns the localized short name of the dungeon master for a monster type. TutorialCreature1
     * is the only tutorial creature with a case; TutorialCreature2 through 7 and any other
     * unlisted type reach the default branch, log a Bug entry and return an empty string.
     */
    public static String GetDungeonMasterShortName(MonsterType monsterType)
    {
    	String dmName = "";
    	if (res == null) 
    		return dmName;
    	
    	switch(monsterType)
    	{
        case Goblin:
        	dmName = res.getString(R.string.dm_name_goblin);
        	break;
        case Wolf:
        	dmName = res.getString(R.string.dm_name_wolf);
        	break;
        case Giant:
        	dmName = res.getString(R.string.dm_name_giant);
        	break;
        case GiantAnt:
        	dmName = res.getString(R.string.dm_name_giant_ant);
        	break;
        case Gargoyle:
        	dmName = res.getString(R.string.dm_name_gargoyle);
        	break;
        case Sorceror:
        	dmName = res.getString(R.string.dm_name_sorceror);
        	break;
        case Ooze:
        	dmName = res.getString(R.string.dm_name_ooze);
        	break;
        case Statue:
        	dmName = res.getString(R.string.dm_name_statue);
        	break;
        case Golem:
        	dmName = res.getString(R.string.dm_name_golem);
        	break;
        case Spider:
        	dmName = res.getString(R.string.dm_name_spider);
        	break;
        case FallenKnight:
        	dmName = res.getString(R.string.dm_name_fallen_knight);
        	break;
        case Troll:
        	dmName = res.getString(R.string.dm_name_troll);
        	break;
        case Dwarf:
        	dmName = res.getString(R.string.dm_name_dwarf);
        	break;
        case Beetle:
        	dmName = res.getString(R.string.dm_name_beetle);
        	break;
        case Ogre:
        	dmName = res.getString(R.string.dm_name_ogre);
        	break;
        case Wyrm:
        	dmName = res.getString(R.string.dm_name_wyrm);
        	break;
        case Ghoul:
        	dmName = res.getString(R.string.dm_name_ghoul);
        	break;
        case Necromancer:
        	dmName = res.getString(R.string.dm_name_necromancer);
        	break;
        case Skeleton:
        	dmName = res.getString(R.string.dm_name_skeleton);
        	break;
        case Wraith:
        	dmName = res.getString(R.string.dm_name_wraith);
        	break;
        case Zombie:
        	dmName = res.getString(R.string.dm_name_zombie);
        	break;
        case Abomination:
        	dmName = res.getString(R.string.dm_name_abomination);
        	break;
        case Orc:
        	dmName = res.getString(R.string.dm_name_orc);
        	break;
        case Weevil:
        	dmName = res.getString(R.string.dm_name_weevil);
        	break;
        case PitFiend:
        	dmName = res.getString(R.string.dm_name_pit_fiend);
        	break;
        case Imp:
        	dmName = res.getString(R.string.dm_name_imp);
        	break;
        case ShadowFiend:
        	dmName = res.getString(R.string.dm_name_shadow_fiend);
        	break;
        case DragonFiend:
        	dmName = res.getString(R.string.dm_name_dragon_fiend);
        	break;
        case Reaper:
        	dmName = res.getString(R.string.dm_name_reaper);
        	break;
        case TentacleBeast:
        	dmName = res.getString(R.string.dm_name_tentacle_beast);
        	break;
        case IncendaryCloud:
        	dmName = res.getString(R.string.dm_name_incendary_cloud);
        	break;
        case WaterVortex:
        	dmName = res.getString(R.string.dm_name_water_vortex);
        	break;
        case Slime:
        	dmName = res.getString(R.string.dm_name_slime);
        	break;
        case ViciousGreenery:
        	dmName = res.getString(R.string.dm_name_vicious_greenery);
        	break;
        case Shard:
        	dmName = res.getString(R.string.dm_name_shard);
        	break;
        case TutorialCreature1:
        	dmName = res.getString(R.string.dm_name_tutorial_creature_1);
        	break;
    	default:
    		Logger.Log().LogEntry(TAG, "GetDungeonMasterShortName: can't find dungeon master type " + monsterType, LogLevel.Bug);
    	}
    	return dmName;
    }
    
    /**
     * Returns the localized dungeon master description for a monster type, covering the same types
     * as GetDungeonMasterShortName. The result variable is initialised to an empty string, which
     * is what a null res or an unlisted type returns, the latter after logging a Bug entry.
     */
    public static String GetDungeonMasterDescription(MonsterType monsterType)
    {
    	String dmName = "";
    	if (res == null) 
    		return dmName;
    	
    	switch(monsterType)
    	{
        case Goblin:
        	dmName = res.getString(R.string.dm_desc_goblin);
        	break;
        case Wolf:
        	dmName = res.getString(R.string.dm_desc_wolf);
        	break;
        case Giant:
        	dmName = res.getString(R.string.dm_desc_giant);
        	break;
        case GiantAnt:
        	dmName = res.getString(R.string.dm_desc_giant_ant);
        	break;
        case Gargoyle:
        	dmName = res.getString(R.string.dm_desc_gargoyle);
        	break;
        case Sorceror:
        	dmName = res.getString(R.string.dm_desc_sorceror);
        	break;
        case Ooze:
        	dmName = res.getString(R.string.dm_desc_ooze);
        	break;
        case Statue:
        	dmName = res.getString(R.string.dm_desc_statue);
        	break;
        case Golem:
        	dmName = res.getString(R.string.dm_desc_golem);
        	break;
        case Spider:
        	dmName = res.getString(R.string.dm_desc_spider);
        	break;
        case FallenKnight:
        	dmName = res.getString(R.string.dm_desc_fallen_knight);
        	break;
        case Troll:
        	dmName = res.getString(R.string.dm_desc_troll);
        	break;
        case Dwarf:
        	dmName = res.getString(R.string.dm_desc_dwarf);
        	break;
        case Beetle:
        	dmName = res.getString(R.string.dm_desc_beetle);
        	break;
        case Ogre:
        	dmName = res.getString(R.string.dm_desc_ogre);
        	break;
        case Wyrm:
        	dmName = res.getString(R.string.dm_desc_wyrm);
        	break;
        case Ghoul:
        	dmName = res.getString(R.string.dm_desc_ghoul);
        	break;
        case Necromancer:
        	dmName = res.getString(R.string.dm_desc_necromancer);
        	break;
        case Skeleton:
        	dmName = res.getString(R.string.dm_desc_skeleton);
        	break;
        case Wraith:
        	dmName = res.getString(R.string.dm_desc_wraith);
        	break;
        case Zombie:
        	dmName = res.getString(R.string.dm_desc_zombie);
        	break;
        case Abomination:
        	dmName = res.getString(R.string.dm_desc_abomination);
        	break;
        case Orc:
        	dmName = res.getString(R.string.dm_desc_orc);
        	break;
        case Weevil:
        	dmName = res.getString(R.string.dm_desc_weevil);
        	break;
        case PitFiend:
        	dmName = res.getString(R.string.dm_desc_pit_fiend);
        	break;
        case Imp:
        	dmName = res.getString(R.string.dm_desc_imp);
        	break;
        case ShadowFiend:
        	dmName = res.getString(R.string.dm_desc_shadow_fiend);
        	break;
        case DragonFiend:
        	dmName = res.getString(R.string.dm_desc_dragon_fiend);
        	break;
        case Reaper:
        	dmName = res.getString(R.string.dm_desc_reaper);
        	break;
        case TentacleBeast:
        	dmName = res.getString(R.string.dm_desc_tentacle_beast);
        	break;
        case IncendaryCloud:
        	dmName = res.getString(R.string.dm_desc_incendary_cloud);
        	break;
        case WaterVortex:
        	dmName = res.getString(R.string.dm_desc_water_vortex);
        	break;
        case Slime:
        	dmName = res.getString(R.string.dm_desc_slime);
        	break;
        case ViciousGreenery:
        	dmName = res.getString(R.string.dm_desc_vicious_greenery);
        	break;
        case Shard:
        	dmName = res.getString(R.string.dm_desc_shard);
        	break;
        case TutorialCreature1:
        	dmName = res.getString(R.string.dm_desc_tutorial_creature_1);
        	break;
    	default:
    		Logger.Log().LogEntry(TAG, "GetDungeonMasterDescription: can't find dungeon master type " + monsterType, LogLevel.Bug);
    	}
    	return dmName;
    }
    
    /**
     * Returns the localized description for a monster type, or an empty string while res is null
     * or for an unlisted type, which also logs. Unlike GetMonsterName, where each tutorial
     * creature has its own string, all seven tutorial creatures share the single
     * monster_desc_tutorial_creature string.
     */
    public static String GetMonsterDescription(MonsterType monsterType)
    {
    	String monsterDesc = "";
    	if (res == null) 
    		return monsterDesc;
    	
    	switch(monsterType)
    	{
        case Goblin:
        	monsterDesc = res.getString(R.string.monster_desc_goblin);
        	break;
        case Wolf:
        	monsterDesc = res.getString(R.string.monster_desc_wolf);
        	break;
        case Giant:
        	monsterDesc = res.getString(R.string.monster_desc_giant);
        	break;
        case GiantAnt:
        	monsterDesc = res.getString(R.string.monster_desc_giant_ant);
        	break;
        case Gargoyle:
        	monsterDesc = res.getString(R.string.monster_desc_gargoyle);
        	break;
        case Sorceror:
        	monsterDesc = res.getString(R.string.monster_desc_sorceror);
        	break;
        case Ooze:
        	monsterDesc = res.getString(R.string.monster_desc_ooze);
        	break;
        case Statue:
        	monsterDesc = res.getString(R.string.monster_desc_statue);
        	break;
        case Golem:
        	monsterDesc = res.getString(R.string.monster_desc_golem);
        	break;
        case Spider:
        	monsterDesc = res.getString(R.string.monster_desc_spider);
        	break;
        case FallenKnight:
        	monsterDesc = res.getString(R.string.monster_desc_fallen_knight);
        	break;
        case Troll:
        	monsterDesc = res.getString(R.string.monster_desc_troll);
        	break;
        case Dwarf:
        	monsterDesc = res.getString(R.string.monster_desc_dwarf);
        	break;
        case Beetle:
        	monsterDesc = res.getString(R.string.monster_desc_beetle);
        	break;
        case Ogre:
        	monsterDesc = res.getString(R.string.monster_desc_ogre);
        	break;
        case Wyrm:
        	monsterDesc = res.getString(R.string.monster_desc_wyrm);
        	break;
        case Ghoul:
        	monsterDesc = res.getString(R.string.monster_desc_ghoul);
        	break;
        case Necromancer:
        	monsterDesc = res.getString(R.string.monster_desc_necromancer);
        	break;
        case Skeleton:
        	monsterDesc = res.getString(R.string.monster_desc_skeleton);
        	break;
        case Wraith:
        	monsterDesc = res.getString(R.string.monster_desc_wraith);
        	break;
        case Zombie:
        	monsterDesc = res.getString(R.string.monster_desc_zombie);
        	break;
        case Abomination:
        	monsterDesc = res.getString(R.string.monster_desc_abomination);
        	break;
        case Orc:
        	monsterDesc = res.getString(R.string.monster_desc_orc);
        	break;
        case Weevil:
        	monsterDesc = res.getString(R.string.monster_desc_weevil);
        	break;
        case PitFiend:
        	monsterDesc = res.getString(R.string.monster_desc_pit_fiend);
        	break;
        case Imp:
        	monsterDesc = res.getString(R.string.monster_desc_imp);
        	break;
        case ShadowFiend:
        	monsterDesc = res.getString(R.string.monster_desc_shadow_fiend);
        	break;
        case DragonFiend:
        	monsterDesc = res.getString(R.string.monster_desc_dragon_fiend);
        	break;
        case Reaper:
        	monsterDesc = res.getString(R.string.monster_desc_reaper);
        	break;
        case TentacleBeast:
        	monsterDesc = res.getString(R.string.monster_desc_tentacle_beast);
        	break;
        case IncendaryCloud:
        	monsterDesc = res.getString(R.string.monster_desc_incendary_cloud);
        	break;
        case WaterVortex:
        	monsterDesc = res.getString(R.string.monster_desc_water_vortex);
        	break;
        case Slime:
        	monsterDesc = res.getString(R.string.monster_desc_slime);
        	break;
        case ViciousGreenery:
        	monsterDesc = res.getString(R.string.monster_desc_vicious_greenery);
        	break;
        case Shard:
        	monsterDesc = res.getString(R.string.monster_desc_shard);
        	break;
        case TutorialCreature1:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break; 
        case TutorialCreature2:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;   
        case TutorialCreature3:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;   
        case TutorialCreature4:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;  
        case TutorialCreature5:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;    
        case TutorialCreature6:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;  
        case TutorialCreature7:
        	monsterDesc = res.getString(R.string.monster_desc_tutorial_creature);
        	break;
    	default:
    		Logger.Log().LogEntry(TAG, "GetMonsterDescription: can't find dungeon master type " + monsterType, LogLevel.Bug);
    	}
    	return monsterDesc;
    }
    
	/**
	 * Returns a hard-coded English race name without reading res. An unmatched race logs a Bug
	 * entry and is named Human, matching the fallback icon in GetRaceIcon.
	 */
	public static String GetRaceName(PlayerRace playerRace) {
		String playerRaceName;
		switch(playerRace)
		{
		case Human:
			playerRaceName = "Human";
			break;
		case Dwarf:
			playerRaceName = "Dwarf";
			break;
		case Golem:
			playerRaceName = "Golem";
			break;
		default:
			Logger.Log().LogEntry(TAG, "GetRaceName: couldn't find icon for class", LogLevel.Bug);
			playerRaceName = "Human";
			break;
		}
		
		return playerRaceName;		
	}
	
	/**
	 * Builds the list of help entries for a dungeon. For most dungeons the first entry is a header
	 * pairing GetDungeonName with GetDungeonIcon, followed by text-only lines read from resources.
	 * While res is null the list instead holds exactly one Not available entry.
	 */
	public static ArrayList<MonsterInfoData> GetDungeonContextHelp(DungeonType dungType){
		
		// A new list is created on every call and nothing here keeps a reference to it, so a
		// caller may change the result without affecting later calls.
		ArrayList<MonsterInfoData>infoToReturn = new ArrayList<MonsterInfoData>();
		// The placeholder text is a literal because res is what is missing here, and it keeps the
		// returned list from being empty.
		if (res == null) { 
			infoToReturn.add(new MonsterInfoData("Not available"));
			return infoToReturn;
		}
		
		switch (dungType)
		{
		// Tutorial has no name header: its first help string takes the header slot, paired with
		// image id 151, and three text lines follow, four entries in all.
		case Tutorial:
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_1),151));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_3)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_tutorial_4)));
			break;
		// GetDungeonName and GetDungeonIcon are called with res already known to be non-null, so
		// GetDungeonName takes its resource path here. FirstHall gives six entries: the header and
		// five text lines.
		case FirstHall:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_3)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_4)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_firsthall_5)));
			break;
		// EntryHalls, LaterHalls, ForestLair, Mines and Crypt each give four entries: the header
		// and three text lines.
		case EntryHalls:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_entryhalls_3)));
			break;
		case LaterHalls:		
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_laterhalls_3)));
			break;
		case ForestLair:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_forest_3)));
			break;
		case Mines:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mines_3)));
			break;
		case Crypt:	
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_crypt_3)));
			break;
		// Dungeons, Hells and the three Twister variants each give three entries: the header and
		// two text lines.
		case Dungeons:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_dungeons_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_dungeons_2)));
			break;
		// Library adds nothing, so its result is an empty list, not the Not available placeholder
		// used when res is null.
		case Library:
			break;
		case Hells:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_hells_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_hells_2)));
			break;
		case Twister:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_2)));
			break;
		case TwisterMedium:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_medium_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_medium_2)));
			break;
		case TwisterHard:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_hard_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_twister_hard_2)));
			break;		
		// Crusher also returns an empty list.
		case Crusher:
			break;	
		case Mill:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_mill_3)));
			break;
		case Fountain:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_fountain_3)));
			break;		
		// The Workshop header icon comes from GetDungeonIcon, which maps Workshop to 24, the same
		// id as Library.
		case Workshop:
			infoToReturn.add(new MonsterInfoData(GetDungeonName(dungType), GetDungeonIcon(dungType)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_1)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_2)));
			infoToReturn.add(new MonsterInfoData(res.getString(R.string.context_help_dungeon_info_workshop_3)));
			break;			
		// Unlike the other lookups, an unmatched dungeon here writes no log entry; it simply
		// returns the empty list.
		default:
			break;
		}
		
		return infoToReturn;
	}
	/**
	 * Working list shared by the two class text builders and the AddLineDA helpers. Each builder
	 * assigns a new list here before adding, so a list returned by an earlier call keeps its
	 * entries; AddLineDA only appends to whatever list is current and throws NullPointerException
	 * if called before either builder has assigned one.
	 */
	static ArrayList<MonsterInfoData> infoStr;
	
	/**
	 * Appends an entry that pairs the text with an image id; the class ability help uses it for
	 * lines that show an icon.
	 */
	static void AddLineDA(String s, int imageID)
	{
		infoStr.add(new MonsterInfoData(s, imageID));
	}
	
	/**
	 * Appends a text-only entry through the one-argument MonsterInfoData constructor.
	 */
	static void AddLineDA(String s)
	{
		infoStr.add(new MonsterInfoData(s));
	}
	
	/**
	 * Returns flavour text entries for a class, read through the given Activity rather than res,
	 * so it does not depend on SetResources. Most classes get one text-only line, while Assassin,
	 * Monk and Necromancer get two. The returned list is the one stored in infoStr when the call
	 * ends.
	 */
	public static ArrayList<MonsterInfoData> GetFlavourTextForClass(PlayerClass playerClass, Activity parentActivity)
	{
		// Assigning a new list before the switch keeps entries from an earlier call out of this
		// result.
		infoStr  = new ArrayList<MonsterInfoData>();
		switch (playerClass) 
		{
		case Fighter:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_fighter_1));
			break;
		case Berserker:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_berserker_1));
			break;
		case Barbarian:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_barbarian_1));
			break;
		case Knight:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_knight_1));
			break;
		case Rogue:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_rogue_1));
			break;
		case Assassin:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_assassin_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_assassin_2));
			break;
		case Bard:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_bard_1));
			break;
		case Mage:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_mage_1));
			break;
		case Illusionist:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_illusionist_1));
			break;
		case BattleMage:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_battlemage_1));
			break;
		case Priest:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_priest_1));
			break;
		case Monk:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_monk_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_monk_2));
			break;
		case Necromancer:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_necromancer_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_necromancer_2));
			break;
		case Ninja:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_ninja_1));
			break;
		case Translocator:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_translocator_1));
			break;
        // Reached by unlisted classes such as Pugilist; parentActivity is not used on this path
        // and infoStr stays the empty list assigned above.
        default:
        	Logger.Log().LogEntry(TAG, "GetInfoStringForClass1: couldn't find string for class " + playerClass, LogLevel.Bug);
	}		
	return infoStr;
	}
	
	/**
	 * Returns the ability help entries for a class, also read through the given Activity. For most
	 * classes the list is the shared title line, then the ability name paired with an image id,
	 * then two or three description lines; Fighter, for example, gives four entries with image id
	 * 5 on the second.
	 */
	public static ArrayList<MonsterInfoData> GetInfoTextForClass(PlayerClass playerClass, Activity parentActivity)
	{
		// Shares infoStr with GetFlavourTextForClass; because each call assigns a new list, a list
		// returned earlier by either method keeps its entries.
		infoStr  = new ArrayList<MonsterInfoData>();
		switch (playerClass) 
		{
		case Fighter:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_bash), 5);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_fighter_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_fighter_2));
			break;
		case Berserker:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_berserk), 3);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_berserker_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_berserker_2));
			break;
		case Barbarian:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_cleave), 36);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_barbarian_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_barbarian_2));
			break;
		case Knight:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_charge), 64);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_knight_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_knight_2));
			break;
		case Rogue:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_stealth), 49);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_rogue_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_rogue_2));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_rogue_3));
			break;
		// Assassin returns the same two lines as in GetFlavourTextForClass, with no title and no
		// image ids.
		case Assassin:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_assassin_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_assassin_2));
			break;
		// Bard lists its three description lines directly under the title, with no entry carrying
		// an image id.
		case Bard:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_bard_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_bard_2));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_bard_3));
			break;
		case Mage:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_fireball), 68);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_mage_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_mage_2));
			break;
		case Illusionist:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_reflection), 60);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_illusionist_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_illusionist_2));
			break;
		case BattleMage:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_mana_shield), 89);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_battlemage_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_battlemage_2));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_battlemage_3));
			break;
		case Priest:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.player_ability_name_heal), 105);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_priest_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_priest_2));
			break;
		// Monk and Necromancer, like Assassin, reuse their flavour strings here, so both builders
		// return the same two lines for them.
		case Monk:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_monk_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_monk_2));
			break;
		case Necromancer:
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_necromancer_1));
			AddLineDA(parentActivity.getString(R.string.context_help_class_info_necromancer_2));
			break;
		// Ninja attaches image id 190 to its first description line, which takes the place of a
		// separate ability-name entry.
		case Ninja:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_ninja_1), 190);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_ninja_2));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_ninja_3));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_ninja_4));
			break;
		// Translocator carries two image ids, 200 on its first description line and 201 on its
		// third, so its image entries and text-only entries alternate after the title.
		case Translocator:
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_title));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_translocator_1), 200);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_translocator_2));
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_translocator_3), 201);
			AddLineDA(parentActivity.getString(R.string.context_help_class_ability_translocator_4));
			break;
        // Unlisted classes such as Pugilist log a Bug entry and return an empty list.
        default:
        	Logger.Log().LogEntry(TAG, "GetInfoStringForClass1: couldn't find string for class " + playerClass, LogLevel.Bug);
	}		
	return infoStr;
	}	
	
}
