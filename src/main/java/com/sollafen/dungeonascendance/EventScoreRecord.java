/*
 * Accumulates statistics about one player's run through a dungeon. Game code reports events
 * through the mutator methods as they happen: most counters only grow, several flags can only be
 * switched on, and a few flags have setters that can also clear them. At the end of a run,
 * RegisterEndOfGame stores whether the player survived and returns the score field, which the
 * getters here also expose. The class is Serializable, so every field, including the player
 * reference, is part of its serialized form.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class EventScoreRecord implements Serializable
{
	private static final long serialVersionUID = 8464108343597926132L;
	
	private int score = 0;
	private boolean completed;
	private boolean survived;
	private int monstersKilled = 0;
	private int healingPotionsUsed = 0;
	private int energyPotionsUsed = 0;
	private int foodUsed = 0;
	private boolean healAbilityEnergyWasted;
	private int healingPotionsOnMap = 0;
	private int bossMonstersKilled = 0;
	/**
	 * Holds the highest percentage ever passed to PlayerDiseasePercentage, not the latest one.
	 */
	private int maxDiseasePercentage = 0;
	private boolean lastBossKilled = false;
	private boolean bossSeen = false;
	private int berserkerMaxBerserkTimes = 0;
	private int fullHeals = 0;
	private boolean playerDamaged = false;
	private boolean playerDoesMeleeAttack = false;
	private boolean playerDoesRangedAttack = false;
	private boolean healAbilityUsed = false;
	private int healAbilityTotalHPHealed = 0;
	private int inventoryItemUsedCount = 0;
	private int abilityUsedCount = 0;
	private int rogueBackstabUses = 0;
	private boolean higherLevelMonsterKill = false;
	private boolean sameOrLowerLevelMonsterKill = false;
	private boolean reflectionMonsterDamageGotThrough = false;
	private int spoiledFoodUsed = 0;
	private boolean ninjaWillJoin = false;
	private boolean ninjaChargeUpWasted = false;
	private boolean translocatorWillJoin = false;
	private boolean dmDiesInExplosion = false;
	private boolean monsterNotAttackedByHandSlice = false;
	
	/**
	 * Set once by the constructor; none of the methods shown read it.
	 */
	protected Player player;
	
	public EventScoreRecord(Player player)
	{
		this.player = player;
	}	
	
	public int getInventoryItemUsages()
	{
		return inventoryItemUsedCount;
	}
	
	public int getAbilityUsages()
	{
		return abilityUsedCount;
	}
	
	public int getBerserkerMaxBerserkTimes()
	{
		return berserkerMaxBerserkTimes;
	}
	
	public void berserkerAddMaxBerserk()
	{
		berserkerMaxBerserkTimes++;
	}
	
	public boolean LastBossKilled()
	{
		return lastBossKilled;
	}
	
	public void setLastBossKilled(boolean killed)
	{
		lastBossKilled = killed;
	}
	
	public boolean BossSeen()
	{
		return bossSeen;
	}
	
	/**
	 * One-way flag: there is no method that sets bossSeen back to false.
	 */
	public void setBossSeen()
	{
		bossSeen = true;
	}
	
	public int getMaxDiseasePercentage()
	{
		return maxDiseasePercentage;
	}

	/**
	 * Keeps a running maximum, so reports of 30, 60 and then 45 leave 60 stored. Only a strictly
	 * larger value replaces the stored one, which means zero or negative reports never change the
	 * initial 0.
	 */
	public void PlayerDiseasePercentage(int percentage)
	{
		if(percentage > maxDiseasePercentage)
			maxDiseasePercentage = percentage;
	}

	/**
	 * Only the count is kept and the monster argument is not read. This does not touch
	 * bossMonstersKilled, so a boss kill counts toward monstersKilled only if this method is
	 * called as well as PlayerKillsBossMonster.
	 */
	public void PlayerKillsMonster(Monster killedMonster)
	{
		monstersKilled++;
	}

	public void PlayerKillsBossMonster(Monster killedMonster)
	{
		bossMonstersKilled++;
	}

	public void setHealingPotionsOnMap(int count)
	{
		healingPotionsOnMap = count;
	}
	
	/**
	 * Counts the use of an ability by its class type and its type.
	 * 
	 * @param ability PlayerAbility instance that was used
	 */
	public void PlayerUsesAbility(PlayerAbility ability)
	{
		// The two switches are independent, so one use can raise two counters. For example, a
		// HealingPotion whose class type is Inventory increments both inventoryItemUsedCount and
		// healingPotionsUsed. Class types and ability types without a case are ignored.
		switch(ability.GetClassType())
		{
		case Inventory:
			inventoryItemUsedCount++;
			break;
			
		case AbilityClickable:
			abilityUsedCount++;
			break;
			
		default:
			break;
		}
		
		switch(ability.GetType())
		{
		case HealingPotion:
			healingPotionsUsed++;
			break;
			
		case EnergyPotion:
			energyPotionsUsed++;
			break;
		
		// A Heal use only raises a flag; the hit points it restores are added separately through
		// healAbilityAddHPHealed.
		case Heal:
			setHealAbilityUsed();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Can be called more than once; each call overwrites survived and returns the score as it
	 * stands.
	 */
	public int RegisterEndOfGame(boolean survivedGame)
	{
		survived = survivedGame;
		return score;
	}

	public int getBossMonstersKilled()
	{
		return bossMonstersKilled ;
	}
	
	public int getMonstersKilled()
	{
		return monstersKilled;
	}
	
	public int getHealingPotionsUsed()
	{
		return healingPotionsUsed;
	}
	
	public int getEnergyPotionsUsed()
	{
		return energyPotionsUsed;
	}

	/**
	 * Records nothing; the ability argument is ignored.
	 */
	public void PlayerSuicides(PlayerAbility abilityUsed)
	{
		
	}
	
	public int getScore()
	{
		return score;
	}
	
	public boolean isSurvived()
	{
		return survived;
	}
	
	public boolean isCleared()
	{
		return completed;
	}	

	public void SetDungeonCleared() 
	{
		completed = true;
	}
	
	/**
	 * Counts events, not hit points; the healed amount is not tracked here.
	 */
	public void increaseHealedFully()
	{
		fullHeals++;
	}
	
	public int getFullHeals()
	{
		return fullHeals;
	}

	public void setPlayerDamaged() 
	{
		playerDamaged = true;
	}

	public boolean getPlayerDamaged()
	{
		return playerDamaged;
	}

	public void RangedAttackDone() 
	{
		playerDoesRangedAttack = true;
	}
	
	public void MeleeAttackDone()
	{
		playerDoesMeleeAttack = true;
	}

	public boolean getPlayerDoneRangedAttack()
	{
		return playerDoesRangedAttack;
	}

	public boolean getPlayerDoneMeleeAttack()
	{
		return playerDoesMeleeAttack;
	}

	public void playerUsesFood() 
	{
		foodUsed++;
	}
	
	public void playerUsesSpoiledFood()
	{
		spoiledFoodUsed++;
	}

	public int getFoodUses() 
	{
		return foodUsed;
	}
	
	public int getSpoiledFoodUses()
	{
		return spoiledFoodUsed;
	}

	public void setHealAbilityEnergyWasted() 
	{
		healAbilityEnergyWasted = true;
	}

	public boolean getHealAbilityEnergyWasted() 
	{
		return healAbilityEnergyWasted;
	}
	
	public void setHealAbilityUsed()
	{
		healAbilityUsed = true;
	}
	
	public boolean healAbilityUsed()
	{
		return healAbilityUsed;
	}

	public void RogueUsesBackstab() 
	{
		rogueBackstabUses++;
	}
	
	public int getRogueBackstabUses()
	{
		return rogueBackstabUses;
	}

	/**
	 * The total is a plain running sum with no bounds, so the argument is added exactly as passed.
	 */
	public void healAbilityAddHPHealed(int actualHealAmount) 
	{
		healAbilityTotalHPHealed += actualHealAmount;
	}
	
	public int getHealAbilityHPHealed()
	{
		return healAbilityTotalHPHealed;
	}

	public void setHigherLevelMonsterKill() 
	{
		higherLevelMonsterKill = true;
	}
	
	public void setSameOrLowerLevelMonsterKill()
	{
		sameOrLowerLevelMonsterKill = true;
	}
	
	public boolean getHigherLevelMonsterKill() 
	{
		return higherLevelMonsterKill;
	}

	public boolean getSameOrLowerLevelMonsterKill() 
	{
		return sameOrLowerLevelMonsterKill;
	}

	public void setReflectionMonsterDamageGotThrough() 
	{
		reflectionMonsterDamageGotThrough = true;
	}
	
	public boolean getReflectionMonsterDamageGotThrough()
	{
		return reflectionMonsterDamageGotThrough;
	}

	public boolean isNinjaWillJoin() 
	{
		return ninjaWillJoin;
	}
	
	/**
	 * Unlike the one-way set methods above, this setter and the boolean setters below it take a
	 * value, so they can also clear their flag.
	 */
	public void setNinjaWillJoin(boolean will)
	{
		this.ninjaWillJoin = will;
	}
	
	/**
	 * @return TRUE if charge was wasted
	 */
	public boolean isNinjaChargeUpWasted()
	{
		return ninjaChargeUpWasted;
	}
	
	public void setNinjaChargeUpWasted(boolean wasted)
	{
		ninjaChargeUpWasted = wasted;
	}

	public void setTranslocatorWillJoin(boolean b) 
	{
		translocatorWillJoin = b;
	}
	
	public boolean isTranslocatorWillJoin()
	{
		return translocatorWillJoin;
	}

	public void setDMDiesInExplosion(boolean b) 
	{
		dmDiesInExplosion = b;
	}
	
	public boolean isDMDiesInExplosion()
	{
		return dmDiesInExplosion;
	}

	/**
	 * The argument is stored unchanged, so callers must pass the value meant for
	 * monsterNotAttackedByHandSlice.
	 */
	public void setMonsterNotAttackedByHandslice(boolean wasKilled) 
	{
		monsterNotAttackedByHandSlice = wasKilled;
	}
	
	public boolean wasMonsterNotAttackedByHandslice()
	{
		return monsterNotAttackedByHandSlice;
	}
}
