/*
 * Builds configured PlayerEffect objects from a PlayerEffectType through a single shared factory
 * instance. Callers get that instance from EffectFactory() and call GenerateEffect, passing a
 * quantity and a duration or none. Each call creates a new PlayerEffect and gives it a default
 * ordering number of 200. The switch then sets only the fields that the requested type uses:
 * attack or hitpoint modifiers, one or more duration counters, and whether an icon is shown and
 * which one. Some types read the caller's quantity and duration, while others replace them with
 * fixed values or substitute 1 when the duration is not positive.
 */
package com.sollafen.dungeonascendance;

public class PlayerEffectFactory {


    /**
     * The constructor is protected so that code outside the package and its subclasses goes
     * through EffectFactory() rather than creating its own instances.
     */
    protected PlayerEffectFactory(){
    }
    /**
     * Holds the single shared instance; it stays null until the first call to EffectFactory().
     */
    private static PlayerEffectFactory ref;
    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call; the check and the assignment are not synchronized.
     */
    public static PlayerEffectFactory EffectFactory(){
        if(ref == null){
            ref = new PlayerEffectFactory();
        }
        return ref;
    }

    /**
     * Passes quantity 0 and duration 0. Types that fall back when duration is not positive
     * therefore get a duration of 1, while types that copy duration directly get 0.
     */
    public PlayerEffect GenerateEffect(PlayerEffectType effect){
        return GenerateEffect(effect,0,0);
    }

    public PlayerEffect GenerateEffect(PlayerEffectType effect, int quantity, int duration){
        // Each call returns a fresh object, so callers can change it without affecting other
        // effects; any field that a case does not assign keeps whatever value PlayerEffect gives
        // it.
        PlayerEffect result = new PlayerEffect();

        //Default ordering number, some effects below override it
        result.effectOrderingType = 200;

        // The switch has no default branch, so a type without a case comes back with only the
        // ordering number set. A null effect throws NullPointerException here because Java
        // switches on an enum value.
        switch(effect){
            case ResistMagic:
                result.type = PlayerEffectType.ResistMagic;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 112;
                break;
            case ResistPhysical:
                result.type = PlayerEffectType.ResistPhysical;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 113;
                break;
            case AttackPermUp:
                result.type = PlayerEffectType.AttackPermUp;
                // A fixed +1 that ignores the quantity argument, unlike the temporary attack
                // effects below it.
                result.playerAttackMod = 1;
                break;
            case AttackTempUp:
                result.type = PlayerEffectType.AttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 32;
                break;
            case AttackTempDown:
                result.type = PlayerEffectType.AttackTempDown;
                // The stored quantity stays positive while the attack modifier is negated; for
                // example, quantity 3 gives playerAttackMod -3 and quantity 3.
                result.playerAttackMod = -1*quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 23;
                // Sets ordering 150 instead of the default 200, the same value that the other
                // harmful effects in this method use.
                result.effectOrderingType = 150;
                break;
            case DeathCurse:
                result.type = PlayerEffectType.DeathCurse;
                // A duration that is zero or negative becomes 1. For example,
                // GenerateEffect(DeathCurse) passes duration 0, so combatDuration ends up as 1.
                if(duration > 0)
                    result.combatDuration = duration;
                else
                    result.combatDuration = 1;
                result.quantity = quantity;
                result.showIcon = true;
                result.iconRepresentation = 57;
                result.effectOrderingType = 150;
                break;
            case PowerStrike:
                result.type = PlayerEffectType.PowerStrike;
                // Both melee and ranged counters get the same value, with the same fallback to 1
                // when duration is not positive.
                if(duration > 0) {
                    result.combatDuration = duration;
                    result.rangedDuration = duration;
                }
                else {
                    result.combatDuration = 1;
                    result.rangedDuration = 1;
                }
                result.showIcon = true;
                result.iconRepresentation = 31;
                break;
            case VampiricStrike:
                result.type = PlayerEffectType.VampiricStrike;
                if(duration > 0)
                    result.combatDuration = duration;
                else
                    result.combatDuration = 1;
                result.showIcon = true;
                result.iconRepresentation = 30;
                break;
            case FirstStrike:
                result.type = PlayerEffectType.FirstStrike;
                // The icon number is assigned even though showIcon is false, so the icon is
                // recorded but not displayed.
                result.showIcon = false;
                result.iconRepresentation = 90;
                result.combatDuration = 1;
                break;
            case FastEnergyRegen:
                result.type = PlayerEffectType.FastEnergyRegen;
                result.combatDuration = 0;
                result.showIcon = false;
                break;
            case KnockBack:
                result.type = PlayerEffectType.KnockBack;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 205;
                break;
            case Berserk:
                result.type = PlayerEffectType.Berserk;
                // Marked innate with a combat duration of 0, the same pattern that Charge,
                // NinjaFist and NinjaDodge follow.
                result.innate = true;
                result.combatDuration = 0;
                result.showIcon = false;
                result.iconRepresentation = 3;
                break;
            case CheatDeath:
                result.type = PlayerEffectType.CheatDeath;
                result.showIcon = true;
                result.iconRepresentation = 6;
                // Counts down by level-ups instead of by combats, and starts at 1 no matter what
                // duration is passed.
                result.levelUpDuration = 1;
                break;
            case Bash:
                result.type = PlayerEffectType.Bash;
                result.playerAttackMod = quantity;
                result.showIcon = false;
                result.iconRepresentation = 5;
                result.combatDuration = duration;
                break;
            case Stealth:
                result.type = PlayerEffectType.Stealth;
                result.showIcon = false;
                result.iconRepresentation = 49;
                // Uses specialDuration as its only counter and ignores the quantity and duration
                // arguments.
                result.specialDuration = 1;
                break;
            case AbsorbingArmour:
                result.type = PlayerEffectType.AbsorbingArmour;
                result.quantity = quantity;
                // This value is overwritten a few lines later.
                result.combatDuration = 1;
                result.showIcon = false;
                result.iconRepresentation = 5;
                // The later assignment decides the result, so combatDuration equals the caller's
                // duration; through the one-argument overload it ends up as 0.
                result.combatDuration = duration;
                break;
            case Cleave:
                result.type = PlayerEffectType.Cleave;
                result.showIcon = true;
                result.iconRepresentation = 36;
                result.quantity = quantity;
                // This assignment overrides the earlier showIcon = true, so Cleave ends up with
                // its icon hidden.
                result.showIcon = false;
                result.combatDuration = 0;
                break;
            case FinalBlow:
                result.type = PlayerEffectType.FinalBlow;
                result.showIcon = false;
                result.iconRepresentation = 53;
                result.quantity = quantity;
                result.combatDuration = 1;
                break;
            case Firebrand:
                result.type = PlayerEffectType.Firebrand;
                result.playerAttackMod = quantity;
                result.showIcon = false;
                result.iconRepresentation = 70;
                result.combatDuration = duration;
                break;
            case Reflection:
                result.type = PlayerEffectType.Reflection;
                result.showIcon = false;
                result.iconRepresentation = 60;
                break;
            case Poison:
                result.type = PlayerEffectType.Poison;
                result.showIcon = false;
                result.iconRepresentation = 48;
                result.combatDuration = 1;
                break;
            case ArmourTempUp:
                result.type = PlayerEffectType.ArmourTempUp;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = true;
                result.iconRepresentation = 175;
                break;
            case Charge:
                result.type = PlayerEffectType.Charge;
                result.innate = true;
                result.combatDuration = 0;
                result.showIcon = false;
                result.iconRepresentation = 64;
                break;
            case HealthPermDown:
                result.type = PlayerEffectType.HealthPermDown;
                // Lowers maximum hitpoints by the quantity, for example quantity 5 gives -5. No
                // duration field is set here.
                result.playerMaxHitpointsMod = -1*quantity;
                result.effectOrderingType = 150;
                break;
            case Backstab:
                result.type = PlayerEffectType.Backstab;
                result.showIcon = true;
                result.iconRepresentation = 100;
                result.combatDuration = 1;
                result.specialDuration = 1;
                break;
            case Icebrand:
                result.type = PlayerEffectType.Icebrand;
                result.playerAttackMod = quantity;
                result.showIcon = false;
                result.iconRepresentation = 63;
                result.combatDuration = duration;
                break;
            case ManaShield:
                result.type = PlayerEffectType.ManaShield;
                result.showIcon = false;
                result.iconRepresentation = 89;
                break;
            case SuckBlow:
                result.type = PlayerEffectType.SuckBlow;
                result.showIcon = false;
                result.iconRepresentation = 81;
                result.quantity = quantity;
                result.combatDuration = 1;
                break;
            case Pinned:
                result.type = PlayerEffectType.Pinned;
                result.showIcon = true;
                result.iconRepresentation = 102;
                result.specialDuration = 1;
                result.effectOrderingType = 150;
                break;
            case Poisoned:
                result.type = PlayerEffectType.Poisoned;
                result.showIcon = true;
                result.iconRepresentation = 101;
                // Counts down by killDuration, copied from the argument with no fallback, so the
                // one-argument overload gives 0.
                result.killDuration = duration;
                result.effectOrderingType = 150;
                break;
            case Weakened:
                result.type = PlayerEffectType.Weakened;
                result.showIcon = true;
                result.iconRepresentation = 103;
                result.killDuration = duration;
                result.effectOrderingType = 150;
                break;
            case Diseased:
                result.type = PlayerEffectType.Diseased;
                // Unlike Poisoned and Weakened, a duration that is not positive falls back to a
                // killDuration of 1.
                if(duration > 0)
                    result.killDuration = duration;
                else
                    result.killDuration = 1;
                result.quantity = quantity;
                // Stores the positive quantity and also applies its negation to maximum hitpoints;
                // for example, quantity 2 gives a modifier of -2.
                result.playerMaxHitpointsMod = -1*quantity;
                result.showIcon = true;
                result.iconRepresentation = 58;
                result.effectOrderingType = 150;
                break;
            case Infested:
                result.type = PlayerEffectType.Infested;
                result.showIcon = true;
                result.iconRepresentation = 199;
                // specialDuration is taken directly from the argument here, with no fallback to 1.
                result.specialDuration = duration;
                result.effectOrderingType = 150;
                break;
            case Dodge:
                result.type = PlayerEffectType.Dodge;
                result.showIcon = false;
                result.iconRepresentation = 120;
                result.combatDuration = 1;
                break;
            case Evade:
                result.type = PlayerEffectType.Evade;
                result.showIcon = true;
                result.iconRepresentation = 120;
                result.combatDuration = 1;
                result.specialDuration = 1;
                break;
            case Stab:
                result.type = PlayerEffectType.Stab;
                result.playerAttackMod = quantity;
                result.showIcon = false;
                result.iconRepresentation = 104;
                result.combatDuration = duration;
                break;
            case BerserkAttackTempUp:
                result.type = PlayerEffectType.BerserkAttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                // Every attack-up variant tied to an ability copies quantity into both
                // playerAttackMod and quantity, and all of them keep their icon hidden.
                result.iconRepresentation = 32;
                break;
            case ChargeAttackTempUp:
                result.type = PlayerEffectType.ChargeAttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 32;
                break;
            case CleaveAttackTempUp:
                result.type = PlayerEffectType.CleaveAttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 32;
                break;
            case FinalBlowAttackTempUp:
                result.type = PlayerEffectType.FinalBlowAttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 32;
                break;
            case SuckBlowAttackTempUp:
                result.type = PlayerEffectType.SuckBlowAttackTempUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 32;
                break;
            case WildStrike:
                result.type = PlayerEffectType.WildStrike;
                result.showIcon = false;
                result.iconRepresentation = 187;
                // quantity is fixed at 25 and the quantity argument is ignored.
                result.quantity = 25;
                result.combatDuration = 1;
                break;
            case InstaHeal:
                result.type = PlayerEffectType.InstaHeal;
                // Marked instant, and no duration counter is set; only the quantity is used.
                result.instant = true;
                result.showIcon = false;
                result.quantity = quantity;
                break;
            case NinjaFist:
                result.type = PlayerEffectType.NinjaFist;
                result.innate = true;
                result.combatDuration = 0;
                // Both combat and special durations are set to 0, the same as NinjaDodge below.
                result.specialDuration = 0;
                result.showIcon = false;
                result.iconRepresentation = 190;
                break;
            case NinjaFistAttackUp:
                result.type = PlayerEffectType.NinjaFistAttackUp;
                result.playerAttackMod = quantity;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 32;
                break;
            case NinjaDodge:
                result.type = PlayerEffectType.NinjaDodge;
                result.innate = true;
                result.combatDuration = 0;
                result.specialDuration = 0;
                result.showIcon = false;
                result.iconRepresentation = 191;
                break;
            case NinjaDodgeArmourTempUp:
                result.type = PlayerEffectType.NinjaDodgeArmourTempUp;
                result.quantity = quantity;
                result.combatDuration = duration;
                result.showIcon = false;
                result.iconRepresentation = 175;
                break;
            case Smash:
                result.type = PlayerEffectType.Smash;
                result.playerAttackMod = quantity;
                result.showIcon = false;
                result.iconRepresentation = 205;
                result.combatDuration = duration;
                break;
        }

        // The result goes back to the caller without being registered or cached anywhere.
        return result;
    }
}
