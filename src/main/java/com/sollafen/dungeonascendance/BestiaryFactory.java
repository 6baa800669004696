/*
 * Builds monster instances from a type and a dungeon level, and turns a monster or one of its
 * abilities into the rows of text and icons shown in its info panels. GenerateMonster picks
 * per-type base and per-level numbers and derives attack and hit points through two identical
 * linear formulas. It starts each monster at full health and attaches abilities from
 * MonsterAbilityFactory. GetInfoForMonster reads those values back, asks the GameController for a
 * simulated melee result, and hands each ability to GetMonsterInfoDataForAbility for its row.
 * GetDetailedInfoForMonsterAbilityType fills the shared detailedAbilityInfo field through the
 * AddLineDA helpers, so that field has to exist before either helper runs.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

// Class to hold information for all monster types. This makes it easily to configure the monsters "in one place".
public class BestiaryFactory {

	/**
	 * Log tag for entries written by this class; it is static because the static
	 * GetMonsterInfoDataForAbility also logs with it.
	 */
	private static String TAG = "BestiaryFactory";
	
	/**
	 * Single shared instance, created lazily by Bestiary() and then kept.
	 */
	private static BestiaryFactory ref;
	
	/**
	 * The constructor is protected, so code outside the package and its subclasses can only reach
	 * the shared instance through Bestiary().
	 */
	protected BestiaryFactory()
	{
		
	}
	
	/**
	 * Returns the shared factory, creating it on the first call; every later call returns that
	 * same object, so instance state such as detailedAbilityInfo is shared by all callers.
	 */
	public static BestiaryFactory Bestiary()
	{
        if (ref == null)
		{
			ref = new BestiaryFactory();
		}
		
		return ref;
	}
	
	/**
	 * Creates a new Monster of the given type scaled to level. For leveled types, attack and
	 * maximum hit points come from floor(base + perLevel * (level - 1)), level is stored as given,
	 * and current hit points are copied from the maximum. Each type also gets a fixed
	 * representation number and, for some types, abilities from MonsterAbilityFactory. A null type
	 * makes the enum switch throw NullPointerException before any case runs.
	 */
	public Monster GenerateMonster(MonsterType type, int level)
	{
		// A fresh object is built on each call, so changing the returned monster's hit points does
		// not touch other monsters.
		Monster newMonster = new Monster();
		
		// Any type without its own branch falls into the Goblin/default branch at the end, which
		// sets the type to Goblin whatever was asked for.
		switch(type)
		{
		case Abomination:
        {
			newMonster.monsterType = MonsterType.Abomination;
			// At level 1 this gives attack 1 and 16 hit points; at level 3, attack is floor(1 +
			// 2*2) = 5 and hit points are floor(16 + 16*2) = 48.
			int attackStr = CalculateAttackStr(1,2,level);
			int hitpoints = CalculateHealthPts(16,16,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			// Current hit points are assigned only after maxHitpoints, so the monster starts at
			// full health; assigning earlier would copy the field's previous value instead of the
			// computed maximum. Every branch repeats this order.
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 45;
			break;
		}
		case Wolf:
        {
			newMonster.monsterType = MonsterType.Wolf;
			int attackStr = CalculateAttackStr(3,2,level);
			int hitpoints = CalculateHealthPts(4,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			// Abilities are created per monster from the ability factory and attached after the
			// stats are set; the two numbers are the ability's parameters as that factory
			// interprets them.
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TempAttackDown,10,3);
			newMonster.AddAbility(newAbility);
			
			// Representation values are plain numbers handed on to the display, and several types
			// share one, for example 19 for Goblin and the first tutorial creature.
			newMonster.representation = 85;
			break;
		}
		case Giant:
        {
			newMonster.monsterType = MonsterType.Giant;
			// Fractional per-level rates are floored. Levels 1 to 5 give attack 2, 3, 5, 6 and 8,
			// so attack rises alternately by 1 and by 2.
			int attackStr = CalculateAttackStr(2,1.5,level);
			int hitpoints = CalculateHealthPts(12,10,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 21;
			break;
		}
		case GiantAnt:
        {
			newMonster.monsterType = MonsterType.GiantAnt;
			// Attack grows faster than hit points here: at level 4, attack is floor(5 + 4*3) = 17
			// against floor(4 + 6*3) = 22 hit points.
			int attackStr = CalculateAttackStr(5,4,level);
			int hitpoints = CalculateHealthPts(4,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 75;
			break;
		}
		case Gargoyle:
        {
			newMonster.monsterType = MonsterType.Gargoyle;
			int attackStr = CalculateAttackStr(5,3.5,level);
			int hitpoints = CalculateHealthPts(3,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 20;
			break;
		}
		case Sorceror:
        {
			newMonster.monsterType = MonsterType.Sorceror;
			int attackStr = CalculateAttackStr(2,3,level);
			int hitpoints = CalculateHealthPts(3,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			// The teleport ability is requested with no parameters, and the resist ability that
			// follows gets the single value 50; the newAbility variable is reused for the second
			// one.
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportSelf);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic, 50);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 84;
			break;
		}
		case Ooze:
        {
			newMonster.monsterType = MonsterType.Ooze;
			int attackStr = CalculateAttackStr(2,3,level);
			int hitpoints = CalculateHealthPts(8,7,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 86;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Slime:
        {
			newMonster.monsterType = MonsterType.Slime;
			int attackStr = CalculateAttackStr(3,4,level);
			int hitpoints = CalculateHealthPts(8,7,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 214;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.PinPlayer);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Statue:
        {
			newMonster.monsterType = MonsterType.Statue;
			int attackStr = CalculateAttackStr(4,3,level);
			int hitpoints = CalculateHealthPts(4,3,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 87;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical,50);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Golem:
        {
			newMonster.monsterType = MonsterType.Golem;
			int attackStr = CalculateAttackStr(4,3.5,level);
			int hitpoints = CalculateHealthPts(4,6.5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 215;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistPhysical,50);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Spider:
        {
			newMonster.monsterType = MonsterType.Spider;
			int attackStr = CalculateAttackStr(3,3,level);
			int hitpoints = CalculateHealthPts(3,5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 96;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison,0,2);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case FallenKnight:
        {
			newMonster.monsterType = MonsterType.FallenKnight;
			int attackStr = CalculateAttackStr(4,3,level);
			int hitpoints = CalculateHealthPts(5,7,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 99;
			
			break;
		}
		case Troll:
        {
			newMonster.monsterType = MonsterType.Troll;
			int attackStr = CalculateAttackStr(3,2,level);
			int hitpoints = CalculateHealthPts(12,12,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 114;
			
			break;
		}
		case Dwarf:
        {
			newMonster.monsterType = MonsterType.Dwarf;
			int attackStr = CalculateAttackStr(3,2.5,level);
			int hitpoints = CalculateHealthPts(7,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic,20);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 115;
			break;
		}
		case Beetle:
        {
			newMonster.monsterType = MonsterType.Beetle;
			int attackStr = CalculateAttackStr(3,2,level);
			int hitpoints = CalculateHealthPts(8,8,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 117;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Weakness,0,2);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Ogre:
        {
			newMonster.monsterType = MonsterType.Ogre;
			int attackStr = CalculateAttackStr(1,2,level);
			int hitpoints = CalculateHealthPts(16,14,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 40;
			
			break;
		}
		case Wyrm:
        {
			newMonster.monsterType = MonsterType.Wyrm;
			int attackStr = CalculateAttackStr(6,5,level);
			int hitpoints = CalculateHealthPts(2,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 41;
			
			break;
		}
		case Ghoul:
        {
			newMonster.monsterType = MonsterType.Ghoul;
			int attackStr = CalculateAttackStr(3,3.5,level);
			int hitpoints = CalculateHealthPts(4,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 46;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Disease,10,2);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case Necromancer:
        {
			newMonster.monsterType = MonsterType.Necromancer;
			int attackStr = CalculateAttackStr(2,3,level);
			int hitpoints = CalculateHealthPts(3,5.5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse,25,3);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 43;
			break;
		}
		case Skeleton:
        {
			newMonster.monsterType = MonsterType.Skeleton;
			int attackStr = CalculateAttackStr(4,3.5,level);
			int hitpoints = CalculateHealthPts(5,7,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			newMonster.representation = 44;
			break;
		}
		case Wraith:
        {
			newMonster.monsterType = MonsterType.Wraith;
			int attackStr = CalculateAttackStr(6,4,level);
			int hitpoints = CalculateHealthPts(3,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic,50);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 42;
			break;
		}
		case Zombie:
        {
			newMonster.monsterType = MonsterType.Zombie;
			int attackStr = CalculateAttackStr(4,3,level);
			int hitpoints = CalculateHealthPts(4,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial,50);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 47;
			break;
		}
		case Orc:
        {
			newMonster.monsterType = MonsterType.Orc;
			int attackStr = CalculateAttackStr(3,2.5,level);
			int hitpoints = CalculateHealthPts(6,7,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			newMonster.representation = 176;
			break;
		}
		case Weevil:
        {
			newMonster.monsterType = MonsterType.Weevil;
			int attackStr = CalculateAttackStr(3,3,level);
			int hitpoints = CalculateHealthPts(3,5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			newMonster.representation = 198;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Infest,0,1);
			newMonster.AddAbility(newAbility);
			
			break;
		}
		case PitFiend:
        {
			newMonster.monsterType = MonsterType.PitFiend;
			// Hit points are computed before attack here, unlike most branches; both helpers are
			// pure, so the order does not change the result.
			int hitpoints = CalculateHealthPts(6,7.5,level);
			int attackStr = CalculateAttackStr(4,3.5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Regenerate, 10);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 122;
			break;
		}
		case Imp:
        {
			newMonster.monsterType = MonsterType.Imp;
			int hitpoints = CalculateHealthPts(5,6.5,level);
			int attackStr = CalculateAttackStr(4,3,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistMagic,25,0);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.TeleportSelf);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 123;
			break;
		}
		case ShadowFiend:
        {
			newMonster.monsterType = MonsterType.ShadowFiend;
			int hitpoints = CalculateHealthPts(4,4.5,level);
			int attackStr = CalculateAttackStr(6,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.DeathCurse,25,3);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ResistNonSpecial,50);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 124;
			break;
		}
		case DragonFiend:
        {
			newMonster.monsterType = MonsterType.DragonFiend;
			int hitpoints = CalculateHealthPts(8,9,level);
			int attackStr = CalculateAttackStr(5,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			newMonster.representation = 125;
			break;
		}
		case Reaper:
        {
			newMonster.monsterType = MonsterType.Reaper;
			int hitpoints = CalculateHealthPts(6,8,level);
			int attackStr = CalculateAttackStr(3,3.5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MedusaKill,25,0);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 126;
			break;
		}
		case TentacleBeast:
        {
			newMonster.monsterType = MonsterType.TentacleBeast;
			int hitpoints = CalculateHealthPts(15,20,level);
			// With a base of 1 and 1.5 per level, attack is 1 at level 1 and floor(2.5) = 2 at
			// level 2, while hit points climb by 20 per level from 15.
			int attackStr = CalculateAttackStr(1,1.5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
					
			newMonster.representation = 127;
			break;
		}
		case IncendaryCloud:
        {
			newMonster.monsterType = MonsterType.IncendaryCloud;
			int attackStr = CalculateAttackStr(2,2.5,level);
			int hitpoints = CalculateHealthPts(4,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
					
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack);
			newMonster.AddAbility(newAbility);
			
			// Explosion damage is four per level, computed inline (for example 20 at level 5), and
			// the radius is a fixed 2 at every level.
			int explosionDamage = level * 4;
			int explosionRadius = 2;
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding,explosionDamage,explosionRadius);
			// The animation type is set on the ability before it is attached, giving this
			// explosion the fire animation.
			newAbility.setAnimationType(DamageAnimationType.Fire);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 206;
			break;
		}
		case WaterVortex:
        {
			newMonster.monsterType = MonsterType.WaterVortex;
			int attackStr = CalculateAttackStr(2,1.5,level);
			int hitpoints = CalculateHealthPts(4,5,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
					
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack);
			newMonster.AddAbility(newAbility);
			
			// Damage here comes from ExplosiveEndingDamage at three per level, so a level 5 vortex
			// gets 15; this explosion uses the electric animation.
			int explosionDamage = ExplosiveEndingDamage(level);
			int explosionRadius = 2;
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding,explosionDamage,explosionRadius);
			newAbility.setAnimationType(DamageAnimationType.Electric);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 218;
			break;
		}
		case ViciousGreenery:
        {
			newMonster.monsterType = MonsterType.ViciousGreenery;
			int attackStr = CalculateAttackStr(2,1.5,level);
			int hitpoints = CalculateHealthPts(12,10,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			newMonster.representation = 212;
			break;
		}
		case Shard:
        {
			newMonster.monsterType = MonsterType.Shard;
			int attackStr = CalculateAttackStr(5,4,level);
			int hitpoints = CalculateHealthPts(3,4,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;
			
			newMonster.representation = 213;
			break;
		}
		
		// Tutorial creatures ignore the level argument: attack, hit points and level are fixed
		// constants. Each of them reuses a regular monster's representation, for example 19 like
		// Goblin and 21 like Giant.
		case TutorialCreature1:
			newMonster.monsterType = MonsterType.TutorialCreature1;
			
			newMonster.attackStrength = 2;
			newMonster.maxHitpoints = 2;
			newMonster.level = 1;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			// noContextHelp is set only in the tutorial branches; every other branch leaves the
			// value the Monster starts with.
			newMonster.noContextHelp = true;
			
			newMonster.representation = 19;
			break;
		case TutorialCreature2:
			newMonster.monsterType = MonsterType.TutorialCreature2;
			
			newMonster.attackStrength = 3;
			newMonster.maxHitpoints = 10;
			newMonster.level = 1;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
			
			newMonster.representation = 21;
			break;
		case TutorialCreature3:
			newMonster.monsterType = MonsterType.TutorialCreature3;
			
			newMonster.attackStrength = 5;
			newMonster.maxHitpoints = 8;
			newMonster.level = 1;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
			
			newMonster.representation = 20;
			break;
		case TutorialCreature4:
			newMonster.monsterType = MonsterType.TutorialCreature4;
			
			newMonster.attackStrength = 6;
			newMonster.maxHitpoints = 12;
			newMonster.level = 2;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
					
			newMonster.representation = 44;
			break;
		case TutorialCreature5:
			newMonster.monsterType = MonsterType.TutorialCreature5;
			
			newMonster.attackStrength = 6;
			newMonster.maxHitpoints = 28;
			newMonster.level = 2;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
					
			newMonster.representation = 114;
			break;
		case TutorialCreature6:
			newMonster.monsterType = MonsterType.TutorialCreature6;
			
			newMonster.attackStrength = 10;
			newMonster.maxHitpoints = 19;
			newMonster.level = 2;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
					
			newMonster.representation = 40;
			break;
		case TutorialCreature7:
			newMonster.monsterType = MonsterType.TutorialCreature7;
			
			newMonster.attackStrength = 9;
			newMonster.maxHitpoints = 36;
			newMonster.level = 3;
			newMonster.hitpoints=newMonster.maxHitpoints;		
			newMonster.noContextHelp = true;
					
			newMonster.representation = 45;
			break;
		// Goblin shares its branch with default, so any type not handled above also yields a
		// Goblin, with monsterType overwritten to Goblin. At level 1 it has attack 4 and 5 hit
		// points.
		case Goblin:
        default:
			newMonster.monsterType = MonsterType.Goblin;
			int attackStr = CalculateAttackStr(4,3,level);
			int hitpoints = CalculateHealthPts(5,6,level);
			
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = level;
			newMonster.hitpoints=newMonster.maxHitpoints;	
			
			newMonster.representation = 19;
			break;				
		}
		
		return newMonster;
	}
	
	/**
	 * Explosion damage at three per level, so level 4 gives 12. It is public and static, so it can
	 * be called without the shared instance.
	 */
	public static int ExplosiveEndingDamage(int level)
	{
		return level * 3; 
	}
	
	/**
	 * Linear growth from base at level 1, adding perLevel for each level above 1 and flooring the
	 * sum to an int. For example, CalculateHealthPts(3, 5.5, 2) = floor(8.5) = 8. A level of 0 or
	 * below subtracts perLevel instead of adding it.
	 */
	private int CalculateHealthPts(double base, double perLevel, int level)
	{
		return (int)Math.floor(base+ perLevel*(level-1));
	}
	
	/**
	 * Uses the same formula as CalculateHealthPts but is kept separate for attack; for example,
	 * CalculateAttackStr(3, 3.5, 3) = floor(3 + 7.0) = 10.
	 */
	private int CalculateAttackStr(double base, double perLevel, int level)
	{
		return (int)Math.floor(base+ perLevel*(level-1));
	}
	
	/**
	 * Builds the rows of a monster's info panel in a fixed order: name with the monster's icon,
	 * level with difficulty, next-combat text, attack, description, then one row per ability or a
	 * single no-abilities row. The caller supplies the level and combat icons and both strings;
	 * gameC supplies the Android resources and the simulated melee result.
	 */
	ArrayList<MonsterInfoData> GetInfoForMonster(GameController gameC, Monster monster, int monsterLevelIcon, String difficultyString, int combatIcon, String combatString)
	{
		ArrayList<MonsterInfoData> monsterInfo = new ArrayList<MonsterInfoData>();
		// Resources come from the game controller's parent activity and resolve every localized
		// label below.
		Resources res = gameC.getParentActivity().getResources();
		
		monsterInfo.add(new MonsterInfoData(DisplayInfo.GetMonsterName(monster.MonsterType()), monster.Representation()));
		// The number carries a trailing space, so a level 3 monster's row reads as the label, a
		// space, "3 (", the difficulty string and a closing parenthesis.
		String levelStr = String.format("%d ", monster.GetLevel());
		monsterInfo.add(new MonsterInfoData(res.getString(R.string.monster_info_level) + " " +  levelStr + "(" +  difficultyString + ")", monsterLevelIcon));
		// The localized label is joined to " %s" before formatting, so combatString lands after
		// the label and a space.
		String combatStr = String.format(res.getString(R.string.monster_info_next_combat) + " %s", combatString);
		monsterInfo.add(new MonsterInfoData(combatStr, combatIcon));
		
		// The shown attack comes from a simulated player-versus-monster melee, so it reflects the
		// modifiers the GameController applies as well as the raw stat.
		CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(monster);
		
		int baseMonsterAttack = monster.AttackStrength();
		// playerTakesDamage is the damage the player would take in that melee; it is shown as the
		// effective attack beside the base stat.
		int modifiedMonsterAttack = results.playerTakesDamage();
		
		// The attack resource gets the modified value as its first argument and the base value as
		// its second.
		String attackStr = String.format(res.getString(R.string.monster_info_attack), modifiedMonsterAttack, baseMonsterAttack);
		
		// The attack row uses the fixed icon number 192, not a value taken from the monster.
		monsterInfo.add(new MonsterInfoData(attackStr, 192));
		// The description row is built with the text-only constructor, so it has no icon.
		monsterInfo.add(new MonsterInfoData(DisplayInfo.GetMonsterDescription(monster.MonsterType())));
		ArrayList<MonsterAbility> abilities = monster.MonsterAbilities();
		for(MonsterAbility ability : abilities)
		{
			// Each ability becomes exactly one summary row through the static helper.
			monsterInfo.add(GetMonsterInfoDataForAbility(gameC.getParentActivity().getResources(), ability));
		}
		
		// The no-abilities row is added only when the list is empty, so the panel always has at
		// least one line after the description.
		if(abilities.isEmpty())
		{
			monsterInfo.add(new MonsterInfoData(res.getString(R.string.monster_info_no_special_abilities)));
		}
		
		return monsterInfo;
	}
	
	/**
	 * Maps one ability to a one-line summary with the ability's icon. Each case fills its
	 * localized format with the values it needs: some use Quantity only, some Duration only, some
	 * both in the order Quantity then Duration, and several use none. It is static, so it can be
	 * used without the shared factory instance.
	 */
	static MonsterInfoData GetMonsterInfoDataForAbility(Resources res, MonsterAbility ability)
	{
		MonsterInfoData data;
		
		// The cases cover every ability type GenerateMonster attaches, plus TeleportPlayer and
		// FirstStrike, which no branch of GenerateMonster creates.
		switch(ability.GetType())
		{
			case TempAttackDown:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_temp_attack_down), ability.Quantity(), ability.Duration());				
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case TeleportPlayer:
			{
				data = new MonsterInfoData(res.getString(R.string.monster_ability_short_desc_teleport_player), ability.Representation());
				break;
			}
			case TeleportSelf:
			{
				data = new MonsterInfoData(res.getString(R.string.monster_ability_short_desc_teleport_self), ability.Representation());
				break;
			}
			case ResistMagic:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_resist_magic), ability.Quantity());
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case ResistPhysical:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_resist_physical), ability.Quantity());			
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case ResistNonSpecial:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_resist_non_special), ability.Quantity());			
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case PinPlayer:
			{
				data = new MonsterInfoData(res.getString(R.string.monster_ability_short_desc_pin_player), ability.Representation());
				break;
			}
			case FirstStrike:
			{
				data = new MonsterInfoData(res.getString(R.string.monster_ability_short_desc_first_strike), ability.Representation());
				break;
			}
			case Poison:
			{
				// The Poison and Weakness summaries show only the duration, so their Quantity does
				// not appear in this row.
				data = new MonsterInfoData(String.format(res.getString(R.string.monster_ability_short_desc_poison), ability.Duration()), ability.Representation());
				break;
			}
			case Weakness:
			{
				data = new MonsterInfoData(String.format(res.getString(R.string.monster_ability_short_desc_weakness), ability.Duration()), ability.Representation());
				break;
			}
			case DeathCurse:
			{
				data = new MonsterInfoData(String.format(res.getString(R.string.monster_ability_short_desc_death_curse), ability.Quantity(), ability.Duration()), ability.Representation());
				break;
			}
			case Disease:
			{
				data = new MonsterInfoData(String.format(res.getString(R.string.monster_ability_short_desc_disease), ability.Quantity(), ability.Duration()), ability.Representation());
				break;
			}
			case Regenerate:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_regenerate), ability.Quantity());			
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case MedusaKill:
			{
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_medusa_kill), ability.Quantity());			
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case Infest:
			{
				data = new MonsterInfoData(String.format(res.getString(R.string.monster_ability_short_desc_infest), ability.Duration()), ability.Representation());
				break;
			}
			case MagicAttack:
			{
				String abilityStr = res.getString(R.string.monster_ability_short_desc_magic_attack);
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			case ExplosiveEnding:
			{
				// The explosive ending row shows Quantity then Duration, in the same order as the
				// death curse and disease rows.
				String abilityStr = String.format(res.getString(R.string.monster_ability_short_desc_explosive_ending), ability.Quantity(), ability.Duration());
				data = new MonsterInfoData(abilityStr, ability.Representation());
				break;
			}
			// Types without a case are logged at Bug level and yield a placeholder row with the
			// literal text "Unknown ability" and representation 0, so the panel still gets a row
			// and nothing fails.
			default:
				Logger.Log().LogEntry(TAG, "GetMonsterInfoDataForAbility: unknown ability " + ability.GetType().toString(),LogLevel.Bug);
				data = new MonsterInfoData("Unknown ability",0);
		}
		
		return data;
	}
	
	/**
	 * Working list for GetDetailedInfoForMonsterAbilityType, filled through AddLineDA. It is null
	 * until that method first runs and is replaced by a new list on each run, so a list returned
	 * earlier is not changed by later calls.
	 */
	ArrayList<MonsterInfoData> detailedAbilityInfo;
	
	/**
	 * Appends a row with an icon to the current detailedAbilityInfo; calling it before
	 * GetDetailedInfoForMonsterAbilityType has created the list throws NullPointerException.
	 */
	void AddLineDA(String text, int representation)
	{
		detailedAbilityInfo.add(new MonsterInfoData(text, representation));
	}
	
	/**
	 * Text-only variant of AddLineDA, used for the description lines under an ability's name.
	 */
	void AddLineDA(String text)
	{
		detailedAbilityInfo.add(new MonsterInfoData(text));
	}
	
	/**
	 * Builds the detailed description of one ability: a first row with the ability's name and
	 * icon, then one to three text rows, some formatted with Quantity, Duration or both.
	 */
	public ArrayList<MonsterInfoData> GetDetailedInfoForMonsterAbilityType(Resources res, MonsterAbility ability)
	{
		// A new list is created before any AddLineDA call; this gives the helpers a list to write
		// to and drops the rows of the previous call.
		detailedAbilityInfo = new ArrayList<MonsterInfoData>();

		// The cases mirror GetMonsterInfoDataForAbility, but each adds several rows; the case
		// bodies need no braces because they declare no locals.
		switch(ability.GetType())
		{
			case TempAttackDown:
				AddLineDA(res.getString(R.string.monster_ability_name_temp_attack_down), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_temp_attack_down_1), ability.Quantity(), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_temp_attack_down_2));
				AddLineDA(res.getString(R.string.monster_ability_desc_temp_attack_down_3));
				break;
			case TeleportPlayer:
				AddLineDA(res.getString(R.string.monster_ability_name_teleport_player), ability.Representation());
				AddLineDA(res.getString(R.string.monster_ability_desc_teleport_player_1));
				AddLineDA(res.getString(R.string.monster_ability_desc_teleport_player_2));
				break;
			case TeleportSelf:
				AddLineDA(res.getString(R.string.monster_ability_name_teleport_self), ability.Representation());
				AddLineDA(res.getString(R.string.monster_ability_desc_teleport_self_1));
				AddLineDA(res.getString(R.string.monster_ability_desc_teleport_self_2));
				break;
			case ResistMagic:
				AddLineDA(res.getString(R.string.monster_ability_name_resist_magic), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_resist_magic_1), ability.Quantity()));
				AddLineDA(res.getString(R.string.monster_ability_desc_resist_magic_2));
				break;
			case ResistPhysical:
				AddLineDA(res.getString(R.string.monster_ability_name_resist_physical), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_resist_physical_1), ability.Quantity()));			
				AddLineDA(res.getString(R.string.monster_ability_desc_resist_physical_2));			
				break;
			case ResistNonSpecial:
				AddLineDA(res.getString(R.string.monster_ability_name_resist_non_special), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_resist_non_special_1), ability.Quantity()));			
				AddLineDA(res.getString(R.string.monster_ability_desc_resist_non_special_2));			
				break;
			case PinPlayer:
				AddLineDA(res.getString(R.string.monster_ability_name_pin_player), ability.Representation());
				AddLineDA(res.getString(R.string.monster_ability_desc_pin_player_1));			
				AddLineDA(res.getString(R.string.monster_ability_desc_pin_player_2));			
				break;
			case FirstStrike:
				AddLineDA(res.getString(R.string.monster_ability_name_first_strike), ability.Representation());
				AddLineDA(res.getString(R.string.monster_ability_desc_first_strike_1));
				AddLineDA(res.getString(R.string.monster_ability_desc_first_strike_2));
				break;
			case Poison:
				AddLineDA(res.getString(R.string.monster_ability_name_poison), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_poison_1), ability.Duration()));
				// Both of these poison lines are formatted with the duration.
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_poison_2), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_poison_3));
				break;
			case Weakness:
				AddLineDA(res.getString(R.string.monster_ability_name_weakness), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_weakness_1), ability.Duration()));				
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_weakness_2), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_weakness_3));
				break;
			case DeathCurse:
				AddLineDA(res.getString(R.string.monster_ability_name_death_curse), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_death_curse_1), ability.Quantity(), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_death_curse_2));
				break;
			case Disease:
				AddLineDA(res.getString(R.string.monster_ability_name_disease), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_disease_1), ability.Quantity(), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_disease_2));
				break;
			// Regenerate has only the name row and one formatted line.
			case Regenerate:
				AddLineDA(res.getString(R.string.monster_ability_name_regenerate), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_regenerate_1), ability.Quantity()));
				break;
			case MedusaKill:
				AddLineDA(res.getString(R.string.monster_ability_name_medusa_kill), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_medusa_kill_1), ability.Quantity()));
				AddLineDA(res.getString(R.string.monster_ability_desc_medusa_kill_2));
				break;
			case Infest:
				AddLineDA(res.getString(R.string.monster_ability_name_infest), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_infest_1), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_infest_2));
				AddLineDA(res.getString(R.string.monster_ability_desc_infest_3));
				break;
			case MagicAttack:
				AddLineDA(res.getString(R.string.monster_ability_name_magic_attack), ability.Representation());
				AddLineDA(res.getString(R.string.monster_ability_desc_magic_attack_1));
				AddLineDA(res.getString(R.string.monster_ability_desc_magic_attack_2));
				break;
			case ExplosiveEnding:
				AddLineDA(res.getString(R.string.monster_ability_name_explosive_ending), ability.Representation());
				AddLineDA(String.format(res.getString(R.string.monster_ability_desc_explosive_ending_1), ability.Quantity(), ability.Duration()));
				AddLineDA(res.getString(R.string.monster_ability_desc_explosive_ending_2));
				AddLineDA(res.getString(R.string.monster_ability_desc_explosive_ending_3));
				break;
				
			// Unknown types are logged at Bug level and add no rows, so the caller receives an
			// empty list.
			default:
				Logger.Log().LogEntry(TAG, "GetMonsterInfoDataForAbility: unknown ability " + ability.GetType().toString(),LogLevel.Bug);
		}
		
		// Returns the field itself, which stays reachable through detailedAbilityInfo until the
		// next call replaces it.
		return detailedAbilityInfo;
	}
}
