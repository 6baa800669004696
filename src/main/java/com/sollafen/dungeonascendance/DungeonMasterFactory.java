/*
 * Builds dungeon-master Monster objects from a MonsterType and produces the info rows that
 * describe such a monster on screen. GenerateMonster picks a case per type and sets the monster's
 * stats: attack and maximum hitpoints come from the two private linear formulas, and some types
 * scale them further. It also sets a level, a representation number and abilities taken from the
 * MonsterAbilityFactory singleton. The factory itself is a lazily created singleton reached
 * through Masters(). GetInfoForDungeonMaster is static and needs none of that state; it reads a
 * built monster's type, level, boss flag, attack and abilities, plus combat results from
 * GameController, and turns them into an ordered list of MonsterInfoData.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

public class DungeonMasterFactory {
	
	private static String TAG = "DungeonMasterFactory";
	
	/**
	 * Shared instance, created on the first call to Masters() and reused after that; it holds no
	 * other state, so every caller gets the same stat rules.
	 */
	private static DungeonMasterFactory instance = null;
	/**
	 * Protected rather than private, so subclasses or classes in this package can still construct
	 * instances; normal callers go through Masters().
	 */
	protected DungeonMasterFactory() { };
	
	public static DungeonMasterFactory Masters()
	{
		if (instance == null)
		{
			instance = new DungeonMasterFactory();
		}
		return instance;
	}
	
	/**
	 * Returns a new Monster on every call, so callers never share stat or ability state between
	 * monsters. Any type without its own case falls through to the Goblin branch, and that branch
	 * also sets monsterType to Goblin. A null type makes the enum switch throw
	 * NullPointerException. In each case the level passed to the formulas is written again by hand
	 * into newMonster.level, so a change to one must be matched in the other.
	 */
	public Monster GenerateMonster(MonsterType type)
	{
		Monster newMonster = new Monster();
		switch(type)
		{
		case Wolf:
			newMonster.monsterType = MonsterType.Wolf;
			
			// attackStr and hitpoints are declared here but are scoped to the whole switch block,
			// so later cases reuse them by assignment only. Wolf scales both by 1.3 after the
			// formula: attack floor(3 + 11*2) = 25, and 25*1.3 = 32.5 floors to 32. Health is 4 +
			// 11*6 = 70, and 70*1.3 gives 91.
			int attackStr = (int)Math.floor(CalculateAttackStr(3, 2, 12) * 1.3);
			int hitpoints = (int)Math.floor(CalculateHealthPts(4, 6, 12) * 1.3);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			// Current hitpoints are copied from maxHitpoints after the maximum is set, so every
			// monster starts at full health; reversing the order would leave hitpoints at the
			// Monster default.
			newMonster.hitpoints = newMonster.maxHitpoints;

			// newAbility is declared in this first case and reused by assignment in the later
			// cases. The numeric arguments are passed to GenerateAbility unchanged, and their
			// meaning is defined by MonsterAbilityFactory.
			MonsterAbility newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.TempAttackDown, 10, 3);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 85;
			break;
		case Giant:
			newMonster.monsterType = MonsterType.Giant;
			
			// Giant is one of the two level-10 types besides Goblin. Attack is 2 + 9*1.5 = 15.5,
			// which floors to 15, and health is 12 + 9*10 = 102.
			attackStr = CalculateAttackStr(2, 1.5d, 10);
			hitpoints = CalculateHealthPts(12, 10, 10);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 10;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 21;
			
			break;
		case GiantAnt:
			newMonster.monsterType = MonsterType.GiantAnt;
			
			attackStr = CalculateAttackStr(5, 4, 12);
			hitpoints = CalculateHealthPts(4, 6, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 75;
			
			break;
		case Gargoyle:
			newMonster.monsterType = MonsterType.Gargoyle;
			
			attackStr = CalculateAttackStr(5, 3.5d, 10);
			hitpoints = CalculateHealthPts(3, 4, 10);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 10;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 20;
			break;
		case Sorceror:
			newMonster.monsterType = MonsterType.Sorceror;
			
			attackStr = CalculateAttackStr(2, 3, 12);
			hitpoints = CalculateHealthPts(3, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			// Abilities are added in the order listed here, and GetInfoForDungeonMaster later
			// lists them in that same order.
			newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.TeleportPlayer);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.ResistMagic, 50);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.ResistPhysical, 25);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 84;
			
			
			break;
		case Ooze:
			newMonster.monsterType = MonsterType.Ooze;
			
			attackStr = CalculateAttackStr(2, 3, 12);
			hitpoints = CalculateHealthPts(8, 7, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 86;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.PinPlayer);
			newMonster.AddAbility(newAbility);
			
			break;
		case Statue:
			newMonster.monsterType = MonsterType.Statue;
			
			attackStr = CalculateAttackStr(4, 3, 12);
			hitpoints = CalculateHealthPts(4, 3, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 87;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 50);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 25);
			newMonster.AddAbility(newAbility);
			
			break;
		case Golem:
			newMonster.monsterType = MonsterType.Golem;
			
			attackStr = CalculateAttackStr(4, 3.5d, 12);
			hitpoints = CalculateHealthPts(4, 6.5d, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 215;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 50);
			newMonster.AddAbility(newAbility);
			
			break;
		case Spider:
			newMonster.monsterType = MonsterType.Spider;
			
			attackStr = CalculateAttackStr(3, 3, 12);
			// Only the health is scaled here: 3 + 11*5 = 58, times 1.5 gives 87, while attack
			// stays at the plain formula value of 3 + 11*3 = 36.
			hitpoints = (int)Math.floor(CalculateHealthPts(3, 5, 12) * 1.5);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 96;
			
			// The first numeric argument is 0 here, just as for Weevil's Infest and Zombie's
			// Poison; only the second argument differs between those calls.
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison, 0, 4);
			newMonster.AddAbility(newAbility);
			
			break;
		case FallenKnight:
			newMonster.monsterType = MonsterType.FallenKnight;
			
			attackStr = CalculateAttackStr(4, 3, 12);
			hitpoints = CalculateHealthPts(5, 7, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 99;
			
			break;
		case Troll:
			newMonster.monsterType = MonsterType.Troll;
			
			attackStr = CalculateAttackStr(3, 2, 12);
			hitpoints = CalculateHealthPts(12, 12, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 114;
			
			break;
		case Dwarf:
			newMonster.monsterType = MonsterType.Dwarf;
			
			attackStr = CalculateAttackStr(3, 2.5d, 12);
			hitpoints = CalculateHealthPts(7, 6, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 20);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 20);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 115;
			
			break;
		case Beetle:
			newMonster.monsterType = MonsterType.Beetle;
			
			attackStr = CalculateAttackStr(3, 2, 12);
			hitpoints = CalculateHealthPts(8, 8, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 117;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Weakness, 0, 2);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistNonSpecial, 50);
			newMonster.AddAbility(newAbility);
			
			break;
		case Ogre:
			newMonster.monsterType = MonsterType.Ogre;
			
			attackStr = CalculateAttackStr(1, 2, 12);
			hitpoints = CalculateHealthPts(16, 14, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 40;
			
			break;
		case Wyrm:
			newMonster.monsterType = MonsterType.Wyrm;
			
			attackStr = CalculateAttackStr(6, 5, 12);
			hitpoints = CalculateHealthPts(2, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 41;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 50);
			newMonster.AddAbility(newAbility);
			
			break;
		case Ghoul:
			newMonster.monsterType = MonsterType.Ghoul;
			
			attackStr = CalculateAttackStr(3, 3.5d, 12);
			hitpoints = CalculateHealthPts(4, 6, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 46;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Disease, 30, 2);
			newMonster.AddAbility(newAbility);
			
			break;
		case Necromancer:
			newMonster.monsterType = MonsterType.Necromancer;
			
			attackStr = CalculateAttackStr(2, 3, 12);
			hitpoints = CalculateHealthPts(3, 5.5d, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.DeathCurse, 25, 3);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 50);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 25);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 43;
			
			break;
		case Skeleton:
			newMonster.monsterType = MonsterType.Skeleton;
			
			attackStr = CalculateAttackStr(4, 3.5d, 12);
			hitpoints = CalculateHealthPts(5, 7, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 44;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Regenerate, 5);
			newMonster.AddAbility(newAbility);
			
			break;
		case Wraith:
			newMonster.monsterType = MonsterType.Wraith;
			
			attackStr = CalculateAttackStr(6, 4, 12);
			hitpoints = CalculateHealthPts(3, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 50);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistPhysical, 25);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 42;
			
			break;
		case Zombie:
			newMonster.monsterType = MonsterType.Zombie;
			
			attackStr = CalculateAttackStr(4, 3, 12);
			hitpoints = CalculateHealthPts(4, 6, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistNonSpecial, 50);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.Poison, 0, 1);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 47;
			
			break;
		case Abomination:
			newMonster.monsterType = MonsterType.Abomination;
			
			attackStr = CalculateAttackStr(1, 2, 12);
			hitpoints = CalculateHealthPts(16, 16, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 45;
			
			break;
		case Orc:
			newMonster.monsterType = MonsterType.Orc;
			
			attackStr = CalculateAttackStr(3, 2.5d, 12);
			hitpoints = CalculateHealthPts(6, 7, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 176;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Regenerate, 5);
			newMonster.AddAbility(newAbility);
			
			break;
		case Weevil:
			newMonster.monsterType = MonsterType.Weevil;
			
			attackStr = CalculateAttackStr(3, 3, 12);
			hitpoints = CalculateHealthPts(3, 5, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Infest, 0, 4);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 198;
			
			break;
		case PitFiend:
			newMonster.monsterType = MonsterType.PitFiend;
			
			// From this case onward some types compute hitpoints before attack; the order has no
			// effect because the two formulas are independent.
			hitpoints = CalculateHealthPts(6, 7.5d, 12);
			attackStr = CalculateAttackStr(4, 3.5d, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.Regenerate, 10);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 122;
			
			break;
		case Imp:
			newMonster.monsterType = MonsterType.Imp;
			
			hitpoints = CalculateHealthPts(5, 6.5d, 12);
			attackStr = CalculateAttackStr(4, 3, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistMagic, 25, 0);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.TeleportSelf);
			newMonster.AddAbility(newAbility);
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.TeleportPlayer);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 123;
			
			break;
		case ShadowFiend:
			newMonster.monsterType = MonsterType.ShadowFiend;
			
			hitpoints = CalculateHealthPts(4, 4.5d, 12);
			attackStr = CalculateAttackStr(6, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.DeathCurse, 25, 3);
			newMonster.AddAbility(newAbility);
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.ResistNonSpecial, 50);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 124;
			
			break;
		case DragonFiend:
			newMonster.monsterType = MonsterType.DragonFiend;
			
			hitpoints = CalculateHealthPts(8, 9, 12);
			attackStr = CalculateAttackStr(5, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 125;
			
			break;
		case Reaper:
			newMonster.monsterType = MonsterType.Reaper;
			
			hitpoints = CalculateHealthPts(6, 8, 12);
			attackStr = CalculateAttackStr(3, 3.5d, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(
					MonsterAbilityType.MedusaKill, 25, 0);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 126;
			
			break;
		case TentacleBeast:
			newMonster.monsterType = MonsterType.TentacleBeast;
			
			// TentacleBeast has the largest health formula in this switch, 15 + 11*20 = 235,
			// paired with a low attack of floor(1 + 11*1.5) = 17.
			hitpoints = CalculateHealthPts(15, 20, 12);
			attackStr = CalculateAttackStr(1, 1.5d, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newMonster.representation = 127;
			
			break;
		case IncendaryCloud:
			newMonster.monsterType = MonsterType.IncendaryCloud;
			
			attackStr = CalculateAttackStr(2, 2.5d, 12);
			hitpoints = CalculateHealthPts(4, 6, 12);
			newMonster.attackStrength = attackStr;
			// The 1.5 multiplier is applied straight to maxHitpoints rather than to the hitpoints
			// variable: 4 + 11*6 = 70, so the maximum becomes 105.
			newMonster.maxHitpoints = (int)Math.floor(hitpoints * 1.5d);
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack);
			newMonster.AddAbility(newAbility);
			
			// Explosion damage here is a fixed 12*4 = 48; Math.floor returns a double, so the cast
			// brings it back to int.
			int explosionDamage = (int)Math.floor(12 * 4);
			int explosionRadius = 4;
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, explosionDamage, explosionRadius);
			// The animation type is set on the ability before it is added to the monster, so the
			// stored ability already carries the Fire animation.
			newAbility.setAnimationType(DamageAnimationType.Fire);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 206;
			
			break;
		case WaterVortex:
			newMonster.monsterType = MonsterType.WaterVortex;
			
			attackStr = CalculateAttackStr(2, 1.5d, 12);
			hitpoints = CalculateHealthPts(4, 5, 12);
			newMonster.attackStrength = attackStr;
			// Same pattern as IncendaryCloud: 4 + 11*5 = 59, and 59*1.5 = 88.5 floors to a maximum
			// of 88.
			newMonster.maxHitpoints = (int)Math.floor(hitpoints * 1.5d);
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.MagicAttack);
			newMonster.AddAbility(newAbility);
			
			// Unlike IncendaryCloud, the explosion damage here comes from
			// BestiaryFactory.ExplosiveEndingDamage for level 12 instead of a literal value.
			explosionDamage = BestiaryFactory.ExplosiveEndingDamage(12);
			explosionRadius = 6;
			newAbility = MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, explosionDamage, explosionRadius);
			newAbility.setAnimationType(DamageAnimationType.Electric);
			newMonster.AddAbility(newAbility);
			
			newMonster.representation = 218;
			
			break;
		case Slime:
			newMonster.monsterType = MonsterType.Slime;
			
			attackStr = CalculateAttackStr(3, 4, 12);
			hitpoints = CalculateHealthPts(8, 7, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 214;
			
			newAbility = MonsterAbilityFactory.AbilityFactory().
					GenerateAbility(MonsterAbilityType.PinPlayer);
			newMonster.AddAbility(newAbility);
			
			break;
		case ViciousGreenery:
			newMonster.monsterType = MonsterType.ViciousGreenery;
			
			attackStr = CalculateAttackStr(2, 1.5d, 12);
			hitpoints = CalculateHealthPts(12, 10, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 212;
			
			break;
		case Shard:
			newMonster.monsterType = MonsterType.Shard;
			
			attackStr = CalculateAttackStr(5, 4, 12);
			hitpoints = CalculateHealthPts(3, 4, 12);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 12;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 213;
			
			break;
        case TutorialCreature1:
            newMonster.monsterType = MonsterType.TutorialCreature1;

            // These are fixed values that skip the formulas entirely: attack 12 and 40 hitpoints
            // at a stated level of 12.
            attackStr = 12;
            hitpoints = 40;
            newMonster.attackStrength = attackStr;
            newMonster.maxHitpoints = hitpoints;
            newMonster.level = 12;
            newMonster.hitpoints = newMonster.maxHitpoints;
            newMonster.representation = 19;
            // This is the only case that sets noContextHelp, and it shares representation 19 with
            // the Goblin branch.
            newMonster.noContextHelp = true;

            break;
		case Goblin:
		// Goblin and every unlisted type land here. The result is a level-10 Goblin with attack 4
		// + 9*3 = 31 and hitpoints 5 + 9*6 = 59.
		default:
			newMonster.monsterType = MonsterType.Goblin;
			
			attackStr = CalculateAttackStr(4, 3, 10);
			hitpoints = CalculateHealthPts(5, 6, 10);
			newMonster.attackStrength = attackStr;
			newMonster.maxHitpoints = hitpoints;
			newMonster.level = 10;
			newMonster.hitpoints = newMonster.maxHitpoints;
			newMonster.representation = 19;
				
			break;
		}
		
		return newMonster;
	}
	
	// Linear growth: base value plus perLevel for every level above the first
	private int CalculateHealthPts(double base, double perLevel, int level)
	{
		// Level 1 yields the base value, and level 0 or below drops under it. For example, (2,
		// 1.5, 10) gives 2 + 13.5 = 15.5, which floors to 15. For very large inputs the cast to
		// int saturates at Integer.MAX_VALUE.
		return (int)Math.floor(base + ((double)(level - 1) * perLevel));
	}
	
	/**
	 * This uses the same formula as CalculateHealthPts; it is kept separate only by name, so
	 * attack and health can be tuned apart later.
	 */
	private int CalculateAttackStr(double base, double perLevel, int level)
	{
		return (int)Math.floor(base + ((double)(level - 1) * perLevel));
	}

	
	/**
	 * Rows are returned in a fixed order: name with tile, level, attack, description, then one row
	 * per ability or a single "no special abilities" row. gameC must have a parent activity,
	 * because its resources supply every localized string.
	 */
	public static ArrayList<MonsterInfoData> GetInfoForDungeonMaster(GameController gameC, Monster monster, int combatIcon, String combatString) {
		ArrayList<MonsterInfoData> monsterInfo = new ArrayList<MonsterInfoData>();
		Resources res = gameC.getParentActivity().getResources();

		// The name comes from DisplayInfo for dungeon masters rather than the bestiary, and the
		// tile graphic comes from the game controller.
		MonsterInfoData monsterName = new MonsterInfoData(DisplayInfo.GetDungeonMasterName(monster.MonsterType()),
														  gameC.getMonsterTile(monster));
		monsterInfo.add(monsterName);
		
		// The level number is formatted with the default locale, and boss monsters have it
		// replaced by the literal "DM".
		String levelStr = String.format("%d", monster.GetLevel());

		boolean dungeonBoss = monster.DungeonBoss();

		if (dungeonBoss) {
			levelStr = "DM";
		}
		// This builds text such as "12(" + challenge text + ")". The level label and a space are
		// added next, and the row is shown with icon number 183.
		String level = levelStr + "(" + res.getString(R.string.monster_info_difficulty_challenge) + ")";
		MonsterInfoData monsterLevel = new MonsterInfoData(res.getString(R.string.monster_info_level) + " " + level, 183);
		monsterInfo.add(monsterLevel);

		// The player-versus-monster melee calculation is run only to learn how much damage the
		// player would take. That value is shown next to the monster's unmodified attack.
		CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(monster);
		int baseMonsterAttack = monster.AttackStrength();
		int modifiedMonsterAttack = results.playerTakesDamage();

		// The format string receives the modified damage first and the base attack second, so the
		// placeholders in monster_info_attack must keep that order.
		String attackStr = String.format(res.getString(R.string.monster_info_attack),
										 modifiedMonsterAttack, baseMonsterAttack);
		
		MonsterInfoData attack = new MonsterInfoData(attackStr, 192);
		monsterInfo.add(attack);
		
		monsterInfo.add(new MonsterInfoData(DisplayInfo.GetDungeonMasterDescription(monster.MonsterType())));
		
		ArrayList<MonsterAbility> abilities = monster.MonsterAbilities();
		// Each ability is turned into a display row by BestiaryFactory, in the order the abilities
		// were added in GenerateMonster.
		for(MonsterAbility ability : abilities)
		{
			monsterInfo.add(BestiaryFactory.GetMonsterInfoDataForAbility(res, ability));
		}
		// This fallback row appears only when the ability list is empty, so the list always ends
		// with at least one row describing abilities.
		if (abilities.isEmpty())
		{
			monsterInfo.add(new MonsterInfoData(res.getString(R.string.monster_info_no_special_abilities)));
		}
		return monsterInfo;
	}
	
}
