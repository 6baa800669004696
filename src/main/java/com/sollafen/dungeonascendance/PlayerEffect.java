/*
 * Holds the state of one effect on the player: stat modifiers, five countdowns (kill, combat,
 * ranged, level-up, special), an icon, two quantities, an optional associated monster, and instant
 * and innate flags. Each Decrease method counts down one counter and ends the effect when that
 * counter reaches zero; a counter already at zero is treated as unused. ReduceSpecialDuration
 * subtracts any amount and ends the effect at zero or below. EndEffect only clears alive; the
 * counters keep their values.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class PlayerEffect implements Serializable 
{
	private static final long serialVersionUID = -8435580265251975582L;
	
	public static final int EFFECT_BAD = 150;
	public static final int EFFECT_GOOD = 200;
	
	protected PlayerEffectType type;
	protected int effectOrderingType;
	protected int playerAttackMod = 0, playerMaxHitpointsMod = 0;
	public int playerMaxEnergyMod = 0;
	/**
	 * Any of these counters can end the whole effect, so an effect that uses several ends when the
	 * first of them runs out.
	 */
	protected int killDuration = 0, combatDuration = 0, rangedDuration = 0, levelUpDuration = 0, specialDuration = 0;
	/**
	 * Null unless setAssociatedMonster supplies a monster.
	 */
	protected Monster associatedMonster = null;
	protected boolean showIcon = false;
	protected int iconRepresentation = 0;
	protected int quantity = 0;
	protected int secondQuantity = 0;
	protected boolean alive = true;
	protected boolean instant = false;
	protected boolean innate = false;
	
	
	public int GetEffectType()
	{
		return effectOrderingType;
	}
	
	public int GetPlayerAttackMod()
	{
		return(playerAttackMod);
	}
	
	public void SetPlayerAttackMod(int newAtkMod)
	{
		this.playerAttackMod = newAtkMod;
	}
	
	public PlayerEffectType GetType(){
		return(type);
	}
	
	public boolean Alive(){
		return(alive);
	}
	
	public void EndEffect(){
		alive = false;
	}
	
	public boolean Innate(){
		return(innate);
	}
	
	public boolean Instant(){
		return(instant);
	}
	
	/**
	 * For example, a combatDuration of 3 ends the effect on the third call; a fourth call finds 0
	 * and does nothing.
	 */
	public void DecreaseCombatDuration(){
		if (this.combatDuration!=0) {
			combatDuration -=1;
			if (combatDuration==0){
				EndEffect();
			}
		}
	}
	
	/**
	 * Same pattern as the combat countdown, applied to ranged uses.
	 */
	public void DecreaseRangedDuration(){
		if (this.rangedDuration!=0) {
			rangedDuration -=1;
			if (rangedDuration==0){
				EndEffect();
			}
		}
	}
	
	/**
	 * Same pattern, counted per kill.
	 */
	public void DecreaseKillDuration(){
		if (this.killDuration!=0) {
			killDuration -=1;
			if (killDuration==0){
				EndEffect();
			}
		}
	}
	
	/**
	 * Same pattern, counted per level-up.
	 */
	public void DecreaseLevelUpDuration(){
		if (this.levelUpDuration!=0) {
			levelUpDuration -=1;
			if (levelUpDuration==0){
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
	
	public int GetKillDuration(){
		return(killDuration);
	}

	public int GetCombatDuration() {
		return combatDuration;
	}

	public int GetQuantity() {
		return(quantity);
	}

	public int GetSecondQuantity() {
		return(secondQuantity);
	}
	
	public int GetSpecialDuration(){
		return(specialDuration);
	}
	
	/**
	 * Does not end or revive the effect; setting 0 here ends nothing until ReduceSpecialDuration
	 * is called.
	 */
	public void SetSpecialDuration(int newDuration){
		specialDuration = newDuration;
	}
	
	public void ReduceSpecialDuration(int amount)
	{
		// For example, 5 reduced by 5 gives 0 and ends the effect, while a negative amount
		// lengthens the duration instead.
		this.specialDuration -= amount;
		if (specialDuration <= 0){
			this.EndEffect();
		}
	}

	/**
	 * Returns the same field as GetType.
	 */
	public PlayerEffectType Type() {
		return(type);
	}

	public void SetQuantity(int i){
		quantity = i;
	}
	
	public void SetSecondQuantity(int i){
		secondQuantity = i;
	}
	
	public Monster getAssociatedMonster() {
		return associatedMonster;
	}

	public void setAssociatedMonster(Monster associatedMonster) {
		this.associatedMonster = associatedMonster;
	}

}
