package com.sollafen.dungeonascendance;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the game rules for the player's actions on the map: combat side effects, pickups, stealth
 * moves and first-sight help. gameView and maplevel start as null, and almost every method here
 * dereferences one of them, so both must be assigned before any action is handled.
 */
public class GameController {
    protected GameConfig gameConfig;
    protected Player player;
    protected EventScoreRecord eventRecord;
    protected PlayerProfile playerProfile;
    protected DungeonInfo dungeonInfo;
    private MapView gameView = null;
    private MapLevel maplevel = null;
    protected SoundManager soundManager;
    private DungeonClearerActivity parentActivity;

    // Extra sound for every killed monster that explodes on death
    private void PlaySpecialDeathSounds(List<Monster> targets, CombatResults combatResults,
                                        List<PlayerEffect> playerEffectsBeforeCombat) {
        // One sound plays per dead monster with an explosive ending, so several such deaths in one
        // combat play it several times.
        for (Monster target : targets) {
            if (combatResults.monster(target).monsterDies()
                    && combatResults.monster(target).monster().AbilityActive(MonsterAbilityType.ExplosiveEnding)) {
                soundManager.playSound(21);
            }
        }
    }

    private void PlayDeathSound(Monster target, CombatResults combatResults,
                                List<PlayerEffect> playerEffectsBeforeCombat) {
        soundManager.playSound(13);
    }

    // Reveal the map squares that the combat made visible
    private void UncoverSquaresSeenFromCombat(CombatResults combatResults) {
        for (CombatResults.MapSquareCombatResults sqResults : combatResults.allMapSquares()) {
            // Only squares the combat marked as seen are uncovered; attacked squares are not
            // uncovered on their own.
            if (sqResults.seeSquare) {
                SetSquareSeen(sqResults.mapSquare.x, sqResults.mapSquare.y);
            }
        }
    }

    // Show the damage animation on every square attacked in the combat
    private void DoAreaSquareAnimationsFromCombat(CombatResults combatResults) {
        for (CombatResults.MapSquareCombatResults sqResults : combatResults.allMapSquares()) {
            if (!sqResults.isAttacked) {
                continue;
            }
            // Only attacked squares reach this switch. Damage types not matched below fall to the
            // default case and show no animation.
            switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$DamageAnimationType()[sqResults.damageAnimationType.ordinal()]) {
                case 1:
                    gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 132);
                    break;
                case 2:
                    // Each damage type has a legacy single-frame animation and a multistep
                    // alternative, chosen by the same setting.
                    if (gameConfig.useLegacyAnimations()) {
                        gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 131);
                    } else {
                        gameView.AddMultistepAnimationOnGridSquare(sqResults.mapSquare, 7);
                    }
                    break;
                case 3:
                    if (gameConfig.useLegacyAnimations()) {
                        gameView.AddAnimationOnGridSquare(sqResults.mapSquare, 130);
                    } else {
                        gameView.AddMultistepAnimationOnGridSquare(sqResults.mapSquare, 9);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // When a monster is on sight,
    //		find the actual monster instance in the game,
    //		show help (if necessary)
    //      make the boss sound the first time a boss is seen
    private void MonsterOnSightActions() {
        NotedSquareInfo info = GetCurrentNotedSquare();
        if (info != null) {
            Monster target = info.GetMonster();
            if (target == null) {
                // A noted square is expected to hold a monster here. A missing one is logged as a
                // bug and no help or sound follows.
                Logger.Log().LogEntry("GameController", "CheckMonsterContextHelp: no monster in noted square", LogLevel.Bug);
            } else {
                if (target.DungeonBoss()) {
                    // BossSeen is checked before ShowContextHelpMonster can set it, so the sound
                    // plays on the first sighting. It is only set inside that method when help is
                    // on and the monster allows context help. With help off, the flag stays unset
                    // and the sound can play on each later sighting.
                    if (!eventRecord.BossSeen() && gameConfig.isSoundsOn()) {
                        soundManager.playSound(28);
                    }
                }			
                ShowContextHelpMonster(target);
            }
        }
    }

    // Show the context help popup for a monster on sight
    private void ShowContextHelpMonster(Monster monster) {

        if (gameConfig.getShowHelp()) {
            if (!monster.NoContextHelp()) {
                // In the tutorial no popup is shown, but a boss is still recorded as seen so that
                // the boss sound is not repeated.
                if (dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
                    if (monster.DungeonBoss()) {
                        eventRecord.setBossSeen();
                    }
                } else {
                    // The type flag lives in the player profile, so this popup appears once per
                    // monster type across games.
                    if (!playerProfile.IsMonsterSeen(monster.MonsterType())) {
                        gameView.ShowListViewInfoForMonsterContextHelp(monster);
                        playerProfile.SetMonsterSeen(monster.MonsterType());
                    }

                    // The boss flag lives in the event record, separate from the per-type profile
                    // flag, so a boss gets its popup the first time it is seen in this record even
                    // if its type was seen before.
                    if (monster.DungeonBoss()) {
                        if (!eventRecord.BossSeen()) {
                            gameView.ShowListViewInfoForMonsterContextHelp(monster);
                            eventRecord.setBossSeen();
                        }
                    }
                }
            }
        }
    }

    // Show the context help popup for an object on sight
    private void ShowContextHelpInteractionObject(InteractionObject object) {

        // AlwaysShowHelp objects bypass both the help setting and the tutorial check. They are
        // never marked seen, so they get the plain info view on every interaction.
        if (gameConfig.getShowHelp() || object.AlwaysShowHelp()) {
            if (dungeonInfo.getDungeonType() != DungeonType.Tutorial || object.AlwaysShowHelp()) {
                // Objects flagged NoHelpOnInteraction show nothing and are never recorded as seen.
                if (!(playerProfile.IsObjectSeen(object.GetObjectType())) && !object.AlwaysShowHelp() && !object.NoHelpOnInteraction()) {
                    gameView.ShowListViewInfoForObjectTypeNewItem(object);
                    playerProfile.SetObjectSeen(object.GetObjectType());
                } else if (object.AlwaysShowHelp()) {
                    gameView.ShowListViewInfoForObjectType(object);
                }
            }
        }
    }

    // Show context help for a playerclass (the first time only)
    private void ShowContextHelpClass(PlayerClass playerClass) {
        // Class help is never shown in the tutorial and appears once per class per profile.
        if (gameConfig.getShowHelp() && dungeonInfo.getDungeonType() != DungeonType.Tutorial) {
            if (!playerProfile.IsClassSeen(playerClass)) {
                gameView.ShowListViewInfoForClassFirstSight(playerClass);
                playerProfile.SetClassSeen(playerClass);
            }
        }
    }

    private void ShowContextHelpDungeon(DungeonType dungeonType) {
        // In the tutorial the dungeon help is shown regardless of the help setting. The
        // per-profile first-sight check below still runs as well.
        if (dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            // Always show the help in the tutorial
            gameView.ShowListViewInfoForDungeon(dungeonType);
        }

        if (gameConfig.getShowHelp()) {
            if (!playerProfile.IsDungeonSeen(dungeonType)) {
                gameView.ShowListViewInfoForDungeon(dungeonType);
                playerProfile.SetDungeonSeen(dungeonType);
            }
        }
    }

    // Stealth action - instead of moving to dest square,
    //   move so the player ends up on the square beyond it in the same direction
    //   only works if that square is walkable and has no monster on it
    private boolean StealthPastMonster(Coordinate destGridCoord) {
        // The stealth effect is ended before the destination is checked, so it is used up even
        // when the move is blocked and the player stays in place.
        PlayerEffect stealthEffect = player.GetActiveEffect(PlayerEffectType.Stealth);
        stealthEffect.EndEffect();

        // The step is mirrored past the destination. For example, player at (3,4) and destination
        // (4,4) give delta (1,0) and an end square of (5,4).
        Coordinate deltaMove = new Coordinate(destGridCoord.x - player.MapLocation().x,
        							          destGridCoord.y - player.MapLocation().y);
        Coordinate stealthEndCoord = new Coordinate(destGridCoord.x + deltaMove.x,
        											destGridCoord.y + deltaMove.y);
        
        boolean stealthMoveToDest = true;

        // Both blocking checks always run, so a square blocked by terrain and by a monster logs
        // twice. Either check alone keeps the player in place.
        if (!maplevel.IsWalkable(stealthEndCoord)) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by terrain", LogLevel.Medium);
            // Stay in place
            stealthMoveToDest = false;
        }
    
        Monster target = maplevel.MonsterAtLocation(stealthEndCoord);
        if (target != null) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by monster", LogLevel.Medium);
            // Stay in place
            stealthMoveToDest = false;
        }
        
        // Read before the move, because moving onto the end square would uncover it. Backstab
        // depends on the square having been unseen beforehand.
        boolean squareSeen = maplevel.SquareSeen(stealthEndCoord);
        
        if (stealthMoveToDest)
        {
        	PlayerSquareInteraction(stealthEndCoord, true, true);
        }
        
        // Evade is granted whether or not the move happened. It is only added when it is not
        // already active, so effects do not stack.
        if (!player.EffectActive(PlayerEffectType.Evade)) {
            player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Evade));
        }

        // Backstab needs both a real move and an end square that was unseen before the move.
        if (!squareSeen && stealthMoveToDest) {
            player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Backstab));
        }
        
        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(31);
        }
        
        // Refresh the noted squares and point them at the blocking monster, if any
        RefreshNotedSquaresList();
        // target is the monster on the end square, or null when only terrain blocked the move or
        // nothing blocked it.
        SetNotedSquaresToMonster(target);

        
        // Always returns true, even when the player stayed in place.
        return true;
    }

    // Whether the given map square has been seen
    public boolean MapSquareSeen(Coordinate coord) {
        return maplevel.SquareSeen(coord);
    }

    public static int CalculateTempAttackUpBonus(Player player) {
        // Dividing by 2.0 keeps the fraction so ceil rounds up: level 1 gives 1, level 4 gives 2,
        // level 5 gives 3, level 0 gives 0.
        return (int) Math.ceil(player.Level() / 2.0);
    }

    public static int CalculateTempArmourUpBonus(Player player) {
        // Same rounding as the attack bonus, so both temporary bonuses always match for a given
        // level.
        return (int) Math.ceil(player.Level() / 2.0);
    }

    // Check if interacting with the object would kill the player
    private boolean CheckFatalObjectInteraction(InteractionObject targetObject) {

        // Only Food and RottenFood are evaluated. Every other object type is reported as not
        // fatal.
        InteractionObjectType objectType = targetObject.GetObjectType();

        boolean fatal = false;

        switch (objectType) {
            case Food:
                CombatResults results = GetFoodResults();
                fatal = results.playerDies();
                break;
            case RottenFood:
                CombatResults results2 = GetRottenFoodResults();
                fatal = results2.playerDies();
                break;
            default:
                break;
        }

        return fatal;
    }

    // A player walks on a square with an interaction object on it
    private void PlayerInteractWithObject(InteractionObject targetObject) {

        InteractionObjectType objectType = targetObject.GetObjectType();

        switch (objectType) {
            case Empty:
                break;
            case AttackPermUp:
                PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackPermUp);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.AttackPermUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case AttackTempUp:
                int attackUpAmount = CalculateTempAttackUpBonus(player);
                int attackUpDuration = targetObject.Duration();
                newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempUp, attackUpAmount, attackUpDuration);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.AttackTempUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case ArmourTempUp:
                int defenceUpAmount = CalculateTempArmourUpBonus(player);
                int defenceUpDuration = targetObject.Duration();
                newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ArmourTempUp, defenceUpAmount, defenceUpDuration);
                player.AddEffect(newEffect);
                positiveStatusPickupAndSound(PlayerEffectType.ArmourTempUp);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case Food:
                PlayerEatsFood(targetObject.MapLocation(), false);
                targetObject.Remove();
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case RottenFood:
                PlayerEatsFood(targetObject.MapLocation(), true);
                targetObject.Remove();
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            // PotentialFood is never removed, so it can be eaten again on a later visit.
            case PotentialFood:
                // The object stays on the map
                PlayerEatsFood(targetObject.MapLocation(), false);
                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case DetectMonsters:
                // Monster detection is scaled by the player's current level.
                MarkMonsters(player.Level());
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                positivePickupSound();

                targetObject.Remove();
                break;
            case DetectItems:
                MarkObjects();
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                positivePickupSound();
                targetObject.Remove();
                break;
            case ResistPhysical:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.ResistPhysical);
                break;
            case ResistMagic:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.ResistMagic);
                break;
            case VampiricStrike:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.VampiricStrike);
                break;
            case PowerStrike:
                PlayerGainsEffectFromPickupNoDuplicates(targetObject, PlayerEffectType.PowerStrike);
                break;
            case KnockBack:
                PlayerGainsEffectFromPickupOverrides(targetObject, PlayerEffectType.KnockBack);
                break;
            case HealingPotion:
                PlayerAbility newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.HealingPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case HealingPotionBox:
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                // A box gives three separate healing potions but plays a single pickup animation
                // and bar animation.
                player.AddAbility(newAbility);
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.HealingPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case EnergyPotion:
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.EnergyPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case StatusPotion:
                newAbility = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.StatusPotion);
                player.AddAbility(newAbility);
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.StatusPotion);
                if (gameConfig.getVibrate()) {
                    gameView.TouchVibrate();
                }
                targetObject.Remove();
                gameView.dirtyPCStatus();
                break;
            case FirstStrike:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.FirstStrike);
                break;
            case Bash:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Bash);
                break;
            case Dodge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Dodge);
                break;
            case Heal:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Heal);
                break;
            case Teleport:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TeleportSelf);
                break;
            case TranslocateBackward:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TranslocateBackward);
                break;
            case Translocate:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Translocate);
                break;
            case Berserk:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Berserk);
                break;
            case Poison:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Poison);
                break;
            case Stealth:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Stealth);
                break;
            case Stab:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Stab);
                break;
            case Smash:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Smash);
                break;
            case HandSlice:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.HandSlice);
                break;
            case Charge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Charge);
                break;
            case Fireball:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Fireball);
                break;
            case Firebrand:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Firebrand);
                break;
            case ManaShield:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.ManaShield);
                break;
            case Spark:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Spark);
                break;
            case Icebrand:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Icebrand);
                break;
            case SeeMonsters:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.SeeMonsters);
                break;
            case Reflection:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Reflection);
                break;
            case AbsorbingArmour:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.AbsorbingArmour);
                break;
            case WildStrike:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.WildStrike);
                break;
            case Cleave:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Cleave);
                break;
            case Ignite:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.Ignite);
                break;
            case FinalBlow:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.FinalBlow);
                break;
            case CheatDeath:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.CheatDeath);
                break;
            case NinjaFist:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.NinjaFist);
                break;
            case NinjaDodge:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.NinjaDodge);
                break;
            case SuckBlow:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.SuckBlow);
                break;
            case TeleportOther:
                PlayerGainsAbilityFromPickup(targetObject, PlayerAbilityType.TeleportOther);
                break;
            case LeavePuzzle:
                // The leave-puzzle object stays on the map; only a dialog is requested.
                parentActivity.RequestDialogBox(1);
                break;
            case FindNinja:
                InteractWithNinja(targetObject);
                // The object is removed only after the interaction has run. InteractWithNinja may
                // place its potion on this same square.
                targetObject.Remove();
                break;
            case FindTranslocator:
                InteractWithTranslocator(targetObject);
                targetObject.Remove();
                break;
            default:
                break;
        }
    }

    // Bards and Rogues recruit the ninja; anyone else gets a random potion left nearby
    private void InteractWithNinja(InteractionObject targetObject) {
    	Resources res = parentActivity.getResources();
        
        // Only Bards and Rogues recruit the ninja. Every other class gets a random potion instead.
        if ((player.PlayerClass() == PlayerClass.Bard) || (player.PlayerClass() == PlayerClass.Rogue)) {
	        eventRecord.setNinjaWillJoin(true);
	        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
	        
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_2)));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_3)));
	        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_good_4)));
	        
	        gameView.ShowInteractionText(interactionText);
        } else {
            // nextInt(3) yields 0 to 2: 0 keeps the health potion, 1 gives a status potion and 2
            // an energy potion.
            int rand = Game.RNG.nextInt(3);
            // The potion is created before the text is built because the third line shows its
            // representation.
            InteractionObject obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.HealthPotion);
            switch (rand)
            {
	        	case 0:
	        	default:
	        		break;
	        	case 1:
	        		obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StatusPotion);
	        		break;
	        	case 2:
	        		obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.EnergyPotion);
	        		break;
            }
	        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();
	        
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_title), 189));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_2)));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_3), obj.Representation()));
            interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_ninja_object_bad_4)));
	        
	        gameView.ShowInteractionText(interactionText);

            Coordinate locationForItem = maplevel.FindFreeAdjacentSquareInDirection(targetObject.MapLocation(), player.MapLocation());
            // A negative coordinate means no free adjacent square was found. The potion then goes
            // on the ninja object's own square, which the caller clears after this returns.
            if ((locationForItem.x < 0) || (locationForItem.y < 0)) {
                locationForItem = targetObject.MapLocation();
            }
            Logger.Log().LogEntry("GameController", "InteractWithNinja: placing potion at " + locationForItem, LogLevel.Medium);

            obj.SetMapLocation(locationForItem);
            maplevel.AddObject(obj);
        }
    }

    private void InteractWithTranslocator(InteractionObject targetObject) {
    	Resources res = parentActivity.getResources();
    	
        // Unlike the ninja, the translocator joins regardless of player class.
        eventRecord.setTranslocatorWillJoin(true);
        ArrayList<MonsterInfoData> interactionText = new ArrayList<MonsterInfoData>();

        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_title), 188));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_2)));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_3)));
        interactionText.add(new MonsterInfoData(res.getString(R.string.object_inter_translocator_object_good_4)));

        gameView.ShowInteractionText(interactionText);
    }

    private void pickupAnimationAndSound() {
        // The legacy setting picks a single-frame animation, otherwise the multistep version.
        if (gameConfig.useLegacyAnimations()) {
            gameView.AddAnimationOnPC(149);
        } else {
            gameView.AddMultistepAnimationOnPC(5);
        }
        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(18);
        }
    }


    private void PlayerGainsAbilityFromPickup(InteractionObject object, PlayerAbilityType abilityType) {

        PlayerGainsAbilityNoDuplicates(abilityType);

        // The ability bar animation only runs in non-legacy mode. Legacy mode shows just the
        // single-frame animation on the player.
        if (gameConfig.useLegacyAnimations()) {
            gameView.AddAnimationOnPC(150);
        } else {
            gameView.AddMultistepAnimationOnPC(4);
            AddNewAbilityAnimationToBar(abilityType);
        }

        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(15);
        }
        if (gameConfig.getVibrate()) {
            gameView.TouchVibrate();
        }
        // The pickup is removed after the ability is granted and the feedback is queued, and the
        // status display is marked for redraw last.
        object.Remove();
        gameView.dirtyPCStatus();
    }
}
