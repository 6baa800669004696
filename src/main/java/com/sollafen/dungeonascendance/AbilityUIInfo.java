package com.sollafen.dungeonascendance;

/**
 * Class to hold information about abilities to display to the user
 */
public class AbilityUIInfo implements Comparable<AbilityUIInfo>
{
	// Ordering value used to sort abilities for display
	protected int orderingVal;
	// The ability type
	protected PlayerAbilityType type;
	
	// The representation ID
	protected int	representation;

	// Whether this ability can be activated now
	protected boolean	canBeActivated=false;
	// Whether this ability is currently activated
	protected boolean	isActivated=false;
	// Amount to show in top quadrant (usually the remaining limit)
	// It doesn't have to be a quantity, just a message (like in the case of combat readiness).
	protected String quantity=null;
	// If true, always show the top quantity even is the ability is not active
	protected boolean alwaysShowQuantityActivated = false;
	// Amount to show in bottom quadrant (usually the amount necessary for final action)
	protected int energyRequired=0;
	// Current duration (shown in top left).
	protected int currentDuration=0;
	// Whether to alwaysShowEnergy
	protected boolean	showEnergyStatus=false;
	// Whether player has enough energy
	protected boolean	sufficientEnergy=false;
	// Whether to show icon on bottom left showing energy status
	protected boolean	showSufficientEnergyStatus = true;
	// Defines an ability that has an instant effect
	private boolean	instantEffect = false;
	
	public PlayerAbilityType getType() {
		return type;
	}

	public void setType(PlayerAbilityType type) {
		this.type = type;
	}
	
	public int getRepresentation() {
		return representation;
	}

	public void setRepresentation(int representation) {
		this.representation = representation;
	}

	public boolean canBeActivated() {
		return canBeActivated;
	}
	
	/**
	 * Returns orderingVal, the value compareTo sorts by, not the PlayerAbilityType.
	 */
	public int getAbilityType()
	{
		return orderingVal;
	}

	public void setCanBeActivated(boolean canBeActivated) {
		this.canBeActivated = canBeActivated;
	}

	public boolean isActivated() {
		return isActivated;
	}

	public void setActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * Same value as getEnergyRequired; the bottom quadrant shows the energy required.
	 */
	public int getBottomQuantity()
	{
		return energyRequired;
	}

	public int getEnergyRequired() {
		return energyRequired;
	}

	public void setEnergyRequired(int energyRequired) {
		this.energyRequired = energyRequired;
	}
	
	public int getCurrentDuration() {
		return currentDuration;
	}

	public void setCurrentDuration(int currentDuration) {
		this.currentDuration = currentDuration;
	}
	
	public boolean isSufficientEnergy() {
		return sufficientEnergy;
	}

	public void setSufficientEnergy(boolean sufficientEnergy) {
		this.sufficientEnergy = sufficientEnergy;
	}

	public boolean alwaysShowEnergyStatus() {
		return showEnergyStatus;
	}

	public void setAlwaysShowEnergyStatus(boolean showEnergy) {
		this.showEnergyStatus = showEnergy;
	}

	@Override
	public boolean equals(Object o) {
		// Instances of different classes, subclasses included, never compare equal; only the type
		// field is compared after that.
		if (o==null || o.getClass()!= this.getClass())
		{
			return false;
		}
		AbilityUIInfo ability = (AbilityUIInfo)o;
		return (ability.type == null) ? (type == null) : ability.type.equals(this.type);
	}
	
	@Override
	public int hashCode() {
		// Only type feeds the hash, matching equals, which also looks at type alone.
		return (type == null ? 0 : type.hashCode())*31;
	}

	public int compareTo(AbilityUIInfo ability)
	{
		// Compare first by categories of abilities
		if (ability.orderingVal == orderingVal)
		{
			// Break ties if abilities are same type by comparing actual ability type values
			if (this.type != null && ability.type != null)
			{
				// Compare strings (simple comparison of ability type values)
				return this.type.toString().compareTo(ability.type.toString());
			}
			else
			{
				// If either type is null, abilities with the same orderingVal compare as equal, so
				// their relative order is left to the sort.
				return 0;
			}
		}
		else
		{	
			// Lower orderingVal sorts first: comparing 2 against 5 returns -1, so the ability with
			// 2 is listed before the one with 5.
			return (ability.orderingVal > orderingVal)? -1: 1;
		}
	}
	
	// Return whether this ability should always show the top quantity if activated
	public boolean alwaysShowQuantityActivated() { return alwaysShowQuantityActivated; };
	
	// Set this ability to always show the top quantity if activated
	public void setAlwaysShowQuantityActivated() { alwaysShowQuantityActivated = true; };
	
	// Set this ability to have an instant effect
	public void setInstantEffect(boolean value) { instantEffect = value; }
	
	// Get whether this ability has an instant effect
	public boolean getInstantEffect() { return instantEffect; }
	
	// Get whether to show sufficient energy status icon for this ability
	public boolean isShowSufficientEnergyStatus() {
		return showSufficientEnergyStatus;
	}

	// Set whether to show sufficient energy status icon for this ability
	public void setShowSufficientEnergyStatus(boolean showSufficientEnergyStatus) {
		this.showSufficientEnergyStatus = showSufficientEnergyStatus;
	}

}
