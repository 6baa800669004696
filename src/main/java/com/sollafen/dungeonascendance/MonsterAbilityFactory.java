/*
 * Builds MonsterAbility objects for a MonsterAbilityType, combining caller-supplied quantity and
 * duration with a fixed representation value per type. One shared instance is reached through
 * AbilityFactory and is created on its first call. The two shorter GenerateAbility overloads pass
 * zeros for the missing arguments to the three-argument version, which does all the work. Every
 * type with a case in the switch gets showIcon set to true. A type without a case still gets its
 * quantity and duration, but the switch sets no type, icon flag or representation for it.
 */
package com.sollafen.dungeonascendance;

public class MonsterAbilityFactory 
{
	/**
	 * Shared instance; stays null until AbilityFactory is first called, and is then reused by
	 * every later call.
	 */
	private static MonsterAbilityFactory ref = null;
	/**
	 * Protected, so code outside the package and its subclasses gets the instance through
	 * AbilityFactory rather than by constructing one.
	 */
	protected MonsterAbilityFactory(){
	}
	
	public static MonsterAbilityFactory AbilityFactory(){
		if (ref == null)
			ref = new MonsterAbilityFactory();
		return ref;
	}
	
	public MonsterAbility GenerateAbility(MonsterAbilityType type){
		// For example, GenerateAbility(Poison) yields a Poison ability with quantity 0 and
		// duration 0.
		return GenerateAbility(type, 0,0);
	}
	
	public MonsterAbility GenerateAbility(MonsterAbilityType type, int quantity){
		return GenerateAbility(type, quantity,0);
	}
	
	public MonsterAbility GenerateAbility(MonsterAbilityType type, int quantity, int duration){
		MonsterAbility ability = new MonsterAbility();
		// Quantity and duration are set before the switch, so they are applied even for a type
		// that has no case below.
		ability.quantity = quantity;
		ability.duration = duration;
		
		// Each case sets type to the constant it matched and assigns a fixed representation value;
		// the representation never depends on quantity or duration.
		switch (type){
		case TempAttackDown:
			ability.type = MonsterAbilityType.TempAttackDown;
			ability.showIcon = true;
			ability.representation = 23;
			break;
		case TeleportPlayer:
			ability.type = MonsterAbilityType.TeleportPlayer;
			ability.representation = 66;
			ability.showIcon = true;
			break;
		case TeleportSelf:
			ability.type = MonsterAbilityType.TeleportSelf;
			ability.representation = 65;
			ability.showIcon = true;
			break;
		case ResistMagic:
			ability.type = MonsterAbilityType.ResistMagic;
			ability.showIcon = true;
			ability.representation = 112;
			break;
		case ResistPhysical:
			ability.type = MonsterAbilityType.ResistPhysical;
			ability.representation = 113;
			ability.showIcon = true;
			break;
		case ResistNonSpecial:
			ability.type = MonsterAbilityType.ResistNonSpecial;
			ability.representation = 56;
			ability.showIcon = true;
			break;
		case PinPlayer:
			ability.type = MonsterAbilityType.PinPlayer;
			ability.representation = 102;
			ability.showIcon = true;
			break;
		case FirstStrike:
			ability.type = MonsterAbilityType.FirstStrike;
			ability.representation = 90;
			ability.showIcon = true;
			break;
		case Poison:
			ability.type = MonsterAbilityType.Poison;
			ability.representation = 101;
			ability.showIcon = true;
			break;
		case Weakness:
			ability.type = MonsterAbilityType.Weakness;
			ability.representation = 103;
			ability.showIcon = true;
			break;
		case DeathCurse:
			ability.type = MonsterAbilityType.DeathCurse;
			ability.showIcon = true;
			ability.representation = 57;
			break;
		case Disease:
			ability.type = MonsterAbilityType.Disease;
			ability.showIcon = true;
			ability.representation = 58;
			break;
		case Reflect:
			ability.type = MonsterAbilityType.Reflect;
			ability.showIcon = true;
			ability.representation = 60;
			break;
		case Regenerate:
			ability.type = MonsterAbilityType.Regenerate;
			ability.showIcon = true;
			ability.representation = 121;
			break;
		case MedusaKill:
			ability.type = MonsterAbilityType.MedusaKill;
			ability.showIcon = true;
			ability.representation = 91;
			break;
		case Infest:
			ability.type = MonsterAbilityType.Infest;
			ability.representation = 199;
			ability.showIcon = true;
			break;
		case MagicAttack:
			ability.type = MonsterAbilityType.MagicAttack;
			ability.representation = 208;
			ability.showIcon = true;
			break;
		case ExplosiveEnding:
			ability.type = MonsterAbilityType.ExplosiveEnding;
			ability.representation = 207;
			ability.showIcon = true;
			break;
		}
		
		
		
		// Each call returns a new object, so callers can change one ability without affecting the
		// others.
		return(ability);
	}
}
