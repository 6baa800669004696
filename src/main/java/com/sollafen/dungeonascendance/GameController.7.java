package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class GameController {
	
	protected Player player; 
	protected DungeonInfo dungeonInfo;
	protected EventScoreRecord eventRecord;
	private MapView gameView;
	
	protected SoundManager soundManager;
	protected GameConfig gameConfig;
	protected PlayerProfile playerProfile;
	
	
	private void CheckGeneralCombatAchievement(Monster target, CombatResults results) {
		//Achievements - all involve a player attack
		
			if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
			CheckExplosionAchievements(target, results);
		
		//GENERAL: Kill 2, 4 and 6 monsters simultaneously
			int noMonsterDie = 0;
			// Thresholds are cumulative: six kills in one combat also satisfy the two- and
			// four-kill checks.
			for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
				if (mResults.monsterDies())
					noMonsterDie++;
			}
			
			if (noMonsterDie >= 2) {
				// The popup appears only when this call returns true. The log entry is written on
				// every qualifying combat.
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_2_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_2_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 2 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			if (noMonsterDie >= 4) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_4_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_4_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 4 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			if (noMonsterDie >= 6) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_6_Monsters_Sim");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Kill_6_Monsters_Sim");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 6 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
			}
			
			boolean dmDies = false;
			for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
				// Only a boss dying in the same combat that kills the player, with the Ninja fist
				// boost active, qualifies.
				if (mResults.monsterDies() && mResults.monster().DungeonBoss()) 
					dmDies = true;
				}
			
			if (player.PlayerClass() == PlayerClass.Ninja && player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && dmDies && results.playerDies())
			{
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_GloriousSuicide");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Ninja_GloriousSuicide");
				
				Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: Ninja Seppuku.", LogLevel.Medium);
			}

	}

	private void CheckRecordsAndAchievementsForIndirectCombatVsPlayer(
			CombatResults results) {
		
	}

	private void CheckRecordsAndAchievementsForIndirectCombatVsMonster(
			Monster target, CombatResults results) {
		
	}

	private void CheckRecordsAndAchievementsForIndirectCombat(CombatResults results) {
		
	}
	
	private void SetMeleeCombatRecords(Monster target, CombatResults results) {
		if (player.PlayerClass() == PlayerClass.Rogue && player.EffectActive(PlayerEffectType.Backstab))
			eventRecord.RogueUsesBackstab();
		
		if (player.EffectActive(PlayerEffectType.Reflection)) {
			// Recorded once any damage from the monster got past the reflection.
			if (!results.reflectionAllPlayerDamageReflected)
				eventRecord.setReflectionMonsterDamageGotThrough();
		}
	}
	
	private void CheckMeleeCombatAchievements(Monster target, CombatResults results) {

		//Achievements - all involve a player attack
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		//GENERAL: 50, 100 and 150 melee damage in a single attack 
		
		if (results.monster(target).monsterTakesDamage() >= 50) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_50MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_50MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 50 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		if (results.monster(target).monsterTakesDamage() >= 100) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_100MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_100MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 100 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		if (results.monster(target).monsterTakesDamage() >= 150) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_150MeleeDamage");
			if (newAchievement) ShowAchievementAchievedInGame("GENERAL_MeleeDamage_150MeleeDamage");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 150 Melee Damage Achievement.", LogLevel.Medium);
		}
		
		//CLASSABILITY: Rogue 50 damage backstab
		
		if (player.PlayerClass() == PlayerClass.Rogue && player.EffectActive(PlayerEffectType.Backstab)) {
			// Backstab bonus is recomputed from attack strength rather than read from the combat
			// results.
			int backstabDamage = CalculateAttackBonusBackstab(player.AttackStrength(), target, results);
			if (backstabDamage > 50) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_50Backstab");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Rogue_50Backstab");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: Rogue 50 damage backstab.", LogLevel.Medium);
			}
		}
	}

	private void CheckRecordsAndAchievementsForRangedCombat(List<RangedAttackTargets> targets, int firstTargetIndex, CombatResults results) {
		
		Monster firstTarget = targets.get(firstTargetIndex).target;
		PlayerAbility abilityUsed = targets.get(firstTargetIndex).abilityUsed;
		
		// The general checks apply their own dungeon-type guard, so they run before the early
		// return below.
		CheckGeneralCombatAchievement(firstTarget, results);
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		//GENERAL: 25 and 50 ranged damage to a single target
	
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			Monster target = mResults.monster();
			if (results.monster(target).monsterTakesDamage() >= 25) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_25RangedDamage");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_RangedDamage_25RangedDamage");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 25 Ranged Damage Achievement.", LogLevel.Medium);
			}
			
			if (results.monster(target).monsterTakesDamage() >= 50) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_50RangedDamage");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_RangedDamage_50RangedDamage");
				
				Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 50 Ranged Damage Achievement.", LogLevel.Medium);
			}
		}
		
		//CLASSABILITY: record targets attacked with something other than HandSlice
		
		for (RangedAttackTargets target : targets) {
			// One non-HandSlice target in the list is enough to set the flag.
			if (target.abilityUsed.GetType() != PlayerAbilityType.HandSlice) {
				eventRecord.setMonsterNotAttackedByHandslice(true);
			}
		}
		
		//CLASSABILITY: Six in One
	
		
		int noMonsterDie = 0;
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (mResults.monsterDies())
				noMonsterDie++;
		}
		
		// Uses the first target's ability, but counts deaths across every monster in the results.
		if (player.PlayerClass() == PlayerClass.Translocator && abilityUsed.GetType() == PlayerAbilityType.HandSlice && noMonsterDie >= 6) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_SixInOne");
			if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Translocator_SixInOne");
			
			Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 6 monsters at once with HandSlice.", LogLevel.Medium);
		}
	}

	private void SetDungeonCleared() {
		// Guards against showing the cleared view twice.
		if (!eventRecord.isCleared())
		{
			gameView.ShowDungeonCleared();
			eventRecord.SetDungeonCleared();
		}
	}

	private CombatResults PlayerAttackMonsterRanged(List<RangedAttackTargets> targets, int firstTargetIndex) {
		CombatResults results;
		
		// With no targets, only player-only results are returned. State, achievements, XP and the
		// last-attacked monster are all left untouched.
		if (targets == null || targets.isEmpty()) {
			Logger.Log().LogEntry("GameController", "PlayerAttackMonsterRanged: monster targets are null", LogLevel.Bug);
			results = CombatResults.combatResultsForPlayerOnly(player);
			return results; //no valid targets
		}
		
		// firstTargetIndex must be a valid index into targets, or get throws.
		Monster firstMonsterTargetted = targets.get(firstTargetIndex).target;
		
		results = GetCombatResultsPlayerVsMonsterRanged(targets);
		UpdateGameStateFromCombatResults(results);
				
		ArrayList<PlayerEffect> newEffectsToAdd = new ArrayList<PlayerEffect>();
	
		for (RangedAttackTargets thisTarget : targets) {
			
			Monster target = thisTarget.target;
			
			// Only targets still alive go through the per-hit sequence. Monster effects on the
			// player are applied before the monster's own durations tick.
			if (target.Alive()) {

				ApplyMonsterRangedHitEffectsToPlayer(target, results, newEffectsToAdd);
				target.DecreaseCombatDurationEffects();
				ApplyPlayerRangedHitEffectsToMonster(target, results);
				CheckPlayerAbilitiesAfterRangedHitOnMonster(target, results, newEffectsToAdd);
				if (results.monster(target).monsterDies()) {
					CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(target, results, newEffectsToAdd);
				}
				ApplyFinalMonsterRangedEffectsToPlayer(target, results);
				ApplyFinalPlayerRangedEffectsToMonster(target, results);

			} //if target alive
		}
		
		CheckRecordsAndAchievementsForRangedCombat(targets, firstTargetIndex, results);
		
		// Ranged durations tick down before the new effects are added below. Effects earned this
		// attack are therefore not shortened on the turn they are gained.
		player.DecreaseRangedDurationEffects();
		
		// The first target becomes the monster a later charge hit is compared against.
		player.SetLastMonsterAttacked(firstMonsterTargetted);

		ProcessXPForMonsterKillsFromCombatResults(results);

		// Effects gathered while processing the targets are applied only now, so a bonus from one
		// target does not change how later targets in the same attack are handled. CalculateStats
		// then folds them into the player's stats.
		AddEffectsToPlayer(newEffectsToAdd);
		player.CalculateStats();
		
		String combatDebugStr = String.format("PvM R: P: %d -> %d M: %d -> %d",
				results.playerHPBeforeCombat(), results.playerHPAfterCombat(),
				results.monster(firstMonsterTargetted).monsterHPBeforeCombat(), results.monster(firstMonsterTargetted).monsterHPAfterCombat());
				
		if (results.playerDies())
		{
			combatDebugStr = combatDebugStr + " P killed";
		}
		
		// Only the first target's death clears the noted square and is reported in the debug line.
		if (results.monster(firstMonsterTargetted).monsterDies())
		{
			combatDebugStr = combatDebugStr + " M killed";
			ResetNotedSquare();
		}
		
		Logger.Log().LogEntry("GameController", combatDebugStr, LogLevel.Medium);
		
		RefreshNotedSquaresList();
		
		return results;
	}

	private void ApplyFinalPlayerRangedEffectsToMonster(Monster monster, CombatResults results) {
	
	}

	private void ApplyFinalMonsterRangedEffectsToPlayer(Monster monster, CombatResults results) {
		
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		
		if (player.EffectActive(PlayerEffectType.FirstStrike) && 
				monsterFirstStrike == null && results.monster(monster).monsterDies()) {
		}
		
	}


	private void ProcessFinalIntrisicMonsterEffectsAfterDamage(CombatResults results) {
		/*
		 * To process duration type effects like monster just getting attacked 
		 */
		
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			
			if (!mResults.monsterDies()) {
				
				Monster monster = mResults.monster();
				
				//monster regen
				MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.Regenerate);
				
				if (ability != null && mResults.monsterTakesDamage() > 0) {
					 //still alive so we will have damage values
					int healAmount = (int)Math.floor(monster.MaxHitpoints() * ability.Quantity() / 100.0);
					if (healAmount < 1)
						healAmount = 1;
					
					monster.HealMonster(healAmount);
				}
				
				
				//monster teleport self upon damage
				if (monster.GetActiveAbility(MonsterAbilityType.TeleportSelf) != null && mResults.monsterTakesDamage() > 0) {
					
					TeleportMonsterToRandomLocation(monster);
					// The monster has moved, so the noted square no longer points at it.
					ResetNotedSquare();
					
				}
			}

		} //for
		
	}

	private void ApplyPlayerMeleeHitEffectsToMonster(Monster target, CombatResults results) {
		
		// Every melee hit while the player is poisoned adds a new poison effect to the target,
		// whatever the damage.
		PlayerEffect poisonEffect = player.GetActiveEffect(PlayerEffectType.Poison);
		if (poisonEffect != null) {			
			MonsterEffect newEffect = MonsterEffectFactory.EffectFactory().GenerateEffect(
					MonsterEffectType.Poison, 0, 5);
			
			target.AddEffect(newEffect);
		}
		
	}

	private void ApplyPlayerRangedHitEffectsToMonster(Monster target, CombatResults results) {
		
	}


	private void ApplyIndirectCombatEffectsToMonster(Monster target, AttackType type,
			CombatResults results) {
		
	}

	private void AddEffectsToPlayer(ArrayList<PlayerEffect> newEffectsToAdd) {
		
		for (PlayerEffect effect : newEffectsToAdd) {
			player.AddEffect(effect);
		}
	}

	
	private void CheckPlayerAbilitiesAfterRangedHitOnMonster(Monster target, CombatResults results, ArrayList<PlayerEffect> newEffectsList)
	{
		
	}

	private void CheckPlayerAbilitiesAfterMeleeHitOnMonster(Monster target, CombatResults results, ArrayList<PlayerEffect> newEffectsList)
	{
		// hitting the last monster attacked again, or lacking energy, resets the charge
		
		String attackBonusStr;
		
		if (player.EffectActive(PlayerEffectType.Charge) && target != null)
		{
			PlayerEffect currentChargeEffect = player.GetActiveEffect(PlayerEffectType.Charge);
			
			int energyRequired = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy();
			int curBonus = currentChargeEffect.GetQuantity();
			// The penalty shown is the bonus being lost, half the stored count rounded up. For
			// example, a count of 3 shows "-2".
			int curEffectBonus = (int) Math.ceil(curBonus / 2.);
			
			// This is a reference comparison with the monster set by SetLastMonsterAttacked.
			// Hitting the same monster twice in a row drops the charge to zero even if energy
			// remains.
			if (target == player.GetLastMonsterAttacked())
			{
				currentChargeEffect.SetQuantity(0);
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curEffectBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, attackBonusStr);	
				}
			}
			else if (!player.CheckSufficientEnergy(energyRequired))
			{
				currentChargeEffect.SetQuantity(0);
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curEffectBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, attackBonusStr);	
				}
			}
			else
			{
				player.UseEnergy(energyRequired);
				
				// Each successful charge hit adds 1 to the stored count, which is worth half an
				// attack point, hence the "+½" label. The granted bonus rounds up: a count of 5
				// grants ceil(5/2) = 3 for one round.
				int newBonus = (currentChargeEffect.GetQuantity() + 1);
				int newEffectBonus = (int) Math.ceil(newBonus / 2.);
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ChargeAttackTempUp, newEffectBonus, 1));
				currentChargeEffect.SetQuantity(newBonus);
				
				// The floor, not the ceiling, goes to the achievements, so the Knight +10 needs a
				// stored count of 20. A count of 19 shows a +10 bonus but counts as only 9.
				int strictEffectBonus = (int) Math.floor(newBonus / 2.);
				AddChargeAchievements(strictEffectBonus);

				attackBonusStr = String.format("+\u00bd");
				gameView.AddAnimationBonusToAbility(PlayerAbilityType.Charge, attackBonusStr);
				positivePickupAnimation(PlayerEffectType.Charge);
			}

		} //if charge
		
		if (player.EffectActive(PlayerEffectType.Cleave) && target != null)
		{
			PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
			
			//Ended when the target survives the hit
			
			if (!results.monster(target).monsterDies() && currentCleaveEffect.GetQuantity() > 0)
			{
				int curBonus = currentCleaveEffect.GetQuantity();
				currentCleaveEffect.SetQuantity(0);
				
				if (curBonus > 0) {
					attackBonusStr = String.format("-%d", curBonus);
					gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Cleave, attackBonusStr);	
				}
				
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterHit: cleave ended", LogLevel.Medium);
			}
			
		}
		
		if (player.EffectActive(PlayerEffectType.Berserk) && target != null) {
			int playerHPAfterCombat = results.playerHPAfterCombat();
			double playerHealthPerc = ((double) playerHPAfterCombat) / player.MaxHitpoints();
			// Low HP is a tenth of max rounded up, so a max of 95 gives 10. At or under it an
			// extra ceil(base * 0.25) is added, for example +5 for base 20.
			int playerLowHP = (int) Math.ceil(player.MaxHitpoints() / 10.);
			
			if (playerHealthPerc < 0.51) {
				//apply sliding scale of attack
				int totalAttackBonus = (int) Math.ceil(player.CalculateBaseAttack() *
					   (0.5 - playerHealthPerc) * 1.5);
				boolean maxBerserk = false;
				
				if (playerHPAfterCombat <= playerLowHP) {
					totalAttackBonus = totalAttackBonus + (int) Math.ceil(player.CalculateBaseAttack() * 0.25);
					maxBerserk = true;
					eventRecord.berserkerAddMaxBerserk();
				}
				
				if (totalAttackBonus < 1) {
					totalAttackBonus = 1;
				}
				
				//apply bonus for this round
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.BerserkAttackTempUp, totalAttackBonus, 1));
				attackBonusStr = String.format("+%d", totalAttackBonus);
			
				// One HP is always also at or under low HP, so maxBerserk is true here too. This
				// branch must stay first so the single-HP sound and animation win.
				if (playerHPAfterCombat == 1) {
					gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
					
					if (gameConfig.isSoundsOn()) soundManager.playSound(34); //play single hp berserk sound
				}
				else 
					if (maxBerserk) {
						gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
						
						if (gameConfig.isSoundsOn()) soundManager.playSound(33); //berserk max 25%
					}
					else {
						gameView.AddAnimationBonusToAbility(PlayerAbilityType.Berserk, attackBonusStr);
						
						if (gameConfig.isSoundsOn()) soundManager.playSound(32); //berserk up bonus
					}
				
				positivePickupAnimation(PlayerEffectType.Berserk);
				
			}
		}
		
		if (player.EffectActive(PlayerEffectType.NinjaFist) && target != null) {
			PlayerEffect currentFistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
			int currentFistDuration = currentFistEffect.GetSpecialDuration();
			currentFistDuration++;
			// Special duration counts hits up to 4. The fifth hit resets it to 0, and if neither
			// boosted effect came out of the cycle, the charge-up is recorded as wasted.
			if (currentFistDuration <= 4) {
				currentFistEffect.SetSpecialDuration(currentFistDuration);
			}
			else
			{
				//remove this go - no need for notification, it's an ability toggle
				currentFistEffect.SetSpecialDuration(0);
				
				if (!player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && !player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
				{
					eventRecord.setNinjaChargeUpWasted(true);
				}
			}
		}
		
		if (player.EffectActive(PlayerEffectType.NinjaDodge) && target != null) {
			PlayerEffect currentDodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
			int currentDodgeDuration = currentDodgeEffect.GetSpecialDuration();
			currentDodgeDuration++;
			if (currentDodgeDuration <= 4) {
				currentDodgeEffect.SetSpecialDuration(currentDodgeDuration);
			}
			else
			{
				//remove this go - no need for notification, it's an ability toggle
				currentDodgeEffect.SetSpecialDuration(0);
				
				if (!player.EffectActive(PlayerEffectType.NinjaFistAttackUp) && !player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
				{
					eventRecord.setNinjaChargeUpWasted(true);
				}
			}
		}
	}

	/**
	 * Receives the floored half of the stored charge count, not the rounded-up bonus.
	 */
	private void AddChargeAchievements(int newEffectBonus) {
		/* Knight 10 and 25 charge */
		
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{ return; }
		
		if (player.PlayerClass() == PlayerClass.Knight) {
			// Both thresholds are checked, so a count reaching 25 also retries the +10
			// achievement.
			if (newEffectBonus >= 10) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_10Charge");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Knight_10Charge");
				
				Logger.Log().LogEntry("GameController", "AddChargeAchievements: +10 charge achieved!", LogLevel.Medium);
			}
			
			if (newEffectBonus >= 25) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_25Charge");
				if (newAchievement) ShowAchievementAchievedInGame("CLASSABILITY_Knight_25Charge");
				
				Logger.Log().LogEntry("GameController", "AddChargeAchievements: +25 charge achieved!", LogLevel.Medium);
			}
		}
	}
}
