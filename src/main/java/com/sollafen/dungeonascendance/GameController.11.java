package com.sollafen.dungeonascendance;

/**
 * Builds the per-ability display state for the UI from the player's current energy, effects and
 * targeted monster. Nothing here applies an ability; it only reports whether one can be used and
 * what it would do.
 */
public class GameController {

	
	//=====================================================================================================
	//=====================================================================================================

	// Globals
	
	private static int[] $SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType;
	/**
	 * Read by most cases below, so it must be set before GetAbilityParameters is called.
	 */
	protected Player player;
	
	//=====================================================================================================
	//=====================================================================================================

	// Public Functions
	
	//=====================================================================================================
	// Used to send information about the abilities to the UI, so it knows how to present them.
	
	public AbilityUIInfo GetAbilityParameters(PlayerAbility ability)
	{
		// A fresh object per call. Only the fields a case sets are filled in here.
		AbilityUIInfo uiInfo = new AbilityUIInfo();
		uiInfo.orderingVal = ability.getOrderingVal();
		uiInfo.type = ability.GetType();
		uiInfo.representation = ability.Representation();
		
		// Ability types are matched by their position in PlayerAbilityType.
		
		switch($SWITCH_TABLE$com$sollafen$dungeonascendance$PlayerAbilityType()[ability.GetType().ordinal()])
		{
			case 1:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.FirstStrike);
				break;
			}
			case 2:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				break;
			}
			case 3:
			{
				int requiredEnergy = player.MaxEnergy();
				// Cheat Death needs the player's full maximum energy, not a fixed cost.
				if (player.EffectActive(PlayerEffectType.CheatDeath))
				{
					// Already in effect.
					// Give it a bit of a ring to show it is active.
					
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
				} else {
					
					uiInfo.setActivated(false);
					
					// Check if has sufficient energy to cast it. If not, dull it out.
					
					if (player.CheckSufficientEnergy(requiredEnergy))
					{
						uiInfo.setCanBeActivated(true);
					} else {
						uiInfo.setCanBeActivated(false);
					}
				}
				
				uiInfo.setEnergyRequired(requiredEnergy);
				
				break;
			}
			case 4:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			case 5:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			case 6:
			{
				SetUIInfoInventoryWithQuantity(uiInfo, ability);
				break;
			}
			case 7:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Bash);
				
				int attackUp = CalculateBashDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 8:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Cleave);
				
				PlayerEffect abilityEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (abilityEffect != null)
				{
					// Already active, no energy required.
					
					uiInfo.setEnergyRequired(0);
				}
				
				PlayerEffect currentCleaveEffect = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (currentCleaveEffect != null && currentCleaveEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentCleaveEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			case 9:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.FinalBlow);
				
				// Show quantity if it is active.
				
				PlayerEffect currentFinalBlowEffect = player.GetActiveEffect(PlayerEffectType.FinalBlowAttackTempUp);
				if (currentFinalBlowEffect != null && currentFinalBlowEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentFinalBlowEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			case 10:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Stealth);
				break;
			}
			case 11:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Poison);
				break;
			}
			case 12:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				break;
			}
			case 13:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Needs a targetted monster to be used.
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target == null)
				{
					// Overrides whatever the helper set. Without a target the ability stays
					// disabled.
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 14:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Reflection);
				
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// Check the current targetted monster
					
					Monster target = GetCurrentTargettedMonster();
					
					if (target != null)
					{
						// Determine how much energy it will cost from the foes attack, to protect hitpoints.
						
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
						
						// While active, the shown cost is the energy the target's melee hit would
						// drain. The sufficient-energy marker is hidden because this cost is not a
						// spend.
						int energyLoss = results.playerEnergyLoss();
						uiInfo.setEnergyRequired(energyLoss);
						uiInfo.setAlwaysShowEnergyStatus(true);
						uiInfo.setShowSufficientEnergyStatus(false);
						
					} else {					
						// An active effect with no target shows a cost of zero.
						uiInfo.setEnergyRequired(0);
					}
					
					// Out of energy means the effect can no longer absorb anything, so it is shown
					// as neither active nor usable.
					if (player.Energy() <= 0)
					{
						uiInfo.setCanBeActivated(false);
						uiInfo.setActivated(false);
					}
				}
				
				break;
			}
			case 15:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					// Damage is shown only with a target. The base damage goes through the ranged
					// calculation against that monster.
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateFireballDamage());
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 16:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Firebrand);
				
				int attackUp = CalculateFirebrandDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 17:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateSparkDamage());
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 18:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Icebrand);
				
				int attackUp = CalculateIcebrandDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 19:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.ManaShield);
				
				if (player.EffectActive(PlayerEffectType.ManaShield))
				{
					// Check the current targetted monster
					
					Monster target = GetCurrentTargettedMonster();
					
					if (target != null)
					{
						// Determine how much energy it will cost from the foes attack, to protect hitpoints.
						
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(target);
						
						int energyLoss = results.playerEnergyLoss();
						uiInfo.setEnergyRequired(energyLoss);
						uiInfo.setAlwaysShowEnergyStatus(true);
						uiInfo.setShowSufficientEnergyStatus(false);
						
					} else {					
						// Same handling as Reflection: with no target, the shown cost is zero.
						uiInfo.setEnergyRequired(0);
					}
					
					if (player.Energy() <= 0)
					{
						uiInfo.setCanBeActivated(false);
						uiInfo.setActivated(false);
					}
				}
				
				break;
			}
			case 20:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.SuckBlow);
				
				// Like FinalBlow, the bonus comes from the temporary attack-up effect.
				PlayerEffect currentSuckBlowEffect = player.GetActiveEffect(PlayerEffectType.SuckBlowAttackTempUp);
				if (currentSuckBlowEffect != null && currentSuckBlowEffect.GetQuantity() > 0)
				{
					String bonusStr = "+" + Integer.toString(currentSuckBlowEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			case 21:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Dodge);
				break;
			}
			case 22:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Stab);
				
				int attackUp = CalculateStabDamage();
				
				String bonusStr = "+" + Integer.toString(attackUp);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 23:
			{
				// Uses up all remaining energy to heal.
				
				int energyToUse = player.Energy();
				// This case does not use the shared helper. Usability depends only on having any
				// energy left.
				uiInfo.setInstantEffect(true);
				
				if (energyToUse > 0)
				{
					uiInfo.setCanBeActivated(true);
					uiInfo.setSufficientEnergy(true);
					
					// Healing shown is capped by the hitpoints the player is missing.
					
					int maxHealing = GetHealForEnergy(player.Energy());
					// Missing hitpoints cap the shown healing. For example, 7 energy gives 4, but
					// with 2 hitpoints missing it shows +2. At full health it shows +0.
					int playerNeedsHealing = player.MaxHitpoints() - player.Hitpoints();
					
					int willHealQuantity = maxHealing;
					if (playerNeedsHealing < maxHealing)
					{
						willHealQuantity = playerNeedsHealing;
					}
					
					String healString = "+" + Integer.toString(willHealQuantity);
					uiInfo.setQuantity(healString);
					
				} else {
					uiInfo.setCanBeActivated(false);
					uiInfo.setSufficientEnergy(false);
				}
				
				// The cost shown is always all current energy, even when that is zero.
				uiInfo.setEnergyRequired(player.Energy());
				
				break;
			}
			case 24:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Charge);
				
				// Always show the energy status.
				
				uiInfo.setAlwaysShowEnergyStatus(true);
				// Clears the activated ring whenever energy is short, whatever the helper decided.
				if (player.CheckSufficientEnergy(ability.RequiredEnergy()) == false)
				{
					uiInfo.setActivated(false);
				}
				
				// Show quantity if it is active.
				
				PlayerEffect currentChargeEffect = player.GetActiveEffect(PlayerEffectType.Charge);
				if (currentChargeEffect != null && currentChargeEffect.GetQuantity() > 0)
				{
					// Only half the stored quantity counts as bonus, rounded up. A quantity of 5
					// shows +3.
					int actualBonus = (int) Math.ceil(currentChargeEffect.GetQuantity() / 2.0d);
					
					String bonusStr = "+" + Integer.toString(actualBonus);
					uiInfo.setQuantity(bonusStr);
					uiInfo.setAlwaysShowQuantityActivated();
				}
				
				break;
			}
			case 25:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Berserk);
				
				PlayerEffect abilityEffect = player.GetActiveEffect(PlayerEffectType.Berserk);
				if (abilityEffect != null)
				{
					// Already active, no energy required.
					
					uiInfo.setEnergyRequired(0);
				}
				
				PlayerEffect berserkEffect = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
				if (berserkEffect != null)
				{
					// Shows the attack modifier rather than the quantity, and does so even when it
					// is zero.
					String bonusStr = "+" + Integer.toString(berserkEffect.GetPlayerAttackMod());
					uiInfo.setQuantity(bonusStr);
				}
				
				break;
				
			}
			case 26:
			{
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				// Check the current targetted monster
				
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					// Work out how much damage caused by ability.
					
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateIgniteDamage(target));
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;				
			}
			case 27:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.AbsorbingArmour);
				
				int extraArmour = CalculateAbsorbingArmourDamage();
				
				// An armour gain is shown with a minus sign, as the Ninja Dodge defence bonus is.
				String bonusStr = "-" + Integer.toString(extraArmour);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 28:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.WildStrike);
				
				Monster target = GetCurrentTargettedMonster();
				// Unlike the other targeted cases, a missing target does not disable this ability.
				// Null is passed straight through.
				int wildStrikeBonus = CalculateAttackBonusWildStrikeUI(target);
				
				String bonusStr = "+" + Integer.toString(wildStrikeBonus);
				uiInfo.setQuantity(bonusStr);
				
				break;
			}
			case 29:
			{
				PlayerEffect ninjaFistEffect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
				PlayerEffect ninjaFistAttackUpEffect = player.GetActiveEffect(PlayerEffectType.NinjaFistAttackUp);
				
				// The attack-up effect is checked first, so once it exists the ability shows as
				// active and cannot be used, whatever the NinjaFist effect's state.
				if (ninjaFistAttackUpEffect != null)
				{
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
					String bonusStr = "+" + Integer.toString(ninjaFistAttackUpEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					
				} else if (ninjaFistEffect != null)
				{
					uiInfo.setActivated(false);
					uiInfo.setCanBeActivated(false);
					
					// Check if it ready to be switched off.
					
					if (ninjaFistEffect.GetSpecialDuration() == 4) // Must be activated for four turns to switch off.
					{
						// Check for sufficient energy.
						
						if (player.Energy() > 0)
						{
							// If so, can be switched off now.
							uiInfo.setSufficientEnergy(true);
							uiInfo.setCanBeActivated(true);
							
							// The bonus shown depends on the energy spent at switch-off, so it is
							// recomputed from current energy.
							int ninjaFistAttackBonus = getNinjaFistAttackBonus(player.Energy());
							String bonusStr = "+" + ninjaFistAttackBonus;
							uiInfo.setQuantity(bonusStr);
							
						} else {
							
							// Not enough energy to switch off yet.
							uiInfo.setSufficientEnergy(false);
						}
						
					} else {
						
						// The energy acts as a representation to indicate how many rounds away from switching off.
						
						int turnsToGo = 4 - ninjaFistEffect.GetSpecialDuration();
						// The energy field is reused as a countdown. For example, a special
						// duration of 1 shows 3.
						uiInfo.setEnergyRequired(turnsToGo);
					}
					
					
				} else {
					// Neither effect is present, so the ability behaves like a normal energy-cost
					// ability.
					SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.NinjaFist);
				}
				break;
			}
			case 30:
			{
				PlayerEffect ninjaDodgeEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
				PlayerEffect ninjaDodgeDefenceUpEffect = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
				
				// Mirrors Ninja Fist: the defence-up effect wins, then the base effect, then
				// normal activation.
				if (ninjaDodgeDefenceUpEffect != null)
				{
					uiInfo.setActivated(true);
					uiInfo.setCanBeActivated(false);
					
					String bonusStr = "-" + Integer.toString(ninjaDodgeDefenceUpEffect.GetQuantity());
					uiInfo.setQuantity(bonusStr);
					
				} else if (ninjaDodgeEffect != null)
				{
					uiInfo.setActivated(false);
					uiInfo.setCanBeActivated(false);
					
					// Check if it ready to be switched off.
					
					if (ninjaDodgeEffect.GetSpecialDuration() == 4) // Must be activated for four turns to switch off.
					{
						// Check for sufficient energy.
						
						if (player.Energy() > 0)
						{
							// If so, can be switched off now.
							uiInfo.setSufficientEnergy(true);
							uiInfo.setCanBeActivated(true);
							
							int ninjaDodgeBonus = getNinjaDodgeDefenceBonus(player.Energy());
							String bonusStr = "-" + ninjaDodgeBonus;
							uiInfo.setQuantity(bonusStr);
							
						} else {
							
							// Not enough energy to switch off yet.
							uiInfo.setSufficientEnergy(false);
						}
						
					} else {
						
						// The energy acts as a representation to indicate how many rounds away from switching off.
						
						int turnsToGo = 4 - ninjaDodgeEffect.GetSpecialDuration();
						// A duration of 2 shows 2 turns to go.
						uiInfo.setEnergyRequired(turnsToGo);
					}
					
					
				} else {
					SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.NinjaDodge);
				}
				break;
			}
			case 31:
			{
				// The targetted monster must be assessed to see if it can be translocated forward. If not,
				// the ability cannot be used.
				
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				Monster target = GetCurrentTargettedMonster();
				
				// Requires both a target and a clear forward move for it. An empty if-branch
				// leaves the helper's result unchanged.
				if (target != null && (CanPlayerTranslocateMonsterForward(target) == true))
				{
					// Can be used.
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 32:
			{
				// The targetted monster must be assessed to see if it can be translocated backward. If not,
				// the ability cannot be used.
				
				SetCanBeActivatedNoEffect(uiInfo, ability);
				
				Monster target = GetCurrentTargettedMonster();
				
				// The backward check takes the map location, not the monster.
				if (target != null && (CanPlayerTranslocateMonsterBackward(target.MapLocation()) == true))
				{
					// Can be used.
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 33:
			{
				// Check the current targetted monster
				SetCanBeActivatedNoEffect(uiInfo, ability);
				Monster target = GetCurrentTargettedMonster();
				
				if (target != null)
				{
					// The base damage argument is fixed at 0 here.
					int damage = CalculateRangedDamageFromAbility(target, ability, CalculateHandSliceDamage(0));
					uiInfo.setQuantity(Integer.toString(damage));
					
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			case 34:
			{
				SetCanBeActivatedIfSufficientEnergy(uiInfo, ability, PlayerEffectType.Smash);
				
				Monster target = GetCurrentTargettedMonster();
				if (target != null)
				{
					// The bonus depends on where the target stands, so without a target there is
					// nothing to show and the ability is disabled.
					int attackUp = CalculateSmashDamage(target.MapLocation());
					
					String bonusStr = "+" + Integer.toString(attackUp);
					uiInfo.setQuantity(bonusStr);
				} else {
					uiInfo.canBeActivated = false;
				}
				
				break;
			}
			// Ability types with no case here return with only the ordering value, type and
			// representation set.
			default:
			{
				break;
			}
		}
		
		return uiInfo;
	}
	
	
	// Other Functions
	
	private int GetHealForEnergy(int energy)
	{
		// Rounds up, so odd energy is not lost. For example, 5 energy heals ceil(2.5) = 3 and 1
		// energy heals 1.
		return (int)Math.ceil(energy / 2.0d);		
	}
	
	
	//=====================================================================================================
	//=====================================================================================================
}
