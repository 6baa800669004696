/*
 * Holds one active effect on a monster: its type, icon settings, a quantity and two countdowns,
 * combat and special. Either countdown ends the effect by clearing alive, which Alive then
 * reports.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class MonsterEffect implements Serializable 
{
	private static final long serialVersionUID = -491329855139369086L;
	
	protected MonsterEffectType type;
	protected int combatDuration = 0,specialDuration = 0;;
	protected boolean showIcon = false;
	protected int iconRepresentation = 0;
	protected int quantity = 0;
	protected boolean alive = true;
	
	public boolean Alive(){
		return(alive);
	}
	
	public void EndEffect(){
		alive = false;
	}
	
	/**
	 * A combatDuration of 0 means there is no combat countdown, and the call does nothing;
	 * starting from 2, the second call reaches 0 and ends the effect.
	 */
	public void DecreaseCombatDuration(){
		if (this.combatDuration!=0) {
			combatDuration -=1;
			if (combatDuration==0){
				EndEffect();
			}
		}
	}
	
	public boolean ShowIcon(){
		return(showIcon);
	}
	
	public int Representation(){
		return(iconRepresentation);
	}

	public int GetCombatDuration() {
		return combatDuration;
	}
	public int GetSpecialDuration(){
		return(this.specialDuration);
	}
	
	public void ReduceSpecialDuration(int amount)
	{
		// Unlike the combat countdown, any result at or below zero ends the effect; for example, 2
		// reduced by 3 gives -1 and ends it.
		this.specialDuration -= amount;
		if (specialDuration <= 0){
			this.EndEffect();
		}
	}

	public int GetQuantity() {
		return(quantity);
	}

	public MonsterEffectType Type() {
		return(type);
	}

}
