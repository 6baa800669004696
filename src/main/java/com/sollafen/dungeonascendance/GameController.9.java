package com.sollafen.dungeonascendance;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class GameController {
	protected GameConfig gameConfig;
	
	private DungeonClearerActivity parentActivity;
	protected SoundManager soundManager;
	private MapView gameView;

	
	protected DungeonInfo dungeonInfo;
	protected Player player;
	private MapLevel maplevel = null;
	
	protected EventScoreRecord eventRecord;
	
	protected PlayerProfile playerProfile;
	
	
	/**
	 * Cleared on each player move and set once monsters have healed for a newly seen square.
	 * Together these limit monster healing to one round per step.
	 */
	boolean monstersHealed = false;
	
	

	

	
	/**
	 * Runs only for dungeons accepted by IsValidDungeonForClassAndGeneralAchievements. It reads
	 * counters from the event record, which must be complete for the run.
	 */
	private void AddClearingConditionalAchievements()
	{
		// Only test for these achievements if it's one of the listed dungeons.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			// Ninja that joins player character
			if (eventRecord.isNinjaWillJoin())
			{
				// The class is unlocked and the leaving text shown every time this condition
				// holds. The first entry carries an extra argument that the other lines do not.
				playerProfile.UnlockClassAndAddAchievement(PlayerClass.Ninja);
				final Resources res = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title),189));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_2)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_3)));
				interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_leaving_4)));
				gameView.ShowInteractionText(interactionText);				
			}
			
			if (dungeonInfo.getDungeonType() == DungeonType.Mill)
			{
				// A Fighter with zero food uses earns this and the general Mill achievement below.
				if ((player.PlayerClass() == PlayerClass.Fighter)&&(eventRecord.getFoodUses() == 0))
				{
					// The log line is written whenever the condition holds, even if the
					// achievement was already held.
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood_Fighter");
					if (newAchievement)
						ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood_Fighter");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill / Fighter achieved.", LogLevel.Medium);
				}
				
				if (eventRecord.getFoodUses() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood");
					if (newAchievement)
						ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill achieved.", LogLevel.Medium);
				}
			}
		}
	}
	
	/**
	 * Same dungeon gate as above. Each class block runs only for the player's own class, and each
	 * achievement is shown only when newly added.
	 */
	private void AddSurvivalConditionalAchievements()
	{
		// Only test for these achievements if it's one of the listed dungeons.
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			// Translocator that joins player character
			if (eventRecord.isTranslocatorWillJoin())
			{
				// The class is unlocked only if the DM died in the explosion. Otherwise only the
				// failure text is shown.
				if (eventRecord.isDMDiesInExplosion())
				{
					playerProfile.UnlockClassAndAddAchievement(PlayerClass.Translocator);
					final Resources res = parentActivity.getResources();
					final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title),188));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_2)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_3)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_4)));
					gameView.ShowInteractionText(interactionText);	
				}
				else
				{
					final Resources res = parentActivity.getResources();
					final ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title),188));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_failed_2)));
					interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_leaving_failed_3)));
					gameView.ShowInteractionText(interactionText);
				}
			}
			
			if (eventRecord.getFoodUses() == 0)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_0Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_0Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food achieved.", LogLevel.Medium);
			}
			// The food thresholds are cumulative. Zero uses earns all four achievements; 4 uses
			// earns the 5, 10 and 15 ones; 12 uses earns only the 15 one.
			if (eventRecord.getFoodUses() <= 5)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_5Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_5Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 5 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getFoodUses() <= 10)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_10Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_10Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getFoodUses() <= 15)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_15Food");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Food_15Food");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 15 food or less achieved.", LogLevel.Medium);
			}
			if (eventRecord.getInventoryItemUsages() == 0)
			{
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_Inventory_NoInventoryItemsUsed");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_Inventory_NoInventoryItemsUsed");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: No inventory items used achieved.", LogLevel.Medium);
			}
			if (eventRecord.getMaxDiseasePercentage() >= 40)
			{		
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_40_Disease_Survival");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_40_Disease_Survival");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 40% Diseased and survived.", LogLevel.Medium);
			}
			// 80% or more also satisfies the 40% check above, so both achievements are added.
			if (eventRecord.getMaxDiseasePercentage() >= 80)
			{		
				final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("GENERAL_80_Disease_Survival");
				if (newAchievement)
					ShowAchievementAchievedInGame("GENERAL_80_Disease_Survival");

				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 80% Diseased and survived.", LogLevel.Medium);
			}
			
			if (player.PlayerClass() == PlayerClass.Berserker)
			{
				if (eventRecord.getBerserkerMaxBerserkTimes() >= 10)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_10MaxBerserk");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Berserker_10MaxBerserk");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 max berserk achieved.", LogLevel.Medium);
				}
				if (eventRecord.getFullHeals() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_NeverFullyHealed");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Berserker_NeverFullyHealed");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Berserker never fully healed achieved.", LogLevel.Medium);
				}
			}
			if (player.PlayerClass() == PlayerClass.BattleMage)
			{
				if (!eventRecord.getPlayerDamaged())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_TakeNoDamage");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_TakeNoDamage");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no damage.", LogLevel.Medium);
				}
				if (!eventRecord.getPlayerDoneRangedAttack())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_NoRangedAttacks");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_NoRangedAttacks");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no ranged attacks.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Bard)
			{
				if (eventRecord.getAbilityUsages() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_NoAbilityUsages");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Bard_NoAbilityUsages");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard no ability uses.", LogLevel.Medium);
				}
				// Both flags are needed: at least one higher-level kill, and no same-or-lower
				// kill. A run with no kills does not qualify.
				if ((eventRecord.getHigherLevelMonsterKill())&&(!eventRecord.getSameOrLowerLevelMonsterKill()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_AlwaysKillHigherLevel");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Bard_AlwaysKillHigherLevel");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard always kill higher level monster achieved.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Mage)
			{
				if (!eventRecord.getPlayerDoneMeleeAttack())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoMeleeAttacks");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoMeleeAttacks");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no melee attacks.", LogLevel.Medium);
				}
				if (eventRecord.getEnergyPotionsUsed() == 0)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoEnergyPotions");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoEnergyPotions");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no energy potions.", LogLevel.Medium);
				}
			}

			if (player.PlayerClass() == PlayerClass.Priest)
			{
				// The heal must have been used at least once. Otherwise "nothing wasted" would
				// hold trivially.
				if ((eventRecord.healAbilityUsed())&&(!eventRecord.getHealAbilityEnergyWasted()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_NoHealEnergyWasted");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_NoHealEnergyWasted");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest no energy wasted on heal.", LogLevel.Medium);
				}
				if (eventRecord.getHealAbilityHPHealed() >= 250)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_HealALot");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_HealALot");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest heal a lot achieved.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Rogue)
			{
				if (eventRecord.getRogueBackstabUses() >= 15)
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_15MonstersBackstab");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Rogue_15MonstersBackstab");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Rogue >= 15 backstabs.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Ninja)
			{
				if (!eventRecord.isNinjaChargeUpWasted())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_NoChargeWasted");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Ninja_NoChargeWasted");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Ninja no wasted charge-up.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Illusionist)
			{
				if (!eventRecord.getReflectionMonsterDamageGotThrough())
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Illustionist_OnlyDamageFromSelf");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Illusionist only take damage from self achieved.", LogLevel.Medium);
				}
			}
			
			if (player.PlayerClass() == PlayerClass.Translocator)
			{
				// Both conditions are negated: every monster was hit by Hand Slice at least once,
				// and the player never made a melee attack.
				if ((!eventRecord.wasMonsterNotAttackedByHandslice())&&(!eventRecord.getPlayerDoneMeleeAttack()))
				{
					final boolean newAchievement = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_MoveAndSlice");
					if (newAchievement)
						ShowAchievementAchievedInGame("CLASSABILITY_Translocator_MoveAndSlice");

					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Translocator only uses Hand Slice to attack.", LogLevel.Medium);
				}
			}
			
			
		}
	}
	
	private void KillMonster(Monster target)
	{
		// The monster is killed and its kill recorded before the boss check. The boss tally read
		// there includes this kill.
		target.Kill();
		AddKillMonsterRecords(target);
		
		// The flag is true for every boss death while the player is alive, not only the last boss.
		// In that case no gravestone is placed; a non-boss kill, or a boss kill after the player
		// died, always leaves one.
		final boolean lastBossKilledNow = CheckSpecialMonsterDeath(target);
		
		if (!lastBossKilledNow)
		{
			InteractionObject graveObj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Gravestone);
			graveObj.SetMapLocation(target.MapLocation());
			maplevel.AddObject(graveObj);
        }

		gameView.dirtySquare(target.MapLocation());
	}
	
	private void AddKillMonsterRecords(Monster monster)
	{
		// Update score data.
		eventRecord.PlayerKillsMonster(monster);
		// Only a strictly higher level counts as higher; an equal level counts as same or lower.
		if (monster.GetLevel() > player.Level())
			eventRecord.setHigherLevelMonsterKill();
		else
			eventRecord.setSameOrLowerLevelMonsterKill();
	}
	
	private boolean CheckSpecialMonsterDeath(Monster target)
	{
		if (target.DungeonBoss())
		{
			eventRecord.PlayerKillsBossMonster(target);
			
			// Report boss defeat
			if (eventRecord.getBossMonstersKilled() >= dungeonInfo.getNumBossCreatures())
			{
				// The stairs go on the dead boss's square. Because no gravestone is added while
				// the player lives, the stairs are the only new object there.
				InteractionObject stairsObj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
				stairsObj.SetMapLocation(target.MapLocation());
				maplevel.AddObject(stairsObj);
				eventRecord.setLastBossKilled(true);
				
				if (player.Alive())
				{
					if (maplevel.NumberOfAliveMonsters() != 0)
					{
						gameView.ShowBossKilledMessage(target);
					}
					else
					{
						gameView.ShowBossKilledAndDungeonClearedMessage(target);
					}
				}
			}
			
			// This runs on every boss kill, even before the boss total is reached, and whether or
			// not the player is alive.
			CheckMonsterKillAchievements(target);
			
			// A boss killed while the player is dead returns false, so the caller still places a
			// gravestone.
			return player.Alive();
		}
		
		return false;
	}

	private void CheckMonsterKillAchievements(Monster monsterKilled)
	{
		// The master kill achievement is not limited to the dungeons accepted below.
		final boolean newAchievement = PlayerProfile().AddMasterKillAchievement(monsterKilled.MonsterType());
		if (newAchievement)
			ShowAchievementAchievedInGame(PlayerProfile().GetMasterKillName(monsterKilled.MonsterType()));
		
		if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
		{
			// The level checks overlap. Level 4 earns both the level-5 and level-6 achievements,
			// and an Illusionist at level 4 also earns the one below.
			if (player.Level() <= 5)
			{
				if (playerProfile.AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel5"))
					ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel5");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 5.", LogLevel.Medium);
			}
			if (player.Level() <= 6)
			{
				if (playerProfile.AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel6"))
					ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel6");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 6.", LogLevel.Medium);
			}
			if ((player.PlayerClass() == PlayerClass.Illusionist)&&(player.Level() <= 4))
			{
				if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illusionist_KillDMAtLevel4"))
					ShowAchievementAchievedInGame("CLASSABILITY_Illusionist_KillDMAtLevel4");

				Logger.Log().LogEntry("GameController", "CheckMonsterKillAchievements: Kill DM at level 4.", LogLevel.Medium);
			}
		}
	}

	private void MoveMonsterToSquare(Monster monster, Coordinate destGridCoord)
	{
		Coordinate oldLoc = monster.MapLocation();
		
		monster.SetMapLocation(destGridCoord);
		
		// The old location is null on first placement, so there is no previous square to redraw.
		if (oldLoc != null)
			gameView.dirtySquare(oldLoc.x,oldLoc.y);
		
		gameView.dirtySquare(destGridCoord.x,destGridCoord.y);
		
		// Refresh the noted squares.
		RefreshNotedSquaresList();
	}
	
	private void PlayerMoveToSquare(Coordinate destGridCoord)
	{
		Coordinate oldLoc = player.MapLocation();
		player.SetMapLocation(destGridCoord);
		// Backstab and Evade lose one unit of duration per player step. Monster moves do not
		// shorten them.
		ReduceEffectDurationOnMove();
		
		if (oldLoc != null)
			gameView.dirtySquare(oldLoc.x,oldLoc.y);
		gameView.dirtySquare(destGridCoord.x,destGridCoord.y);
		// And on arriving at new square, allow monster healing again.
		monstersHealed = false;
		
		PlayerSeesSquareAndAdjacentSquares(destGridCoord, player.SightRadius());
		// The viewport is recentred only after sight is updated, so newly seen squares are already
		// marked.
		gameView.setViewportOffsetToPlayerPosition();
		
		if (gameConfig.isSoundsOn()) soundManager.playSound(10);
		gameView.dirtyPCStatus();
		
		// Turn off any noted squares.
		ResetNotedSquare();	
	}
	
	private void ReduceEffectDurationOnMove()
	{
		// The effect is reported active but may not be found. That case is logged and the duration
		// is left unchanged.
		if (player.EffectActive(PlayerEffectType.Backstab))
		{
			final PlayerEffect backstabEffect = player.GetActiveEffect(PlayerEffectType.Backstab);
			if (backstabEffect != null)
				backstabEffect.ReduceSpecialDuration(1);
			else
				Logger.Log().LogEntry("GameController","ReduceEffectDurationOnMove: backstab effect missing",LogLevel.Bug);
		}
		if (player.EffectActive(PlayerEffectType.Evade))
		{
			final PlayerEffect evadeEffect = player.GetActiveEffect(PlayerEffectType.Evade);
			if (evadeEffect != null)
				evadeEffect.ReduceSpecialDuration(1);
			else
				Logger.Log().LogEntry("GameController","ReduceEffectDurationOnMove: evadeEffect effect missing",LogLevel.Bug);
		}
	}
	
	private void PlayerSeesSquareAndAdjacentSquares(Coordinate sq, int radius)
	{
		final List<Coordinate> adjacentSquares = maplevel.GetAdjacentSquaresAndOrigin(sq, radius);
		for (final Coordinate adjSq : adjacentSquares)
		{
			SetSquareSeen(adjSq.x, adjSq.y);
		}
	}
	
	/**
	 * The squares are only added to the results here. They are not marked seen, so no healing or
	 * redraw happens at this point.
	 */
	private void PlayerSeesSquareAndAdjacentSquaresInResults(Coordinate sq, int radius,CombatResults results)
	{
		final List<Coordinate> adjacentSquares = maplevel.GetAdjacentSquaresAndOrigin(sq, radius);
		for (final Coordinate adjSq : adjacentSquares)
		{
			results.addMapSquareSeen(adjSq);
		}
	}
	
	
	private void SetSquareSeen(int x, int y)
	{

		// Only the first sighting of a square has effects: dirtying, revealing objects, healing
		// and animation. Re-seeing a square does nothing.
		if (!maplevel.SquareSeen(x,y))
		{
			maplevel.SetSquareSeen(x, y);
			gameView.dirtySquare(x, y);
			
			
			final Coordinate thisSq = new Coordinate(x,y);
			// See any objects on this square.
			for (final InteractionObject o : maplevel.Objects())
			{
				// Objects are matched by coordinate equality. Every object on the level is scanned
				// for each newly seen square.
				if (o.MapLocation().equals(thisSq))
				{
					o.ObjectIsSeen();
				}
			}
			HealPlayerForNewSeenSquare();
			
			// Monsters heal at most once per player move, however many new squares it reveals. The
			// player still heals once for each new square.
			if (!monstersHealed)
			{
				HealMonstersForNewSeenSquare();
				monstersHealed = true;
			}
			if (!gameConfig.useLegacyAnimations())
				gameView.AddMultistepAnimationOnGridSquareFast(thisSq,15);

		}
		
	}
	
	
	private void HealMonstersForNewSeenSquare()
	{
		// With a Dwarf player, monsters never heal from exploration.
		if (player.PlayerRace() != PlayerRace.Dwarf) HealMonstersByPercentage(dungeonInfo.getHealMonsterTurnPercentageAmount());
	}
	
	
}
