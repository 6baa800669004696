/*
 * Builds the game's InteractionObject instances from an InteractionObjectType and assembles the
 * help lines shown for an existing one. One shared factory, reached through InteractionFactory(),
 * offers GenerateObject. GenerateObject starts every object from common defaults, then a switch on
 * the requested type overrides the class, flags, quantity, duration and icon number.
 * GetDetailedInfoForInteractionObject reads the object's stored type, quantity and duration, the
 * player's state and some controller and ability-factory calculations, and turns localized string
 * resources into a list of MonsterInfoData lines. That list lives in the field
 * detailedAbilityInfo: each detail call replaces it, and the two AddLineDA helpers append to it,
 * so the helpers only work once a detail call has created the list. Adding a new
 * InteractionObjectType needs a case in both switches, or the object keeps bare defaults and its
 * help comes back empty.
 */
package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Keeps no per-object state except the detail list, so one instance serves every caller. Both
 * switches below go case by case over InteractionObjectType, and a type missing from either falls
 * into a default branch instead of failing at compile time.
 */
public class InteractionObjectFactory {

    /**
     * Created lazily on the first InteractionFactory() call and never reset by the code here, so
     * every later call gets this same instance and its detail list.
     */
    private static InteractionObjectFactory ref;
    /**
     * Name passed to Logger when the detail lookup meets a type it has no text for; only the
     * default branch of GetDetailedInfoForInteractionObject uses it.
     */
    private String TAG = "InteractionObjectFactory";
    
    //Data trackers
    ArrayList<MonsterInfoData> detailedAbilityInfo;

    /**
     * Protected rather than private, so code in this package or a subclass could still build a
     * separate instance; within this class it is only called from InteractionFactory().
     */
    protected InteractionObjectFactory() {
    }
    
    /**
     * Returns the single shared factory, creating it on the first call. Because every caller gets
     * the same object, detailedAbilityInfo is shared too, and the list from one detail lookup is
     * replaced as soon as any caller starts another.
     */
    public static InteractionObjectFactory InteractionFactory() {
        if(ref == null) {
            ref = new InteractionObjectFactory();
        }
        return ref;
    }
    
    //================================================================================
    // Generate and setup the InteractionObject based on type
    //================================================================================
    //No passed parameters version
    public InteractionObject GenerateObject(InteractionObjectType objectType) {
        // Passes amount 1 and duration 1. Types whose case keeps the parameters (abilities, food,
        // SeeMonsters, the resist pickups and others) end up with quantity 1 and duration 1. Cases
        // that pin their own quantity still apply it, so HealthTempUp comes out with quantity 5
        // and duration 1.
        return GenerateObject(objectType, 1, 1);
    }
    
    //Generate
    //Generate the interaction object based on the passed parameters.
    public InteractionObject GenerateObject(InteractionObjectType objectType, int amount, int duration) {
        
        // Defaults set before the switch: the caller's amount and duration, Misc class,
        // interactive and blocking. Cases only overwrite what differs, so any field a case leaves
        // alone keeps these values. A type with no case at all comes back with just these
        // defaults, and this method assigns it no objectType.
        InteractionObject new_object = new InteractionObject();
        new_object.quantity = amount;
        new_object.duration = duration;
        new_object.objectClassType = InteractionObjectClassType.Misc;
        new_object.noInteraction = false;
        new_object.blockingObject = true;
        
        // Each case sets objectType, usually to the label it matched, then the class that groups
        // the object and representation, the icon number. Icon numbers are reused: four power-up
        // cases share 32, both health potions share 7, and all twenty-four sign posts share 151.
        switch (objectType) {
        
        //---Power-ups---
        case AttackPermUp:
            // Quantity is pinned to 1 whatever amount was passed, but duration is left at the
            // caller's value from the defaults. The detail lookup has no case for this type, so
            // its help comes back empty.
            new_object.objectType = InteractionObjectType.AttackPermUp;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup; 
            new_object.quantity = 1;
            new_object.representation = 32;
            break;
            
        // TutorialAttackTempUp falls through into this case and is stored as AttackTempUp. Once
        // built, the two cannot be told apart, and the detail lookup describes both with the
        // AttackTempUp text.
        case TutorialAttackTempUp:
        case AttackTempUp:
            new_object.objectType = InteractionObjectType.AttackTempUp;
            // Reassigning amount and duration only restates the defaults. For example, amount 3
            // and duration 10 give quantity 3 and duration 10, but the help text shows only the
            // duration, next to a bonus computed from the player.
            new_object.quantity = amount;
            new_object.duration = duration;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 32;
            break;

        // The armour boost keeps both caller parameters, like the attack boost above. Its help
        // text likewise prints the duration and a bonus computed from the player, not the stored
        // quantity.
        case ArmourTempUp:
            new_object.objectType = InteractionObjectType.ArmourTempUp;
            new_object.quantity = amount;
            new_object.duration = duration;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 175;
            break;
            
        // Quantity is fixed at 5 regardless of amount, and duration stays at the caller's value.
        // GenerateObject(HealthTempUp) therefore yields quantity 5 and duration 1.
        case HealthTempUp:
            new_object.objectType = InteractionObjectType.HealthTempUp;
            new_object.quantity = 5;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 32;
            break;   
            
        // Potions are Inventory objects with quantity forced to 1, whatever amount was passed.
        // Duration is untouched and stays at the parameter.
        case HealthPotion:
            new_object.objectType = InteractionObjectType.HealthPotion;
            new_object.quantity = 1;
            new_object.objectClassType = InteractionObjectClassType.Inventory;
            new_object.representation = 7;  
            break;

        // Unlike the tutorial attack boost, this keeps its own objectType, so the built object
        // still reports TutorialHealthPotion. It shares icon 7 and the exact help lines with
        // HealthPotion.
        case TutorialHealthPotion:
            new_object.objectType = InteractionObjectType.TutorialHealthPotion;
            new_object.quantity = 1;
            new_object.objectClassType = InteractionObjectClassType.Inventory;
            new_object.representation = 7;  
            break;
            
        // Same Inventory settings as the health potion; only the type and icon differ.
        case EnergyPotion:
            new_object.objectType = InteractionObjectType.EnergyPotion;
            new_object.quantity = 1;
            new_object.objectClassType = InteractionObjectClassType.Inventory;
            new_object.representation = 16;  
            break;

        // Status potion repeats the potion pattern: Inventory class, quantity 1, own icon.
        case StatusPotion:
            new_object.objectType = InteractionObjectType.StatusPotion;
            new_object.quantity = 1;
            new_object.objectClassType = InteractionObjectClassType.Inventory;
            new_object.representation = 13;  
            break;
            
        // Mirrors HealthTempUp: InstantPickup, quantity forced to 5 and icon 32, with duration
        // left at the caller's value. It also has no case in the detail lookup.
        case InstaHeal:
            new_object.objectType = InteractionObjectType.InstaHeal;
            new_object.quantity = 5;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 32;
            break;

        // VampiricStrike and PowerStrike keep the caller's amount and duration. VampiricStrike's
        // help text reads the duration back; PowerStrike's text reads neither value.
        case VampiricStrike:
            new_object.objectType = InteractionObjectType.VampiricStrike;
            new_object.quantity = amount;
            new_object.duration = duration;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 30;            
            break;
            
        // Own icon, 31, next to VampiricStrike's 30; otherwise configured like VampiricStrike.
        case PowerStrike:
            new_object.objectType = InteractionObjectType.PowerStrike;
            new_object.quantity = amount;
            new_object.duration = duration;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 31;            
            break;
            
        // From here through KnockBack, the cases set no quantity or duration, so the values from
        // the parameters stand. Icon 22 is also given to MonsterMarker and SeeMonstersAbility.
        case SeeMonsters:
            new_object.objectType = InteractionObjectType.SeeMonsters;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 22;
            break;
            
        // Icon 62 is the same number ObjectMarker receives. The help text for this pickup also
        // places 62 on its second line.
        case SeeObjects:
            new_object.objectType = InteractionObjectType.SeeObjects;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 62;
            break;
            
        // Quantity and duration come straight from the parameters. The help text prints both, so
        // an object built through the one-argument overload is described with 1 and 1.
        case ResistPhysical:
            new_object.objectType = InteractionObjectType.ResistPhysical;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 113;
            break;
            
        // Same settings as ResistPhysical except for type and icon; its help text also formats
        // Quantity() and Duration().
        case ResistMagic:
            new_object.objectType = InteractionObjectType.ResistMagic;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 112;
            break;
            
        // Icon 205 is shared with SmashAbility. The help text for this type reads Duration() only.
        case KnockBack:
            new_object.objectType = InteractionObjectType.KnockBack;
            new_object.objectClassType = InteractionObjectClassType.InstantPickup;
            new_object.representation = 205;
            break;
        
        //---Player abilities
        case FirstStrikeAbility:
            // Ability pickups: every case from here to SmashAbility sets class Ability and an
            // icon, and nothing else. Quantity and duration stay at the caller's values, because
            // the help text for these types never reads them.
            new_object.objectType = InteractionObjectType.FirstStrikeAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 90;           
            break;
            
        // Bash, CheatDeath, Cleave and the cases that follow change only objectType and icon.
        // CheatDeathAbility and PoisonAbility have no matching case in the detail lookup.
        case BashAbility:
            new_object.objectType = InteractionObjectType.BashAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 5;           
            break;
            
        case CheatDeathAbility:
            new_object.objectType = InteractionObjectType.CheatDeathAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 6;           
            break;
            
        case CleaveAbility:
            new_object.objectType = InteractionObjectType.CleaveAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 36;           
            break;
             
        case PoisonAbility:
            new_object.objectType = InteractionObjectType.PoisonAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 48;           
            break;
                
        case StealthAbility:
            new_object.objectType = InteractionObjectType.StealthAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 49;           
            break;
            
        case FinalBlowAbility:
            new_object.objectType = InteractionObjectType.FinalBlowAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 53;           
            break;
            
        case SuckBlowAbility:
            new_object.objectType = InteractionObjectType.SuckBlowAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 81;           
            break;
            
        case TeleportSelfAbility:
            new_object.objectType = InteractionObjectType.TeleportSelfAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 65;           
            break;
            
        case TeleportOtherAbility:
            new_object.objectType = InteractionObjectType.TeleportOtherAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 66;           
            break;
                
        case FireballAbility:
            new_object.objectType = InteractionObjectType.FireballAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 68;           
            break;
            
        case FirebrandAbility:
            new_object.objectType = InteractionObjectType.FirebrandAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 70;           
            break;
            
        // Icon 22 again, matching the SeeMonsters pickup and MonsterMarker.
        case SeeMonstersAbility:
            new_object.objectType = InteractionObjectType.SeeMonstersAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 22;           
            break;
            
        case ManaShieldAbility:
            new_object.objectType = InteractionObjectType.ManaShieldAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 89;           
            break;
            
        case SparkAbility:
            new_object.objectType = InteractionObjectType.SparkAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 88;           
            break;

        case IcebrandAbility:
            new_object.objectType = InteractionObjectType.IcebrandAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 63;           
            break;
            
        case DodgeAbility:
            new_object.objectType = InteractionObjectType.DodgeAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 120;           
            break;
            
        case StabAbility:
            new_object.objectType = InteractionObjectType.StabAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 104;           
            break;
            
        case HealAbility:
            new_object.objectType = InteractionObjectType.HealAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 105;           
            break;
                              
        case ChargeAbility:
            new_object.objectType = InteractionObjectType.ChargeAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 64;           
            break;
            
        case BerserkAbility:
            new_object.objectType = InteractionObjectType.BerserkAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 3;           
            break;
            
        case IgniteAbility:
            new_object.objectType = InteractionObjectType.IgniteAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 59;           
            break;
            
        case ReflectionAbility:
            new_object.objectType = InteractionObjectType.ReflectionAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 60;           
            break;
            
        case AbsorbingArmourAbility:
            new_object.objectType = InteractionObjectType.AbsorbingArmourAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 170;           
            break;
            
        case WildStrikeAbility:
            new_object.objectType = InteractionObjectType.WildStrikeAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 187;           
            break;

        // NinjaFist and NinjaDodge use icons 190 and 191. Their help text formats a literal number
        // rather than anything stored on the object.
        case NinjaFistAbility:
            new_object.objectType = InteractionObjectType.NinjaFistAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 190;           
            break;
            
        case NinjaDodgeAbility:
            new_object.objectType = InteractionObjectType.NinjaDodgeAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 191;           
            break;

        case TranslocateAbility:
            new_object.objectType = InteractionObjectType.TranslocateAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 200;           
            break;
            
        case TranslocateBackwardAbility:
            new_object.objectType = InteractionObjectType.TranslocateBackwardAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 202;           
            break;
            
        case HandSliceAbility:
            new_object.objectType = InteractionObjectType.HandSliceAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 201;           
            break;
            
        // Icon 205 repeats KnockBack's. SmashAbility has no case in the detail lookup, so its help
        // comes back empty.
        case SmashAbility:
            new_object.objectType = InteractionObjectType.SmashAbility;
            new_object.objectClassType = InteractionObjectClassType.Ability; 
            new_object.representation = 205;           
            break;

        //---Special objects
        case MonsterMarker:
            // Markers are non-blocking, non-interactive and flagged with drawIfUnseen and
            // deleteWhenSeen. The class restated here is the same Misc the defaults already set.
            new_object.objectType = InteractionObjectType.MonsterMarker;
            new_object.noInteraction = true; //No interaction
            new_object.blockingObject = false; //Not blocking
            new_object.drawIfUnseen = true;
            new_object.deleteWhenSeen = true;
            new_object.objectClassType = InteractionObjectClassType.Misc; //Misc
            new_object.representation = 22;
            break;
        
        // Flag for flag the same as MonsterMarker; only the type and icon 62 differ.
        case ObjectMarker:
            new_object.objectType = InteractionObjectType.ObjectMarker;
            new_object.noInteraction = true; //No interaction
            new_object.blockingObject = false; //Not blocking
            new_object.drawIfUnseen = true;
            new_object.deleteWhenSeen = true;
            new_object.objectClassType = InteractionObjectClassType.Misc; //Misc
            new_object.representation = 62;
            break;
            
        // Food keeps the default blocking flag and the caller's quantity and duration, under its
        // own Food class. TutorialFood shares icon 39 and all help lines; RottenFood has its own
        // icon and text.
        case Food:
            new_object.objectType = InteractionObjectType.Food;
            new_object.objectClassType = InteractionObjectClassType.Food;
            new_object.representation = 39;
            break;

        case RottenFood:
            new_object.objectType = InteractionObjectType.RottenFood;
            new_object.objectClassType = InteractionObjectClassType.Food;
            new_object.representation = 199;
            break;
            
        case TutorialFood:
            new_object.objectType = InteractionObjectType.TutorialFood;
            new_object.objectClassType = InteractionObjectClassType.Food;
            new_object.representation = 39;
            break;
            
        // Stairs are a non-blocking Background object with noHelpOnInteraction set. Unlike the
        // gravestone, they keep noInteraction false.
        case StairsUp:
            new_object.objectType = InteractionObjectType.StairsUp;
            new_object.blockingObject = false;
            new_object.noHelpOnInteraction = true;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.representation = 74;
            break;
            
        // The only case that sets backgroundObject. Together with noInteraction true and
        // non-blocking, this makes the gravestone the most inert Background object built here.
        case Gravestone:
            new_object.objectType = InteractionObjectType.Gravestone;
            new_object.blockingObject = false;
            new_object.noInteraction = true;
            new_object.backgroundObject = true;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.representation = 128;
            break;
            
        // Every SignPost case from 1 to 24 is configured the same way apart from objectType:
        // non-blocking Background objects with alwaysShowHelp and icon 151. What sets them apart
        // is the text the detail lookup picks for each type.
        case SignPost1:
            new_object.objectType = InteractionObjectType.SignPost1;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost2:
            new_object.objectType = InteractionObjectType.SignPost2;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost3:
            new_object.objectType = InteractionObjectType.SignPost3;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost4:
            new_object.objectType = InteractionObjectType.SignPost4;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost5:
            new_object.objectType = InteractionObjectType.SignPost5;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost6:
            new_object.objectType = InteractionObjectType.SignPost6;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost7:
            new_object.objectType = InteractionObjectType.SignPost7;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost8:
            new_object.objectType = InteractionObjectType.SignPost8;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost9:
            new_object.objectType = InteractionObjectType.SignPost9;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        // As with the other sign posts, nothing here varies with the parameters except the
        // untouched quantity and duration defaults.
        case SignPost10:
            new_object.objectType = InteractionObjectType.SignPost10;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost11:
            new_object.objectType = InteractionObjectType.SignPost11;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost12:
            new_object.objectType = InteractionObjectType.SignPost12;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost13:
            new_object.objectType = InteractionObjectType.SignPost13;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost14:
            new_object.objectType = InteractionObjectType.SignPost14;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost15:
            new_object.objectType = InteractionObjectType.SignPost15;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost16:
            new_object.objectType = InteractionObjectType.SignPost16;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost17:
            new_object.objectType = InteractionObjectType.SignPost17;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost18:
            new_object.objectType = InteractionObjectType.SignPost18;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost19:
            new_object.objectType = InteractionObjectType.SignPost19;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost20:
            new_object.objectType = InteractionObjectType.SignPost20;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost21:
            new_object.objectType = InteractionObjectType.SignPost21;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost22:
            new_object.objectType = InteractionObjectType.SignPost22;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost23:
            new_object.objectType = InteractionObjectType.SignPost23;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
        case SignPost24:
            new_object.objectType = InteractionObjectType.SignPost24;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.alwaysShowHelp = true; //Always show help
            new_object.representation = 151;
            break;
            
        // Ninja and translocator objects share the stairs' settings: non-blocking Background with
        // noHelpOnInteraction, each with its own icon. Their help text uses the ally suffix.
        case NinjaObject:
            new_object.objectType = InteractionObjectType.NinjaObject;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.noHelpOnInteraction = true;
            new_object.representation = 189;
            break;
        case TranslocatorObject:
            new_object.objectType = InteractionObjectType.TranslocatorObject;
            new_object.blockingObject = false;
            new_object.objectClassType = InteractionObjectClassType.Background;
            new_object.noHelpOnInteraction = true;
            new_object.representation = 188;
            break;

        // Any type not listed leaves the object exactly as the defaults made it, including the
        // parameter quantity and duration and the blocking flag.
        default:
            break;
        
        }
        
        // A new object is created on every call and returned even for unlisted types, so callers
        // never receive null from this method.
        return new_object;
        
    }
    
  //***SETUP DETAILED ABILITY INFO***
    /**
	 * @param data - Line to add to detailed info.
	 * @param represent - Icon shown beside the line.
	 */
	void AddLineDA(String data, int represent) {
		// Appends one line with an explicit icon number. It depends on detailedAbilityInfo having
		// been created by GetDetailedInfoForInteractionObject, since the field starts null and is
		// assigned nowhere else. Called before any lookup, the add would throw a
		// NullPointerException.
		detailedAbilityInfo.add(new MonsterInfoData(data, represent));
	}

	/**
	 * @param data - Line to add to detailed info.
	 */
	void AddLineDA(String data) {
		// Same as the two-argument form but with no icon. What such a line shows is left to
		// MonsterInfoData's one-argument constructor.
		detailedAbilityInfo.add(new MonsterInfoData(data));
	}
	
	//================================================================================
    // Detailed ability info
    //================================================================================
    
    /**
     * Fill the detailedAbilityInfo array list with an object's read more information.
     * @param theObject
     */
    public ArrayList<MonsterInfoData> GetDetailedInfoForInteractionObject(GameController gameC, InteractionObject theObject) {
    	// A fresh list on every call means a list returned earlier is never cleared or added to by
    	// later lookups. It also means AddLineDA always writes into whichever list was created
    	// last.
    	detailedAbilityInfo = new ArrayList<MonsterInfoData>(); //Create new empty ability list
    	// The player is read for the attack and armour bonus figures and for the sign posts whose
    	// text depends on hit points or level.
    	Player gamePlayer = gameC.GetPlayer(); //Set the current player
    	//Get resource string access
    	Resources r = gameC.getParentActivity().getResources();
    	// The object's own icon. Each case attaches it to the heading line, so the heading matches
    	// the representation the object was created with.
    	int objRep = theObject.Representation();
    	//Get the abilities read more info
    	switch (theObject.Type()) {
    	
    	//--Powerups--
    	
    	case AttackTempUp:
    		AddLineDA(r.getString(R.string.player_effect_name_temp_attack_up) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		// The format gets the bonus that GameController computes from the player, not the
    		// object's quantity, plus the object's duration. The resource string decides where the
    		// two numbers appear.
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_temp_attack_up_1), GameController.CalculateTempAttackUpBonus(gamePlayer), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_effect_desc_temp_attack_up_2));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    		
    	case ArmourTempUp:
    		AddLineDA(r.getString(R.string.player_effect_name_temp_armour_up) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		// As for attack, the bonus comes from the player passed in, so the same object can
    		// show a different figure on another lookup if the player's stats change.
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_temp_armour_up_1), GameController.CalculateTempArmourUpBonus(gamePlayer), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_effect_desc_temp_armour_up_2));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    	
    	// HealthPotion and TutorialHealthPotion emit the same three lines; the two labels exist
    	// only because the stored types differ.
    	case HealthPotion:
    		AddLineDA(r.getString(R.string.player_ability_name_healing_potion) + " " + r.getString(R.string.player_ability_suffix_inventory_item), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_single_use));
    		AddLineDA(r.getString(R.string.player_ability_desc_healing_potion_1));
    		break;
    	case TutorialHealthPotion:
    		AddLineDA(r.getString(R.string.player_ability_name_healing_potion) + " " + r.getString(R.string.player_ability_suffix_inventory_item), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_single_use));
    		AddLineDA(r.getString(R.string.player_ability_desc_healing_potion_1));
    		break;
    	
    	// Every potion shares the single-use line after the heading and differs only in the last
    	// description string.
    	case EnergyPotion:
    		AddLineDA(r.getString(R.string.player_ability_name_energy_potion) + " " + r.getString(R.string.player_ability_suffix_inventory_item), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_single_use));
    		AddLineDA(r.getString(R.string.player_ability_desc_energy_potion_1));
    		break;
    		
    	case StatusPotion:
    		AddLineDA(r.getString(R.string.player_ability_name_status_potion) + " " + r.getString(R.string.player_ability_suffix_inventory_item), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_single_use));
    		AddLineDA(r.getString(R.string.player_ability_desc_status_potion_1));
    		break;
    	    	
    	// Only the duration is formatted into the first line; the quantity set at creation is not
    	// shown.
    	case VampiricStrike:
    		AddLineDA(r.getString(R.string.player_effect_name_vampiric_strike) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_vampiric_strike_1), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_effect_desc_vampiric_strike_2));
    		AddLineDA(r.getString(R.string.player_effect_desc_vampiric_strike_3));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    		
    	// No number from the object is formatted in, so every PowerStrike object gets the same
    	// text whatever amount or duration it was built with.
    	case PowerStrike:
    		AddLineDA(r.getString(R.string.player_effect_name_power_strike) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		AddLineDA(r.getString(R.string.player_effect_desc_power_strike_2));
    		AddLineDA(r.getString(R.string.player_effect_desc_power_strike_3));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    	
    	// Instant-effect pickup: the second line carries icon 22 explicitly, the number
    	// MonsterMarker objects are created with, while the heading uses the pickup's own icon.
    	case SeeMonsters:
    		AddLineDA(r.getString(R.string.object_name_see_monsters) + " " + r.getString(R.string.object_name_suffix_instant_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_see_monsters_1));
    		AddLineDA(r.getString(R.string.object_desc_see_monsters_2), 22);
    		break;
    		
    	// Same layout as SeeMonsters, with explicit icon 62 matching ObjectMarker.
    	case SeeObjects:
    		AddLineDA(r.getString(R.string.object_name_see_objects) + " " + r.getString(R.string.object_name_suffix_instant_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_see_objects_1));
    		AddLineDA(r.getString(R.string.object_desc_see_objects_2), 62);
    		break;
    		
    	case ResistPhysical:
    		AddLineDA(r.getString(R.string.player_effect_name_resist_physical) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		// Both numbers come from the object itself. For example, an object made with amount 2
    		// and duration 5 prints 2 and 5, while the one-argument overload gives 1 and 1.
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_resist_physical_1), theObject.Quantity(), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    		
    	case ResistMagic:
    		AddLineDA(r.getString(R.string.player_effect_name_resist_magic) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_resist_magic_1), theObject.Quantity(), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    		
    	// Only the duration is formatted in; the second description line is fixed text.
    	case KnockBack:
    		AddLineDA(r.getString(R.string.player_effect_name_knockback) + " " + r.getString(R.string.player_effect_suffix_temporary_effect), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_effect_desc_knockback_1), theObject.Duration()));
    		AddLineDA(r.getString(R.string.player_effect_desc_knockback_2));
    		AddLineDA(r.getString(R.string.player_object_desc_applied_on_pickup));
    		break;
    	
    	//--Player abilities--    
    	    	
    	case FirstStrikeAbility:
    		// Ability headings use one of several suffix strings (plain, passive, instant or
    		// ranged attack), chosen per case.
    		AddLineDA(r.getString(R.string.player_ability_name_firststrike) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		// The cost is not kept here: PlayerAbilityFactory is asked for an ability of the
    		// matching PlayerAbilityType, and its RequiredEnergy() is formatted into the shared
    		// energy-cost string. The number shown therefore follows that factory's settings.
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.FirstStrike).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_firststrike_1));
    		break;
    		
    	case BashAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_bash) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_bash_2));
    		break;
    		
    	// Cleave carries the passive suffix yet still shows an energy cost line, as Charge does
    	// further down.
    	case CleaveAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_cleave) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Cleave).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_cleave_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_cleave_3));
    		break;
    		
    	// Stealth, FinalBlow and SuckBlow follow the plain pattern: heading, energy cost from the
    	// ability factory, then fixed description lines.
    	case StealthAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_stealth) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stealth).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_stealth_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_stealth_2));
    		break;
    		
    	case FinalBlowAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_final_blow) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.FinalBlow).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_final_blow_3));
    		AddLineDA(r.getString(R.string.player_ability_desc_final_blow_4));
    		break;
    	    		
    	case SuckBlowAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_suck_blow) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.SuckBlow).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_suck_blow_3));
    		break;
    		
    	// Both teleport abilities use the instant suffix, which Heal also uses. Their cost lines
    	// look up TeleportSelf and TeleportOther separately.
    	case TeleportSelfAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_teleport_self) + " " + r.getString(R.string.player_ability_suffix_ability_instant), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportSelf).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_teleport_self_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_teleport_self_2));
    		break;
    		
    	case TeleportOtherAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_teleport_other) + " " + r.getString(R.string.player_ability_suffix_ability_instant), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportOther).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_teleport_other_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_teleport_other_2));
    		break;
    	    	
    	// Fireball, Spark and Ignite use the ranged-attack suffix and end with the shared
    	// ranged-attack-magic line. Firebrand shares the suffix but ends with its own lines.
    	case FireballAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_fireball) + " " + r.getString(R.string.player_ability_suffix_ability_ranged_attack), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Fireball).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_object_desc_fireball_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_fireball_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_ranged_attack_magic));
    		break;
    		
    	case FirebrandAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_firebrand) + " " + r.getString(R.string.player_ability_suffix_ability_ranged_attack), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Firebrand).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_object_desc_firebrand_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_firebrand_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_firebrand_3));
    		break; 
    		
    	// The second line repeats the explicit icon 22 used by the SeeMonsters pickup.
    	case SeeMonstersAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_see_monsters) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.SeeMonsters).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_see_monsters_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_see_monsters_2), 22);
    		break;
    		
    	// No energy cost line here. Heal, Reflection, NinjaFist and NinjaDodge also skip it, so
    	// none of them query PlayerAbilityFactory.
    	case ManaShieldAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_mana_shield) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_mana_shield_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_mana_shield_3));
    		AddLineDA(r.getString(R.string.player_ability_desc_mana_shield_4));
    		break;
    		
    	case SparkAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_spark) + " " + r.getString(R.string.player_ability_suffix_ability_ranged_attack), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Spark).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_object_desc_spark_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_spark_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_ranged_attack_magic));
    		break;
    	
    	// Icebrand takes the plain ability suffix rather than Firebrand's ranged-attack one, but
    	// otherwise has the same cost-plus-three-lines layout.
    	case IcebrandAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_icebrand) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Icebrand).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_object_desc_icebrand_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_icebrand_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_icebrand_3));
    		break; 
    		    		    		
    	// Dodge and Stab each show the cost from the factory followed by a single description
    	// line.
    	case DodgeAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_dodge) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Dodge).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_dodge_1));
    		break;
    		
    	case StabAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_stab) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stab).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_stab_2));
    		break;
    		
    	// Heal uses the instant suffix and only fixed lines; no cost is looked up.
    	case HealAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_heal) + " " + r.getString(R.string.player_ability_suffix_ability_instant), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_heal_1));
    		AddLineDA(r.getString(R.string.player_ability_desc_heal_4));
    		AddLineDA(r.getString(R.string.player_ability_desc_heal_5));
    		break;
    		
    	case ChargeAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_charge) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_charge_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_charge_4));
    		AddLineDA(r.getString(R.string.player_ability_desc_charge_5));
    		break;
    				    		
    	case BerserkAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_berserk) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		// The passive-cost string goes through String.format with no arguments instead of a
    		// RequiredEnergy lookup, so any figure it shows is fixed in the resource.
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost_passive)));
    		AddLineDA(r.getString(R.string.player_ability_desc_berserk_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_berserk_3));
    		break;
    		
    	case IgniteAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_ignite) + " " + r.getString(R.string.player_ability_suffix_ability_ranged_attack), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Ignite).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_ignite_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_ranged_attack_magic));
    		break;
    	
    	// Reflection is passive with three fixed lines and no cost.
    	case ReflectionAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_reflection) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_reflection_2));
    		AddLineDA(r.getString(R.string.player_ability_desc_reflection_3));
    		AddLineDA(r.getString(R.string.player_ability_desc_reflection_4));
    		break;
    	
    	// AbsorbingArmour and WildStrike show the factory cost plus one description line each.
    	case AbsorbingArmourAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_absorbing_armour) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.AbsorbingArmour).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_absorbing_armour_2));
    		break;
    		
    	case WildStrikeAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_wild_strike) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.WildStrike).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_wild_strike_2));
    		break;
    	
    	case NinjaFistAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_ninja_fist) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_ninja_fist_1));
    		// The literal 4 is the only format argument. It is not read from the player, the
    		// object or the ability factory, so this text does not follow changes made elsewhere;
    		// NinjaDodge below passes the same literal.
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_ninja_fist_6), 4));
    		break;
    		
    	case NinjaDodgeAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_ninja_dodge) + " " + r.getString(R.string.player_ability_suffix_ability_passive), objRep);
    		AddLineDA(r.getString(R.string.player_ability_desc_ninja_dodge_1));
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_ninja_dodge_6), 4));
    		break;
    	
    	// Each translocate direction looks up its own PlayerAbilityType for the cost and adds one
    	// description line.
    	case TranslocateAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_translocate_forward) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Translocate).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_translocate_forward_1));
    		break;
    	
    	case TranslocateBackwardAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_translocate_backward) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TranslocateBackward).RequiredEnergy()));
    		AddLineDA(r.getString(R.string.player_ability_desc_translocate_backward_1));
    		break;
    	
    	case HandSliceAbility:
    		AddLineDA(r.getString(R.string.player_ability_name_hand_slice) + " " + r.getString(R.string.player_ability_suffix_ability), objRep);
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_energy_cost), PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HandSlice).RequiredEnergy()));
    		// Hand slice is the only ability whose text calls instance methods on the controller.
    		// The damage figure comes from CalculateHandSliceDamage(0) and the next line from
    		// HandSliceOrdinalMultiplier(), so both depend on the gameC passed in.
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_hand_slice_1), gameC.CalculateHandSliceDamage(0))); 
    		AddLineDA(String.format(r.getString(R.string.player_ability_desc_hand_slice_2), gameC.HandSliceOrdinalMultiplier()));
    		AddLineDA(r.getString(R.string.player_ability_desc_hand_slice_3));
    		break;
    		
    	//--Interaction objects--
    	
    	case MonsterMarker:
    		// Markers use the no-effect suffix and a single description line.
    		AddLineDA(r.getString(R.string.object_name_monster_marker) + " " + r.getString(R.string.object_name_suffix_no_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_monster_marker_1));
    		break;
    	
    	case ObjectMarker:
    		AddLineDA(r.getString(R.string.object_name_object_marker) + " " + r.getString(R.string.object_name_suffix_no_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_object_marker_1));
    		break;
    	
    	// Food and TutorialFood fall through to the same text, so the tutorial food reads exactly
    	// like normal food.
    	case Food:	
    	case TutorialFood:
    		AddLineDA(r.getString(R.string.object_name_food) + " " + r.getString(R.string.object_name_suffix_instant_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_food_1));
    		AddLineDA(r.getString(R.string.object_desc_food_2));
    		break;
    		
    	case RottenFood:
    		// RottenFood has its own name string and three description lines.
    		AddLineDA(r.getString(R.string.object_name_rotten_food) + " " + r.getString(R.string.object_name_suffix_instant_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_rotten_food_1));
    		AddLineDA(r.getString(R.string.object_desc_rotten_food_2));
    		AddLineDA(r.getString(R.string.object_desc_rotten_food_3));
    		break;
    		
    	case StairsUp:
    		// Stairs use the interaction-object suffix, unlike the no-effect suffix given to
    		// markers and the gravestone.
    		AddLineDA(r.getString(R.string.object_name_stairs_up) + " " + r.getString(R.string.object_name_suffix_interaction_object), objRep);
    		AddLineDA(r.getString(R.string.object_desc_stairs_up_1));
    		AddLineDA(r.getString(R.string.object_desc_stairs_up_2));
    		break;
    		
    	case Gravestone:
    		// The gravestone takes the no-effect suffix, in line with its noInteraction flag at
    		// creation.
    		AddLineDA(r.getString(R.string.object_name_gravestone) + " " + r.getString(R.string.object_name_suffix_no_effect), objRep);
    		AddLineDA(r.getString(R.string.object_desc_gravestone_1));
    		break;
    	
    	//--Tutorial objects--
    	
    	case SignPost1:
    		// Sign post text: each case adds a heading with the sign post icon, then its lines.
    		// Some lines carry explicit icon numbers that go straight to MonsterInfoData. The HP
    		// and attack figures in these strings are fixed text and are not computed here.
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_found_it_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_goal_of_the_game_is_to_escape_the_dungeon_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_to_do_that_we_need_to_gain_powerups_and_abilities_defeat_monsters_and_level_up_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_move_on_to_the_next_signpost_));
    		break;
    	case SignPost2:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_let_s_move_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_you_can_move_to_any_uncovered_square_instantly_by_tapping_on_it_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_if_you_want_to_view_the_map_without_moving_try_dragging_your_finger_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_practice_moving_and_dragging_then_head_north_));
    		break;
    	case SignPost3:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_a_monster_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_oh_no_what_s_this_a_monster_is_blocking_our_path_), 152);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_notice_that_the_monster_s_stats_have_appeared_in_the_monster_stat_panel_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_this_guy_s_pretty_weak_only_2_hp_so_tap_him_to_take_him_out_), 168);
    		break;
    	case SignPost4:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_he_s_history_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_monster_s_just_a_bloody_puddle_on_the_ground_), 128);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_but_it_wasn_t_all_easy_you_got_hit_did_you_see_the_numbers_appear_over_your_character_during_combat_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_check_your_player_stats_panel_your_health_has_been_reduced_to_11_hp_), 168);
    		break;
    	case SignPost5:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_another_monster_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_this_one_looks_a_bit_tougher_check_the_monster_stats_panel_he_s_got_10_hp_), 153);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_check_your_player_stats_panel_you_have_an_attack_of_5_), 166);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_so_we_should_be_able_to_kill_this_one_in_two_blows_try_it_out_));
    		break;
    	case SignPost6:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_unstoppable_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_another_monster_down_), 128);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_too_easy_right_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_head_east_for_the_next_challenge_));
    		break;
    	case SignPost7:
    		// Branches on current hit points. With 5 HP the lines warn and send the player south;
    		// with 6 or more they explain attacking. The same sign post can show different text on
    		// a later lookup, so a cached list would go stale.
    		if (gamePlayer.Hitpoints() < 6) {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_this_could_be_a_problem_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_see_the_big_skull_in_the_top_left_corner_), 154);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_the_icon_in_the_top_left_shows_the_expected_result_of_an_attack_in_this_case_your_death_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_the_reason_is_that_the_monster_s_attack_5_is_equal_to_our_hp_5_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_for_now_head_south_));
    		} else {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_all_healed_up_and_ready_to_go_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_the_skull_has_turned_to_a_green_tick_), 155);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_that_means_we_can_attack_the_monster_safely_but_we_need_more_than_1_blow_defeat_them_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_when_the_monster_is_1_blow_from_death_the_icon_changes_to_crossed_swords_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_attack_the_monster_and_watch_the_icon_change_));
    		}
    		break;
    	case SignPost8:
    		// Same threshold of 6 as SignPost7: below it the text points to the food, otherwise it
    		// only notes where the food was.
    		if (gamePlayer.Hitpoints() < 6) {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_lunch_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_food_or_rations_are_found_throughout_the_dungeon_and_can_heal_up_your_adventurer_), 39);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_move_onto_the_food_for_some_healing_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_then_move_back_to_the_previous_signpost_and_we_ll_take_on_the_monster_));
    		} else {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_lunch_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_this_sign_post_stands_close_to_where_the_food_used_to_be_), 39);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_remember_you_can_move_quickly_to_a_previous_location_by_clicking_it_directly_));
    		}
    		break;
    	case SignPost9:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_levelled_up_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_did_you_notice_a_yellow_splash_on_your_character_after_taking_out_that_last_monster_), 167);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_each_kill_is_worth_xp_which_fills_up_the_grey_orange_bar_on_the_player_stats_panel_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_when_the_bar_fills_you_level_up_heal_fully_and_increase_in_hp_and_attack_check_the_stats_panel_for_your_new_stats_));
    		break;
    	case SignPost10:
    		// Branches on level. Level 2 gives the advice to leave the monster for now; level 3 or
    		// higher gives the hit calculation lines instead.
    		if (gamePlayer.Level() < 3) {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_tough_times_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_monster_to_the_east_it_looks_pretty_tough_), 156);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_skull_in_the_bottom_right_corner_these_icons_tells_us_how_strong_a_creature_is_compared_to_our_adventurer_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_as_a_rule_of_thumb_1_skull_is_tough_and_2_skulls_is_very_tough_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_let_s_leave_the_monster_for_now_and_head_south_));
    		} else {
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_not_so_tough_now_), objRep);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_monster_s_hp_36_our_attack_is_12_so_it_ll_take_3_hits_to_take_him_down_), 157);
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_the_monster_s_attack_is_9_so_3_hits_on_us_will_cause_27_damage_we_have_29_hp_so_that_s_ok_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_it_s_often_useful_to_do_this_calculation_));
    			AddLineDA(r.getString(R.string.tutorial_signpost_text_when_you_re_ready_take_the_monster_down_));
    		}
    		break;
    	case SignPost11:
    		// From here to SignPost24 the texts take no input from the player; only the heading
    		// icon and the explicit line icons vary.
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_more_our_style_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_icon_on_the_bottom_right_of_this_monster_it_s_a_red_blood_drop_), 158);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_this_means_it_s_about_as_tough_as_our_character_and_a_good_target_to_attack_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_scale_is_blue_drop_easy_red_drop_normal_1_skull_tough_2_skulls_very_tough_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_now_take_out_the_monster_to_the_south_));
    		break;
    	case SignPost12:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_power_up_ahead_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_see_the_green_icon_on_the_floor_ahead_green_icons_represent_temporary_powerups_), 159);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_before_you_pick_it_up_you_might_want_to_check_what_it_does_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_touch_and_hold_on_the_icon_until_a_help_window_comes_up_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_when_you_re_happy_go_ahead_and_pick_it_up_));
    		break;
    	case SignPost13:
    		// SignPost13 and SignPost23 open with the same heading string but continue with
    		// different lines.
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_help_is_at_hand_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_green_icon_has_been_transferred_to_your_status_bar_), 159);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_this_bar_shows_shows_active_effects_abilities_and_inventory_items_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_you_can_tap_and_hold_any_icon_on_the_bar_to_get_more_information_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_in_general_try_tapping_and_holding_on_anything_in_the_game_for_online_help_));
    		break;
    	case SignPost14:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_can_t_take_it_with_you_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_monster_to_the_east_is_pretty_tough_but_with_the_powerup_we_can_defeat_him_), 163);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_attack_the_monster_and_note_that_the_duration_of_the_powerup_red_number_in_the_bottom_left_of_the_icon_decreases_each_hit_));
    		break;
    	case SignPost15:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_ability_ahead_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_blue_icon_lying_ahead_represents_an_ability_abilities_can_be_activated_using_energy_for_beneficial_effects_), 160);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_check_the_ability_info_out_tap_and_hold_then_pick_it_up_when_you_re_ready_));
    		break;
    	case SignPost16:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_bash_in_his_head_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_we_need_to_use_the_bash_ability_to_defeat_the_next_monster_), 165);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_activate_the_ability_by_tapping_the_icon_before_you_attack_this_costs_10_energy_), 160);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_when_the_ability_s_active_the_icon_goes_green_and_you_get_an_attack_bonus_), 161);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_if_you_need_to_heal_there_s_some_food_to_the_north_));
    		break;
    	case SignPost17:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_level_up_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_killing_the_last_monster_took_you_to_level_3_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_note_that_your_hp_energy_and_attack_have_increased_in_your_stats_panel_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_now_that_you_are_tougher_you_can_take_on_tougher_monsters_but_before_that_head_south_for_another_pickup_));
    		break;
    	case SignPost18:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_just_lying_around_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_brown_icon_ahead_represents_an_inventory_item_), 162);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_inventory_items_can_be_carried_around_in_your_status_bar_and_used_whenever_you_need_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_they_don_t_need_energy_to_work_but_can_only_be_used_once_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_touch_and_hold_for_help_on_the_item_then_pick_it_up_when_you_are_ready_));
    		break;
    	case SignPost19:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_all_tanked_up_and_ready_to_go_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_healing_potion_you_picked_up_is_now_in_your_status_bar_), 162);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_again_you_can_touch_and_hold_to_get_help_on_the_item_or_tap_it_quickly_to_use_it_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_when_you_re_ready_let_s_go_back_and_defeat_that_hard_monster_in_the_north_from_earlier_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text__just_for_the_tutorial_we_ve_given_you_a_potion_you_can_drink_3_times_));
    		break;
    	case SignPost20:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_end_is_near_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_we_re_close_to_getting_out_of_here_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_stairs_out_of_each_dungeon_are_controlled_by_a_powerful_dungeon_master_));
    		// The icon number 0 is passed explicitly here rather than left to the one-argument
    		// form.
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_your_objective_in_any_dungeon_is_to_escape_via_the_stairs_), 0);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_you_get_an_additional_achievement_for_clearing_the_dungeon_of_monsters_let_s_press_on_));
    		break;
    	case SignPost21:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_end_is_nearer_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_dungeon_master_is_just_ahead_when_he_falls_the_stairs_will_be_revealed_and_you_can_escape_completing_this_tutorial_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_be_warned_though_the_dungeon_master_is_very_tough_and_you_will_need_to_use_your_abilities_and_the_healing_potion_you_picked_up_earlier_));
    		break;
    	case SignPost22:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_end_is_here_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_hmm_this_guy_looks_familiar_it_s_the_big_brother_of_the_monster_you_took_down_earlier_), 164);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_no_need_for_any_mercy_though_take_him_out_and_escape_up_the_stairs_));
    		break;
    	case SignPost23:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_help_is_at_hand_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_you_ve_already_seen_that_both_your_character_and_the_monsters_have_a_number_of_stats_displayed_in_the_stat_panels_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_to_check_the_meaning_of_the_stats_and_the_other_panels_use_the_help_function_accessible_from_the_menu_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_give_it_a_quick_go_now_));
    		break;
    	case SignPost24:
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_it_s_just_a_tutorial_), objRep);
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_there_s_one_more_thing_to_learn_about_food_while_you_re_eating_the_monsters_are_also_chowing_down_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_so_you_ll_heal_but_so_will_they_));
    		AddLineDA(r.getString(R.string.tutorial_signpost_text_the_food_to_the_north_is_special_for_the_tutorial_it_won_t_disappear_after_you_ve_eaten_it_so_you_can_come_back_for_some_more_healing_));
    		break;
    	//--Ally objects--
    	case NinjaObject:
    		// Ally objects pair the ally suffix with a single description line.
    		AddLineDA(r.getString(R.string.object_name_ninja_object) + " " + r.getString(R.string.object_name_suffix_ally), objRep);
    		AddLineDA(r.getString(R.string.object_desc_ninja_object_1));
    		break;
    	case TranslocatorObject:
    		AddLineDA(r.getString(R.string.object_name_translocator_object) + " " + r.getString(R.string.object_name_suffix_ally), objRep);
    		AddLineDA(r.getString(R.string.object_desc_translocator_object_1));
    		break;
    	
    	// Unlisted types end here, for instance AttackPermUp, HealthTempUp, InstaHeal,
    	// CheatDeathAbility, PoisonAbility and SmashAbility. An entry naming the type is logged at
    	// LogLevel.Bug, and the list comes back empty rather than null.
    	default:
    		//The object could not be found!
    		Logger.Log().LogEntry(TAG, "GetDetailedInfoForInteractionObjectType: can't find object: " + theObject.Type().toString(), LogLevel.Bug);
    		break;
    	
    	}
    	
    	// Returns the same list now held in detailedAbilityInfo, not a copy. A later call replaces
    	// the field but leaves this list unchanged.
    	return detailedAbilityInfo; //Return the detailedAbilityInfo list.    	
    }
    
}
