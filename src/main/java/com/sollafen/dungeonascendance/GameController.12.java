package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the player's ability presses into energy spending, effects, monster moves and ranged
 * attacks on the current map level. Sounds only play when sounds are enabled in the game config.
 */
public class GameController {
	protected Player player;
	
	protected EventScoreRecord eventRecord;
	protected GameConfig gameConfig;
	
	private boolean askedPlayerForConfirmation = false;
	private int postConfirmationGameState = 0;
	private PlayerAbilityType savedAbilityType;
	private MapView gameView;
	private MapLevel maplevel = null;

	private DungeonClearerActivity parentActivity;
	protected SoundManager soundManager;
	
	/**
	 * If the player has no ability of this type, it is logged and nothing else happens. A use is
	 * recorded only when its case sets successfulUse. The status view is dirtied and noted squares
	 * refreshed even when the use fails.
	 */
	public void PlayerOperateAbility(PlayerAbilityType abilityType) {
		PlayerAbility clickedAbility = FindPlayerAbilityFromType(abilityType);
		if(clickedAbility == null) {
			Logger.Log().LogEntry("GameController", "PlayerOperateAbility: player clicked on empty ability", LogLevel.Medium);
		}
		else {
			boolean successfulUse = false;
			// case labels are the positions given by the PlayerAbilityType switch table
			switch($SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType()[clickedAbility.GetType().ordinal()]) {
			case 1:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.FirstStrike);
				}
				break;
			case 2:
				{
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						MarkMonsters(player.Level());
						player.UseEnergy(clickedAbility.RequiredEnergy());
						Logger.Log().LogEntry("GameController", "PlayerOperateAbility: SeeMonsters activated", LogLevel.Medium);
						successfulUse = true;
						if(successfulUse) {
							positivePickupSound();
						}
					}
				}
				break;
			case 3:
				{
					int requiredEnergy = player.MaxEnergy();
					// The cost is the player's maximum energy, not the ability's own cost. It
					// cannot be used while CheatDeath is already active.
					if(player.CheckSufficientEnergy(requiredEnergy) && !player.EffectActive(PlayerEffectType.CheatDeath) ) {
						player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CheatDeath));
						player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.HealthPermDown, 2, 0));
						player.UseEnergy(requiredEnergy);
						// Checked after the permanent health loss is added, so a use that kills
						// the player is recorded as a suicide.
						if(CheckForPlayerDeath()) {
							eventRecord.PlayerSuicides(clickedAbility);
						}
						successfulUse = true;
						Logger.Log().LogEntry("GameController", "PlayerOperateAbility: CheatDeath activated", LogLevel.Medium);
					}
				}
				break;
			case 4:
				{
					// Potions cost no energy and always count as used. Kill() is called on the
					// ability once the potion is applied.
					ApplyHealingPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 5:
				{
					ApplyEnergyPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 6:
				{
					ApplyStatusPotion();
					clickedAbility.Kill();
					PlayPotionSound();
					successfulUse = true;
				}
				break;
			case 7:
				{
					int attackUp = CalculateBashDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Bash, attackUp, duration);
				}
				break;
			case 8:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Cleave);
				}
				break;
			case 9:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.FinalBlow);
				}
				break;
			case 10:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Stealth, 0, 0);
				}
				break;
			case 11:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Poison, 0, 0);
				}
				break;
			case 12:
				{
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						player.UseEnergy(clickedAbility.RequiredEnergy());
						TeleportPlayerToEmptyLocation();
						successfulUse = true;
					}
				}
				break;
			case 13:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							TeleportMonsterToRandomLocation(target);
							// The monster has moved, so the noted square is reset.
							ResetNotedSquare();
							successfulUse = true;
						}
					}
				}
				break;
			case 14:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Reflection);
				}
				break;
			case 15:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							int damage = CalculateFireballDamage();
							// Energy is checked here but spent only if the attack goes ahead.
							successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
						}
					}
				}
				break;
			case 16:
				{
					int attackUp = CalculateFirebrandDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Firebrand, attackUp, duration);
				}
				break;
			case 17:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target != null) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							int damage = CalculateSparkDamage();
							successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
						}
					}
				}
				break;
			case 18:
				{
					int attackUp = CalculateIcebrandDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Icebrand, attackUp, duration);
				}
				break;
			case 19:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.ManaShield, 0, 0);
				}
				break;
			case 20:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.SuckBlow);
				}
				break;
			case 21:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Dodge, 0, 0);
				}
				break;
			case 22:
				{
					int attackUp = CalculateStabDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Stab, attackUp, duration);
				}
				break;
			case 23:
				{
					// Spends all remaining energy at once, and does nothing at zero energy.
					if(player.Energy() != 0) {
						int playerRemainingEnergy = player.Energy();
						player.UseEnergy(playerRemainingEnergy);
						int healAmount = GetHealForEnergy(playerRemainingEnergy);
							
						int actualHealAmount = healAmount;
						// Only the missing hitpoints count as healed in the record. For example, a
						// heal of 10 with 4 hitpoints missing records 4 and marks energy as
						// wasted.
						if(healAmount > (player.MaxHitpoints()-player.Hitpoints())) {
							actualHealAmount = (player.MaxHitpoints()-player.Hitpoints());
							eventRecord.setHealAbilityEnergyWasted();
						}
						eventRecord.healAbilityAddHPHealed(actualHealAmount);
						// HealPlayer gets the uncapped amount. Its return value decides whether
						// the animation and sound play.
						int hpHealed = HealPlayer(healAmount);
						if(hpHealed > 0) {
							if(gameConfig.useLegacyAnimations()) {
								gameView.AddHealAnimationOnPC(hpHealed);
							}
							else {
								gameView.AddMultistepAnimationOnPC(0);
							}
							if(gameConfig.isSoundsOn()) {
								soundManager.playSound(17);
							}
						}
						successfulUse = true;
					}
				}
				break;
			case 24:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Charge);
				}
				break;
			case 25:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Berserk);
				}
				break;
			case 26:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						int damage = CalculateIgniteDamage(target);
						successfulUse = CheckFatalityAndDoRangedAttack(target, clickedAbility, damage, clickedAbility.RequiredEnergy());
					}
				}
				break;
			case 27:
				{
					int defenseUp = CalculateAbsorbingArmourDamage();
					int duration = 1;
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.AbsorbingArmour, defenseUp, duration);
				}
				break;
			case 28:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.WildStrike);
				}
				break;
			case 29:
				{
					// VERY Special case:  depending on player status, does 2 different things!!
                    if(!player.EffectActive(PlayerEffectType.NinjaFist))
                    {
                        // Vanilla activation
                        successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.NinjaFist);
                    }
                    else if(!player.EffectActive(PlayerEffectType.NinjaFistAttackUp))
                    {
                        // Add attack bonus based on remaining energy
                        PlayerEffect fistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
                        // A second press while NinjaFist is active only works when its
                        // specialDuration is 4 and energy is nonzero. It spends all remaining
                        // energy on a one-turn attack bonus, and cannot stack with an active
                        // NinjaFistAttackUp.
                        if(fistEffect.specialDuration == 4 && player.Energy() != 0)
                        {
                            int playerRemainingEnergy = player.Energy();
                            player.UseEnergy(playerRemainingEnergy);
                            int ninjaFistAttackBonus = getNinjaFistAttackBonus(playerRemainingEnergy);
                            int duration = 1;
                            player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(
                            										PlayerEffectType.NinjaFistAttackUp, ninjaFistAttackBonus, duration));
							AbilityActivatedSound();
                            successfulUse = true;
                        }
                    }
				}
				break;
			case 30:
				{
					// VERY Special case:  depending on player status, does 2 different things!!
                    if(!player.EffectActive(PlayerEffectType.NinjaDodge))
                    {
                        // Vanilla activation
                        successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.NinjaDodge);
                    }
                    else if(!player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp))
                    {
                    	// THEN two further subchoices:
                        PlayerEffect dodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
                        // A second press while NinjaDodge is active gives plain Absorbing Armour
                        // unless specialDuration is 4. At 4 it first converts all remaining energy
                        // into a one-turn armour bonus.
                        if(dodgeEffect.specialDuration != 4)
                        {
                            // normal Absorbing Armour activation
                        	int defenseUp = CalculateAbsorbingArmourDamage();
        					int duration = 1;
        					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.AbsorbingArmour, defenseUp, duration);
                        }
                        else if(player.Energy() != 0)
                        {
                            int playerRemainingEnergy = player.Energy();
                            player.UseEnergy(playerRemainingEnergy);
                            int ninjaDodgeDefenceBonus = getNinjaDodgeDefenceBonus(playerRemainingEnergy);
                            int duration = 1;
                            player.AddEffect( PlayerEffectFactory.EffectFactory().GenerateEffect(
                            										PlayerEffectType.NinjaDodgeArmourTempUp, ninjaDodgeDefenceBonus, duration));
                            AbilityActivatedSound();
                            
                            // Then do also Absorbing Armour activation
                        	int defenseUp = CalculateAbsorbingArmourDamage();
        					duration = 1;
        					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.AbsorbingArmour, defenseUp, duration);
                        }
                    }
				}
				break;
			case 31:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					// Adjacency and a free destination are checked before any energy is spent.
					if(CanPlayerTranslocateMonsterForward(target)) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							boolean pushSuccess = TranslocateMonsterForward(target);
							if(pushSuccess) {
								PlayTranslocationSound();
							}
							if(pushSuccess) {
								ResetNotedSquare();
							}
							// The use counts once energy is spent, even if the push itself fails.
							successfulUse = true;
						}
					}
				}
				break;
			case 32:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
						if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
							player.UseEnergy(clickedAbility.RequiredEnergy());
							boolean pushSuccess = TranslocateMonsterBackward(target);
							if(pushSuccess) {
								PlayTranslocationSound();
							}
							if(pushSuccess) {
								ResetNotedSquare();
							}
							successfulUse = true;
						}
					}
				}
				break;
			case 33:
				{
					Monster target = GetCurrentTargettedMonster();
					if(target == null) {
						break;
					}
					if(player.CheckSufficientEnergy(clickedAbility.RequiredEnergy())) {
						// Energy is checked here, but HandSliceAttack spends it.
						successfulUse = HandSliceAttack(target);
					}
				}
				break;
			case 34:
				{
					successfulUse = ActivateAbilityAddEffectIfSufficientEnergy(clickedAbility, PlayerEffectType.Smash, 0, 1);
				}
				break;
			default:
				break;
			}
			if(successfulUse) {
				eventRecord.PlayerUsesAbility(clickedAbility);
			}
			gameView.dirtyPCStatus();
			RefreshNotedSquaresList();
		}
	}

	private void AbilityActivatedSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(15);
		}
	}

	private void PlayPotionSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(8);
		}
	}

	private void PlayTranslocationSound() {
		if(gameConfig.isSoundsOn()) {
			soundManager.playSound(46);
		}
	}
	
	private boolean CheckFatalityAndDoRangedAttack(Monster target, PlayerAbility clickedAbility, int damage, int energyToUse) {
		// Wraps a single target in a list so it shares the multi-target path.
		RangedAttackTargets firstTarget = new RangedAttackTargets(target, clickedAbility, damage);
		ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
		targets.add(firstTarget);
		return CheckFatalityAndDoRangedAttack(clickedAbility.GetType(), targets, 0, energyToUse);
	}
	
	/**
	 * A fatal attack needs two calls. The first call saves the ability type, raises the
	 * confirmation flag, opens dialog 0 and returns false without spending energy or attacking.
	 * The next call, or any non-fatal one, clears the flag, spends the energy and attacks.
	 */
	private boolean CheckFatalityAndDoRangedAttack(PlayerAbilityType abilityUsed,
			List<RangedAttackTargets> targets, int firstTargetIndex, int energyToUse) {
		boolean result = false;
		// Set before the outcome is predicted, so it is in place whenever the confirmation dialog
		// opens.
		postConfirmationGameState = 2;
		CombatResults results = GetCombatResultsPlayerVsMonsterRanged(targets);
		if(results.playerDies() && !askedPlayerForConfirmation) {
			savedAbilityType = abilityUsed;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(0);
		}
		else {
			askedPlayerForConfirmation = false;
			
			player.UseEnergy(energyToUse);
			PlayerDoesRangedAttack(targets, firstTargetIndex);
			ShowEndScreenIfPlayerDead();
			result = true;
		}
		return result;
	}
	
	/**
	 * The target must be within one square, diagonals included. Monsters are then collected along
	 * that direction until the first empty square. For example, with the player at (2,2) and the
	 * target at (3,2), squares (3,2), (4,2) and so on are checked. Each monster's damage depends
	 * on its position in that line.
	 */
	private boolean HandSliceAttack(Monster target) {
		PlayerAbility handSliceAbility = FindPlayerAbilityFromType(PlayerAbilityType.HandSlice);
		boolean result;
		if(handSliceAbility == null) {
			Logger.Log().LogEntry("GameController",  "HandSliceAttack: player does not have this ability", LogLevel.Bug);
			result = false;
		}
		else if(target==null) {
			Logger.Log().LogEntry("GameController",  "HandSliceAttack: target was null", LogLevel.Bug);
			result = false;
		}
		else {
			Coordinate playerLoc = player.MapLocation();
			Coordinate monsterLoc = target.MapLocation();
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				result = false;
			}
			else {
				ArrayList<Monster> monstersToAttack = new ArrayList<Monster>();
				Coordinate currentAttackLoc = monsterLoc;
				Monster monsterToAttack;
				do {
					monsterToAttack = maplevel.MonsterAtLocation(currentAttackLoc);
					if(monsterToAttack != null) {
						monstersToAttack.add(monsterToAttack);
					}
					currentAttackLoc = currentAttackLoc.add(monsterMinusPlayer);
				}
				while(monsterToAttack != null);
				
				int ordinal = 0;
				ArrayList<RangedAttackTargets> targetsToAttack = new ArrayList<RangedAttackTargets>();
				for(Monster monster : monstersToAttack) {
					targetsToAttack.add(new RangedAttackTargets(monster, handSliceAbility,
							CalculateHandSliceDamage(ordinal)));
					ordinal++;
				}
				// Energy is spent only inside the ranged attack, after any death confirmation.
				return CheckFatalityAndDoRangedAttack(PlayerAbilityType.HandSlice, targetsToAttack, 0, handSliceAbility.RequiredEnergy());
			}
		}
		return result;
	}
	
	private int getNinjaFistAttackBonus(int playerRemainingEnergy) {
        // Half the spent energy, rounded up: 5 gives 3, 4 gives 2, 0 gives 0.
        return (int)Math.ceil(playerRemainingEnergy/2.0);
    }
    
    private int getNinjaDodgeDefenceBonus(int playerRemainingEnergy) {
        return (int)Math.ceil(playerRemainingEnergy/2.0);
    }
	
	/**
	 * Re-validates, so the move only happens when the destination is still free.
	 */
	private boolean TranslocateMonsterForward(Monster target) {
		boolean result;
		if(CanPlayerTranslocateMonsterForward(target)) {
			MoveMonsterToSquare(target, GetSquareBehindMonster(target));
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	private boolean TranslocateMonsterBackward(Monster target) {
		boolean result;
		if(CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
			MoveMonsterToSquare(target, GetSquareBehindPlayer(target));
			result = true;
		}
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the explicit game coordinates that correspond to the square behind which
	 * a monster is standing
	 * @return null if the monster is not adjacent to the player, and the square if it is
	 */
	private Coordinate GetSquareBehindMonster(Monster target) {
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

		Coordinate resultLoc;
		if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
			Logger.Log().LogEntry("GameController",  "GetSquareBehindMonster: called when not adjacent", LogLevel.High);
			resultLoc = null;
		}
		else {
			resultLoc = monsterLoc.add(monsterMinusPlayer);
		}
		return resultLoc;
	}
	
	/**
	 * Returns the explicit game coords that correspond to the square behind which
	 * the player is standing, relative to the given monster
	 * @return	null if target is not adjacent to player, or the required location 
	 * 				if they are adjacent
	 */
	private Coordinate GetSquareBehindPlayer(Monster target) {
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

		Coordinate resultLoc;
		if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
			Logger.Log().LogEntry("GameController",  "GetSquareBehindPlayer: called when not adjacent", LogLevel.High);
			resultLoc = null;
		}
		else {
			resultLoc = monsterLoc.add(monsterMinusPlayer.scale(-2));
		}
		return resultLoc;
	}
	
	/**
	 * All validation of whether translocation is possible is done in this method
	 * 
	 * @return	true if the monster is adjacent and the location behind the player is free, and false otherwise
	 */
	private boolean CanPlayerTranslocateMonsterBackward(Coordinate monsterStartLocation) {
		boolean result = false;
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = monsterStartLocation;
		if(playerLoc == null) {
			Logger.Log().LogEntry("GameController",  "CanPlayerTranslocateMonsterBackward: playerLoc is null", LogLevel.High);
		}
		else {
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				// NOT ADJACENT!
			}
			else {
				// The square behind the player:   monsterLocation - 2 * (monsterLocation - playerLocation)
				Coordinate newMonsterPosition = monsterLoc.add(monsterMinusPlayer.scale(-2));
				if(CanMonsterMoveToLocation(newMonsterPosition)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * All validation of whether translocation is possible is done in this method
	 * 
	 * @return	true if the monster is adjacent and the location behind the monster is free;
	 * 			otherwise false
	 */
	private boolean CanPlayerTranslocateMonsterForward(Monster target) {
		// Returns false when the player has no location or the monster is not adjacent.
		boolean result = false;
		Coordinate playerLoc = player.MapLocation();
		Coordinate monsterLoc = target.MapLocation();
		if(playerLoc == null) {
			Logger.Log().LogEntry("GameController",  "CanPlayerPushMonsterOneSquareAway: playerLoc is null", LogLevel.High);
		}
		else {
			Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);

			if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
				// NOT ADJACENT!
			}
			else {
				// The square behind the monster:   monsterLocation + (monsterLocation - playerLocation) 
				Coordinate newMonsterPosition = monsterLoc.add(monsterMinusPlayer);
				if(CanMonsterMoveToLocation(newMonsterPosition)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 
	 * @param location
	 * @return true if level terrain allows a monster to be there
	 * 		 and if no monster is currently at that location.  
	 * 			Otherwise, false
	 */
	public boolean CanMonsterMoveToLocation(Coordinate location) {
		// Checks terrain and monster occupancy only.
		return maplevel.IsWalkable(location) &&
				maplevel.MonsterAtLocation(location)==null;
	}
}
