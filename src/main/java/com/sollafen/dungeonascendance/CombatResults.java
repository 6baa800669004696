/*
 * Records the outcome of one combat exchange: the player's HP, energy and position before and
 * after, one damage entry per monster, and attack and visibility flags per map square. The factory
 * methods copy the player's current stats as both the before and the after values, so a new result
 * starts with no change. The setters then apply damage and energy loss, recomputing the after
 * values and death flags from the before values. A multi-step combat uses sub-results:
 * SubCombatResultsInitialState takes the values reached so far as a new baseline, the step writes
 * into that copy, and CombineSubResults folds its changes back into the parent. Monsters and map
 * squares are matched by object identity, not by equality.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombatResults implements Serializable {
	// class to hold results of a combat encounter
	private static final String TAG = "CombatResults";
	private static final long serialVersionUID = -75287094327640477L;
	/**
	 * One entry per distinct Monster object, in insertion order; firstMonster returns index 0.
	 */
	private ArrayList<MonsterCombatResults> monsterResults;
	/**
	 * One entry per distinct Coordinate object; adding a square that already has an entry merges
	 * the flags through InheritParametersFromNewSquareAttack.
	 */
	private ArrayList<MapSquareCombatResults> areaResults;
	
	private int playerHPBeforeCombat;
	private int playerHPAfterCombat;
	private int playerMaxHP;
	private boolean playerDies = false;
	/**
	 * Total damage counted from playerHPBeforeCombat; negative values act as healing and are
	 * trimmed so the HP after never passes playerMaxHP.
	 */
	private int playerTakesDamage = 0;
	private AttackType playerLastDamageTypeTaken = AttackType.Normal;
	private Coordinate playerLocation;
	private Coordinate playerCameraLocation;
	private int playerEnergyBeforeCombat;
	private int playerEnergyAfterCombat;
	private int playerEnergyLoss = 0;
	/**
	 * CombineSubResults can only turn this on from a sub-result, never back off.
	 */
	public boolean reflectionAllPlayerDamageReflected = false;
	
	public boolean playerDies() {return playerDies;}
	public int playerHPAfterCombat() {return playerHPAfterCombat;}
	public int playerHPBeforeCombat() {return playerHPBeforeCombat;}
	public int playerTakesDamage() {return playerTakesDamage;}
	public Coordinate playerLocation() {return playerLocation;}
	public Coordinate playerCameraLocation() {return playerCameraLocation;}
	public int playerEnergyLoss() {return playerEnergyLoss;}
	public int playerEnergyBeforeCombat() {return playerEnergyBeforeCombat;}
	public int playerEnergyAfterCombat() {return playerEnergyAfterCombat;}

	public void setPlayerLocation(Coordinate newLocation) {playerLocation = newLocation;}
	public void setPlayerCameraLocation(Coordinate newLocation) {playerCameraLocation = newLocation;}
	/**
	 * Replaces the damage total rather than adding to it, then recomputes the HP after from the HP
	 * before. Healing past the maximum is trimmed and the trimmed part added back to the damage:
	 * before 90, max 100, damage -20 gives 110, so the HP after becomes 100 and the damage -10.
	 * Death is re-evaluated on each call, so a later, lower total clears playerDies again.
	 */
	public void setPlayerTakesDamage(int newDamage, AttackType attackType) {
		this.playerTakesDamage = newDamage;
		this.playerLastDamageTypeTaken = attackType;
		this.playerHPAfterCombat = playerHPBeforeCombat - playerTakesDamage;
		if (playerHPAfterCombat > playerMaxHP) {
			int overMaxHp = playerHPAfterCombat - playerMaxHP;
			playerHPAfterCombat = playerMaxHP;
			playerTakesDamage += overMaxHp;
		}
		if (playerHPAfterCombat <= 0) {
			playerDies = true;
		} else {
			playerDies = false;
		}
	}
	/**
	 * Like the damage setter, this replaces the total; the energy after is not clamped to any
	 * range.
	 */
	public void setPlayerEnergyLoss(int newEnergyLoss) {
		playerEnergyLoss = newEnergyLoss;
		playerEnergyAfterCombat = playerEnergyBeforeCombat - newEnergyLoss;
	}
	
	/**
	 * Copies the monster's current hitpoints as both before and after with zero damage, so later
	 * setMonsterTakesDamage calls count from this moment; a monster already at 0 HP is marked dead
	 * at once.
	 */
	public void addMonsterWithCurrentHP(Monster target) {
		// The lookup is by reference, so a second call for the same Monster object is logged and
		// ignored and does not reset its entry.
		if (monster(target) != null) { // monster already in table, don't add
			Logger.Log().LogEntry(TAG, "addMonsterWithCurrentHP() called but monster already in results", LogLevel.Low);
		} else {
			MonsterCombatResults mResult = new MonsterCombatResults(
					target,
					target.Hitpoints(),
					target.Hitpoints(),
					0,
					AttackType.Normal,
					target.MapLocation()
					);
			monsterResults.add(mResult);
		}
	}
	
	/**
	 * Adds the square as attacked; if the same Coordinate object already has an entry, only flags
	 * still false are filled in, so an earlier attack type is kept.
	 */
	public void addMapSquareAttackAnimation(Coordinate newSquare, AttackType attackType, DamageAnimationType damageAnimation, boolean seeSquare) {
		if (mapSquare(newSquare) == null) {
			areaResults.add(new MapSquareCombatResults(newSquare, true, attackType, damageAnimation, seeSquare));
		} else {
			InheritParametersFromNewSquareAttack(mapSquare(newSquare), new MapSquareCombatResults(newSquare, true, attackType, damageAnimation, seeSquare));
		}
	}
	/**
	 * Records a square as visible without an attack; on an existing entry this can only turn
	 * seeSquare on.
	 */
	public void addMapSquareSeen(Coordinate newSquare) {
		if (mapSquare(newSquare) == null) {
			areaResults.add(new MapSquareCombatResults(newSquare, true));
		} else {
			InheritParametersFromNewSquareAttack(mapSquare(newSquare), new MapSquareCombatResults(newSquare, true));
		}
	}

	/**
	 * Merges one way: flags only go from false to true. Attack type and animation are copied only
	 * when the square becomes attacked for the first time, so the first attack's type wins over
	 * later ones.
	 */
	private void InheritParametersFromNewSquareAttack(MapSquareCombatResults currentResults, MapSquareCombatResults newResults) {
		if (!currentResults.isAttacked && newResults.isAttacked) {
			currentResults.isAttacked = true;
			currentResults.attackType = newResults.attackType;
			currentResults.damageAnimationType = newResults.damageAnimationType;
		}
		if (!currentResults.seeSquare && newResults.seeSquare) {
			currentResults.seeSquare = true;
		}
	}
	
	/**
	 * Builds a CombatResults summary for an attack involving a single player and monster
	 * @param player
	 * @param target
	 */
	public static CombatResults combatResultsForSingleMonster(Player player, Monster target) {
		// Energy and HP are each passed twice, as the before and the after value, so the result
		// starts with no change.
		CombatResults result = new CombatResults(player.MaxHitpoints(), player.Energy(), player.Energy(), player.Hitpoints(), player.Hitpoints(), player.MapLocation(), player.MapLocation());
		result.addMonsterWithCurrentHP(target);
		return result;
	}
	
	public static CombatResults combatResultsForPlayerOnly(Player player) {
		CombatResults result = new CombatResults(player.MaxHitpoints(), player.Energy(), player.Energy(), player.Hitpoints(), player.Hitpoints(), player.MapLocation(), player.MapLocation());
		return result;
	}
	
	/**
	 * playerDies stays false unless the starting HP after is already zero or below; damage and
	 * energy loss always start at zero.
	 */
	private CombatResults(int playerMaxHP, int playerEnergyBeforeCombat, int playerEnergyAfterCombat, int playerHPBeforeCombat, int playerHPAfterCombat, Coordinate playerLocation, Coordinate cameraLocation) {
		monsterResults = new ArrayList<MonsterCombatResults>();
		areaResults = new ArrayList<MapSquareCombatResults>();
		this.playerMaxHP = playerMaxHP;
		this.playerHPBeforeCombat = playerHPBeforeCombat;
		this.playerHPAfterCombat = playerHPAfterCombat;
		playerTakesDamage = 0;
		this.playerLocation = playerLocation;
		this.playerCameraLocation = cameraLocation;
		this.playerEnergyBeforeCombat = playerEnergyBeforeCombat;
		this.playerEnergyAfterCombat = playerEnergyAfterCombat;
		playerLastDamageTypeTaken = AttackType.Normal;
		playerEnergyLoss = 0;
		if (this.playerHPAfterCombat <= 0) {
			playerDies = true;
		}
	}
	
	/**
	 * Returns results for the first monster in combat, or null if there is none.
	 */
	public MonsterCombatResults firstMonster() {
		// Returns null both when the list is missing and when no monster was added, logging either
		// case.
		if (this.monsterResults == null || this.monsterResults.size() < 1) {
			Logger.Log().LogEntry(TAG, "monster() - no monster information", LogLevel.Bug);
			return null;
		} else {
			return this.monsterResults.get(0);
		}
	}
	
	/**
	 * Matches by object identity, not equals; returns null when the monster has no entry.
	 */
	public MonsterCombatResults monster(Monster target) {
		if (this.monsterResults != null) {
			for (MonsterCombatResults mResult : this.monsterResults) {
				if (mResult.monster == target) {
					return mResult;
				}
			}
		} else {
			Logger.Log().LogEntry(TAG, "monster() - no monster information", LogLevel.Bug);
		}
		// Monster not found
		return null;
	}
	
	/**
	 * Returns the first entry whose monster reports DungeonBoss(), or null if none does.
	 */
	public MonsterCombatResults bossMonster() {
		if (this.monsterResults != null) {
			for (MonsterCombatResults mResult : this.monsterResults) {
				if (mResult.monster.DungeonBoss()) {
					return mResult;
				}
			}
		} else {
			Logger.Log().LogEntry(TAG, "bossMonster() - no monster information", LogLevel.Bug);			
		}
		// Boss monster not found
		return null;
	}
	
	/**
	 * Uses ==, so a Coordinate with equal values held in a different object is not found, and the
	 * add methods then create a second entry for it.
	 */
	public MapSquareCombatResults mapSquare(Coordinate sq) {
		for (MapSquareCombatResults mResult : this.areaResults) {
			if (mResult.mapSquare == sq) return mResult;
		}
		return null;
	}
	
	public List<MonsterCombatResults> allMonsters() {return monsterResults;}
	public List<MapSquareCombatResults> allMapSquares() {return areaResults;}

	/**
	 * Starts a sub-step from the state reached so far: the parent's HP and energy after become
	 * both before and after, and each monster entry is copied with its HP after as the new
	 * baseline and zero damage. Map squares are not copied, so the sub-result collects only
	 * squares touched in the sub-step. The copies point to the same Monster objects, which lets
	 * CombineSubResults match them back.
	 */
	public static CombatResults SubCombatResultsInitialState(CombatResults fullResultsToHere) {
		CombatResults bareResults = new CombatResults(
				fullResultsToHere.playerMaxHP,
				fullResultsToHere.playerEnergyAfterCombat,
				fullResultsToHere.playerEnergyAfterCombat,
				fullResultsToHere.playerHPAfterCombat,
				fullResultsToHere.playerHPAfterCombat,
				fullResultsToHere.playerLocation,
				fullResultsToHere.playerCameraLocation);
		if (fullResultsToHere.monsterResults != null) {
			for (MonsterCombatResults mResult : fullResultsToHere.monsterResults) {
				MonsterCombatResults newMonsterResults = new MonsterCombatResults(
						mResult.monster,
						mResult.monsterHPAfterCombat,
						mResult.monsterHPAfterCombat,
						0,
						mResult.monsterLastDamageTypeTaken,
						mResult.monsterLocation
						);
				bareResults.monsterResults.add(newMonsterResults);
			}
		}
		return bareResults;
	}
	
	
	/**
	 * Folds in a sub-result made by SubCombatResultsInitialState. Sub-step damage is counted from
	 * the parent's after values, so it is added to the parent's totals, and HP is then recomputed
	 * from the parent's before values. Example: monster before 30 with 10 damage so far; the
	 * sub-step starts at 20 and deals 5; the parent then holds 15 damage and 15 HP.
	 */
	public void CombineSubResults(CombatResults subResults) {
		// Skipped when zero, so a step without player damage does not overwrite the last damage
		// type.
		if (subResults.playerTakesDamage != 0) setPlayerTakesDamage(playerTakesDamage + subResults.playerTakesDamage, subResults.playerLastDamageTypeTaken);
		setPlayerEnergyLoss(playerEnergyLoss + subResults.playerEnergyLoss);
		// The location is taken from the sub-result without a check, as it holds the latest
		// position.
		setPlayerLocation(subResults.playerLocation);
		setPlayerCameraLocation(subResults.playerCameraLocation);
		// Only a consistency check: the parent's death flag comes from its own recomputed HP, not
		// from the sub-result.
		if (!playerDies && subResults.playerDies) {
			Logger.Log().LogEntry(TAG, "CombineSubResults: player dead in sub-results but not inherited - BUG!", LogLevel.Bug);
		}
		if (subResults.monsterResults != null) {
			for (MonsterCombatResults subResult : subResults.monsterResults) {
				MonsterCombatResults fullResult = null;
				for (MonsterCombatResults fResult : monsterResults) {
					if (fResult.monster == subResult.monster) {
						fullResult = fResult;
						break;
					}
				}
				// A monster first met in the sub-step keeps the sub-step's HP before as its
				// baseline.
				if (fullResult == null) {
					// No existing entry for this monster; add the subresult into our list
					MonsterCombatResults newMonsterEntry = new MonsterCombatResults(
							subResult.monster,
							subResult.monsterHPBeforeCombat,
							subResult.monsterHPAfterCombat,
							subResult.monsterTakesDamage,
							subResult.monsterLastDamageTypeTaken,
							subResult.monsterLocation
							);
					monsterResults.add(newMonsterEntry);
				} else {
					// We already have an entry for this monster; add any damage in the subresults to the full results
					fullResult.setMonsterTakesDamage(fullResult.monsterTakesDamage + subResult.monsterTakesDamage, subResult.monsterLastDamageTypeTaken);
					fullResult.setMonsterLocation(subResult.monsterLocation);
					if (!fullResult.monsterDies && subResult.monsterDies) {
						Logger.Log().LogEntry(TAG, "CombineSubResults: monster dead in sub-results but not inherited - BUG!", LogLevel.Bug);
					}
				}
			}
		}
		
		// Map square attacks
		for (MapSquareCombatResults sResult : subResults.areaResults) {
			// Squares are matched by reference as in mapSquare; a new square gets a fresh copied
			// entry instead of sharing the sub-result's object.
			MapSquareCombatResults fullResult = null;
			for (MapSquareCombatResults sqResult : areaResults) {
				if (sqResult.mapSquare == sResult.mapSquare) {
					fullResult = sqResult;
					break;
				}
			}
			if (fullResult == null) {
				// No entry; add to areaResults
				MapSquareCombatResults newResult = new MapSquareCombatResults(sResult.mapSquare, sResult.isAttacked, sResult.attackType, sResult.damageAnimationType, sResult.seeSquare);
				areaResults.add(newResult);
			} else {
				InheritParametersFromNewSquareAttack(fullResult, sResult);
			}
		}
		// If any sub-step reflected all player damage, the combined result keeps that flag.
		if (subResults.reflectionAllPlayerDamageReflected) reflectionAllPlayerDamageReflected = true;
	}
	
	/**
	 * Returns false for an empty list as well as a missing one; only the missing case is logged.
	 */
	public boolean anyMonsterDies() {
		if (this.monsterResults != null) {
			for (MonsterCombatResults mResult : this.monsterResults) {
				if (mResult.monsterDies()) return true;
			}
		} else {
			Logger.Log().LogEntry(TAG, "anyMonsterDies() - no monster information", LogLevel.Bug);			
		}
		// No monsters die
		return false;	
	}
	
	/**
	 * Per-square record for attack animations and visibility; its fields are public so the merge
	 * code sets them directly.
	 */
	public static class MapSquareCombatResults implements Serializable {
		public Coordinate mapSquare;
		public boolean isAttacked = false;
		public AttackType attackType = AttackType.Normal; 
		public DamageAnimationType damageAnimationType = DamageAnimationType.Normal;
		public boolean seeSquare = false; // true if the player can see onto the square
		
		public MapSquareCombatResults(Coordinate sq) {
			mapSquare = sq;
		}
		public MapSquareCombatResults(Coordinate sq, boolean seeSquare) {
			mapSquare = sq;
			this.isAttacked = false;
			this.seeSquare = seeSquare;
		}
		public MapSquareCombatResults(Coordinate sq, boolean isAttacked, AttackType attackType, DamageAnimationType damageType, boolean seeSquare) {
			mapSquare = sq;
			this.isAttacked = isAttacked;
			this.attackType = attackType;
			this.damageAnimationType = damageType;
			this.seeSquare = seeSquare;
		}
	}
	/**
	 * Per-monster damage record; each time damage is set, the HP after is recomputed as the HP
	 * before minus the damage total.
	 */
	public static class MonsterCombatResults implements Serializable {
		private Monster monster;
		private int monsterHPBeforeCombat;
		private int monsterHPAfterCombat;
		private int monsterTakesDamage = 0;
		private boolean monsterDies = false;
		private AttackType monsterLastDamageTypeTaken = AttackType.Normal;
		private Coordinate monsterLocation;

		public MonsterCombatResults(
				Monster target,
				int hpBeforeCombat,
				int hpAfterCombat,
				int monsterTakesDamage,
				AttackType lastDamageTypeTaken,
				Coordinate mapLocation
				) {
			this.monster = target;
			this.monsterHPBeforeCombat = hpBeforeCombat;
			this.monsterHPAfterCombat = hpAfterCombat;
			this.monsterTakesDamage = monsterTakesDamage;
			this.monsterLocation = mapLocation;
			monsterLastDamageTypeTaken = lastDamageTypeTaken;
			// Only sets the flag, never clears it; an entry created alive stays alive until
			// setMonsterTakesDamage is called.
			if (this.monsterHPAfterCombat <= 0) {
				monsterDies = true;
			}
		}

		public int monsterTakesDamage() {
			return monsterTakesDamage;
		}
		/**
		 * Replaces the damage total, so callers that accumulate, such as CombineSubResults, must
		 * add the old total themselves; death is re-evaluated on each call.
		 */
		public void setMonsterTakesDamage(int newDamage, AttackType attackType) {
			this.monsterTakesDamage = newDamage;
			this.monsterLastDamageTypeTaken = attackType;
			this.monsterHPAfterCombat = this.monsterHPBeforeCombat - this.monsterTakesDamage;
			if (monsterHPAfterCombat <= 0) {
				monsterDies = true;
			} else {
				monsterDies = false;
			}
		}
		public Monster monster() {return this.monster;}
		public boolean monsterDies() {return monsterDies;}
		public int monsterHPAfterCombat()	{return monsterHPAfterCombat;}
		public Coordinate monsterLocation()	{return monsterLocation;}
		public AttackType lastDamageTypeTaken() {return monsterLastDamageTypeTaken;}
		public void setMonsterLocation(Coordinate coord)	{this.monsterLocation = coord;}
		public int monsterHPBeforeCombat() {return monsterHPBeforeCombat;}
	}
}
