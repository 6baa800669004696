package com.sollafen.dungeonascendance;

import com.sollafen.dungeonascendance.util.pathfinding.AStarPathFinder;
import com.sollafen.dungeonascendance.util.pathfinding.PathFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main game controller, responsible maintaining a game model and passing information to the view.
 */
public class GameController {

	private DungeonClearerActivity parentActivity;
	protected Player player;
	protected GameConfig gameConfig;
	protected EventScoreRecord eventRecord;
	private MapLevel maplevel = null;
	PathFinder finder = null;
	private Coordinate savedDestinationCoord;
	/**
	 * Shared by the object path and the melee path; whichever action asked last is the one the
	 * next call lets through.
	 */
	private boolean askedPlayerForConfirmation = false;
	private int postConfirmationGameState = 0; // Which game state to transfer on
												// to after player confirms
												// action
	private MapView gameView;

	protected SoundManager soundManager;

	/**
	 * The finder is built over the current maplevel, so it must be rebuilt after maplevel is
	 * replaced.
	 */
	private void BuildNewPathFinder() {
		finder = new AStarPathFinder(maplevel, 500, true);
		Logger.Log().LogEntry("GameController",
				"CheckPathToSquare: Initialized path finder", LogLevel.Low);
	}

	/** Path check from character to square; currently always reports that a route exists */
	private boolean CheckPlayerPathToSquare(Coordinate targetSq) {
		return true;
	}

	/** Interacts with any object that requires interaction on the player's own square */
	private boolean PlayerSelfSquareInteraction() {
		// Only objects that require interaction are handled here. The player's square is redrawn,
		// and true returned, even when nothing is there.
		InteractionObject objectInSquare = maplevel.InteractionRequiredObjectAtLocation(player.MapLocation());
		if (objectInSquare != null) {
			PlayerInteractWithObject(objectInSquare);
			ShowContextHelpInteractionObject(objectInSquare);
		}
		gameView.dirtySquare(player.MapLocation());
		return true;
	}
	
	/** Moves the player to the specified square, and interacts (attacks, opens) whatever is there, if the square is occupied */
	/** If ignorePathing is specified, then the pathing check is skipped even if normally required */
	private boolean PlayerSquareInteraction(Coordinate destGridCoord, boolean interactWithObjects, boolean ignorePathing) {

		boolean okayToProceedWithSq = false;

		// Unwalkable squares are rejected before the pin, monster and object checks, so none of
		// those run for them.
		if (maplevel.IsWalkable(destGridCoord) == false) {
			okayToProceedWithSq = false;
			Logger.Log().LogEntry("GameController", "Square not walkable",
					LogLevel.Low);
			return okayToProceedWithSq;
		}

		// Check pinned/rooted effect - prevents all movement unless moving to
		// attack adjacent creature
		boolean playerIsPinned = false;
		// Only adjacent squares are scanned. A pinned player targeting a monster two squares away
		// is still refused.
		if (player.EffectActive(PlayerEffectType.Pinned)) {
			playerIsPinned = true;
			ArrayList<Coordinate> adjacentSqsToPlayer = maplevel
					.GetAdjacentSquares(player.MapLocation());
			for (Coordinate thisSq : adjacentSqsToPlayer) {
				if (maplevel.MonsterAtLocation(thisSq) != null) {
					if (destGridCoord.equals(thisSq)) {
						playerIsPinned = false;
					}
				}
			}
		}
		if (playerIsPinned) {
			return false;
		}

		Monster target = maplevel.MonsterAtLocation(destGridCoord);
		NotedSquareInfo squareInfo = GetCurrentNotedSquare();

		if (target != null && interactWithObjects) {
			// There's something here to interact with or attack
			if (squareInfo == null) {
				Logger.Log().LogEntry("GameController",
						"PlayerSquareInteraction: noted square is null when interacting - bug",
						LogLevel.Bug);
			}
			if (!MapLevel.SquaresAdjacent(player.MapLocation(), destGridCoord)) {
				Coordinate freeSquare = maplevel.FindFreeAdjacentSquareInDirection(destGridCoord, player.MapLocation());
				// An x of -1 means no free square next to the monster; the player does not move.
				if (freeSquare.x == -1) { // No free square found
					okayToProceedWithSq = false;
				} else {
					// The path check is skipped either by the caller's ignorePathing flag or by
					// the move-anywhere debug setting.
					if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(freeSquare)) {
						okayToProceedWithSq = true;
						// Called with interactWithObjects false, so the inner call can only walk
						// onto an empty square and never attacks. The monster is reached this turn
						// but not struck.
						PlayerSquareInteraction(freeSquare, false, ignorePathing);
					} else {
						gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
						Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to square adjacent to monster",
								LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				}
			} else {
				PlayerEffect stealthMode = player
						.GetActiveEffect(PlayerEffectType.Stealth);
				if (stealthMode != null && squareInfo.GetMonster() == target) {
					boolean stealthSuccess = StealthPastMonster(destGridCoord);
					gameView.dirtyPCStatus();
					if (stealthSuccess) {
						okayToProceedWithSq = true;
					} else {
						Logger.Log()
								.LogEntry(
										"GameController",
										"PlayerSquareInteraction: couldn't stealth past monster",
										LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				} else if (squareInfo == null) {
					Logger.Log().LogEntry("GameController",
							"PlayerSquareInteraction: no monster to attack",
							LogLevel.Bug);
					okayToProceedWithSq = false;
				} else if (squareInfo.GetMonster() == target) {
					// Fatal attack check
					okayToProceedWithSq = CheckFatalityAndDoMeleeAttack(destGridCoord,
							target, 1);
				} else {
					// A first tap on a monster only notes it and refreshes the status panels.
					// Attacking, or stealthing past, needs a later tap on the same noted monster.
					SetNotedSquaresToMonster(target);
					gameView.dirtyEnvironStatus();
					gameView.dirtyPCStatus();
					okayToProceedWithSq = true;
				}
			}
		} else {
			InteractionObject objectInSquare = maplevel.InteractionObjectAtLocation(destGridCoord);
			if (objectInSquare != null && interactWithObjects) {
				if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(destGridCoord)) {
					boolean fatalResult = CheckFatalObjectInteraction(objectInSquare);
					// The first fatal-looking interaction saves the square, sets the flag and asks
					// for confirmation instead of acting. The next call finds the flag set and
					// goes ahead. Going ahead clears the flag, so the next dangerous action asks
					// again.
					if (fatalResult && !askedPlayerForConfirmation) {
						// Caution - player might die
						okayToProceedWithSq = false;
						savedDestinationCoord = destGridCoord;
						askedPlayerForConfirmation = true;
						parentActivity.RequestDialogBox(0);
					} else {
						okayToProceedWithSq = true;
						askedPlayerForConfirmation = false;
						
						// Order matters: interact first, then show help, then move onto the
						// square, and only then check for death. That way the end screen reflects
						// the interaction's outcome.
						PlayerInteractWithObject(objectInSquare);
						ShowContextHelpInteractionObject(objectInSquare);
						PlayerMoveToSquare(destGridCoord);
						ShowEndScreenIfPlayerDead();
					}
				} else {
					gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
					Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to object",
							LogLevel.Medium);
					okayToProceedWithSq = false;					
				}
			} else {
				if (objectInSquare == null && target == null) {
					// Empty square - move towards or move to
					if (ignorePathing || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(destGridCoord)) {
						okayToProceedWithSq = true;
						PlayerMoveToSquare(destGridCoord);
					} else {
						gameView.AddAnimationOnGridSquareLong(destGridCoord, 221);
						Logger.Log().LogEntry("GameController", "PlayerSquareInteraction: No route to empty square", LogLevel.Medium);
						okayToProceedWithSq = false;
					}
				}
			}
		}
		return okayToProceedWithSq;
	}

	/** Check if its safe to proceed with a square, prompting player if they might die
	 */
	private boolean CheckFatalityAndDoMeleeAttack(Coordinate destGridCoord,
			Monster target, int postmaintainState) {
		boolean okayToProceedWithSq = false;

		// Self target or attack - handle 'might die' warning
		postConfirmationGameState = postmaintainState;
		CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
		if (results.playerDies() && !askedPlayerForConfirmation) {
			// Caution - player might die
			okayToProceedWithSq = false;
			savedDestinationCoord = destGridCoord;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(0);
		} else {
			okayToProceedWithSq = true;
			askedPlayerForConfirmation = false;
			PlayerDoesMeleeAttack(target);
			ShowEndScreenIfPlayerDead();
		}
		return okayToProceedWithSq;
	}

	/** Get the object at a specific square location, null if none */
	public InteractionObject AnyObjectAtLocation(Coordinate destGridCoord) {
		return maplevel.ObjectAtLocation(destGridCoord);
	}

	/** Get the monster at a specific square location, null if none */
	public Monster MonsterAtLocation(Coordinate destGridCoord) {
		return maplevel.MonsterAtLocation(destGridCoord);
	}

	/** Return if the player is at the specified square location */
	public boolean PlayerAtLocation(Coordinate destGridCoord) {
		if (destGridCoord.equals(player.MapLocation()))
			return true;
		else return false;
	}
	
	/** Apply the player's ranged attack to the given targets, with animations and sounds
	 */
	public void PlayerDoesRangedAttack(List<RangedAttackTargets> targets, int firstTargetIndex) {
		// firstTargetIndex must be a valid index into targets. An empty list or an out-of-range
		// index throws IndexOutOfBoundsException here.
		Monster firstMonsterTargetted = targets.get(firstTargetIndex).target;
		// Taken before the attack, so animation and sound choices follow the effects active when
		// the attack was made, not those left afterwards.
		List<PlayerEffect> playerEffectsBeforeCombat = player.AliveEffects();
		Coordinate playerSq = player.MapLocation();

		// Actual attack done here
		CombatResults combatResults = PlayerAttackMonsterRanged(targets, firstTargetIndex);

		eventRecord.RangedAttackDone();
		
		// Computed after the attack has been applied, so it forecasts a repeat of the same attack
		// against the damaged monsters.
		CombatResults nextResults = GetCombatResultsPlayerVsMonsterRanged(targets);

		boolean nextHitKills = false;
		// The first target may be absent from the forecast; the null check keeps nextHitKills
		// false in that case.
		if (nextResults.monster(firstMonsterTargetted) != null && nextResults.monster(firstMonsterTargetted).monsterDies()) nextHitKills = true;
		
		gameView.setViewportOffsetToXYPosition(combatResults.playerCameraLocation());

		DoAreaSquareAnimationsFromCombat(combatResults);
		DoMovementAnimationsFromCombat(playerSq, combatResults);

		for (CombatResults.MonsterCombatResults mResults : combatResults.allMonsters()) {
			RangedAttackTargets thisAttackTarget = FindRangedAttackTargetFromMonster(targets, mResults.monster());
			// These defaults stand when no target entry matches the monster, or its ability has no
			// animation of its own.
			int legacyAnimationID = 132;
			int animationID = 132;
			boolean newAnimationAvailable = false;
			if (thisAttackTarget != null) {
				switch(thisAttackTarget.abilityUsed.GetType()) {
				case Fireball:
					legacyAnimationID = 131;
					animationID = 10;
					newAnimationAvailable = true;
					break;
				case Ignite:
					legacyAnimationID = 130;
					animationID = 14;
					newAnimationAvailable = true;
					break;
				case Spark:
					legacyAnimationID = 131;
					animationID = 7;
					newAnimationAvailable = true;
					break;
				case Familiar:
					legacyAnimationID = 132;
					// The Familiar animation depends on the cardinal direction between monster and
					// player. A direction outside 1 to 4 leaves newAnimationAvailable false, so
					// the legacy animation is used.
					int direction = MapView.GetCardinalDirection(mResults.monsterLocation(), combatResults.playerLocation());
					if (direction == 1) {
						animationID = 22;
						newAnimationAvailable = true;
					}
					if (direction == 3) {
						animationID = 21;
						newAnimationAvailable = true;
					}
					if (direction == 4) {
						animationID = 20;
						newAnimationAvailable = true;
					}
					if (direction == 2) {
						animationID = 19;
						newAnimationAvailable = true;
					}
					break;
				}
			}
			if (mResults.monster() == firstMonsterTargetted) {
				// Animations are only queued for squares the player has seen.
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					if (!gameConfig.useLegacyAnimations() && newAnimationAvailable) {
						gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), animationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					} else {
						gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), legacyAnimationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					}
				}
			} else {
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					if (!gameConfig.useLegacyAnimations() && newAnimationAvailable) {
						gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), animationID, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());						
					} else {
						gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), legacyAnimationID, mResults.monsterTakesDamage(), false, mResults.monsterDies());
					}
				}
			}
		}
		
		if (gameConfig.isSoundsOn()) PlayRangedSounds(targets, firstTargetIndex, combatResults, playerEffectsBeforeCombat);

		// Vibration
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}

		gameView.dirtyPCStatus();
		gameView.dirtyEnvironStatus();
	}

	/**
	 * Matches by reference (==), returning the first entry aimed at this exact Monster instance,
	 * or null if none is.
	 */
	private RangedAttackTargets FindRangedAttackTargetFromMonster(List<RangedAttackTargets> targets, Monster monster) {
		for (RangedAttackTargets thisTarget : targets) {
			if (thisTarget.target == monster) return thisTarget;
		}
		return null;
	}
	
	/** Apply the player's melee attack upon the specified monster, with animations and sounds
	 */
	public void PlayerDoesMeleeAttack(Monster target) {
		Coordinate monsterSq = target.MapLocation(); // To keep track for
														// animations
		List<PlayerEffect> playerEffectsBeforeCombat = player.AliveEffects();
		Coordinate playerSq = player.MapLocation();

		CombatResults combatResults = PlayerAttackMonsterMelee(target);
		
		eventRecord.MeleeAttackDone();

		// Forecast of a second identical blow after this one, used only to flag animations as
		// "next hit kills".
		CombatResults nextResults = GetCombatResultsPlayerVsMonsterMelee(target);

		boolean nextHitKills = false;
		if (nextResults.monster(target) != null && nextResults.monster(target).monsterDies()) nextHitKills = true;
		boolean nextHitKillsPlayer = false;
		if (nextResults.playerDies() && !combatResults.monster(target).monsterDies()) nextHitKillsPlayer = true; // if monster dies, player won't
		
		gameView.setViewportOffsetToXYPosition(combatResults.playerCameraLocation());

		DoAreaSquareAnimationsFromCombat(combatResults);
		DoMovementAnimationsFromCombat(playerSq, combatResults);

		for (CombatResults.MonsterCombatResults mResults : combatResults.allMonsters()) {
			if (mResults.monster() == target) {
				// This is the monster targeted by the attack - assume based on player animation
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					// The first matching effect wins, checked in the order Firebrand, Icebrand,
					// Backstab. Without any of them the plain animation is used.
					if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 131, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 7, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}
					} else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 130, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 8, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}						
					} else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 18, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}						
					} else {
						if (gameConfig.useLegacyAnimations()) {
							gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());
						} else {
							gameView.AddMultistepAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 16, mResults.monsterTakesDamage(), nextHitKills, mResults.monsterDies());							
						}												
					}
				}
			} else {
				// Other monsters caught in the attack always pass false for nextHitKills, since
				// the forecast is only read for the target.
				if (maplevel.SquareSeen(mResults.monster().MapLocation())) {
					gameView.AddAttackAnimationOnGridSquare(mResults.monster().MapLocation(), 132, mResults.monsterTakesDamage(), false, mResults.monsterDies());
				}
			}
		}


		
		AttackAnimationOnPlayer(combatResults, nextHitKillsPlayer, playerEffectsBeforeCombat);

		if (gameConfig.isSoundsOn()) PlayMeleeSounds(target, combatResults, playerEffectsBeforeCombat);

		// Vibration
		if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}

		gameView.dirtyPCStatus();
		gameView.dirtyEnvironStatus();
		// monsterSq was captured before the attack, so the monster's starting square is redrawn
		// even if it was moved or killed.
		gameView.dirtySquare(monsterSq);
		gameView.dirtySquare(player.MapLocation());
	}

	private void DoMovementAnimationsFromCombat(
			Coordinate playerOldLocation, CombatResults combatResults) {
		Coordinate newLocation = combatResults.playerLocation();
		// Movement animations if any
		if (!playerOldLocation.equals(newLocation)) {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAnimationOnGridSquareLong(playerOldLocation, 130);
				gameView.AddAnimationOnGridSquareLong(newLocation, 130);				
			} else {
				gameView.AddMultistepAnimationOnGridSquare(playerOldLocation, 11);
				gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);				
			}
		}
}

	private void AttackAnimationOnPlayer(CombatResults combatResults,
			boolean nextHitKillsPlayer, List<PlayerEffect> playerEffectsBeforeCombat) {
		// Healing takes precedence: HP 10 before and 14 after shows a heal of 4, whatever else
		// happened. With a mana shield and zero HP damage, energy loss is shown instead of damage.
		if (combatResults.playerHPAfterCombat() - combatResults.playerHPBeforeCombat() > 0) {
			gameView.AddHealAnimationOnPC(combatResults.playerHPAfterCombat() - combatResults.playerHPBeforeCombat());
		} else if (Player.IsEffectTypeInList(PlayerEffectType.ManaShield, playerEffectsBeforeCombat) && combatResults.playerTakesDamage() == 0) {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAttackAnimationOnPC(219, combatResults.playerEnergyLoss(), nextHitKillsPlayer, combatResults.playerDies());
			} else {
				gameView.AddMultistepAttackAnimationOnPC(17, combatResults.playerEnergyLoss(), nextHitKillsPlayer, combatResults.playerDies());				
			}
		} else {
			if (gameConfig.useLegacyAnimations()) {
				gameView.AddAttackAnimationOnPC(132, combatResults.playerTakesDamage(), nextHitKillsPlayer, combatResults.playerDies());
			} else {
				gameView.AddMultistepAttackAnimationOnPC(16, combatResults.playerTakesDamage(), nextHitKillsPlayer, combatResults.playerDies());				
			}
		}
	}

	private void PlayRangedSounds(List<RangedAttackTargets> targets, int firstTargetIndex, CombatResults combatResults,
			List<PlayerEffect> playerEffectsBeforeCombat) {
		
		// Play sound effects, using deaths of monsters etc.
		Monster target = targets.get(firstTargetIndex).target;
		PlayerAbilityType abilityUsed = targets.get(0).abilityUsed.GetType();
		
		PlaySpecialDeathSounds(RangedAttackTargets.TargetsToMonsters(targets), combatResults, playerEffectsBeforeCombat);
		// A boss death overrides every ordinary kill or hit sound for the attack.
		if (combatResults.bossMonster() != null && combatResults.bossMonster().monsterDies()) {
			if (abilityUsed == PlayerAbilityType.Fireball || abilityUsed == PlayerAbilityType.Ignite) {
				soundManager.playSound(41);
			} else if (abilityUsed == PlayerAbilityType.Spark) {
				soundManager.playSound(42);						
			} else {
				soundManager.playSound(40);						
			}
		} else {
			if (combatResults.anyMonsterDies()) {
				if (abilityUsed == PlayerAbilityType.Fireball || abilityUsed == PlayerAbilityType.Ignite) {
					soundManager.playSound(20);
				} else if (abilityUsed == PlayerAbilityType.Spark) {
					soundManager.playSound(39);						
				} else if (abilityUsed == PlayerAbilityType.HandSlice) {
					soundManager.playSound(45);
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				} else {
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				}
			} else {
				// When nothing dies, only these four abilities make a sound; any other ranged
				// ability is silent here.
				if (abilityUsed == PlayerAbilityType.Fireball) {
					soundManager.playSound(5);
				} else if (abilityUsed == PlayerAbilityType.Ignite) {
					soundManager.playSound(6);						
				} else if (abilityUsed == PlayerAbilityType.Spark) {
					soundManager.playSound(11);						
				} else if (abilityUsed == PlayerAbilityType.HandSlice) {
					soundManager.playSound(45);						
				}
			}
		}
	}

	private void PlayMeleeSounds(Monster target, CombatResults combatResults,
			List<PlayerEffect> playerEffectsBeforeCombat) {
		// Play sound effects, using deaths of monsters etc.
		if (Player.IsEffectTypeInList(PlayerEffectType.KnockBack, playerEffectsBeforeCombat) ||
				Player.IsEffectTypeInList(PlayerEffectType.Smash, playerEffectsBeforeCombat)) {
			// This sound plays in addition to any kill or damage sound chosen below.
			soundManager.playSound(12);			
		}

		PlaySpecialDeathSounds(Arrays.asList(target), combatResults, playerEffectsBeforeCombat);
		if (combatResults.bossMonster() != null && combatResults.bossMonster().monsterDies()) {
			soundManager.playSound(40);						
		} else {
			if (combatResults.monster(target).monsterDies()) {
				PlaySpecialDeathSounds(Arrays.asList(target), combatResults, playerEffectsBeforeCombat);
				// CleaveAttackTempUp is read from the player's current effects, while Backstab is
				// read from the pre-combat snapshot.
				if (player.EffectActive(PlayerEffectType.CleaveAttackTempUp) || Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
					soundManager.playSound(2);										
				} else {
					PlayDeathSound(target, combatResults, playerEffectsBeforeCombat);
				}
			} else {
				// Damage noises
				if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, playerEffectsBeforeCombat)) {
					soundManager.playSound(37);					
				} else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, playerEffectsBeforeCombat)) {
					soundManager.playSound(38);										
				} else if (player.EffectActive(PlayerEffectType.ChargeAttackTempUp)) {
					soundManager.playSound(4);										
				} else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, playerEffectsBeforeCombat)) {
					soundManager.playSound(26);															
				} else if (player.PlayerClass() == PlayerClass.Priest) {
					soundManager.playSound(35);															
				} else if (player.PlayerClass() == PlayerClass.Pugilist) {
					soundManager.playSound(27);															
				} else {
					// nextInt(2) yields 0 or 1, choosing sound 1 or sound 3 with even odds.
					int randSwordSound = Game.RNG.nextInt(2);
					int soundToPlay = 1;
					if (randSwordSound > 0) soundToPlay = 3;
					soundManager.playSound(soundToPlay);
				}
			}
		}
	}

}
