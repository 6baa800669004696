package com.sollafen.dungeonascendance;

import android.content.res.Resources;

import java.util.ArrayList;

public class GameController {

	protected Player player;
	protected DungeonInfo dungeonInfo;
	protected SoundManager soundManager;
	protected EventScoreRecord eventRecord;
	protected int gameState = 3;
	protected PlayerProfile playerProfile;
	protected GameConfig gameConfig;

	private MapView gameView;
	private DungeonClearerActivity parentActivity;
	
	ArrayList<NotedSquareInfo> notedAdjacentSquares = null;
	
	/**
	 * Barbarian cleave achievements (cleave bonus of 50 or more, dungeon boss killed with a single hit)
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param cleaveBonus Magitude of the cleave attack bonus
	 */
	private void AddCleaveAchievements(Monster target, CombatResults combatResults, int cleaveBonus) {
		
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			if (player.PlayerClass() == PlayerClass.Barbarian) {
				
				if (cleaveBonus >= 50) {
					// The popup shows only when the achievement is newly unlocked. The log line is
					// written every time the condition holds.
					boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_50Cleave");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_50Cleave");
					Logger.Log().LogEntry("GameController", "AddCleaveAchievements: +50 cleave achieved!", LogLevel.Medium);
				}	
				
				// Counts as a one-hit kill only when the boss was at full hitpoints before this
				// round and died in it.
				if (target.DungeonBoss() && combatResults.monster(target).monsterHPBeforeCombat() == target.MaxHitpoints() && combatResults.monster(target).monsterDies()) {
						boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_DM1Hit");
						if (newAchievement)
							ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_DM1Hit");
						Logger.Log().LogEntry("GameController", "AddCleaveAchievements: DM 1 hit kill cleave achieved!", LogLevel.Medium);
				}
				
			}
		}
		
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a player attack
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a ranged player attack
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
        // Ranged kills get only the shared checks. Cleave, Final Blow and Suck Blow apply to melee
        // kills alone.
        CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(target, combatResults, newEffectsList);
	}
	
	/**
	 * Check if the player's active combat abilities (cleave, final blow, suck blow, etc.)
	 * have any effect after a monster dies from a melee hit
	 * @param target Monster for the target of the last hit
	 * @param combatResults Results of the last hit
	 * @param newEffectsList List of player effects to set as a result of checking the abilities
	 */
	private void CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(Monster target, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
        // The shared checks run before the melee-only abilities, so anything they queue comes
        // first in newEffectsList.
        CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(target, combatResults, newEffectsList);
		
		// Check cleave
		if (player.EffectActive(PlayerEffectType.Cleave)) {
			
			// New Cleave-level = current Cleave-level + additional Cleave
			// Additional Cleave = 50% rounded-up of target monster's level
			PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
			// Cleave grows by half the target's level, rounded up. A level 5 target gives 3 and a
			// level 4 target gives 2.
			int cleaveBonus = (int)Math.ceil((double)target.GetLevel() / 2);
			// The bonus adds to the Cleave effect's stored quantity, so it builds up over a chain
			// of kills. With a stored 3 and a level 5 target the total becomes 6.
			int totalAttackBonus = currentCleaveEffect.GetQuantity() + cleaveBonus;
			currentCleaveEffect.SetQuantity(totalAttackBonus);
			
			// Add the new attack bonus to the player's queue of effects
			newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CleaveAttackTempUp, totalAttackBonus, 1));
			String attackBonusStr = "+" + Integer.toString(cleaveBonus);
			
			// Update The graphics
			gameView.AddAnimationBonusToAbility(PlayerAbilityType.Cleave, attackBonusStr);
			Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: starting new cleave at: " + Integer.toString(totalAttackBonus), LogLevel.Medium);
			// The 50-point achievement is tested against the accumulated total, not against this
			// single increment.
			AddCleaveAchievements(target, combatResults, totalAttackBonus);
			
			// Animate the new Cleave as + bonus to current Cleave
			positivePickupAnimation(PlayerEffectType.Cleave);
		}
		
		// Check final blow
		if (player.EffectActive(PlayerEffectType.FinalBlow)) {
			
			// Add bonus as +1 for each point of overkill
			int overkill = (int)Math.ceil((double)(combatResults.monster(target).monsterHPAfterCombat() * -1));
			if (overkill > 0) {
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FinalBlowAttackTempUp, overkill, 1));
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: final blow bonus: " + Integer.toString(overkill), LogLevel.Medium);
				positivePickupAnimation(PlayerEffectType.FinalBlow);
			}
		}
		
		// Check suck blow
		if (player.EffectActive(PlayerEffectType.SuckBlow)) {
			
			// Add bonus as +1 for 1/2 rounded up of monster's HP at combat start
			int lastBlowDamage = (int)Math.ceil((double)combatResults.monster(target).monsterHPBeforeCombat() / 2);
			if (lastBlowDamage > 0) {
				newEffectsList.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.SuckBlowAttackTempUp, lastBlowDamage, 1));
				Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: suck blow bonus: " + Integer.toString(lastBlowDamage), LogLevel.Medium);
			}
			
		}
		
	}
	
	/**
	 * Check if a death of a monster changes any of the player's current active effects
	 * @param target A monster which is being killed
	 */
	private void CheckPlayerEffectsAfterMonsterDeath(Monster target) {
		
		// Pinned
		if (player.EffectActive(PlayerEffectType.Pinned)) {
			PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
			// Only the death of the monster that caused the pin shortens it. The match is by
			// reference.
			if (target == thisEffect.getAssociatedMonster()) thisEffect.ReduceSpecialDuration(1);
		}
		
	}
	
	/**
	 * Applies monster effects of a hit after a monster does a ranged attack.  Assumes player lives after the attack
	 * @param monster The monster doing the ranged attack
	 * @param combatResults A CombatResults struct with the round of combat just ended against the monster
	 * @param newEffectsList A list of player effects resulting from the monster's ranged attack
	 */
	private void ApplyMonsterRangedHitEffectsToPlayer(Monster monster, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
	}
	
	/**
	 * Set any effects that a monster would have on the player if it hits the player with a melee attack.
	 * Assumes player lives after the attack
	 * @param monster The monster hitting the player
	 * @param combatResults A CombatResults struct with the round of combat just ended against the monster
	 * @param newEffectsList A List of effects to be set as a result of the monster's attack
	 */
	private void ApplyMonsterMeleeHitEffectsToPlayer(Monster monster, CombatResults combatResults, ArrayList<PlayerEffect> newEffectsList) {
		
		// First let's check First Strike...
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// When the player's First Strike lands first and the kill happens this round, the
		// monster's hit adds nothing new. Effects this same monster had already placed are
		// reissued with the ability's full duration.
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null && combatResults.monster(monster).monsterDies()) {
			
			MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.Poison);
			PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Poisoned);
			// Only effects tied to this monster are refreshed. A poison from a different monster
			// is left alone.
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				player.EndEffect(PlayerEffectType.Poisoned);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Weakness);
			playerEffect = player.GetActiveEffect(PlayerEffectType.Weakened);
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				player.EndEffect(PlayerEffectType.Weakened);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Disease);
			playerEffect = player.GetActiveEffect(PlayerEffectType.Diseased);
			if (ability != null && playerEffect != null && playerEffect.getAssociatedMonster().equals(monster)) {
				PlayerEffect lastDisease = player.GetActiveEffect(PlayerEffectType.Diseased);
				// The stored percentage is kept as is, not increased, because the dying monster's
				// hit does not add disease.
				int quantityPercent = lastDisease.GetSecondQuantity();
				if (quantityPercent > 100) quantityPercent = 100;
				// Max-HP loss is the floor of base health times the percentage, kept between 1 and
				// base health minus 1, so max HP never reaches zero. With base 40: 25% gives 10,
				// 1% gives 1 instead of 0, and 100% gives 39.
				int quantity = (int)Math.floor(player.CalculateBaseHealth() * quantityPercent / 100.0);
				if (quantity < 1) quantity = 1;
				if (quantity >= player.CalculateBaseHealth()) quantity = player.CalculateBaseHealth() - 1;
				eventRecord.PlayerDiseasePercentage(quantityPercent);
				player.EndEffect(PlayerEffectType.Diseased);
				Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + quantity, LogLevel.Medium);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, quantity, ability.Duration());
				newEffect.SetSecondQuantity(quantityPercent);
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
			}
			
		} else {
		
			MonsterAbility ability = monster.GetActiveAbility(MonsterAbilityType.TempAttackDown);
			if (ability != null) {
				// The attack loss is a percentage of base attack, rounded down, with a minimum of
				// 1. Base 12 at 20% gives 2, and base 3 at 20% gives 1.
				int attackDown = (int)Math.floor(player.CalculateBaseAttack() * ability.Quantity() / 100.0);
				if (attackDown < 1) attackDown = 1;
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempDown, attackDown, ability.Duration());
				newEffectsList.add(newEffect);
				negativePickupAnimationAndSound(PlayerEffectType.AttackTempDown);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.PinPlayer);
			if (ability != null) {
		
				// A pin needs all of these: the player is not already pinned, the monster survives
				// this round, and neither Smash nor KnockBack is active.
				if (!player.EffectActive(PlayerEffectType.Pinned) && !combatResults.monster(monster).monsterDies() && !player.EffectActive(PlayerEffectType.Smash) && !player.EffectActive(PlayerEffectType.KnockBack)) {
					
					// Pinned!
					PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Pinned);
					newEffect.setAssociatedMonster(monster);
					newEffectsList.add(newEffect);
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Pinned);
					else {
						// In the non-legacy path the pin uses its own multistep animation instead
						// of the generic negative pickup animation.
						gameView.AddMultistepAnimationOnPCWithCombatDelay(13);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Pinned);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(14);
					
				}
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.DeathCurse);
			if (ability != null) {
				// A new death curse replaces any existing one instead of adding to it.
				player.EndEffect(PlayerEffectType.DeathCurse);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.DeathCurse, ability.Quantity(), ability.Duration());
				newEffectsList.add(newEffect);
				negativePickupAnimationAndSound(PlayerEffectType.DeathCurse);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Disease);
			if (ability != null) {
				int quantityPercent;
				PlayerEffect lastDisease = player.GetActiveEffect(PlayerEffectType.Diseased);
				// Disease percentages stack across hits and are capped at 100. An existing 30%
				// plus an ability value of 20 gives 50%.
				if (lastDisease == null)
					quantityPercent = ability.Quantity();
				else
					quantityPercent = lastDisease.GetSecondQuantity() + ability.Quantity();
				if (quantityPercent > 100) quantityPercent = 100;
				int quantity = (int)Math.floor(player.CalculateBaseHealth() * quantityPercent / 100.0);
				if (quantity < 1) quantity = 1;
				if (quantity >= player.CalculateBaseHealth()) quantity = player.CalculateBaseHealth() - 1;
				eventRecord.PlayerDiseasePercentage(quantityPercent);
				// The old disease ends at once. Its replacement, carrying the stacked percentage
				// as its second quantity, goes on newEffectsList.
				player.EndEffect(PlayerEffectType.Diseased);
				Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + quantity, LogLevel.Medium);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, quantity, ability.Duration());
				newEffect.SetSecondQuantity(quantityPercent);
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (gameConfig.useLegacyAnimations())
					negativePickupAnimation(PlayerEffectType.Diseased);
				else {
					gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
					AddNegativeEffectAnimationToBar(PlayerEffectType.Diseased);
				}
				if (gameConfig.isSoundsOn()) soundManager.playSound(22);
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Poison);
			if (ability != null) {
				boolean doAnimationSound = false;
				PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Poisoned);
				// Animation and sound play only when the poison is new or comes from another
				// monster. A re-hit from the same monster silently resets the duration.
				if (playerEffect == null || !playerEffect.getAssociatedMonster().equals(monster)) doAnimationSound = true;
				player.EndEffect(PlayerEffectType.Poisoned);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (doAnimationSound) {
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Poisoned);
					else {
						gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Poisoned);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(23);
				}
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Weakness);
			if (ability != null) {
				boolean doAnimationSound = false;
				PlayerEffect playerEffect = player.GetActiveEffect(PlayerEffectType.Weakened);
				// Same rule as poison: a refresh from the same monster makes no animation or
				// sound.
				if (playerEffect == null || !playerEffect.getAssociatedMonster().equals(monster)) doAnimationSound = true;
				player.EndEffect(PlayerEffectType.Weakened);
				PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, ability.Duration());
				newEffect.setAssociatedMonster(monster);
				newEffectsList.add(newEffect);
				if (doAnimationSound) {
					if (gameConfig.useLegacyAnimations())
						negativePickupAnimation(PlayerEffectType.Weakened);
					else {
						gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
						AddNegativeEffectAnimationToBar(PlayerEffectType.Weakened);
					}
					if (gameConfig.isSoundsOn()) soundManager.playSound(24);
				}
			}
			
			ability = monster.GetActiveAbility(MonsterAbilityType.Infest);
			if (ability != null) {
				PlayerEffect lastInfestation = player.GetActiveEffect(PlayerEffectType.Infested);
				int newDuration = ability.Duration();
				// A new infestation replaces the old one only if its duration is at least the
				// remaining special duration. A longer infestation already in place is kept
				// untouched.
				if (lastInfestation == null || lastInfestation.GetSpecialDuration() <= newDuration) {
					player.EndEffect(PlayerEffectType.Infested);
					PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Infested, 0, ability.Duration());
					newEffect.setAssociatedMonster(monster);
					newEffectsList.add(newEffect);
					negativePickupAnimationAndSound(PlayerEffectType.Infested);
				}
			}			
			
		}
		
	}

	/**
	 * The pickup sound plays only when sounds are on. The animation plays either way.
	 */
	private void negativePickupAnimationAndSound(PlayerEffectType newEffectType) {
		negativePickupAnimation(newEffectType);
		if (gameConfig.isSoundsOn()) soundManager.playSound(14);
	}
	
	/**
	 * Play an animation to show that the player picked up a new quantity of an effect (like death curse)
	 * Assumes animation will always pick up a negative effect
	 * @param newEffectType Effect being picked up
	 */
	private void negativePickupAnimation(PlayerEffectType newEffectType) {
		
		// Legacy mode shows a single animation. Otherwise a multistep animation plays and the
		// effect icon is added to the bar.
		if (gameConfig.useLegacyAnimations())
			gameView.AddAnimationOnPCWithCombatDelay(148);			
		else {
			gameView.AddMultistepAnimationOnPCWithCombatDelay(2);
			AddNegativeEffectAnimationToBar(newEffectType);
		}
		
	}
	
	/**
	 * Plays a positive status pickup animation and adds status icon to bar, along with sound effect
	 * @param newEffectType
	 */
	private void positiveStatusPickupAndSound(PlayerEffectType newEffectType) {
		// The sound follows the same sound setting as the other pickup helpers.
		positivePickupAnimation(newEffectType);
		AddPositiveEffectAnimationToBar(newEffectType);
		if (gameConfig.isSoundsOn()) soundManager.playSound(15);
	}

	/**
	 * Plays pickup sounds only (if any)
	 */
	private void positivePickupSound() {
		if (gameConfig.isSoundsOn()) soundManager.playSound(15);
	}
	
	private void positivePickupAnimation(PlayerEffectType newEffectType) {
		
		if (gameConfig.useLegacyAnimations())
			gameView.AddAnimationOnPC(147);			
		else
			gameView.AddMultistepAnimationOnPC(1);
		
	}
	
	/**
	 * Sets the index of the noted square list to the square containing the target monster
	 * @param target
	 */
	private void SetNotedSquaresToMonster(Monster target) {
		
		int index = 0;
		// notedAdjacentSquares starts as null and must be filled before this runs. The index is
		// the position of the first square whose monster is this same object.
		for (NotedSquareInfo thisNoted : notedAdjacentSquares) {
			if (thisNoted.GetMonster() == target) {
				SetNotedSquareIndex(index);
				MonsterOnSightActions();
				return;
			}
			index++;
		}
		
		// If no square matches, the noted index stays as it was and the miss is logged.
		Logger.Log().LogEntry("GameController", "SetNotedSquaresToMonster: couldn't find monster", LogLevel.Bug);
	}
	
	private int GetXPForMonsterKill(Monster target) {
		
		// Base XP is the monster's level. A monster above the player's level adds 2*delta-1 on
		// top. A level 7 monster against a level 4 player gives 7+5=12. An equal or lower-level
		// monster gives just its level.
		int deltaLevel = target.GetLevel() - player.Level();
		int baseXP = target.GetLevel();
		int bonusXP =0;
		
		if (deltaLevel > 0) bonusXP = (2 * (deltaLevel - 1)) + 1;
		
		return baseXP + bonusXP;
		
	}
	
	private void PlayerXPReward(int xpToAdd){
		
		// Levelling stuff
		int levelDelta = AddPlayerXP(xpToAdd);
		// A single animation plays even when one reward gains several levels.
		if (levelDelta > 0) levelUpAnimationAndSound();
		gameView.dirtyPCStatus();
		gameView.dirtyEntireScreen();
		
	}
	
	private int AddPlayerXP(int plusXP) {
		
		int levelAfter;
		int levelDelta;
		int levelBefore;
		
		// Levelling stuff
		levelBefore = player.Level();
		// Levels are read on both sides of AddXP, so the returned delta counts every level gained.
		player.AddXP(plusXP);
		levelAfter = player.Level();
		levelDelta = levelAfter - levelBefore;
		
		// Are any new achievements unlocked as a result of this level-up?
		CheckPlayerLevellingAchievements();
		
		return levelDelta;
		
	}
	
	private void levelUpAnimationAndSound() {
		
		gameView.AddLevelUpAnimationOnGridSquare(player.MapLocation(), player.Level());
		if (gameConfig.isSoundsOn()) soundManager.playSound(16);
		
	}
	
	/**
	 * Check if the player has reached levels 8-10,
	 * then make sure to unlock achievements
	 */
	public void CheckPlayerLevellingAchievements() {
		
		// The checks are cumulative. Jumping straight to level 10 unlocks levels 8, 9 and 10 in
		// one call.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			if (player.Level() >= 8) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel8");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 8 achievement achieved!", LogLevel.Medium);
			}
			if (player.Level() >= 9) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel9");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel9");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 9 achievement achieved!", LogLevel.Medium);
			}
			if (player.Level() >= 10) {
				boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel10");
				if (newAchievement) ShowAchievementAchievedInGame("GENERAL_Level_GotLevel10");
				Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 10 achievement achieved!", LogLevel.Medium);
			}
		}
		
	}

	private void PlayerDies() {
		
		player.Kill();
		// The end of game must be registered before AddGameRecord, which reads survived, cleared
		// and score from eventRecord.
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		playPCDeathSound();
		// State is saved last so the saved record includes the dead player and the game record.
		parentActivity.saveStateRequested();
		
	}
	
	/**
	 * Plays the correct death sound effect depending on the player's class
	 */
	private void playPCDeathSound() {
		if (gameConfig.isSoundsOn()) {
			// The death sound depends only on the player's class.
			if (player.PlayerClass() == PlayerClass.Priest || player.PlayerClass() == PlayerClass.BattleMage || player.PlayerClass() == PlayerClass.Ninja || player.PlayerClass() == PlayerClass.Translocator)
				soundManager.playSound(30);
			else
				soundManager.playSound(29);
		}
	}
	
	public PlayerProfile PlayerProfile() {
		return this.playerProfile;
	}
	
	public DungeonInfo DungeonInfo() {
		return this.dungeonInfo;
	}
	
	/**
	 * Trigger triumph animations, sounds and UI when player wins/beats the game.
	 */
	public void PlayerWins() {

		// Same order as PlayerDies: register, record, then save.
		eventRecord.RegisterEndOfGame(true);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		// Achievement checks run after the game record is added. Exactly one of the clearing or
		// not-clearing sets applies.
		AddSurvivalConditionalAchievements();
		if (eventRecord.isCleared()) AddClearingConditionalAchievements();
		else AddNotClearingConditionalAchievements();
		
		if (gameConfig.isSoundsOn())
			soundManager.playSound(36);
		
		parentActivity.saveStateRequested();
		// The view mode and gameState change only after the save is requested.
		gameView.setMode(4);
		gameState = 1;
		
	}
	
	/**
	 * Handles conditional events which only apply when the game is won without clearing the dungeon
	 */
	private void AddNotClearingConditionalAchievements() {
		
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			// The ninja text shows only in dungeons that allow class and general achievements, and
			// only when the dungeon was not cleared.
			if (eventRecord.isNinjaWillJoin()) {
				Resources res = parentActivity.getResources();
				ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_failed_2)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_failed_3)));
				this.gameView.ShowInteractionText(interactionText);
			}			
		}
		
	}
	
	
}
