/*
 * Pairs a ranged attack's target monster with the ability used and the damage dealt, and can pull
 * just the monsters out of a list of these pairs.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class RangedAttackTargets {
    public Monster target;
    public PlayerAbility abilityUsed;
    public int damage;

    public RangedAttackTargets(Monster target, PlayerAbility abilityUsed, int damage) {
        this.target = target;
        this.abilityUsed = abilityUsed;
        this.damage = damage;
    }

    /**
     * Returns a new list of targets in the input's order; an empty input gives an empty list.
     */
    public static List<Monster> TargetsToMonsters(List<RangedAttackTargets> targets){
        List<Monster> result = new ArrayList<Monster>();
        for(RangedAttackTargets target : targets)
            result.add(target.target);
        return result;
    }
}
