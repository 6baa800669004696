package com.sollafen.dungeonascendance;

import java.io.Serializable;

/*
 * An ability a monster has. Built by MonsterAbilityFactory, which sets the fields directly;
 * quantity and duration mean different things for each type.
 */
public class MonsterAbility implements Serializable 
{
	private static final long serialVersionUID = 3730353013555133517L;
	
	protected MonsterAbilityType type;
	protected boolean showIcon = false;
	protected int representation = 0;
	protected int quantity = 0;
	protected int duration = 0;
	protected boolean alive = true;
	protected DamageAnimationType animationType = DamageAnimationType.Normal;
	
	public MonsterAbilityType GetType(){
		return(type);
	}
	
	public boolean Alive(){
		return(alive);
	}
	
	public boolean ShowIcon(){
		return(showIcon);
	}
	
	public int Representation(){
		return(representation);
	}
	
	public int Quantity() {
		return(quantity);
	}
	
	public int Duration() {
		return(duration);
	}
	
	public DamageAnimationType getAnimationType() {
		return(animationType);
	}
	
	public void setAnimationType(DamageAnimationType animationType) {
		this.animationType = animationType;
	}
}
