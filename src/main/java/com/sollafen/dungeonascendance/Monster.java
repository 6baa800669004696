/*
 * Holds a monster's combat state: hit points clamped to its maximum, attack strength, awake and
 * alive flags, and lists of abilities and effects. Abilities and effects are looked up by type,
 * and only entries whose own Alive() is true count as active; DecreaseCombatDurationEffects ticks
 * every effect down. Kill only clears the alive flag, so the monster object stays where it is held
 * and callers filter on Alive(). Representation picks a boss icon or an ordinary icon for the
 * monster type.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Represents a monster in the dungeon, held as part of a level's state.
 */

public class Monster extends MapObject implements Serializable {

    private final String TAG = "Monster";
    private boolean alive = true; // dead monsters stay in the level's list and are filtered by this flag

    protected MonsterType monsterType;

    protected boolean dungeonBoss = false;
    /**
     * SetHitpoints clamps against maxHitpoints, so maxHitpoints must be set before hit points are
     * assigned.
     */
    protected int hitpoints, maxHitpoints;
    protected int attackStrength;

    protected int representation;
    protected int level;

    /**
     * Monsters start asleep; WakeMonster and SleepMonster switch this flag.
     */
    protected boolean awake = false;

    protected ArrayList<MonsterAbility> monsterAbilities;
    protected ArrayList<MonsterEffect> monsterEffects;
    protected boolean noContextHelp = false;


    public int MaxHitpoints() {
        return maxHitpoints;
    }
    public int Hitpoints() {
        return hitpoints;
    }
    public int AttackStrength() { return attackStrength; }
    public MonsterType MonsterType() { return monsterType; }
    public boolean Awake() { return awake; }
    public void WakeMonster() { awake = true; }
    public void SleepMonster() { awake = false; }
    public ArrayList<MonsterAbility> MonsterAbilities() { return monsterAbilities; }
    public ArrayList<MonsterEffect> MonsterEffects() {
        return monsterEffects;
    }


    public Monster() {

        monsterAbilities = new ArrayList<>();
        monsterEffects = new ArrayList<>();
    }
    /**
     * True if any ability of the given type is alive; a null list simply gives false.
     */
    public boolean AbilityActive(MonsterAbilityType abilityType) {
        boolean result = false;
        if(monsterAbilities != null) {
            for(MonsterAbility ability : monsterAbilities) {
                if (ability.GetType() == abilityType && ability.Alive()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first live ability of the type, or null without logging, unlike GetActiveEffect.
     */
    public MonsterAbility GetActiveAbility(MonsterAbilityType abilityType) {
        if (monsterAbilities != null) {
            for(MonsterAbility ability : monsterAbilities ) {
                if (ability.GetType() == abilityType && ability.Alive()) {
                    return ability;
                }
            }
        }
        return null;
    }

    /**
     * Creates the list if it is null and ignores a null ability.
     */
    public void AddAbility(MonsterAbility newAbility) {
        if(monsterAbilities == null) {
            monsterAbilities = new ArrayList<>();
        }
        if(newAbility != null) {
            monsterAbilities.add(newAbility);
        }
    }
    public void AddEffect(MonsterEffect newEffect) {
        monsterEffects.add(newEffect);
    }

    /**
     * Every effect is ticked, inactive ones included.
     */
    public void DecreaseCombatDurationEffects() {
        for(MonsterEffect effect : monsterEffects) {
            effect.DecreaseCombatDuration();
        }
    }
    public boolean EffectActive(MonsterEffectType effectType) {
        boolean result = false;
        for(MonsterEffect effect : monsterEffects) {
            if(effect.type == effectType) {
                if (effect.Alive()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * A missing effect is logged as a bug before null is returned, so check EffectActive first
     * where the effect may be absent.
     */
    public MonsterEffect GetActiveEffect(MonsterEffectType effectType) {

        for(MonsterEffect effect : monsterEffects) {
            if(effect.type == effectType) {
                if (effect.Alive()) {
                    return effect;
                }
            }
        }
        Logger.Log().LogEntry(TAG,"GetActiveEffect: requested effect is not active", LogLevel.Bug);
        return null;
    }

    public void SetRepresentation(int newRep) { this.representation = newRep; }
    public int GetLevel() { return level; }

    @Override
    public int Representation() {
        // Bosses use their own icon
        int iconToUse;
        // Bosses get the boss icon for their type, every other monster the ordinary icon for its
        // type.
        if(this.DungeonBoss()) {
            iconToUse = DisplayInfo.GetBossMonsterIcon(this.MonsterType());
        } else {
            iconToUse = DisplayInfo.GetMonsterIcon(this.MonsterType());
        }

        return iconToUse;
    }

    public boolean Alive() {
        return alive;
    }
    public void Kill() {
        alive = false;
    }

    public boolean DungeonBoss() { return dungeonBoss; }
    public void SetDungeonBoss() { dungeonBoss = true; }

    /**
     * Clamps to the range 0 to maxHitpoints: with a maximum of 20, 25 is stored as 20 and -3 as 0.
     * Reaching 0 does not clear the alive flag; Kill must be called for that.
     */
    public void SetHitpoints(int monsterHitpoints) {

        this.hitpoints = monsterHitpoints;
        if(this.hitpoints > maxHitpoints) {
            this.hitpoints = maxHitpoints;
        }
        if(this.hitpoints <= 0) {
            // monster about to go bang
            this.hitpoints = 0;
        }


    }

    /**
     * Dead monsters are not healed, and healing past the maximum is capped by SetHitpoints.
     */
    public void HealMonster(int hpUpAmount) {
        if(alive) {
            SetHitpoints(this.hitpoints + hpUpAmount);
        }
    }

    public boolean NoContextHelp() {
        return noContextHelp;
    }

    private static final long serialVersionUID = 7817147946932232106L;

}
