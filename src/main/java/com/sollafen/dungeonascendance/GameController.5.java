package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class GameController 
{
	protected Player player;
	protected GameConfig gameConfig;
	protected DungeonInfo dungeonInfo;
	protected EventScoreRecord eventRecord;
	protected PlayerProfile playerProfile;

	private MapLevel maplevel = null;
	private MapView gameView; // the view
	
	/**
	 * Defaults mean no movement and no blocker. The route holds the squares passed through.
	 */
	static class KnockbackInfo
	{
		public Coordinate knockbackDestination;
		public int squaresKnockedBack = 0;
		public Monster monsterBlockedKnockback = null;
		public boolean wallBlockedKnockback = false;
		public ArrayList<Coordinate> knockbackRoute = new ArrayList<>();
	}
	
	private void PlayerGainsEffectFromPickupNoDuplicates(InteractionObject object, PlayerEffectType effectType)
	{
		// A duplicate keeps the existing effect, yet the pickup is still removed and the feedback
		// still plays.
		if (player.EffectActive(effectType))
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: duplicate effect: "+ effectType.toString(), LogLevel.Medium);
		}
		else
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: player gains effect: "+ effectType.toString(), LogLevel.Medium);	
			PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, object.Quantity(), object.Duration());
			player.AddEffect(newEffect);
		}
		
		object.Remove();
		
		this.gameView.dirtyPCStatus(); 
		
		this.positiveStatusPickupAndSound(effectType);
		
		if (this.gameConfig.getVibrate())
			this.gameView.TouchVibrate();		
	}
		
	private void AddPositiveEffectAnimationToBar(PlayerEffectType effectType)
	{
		this.gameView.AddEffectAnimationToDelayedQueue(effectType, "", 3);
	}
	private void AddNegativeEffectAnimationToBar(PlayerEffectType effectType)
	{
		this.gameView.AddEffectAnimationToDelayedQueue(effectType, "", 4);
	}
	private void AddNewAbilityAnimationToBar(PlayerAbilityType abilityType)
	{
		this.gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 5);
	}
	private void AddNewInventoryAnimationToBar(PlayerAbilityType abilityType)
	{
		this.gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 6);
	}
	
	/**
	 * player overrides the effect if another one of the same type exists:
	 * the existing effect is ended before the new one is added.
	 */
	private void PlayerGainsEffectFromPickupOverrides(InteractionObject object, PlayerEffectType effectType)
	{
		// The old effect is ended first, so only the new one stays active.
		if (player.EffectActive(effectType))
		{
			PlayerEffect currentEffect = player.GetActiveEffect(effectType);
			currentEffect.EndEffect();
			Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: duplicate effect: "+ effectType.toString(), LogLevel.Medium);
		}
		Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: player gains effect: "+ effectType.toString(), LogLevel.Medium);	
		
		PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, object.Quantity(), object.Duration());
		player.AddEffect(newEffect);
		
		object.Remove();

		this.gameView.dirtyPCStatus(); 
		
		this.positiveStatusPickupAndSound(effectType);
		
		if (this.gameConfig.getVibrate())
			this.gameView.TouchVibrate();	
		
	}
	
	public void PlayerGainsAbilityNoDuplicates(PlayerAbilityType abilityType)
	{
		// A duplicate is logged at Bug level and nothing is added.
		if (player.HasAbility(abilityType))
		{
			Logger.Log().LogEntry("GameController", "PlayerGainsAbilityNoDuplicates: duplicate ability: "+ abilityType.toString(), LogLevel.Bug);
		}
		else
		{
			PlayerAbility newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(abilityType);
			player.AddAbility(newAbility);
		}
	}

	/**
	 * Calculates the modified AttackStrength for the player given the effects present.
	 * 
	 * @param target the target of the attack, if any (certain effects behaviors depend on whether this is null or not)
	 * @param results Combat results for the melee attack so far - used by smash and backstab
	 */
	public int GetModifiedPlayerAttackStrength(Monster target, CombatResults results)
	{
		// Order matters: each multiplier works on the total so far. Smash is added first, and
		// power strike sees the backstab and wild strike bonuses. With Backstab active and a
		// target given, results must hold that target.
		int totalAttack = player.AttackStrength();
				
		// adds damage from smash
		if (player.EffectActive(PlayerEffectType.Smash) && target != null && results.monster(target) != null)
		{
			totalAttack = totalAttack + this.CalculateSmashDamage(results.monster(target).monsterLocation());	
		}
		
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target, results);
		}
		
		if (player.EffectActive(PlayerEffectType.WildStrike))
		{
			totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);
		}
		
		if (player.EffectActive(PlayerEffectType.PowerStrike))
		{
			totalAttack = CalculateAttackBonusPowerStrike(totalAttack, target);
		}
	
		return totalAttack;
	}
	
	private int CalculateAttackBonusBackstab(int baseAttack, Monster target)
	{
		// These results hold only this target, so the half-health rule uses its state alone.
		CombatResults targetOnlyResults = CombatResults.combatResultsForSingleMonster(player, target);
		
		return CalculateAttackBonusBackstab(baseAttack, target, targetOnlyResults);
		
	}
	
	private int CalculateAttackBonusBackstab(int baseAttack, Monster target, CombatResults results)
	{
		int finalAttack = baseAttack;
		// A null target leaves the attack unchanged.
		if (target != null)
		{
			// backstab does at least half the monster's health before this combat, otherwise a 50% bonus
			int halfMonsterHealth = (int)Math.ceil(results.monster(target).monsterHPBeforeCombat() / 2.0);
			
			double strikeBonusMultiplier = 0.50;
			int halfBonusDamage = (int)Math.ceil(baseAttack * strikeBonusMultiplier);
			
			if (baseAttack + halfBonusDamage < halfMonsterHealth )
			{
				finalAttack = halfMonsterHealth;
			}
			else
			{
				finalAttack = baseAttack + halfBonusDamage;
			}
		}
		return finalAttack;
	}
	
	private int CalculateAttackBonusWildStrike(int baseAttack, Monster target)
	{
		
		PlayerEffect wildStrike = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.WildStrike);
		// The quantity is used as a percentage of the base, rounded up. For example, 25 on base 10
		// gives ceil(2.5) = 3, so 13.
		int bonusDamage = (int)Math.ceil((wildStrike.GetQuantity() * baseAttack / 100.0));
		
		return baseAttack + bonusDamage;
	}

	private int CalculateAttackBonusPowerStrike(int baseAttack, Monster target) 
	{
		double bonusMultiplier = 0.50;
		// Rounded up, so base 7 gives 4 and then 11.
		int attackBonus = (int)Math.ceil(baseAttack * bonusMultiplier);
		
		return baseAttack + attackBonus;
	}
	
	// UI helpers: the bonus one effect adds, with the effects before it applied in the same order as in GetModifiedPlayerAttackStrength
	
	private int CalculateAttackBonusBackstabUI( Monster target)
	{
		
		// Smash isn't included here or in the other UI helpers.
		int totalAttack = player.AttackStrength();		
		int attackBeforeAbility = totalAttack;		
		totalAttack = CalculateAttackBonusBackstab(totalAttack, target);	
		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}
	
	public int CalculateAttackBonusWildStrikeUI(Monster target) 
	{
		
		int totalAttack = player.AttackStrength();
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target);
		}
		
		int attackBeforeAbility = totalAttack;
		
		totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);	

		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}

	public int CalculateAttackBonusPowerStrikeUI(Monster target) 
	{
		
		int totalAttack = player.AttackStrength();
		
		if (player.EffectActive(PlayerEffectType.Backstab) )
		{
			totalAttack = CalculateAttackBonusBackstab(totalAttack, target);
		}
		if (player.EffectActive(PlayerEffectType.WildStrike))
		{
			totalAttack = CalculateAttackBonusWildStrike(totalAttack, target);
		}
		
		int attackBeforeAbility = totalAttack;
		
		totalAttack = CalculateAttackBonusPowerStrike(totalAttack, target);
		
		int attackAfterAbility = totalAttack;		
		int attackBonus = attackAfterAbility - attackBeforeAbility;		
		
		return attackBonus;
	}

	/**
	 * Only Power Strike modifies ranged damage.
	 */
	public int GetModifiedPlayerAttackStrengthRanged(Monster target, int baseDamage)
	{
		int totalAttack = baseDamage; 
		
		// No bonus without a target, so base 7 stays 7 rather than becoming 11.
		if (player.EffectActive(PlayerEffectType.PowerStrike) && target != null)
		{
			double bonusMultiplier = 0.50;
			int attackBonus = (int)Math.ceil(baseDamage * bonusMultiplier);
			
			totalAttack = totalAttack + attackBonus;
		}
		
		return totalAttack;
	}

	/**
	 * combat results for an effect that damages a monster without melee.
	 * note the pattern of call between this and the method which returns only the sub results
	 */
	public CombatResults GetCombatResultsEffectVsMonster(Monster target, AttackType attackType, int baseDamage)
	{	
		CombatResults results = CombatResults.combatResultsForPlayerOnly(player);
		// Sub results are built against the full results, then merged back in. The same pattern
		// lets death explosions add to one shared result.
		results.CombineSubResults(GetSubCombatResultsEffectVsMonster(target, attackType, baseDamage, results));
		return results;
		
	}
	
	/**
	 * @param target - monster to attack
	 * @param attackType - the type of the hit 
	 * @param baseDamage - the damage of hit
	 * @param fullResultsToHere - initial combat results to continue building on
	 */
	private CombatResults GetSubCombatResultsEffectVsMonster(Monster target, AttackType attackType, int baseDamage, CombatResults fullResultsToHere)
	{
		// Sub results start from the combined state so far. A dead monster, or one already dying
		// there, gives back results with no monster added.
		CombatResults results = CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		if (target.Alive() )
		{
			if (fullResultsToHere.monster(target) == null || !fullResultsToHere.monster(target).monsterDies())
			{
				results.addMonsterWithCurrentHP(target);
				int monsterDamage = ModifyMonsterDamageByAbilities(target, baseDamage, attackType);
				results.monster(target).setMonsterTakesDamage(monsterDamage, attackType);
				
				CheckMonsterSecondaryAttacksOnDeath(target, results);
			}
		}	
		return results;
	}
	
	public CombatResults GetCombatResultsPlayerVsMonsterMelee(Monster target)
	{
		CombatResults results = CombatResults.combatResultsForPlayerOnly(player);
		results.CombineSubResults(GetSubCombatResultsPlayerMeleeMonster(target, results));
		return results;
	}
	
	/**
	 * @param target - monster to attack
	 * @param fullResultsToHere - initial combat results to continue building on
	 */
	private CombatResults GetSubCombatResultsPlayerMeleeMonster(Monster target, CombatResults fullResultsToHere)
	{
		CombatResults results = CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		if (target.Alive() )
		{
			if (fullResultsToHere.monster(target) == null || !fullResultsToHere.monster(target).monsterDies())
			{
				results.addMonsterWithCurrentHP(target);
								
				AttackType monsterAttackType = GetMonsterMeleeAttackType(target);
				int playerDamage = GetModifiedMonsterAttackStrength(target); 
				AttackType playerAttackType = GetPlayerAttackType();		
		
				int monsterDamage = GetModifiedPlayerAttackStrength(target, results);
				
				// reflection swaps damage between player and monster, limited by the player's remaining energy
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// Energy left after earlier blows in this combat caps how much can be swapped.
					// For example, with 10 damage to the player, 6 to the monster and 8 energy,
					// the cap is 8. The player reflects 8 and the monster 6, so each side then
					// takes 8, and the player loses 8 energy.
					final int playerCurrentEnergy = results.playerEnergyBeforeCombat() - results.playerEnergyLoss();
					if (playerCurrentEnergy > 0)
					{
						int maximumDamageToReflect;
						if (playerDamage > monsterDamage)
						{
							maximumDamageToReflect = playerDamage;
						}
						else
						{
							maximumDamageToReflect = monsterDamage;
						}
						if (maximumDamageToReflect > playerCurrentEnergy)
						{
							maximumDamageToReflect = playerCurrentEnergy;
						}
						
						int playerDamageToReflect;
						// The flag is set only when everything aimed at the player fits under the
						// cap.
						if (playerDamage <= maximumDamageToReflect)
						{
							playerDamageToReflect = playerDamage;
							results.reflectionAllPlayerDamageReflected = true;
						}
						else
						{
							playerDamageToReflect = maximumDamageToReflect;
							results.reflectionAllPlayerDamageReflected = false;
						}
						int monsterDamageToReflect;
						if (monsterDamage < maximumDamageToReflect)
						{
							monsterDamageToReflect = monsterDamage;
						}
						else
						{
							monsterDamageToReflect = maximumDamageToReflect;
						}
						playerDamage = playerDamage - playerDamageToReflect + monsterDamageToReflect; // player gets monster damage back
						monsterDamage = monsterDamage - monsterDamageToReflect + playerDamageToReflect; // monster gets player damage back
						results.setPlayerEnergyLoss(results.playerEnergyLoss() + playerDamageToReflect);
						Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: reflect from player: "+ playerDamageToReflect + " from monster: " + monsterDamageToReflect, LogLevel.Medium);
					}
				}
				
				// players damage is abilities modified first,
				monsterDamage = this.ModifyMonsterDamageByAbilities(target, monsterDamage, playerAttackType);
				results.monster(target).setMonsterTakesDamage(monsterDamage, playerAttackType);
								
				results.setPlayerTakesDamage(playerDamage, monsterAttackType);				
				
				// first strike: a monster killed by the blow doesn't hit back, unless it has first strike too
				MonsterAbility monsterFirstStrike = target.GetActiveAbility(MonsterAbilityType.FirstStrike);
				if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null && results.monster(target).monsterDies())
				{
					results.setPlayerTakesDamage(0, AttackType.Normal);
				}
				
				// Dodge and evade each halve, rounding down, so together 9 damage becomes 4 and
				// then 2.
				if (player.EffectActive(PlayerEffectType.Dodge))
				{
					results.setPlayerTakesDamage((int) Math.floor(results.playerTakesDamage() / 2.0), monsterAttackType);
				}
				
				if (player.EffectActive(PlayerEffectType.Evade))
				{
					results.setPlayerTakesDamage((int) Math.floor(results.playerTakesDamage() / 2.0), monsterAttackType);
				}

				this.ApplyPlayerEffectsToPlayerDamage(monsterAttackType, results);
				
				// Damage dealt this blow offsets damage taken. The value passed can be negative
				// when the blow exceeds the damage taken.
				if (player.EffectActive(PlayerEffectType.VampiricStrike) && target != null)
				{
					int lastBlowDamage = results.monster(target).monsterTakesDamage();
					results.setPlayerTakesDamage(results.playerTakesDamage() - lastBlowDamage, monsterAttackType);
					Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: insta heal: "+ lastBlowDamage, LogLevel.Medium);
				}
										
				// Medusa is checked after every reduction and heal, so it sees the final HP. Below
				// the threshold, the player loses all HP held before combat. For example, 50 max
				// HP and a quantity of 20 give a threshold of 10. It is skipped whenever the
				// player has first strike and the monster doesn't, even if the monster survives.
				MonsterAbility monsterMedusaSkill = target.GetActiveAbility(MonsterAbilityType.MedusaKill);		
				if (monsterMedusaSkill != null && (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null) )
				{	
					int medusaDeathThreshold = (int)Math.floor(player.MaxHitpoints() * monsterMedusaSkill.Quantity() / 100.0);
					if (results.playerHPAfterCombat() < medusaDeathThreshold)
					{
						Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: medusa skill, threshold: "+ medusaDeathThreshold + " player HP " + results.playerHPAfterCombat(), LogLevel.Medium);
						results.setPlayerTakesDamage(results.playerHPBeforeCombat(), monsterAttackType);
					}	
				}
				
				// Knockback runs before teleport and the death explosion, so the explosion centres
				// on the monster's new square.
				CheckPlayerMeleeMonsterSecondaryAttacks(target, results);
				CheckPlayerFinalMeleeEffects(target, results);					
				CheckMonsterSecondaryAttacksOnDeath(target, results);
			}
		}	
		return results;	
	}
	
	
	private AttackType GetMonsterMeleeAttackType(Monster target)
	{
		AttackType monsterAttackType = AttackType.Normal;
		if (target.AbilityActive(MonsterAbilityType.MagicAttack))
		{
			monsterAttackType = AttackType.MagicNormal;
		}
		return monsterAttackType;
	}
	
	/**
	 * applies the monster's teleport player ability, if the monster got to strike
	 */
	private void CheckPlayerFinalMeleeEffects(Monster target, CombatResults results)
	{
		MonsterAbility monsterFirstStrike = target.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// Same rule as for first strike damage: the monster acts unless the player's first strike
		// killed it first.
		if (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null || !results.monster(target).monsterDies())
		{
			MonsterAbility ability = target.GetActiveAbility(MonsterAbilityType.TeleportPlayer);	
			if (ability != null)
			{
				Coordinate newLocation = this.maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());	
				// With no free square the player stays put. Otherwise the camera follows the
				// player.
				if (newLocation != null)
				{		
					results.setPlayerLocation(newLocation);
					results.setPlayerCameraLocation(newLocation);
				}
			}
		}
	}
	
	/**
	 * Damaging neighbours through GetSubCombatResultsEffectVsMonster calls back into this method,
	 * so explosions chain. The chain ends because a monster already dying in the results is
	 * skipped there, and the HP check skips one that was dead before this combat.
	 */
	private void CheckMonsterSecondaryAttacksOnDeath(Monster target, CombatResults results)
	{
		if (results.monster(target).monsterDies() && results.monster(target).monsterHPBeforeCombat() > 0)
		{
			if (target.AbilityActive(MonsterAbilityType.ExplosiveEnding))
			{
				MonsterAbility explosionAbility = target.GetActiveAbility(MonsterAbilityType.ExplosiveEnding);
				int radius = explosionAbility.Duration(); // the ability's duration holds the explosion radius
				int damage = explosionAbility.Quantity();
				
				Coordinate explodingMonsterLoc = results.monster(target).monsterLocation();
				
				List<Monster> monstersInRange = this.maplevel.GetMonstersInAdjacentSquaresUsingResults(explodingMonsterLoc, radius, results);
				boolean playerInRange = this.maplevel.AreSquaresAdjacent(results.playerLocation(), explodingMonsterLoc, radius);

				if (playerInRange)
				{
					// The player is hit before the monsters, all with the same explosion damage.
					results.CombineSubResults(this.GetSubCombatResultsEffectVsPlayer(AttackType.Explosion, damage, results));
				}
				
				for (Monster m : monstersInRange)
				{	
					CombatResults subResults = GetSubCombatResultsEffectVsMonster(m, AttackType.Explosion, damage, results);
					results.CombineSubResults(subResults);
				}
	
				List<Coordinate> allAttackedSquares = this.maplevel.GetAdjacentSquares(results.monster(target).monsterLocation(), radius);
				for (Coordinate sq : allAttackedSquares)
				{
					results.addMapSquareAttackAnimation(sq, AttackType.Explosion, explosionAbility.getAnimationType(), true);
				}
			}
		}				
	}
	
	private void CheckExplosionAchievements(Monster target, CombatResults results)
	{
		// Achievements and the event record change only in dungeons valid for them.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			boolean explosionChainMonsterDies = false;			
			boolean dmDiesInExplosion = false;
			boolean dmDiesFromFullHealthInExplosion = false;
					
			// A death counts as an explosion kill only if the last damage taken was an explosion.
			for(CombatResults.MonsterCombatResults mResults : results.allMonsters())
			{
				if (mResults.monsterDies() && mResults.lastDamageTypeTaken() == AttackType.Explosion) 
				{
					if (mResults.monster().AbilityActive(MonsterAbilityType.ExplosiveEnding))
					{
						explosionChainMonsterDies = true;
					}
					if (mResults.monster().DungeonBoss())
					{
						dmDiesInExplosion = true;
						// Full health before this combat means the explosion alone did the
						// killing.
						if ( mResults.monsterHPBeforeCombat() == mResults.monster().MaxHitpoints())
						{
							dmDiesFromFullHealthInExplosion = true;
						}						
					}				
				}
			}							
				
			if (dmDiesInExplosion)
			{
				this.eventRecord.setDMDiesInExplosion(true);
			}
			
			if (explosionChainMonsterDies)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Chain_Reaction_Explosion");	
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Chain_Reaction_Explosion");
				}
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralChainReactionExplosion achieved", LogLevel.Medium);		
	
			}
			if (dmDiesInExplosion)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion");	
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion");
				}			
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosion achieved", LogLevel.Medium);		
	
			}
			if (dmDiesFromFullHealthInExplosion)
			{
				boolean newAchievement = this.playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion_Only");
				if (newAchievement)
				{
					this.ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion_Only");
				}				
				Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosionOnly achieved", LogLevel.Medium);		
			
			}
		}
	}
	
	private void CheckPlayerMeleeMonsterSecondaryAttacks(Monster target, CombatResults results)
	{
		if (player.EffectActive(PlayerEffectType.Smash) || player.EffectActive(PlayerEffectType.KnockBack) )
		{	
			KnockbackInfo info = CalculateKnockbackDestination(results.monster(target).monsterLocation(), 100);
			
			// The monster moves if it travelled at least one square or no wall stopped it. Every
			// square on the route, and its neighbours, becomes seen.
			if (info.squaresKnockedBack != 0 || !info.wallBlockedKnockback)
			{
				results.monster(target).setMonsterLocation(info.knockbackDestination);	
				for (Coordinate sq : info.knockbackRoute)
				{
					this.PlayerSeesSquareAndAdjacentSquaresInResults(sq, 1, results);
				}
				results.setPlayerCameraLocation(info.knockbackDestination);						
			}
			else if ( CanPlayerTranslocateMonsterBackward( results.monster(target).monsterLocation() ) )
			{
				// knocked straight into a wall: the monster is moved behind the player instead
				results.monster(target).setMonsterLocation(this.GetSquareBehindPlayer(target));
				this.PlayerSeesSquareAndAdjacentSquaresInResults(results.monster(target).monsterLocation(), 1, results);
			}
			
			if (player.EffectActive(PlayerEffectType.Smash) && info.monsterBlockedKnockback != null)
			{
				// Only when another monster stopped the knockback. For example, level 5 and 2
				// squares give ceil(2.5) * 2 = 6 to the blocker.
				int knockbackSecondaryDamage = (int)Math.ceil( player.Level() / 2.0 ) * info.squaresKnockedBack;
				results.CombineSubResults(this.GetSubCombatResultsEffectVsMonster(info.monsterBlockedKnockback, AttackType.Normal, knockbackSecondaryDamage, results));
			}			
		}
	}

}
