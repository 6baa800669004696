package com.sollafen.dungeonascendance;

/**
 * Two effects with the same type are equal whatever their duration, quantity, representation or
 * ordering value, while sorting also looks at effectOrderingType.
 */
public class EffectUIInfo implements Comparable<EffectUIInfo>{
	
	protected PlayerEffectType type;
	/**
	 * This ordering value is what getEffectType returns, not the effect type itself.
	 */
	protected int effectOrderingType;
	protected int representation;
	private int currentDuration;
	private String quantity;
	/**
	 * An effect counts as positive unless setPositiveEffect(false) is called.
	 */
	private boolean positiveEffect = true;
	
	/**
	 * Return the concrete type of the effect - this could be the same as the
	 * representation, or it could not be
	 * 
	 * @return the enumerated value of the actual effect
	 */
	public PlayerEffectType getType()
	{
		return type;
	}
	
	/**
	 * Sets the type of the effect
	 * 
	 * @param newType Enumerated value to set as the type
	 */
	public void setType(PlayerEffectType newType)
	{
		type = newType;
	}
	

	/**
	 * Returns the ordering type of the effect
	 * 
	 * @return integer representing the type of effect for ordering
	 */
	public int getEffectType()
	{
		return effectOrderingType;
	}

	/**
	 * Sets the ordering type of the effect
	 * 
	 * @param newType integer representing the type of effect for ordering
	 */
	public void setEffectOrderingType(int newType)
	{
		effectOrderingType = newType;
	}

	/**
	 * Returns the representation to draw for the effect
	 * 
	 * @return representation of the effect
	 */
	public int getRepresentation()
	{
		return representation;
	}
		
	/**
	 * Sets the particular representation to show for the effect
	 * 
	 * @param newRep the representation to show for the effect
	 */
	public void setRepresentation(int newRep)
	{
		representation = newRep;
	}

	/**
	 * Gets the current duration of the effect
	 * 
	 * @return integer representing currently remaining duration of effect
	 */
	public int getCurrentDuration()
	{
		return currentDuration;
	}

	/**
	 * Sets the current duration of the effect
	 * 
	 * @param newCurrentDuration
	 */
	public void setCurrentDuration(int newCurrentDuration)
	{
		currentDuration = newCurrentDuration;
	}

	/**
	 * Returns the string representation of the current quantity of the effect
	 * remaining.
	 * 
	 * @return String representation of the quantity of the effect remaining
	 */
	public String getQuantity()
	{
		return quantity;
	}

	/**
	 * Sets the representation of the quantity remaining of the effect.
	 * 
	 * @param newQuantity String version of the quanity to display
	 */
	public void setQuantity(String newQuantity)
	{
		quantity = newQuantity;
	}

	public boolean equals(Object obj) 
	{
		boolean result;
		// Compares exact classes rather than using instanceof, so a subclass instance never equals
		// a base instance.
		if ((obj==null)||(obj.getClass()!=getClass()))
		{
			result=false;
		}
		else
		{
			EffectUIInfo other = (EffectUIInfo)obj;
			result = (other.type == null) ? (type == null) : other.type.equals(type);
		}
		return result;
	}
	
	public int hashCode()
	{
		// The hash depends on type alone, matching equals, which compares only type.
		int result = 31;
		result = result * (type == null ? 0 : type.hashCode());
		return result;
	}
	
	@Override
	public int compareTo(EffectUIInfo another) 
	{
		int returnVal = 0;
		
		// Sorts by effectOrderingType in ascending order. Equal ordering values fall back to the
		// alphabetical order of the type's string form, and a missing type on either side counts
		// as a tie.
		if(another.effectOrderingType == effectOrderingType)
		{
			if(type == null || another.type == null)
			{
				returnVal = 0;
			}
			else
			{
				returnVal = type.toString().compareTo(another.type.toString());
			}
		}
		else if(another.effectOrderingType > effectOrderingType)
		{
			returnVal = -1;
		}
		else
		{
			returnVal = 1;
		}
		
		return returnVal;
	}
	
	public boolean positiveEffect()
	{
		return positiveEffect;
	}
	
	public void setPositiveEffect(boolean val)
	{
		positiveEffect = val;
	}
}
