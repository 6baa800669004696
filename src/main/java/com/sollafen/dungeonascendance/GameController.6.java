package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class GameController {
	protected Player player;
	private MapLevel maplevel = null;
	protected GameConfig gameConfig;
	protected SoundManager soundManager;
	protected EventScoreRecord eventRecord;



	/**
	 * Food damage passes through untouched. Physical resistance covers only Normal attacks, magic
	 * resistance covers MagicNormal and Explosion, and mana shield covers every non-food type.
	 */
	private void ApplyPlayerEffectsToPlayerDamage(AttackType attackType, CombatResults results) {
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
			return;
		}
		
		if (player.EffectActive(PlayerEffectType.ResistPhysical) && attackType==AttackType.Normal) {
			
			PlayerEffect resistPhysicalEffect = player.GetActiveEffect(PlayerEffectType.ResistPhysical);
			
			// The product is floored, so small hits keep their full damage. 3 damage with 25%
			// resistance reduces by floor(0.75) = 0.
			int damageReduction = (int)Math.floor((double)(results.playerTakesDamage() * resistPhysicalEffect.GetQuantity() / 100.0));
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageReduction, attackType);
			
		}

		if (player.EffectActive(PlayerEffectType.ResistMagic) && 
				((attackType==AttackType.MagicNormal || attackType==AttackType.Explosion ))) {
			PlayerEffect resistMagicalEffect = player.GetActiveEffect(PlayerEffectType.ResistMagic);

			int damageReduction = (int)Math.floor((double)(results.playerTakesDamage() * resistMagicalEffect.GetQuantity() / 100.0));
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageReduction, attackType);
			
		}
		

		// Mana shield runs after both resistances, so it soaks only the reduced damage. It takes
		// as much as the energy left after earlier losses in this combat. With 15 damage and 10
		// energy left, 10 comes from energy and 5 from hitpoints.
		if (player.EffectActive(PlayerEffectType.ManaShield)) {
			
			int damageFromEnergy = results.playerTakesDamage();
			
			int playerCurrentEnergy = results.playerEnergyBeforeCombat() - results.playerEnergyLoss();
			
			if ( results.playerTakesDamage() > playerCurrentEnergy) {
				
				damageFromEnergy = playerCurrentEnergy;
			}
			
			results.setPlayerEnergyLoss( results.playerEnergyLoss() + damageFromEnergy);
			
			results.setPlayerTakesDamage( results.playerTakesDamage()-damageFromEnergy, attackType);
			
			Logger.Log().LogEntry("GameController", "GetCombatResultsPlayerVsMonster: mana shield absorbs: "+damageFromEnergy, LogLevel.Medium);

		}

	}



	public CombatResults GetCombatResultsEffectVsPlayer(AttackType attackType, int baseDamage) {
		
		CombatResults results =  CombatResults.combatResultsForPlayerOnly(player);
		
		results.CombineSubResults( GetSubCombatResultsEffectVsPlayer(attackType, baseDamage, results) );
		
		return results;
        
	}
	
	
	public CombatResults GetSubCombatResultsEffectVsPlayer(AttackType attackType, int baseDamage, CombatResults fullResultsToHere) {

		CombatResults results =  CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		        
		int playerDamage = GetModifiedAttackStrengthAttackOnPlayer(attackType, baseDamage);
		
		results.setPlayerTakesDamage( playerDamage, attackType);
		

		ApplyPlayerEffectsToPlayerDamage(attackType, results) ;
	   
		return results;
	        
	 }
	
	

	
	/**
	 * WildStrike and DeathCurse both take their percentage of the monster's unmodified attack, so
	 * the bonuses add rather than compound. Base 20 with WildStrike 50 and DeathCurse 25 gives 20
	 * + 10 + 5 = 35 before the player's armour is applied.
	 */
	public int GetModifiedMonsterAttackStrength(Monster target) {
		
		int monsterDamage = target.AttackStrength();
		
		int originalMonsterDamage = monsterDamage;
		
		
		PlayerEffect wildStrike = player.GetActiveEffect(PlayerEffectType.WildStrike);
		if (wildStrike != null) {
			
			
			int bonusDamage = (int)Math.floor((double)(wildStrike.GetQuantity() * originalMonsterDamage / 100.0));
			monsterDamage += bonusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: WildStrike bonus: "+bonusDamage, LogLevel.Medium);
			
		}
		
		
		
		PlayerEffect deathCurse = player.GetActiveEffect(PlayerEffectType.DeathCurse);
		if (deathCurse != null) {
		
			int bonusDamage = (int)Math.floor((double)(deathCurse.GetQuantity() * originalMonsterDamage / 100.0));
			monsterDamage += bonusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: DeathCurse bonus: "+bonusDamage, LogLevel.Medium);
			
		}
	

		return GetModifiedAttackStrengthAttackOnPlayer(AttackType.Normal, monsterDamage);
		
	}
	
	
	/**
	 * Food attacks come back unchanged and unclamped. For every other type, flat armour values are
	 * subtracted, all ArmourTempUp effects stack, and the result never goes below 0. 10 damage
	 * against AbsorbingArmour 4 and two ArmourTempUp of 3 gives 10 - 4 - 6 = 0.
	 */
	public int GetModifiedAttackStrengthAttackOnPlayer(AttackType attackType, int baseDamage) {

		int playerDamage = baseDamage;
		
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
			
			return playerDamage;
			
		}
		
		PlayerEffect absorbArmour = player.GetActiveEffect(PlayerEffectType.AbsorbingArmour);
		if (absorbArmour != null) {
		
			int minusDamage = absorbArmour.GetQuantity();
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Absorb armour bonus: -"+minusDamage, LogLevel.Medium);
			
		}
	
		PlayerEffect ninjaDodge = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
		if (ninjaDodge != null) {
		
			int minusDamage = ninjaDodge.GetQuantity();
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Ninja dodge bonus: -"+minusDamage, LogLevel.Medium);
			
		}
		
		ArrayList<PlayerEffect> armourTempUp = player.GetAllActiveEffects(PlayerEffectType.ArmourTempUp);
		if (!armourTempUp.isEmpty()) {
			
			int minusDamage = 0;
			for (PlayerEffect armourUpEffect : armourTempUp) {
				
				minusDamage += armourUpEffect.GetQuantity();
				
			}
			playerDamage -= minusDamage;
			
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Armour temp up bonus: -"+minusDamage, LogLevel.Medium);
			
		}
		
		if (playerDamage < 0) {
			
			playerDamage=0;
			
		}
		
		return playerDamage;
		
	}
	
	
	/**
	 * Each resistance is a percentage of the incoming monsterDamage, not of what earlier
	 * resistances left, so they add up. A Normal hit can take both ResistPhysical and
	 * ResistNonSpecial; at 40 damage with 60 and 50 that is 24 + 20 = 44, below zero, which the
	 * clamp at the end catches and logs.
	 */
	private int ModifyMonsterDamageByAbilities(Monster target, int monsterDamage, AttackType attackType) {
		
		if (attackType==AttackType.Food || attackType==AttackType.HealingFood) {
		
			return monsterDamage;
			
		}
		int currentDamage = monsterDamage;
		
		MonsterAbility ability = target.GetActiveAbility(MonsterAbilityType.ResistMagic);
		if (ability != null && ((attackType==AttackType.MagicNormal || attackType==AttackType.Explosion ))) {
			
			int damageReduction = (int)Math.floor((double)(ability.quantity * monsterDamage / 100.0));
			currentDamage -= damageReduction;
			
		}
		
		ability = target.GetActiveAbility(MonsterAbilityType.ResistPhysical);
		if (ability != null && attackType==AttackType.Normal) {
			
			int damageReduction = (int)Math.floor((double)(ability.quantity * monsterDamage / 100.0));
			currentDamage -= damageReduction;
			
		}
		
		ability = target.GetActiveAbility(MonsterAbilityType.ResistNonSpecial);
		if (ability != null && attackType==AttackType.Normal && !PlayerHasSpecialCombatAbilityActive() ) {
		
			int damageReduction = (int)Math.floor((double)(ability.quantity * monsterDamage / 100.0));
			currentDamage -= damageReduction;
			
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: non-special reduce damage by: "+damageReduction, LogLevel.Medium);

			
		}
		
		if (currentDamage < 0) {
			currentDamage = 0;
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: damage below 0", LogLevel.High);
		}
		
		return currentDamage;
		
	}

	
	/**
	 * Any of these effects counts as a special attack, which gets past a monster's
	 * ResistNonSpecial.
	 */
	private boolean PlayerHasSpecialCombatAbilityActive() {
		
		return ( player.EffectActive(PlayerEffectType.AttackTempUp) ||
				 player.EffectActive(PlayerEffectType.Backstab) ||
				 player.EffectActive(PlayerEffectType.Bash) || 
				 player.EffectActive(PlayerEffectType.BerserkAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.ChargeAttackTempUp) || 
				 player.EffectActive(PlayerEffectType.CleaveAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.FinalBlowAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.Firebrand) ||
				 player.EffectActive(PlayerEffectType.Icebrand) ||
				 player.EffectActive(PlayerEffectType.PowerStrike) ||
				 player.EffectActive(PlayerEffectType.VampiricStrike) ||
				 player.EffectActive(PlayerEffectType.Stab) ||
				 player.EffectActive(PlayerEffectType.SuckBlowAttackTempUp) ||
				 player.EffectActive(PlayerEffectType.WildStrike) ||
				 player.EffectActive(PlayerEffectType.Reflection) ||
				 player.EffectActive(PlayerEffectType.Smash) ||
				 player.EffectActive(PlayerEffectType.NinjaFistAttackUp)
				 
				 );
		
	}

	
	
	/**
	 * Either brand turns a melee hit into a magic attack, which changes which resistances apply.
	 */
	private AttackType GetPlayerAttackType() {
		
		return player.EffectActive(PlayerEffectType.Firebrand) ? 
				 AttackType.MagicNormal :
					player.EffectActive(PlayerEffectType.Icebrand) ? 
							 AttackType.MagicNormal :
								 AttackType.Normal ;
		
	}
	
	
	private CombatResults GetCombatResultsPlayerVsMonsterRanged(List<RangedAttackTargets> targets) {
		
		
		
		// targets must not be empty, since get(0) throws on an empty list.
		Monster target = targets.get(0).target;
		
		
        CombatResults results =  CombatResults.combatResultsForPlayerOnly(player);

        for (RangedAttackTargets thisTarget: targets) {
        	

        	// Each target is passed the accumulated results, so later targets see hits and deaths
        	// from earlier ones.
        	results.CombineSubResults( GetSubCombatResultsPlayerRangedAttackMonster(thisTarget.target, thisTarget.abilityUsed, thisTarget.damage,  results) );
        	
        }
       
        return results;
		
    }
	
	
	/**
	 * Pairs a monster with the attack type and base damage an effect deals to it.
	 */
	private static class EffectMonsterTarget {		

		public Monster monster;
		public AttackType attackType;
		public int damage;
		
		public EffectMonsterTarget(Monster monster, AttackType attackType, int damage) {
			
			this.monster = monster;
			this.attackType = attackType;
			this.damage = damage;
			
		}
		
	}
	
	/**
	 * The attack type and base damage an effect deals to the player.
	 */
	private static class EffectPlayerTarget {		

		public AttackType attackType;
		public int damage;
		
		public EffectPlayerTarget( AttackType attackType, int damage) {
			
			this.attackType = attackType;
			this.damage = damage;
			
		}
		
	}

	
	private CombatResults GetCombatResultsEffectVsPlayerAndMonsters(List<EffectMonsterTarget> monsterTargets, EffectPlayerTarget playerTarget ) {
		
		
		CombatResults results;
		
        // With no player target the monster targets are not processed either, and a player-only
        // result with no damage is returned.
        if (playerTarget==null) {
        	
        	Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: player target is null", LogLevel.High);
        	
        	results =  CombatResults.combatResultsForPlayerOnly(player);
        	
        } else {
        	
        	results =  CombatResults.combatResultsForPlayerOnly(player);
        	
        	// The player's share is combined before any monster, so each monster sub-result starts
        	// from a state that already holds the player's damage.
        	results.CombineSubResults( GetSubCombatResultsEffectVsPlayer(playerTarget.attackType, playerTarget.damage, results) );
        	
        	if (monsterTargets == null || monsterTargets.isEmpty()) {
            	
            	Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: monster targets is empty or null", LogLevel.High);
            	
            } else {
            	

            	
            	for (EffectMonsterTarget thisTarget: monsterTargets) {
                	
                	results.CombineSubResults( GetSubCombatResultsEffectVsMonster(thisTarget.monster, thisTarget.attackType, thisTarget.damage, results) );
                	
                }
            	
            }
        	
        	
        }
        
        
        return results;
		
	}

	

    
    private CombatResults GetSubCombatResultsPlayerRangedAttackMonster(Monster target, PlayerAbility abilityUsed, int damage, CombatResults fullResultsToHere) {

		CombatResults results =  CombatResults.SubCombatResultsInitialState(fullResultsToHere);
		
		// A monster killed by an earlier target in the same combat is skipped, because
		// fullResultsToHere already marks it as dying even though its hitpoints are not yet
		// written back.
		if (target.Alive() && (fullResultsToHere.monster(target)==null || !fullResultsToHere.monster(target).monsterDies())) {
		
			results.addMonsterWithCurrentHP(target);
			
			AttackType playerAttackType = GetPlayerRangedAttackType(abilityUsed) ;
			
            // Damage is set twice: first the player's ranged strength, then that value cut by the
            // monster's resistances for this attack type.
            results.monster(target).setMonsterTakesDamage(GetModifiedPlayerAttackStrengthRanged(target, damage), playerAttackType);

            int modifiedMonsterTakesDamage = ModifyMonsterDamageByAbilities(target, results.monster(target).monsterTakesDamage(), playerAttackType);
              
            results.monster(target).setMonsterTakesDamage(modifiedMonsterTakesDamage, playerAttackType);
            
            if (abilityUsed.GetType() == PlayerAbilityType.HandSlice)  {   
            	
            	// HandSlice moves the camera to the monster's square.
            	results.setPlayerCameraLocation(results.monster(target).monsterLocation());
            	
            }
            
            // check anything else that results in multiple damages
  			
  			CheckMonsterSecondaryAttacksOnDeath(target, results);
  			
		}
		
		return results;
		
	}
    
   
    
	/**
	 * These four abilities deal magic damage; every other ranged ability deals Normal damage.
	 */
	private AttackType GetPlayerRangedAttackType(PlayerAbility abilityUsed) {
		
		return abilityUsed.GetType() == PlayerAbilityType.Fireball ?
				 AttackType.MagicNormal :
					abilityUsed.GetType() == PlayerAbilityType.Ignite ? 
							 AttackType.MagicNormal :
								 abilityUsed.GetType() == PlayerAbilityType.Spark ?  
									 AttackType.MagicNormal :
												abilityUsed.GetType() == PlayerAbilityType.HandSlice ?  
												AttackType.MagicNormal :
													 AttackType.Normal ;
		
	}

	

	private CombatResults IndirectEffectAttacksMonster(Monster target, AttackType attackType, int baseDamage) {
		
		
		CombatResults results;
        
        // A null or already dead target returns an empty player-only result and changes no game
        // state.
        if (target==null) {
			
			Logger.Log().LogEntry("GameController", "EffectAttacksMonster: monster is null", LogLevel.Bug);
			
			results = CombatResults.combatResultsForPlayerOnly(player);
			
			
		} else {
			
			if (!target.Alive()) {
				
				Logger.Log().LogEntry("GameController", "IndirectEffectAttacksMonster: not attacking already dead monster", LogLevel.Medium);
				
				results = CombatResults.combatResultsForPlayerOnly(player);
				
				
				
			} else {

				
				// run combat simulation
				
				results =  GetCombatResultsEffectVsMonster(target, attackType, baseDamage);
				
				UpdateGameStateFromCombatResults(results);
				
				ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
				
				
				String combatDebugStr = String.format("MvP: M: %d -> %d ", results.monster(target).monsterHPBeforeCombat(), results.monster(target).monsterHPAfterCombat());
				
				if (results.monster(target).monsterDies()) {
					
					combatDebugStr += " M killed";
					
				} 
				
				CheckRecordsAndAchievementsForIndirectCombat(results);
				
				ProcessXPForMonsterKillsFromCombatResults(results);
				
				player.CalculateStats();
				
				Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
				
				RefreshNotedSquaresList();
		        
		        CheckRecordsAndAchievementsForIndirectCombatVsMonster(target, results);
								
			}
		}
        
        return results;
		
	}
	
	

	private CombatResults PlayerAttackMonsterMelee(Monster target) {
		
		CombatResults results;
        
        if (target==null) {
			
			Logger.Log().LogEntry("GameController", "PlayerAttackMonster: monster is null", LogLevel.Bug);
			
			results = CombatResults.combatResultsForPlayerOnly(player);
			
			
		} else {
			
			if (!target.Alive()) {
				
				Logger.Log().LogEntry("GameController", "PlayerAttackMonster: not attacking already dead monster", LogLevel.Medium);
				
				results = CombatResults.combatResultsForPlayerOnly(player);
				
				
				
			} else {

				
				// run combat simulation
				
				results =  GetCombatResultsPlayerVsMonsterMelee(target);
				
				// State is written back, including deaths, before hit effects run, so those steps
				// see the monster's new hitpoints and position.
				UpdateGameStateFromCombatResults(results);
				
				ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
				
				ApplyMonsterMeleeHitEffectsToPlayer(target, results, newEffectsToAdd);
				
				// The monster's combat durations tick after its own hit effects on the player have
				// been applied.
				target.DecreaseCombatDurationEffects();
			  		
		        
		        ApplyPlayerMeleeHitEffectsToMonster(target, results);
		        
		        CheckPlayerAbilitiesAfterMeleeHitOnMonster(target, results,newEffectsToAdd);
				
				
				String combatDebugStr = String.format("PvM: P: %d -> %d M: %d -> %d", 
						 results.playerHPBeforeCombat(), results.playerHPAfterCombat(), results.monster(target).monsterHPBeforeCombat(), results.monster(target).monsterHPAfterCombat());
				
				if (results.playerDies()) {
					
					combatDebugStr += " P killed";
					
				}
				
				if (results.monster(target).monsterDies() ) {
					
					combatDebugStr += " M killed";
					
					ResetNotedSquare();
					
					CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(target, results,newEffectsToAdd);
					
				}
				
				
				
				CheckRecordsAndAchievementsForMeleeCombat(target, results);
					
				// Combat durations tick down before AddEffectsToPlayer below, so effects gained
				// from this hit do not lose a turn in the same combat.
				player.DecreaseCombatDurationEffects();
				
				player.SetLastMonsterAttacked(target);
				
				ProcessXPForMonsterKillsFromCombatResults(results);
				
				AddEffectsToPlayer(newEffectsToAdd);
				
				player.CalculateStats();
				
				
				Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
				
				RefreshNotedSquaresList();
		        
					
			}
		}
        
        return results;
		
	}


	private void ProcessXPForMonsterKillsFromCombatResults(CombatResults results) {
		
		
		PlayerXPReward( CalculateXPGainFromCombatResults( results));
        
	}
	
	
	public int CalculateXPGainFromCombatResults(CombatResults results) {
		
		int xpBonus = 0;
		
        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	// XP is summed over every monster killed in this combat, and is 0 whenever the player
        	// dies.
        	if (mResults.monsterDies() && !results.playerDies()) { // no XP when the player dies in the same combat
        		
        		 xpBonus += GetXPForMonsterKill(mResults.monster());
                 
        	}
        	
        }
        
        return xpBonus;
		
	}

	/**
	 * The player's death is handled before the monsters. Each monster kill shortens kill-duration
	 * effects once, so two kills count twice.
	 */
	private void ProcessDeathsFromCombatResults(CombatResults results) {
		

		if (results.playerDies()) {

			PlayerDies();

		} 

        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	if (mResults.monsterDies()) {

        		KillMonster(mResults.monster());
        		
        		CheckPlayerEffectsAfterMonsterDeath(mResults.monster());

        		player.DecreaseKillDurationEffects();

        	} 
        	
        }
        
        // The dungeon only counts as cleared when the player survives the combat that killed the
        // last monster.
        if (!results.playerDies()) {

        	CheckAndSetDungeonCleared();

        }
		
		
	}
	
	private void UpdateGameStateFromCombatResults(CombatResults results) {
		
		SetPlayerHitpoints( results.playerHPAfterCombat() );
    	
    	SetPlayerEnergy( results.playerEnergyAfterCombat() );

    	// The player is only moved when combat changed their square.
    	if (!player.MapLocation().equals(results.playerLocation())) {

    		PlayerSquareInteraction( results.playerLocation(), true, true );
        	 
        }

        for (CombatResults.MonsterCombatResults mResults : results.allMonsters() ) {
        	
        	
        	mResults.monster().SetHitpoints( mResults.monsterHPAfterCombat()); 
        	
			if (!mResults.monster().MapLocation().equals(mResults.monsterLocation())) {
				
				 MoveMonsterToSquare(mResults.monster(),mResults.monsterLocation());
				 
				 // This runs after MoveMonsterToSquare, so the pin check sees the monster's new
				 // square.
				 ProcessMonsterEffectChangesAfterMovement(mResults.monster(), results);
				 
			}
		
		}
				
		ProcessFinalIntrisicMonsterEffectsAfterDamage(results);
        
		UncoverSquaresSeenFromCombat(results);
		
		// Deaths go last, after hitpoints, moves and intrinsic effects are in place, so killing a
		// monster or clearing the dungeon sees the final state of this combat.
		ProcessDeathsFromCombatResults(results);
		
	}
	

	private void ProcessMonsterEffectChangesAfterMovement(Monster target, CombatResults results) {
		
		// a pinning monster that moves away from the player shortens the pin
		
		if (player.EffectActive(PlayerEffectType.Pinned)) {

			PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);

			// This compares references, so only the monster that applied the pin can shorten it.
			if (target == thisEffect.getAssociatedMonster()) {

				if (!maplevel.AreSquaresAdjacent( target.MapLocation(),  player.MapLocation(), 1) ){  

					thisEffect.ReduceSpecialDuration(1);

				}

			} 

		}

	}
	
	private CombatResults IndirectEffectAttacksPlayerAndMonsters(List<EffectMonsterTarget> monsterTargets, EffectPlayerTarget playerTarget ) {
		
		
		CombatResults results = GetCombatResultsEffectVsPlayerAndMonsters(monsterTargets, playerTarget);
					
			UpdateGameStateFromCombatResults(results);
			
		
			ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();	
					
			ApplyIndirectCombatEffectsToPlayer(results, newEffectsToAdd);
		
			CheckRecordsAndAchievementsForIndirectCombat(results);
				
			ProcessXPForMonsterKillsFromCombatResults(results);
		
			player.CalculateStats();
		
			RefreshNotedSquaresList();
		
			CheckRecordsAndAchievementsForIndirectCombatVsPlayer(results);
        
        return results;
		
		
	}

	private CombatResults IndirectEffectAttacksPlayer(AttackType attackType, int baseDamage) {

		CombatResults results =  GetCombatResultsEffectVsPlayer(attackType, baseDamage);

		UpdateGameStateFromCombatResults(results);

		ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();	

		ApplyIndirectCombatEffectsToPlayer(results, newEffectsToAdd);

		String combatDebugStr = String.format("EvP: P: %d -> %d ", results.playerHPBeforeCombat(), results.playerHPAfterCombat());

		if (results.playerDies()) {

			combatDebugStr += " P killed";

		}

		CheckRecordsAndAchievementsForIndirectCombat(results);

		ProcessXPForMonsterKillsFromCombatResults(results);

		player.CalculateStats();

		Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
		
		RefreshNotedSquaresList();

		CheckRecordsAndAchievementsForIndirectCombatVsPlayer(results);

		return results;

	}


	private void ApplyIndirectCombatEffectsToPlayer(CombatResults results, ArrayList<PlayerEffect> newEffectsList) {	
				
             
	}

	private void CheckAndSetDungeonCleared() {
		// The isCleared flag makes this fire once, so the sound plays only on the transition to no
		// monsters alive.
		if (eventRecord.isCleared() == false && maplevel.NumberOfAliveMonsters() == 0) {
			
			SetDungeonCleared();
        	
            playDungeonClearedSound();
			
		}
	}
	
	private void playDungeonClearedSound() {
        
        if (gameConfig.isSoundsOn()) {
        	
        	soundManager.playSound(43);

        }
        
	}

	private void CheckRecordsAndAchievementsForMeleeCombat(Monster target, CombatResults results) {
		
		CheckGeneralCombatAchievement(target, results);
			
		SetMeleeCombatRecords(target, results);
			
		CheckMeleeCombatAchievements(target, results);
	}



	
	
	
}
