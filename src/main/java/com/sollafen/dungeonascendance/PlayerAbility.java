/*
 * Serializable record of one player ability: its type, class type, icon, ordering value, optional
 * quantity and activation settings. alive starts true and is cleared by Kill, which UseOneQuantity
 * calls once the quantity drops to zero or below.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class PlayerAbility implements Serializable 
{
	private static final long serialVersionUID = -2614453015661793473L;
	protected PlayerAbilityType type;
	protected PlayerAbilityClassType abilityClassType;
	protected boolean showIcon = false;
	protected boolean alive = true;
	protected int representation;
	protected int orderingVal;
	protected int quantity = 0;
	protected boolean hasQuantity = false;
	protected boolean canBeActivated = false;
	protected int requiredEnergy = 0;
	
	public int getOrderingVal() {
		return(orderingVal);
	}
	
	public PlayerAbilityType GetType(){
		return(type);
	}
	
	public PlayerAbilityClassType GetClassType(){
		return(abilityClassType);
	}
	
	public boolean ShowIcon(){
		return(showIcon);
	}
	
	public int Representation(){
		return(representation);
	}

	public boolean Alive()
	{
		return(alive);
	}

	public boolean CanBeActivated() {
		return(this.canBeActivated);
	}
	
	public int RequiredEnergy(){
		return(requiredEnergy);
	}
	
	public void Kill(){
		this.alive = false;
	}
	
	/**
	 * For example, a quantity of 1 becomes 0 and kills the ability, and 0 becomes -1 and also
	 * kills it. hasQuantity is not checked here.
	 */
	public void UseOneQuantity() {
		quantity -= 1;
		
		if (quantity<=0)
			Kill();
	}

	public boolean HasQuantity() {
		return hasQuantity;
	}
	
	public int Quantity() {
		return quantity;
	}
	
	/**
	 * Neither revives a killed ability nor changes hasQuantity.
	 */
	public void SetQuantity(int newQuantity) {
		this.quantity = newQuantity;
	}

	public void SetCanBeActivated(boolean b) {
		canBeActivated = b;
	}	
}
