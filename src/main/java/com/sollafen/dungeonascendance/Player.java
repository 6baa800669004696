/*
 * Holds a player's combat state (hitpoints, energy, attack, XP and level) together with the
 * effects and abilities that modify or extend it. After construction, SetupNewPlayer must run:
 * SetXP(0) makes the private SetLevel() derive level 1 from levelXPRequired, and LevelUpPlayer
 * then runs CalculateStats and fills hitpoints and energy. CalculateStats rebuilds the maximums
 * and attack from class and level, then adds the modifiers of every alive effect. AddEffect, level
 * changes and the Decrease*DurationEffects hooks, which outside code calls per turn or kill, keep
 * that derived state moving. Entries that are no longer alive stay in the lists and are filtered
 * out by the query methods.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Player extends MapObject implements Serializable {
	
	private static final long serialVersionUID = 5286836489027014796L;
	private static final String TAG = "Player";
	
	
	/**
	 * Only Kill changes this flag, and nothing here sets it back to true.
	 */
	private boolean alive = true;
	protected int hitpoints; //use CheckHealPlayer, HealPlayer, SetHitpoints, HealPlayerCompletely, CalculateStats
	protected int maxHitpoints; //use CheckHealPlayer, HealPlayer, SetHitpoints, HealPlayerCompletely, CalculateStats
	protected int energy; //use CheckSufficientEnergy, UseEnergy, CheckAddEnergy, AddEnergy, RestoreAllEnergy
	protected int maxEnergy; //internal calculation -> CalculateStats
	protected int attackStrength; //use GetAttackWithoutEffects, CalculateStats
	protected int XP; //use SetXP, AddXP, SetLevel, DebugSetLevel
	protected int level; //use SetLevel, DebugSetLevel, SetupNewPlayer (via SetXP)
	protected int representation; //for graphics representation
	protected int sightRadius; //in spaces from player
	protected PlayerClass playerClass;
	protected PlayerRace playerRace;
	protected Monster lastMonsterAttacked = null;
	
	/**
	 * Both lists keep entries after they stop being alive; every query below filters on Alive()
	 * itself.
	 */
	ArrayList<PlayerEffect> effects = null;
	ArrayList<PlayerAbility> abilities = null;
	
	
	public Player(PlayerRace playerRace, PlayerClass playerClass) {
		this.playerRace = playerRace;
		this.playerClass = playerClass;

		effects = new ArrayList<PlayerEffect>();
		abilities = new ArrayList<PlayerAbility>();
	}
	
	public boolean Alive() {
		return this.alive;
	}

	public void Kill() {
		this.alive = false;
	}
	
	public int Hitpoints() {
		return this.hitpoints;
	}
	
	public int MaxHitpoints() {
		return this.maxHitpoints;
	}
	
	public int Energy() {
		return this.energy;
	}
	
	public int MaxEnergy() {
		return this.maxEnergy;
	}
	
	public int AttackStrength() { //use GetAttackWithoutEffects to get attack without effects only
		return this.attackStrength;
	}
	
	public int XP() {
		return this.XP;
	}
	
	public PlayerClass PlayerClass() {
		return this.playerClass;
	}
	
	public PlayerRace PlayerRace() {
		return this.playerRace;
	}
	
	/**
	 * Returns the player's own list, not a copy, so a caller that changes it changes the player's
	 * effects.
	 */
	public ArrayList<PlayerEffect> Effects() {
		return this.effects;
	}
	
	public ArrayList<PlayerAbility> Abilities() {
		return this.abilities;
	}

	/**
	 * Builds a new list on each call with only the abilities that are both alive and flagged to
	 * show an icon; the stored list is left untouched.
	 */
	public ArrayList<PlayerAbility> AbilitiesToDisplay() {
		ArrayList<PlayerAbility> listToReturn = new ArrayList<PlayerAbility>();
		
		for (PlayerAbility ability : abilities) {
			if ( (ability.ShowIcon() == true) && (ability.Alive() == true) ) {
				listToReturn.add(ability);
			}
		}
		
		return listToReturn;
	}

	public ArrayList<PlayerEffect> EffectsToDisplay() {
		ArrayList<PlayerEffect> listToReturn = new ArrayList<PlayerEffect>();
		
		for (PlayerEffect effect : effects) {
			if ( (effect.ShowIcon() == true) && (effect.Alive() == true) ) {
				listToReturn.add(effect);
			}
		}
		
		return listToReturn;
	}

	public ArrayList<PlayerEffect> AliveEffects() {
		ArrayList<PlayerEffect> listToReturn = new ArrayList<PlayerEffect>();
		
		for (PlayerEffect effect : effects) {
			if (effect.Alive() == true) {
				listToReturn.add(effect);
			}
		}
		
		return listToReturn;
	}
	
	public int Level() {
		return this.level;
	}

	@Override
	public int Representation() {
		return this.representation;
	}
	
	public void SetRepresentation(int newRepresentation) {
		this.representation = newRepresentation;
	}
	
	public int SightRadius() {
		return this.sightRadius;
	}

	/**
	 * Sets the level field directly, without touching XP or recalculating stats; the private
	 * no-argument SetLevel() is the one that derives level from XP.
	 */
	public void SetLevel(int i) { 
		this.level = i;
	}

	public void SetupNewPlayer() {
		this.sightRadius = 1;
		// Level starts at 0, so XP 0 reaches only the first threshold, giving level 1 and a
		// level-up that computes the stats; a level-1 Fighter gets 13 max hitpoints, attack 5 and
		// 20 energy.
		SetXP(0); //levels up to the first level, which sets initial health and energy
		
		HealPlayerCompletely();
		RestoreAllEnergy();
	}

	/**
	 * Instant effects are applied once and never stored; either way CalculateStats runs so
	 * maximums and attack reflect the current effect list.
	 */
	public void AddEffect(PlayerEffect effect){
		if (effect.Instant() == true) {
			ApplyInstantEffects(effect);
		}
		else {
			effects.add(effect);
		}
		
		CalculateStats();
	}

	/**
	 * Only InstaHeal is handled; any other type is logged at Bug level and has no effect.
	 */
	private void ApplyInstantEffects(PlayerEffect effect) {
		switch (effect.Type()) {
		case InstaHeal:
			HealPlayer(effect.quantity);
			break;
		default:
			Logger.Log().LogEntry("Player", "ApplyInstantEffect unknown type: " + effect.Type().toString(), LogLevel.Bug);
			break;
		}	
	}
	
	public void AddAbility(PlayerAbility ability) {
		abilities.add(ability);
	}

	/**
	 * Every stored effect is decremented, including ones that are no longer alive.
	 */
	public void DecreaseCombatDurationEffects() {
		//called for each combat turn passed
		for (PlayerEffect effect : effects) {
			effect.DecreaseCombatDuration();
		}
	}

	public void DecreaseRangedDurationEffects() {
		//called for each ranged turn passed
		for (PlayerEffect effect : effects) {
			effect.DecreaseRangedDuration();
		}
	}

	public void DecreaseKillDurationEffects() {
		//called for each kill
		for (PlayerEffect effect : effects) {
			effect.DecreaseKillDuration();
		}
	}

	public int GetAttackWithoutEffects() {
		return CalculateBaseAttack();
	}

	/**
	 * Linear in level from the class's base value, with 12 + 8 per level for classes not listed; a
	 * level-3 Fighter gets 13 + 2*8 = 29 and a level-3 Mage gets 8 + 2*4 = 16.
	 */
	public int CalculateBaseHealth() {
		int baseHealth = 12;
		double healthPerLevel = 8.0;
		switch (PlayerClass()) {
		case Fighter:
			baseHealth = 13;
			healthPerLevel = 8.0;
			break;
		case Mage:
			baseHealth = 8;
			healthPerLevel = 4.0;
			break;
		case Illusionist:
			baseHealth = 8;
			healthPerLevel = 4.0;
			break;
		case BattleMage:
			baseHealth = 8;
			healthPerLevel = 4.0;
			break;
		case Translocator:
			baseHealth = 8;
			healthPerLevel = 4.0;
			break;
		default:
			break;
		}
		
		// The ceiling only matters for fractional per-level rates; all rates used here for health
		// are whole numbers.
		int health = (int) Math.ceil(baseHealth + ((level - 1) * healthPerLevel));
		
		return health;
	}

	/**
	 * Same linear scheme as health, with 4 + 3 per level for classes not listed; a level-2 Fighter
	 * gets ceil(5 + 3.5) = 9 and a level-3 Fighter gets 5 + 7 = 12.
	 */
	public int CalculateBaseAttack() {
		int baseDamage = 4;
		double damagePerLevel = 3.0;
		switch (PlayerClass()) {
		case Fighter:
			baseDamage = 5;
			damagePerLevel = 3.5;
			break;
		case Mage:
			baseDamage = 2;
			damagePerLevel = 2.0;
			break;
		case Illusionist:
			baseDamage = 2;
			damagePerLevel = 2.0;
			break;
		case BattleMage:
			baseDamage = 2;
			damagePerLevel = 2.0;
			break;
		case Translocator:
			baseDamage = 2;
			damagePerLevel = 2.0;
			break;
		default:
			break;
		}
		
		int attack = (int) Math.ceil(baseDamage + ((level - 1) * damagePerLevel));
		
		return attack;
	}
	
	/**
	 * Energy is the same for every class: 20 + 4 per level above 1, so level 3 gives 28.
	 */
	private int CalculateBaseEnergy() {
		int baseEnergy = 20;
		int energyPerLevel = 4;
		
		int energy = baseEnergy + ((level - 1) * energyPerLevel);
		
		return energy;
	}
	
	/**
	 * Always starts again from the base values, so calling it repeatedly never stacks effect
	 * modifiers twice.
	 */
	public void CalculateStats() {
		maxHitpoints = CalculateBaseHealth();
		attackStrength = CalculateBaseAttack();
		maxEnergy = CalculateBaseEnergy();
		
		// Modifiers can be negative; only alive effects contribute, so an expired effect's bonus
		// disappears the next time this runs.
		for (PlayerEffect effect : effects) {
			if (effect.Alive() == true) {
				
				attackStrength += effect.playerAttackMod;
				maxHitpoints += effect.playerMaxHitpointsMod;
				maxEnergy += effect.playerMaxEnergyMod;

			}
		}
		
		// Current hitpoints are pulled down to a lowered maximum, but never raised when the
		// maximum grows.
		if (hitpoints > maxHitpoints) {
			hitpoints = maxHitpoints;
		}
		// Attack is floored at 1 however negative the summed modifiers are.
		if (attackStrength < 1) {
			attackStrength = 1;
		}
	}
	
	/**
	 * Returns the amount actually healed; with 10 of 13 hitpoints, healing 5 gives 3 and leaves
	 * 13.
	 */
	public int HealPlayer(int healHP) {
		int actualHealing = CheckHealPlayer(healHP);
		SetHitpoints(hitpoints + actualHealing);
		return actualHealing;
	}
	
	/**
	 * A negative amount passes through unchanged and lowers hitpoints, since only the upper bound
	 * is checked.
	 */
	public int CheckHealPlayer(int healHP) { //returns the healing possible without exceeding max hitpoints
		int hpBefore = hitpoints;
		int newHP = hpBefore + healHP;
		
		if (newHP > maxHitpoints) {
			newHP = maxHitpoints;
		}
		
		int hpActuallyHealed = newHP - hpBefore;
		
		return hpActuallyHealed;
	}
	
	/**
	 * Clamps only above maxHitpoints; zero or negative values are stored as given.
	 */
	public void SetHitpoints(int playerHitpoints) {
		hitpoints = playerHitpoints;
		
		if (hitpoints > maxHitpoints) {
			hitpoints = maxHitpoints;
		}
	}
	
	public boolean CheckSufficientEnergy(int energyRequired) {
		if (energy >= energyRequired) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Deducts only when the full amount is available; otherwise energy stays as it was, the
	 * shortfall is logged at Low level and false is returned.
	 */
	public boolean UseEnergy(int energyNeeded) {
		if (CheckSufficientEnergy(energyNeeded) == true) {
			energy -= energyNeeded;
			return true;
		}
		else {
			Logger.Log().LogEntry("Player", "UseEnergy: not enough energy", LogLevel.Low);
			return false;
		}
	}

	/**
	 * Reports how much would fit under maxEnergy without changing anything; with 15 of 20 energy,
	 * adding 10 reports 5.
	 */
	public int CheckAddEnergy(int extraEnergy) { 
		int newEnergy = energy + extraEnergy;
		
		if (newEnergy > maxEnergy) {
			newEnergy = maxEnergy;
		}
		
		int energyActuallyHealed = newEnergy - energy;
		
		return energyActuallyHealed;
	}
	
	public int AddEnergy(int extraEnergy) {
		int energyActuallyHealed = CheckAddEnergy(extraEnergy);

		energy += energyActuallyHealed;

		return energyActuallyHealed;
	}
	
	public void HealPlayerCompletely() {
		hitpoints = maxHitpoints;
	}
	
	public void RestoreAllEnergy() {
		energy = maxEnergy;
	}
	
	public void SetXP(int newXP) {
		XP = newXP;
		SetLevel();
	}
	
	public void AddXP(int extraXP) {
		XP += extraXP;
		SetLevel();
	}
	
	/**
	 * Walks levelXPRequired while XP meets each threshold; XP 20 passes 0, 3, 9 and 18 but not 30,
	 * giving level 4, and XP of 999 or more gives 12, the table length.
	 */
	private void SetLevel() {
		//level is the number of XP thresholds reached
		int foundLevel = 0;
		boolean found = false;
		
		while (found == false) {
			if (foundLevel < levelXPRequired.length) {
				if (XP >= levelXPRequired[foundLevel]) {
					foundLevel++;
				}
				else {
					found = true;
				}
			}
			else {
				found = true;
			}
		}
		
		// Equal levels do nothing, so adding XP inside a level causes no stat recalculation.
		if (foundLevel > level) {
			LevelUpPlayer(foundLevel);
		}
		else if (foundLevel < level) {
			LevelDownPlayer(foundLevel);
		}
	}
	
	/**
	 * For toLevel from 1 to 12 XP is set to exactly that level's threshold, e.g. 5 gives XP 30 and
	 * then level 5; out-of-range values leave XP unchanged but still re-derive the level.
	 */
	public void DebugSetLevel(int toLevel) {
		if ( (toLevel > 0) && (toLevel <= levelXPRequired.length) ) { 
			XP = levelXPRequired[toLevel - 1];
		}

		SetLevel();
	}
	
	/**
	 * Stats are recalculated before refilling so hitpoints and energy fill to the new maximums;
	 * each effect's level-up duration then drops once even when several levels are gained
	 * together.
	 */
	private void LevelUpPlayer(int foundLevel) {
		SetLevel(foundLevel);
		CalculateStats();
		
		HealPlayerCompletely();
		RestoreAllEnergy();
		
		for (PlayerEffect effect : effects) {
			effect.DecreaseLevelUpDuration();
		}
	}
	
	/**
	 * No refill on the way down; CalculateStats lowers hitpoints to the new maximum where needed.
	 */
	private void LevelDownPlayer(int foundLevel) {
		SetLevel(foundLevel);

		CalculateStats();
	}
	
	/**
	 * Reads the threshold at index Level(), the next level's requirement; at level 10 that is 210,
	 * and above level 10 it logs at Bug level and returns 0.
	 */
	public int XPForNextLevel() {
		int xp = 0;
		
		if (Level() > 10) {
			Logger.Log().LogEntry("Player", "XPForNextLevel: Level too high", LogLevel.Bug);
		}
		else {
			xp = levelXPRequired[Level()];
		}
		
		return xp;
	}

	/**
	 * Requires level at least 1, as set by SetupNewPlayer, since it indexes at Level() - 1.
	 */
	public int XPForThisLevel() {
		return levelXPRequired[Level() - 1];
	}

	/**
	 * Dead effects of the matching type are ignored; the first alive match in list order decides.
	 */
	public boolean EffectActive(PlayerEffectType effectType) {
		for (PlayerEffect effect : effects) {
			if ( (effect.type == effectType) && (effect.Alive() == true) ) {
				return true;
			}
		}
		
		return false;
	} 
	
	/**
	 * Returns the first alive effect of that type in insertion order, or null when none is alive.
	 */
	public PlayerEffect GetActiveEffect(PlayerEffectType effectType) {
		for (PlayerEffect effect : effects) {
			if ( (effect.type == effectType) && (effect.Alive() == true) ) {
				return effect;
			}
		}
		
		return null;
	} 
	
	public ArrayList<PlayerEffect> GetAllActiveEffects(PlayerEffectType effectType) {
		ArrayList<PlayerEffect> effectList = new ArrayList<PlayerEffect>();
		for (PlayerEffect effect : effects) {
			if ( (effect.type == effectType) && (effect.Alive() == true) ) {
				effectList.add(effect);
			}
		}
		
		return effectList;
	}
	
	/**
	 * Unlike the member queries, this static check ignores Alive() and matches any entry of the
	 * type in the given list.
	 */
	public static boolean IsEffectTypeInList(PlayerEffectType effectType, List<PlayerEffect> effectsList) {
		for (PlayerEffect effect : effectsList) {
			if (effect.type == effectType) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Ends every alive effect of the type, not just the first.
	 */
	public void EndEffect(PlayerEffectType effectType) {
		for (PlayerEffect effect : effects) {
			if ( (effect.type == effectType) && (effect.Alive() == true) ) {
				effect.EndEffect();
			}
		}
	}
	
	public boolean HasAbility(PlayerAbilityType abilityType) { //has ability which isn't dead
		for (PlayerAbility ability : abilities) {
			if ( (ability.type == abilityType) && (ability.Alive() == true) ) {
				return true;
			}
		}
		
		return false;
	}
	
	public PlayerAbility ActiveAbility(PlayerAbilityType abilityType) { //get a living ability of specified type
		for (PlayerAbility ability : abilities) {
			if ( (ability.type == abilityType) && (ability.Alive() == true) ) {
				return ability;
			}
		}
		
		return null;
	}
	
	/**
	 * Counts living abilities of the type, so duplicates such as the Mage's two energy potions
	 * count separately.
	 */
	public int GetNumberAbilitiesOfType(PlayerAbilityType abilityTypeRequested) {
		int noOfAbilities = 0;
		for (PlayerAbility ability : abilities) {
			if ( (ability.GetType() == abilityTypeRequested) && (ability.Alive() == true) ) {
				noOfAbilities++;
			}
		}
		
		return noOfAbilities;
	}

	/**
	 * Tutorial dungeons grant nothing; classes without a case here get nothing either. Each
	 * AddEffect call recalculates stats at once, so passive bonuses apply immediately.
	 */
	public void GiveDefaultClassAbilites(DungeonType dungeonType) {
		if (dungeonType != DungeonType.Tutorial) {
			switch (playerClass) {
			case Fighter:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash));
				break;
			case Berserker:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Berserk));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Berserk));
				break;
			case Barbarian:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Cleave));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Cleave));
				break;
			case Knight:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Charge));
				break;
			case Rogue:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stealth));
				break;
			case Assassin:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Poison));
				break;
			case Mage:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Fireball));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FastEnergyRegen));
				break;
			case Illusionist:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Reflection));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Reflection));
				break;
			case BattleMage:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.ManaShield));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ManaShield));
				break;
			case Priest:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Heal));
				break;
			case Ninja:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.NinjaFist));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaFist));
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.NinjaDodge));
				AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaDodge));
				break;
			case Translocator:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Translocate));
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TranslocateBackward));
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HandSlice));
				break;
			case Pugilist:
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash));
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Smash));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The playerClass parameter, not the field, decides whether the second energy potion is given;
	 * outside the tutorial every class gets one healing and one energy potion.
	 */
	public void GiveStartingEquipment(PlayerClass playerClass, DungeonType dungeonType) {
		if (dungeonType != DungeonType.Tutorial) {
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
			if ( (playerClass == PlayerClass.Mage) || (playerClass == PlayerClass.BattleMage) || (playerClass == PlayerClass.Illusionist) ) { //Priest doesn't get this one
				AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
			}
		}
	}
	
	public void SetLastMonsterAttacked(Monster target) {
		this.lastMonsterAttacked  = target;
	}
	
	public Monster GetLastMonsterAttacked() {
		return lastMonsterAttacked;
	}

	/**
	 * Like SetHitpoints, clamps only above the maximum.
	 */
	public void SetEnergy(int newEnergy) {
		this.energy = newEnergy;
		
		if (this.energy > maxEnergy) {
			this.energy = maxEnergy;
		}
	}
	

	/**
	 * Entry i is the XP needed to reach level i + 1, so the twelve entries allow levels 1 to 12.
	 */
	static final int[] levelXPRequired = 
	{
		0,
		3,
		9,
		18,
		30,
		48,
		70,
		96,
		126,
		145,
		210,
		999
	};
	
}
