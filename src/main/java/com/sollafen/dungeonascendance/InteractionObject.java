/*
 * A map object's state is kept as plain fields the factory writes directly, and the methods here
 * only read them, except Remove and ObjectIsSeen, which can clear alive. GetObjectType is the one
 * piece of logic: it folds several factory types onto the names the interaction handling switches
 * on, so differently built objects, such as a tutorial potion and a normal one, are handled alike.
 */
package com.sollafen.dungeonascendance;

/*
 * An object on the map (pickup, ability scroll, food, stairs, signpost, marker, ally).
 * Built by InteractionObjectFactory, which sets the fields directly.
 */
public class InteractionObject extends MapObject 
{
	private static final long serialVersionUID = 6914457390824808641L;
	
	/**
	 * Type() returns this raw factory type while GetObjectType() returns its mapped form; use the
	 * one that matches the caller's switch.
	 */
	protected InteractionObjectType objectType;
	protected InteractionObjectClassType objectClassType;
	protected int representation;
	/**
	 * Quantity and duration start at zero; only objects the factory configures carry other values.
	 */
	protected int quantity = 0;
	protected int duration = 0;
	protected boolean blockingObject = false;
	/**
	 * One field serves two readers: NoInteraction returns it as is and InteractionRequired returns
	 * its negation.
	 */
	protected boolean noInteraction = false;
	protected boolean noHelpOnInteraction = false;
	protected boolean alwaysShowHelp = false;
	protected boolean drawIfUnseen = false;
	protected boolean deleteWhenSeen = false;
	protected boolean backgroundObject = false;
	/**
	 * Starts true and is only ever cleared, by Remove; nothing here sets it back.
	 */
	protected boolean alive = true;
	
	public boolean Alive(){
		return(alive);
	}
	
	public void Remove(){
		// Removal only flips this flag; the object stays in whatever list holds it, so holders
		// must filter on Alive().
		alive = false;
	}
	
	/**
	 * Called when the object's square is first seen. Objects flagged deleteWhenSeen (the markers)
	 * are removed.
	 */
	public void ObjectIsSeen(){
		if (deleteWhenSeen){
			Remove();
		}
	}
	
	/**
	 * The type the factory built (HealthPotion, FirstStrikeAbility, StairsUp, ...).
	 */
	public InteractionObjectType Type() {
		return(objectType);
	}
	
	/**
	 * The type the player interaction switch in GameController acts on. Factory types that the
	 * switch knows under another name are mapped here; every other type answers itself.
	 */
	public InteractionObjectType GetObjectType() {
		// Only the reported type changes, never the object: both HealthPotion and
		// TutorialHealthPotion come back as HealingPotion, and FireballAbility comes back as
		// Fireball.
		switch (objectType) {
		case HealthPotion:
		case TutorialHealthPotion:
			return InteractionObjectType.HealingPotion;
		case TutorialFood:
			return InteractionObjectType.Food;
		case SeeMonsters:
			return InteractionObjectType.DetectMonsters;
		case SeeObjects:
			return InteractionObjectType.DetectItems;
		// StairsUp is answered as LeavePuzzle, not as itself.
		case StairsUp:
			return InteractionObjectType.LeavePuzzle;
		case NinjaObject:
			return InteractionObjectType.FindNinja;
		case TranslocatorObject:
			return InteractionObjectType.FindTranslocator;
		case FirstStrikeAbility:
			return InteractionObjectType.FirstStrike;
		case BashAbility:
			return InteractionObjectType.Bash;
		case CheatDeathAbility:
			return InteractionObjectType.CheatDeath;
		case CleaveAbility:
			return InteractionObjectType.Cleave;
		case PoisonAbility:
			return InteractionObjectType.Poison;
		case StealthAbility:
			return InteractionObjectType.Stealth;
		case FinalBlowAbility:
			return InteractionObjectType.FinalBlow;
		case SuckBlowAbility:
			return InteractionObjectType.SuckBlow;
		case TeleportSelfAbility:
			return InteractionObjectType.Teleport;
		case TeleportOtherAbility:
			return InteractionObjectType.TeleportOther;
		case FireballAbility:
			return InteractionObjectType.Fireball;
		case FirebrandAbility:
			return InteractionObjectType.Firebrand;
		case SeeMonstersAbility:
			return InteractionObjectType.SeeMonsters;
		case ManaShieldAbility:
			return InteractionObjectType.ManaShield;
		case SparkAbility:
			return InteractionObjectType.Spark;
		case IcebrandAbility:
			return InteractionObjectType.Icebrand;
		case DodgeAbility:
			return InteractionObjectType.Dodge;
		case StabAbility:
			return InteractionObjectType.Stab;
		case HealAbility:
			return InteractionObjectType.Heal;
		case ChargeAbility:
			return InteractionObjectType.Charge;
		case BerserkAbility:
			return InteractionObjectType.Berserk;
		case IgniteAbility:
			return InteractionObjectType.Ignite;
		case ReflectionAbility:
			return InteractionObjectType.Reflection;
		case AbsorbingArmourAbility:
			return InteractionObjectType.AbsorbingArmour;
		case WildStrikeAbility:
			return InteractionObjectType.WildStrike;
		case NinjaFistAbility:
			return InteractionObjectType.NinjaFist;
		case NinjaDodgeAbility:
			return InteractionObjectType.NinjaDodge;
		case TranslocateAbility:
			return InteractionObjectType.Translocate;
		case TranslocateBackwardAbility:
			return InteractionObjectType.TranslocateBackward;
		case HandSliceAbility:
			return InteractionObjectType.HandSlice;
		case SmashAbility:
			return InteractionObjectType.Smash;
		default:
			// Any type not listed, such as Food or HealingPotion itself, is returned unchanged; a
			// new factory type that the switch knows under another name needs its own case above.
			return(objectType);
		}
	}
	
	public InteractionObjectClassType GetObjectClassType() {
		return(objectClassType);
	}
	
	/**
	 * Overrides MapObject's Representation with the value the factory stored.
	 */
	@Override
	public int Representation(){
		return(representation);
	}
	
	public int Quantity() {
		return(quantity);
	}
	
	public int Duration() {
		return(duration);
	}
	
	public boolean BlockingObject() {
		return(blockingObject);
	}
	
	public boolean NoInteraction() {
		return(noInteraction);
	}
	
	/**
	 * Whether tapping the player's own square interacts with this object: any object that can be
	 * interacted with.
	 */
	public boolean InteractionRequired() {
		return(!noInteraction);
	}
	
	public boolean NoHelpOnInteraction() {
		return(noHelpOnInteraction);
	}
	
	public boolean AlwaysShowHelp() {
		return(alwaysShowHelp);
	}
	
	public boolean DrawIfUnseen() {
		return(drawIfUnseen);
	}
	
	public boolean IsBackgroundObject() {
		return(backgroundObject);
	}
}
