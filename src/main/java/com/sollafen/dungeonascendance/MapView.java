/*
 * Draws the dungeon game screen and handles its touch input: a scrolling tile map plus a player
 * status panel, a monster status panel and an ability bar, each painted into its own offscreen
 * bitmap and copied to the screen in onDraw. Game code marks tiles or panels dirty and calls
 * updateScreen, which redraws only dirty map tiles (terrain, then selection box, objects,
 * monsters, player, combat marker), redraws flagged panels, paints active animations, clears the
 * dirty flags and invalidates the view. A handler tick every 25 ms detects long presses, prunes
 * expired animations and forces full redraws while any remain. Touches become taps, long holds,
 * walk-target drags or view scrolls; taps and holds either act through GameController or queue
 * prioritised text screens shown one at a time in a list overlay. Geometry must be recomputed on
 * size changes before paints are set up and buffers are recreated.
 */
package com.sollafen.dungeonascendance;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

// A view where the game map and its status panels are drawn.
// This class is responsible for drawing the dungeon. We have to manage the entire dungeon, which could either fit on screen or scroll.
// We also need to manage any menu or inventory item that is being displayed over the top of the dungeon.
public class MapView extends View {
	/**
	 * Same 500 ms threshold that RefreshInterfaceTick compares against, as a literal, before
	 * turning a held press into a long hold.
	 */
	public static final int CLICK_TIME_LONG_HOLD = 500;
	
	// in game animations
	public static final int HEAL_ANIMATION = 0;
	/**
	 * Animation type numbers are the keys of animationFrameLookup; AddMultistepAnimation looks
	 * each one up to get its frame list, so a new number here needs a matching entry in
	 * buildAnimationFrameLookup.
	 */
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
	public static final int POISON_ANIMATION = 6;
	public static final int EXPLOSION_SPARK_ANIMATION = 14;
	
	/**
	 * Every frame icon in the groups from here down to the BACKSTAB frames is also registered in
	 * iconSizeLookup, so these frames are drawn two tiles tall, covering the target tile and the
	 * one above it.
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
	
	public static final int LEVELUP_ANIMATION_FRAME1 = 296;
	public static final int LEVELUP_ANIMATION_FRAME2 = 297;
	public static final int LEVELUP_ANIMATION_FRAME3 = 298;
	public static final int LEVELUP_ANIMATION_FRAME4 = 299;
	public static final int LEVELUP_ANIMATION_FRAME5 = 335;
	public static final int LEVELUP_ANIMATION_FRAME6 = 336; 
	public static final int LEVELUP_ANIMATION_FRAME7 = 337;	
	public static final int LEVELUP_ANIMATION_FRAME8 = 338;
	/**
	 * Matches the 1000 ms duration that ProcessAbilityAnimations gives to the single-icon splashes
	 * on the ability bar.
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
	 * Indices into the 16-pixel GUI icon set drawn by DrawGUIIconCentredAtPixelLocation;
	 * drawStatusPanels passes these values as literals, for example 7 replaces the heart when the
	 * previewed fight leaves HP at or below zero.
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
	/**
	 * The *_ICON_CHAR values are what GetCombatResultIcon returns for the monster info screen,
	 * while the plain overlay values are stamped on the map tile by drawMonsterStatusOverlay.
	 */
	public static final int MONSTER_OVERLAY_OK_ICON_CHAR = 185;	
	public static final int MONSTER_OVERLAY_VICTORY = 135;
	public static final int MONSTER_OVERLAY_VICTORY_ICON_CHAR = 184;
	public static final int MONSTER_OVERLAY_DEATH = 136;
	public static final int MONSTER_OVERLAY_DEATH_ICON_CHAR = 186;
	
	/**
	 * Slot backgrounds used by drawAbilitiesBar: 137 for an ability that can be activated, 141 for
	 * an active one or an effect of type 200, 142 for one that cannot be activated, 140 for an
	 * ability of type 200, and 138 behind other effects and behind monster abilities in the
	 * monster panel. Stairs and sealed exits on the map reuse 140, 141 and 137.
	 */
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
	
	/**
	 * Drawn over the touched map tile by drawMapSelection and over the touched slot in
	 * drawAbilitiesBar; 35 marks the noted square.
	 */
	public static final int MAP_SELECTION_CHAR = 34;
	public static final int MONSTER_SELECTION_CHAR = 35;

	public static final int RESIST_PHYSICAL_CHAR = 113;
	public static final int RESIST_MAGIC_CHAR = 112;	
	
	public static final int FROSTBALL_SPLASH_CHAR = 130;
	public static final int FIREBALL_SPLASH_CHAR = 131;
	public static final int ATTACK_SPLASH_CHAR = 132;
	
	public static final int HEAL_SPLASH_CHAR = 144;
	
	/**
	 * Small variants are stamped on the map by DrawLevelIconToMirrorBitmap and large ones returned
	 * by GetMonsterLevelIconLarge; both pick by monster level minus player level: below 0 easy, 0
	 * blood, 1 one skull, 2 or more two skulls, and level 12 or a boss gets the master icon.
	 */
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
	
	/**
	 * TerrainIconLookup falls back to this value, as a literal, when a terrain type has no
	 * mapping.
	 */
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
	 * These match the literal durations the Add*Animation methods pass: 500 for single grid icons,
	 * 1500 for the legacy level-up splash, 150 per frame for multistep animations, 70 for the fast
	 * variant, 1000 for long grid icons, and 750 for heal and energy splashes.
	 */
	public static final int GRID_ANIMATION_DURATION_MS = 500;	
	public static final int GRID_ANIMATION_DURATION_MS_LONG = 1500;	
	public static final int GRID_MULTISTAGE_ANIMATION_DURATION_MS = 150;
	public static final int GRID_MULTISTAGE_ANIMATION_FAST_DURATION_MS = 70;
	public static final int GRID_ANIMATION_DOUBLE_DURATION_MS = 1000;	
	public static final int GRID_ANIMATION_50U_DURATION_MS = 750;	
	
	public static final int ANIMATION_START_DELAY = 0;
	
	/**
	 * ScheduleNextRefreshTick posts the next tick with this same delay as a literal, so the
	 * refresh loop runs about 40 times a second.
	 */
	public static final int REFRESH_LOOP_TICK_TIME = 25; // ms
	
	// boss monsters
	public static final int DRAGON_FIEND_BOSS_CHAR = 251;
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
	/**
	 * Direction codes returned by GetDirection and chosen in onTouchEvent, where north means one
	 * row up (y - 1) because map rows grow downward; WEST (4) is declared further down with the
	 * touch constants.
	 */
	public static final int NORTH = 1;
	public static final int SOUTH = 2;
	public static final int EAST = 3;
	public static final int NORTHWEST = 5;
	public static final int NORTHEAST = 7;
	public static final int SOUTHWEST = 6;
	public static final int SOUTHEAST = 8;
	
	// Game modes (screens)
	public static final int MENU = 5;
	public static final int LOSE = 3; 
	public static final int RUNNING = 2;
	
	/**
	 * Passed as the colour argument of the icon drawing helpers; DrawIconToMirrorBitmap draws only
	 * for 1 and 2 and draws nothing for 0 or 3.
	 */
	public static final int COLOUR_INVIS = 0; // invisible
	public static final int COLOUR_OUTOFFOV = 1; // out of fov
	public static final int COLOUR_INFOV = 2; // in fov
	public static final int COLOUR_HIGHLIGHTED = 3; // highlighted	
	
    	private static final String TAG = "MapView";
    	
    	//////////////////////////////////////////
    	// IMMUTABLES //
    	//////////////////////////////////////////
    	
    	// View state
    	static public final int TOUCH_NORMAL = 0;
    	static public final int TOUCH_DOWN = 1;
    	static public final int TOUCH_FREELOOK = 2;
    	static public final int TOUCH_LONG_HOLD = 3;
    	static public final int TOUCH_MOVE = 4;
    	static public final int TOUCH_UP = 5;
    	
    	/**
    	 * Values for touchLocation, set on press by which rectangle contains the point; the checks
    	 * run in order map, abilities, player panel, monster panel, and a later match overwrites
    	 * an earlier one.
    	 */
    	static public final int TOUCH_LOC_MAP = 0;
    	static public final int TOUCH_LOC_ABILITIES = 1;
    	static public final int TOUCH_LOC_PC_STATUS = 3;
    	static public final int TOUCH_LOC_ENVIRON_STATUS = 4;
    	static public final int TOUCH_LOC_NOWHERE = 5;
    	
		// Placement Logic state
		static public final int WEST = 4;
		
		// Winning logic states
		static public final int WIN = 4;
    	
		// Image constants
    	static public final int UNKNOWN_CLASS_CHAR = 8;
    	static public final int VOID_CHAR = 0;
    	static public final int WALL_CHAR = 1;
    	static public final int THIEF_CHAR = 51;
    	static public final int WEAKENED_CHAR = 103;
    	static public final int STATUE_CHAR = 87;
    	static public final int WOLF_CHAR = 85;
    	static public final int STAIRS_CHAR = 0;
    	static public final int STAIRSUP_CHAR = 74;
    	static public final int SWORD_CHAR = 20;
    	
    	static public final int SPIDER_CHAR = 96;
    	static public final int UNDEAD_HUNTER_CHAR = 119;
    	
    	static public final int WYRM_CHAR = 41;
    	static public final int WYRM_BOSS_CHAR = 282;
    	static public final int WRAITH_CHAR = 42;
    	static public final int WRAITH_BOSS_CHAR = 281;
    	static public final int ZOMBIE_CHAR = 47;
    	static public final int ZOMBIE_BOSS_CHAR = 283;
    	static public final int WEEVIL_CHAR = 198;
    	static public final int WEEVIL_BOSS_CHAR = 279;
    	static public final int THIEF_LOCKED = 230;
    	static public final int TRANSLOCATOR_LOCKED = 231;
    	static public final int WIZARD_LOCKED = 232;
    	static public final int VAMPIRIC_STRIKE_CHAR = 30;
    	static public final int TRANSLOCATE_ABILITY_CHAR = 200;
    	static public final int TRANSLOCATE_BACKWARD_ABILITY_CHAR = 202;
    	static public final int TRANSLOCATOR_CHAR = 188;
    	static public final int WILDSTRIKE_ABILITY_CHAR = 187;
    	static public final int STEALTH_CHAR = 49;
    	static public final int STAB_CHAR = 104;
    	static public final int STATUS_POTION_CHAR = 13;
    	static public final int SPIDER_BOSS_CHAR = 272;
    	static public final int STATUE_BOSS_CHAR = 273;
    	static public final int SWORD_BOSS_CHAR = 274;
    	static public final int UNKNOWN_DUNGEON_CHAR = 93;
    	static public final int TUTORIAL_DUNGEON_CHAR = 92; 
    	static public final int VINE_DUNGEON_CHAR = 10;
    	static public final int WORKSHOP_DUNGEON_CHAR = 24;
        
        static public final int WOLF_BOSS_CHAR = 280;
       	
       	static public final int WALL_VINES_CHAR = 83;
    			
        static public final int TROLL_CHAR = 114;
        static public final int TROLL_BOSS_CHAR = 276;
        
        static public final int TENTACLE_BEAST_BOSS_CHAR = 275;
        static public final int TENTACLE_BEAST_CHAR = 127;

        static public final int WATER_VORTEX_CHAR = 218;
        static public final int WATER_VORTEX_BOSS_CHAR = 278;
        static public final int VICIOUS_GREENERY_CHAR = 212;
        static public final int VICIOUS_GREENERY_BOSS_CHAR = 277;
        static public final int WORKSHOP_FLOOR_CHAR = 217;
        static public final int WORKSHOP_WALL_CHAR = 216;
        
        static public final int TWISTER_FLOOR_CHAR = 77;
        static public final int TWISTER_WALL_CHAR = 76;
        static public final int TWISTER_MEDIUM_CHAR = 194;
        static public final int TWISTER_HARD_CHAR = 193;
        
        static public final int UNSEEN_TERRAIN_CHAR = 220;
        
        static public final int TUTORIAL_MONSTER1_CHAR = 152;
        static public final int TUTORIAL_MONSTER2_CHAR = 153;
        static public final int TUTORIAL_MONSTER3_CHAR = 154;
        static public final int TUTORIAL_MONSTER3_LATER_CHAR = 155;
        static public final int TUTORIAL_MONSTER4_CHAR = 156;
        static public final int TUTORIAL_MONSTER4_LATER_CHAR = 157;
        static public final int TUTORIAL_MONSTER5_CHAR = 158;
        static public final int TUTORIAL_PICKUP1_CHAR = 159;
        static public final int TUTORIAL_PICKUP2_CHAR = 160;
        static public final int TUTORIAL_PICKUP3_CHAR = 161;
        static public final int TUTORIAL_PICKUP4_CHAR = 162;
        static public final int TUTORIAL_MONSTER6_CHAR = 163;
        static public final int TUTORIAL_MONSTER7_CHAR = 164;
        static public final int TUTORIAL_MONSTER8_CHAR = 165;
        static public final int TUTORIAL_HIT5_CHAR = 166;
        static public final int TUTORIAL_LEVEL2_CHAR = 167;
        static public final int TUTORIAL_HPHEART_CHAR = 168;
        
        static public final int SUCK_BLOW_ABILITY_CHAR = 81;
        
        static public final int TELEPORT_SELF_CHAR = 65;
        static public final int TELEPORT_OTHER_CHAR = 66;
        
        static public final int WORKSHOP_LOCKED = 243;
        
        // animations
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME1 = 344;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME2 = 345;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME3 = 346;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME4 = 347;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME1 = 340;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME2 = 341;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME3 = 342;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME4 = 343;
        
        static public final int STUN_ANIMATION_FRAME1 = 348;
        static public final int STUN_ANIMATION_FRAME2 = 349;
        static public final int STUN_ANIMATION_FRAME3 = 350;
        static public final int STUN_ANIMATION_FRAME4 = 351;
        
        
        static public final int TRANSLOCATOR_ATTACK_DOWN1 = 370;
        static public final int TRANSLOCATOR_ATTACK_DOWN2 = 371;
        static public final int TRANSLOCATOR_ATTACK_DOWN3 = 372;
        static public final int TRANSLOCATOR_ATTACK_LEFT1 = 373;
        static public final int TRANSLOCATOR_ATTACK_LEFT2 = 374;
        static public final int TRANSLOCATOR_ATTACK_LEFT3 = 375;
        static public final int TRANSLOCATOR_ATTACK_RIGHT1 = 376;
        static public final int TRANSLOCATOR_ATTACK_RIGHT2 = 377;
        static public final int TRANSLOCATOR_ATTACK_RIGHT3 = 378;
        static public final int TRANSLOCATOR_ATTACK_UP1 = 379;
        static public final int TRANSLOCATOR_ATTACK_UP2 = 380;
        static public final int TRANSLOCATOR_ATTACK_UP3 = 381;
        
        
        /**
         * Animation keys in animationFrameLookup; key 11 plays the LEAVE frames, 12 the ARRIVE
         * frames and 13 the STUN frames, and 19 to 22 the four translocator attack directions.
         */
        static public final int TELEPORT_LEAVE_ANIMATION = 11;
        static public final int TELEPORT_ARRIVE_ANIMATION = 12;
        static public final int STUN_ANIMATION = 13;
        
    	static public final int TRANSLOCATOR_ATTACK_DOWN_ANIMATION = 19;
    	static public final int TRANSLOCATOR_ATTACK_LEFT_ANIMATION = 20;
    	static public final int TRANSLOCATOR_ATTACK_RIGHT_ANIMATION = 21;
    	static public final int TRANSLOCATOR_ATTACK_UP_ANIMATION = 22;
        
        // Custom map drawing mappings
    	static protected int mXTotalMapSize;
    	static protected int mYTotalMapSize;
    	// Pixel offsets on the resized map when scrolling
    	static protected int mXOffset;
    	static protected int mYOffset;
    	/**
    	 * Size in screen pixels of the area the map scrolls in, excluding the panels; the drag and
    	 * centring clamps keep mXViewOffset within 0 to totalMapWidth - viewportWidth.
    	 */
    	static protected int viewportWidth;
    	static protected int viewportHeight;
    	/**
    	 * Half of the viewport size rounded down; subtracting it from a tile's pixel position
    	 * centres that tile.
    	 */
    	static protected int viewportHalfWidth;
    	static protected int viewportHalfHeight;
		/**
		 * Both tile sizes start at -1 and only get real values once set at runtime.
		 * -1 means not yet set. While it stays -1, the half-tile dead zone in onTouchEvent is
		 * floor(-0.5) = -1, which no distance can be under.
		 */
		static protected int mTileSizeX = -1;
		static protected int mTileSizeY = -1;
    	
    	/**
    	 * Size of fullMapBuffer in unscaled source tile pixels (tiles times
    	 * BitmapFactory.srcTileHeight); onDraw scales it up to the on-screen tile size.
    	 */
    	static protected int sourceMapHeight;
    	static protected int sourceMapWidth;
    	static protected int totalMapHeight;
    	// total size of map in pixels
    	static protected int totalMapWidth;
		/**
		 * Matches the 16-pixel base that DrawGUIIconCentredAtPixelLocation multiplies by the
		 * scaling factor.
		 */
		static public final int mGUITileSizeX = 16;
		static public final int mGUITileSizeY = 16;
    	
		// Initial offsets
		// offset of top-left of viewport on map view
		static protected int mXViewOffset = 0;
		static protected int mYViewOffset = 0;
		// offset of top-left of ability viewport on map view
		static protected int mXAbilityViewOffset = 0;
		/**
		 * When true, updateScreen skips the status panels, the ability bar and the help overlay;
		 * onDraw still copies the panel buffers.
		 */
		static protected boolean displayMapOnly = false;
		
		/** Bitmap and it's canvas for storing environment status info **/
		private static Bitmap environStatusBuffer = null;
		private static Canvas environStatusCanvas = null;

		/** Bitmap and it's canvas for storing ability icon / usage info **/
		private static Bitmap abilitiesStatusBuffer = null;
		private static Canvas abilitiesStatusCanvas = null;
		
		/** Bitmap and it's canvas for storing player status info **/
		private static Bitmap PCStatusBuffer = null;
		private static Canvas PCStatusCanvas = null;
		
		// Character icon size info
		protected static int maxCharSupported = 256;
		/**
		 * Effect icons are 32 by 32. With effectsOffsetX at 2 and no padding, three fit across the
		 * 110-pixel effects box.
		 * The effect icon size is in pixels and is not multiplied by statusPanelScalingFactor.
		 */
		protected static int mTileSizeEffectX = 32;
		protected static int mTileSizeEffectY = 32;
		
		/**
		 * Width of one ability slot; getAbilityIndexFromXY divides by it, and the 1080 tier sets
		 * it equal to the effect icon size.
		 */
		protected static int mTileSizeAbilityX = 32;
		protected static int mTileSizeAbilityY = 32;
		
		protected static double guiIconScaling = 1.0;
		
		// Status bar drawing info
		protected static int PCStatusWidth = 120;
		protected static int PCStatusHeight = 80;
		protected static int PCStatusOffsetX = 0;
		protected static int PCStatusOffsetY = 0;
		
		protected static int environStatusWidth = 120;
		protected static int environStatusHeight = 80;
		protected static int environStatusOffsetX = 0;
		protected static int environStatusOffsetY = 0;
		
		/**
		 * Slot count used to size the ability buffer; drawAbilitiesBar logs a bug when the running
		 * index passes it, and its ability loop stops drawing at that point.
		 */
		protected static int noOfAbilitiesToDisplay = 15;
		/**
		 * 15 abilities at 32 pixels each gives 480, so changing noOfAbilitiesToDisplay or
		 * mTileSizeAbilityX without this value breaks the sum.
		 * The abilities panel can be wider than the part shown. The help text is clamped to the
		 * smaller of the two widths and shifted by mXAbilityViewOffset so it stays in the visible
		 * part.
		 */
		protected static int abilitiesStatusWidth = 480;
		/**
		 * Only 240 of the 480 pixels, seven and a half icons, fit at once. The rest of the strip
		 * needs a horizontal offset to come into view.
		 */
		//Absolute on-screen value
		protected static int abilitiesViewportWidth = 240;
		protected static int abilitiesStatusHeight = 40;
		protected static int abilitiesStatusOffsetX = 0;
		protected static int abilitiesStatusOffsetY = 0;
		
		/**
		 * Multiplier from the 120 by 80 base layout to the panel size in use, for example 3.0 at
		 * the 720 tier; every bar, box and button coordinate on the panels is multiplied by it.
		 */
		protected static double statusPanelScalingFactor = 1.0;
		
		// Abilities panel pixel mapping info
		protected static int abilityOffsetX = 2;      // "X" 'top left corner' spacing from edge box
		protected static int abilityOffsetY = 2;
		protected static int abilityPaddingX = 0;     // additional padding between bitmap icons.  
		protected static int abilityPaddingY = 0;     // "0" = no spacing between icons
		
		/**
		 * Monster ability icons start at effectsBoxXL + effectsOffsetX (7 at scale 1) and step by
		 * the icon size; GetMonsterAbilityNoFromXY uses the same numbers to turn a click back into
		 * an index.
		 */
		protected static int effectsBoxXL = 5;        // Left corner
		protected static int effectsBoxYT = 40;        // Top corner
		protected static int effectsBoxXR = 115;     // Right corner
		protected static int effectsBoxYB = 76;      // Bottom corner
		
		protected static int effectsPaddingX = 0;
		protected static int effectsPaddingY = 0;
		
		protected static int effectsOffsetX = 2;
		protected static int effectsOffsetY = 2;
		
		// Pause Button pixel mapping info (debug)
		protected static int debugButtonXL = 52;       // Left corner
		protected static int debugButtonYT = 64;       // Top corner
		protected static int debugButtonXR = 68;       // Right corner
		protected static int debugButtonYB = 80;       // Bottom corner
		
		protected static int menuButtonXL = 100;       // Left corner
		protected static int menuButtonYT = 64;       // Top corner
		protected static int menuButtonXR = 116;       // Right corner
		protected static int menuButtonYB = 80;       // Bottom corner
		
		// End game screen buttons
		protected static int levelUpButtonXL = 84;
		protected static int levelUpButtonYT = 64;
		protected static int levelUpButtonXR = 100;
		protected static int levelUpButtonYB = 80;
		
		protected static int winButtonXL = 68;
		protected static int winButtonYT = 64;
		protected static int winButtonXR = 84;
		protected static int winButtonYB = 80;
		

		// The font that is used to draw PC status info
		// Icon notation placement
		protected static int notationBitmapOffset = 3;
		/**
		 * Read by setupPaints, so the paints only pick up new sizes when setupPaints runs after
		 * CalculateMapAndViewGeometry has set them.
		 */
		protected static int statusStringFontSize = 15;
		protected static int helpOverlayStatusStringFontSize = 15;
		protected static int helpOverlayMapStringFontSize = 12;
		protected static int abilityIconFontSize = 15;
		protected static int mapIconFontSize = 15;
		protected static int gridAnimationTextSize = 15;
		protected static int gridAnimationTextSizeSmall = 12;
		protected static int abilityAnimationTextSize = 15;
		protected static int fontStrokeWidth = 1;
		
		// Tile info
		public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<Integer, Boolean>();
		/**
		 * This map is static and shared. The key is an animation type number, and the value is that
		 * animation's ordered list of icon numbers. The lists are mutable and shared, so changing one
		 * changes it for every view.
		 * Maps an animation ID to its ordered list of frame icons. A missing ID is logged as a bug
		 * where it is used.
		 */
		public static final HashMap<Integer, List<Integer>> animationFrameLookup =
				new HashMap<Integer, List<Integer>>();
		
		//////////////////////////////////////////
    	// TOGGLES //
    	//////////////////////////////////////////
		
		public boolean gameReady = false;
		private boolean readyToDraw = false;
    	
    	protected boolean debugButtonsEnabled = false;
    	
    	/**
    	 * Set for the end-of-game and menu modes; onDraw then darkens the whole screen with
    	 * translucent black.
    	 */
    	private boolean greyOutMapScreen = false;
    	
    	/**
    	 * Terrain type to icon number map handed in by SetupNewGameView; TerrainIconLookup falls
    	 * back to icon 2 when the map or an entry is missing.
    	 */
    	private Map<TerrainTypes, Integer> terrainCharMap = null; 
		
		// Areas back-up buffers
    	/** Bitmap which stores the full map **/
    	private Bitmap fullMapBuffer = null;
		private Canvas fullMapCanvas = null;
		
		// Trigger flag to update panels
		//flag to repaint surrounding non map areas
		protected boolean updateMapSurround = true;
		//flag to repaint PC Status box
		protected boolean updatePCStatus = false;
		//flag to repaint Environs Status box
		protected boolean updateEnvironStatus = false;
		//flag to repaint map background
		protected boolean updateMapBackground = false;
		//flag to repaint selection box around noted square
		private boolean updateNotedSquareSelectionBox = false;
		
		// The grid of the clicked down square
		//location of noted square to paint selection box around, when required
		private Coordinate notedSquareSelectionGrid = null;

		
		// Touch state
		private final int OVERLAY_HELP_NONE = 0;
		private final int OVERLAY_HELP_SCREEN1 = 1;
		private final int OVERLAY_HELP_SCREEN2 = 2;
		/**
		 * Holds one of the three OVERLAY_HELP_* values. NONE means no help overlay is shown.
		 * Holds one of the OVERLAY_HELP_* values; ToggleOverlayHelp moves it HIDE -> ONE -> TWO ->
		 * HIDE.
		 */
		private int overlayHelpDisplayed = OVERLAY_HELP_NONE;
				
		/**
		 * One of the TOUCH_* values, compared as literals in onTouchEvent and
		 * RefreshInterfaceTick.
		 */
		private int touchState = TOUCH_NORMAL;
		/**
		 * Starts at TOUCH_LOC_NOWHERE until a press lands on the map or a panel.
		 */
		//location of initial screen touch
		// touch locations: 0 map view, 1 abilities panel, 3 PC panel, 4 environment panel
		private int touchLocation = TOUCH_LOC_NOWHERE;
		//starting screen co-ordinates
		private float startX = 0;
		private float startY = 0;
		//final screen co-ordinates
		private float lastX = 0;
		private float lastY = 0;
		/**
		 * Offsets in force when the current drag began; updated by finishViewPointOffset on
		 * release and by setViewportOffsetToXYPosition, so the next drag starts from where the
		 * view really is.
		 */
		private int lastDragViewOffsetX = 0;
		private int lastDragViewOffsetY = 0;
		private int lastDragViewAbilitiesOffsetX = 0;
		//minimum screen move required for enabling screen freelooping
		private final float minimumMoveDeviceIndependent = 10;
		//amount of time a screen touch must be help for before it is turned into a freelook
		private final long longClickBreakingTimePeriod = 200;
		//minimum horizontal and vertical pixel offsets required
		private float minimumMoveOffsetX = 3;
		private float minimumMoveOffsetY = 3;
		private final float freelookMoveDeviceIndependent = 70;
		private final long freelookActivateTimePeriod = 200;
		//minimum horizontal and vertical grid offsets required
		private float freelookMoveX = 20;
		private float freelookMoveY = 20;
		/**
		 * Highlight on the touched map tile; clearing it must dirty the tile so terrain repaints
		 * over the old highlight.
		 */
		private boolean drawSelectionGrid = false;
		private Coordinate selectionGridSquare = null;
		/**
		 * Highlight on ability slot selectionAbilityIndex; drawAbilitiesBar redraws the whole bar
		 * on every update, so changing these is enough to move it.
		 */
		private boolean drawAbilitySelectionGrid = false;
		private int selectionAbilityIndex = 0;
		
		/**
		 * Latest touch point; xInt and yInt are floored copies that RefreshInterfaceTick reads
		 * when a hold turns into a long click.
		 */
		float x;
		// last touch position
		int xInt;
		float y;
		int yInt;
		
		
		//////////////////////////////////////////
    	// SNAKE DRAWING //
    	//////////////////////////////////////////
	    
	    private boolean rightHandedLandscape = true;


		/**
		 * View size captured by CalculateMapAndViewGeometry and SetMapTileSize.
		 */
		private int screenWidth;
    	private int screenHeight;

	    
	    //activity containing this view
	    private DungeonClearerActivity parentActivity;
	    
	    /**
	     * List overlay that shows the current text screen; set by setupStatsOverlay and needed
	     * before any text is queued.
	     */
	    private ListView mListView;
	    
	    RelativeLayout mMainMenuScreenLayout;
	    RelativeLayout mEndGameScreenLayout;
	    
	    private Paint statusPanelFontPaint;
	    private Paint statusPanelStrokeFontPaint;
	    private Paint colorFontPaint;
	    private Paint transparentPaint;
	    private Paint blankPaint;
	    private Paint iconPaint;
	    private Paint effectPaint;
	    private Paint effectStrokePaint;
	    private Paint abilityIconTextPaint;
	    private Paint abilityIconStrokePaint;
	    private Paint overlayHelpFontPaint;
	    private Paint overlayHelpFontMapPaint;
	    // paint for icon notation text
	    private Paint mapIconTextPaint;
	    private Paint gridAnimationFontPaint;
	    private Paint gridAnimationStrokePaint;
	    
	    /**
	     * One flag per map tile, marking which tiles need redrawing.
	     * Indexed [x][y] in map tiles. Objects, monsters and the player are redrawn only on tiles
	     * marked true here, so a tile that changes but is not marked keeps its old image.
	     */
	    private boolean[][] dirtyTiles;
	    
		/**
		 * Inclusive screen-pixel bounds of the map viewport used to hit-test touches; the
		 * bottom-right is top-left plus size minus 1.
		 */
		private int viewportTLx;
		private int viewportTLy;
		private int viewportBRx;
		private int viewportBRy;
		/**
		 * Full view size; onDraw can draw the map past the viewport into the panel area, up to
		 * this width.
		 */
		private int viewportExtendedWidth;
		private int viewportExtendedHeight;
		/**
		 * Screen x where the viewport begins (the panel width in right-handed landscape, otherwise
		 * 0); removed again when converting touches to tiles.
		 */
		private int viewportXOffset;
		private int viewportYOffset;
	    
		// top left corner of the environ panel
		private int environPanelTLx;
		private int environPanelTLy;
		private int environPanelBRx;
		private int environPanelBRy;
		
		/**
		 * Panel bounds are inclusive screen pixels; onDraw adds 1 to the right and bottom when
		 * building each destination rectangle.
		 */
		private int pcPanelTLx;
		private int pcPanelTLy;
		private int pcPanelBRx;
		private int pcPanelBRy;
		
		private int abilitiesPanelTLx;
		private int abilitiesPanelTLy;
		private int abilitiesPanelBRx;
		private int abilitiesPanelBRy;
		
	    /**
	     * Current screen mode from setMode; 2 means normal play.
	     */
	    private int mMode;

	    
	    //////////////////////////////////////////
    	//  TEXT SCREEN //
    	//////////////////////////////////////////
		
		private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;
		/**
		 * Stays null until entries are created. Callers must allow for both null and empty.
		 */
		// status updates for use with game animations
		private ArrayList<AnimationEntry> animationEntries = null;
		/**
		 * Pending text screens; one is shown at a time, chosen by priority, and it stays in the
		 * list until DisplayNextTextScreenOrHide removes it.
		 */
		private ArrayList<TextListViewEntry> screenTextQueue = null;
		/**
		 * The entry currently shown, or null; list clicks are routed by its ID.
		 */
		TextListViewEntry nextTextEntry = null;
		/**
		 * Tells the touch handlers and menu buttons that a tap should advance text instead of
		 * acting.
		 */
		private boolean textScreenDisplayed = false;
    	
	    /**
	     * Both constructors obtain the TileView styled attributes and recycle them straight away,
	     * then build the static lookup tables.
	     */
	    public MapView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        
	        context.obtainStyledAttributes(attrs, R.styleable.TileView).recycle();

	        initSnakeView(context);
	    }
	    
    // A drag offset recorded together with the time it happened
    class MoveEvent {
    	/**
    	 * One ACTION_MOVE step: the negated finger movement since the previous event and its
    	 * wall-clock time, so the period sums can total recent movement.
    	 */
    	float offsetX;
    	float offsetY;
    	long eventTime;
    	
    	public MoveEvent(float offsetX, float offsetY, long eventTime)
    	{
    		this.offsetX = offsetX;
    		this.offsetY = offsetY;
    		this.eventTime = eventTime;
    	}
    }
   
    /**
     * Drives the refresh loop: each message calls refreshTick, which schedules the next one.
     */
    class RefreshHandler extends Handler {

		@Override
        public void handleMessage(Message msg) {
            MapView.this.refreshTick();
        }

        public void sleep(long delayMillis) {
        	// Dropping any pending tick before posting keeps at most one tick queued, so repeated
        	// StartRefreshLoop or onAttachedToWindow calls do not speed the loop up.
        	this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    
    /**
     * Created with the view, so it posts to the looper of the thread that constructed the view.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();
    /**
     * Set once StartRefreshLoop has run; onAttachedToWindow uses it to restart ticks removed by
     * onDetachedFromWindow.
     */
    private boolean refreshLoopStarted = false;
    /**
     * True while animations are pending; refreshTick clears it and sets it again only if entries
     * remain after pruning.
     */
    private boolean animationLoopStarted = false;
    
    /**
     * Time of the last press or state change; the long-hold test in RefreshInterfaceTick measures
     * 500 ms from it.
     */
    long lastTouchEventTime = 0;
    /**
     * Created on the first move and cleared on every press and release.
     */
    LinkedList<MoveEvent> moveEventQueue = null;


	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		context.obtainStyledAttributes(attrs, R.styleable.TileView).recycle();

		initSnakeView(context);
	}

	/**
	 * Called by both constructors; the lookups are static, so each new view puts the same keys
	 * again and replaces the frame lists with fresh ones.
	 */
	private void initSnakeView(Context cntx) {
		Logger.Log().LogEntry("MapView", "initSnakeView", LogLevel.Low);

		setFocusable(true);
		
				
		//"pseudo memoization"
		buildIconSizeLookup();

		//"pseudo memoization"
		buildAnimationFrameLookup();
	}
	

	/**
	 * Fills animationFrameLookup with key = animation type and value = ordered frame icons; the
	 * keys and numbers match the *_ANIMATION and *_FRAME constants, for example key 0 holds the
	 * five HEAL_ANIMATION_FRAME icons, and AddMultistepAnimation plays each list in order.
	 */
	private void buildAnimationFrameLookup() {
		//part of character heal animation
		ArrayList<Integer> healAnimationFrames = new ArrayList<Integer>();
		healAnimationFrames.add(248);
		healAnimationFrames.add(287);
		healAnimationFrames.add(288);
		healAnimationFrames.add(289);
		healAnimationFrames.add(339);
		animationFrameLookup.put(0, healAnimationFrames);
		
		
		//good pickup
		ArrayList<Integer> goodPickupAnimationFrames = new ArrayList<Integer>();
		goodPickupAnimationFrames.add(285);
		goodPickupAnimationFrames.add(290);
		goodPickupAnimationFrames.add(291);
		goodPickupAnimationFrames.add(292);
		goodPickupAnimationFrames.add(313);
		animationFrameLookup.put(1, goodPickupAnimationFrames);
		
		
		//bad pickup
		ArrayList<Integer> badPickupAnimationFrames = new ArrayList<Integer>();
		badPickupAnimationFrames.add(286);
		badPickupAnimationFrames.add(293);
		badPickupAnimationFrames.add(294);
		badPickupAnimationFrames.add(295);
		badPickupAnimationFrames.add(314);
		animationFrameLookup.put(2, badPickupAnimationFrames);
		
		
		//ability picked and ready to use
		ArrayList<Integer> abilityPickupAnimationFrames = new ArrayList<Integer>();
		abilityPickupAnimationFrames.add(300);
		abilityPickupAnimationFrames.add(301);
		abilityPickupAnimationFrames.add(302);
		abilityPickupAnimationFrames.add(303);
		abilityPickupAnimationFrames.add(311);
		animationFrameLookup.put(4, abilityPickupAnimationFrames);
		
		
		//item aquired and added to inventory
		ArrayList<Integer> itemPickupAnimationFrames = new ArrayList<Integer>();
		itemPickupAnimationFrames.add(304);
		itemPickupAnimationFrames.add(305);
		itemPickupAnimationFrames.add(306);
		itemPickupAnimationFrames.add(307);
		itemPickupAnimationFrames.add(312);
		animationFrameLookup.put(5, itemPickupAnimationFrames);
		
		
		//character levelup animation
		ArrayList<Integer> levelupAnimationFrames = new ArrayList<Integer>();
		levelupAnimationFrames.add(296);
		levelupAnimationFrames.add(297);
		levelupAnimationFrames.add(298);
		levelupAnimationFrames.add(299);
		levelupAnimationFrames.add(335);
		levelupAnimationFrames.add(336);
		levelupAnimationFrames.add(337);
		levelupAnimationFrames.add(338);
		animationFrameLookup.put(3, levelupAnimationFrames);
		
		//puddle of poison on floor
		ArrayList<Integer> poisonAnimationFrames = new ArrayList<Integer>();
		poisonAnimationFrames.add(308);
		poisonAnimationFrames.add(309);
		poisonAnimationFrames.add(310);
		animationFrameLookup.put(6, poisonAnimationFrames);
		
		//explosion attacks
		ArrayList<Integer> explosionAnimationFrames = new ArrayList<Integer>();
		explosionAnimationFrames.add(315);
		explosionAnimationFrames.add(316);
		explosionAnimationFrames.add(317);
		explosionAnimationFrames.add(318);
		explosionAnimationFrames.add(319);
		animationFrameLookup.put(7, explosionAnimationFrames);
		
		//ice explosion attacks
		ArrayList<Integer> explosionIceAnimationFrames = new ArrayList<Integer>();
		explosionIceAnimationFrames.add(320);
		explosionIceAnimationFrames.add(321);
		explosionIceAnimationFrames.add(322);
		explosionIceAnimationFrames.add(323);
		explosionIceAnimationFrames.add(324);
		animationFrameLookup.put(8, explosionIceAnimationFrames);
		
		//water explosion attacks
		ArrayList<Integer> explosionWaterAnimationFrames = new ArrayList<Integer>();
		explosionWaterAnimationFrames.add(325);
		explosionWaterAnimationFrames.add(326);
		explosionWaterAnimationFrames.add(327);
		explosionWaterAnimationFrames.add(328);
		explosionWaterAnimationFrames.add(329);
		animationFrameLookup.put(9, explosionWaterAnimationFrames);
		
		//fireball explosion attacks
		ArrayList<Integer> explosionFireballAnimationFrames = new ArrayList<Integer>();
		explosionFireballAnimationFrames.add(330);
		explosionFireballAnimationFrames.add(331);
		explosionFireballAnimationFrames.add(332);
		explosionFireballAnimationFrames.add(333);
		explosionFireballAnimationFrames.add(334);
		animationFrameLookup.put(10, explosionFireballAnimationFrames);
		
		//monster leaves map animation
		ArrayList<Integer> animationLeaveAnimationFrames = new ArrayList<Integer>();
		animationLeaveAnimationFrames.add(340);
		animationLeaveAnimationFrames.add(341);
		animationLeaveAnimationFrames.add(342);
		animationLeaveAnimationFrames.add(343);
		animationFrameLookup.put(11, animationLeaveAnimationFrames);
		
		//monster arrives on map animation
		ArrayList<Integer> animationArriveAnimationFrames = new ArrayList<Integer>();
		animationArriveAnimationFrames.add(344);
		animationArriveAnimationFrames.add(345);
		animationArriveAnimationFrames.add(346);
		animationArriveAnimationFrames.add(347);
		animationFrameLookup.put(12, animationArriveAnimationFrames);
		
		//explosion spark attacks
		ArrayList<Integer> explosionSparkAnimationFrames = new ArrayList<Integer>();
		explosionSparkAnimationFrames.add(352);
		explosionSparkAnimationFrames.add(353);
		explosionSparkAnimationFrames.add(354);
		explosionSparkAnimationFrames.add(355);
		explosionSparkAnimationFrames.add(356);
		animationFrameLookup.put(14, explosionSparkAnimationFrames);
		
		//stun attacks
		ArrayList<Integer> stunAnimationFrames = new ArrayList<Integer>();
		stunAnimationFrames.add(348);
		stunAnimationFrames.add(349);
		stunAnimationFrames.add(350);
		stunAnimationFrames.add(351);
		animationFrameLookup.put(13, stunAnimationFrames);
		
		//defog attacks
		ArrayList<Integer> defogAnimationFrames = new ArrayList<Integer>();
		defogAnimationFrames.add(357);
		defogAnimationFrames.add(358);
		defogAnimationFrames.add(359);
		animationFrameLookup.put(15, defogAnimationFrames);
		
		//monster attack animations
		ArrayList<Integer> attackAnimationFrames = new ArrayList<Integer>();
		attackAnimationFrames.add(360);
		attackAnimationFrames.add(361);
		attackAnimationFrames.add(362);
		animationFrameLookup.put(16, attackAnimationFrames);
		
		//monster block animations
		ArrayList<Integer> shieldAnimationFrames = new ArrayList<Integer>();
		shieldAnimationFrames.add(364);
		shieldAnimationFrames.add(365);
		shieldAnimationFrames.add(366);
		animationFrameLookup.put(17, shieldAnimationFrames);
		
		//monster backstab animations
		ArrayList<Integer> backstabAnimationFrames = new ArrayList<Integer>();
		backstabAnimationFrames.add(367);
		backstabAnimationFrames.add(368);
		backstabAnimationFrames.add(369);
		animationFrameLookup.put(18, backstabAnimationFrames);
		
		//translocator down animations
		ArrayList<Integer> translocatorDownAnimationFrames = new ArrayList<Integer>();
		translocatorDownAnimationFrames.add(370);
		translocatorDownAnimationFrames.add(371);
		translocatorDownAnimationFrames.add(372);
		animationFrameLookup.put(19, translocatorDownAnimationFrames);
		
		//translocator left animations
		ArrayList<Integer> translocatorLeftAnimationFrames = new ArrayList<Integer>();
		translocatorLeftAnimationFrames.add(373);
		translocatorLeftAnimationFrames.add(374);
		translocatorLeftAnimationFrames.add(375);
		animationFrameLookup.put(20, translocatorLeftAnimationFrames);
		
		//translocator right animations
		ArrayList<Integer> translocatorRightAnimationFrames = new ArrayList<Integer>();
		translocatorRightAnimationFrames.add(376);
		translocatorRightAnimationFrames.add(377);
		translocatorRightAnimationFrames.add(378);
		animationFrameLookup.put(21, translocatorRightAnimationFrames);
		
		//translocator up animations
		ArrayList<Integer> translocatorUpAnimationFrames = new ArrayList<Integer>();
		translocatorUpAnimationFrames.add(379);
		translocatorUpAnimationFrames.add(380);
		translocatorUpAnimationFrames.add(381);
		animationFrameLookup.put(22, translocatorUpAnimationFrames);
		
	}


	/**
	 * Registers every frame icon of the animations that cover two tiles, the target and the one
	 * above; the translocator frames 370 to 381 are not listed and stay one tile.
	 */
	private void buildIconSizeLookup() {
		iconSizeLookup.put(248, true);
		iconSizeLookup.put(287, true);
		iconSizeLookup.put(288, true);
		iconSizeLookup.put(289, true);
		iconSizeLookup.put(339, true);
		
		iconSizeLookup.put(285, true);
		iconSizeLookup.put(290, true);
		iconSizeLookup.put(291, true);
		iconSizeLookup.put(292, true);
		iconSizeLookup.put(313, true);
		
		iconSizeLookup.put(286, true);
		iconSizeLookup.put(293, true);
		iconSizeLookup.put(294, true);
		iconSizeLookup.put(295, true);
		iconSizeLookup.put(314, true);
		
		iconSizeLookup.put(296, true);
		iconSizeLookup.put(297, true);
		iconSizeLookup.put(298, true);
		iconSizeLookup.put(299, true);
		iconSizeLookup.put(335, true);
		iconSizeLookup.put(336, true);
		iconSizeLookup.put(337, true);
		iconSizeLookup.put(338, true);
		
		iconSizeLookup.put(300, true);
		iconSizeLookup.put(301, true);
		iconSizeLookup.put(302, true);
		iconSizeLookup.put(303, true);
		iconSizeLookup.put(311, true);
		
		iconSizeLookup.put(304, true);
		iconSizeLookup.put(305, true);
		iconSizeLookup.put(306, true);
		iconSizeLookup.put(307, true);
		iconSizeLookup.put(312, true);
		
		iconSizeLookup.put(315, true);
		iconSizeLookup.put(316, true);
		iconSizeLookup.put(317, true);
		iconSizeLookup.put(318, true);
		iconSizeLookup.put(319, true);
		
		iconSizeLookup.put(320, true);
		iconSizeLookup.put(321, true);
		iconSizeLookup.put(322, true);
		iconSizeLookup.put(323, true);
		iconSizeLookup.put(324, true);
		
		iconSizeLookup.put(325, true);
		iconSizeLookup.put(326, true);
		iconSizeLookup.put(327, true);
		iconSizeLookup.put(328, true);
		iconSizeLookup.put(329, true);
		
		iconSizeLookup.put(330, true);
		iconSizeLookup.put(331, true);
		iconSizeLookup.put(332, true);
		iconSizeLookup.put(333, true);
		iconSizeLookup.put(334, true);
		
		iconSizeLookup.put(308, true);
		iconSizeLookup.put(309, true);
		iconSizeLookup.put(310, true);
		
		iconSizeLookup.put(344, true);
		iconSizeLookup.put(345, true);
		iconSizeLookup.put(346, true);
		iconSizeLookup.put(347, true);
		
		iconSizeLookup.put(340, true);
		iconSizeLookup.put(341, true);
		iconSizeLookup.put(342, true);
		iconSizeLookup.put(343, true);
		
		iconSizeLookup.put(352, true);
		iconSizeLookup.put(353, true);
		iconSizeLookup.put(354, true);
		iconSizeLookup.put(355, true);
		iconSizeLookup.put(356, true);
		
		iconSizeLookup.put(348, true);
		iconSizeLookup.put(349, true);
		iconSizeLookup.put(350, true);
		iconSizeLookup.put(351, true);
		
		iconSizeLookup.put(357, true);
		iconSizeLookup.put(358, true);
		iconSizeLookup.put(359, true);
		
		iconSizeLookup.put(360, true);
		iconSizeLookup.put(361, true);
		iconSizeLookup.put(362, true);
		
		iconSizeLookup.put(364, true);
		iconSizeLookup.put(365, true);
		iconSizeLookup.put(366, true);
		
		iconSizeLookup.put(367, true);
		iconSizeLookup.put(368, true);
		iconSizeLookup.put(369, true);
		
	}
	

	/**
	 * Tests containsKey first, so an unknown icon gives false instead of unboxing a null.
	 */
	private boolean isIconDoubleSized(int iconNo) {
		
		if (!iconSizeLookup.containsKey(iconNo)) {
			
			return false;
			
		} else {
			
			return iconSizeLookup.get(iconNo);
		}
	}
	

	/**
	 * Rebuilds view state after the activity resumes in this order: tile set, dirty-tile grid for
	 * the current level size, noted square, animation restart, refresh loop. Returns early, with a
	 * log entry, if the game controller is gone.
	 */
	public void RestoreFromPause() {
		GameController gameC = parentActivity.gameC;
		//abort if the Game Controller has not been initialised, to stop a crash
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "RestoreFromPause: GameController is null", LogLevel.Bug);
			return;
		}
		
		//apply the tile set chosen in the game configuration
		BitmapFactory.bitmapFactory(parentActivity).setNewTiles(gameC.gameConfig.isNewTiles());
		
		//create intial map images
		BuildMapGrid(gameC.GetMapLevel().GetLevelWidth(),gameC.GetMapLevel().GetLevelHeight());
		
		//force repaint of currently noted square, if any
		NotedSquareInfo notedSquareInfo = gameC.GetCurrentNotedSquare();
		// Points the selection box at the restored noted square and flags the monster panel for
		// redraw.
		if (notedSquareInfo != null) {
			updateEnvironStatus = true;
			notedSquareSelectionGrid = notedSquareInfo.GetLocation();
		}
		
		//start any animations underway
		if ((animationEntries != null) && (animationEntries.size() > 0)) {
			
			// The restored entries keep their own start and removal ticks; restarting the loop
			// lets refreshTick prune those that have already expired.
			StartAnimations();
		}
		
		//start the refresh loop, now resume is complete
		StartRefreshLoop();	
	}

	/**
	 * Builds every Paint from the static font sizes and stroke width, so it must run after
	 * CalculateMapAndViewGeometry has set them for the screen tier. The stroke paints are drawn
	 * first and the fill paints on top to outline text.
	 */
	protected void setupPaints() {
		iconPaint = new Paint();
		
		statusPanelFontPaint = new Paint();
		statusPanelFontPaint.setTextSize(statusStringFontSize);
		statusPanelFontPaint.setColor(Color.WHITE);	
		statusPanelFontPaint.setAntiAlias(true);
		statusPanelFontPaint.setFakeBoldText(true);
		
		statusPanelStrokeFontPaint = new Paint();
		statusPanelStrokeFontPaint.setTextSize(statusStringFontSize);
		statusPanelStrokeFontPaint.setColor(Color.BLACK);	
		statusPanelStrokeFontPaint.setAntiAlias(true);
		statusPanelStrokeFontPaint.setStyle(Style.STROKE);
		statusPanelStrokeFontPaint.setFakeBoldText(true);
		statusPanelStrokeFontPaint.setStrokeWidth(fontStrokeWidth);
		
		gridAnimationFontPaint = new Paint();
		gridAnimationFontPaint.setTextSize(statusStringFontSize);
		gridAnimationFontPaint.setColor(Color.WHITE);	
		gridAnimationFontPaint.setAntiAlias(true);
		gridAnimationFontPaint.setFakeBoldText(true);
		
		gridAnimationStrokePaint = new Paint();
		gridAnimationStrokePaint.setTextSize(statusStringFontSize);
		gridAnimationStrokePaint.setColor(Color.BLACK);	
		gridAnimationStrokePaint.setAntiAlias(true);
		gridAnimationStrokePaint.setStyle(Style.STROKE);
		gridAnimationStrokePaint.setStrokeWidth(fontStrokeWidth);
		gridAnimationStrokePaint.setFakeBoldText(true);
		
		overlayHelpFontPaint = new Paint();
		overlayHelpFontPaint.setTextSize(helpOverlayStatusStringFontSize);
		overlayHelpFontPaint.setColor(Color.WHITE);	
		overlayHelpFontPaint.setAntiAlias(true);
		
		overlayHelpFontMapPaint = new Paint();
		overlayHelpFontMapPaint.setTextSize(helpOverlayMapStringFontSize);
		overlayHelpFontMapPaint.setColor(Color.WHITE);	
		overlayHelpFontMapPaint.setAntiAlias(true);
		
		mapIconTextPaint = new Paint();
		mapIconTextPaint.setTextSize(mapIconFontSize);
		mapIconTextPaint.setColor(Color.WHITE);	
		mapIconTextPaint.setFakeBoldText(true);
		mapIconTextPaint.setAntiAlias(true);

		abilityIconTextPaint = new Paint();
		abilityIconTextPaint.setTextSize(abilityIconFontSize);
		abilityIconTextPaint.setColor(Color.WHITE);	
		abilityIconTextPaint.setFakeBoldText(true);
		abilityIconTextPaint.setAntiAlias(true);

		abilityIconStrokePaint = new Paint();
		abilityIconStrokePaint.setARGB(255, 0, 0, 0);
		abilityIconStrokePaint.setTextSize(abilityIconFontSize);
		abilityIconStrokePaint.setColor(Color.BLACK);	
		abilityIconStrokePaint.setFakeBoldText(true);
		abilityIconStrokePaint.setAntiAlias(true);
		abilityIconStrokePaint.setStyle(Style.STROKE);
		abilityIconStrokePaint.setStrokeWidth(fontStrokeWidth);
		
		colorFontPaint = new Paint();
		colorFontPaint.setTextSize(statusStringFontSize);
		colorFontPaint.setColor(Color.WHITE);	
		colorFontPaint.setAntiAlias(true);
		
		blankPaint = new Paint();
		blankPaint.setColor(Color.BLACK);
		
		transparentPaint = new Paint();
		transparentPaint.setARGB(128, 0, 0, 0);
	}
	
	/**
	 * Queues interaction messages at priority 1000000, above every other priority used in this
	 * class, so they take over from whatever is shown; an empty or null list is logged and
	 * ignored.
	 */
	public void ShowInteractionText(ArrayList<MonsterInfoData> messages) {
		if (messages == null || messages.isEmpty()) {
			Logger.Log().LogEntry("MapView", "ShowInteractionText(): messages is empty", LogLevel.Bug);
			return;
		}
		
		TextListViewEntry interactionTextEntry = new TextListViewEntry(messages, 1000000, 18);
		AddTextToQueueAndDisplayIfPossible(interactionTextEntry);
	}
	
	/**
	 * Creates the queue lazily; SetupNewGameView resets it to null and RestoreGameState replaces
	 * it.
	 */
	private void AddTextToQueue(TextListViewEntry newEntry) {
		
		if (screenTextQueue == null) {
			screenTextQueue = new ArrayList<TextListViewEntry>();
		}

		screenTextQueue.add(newEntry);
	}
	
	/**
	 * Adding always re-runs selection, so a new entry with higher priority than the one shown
	 * takes over at once, while the displaced entry stays queued and comes back later.
	 */
	private void AddTextToQueueAndDisplayIfPossible(TextListViewEntry newEntry) {
		AddTextToQueue(newEntry);
		
		ShowHighestPriorityTextScreen();
	}
	
	/**
	 * Called on a tap while a text screen is up: removes the shown entry and shows the next
	 * highest, or hides the list if none remain.
	 */
	private void DisplayNextTextScreenOrHide() {
		
		// remove the currently shown text entry
		if (nextTextEntry != null) {
			screenTextQueue.remove(nextTextEntry);
		}
		else {
			Logger.Log().LogEntry("MapView", "DisplayNextTextScreen: screenTextQueue is null", LogLevel.Bug);
		}

		ShowHighestPriorityTextScreen();
	}
	
	/**
	 * Re-selects and re-binds the adapter, for example after a resize changes mTileSizeX, which
	 * the adapter receives.
	 */
	public void ReshowCurrentTextScreenIfShown() {
		if (textScreenDisplayed == true) {
			ShowHighestPriorityTextScreen();
		}
	}
	
	/**
	 * Picks the entry with the highest Priority(); the strict comparison keeps the earliest queued
	 * entry on ties, so with player info and an effect detail both at 5000 the player info is
	 * shown. The chosen entry is bound to mListView through an OverlayViewAdapter.
	 */
	private void ShowHighestPriorityTextScreen() {
		
		if (screenTextQueue != null) {
			// display the next highest priority text entry
			int highestPriority = -1;
			nextTextEntry = null;
			for(TextListViewEntry entry : screenTextQueue) {
				if (entry.Priority() > highestPriority) {
					nextTextEntry = entry;
					highestPriority = entry.Priority();
				}
			}

			// With nothing left nextTextEntry stays null: the queue is cleared and the list hidden
			// so taps reach the map again.
			if (nextTextEntry == null) { // no more entries to display
				Logger.Log().LogEntry("MapView", "DisplayNextTextScreenOrHide: no more screens to show", LogLevel.Medium);
				screenTextQueue.clear();
				textScreenDisplayed = false;
				mListView.setVisibility(View.INVISIBLE); // hide the text list
				return;
			}

			// The adapter is given mTileSizeX, which is why the screen is rebound when the tile
			// size changes.
			mListView.setAdapter(new OverlayViewAdapter(parentActivity, nextTextEntry.GetMessages(), BitmapFactory.bitmapFactory(parentActivity), mTileSizeX));
			mListView.setVisibility(View.VISIBLE);
			textScreenDisplayed = true;
			GameController gameC = parentActivity.gameC;
			if (gameC == null) {
				Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: can't find game controller", LogLevel.High);
				return;				
			}

			// play a new message sound for priority 9 entries
			if (gameC.gameConfig.isSoundsOn() == true && nextTextEntry.Priority() == 9) {
				gameC.soundManager.playSound(44);
			}
		}
		else {
			Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: screenTextQueue is null", LogLevel.High);
		}
	}
	
	/**
	 * Takes the saved lists by reference rather than copying them, so the view and the GameData
	 * share them afterwards.
	 */
	void RestoreGameState(GameData gameData) {

		gameReady = gameData.gameReady;
		mXViewOffset = gameData.mXViewOffset;
		mYViewOffset = gameData.mYViewOffset;
		mXAbilityViewOffset = gameData.mXAbilityViewOffset;
		
		screenTextQueue = gameData.screenTextQueue;
		overlayHelpDisplayed = gameData.overlayHelpDisplayed;
		
        animationEntries = gameData.animationEntries;
		
	}
	
	/**
	 * Stores references to the live text queue and animation list, not copies, so changes made
	 * after saving still show through gameDataCopy.
	 */
	public GameData SaveGameState(GameData gameDataCopy) {

		gameDataCopy.mXTotalMapSize = mXTotalMapSize;
		gameDataCopy.mYTotalMapSize = mYTotalMapSize;
		gameDataCopy.mXViewOffset = mXViewOffset;
		gameDataCopy.mYViewOffset = mYViewOffset;
		gameDataCopy.mXAbilityViewOffset = mXAbilityViewOffset;
		
		gameDataCopy.screenTextQueue = screenTextQueue;				
		gameDataCopy.overlayHelpDisplayed = overlayHelpDisplayed;
		
        gameDataCopy.animationEntries = animationEntries;
		
		gameDataCopy.gameReady = gameReady;
		
		return gameDataCopy;
	}
	
	/**
	 * D-pad keys only trigger a redraw in play mode and are reported as handled in every mode; any
	 * other key goes to View.onKeyDown.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	boolean handled = true;
    	
    	if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            if (mMode == 2)
            		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else
        {
        	handled = super.onKeyDown(keyCode, msg);
        }
        return handled;		
    }

    /**
     * Marks the gesture as a long hold (state 3) so the following MOVE and UP events are ignored,
     * and restarts the timer.
     */
    private void UpdateUIStateForLongClick() {
    	touchState = 3;
    	lastTouchEventTime = System.currentTimeMillis();
    }
    /**
     * Long-hold path for the map: also removes the tap highlight, dirtying its tile so terrain
     * repaints over it.
     */
    private void UpdateUIStateForLongClickForMap() {
    	UpdateUIStateForLongClick();
    	
    	// for the map, also clear down the selection grid
    	if (drawSelectionGrid) {
    		drawSelectionGrid = false;
    		dirtySquare(selectionGridSquare);
    		updateScreen();
    	}
    }
	/**
	 * Runs every refresh tick. A press still in state 1 for over 500 ms becomes a long hold and
	 * opens information for what was touched: effect or ability details on the bar, player, object
	 * or monster info on a seen map tile, player info on the player panel, and ability or monster
	 * info on the monster panel.
	 */
	private void RefreshInterfaceTick() {	
    	GameController gameC = parentActivity.gameC;

    	if (mMode == 2) // only this mode supports long clicks
    	{
	    	// this code processes a long click event held for more than 500 ms
    		
    		long now = System.currentTimeMillis();
    		// Only presses that never moved reach here; ACTION_MOVE changes touchState to 4 or 2
    		// and so cancels the long hold.
    		if (touchState == 1 && now > (lastTouchEventTime + 500) && 
    				((mMode == 3 | mMode == 4) == false))
    		{
    			////////////////////////////////////////////////////////////////////////
    			// state 1: list abilities or effects
    			
    			if (touchLocation == 1) { // ability list (1)
    				UpdateUIStateForLongClick();
        			
    				// clear down previous selection grid entries
    	        	if(drawAbilitySelectionGrid){
    	        		drawAbilitySelectionGrid = false;
    	        		dirtyPCStatus();
    	    			updateScreen();
    	        	}
    	        	
    	        	// The bar lists effects first, then abilities: with 2 effects, index 0 and 1
    	        	// are effects and index 3 is the second ability.
    	        	int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);
    	        	ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
    	        	ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
    	        	int noEffectsDisplayed = effectInfoList.size();
    	        	
    	        	Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " +
    	        			Integer.toString(abilityIndexTouched), LogLevel.Medium);
    	        	
    	        	if (abilityIndexTouched < noEffectsDisplayed) {
    	        		PlayerEffectType effectTypeClicked = effectInfoList.get(abilityIndexTouched).getType();
    	        		ShowDetailedInfoScreenForEffectType(effectTypeClicked);
    	        	}
    	        	else if ((abilityIndexTouched - noEffectsDisplayed) < abilityInfoList.size()) {
    	        		PlayerAbilityType abilityTypeClicked = abilityInfoList.get(abilityIndexTouched - noEffectsDisplayed).getType();
    	        		ShowDetailedInfoScreenForAbilityType(abilityTypeClicked);
    	        	}
    			}
    			////////////////////////////////////////////////////////////////////////
    			// state 2: selected the dungeon
    			else if (touchLocation == 0) {
    				Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
    				// Unseen tiles and tiles holding nothing leave the state at 1, so the release
    				// still acts as an ordinary tap.
    				if (gameC.MapSquareSeen(destGridCoord) == true)
    				{
    					// Order on a tile: player first, then an object, then a monster; only the
    					// first found is shown.
    					if (gameC.PlayerAtLocation(destGridCoord) == true) {
    						// long click - list info for player
    						ShowListViewInfoForPlayer();
    						UpdateUIStateForLongClickForMap();
    					}
    					else {
    						InteractionObject objectFound = gameC.AnyObjectAtLocation(destGridCoord);
    						if (objectFound != null) {
    							ShowDetailedInfoScreenForInteractionObject(objectFound);
        						UpdateUIStateForLongClickForMap();
    	    					
    						}
    						else
    						{
    							Monster monsterFound = gameC.MonsterAtLocation(destGridCoord);
    							if (monsterFound != null) {	
    	    						ShowListViewInfoForMonster(monsterFound);
        							UpdateUIStateForLongClickForMap();
    							}
    						}
    					}
    				}
    			}
    			////////////////////////////////////////////////////////////////////////
    			// state 3: selected the player status side panel
    			else if (touchLocation == 3) {
					// Same info as a tap on this panel, but marking the long hold stops the
					// release from showing it a second time.
					ShowListViewInfoForPlayer();
					UpdateUIStateForLongClick();
    			}
    			
    			////////////////////////////////////////////////////////////////////////
    			// state 4: selected an ability button in the monster status side panel
    			// or long click detected in the monster info field panel
    			else if (touchLocation == 4)
    			{
    				// Uses the currently targeted monster rather than anything under the finger.
    				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
    		    	if (selectedMonster != null) 
    		    	{
    		    		List<MonsterAbility> monsterAbilities = selectedMonster.MonsterAbilities();
    		    		int noMonsterAbilities = monsterAbilities.size();
    		    		
    		    		// Converts to panel-local pixels because GetMonsterAbilityNoFromXY works
    		    		// in the panel's own coordinates.
    		    		Coordinate relativeClick = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
    		    		int monsterAbilityClicked = GetMonsterAbilityNoFromXY(relativeClick);
    		    		
    		        	Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + monsterAbilityClicked, LogLevel.Medium);
    		        	
    		    		// -1 means outside the ability box; that or an index past the list falls
    		    		// back to the monster info screen.
    		    		if (monsterAbilityClicked > -1 && monsterAbilityClicked < noMonsterAbilities)
    		    		{
	    		    		ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(monsterAbilityClicked));
    		    		}
    		    		else { 
    		    			if (selectedMonster != null) {
    		    				ShowListViewInfoForMonster(selectedMonster);
            					// redraw the environ display panel
            					updateEnvironStatus = true;
    		    			}
    	    	    		else { 
    	            			// redraw the environ display panel
    	            			updateEnvironStatus = true; 
    	            		}
    	        	}
    			        	updateScreen();
    			    		UpdateUIStateForLongClick();
    		    	}
    			}
    		}
    	}
	}
	
	/**
	 * Appends one step; events arrive in time order, so the queue stays sorted by time.
	 */
	private void AddMoveEventToQueue(float offsetX, float offsetY, long eventTime) {
		if (moveEventQueue == null) {
			moveEventQueue = new LinkedList<MoveEvent>();
		}
		moveEventQueue.addLast(new MoveEvent(offsetX, offsetY, eventTime));
	}
	/**
	 * Sums the x steps with times in (start - period, start], walking from the newest back and
	 * stopping at the first older one. Example: steps 5 at 1000, 7 at 1100 and 3 at 1250 with
	 * start 1250 and period 200 give 3 + 7 = 10, and the step at 1000 ends the walk. A missing
	 * queue gives 0.
	 */
	private float GetXTotalOffsetInPeriod(long start, long period) {
		if (moveEventQueue != null) {
			float totalOffsetX = 0.0f;
			long earliestTime = start - period;
			// travel from the latest event back to the oldest
			ListIterator<MoveEvent> backIt = moveEventQueue.listIterator(moveEventQueue.size());
			while (backIt.hasPrevious()) {
				MoveEvent thisEvent = backIt.previous();
				
				// skip events later than start
				if (thisEvent.eventTime <= start) {
					// add up offsets until we hit one at or before earliestTime
					if (thisEvent.eventTime > earliestTime) {
						totalOffsetX += thisEvent.offsetX;
					}
					else {
						// we've got what we need, get out of here
						return totalOffsetX;
					}
				}
			}
			
			return totalOffsetX;
		}
		else {
			return 0.0f;
		}
	}
	/**
	 * Y counterpart of GetXTotalOffsetInPeriod with the same window rules.
	 */
	private float GetYTotalOffsetInPeriod(long start, long period) {
		if (moveEventQueue != null) {
			float totalOffsetY = 0.0f;
			long earliestTime = start - period;
			// travel from the latest event back to the oldest
			ListIterator<MoveEvent> backIt = moveEventQueue.listIterator(moveEventQueue.size());
			while (backIt.hasPrevious()) {
				MoveEvent thisEvent = backIt.previous();
				
				// skip events later than start
				if (thisEvent.eventTime <= start) {
					// add up offsets until we hit one at or before earliestTime
					if (thisEvent.eventTime > earliestTime) {
						totalOffsetY += thisEvent.offsetY;
					}
					else {
						// we've got what we need, get out of here
						return totalOffsetY;
					}
				}
			}
			
			return totalOffsetY;
		}
		else {
			return 0.0f;
		}
	}

	/**
	 * Drops steps strictly older than the cut-off to keep the queue short; called with now - 200
	 * after each move.
	 */
	private void CleanUpMoveEventsBeforeTime(long cutOffTime) {
		if (moveEventQueue != null) {
			ListIterator<MoveEvent> forwardIt = moveEventQueue.listIterator();
			while (forwardIt.hasNext()) {
				MoveEvent thisEvent = forwardIt.next();
				if (thisEvent.eventTime < cutOffTime) {
					forwardIt.remove();
				}
			}
		}
	}
	/**
	 * Cleared on every press and release, so one gesture's movement never counts toward the next.
	 */
	private void ClearMoveEventsOnTap() {
		if (moveEventQueue != null) {
			moveEventQueue.clear();
		}
	}
    
	
	/**
	 * Press records the point, arms the long-hold timer and highlights the touched tile or slot;
	 * release either ends a scroll, advances text or help, or performs a tap (panel info, ability
	 * use, buttons, or a step toward the touched tile); move decides between walk-target dragging
	 * and scrolling. Always returns true so every event of the gesture keeps arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GameController gameC;
		gameC = parentActivity.gameC;
		
		int action = event.getAction();
		
		switch( action ) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();

			startX = event.getX();
			startY = event.getY();
			
			lastX = startX;
			lastY = startY;
			
			xInt = (int) Math.floor(startX);
			yInt = (int) Math.floor(startY);
			
			lastTouchEventTime = System.currentTimeMillis();
			
			String moveDebug = "DOWN x: " + Float.toString(startX) + "y: " + Float.toString(startY);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			touchState = 1;
			ClearMoveEventsOnTap();
			
			// While text is shown the press only arms the state; the release then advances the
			// text.
			if (textScreenDisplayed) {
				// don't do anything, just speed through the text screens
				
				break;
			}
			
			if (overlayHelpDisplayed != 0 ) {
				// currently displaying overlay help, don't do anything
				
				break;
			}
			
			// if still here, regular touch event
			if (mMode == 2) {
				// only do this when normally playing
				
				// check which area was clicked
				touchLocation = 0;
				if ( xInt >= viewportTLx && xInt <= viewportBRx
						&& yInt >= viewportTLy && yInt <= viewportBRy ) {
					// we clicked on the viewport
					touchLocation = 0;
					
					if ( gameC == null ) {
						Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
						break;
					}
					
					
					// first convert to grid coordinates
					Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
					
					// Pressing on the map highlights the tile under the finger at once; the
					// highlight goes on release or long hold.
					drawSelectionGrid = true;
					selectionGridSquare = destGridCoord;
					
					dirtySquare(destGridCoord);
					
					updateScreen();
				}
				
				if ( xInt >= abilitiesPanelTLx
						&& xInt <= abilitiesPanelBRx
						&& yInt >= abilitiesPanelTLy
						&& yInt <= abilitiesPanelBRy) {
					// we clicked on the abilities panel
					touchLocation = 1;
					
					// The index can point past the last icon, in which case drawAbilitiesBar finds
					// no slot to highlight.
					int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);
					
					drawAbilitySelectionGrid = true;
					selectionAbilityIndex = abilityIndexTouched;
					
					dirtyPCStatus();
					updateScreen();
				}
				
				if ( xInt >= pcPanelTLx
						&& xInt <= pcPanelBRx
						&& yInt >= pcPanelTLy
						&& yInt <= pcPanelBRy) {
					// we clicked on the PC Status panel
					touchLocation = 3;
				}
				
				if ( xInt >= environPanelTLx
						&& xInt <= environPanelBRx
						&& yInt >= environPanelTLy
						&& yInt <= environPanelBRy) {
					// we clicked on the Monster/Environment Panel
					touchLocation = 4;
				}
			} // end of normal play mode if clause
						

			
			break;
			
		case MotionEvent.ACTION_UP:
			x = event.getX();
			y = event.getY();
			
			xInt = (int) Math.floor(x);
			yInt = (int) Math.floor(y);
			
			moveDebug = "UP x: " + Float.toString(x) + "y: " + Float.toString(y);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			ClearMoveEventsOnTap();
			
			// A long hold has already shown its screen, so the release does nothing more.
			if (touchState == 3) {
				// ignore this touch event
				
				break;
			}

			// Ending a scroll saves the offset reached, so the next scroll starts there instead of
			// jumping back.
			if (touchState == 2) {
				// we were previously dragging the view point,
				// so don't do anything on this up event.
				// finish up with view point drag
				if (touchLocation == 0) {
					finishViewPointOffset();
				}
				if (touchLocation == 1) {
					finishViewPointAbilitiesOffset();
				}
				
				break;
			}
			
			// if still here, the user was touching and now released
			// not dragging or anything fancy
			touchState = 5;
			lastTouchEventTime = System.currentTimeMillis();
			
			// Text and help overlays take the tap before any game action, so a tap that closes
			// them never also moves the player.
			if (textScreenDisplayed) {
				// advance to the next screen
				
				DisplayNextTextScreenOrHide();
				
				break;
			}
			
			if (overlayHelpDisplayed != 0 ) {
				// currently displaying overlay help, so close the help
				
				ToggleOverlayHelp();
				
				break;
			}
			
			if (mMode != 2) {
				// don't do anything, only do this when normally playing
				
				break;
			}
			
			// de"select" the ability and square
			if (drawSelectionGrid) {
				drawSelectionGrid = false;
				dirtySquare(selectionGridSquare);
			}
			if (drawAbilitySelectionGrid) {
				drawAbilitySelectionGrid = false;
				dirtyPCStatus();
			}
			
			// we clicked on the PC Status panel
			if ( xInt >= pcPanelTLx
					&& xInt <= pcPanelBRx
					&& yInt >= pcPanelTLy
					&& yInt <= pcPanelBRy) {
				ShowListViewInfoForPlayer();
			}

			// check which area was clicked
			// we clicked on the abilities panel
			if ( xInt >= abilitiesPanelTLx
					&& xInt <= abilitiesPanelBRx
					&& yInt >= abilitiesPanelTLy
					&& yInt <= abilitiesPanelBRy) {
				
				// Unlike a long hold, a tap on an ability slot uses the ability; a tap on an
				// effect slot still opens its details.
				int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);			
				ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
				ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
				int noEffectsDisplayed = effectInfoList.size();
				
				Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " + Integer.toString(abilityIndexTouched), LogLevel.Medium);
				
				if ( abilityIndexTouched < noEffectsDisplayed ) {
					// a detailed info screen should be displayed for the effect
					PlayerEffectType effectTypeClicked = effectInfoList.get(abilityIndexTouched).getType();
					ShowDetailedInfoScreenForEffectType(effectTypeClicked);
				} else if ( abilityIndexTouched - noEffectsDisplayed < abilityInfoList.size() ) {
					// make sure there's a ability at that location
					PlayerAbilityType abilityTypeClicked = abilityInfoList.get(abilityIndexTouched - noEffectsDisplayed).getType();
					gameC.PlayerOperateAbility(abilityTypeClicked);
				}
				
				// Using an ability changes the bar and player stats, so the player panel is
				// flagged and the screen redrawn.
				updatePCStatus = true;
				updateScreen();
				
				break;
			}
			
			// we clicked on the Monster/Environment Panel
			if ( xInt >= environPanelTLx
					&& xInt <= environPanelBRx
					&& yInt >= environPanelTLy
					&& yInt <= environPanelBRy) {
				// Set false by any button or monster ability hit, which suppresses the general
				// monster info screen further down.
				boolean neitherDebugOrLvlUpClicked = true;
				
				// Button rectangles are panel-relative and half-open: x in [XL, XR) and y in [YT,
				// YB). At scale 1 the menu button covers panel pixels 100 to 115 by 64 to 79.
				if ( xInt >= environPanelTLx + menuButtonXL
						&& xInt < environPanelTLx + menuButtonXR
						&& yInt >= environPanelTLy + menuButtonYT
						&& yInt < environPanelTLy + menuButtonYB
						) {
					Logger.Log().LogEntry("MapView", "onTouchEvent: Menu", LogLevel.High);
					
					// menu dialog box
					parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_RESTART_PROMPT);
					
					neitherDebugOrLvlUpClicked = false;
				}
				
				// Debug buttons respond when cheat buttons are on in the config or
				// debugButtonsEnabled is set; they are tested in the order debug, level-up, win,
				// so only one fires per tap.
				if (gameC.gameConfig.isCheatButtonsDebug() // debug code + cheats on
						|| debugButtonsEnabled) // code has been activated to enable debug buttons
						{
					// is debug option clicked?
					if ( xInt >= environPanelTLx + debugButtonXL
							&& xInt < environPanelTLx + debugButtonXR
							&& yInt >= environPanelTLy + debugButtonYT
							&& yInt < environPanelTLy + debugButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Debug mode switched", LogLevel.High);
						
						gameC.ToggleDebugMode();
						
						neitherDebugOrLvlUpClicked = false;
					} else if ( xInt >= environPanelTLx + levelUpButtonXL // level up button debug
							&& xInt < environPanelTLx + levelUpButtonXR
							&& yInt >= environPanelTLy + levelUpButtonYT
							&& yInt < environPanelTLy + levelUpButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Debug level up", LogLevel.High);
						
						// level up character
						int curPlayerLevel = gameC.player.Level();
						gameC.player.DebugSetLevel(curPlayerLevel + 1);
						
						gameC.CheckPlayerLevellingAchievements();
						
						// add fancy level up animation
						AddLevelUpAnimationOnGridSquare(gameC.player.MapLocation(), curPlayerLevel + 1);
						
						dirtyEntireScreen();
						gameC.RefreshNotedSquaresList();
						
						neitherDebugOrLvlUpClicked = false;
					} else if ( xInt >= environPanelTLx + winButtonXL // win button debug
							&& xInt < environPanelTLx + winButtonXR
							&& yInt >= environPanelTLy + winButtonYT
							&& yInt < environPanelTLy + winButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Win", LogLevel.High);
						
						gameC.PlayerWins();
						dirtyPCStatus();
						dirtyEnvironStatus();
						neitherDebugOrLvlUpClicked = false;
					}
				}
				
				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
				// With no targeted monster the tap ends here, without updateScreen; any menu or
				// debug action above has already run.
				if (selectedMonster == null) {
					// no monsters to display info about
					
					break;
				}
				
				List<MonsterAbility> monsterAbilities = selectedMonster.MonsterAbilities();
				int noMonsterAbilities = monsterAbilities.size();
				
				// touched location relative to environment panel coordinates
				Coordinate relativeClick = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
				int monsterAbilityClicked = GetMonsterAbilityNoFromXY(relativeClick);
				
				Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + monsterAbilityClicked, LogLevel.Medium);
								
				if ( monsterAbilityClicked > -1
						&& monsterAbilityClicked < noMonsterAbilities) {
					// make sure the monster ability exists
					
					// a monster ability was clicked
					// display the details screen for that ability
					
					ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(monsterAbilityClicked));
					
					neitherDebugOrLvlUpClicked = false;
				}
				
				// only show monster info if not clicked on something fancy like a monster ability
				if (neitherDebugOrLvlUpClicked) {
					if ( selectedMonster != null ) {
						ShowListViewInfoForMonster(selectedMonster);
					}
					
					updateEnvironStatus = true;
				}
				updateScreen();
				
				break;
			}
			
			// clicked on a grid square on the map view
			if ( xInt >= viewportTLx
					&& xInt <= viewportBRx
					&& yInt >= viewportTLy
					&& yInt <= viewportBRy) {
				if ( gameC == null ) {
					Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
					break;
				}
				
				// A step needs the player's position: the tap is turned into one of eight
				// directions from the centre of the player's tile.
				Player player = gameC.GetPlayer();
				if ( player == null ) {
					Logger.Log().LogEntry("MapView", "Player is null", LogLevel.Bug);
					break;
				}
				
				// player location in map coordinates
				Coordinate playerLoc = player.MapLocation();
				// first convert to grid coordinates
				Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
				
				// position of player's grid square in the viewport, in pixel coordinates
				Coordinate playerCoord = getXYFromGrid(playerLoc.x, playerLoc.y);
				
				// work out which angle we're dealing with
				int deltaX = xInt - playerCoord.x;
				int deltaY = yInt - playerCoord.y;
				
				int nextDirection;
				
				// Dead zone example: with 64-px tiles floor(32.0) = 32, so a tap within 31 px of
				// the player's centre on both axes gives direction 0 and the player's own square.
				if ( Math.abs(deltaX) < (int) Math.floor(mTileSizeX / 2.0)
					 && Math.abs(deltaY) < (int) Math.floor(mTileSizeY / 2.0)) {
					// clicked within 0.5 tile widths/heights of the player
					// stay in the same direction

					nextDirection = 0;
				} else {
					// clicked more than 0.5 tile widths/heights away from the player

					// arctan(opposite/adjacent) == theta (angle in radians)
					// if x less than zero, add pi instead of 0
					double angle = Math.atan( (double) deltaY / (double) deltaX);
					// atan returns -PI/2..PI/2; adding PI for a negative deltaX maps the left half
					// to PI/2..3PI/2, so the circle spans -PI/2 to 3PI/2. With deltaX 0 the
					// division yields an infinity, so straight up is -PI/2 and straight down PI/2.
					if (deltaX < 0) {
						angle += Math.PI;
					}

					// The thresholds are odd multiples of PI/8 (3PI/8 = 1.1781, PI/8 = 0.3927 and
					// so on), giving 45-degree sectors centred on each direction. Example: deltaX
					// 10 and deltaY -30 give atan(-3) = -1.249, below -1.1781, so north.
					if ( angle < -1.1781 ) {
						// north
						nextDirection = 1;
					} else if (angle < -0.3927 ) { // north-east
						nextDirection = 7;
					} else if (angle < 0.3927 ) { // east
						nextDirection = 3;
					} else if (angle < 1.1781 ) { // south-east
						nextDirection = 8;
					} else if ( angle < 1.9635 ) { // south
						nextDirection = 2;
					} else if ( angle < 2.7489 ) { // south-west
						nextDirection = 6;
					} else if ( angle < 3.5343 ) { // west
						nextDirection = 4;
					} else if ( angle < 4.3197 ) { // north-west
						nextDirection = 5;
					} else {
						// north
						nextDirection = 1;
					}
				}
				
				// now get adjacent square in the given direction
				Coordinate adjacentSquare = playerLoc;
				switch (nextDirection) {
				case 1: // north
					adjacentSquare = new Coordinate(playerLoc.x, playerLoc.y - 1);
					
					break;
				case 7: // north-east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y - 1);
					
					break;
				case 3: // east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y);
					
					break;
				case 8: // south-east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y + 1);
					break;
				case 2: // south
					adjacentSquare = new Coordinate(playerLoc.x, playerLoc.y + 1);
					
					break;
				case 6: // south-west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y + 1);
					
					break;
				case 4: // west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y);
					
					break;
				case 5: // north-west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y - 1);
					
					break;
				}
				
				gameC.PlayerSquareInteraction(destGridCoord, adjacentSquare);
				
				updateScreen();
			} // end of click on viewport clause

			break;
		case MotionEvent.ACTION_MOVE:
			// if we're not playing normally, don't do anything
			if (mMode != 2) {
				break;
			}
			
			long now = System.currentTimeMillis();
			
			x = event.getX();
			y = event.getY();
			
			xInt = (int) Math.floor(x);
			yInt = (int) Math.floor(y);
			
			// Steps are negated so dragging the finger left raises the view offset and the map
			// follows the finger.
			float offsetX = -(x - lastX);
			float offsetY = -(y - lastY);
			AddMoveEventToQueue(offsetX, offsetY, now);
			
			// Total movement since the press; scrolling applies it to the offset saved when the
			// drag began.
			float totalOffsetX = -(x - startX);
			float totalOffsetY = -(y - startY);
			
			lastX = x;
			lastY = y;
			
			moveDebug = "MOVE x: " + Float.toString(offsetX) + " (" + Float.toString(totalOffsetX) +") y: " + Float.toString(offsetY) + " ( " + Float.toString(totalOffsetY) + ")";
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			if (touchState == 3) {
				// ignore this touch event
				
				break;
			}
			
			// Enough movement in the last 200 ms (over minimumMoveOffset, 10 px times density)
			// turns a press into a walk-target drag (state 4), which also cancels the long hold.
			if (touchState != 2) {
				// we're not currently dragging the view point
				// test to see if we should switch to this mode
				
				float offsetXPeriod = GetXTotalOffsetInPeriod(now, 200L);
				float offsetYPeriod = GetYTotalOffsetInPeriod(now, 200L);

				if ( Math.abs(offsetXPeriod) > minimumMoveOffsetX || Math.abs(offsetYPeriod) > minimumMoveOffsetY ) {
					touchState = 4;
					lastTouchEventTime = now;
				}
			}

			// Tested on every move, even in state 4: a fast swipe over freelookMove (70 px times
			// density) within 200 ms switches to scrolling (state 2). At density 2, 15 px in 200
			// ms stays a target drag while 150 px becomes a scroll.
			float offsetXPeriod = GetXTotalOffsetInPeriod(now, 200L);
			float offsetYPeriod = GetYTotalOffsetInPeriod(now, 200L);
			moveDebug = "PERIOD x: " + Float.toString(offsetXPeriod) + " y: " + Float.toString(offsetYPeriod);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			if ( Math.abs(offsetXPeriod) > freelookMoveX || Math.abs(offsetYPeriod) > freelookMoveY ) {
				// we're "freelooking" -> view point has been dragged
				// we've dragged elsewhere, test to see if we should switch to this
				// state
				touchState = 2;
			}
			
			// Pruned after measuring, so the 200 ms window above saw every step it needed.
			CleanUpMoveEventsBeforeTime(now - 200L);
			
			// In state 4 on the map the highlight follows the finger from tile to tile; the step
			// itself happens on release, using the tile under the finger then.
			if (touchState == 4 && touchLocation == 0) {
				// The finger is currently dragging on the map view. We're not dragging the view point
				// Instead, we're trying to affect where the player will walk to
				
				if ( xInt >= viewportTLx
						&& xInt <= viewportBRx
						&& yInt >= viewportTLy
						&& yInt <= viewportBRy) {
					// still clicked on the viewport
					if ( gameC == null ) {
						Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
						break;
					}
					
					Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
					
					if (destGridCoord != selectionGridSquare ) {
						// we've dragged the finger to a new square
						
						// un-dirty last grid square
						dirtySquare(selectionGridSquare);
						// dirty newest square
						dirtySquare(destGridCoord);
						
						drawSelectionGrid = true;
						selectionGridSquare = destGridCoord;
						
						updateScreen();
					}
				}
				
				break;
			}
			
			// On the bar a target drag moves the highlight between slots; the release then acts on
			// the slot under the finger.
			if (touchState == 4 && touchLocation == 1) {
				int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);			
				drawAbilitySelectionGrid = true;
				selectionAbilityIndex = abilityIndexTouched;
				
				dirtyPCStatus();
				updateScreen();
				
				break;
			}
			
			// Scrolling removes both highlights and moves whichever area the press began in, the
			// map or the ability bar.
			if (touchState == 2) {
				lastTouchEventTime = System.currentTimeMillis();
				
				if (drawSelectionGrid) {
					drawSelectionGrid = false;
					dirtySquare(selectionGridSquare);
				}
				
				if (drawAbilitySelectionGrid) {
					drawAbilitySelectionGrid = false;
					dirtyPCStatus();
				}
				
				// we're dragging here
				if (touchLocation == 0) {
					dragViewPointOffset(totalOffsetX, totalOffsetY);
					updateScreen();
				}
				
				if (touchLocation == 1) {
					dragViewPointOffsetAbilities(totalOffsetX, totalOffsetY);
					updateScreen();
				}
			}
			
			break;
		}

		return true;
	}
	
	/**
	 * Resolves the type to the player's own ability instance and shows its details; logs a bug if
	 * the player lacks it.
	 */
	private void ShowDetailedInfoScreenForAbilityType(PlayerAbilityType abilityType) {
		GameController gameC;
		gameC = parentActivity.gameC;
		PlayerAbility clickedAbility = gameC.FindPlayerAbilityFromType(abilityType);
		
		if (clickedAbility == null) {
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForAbilityType: can't find ability of type: " + abilityType.toString(), LogLevel.Bug);
			return;
		}
		
		ShowDetailedInfoScreenForAbility(clickedAbility);
	}
	
	/**
	 * Queues three credit pages at equal priority 100000; ties keep queue order, so they show in
	 * the order added. Their IDs (14, 18 and 15) pick the row handlers in ProcessClickOnListView,
	 * which open links on particular rows.
	 */
	private void ShowCredits() {
		// display main credits
		ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
		
		infoScreen.add(new MonsterInfoData("Dungeon Ascendance", 18));
		infoScreen.add(new MonsterInfoData("(C) 2012-13 Sample Studio"));
		infoScreen.add(new MonsterInfoData("http://www.studio.example"));
		infoScreen.add(new MonsterInfoData("Graphics by: PixelWorks", 363));
		infoScreen.add(new MonsterInfoData("http://artist.example/"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 14));
		
		// display translators
		infoScreen = new ArrayList<MonsterInfoData>();
		infoScreen.add(new MonsterInfoData("Many thanks to our hard working translators!"));
		infoScreen.add(new MonsterInfoData("Spanish: Alex R."));
		infoScreen.add(new MonsterInfoData("French: Jean Dupont"));
		infoScreen.add(new MonsterInfoData("German: Max, Sam (translators.example) & friends"));
		infoScreen.add(new MonsterInfoData("Russian: Ivan P."));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 18));
		
		// display all the info on the tiles
		infoScreen = new ArrayList<MonsterInfoData>();
		
		infoScreen.add(new MonsterInfoData("Old Tiles: Mostly adapted from crawl-tiles [CC 0]"));
		infoScreen.add(new MonsterInfoData("http://code.google.com/p/crawl-tiles/"));
		infoScreen.add(new MonsterInfoData("Old Tiles: Some adapted from J. Smith tiles [CC BY 3.0]"));
		infoScreen.add(new MonsterInfoData("http://tiles.example/"));
		infoScreen.add(new MonsterInfoData("Music: Kevin MacLeod [CC BY 3.0]"));
		infoScreen.add(new MonsterInfoData("http://incompetech.com/"));
		infoScreen.add(new MonsterInfoData("Sound: Freesound contributors [CC BY 3.0 / CC 0]"));
		
		infoScreen.add(new MonsterInfoData("Tap for full list"));
		infoScreen.add(new MonsterInfoData("Enormous thanks to these guys!"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 15));
	}
	
	
	/**
	 * ToggleOverlayHelp compares against these; their values equal the instance OVERLAY_HELP_*
	 * constants and the literals tested in drawOverlayHelp.
	 */
	private static final int OVERLAY_HELP_HIDE = 0;            // Hiding overlay help
	private static final int OVERLAY_HELP_ONE = 1;             // Showing first page of overlay help
	private static final int OVERLAY_HELP_TWO = 2;             // Showing second page of overlay help
	  
	/**
	 * A single page with ID 16; ProcessClickOnListView passes its row taps to both the third
	 * credits handler and the update handler.
	 */
	private void ShowFreesoundCredits()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("Freesound credits (click here for links!):"));
        
        infoScreen.add(new MonsterInfoData("soundfan_a (157067), sampler_b (132817), mixer_c (45137), foley_d (13652), recorder_e (77611), noisemaker_f (19483), waveform_g (24726), tapehead_h (46076), echoes_i (34200), echoes_i (35643), fieldrec_j (26198), studio_k (105016), recorder_e (77691), clipper_l (74833), ambient_m (4211), chime_n (114277), synth_o (59714), drone_p (50725), clipper_l (104075), effects_q (94679), reverb_r (70112), crackle_s (116426), hum_t (74352), soundscape_u (108244), thud_v (58847), whoosh_w (49946), Reverb_r (80921), effects_q (98341), sampler_b (132818), spark_x (87535), rumble_y (128227), drone_p (51163), buzz_z (52458), clipper_l (74832), clang_aa (87043), grind_ab (72129), rattle_ac (39043), splash_ad (48970)!"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 16));

	}
	
	/**
	 * ID 11 has no row handler in ProcessClickOnListView, so a tap on this page only advances it.
	 */
	private void ShowUpgradeHelpV1_3()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V1.3?",18));
        infoScreen.add(new MonsterInfoData("3 new dungeons, 7 new creatures, 2 new player abilities & 11 new special achievements!"));
        infoScreen.add(new MonsterInfoData("Wildfire users: the dungeon selection screen is now a little longer, so you may need to scroll down."));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 11));

	}
	
	/**
	 * ID 17 sends row taps to ProcessClickOnUpdateScreen, which opens the rating page for the row
	 * containing "[tap here]"; the later upgrade pages follow the same pattern.
	 */
	private void ShowUpgradeHelpV1_4()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V1.4?",18));
        infoScreen.add(new MonsterInfoData("Upgraded graphics, sound and music (turn on and off in config screen)!"));
        infoScreen.add(new MonsterInfoData("Class & Dungeon completion: tap and hold when choosing a class or dungeon."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_5()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.5?",18));
	    infoScreen.add(new MonsterInfoData("Two new dungeons in the paid version (Coiler and Warper, easy and challenge random dungeons)."));
	    infoScreen.add(new MonsterInfoData("Tablet upgrades."));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	    
	}
	
	private void ShowUpgradeHelpV1_6()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.6?",18));
	    infoScreen.add(new MonsterInfoData("A new class in the paid version (see if you can work out how to unlock it!)."));
	    infoScreen.add(new MonsterInfoData("Improved UI - See the results of combat on the HP bars"));
	    infoScreen.add(new MonsterInfoData("Languages - select in the config menu"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}

	private void ShowUpgradeHelpV1_7()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.7?",18));
	    infoScreen.add(new MonsterInfoData("One brand new class in the paid version (try to figure out how to unlock her!)."));
	    infoScreen.add(new MonsterInfoData("Full French translation (thanks, Lucien!)"));
	    infoScreen.add(new MonsterInfoData("Fixes for some achievements (thanks, questrunner!)"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
	private void ShowUpgradeHelpV1_72()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.72?",18));
	    infoScreen.add(new MonsterInfoData("Full German translation (thanks, Jonas, quillmark and team!)"));
	    infoScreen.add(new MonsterInfoData("Full Russian translation (thanks, Boris K!)"));
	    infoScreen.add(new MonsterInfoData("Support for high res (1080p) screens and improved tile sizing"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
	private void ShowUpgradeHelpV2_0()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V2.0?",18));
	    infoScreen.add(new MonsterInfoData("Graphical reboot, in collaboration with PixelGroveStudio!"));
	    infoScreen.add(new MonsterInfoData("I hope you enjoy the new graphics (settings in Config)."));
        infoScreen.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
    private void ShowUpgradeHelpV2_1()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.1?",18));
        infoScreen.add(new MonsterInfoData("New animations (backstab, flesh skewer)"));
        infoScreen.add(new MonsterInfoData("Bug fix for tiles size on small devices."));
        infoScreen.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }
    
    private void ShowUpgradeHelpV2_2()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.2?",18));
        infoScreen.add(new MonsterInfoData("Google Play Cloud Save"));
        infoScreen.add(new MonsterInfoData("(Paid version only)"));
        infoScreen.add(new MonsterInfoData("Your unlocks and achievements are now saved between devices."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }
  
    
    private void ShowUpgradeHelpV2_3()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.3?",18));
        infoScreen.add(new MonsterInfoData("Back after a long hiatus!"));
        infoScreen.add(new MonsterInfoData("Icon to restart game in bottom right (by popular demand)"));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }    
    
	/**
	 * Queues three localised intro pages at priority 100000 and ID 11, which show in the order
	 * added. The second MonsterInfoData argument is an icon, as where getMonsterTile is passed
	 * elsewhere, so 18, 69 and 92 are PLAYER_CHAR, MAGE_CHAR and TUTORIAL_DUNGEON_CHAR.
	 */
	private void ShowFirstHelp()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        Resources res = parentActivity.getResources();
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_1),18));
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_2)));
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_3)));

        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 11));

        ArrayList<MonsterInfoData> infoScreen1 = new ArrayList<MonsterInfoData>();
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_1), 69));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_2)));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_3)));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_4)));
        
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen1, 100000, 11));

        ArrayList<MonsterInfoData> infoScreen2 = new ArrayList<MonsterInfoData>();
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_1)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_2), 92));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_3)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_4)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_5)));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen2, 100000, 11));	       
	}
	/**
	 * Ability details use priority 5000 and ID 8, the same priority as the player status screen,
	 * so when opened from that screen the status screen wins the tie and is the one removed when
	 * the click advances.
	 */
	private void ShowDetailedInfoScreenForAbility(PlayerAbility ability)
	{

		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = PlayerAbilityFactory.AbilityFactory().GetDetailedInfoForAbilityType(gameC, ability);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}
	}
	
	/**
	 * Priority 10 equals that of the monster info screens, so the detail appears once the clicked
	 * monster screen is dismissed; ID 9 has no row handler.
	 */
	private void ShowDetailedInfoScreenForMonsterAbility(MonsterAbility ability)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = BestiaryFactory.Bestiary().GetDetailedInfoForMonsterAbilityType(gameC.getParentActivity().getResources(), ability);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 10, 9));
		}
	}

	/**
	 * Effect details use the same priority and ID as ability details.
	 */
	private void ShowDetailedInfoScreenForEffect(PlayerEffect effect)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = PlayerAbilityFactory.AbilityFactory().GetDetailedInfoForEffectType(gameC, effect);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}
	}

	/**
	 * Resolves the type to the player's live effect first; a missing effect is logged and nothing
	 * is queued.
	 */
	private void ShowDetailedInfoScreenForEffectType(PlayerEffectType effectType)
	{
		GameController gameC = parentActivity.gameC;
		
		PlayerEffect clickedEffect = gameC.FindPlayerEffectFromType(effectType);
		
		if(clickedEffect == null)
		{
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForEffectType: can't find ability of type: " + effectType.toString(), LogLevel.Bug);
		}
		else
		{
			ShowDetailedInfoScreenForEffect(clickedEffect);
		}
	}
	
	/**
	 * Object details at priority 5000; nothing is queued if the factory returns no rows.
	 */
	private void ShowDetailedInfoScreenForInteractionObject(InteractionObject object)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(gameC, object);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}	
	}
	
	   // Toggle overlay help
    public void ToggleOverlayHelp()
    {
		// Cycles hidden, page one, page two, hidden while playing; outside play any call hides it.
		// A tap while help is shown calls this, so taps step to page two and then close the help.
		if (mMode != 2)
		{
			HideOverlayHelp();
		}
		else if (overlayHelpDisplayed == OVERLAY_HELP_HIDE)
		{
			ShowOverlayHelp(OVERLAY_HELP_ONE);
		}
		else if (overlayHelpDisplayed == OVERLAY_HELP_ONE)
		{
			ShowOverlayHelp(OVERLAY_HELP_TWO);
		}
		else 
		{
			HideOverlayHelp();
		}
    }

    // Show overlay help screen
    private void ShowOverlayHelp(int screenID)
    {
    	// Help pages are drawn over the panel and map buffers, so everything is dirtied to repaint
    	// them cleanly.
    	Logger.Log().LogEntry("MapView","ShowOverlayHelp: screen: " + screenID, LogLevel.Low);
    	overlayHelpDisplayed = screenID;
 	   	dirtyEntireScreen();
 	   	updateScreen();
    }
    
    private void HideOverlayHelp()
    {
    	// Dirtying everything repaints the panels and map without the translucent help layer.
    	overlayHelpDisplayed = OVERLAY_HELP_HIDE;
    	dirtyEntireScreen();
    	updateScreen();
    	
    }
  
	// Setup up the end of game screen
	public void setupEndOfGameScreen()
	{
		// Hides the end-of-game layout and wires its done button to return to the main menu (mode
		// 5) and set game state 3.
		mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);
	    mEndGameScreenLayout.setVisibility(View.INVISIBLE);
	    	    
	    Button confirmButton = (Button) parentActivity.findViewById(R.id.endgame_done_btn);

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				setMode(5);
				parentActivity.gameC.SetState(3);          	
			}
        });	    
	}
	
	// Setup up the main menu screen
	public void setupMainMenuScreen()
	{
		// Get main menu screen and default to hidden
	    mMainMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_mainmenu_screen);
	    // Finds and hides the main menu layout, picks the banner by version type (0 or 3, 2, or
	    // any other), sets button visibility from version and profile, and wires every button.
	    // Each handler does nothing while a text screen is shown, so a tap meant to dismiss text
	    // does not also trigger a menu action.
	    mMainMenuScreenLayout.setVisibility(View.INVISIBLE);

	    int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
	    
	    ImageView bannerView = (ImageView) parentActivity.findViewById(R.id.mainmenu_banner);
	    
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner_free));
        }
        else if(gameVersion == 2)
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner_review));          
        }
        else
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner));          
        }
        
	    
        Button newGameButton = (Button) parentActivity.findViewById(R.id.mainmenu_newgame_btn);
        Button achievementsButton = (Button) parentActivity.findViewById(R.id.mainmenu_achievements_btn);
        Button highscoreButton = (Button) parentActivity.findViewById(R.id.mainmenu_config_btn);
        Button creditsButton = (Button) parentActivity.findViewById(R.id.mainmenu_credits_btn);
        Button freeVersionUnlockButton = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
        Button marketButton = (Button) parentActivity.findViewById(R.id.mainmenu_market_btn);
        Button docsButton = (Button) parentActivity.findViewById(R.id.mainmenu_docs_btn);
        Button reviewModeButton = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
        Button gamesSignInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
        Button gamesSignOutButton = (Button) parentActivity.findViewById(R.id.sign_out_button);
        
        PlayerProfile playerProfile = parentActivity.GetPlayerProfile();

        // Unlock and market button visibility is only set when a profile exists; otherwise both
        // keep their layout defaults.
        if(playerProfile != null)
        {
        	checkAndSetFreeVersionUnlockButtonVisibility();
            if(gameVersion != 0 && 
               gameVersion != 3)
            {
            	marketButton.setVisibility(View.GONE);
            }
        }
       
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            gamesSignInButton.setVisibility(View.GONE);
            gamesSignOutButton.setVisibility(View.GONE);
        }
        
        if(gameVersion != 2)
        {
            reviewModeButton.setVisibility(View.GONE);
        }
        
        if(parentActivity.getReviewMode())
        {
            reviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);
        }        
        
	    // Setup button to start a new game
	    newGameButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
		        	if(textScreenDisplayed == false)
		        	{
		        		parentActivity.startNewGame();
		        	}
	        }
	    });	  	    

	    // Setup button for achievements
	    achievementsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.showAchievements();
	        	}
	        }
	    });
	    
	    // Setup button for credits
	    creditsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		ShowCredits();
	        	}
	        }
	    });

	    // Setup button for config
	    highscoreButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.startConfigActivity();
	        	}
	        }
	    });
	    
	    // Setup button for documentation website
	    docsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.gotoDocumentationWebsite();
	        	}
	        }
	    });	 

        // Setup button for review mode
        reviewModeButton.setOnClickListener(new View.OnClickListener() 
        {           
            public void onClick(View v) 
            {
                if(textScreenDisplayed == false)
                {
                    // Toggles the mode and then relabels the button from the new state.
                    parentActivity.toggleReviewMode();
                    SetReviewModeButtonText();
                }
            }
        });        
	    
	    // Setup button for going to android market
	    marketButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.gotoAndroidMarket();
	        	}
	        }
	    });
	    
	    // Setup button for free version unlock confirmation
	    freeVersionUnlockButton.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	            if(textScreenDisplayed == false)
	            {
	                PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
	                
	                if(playerProfile != null)
	                {
	                    parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_UNLOCK_PROMPT);
	                }
	                else
	                {
	                    Logger.Log().LogEntry("MapView", "onClick: playerProfile is null", LogLevel.High);
	                }
	            }
	        }
	    });        
	    
	    // Add a listener to the sign-in button that handles user taps.  When the user
	    // taps the button, we want to initiate the sign-in process.
	    gamesSignInButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View view)
	        {
	            if(textScreenDisplayed == false)
	            {
	                // Button visibility flips as soon as the request is made, without waiting for
	                // its outcome.
	                parentActivity.signIntoGamesRequested();
	                SetSignOutButtonVisibility(true);
	                SetSignInButtonVisibility(false);
	            }
	        }
	    });

	    // Add a listener to the sign-out button that handles user taps.  When the user
	    // taps the button, we want to initiate the sign-out process.
	    gamesSignOutButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View view)
	        {
	            if(textScreenDisplayed == false)
	            {
	                parentActivity.signOutOfGamesRequested();
	                SetSignOutButtonVisibility(false);
	                SetSignInButtonVisibility(true);
	            }
	        }
	    });
	    
	}

	/**
	 * Shows the unlock button only for version types 1 and 4 while the profile has not recorded
	 * FREE_VERSION_ACHIEVEMENTS_UNLOCKED, and hides it in every other case; for those versions the
	 * profile must exist.
	 */
	public void checkAndSetFreeVersionUnlockButtonVisibility()
	{
        int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
        PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
	    Button freeVersionUnlockButton = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
        
        
        if(gameVersion == 1 ||
           gameVersion == 4)
        {
            // Check if already unlocked
            if(playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED") == false)
            {
                freeVersionUnlockButton.setVisibility(View.VISIBLE);
            }
            else
            {
                freeVersionUnlockButton.setVisibility(View.GONE);
            }
        }
        else
        {
            freeVersionUnlockButton.setVisibility(View.GONE);
        }
	}
	
	public void SetSignInButtonVisibility(boolean visible)
	{
	    // Version types 0 and 3 always hide the sign-in button, whatever visibility is asked for.
	    Button gamesSignInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
        int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
        
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            gamesSignInButton.setVisibility(View.GONE);
        }   
        else
        {
            if(visible == true)
            {
                gamesSignInButton.setVisibility(View.VISIBLE);
            }
            else
            {
                gamesSignInButton.setVisibility(View.GONE);
            }
        }
	}

    /**
     * Class for passing info into a listview
     *
     */
    protected class UnlockAchievementInfo {
    	/**
    	 * Row data for UnlockAchievementAdapter; icon -1 means no icon, and the score is appended
    	 * to the title when the row is shown.
    	 */
    	public String title = null;
    	public String text = null;
    	public int icon = -1;
    	public int score;

    	public UnlockAchievementInfo(String title, String text, int icon, int score) {
    		this.title = title;
    		this.text = text;
    		this.icon = icon;
    		this.score = score;
    	}
    }


	/**
	 * Mirror of SetSignInButtonVisibility for the sign-out button.
	 */
	public void SetSignOutButtonVisibility(boolean visible) {
		Button gamesSignOutButton = (Button)parentActivity.findViewById(R.id.sign_out_button);
		
		int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	if (gameVersion == 0 || gameVersion == 3) {
    		// the sign-out button is always hidden in these versions
    		gamesSignOutButton.setVisibility(View.GONE);
    	} else {		
    	    if (visible) {
    	    	gamesSignOutButton.setVisibility(View.VISIBLE);
    	    } else {
    	    	gamesSignOutButton.setVisibility(View.GONE);
    	    }
    	}
	}
	
	public void HideUnlockFreeVersionProgressButton() {
		Button unlockPanelButton = (Button)parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
	    unlockPanelButton.setVisibility(View.GONE);
	}
	
    /**
     * Sets icon on an image view 
     * @param iconNumber
     * @param imageView
     */
    private void setIconOnImageView(int iconNumber, ImageView imageView) {
    	// Renders one icon into a new bitmap the size of a map tile and sets it on the view, so
    	// the end-game icons follow the current tile size.
    	Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
    	Canvas iconCanvas = new Canvas(iconBitmap);
    	Rect destRect = new Rect(0,0,mTileSizeX,mTileSizeY);
    	BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(iconCanvas, destRect, iconNumber);
    	imageView.setImageBitmap(iconBitmap);
    }
    
    /**
     * Initalises the main menu screen controls to visible so the player can choose what type of game
     * they want to play
     */
    private void ShowMainMenuScreen()
    {
    	// Shows at most one pending help on each visit: the intro if FIRSTHELP is unseen,
    	// otherwise the upgrade note if unseen; each is marked seen at once so it does not repeat.
    	mMainMenuScreenLayout.setVisibility(View.VISIBLE);	
    	
		GameController gameC = parentActivity.gameC;
		PlayerProfile playerProfile = gameC.playerProfile;

		
		// Show the first help screen the player hasn't seen yet
		if (playerProfile == null) {
			Logger.Log().LogEntry("MapView","ShowMainScreen: playerProfile is null", LogLevel.Bug);			
		} else if (!gameC.playerProfile.IsMiscItemSeen("FIRSTHELP")) {
			ShowFirstHelp();
			gameC.playerProfile.SetMiscItemSeen("FIRSTHELP");
		} else if (!gameC.playerProfile.IsMiscItemSeen("UPGRADE_Info_v2_3")) {
			ShowUpgradeHelpV2_3();
			gameC.playerProfile.SetMiscItemSeen("UPGRADE_Info_v2_3");
		}
    	
    }

    
    /**
     * Sets up the end game screen and shows the menu.
     * This will show a whole different UI with info about the game and buttons to quit out etc
     */
    private void ShowEndGameScreen() {

    	// Fills the end screen from the game controller: achievement list and score line, cleared,
    	// escaped or defeated banner, class and dungeon icons and names, then makes the layout
    	// visible.
    	RelativeLayout mEndGameScreenLayout;
    	mEndGameScreenLayout = (RelativeLayout)parentActivity.findViewById(R.id.view_endgame_screen);

    	// Get references to UI widgets
    	ListView achievementsListView = (ListView)parentActivity.findViewById(R.id.endgame_list);
    	ImageView endGameBanner = (ImageView)parentActivity.findViewById(R.id.endgame_banner);
    	TextView achievementScoreView = (TextView)parentActivity.findViewById(R.id.endgame_achievements_text_score);

    	ImageView classIcon = (ImageView)parentActivity.findViewById(R.id.endgame_class_icon);
    	ImageView dungeonIcon = (ImageView)parentActivity.findViewById(R.id.endgame_dungeon_icon);
    	TextView classText = (TextView)parentActivity.findViewById(R.id.endgame_class_text);
    	TextView dungeonText = (TextView)parentActivity.findViewById(R.id.endgame_dungeon_text);

    	
    	// get references to info we need to display
    	GameController gameC = parentActivity.gameC;
    	Player player =gameC.GetPlayer();
    	Resources res = parentActivity.getResources();
    	EventScoreRecord playerRecord = gameC.GetEventScoreRecord();
    	DungeonInfo dungeonInfo = gameC.DungeonInfo();
    	    
    	// Set up the unlocks list
    	ArrayList<AchievementInfo> unlocks = gameC.PlayerProfile().GetAchievementRecords();
    	ArrayList<UnlockAchievementInfo> achievementsTable = new ArrayList<UnlockAchievementInfo>(); 
    	
    	
    	int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	// Version types 0 and 3 list only achievements that count in the free version, show a
    	// not-scored message and add a final row pointing to the paid version.
    	if (gameVersion == 0 || gameVersion == 3) {
    		// free achievements are not scored - only display the ones that are in the free version 
    		for (AchievementInfo record : unlocks) {
    			if (PlayerProfile.IsAchievementInFreeVersion(record.achievementDatabaseTitle)) {
    				UnlockAchievementInfo infoRecord = new UnlockAchievementInfo(record.getAchievementUnlockedTextDisplay(), "", record.getIconID(), record.getScore()); 
    				achievementsTable.add(infoRecord);
    			}
    		}
    		
    		achievementScoreView.setText(res.getString(R.string.endgame_menu_free_version_not_scored));
    		
    		// add an info record telling the user to get the paid version
	    	UnlockAchievementInfo infoRecord2 = new UnlockAchievementInfo(res.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), "", DisplayInfo.GetClassIcon(PlayerClass.Fighter), 0);
			achievementsTable.add(infoRecord2);
			
			achievementsListView.setAdapter(new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, achievementsTable));
    	} else {
    	
    		// in the full game, return all info, and also throw up a score for the achievement records
	    	int totalScore = 0;
	    	
	    	// Full versions list every record and sum the scores, so three records worth 10, 20
	    	// and 25 give the text 3 (55 followed by the localised points word).
	    	for (AchievementInfo record : unlocks) {
				UnlockAchievementInfo infoRecord = new UnlockAchievementInfo(record.getAchievementUnlockedTextDisplay(), "", record.getIconID(), record.getScore()); 
				achievementsTable.add(infoRecord);
				totalScore += record.getScore();
			}
			
			String achievementsStr;
			if (unlocks.size() == 0) {
				achievementsStr = res.getString(R.string.endgame_menu_achievements_none);
			} else {
				achievementsStr = new StringBuilder().append(unlocks.size()).append(" (")
						.append(totalScore).append(" ").append(res.getString(R.string.endgame_menu_achievements_points)).append(")").toString();
			}
			
			achievementScoreView.setText(achievementsStr);
			
			achievementsListView.setAdapter(new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, achievementsTable));
    	}
		
		// Set whether you won or lost the game
		String gameResultText;
		// Cleared takes precedence over survived; neither means the player died.
		if (playerRecord.isCleared()) {
			gameResultText = res.getString(R.string.endgame_menu_congratulations_dungeon_cleared_out);
	    	endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_cleared));
		} else if (playerRecord.isSurvived()) {
			gameResultText = res.getString(R.string.endgame_menu_congratulations_you_escaped);
    		endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_survived));
		} else { // rip
			gameResultText = res.getString(R.string.endgame_menu_rip_you);
	    	endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_defeat));
		}
    	
    	setIconOnImageView(DisplayInfo.GetClassIcon(player.PlayerClass()), classIcon);
		setIconOnImageView(DisplayInfo.GetDungeonIcon(dungeonInfo.getDungeonType()), dungeonIcon);
		classText.setText(DisplayInfo.GetClassName(player.PlayerClass()));
		dungeonText.setText(DisplayInfo.GetDungeonName(dungeonInfo.getDungeonType()));

		// show the screen now we've set it up
		mEndGameScreenLayout.setVisibility(View.VISIBLE);
    	
    }
    
    /**
     * Boss name plus a localised suffix, with the boss tile as the title icon, at priority 200000
     * and ID 2.
     */
    public void ShowBossKilledMessage(Monster bossMonster) {
		
    	Resources res = parentActivity.getResources();
		GameController gameC = parentActivity.gameC;
		
		String bossName = DisplayInfo.GetDungeonMasterName(bossMonster.MonsterType());
		String bossVictory = new StringBuilder(String.valueOf(bossName)).append(" ").append(res.getString(R.string.endgame_help_boss_killed_title)).toString();
		
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
		messageInfo.add(new MonsterInfoData(bossVictory, gameC.getMonsterTile(bossMonster)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.endgame_help_boss_killed_text)));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 2));
	
    }
    
    /**
     * Queues the completion page and then general tips, both at priority 200000 and ID 5, so they
     * show in that order.
     */
    public void ShowFinishedTutorialHelp() {
    	
    	Resources res = parentActivity.getResources();
		
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_tutorial_complete), 151));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_congratulations_you_ve_completed_the_tutorial_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_you_are_now_ready_to_play_the_main_game_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_try_out_one_of_the_normal_dungeons_and_put_your_skills_to_use_)));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
    	
		// display ordinary help too
		messageInfo.clear();
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_tutorial_complete), 151));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_as_you_play_more_games_you_ll_unlock_new_classes_and_new_dungeons_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_each_class_has_a_unique_ability_you_ll_need_to_master_to_succeed_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_remember_that_you_can_touch_and_hold_to_get_help_on_any_new_ability_or_monster_you_encounter_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_good_luck_have_fun_)));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
		
    }
    
    /**
     * Tutorial dungeons show the tutorial completion pages instead of the boss message.
     */
    public void ShowBossKilledAndDungeonClearedMessage(Monster bossMonster) {
		
		GameController gameC = parentActivity.gameC;
		Resources res = parentActivity.getResources();

		DungeonType dungeonType = gameC.DungeonInfo().getDungeonType();
		
		if (dungeonType == DungeonType.Tutorial) { // tutorial complete
								
			ShowFinishedTutorialHelp();
		} else {
						
			String bossName = DisplayInfo.GetDungeonMasterName(bossMonster.MonsterType());
			String bossVictory = new StringBuilder(String.valueOf(bossName)).append(res.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_title)).toString();
			
			ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
			messageInfo.add(new MonsterInfoData(bossVictory, gameC.getMonsterTile(bossMonster)));
			messageInfo.add(new MonsterInfoData(res.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_text)));
			
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
		}
    }
    
    /**
     * Tutorial dungeons get no cleared message; others queue one at priority 100000 and ID 4 with
     * the dungeon icon as title icon.
     */
    public void ShowDungeonCleared() {
    	GameController gameC = parentActivity.gameC;
		Resources res = parentActivity.getResources();
		
		DungeonType dungeonType = gameC.DungeonInfo().getDungeonType();
		
		if (dungeonType != DungeonType.Tutorial) {
	
			int dungeonIcon = DisplayInfo.GetDungeonIcon(dungeonType);
			String dungeonName = DisplayInfo.GetDungeonName(dungeonType);
			String clearedString = new StringBuilder(String.valueOf(dungeonName)).append(" ").append(res.getString(R.string.endgame_help_dungeon_cleared_title)).toString();
			String textString = res.getString(R.string.endgame_help_dungeon_cleared_text);
			
			ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
			messageInfo.add(new MonsterInfoData(clearedString, dungeonIcon));
			messageInfo.add(new MonsterInfoData(textString));
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100000, 4));
		}
    }
    
    
    /**
     * Display a list view with info for a monster.
     * This is for when they tap on one, or touch and hold them.
     *
     * @param selectedMonster - monster to display info for
     */
    public void ShowListViewInfoForMonster(Monster selectedMonster)
    {
    	// Monster info at priority 10 and ID 3; ID 3 sends row taps to
    	// ProcessClickOnMonsterStatusScreen.
    	ArrayList<MonsterInfoData> monsterInfo = new ArrayList<MonsterInfoData>();
    	GetHelpForMonster(selectedMonster, monsterInfo);     		
    	AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(monsterInfo, 10, 3));
    }

    
    /**
     * Display a list view with info for a monster. This is specifically for when a monster becomes visible in sight 
     *
     * @param selectedMonster - monster to display info for
     */
    public void ShowListViewInfoForMonsterContextHelp(Monster selectedMonster)
    {
    	// Same content as ShowListViewInfoForMonster but with a title row first, which is why ID
    	// 10 makes ProcessClickOnListView subtract one from the row index.
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	Resources res = parentActivity.getResources();
    	
    	messageInfo.add(new MonsterInfoData(res.getString(R.string.context_help_new_monster_title)));
    	
    	GetHelpForMonster(selectedMonster, messageInfo);
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 10, 10));
    }

    /**
     * Gets help info for a monster and returns it in a chunk
     * @param selectedMonster
     * @param messageInfo
     */
    private void GetHelpForMonster(Monster selectedMonster, ArrayList<MonsterInfoData> messageInfo) {
    	// Bosses get the dungeon master layout; other monsters also get a large difficulty icon
    	// and difficulty text. The combat result icon and text come from the currently noted
    	// adjacent square.
    	int combatIcon = GetCombatResultIcon();
    	String combatResultString = GetCombatResultString();
    	    	
    	if (selectedMonster.DungeonBoss()) {
    		messageInfo.addAll(DungeonMasterFactory.GetInfoForDungeonMaster(
        			parentActivity.gameC, selectedMonster, combatIcon, combatResultString));
    	} else {
	    	int monsterLevelIcon = GetMonsterLevelIconLarge(selectedMonster);
	    	String monsterDifficultyString = GetMonsterDifficultyString(selectedMonster);
	    	
	    	messageInfo.addAll(
	    			BestiaryFactory.Bestiary().GetInfoForMonster(
	    			parentActivity.gameC, selectedMonster, 
	    			monsterLevelIcon, monsterDifficultyString, 
	    			combatIcon, combatResultString));
    	}
    }
    
    /**
     * Cache for the ordinal-to-case table below, filled on first use.
     */
    private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType;

    // Maps each InteractionObjectClassType ordinal to its switch case index
    static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType()
    {
    	// Built on first call and kept in the static field. A constant missing at runtime keeps 0,
    	// which no case matches, so it takes the default branch.
    	int[] table = $SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType;
    	if (table == null)
    	{
    		table = new int[InteractionObjectClassType.values().length];
    		try { table[InteractionObjectClassType.Ability.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.Background.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.DownStairs.ordinal()] = 7; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.Food.ordinal()] = 5; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.InstantPickup.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.Inventory.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.Misc.ordinal()] = 6; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.SealedQuestExit.ordinal()] = 9; } catch (NoSuchFieldError e) {}
    		try { table[InteractionObjectClassType.UpStairs.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    		$SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType = table;
    	}
    	return table;
    }

    /**
     * Display a list view with info for an object that becomes visible in sight for the first time
     *
     * @param object - object to display info for
     */
    public void ShowListViewInfoForObjectTypeNewItem(InteractionObject object)
    {    
    	// Chooses the title by object class through the table above: Inventory maps to case 1,
    	// Background to 2, InstantPickup to 3 and Ability to 4, and every other class keeps the
    	// generic new item title. Queued at priority 100 and ID 7.
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	GameController gameC = parentActivity.gameC;
    	Resources res = parentActivity.getResources();
    	
    	String titleText = res.getString(R.string.context_help_new_item_type_title);
    	
    	switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType()[object.GetObjectClassType()
    			.ordinal()]) {
    	case 1:
    		titleText = res.getString(R.string.context_help_new_inventory_item_title);
    		break;
    	case 2:
    		titleText = res.getString(R.string.context_help_new_object_type_title);
    		break;
    	case 3:
    		titleText = res.getString(R.string.context_help_new_power_up_gained_title);
    		break;
    	case 4:
    		titleText = res.getString(R.string.context_help_new_ability_gained_title);
    		break;
		default:
			break;
    	}
    	
    	messageInfo.add(new MonsterInfoData(titleText));
    	
    	messageInfo.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(
    			gameC, object));
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100, 7));
    }
    
    /**
     * Display a list view with info for an object that is being viewed
     * 
     * @param object - object to display info for
     */
    public void ShowListViewInfoForObjectType(InteractionObject object)
    {
    	// Same rows without a title, at priority 100 and ID 7.
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	GameController gameC = parentActivity.gameC;

    	messageInfo.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(
    			gameC, object));
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100, 7));
    }

    /**
     * Displays info about a class: its flavour text and then its info text.
     * 
     * @param playerClass - class to display info on
     */
    public void ShowListViewInfoForClass(PlayerClass playerClass)
    {
		// Queues two pages at priority 1000 and ID 6: flavour text, then info text, each headed by
		// the class name and icon.
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		// flavour text
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
	
		// info text
		messageInfo.clear();
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
    }
    
    /**
     * Displays info about a class the first time it is seen: its flavour text under a
     * new class title, and then its info text.
     * 
     * @param playerClass - class to display info on
     */
    public void ShowListViewInfoForClassFirstSight(PlayerClass playerClass)
    {
		// Same two pages as ShowListViewInfoForClass, but the first is headed by the localised new
		// class title.
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		// flavour text
		messageInfo.add(new MonsterInfoData(getContext().getString(R.string.context_help_new_class_title), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
	
		// info text
		messageInfo.clear();
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
    }

    /**
     * Displays a help item for an achievement that has been achieved
     * @param databaseName - the name in the database
     */
    public void ShowAchievementAchievedInGame(String databaseName) {
    	// Shows an achievement popup at priority 9, which ShowHighestPriorityTextScreen pairs with
    	// a sound. Returns without showing when the record is missing or, for version types 0 and
    	// 3, when the achievement is outside the free set.
    	GameController gameC = parentActivity.gameC;
    	
    	if (gameC == null) {
    		Logger.Log().LogEntry("MapView","ShowAchievementAchievedInGame: GameController is null", LogLevel.Bug);
    		return;
    	}
    	
    	PlayerProfile playerProfile = gameC.PlayerProfile();
    	AchievementInfo info = playerProfile.GetAchievementRecord(databaseName);
    	
    	Resources res =  getContext().getResources();
    	
    	if (info == null) {    		
    		Logger.Log().LogEntry("MapView","ShowAchievementAchievedInGame: Achievement not found: " + databaseName,  LogLevel.Bug);
    		return;
    	} 

    	int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	
    	if (gameVersion == 0 || gameVersion == 3) {
    		// only show if the free version covers this achievement
    		if (!PlayerProfile.IsAchievementInFreeVersion(databaseName)) {
    			return;
    		}
    	}
    	
    	// Show the message screen
    	ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
    	infoScreen.add(new MonsterInfoData(res.getString(R.string.context_help_achievement_achieved_title)));
    	
    	String achievementTitle = new StringBuilder(String.valueOf(info.getAchievementTitleDisplay())).append(" (")
    			.append(info.getScore()).append(" ")
    			.append(res.getString(R.string.context_help_achievement_points_abbreviation))
    			.append(")").toString();

    	infoScreen.add(new MonsterInfoData(achievementTitle, info.getIconID()));
    	infoScreen.add(new MonsterInfoData(info.getAchievementLockedTextDisplay()));
    	infoScreen.add(new MonsterInfoData(info.getAchievementUnlockedTextDisplay()));
    	infoScreen.add(new MonsterInfoData(res.getString(R.string.context_help_achievement_congrats)));
    	    	
    	AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 9, 12));
    }
    
    
    /*
     * Displays context help about a dungeon, if there is any
     */
    public void ShowListViewInfoForDungeon(DungeonType dungeonType)
    {
		// Queues only when the dungeon has context help rows.
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		messageInfo.addAll(DisplayInfo.GetDungeonContextHelp(dungeonType));
		
		if (!messageInfo.isEmpty()) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 10000, 6));
		}
    }
    
    /**
     * Displays information about the player, their name/class/abilities etc.
     */
    private void ShowListViewInfoForPlayer() { 
    	// Player info at priority 5000 and ID 1, the ID that ProcessClickOnListView sends to
    	// ProcessClickOnPlayerStatusScreen.
    	GameController gameC = parentActivity.gameC;
    	Player player = gameC.GetPlayer();
    	
    	ArrayList<MonsterInfoData> monsterInfo = PlayerAbilityFactory.AbilityFactory().
    			GetInfoForPlayer(gameC, player, gameC.GetCurrentTargettedMonster());
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(monsterInfo, 5000, 1));
    }

    /**
     * Takes an x y point on the view and returns a X value for the ability
     * @param xInt
     * @param yInt
     * @return
     */
    private int getAbilityIndexFromXY(int xInt, int yInt) {
    	// Adds the scroll offset so the index counts from the start of the whole bar, not the
    	// visible slice. Example: panel left 100, offset 64, 64-px slots and touch x 180 give (180
    	// - 100 + 64) / 64 = 2.
    	int relX = xInt - abilitiesPanelTLx + mXAbilityViewOffset;
    	int gridX = relX  / mTileSizeAbilityX;
    	return gridX;
    }

    /**
     * Finish moving the display after dragging
     */
    private void finishViewPointOffset() {
    	// Saves the offset the drag reached so the next drag builds on it.
    	lastDragViewOffsetX = mXViewOffset;
    	lastDragViewOffsetY = mYViewOffset;
    }
    
    /**
     * Finish moving the display of abilities after dragging
     */
    private void finishViewPointAbilitiesOffset() {
    	lastDragViewAbilitiesOffsetX = mXAbilityViewOffset;
    }
    
    /** 
     * Moves viewpoint by a certain delta from the saved location we dragged from
     * @param deltaX
     * @param deltaY
     */
    private void dragViewPointOffset(float deltaX, float deltaY) {
    	// Base offset plus total finger travel, then clamped; the upper clamp comes first so a map
    	// narrower than the viewport ends at 0. Example: map 2000 px, viewport 800, base 1100 and
    	// a 300 px drag give 1400, clamped to 1200.
    	mXViewOffset = lastDragViewOffsetX + (int)Math.floor(deltaX);
    	mYViewOffset = lastDragViewOffsetY + (int)Math.floor(deltaY);
        
        // Snap to limits of view
        if (mXViewOffset > totalMapWidth - viewportWidth) {
        	mXViewOffset = totalMapWidth - viewportWidth;
        }
        
        if (mYViewOffset > totalMapHeight - viewportHeight) {
        	mYViewOffset = totalMapHeight - viewportHeight;
        }
        
        if (mXViewOffset < 0) {
        	mXViewOffset = 0;
        }
        
        if (mYViewOffset < 0) {
        	mYViewOffset = 0;
        }
    }

    /**
     * Clamps the bar scroll to the width of the items present, counting one extra pixel per item.
     * Example: 10 items of 64 px give 650, so with a 480 px viewport the offset stays within
     * 0..170; any total under the viewport pins it at 0.
     */
    private void dragViewPointOffsetAbilities(float deltaX, float deltaY) {
        mXAbilityViewOffset = lastDragViewAbilitiesOffsetX + (int) Math.floor(deltaX);
        // one pixel gap between each ability icon
        int totalAbilitiesWidth = getTotalDisplayAbilities() * mTileSizeAbilityX + getTotalDisplayAbilities() + abilityPaddingX;
        if (totalAbilitiesWidth < abilitiesViewportWidth) {
            mXAbilityViewOffset = 0;
        }
        if (mXAbilityViewOffset > totalAbilitiesWidth - abilitiesViewportWidth) {
            mXAbilityViewOffset = totalAbilitiesWidth - abilitiesViewportWidth;
        }
        if (mXAbilityViewOffset < 0) {
            mXAbilityViewOffset = 0;
        }
    }

    /**
     * Number of effects plus abilities currently listed; 0 when the controller is missing.
     */
    private int getTotalDisplayAbilities() {
        GameController gameC = parentActivity.gameC;
        int totalAbilities;
        if (gameC == null) {
            Logger.Log().LogEntry("MapView", "getTotalDisplayAbilities: GameController is null", LogLevel.High);
            totalAbilities = 0;
        } else {
            ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
            ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
            totalAbilities = abilityInfoList.size() + effectInfoList.size();
        }
        return totalAbilities;
    }

    /**
     * Places the tile's left and top edge at the viewport centre, in scaled pixels, clamped to the
     * map, and resets the drag base so the next drag starts here. Example: tile 20 at 96 px with
     * half width 400 gives 1520, within 0..3040 for a 3840 px map and an 800 px viewport.
     */
    public void setViewportOffsetToXYPosition(Coordinate viewLocation) {
        if (viewLocation == null) {
            Logger.Log().LogEntry("MapView", "viewLocation is null", LogLevel.High);
        } else {
            // centre the viewport on the location, clamped to the map edges
            int viewLeft = viewLocation.x * mTileSizeX - viewportHalfWidth;
            // Upper clamp before lower, so maps smaller than the viewport settle at 0.
            if (viewportWidth + viewLeft > totalMapWidth) {
                Logger.Log().LogEntry("MapView", "map offset X out of bounds", LogLevel.Low);
                viewLeft = totalMapWidth - viewportWidth;
            }
            if (viewLeft < 0) {
                viewLeft = 0;
            }
            int viewTop = viewLocation.y * mTileSizeY - viewportHalfHeight;
            if (viewportHeight + viewTop > totalMapHeight) {
                viewTop = totalMapHeight - viewportHeight;
            }
            if (viewTop < 0) {
                viewTop = 0;
            }
            mXViewOffset = viewLeft;
            mYViewOffset = viewTop;
            lastDragViewOffsetX = mXViewOffset;
            lastDragViewOffsetY = mYViewOffset;
        }
    }

    /**
     * Centres on the player; if the controller, player or location is missing it logs and leaves
     * the view unchanged.
     */
    public void setViewportOffsetToPlayerPosition() {
        GameController gameC = parentActivity.gameC;
        if (gameC == null) {
            Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.High);
        } else {
            Player player = gameC.GetPlayer();
            if (player == null) {
                Logger.Log().LogEntry("MapView", "Player is null", LogLevel.High);
            } else {
                Coordinate playerLoc = player.MapLocation();
                if (playerLoc == null) {
                    Logger.Log().LogEntry("MapView", "PlayerLoc is null", LogLevel.High);
                } else {
                    setViewportOffsetToXYPosition(playerLoc);
                }
            }
        }
    }

    private void ResetAbilitiesViewport() {
        mXAbilityViewOffset = 0;
    }

    /**
     * BuildMapGrid must run before setMapTileSize: the tile size change recomputes geometry, which
     * multiplies mXTotalMapSize by the tile size to get the map's pixel size. Also drops any text
     * queued during a previous game.
     */
    public void SetupNewGameView(int mapWidth, int mapHeight, MapTileSize tileSize, Map<TerrainTypes, Integer> terrainMapping) {
        setTerrainCharMap(terrainMapping);
        BuildMapGrid(mapWidth, mapHeight);
        setMapTileSize(tileSize);
        textScreenDisplayed = false;
        screenTextQueue = null;
        mListView.setVisibility(INVISIBLE);
        notedSquareSelectionGrid = null;
        gameReady = true;
    }

    /**
     * Must run before any text is queued, since ShowHighestPriorityTextScreen uses mListView.
     */
    public void setupStatsOverlay() {

        mListView = (ListView) parentActivity.findViewById(R.id.view_list);
        mListView.setVisibility(INVISIBLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The row handler runs before advancing: handlers read nextTextEntry, and a detail
                // screen they queue at the same priority as the current one loses the tie, so the
                // advance removes the clicked screen and then shows the new one.
                ProcessClickOnListView(id);
                DisplayNextTextScreenOrHide();
                Logger.Log().LogEntry("MapView", "Item clicked: " + String.valueOf(id), LogLevel.Low);

            }
        });
    }

    /**
     * Routes by the ID of the screen currently shown; any other ID only advances.
     */
    void ProcessClickOnListView(long clickedItem) {

        if (nextTextEntry == null) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnListView: can't find current view", LogLevel.Bug);
        } else {
            int screenID = nextTextEntry.ID();
            switch (screenID) {
                case 1:
                    ProcessClickOnPlayerStatusScreen(clickedItem);
                    break;
                case 3:
                    ProcessClickOnMonsterStatusScreen(clickedItem);
                    break;
                case 10:
                    // skip over title because we made it have an ID
                    ProcessClickOnMonsterStatusScreen(clickedItem - 1);
                    break;
                case 14:
                    ProcessClickOnCreditsScreen(clickedItem);
                    break;
                case 15:
                    ProcessClickOnCreditsScreen2(clickedItem);
                    break;
                case 16:
                    ProcessClickOnCreditsScreen3(clickedItem);
                    // Screen 16 passes the click to both handlers. Row 0 opens the credits link
                    // and a "[tap here]" row opens the rating page; every other row does nothing.
                    ProcessClickOnUpdateScreen(clickedItem);
                    break;
                case 17:
                    ProcessClickOnUpdateScreen(clickedItem);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Ability rows start at 4 for bosses and 5 for other monsters. Example: a normal monster with
     * 3 abilities has them on rows 5 to 7, so a tap on row 6 opens ability index 1. Index errors
     * are caught and logged.
     */
    public void ProcessClickOnMonsterStatusScreen(long clickedItem) {
        GameController gameC = parentActivity.gameC;

        try {
            Monster monster = gameC.GetCurrentTargettedMonster();
            if (monster == null) {
                Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: monster is null", LogLevel.Bug);
            } else {

                ArrayList<MonsterAbility> abilities;
                final int monsterAbilitiesStart;
                if (monster.DungeonBoss()) {
                    monsterAbilitiesStart = 4;
                } else {
                    monsterAbilitiesStart = 5;
                }

                abilities = monster.MonsterAbilities();

                //establish counts and sizes of screen elements.
                if (!abilities.isEmpty()) {

                    final int monsterAbilitiesEnd = (abilities.size() + monsterAbilitiesStart - 1);
                    if (clickedItem >= monsterAbilitiesStart && clickedItem <= monsterAbilitiesEnd) {
                        int effectIndex = (int) clickedItem - monsterAbilitiesStart;

                        MonsterAbility ability = abilities.get(effectIndex);
                        ShowDetailedInfoScreenForMonsterAbility(ability);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: error getting effect ability help", LogLevel.Bug);
        }
    }

    /**
     * Rows 2 and 4 are the two link lines on the first credits page.
     */
    public void ProcessClickOnCreditsScreen(long clickedItem) {
        if (clickedItem == 2) {

            parentActivity.gotoSollaFenWebsite();
        }
        if (clickedItem == 4) {
            parentActivity.gotoShroomArtsWebsite();
        }
    }


    /**
     * Rows 1, 3 and 5 are the link lines on the tiles page; row 7, "Tap for full list", queues the
     * sound credits page.
     */
    public void ProcessClickOnCreditsScreen2(long clickedItem) {
        if (clickedItem == 1) {
            parentActivity.gotoCrawlTilesWebsite();
        }
        if (clickedItem == 3) {
            parentActivity.gotoAngbandTKWebsite();
        }
        if (clickedItem == 5) {
            parentActivity.gotoIncompetechWebsite();
        }
        if (clickedItem == 7) {
            ShowFreesoundCredits();
        }
    }

    /**
     * Row 0 is the heading of the sound credits page.
     */
    public void ProcessClickOnCreditsScreen3(long clickedItem) {
        if (clickedItem == 0) {
            parentActivity.gotoSollaFenCreditsWebsite();
        }
    }

    /**
     * Looks up the tapped row's text; rows containing "[tap here]" open the rating page.
     */
    public void ProcessClickOnUpdateScreen(long clickedItem) {
        if (nextTextEntry.GetMessages().get((int) clickedItem).textString.contains("[tap here]")) {
            parentActivity.gotoAndroidMarketToRate();
        }
    }

    /**
     * Rows 0 to 2 open class info, effects start at row 4, then a blank row, then abilities.
     * Example: 2 effects use rows 4 and 5, row 6 is blank and abilities start at 7; with no
     * effects abilities start at 4. Row 3 does nothing.
     */
    public void ProcessClickOnPlayerStatusScreen(long clickedItem) {
        GameController gameC = parentActivity.gameC;
        Player player = gameC.player;

        // handle stat popups
        try {
            final int playerEffectsStart = 4;
            int playerAbilitiesStart;
            int playerEffectsEnd;
            int playerAbilitiesEnd;
            ArrayList<PlayerEffect> effects;
            ArrayList<PlayerAbility> abilities;

            effects = player.EffectsToDisplay();
            abilities = player.AbilitiesToDisplay();
            //establish counts and sizes of screen elements.
            playerEffectsEnd = (effects.size() + playerEffectsStart - 1);
            playerAbilitiesStart = playerEffectsEnd + 2;
            if (effects.isEmpty()) {
                // without effects, there's no blank line
                playerAbilitiesStart -= 1;
            }
            playerAbilitiesEnd = (abilities.size() + playerAbilitiesStart - 1);

            // display class stats overview
            final int AnyClassClick = 3;
            if (clickedItem < AnyClassClick) {
                ShowListViewInfoForClass(player.PlayerClass());
            }

            if ((clickedItem >= playerEffectsStart && clickedItem <= playerEffectsEnd)) {
                int effectIndex = (int) clickedItem - playerEffectsStart;

                PlayerEffect effect = effects.get(effectIndex);
                ShowDetailedInfoScreenForEffect(effect);
            } else if ((clickedItem >= playerAbilitiesStart && clickedItem <= playerAbilitiesEnd)) {
                int abilityIndex = (int) clickedItem - playerAbilitiesStart;
                PlayerAbility ability = abilities.get(abilityIndex);
                ShowDetailedInfoScreenForAbility(ability);
            }

        } catch (IndexOutOfBoundsException e) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnPlayerStatusScreen: error getting effect ability help", LogLevel.Bug);
        }
    }

    /**
     * Switches screen mode: 2 hides the menus and resets the view for play; 3 or 4 greys the map
     * and shows the end screen; 5 greys the map, shows the main menu and starts menu music. The
     * layouts must already be found by setupMainMenuScreen and setupEndOfGameScreen.
     */
    public void setMode(int mode) {
        this.mMode = mode;

        // on transition to game play, reset all drawing properties
        if (mode == 2) {
            mEndGameScreenLayout.setVisibility(INVISIBLE);
            mMainMenuScreenLayout.setVisibility(INVISIBLE);
            setViewportOffsetToPlayerPosition();
            ResetAbilitiesViewport();
            ResetFullScreenEffects();
            dirtyEntireScreen();
            updateScreen();

        } else if (mode == 3 || mode == 4) {

            mMainMenuScreenLayout.setVisibility(INVISIBLE);
            GreyOutScreen();
            updateScreen();
            // here we draw the end game screen
            ShowEndGameScreen();
        } else if (mode == 5) {
            mEndGameScreenLayout.setVisibility(INVISIBLE);
            GreyOutScreen();
            ShowMainMenuScreen();

            GameController gameC = parentActivity.gameC;
            if (gameC != null) {
                gameC.PlayMainMenuMusic();
            }
        }
    }

    private void GreyOutScreen() {
        greyOutMapScreen = true;
    }

    private void ResetFullScreenEffects() {
        greyOutMapScreen = false;
    }

    /**
     * Flags every tile and both panels, so the next updateScreen redraws the whole screen.
     */
    public void dirtyEntireScreen() {
        dirtyViewportBorders();
        dirtyMap();
        dirtyTiles();
        dirtyPCStatus();
        dirtyEnvironStatus();
    }

    // call this when the map is off screen and viewport surround needs to be redrawn
    public void dirtyViewportBorders() {
        updateMapSurround = true;
    }

    // call this when every grid square in the currentMap needs to be redrawn.
    public void dirtyMap() {
        dirtyTiles();
        updateMapBackground = true;
    }

    public void dirtyPCStatus() {
        updatePCStatus = true;
    }

    public void dirtyEnvironStatus() {
        updateEnvironStatus = true;
    }

    // start everything that needs to happen regularly in the refresh loop.
    public void StartRefreshLoop() {
        // The flag makes repeat calls harmless; only the first posts a tick.
        if (!refreshLoopStarted) {
            ScheduleNextRefreshTick();
        }
        refreshLoopStarted = true;
    }

    @Override
    protected void onAttachedToWindow() {
        // Ticks removed on detach restart here, but only if the loop had been started.
        super.onAttachedToWindow();
        if (refreshLoopStarted) {
            ScheduleNextRefreshTick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks while detached so no redraw runs for a view that is off screen.
        mRedrawHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    // schedule the next time the refresh loop will run.
    private void ScheduleNextRefreshTick() {
        mRedrawHandler.sleep(25);
    }

    // what happens on an individual refresh loop.
    private void refreshTick() {
        // Reschedules first so the loop keeps going whatever the work below does, then checks long
        // holds and, while animations run, prunes expired ones and redraws everything.
        ScheduleNextRefreshTick();
        RefreshInterfaceTick();

        // Animations are drawn straight onto the map and panel buffers, so the whole screen is
        // dirtied each tick to paint over the previous frame before the next one is drawn.
        if (animationLoopStarted) {
            animationLoopStarted = false;
            checkAnimationTimings();
            dirtyEntireScreen();

            updateScreen();
            if (animationEntries.size() > 0) {
                animationLoopStarted = true;
            }
        }
    }

    private void StartAnimations() {
        animationLoopStarted = true;
    }

    /**
     * Redraws into the offscreen buffers back to front: terrain, selection, objects, monsters,
     * player and combat marker, then panels, help and animations so they sit on top. cleanTiles
     * then clears the dirty flags and invalidate asks onDraw to copy the buffers to the screen.
     */
    public void updateScreen() {

        // Pending ability events become timed animation entries even when nothing can be drawn
        // yet.
        ProcessAnimationQueues();

        if (gameReady && readyToDraw) {

            // Buffers may have been recycled by ClearView; this recreates them at the current
            // sizes.
            SetupMapBitmap();
            drawMapPanel();
            drawTerrain();
            drawMapSelection();
            drawObjects();
            drawMonsters();
            drawPlayer();
            drawMonsterStatusOverlay();


            if (!displayMapOnly) {
                drawStatusPanels();
                drawAbilitiesBar();
            }
            if (!displayMapOnly) {

                // don't display this during help pages, as they might cover up this stuff anyway.
                drawOverlayHelp();
            }

            drawAnimations();

            drawEffects();

            cleanTiles();

            invalidate();
        }
    }

    private void drawEffects() {
    }

    private void addAnimationStartNow(AnimationEntry newEntry) {
        addAnimationStartAtTime(newEntry, 0);
    }

    /**
     * Start time is now plus the delay in ms; adding any animation starts the animation part of
     * the loop.
     */
    private void addAnimationStartAtTime(AnimationEntry newEntry, long tickToStart) {
        if (animationEntries == null) {
            animationEntries = new ArrayList<AnimationEntry>();
        }
        newEntry.startAnimationAtTime(System.currentTimeMillis() + tickToStart);
        animationEntries.add(newEntry);
        StartAnimations();
    }

    /**
     * Collects first and removes afterwards, since removing from the list while iterating it would
     * throw.
     */
    private void checkAnimationTimings() {

        long now = System.currentTimeMillis();
        // pre-make animation entry array for removal purposes.
        List<AnimationEntry> removalList = new ArrayList<AnimationEntry>();
        for (AnimationEntry entry : animationEntries) {
            if (now > entry.removalTick) {
                removalList.add(entry);
            }
        }

        // delete marked animation entries
        for (AnimationEntry toDelete : removalList) {
            animationEntries.remove(toDelete);
        }
    }

    /**
     * Draws every started entry into the buffer for its area: 0 and 4 the map, 1 the ability bar,
     * 2 the player panel, 3 the monster panel. Entries that follow the player are moved to the
     * player's current tile first.
     */
    private void drawAnimations() {

        GameController gameC = parentActivity.gameC;


        if (animationEntries != null) {
            long now = System.currentTimeMillis();
            // grid canvas is default canvas
            Canvas destCanvas = fullMapCanvas;
            for (AnimationEntry entry : animationEntries) {
                // Entries whose start time is still ahead are skipped, which is how multistep
                // frames appear one after another.
                if (entry.startTick <= now) {
                    // the animation area determines the canvas which will be updated
                    switch (entry.animationArea) {
                        case 4:
                        case 0: {
                            destCanvas = fullMapCanvas;
                            break;
                        }
                        case 1: {
                            destCanvas = abilitiesStatusCanvas;
                            break;
                        }
                        case 2: {
                            destCanvas = PCStatusCanvas;
                            break;
                        }
                        case 3: {
                            destCanvas = environStatusCanvas;
                            break;
                        }
                        default: {
                            Logger.Log().LogEntry("MapView", "drawAnimations: no area defined", LogLevel.Bug);
                            break;
                        }
                    }
                    if (entry.followsPC) {
                        entry.recalculatePosition(MapView.this, gameC.GetPlayer().MapLocation());
                    }

                    if (entry.hasIcon) {

                        DrawIconToBitmapAtPixelLocation(destCanvas, entry.pixelLocation.asRect(), entry.iconID, entry.color);
                    }
                    if (entry.has2Text) {

                        DrawAnimationTextAtPixelLocation(destCanvas, entry.pixelLocation.asRect(), entry.textString, entry.textColor, entry.textSize, entry.textString2, entry.textColor2, entry.textSize2);
                    } else if (entry.hasText) {

                        DrawAnimationTextAtPixelLocation(destCanvas, entry.textString, entry.pixelLocation.asRect(), entry.textColor, entry.textSize, entry.doubleHeight);
                    }
                }
            }
        }
    }

    /**
     * Splits the rectangle at its centre: first line in the top half, second in the bottom half.
     * Example: a rectangle from 0 to 32 gives 0..16 and 17..32.
     */
    private void DrawAnimationTextAtPixelLocation(Canvas destCanvas, Rect pixelLocation, String textString, int textColor, int textSize, String textString2, int textColor2, int textSize2) {
        Rect topPortion = new Rect(pixelLocation.left, pixelLocation.top, pixelLocation.right, (int) Math.floor(pixelLocation.exactCenterY()));
        Rect botPortion = new Rect(pixelLocation.left, (int) Math.floor(pixelLocation.exactCenterY()) + 1, pixelLocation.right, pixelLocation.bottom);

        gridAnimationFontPaint.setColor(textColor);
        gridAnimationFontPaint.setTextSize(textSize);
        gridAnimationStrokePaint.setTextSize(textSize);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString, topPortion, gridAnimationFontPaint, gridAnimationStrokePaint);

        gridAnimationFontPaint.setColor(textColor2);
        gridAnimationFontPaint.setTextSize(textSize2);
        gridAnimationStrokePaint.setTextSize(textSize2);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString2, botPortion, gridAnimationFontPaint, gridAnimationStrokePaint);
    }

    /**
     * For double-height icons the rectangle covers the tile above as well, so the text goes in the
     * bottom half, over the target tile itself.
     */
    private void DrawAnimationTextAtPixelLocation(Canvas destCanvas, String textString, Rect pixelLocation, int textColor, int textSize, boolean doubleSized) {
        Rect textRect = pixelLocation;
        if (doubleSized) {
            textRect = new Rect(pixelLocation.left, (int) Math.floor(pixelLocation.exactCenterY()) + 1, pixelLocation.right, pixelLocation.bottom);
        }

        gridAnimationFontPaint.setColor(textColor);
        gridAnimationFontPaint.setTextSize(textSize);
        gridAnimationStrokePaint.setTextSize(textSize);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString, textRect, gridAnimationFontPaint, gridAnimationStrokePaint);
    }

    public void AddAnimationOnGridSquare(Coordinate destSquare, int iconID) {
        AddAnimationOnGridSquareNow(destSquare.x, destSquare.y, iconID, 2, 500);
    }

    public void AddAnimationOnPC(int iconID) {
        AddAnimationOnPCAtTimeWithText(iconID, 2, 0, 500, "", 0);
    }

    public void AddAnimationOnPCWithCombatDelay(int iconID) {
        AddAnimationOnPCAtTimeWithText(iconID, 2, 500, 500, "", 0);
    }

    public void AddAnimationOnGridSquareLong(Coordinate destSquare, int iconID) {
        AddAnimationOnGridSquareNow(destSquare.x, destSquare.y, iconID, 2, 1000);
    }

    /**
     * Frames of 150 ms each; the fast variant below uses 70 ms.
     */
    public void AddMultistepAnimationOnGridSquare(Coordinate destSquare, int animationID) {
        AddMultistepAnimation(animationID, destSquare, false, 0, 150);
    }

    public void AddMultistepAnimationOnGridSquareFast(Coordinate destSquare, int animationID) {
        AddMultistepAnimation(animationID, destSquare, false, 0, 70);
    }


    public void AddMultistepAnimationOnPC(int animationID) {

        AddMultistepAnimation(animationID, null, true, 0, 150);
    }

    public void AddMultistepAnimationOnPCWithCombatDelay(int animationID) {

        AddMultistepAnimation(animationID, null, true, 500, 150);
    }

    /**
     * Frames of 300 ms each after a 500 ms delay, so 5 frames run from 500 to 2000 ms.
     */
    public void AddMultistepAnimationOnPCLong(int animationID) {

        AddMultistepAnimation(animationID, null, true, 500, 300);
    }

    private void AddMultistepAnimation(int animationID, Coordinate destSquare, boolean followPC, long delayToStart, int duration) {
        AddMultistepAnimation(animationID, destSquare, followPC, delayToStart, duration, "", 0);
    }

    /**
     * Each frame becomes its own entry starting at delay + duration times its index and lasting
     * duration, so frames play back to back. Example: 5 frames at 150 ms start at 0, 150, 300, 450
     * and 600 and end at 750. Every frame carries the same text.
     */
    private void AddMultistepAnimation(int animationID, Coordinate destSquare, boolean followPC, long delayToStart, int duration, String text, int textColor) {
        // pull up animation info on animationID
        List<Integer> animationFrames = animationFrameLookup.get(animationID);
        if (animationFrames == null) {
            Logger.Log().LogEntry("MapView", "MultistepAnimationOnGridSquare: can't find animation " + animationID, LogLevel.Bug);
        } else {
            int timeDelta = duration;
            long timeNow = 0;

            // each frame starts when the previous one ends
            int deltaCount = 0;
            for (Integer frameIcon : animationFrames) {
                if (!followPC) {
                    AddAnimationOnGridSquareAtTimeWithText(destSquare.x, destSquare.y, frameIcon, 2, timeNow + delayToStart + timeDelta * deltaCount, duration, text, textColor);
                } else {

                    AddAnimationOnPCAtTimeWithText(frameIcon, 2, timeNow + delayToStart + timeDelta * deltaCount, duration, text, textColor);
                }
                deltaCount++;
            }
        }
    }



	/**
	 * Same timing as AddMultistepAnimation, but each frame is placed over the ability's slot on
	 * the bar.
	 */
	private void AddMultistepAnimationOnAbilitySquare(int animationID, PlayerAbilityType ability, long delayToStart, int duration, String text, int textColor) {
		List<Integer> animationFrames = animationFrameLookup.get(animationID);
		if (animationFrames == null)
		{
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnAbilitySquare: can't find animation " + animationID, LogLevel.Bug);
			return;
		}
		long timeNow = 0;
		int deltaCount = 0;
		int timeDelta = duration;
		// Each frame starts when the previous one ends
		for (Integer frameIcon : animationFrames)
		{
			AddAnimationOnAbilitySquareWithText(ability, frameIcon, 2, timeNow + delayToStart + (timeDelta * deltaCount), duration, text, textColor);
			deltaCount++;
		}
	}

	/**
	 * Frames go over the effect's slot; an effect not found gives an all-zero rectangle, which
	 * AddAnimationOnEffectSquareWithText skips.
	 */
	public void AddMultistepAnimationOnEffectSquare(int animationID, PlayerEffectType ability, long delayToStart, int duration, String text, int textColor) {
		List<Integer> animationFrames = animationFrameLookup.get(animationID);
		if (animationFrames == null)
		{
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnEffectSquare: can't find animation " + animationID, LogLevel.Bug);
			return;
		}
		long timeNow = 0;
		int deltaCount = 0;
		int timeDelta = duration;
		// Each frame starts when the previous one ends
		for (Integer frameIcon : animationFrames)
		{
			AddAnimationOnEffectSquareWithText(ability, frameIcon, 2, timeNow + delayToStart + (timeDelta * deltaCount), duration, text, textColor);
			deltaCount++;
		}
	}

	/**
	 * Damage is zero-padded to two digits, so 7 becomes "07", and shown red when this hit kills or
	 * the next one would.
	 */
	public void AddAttackAnimationOnGridSquare(Coordinate destSquare, int iconID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		String damageStr = String.format("%02d", damage);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, iconID, 2, 500, damageStr, colorToUse);
	}

	public void AddAttackAnimationOnPC(int iconID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		String damageStr = String.format("%02d", damage);
		AddAnimationOnPCAtTimeWithText(iconID, 2, 0, 500, damageStr, colorToUse);
	}

	public void AddAttackAnimationOnGridSquareWithDelay(Coordinate destSquare, int iconID, long delay, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		long timeNow = 0;
		String damageStr = String.format("%02d", damage);
		AddAnimationOnGridSquareAtTimeWithText(destSquare.x, destSquare.y, iconID, 2, timeNow + delay, 500, damageStr, colorToUse);
	}

	public void AddMultistepAttackAnimationOnGridSquare(Coordinate destSquare, int animationID, int damage, boolean nextHitKills, boolean killed) {
		AddMultistepAttackAnimationOnPCOrGridSquare(destSquare, false, animationID, damage, nextHitKills, killed);
	}

	public void AddMultistepAttackAnimationOnPC(int animationID, int damage, boolean nextHitKills, boolean killed) {
		AddMultistepAttackAnimationOnPCOrGridSquare(null, true, animationID, damage, nextHitKills, killed);
	}

	/**
	 * Only nextHitKills turns the text red here; when the target is killed the frames play with no
	 * damage text.
	 */
	private void AddMultistepAttackAnimationOnPCOrGridSquare(Coordinate destSquare, boolean followPC, int animationID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills)
		{
			colorToUse = Color.RED;
		}
		String damageStr = String.format("%02d", damage);
		// No damage text is shown when the target was killed
		if (!killed)
		{
			AddMultistepAnimation(animationID, destSquare, followPC, 0, 150, damageStr, colorToUse);
		}
		else
		{
			AddMultistepAnimation(animationID, destSquare, followPC, 0, 150);
		}
	}


	/**
	 * Heal amount shown as "+07"-style text on icon 144 for 750 ms.
	 */
	public void AddHealAnimationOnGridSquare(Coordinate destSquare, int amountHealed) {
		int colorToUse = Color.WHITE;
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, 144, 2, 750, healStr, colorToUse);
	}

	public void AddHealAnimationOnPC(int amountHealed) {
		int colorToUse = Color.WHITE;
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnPCAtTimeWithText(144, 2, 0, 750, healStr, colorToUse);
	}

	/**
	 * Legacy mode shows icon 145 with text such as "L5!" for 1500 ms; otherwise the 8-frame
	 * level-up animation (key 3) plays at 150 ms a frame, 1200 ms in all.
	 */
	public void AddLevelUpAnimationOnGridSquare(Coordinate destSquare, int levelReached) {
		GameController gameC = parentActivity.gameC;

		if (gameC.gameConfig.useLegacyAnimations()) {
			int colorToUse = Color.WHITE;
			String healStr = String.format("L%d!", levelReached);
			AddAnimationOnPCAtTimeWithText(145, 2, 0, 1500, healStr, colorToUse);
		}
		else
		{
			AddMultistepAnimationOnPC(3);
		}
	}

	/**
	 * Shows two lines, healing above energy, on icon 146; each line turns red when poisoned or
	 * weakened respectively. Area 4 draws on the map buffer, and following the player keeps it on
	 * the player's tile.
	 */
	public void AddHealEnergyUpAnimationOnPC(int amountHealed, int amountEnergyUp, boolean poisoned, boolean weakened) {
		GameController gameC = parentActivity.gameC;
		Rect destLocation = getPixelRectFromGridPosition(gameC.player.MapLocation().x, gameC.player.MapLocation().y);

		int colorToUseHP = Color.WHITE;
		if (poisoned)
		{
			colorToUseHP = Color.RED;
		}

		int colorToUseEN = Color.WHITE;
		if (weakened)
		{
			colorToUseEN = Color.RED;
		}

		String healStr = String.format("+%d", amountHealed);
		String enStr = String.format("+%d", amountEnergyUp);
		AnimationEntry newEntry = new AnimationEntry(146, 2, healStr, colorToUseHP, gridAnimationTextSizeSmall, enStr, colorToUseEN, gridAnimationTextSizeSmall, 750, new Rectangle(destLocation), 4, false);
		newEntry.setFollowsPC(true);
		addAnimationStartNow(newEntry);
	}

	/**
	 * Energy gain as "+07"-style text on icon 133 for 750 ms.
	 */
	public void AddEnergyUpAnimationOnGridSquare(Coordinate destSquare, int amountHealed) {
		int colorToUse = Color.WHITE;
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, 133, 2, 750, healStr, colorToUse);
	}

	// Show animation now, without text
	private void AddAnimationOnGridSquareNow(int x, int y, int iconID, int color, int duration) {
		AddAnimationOnGridSquareAtTimeWithText(x, y, iconID, color, 0, duration, "", 0);
	}

	private void AddAnimationOnGridSquareWithText(int x, int y, int iconID, int color, int duration, String text, int textColor) {
		AddAnimationOnGridSquareAtTimeWithText(x, y, iconID, color, 0, duration, text, textColor);
	}

	/**
	 * Rectangle size depends on whether the icon is double height; a start time of 0 and a
	 * positive delay differ only in the offset passed on.
	 */
	private void AddAnimationOnGridSquareAtTimeWithText(int x, int y, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rect destLocation = GetPixelRectForAnimation(iconID, x, y);
		AnimationEntry newEntry;
		if (text == "") {
			newEntry = new AnimationEntry(iconID, color, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		} else {
			newEntry = new AnimationEntry(iconID, color, text, textColor, gridAnimationTextSize, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	/**
	 * Like the grid version but placed on the player's tile and marked to follow the player, so
	 * drawAnimations moves it if the player moves.
	 */
	private void AddAnimationOnPCAtTimeWithText(int iconID, int color, long startTime, int duration, String text, int textColor) {
		GameController gameC = parentActivity.gameC;
		Rect destLocation = GetPixelRectForAnimation(iconID, gameC.GetPlayer().MapLocation().x, gameC.GetPlayer().MapLocation().y);
        AnimationEntry newEntry;
		if (text != "") {
			newEntry = new AnimationEntry(iconID, color, text, textColor, gridAnimationTextSize, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		else {
			newEntry = new AnimationEntry(iconID, color, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		newEntry.setFollowsPC(true);

		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	public Rect GetPixelRectForAnimation(int iconID, int x, int y)
	{
		boolean doubleHeight = isIconDoubleSized(iconID);

		return GetPixelRectForAnimationWithSize(x, y, doubleHeight);
	}

	/**
	 * Double-size rectangles extend one tile upward from the target tile.
	 */
	public Rect GetPixelRectForAnimationWithSize(int x, int y, boolean isDoubleSized)
	{
		Rect destLocation;
		if (isDoubleSized) {
			destLocation = getDoubleSizePixelRectFromGridPosition(x, y);
		} else {
			destLocation = getPixelRectFromGridPosition(x, y);
		}
		return destLocation;
	}

	private void ProcessAnimationQueues() {
		ProcessAbilityAnimations();
	}

	/**
	 * Turns queued ability and effect events into timed animation entries, then empties the queue.
	 * Abilities: type 0 and unknown types splash icon 133, 1 icon 134, 2 icon 145, each for 1000
	 * ms; 5 and 6 play animations 4 and 5. Effects: 3 and 4 play animations 1 and 2. Multistep
	 * ones are skipped in legacy mode, and effect types 0 to 2 add nothing.
	 */
	public void ProcessAbilityAnimations() {
		GameController gameC = parentActivity.gameC;
		if (abilityAnimationEntries != null) {
			for (AbilityAnimationEntry entry : abilityAnimationEntries) {
				if (entry.isEffect) {
					switch (entry.effectType)
					{
						case 3:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnEffectSquare(1, entry.effect, 0, 150, entry.text, Color.WHITE);
							}
							break;
						case 4:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnEffectSquare(2, entry.effect, 0, 150, entry.text, Color.WHITE);
							}
							break;
						default:
							break;
					}
				}
				else {
					switch (entry.effectType) {
						case 0:
						default:
							AddAnimationOnAbilitySquareWithText(entry.ability, 133, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 1:
							AddAnimationOnAbilitySquareWithText(entry.ability, 134, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 2:
							AddAnimationOnAbilitySquareWithText(entry.ability, 145, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 5:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnAbilitySquare(4, entry.ability, 0, 150, entry.text, Color.WHITE);
							}
							break;
						case 6:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnAbilitySquare(5, entry.ability, 0, 150, entry.text, Color.WHITE);
							}
							break;
					}
				}
			}
			abilityAnimationEntries.clear();
		}
	}

	/**
	 * Queued rather than drawn, so game code can report events at any time and updateScreen
	 * converts them on its next run.
	 */
	public void AddAbilityAnimationToDelayedQueue(PlayerAbilityType ability, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(ability, text, goodEffect));
	}

	public void AddAbilityAnimationToDelayedQueue(PlayerEffectType effect, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, goodEffect));
	}

	public void AddEffectAnimationToDelayedQueue(PlayerEffectType effectType, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(effectType, text, goodEffect));
	}


	/**
	 * 0, 1 and 2 are GOOD_EFFECT, BAD_EFFECT and SPECIAL_EFFECT of AbilityAnimationEntry.
	 */
	public void AddAnimationBonusToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 0);
	}

	public void AddAnimationSpecialBonusToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 2);
	}

	public void AddAnimationPenaltyToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 1);
	}

	public void AddAnimationToAbility(PlayerAbilityType abilityType, int animationType) {
		AddAbilityAnimationToDelayedQueue(abilityType, "", animationType);
	}

	public void AddAnimationToEffect(PlayerEffectType effectType, int animationType) {
		AddAbilityAnimationToDelayedQueue(effectType, "", animationType);
	}

	/**
	 * Area 1 makes the entry draw on the ability bar buffer, in bar pixel coordinates.
	 */
	private void AddAnimationOnAbilitySquareWithText(PlayerAbilityType ability, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rectangle destLocaton = GetPixelRectForAnimationOnAbilityIcon(ability, iconID);
		AnimationEntry newEntry = new AnimationEntry(iconID, color, text, textColor, abilityAnimationTextSize, duration, destLocaton, 1, false);
		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	/**
	 * An all-zero rectangle is what GetEffectPixelRect returns for an effect not on the bar, so
	 * nothing is added.
	 */
	private void AddAnimationOnEffectSquareWithText(PlayerEffectType effect, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rectangle destLocation = GetPixelRectForAnimationOnEffectIcon(effect, iconID);
		if (destLocation.top != 0 || destLocation.bottom != 0 || destLocation.left != 0 || destLocation.right != 0) {
			AnimationEntry newEntry = new AnimationEntry(iconID, color, text, textColor, abilityAnimationTextSize, duration, destLocation, 1, false);
			if (startTime == 0) {
				addAnimationStartNow(newEntry);
			} else {
				addAnimationStartAtTime(newEntry, startTime);
			}
		}
	}

	private void drawMapPanel() {
	}

	/**
	 * Draws the touch highlight and the noted-square box over whatever the tiles hold now;
	 * removing either relies on the tile being dirtied and repainted.
	 */
	private void drawMapSelection() {
		if (drawSelectionGrid) {
			if (selectionGridSquare != null) {
				DrawIconToMirrorBitmap(34, selectionGridSquare.x, selectionGridSquare.y, 2);
			}
		}
		if (updateNotedSquareSelectionBox && notedSquareSelectionGrid != null) {
			DrawIconToMirrorBitmap(35, notedSquareSelectionGrid.x, notedSquareSelectionGrid.y, 2);
		}
	}

	/**
	 * Marks the noted adjacent monster's tile with the predicted outcome: the death icon if the
	 * player would die, victory if the monster would, otherwise OK. Drawn only when that tile is
	 * dirty, that is, when its contents were repainted beneath it in this pass.
	 */
	private void drawMonsterStatusOverlay() {
		GameController gameC = parentActivity.gameC;
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			// Either mark both the player and the monster, or only the monster's tile
			boolean iconsOnBothPlayerAndMonster = false;
			if (iconsOnBothPlayerAndMonster) {
				Coordinate monsterLoc = info.GetLocation();
				Coordinate playerLoc = gameC.GetPlayer().MapLocation();
				if (info.PlayerDies()) {
					DrawIconToMirrorBitmap(136, playerLoc.x, playerLoc.y, 2);
				} else {
					DrawIconToMirrorBitmap(143, playerLoc.x, playerLoc.y, 2);
				}
				if (info.MonsterDies()) {
					DrawIconToMirrorBitmap(136, monsterLoc.x, monsterLoc.y, 2);
				} else {
					DrawIconToMirrorBitmap(143, monsterLoc.x, monsterLoc.y, 2);
				}
			} else {
				if (dirtyTiles[info.GetLocation().x][info.GetLocation().y]) {
					if (info.PlayerDies()) {
						DrawIconToMirrorBitmap(136, info.GetLocation().x, info.GetLocation().y, 2);
					} else {
						if (info.MonsterDies()) {
							DrawIconToMirrorBitmap(135, info.GetLocation().x, info.GetLocation().y, 2);
						} else {
							DrawIconToMirrorBitmap(143, info.GetLocation().x, info.GetLocation().y, 2);
						}
					}
				}
			}
		}
	}

	/**
	 * Predicted outcome of the noted fight as an icon: 186 if the player dies, 184 if the monster
	 * dies, 185 if neither, and 0 when nothing is noted.
	 */
	private int GetCombatResultIcon() {
		GameController gameC = parentActivity.gameC;
		int retVal = 0;
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			if (info.PlayerDies()) {
				retVal = 186;
			} else {
				if (info.MonsterDies()) {
					retVal = 184;
				} else {
					retVal = 185;
				}
			}
		}

		return retVal;
	}

	/**
	 * Text version of the same outcome; empty when nothing is noted.
	 */
	private String GetCombatResultString() {

		GameController gameC = parentActivity.gameC;
		Resources res = gameC.getParentActivity().getResources();
		String retVal = "";
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			if (info.PlayerDies()) {
				retVal = res.getString(R.string.monster_info_next_combat_death);
			} else {
				if (info.MonsterDies()) {
					retVal = res.getString(R.string.monster_info_next_combat_victory);
				} else {
					retVal = res.getString(R.string.monster_info_next_combat_ok);
				}
			}
		}

		return retVal;
	}

	/**
	 * Repaints only dirty tiles. Seen tiles get their terrain icon and unseen ones icon 220,
	 * unless see-all debug is on.
	 */
	private void drawTerrain() {
		GameController gameC = parentActivity.gameC;

		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawTerrain: gameC is null", LogLevel.High);
			return;
		}

		MapLevel mapLevel = gameC.GetMapLevel();

		if (mapLevel == null)
		{
			Logger.Log().LogEntry("MapView", "drawTerrain: mapLevel is null", LogLevel.High);
			return;
		}

		TerrainTypes[][] terrain = mapLevel.MapTerrain();
		boolean[][] hasSeen = mapLevel.SquareSeen();
		int levelWidth = mapLevel.GetLevelWidth();
		int levelHeight = mapLevel.GetLevelHeight();

		for (int x=0;x<levelWidth;x++)
		{
			for(int y=0;y<levelHeight;y++)
			{
				TerrainTypes terrainTypes = terrain[x][y];
				int terrainChar=TerrainIconLookup(terrainTypes);

				// Only redraw tiles that have changed
				if (dirtyTiles[x][y])
				{
					if (hasSeen[x][y])
					{
						DrawIconToMirrorBitmap(terrainChar, x, y, 2);
					}
					else
					{
						if (gameC.gameConfig.isSeeAllDebug()) {
							DrawIconToMirrorBitmap(terrainChar, x, y, 2);
						} else {
							// not seen
							DrawIconToMirrorBitmap(220, x, y, 2);
						}
					}
				}
			}
		}
	}

	/**
	 * Repeats the image across the canvas row by row, cropping the last column and row. Example:
	 * canvas 100 wide with a 40-px image gives widths 40, 40 and 20; an exact fit ends with a full
	 * tile, since the test lets the remaining width equal the image width.
	 */
	private static void TileBitmapOnCanvas(Canvas fullMapCanvas, Bitmap backgroundImage) {
		int canvasWidth = fullMapCanvas.getWidth();
		int canvasHeight = fullMapCanvas.getHeight();
		int bitmapWidth = backgroundImage.getWidth();
		int bitmapHeight = backgroundImage.getHeight();

		int xOrigin = 0;
		int yOrigin = 0;

		int heightToDraw = 0;
		int widthToDraw = 0;

		boolean lastYTile = false;
		boolean lastXTile = false;

		Rect srcRect;
		Rect destRect;

		do {
			if (canvasHeight - yOrigin > bitmapHeight)
			{
				heightToDraw = bitmapHeight;
			}
			else
			{
				heightToDraw = canvasHeight - yOrigin;
				lastYTile = true;
			}

			lastXTile = false;
			xOrigin = 0;

			do {
				if (canvasWidth - xOrigin > bitmapWidth)
				{
					widthToDraw = bitmapWidth;
				}
				else
				{
					widthToDraw = canvasWidth - xOrigin;
					lastXTile = true;
				}

				srcRect = new Rect(0, 0, widthToDraw, heightToDraw);
				destRect = new Rect(xOrigin, yOrigin, xOrigin+widthToDraw, yOrigin+heightToDraw);
				fullMapCanvas.drawBitmap(backgroundImage, srcRect, destRect, new Paint());

				xOrigin += widthToDraw;
			}
			while (!lastXTile);

			yOrigin += heightToDraw;
		}
		while (!lastYTile);
	}
	
	/**
	 * Two passes, background objects and then the rest, so foreground objects land on top when
	 * they share a tile. Only dirty tiles are touched, and only if seen, flagged to draw while
	 * unseen, or see-all debug is on.
	 */
	private void drawObjects()
	{
		GameController gameC = parentActivity.gameC;
		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawObjects: gameC is null", LogLevel.High);
		}
		else
		{
			MapLevel mapLevel = gameC.GetMapLevel();
			if (mapLevel == null)
			{
				Logger.Log().LogEntry("MapView", "drawObjects: mapLevel is null", LogLevel.High);
			}
			else
			{
			    ArrayList<InteractionObject> objects = mapLevel.Objects();
				boolean [][] hasSeen = mapLevel.SquareSeen();
				if (objects == null)
				{
					Logger.Log().LogEntry("MapView", "drawObjects: objects is null", LogLevel.High);
				}
				else
				{
					// Background objects first, so that foreground objects are drawn over them
					for (InteractionObject o:objects)
					{
						if (o.IsBackgroundObject() && o.Alive())
						{
							Coordinate loc = o.MapLocation();
							if (dirtyTiles[loc.x][loc.y] == true)
							{
								if (hasSeen [loc.x][loc.y] == true || o.DrawIfUnseen() == true)
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);
								}
								else if (gameC.gameConfig.isSeeAllDebug())
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);									
								}
							}
						}
					}
					for (InteractionObject o:objects)
					{
						if (o.IsBackgroundObject() == false && o.Alive())
						{
							Coordinate loc = o.MapLocation();
							if (dirtyTiles[loc.x][loc.y] == true)
							{
								if (hasSeen [loc.x][loc.y] == true || o.DrawIfUnseen() == true)
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);
								}
								else if (gameC.gameConfig.isSeeAllDebug())
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);									
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Down stairs, up stairs and sealed exits get a background tile first (the hex values equal
	 * 140, 141 and 137); others draw just their own icon.
	 */
	private void DrawObjectIconWithBackground(InteractionObject obj, int x, int y, int color)
	{
		boolean drawBackground = false;
		int backgroundToDraw = -1;
		if (obj.GetObjectClassType() == null)
		{
			Logger.Log().LogEntry("MapView", "DrawObjectIconWithBackground: class is null", LogLevel.Bug);
			DrawIconToMirrorBitmap(obj.Representation(), x, y, color);
		}
		else
		{
			switch (obj.GetObjectClassType())
			{
				case DownStairs:
				{
					drawBackground = true;
					backgroundToDraw = 0x008c;
					break;
				}
				case UpStairs:
				{
					drawBackground = true;
					backgroundToDraw = 0x008d;
					break;
				}
				case SealedQuestExit:
				{
					drawBackground = true;
					backgroundToDraw = 0x0089;
					break;
				}
				default:
					break;
			}
			if (drawBackground)
			{
				DrawIconToMirrorBitmap(backgroundToDraw, x, y, color);
			}
			DrawIconToMirrorBitmap(obj.Representation(), x, y, color);
		}
		
	}

	/**
	 * For each live monster on a dirty tile that is seen (or any dirty tile in see-all debug)
	 * draws its tile and then its difficulty badge against the player's level; level 1 is used if
	 * the player is missing.
	 */
	private void drawMonsters()
	{
		GameController gameC = parentActivity.gameC;
		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawMonsters: gameC is null", LogLevel.High);
		}
		else
		{
			MapLevel mapLevel = gameC.GetMapLevel();
			if (mapLevel == null)
			{
				Logger.Log().LogEntry("MapView", "drawMonsters: mapLevel is null", LogLevel.High);
			}
			else
			{
			    ArrayList<Monster> monsters = mapLevel.GetAllAliveMonsters();
				boolean [][] hasSeen = mapLevel.SquareSeen();
				for (Monster m:monsters)
				{
					Coordinate loc = m.MapLocation();
					if (dirtyTiles[loc.x][loc.y] == true)
					{
						boolean drawMonster = false;
						int colourToDraw = 1;
						if (hasSeen [loc.x][loc.y] == true)
						{
							colourToDraw = 2;
							drawMonster = true;
						}
						else if (gameC.gameConfig.isSeeAllDebug())
						{
							colourToDraw = 2;
							drawMonster = true;
						}
						if (drawMonster)
						{
						    DrawIconToMirrorBitmap(gameC.getMonsterTile(m), loc.x, loc.y, colourToDraw);
						    Player player = gameC.GetPlayer();
						    if (player != null)
						    {
    						    DrawLevelIconToMirrorBitmap(m, player.Level(), loc.x, loc.y);
						    }
						    else
						    {
    							Logger.Log().LogEntry("MapView", "drawMonsters: player is null", LogLevel.Bug);
    						    DrawLevelIconToMirrorBitmap(m, 1, loc.x, loc.y);						    	
						    }
						}
					}
				}
			}
		}
	}
	
	/**
	 * In see-all debug the player is redrawn on every pass even on a clean tile. A dead player is
	 * drawn as icon 128, and nothing is drawn while the player has no location.
	 */
	private void drawPlayer()
	{
		GameController gameC = parentActivity.gameC;
		Player player = gameC.GetPlayer();
		Coordinate loc = player.MapLocation();
		if (loc != null)
		{
			if ((dirtyTiles[loc.x][loc.y] == true) || (gameC.gameConfig.isSeeAllDebug()))
			{
				int representation = player.Representation();
				if (!player.Alive())
				{
					// Dead player marker tile
					representation = 128;
				}
			    DrawIconToMirrorBitmap(representation, loc.x, loc.y, 2);				
			}
		}
		// If the player doesn't actually have a location then they probably haven't made the dungeon yet. Just keep quiet for now.
	}
	
	private void drawOverlayHelp()
	{
		// We dim the playing area and display narrative prompts to help the player understand the
		// basics of navigation, combat, inventory upgrade etc.
		if (overlayHelpDisplayed == 1)
		{
			drawOverlayHelpScreen1();
		}
		else if (overlayHelpDisplayed == 2)
		{
			drawOverlayHelpScreen2();
		}
	}

	/**
	 * Dims each panel and the visible part of the map, then draws a bordered caption in each.
	 */
	private void drawOverlayHelpScreen1()
	{
		Resources res = parentActivity.getResources();
		// Draw player status

		int indentation = 2;

		Rect PCPlayerInfoTextLoc = new Rect(indentation, indentation, PCStatusCanvas.getWidth() - 4, PCStatusCanvas.getHeight() - 4);
		DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0, 0, PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_player_info), PCPlayerInfoTextLoc, overlayHelpFontPaint);
		
		Rect MonsterInfoTextLoc = new Rect(indentation, indentation, environStatusCanvas.getWidth() - 4, environStatusCanvas.getHeight() - 4);

		// Draw monster status
		DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0, 0, environStatusCanvas.getWidth(), environStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_info), MonsterInfoTextLoc, overlayHelpFontPaint);
		
		// Draw abilities and inventory status
		int abilitiesWidth = abilitiesViewportWidth;
		// Uses the narrower of the visible slice and the bar, then shifts by the scroll offset so
		// the caption lands in the part on screen. Example: offset 100 and width 240 put the text
		// from 102 to 336.
		if (abilitiesViewportWidth > abilitiesStatusWidth)
		{
			abilitiesWidth = abilitiesStatusWidth;
		}
		Rect AbilitiesInventoryTextLoc = new Rect(mXAbilityViewOffset + indentation, indentation, mXAbilityViewOffset + abilitiesWidth - 4, abilitiesStatusCanvas.getHeight() - 4);
		DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0, 0, abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_and_inventory), AbilitiesInventoryTextLoc, overlayHelpFontPaint);
		
		// Draw text on the map
		// We need this as a separate scaling factor because of how BitmapFactory scales.  Don't get clever here.
		double sourceScalingFactorX = mTileSizeX / (double) BitmapFactory.srcTileWidth;
		double sourceScalingFactorY = mTileSizeY / (double) BitmapFactory.srcTileHeight;

		overlayHelpFontMapPaint = new Paint();
		overlayHelpFontMapPaint.setTextSize((int) Math.floor((double) helpOverlayMapStringFontSize / sourceScalingFactorX));
		overlayHelpFontMapPaint.setColor(Color.WHITE);
		overlayHelpFontMapPaint.setAntiAlias(true);

		// Maps smaller than the viewport limit the caption to the map's own extent.
		int maxWidth = (viewportWidth > totalMapWidth ? totalMapWidth : viewportWidth);
		int maxHeight = (viewportHeight > totalMapHeight ? totalMapHeight : viewportHeight);

		int mapWindowLocXL = (int) Math.floor(mXViewOffset / sourceScalingFactorX) + indentation;
		int mapWindowLocYT = (int) Math.floor(mYViewOffset / sourceScalingFactorY) + indentation;
		int mapWindowLocXR = (int) Math.floor((mXViewOffset + maxWidth) / sourceScalingFactorX) - 4;
		int mapWindowLocYB = (int) Math.floor((mYViewOffset + maxHeight) / sourceScalingFactorY) - 4;

		Rect MapTextLoc = new Rect(mapWindowLocXL, mapWindowLocYT, mapWindowLocXR, mapWindowLocYB);
		DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0, 0, fullMapCanvas.getWidth(), fullMapCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_1), MapTextLoc, overlayHelpFontMapPaint);	
		
	}
	
	/**
	 * Labels each bar of both panels using the same scaled layout as drawStatusPanels; at scale 1
	 * the rows run 5-20, 22-37, 39-54 and 56-71.
	 */
	private void drawOverlayHelpScreen2()
	{
		int generalBarXOffset = (int) Math.floor(5.0 * statusPanelScalingFactor);
		int fullBarXRight = (int) Math.floor(115.0 * statusPanelScalingFactor);
		int shortBarXRight = (int) Math.floor(75.0 * statusPanelScalingFactor);
		int secondRowIconXPos = (int) Math.floor(80.0 * statusPanelScalingFactor);
		int zeroBarYTop = (int) Math.floor(5.0 * statusPanelScalingFactor);
		int zeroBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int zeroBarYBot = zeroBarYTop + zeroBarYHeight;
		int interBarYOffset = (int) Math.floor(2.0 * statusPanelScalingFactor);
		int firstBarYTop = zeroBarYBot + interBarYOffset;
		int firstBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int firstBarYBot = firstBarYTop + firstBarYHeight;
		int secondBarYTop = firstBarYBot + interBarYOffset;
		int secondBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int secondBarYBot = secondBarYTop + secondBarYHeight;
		int thirdBarYTop = secondBarYBot + interBarYOffset;
		int thirdBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int thirdBarYBot = thirdBarYTop + thirdBarYHeight;
		Rect PCNameBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
		Rect PCHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarXRight, firstBarYBot);
		Rect PCEnergyBarLoc = new Rect(generalBarXOffset, secondBarYTop, shortBarXRight, secondBarYBot);
		Rect PCAttackLoc = new Rect(secondRowIconXPos, secondBarYTop, fullBarXRight, secondBarYBot);
		Rect PCXPBarLoc = new Rect(generalBarXOffset, thirdBarYTop, fullBarXRight, thirdBarYBot);
		Rect MonsterNameBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
		Rect MonsterHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, shortBarXRight, firstBarYBot);
		Rect MonsterAttackIconLoc = new Rect(secondRowIconXPos, firstBarYTop, fullBarXRight, firstBarYBot);
		Rect MonsterLevelIconLoc = new Rect(secondRowIconXPos, secondBarYTop, fullBarXRight, secondBarYBot);
		int effectsBoxXLScaled = (int) Math.floor(effectsBoxXL * statusPanelScalingFactor);
		int effectsBoxXRScaled = (int) Math.floor(effectsBoxXR * statusPanelScalingFactor);
		// The ability label starts 2 base units below the second row, which is 56 at scale 1.
		int effectsBoxYTScaled = secondBarYBot + (int)Math.floor(2 * statusPanelScalingFactor);
		int effectsBoxYBScaled = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);
		Rect effectBoxLoc = new Rect(effectsBoxXLScaled, effectsBoxYTScaled, effectsBoxXRScaled, effectsBoxYBScaled);

		// Start drawing help text

		// Draw player status

		int indentation = 2;

		Rect PCPlayerNameTextLoc = new Rect(indentation, indentation, PCStatusCanvas.getWidth() - 4, PCStatusCanvas.getHeight() - 4);
		
		DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0, 0, PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight()));
		Resources res = parentActivity.getResources();
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_class), MonsterNameBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_health), PCHealthBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_energy), PCEnergyBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_attack), PCAttackLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_xp_and_level), PCXPBarLoc, overlayHelpFontPaint);	

		Rect MonsterInfoTextLoc = new Rect(indentation, indentation, environStatusCanvas.getWidth() - 4, environStatusCanvas.getHeight() - 4);

		// Draw monster status
		DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0, 0, environStatusCanvas.getWidth(), environStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_type), PCNameBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_health), MonsterHealthBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_attack), MonsterAttackIconLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_level), MonsterLevelIconLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_special_abilities), effectBoxLoc, overlayHelpFontPaint);	
		
		// Draw abilities and inventory status
		int abilitiesWidth = abilitiesViewportWidth;
		if (abilitiesViewportWidth > abilitiesStatusWidth)
		{
			abilitiesWidth = abilitiesStatusWidth;
		}
		Rect AbilitiesInventoryTextLoc = new Rect(mXAbilityViewOffset + indentation, indentation, mXAbilityViewOffset + abilitiesWidth - 4, abilitiesStatusCanvas.getHeight() - 4);
		DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0, 0, abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_colours), AbilitiesInventoryTextLoc, overlayHelpFontPaint);

		// Draw text on the map
		// We need this as a separate scaling factor because of how BitmapFactory scales.  Don't get clever here.
		double sourceScalingFactorX = mTileSizeX / (double) BitmapFactory.srcTileWidth;
		double sourceScalingFactorY = mTileSizeY / (double) BitmapFactory.srcTileHeight;

		int maxWidth = (viewportWidth > totalMapWidth ? totalMapWidth : viewportWidth);
		int maxHeight = (viewportHeight > totalMapHeight ? totalMapHeight : viewportHeight);

		int mapWindowLocXL = (int) Math.floor(mXViewOffset / sourceScalingFactorX) + indentation;
		int mapWindowLocYT = (int) Math.floor(mYViewOffset / sourceScalingFactorY) + indentation;
		int mapWindowLocXR = (int) Math.floor((mXViewOffset + maxWidth) / sourceScalingFactorX) - 4;
		int mapWindowLocYB = (int) Math.floor((mYViewOffset + maxHeight) / sourceScalingFactorY) - 4;

		Rect MapTextLoc = new Rect(mapWindowLocXL, mapWindowLocYT, mapWindowLocXR, mapWindowLocYB);
		DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0, 0, fullMapCanvas.getWidth(), fullMapCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_2), MapTextLoc, overlayHelpFontMapPaint);		
	}
	

    /**
     * Redraws the player status panel and the environment (monster) status panel onto their
     * canvases when they are flagged for update.
     */
    private void drawStatusPanels() {
        // Redraws the player panel when updatePCStatus is set and the monster panel when
        // updateEnvironStatus is set, clearing each flag afterwards. Bars preview the melee result
        // against the noted monster, and every coordinate is the 120 by 80 base layout times
        // statusPanelScalingFactor.
        GameController gameC = parentActivity.gameC;
        Player player = gameC.GetPlayer();

        // status panel prep
        int statusPanelTransparency = 180;

        // start position for central portion of bars
        int generalBarXOffset = (int) Math.floor(5 * statusPanelScalingFactor);
        // right side of full bars
        int fullBarXRight = (int) Math.floor(115 * statusPanelScalingFactor);
        // right side of remaining bar (normal)
        int shortBarXRight = (int) Math.floor(75 * statusPanelScalingFactor);
        // right side of 'icon boxes' for full bars
        int fullBarIconXRight = (int) Math.floor(25 * statusPanelScalingFactor);

        // startpositions for half-width icon/text columns
        int secondRowIconXPos = (int) Math.floor(80 * statusPanelScalingFactor);
        int secondRowIconXRight = (int) Math.floor(100 * statusPanelScalingFactor);
        int secondRowTextXPos = (int) Math.floor(95 * statusPanelScalingFactor);

        // common YTop for title bar
        int zeroBarYTop = (int) Math.floor(5 * statusPanelScalingFactor);
        int zeroBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int zeroBarYBot = zeroBarYTop + zeroBarYHeight;
        int zeroBarIconXPos = (int) Math.floor(5 * statusPanelScalingFactor);
        int zeroBarIconXRight = (int) Math.floor(21 * statusPanelScalingFactor);
        int zeroBarIconHeight = (int) Math.floor(16 * statusPanelScalingFactor);

        // Y values for health bar
        int interBarYOffset = (int) Math.floor(2 * statusPanelScalingFactor);
        int firstBarYTop = zeroBarYBot + interBarYOffset;
        int firstBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int firstBarYBot = firstBarYTop + firstBarYHeight;

        // Y values for secondary bar
        int secondBarYTop = firstBarYBot + interBarYOffset;
        int secondBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int secondBarYBot = secondBarYTop + secondBarYHeight;

        // Y values for tertiary bar
        int thirdBarYTop = secondBarYBot + interBarYOffset;
        int thirdBarYHeight = (int) Math.floor(15 * statusPanelScalingFactor);
        int thirdBarYBot = thirdBarYTop + thirdBarYHeight;

        // width of 'effects' box
        int effectsBoxWidth = (int) Math.floor(30 * statusPanelScalingFactor);
        // full width of full bars
        int fullWidthScaled = (int) Math.floor(115 * statusPanelScalingFactor);

        // offset from left side for text when there's an icon there
        int textOffsetForIcon = (int) Math.floor(12 * statusPanelScalingFactor);

        // unused title bar area beside the icon
        Rect localDummyRect = new Rect(zeroBarIconXRight, zeroBarYTop, fullBarXRight, zeroBarYBot);
        // PC STATUS BARS
        // player name (and class) bar
        Rect PCNameFullBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
        Rect PCIconLoc = new Rect(zeroBarIconXPos, zeroBarYTop, zeroBarIconXRight, zeroBarYTop + zeroBarIconHeight);


        // player health bar
        Rect PCHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarXRight, firstBarYBot);
        Rect PCHealthIconLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarIconXRight, firstBarYBot);

        // player energy bar
        Rect PCEnergyBarLoc = new Rect(generalBarXOffset, secondBarYTop, shortBarXRight, secondBarYBot);
        Rect PCEnergyIconLoc = new Rect(generalBarXOffset, secondBarYTop, fullBarIconXRight, secondBarYBot);

        // player attack
        Rect PCAttackIconLoc = new Rect(secondRowIconXPos, secondBarYTop, secondRowIconXRight, secondBarYBot);
        Rect PCAttackTextLoc = new Rect(secondRowTextXPos, secondBarYTop, fullBarXRight, secondBarYBot);

        // player XP and level
        Rect PCXPBarLoc = new Rect(generalBarXOffset, thirdBarYTop, shortBarXRight, thirdBarYBot);
        Rect PCXPIconLoc = new Rect(generalBarXOffset, thirdBarYTop, fullBarIconXRight, thirdBarYBot);
        Rect PCLevelIconLoc = new Rect(secondRowIconXPos, thirdBarYTop, secondRowIconXRight, thirdBarYBot);
        Rect PCLevelTextLoc = new Rect(secondRowTextXPos, thirdBarYTop, fullBarXRight, thirdBarYBot);

        // MONSTER STATUS BARS
        Rect monsterDummyRect = new Rect(zeroBarIconXRight, zeroBarYTop, fullBarXRight, zeroBarYBot);
        // monster name bar
        Rect MonsterNameFullBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
        Rect MonsterIconLoc = new Rect(zeroBarIconXPos, zeroBarYTop, zeroBarIconXRight, zeroBarYTop + zeroBarIconHeight);

        // monster health bar
        Rect MonsterHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, shortBarXRight, firstBarYBot);
        Rect MonsterHealthIconLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarIconXRight, firstBarYBot);
        Rect MonsterAttackIconLoc = new Rect(secondRowIconXPos, firstBarYTop, secondRowIconXRight, firstBarYBot);
        Rect MonsterAttackTextLoc = new Rect(secondRowTextXPos, firstBarYTop, fullBarXRight, firstBarYBot);

        Rect MonsterLevelIconLoc = new Rect(secondRowIconXPos, secondBarYTop, secondRowIconXRight, secondBarYBot);
        Rect MonsterLevelTextLoc = new Rect(secondRowTextXPos, secondBarYTop, fullBarXRight, secondBarYBot);

        // bar colors
        int darkRed = Color.rgb(170, 30, 30);
        int darkGreen = Color.rgb(10, 190, 40);
        int brightGreen = Color.rgb(12, 242, 50);
        int darkRedGreen = Color.rgb(234, 118, 2);
        int sicklyGreen = Color.rgb(198, 188, 0);

        int lightBlue = Color.rgb(30, 170, 240);
        int darkBlue = Color.rgb(20, 50, 210);
        int midBlue = Color.rgb(35, 130, 255);

        int lightYellow = Color.rgb(200, 100, 30);
        int midYellow = Color.rgb(230, 164, 0);
        int darkYellow = Color.rgb(100, 100, 100);

        // PC STATUS PANEL
        if (updatePCStatus) {
            NotedSquareInfo info = gameC.GetCurrentNotedSquare();
            Monster myMonster = null;
            if (info != null)
                myMonster = info.GetMonster();

            // class-related player information
            String classNameStr = DisplayInfo.GetClassName(gameC.GetPlayer().PlayerClass());
            int localAttackStrength;

            // main player stats
            String hpStr = String.format("%02d/%02d", player.Hitpoints(), player.MaxHitpoints());
            String energyStr = String.format("%02d/%02d", player.Energy(), player.MaxEnergy());
            String xpStr = String.format("%d/%d", player.XP(), player.XPForNextLevel());
            String levelStr = String.format("%d", player.Level());

            // result of combat, if any
            int postCombatHP;
            int postCombatEnergy;
            int postCombatXP;

            // black, transparent background
            int transparentBlank = Color.argb(statusPanelTransparency, 0, 0, 0);
            // SRC mode replaces pixels including alpha, so the panel is reset to translucent black
            // instead of being darkened on top of the previous frame.
            PCStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);

            // border
            int borderWidth = 2;
            // a rectangle to pass to the draw method
            Rect borderArea = new Rect(0, 0, PCStatusWidth - 1, PCStatusHeight - 1);

            // draw boxes
            DrawBorder(PCStatusCanvas, borderArea, borderWidth, statusPanelFontPaint);

            // draw names (e.g. class)
            DrawTextCentredInRectangleWithIcon(PCStatusCanvas, classNameStr, PCNameFullBarLoc, zeroBarIconXRight, statusPanelFontPaint, statusPanelStrokeFontPaint);

            // and player class icon
            DrawIconToBitmapAtPixelLocation(PCStatusCanvas, PCIconLoc, DisplayInfo.GetClassIcon(gameC.GetPlayer().PlayerClass()), 2);

            // combat preview against the noted monster
            if (myMonster != null) {
                CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(myMonster);

                // attack strength
                localAttackStrength = results.monster(myMonster).monsterTakesDamage();

                // apply combat result to HP for graphical display afterwards
                postCombatHP = results.playerHPAfterCombat();
                postCombatEnergy = results.playerEnergyAfterCombat();
                postCombatXP = player.XP() + gameC.CalculateXPGainFromCombatResults(results);
                // The XP preview is capped at the next level threshold so the bar never overfills.
                if (player.XP() + gameC.CalculateXPGainFromCombatResults(results) > player.XPForNextLevel())
                    postCombatXP = player.XPForNextLevel();
            }
            // no noted monster? draw the same bar but with no damage
            else {
                localAttackStrength = gameC.GetModifiedPlayerAttackStrength(null, CombatResults.combatResultsForPlayerOnly(player));

                postCombatHP = player.Hitpoints();
                postCombatEnergy = player.Energy();
                postCombatXP = player.XP();
            }

            int hpBarColour = darkGreen;
            if (player.EffectActive(PlayerEffectType.Diseased))
                hpBarColour = sicklyGreen;

            int postCombatHPBarColor = darkRedGreen;
            int postCombatHPHealedBarColor = brightGreen;
            int emptyHPBarColor = darkRed;

            // combat result and current hitpoints
            DrawPostCombatStatusBar(PCStatusCanvas, PCHealthBarLoc, hpStr, 0, player.Hitpoints(), postCombatHP, player.MaxHitpoints(), hpBarColour, postCombatHPBarColor, postCombatHPHealedBarColor, emptyHPBarColor);

            // health icon
            int healthIcon = 0;
            // Skull instead of heart when the preview leaves HP at 0 or below.
            if (postCombatHP <= 0)
                healthIcon = 7; // PC dies
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCHealthIconLoc, healthIcon, 2, guiIconScaling);

            // current attack strength
            String justAttackStr = String.format("%d", localAttackStrength);
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCAttackIconLoc, 2, 2, guiIconScaling);

            // draw cyan if attack strength is raised, red if it is lowered
            if (localAttackStrength > player.GetAttackWithoutEffects())
                statusPanelFontPaint.setColor(Color.CYAN);
            else if (localAttackStrength < player.GetAttackWithoutEffects())
                statusPanelFontPaint.setColor(Color.RED);
            else
                statusPanelFontPaint.setColor(Color.WHITE);
            DrawTextCentredAtPixelLocation(PCStatusCanvas, justAttackStr, PCAttackTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
            statusPanelFontPaint.setColor(Color.WHITE);

            // combat result and current Energy
            int playerEnergyColor = lightBlue;
            int playerOutOfEnergyColor = darkBlue;
            int playerPostCombatEnergyColour = midBlue;
            DrawPostCombatStatusBar(PCStatusCanvas, PCEnergyBarLoc, energyStr, textOffsetForIcon, player.Energy(), postCombatEnergy, player.MaxEnergy(), playerEnergyColor, playerPostCombatEnergyColour, playerPostCombatEnergyColour, playerOutOfEnergyColor);

            // energy icon
            int energyIcon = 1;
            if (postCombatEnergy <= 0)
                energyIcon = 6; // out of energy
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCEnergyIconLoc, energyIcon, 2, guiIconScaling);

            // and XP status bar
            int xpFill = player.XP() - player.XPForThisLevel();
            int xpFull = player.XPForNextLevel() - player.XPForThisLevel();
            int xpPostCombat = postCombatXP - player.XPForThisLevel();
            int playerXPColor = lightYellow;
            int playerEmptyXPColor = darkYellow;
            int playerPostCombatXPColor = midYellow;
            DrawPostCombatStatusBar(PCStatusCanvas, PCXPBarLoc, xpStr, textOffsetForIcon, xpFill, xpPostCombat, xpFull, playerXPColor, playerPostCombatXPColor, playerPostCombatXPColor, playerEmptyXPColor);

            // xp icon
            int xpIcon = 3;
            // Full XP icon when the preview reaches the next level.
            if (xpPostCombat >= xpFull)
                xpIcon = 8; // enough XP to level up
            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCXPIconLoc, xpIcon, 2, guiIconScaling);

            DrawGUIIconCentredAtPixelLocation(PCStatusCanvas, PCLevelIconLoc, 3, 2, guiIconScaling);
            DrawTextCentredAtPixelLocation(PCStatusCanvas, levelStr, PCLevelTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);

            updatePCStatus = false;
        }

        // ENVIRONMENTAL SQUARE STATUS PANEL
        if (updateEnvironStatus) {
            // border
            int borderWidth = 2;

            // black, transparent background
            int transparentBlank = Color.argb(statusPanelTransparency, 0, 0, 0);
            environStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);

            // a rectangle to pass to the draw method
            Rect borderArea = new Rect(0, 0, environStatusWidth - 1, environStatusHeight - 1);

            DrawBorder(environStatusCanvas, borderArea, borderWidth, statusPanelFontPaint);

            // Uses the monster on the currently indexed noted adjacent square; an index error is
            // caught and logged.
            ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
            if ((notedSquares != null) && (!notedSquares.isEmpty())) {
                try {
                    Monster m = notedSquares.get(gameC.GetNotedSquareIndex()).GetMonster();
                    if (m != null) {
                        // draw name (with icon)
                        MonsterType type = m.MonsterType();
                        String typeStr;
                        if (type == null) {
                            Logger.Log().LogEntry("MapView", "drawStatusPanels: null monster type", LogLevel.Bug);
                            typeStr = "";
                        } else if (m.DungeonBoss()) {
                            typeStr = DisplayInfo.GetDungeonMasterShortName(type);
                        } else {
                            typeStr = DisplayInfo.GetMonsterName(type);
                        }
                        DrawTextCentredInRectangleWithIcon(environStatusCanvas, typeStr, MonsterNameFullBarLoc, zeroBarIconXRight, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        // Reuses the player icon rectangle, which has the same coordinates as
                        // MonsterIconLoc.
                        DrawIconToBitmapAtPixelLocation(environStatusCanvas, PCIconLoc, gameC.getMonsterTile(m), 2);

                        CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(m);
                        int monsterAttack = results.playerTakesDamage();
                        int normalMonsterAttack = m.AttackStrength();

                        int monsterHPBeforeCombat = results.monster(m).monsterHPBeforeCombat();
                        int monsterHPAfterCombat = results.monster(m).monsterHPAfterCombat();

                        // combat result and current hitpoints
                        String hpStr = String.format("%02d/%02d", m.Hitpoints(), m.MaxHitpoints());
                        DrawPostCombatStatusBar(environStatusCanvas, MonsterHealthBarLoc, hpStr, textOffsetForIcon, monsterHPBeforeCombat, monsterHPAfterCombat, m.MaxHitpoints(), darkGreen, darkRedGreen, darkRedGreen, darkRed);

                        // health icon = 7 if it dies in combat
                        int healthIcon = 0;
                        if (monsterHPAfterCombat <= 0)
                            healthIcon = 7;
                        DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterHealthIconLoc, healthIcon, 2, guiIconScaling);

                        // current attack strength
                        String attackStr = String.format("%d", monsterAttack);
                        DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterAttackIconLoc, 2, 2, guiIconScaling);

                        // draw red if combat deals more damage, and cyan if less damage
                        if (monsterAttack > normalMonsterAttack)
                            statusPanelFontPaint.setColor(Color.RED);
                        else if (monsterAttack < normalMonsterAttack)
                            statusPanelFontPaint.setColor(Color.CYAN);
                        else
                            statusPanelFontPaint.setColor(Color.WHITE);
                        DrawTextCentredAtPixelLocation(environStatusCanvas, attackStr, MonsterAttackTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        statusPanelFontPaint.setColor(Color.WHITE);

                        // show level only when the monster has fewer than three abilities
                        if (m.MonsterAbilities().size() < 3) {
                            int iconToDraw = 5;
                            String levelStr = String.format("%d", m.GetLevel());
                            if (m.DungeonBoss()) {
                                iconToDraw = 9;
                                levelStr = "DM";
                            }
                            DrawGUIIconCentredAtPixelLocation(environStatusCanvas, MonsterLevelIconLoc, iconToDraw, 2, guiIconScaling);
                            DrawTextCentredAtPixelLocation(environStatusCanvas, levelStr, MonsterLevelTextLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
                        }

                        int effectsBoxXLScaled = (int) Math.floor(effectsBoxXL * statusPanelScalingFactor);
                        int effectsBoxXRScaled = (int) Math.floor(effectsBoxXR * statusPanelScalingFactor);
                        int effectsBoxYTScaled = (int) Math.floor(effectsBoxYT * statusPanelScalingFactor);
                        int effectsBoxYBScaled = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);

                        int effectsPaddingXScaled = (int) Math.floor(effectsPaddingX * statusPanelScalingFactor);
                        int effectsPaddingYScaled = (int) Math.floor(effectsPaddingY * statusPanelScalingFactor);

                        int effectsOffsetXScaled = (int) Math.floor(effectsOffsetX * statusPanelScalingFactor);
                        int effectsOffsetYScaled = (int) Math.floor(effectsOffsetY * statusPanelScalingFactor);

                        int nextEffectX = effectsOffsetXScaled + effectsBoxXLScaled + effectsPaddingXScaled;
                        int effectY = effectsOffsetYScaled + effectsBoxYTScaled + effectsPaddingYScaled;

                        // Icons step right by the icon size plus padding; hidden or dead abilities
                        // take no slot.
                        for (MonsterAbility effect : m.MonsterAbilities()) {
                            if (effect.ShowIcon() && effect.Alive()) {
                                Rect iconArea = new Rect(nextEffectX, effectY, mTileSizeEffectX + nextEffectX, mTileSizeEffectY + effectY);
                                DrawIconToBitmapAtPixelLocation(environStatusCanvas, iconArea, 138, 2);
                                DrawIconToBitmapAtPixelLocation(environStatusCanvas, iconArea, effect.Representation(), 2);
                                nextEffectX += mTileSizeEffectX + effectsPaddingXScaled;
                            }

                        }

                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.Log().LogEntry("MapView", "DrawStatusPanels: error in getting noted square", LogLevel.Bug);
                }
            }
            // draw 'no monster' message
            else {
                Resources res = gameC.getParentActivity().getResources();

                DrawTextCentredAtPixelLocationResizeable(environStatusCanvas, res.getString(R.string.ui_monster_status_no_monster), MonsterNameFullBarLoc, statusPanelFontPaint, statusPanelStrokeFontPaint);
            }
            // Debug buttons use the scaled coordinates from CalculateMapAndViewGeometry, the same
            // ones the touch tests in onTouchEvent use.
            if (gameC.gameConfig.isCheatButtonsDebug() || debugButtonsEnabled) {
                Rect debugButton = new Rect(debugButtonXL, debugButtonYT, debugButtonXR, debugButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, debugButton, 37, 2);

                Rect levelUpButton = new Rect(levelUpButtonXL, levelUpButtonYT, levelUpButtonXR, levelUpButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, levelUpButton, 38, 2);

                Rect winButton = new Rect(winButtonXL, winButtonYT, winButtonXR, winButtonYB);
                DrawIconToBitmapAtPixelLocation(environStatusCanvas, winButton, 104, 2);
            }
            Rect menuButton = new Rect(menuButtonXL, menuButtonYT, menuButtonXR, menuButtonYB);
            DrawIconToBitmapAtPixelLocation(environStatusCanvas, menuButton, 221, 2);

            updateEnvironStatus = false;
        }

    }

	
	/**
	 * Picks the bar shape from the preview: healing shows current in full colour then the gain;
	 * damage shows what remains after combat in full colour then the loss; no change gives a plain
	 * two-part bar. Example: 30 of 50 HP dropping to 20 is full colour to 40 %, loss colour to 60
	 * %, empty after.
	 */
	private void DrawPostCombatStatusBar(Canvas canvasToDraw, Rect barLoc, String hpStr, int textOffsetForIcon, int preCombatPts, int postCombatPts, 
										int maxPts, int fullColor, int postCombatColor, int postCombatHealingColor, int emptyColor)
	{
		double currentHPPerc = (double)preCombatPts / maxPts;
		double postCombatHPPerc = (double)postCombatPts / maxPts;
		
		if (postCombatPts > preCombatPts)
		{
			// Healing will occur
			DrawMultiDividedBar(canvasToDraw, barLoc, currentHPPerc, fullColor, postCombatHPPerc, postCombatHealingColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);
		}
		else if (preCombatPts > postCombatPts)
		{
			// Damage will occur
			DrawMultiDividedBar(canvasToDraw, barLoc, postCombatHPPerc, fullColor, currentHPPerc, postCombatColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);			
		}
		else
		{
			// No change
			DrawDividedBar(canvasToDraw, barLoc, currentHPPerc, fullColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);
		}
	}
	
	/**
	 * Returns -1 outside the box, otherwise (x - start) / spacing. Example at scale 1: start 7 and
	 * spacing 32, so x = 50 gives 1. Clicks in the margin before the first icon give a small
	 * negative numerator that integer division turns into 0, so they count as the first icon.
	 */
	private int GetMonsterAbilityNoFromXY(Coordinate xyClicked)
	{
		int noFromXY = -1;
		
		int effectsBoxXLScaled  = (int)Math.floor((double)effectsBoxXL  * statusPanelScalingFactor);
		int effectsBoxXRScaled  = (int)Math.floor((double)effectsBoxXR  * statusPanelScalingFactor);
		int effectsBoxYTScaled  = (int)Math.floor((double)effectsBoxYT  * statusPanelScalingFactor);
		int effectsBoxYBScaled  = (int)Math.floor((double)effectsBoxYB  * statusPanelScalingFactor);

		int effectsPaddingXScaled  = (int)Math.floor((double)effectsPaddingX  * statusPanelScalingFactor);
		int effectsOffsetXScaled  = (int)Math.floor((double)effectsOffsetX  * statusPanelScalingFactor);
	
		if ( (xyClicked.x >= effectsBoxXLScaled) && (xyClicked.x <= effectsBoxXRScaled) &&
				(xyClicked.y >= effectsBoxYTScaled) && (xyClicked.y <= effectsBoxYBScaled))
		{
			// We *do* clicked in the monster ability box - take some action on the one we clicked on..
			int startEffectX = effectsOffsetXScaled + effectsBoxXLScaled + effectsPaddingXScaled;

			int effectSpacingX  = mTileSizeEffectX + effectsPaddingXScaled;
			int offsetIntoAbilities = xyClicked.x - startEffectX;
			
			noFromXY = (int)Math.floor(offsetIntoAbilities / effectSpacingX);
		}

		return noFromXY;
	}
	
	/**
	 * Redraws the whole bar on every update: effects first, then abilities, each slot a background
	 * chosen by type and state, the icon, corner numbers (duration or energy cost lower right,
	 * quantity upper right), and finally a border around the visible slice.
	 */
	private void drawAbilitiesBar()
	{
		GameController gameC = parentActivity.gameC;
		int statusPanelTransparency = 180;

		int abilityY, nextAbilityX;
		
		// Interface stuff
		int transparentBlank = Color.argb(statusPanelTransparency,0,0,0);
		abilitiesStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);
		
		Rect borderArea;
		int abilitiesBorderWidth = 2;

		int abilityIndex = 0;
		nextAbilityX = abilityOffsetX + abilityPaddingX;
		abilityY = abilityOffsetY + abilityPaddingY;

		ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
		
		for (EffectUIInfo effectInfo : effectInfoList)
		{
			if (abilityIndex > noOfAbilitiesToDisplay)
			{
				Logger.Log().LogEntry("MapView", "drawAbilitiesBar: too many abilities / effects to display", LogLevel.Bug);
			}
			
			Rect abilityArea = new Rect(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);

			// Background icon depends on the effect type
			if (effectInfo.getEffectType() == 200)
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 141, 2);
			}
			else
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 138, 2);
			}
						
			// Draw the actual action symbol
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, effectInfo.getRepresentation(), 2);
									
			// Remaining duration in red at the lower right.
			if (effectInfo.getCurrentDuration() > 0)
			{
				// Print remaining duration
				abilityIconTextPaint.setColor(Color.RED);
												
				String durationStr = String.format("%d", effectInfo.getCurrentDuration());
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, durationStr, abilityArea, RectPosition.LR, abilityIconTextPaint, abilityIconStrokePaint);
			}
			
			if (effectInfo.getQuantity() != null) // Quantity left
			{
				// Quantities are cyan for positive effects and red for negative ones.
				if (effectInfo.positiveEffect())
				{
					abilityIconTextPaint.setColor(Color.CYAN);
				}
				else
				{
					abilityIconTextPaint.setColor(Color.RED);
				}
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, effectInfo.getQuantity(), abilityArea, RectPosition.UR, abilityIconTextPaint, abilityIconStrokePaint);
			}
					
			if (drawAbilitySelectionGrid && (selectionAbilityIndex == abilityIndex))
			{
				// Draw transparent box over the icon
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 34, 2);					
			}
			
			abilityIndex++;
			nextAbilityX += mTileSizeAbilityX+abilityPaddingX;
		}
		
		for (AbilityUIInfo abilityInfo : abilityInfoList)
		{
			if (abilityIndex > noOfAbilitiesToDisplay)
			{
				Logger.Log().LogEntry("MapView", "drawAbilitiesBar: too many abilities / effects to display", LogLevel.Bug);
				break;
			}

			Rect abilityArea = new Rect(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);

			// Background icon depends on the ability type and activation state
			if (abilityInfo.getAbilityType() == 200)
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 140, 2);
			}
			else if (abilityInfo.isActivated())
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 141, 2);
			}
			else if (abilityInfo.canBeActivated())
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 137, 2);
			}
			else
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 142, 2);
			}
						
			// Draw the actual action symbol
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, abilityInfo.getRepresentation(), 2);
									
			if (abilityInfo.getEnergyRequired() > 0)
			{
				// Show the energy cost unless the ability is active and hides its energy status
				if (!(abilityInfo.isActivated() && !abilityInfo.alwaysShowEnergyStatus()))
				{
					if (!abilityInfo.isSufficientEnergy() && abilityInfo.isShowSufficientEnergyStatus())
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.CYAN);					
					}
					
					DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, Integer.toString(abilityInfo.getEnergyRequired()), abilityArea, RectPosition.LR, abilityIconTextPaint, abilityIconStrokePaint);
				}
			}
			
			if (abilityInfo.getQuantity() != null) // Quantity left
			{
				// Quantity is cyan when the ability can be used (instant abilities) or is active
				// or flagged to show as active; white otherwise.
				if (abilityInfo.getInstantEffect()) // Instant activation ability
				{
					if (abilityInfo.canBeActivated())
					{
						abilityIconTextPaint.setColor(Color.CYAN);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				else
				{
					if (abilityInfo.isActivated() || abilityInfo.alwaysShowQuantityActivated())
					{
						abilityIconTextPaint.setColor(Color.CYAN);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityInfo.getQuantity(), abilityArea, RectPosition.UR, abilityIconTextPaint, abilityIconStrokePaint);
			}
					
			if (drawAbilitySelectionGrid && (selectionAbilityIndex == abilityIndex))
			{
				// Draw transparent box over the icon
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 34, 2);					
			}
			
			abilityIndex++;
			
			nextAbilityX += mTileSizeAbilityX+abilityPaddingX;
		}

		// Finally draw a border around the view port
		borderArea = new Rect(mXAbilityViewOffset,0,mXAbilityViewOffset+abilitiesViewportWidth-1, abilitiesStatusHeight-1);
		
		DrawBorder(abilitiesStatusCanvas, borderArea, abilitiesBorderWidth, statusPanelFontPaint);

	}

	/**
	 * Finds an ability's slot in bar pixels; abilities come after all effects. Example: 2 effects,
	 * ability found at index 2, 64-px slots and offset 2 give x = 2 + 64 times 4 = 258. An unknown
	 * ability returns an all-zero rectangle.
	 */
	private Rectangle GetAbilityPixelRect(PlayerAbilityType abilityToFind)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
	
		int foundIndex = -1;
		int thisIndex = 0;

		for (AbilityUIInfo ab : abilityInfoList)
		{
			if (ab.getType() == abilityToFind)
			{
				foundIndex = thisIndex;
				break;
			}

			thisIndex++;
		}

		if (foundIndex == -1)
		{
			Logger.Log().LogEntry("MapView", "GetAbilityPixelRect: Can't find ability " + abilityToFind.toString(), LogLevel.Bug);
			return new Rectangle(0, 0, 0, 0);
		}
		else
		{
			// Abilities are drawn after all the effects
			int indexOnAbilityBar = effectInfoList.size() + foundIndex;
			int abilityY = abilityOffsetY + abilityPaddingY;
			int nextAbilityX = abilityOffsetX + abilityPaddingX + ((mTileSizeAbilityX+abilityPaddingX)*indexOnAbilityBar);

			return new Rectangle(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);
		}
	}

	/**
	 * Effects take the first slots, so an effect's own list index is its slot.
	 */
	private Rectangle GetEffectPixelRect(PlayerEffectType abilityToFind)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
	
		int foundIndex = -1;
		int thisIndex = 0;

		for (EffectUIInfo ab : effectInfoList)
		{
			if (ab.getType() == abilityToFind)
			{
				foundIndex = thisIndex;
				break;
			}

			thisIndex++;
		}

		if (foundIndex == -1)
		{
			Logger.Log().LogEntry("MapView", "GetEffectPixelRect: Can't find ability " + abilityToFind.toString(), LogLevel.Bug);
			return new Rectangle(0, 0, 0, 0);
		}
		else
		{
			int indexOnAbilityBar = foundIndex;
			int abilityY = abilityOffsetY + abilityPaddingY;
			int nextAbilityX = abilityOffsetX + abilityPaddingX + ((mTileSizeAbilityX+abilityPaddingX)*indexOnAbilityBar);

			return new Rectangle(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);
		}
	}
	
	/**
	 * For double-height icons the rectangle is grown one slot upward, above the bar's top.
	 */
	private Rectangle GetPixelRectForAnimationOnAbilityIcon(PlayerAbilityType abilityToFind, int iconID)
	{
		Rectangle abilityArea = GetAbilityPixelRect(abilityToFind);
		
		int areaHeight = abilityArea.bottom - abilityArea.top;
		
		boolean doubleHeight = isIconDoubleSized(iconID);
		
		if (doubleHeight) {
		
			abilityArea = new Rectangle(abilityArea.left, abilityArea.top - areaHeight, 
											abilityArea.right, abilityArea.bottom);
		}
		
		return abilityArea;
	}

	private Rectangle GetPixelRectForAnimationOnEffectIcon(PlayerEffectType abilityToFind, int iconID)
	{
		Rectangle abilityArea = GetEffectPixelRect(abilityToFind);
		
		int areaHeight = abilityArea.bottom - abilityArea.top;
		
		boolean doubleHeight = isIconDoubleSized(iconID);
		
		if (doubleHeight) {
		
			abilityArea = new Rectangle(abilityArea.left, abilityArea.top - areaHeight, 
											abilityArea.right, abilityArea.bottom);
		}
		
		return abilityArea;
	}
	
	/**
	 * The filled part is floor(width times fraction), at least 0; the rest is drawn only if
	 * anything remains. Text is centred after skipping textLeftOffset pixels for the icon.
	 */
	private void DrawDividedBar(Canvas canvasToDraw, Rect barArea, double dividePercentage, int posColor, int negColor, Paint stringPaint, Paint strokePaint, String notation, int textLeftOffset)
	{
        int barWidth = barArea.right - barArea.left;
		int barDivide = (int) Math.floor(((double)barWidth)*dividePercentage);
		
		if (barDivide < 0) barDivide = 0;
		
        Rect posPart = new Rect(barArea.left, barArea.top, barArea.left + barDivide, barArea.bottom);                    	
        colorFontPaint.setColor(posColor);
        canvasToDraw.drawRect(posPart, colorFontPaint);
        
        if (barArea.left + barDivide < barArea.right)
        {
	        Rect negPart = new Rect(barArea.left + barDivide, barArea.top, barArea.right, barArea.bottom);                    	
	        colorFontPaint.setColor(negColor);
	        canvasToDraw.drawRect(negPart, colorFontPaint);
        }
        
        Rect textArea = new Rect(barArea.left + textLeftOffset, barArea.top, barArea.right, barArea.bottom);
        
        DrawTextCentredAtPixelLocation(canvasToDraw, notation, textArea, stringPaint, strokePaint);
	}
	
	/**
	 * Three segments using ceil: left to p1, p1 to p2, p2 to the end. Example: width 110 with p1
	 * 0.4 and p2 0.6 gives 0..44, 44..66 and 66..110. A fraction at or over 1 fills to the end and
	 * drops the later segments; a negative one drops its own segment.
	 */
	private void DrawMultiDividedBar(Canvas canvasToDraw, Rect barArea, double dividePercentage1, int leftTo1Color, double dividePercentage2, int oneTo2Color, int twoToRightColor, Paint stringPaint, Paint strokePaint, String notation, int textLeftOffset)
	{
        int barWidth = barArea.right - barArea.left;
		int barLeft1 = 0;
		int barRight1 = (int) Math.ceil(((double)barWidth)*dividePercentage1);

		boolean drawBar1 = true;
		boolean drawBar2 = true;
		boolean drawBar3 = true;
		
		// Check if bar should be invisible (width 0),
		// For each bar, if invisible we are done.
		// If visible, we need to check to see if one off right of the boundary
		
		if (barRight1 < 0)
		{
			drawBar1 = false;
		}
		
		if (barRight1 >= barWidth)
		{
			barRight1 = barWidth;
			drawBar2 = false;
			drawBar3 = false;
		}
		
        int barLeft2;
        
        if (!drawBar1)
        	barLeft2 = 0;
        else
        	barLeft2 = barRight1;
        
		int barRight2 = (int) Math.ceil(((double)barWidth)*dividePercentage2);
		
		if (barRight2 < 0)
		{
			drawBar2 = false;
		}

		if (barRight2 >= barWidth)
		{
			barRight2 = barWidth;
			drawBar3 = false;
		}
		
        int barLeft3;
        
        if (!drawBar1 && !drawBar2)
        	barLeft3 = 0;
        else if (!drawBar2)
        	barLeft3 = barRight1;
        else
        	barLeft3 = barRight2;
        
		int barRight3 = barWidth;

		if (drawBar1)
		{
	        Rect bar1Rect = new Rect(barArea.left + barLeft1, barArea.top, barArea.left + barRight1, barArea.bottom);                    	
	        colorFontPaint.setColor(leftTo1Color);
	        canvasToDraw.drawRect(bar1Rect, colorFontPaint);
		}

		if (drawBar2)
		{
	        Rect bar2Rect = new Rect(barArea.left + barLeft2, barArea.top, barArea.left + barRight2, barArea.bottom);                    	
	        colorFontPaint.setColor(oneTo2Color);
	        canvasToDraw.drawRect(bar2Rect, colorFontPaint);
		}

		if (drawBar3)
		{
	        Rect bar3Rect = new Rect(barArea.left + barLeft3, barArea.top, barArea.left + barRight3, barArea.bottom);                    	
	        colorFontPaint.setColor(twoToRightColor);
	        canvasToDraw.drawRect(bar3Rect, colorFontPaint);
		}
        
        Rect textArea = new Rect(barArea.left + textLeftOffset, barArea.top, barArea.right, barArea.bottom);
        
        DrawTextCentredAtPixelLocation(canvasToDraw, notation, textArea, stringPaint, strokePaint);
	}
	
	/**
	 * Draws width nested one-pixel rectangles, each one pixel further in from the given edges.
	 */
	private void DrawBorder(Canvas canvasToDraw, Rect borderArea, int width, Paint borderPaint)
	{
		for (int i=0; i<width; i++)
		{
			// Top
			canvasToDraw.drawLine(borderArea.left+i, borderArea.top+i, borderArea.right-i, borderArea.top+i, borderPaint);
			// Bottom
			canvasToDraw.drawLine(borderArea.left+i, borderArea.bottom-i, borderArea.right-i, borderArea.bottom-i, borderPaint);
			// Left
			canvasToDraw.drawLine(borderArea.left+i, borderArea.top+i, borderArea.left+i, borderArea.bottom-i, borderPaint);
			// Right
			canvasToDraw.drawLine(borderArea.right-i, borderArea.top+i, borderArea.right-i, borderArea.bottom-i, borderPaint);
		}
	}
	
	/**
	 * Creates each missing buffer at the current sizes; the map buffer waits until the map has a
	 * size. Pairs with ClearView, which nulls them after recycling.
	 */
	protected void SetupMapBitmap()
	{
		GameController gameC = parentActivity.gameC;
		
		if ((fullMapBuffer == null) && (mXTotalMapSize > 0))
		{
			
			fullMapBuffer = Bitmap.createBitmap(sourceMapWidth,  sourceMapHeight, Bitmap.Config.ARGB_8888);
			fullMapCanvas = new Canvas(fullMapBuffer);
			
			Logger.Log().LogEntry("MapView", "creating map bitmaps", LogLevel.UltraHigh);
		}
		
		if (PCStatusBuffer == null)
		{
			PCStatusBuffer = Bitmap.createBitmap(PCStatusWidth, PCStatusHeight, Bitmap.Config.ARGB_8888);
			PCStatusCanvas = new Canvas(PCStatusBuffer);
		}

		if (environStatusBuffer == null)
		{
			environStatusBuffer = Bitmap.createBitmap(environStatusWidth, environStatusHeight, Bitmap.Config.ARGB_8888);
			environStatusCanvas = new Canvas(environStatusBuffer);
		}
		
		if (abilitiesStatusBuffer == null)
		{
			abilitiesStatusBuffer = Bitmap.createBitmap(abilitiesStatusWidth, abilitiesStatusHeight, Bitmap.Config.ARGB_8888);
			abilitiesStatusCanvas = new Canvas(abilitiesStatusBuffer);
		}
		
	}
	
	/**
	 * Clips to the rectangle, blends black at alpha 140 over it, then resets the clip to the whole
	 * canvas for later drawing.
	 */
	private void DrawBlankingTransparentRectangle(Canvas canvasToDrawOn, Rect location)
	{
		Rect r = location;

		int helpPanelTransparency = 140;
		int transparentBlank = Color.argb(helpPanelTransparency,0,0,0);

		canvasToDrawOn.clipRect(r, Region.Op.REPLACE); 
		canvasToDrawOn.drawColor(transparentBlank, PorterDuff.Mode.SRC_OVER); // Transparent blank

	    // Reset clip to whole of canvas
	    canvasToDrawOn.clipRect(0.0F, 0.0F, canvasToDrawOn.getWidth(), canvasToDrawOn.getHeight(), Region.Op.REPLACE);
	}
	
	
	// get size parameters
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// set the tile size for the active map
    	GameController gameC = parentActivity.gameC;
    	// Recomputes the tile size for the new dimensions, then geometry, paints and buffers, then
    	// re-shows any text screen with the new sizes.
    	SetMapTileSize(gameC.GetTileSize());
    	RecalculateScreenGeometryAndRedrawAll();
    	ShowHighestPriorityTextScreen();
	}
	
	// Method to draw flowed text centered in a rectangle, with a border
	private void DrawTextFlowCentredAtPixelLocationWithBorder(Canvas canvasToDrawOn, String lines, Rect location, Paint paintToUse) {
		// Lays the text out in a StaticLayout as wide as the rectangle, centres the block in it,
		// draws a one-pixel border around the block and draws the text there through a
		// translation.
		int width = location.right - location.left;
		
		// Copy the text paint for the layout
		TextPaint textPaint = new TextPaint(paintToUse);
	    // build step 1: build a static layout with the text and an alignment
	    StaticLayout flowedTextLayout = new StaticLayout( lines, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    // get the width of the text
        int flowWidth = flowedTextLayout.getWidth();
        int flowHeight = flowedTextLayout.getHeight();
        // get the centered positions of the flow area, relative to the map area
        int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
        int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

        Rect boxArea = new Rect (flowLeft, flowTop, flowLeft + flowWidth, flowTop + flowHeight);
        int borderWidth = 1;
        DrawBorder(canvasToDrawOn,boxArea,borderWidth,paintToUse);
        
        // Draw text flow step 2:  set the translation matrix on the canvas
        canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
        canvasToDrawOn.translate(flowLeft, flowTop);
        
        // draw the layout into the canvas
        flowedTextLayout.draw(canvasToDrawOn);
        
        // reset the matrix so later drawing isn't affected
        canvasToDrawOn.setMatrix(null);
	}
	
	// Method to draw outlined flowed text centered in a rectangle, with no background
	private void DrawTextFlowCentredAtPixelLocationNoBackground(Canvas canvasToDrawOn, String lines, Rect location, Paint textPaint, Paint strokePaint) {
		// Builds the same layout twice and draws the stroke copy before the fill copy, so the
		// outline sits behind the letters; the paints are copied so the shared ones are not
		// altered.
		int width = location.right - location.left;
		
		// Copy the text paints for the layouts
		TextPaint textPaintCopy = new TextPaint(textPaint);
		TextPaint strokePaintCopy = new TextPaint(strokePaint);
	    // build step 1: build a static layout with the text and an alignment
	    StaticLayout flowedTextLayout = new StaticLayout( lines, textPaintCopy, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    StaticLayout flowedTextLayoutStroke = new StaticLayout( lines, strokePaintCopy, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    
	    // get the width of the text
        int flowWidth = flowedTextLayout.getWidth();
        int flowHeight = flowedTextLayout.getHeight();
        // get the centered positions of the flow area, relative to the map area
        int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
        int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

        // Draw text flow step 2:  set the translation matrix on the canvas
        canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
        canvasToDrawOn.translate(flowLeft, flowTop);
        
        // draw the layout into the canvas
        flowedTextLayoutStroke.draw(canvasToDrawOn);
        flowedTextLayout.draw(canvasToDrawOn);
        
        // reset the matrix so later drawing isn't affected
        canvasToDrawOn.setMatrix(null);
	}

	// Method to draw flowed text centered in a rectangle, over a translucent dark box
	private void DrawTextFlowCentredAtPixelLocationTransparentRectangle(Canvas canvasToDrawOn, String lines, Rect location, Paint paintToUse) {
		// Like the bordered version, but first fills a darker box (alpha 180) behind the text.
		int width = location.right - location.left;

		// Copy the text paint for the layout
		TextPaint textPaint = new TextPaint(paintToUse);
		// build step 1: build a static layout with the text and an alignment
		StaticLayout flowedTextLayout = new StaticLayout( lines, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
		// get the width of the text
		int flowWidth = flowedTextLayout.getWidth();
		int flowHeight = flowedTextLayout.getHeight();
		// get the centered positions of the flow area, relative to the map area
		int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
		int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

		Rect boxArea = new Rect(flowLeft, flowTop, flowLeft + flowWidth, flowTop + flowHeight);
		canvasToDrawOn.clipRect(boxArea, Region.Op.REPLACE);
		int helpPanelTransparency = 180;    // alpha 0-255
		int transparentBlank = Color.argb(helpPanelTransparency,0,0,0);
		canvasToDrawOn.drawColor(transparentBlank, PorterDuff.Mode.SRC_OVER);
		// return to regular clipping
		canvasToDrawOn.clipRect((float) 0.0, (float) 0.0, canvasToDrawOn.getWidth(), canvasToDrawOn.getHeight(), Region.Op.REPLACE);
		int borderWidth = 1;
		DrawBorder(canvasToDrawOn, boxArea, borderWidth, paintToUse);

		// Draw text flow step 2:  set the translation matrix on the canvas
		canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
		canvasToDrawOn.translate(flowLeft, flowTop);

		// draw the layout into the canvas
		flowedTextLayout.draw(canvasToDrawOn);

		// reset the matrix so later drawing isn't affected
		canvasToDrawOn.setMatrix(null);
	}
	
	// Method to draw text centered in a rectangle
	private void DrawTextCentredAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse, Paint strokePaint) {
		// textBounds.top is negative (the height above the baseline), so subtracting half of it
		// puts the baseline below centre and centres the glyphs. Example: rect top 22, height 15
		// and bounds top -11 give 22 + 7 - floor(-5.5) = 35.
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		// get the centered positions
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		final int xToDraw = location.left + (int)Math.floor((location.right - location.left) / 2.0) - (int)Math.floor((textBounds.right - textBounds.left) / 2);
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, strokePaint);
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, paintToUse);
	}
	
	// draw text in a bar, shrinking it if it doesn't fit beside the icon
	private void DrawTextCentredInRectangleWithIcon(Canvas canvasToDrawOn, String text, Rect bar, int iconWidth, Paint paintToUse, Paint strokePaint) {
		// Room is the bar minus twice iconWidth; a 110-px bar with iconWidth 21 leaves 68 px.
		// Wider text is moved right past the icon and shrunk to fit.
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(text, 0, text.length(), textBounds);
		int boundsWidth = textBounds.right - textBounds.left;
		int destRectWidthMinusIcon = (bar.right-bar.left)-(iconWidth*2);
		// if the text is wider than the rectangle to fill, adjust it to be inside the rectangle when the icon is displayed
		if (boundsWidth > destRectWidthMinusIcon) {
			Rect newBar = new Rect(bar);
			newBar.left = newBar.left+iconWidth;
			DrawTextCentredAtPixelLocationResizeable(canvasToDrawOn,text,newBar,paintToUse,strokePaint);
		} else {
			DrawTextCentredAtPixelLocation(canvasToDrawOn,text,bar,paintToUse,strokePaint);
		}
	}

	// Method to draw text centered in a rectangle, shrinking it to fit the width
	private void DrawTextCentredAtPixelLocationResizeable(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse, Paint strokePaint) {
		// Shrinks copies of the paints by a factor of 1.1 per try, at most 10 tries, so text can
		// fall to about 39 % of its size (15 to about 5.8); the shared paints are untouched.
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		Paint resizedPaint = paintToUse;
		Paint resizedStrokePaint = strokePaint;
		final int destRectWidth = location.right-location.left;
		int boundsWidth = textBounds.right - textBounds.left;
		if (boundsWidth > destRectWidth) {
			resizedPaint = new Paint(paintToUse);
			resizedStrokePaint = new Paint(strokePaint);
			final int maxTries = 10;
			int currentTry = 0;
			do {
				float newSize = resizedPaint.getTextSize();
				newSize = (float)(newSize/1.1);	// reduce by 10%
				resizedPaint.setTextSize(newSize);
				resizedStrokePaint.setTextSize(newSize);
				resizedPaint.getTextBounds(notation, 0, notation.length(), textBounds);
				boundsWidth = textBounds.right - textBounds.left;
			} while((++currentTry < maxTries) && (boundsWidth > destRectWidth));
		}
		// get the centered positions
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		final int xToDraw = location.left + (int)Math.floor((location.right - location.left) / 2.0) - (int)Math.floor((textBounds.right - textBounds.left) / 2);
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, resizedStrokePaint);
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, resizedPaint);
	}
	
	// Method to draw text left-aligned and vertically centered in a rectangle
	private void DrawTextLeftAlignedAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse) {
		// Baseline is centred the same way as DrawTextCentredAtPixelLocation; x is the rectangle's
		// left edge and no outline is drawn.
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		// get the vertically centered position
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		final int xToDraw = location.left;
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, paintToUse);
	}
	
	// Method to write text in the specified corner of the icon on the bitmap
	private void DrawIconNotationToBitmapAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, RectPosition position, Paint textPaint, Paint strokePaint) {
		// get the size of the string to draw
		Rect textBounds = new Rect();
		// Places the number inside the chosen corner, notationBitmapOffset pixels from the edges;
		// subtracting the negative textBounds.top pushes the baseline down so the top of the text
		// sits at the offset.
		textPaint.getTextBounds(notation, 0, notation.length(), textBounds);    
		int offset = notationBitmapOffset;
		// these take the bounds of the text notation image and modify them by the position in the corner of the icon
		int xLoc, yLoc;
		switch(position) {
		  case UL: // upper left
		    xLoc=location.left + offset;
		    yLoc=location.top - textBounds.top + offset;
		    break;
		  case UR: // upper right
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.top - textBounds.top + offset;
		    break;
		  case LL: // lower left
			xLoc=location.left + offset;
			yLoc=location.bottom-textBounds.bottom - offset;
			break;
		  case LR: // lower right
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.bottom-textBounds.bottom - offset;
			break;
		  default: // default is upper right
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.top - textBounds.top + offset;
		}
		
		// draw the notation onto main canvas
		canvasToDrawOn.drawText(notation, xLoc, yLoc, strokePaint);
		canvasToDrawOn.drawText(notation, xLoc, yLoc, textPaint); 
	}
	
	// add images to the mirror bitmap depending on the relative level of the player and monster
	private void DrawLevelIconToMirrorBitmap(Monster monster, int playerLevel, int x, int y) {
		// Badge from monster level minus player level: level 12 or a boss gets 109, below 0 gets
		// 111, 0 gets 110, 1 gets 94, 2 or more gets 95. Example: a level 5 player sees a level 6
		// monster at offset 1 and a level 7 one at offset 2. Drawn in source tile pixels on the
		// map buffer.
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		int dstXRight = (dstXLeft + BitmapFactory.srcTileWidth);
		int dstYBot = (dstYTop + BitmapFactory.srcTileHeight);
		// regular destination bitmap pixel area
		Rect destRect = new Rect(dstXLeft, dstYTop, dstXRight, dstYBot);
		
		// check the monster level to get icon
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - playerLevel;
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 109);
		} else if (levelOffset<0) {
			// easy
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 111);
		} else if (levelOffset==0) {
			// normal
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 110);
		} else if (levelOffset<2) {
			// hard
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 94);
		} else {
			// very hard
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 95);
		}
	}

	// Get the difficulty icon for the monsters
	public int GetMonsterLevelIconLarge(Monster monster) {
		// check the monster level to get icon
		GameController gameC = parentActivity.gameC;
		// Same rules as the map badge with the large icons 183, 179, 180, 181 and 182; returns 0
		// if the controller or player is missing.
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: gameC is null", LogLevel.Bug);
			return 0;
		}
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: player is null", LogLevel.Bug);
			return 0;
		}
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - player.Level();
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			return 183;
		} else if(levelOffset<0) {
			// easy
			return 179;
		} else if(levelOffset==0) {
			// normal
			return 180;
		} else if(levelOffset<2) {
			// hard
			return 181;
		} else {
			// very hard
			return 182;
		}
	}

	// Get the difficulty string for the monsters
	private String GetMonsterDifficultyString(Monster monster) {
		// check the monster level to get the string
		GameController gameC = parentActivity.gameC;
		// Same rules as GetMonsterLevelIconLarge, returning localised text; empty if the
		// controller or player is missing.
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: gameC is null", LogLevel.Bug);
			return "";
		}
		Resources res = gameC.getParentActivity().getResources();
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: player is null", LogLevel.Bug);
			return "";
		}
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - player.Level();
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			return res.getString(R.string.monster_info_difficulty_challenge);
		} else if(levelOffset<0) {
			// easy
			return res.getString(R.string.monster_info_difficulty_easy);
		} else if(levelOffset==0) {
			// normal
			return res.getString(R.string.monster_info_difficulty_normal);
		} else if(levelOffset<2) {
			// hard
			return res.getString(R.string.monster_info_difficulty_hard);
		} else {
			// very hard
			return res.getString(R.string.monster_info_difficulty_very_hard);
		}
	}
	
	// Method to write text in the corner of the icon on the mirror bitmap
	private void DrawIconNotationToMirrorBitmap(String notation, int x, int y, int colour) {
		// Right-aligns the text at the tile's lower-right corner, one pixel in, on the map buffer.
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		int dstXRight = (dstXLeft + BitmapFactory.srcTileWidth);
		int dstYBot = (dstYTop + BitmapFactory.srcTileHeight);
		Rect textBounds = new Rect();
		mapIconTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);	// turn on stroke
		mapIconTextPaint.getTextBounds(notation, 0, notation.length(), textBounds);    
		int yFromBot = dstYBot - textBounds.bottom - 1;
		int xFromRight = dstXRight - textBounds.right - 1;

		mapIconTextPaint.setColor(Color.WHITE);
		mapIconTextPaint.setStyle(Paint.Style.FILL);
		fullMapCanvas.drawText(notation, xFromRight, yFromBot, mapIconTextPaint);
	}

	
	// paint the icon into the destination bitmap, centered at the pixel location
	// scaling multiplies the tile size
	private void DrawIconCentredAtPixelLocation(Canvas canvasToDrawOn, Rect centerRect, int iconChar, int color, double scaling) {
		// get the centered positions
		int scaledIconX = (int)Math.round((double)mTileSizeX*scaling);
		// Icon of tile size times scaling, centred in the rectangle.
		int scaledIconY = (int)Math.round((double)mTileSizeY*scaling);
		final int yToDraw = centerRect.top + (int)Math.floor((centerRect.bottom - centerRect.top) / 2.0) - (int)Math.floor(scaledIconY / 2.0);
		final int xToDraw = centerRect.left + (int)Math.floor((centerRect.right - centerRect.left) / 2.0) - (int)Math.floor(scaledIconX / 2.0);
		Rect destRect = new Rect(xToDraw,yToDraw, xToDraw + scaledIconX, yToDraw + scaledIconY);
		// draw icon
		DrawIconToBitmapAtPixelLocation(canvasToDrawOn,destRect,iconChar,color);
	}

	// paint the gui icon into the destination bitmap, centered at the pixel location
	// scaling multiplies the 16-pixel icon size
	private void DrawGUIIconCentredAtPixelLocation(Canvas canvasToDrawOn, Rect centerRect, int iconChar, int color, double scaling) {
		// get the centered positions
		int scaledIconX = (int)Math.round(((double)16)*scaling);
		// 16 px times scaling, for example 48 px at 3.0, centred in the rectangle.
		int scaledIconY = (int)Math.round(((double)16)*scaling);
		final int yToDraw = centerRect.top + (int)Math.floor((centerRect.bottom - centerRect.top) / 2.0) - (int)Math.floor(scaledIconY / 2.0);
		final int xToDraw = centerRect.left + (int)Math.floor((centerRect.right - centerRect.left) / 2.0) - (int)Math.floor(scaledIconX / 2.0);
		Rect destRect = new Rect(xToDraw,yToDraw, xToDraw + scaledIconX, yToDraw + scaledIconY);
		// draw icon
		DrawGUIIconToBitmapAtPixelLocation(canvasToDrawOn,destRect,iconChar,color);
	}

	private void DrawGUIIconToBitmapAtPixelLocation(Canvas canvasToDrawOn, Rect destRect, int iconChar, int color) {
		BitmapFactory.bitmapFactory(parentActivity).DrawGUIIconToCanvas(canvasToDrawOn, destRect, iconChar);
	}

	// paint the icon into the destination bitmap at the given pixel location
	private void DrawIconToBitmapAtPixelLocation(Canvas canvasToDrawOn, Rect destRect, int iconChar, int color) {
		if (color == 3) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		} else if (color == 1) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		} else {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		}
	}
	
	// get a rectangle that covers the size of a single tile
	private Rect getPixelRectFromGridPosition(int x, int y) {
		// Tile rectangle in source pixels on the map buffer, clipped so the last tile's right or
		// bottom edge is pulled one pixel inside the buffer; 20 tiles of 32 px put the last right
		// edge at 639.
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		Rect destRect = new Rect(dstXLeft, dstYTop, dstXLeft + BitmapFactory.srcTileWidth, dstYTop + BitmapFactory.srcTileHeight);
		clipRectangleToSourceMap(destRect);
		return destRect;
	}
	
	// make sure a rectangle doesn't go beyond the edges of the map
	private void clipRectangleToSourceMap(Rect destRect) {
		// Edges at or past the buffer size are pulled to size - 1, and negative ones to 0.
		if (destRect.left < 0) { destRect.left = 0; }
		if (destRect.top < 0) { destRect.top = 0; }
		if (destRect.right >= sourceMapWidth) { destRect.right = sourceMapWidth - 1; }
		if (destRect.bottom >= sourceMapHeight) { destRect.bottom = sourceMapHeight - 1; }
	}
	
	// get a rectangle that covers the size of two tiles, extending upwards
	private Rect getDoubleSizePixelRectFromGridPosition(int x, int y) {
		// Two tiles tall, from the tile above to the bottom of this one; on the top row the upper
		// edge is clipped to 0, leaving one tile.
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		Rect destRect = new Rect(dstXLeft, dstYTop - BitmapFactory.srcTileHeight, dstXLeft + BitmapFactory.srcTileWidth, dstYTop + BitmapFactory.srcTileHeight);
		clipRectangleToSourceMap(destRect);
		return destRect;
	}
	
	// add an icon to the bitmap; only colours 1 and 2 are drawn
	private void DrawIconToMirrorBitmap(int iconChar, int x, int y, int colour) {
		// Colours other than 1 and 2 draw nothing.
		Rect destRect = getPixelRectFromGridPosition(x,y);
		if (colour == 2) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, iconChar);
		} else if (colour == 1) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, iconChar);
		}
	}
	
	// lookup the icon for the terrain type passed in
	private int TerrainIconLookup(TerrainTypes terrainTypes) {
		// Returns icon 2 when no map was given or the terrain type is missing from it, logging
		// each time.
		int iconChar = 2;   // fallback icon
		if (terrainCharMap == null) { 
			Logger.Log().LogEntry("MapView", "TerrainIconLookup: no terrain map", LogLevel.Bug);
		} else {
			Integer foundTerrain = terrainCharMap.get(terrainTypes);
			if (foundTerrain == null) {
				Logger.Log().LogEntry("MapView", "TerrainIconLookup: couldn't find terrain type " + terrainTypes.toString(), LogLevel.Bug);
			} else {
				iconChar = foundTerrain;
			}
		}
		return iconChar;
	}

	/**
	 * Setting the size and rebuilding dirtyTiles together keeps the array and the loop bounds that
	 * read mXTotalMapSize in step.
	 */
	public void BuildMapGrid(int totalGridX, int totalGridY) {
    	mXTotalMapSize = totalGridX;
    	mYTotalMapSize = totalGridY;
		buildGeneratedArrays();
	}
		
		/**
		 * Works out all layout from the view size. Returns early with readyToDraw still false when
		 * the view has no size. Otherwise it picks a size tier from the smaller screen side, sets
		 * panel, icon and font sizes, places the viewport and panels for portrait or landscape,
		 * computes the map's pixel sizes and rescales the button rectangles.
		 */
		protected void CalculateMapAndViewGeometry()
		{
			screenHeight = this.getHeight();
			screenWidth = this.getWidth();
			
			if (screenHeight == 0 || screenWidth == 0) 
			{
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are 0", LogLevel.Medium);
				return;
			}
			
			Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are OK", LogLevel.Medium);
			readyToDraw = true;

			boolean isRightHanded = true;
			
			// Check which the preferred grip for mobile screen
			if (parentActivity.gameC != null && parentActivity.gameC.gameConfig != null)
			{
				// if we are right handed, place items on the right hand side of the screen
				if (parentActivity.gameC.gameConfig.getRightHandedLandscape()) isRightHanded = true;
				else isRightHanded = false;
			}

			// Freelook
			float density = (getResources().getDisplayMetrics().density);
			minimumMoveOffsetX = (int) (10 * density);
			minimumMoveOffsetY = (int) (10 * density);
			freelookMoveX = (int) (70 * density);
			freelookMoveY = (int) (70 * density);
			
			// The smaller screen dimension selects the GUI geometry
			boolean isLandscape = false;
			// maxScreenDimension ends up holding the smaller of width and height, and the screen
			// counts as landscape when the height is the smaller.
			int maxScreenDimension = screenWidth;
			if (screenHeight < screenWidth) 
			{
				maxScreenDimension = screenHeight;
				isLandscape = true;
			}

			// 1080 tier: panels are half the smaller side. Example 1080: panels 540 by 360, scale
			// 4.5, effect and ability icons 144, status font 68, ability bar 180 high with icons
			// 18 px from its top.
			if (maxScreenDimension >= 1080)
			{
				// New 1080p normalized gui element geometry
				environStatusWidth = maxScreenDimension / 2;	// width of environment status panel
				environStatusHeight = (environStatusWidth / 3) * 2;  	// height for status panel
				PCStatusWidth = environStatusWidth;	// width of PC status panel
				PCStatusHeight = environStatusHeight;
				statusPanelScalingFactor = (double) environStatusWidth /120.0;
				guiIconScaling = statusPanelScalingFactor;		// Icon scaling
				
				mTileSizeEffectX = (int)Math.floor(32.0 * statusPanelScalingFactor);		// effect animation tile size
				mTileSizeEffectY = mTileSizeEffectX;
				
				statusStringFontSize = (int)Math.round(15.0 * statusPanelScalingFactor);	
				helpOverlayStatusStringFontSize = (int)Math.round(12.0 * statusPanelScalingFactor);	
				helpOverlayMapStringFontSize = helpOverlayStatusStringFontSize;	
				mTileSizeAbilityX = mTileSizeEffectX;		// ability/spell icon tilesize
				mTileSizeAbilityY = mTileSizeAbilityX;
				double abilityTilesizeScaling = statusPanelScalingFactor;
				abilitiesStatusHeight = (int)Math.round(mTileSizeAbilityX * 1.25);	// height for ability panel
				// 15 slots plus the 2-px margin on each side, for example 15 times 144 plus 4 =
				// 2164.
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				abilityOffsetY =  (int)Math.round((abilitiesStatusHeight - mTileSizeAbilityX) / 2.0);	// offsets for icon start position on abilities/spells panel
				abilityIconFontSize = (int)Math.round(15.0 * abilityTilesizeScaling);
				abilityAnimationTextSize = abilityIconFontSize;
				notationBitmapOffset = (int)Math.round(2.0 * abilityTilesizeScaling);
				fontStrokeWidth = (int)Math.round(3.0 * statusPanelScalingFactor);
			}
			else if (maxScreenDimension >= 720)
			{
				// New 720p normalized gui element geometry
				environStatusWidth = 120 * 3;	// width of environment status panel
				environStatusHeight = 80 * 3;  	// height for environment status panel
				PCStatusWidth = 120 * 3;	// width of PC status panel
				PCStatusHeight = 80 * 3;
				statusPanelScalingFactor = 3.0;
				guiIconScaling = 3.0;		// Icon scaling
				mTileSizeAbilityX = 32 * 3; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 * 3;
				abilityIconFontSize = 15 * 3; 	
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				abilitiesStatusHeight = 40 * 3; 	// height for ability panel
				abilityOffsetY =  4 * 3;	// offsets for icon start position on abilities/spells panel
				notationBitmapOffset = 6;
				mTileSizeEffectX = 32 * 3; 				// effect animation tile size
				mTileSizeEffectY = 32 * 3; 
				abilityAnimationTextSize = 15 * 3;
				statusStringFontSize = 15 * 3;	
				helpOverlayStatusStringFontSize = 12 * 3;	
				helpOverlayMapStringFontSize = 12 * 3;	
				fontStrokeWidth = 8;
			}
			else if (maxScreenDimension >= 480) 
			{
				// New 480p normalized gui element geometry
				environStatusWidth = 120 * 2;	// width of environment status panel
				environStatusHeight = 80 * 2;  	// height for environment status panel
				PCStatusWidth = 120 * 2;	// width of PC status panel
				PCStatusHeight = 80 * 2;
				mTileSizeAbilityX = 32 * 2; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 * 2;
				abilityIconFontSize = 15 * 2; 	
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				abilitiesStatusHeight = 40 * 2; 	// height for ability panel
				abilityOffsetY =  4 * 2;	// offsets for icon start position on abilities/spells panel
				notationBitmapOffset = 5;
				abilityAnimationTextSize = 15 * 2;
				statusPanelScalingFactor = 2.0;
				guiIconScaling = 2.0;		// Icon scaling
				mTileSizeEffectX = 32 * 2; 				// effect animation tile size
				mTileSizeEffectY = 32 * 2; 
				statusStringFontSize = 15 * 2;	
				helpOverlayStatusStringFontSize = 12 * 2;	
				helpOverlayMapStringFontSize = 12 * 2;	
				fontStrokeWidth = 5;
			}
			else if (maxScreenDimension >= 320) 
			{
				// 320 tier uses added offsets rather than one factor: panels 160 by 100, 48-px
				// icons, scale 1.3.
				environStatusWidth = 120 + 40;	// width of environment status panel
				environStatusHeight = 80 + 20;  	// height for environment status panel
				PCStatusWidth = 120 + 40;	// width of PC status panel
				PCStatusHeight = 80 + 20;
				abilitiesStatusHeight = 40 + 10; 	// height for ability panel
				abilityOffsetY =  4 - 3;	// offsets for icon start position on abilities/spells panel
				mTileSizeAbilityX = 32 + 16; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 + 16;
				abilityIconFontSize = 15 + 7;
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				notationBitmapOffset = 4;
				abilityAnimationTextSize = 15 + 7;
				statusPanelScalingFactor = 1.3;
				guiIconScaling = 1.3;		// Icon scaling
				mTileSizeEffectX = 32 + 16; 				// effect animation tile size
				mTileSizeEffectY = 32 + 16; 	
				statusStringFontSize = 15 + 3;	
				helpOverlayStatusStringFontSize = 12 + 6;	
				helpOverlayMapStringFontSize = 12 + 6;	
				fontStrokeWidth = 1 + 2;
			}
			else
			{
				// Base geometry for small screens
				environStatusWidth = 120;	// width of environment status panel
				environStatusHeight = 80;  	// height for environment status panel
				PCStatusWidth = 120;	// width of PC status panel
				PCStatusHeight = 80;
				abilitiesStatusHeight = 40; 	// height for ability panel
				abilityOffsetY = 4;	// offsets for icon start position on abilities/spells panel
				mTileSizeAbilityX = 32; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32;
				abilityIconFontSize = 15;
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				notationBitmapOffset = 3;
				abilityAnimationTextSize = 15;
				statusPanelScalingFactor = 1.0;
				guiIconScaling = 1.0;		// Icon scaling
				mTileSizeEffectX = 32; 				// effect animation tile size
				mTileSizeEffectY = 32;
				statusStringFontSize = 15;
				helpOverlayStatusStringFontSize = 12;
				helpOverlayMapStringFontSize = 12;
				fontStrokeWidth = 2;
			}
			
			// ****************************************************************************
			// CALCULATE PANEL AND VIEWPORT SIZES AND GEOMETRY
			// ****************************************************************************
			
			// Next, calculate the width of the overlay info pane
			int overlayLeftPanelWidth;
			// Width of the text list overlay: 60 % of the screen in landscape, 95 % on portrait
			// screens under 500 px wide, otherwise 80 %.
			if (isLandscape == true) 
			{
				overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.6);
			} 
			else 
			{
				if (screenWidth < 500)
					overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.95);
				else
					overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.80);
			}
			
			// Resize the info overlay to the calculated width
			MonsterInfoListView infoOverlayView = (MonsterInfoListView)parentActivity.findViewById(R.id.view_list);
			if (infoOverlayView != null)
			{
				ViewGroup.LayoutParams params = infoOverlayView.getLayoutParams();
				// Find and change width only
				params.width = overlayLeftPanelWidth;
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: Setting overlay layout width", LogLevel.High);
			}
			else
			{
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: overlay layout is null", LogLevel.High);
			}
			
			// Grid animation text is drawn into the source-pixel map buffer, so its size steps up
			// with the source tile width: 45 for 96-px tiles, 30 for 64, otherwise 15.
			if (BitmapFactory.srcTileWidth >= 96)
			{
				gridAnimationTextSize = 15 * 3;
				gridAnimationTextSizeSmall = 12 * 3;
			}
			else if (BitmapFactory.srcTileWidth >= 64)
			{
				gridAnimationTextSize = 15 * 2;
				gridAnimationTextSizeSmall = 12 * 2;
			}
			else
			{
				gridAnimationTextSize = 15;
				gridAnimationTextSizeSmall = 12;
			}
									
			// Offset on viewport when scrolling through the map
			mXOffset = 0;
			mYOffset = 0;
	
			// Select the greatest panel width and height of both status panels
			int maxPanelWidth = PCStatusWidth;
			if (environStatusWidth > maxPanelWidth) maxPanelWidth = environStatusWidth;
			int maxPanelHeight = PCStatusHeight;
			if (environStatusHeight > maxPanelHeight) maxPanelHeight = environStatusHeight;	
			
			// Set up the dimensions of the main tile viewport (scrolling tile map view)
			// First determine play space size by stripping panels and offsets out.
			if (isLandscape == false) 
			{
				// Portrait screen mode
				viewportWidth = screenWidth - (2 * mXOffset);	// Viewport width is the same regardless of left or right hand
				viewportHeight = screenHeight - abilitiesStatusHeight - maxPanelHeight - (2 * mYOffset);
			}
			else
			{
				// Landscape screen mode
				viewportWidth = screenWidth - maxPanelWidth - (2 * mXOffset);
				viewportHeight = screenHeight - abilitiesStatusHeight - (2 * mYOffset);
			}
			
			// For centering calculations
			viewportExtendedWidth = screenWidth;			
			viewportExtendedHeight = screenHeight;
			
			// Relative center of viewport
			viewportHalfWidth = (int)Math.floor(viewportWidth / 2.0);
			viewportHalfHeight = (int)Math.floor(viewportHeight / 2.0);
				
			if (isLandscape == false) 
			{
				// Play space in portrait mode goes from the top-left corner of the device screen 
				viewportTLx = mXOffset;	// top left corner when upright screen is top left		
				viewportTLy = mYOffset;
				viewportXOffset = 0;
				viewportYOffset = 0;
			} 
			else 
			{
				// Landscape mode
				if (isRightHanded == true)
				{
					// This is the top-left corner of the map viewport as drawn on the device
					viewportTLx = maxPanelWidth + mXOffset;
					viewportTLy = mYOffset;
					viewportXOffset = maxPanelWidth;
					viewportYOffset = 0;
				}
				else
				{
					// This is the top-left corner of the map viewport as drawn on the device
					viewportTLx = mXOffset;
					viewportTLy = mYOffset;
					viewportXOffset = 0;
					viewportYOffset = 0;
				}
			}

			// These are the bottom-right corners of the play space, in device coordinates and without scrolling offsets
			viewportBRx = viewportTLx + viewportWidth - 1;
			viewportBRy = viewportTLy + viewportHeight - 1;
						
			// These are only used when drawing status panels
			if (isLandscape == false)
			{
				// Portrait mode = upright handset
				int xOffset = (screenWidth - PCStatusWidth - environStatusWidth - (2 * PCStatusOffsetX)) / 2;
				
				int abilityStatusAvailableWidth = screenWidth - (2 * (PCStatusOffsetX + xOffset));
				
				abilitiesPanelTLx = PCStatusOffsetX + xOffset;
				abilitiesPanelTLy = screenHeight - abilitiesStatusHeight - maxPanelHeight;
				abilitiesPanelBRx = abilitiesPanelTLx + abilityStatusAvailableWidth - 1;
				abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
				abilitiesViewportWidth = abilityStatusAvailableWidth;
				
				pcPanelTLx = PCStatusOffsetX  + xOffset;
				pcPanelTLy = abilitiesPanelBRy + 1;
				pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
				pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
				
				environPanelTLx = pcPanelBRx + environStatusOffsetX + 1;
				environPanelTLy = abilitiesPanelBRy + 1;
				environPanelBRx = environPanelTLx + environStatusWidth - 1;
				environPanelBRy = environPanelTLy + environStatusHeight - 1;
			}
			else
			{
				// Landscape mode = side handset
				// Center the abilities panel horizontally
				int xOffset = (screenWidth - abilitiesStatusWidth - (2 * abilitiesStatusOffsetX)) / 2;
				if (xOffset < 0) xOffset = 0;
				int abilityStatusAvailableWidth = screenWidth - (2 * (abilitiesStatusOffsetX + xOffset));
				abilitiesPanelTLx = abilitiesStatusOffsetX + xOffset;
				abilitiesPanelTLy = screenHeight - abilitiesStatusHeight;
				abilitiesPanelBRx = abilitiesPanelTLx + abilityStatusAvailableWidth - 1;
				abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
				abilitiesViewportWidth = abilityStatusAvailableWidth;
				
				if (isRightHanded == true)
				{
					pcPanelTLx = PCStatusOffsetX;
					environPanelTLx = environStatusOffsetX;
				}
				else
				{
					// Left handed, reverse
					pcPanelTLx = screenWidth - maxPanelWidth - PCStatusOffsetX;
					environPanelTLx = screenWidth - maxPanelWidth - environStatusOffsetX;
				}
					
				pcPanelTLy = PCStatusOffsetY;
				pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
				pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
				
				environPanelTLy = pcPanelBRy + 1;
				environPanelBRx = environPanelTLx + environStatusWidth - 1;
				environPanelBRy = environPanelTLy + environStatusHeight - 1;				
			}
			
			// Real map size
			totalMapWidth = mXTotalMapSize * mTileSizeX;	// mTileSizeX is the scaled map tile size
			totalMapHeight = mYTotalMapSize * mTileSizeY;
			// Original map size
			sourceMapWidth = mXTotalMapSize * BitmapFactory.srcTileWidth;		// srcTileWidth is the unscaled map tile size
			sourceMapHeight = mYTotalMapSize * BitmapFactory.srcTileHeight;
			
			// Recalculate button coordinates
			debugButtonXL = (int)Math.floor(52 * statusPanelScalingFactor);
			debugButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			debugButtonXR = (int)Math.floor(68 * statusPanelScalingFactor);
			debugButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			menuButtonXL = (int)Math.floor(100 * statusPanelScalingFactor);
			menuButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			menuButtonXR = (int)Math.floor(116 * statusPanelScalingFactor);
			menuButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			levelUpButtonXL = (int)Math.floor(84 * statusPanelScalingFactor);
			levelUpButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			levelUpButtonXR = (int)Math.floor(100 * statusPanelScalingFactor);
			levelUpButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			winButtonXL = (int)Math.floor(68 * statusPanelScalingFactor);
			winButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			winButtonXR = (int)Math.floor(84 * statusPanelScalingFactor);
			winButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);		
		}
		
		// This builds the Dirty tiles array
		public void buildGeneratedArrays()
		{
			// Array.newInstance with dimensions [w, h] gives a boolean[w][h] filled with false,
			// indexed [x][y].
			int[] datatype = new int[2];
			datatype[0] = mXTotalMapSize;
			datatype[1] = mYTotalMapSize;
			dirtyTiles = (boolean[][])Array.newInstance(Boolean.TYPE, datatype);
		}
	    /**
	     * Runs at the end of every updateScreen, so a tile must be dirtied again before it is
	     * redrawn.
	     */
	    protected void cleanTiles()
	    {
	    	if (dirtyTiles == null) 
	    	{
	    		Logger.Log().LogEntry("MapView", "cleanTiles: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
		   	for (int x=0; x<mXTotalMapSize; x++)
		    {
		       for (int y=0; y<mYTotalMapSize; y++)
		       {
		        	// Mark all tiles as clean
		       		dirtyTiles[x][y] = false;
		       }
		    }  	
	    }
	    
	    protected void dirtyTiles()
	    {
	    	if (dirtyTiles == null) 
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtyTiles(): dirtyTiles is null", LogLevel.High);
	    		return;
	    	}
	    	
		   	for (int x=0; x<mXTotalMapSize; x++)
		    {
		       for (int y=0; y<mYTotalMapSize; y++)
		       {
		        	// Mark all tiles as dirty
		       		dirtyTiles[x][y] = true;
		       }
		    }  	
	    }
	  
	    /**
	     * No bounds check: the coordinates must lie inside the map.
	     */
	    public void dirtySquare(int x, int y)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	dirtyTiles[x][y] = true;
	    }
	    
	    public void dirtySquare(Coordinate c)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	dirtyTiles[c.x][c.y] = true;
	    }
	    
	    public void cleanSquare(int x, int y)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "cleanSquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	dirtyTiles[x][y] = false;
	    }
		
		/**
		 * Recycles all buffers and nulls them so SetupMapBitmap rebuilds them at the new sizes;
		 * the status buffers are static, so this affects every view.
		 */
		protected void ClearView()
		{
			if (fullMapBuffer != null)
			{
				fullMapBuffer.recycle();
				Logger.Log().LogEntry("MapView", "recycling map bitmaps", LogLevel.UltraHigh);
			}
			fullMapBuffer = null;
			fullMapCanvas = null;
			
			if (PCStatusBuffer != null) PCStatusBuffer.recycle();
			PCStatusBuffer = null;
			PCStatusCanvas = null;
			
			if (environStatusBuffer != null) environStatusBuffer.recycle();
			environStatusBuffer = null;
			environStatusCanvas = null;
			
			if (abilitiesStatusBuffer != null) abilitiesStatusBuffer.recycle();
			abilitiesStatusBuffer = null;
			abilitiesStatusCanvas = null;
		}
				
	
	/**
	 * Copies the buffers to the screen. The visible map window is worked out in screen pixels,
	 * converted to source pixels and scaled up; areas the map does not cover are painted black,
	 * then the three panels are drawn over it. Exceptions are logged with their stack trace
	 * instead of propagating.
	 */
	@Override
	public void onDraw(Canvas c) {
		try{
		super.onDraw(c);
		
		Logger.Log()
		.LogEntry("MapView", "onDraw: start", LogLevel.Low);
		
		if(parentActivity != null)
		{	
			Logger.Log()
			.LogEntry("MapView", "onDraw: setup map bitmaps", LogLevel.Low);

			SetupMapBitmap();
			Rect sRect = null;
			Rect dRect = null;
			boolean ydrawScreenDifference = false;
			boolean xdrawScreenDifference = false;
			boolean leftxdrawScreenDifference = false;
			
			if (mXTotalMapSize > 0)
			{
				int widthToDraw = viewportExtendedWidth;
				if(totalMapWidth < viewportExtendedWidth)
				{
					widthToDraw = totalMapWidth;
				}
				int heightToDraw = viewportExtendedHeight;
				if(totalMapHeight < viewportExtendedHeight)
				{
					heightToDraw = totalMapHeight;
				}

				// A positive viewportXOffset starts the map that many pixels left of the viewport,
				// so it also fills the area under the panels.
				int mapBitmapViewportOffsetX = 0;
				int screenXDrawOffset = 0;
				if(viewportXOffset > 0)
				{
					screenXDrawOffset = 0;
					mapBitmapViewportOffsetX = viewportXOffset * -1;
				}
				// Near the left edge there is not enough map to fill under the panels, so the draw
				// starts further right and the strip to its left is blanked. Example: panel 360
				// and view offset 100 give a draw start of 260 and a width of 1280 - 260 = 1020.
				if( (mXViewOffset + mapBitmapViewportOffsetX) < 0)
				{
					mapBitmapViewportOffsetX = -mXViewOffset;
					screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
					widthToDraw = viewportExtendedWidth - screenXDrawOffset;
					leftxdrawScreenDifference = true;
				}
				if( (mYViewOffset + heightToDraw) > totalMapHeight)
				{
					heightToDraw = totalMapHeight - mYViewOffset;
					ydrawScreenDifference = true;
				}
				// Near the right edge, layouts without a viewport offset just shorten the draw;
				// right-handed landscape instead moves the map back toward the viewport rather
				// than leaving a gap.
				if( (mXViewOffset + mapBitmapViewportOffsetX + widthToDraw) > totalMapWidth)
				{
					if(viewportXOffset == 0)
					{
						widthToDraw = totalMapWidth - mXViewOffset;
						xdrawScreenDifference = true;
					}
					else
					{
						int mapWidthAvailable = totalMapWidth - (mXViewOffset + mapBitmapViewportOffsetX);
						if(mapWidthAvailable <= viewportWidth)
						{
							// the map is small enough to fit on the viewport so put it over to the extended offset
							mapBitmapViewportOffsetX = 0;
							screenXDrawOffset = viewportXOffset;
							widthToDraw = viewportWidth;
							xdrawScreenDifference = true;
						}
						else if(mapWidthAvailable > viewportWidth)	// The map width is now between the viewport size and the extended size
						{
							int extraOnViewport = mapWidthAvailable - viewportWidth;
							if(viewportXOffset > 0)						// Map is not fully onscreen, just start to side by side with the panels.
							{
								if(extraOnViewport > (-mapBitmapViewportOffsetX)) 	//Need to start shifting the game board to the right
								{
									int mapBitmapViewportOffsetX_unused = extraOnViewport - (-mapBitmapViewportOffsetX);
									mapBitmapViewportOffsetX = 0;
									screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
									widthToDraw = totalMapWidth - (mXViewOffset + mapBitmapViewportOffsetX);
									xdrawScreenDifference = true;
								}
								else //still room
								{
									mapBitmapViewportOffsetX = -extraOnViewport;
									screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
									widthToDraw = viewportExtendedWidth - screenXDrawOffset;
								}
							}
						}
					}
				}
				// The source rectangle is the screen window divided by tile size over source tile
				// size. Example: 96 over 32 gives 3, so view x 300 and width 720 read source x 100
				// and width 240.
				double sourceScalingFactorX = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
				double sourceScalingFactorY = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;
				int sourceXViewOffset = (int)Math.floor((double)(mXViewOffset + mapBitmapViewportOffsetX)/sourceScalingFactorX);
				int sourceYViewOffset = (int)Math.floor((double)mYViewOffset/sourceScalingFactorY);
				int sourceWidthToDraw = (int)Math.floor(widthToDraw/sourceScalingFactorX);
				int sourceHeightToDraw = (int)Math.floor(heightToDraw/sourceScalingFactorY);
				sRect = new Rect(sourceXViewOffset, sourceYViewOffset, sourceXViewOffset + sourceWidthToDraw, sourceYViewOffset + sourceHeightToDraw);
				dRect = new Rect(mXOffset + screenXDrawOffset, mYOffset, mXOffset + screenXDrawOffset + widthToDraw, mYOffset + heightToDraw);
				
				Logger.Log()
					.LogEntry("MapView", "onDraw: canvas draw start", LogLevel.Low);
				if(ydrawScreenDifference)
				{
					Rect blankRect = new Rect(0, heightToDraw, getWidth(), getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				if(xdrawScreenDifference)
				{
					Rect blankRect = new Rect(widthToDraw, 0, getWidth(), getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				if(leftxdrawScreenDifference)
				{
					Rect blankRect = new Rect( 0, 0, screenXDrawOffset, getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				c.drawBitmap(fullMapBuffer, sRect, dRect, iconPaint);

				// Panels are copied at their own size; the ability bar copies only the visible
				// slice starting at mXAbilityViewOffset.
				sRect = new Rect(0, 0, PCStatusWidth, PCStatusHeight);
				dRect = new Rect(pcPanelTLx, pcPanelTLy, pcPanelBRx + 1, pcPanelBRy + 1);
				c.drawBitmap(PCStatusBuffer, sRect, dRect, iconPaint);

				sRect = new Rect(0, 0, environStatusWidth, environStatusHeight);
				dRect = new Rect(environPanelTLx, environPanelTLy, environPanelBRx + 1, environPanelBRy + 1);
				c.drawBitmap(environStatusBuffer,  sRect, dRect, iconPaint);

				sRect = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset + abilitiesViewportWidth, abilitiesStatusHeight);
				dRect = new Rect(abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx + 1, abilitiesPanelBRy + 1);
				c.drawBitmap(abilitiesStatusBuffer, sRect, dRect, iconPaint);
			}
			
			// DST_ATOP with alpha 160 darkens what is already drawn, for the menu and end screens.
			if(greyOutMapScreen)
			{
				int greyOutTransparency = 160;			//0 - 255
				int transparentBlank = Color.argb(greyOutTransparency, 0, 0, 0);
				c.drawColor(transparentBlank, PorterDuff.Mode.DST_ATOP);
			}
			Logger.Log()
				.LogEntry("MapView", "onDraw: canvas draw end", LogLevel.Low);
		}
		}
		catch(Exception ex)
		{
			Logger.Log()
			.LogEntry("MapView", "onDraw: exception caught: " + ex.toString(), LogLevel.Bug);
			
			for(StackTraceElement element: ex.getStackTrace())
			{
				Logger.Log()
					.LogEntry("MapView", "onDraw: stack trace: " + element.toString(), LogLevel.Bug);
			}
		}

	}

	/**
	 * Screen pixel to tile: add the scroll offset, remove the viewport's screen offset and divide
	 * by the tile size. Example: x 500, view offset 200, viewport at 360 and 96-px tiles give (500
	 * + 200 - 360) / 96 = 3. Results past the map are clamped to the last row or column and
	 * logged.
	 */
	protected Coordinate getCoordFromXY(int pointX, int pointY) {
		int relX = pointX - mXOffset + mXViewOffset;
		int relY = pointY - mYOffset + mYViewOffset;
		relX -= viewportXOffset;
		relY -= viewportYOffset;
		int gX = relX / mTileSizeX;
		int gY = relY / mTileSizeY;
		if (gX >= mXTotalMapSize) {
			Logger.Log()
			.LogEntry("MapView", "getCoordfromXY: Out of range grid X", LogLevel.Bug);
			gX = mXTotalMapSize - 1;
		}
		if (gY >= mYTotalMapSize) {
			Logger.Log()
			.LogEntry("MapView", "getCoordfromXY: Out of range grid Y", LogLevel.Bug);
			gY = mYTotalMapSize - 1;
		}
		return new Coordinate(gX, gY);
	}

	/**
	 * Tile to the screen pixel at its centre, the inverse of getCoordFromXY. Example: tile 3,
	 * 96-px tiles, view offset 200 and viewport at 360 give 360 + 288 - 200 + 48 = 496.
	 */
	protected Coordinate getXYFromGrid(int gX, int gY) {
		int xAbs = mXOffset + viewportXOffset + ((mTileSizeX * gX) - mXViewOffset)
		+ (int) Math.floor(mTileSizeX / 2.0);
		int yAbs = mYOffset + ((mTileSizeY * gY) - mYViewOffset)
		+ (int) Math.floor(mTileSizeY / 2.0);
		return new Coordinate(xAbs, yAbs);
	}

	/**
	 * Must be called before anything else here reads parentActivity.
	 */
	public void registerActivity(DungeonClearerActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	/**
	 * Keeps the noted-square box in step with the game: when nothing is noted the old tile is
	 * dirtied and the box turned off; otherwise both the old and the new tile are dirtied so the
	 * box moves without leaving a trace.
	 */
	public void dirtyNotedSquareSelection()
	{
		GameController gameC = parentActivity.gameC;
		NotedSquareInfo notedSquareInfo = gameC.GetCurrentNotedSquare();
		if(notedSquareInfo == null)
		{
			//Dirty up the currently selected square to remove it from view
			if(notedSquareSelectionGrid != null)
			{
				dirtySquare(notedSquareSelectionGrid);
			}
			updateNotedSquareSelectionBox = false;
		}
		else					//There should be something to select
		{
			if(notedSquareSelectionGrid == null)
			{
				notedSquareSelectionGrid = notedSquareInfo.GetLocation();
			}
			else if(notedSquareSelectionGrid != notedSquareInfo.GetLocation())
			{
				dirtySquare(notedSquareSelectionGrid);
				notedSquareSelectionGrid = notedSquareInfo.GetLocation();
			}
			dirtySquare(notedSquareSelectionGrid);
			updateNotedSquareSelectionBox = true;
		}
	}


	/**
	 * Serializable queued event for ProcessAbilityAnimations: an ability or an effect (isEffect),
	 * optional text and a type from the constants below.
	 */
	public static class AbilityAnimationEntry implements Serializable
	{
		private static final long serialVersionUID = 9085001505756803130L;

		public static final int GOOD_EFFECT = 0;
		public static final int BAD_EFFECT = 1;
		public static final int SPECIAL_EFFECT = 2;
		public static final int NEW_GOOD_EFFECT = 3;
		public static final int NEW_BAD_EFFECT = 4;
		public static final int NEW_ABILITY_EFFECT = 5;
		public static final int NEW_INVENTORY_EFFECT = 6;
		private int effectType = GOOD_EFFECT;
		private PlayerAbilityType ability;
		private PlayerEffectType effect;
		private boolean isEffect = false;
		private String text;
		
		public AbilityAnimationEntry(PlayerAbilityType ability, int type)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = "";
			this.effectType = type;
		}
		/**
		 * Leaves the type at GOOD_EFFECT.
		 */
		public AbilityAnimationEntry(PlayerAbilityType ability, String text)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = text;
		}
		public AbilityAnimationEntry(PlayerAbilityType ability, String text, int type)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = text;
			this.effectType = type;
		}
		public AbilityAnimationEntry(PlayerEffectType effect, String text, int type)
		{
			//This is an effect that has been gained
			isEffect = true;
			this.effect = effect;
			this.text = text;
			this.effectType = type;
		}
	}
	
	class AbilityBarEntry {
		protected PlayerAbility ability = null;
		protected PlayerEffect effect = null;

	}

    /**
     * Adapter for achievement unlock entries
     */
    protected class UnlockAchievementAdapter extends ArrayAdapter<UnlockAchievementInfo>
    {
    	/**
    	 * Adapter for the end-game list; items is the same list handed to ArrayAdapter.
    	 */
    	private ArrayList<UnlockAchievementInfo> items;

    	public UnlockAchievementAdapter(Context context, int textViewResourceId, ArrayList<UnlockAchievementInfo> items)
    	{
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		// Reuses the recycled row when one is given and inflates a new one only when needed.
    		View v = convertView;
    		if (v == null)
    		{
    			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.endgame_entry_layout, null);
    		}
    		UnlockAchievementInfo o = items.get(position);
    		if (o != null) {
    			TextView dt = (TextView)v.findViewById(R.id.endgame_achievement_title);
    			TextView tt = (TextView)v.findViewById(R.id.endgame_achievement_text);
    			if(dt != null)
    			{
    				if(o.title != null)
    				{
    					String achievementTitle = o.title + " (" + o.score + ")";
    					dt.setText(achievementTitle);
    				}
    				else
    				{
    					dt.setText("");
    				}
    			}
    			if(tt != null)
    			{
    				if(o.text != null)
    				{
    					tt.setText(o.text);
    				}
    			}

    			ImageView bt = (ImageView)v.findViewById(R.id.endgame_achievement_icon);
    			if(bt != null)
    			{
	    			// Icons are rendered at the current map tile size; -1 clears the image so a
	    			// reused row shows none.
	    			if(o.icon != -1)
	    			{
	    				Rect destRect = new Rect(0,0, mTileSizeX, mTileSizeY);
	    				Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
	                    Canvas iconCanvas = new Canvas(iconBitmap);
	                    BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(iconCanvas, destRect, o.icon);
	    				bt.setImageBitmap(iconBitmap);
	    			}
	    			else
	    			{
	    				bt.setImageDrawable(null);
	    			}
    			}

    		}
    		return v;
    	}
    }
	
	/**
	 * Set the size of the tiles to fill the view, based on the screen size and the chosen tile size level.
	 */
	private void SetMapTileSize(MapTileSize newTileSize)
	{
		// Sets the square tile size from the screen and the preference and picks the source bitmap
		// scale: 96 px or more triple, 64 or more double, otherwise single-size new or old tiles.
		// With no view size yet it falls back to 42 px and the single scale.
		GameController gameC = parentActivity.gameC;
		screenHeight = getHeight();
		screenWidth = getWidth();
		if(screenHeight != 0 && screenWidth != 0)
		{
			int autoTileSize = GetTileSizeForScreenRes(screenWidth, screenHeight, newTileSize);

			Logger.Log()
			.LogEntry("MapView", "setMapTileSizeNative: " + newTileSize.toString() + " as " + autoTileSize + " pixels", LogLevel.Medium);

			mTileSizeX = autoTileSize;
			mTileSizeY = autoTileSize;

			// pick the source bitmap scale that matches the tile size
			if(autoTileSize >= 96)
			{
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.threeTimes);
			}
			else if(autoTileSize >= 64)
			{
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.twoTimes);
			}
			else
			{
				if(gameC.gameConfig.isNewTiles())
				{
					BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);		
				}
				else
				{
					BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oldTilesOneTimes);
				}
			}
		}
		else
		{
			Logger.Log()
			.LogEntry("MapView", "setMapTileSizeNative: screen dimensions are 0", LogLevel.Bug);

			mTileSizeX = 42;
			mTileSizeY = 42;
			BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
		}
	}
	
	/**
	 * Base is the smaller side over 7.5, scaled by 2/3, 3/2 or 2 for Small, Large and VeryLarge,
	 * rounded down to a multiple of 32, then raised to minimums (42 for new tiles or 32 for old,
	 * 42 for Normal, 64 Large, 96 VeryLarge). Devices with memory class 16 or less are capped at
	 * 64. Example: a 1080 side gives 128 for Normal (144 rounded down) and 192 for Large (216).
	 */
	private int GetTileSizeForScreenRes(int screenWidth, int screenHeight, MapTileSize size)
	{
		GameController gameC = parentActivity.gameC;
		
		ActivityManager am = (ActivityManager)gameC.getParentActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		int smallestDimension = Math.min(screenHeight, screenWidth);
		double tilesDesired = 7.5;
		double tileScale = ((double)smallestDimension / tilesDesired);
		double modTileSize = tileScale;
		if(size == MapTileSize.Small)
		{
			modTileSize = 2 * tileScale / 3;
		}
		if(size == MapTileSize.Large)
		{
			modTileSize = 3 * tileScale / 2;
		}
		if(size == MapTileSize.VeryLarge)
		{
			modTileSize = 2 * tileScale;
		}
		// largest tile size allowed on low memory devices
		int targetMinimumTileSize = 64;
		// Example: Small on a 480 side is 42.7, which rounds down to 32 and is then raised to 42
		// for new tiles.
		int tileSize = (int)Math.floor(modTileSize/32) * 32;
		if(gameC.gameConfig.isNewTiles())
		{
			if(tileSize < 42)
			{
				tileSize = 42;
			}
		}
		else
		{
			if(tileSize <32)
			{
				tileSize = 32;
			}
		}
		if(size == MapTileSize.Normal)
		{
			if(tileSize < 42)
			{
				tileSize = 42;
			}
		}
		if(size == MapTileSize.Large)
		{
			if(tileSize < 64)
			{
				tileSize = 64;
			}
		}
		if(size == MapTileSize.VeryLarge)
		{
			if(tileSize < 96)
			{
				tileSize = 96;
			}
		}
		if(tileSize > targetMinimumTileSize)
		{
			if(memoryClass <= 16)
			{
				tileSize = targetMinimumTileSize;
			}
		}
		

		return tileSize;
	}

	/**
	 * Entry point used when the tile size changes: applies the new size, then recalculates
	 * everything.
	 */
	public void setMapTileSize(MapTileSize newTileSize)
	{
		SetMapTileSize(newTileSize);
		RecalculateScreenGeometryAndRedrawAll();
	}
	private void RecalculateScreenGeometryAndRedrawAll()
	{
		// Order matters: geometry sets the sizes, setupPaints reads the font sizes, ClearView
		// drops buffers of the old size, and updateScreen recreates them through SetupMapBitmap
		// before drawing.
		if(parentActivity == null)
		{
			Logger.Log()
			.LogEntry("MapView", "RecalculateScreenGeometryAndRedrawAll: parentActivity is null", LogLevel.High);
		}
		else
		{
			CalculateMapAndViewGeometry();
			setupPaints();
			ClearView();
			setViewportOffsetToPlayerPosition();
			ResetAbilitiesViewport();
			ReshowCurrentTextScreenIfShown();
	
	        dirtyEntireScreen();
	        
	        //Call the update screen function to actually draw everything at once
	    	updateScreen();
		}

	}
	public void setTerrainCharMap(Map<TerrainTypes, Integer> terrainMap)
	{
		this.terrainCharMap = terrainMap;
	}

	/**
	 * Vibrates for 50 ms.
	 */
	public void TouchVibrate()
	{
		// Get instance of Vibrator from current Context
		Vibrator v = (Vibrator)parentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		long duration = 50;
		v.vibrate(duration);
	}
	public void SetDisplayMapOnly() {
		displayMapOnly = true; 
	}

	public void SetDisplayFullGame() {
		displayMapOnly = false; 
	}
	
	private void SetReviewModeButtonText()
	{
		Button reviewModeButton = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
		if(parentActivity.getReviewMode())
		{
			reviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);
		}
		else
		{
			reviewModeButton.setText(R.string.mainmenu_reviewmode_btn);
		}
	}

	/**
	 * Same sector test as taps in onTouchEvent but on map tiles, where y grows downward. Example:
	 * start (5, 5) and destination (5, 2) give -3 / 0, negative infinity, so atan returns -PI/2
	 * and the result is north (1). Angles past the last sector keep the default, north.
	 */
	public static int GetDirection(Coordinate dest, Coordinate start)
	{
		int deltaX = dest.x - start.x;
		int deltaY = dest.y - start.y;
		double angle;
		int nextDirection = 1;

		// The same Coordinate object for both gives direction 0.
		if(dest == start)
		{
			nextDirection = 0;
		}
		else	//calculate what direction is needed
		{
			angle = Math.atan((double)deltaY / (double)deltaX);
			if(deltaX < 0)
			{
				angle+= Math.PI;
			}
			// the angle is split into sectors of roughly PI/8 each side of every direction
			if(angle < -1.1781)
			{
				nextDirection = 1;
			}
			else if(angle < -0.3927)
			{
				nextDirection = 7;
			}
			else if(angle < 0.3927)
			{
				nextDirection = 3;
			}
			else if(angle < 1.1781)
			{
				nextDirection = 8;
			}
			else if(angle < 1.9635)
			{
				nextDirection = 2;
			}
			else if(angle < 2.7489)
			{
				nextDirection = 6;
			}
			else if(angle < 3.5343)
			{
				nextDirection = 4;
			}
			else if(angle < 4.3197)
			{
				nextDirection = 5;
			}
		}
		return nextDirection;
	}

	/**
	 * Folds diagonals onto north or south: NE and NW become N, SE and SW become S; east and west
	 * stay as they are.
	 */
	public static int GetCardinalDirection(Coordinate dest, Coordinate start)
	{
		int direction = GetDirection(dest, start);
		
		//Modify direction to force it be stick to being cardinal directions
		if(direction == 7)
		{
			direction = 1;
		}
		if(direction == 8)
		{
			direction = 2;
		}
		if(direction == 6)
		{
			direction = 2;
		}
		if(direction == 5)
		{
			direction = 1;
		}

		return direction;
	}
	

}
