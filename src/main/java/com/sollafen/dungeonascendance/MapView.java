package com.sollafen.dungeonascendance;

import android.view.View;

/**
 * Every member here is a static final int with a constant initializer, so Java copies the value
 * into each class that uses it. Changing a value only takes effect in users that are recompiled.
 */
public class MapView extends View {
	public static final int CLICK_TIME_LONG_HOLD = 500;
	
	// in game animations
	public static final int HEAL_ANIMATION = 0;
	public static final int GOOD_PICKUP_ANIMATION = 1;
	public static final int BAD_PICKUP_ANIMATION = 2;
	public static final int LEVELUP_ANIMATION = 3;
	public static final int ABILITY_PICKUP_ANIMATION = 4;
	public static final int ITEM_PICKUP_ANIMATION = 5;
	
	public static final int EXPLOSION_ANIMATION = 7;
	public static final int EXPLOSION_ICE_ANIMATION = 8;
	public static final int EXPLOSION_WATER_ANIMATION = 9;
	public static final int EXPLOSION_FIREBALL_ANIMATION = 10;
	public static final int ATTACK_ANIMATION = 16;
	public static final int SHIELD_ANIMATION = 17;
	public static final int BACKSTAB_ANIMATION = 18;
	public static final int DEFOG_ANIMATION = 15;
	/**
	 * Animation ids are matched by value, not by declaration order. POISON_ANIMATION is 6 though
	 * declared last, and the values in use run 0 to 10 and 14 to 18. Each must stay distinct from
	 * the others.
	 */
	public static final int POISON_ANIMATION = 6;
	public static final int EXPLOSION_SPARK_ANIMATION = 14;
	
	/**
	 * Frame ids are not contiguous. The last heal frame jumps from 289 to 339, so stepping from
	 * FRAME1 by offsets goes wrong: 248 + 1 is 249, not 287. The good, bad, ability and item
	 * pickup sets also have a far-off fifth frame, so play every sequence through its named
	 * constants.
	 */
	public static final int HEAL_ANIMATION_FRAME1 = 248;
	public static final int HEAL_ANIMATION_FRAME2 = 287;
	public static final int HEAL_ANIMATION_FRAME3 = 288;
	public static final int HEAL_ANIMATION_FRAME4 = 289;		
	public static final int HEAL_ANIMATION_FRAME5 = 339;		
	
	public static final int GOOD_PICKUP_ANIMATION_FRAME1 = 285;
	public static final int GOOD_PICKUP_ANIMATION_FRAME2 = 290;
	public static final int GOOD_PICKUP_ANIMATION_FRAME3 = 291;
	public static final int GOOD_PICKUP_ANIMATION_FRAME4 = 292;
	public static final int GOOD_PICKUP_ANIMATION_FRAME5 = 313;
		
	public static final int BAD_PICKUP_ANIMATION_FRAME1 = 286;
	public static final int BAD_PICKUP_ANIMATION_FRAME2 = 293;
	public static final int BAD_PICKUP_ANIMATION_FRAME3 = 294;
	public static final int BAD_PICKUP_ANIMATION_FRAME4 = 295; 
	public static final int BAD_PICKUP_ANIMATION_FRAME5 = 314;	
	
	/**
	 * Level-up has eight frames, not five. Its last four, 335 to 338, sit apart from the first
	 * four, right after the fireball frames.
	 */
	public static final int LEVELUP_ANIMATION_FRAME1 = 296;
	public static final int LEVELUP_ANIMATION_FRAME2 = 297;
	public static final int LEVELUP_ANIMATION_FRAME3 = 298;
	public static final int LEVELUP_ANIMATION_FRAME4 = 299;
	public static final int LEVELUP_ANIMATION_FRAME5 = 335;
	public static final int LEVELUP_ANIMATION_FRAME6 = 336; 
	public static final int LEVELUP_ANIMATION_FRAME7 = 337;	
	public static final int LEVELUP_ANIMATION_FRAME8 = 338;
	/**
	 * This equals GRID_ANIMATION_DOUBLE_DURATION_MS but is a separate constant, so changing one
	 * leaves the other as it is.
	 */
	public static final int ABILITY_ANIMATION_DURATION_MS = 1000;
	
	public static final int ABILITY_PICKUP_ANIMATION_FRAME1 = 300;
	public static final int ABILITY_PICKUP_ANIMATION_FRAME2 = 301;
	public static final int ABILITY_PICKUP_ANIMATION_FRAME3 = 302;
	public static final int ABILITY_PICKUP_ANIMATION_FRAME4 = 303;
	public static final int ABILITY_PICKUP_ANIMATION_FRAME5 = 311;
		
	public static final int ITEM_PICKUP_ANIMATION_FRAME1 = 304;
	public static final int ITEM_PICKUP_ANIMATION_FRAME2 = 305;
	public static final int ITEM_PICKUP_ANIMATION_FRAME3 = 306;
	public static final int ITEM_PICKUP_ANIMATION_FRAME4 = 307;
	public static final int ITEM_PICKUP_ANIMATION_FRAME5 = 312;
	
	/**
	 * Poison has three frames, as do defog, attack, shield and backstab, so a fixed count of five
	 * frames per animation does not fit these sets.
	 */
	public static final int POISON_ANIMATION_FRAME1 = 308;
	public static final int POISON_ANIMATION_FRAME2 = 309;
	public static final int POISON_ANIMATION_FRAME3 = 310;
	
	public static final int EXPLOSION_ANIMATION_FRAME1 = 315;
	public static final int EXPLOSION_ANIMATION_FRAME2 = 316;
	public static final int EXPLOSION_ANIMATION_FRAME3 = 317;
	public static final int EXPLOSION_ANIMATION_FRAME4 = 318;
	public static final int EXPLOSION_ANIMATION_FRAME5 = 319;
	
	public static final int EXPLOSION_ICE_ANIMATION_FRAME1 = 320;
	public static final int EXPLOSION_ICE_ANIMATION_FRAME2 = 321;
	public static final int EXPLOSION_ICE_ANIMATION_FRAME3 = 322;
	public static final int EXPLOSION_ICE_ANIMATION_FRAME4 = 323;
	public static final int EXPLOSION_ICE_ANIMATION_FRAME5 = 324;
	
	public static final int EXPLOSION_WATER_ANIMATION_FRAME1 = 325;
	public static final int EXPLOSION_WATER_ANIMATION_FRAME2 = 326;
	public static final int EXPLOSION_WATER_ANIMATION_FRAME3 = 327;
	public static final int EXPLOSION_WATER_ANIMATION_FRAME4 = 328;
	public static final int EXPLOSION_WATER_ANIMATION_FRAME5 = 329;

	public static final int EXPLOSION_FIREBALL_ANIMATION_FRAME1 = 330;
	public static final int EXPLOSION_FIREBALL_ANIMATION_FRAME2 = 331;
	public static final int EXPLOSION_FIREBALL_ANIMATION_FRAME3 = 332;
	public static final int EXPLOSION_FIREBALL_ANIMATION_FRAME4 = 333;
	public static final int EXPLOSION_FIREBALL_ANIMATION_FRAME5 = 334;
	
	/**
	 * GUI icon ids are numbered apart from the animation ids and the *_CHAR values. GUI_ICON_HEART
	 * and HEAL_ANIMATION are both 0, so which set an int belongs to depends on where it is passed.
	 */
	public static final int GUI_ICON_HEART = 0;
	public static final int GUI_ICON_LIGHTNING = 1;
	public static final int GUI_ICON_ATTACK = 2;
	public static final int GUI_ICON_XP = 3;
	public static final int GUI_ICON_COMBAT = 4;
	public static final int GUI_ICON_MONSTER_LEVEL = 5;
	public static final int GUI_ICON_LIGHTNING_GREYED = 6;
	public static final int GUI_ICON_SKULL = 7;
	public static final int GUI_ICON_XP_FULL = 8;
	public static final int GUI_ICON_MONSTER_BOSS = 9;
	
	public static final int DEFOG_ANIMATION_FRAME1 = 357;
	public static final int DEFOG_ANIMATION_FRAME2 = 358;
	public static final int DEFOG_ANIMATION_FRAME3 = 359;
	
	public static final int EXPLOSION_SPARK_ANIMATION_FRAME1 = 352;
	public static final int EXPLOSION_SPARK_ANIMATION_FRAME2 = 353;
	public static final int EXPLOSION_SPARK_ANIMATION_FRAME3 = 354;	
	public static final int EXPLOSION_SPARK_ANIMATION_FRAME4 = 355;	
	public static final int EXPLOSION_SPARK_ANIMATION_FRAME5 = 356;	
	
	public static final int ATTACK_ANIMATION_FRAME1 = 360;
	public static final int ATTACK_ANIMATION_FRAME2 = 361;
	public static final int ATTACK_ANIMATION_FRAME3 = 362;
	
	public static final int SHROOM_LOGO = 363;
	
	public static final int SHIELD_ANIMATION_FRAME1 = 364;
	public static final int SHIELD_ANIMATION_FRAME2 = 365;
	public static final int SHIELD_ANIMATION_FRAME3 = 366;
	
	public static final int BACKSTAB_ANIMATION_FRAME1 = 367;
	public static final int BACKSTAB_ANIMATION_FRAME2 = 368;
	public static final int BACKSTAB_ANIMATION_FRAME3 = 369;
	
	// elements to play on monster tile
	public static final int MONSTER_OVERLAY_OK = 143;	
	public static final int MONSTER_OVERLAY_OK_ICON_CHAR = 185;	
	public static final int MONSTER_OVERLAY_VICTORY = 135;
	public static final int MONSTER_OVERLAY_VICTORY_ICON_CHAR = 184;
	public static final int MONSTER_OVERLAY_DEATH = 136;
	public static final int MONSTER_OVERLAY_DEATH_ICON_CHAR = 186;
	
	public static final int OBJECT_ABILITY_BACKGROUND_CHAR = 137;
	public static final int OBJECT_INSTANT_BAD_BACKGROUND_CHAR = 138;
	public static final int OBJECT_INVENTORY_BACKGROUND_CHAR = 140;
	public static final int OBJECT_INSTANT_BACKGROUND_CHAR = 141;
	public static final int OBJECT_DISABLED_BACKGROUND_CHAR = 142;
	
	// for dungeon looks
	public static final int GOLEM_PLAYER_CHAR = 29;
	public static final int FOREST_WALL_CHAR = 97;
	public static final int FOREST_FLOOR_CHAR = 98;
	public static final int DEEPER_DUNGEONS_WALL_CHAR = 78;
	public static final int DEEPER_DUNGEONS_FLOOR_CHAR = 79;
	public static final int CRYPT_WALLS_CHAR = 72;
	public static final int CRYPT_FLOOR_CHAR = 73;	
	public static final int HELLS_WALL_CHAR = 106;
	public static final int HELLS_FLOOR_CHAR = 107;		
	
	public static final int BARD_CHAR = 67;
	public static final int ILLUSIONIST_CHAR = 61;
	public static final int BATTLEMAGE_CHAR = 80;
	public static final int BERSERKER_CHAR = 50; 
	public static final int KNIGHT_CHAR = 55;
	public static final int BARBARIAN_CHAR = 54;
	public static final int FIREBRAND_CHAR = 70; 
	public static final int ICEBRAND_CHAR = 63; 
    public static final int NINJA_CHAR = 189;      
    public static final int PUGILIST_CHAR = 203;
    public static final int BERSERK_CHAR = 3;
    public static final int BASH_CHAR = 5;
    
    public static final int CHEAT_DEATH_CHAR = 6;
    public static final int POTION_CHAR = 7;
    public static final int ENERGY_POTION_CHAR = 16;
    public static final int ATTACK_ICON_CHAR = 17;
    public static final int PLAYER_CHAR = 18;
    public static final int GOBLIN_CHAR = 19;
    public static final int GIANT_CHAR = 21;
	public static final int MONSTER_MARKER_CHAR = 22;
	public static final int ATTACK_DOWN_TEMP_CHAR = 23;	
	public static final int ATTACK_UP_CHAR = 32;
	/**
	 * This has the same value as ATTACK_UP_CHAR. Both cannot be case labels in one switch, since
	 * Java rejects duplicate case constants, and an int holding 32 cannot tell the two apart.
	 */
	public static final int ATTACK_UP_TEMP_CHAR = 32;
	public static final int POWER_STRIKE_CHAR = 31;
	public static final int LEVEL_UP_CHAR = 38;
	public static final int DEBUG_CHAR = 37;
	public static final int DWARF_CRYSTAL_CHAR = 39;
	public static final int OGRE_CHAR = 40;
	public static final int NECROMANCER_CHAR = 43;	
	public static final int SKELETON_CHAR = 44;	
	public static final int ABOMINATION_CHAR = 45;	
	public static final int GHOUL_CHAR = 46;
	public static final int POISON_CHAR = 48;
	public static final int RESIST_NONSPECIAL_CHAR = 56;
	public static final int DEATH_CURSE_CHAR = 57;
	public static final int DISEASE_CHAR = 58;
	public static final int IGNITE_CHAR = 59;
	public static final int REFLECTION_CHAR = 60;
	public static final int OBJECT_MARKER_CHAR = 62;
	public static final int SPARK_CHAR = 88;	
	public static final int MANASHIELD_CHAR = 89;
	public static final int FIRST_STRIKE_ABILITY_CHAR = 90;
	public static final int MEDUSA_KILL_CHAR = 91;
	public static final int OOZE_CHAR = 86;		
	public static final int SORCEROR_CHAR = 84;
	public static final int FLOOR_VINES_CHAR = 82;	
	public static final int MONSTER_EXPLOSIVE_ENDING_CHAR = 207;
	
	public static final int GIANT_ANT_CHAR = 75;
	public static final int CHARGE_CHAR = 64;
	public static final int FIREBALL_CHAR = 68;
	public static final int FINAL_BLOW_ABILITY_CHAR = 53;
	public static final int MAGE_CHAR = 69;
	public static final int ASSASSIN_CHAR = 52;	
	public static final int CLEAVE_ABILITY_CHAR = 36;
	public static final int FALLEN_KNIGHT_CHAR = 99;
	public static final int BACKSTAB_CHAR = 100;
	public static final int POISONED_CHAR = 101;
	public static final int PINNED_CHAR = 102;	
	public static final int HEAL_CHAR = 105;
	public static final int ABSORBING_ARMOUR_ABILITY_CHAR = 170;
	public static final int ARMOUR_UP_TEMP_CHAR = 175;
	public static final int ORC_CHAR = 176;
	
	public static final int MAP_SELECTION_CHAR = 34;
	public static final int MONSTER_SELECTION_CHAR = 35;

	public static final int RESIST_PHYSICAL_CHAR = 113;
	public static final int RESIST_MAGIC_CHAR = 112;	
	
	public static final int FROSTBALL_SPLASH_CHAR = 130;
	public static final int FIREBALL_SPLASH_CHAR = 131;
	public static final int ATTACK_SPLASH_CHAR = 132;
	
	public static final int HEAL_SPLASH_CHAR = 144;
	
	public static final int MONSTER_1SKULL_CHAR = 94;
	public static final int MONSTER_1SKULL_LARGE_CHAR = 181;
	public static final int MONSTER_2SKULLS_CHAR = 95;
	public static final int MONSTER_2SKULLS_LARGE_CHAR = 182;
	public static final int MONSTER_EASY_CHAR = 111;
	public static final int MONSTER_EASY_LARGE_CHAR = 179;
	public static final int MONSTER_BLOOD_CHAR = 110;
	public static final int MONSTER_BLOOD_LARGE_CHAR = 180;
	public static final int MONSTER_MASTER_CHAR = 109;
	public static final int MONSTER_MASTER_LARGE_CHAR = 183;
	
	public static final int DUNGEON_SURVIVED_BADGE = 246;
	public static final int DUNGEON_CLEARED_BADGE = 247;
	
	public static final int SHARD_BOSS_CHAR = 268; 
	public static final int CRUSHER_DUNGEON_CHAR = 28;
	public static final int HELLS_DUNGEON_CHAR = 15;
	public static final int LABORATORY_DUNGEON_CHAR = 14;
	public static final int HUMAN_RACE_CHAR = 12;
	public static final int FOREST_DUNGEON_CHAR = 11;
	public static final int DUNGEONS_DUNGEON_CHAR = 25;
	public static final int CRYPT_DUNGEON_CHAR = 26;
	public static final int LIBRARY_DUNGEON_CHAR = 24;
	public static final int MINES_DUNGEON_CHAR = 27;
	public static final int FOUNTAIN_DUNGEON_CHAR = 209;
	public static final int MILL_DUNGEON_CHAR = 195;
	public static final int ENTRY_HALLS_CHAR = 171;
	public static final int DWARF_CHAR = 115;
	public static final int DWARF_PLAYER_CHAR = 116;
	
	public static final int ABILITY_SPLASH_UP_CHAR = 133;
	public static final int ABILITY_SPLASH_DOWN_CHAR = 134;
	/**
	 * This has the same value as ABILITY_SPLASH_UP_CHAR, so the two cannot be separate case
	 * labels.
	 */
	public static final int ENERGY_SPLASH_CHAR = 133;
	
	public static final int DEEPER_DUNGEONS_LOCKED = 235;
	public static final int FOREST_LOCKED = 237;
	public static final int CRYPT_LOCKED = 234;
	public static final int HELLS_LOCKED = 233;
	public static final int MILL_LOCKED = 240;
	public static final int FOUNTAIN_LOCKED = 238;
    public static final int LATER_HALLS_LOCKED = 239;
	public static final int MINES_LOCKED = 241;
	public static final int RANDOM_DUNGEON_LOCKED = 242;
	public static final int ENTRY_HALLS_LOCKED = 236;
	
	// player classes
    public static final int BARBARIAN_LOCKED = 222;
    /**
     * Locked class ids run 222 to 229 and locked dungeon ids run 233 to 242. The two ranges do not
     * overlap.
     */
    public static final int BARD_LOCKED = 223;
    public static final int BATTLEMAGE_LOCKED = 224;
    public static final int BERSERKER_LOCKED = 225;
    public static final int ILLUSIONIST_LOCKED = 226;
    public static final int KNIGHT_LOCKED = 227;  
    public static final int NINJA_LOCKED = 228;
    public static final int PRIESTESS_LOCKED = 229;
	
	// achievements
	public static final int ACHIEVEMENT_LOCKED = 284;
	
	// for dungeon main looks
	public static final int NEXT_HALLS_CHAR = 172;
	public static final int HALLS_FLOOR_CHAR = 173;
	public static final int HALLS_WALL_CHAR = 174;
	public static final int LATER_HALLS_FLOOR_CHAR = 177;
	public static final int LATER_HALLS_WALL_CHAR = 178;
	public static final int MILL_WALL_CHAR = 197;
	public static final int MILL_FLOOR_CHAR = 196;
	public static final int SIGNPOST_CHAR = 151;
	
	public static final int FOUNTAIN_WALL_CHAR = 211;
	public static final int FOUNTAIN_FLOOR_CHAR = 210;
	
	// extras
	public static final int GRAVESTONE_CHAR = 128;
	
	public static final int FLOOR_CHAR = 2;

	public static final int GRID_ABILITY_PICKUP = 150;
	public static final int GRID_INVENTORY_PICKUP = 149;	
	public static final int GRID_NEGATIVE_EFFECT_PICKUP = 148;	
	public static final int GRID_POSITIVE_EFFECT_PICKUP = 147;	
	
	public static final int ENERGY_ATTACK_SPLASH_CHAR = 219;	
	public static final int HAND_SLICE_ABILITY_CHAR = 201;	

	public static final int SLIME_CHAR = 214;
	public static final int GOLEM_CHAR = 215;
	public static final int SHARD_CHAR = 213;
	public static final int INFESTED_CHAR = 199;		
	public static final int KNOCKBACK_PICKUP_CHAR = 205;
	/**
	 * This has the same value as KNOCKBACK_PICKUP_CHAR, so the same switch and comparison limits
	 * apply as for the two attack-up values.
	 */
	public static final int SMASH_ABILITY_CHAR = 205;
	public static final int MENU_ICON_CHAR = 221;
	public static final int ICON_MONSTER_LEVEL_CHAR = 169;
	public static final int NINJA_FIST_ABILITY_CHAR = 190;
	public static final int NINJA_DODGE_ABILITY_CHAR = 191;
	public static final int ATTACK_SWORD_ICON = 192;
	
	public static final int HEAL_ENERGY_SPLASH_CHAR = 146;
	public static final int LEVELUP_SPLASH_CHAR = 145;
	
	public static final int DODGE_CHAR = 120;	
	public static final int REGENERATE_CHAR = 121;	
	
	public static final int REAPER_BOSS_CHAR = 266;
	public static final int GOBLIN_BOSS_CHAR = 257;
	public static final int REAPER_CHAR = 126;
	public static final int PIT_FIEND_CHAR = 122;
	public static final int SHADOW_FIEND_CHAR = 124;
	
	// monster skills specific
	public static final int INCENDARY_CLOUD_CHAR = 206;
	public static final int MONSTER_MAGIC_ATTACK_ABILITY_CHAR = 208;
	
	public static final int BEETLE_CHAR = 117;
	public static final int DRAGON_FIEND_CHAR = 125;
	public static final int IMP_CHAR = 123;
	
	// player specific 
	public static final int PRIEST_PLAYER_CHAR = 118;	
	
	/**
	 * Durations are in milliseconds and scale from the 500 ms base. The long value is 3 times it,
	 * the double value 2 times and the 50U value 1.5 times.
	 */
	public static final int GRID_ANIMATION_DURATION_MS = 500;	
	public static final int GRID_ANIMATION_DURATION_MS_LONG = 1500;	
	/**
	 * At 150 ms per stage a five-stage animation lasts 750 ms. At the fast 70 ms it lasts 350 ms.
	 */
	public static final int GRID_MULTISTAGE_ANIMATION_DURATION_MS = 150;
	public static final int GRID_MULTISTAGE_ANIMATION_FAST_DURATION_MS = 70;
	public static final int GRID_ANIMATION_DOUBLE_DURATION_MS = 1000;	
	public static final int GRID_ANIMATION_50U_DURATION_MS = 750;	
	
	/**
	 * Zero means animations begin with no wait.
	 */
	public static final int ANIMATION_START_DELAY = 0;
	
	/**
	 * 25 ms gives 40 ticks per second, so a 500 ms grid animation spans 20 ticks.
	 */
	public static final int REFRESH_LOOP_TICK_TIME = 25; // ms
	
	// boss monsters
	public static final int DRAGON_FIEND_BOSS_CHAR = 251;
	/**
	 * Boss ids fill every value from 249 to 271, counting GOBLIN_BOSS_CHAR, REAPER_BOSS_CHAR and
	 * SHARD_BOSS_CHAR declared further up. A new boss needs a value outside that range.
	 */
	public static final int DWARF_BOSS_CHAR = 252;	
	public static final int BEETLE_BOSS_CHAR = 250;
	public static final int SORCEROR_BOSS_CHAR = 271;
	public static final int ABOMINATION_BOSS_CHAR = 249;
	public static final int GOLEM_BOSS_CHAR = 258;
	public static final int GIANT_ANT_BOSS_CHAR = 255;
	public static final int GHOUL_BOSS_CHAR = 254;
	public static final int GIANT_BOSS_CHAR = 256;
	public static final int SLIME_BOSS_CHAR = 270;
	public static final int IMP_BOSS_CHAR = 259;
	public static final int NECROMANCER_BOSS_CHAR = 261;
	public static final int PIT_FIEND_BOSS_CHAR = 265;
	public static final int SHADOW_FIEND_BOSS_CHAR = 267;
	public static final int OOZE_BOSS_CHAR = 263;
	public static final int ORC_BOSS_CHAR = 264;
	public static final int SKELETON_BOSS_CHAR = 269;
	public static final int INCENDARY_CLOUD_BOSS_CHAR = 260;
	public static final int FALLEN_KNIGHT_BOSS_CHAR = 253;
	public static final int OGRE_BOSS_CHAR = 262;
	
	public static final int FIRST_DUNGEON_CHAR = 108;
	public static final int FIRST_HALL_FLOOR_CHAR = 244;
	public static final int FIRST_HALL_WALL_CHAR = 245;
	
	// directions
	public static final int NODIRECTION = 0;
	public static final int NORTH = 1;
	public static final int SOUTH = 2;
	public static final int EAST = 3;
	public static final int NORTHWEST = 5;
	public static final int NORTHEAST = 7;
	public static final int SOUTHWEST = 6;
	public static final int SOUTHEAST = 8;
	
	// Game modes (screens)
	public static final int MENU = 5;
	/**
	 * Screen ids are compared by value and are not ordered by flow: MENU is 5 while RUNNING is 2.
	 */
	public static final int LOSE = 3; 
	public static final int RUNNING = 2;
	
	/**
	 * The four levels run 0 to 3 without gaps, so they can index an array of length 4.
	 */
	public static final int COLOUR_INVIS = 0; // invisible
	public static final int COLOUR_OUTOFFOV = 1; // out of fov
	public static final int COLOUR_INFOV = 2; // in fov
	public static final int COLOUR_HIGHLIGHTED = 3; // highlighted	
}
