/*
 * Builds PlayerAbility objects from an ability type. It also turns abilities, effects and the
 * player into lists of MonsterInfoData lines for display, each line a text string with an optional
 * icon number. GenerateAbility fills a fresh ability with its energy cost, icon number, ordering
 * group and class type. The two detailed-info methods reset the shared detailedAbilityInfo list
 * and then append to it through the AddLineDA helpers, so those helpers only work after one of
 * these methods has run. GetInfoForPlayer gathers class, health and attack lines, then one short
 * line per displayed effect and ability from the two short-info methods. All text comes from
 * string resources reached through the GameController's parent activity.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * One shared instance, handed out by AbilityFactory, serves every call. Its only instance state is
 * the detailedAbilityInfo list reused by the detailed-info methods; everything else is read from
 * the GameController, Player, ability or effect passed in.
 */
public class PlayerAbilityFactory {
	/**
	 * Group values that GenerateAbility writes into orderingVal: clickable abilities get 100, the
	 * abilities given non-clickable ordering get 150, and the three potions get 200.
	 */
	public static final int ORDERING_ABILITY_CLICKABLE = 100;
	public static final int ORDERING_ABILITY_NOT_CLICKABLE = 150;
	public static final int ORDERING_INVENTORY = 200;
	public static final int ORDERING_EFFECT = 300;
	public static final int SMASH_MAX_KNOCKBACK = 100;
	/**
	 * Charge ceilings printed in the NinjaFist and NinjaDodge text. The detailed lines
	 * (ninja_fist_6, ninja_dodge_6) and the short lines both receive these values, 4 each, as
	 * their format argument.
	 */
	public static final int NINJA_FIST_MAX_CHARGE = 4;
	public static final int NINJA_DODGE_MAX_CHARGE = 4;
	
    /**
     * Lazily created singleton, filled on the first AbilityFactory call and kept from then on.
     */
    private static PlayerAbilityFactory ref = null;
    /**
     * Tag passed to Logger for every entry this class writes, including the LogLevel.Bug entries
     * for types with no matching case.
     */
    private static String TAG = "PlayerAbilityFactory";

    /**
     * Protected rather than private, so subclasses and code in this package can still create
     * further instances; only AbilityFactory hands out the shared one.
     */
    protected PlayerAbilityFactory(){
    }

    /**
     * The first call creates the instance, since ref starts as null; every later call returns that
     * same object.
     */
    public static PlayerAbilityFactory AbilityFactory(){
        if (ref == null){
            ref = new PlayerAbilityFactory();
        }
        return ref;
    }

    /**
     * Returns a new PlayerAbility on each call, so callers may change its fields without affecting
     * other abilities. Each case sets type to the argument, plus requiredEnergy, representation,
     * showIcon and orderingVal; the info methods later pass representation to MonsterInfoData as
     * an icon number. A type with no case here skips the switch and comes back with only
     * abilityClassType set. Its other fields keep whatever PlayerAbility's constructor gives them.
     */
    public PlayerAbility GenerateAbility(PlayerAbilityType abilityType) {
		// Built fresh rather than taken from a table, so each returned object is independent of
		// earlier ones.
		PlayerAbility thisAbility = new PlayerAbility();
		// Default class type for all abilities. Only the HealingPotion, EnergyPotion and
		// StatusPotion cases replace it with Inventory.
		thisAbility.abilityClassType = PlayerAbilityClassType.AbilityClickable;
		
    	// Adding a new ability type needs a case here. To get any text, it also needs cases in
    	// GetDetailedInfoForAbilityType and GetInfoForAbilityType below.
    	switch(abilityType) {
    	case FirstStrike:
    		thisAbility.type = PlayerAbilityType.FirstStrike;
    		// requiredEnergy is what the detailed text prints as the energy cost, so FirstStrike's
    		// 20 appears there as 20. Changing it here changes the description with it.
    		thisAbility.requiredEnergy = 20;
    		// representation is the icon number placed on this ability's title line and on its
    		// short line.
    		thisAbility.representation = 90;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case SeeMonsters:
    		thisAbility.type = PlayerAbilityType.SeeMonsters;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 22;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case CheatDeath:
    		thisAbility.type = PlayerAbilityType.CheatDeath;
    		thisAbility.requiredEnergy = 4;
    		thisAbility.representation = 6;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	// Potions cost no energy, and their detailed text shows the quantity held instead of a
    	// cost. They take both the inventory ordering group and the Inventory class type.
    	case HealingPotion:
    		thisAbility.type = PlayerAbilityType.HealingPotion;
    		thisAbility.requiredEnergy = 0;
    		thisAbility.representation = 7;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_INVENTORY;
    		thisAbility.abilityClassType = PlayerAbilityClassType.Inventory;
    		break;
    	case EnergyPotion:
    		thisAbility.type = PlayerAbilityType.EnergyPotion;
    		thisAbility.requiredEnergy = 0;
    		thisAbility.representation = 16;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_INVENTORY;
    		thisAbility.abilityClassType = PlayerAbilityClassType.Inventory;
    		break;
    	case StatusPotion:
    		thisAbility.type = PlayerAbilityType.StatusPotion;
    		thisAbility.requiredEnergy = 0;
    		thisAbility.representation = 13;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_INVENTORY;
    		thisAbility.abilityClassType = PlayerAbilityClassType.Inventory;
    		break;
    	case Bash:
    		thisAbility.type = PlayerAbilityType.Bash;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 5;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Cleave:
    		thisAbility.type = PlayerAbilityType.Cleave;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 36;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case FinalBlow:
    		thisAbility.type = PlayerAbilityType.FinalBlow;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 53;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Stealth:
    		thisAbility.type = PlayerAbilityType.Stealth;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 49;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Poison:
    		thisAbility.type = PlayerAbilityType.Poison;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 48;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case TeleportSelf:
    		thisAbility.type = PlayerAbilityType.TeleportSelf;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 65;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case TeleportOther:
    		thisAbility.type = PlayerAbilityType.TeleportOther;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 66;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	// Reflection, ManaShield, Charge and Berserk use the non-clickable ordering value but keep
    	// the AbilityClickable class type set above. Ordering group and class type are independent
    	// settings.
    	case Reflection:
    		thisAbility.type = PlayerAbilityType.Reflection;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 60;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
    		break;
    	case Fireball:
    		thisAbility.type = PlayerAbilityType.Fireball;
    		thisAbility.requiredEnergy = 8;
    		thisAbility.representation = 68;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Firebrand:
    		thisAbility.type = PlayerAbilityType.Firebrand;
    		thisAbility.requiredEnergy = 6;
    		thisAbility.representation = 70;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Spark:
    		thisAbility.type = PlayerAbilityType.Spark;
    		thisAbility.requiredEnergy = 8;
    		thisAbility.representation = 88;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Icebrand:
    		thisAbility.type = PlayerAbilityType.Icebrand;
    		thisAbility.requiredEnergy = 6;
    		thisAbility.representation = 63;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case ManaShield:
    		thisAbility.type = PlayerAbilityType.ManaShield;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 89;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
    		break;
    	case SuckBlow:
    		thisAbility.type = PlayerAbilityType.SuckBlow;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 81;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Dodge:
    		thisAbility.type = PlayerAbilityType.Dodge;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 120;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case Stab:
    		thisAbility.type = PlayerAbilityType.Stab;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 104;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	// Heal costs 0, and its detailed text prints no energy cost line at all.
    	case Heal:
    		thisAbility.type = PlayerAbilityType.Heal;
    		thisAbility.requiredEnergy = 0;
    		thisAbility.representation = 105;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	// Charge's cost of 5 is also the amount its detailed text checks with
    	// Player.CheckSufficientEnergy before adding an extra line.
    	case Charge:
    		thisAbility.type = PlayerAbilityType.Charge;
    		thisAbility.requiredEnergy = 5;
    		thisAbility.representation = 64;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
    		break;
    	case Berserk:
    		thisAbility.type = PlayerAbilityType.Berserk;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 3;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_NOT_CLICKABLE;
    		break;
    	case Ignite:
    		thisAbility.type = PlayerAbilityType.Ignite;
    		thisAbility.requiredEnergy = 12;
    		thisAbility.representation = 59;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case AbsorbingArmour:
    		thisAbility.type = PlayerAbilityType.AbsorbingArmour;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 170;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
    	case WildStrike:
    		thisAbility.type = PlayerAbilityType.WildStrike;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 187;
    		thisAbility.showIcon = true;
    		thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
    		break;
		// NinjaFist and NinjaDodge print this cost of 20 in their detailed text only while the
		// matching effect is absent from the player.
		case NinjaFist:
    		thisAbility.type = PlayerAbilityType.NinjaFist;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 190;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
		case NinjaDodge:
    		thisAbility.type = PlayerAbilityType.NinjaDodge;
    		thisAbility.requiredEnergy = 20;
    		thisAbility.representation = 191;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
		case Translocate:
    		thisAbility.type = PlayerAbilityType.Translocate;
    		thisAbility.requiredEnergy = 2;
    		thisAbility.representation = 200;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
		case TranslocateBackward:
    		thisAbility.type = PlayerAbilityType.TranslocateBackward;
    		thisAbility.requiredEnergy = 4;
    		thisAbility.representation = 202;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
		case HandSlice:
    		thisAbility.type = PlayerAbilityType.HandSlice;
    		thisAbility.requiredEnergy = 8;
    		thisAbility.representation = 201;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
		case Smash:
    		thisAbility.type = PlayerAbilityType.Smash;
    		thisAbility.requiredEnergy = 10;
    		thisAbility.representation = 205;
    		thisAbility.showIcon = true;
		    thisAbility.orderingVal = ORDERING_ABILITY_CLICKABLE;
	    	break;
    	}
		
    	return thisAbility;
    }
    
    /**
     * Shared list that AddLineDA appends to. Each detailed-info call assigns it a new ArrayList
     * before adding any line and returns that list, so later detailed-info calls leave lists
     * already returned untouched. Until the first such call it is null, and AddLineDA would throw
     * a NullPointerException.
     */
    ArrayList<MonsterInfoData> detailedAbilityInfo;

    
    
    /**
     * Builds the detailed description lines for an ability.
     */
    public ArrayList<MonsterInfoData> GetDetailedInfoForAbilityType(GameController gameC, PlayerAbility ability) {
	    // The player is needed for the static damage calculators and for the NinjaFist and
	    // NinjaDodge effect checks; the resources supply every text line.
	    Player player = gameC.GetPlayer();
		Resources res = gameC.getParentActivity().getResources();
		// Reset before any line is added, so the returned list holds only this ability's lines,
		// with the title always first.
		detailedAbilityInfo = new ArrayList<MonsterInfoData>();

		// uiInfo carries the ability's live state from GameController, and each case reads
		// different parts of it. Those parts are isActivated, canBeActivated, the quantity string,
		// getBottomQuantity for potions, and getEnergyRequired. Some cases read getEnergyRequired
		// as an energy figure and the Ninja cases read it as a hit count.
		AbilityUIInfo uiInfo = gameC.GetAbilityParameters(ability);

		// Every case starts with a title line carrying the ability's icon: the name, a space, then
		// a suffix for the kind (ability, passive, instant, ranged attack or inventory item).
		// Later lines have no icon, except the second SeeMonsters line.
		switch (ability.GetType()) {
		case FirstStrike:
			AddLineDA(
					res.getString(R.string.player_ability_name_firststrike)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			// Formats the RequiredEnergy set by GenerateAbility, e.g. 20 for FirstStrike, into the
			// energy cost text.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// FirstStrike's description is split in two so the activated line can sit between the
			// parts.
			AddLineDA(res.getString(R.string.player_ability_desc_firststrike_1));
			// The activated line is added only while the ability is switched on. When it is off,
			// the list has three lines instead of four.
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_firststrike_2));
			break;
		case SeeMonsters:
			AddLineDA(
					res.getString(R.string.player_ability_name_see_monsters)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_1));
			// Uses icon 22, the same number GenerateAbility gives SeeMonsters as its
			// representation.
			AddLineDA(res.getString(R.string.player_ability_desc_see_monsters_2), 22);
			break;
		case HealingPotion:
			AddLineDA(
					res.getString(R.string.player_ability_name_healing_potion)
							+ " "
							+ res.getString(R.string.player_ability_suffix_inventory_item),
					ability.Representation());
			
			// Potions show the count from getBottomQuantity in place of an energy cost.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), uiInfo.getBottomQuantity()));

			AddLineDA(res.getString(R.string.player_ability_desc_healing_potion_1));
			break;
		case EnergyPotion:
			AddLineDA(
					res.getString(R.string.player_ability_name_energy_potion)
							+ " "
							+ res.getString(R.string.player_ability_suffix_inventory_item),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), uiInfo.getBottomQuantity()));

			AddLineDA(res.getString(R.string.player_ability_desc_energy_potion_1));
			break;
		case StatusPotion:
			AddLineDA(
					res.getString(R.string.player_ability_name_status_potion)
							+ " "
							+ res.getString(R.string.player_ability_suffix_inventory_item),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_quantity), uiInfo.getBottomQuantity()));

			AddLineDA(res.getString(R.string.player_ability_desc_status_potion_1));
			break;
		case Bash:
			AddLineDA(
					res.getString(R.string.player_ability_name_bash)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage comes from the static GameController.CalculateBashDamage on the current
			// player, so the number reflects the player's stats when the screen is built.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_bash_1), GameController.CalculateBashDamage(player)));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			// Bash follows the same split as FirstStrike, with the damage figure in the first
			// part.
			AddLineDA(res.getString(R.string.player_ability_desc_bash_2));
			break;
		case Cleave:
			// Labelled passive and given no energy cost line, though GenerateAbility gives Cleave
			// a cost of 20.
			AddLineDA(
					res.getString(R.string.player_ability_name_cleave)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// The quantity line is skipped when uiInfo has no quantity string, leaving only the
			// two fixed lines.
			if (uiInfo.getQuantity() != null)
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_cleave_1), uiInfo.getQuantity()));
			AddLineDA(res.getString(R.string.player_ability_desc_cleave_2));
			AddLineDA(res.getString(R.string.player_ability_desc_cleave_3));
			break;
		case FinalBlow:
			AddLineDA(
					res.getString(R.string.player_ability_name_final_blow)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			if (uiInfo.getQuantity() != null)
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_final_blow_1), uiInfo.getQuantity()));
			// FinalBlow marks activation with its own final_blow_2 text rather than the shared
			// activated line.
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_final_blow_2));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_final_blow_3));
			AddLineDA(res.getString(R.string.player_ability_desc_final_blow_4));
			AddLineDA(res.getString(R.string.player_ability_desc_final_blow_5));
			break;
		// Stealth puts the activated line before both of its description lines.
		case Stealth:
			AddLineDA(
					res.getString(R.string.player_ability_name_stealth)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_stealth_1));
			AddLineDA(res.getString(R.string.player_ability_desc_stealth_2));
			break;
		// TeleportSelf and TeleportOther are labelled instant and have no activated state in their
		// text.
		case TeleportSelf:
			AddLineDA(
					res.getString(R.string.player_ability_name_teleport_self)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_instant),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_1));
			AddLineDA(res.getString(R.string.player_ability_desc_teleport_self_2));
			break;
		case TeleportOther:
			AddLineDA(
					res.getString(R.string.player_ability_name_teleport_other)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_instant),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_1));
			AddLineDA(res.getString(R.string.player_ability_desc_teleport_other_2));
			break;
		case Reflection:
			AddLineDA(
					res.getString(R.string.player_ability_name_reflection)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// The energy-bearing line needs both conditions. Active with a positive figure prints
			// reflection_1 with that figure; inactive, or active with 0, falls to the plain
			// reflection_2 line.
			if (uiInfo.isActivated() && uiInfo.getEnergyRequired() > 0){
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_reflection_1),uiInfo.getEnergyRequired()));
			} else {
				AddLineDA(res.getString(R.string.player_ability_desc_reflection_2));
			}
			// The last two Reflection lines are fixed and follow in either branch.
			AddLineDA(res.getString(R.string.player_ability_desc_reflection_3));
			AddLineDA(res.getString(R.string.player_ability_desc_reflection_4));
			break;
		case Fireball:
			// Fireball, Spark, Ignite and HandSlice take the ranged-attack suffix. The first three
			// also add the shared magic ranged-attack line.
			AddLineDA(
					res.getString(R.string.player_ability_name_fireball)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_ranged_attack),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage figure from GameController.CalculateFireballDamage for the current player.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_fireball_1), GameController.CalculateFireballDamage(player)));
			AddLineDA(res.getString(R.string.player_ability_desc_fireball_2));
			AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
			break;
		case Firebrand:
			AddLineDA(
					res.getString(R.string.player_ability_name_firebrand)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_firebrand_1), GameController.CalculateFirebrandDamage(player)));
			// Firebrand and Icebrand share a layout: cost, damage, the optional activated line,
			// then two fixed lines.
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_firebrand_2));
			AddLineDA(res.getString(R.string.player_ability_desc_firebrand_3));
			break;
		case Spark:
			AddLineDA(
					res.getString(R.string.player_ability_name_spark)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_ranged_attack),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage figure from GameController.CalculateSparkDamage for the current player.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_spark_1),GameController.CalculateSparkDamage(player)));
			AddLineDA(res.getString(R.string.player_ability_desc_spark_2));
			AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
			break;
		case Icebrand:
			AddLineDA(
					res.getString(R.string.player_ability_name_icebrand)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_icebrand_1), GameController.CalculateIcebrandDamage(player)));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_icebrand_2));
			AddLineDA(res.getString(R.string.player_ability_desc_icebrand_3));
			break;
		case ManaShield:
			AddLineDA(
					res.getString(R.string.player_ability_name_mana_shield)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// Same rule as Reflection: mana_shield_1 with the energy figure only when active and
			// that figure is above 0, otherwise mana_shield_2.
			if (uiInfo.isActivated() && uiInfo.getEnergyRequired() > 0){
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_mana_shield_1),uiInfo.getEnergyRequired()));
			} else {
				AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_2));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_3));
			AddLineDA(res.getString(R.string.player_ability_desc_mana_shield_4));
			break;
		case SuckBlow:
			AddLineDA(
					res.getString(R.string.player_ability_name_suck_blow)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// As with FinalBlow, the quantity line is optional and activation uses the ability's
			// own suck_blow_2 line.
			if (uiInfo.getQuantity() != null)
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_suck_blow_1), uiInfo.getQuantity()));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_2));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_3));
			AddLineDA(res.getString(R.string.player_ability_desc_suck_blow_4));
			break;
		case Dodge:
			AddLineDA(
					res.getString(R.string.player_ability_name_dodge)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Unlike FirstStrike or Stab, Dodge places the activated line after its single
			// description line.
			AddLineDA(res.getString(R.string.player_ability_desc_dodge_1));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			break;
		case Stab:
			AddLineDA(
					res.getString(R.string.player_ability_name_stab)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage figure from GameController.CalculateStabDamage for the current player.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_stab_1), GameController.CalculateStabDamage(player)));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_stab_2));
			break;
		case Heal:
			AddLineDA(
					res.getString(R.string.player_ability_name_heal)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_instant),
					ability.Representation());
			
			// No energy cost line for Heal. It prints heal_2 with the quantity when uiInfo has
			// one, otherwise heal_3.
			AddLineDA(res.getString(R.string.player_ability_desc_heal_1));
			if (uiInfo.getQuantity() != null){
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_heal_2), uiInfo.getQuantity()));
			} else {
				AddLineDA(res.getString(R.string.player_ability_desc_heal_3));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_heal_4));
			AddLineDA(res.getString(R.string.player_ability_desc_heal_5));
			break;
		case Charge:
			AddLineDA(
					res.getString(R.string.player_ability_name_charge)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// Charge prints its cost of 5 here and again in the charge_6 line at the end.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			
			// With a quantity, charge_1 is added with it, plus charge_3 when the player's energy
			// fails CheckSufficientEnergy for the cost; a quantity with too little energy
			// therefore gives both lines. Without a quantity, only charge_2 is added.
			if (uiInfo.getQuantity() != null){
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_charge_1), uiInfo.getQuantity()));
				if (!player.CheckSufficientEnergy(ability.RequiredEnergy()))
					AddLineDA(res.getString(R.string.player_ability_desc_charge_3));
			}
			else {
				AddLineDA(res.getString(R.string.player_ability_desc_charge_2));
			}
			
			// Two fixed lines follow in every state, before the closing line that repeats the
			// cost.
			AddLineDA(res.getString(R.string.player_ability_desc_charge_4));
			AddLineDA(res.getString(R.string.player_ability_desc_charge_5));
			
			// extra line about energy cost
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_charge_6), ability.RequiredEnergy()));
			break;
		case Berserk:
			AddLineDA(
					res.getString(R.string.player_ability_name_berserk)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// Berserk uses the passive cost text, which takes no number, instead of
			// RequiredEnergy.
			AddLineDA(res.getString(R.string.player_ability_desc_energy_cost_passive));
			// berserk_1 with the quantity when uiInfo has one, otherwise the generic berserk_2.
			if (uiInfo.getQuantity() != null) {
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_berserk_1), uiInfo.getQuantity()));
			} else {
				AddLineDA(res.getString(R.string.player_ability_desc_berserk_2));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_berserk_3));
			AddLineDA(res.getString(R.string.player_ability_desc_berserk_4));
			break;
		case Ignite:
			AddLineDA(
					res.getString(R.string.player_ability_name_ignite)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_ranged_attack),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Ignite's figure comes from uiInfo's quantity string rather than a static damage
			// calculator as used by Fireball and Spark.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_ignite_1), uiInfo.getQuantity()));
			AddLineDA(res.getString(R.string.player_ability_desc_ignite_2));
			AddLineDA(res.getString(R.string.player_ability_desc_ranged_attack_magic));
			AddLineDA(res.getString(R.string.player_ability_desc_ignite_3));
			break;
		case AbsorbingArmour:
			AddLineDA(
					res.getString(R.string.player_ability_name_absorbing_armour)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage figure from GameController.CalculateAbsorbingArmourDamage for the current
			// player.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_absorbing_armour_1), GameController.CalculateAbsorbingArmourDamage(player)));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_absorbing_armour_2));
			break;
		case WildStrike:
			AddLineDA(
					res.getString(R.string.player_ability_name_wild_strike)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// The bonus comes from GameController's wild strike UI calculation, called with null
			// as its argument, and is printed as an int.
			int wildStrikeBonus = gameC.CalculateAttackBonusWildStrikeUI(null);
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_wild_strike_1), wildStrikeBonus));
			AddLineDA(res.getString(R.string.player_ability_desc_wild_strike_2));
			break;
		// Labelled passive, although GenerateAbility puts NinjaFist in the clickable ordering
		// group.
		case NinjaFist:
			AddLineDA(
					res.getString(R.string.player_ability_name_ninja_fist)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// The text depends first on whether a NinjaFist effect is on the player; without it,
			// only the energy cost line follows the title. With it, the activated state shows the
			// status line and ninja_fist_2 with the quantity. Otherwise ninja_fist_3 appears if
			// the ability can be activated, and failing that the hit count decides.
			PlayerEffect ninjaFistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
			if (ninjaFistEffect != null){
				AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_1));
				if (uiInfo.isActivated()){
					AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
					AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_2), uiInfo.getQuantity()));
				} else if (uiInfo.canBeActivated()) {
					AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_3));
				} else {
					// getEnergyRequired is read here as a number of hits. 0 gives ninja_fist_4,
					// and any other value gives ninja_fist_5 formatted with it, e.g. 3 prints 3.
					int noOfHits = uiInfo.getEnergyRequired();
					if (noOfHits == 0)
					{
						AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_4));
					} else {
						AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_5), noOfHits));
					}
				}
			}
			else {
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			}
			// Both closing lines appear in every state, the first formatted with
			// NINJA_FIST_MAX_CHARGE.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_fist_6), NINJA_FIST_MAX_CHARGE));
			AddLineDA(res.getString(R.string.player_ability_desc_ninja_fist_7));
			break;
		case NinjaDodge:
			AddLineDA(
					res.getString(R.string.player_ability_name_ninja_dodge)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_passive),
					ability.Representation());
			
			// Same structure as NinjaFist, keyed on the NinjaDodge effect.
			PlayerEffect ninjaDodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
			if (ninjaDodgeEffect != null){
				AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_1));
				if (uiInfo.isActivated()){
					AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
					String absorbAmountStr = uiInfo.getQuantity();
					// substring(1) drops the first character of the quantity string before
					// formatting. In the activated state the quantity must therefore be non-null
					// and at least one character long, or this line throws.
					AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_2), absorbAmountStr.substring(1)));
				} else if (uiInfo.canBeActivated()) {
					AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_3));
				} else {
					// As for NinjaFist, getEnergyRequired is a hit count: 0 gives ninja_dodge_4,
					// otherwise ninja_dodge_5 with the count.
					int noOfHits = uiInfo.getEnergyRequired();
					if (noOfHits == 0)
					{
						AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_4));
					} else {
						AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_5), noOfHits));
					}
				}
			}
			else {
				AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			}
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_ninja_dodge_6), NINJA_DODGE_MAX_CHARGE));
			AddLineDA(res.getString(R.string.player_ability_desc_ninja_dodge_7));
			break;
		case Translocate:
			// Translocate uses the forward-named strings and TranslocateBackward the backward
			// ones. Their cost lines print GenerateAbility's values, 2 and 4.
			AddLineDA(
					res.getString(R.string.player_ability_name_translocate_forward)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(res.getString(R.string.player_ability_desc_translocate_forward_1));
			AddLineDA(res.getString(R.string.player_ability_desc_translocate_forward_2));
			break;
		case TranslocateBackward:
			AddLineDA(
					res.getString(R.string.player_ability_name_translocate_backward)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			AddLineDA(res.getString(R.string.player_ability_desc_translocate_backward_1));
			AddLineDA(res.getString(R.string.player_ability_desc_translocate_backward_2));
			break;
		case HandSlice:
			AddLineDA(
					res.getString(R.string.player_ability_name_hand_slice)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability_ranged_attack),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			// Damage comes from gameC.CalculateHandSliceDamage with an argument of 0; the next
			// line prints the multiplier from HandSliceOrdinalMultiplier.
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_1), gameC.CalculateHandSliceDamage(0)));
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_hand_slice_2), gameC.HandSliceOrdinalMultiplier()));
			AddLineDA(res.getString(R.string.player_ability_desc_hand_slice_3));
			AddLineDA(res.getString(R.string.player_ability_desc_hand_slice_4));
			break;
		// Smash gets the cost line, the optional activated line and one fixed description.
		case Smash:
			AddLineDA(
					res.getString(R.string.player_ability_name_smash)
							+ " "
							+ res.getString(R.string.player_ability_suffix_ability),
					ability.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_ability_desc_energy_cost), ability.RequiredEnergy()));
			if (uiInfo.isActivated()){
				AddLineDA(res.getString(R.string.player_ability_desc_status_activated));
			}
			AddLineDA(res.getString(R.string.player_ability_desc_smash_1));
			break;
		// Types with no case here, such as CheatDeath, are logged at LogLevel.Bug and return an
		// empty list, since the freshly reset list receives no lines.
		default:
			Logger.Log().LogEntry(
					TAG,
					"GetDetailedInfoForAbilityType: can't find effect: "
							+ ability.GetType().toString(), LogLevel.Bug);
			break;
		}
		
		// The field keeps referring to this list until the next detailed-info call replaces it.
		return detailedAbilityInfo;
	}
    
    /**
     * Builds the detailed description lines for an effect.
     */
    public ArrayList<MonsterInfoData> GetDetailedInfoForEffectType(GameController gameC, PlayerEffect effect) {
	    // Same pattern as the ability version: reset the shared list, read state from
	    // GameController, then add a title line with the effect's icon followed by the description
	    // lines.
	    Player player = gameC.GetPlayer();
		Resources res = gameC.getParentActivity().getResources();
		detailedAbilityInfo = new ArrayList<MonsterInfoData>();

		// Only the DeathCurse and Backstab cases read uiInfo; the others take their numbers from
		// the effect or the player directly.
		EffectUIInfo uiInfo = gameC.GetEffectParameters(effect);
		
		switch (effect.GetType()) {
		// Temporary effects are titled with the temporary-effect suffix; negative effects and
		// situational abilities use their own suffixes.
		case AttackTempUp:
			AddLineDA(
					res.getString(R.string.player_effect_name_temp_attack_up)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// Scans every displayed effect and adds one line per AttackTempUp effect found. Each
			// line uses that effect's own quantity but the combat duration of the effect passed
			// in. For example, two such effects with quantities 2 and 3 give two lines, both
			// showing the same duration.
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();
			for (PlayerEffect thisEffect : effects) {
				if (thisEffect.GetType() == PlayerEffectType.AttackTempUp) {
					AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_attack_up_1), thisEffect.GetQuantity(), effect.GetCombatDuration()));
				}
			}
			// Added once after the scan, whether or not any matching effect was found.
			AddLineDA(res.getString(R.string.player_effect_desc_temp_attack_up_2));
			break;
		case AttackTempDown:
			AddLineDA(
					res.getString(R.string.player_effect_name_temp_attack_down)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			// effects was declared in the AttackTempUp case, and all cases of a switch share one
			// scope, so this case only assigns it. Putting braces round the earlier case would
			// require a declaration here and in ArmourTempUp.
			effects = player.EffectsToDisplay();
			for (PlayerEffect thisEffect : effects) {
				if (thisEffect.GetType() == PlayerEffectType.AttackTempDown) {
					AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_attack_down_1), thisEffect.GetQuantity(), effect.GetCombatDuration()));
				}
			}
			AddLineDA(res.getString(R.string.player_effect_desc_temp_attack_down_2));
			break;
		case DeathCurse:
			// Read before the title but used only after it. death_curse_1 appears when uiInfo has
			// a quantity, while death_curse_2 always uses the effect's own quantity.
			String deathCurseQuantity = uiInfo.getQuantity();
			AddLineDA(
					res.getString(R.string.player_effect_name_death_curse)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			if (deathCurseQuantity != null) {
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_death_curse_1), deathCurseQuantity, effect.GetCombatDuration()));
			}
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_death_curse_2), effect.GetQuantity()));
			break;
		case PowerStrike:
			AddLineDA(
					res.getString(R.string.player_effect_name_power_strike)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// The bonus comes from GameController's power strike UI calculation, called with null,
			// and is printed with the effect's combat duration.
			int powerStrikeBonus = gameC.CalculateAttackBonusPowerStrikeUI(null);
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_power_strike_1), powerStrikeBonus, effect.GetCombatDuration()));
			AddLineDA(res.getString(R.string.player_effect_desc_power_strike_2));
			AddLineDA(res.getString(R.string.player_effect_desc_power_strike_3));
			break;
		case VampiricStrike:
			AddLineDA(
					res.getString(R.string.player_effect_name_vampiric_strike)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// VampiricStrike shows only the combat duration, then two fixed lines.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_vampiric_strike_1), effect.GetCombatDuration()));
			AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_2));
			AddLineDA(res.getString(R.string.player_effect_desc_vampiric_strike_3));
			break;
		case ResistPhysical:
			AddLineDA(
					res.getString(R.string.player_effect_name_resist_physical)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// Quantity and combat duration come straight from the effect, as for ResistMagic
			// below.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_physical_1), effect.GetQuantity(), effect.GetCombatDuration()));
			break;
		case ResistMagic:
			AddLineDA(
					res.getString(R.string.player_effect_name_resist_magic)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_resist_magic_1), effect.GetQuantity(), effect.GetCombatDuration()));
			break;
		case KnockBack:
			AddLineDA(
					res.getString(R.string.player_effect_name_knockback)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// KnockBack shows the combat duration and one fixed line.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_knockback_1), effect.GetCombatDuration()));
			AddLineDA(res.getString(R.string.player_effect_desc_knockback_2));
			break;
		case ArmourTempUp:
			AddLineDA(
					res.getString(R.string.player_effect_name_temp_armour_up)
							+ " "
							+ res.getString(R.string.player_effect_suffix_temporary_effect),
					effect.Representation());
			
			// Same scan as AttackTempUp, matching ArmourTempUp effects instead.
			effects = player.EffectsToDisplay();
			for (PlayerEffect thisEffect : effects) {
				if (thisEffect.GetType() == PlayerEffectType.ArmourTempUp) {
					AddLineDA(String.format(res.getString(R.string.player_effect_desc_temp_armour_up_1), thisEffect.GetQuantity(), effect.GetCombatDuration()));
				}
			}
			AddLineDA(res.getString(R.string.player_effect_desc_temp_armour_up_2));
			break;
		case Backstab:
			AddLineDA(
					res.getString(R.string.player_effect_name_backstab)
							+ " "
							+ res.getString(R.string.player_effect_suffix_situational_ability),
					effect.Representation());
			// The bonus line is added only when uiInfo supplies a quantity; the two fixed lines
			// always follow.
			String backstabBonus = uiInfo.getQuantity();

			if (backstabBonus != null) {
				AddLineDA(String.format(res.getString(R.string.player_effect_desc_backstab_1), backstabBonus));
			}
			AddLineDA(res.getString(R.string.player_effect_desc_backstab_2));
			AddLineDA(res.getString(R.string.player_effect_desc_backstab_3));
			break;
		// Pinned has no numbers, just two fixed lines.
		case Pinned:
			AddLineDA(
					res.getString(R.string.player_effect_name_pinned)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			AddLineDA(res.getString(R.string.player_effect_desc_pinned_1));
			AddLineDA(res.getString(R.string.player_effect_desc_pinned_2));
			break;
		case Poisoned:
			AddLineDA(
					res.getString(R.string.player_effect_name_poisoned)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			// Both poisoned lines take the kill duration as their only argument, as do the two
			// Weakened lines.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_poisoned_1), effect.GetKillDuration()));
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_poisoned_2), effect.GetKillDuration()));
			break;
		case Weakened:
			AddLineDA(
					res.getString(R.string.player_effect_name_weakened)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_weakened_1), effect.GetKillDuration()));
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_weakened_2), effect.GetKillDuration()));
			break;
		case Diseased:
			AddLineDA(
					res.getString(R.string.player_effect_name_diseased)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			// Diseased prints the effect's second quantity with its kill duration, and the third
			// line repeats the kill duration.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_diseased_1), effect.GetSecondQuantity(), effect.GetKillDuration()));
			AddLineDA(res.getString(R.string.player_effect_desc_diseased_2));
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_diseased_3), effect.GetKillDuration()));
			break;
		case Infested:
			AddLineDA(
					res.getString(R.string.player_effect_name_infested)
							+ " "
							+ res.getString(R.string.player_effect_suffix_negative_effect),
					effect.Representation());
			
			// Infested is the only effect in this method that uses the special duration.
			AddLineDA(String.format(res.getString(R.string.player_effect_desc_infested_1), effect.GetSpecialDuration()));
			AddLineDA(res.getString(R.string.player_effect_desc_infested_2));
			AddLineDA(res.getString(R.string.player_effect_desc_infested_3));
			break;
		// Evade, like Backstab, is titled as a situational ability and has two fixed lines.
		case Evade:
			AddLineDA(
					res.getString(R.string.player_effect_name_evade)
							+ " "
							+ res.getString(R.string.player_effect_suffix_situational_ability),
					effect.Representation());
			
			AddLineDA(res.getString(R.string.player_effect_desc_evade_1));
			AddLineDA(res.getString(R.string.player_effect_desc_evade_2));
			
			break;
		// An effect type with no case here, such as AttackPermUp, is logged and returns an empty
		// list; AttackPermUp is handled only by the short method.
		default:
			Logger.Log().LogEntry(
					TAG,
					"GetDetailedInfoForEffectType: can't find effect: "
							+ effect.GetType().toString(), LogLevel.Bug);
			break;
		}
		
		return detailedAbilityInfo;
	}
    
    /**
     * Returns an information string associated with the PlayerEffect supplied
     * 
     * @param effect The effect to retrieve information about
     * @return MonsterInfoData strings that can be displayed to the player, explaining what the effect does.
     */
    public MonsterInfoData GetInfoForEffectType(GameController gameC, Player player, PlayerEffect effect) {
		// Produces one line per effect, mostly a resource string with the effect's icon. Some
		// types format it with quantity, combat duration, kill duration, second quantity or
		// special duration. Charge and Berserk instead build their text in code from the player's
		// related effects.
		Resources res = gameC.getParentActivity().getResources();
		String infoStr;
		MonsterInfoData retInfo;
		
		// Every path assigns retInfo exactly once, default included, which Java's
		// definite-assignment rule requires before the return below.
		switch(effect.Type()){
		case AttackPermUp:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_attack_perm_up), effect.GetQuantity());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case AttackTempUp:
			// The temporary attack, armour and resistance lines format the quantity first and the
			// combat duration second.
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_attack_temp_up), effect.GetQuantity(), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case AttackTempDown:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_attack_temp_down), effect.GetQuantity(), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case PowerStrike:
			infoStr = res.getString(R.string.player_effect_desc_short_power_strike);
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case VampiricStrike:
			infoStr = res.getString(R.string.player_effect_desc_short_vampiric_strike);
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case KnockBack:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_knockback), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case ResistPhysical:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_resist_physical), effect.GetQuantity(), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Backstab:
			// Backstab and Evade, like the ability-style cases further down, read short strings
			// named player_ability_desc rather than player_effect_desc.
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_backstab), effect.Representation());
			break;
		case Evade:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_evade), effect.Representation());
			break;
		case ArmourTempUp:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_armour_temp_up), effect.GetQuantity(), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Poisoned:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_poisoned), effect.GetKillDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Weakened:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_weakened), effect.GetKillDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Diseased:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_diseased), effect.GetSecondQuantity(), effect.GetKillDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Infested:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_infested), effect.GetSpecialDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Stealth:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stealth), effect.Representation());
			break;
		case Poison:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_poison), effect.Representation());
			break;
		case Reflection:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_reflection), effect.Representation());
			break;
		case Firebrand:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_firebrand), effect.Representation());
			break;
		case Icebrand:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_icebrand), effect.Representation());
			break;
		case ManaShield:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_mana_shield), effect.Representation());
			break;
		case SuckBlow:
			// SuckBlow reads the holy_strike short string, the same one GetInfoForAbilityType uses
			// for it.
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_holy_strike), effect.Representation());
			break;
		case Dodge:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_dodge), effect.Representation());
			break;
		case Stab:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stab), effect.Representation());
			break;
		case WildStrike:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_wild_strike), effect.Representation());
			break;
		case FirstStrike:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_first_strike), effect.Representation());
			break;
		case FastEnergyRegen:
			retInfo = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_fast_energy_regen), effect.Representation());
			break;
		case HealthPermDown:
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_health_perm_down), effect.GetQuantity());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case DeathCurse:
			// The short curse line uses the effect's own quantity, whereas the detailed version
			// takes uiInfo's quantity for its first line.
			infoStr = String.format(res.getString(R.string.player_effect_desc_short_cursed), effect.GetQuantity(), effect.GetCombatDuration());
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case CheatDeath:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cheat_death), effect.Representation());
			break;
		case Pinned:
			retInfo = new MonsterInfoData(res.getString(R.string.player_effect_desc_short_pinned), effect.Representation());
			break;
		case Cleave:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cleave), effect.Representation());
			break;
		case FinalBlow:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_final_blow), effect.Representation());
			break;
		case Bash:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_bash), effect.Representation());
			break;
		case Charge:
			// Charge's text depends on the player's active Charge effect rather than on the effect
			// passed in. The generic text stays when there is no such effect or its quantity is 0
			// or less.
			PlayerEffect chargeEffect = player.GetActiveEffect(PlayerEffectType.Charge);
			// The Charge and Berserk strings are written in code, unlike the other cases, which
			// read resources.
			infoStr = "Charge - Attacking a new monster gives an attack bonus. Can be chained.";
			if (chargeEffect != null && chargeEffect.GetQuantity() > 0){
				// The bonus is half the quantity rounded up. Dividing by 2.0 keeps the fraction so
				// Math.ceil can round it: quantity 5 gives ceil(2.5) = 3 and 4 gives 2, where
				// integer division would give 2 for both.
				int chargeAttackUp = (int)Math.ceil(chargeEffect.GetQuantity() / 2.0);
				infoStr = "Charge - Attack is up by " + chargeAttackUp + " for next attack.";
			}
			retInfo = new MonsterInfoData(infoStr, effect.Representation());
			break;
		case Berserk:
			// Berserk reads the separate BerserkAttackTempUp effect. When it is present, the line
			// shows its quantity and its combat duration as a number of hits; otherwise a fixed
			// description is used.
			PlayerEffect berserkAttackUp = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
			if (berserkAttackUp != null){
				infoStr = "Berserk - Attack is up by " + berserkAttackUp.GetQuantity() + " for " + berserkAttackUp.GetCombatDuration() + " hits";
				retInfo = new MonsterInfoData(infoStr, effect.Representation());
			} else {
				infoStr = "Berserk - Being badly hurt gives a rage attack bonus.";
				retInfo = new MonsterInfoData(infoStr, effect.Representation());
			}
			break;
		case AbsorbingArmour:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_absorbing_armour), effect.Representation());
			break;
		default:
			// Unknown types still return a line, without an icon, so callers such as
			// GetInfoForPlayer always get a non-null entry; the type is logged at LogLevel.Bug.
			retInfo = new MonsterInfoData("Can't find effect");
			Logger.Log().LogEntry(TAG, "GetInfoForEffectType: can't find effect: " + effect.Type().toString(), LogLevel.Bug);
			break;
		}
		
		return retInfo;
	}
    

    /**
     * Appends a line with an icon to detailedAbilityInfo; valid only after a detailed-info method
     * has assigned the list.
     */
    void AddLineDA(String line, int iconId){
    	detailedAbilityInfo.add(new MonsterInfoData(line, iconId));
    }
    /**
     * Icon-less variant, used for every description line after the title.
     */
    void AddLineDA(String line){
    	detailedAbilityInfo.add(new MonsterInfoData(line));
    }
    /**
     * Returns an information string associated with the PlayerAbility supplied
     * 
     * @param ability The ability to retrieve information about
     * @return MonsterInfoData strings that can be displayed to the player, explaining what the ability does.
     */
    public MonsterInfoData GetInfoForAbilityType(GameController gameC, Player player, PlayerAbility ability) {
		// Returns one short line per ability, almost always a fixed resource string with the
		// ability's icon.
		Resources res = gameC.getParentActivity().getResources();
		MonsterInfoData retInfo;
		
		// Switches on GetType as the detailed method does, but also has a case for CheatDeath,
		// which the detailed method lacks.
		switch(ability.GetType()){
		case HealingPotion:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_healing_potion), ability.Representation());
			break;
		case EnergyPotion:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_energy_potion), ability.Representation());
			break;
		case StatusPotion:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_status_potion), ability.Representation());
			break;
		case Stealth:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stealth), ability.Representation());
			break;
		case Poison:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_poison), ability.Representation());
			break;
		case TeleportSelf:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_teleport_self), ability.Representation());
			break;
		case TeleportOther:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_teleport_other), ability.Representation());
			break;
		case Reflection:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_reflection), ability.Representation());
			break;
		case Fireball:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_fireball), ability.Representation());
			break;
		case Firebrand:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_firebrand), ability.Representation());
			break;
		case Spark:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_spark), ability.Representation());
			break;
		case Icebrand:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_icebrand), ability.Representation());
			break;
		case ManaShield:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_mana_shield), ability.Representation());
			break;
		case SuckBlow:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_holy_strike), ability.Representation());
			break;
		case Dodge:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_dodge), ability.Representation());
			break;
		case Stab:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_stab), ability.Representation());
			break;
		case Heal:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_heal), ability.Representation());
			break;
		case Charge:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_charge), ability.Representation());
			break;
		case Berserk:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_berserk), ability.Representation());
			break;
		case FirstStrike:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_first_strike), ability.Representation());
			break;
		case SeeMonsters:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_see_monsters), ability.Representation());
			break;
		case Ignite:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_ignite), ability.Representation());
			break;
		case CheatDeath:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cheat_death), ability.Representation());
			break;
		case Cleave:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_cleave), ability.Representation());
			break;
		case FinalBlow:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_final_blow), ability.Representation());
			break;
		case Bash:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_bash), ability.Representation());
			break;
		case AbsorbingArmour:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_absorbing_armour), ability.Representation());
			break;
		case WildStrike:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_wild_strike), ability.Representation());
			break;
		case NinjaFist:
			// NinjaFist and NinjaDodge are the only short ability lines formatted with a value,
			// their charge caps of 4.
			retInfo = new MonsterInfoData(String.format(res.getString(R.string.player_ability_desc_short_ninja_fist), NINJA_FIST_MAX_CHARGE), ability.Representation());
			break;
		case NinjaDodge:
			retInfo = new MonsterInfoData(String.format(res.getString(R.string.player_ability_desc_short_ninja_dodge), NINJA_DODGE_MAX_CHARGE), ability.Representation());
			break;
		case Translocate:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_translocate_forward), ability.Representation());
			break;
		case TranslocateBackward:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_translocate_backwards), ability.Representation());
			break;
		case HandSlice:
			// HandSlice reads the flesh_skewer short string.
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_flesh_skewer), ability.Representation());
			break;
		case Smash:
			retInfo = new MonsterInfoData(res.getString(R.string.player_ability_desc_short_smash), ability.Representation());
			break;
		default:
			// Unknown types return an icon-less placeholder line and are logged at LogLevel.Bug,
			// so the result is never null.
			retInfo = new MonsterInfoData("Can't find ability");
			Logger.Log().LogEntry(TAG, "GetInfoForAbilityType: can't find effect: " + ability.GetType().toString(), LogLevel.Bug);
			break;
		}
		
		return retInfo;
	}

    
    
    /**
	 * Returns an ArrayList of MonsterInfoData strings that can be displayed to the player, explaining what the player is and his/her effects and abilities.
	 * @return Player description
	 */
	public ArrayList<MonsterInfoData> GetInfoForPlayer(GameController gameC, Player player, Monster monster) {
		// A null player is logged at LogLevel.High and gives an empty list rather than an
		// exception.
		ArrayList<MonsterInfoData> playerInfo = new ArrayList<MonsterInfoData>();
		
		if (player == null){
			Logger.Log().LogEntry(TAG, "GetInfoForPlayer: player is null", LogLevel.High);
		} else {		
			Resources res = gameC.getParentActivity().getResources();
			
			// First line: the class name from DisplayInfo, with the class icon.
			playerInfo.add(new MonsterInfoData(res.getString(R.string.player_info_class) + " " + DisplayInfo.GetClassName(player.PlayerClass()), DisplayInfo.GetClassIcon(player.PlayerClass())));
			
			int playerHealth = player.Hitpoints();
			int playerMaxHealth = player.MaxHitpoints();
			// CalculateBaseHealth supplies the third figure, shown beside the current and maximum
			// hitpoints.
			int basePlayerMaxHealth = player.CalculateBaseHealth();
			// Formats current, maximum and base maximum hitpoints in that order, e.g. 30, 40 and
			// 35.
			String healthStr =  String.format(res.getString(R.string.player_info_health), playerHealth, playerMaxHealth, basePlayerMaxHealth);
			// 168 here and 192 below are passed as the icon numbers of the health and attack
			// lines.
			playerInfo.add(new MonsterInfoData(healthStr, 168));
			
			// with a monster, show the melee damage it would take; otherwise the player-only attack strength
			int modifiedPlayerAttack;
			if (monster != null) {
				CombatResults results = gameC.GetCombatResultsPlayerVsMonsterMelee(monster);
				// The shown attack is the damage the monster would take from a melee hit, as
				// computed by GetCombatResultsPlayerVsMonsterMelee.
				modifiedPlayerAttack = results.monster(monster).monsterTakesDamage();
			} else {
				// monster is null on this branch, so the strength is worked out from combat
				// results built for the player alone.
				modifiedPlayerAttack = gameC.GetModifiedPlayerAttackStrength(monster, CombatResults.combatResultsForPlayerOnly(player));
			}
			// Prints the modified attack next to the base attack from CalculateBaseAttack.
			String attackStr =  String.format(res.getString(R.string.player_info_attack), modifiedPlayerAttack, player.CalculateBaseAttack());
			playerInfo.add(new MonsterInfoData(attackStr, 192));
			
			// add player effect info to displayed info
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();
			// Each heading is added only when its list has entries, so a player with no displayed
			// effects gets no empty effects section.
			if (!effects.isEmpty()) {
				playerInfo.add(new MonsterInfoData(res.getString(R.string.player_info_effects)));
				// Each displayed effect adds exactly one line through GetInfoForEffectType, a
				// placeholder included for unknown types.
				for (PlayerEffect effect : effects) {
					playerInfo.add(GetInfoForEffectType(gameC, player, effect));
				}
			}

			// add player ability info to displayed info
			ArrayList<PlayerAbility> abilities = player.AbilitiesToDisplay();
			if (!abilities.isEmpty()) {
				playerInfo.add(new MonsterInfoData(res.getString(R.string.player_info_abilities)));
				// Likewise one short line per displayed ability through GetInfoForAbilityType.
				for (PlayerAbility ability : abilities) {
					playerInfo.add(GetInfoForAbilityType(gameC, player, ability));
				}
			}
		}
		
		// The result runs in order: class, health, attack, then the effects heading and lines,
		// then the abilities heading and lines.
		return playerInfo;
	}
}
