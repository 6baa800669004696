package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Collections;

public class GameController {

	protected GameConfig gameConfig;
	protected DungeonInfo dungeonInfo;
	protected Player player;
	protected EventScoreRecord eventRecord;
	protected PlayerProfile playerProfile;
	protected SoundManager soundManager;
	private MapLevel maplevel = null;
	private MapView gameView;

	ArrayList<NotedSquareInfo> notedAdjacentSquares = null;

	/**
	 * A negative damage value means healing, as built in GetFoodResults.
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
	
	private static class EffectPlayerTarget {
		public AttackType attackType;
		public int damage;
		
		public EffectPlayerTarget(AttackType attackType, int damage) {
			this.attackType = attackType;
			this.damage = damage;
		}
		
	}
	

	// Heals living monsters by a share of their max hitpoints; poisoned ones count down their poison instead
	private void HealMonstersByPercentage(double percentageHeal) {
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		if (monsters != null) {
			for (Monster m : monsters) {
				if (!m.EffectActive(MonsterEffectType.Poison)) {
					// Rounding up means any monster with positive max hitpoints heals by at least
					// 1. With 25 max and a 0.1 share, it heals 3.
					int turnHealValue = (int)Math.ceil((double)(m.MaxHitpoints()) * percentageHeal);
					int hpBefore = m.Hitpoints();
					m.HealMonster(turnHealValue);
					int hpAfter = m.Hitpoints();
					// The animation shows the real change in hitpoints rather than the requested
					// amount, and nothing is shown when there is no gain.
					int hpDelta = hpAfter - hpBefore;
					if (hpDelta > 0) {
						if (maplevel.SquareSeen(m.MapLocation().x, m.MapLocation().y)) {
							gameView.AddHealAnimationOnGridSquare(m.MapLocation(), hpDelta);
						}
					}
				} else {
					// Poisoned monsters do not heal this turn; their poison duration drops by one
					// instead.
					m.GetActiveEffect(MonsterEffectType.Poison).ReduceSpecialDuration(1);
				}
			}
		}
	}

	private int HealPlayer(int amount) {
		int amountActuallyHealed = player.HealPlayer(amount);
		// This counts every heal that ends at max hitpoints, even when the player was already
		// full.
		if (player.Hitpoints() == player.MaxHitpoints()) {
			eventRecord.increaseHealedFully();
		}
		SetHitpointRecords();
		return amountActuallyHealed;
	}
	
	private int AddEnergyToPlayer(int amount) {
		return player.AddEnergy(amount);
	}

	private int CheckHealPlayer(int amount) {
		return player.CheckHealPlayer(amount);
	}

	private void SetHitpointRecords() {
		// Any hitpoint value below max marks the player as damaged in the record.
		if (player.Hitpoints() != player.MaxHitpoints()) {
			eventRecord.setPlayerDamaged();
		}
	}

	private void SetPlayerHitpoints(int newHitpoints) {
		player.SetHitpoints(newHitpoints);
		SetHitpointRecords();
	}
	
	private void SetPlayerEnergy(int newEnergy) {
		player.SetEnergy(newEnergy);
	}
	
	
	/**
	 * Infested players get the rotten-food results. Otherwise the player and all living monsters
	 * heal by the dungeon's crystal share, and the player also regains energy.
	 */
	private CombatResults GetFoodResults() {
		CombatResults results;
		if (player.EffectActive(PlayerEffectType.Infested)) {
			results = GetRottenFoodResults();
		} else {
			int foodHealAmount = GetPlayerFoodHealAmount();
			// Player Poisoned Effect - no healing for player when poisoned
			if (player.EffectActive(PlayerEffectType.Poisoned)) {
				foodHealAmount = 0;
			}
			// Healing is passed as negative damage, so one combat-result path handles both heals
			// and hits. With 40 max hitpoints and a 0.1 heal share this is -4.
			EffectPlayerTarget playerHealingEffect = new EffectPlayerTarget(AttackType.HealingFood, (foodHealAmount*-1));
			
			ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
			ArrayList<EffectMonsterTarget> monsterHealingEffects = new ArrayList<EffectMonsterTarget>();
			if (monsters != null) {
				for (Monster m : monsters) {
					// Poisoned monsters stay in the list with zero healing, so they still appear
					// in the combat results.
					int healingAmount = (int)Math.ceil((double)(m.MaxHitpoints()) * dungeonInfo.getDwarfCrystalHealPercentageAmount());
	
					if (m.EffectActive(MonsterEffectType.Poison)) {
						healingAmount = 0;
					}
					monsterHealingEffects.add(new EffectMonsterTarget(m, AttackType.HealingFood, (healingAmount*-1)));
				}
			}

			
			// The player and monster results are built before the energy figure is added, so the
			// energy restore must be set on the returned results afterwards.
			results = GetCombatResultsEffectVsPlayerAndMonsters(monsterHealingEffects, playerHealingEffect);
			
			// Calculate Energy regen from the crystal heal percentage
			double crystalEnergyHeal = dungeonInfo.getDwarfCrystalHealPercentageAmount();
			if (player.EffectActive(PlayerEffectType.FastEnergyRegen)) {
				// The doubling applies to the share before rounding. With 30 max energy and a 0.1
				// share, this gives ceil(30 * 0.2) = 6 rather than 3.
				crystalEnergyHeal *= 2;
			}
			int squareRestoreEnergyValue = (int) Math.ceil((double) player.MaxEnergy()  * crystalEnergyHeal);
			
			// Weakened Effect - no energy restore for player when weakened
			if (player.EffectActive(PlayerEffectType.Weakened)) {
				squareRestoreEnergyValue = 0;
			}
			// A negative energy loss is a restore, the same sign rule as the negative healing
			// damage above.
			results.setPlayerEnergyLoss(squareRestoreEnergyValue*-1);
		}
		return results;
	}
	
	/**
	 * Player food healing is the crystal share of max hitpoints, rounded up.
	 */
	private int GetPlayerFoodHealAmount() {
		return (int)Math.ceil((double)(player.MaxHitpoints()) * dungeonInfo.getDwarfCrystalHealPercentageAmount());
	}

	private CombatResults GetRottenFoodResults() {
		EffectPlayerTarget playerEffect = new EffectPlayerTarget(AttackType.Food, GetRottenFoodPlayerDamage());
		
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		ArrayList<EffectMonsterTarget> monsterEffect = new ArrayList<EffectMonsterTarget>();
		if (monsters != null) {
			for (Monster m : monsters) {
				// Monsters take a quarter of their current hitpoints, rounded up, while the player
				// takes a quarter of max hitpoints. A monster on 10 hitpoints takes 3, and any
				// monster with positive hitpoints takes at least 1.
				int monsterDamageByFood = (int)Math.ceil( (double)(m.Hitpoints()) / 4.0);
				monsterEffect.add(new EffectMonsterTarget(m, AttackType.Food, monsterDamageByFood));
			}
		}
		
		CombatResults results = GetCombatResultsEffectVsPlayerAndMonsters(monsterEffect, playerEffect);

		return results;
	}
	
	/**
	 * A quarter of max hitpoints, rounded up: 25 max hitpoints gives 7.
	 */
	private int GetRottenFoodPlayerDamage() {
		return (int)Math.ceil( (double)(player.MaxHitpoints()) / 4.0 );
	}
	
	private void PlayerEatsFood(Coordinate foodLocation, boolean isRotten) {

		boolean isRottenOrInfested;
		// Infestation turns any meal rotten. GetFoodResults checks Infested too, so both paths
		// agree on which result set is used.
		if (isRotten || player.EffectActive(PlayerEffectType.Infested)) {
			isRottenOrInfested = true;
		} else {
			isRottenOrInfested = false;
		}
		if (isRottenOrInfested) {
			eventRecord.playerUsesSpoiledFood();
		} else {
			eventRecord.playerUsesFood();
		}
		
		CombatResults results;
		if (isRottenOrInfested) {
			results = GetRottenFoodResults();
		} else {
			results = GetFoodResults();
		}
		
		// The player's square is read before the results are applied, so movement animations start
		// from where the player stood.
		Coordinate playerSq = player.MapLocation();
		// State is updated before XP is processed, so kills recorded in the results are already
		// applied.
		UpdateGameStateFromCombatResults(results);
		ProcessXPForMonsterKillsFromCombatResults(results);
		
		PlayerEffect infestedEffect = player.GetActiveEffect(PlayerEffectType.Infested);
		if (infestedEffect != null) {
			infestedEffect.ReduceSpecialDuration(1);
		}

		//Check to see Poisoned monsters - reduce their turn after player eating
		ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
		if (monsters != null) {
			for (Monster m : monsters) {
				if (m.EffectActive(MonsterEffectType.Poison)) {
					MonsterEffect poisonEffect = m.GetActiveEffect(MonsterEffectType.Poison);
					poisonEffect.ReduceSpecialDuration(1);
				}
			}
		}
		

		CheckFoodAchievements(isRottenOrInfested, results);
		

		DoAreaSquareAnimationsFromCombat(results);
		DoMovementAnimationsFromCombat(playerSq, results);

		// Monster deltas compare hitpoints after the update with the value saved before combat. A
		// gain shows a heal, a loss shows an attack, and no change shows nothing.
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (MapSquareSeen(mResults.monsterLocation())) {
				int hpDelta = mResults.monster().Hitpoints() - mResults.monsterHPBeforeCombat();
				if (hpDelta > 0) {
					gameView.AddHealAnimationOnGridSquare(mResults.monsterLocation(), hpDelta);
				} else if (hpDelta < 0) {
					gameView.AddAttackAnimationOnGridSquare(mResults.monsterLocation(), 132, -hpDelta, false, mResults.monsterDies());
				}
			}
		}

		// Player deltas are read after UpdateGameStateFromCombatResults, so they reflect what was
		// actually applied.
		int hpDelta = player.Hitpoints() - results.playerHPBeforeCombat();
		int energyDelta = player.Energy() - results.playerEnergyBeforeCombat();
		boolean poisoned = player.EffectActive(PlayerEffectType.Poisoned);
		boolean weakened = player.EffectActive(PlayerEffectType.Weakened);

		if (isRottenOrInfested) {
			gameView.AddAttackAnimationOnGridSquare(foodLocation, 132, results.playerTakesDamage(), false, results.playerDies());
		} else {
			gameView.AddHealEnergyUpAnimationOnPC(hpDelta, energyDelta, poisoned, weakened);
		}
		
		// Update Camera/Viewport to animation start
		gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());


		if (gameConfig.isSoundsOn()) {
			if (isRottenOrInfested) {
				soundManager.playSound(19);
			} else {

				// nextInt(2) yields 0 or 1, so either sample plays with equal chance.
				int sampleToPlay = Game.RNG.nextInt(2);
				if (sampleToPlay > 0) {
					soundManager.playSound(9);
				} else {
					soundManager.playSound(25);
				}
			}
		}
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
	}
	
	
	// =============ACHIEVEMENTS - START============================
	private void CheckFoodAchievements (boolean isRottenOrInfested, CombatResults results) {
		// In ineligible dungeon types no kill is counted toward these achievements.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		boolean oneMonsterDies = false;
		boolean weevilMonsterDies = false;
		boolean dmMonsterDies = false;

		// One kill can set several flags. A weevil that is also a dungeon boss sets all three.
		for (CombatResults.MonsterCombatResults mResults : results.allMonsters()) {
			if (mResults.monsterDies()) {
				oneMonsterDies = true;
				if (mResults.monster().MonsterType() == MonsterType.Weevil) {
					weevilMonsterDies = true;
				}
				if (mResults.monster().DungeonBoss()) {
					dmMonsterDies = true;
				}
			}
		}
		
		
		if (oneMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_Monster_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_Monster_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: Monster killed by indigestion.", LogLevel.Medium);
		}
		if (weevilMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_Weevil_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_Weevil_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: Weevil killed by indigestion.", LogLevel.Medium);
		}
		if (dmMonsterDies) {
			boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Indigestion");
			if (newAchievement) {
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Indigestion");
			}
			Logger.Log().LogEntry("GameController", "CheckFoodAchievements: DM killed by indigestion.", LogLevel.Medium);
		}
		
	}
	
	private void ShowAchievementAchievedInGame(String databaseName) {
		gameView.ShowAchievementAchievedInGame(databaseName);
	}
	
	// =============ACHIEVEMENTS - END============================	

	private void HealPlayerForNewSeenSquare() {
		if (player == null) {
			Logger.Log().LogEntry("GameController", "HealPlayerForNewSeenSquare: player is null", LogLevel.High);
		}
	}

	public void RefreshNotedSquaresList() {
		if (player != null) {
			Coordinate destGridCoord = player.MapLocation();
			notedAdjacentSquares = new ArrayList<NotedSquareInfo>();
			// Scans the 3x3 block around the player, clipped to the map bounds. The list is
			// replaced on each call, never appended to.
			for (int x = destGridCoord.x - 1; x <= destGridCoord.x+1; x++) {
				for (int y = destGridCoord.y - 1; y <= destGridCoord.y+1; y++) {
					if ((x >= 0) && (x < maplevel.levelWidth) && (y >= 0) && (y < maplevel.levelHeight)) {
						Coordinate thisCoord = new Coordinate(x, y);
						Monster m = maplevel.MonsterAtLocation(thisCoord);
						if (m != null) {
							NotedSquareInfo info = new NotedSquareInfo(thisCoord, m);
							info.SetCombatResults(GetCombatResultsPlayerVsMonsterMelee(m));
							notedAdjacentSquares.add(info);
						}
					}
				}
			}
			gameView.dirtyNotedSquareSelection();
			gameView.dirtyEnvironStatus();
		}
	}


	// For abilities with instant effects and no "activated" state:
	// usable whenever the player has enough energy
	private void SetCanBeActivatedNoEffect(AbilityUIInfo uiInfo, PlayerAbility ability) {
		// The energy requirement is shown even when the ability cannot be activated.
		if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
			uiInfo.setCanBeActivated(true);
			uiInfo.setSufficientEnergy(true);
		} else {
			uiInfo.setCanBeActivated(false);
			uiInfo.setSufficientEnergy(false);
		}
		uiInfo.setEnergyRequired(ability.RequiredEnergy());
		uiInfo.setInstantEffect(true);
	}
	
	
	private void SetUIInfoInventoryWithQuantity(AbilityUIInfo uiInfo, PlayerAbility ability) {
		uiInfo.setCanBeActivated(true);
		// For stackable inventory abilities, the energy-required slot holds the number of copies
		// of this type that the player owns.
		int noDuplicates = player.GetNumberAbilitiesOfType(ability.GetType());
		uiInfo.setEnergyRequired(noDuplicates);
		uiInfo.setSufficientEnergy(true);
	}

	
	// For abilities with an "activated" state tied to an effect:
	// activated while the effect is active, otherwise usable when energy suffices
	private void SetCanBeActivatedIfSufficientEnergy(AbilityUIInfo uiInfo, PlayerAbility ability, PlayerEffectType associatedEffect) {
		if (player.EffectActive(associatedEffect)) {
			uiInfo.setActivated(true);
			uiInfo.setCanBeActivated(false);
		} else {
			uiInfo.setActivated(false);
			if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
				uiInfo.setCanBeActivated(true);
			} else {
				uiInfo.setCanBeActivated(false);
			}
		}
		// Energy sufficiency is reported whether or not the effect is active, so an active ability
		// can still show enough energy.
		if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
			uiInfo.setSufficientEnergy(true);
		} else {
			uiInfo.setSufficientEnergy(false);
		}
		uiInfo.setEnergyRequired(ability.RequiredEnergy());
	}
	
	public EffectUIInfo GetEffectParameters(PlayerEffect effect) {
		EffectUIInfo uiInfo = new EffectUIInfo();
		uiInfo.setRepresentation(effect.Representation());
		uiInfo.setType(effect.GetType());
		uiInfo.setEffectOrderingType(effect.GetEffectType());
		switch (effect.GetType()) {
		case AttackTempDown: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			uiInfo.setPositiveEffect(false);
			Monster target = GetCurrentTargettedMonster();
			if (target != null) {
				// Rounded down from a percentage of the target's attack strength. An attack of 13
				// with quantity 25 gives 3.25, shown as "+3".
				int bonusDamage = (int) Math.floor(target.AttackStrength() * effect.GetQuantity() / 100.0);
				String bonusStr = "+" + Integer.toString(bonusDamage);
				uiInfo.setQuantity(bonusStr);
			}
			break;
		}
		
		case IceShield : {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			String bonusStr = Integer.toString(effect.GetQuantity()) + "%";
			uiInfo.setQuantity(bonusStr);
			break;
		}
		case IceShieldAdjacent : {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			String bonusStr = Integer.toString(effect.GetQuantity()) + "%";
			uiInfo.setQuantity(bonusStr);
			break;
		}
		
		case AttackTempUp: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			break;
		}
		case IceShockDuration: {
			uiInfo.setCurrentDuration(effect.GetCombatDuration()); // Duration in combat, not on map
			break;
		}
		case PowerStrike: {
			Monster target = GetCurrentTargettedMonster();
			int powerStrikeBonus = CalculateAttackBonusPowerStrikeUI(target);
			String bonusStr = "+" + Integer.toString(powerStrikeBonus);

			uiInfo.setQuantity(bonusStr);
			break;
		}
		case Backstab: {
				Monster target = GetCurrentTargettedMonster();
				if (target != null) {
					int backstabBonus = CalculateAttackBonusBackstabUI(target);
					String bonusStr = "+" + Integer.toString(backstabBonus);
					uiInfo.setQuantity(bonusStr);
				}
				break;
		}
		case SubdueNImmunity: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			break;
		}
		case FearedNImmunity: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			break;
		}
		case Infested: {
			uiInfo.setCurrentDuration(effect.GetKillDuration());
			int hpDown = effect.GetQuantity();
			String bonusStr = "-" + Integer.toString(hpDown);
			uiInfo.setQuantity(bonusStr);
			uiInfo.setPositiveEffect(false);
			break;
		}
		case SightUp: {
			uiInfo.setCurrentDuration(effect.GetSpecialDuration());
			break;
		}
		
		
		default:
			break;
		}
		return uiInfo;
	}

	// Gather the list of effects for UI display
	public ArrayList<EffectUIInfo> GenerateEffectsUIList() {
		if (player != null) {
			ArrayList<EffectUIInfo> infoToReturn;
			ArrayList<PlayerEffect> effects = player.EffectsToDisplay();

			// Durations start at -1 so that any real duration replaces them. Quantities of stacked
			// effects are summed, and the longest duration is kept. Two AttackTempUp effects with
			// quantities 2 and 3 and durations 4 and 1 display as "+5" with duration 4.
			int tempUpMaxDuration = -1;
			int tempUpMaxQuantity = 0;
			int tempDownMaxDuration = -1;
			int tempDownMaxQuantity = 0;
			int tempArmourUpMaxDuration = -1;
			int tempArmourUpMaxQuantity = 0;
			for (PlayerEffect effect : effects) {
				if (effect.GetType() == PlayerEffectType.AttackTempUp) {
					tempUpMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempUpMaxDuration) {
						tempUpMaxDuration = effect.GetCombatDuration();
					}
				} else if (effect.GetType() == PlayerEffectType.AttackTempDown) {
					tempDownMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempDownMaxDuration) {
						tempDownMaxDuration = effect.GetCombatDuration();
					}
				} else if (effect.GetType() == PlayerEffectType.ArmourTempUp) {
					tempArmourUpMaxQuantity += effect.GetQuantity();
					if (effect.GetCombatDuration() > tempArmourUpMaxDuration) {
						tempArmourUpMaxDuration = effect.GetCombatDuration();
					}
				}
			}
			// Add the first of each of these; other versions don't need to be
			// added
			infoToReturn = new ArrayList<EffectUIInfo>();
			boolean attackUpFound = false;
			boolean attackDownFound = false;
			boolean armourUpFound = false;
			// Only the first effect of each stacked type is shown, carrying the combined totals.
			// All other effect types are added one entry each.
			for (PlayerEffect effect : effects) {
				if (effect.GetType() == PlayerEffectType.AttackTempDown) {
					if (!attackDownFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setPositiveEffect(false);
						effectUIInfo.setCurrentDuration(tempDownMaxDuration);
						String quanStr = "-" + tempDownMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						attackDownFound = true;
					}
				} else if (effect.GetType() == PlayerEffectType.AttackTempUp) {
					if (!attackUpFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setCurrentDuration(tempUpMaxDuration);
						String quanStr = "+" + tempUpMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						attackUpFound = true;
					}
				} else if (effect.GetType() == PlayerEffectType.ArmourTempUp) {
					if (!armourUpFound) {
						EffectUIInfo effectUIInfo = GetEffectParameters(effect);
						effectUIInfo.setCurrentDuration(tempArmourUpMaxDuration);
						String quanStr = "-" + tempArmourUpMaxQuantity;
						effectUIInfo.setQuantity(quanStr);

						infoToReturn.add(effectUIInfo);
						armourUpFound = true;
					}
				} else {
					infoToReturn.add(GetEffectParameters(effect));
				}
			}
			// Sort the list
			Collections.sort(infoToReturn);
			return infoToReturn;
		} else {
			// With no player, an empty list is returned, never null.
			ArrayList<EffectUIInfo> infoToReturn = new ArrayList<EffectUIInfo>();
			return infoToReturn;
		}
	}

	// Gather the list of abilities for UI display, one per ability type
	public ArrayList<AbilityUIInfo> GenerateAbilitiesUIList() {
		if (player != null) {
			ArrayList<AbilityUIInfo> infoRecs;
			ArrayList<PlayerAbility> abilities = player.AbilitiesToDisplay();
			infoRecs = new ArrayList<AbilityUIInfo>();

			
			//Don't add duplicate abilities to the display inventory
			ArrayList<PlayerAbility> abilitiesNoDuplicates = new ArrayList<PlayerAbility>();
			ArrayList<PlayerAbilityType> abilitiesTypesNoDuplicates = new ArrayList<PlayerAbilityType>();
			// Keeps the first ability of each type in display order. Later copies are counted
			// through GetNumberAbilitiesOfType instead of being listed.
			for (PlayerAbility ability : abilities) {
				if (abilitiesTypesNoDuplicates.contains(ability.GetType())) {
					continue;
				}
				else {
					abilitiesNoDuplicates.add(ability);
					abilitiesTypesNoDuplicates.add(ability.GetType());
				}
			}
			
			for (PlayerAbility ability : abilitiesNoDuplicates) {
				infoRecs.add(GetAbilityParameters(ability));
			}
			// Sort the list
			Collections.sort(infoRecs);

			return infoRecs;
		} else {
			// With no player, an empty list is returned, never null.
			ArrayList<AbilityUIInfo> infoRecs = new ArrayList<AbilityUIInfo>();
			return infoRecs;
		}
	}
}
