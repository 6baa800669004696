package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Map;

public class GameController {
    private DungeonClearerActivity parentActivity;
    private MapView gameView;
    protected DungeonInfo dungeonInfo;
    protected GameConfig gameConfig;
    protected Player player;
    private boolean askedPlayerForConfirmation = false;
    private int postConfirmationGameState = 0;
    private PlayerAbilityType savedAbilityType;
    private Coordinate savedDestinationCoord;
    protected SoundManager soundManager;

    private MapLevel maplevel = null;

    /**
     * If no free square is found, nothing happens: no move, sound or animation.
     */
    private void TeleportMonsterToRandomLocation(Monster target) {
        Coordinate newLocation = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());

        if (newLocation != null) {
            PlayerEffect pinnedEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
            // A monster that is pinning the player has the pin's special duration reduced by one
            // when it is teleported away.
            if (pinnedEffect != null && pinnedEffect.getAssociatedMonster() == target) {
                PlayerEffect thisEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
                if (thisEffect == null) {
                    Logger.Log().LogEntry("GameController", "TeleportMonsterToRandomLocation: can't find effect", LogLevel.Bug);
                    return;
                } else {
                    if (target == thisEffect.getAssociatedMonster()) {
                        thisEffect.ReduceSpecialDuration(1);
                    }
                }
            }

            // The old square is read before the move so both ends of the teleport can be animated.
            Coordinate oldLocation = target.MapLocation();
            MoveMonsterToSquare(target, newLocation);

            if (gameConfig.isSoundsOn()) {
                soundManager.playSound(7);
            }

            // if using legacy animations, add animation on old and new location
            if (gameConfig.useLegacyAnimations()){
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(newLocation, 130);
            } else {
                // animate with new non-legacy animation
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, 11);
                gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);
            }
        }
    }

    private int CalculateFireballDamage() {
        return CalculateFireballDamage(player);
    }

    public static int CalculateFireballDamage(Player player) {
        // Base drops from 3 to 2 at level 4, so levels 3 and 4 both deal 5. Level 1 deals 3 and
        // level 6 deals 7.
        int fireballBaseDamage = player.Level() < 4 ? 3 : 2;
        int fireballLevelDamage = player.Level() - 1;
        return fireballBaseDamage + fireballLevelDamage;
    }

    public int CalculateHandSliceDamage(int monsterOrdinal) {
        int sliceBaseDamage = 3;
        // The added term is floor((level - 1) / 2), and levels 1 and below add nothing.
        int sliceLevelDamage = player.Level() > 1 ? (int)Math.floor((player.Level() - 1)/2.0) : 0;
        int sliceOrdinalBonus = HandSliceOrdinalMultiplier() * monsterOrdinal;
        // At level 5 against ordinal 3: 3 + 2 + ceil(5/3) * 3 = 11.
        return sliceBaseDamage + sliceLevelDamage + sliceOrdinalBonus;
    }

    public int HandSliceOrdinalMultiplier() {
        return (int)Math.ceil(player.Level()/3.0);
    }

    /**
     * Result of a knockback scan. knockbackRoute lists every square passed through, in order,
     * ending at knockbackDestination.
     */
    static class KnockbackInfo {
        public Coordinate knockbackDestination;
        public int squaresKnockedBack = 0;
        public Monster monsterBlockedKnockback = null;
        public boolean wallBlockedKnockback = false;
        public ArrayList<Coordinate> knockbackRoute = new ArrayList<Coordinate>();
    }

    /**
     * Scans outward from the monster, one square per step, away from the player. It records the
     * destination, the squares moved and what stopped the push.
     */
    private KnockbackInfo CalculateKnockbackDestination(Coordinate monsterStartLocation, int maxKnockback) {
        KnockbackInfo ret = null;

        // Null is returned only here, when the player has no map location. Callers must handle it.
        if (player.MapLocation() == null) {
            Logger.Log().LogEntry("GameController", "CalculateKnockbackDestination: playerLoc was null", LogLevel.Bug);
            return ret;
        }

        ret = new KnockbackInfo();
        ret.knockbackDestination = monsterStartLocation;
        ret.squaresKnockedBack = 0;

        // calculate knockback destination
        Coordinate playerLoc = player.MapLocation();
        Coordinate monsterLoc = monsterStartLocation;
        // The push direction is the monster-minus-player step, so each check moves one more square
        // along the same line away from the player. For example, player (2,2) and monster (3,1)
        // give step (1,-1).
        Coordinate monsterMinusPlayer = monsterLoc.subtract(playerLoc);
        // Knockback only applies when the monster is adjacent, diagonals included. Otherwise the
        // result is zero squares, the start square as destination and no blocker.
        if(monsterMinusPlayer.x > 1 || monsterMinusPlayer.x < -1 || monsterMinusPlayer.y > 1 || monsterMinusPlayer.y < -1) {
            return ret;
        }
        int knockbackSquares;
        Coordinate knockbackDestination = monsterLoc;
        Monster monsterAtLocation = null;
        for (knockbackSquares = 1; knockbackSquares <= maxKnockback; knockbackSquares++)
        {
            // look for object in knockback direction
            Coordinate checkLocation = knockbackDestination.add(monsterMinusPlayer);
            monsterAtLocation = maplevel.MonsterAtLocation(checkLocation);
            boolean isWalkable = maplevel.IsWalkable(checkLocation);
            // The first square holding a monster or that isn't walkable ends the scan. The monster
            // stays on the last free square.
            if ((null != monsterAtLocation) || (!isWalkable)) {
                break;
            } else {
                knockbackDestination = checkLocation;
                ret.knockbackRoute.add(checkLocation);
            }
        }

        // the loop counter is one past the last square actually moved
        ret.knockbackDestination = knockbackDestination;
        // If nothing blocks the scan, the loop exits with knockbackSquares at maxKnockback + 1, so
        // the count is capped at maxKnockback.
        ret.squaresKnockedBack = knockbackSquares-1;
        ret.monsterBlockedKnockback = monsterAtLocation;

        // This is set whenever no monster stopped the scan, so it is also true when the loop used
        // up maxKnockback without meeting a wall.
        if (null == monsterAtLocation) {
            ret.wallBlockedKnockback = true;
        }

        return ret;
    }

    public int CalculateSmashDamage(Coordinate monsterLocation) {
        // A limit of 100 lets the push run until something blocks it. A monster that isn't
        // adjacent gives 0 squares and so 0 damage.
        KnockbackInfo info = CalculateKnockbackDestination(monsterLocation, 100);
        int ret;
        if (info == null) {
            Logger.Log().LogEntry("GameController", "CalculateSmashDamage: knockback info was null", LogLevel.Bug);
            ret = 0;
        } else {
            // Damage is ceil(level / 2) per square pushed. At level 5 with 3 squares: 3 * 3 = 9.
            ret = (int) Math.ceil(player.Level() / 2.0) * info.squaresKnockedBack;
        }
        return ret;
    }

    private int CalculateRangedDamageFromAbility(Monster target, PlayerAbility clickedAbility, int damage) {
        RangedAttackTargets onlyTarget = new RangedAttackTargets(target, clickedAbility, damage);
        ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
        targets.add(onlyTarget);
        CombatResults nextResults = GetCombatResultsPlayerVsMonsterRanged(targets);

        // This runs the full ranged combat calculation on a one-target list and reads back only
        // that monster's damage.
        return nextResults.monster(target).monsterTakesDamage();
    }

    private int CalculateIgniteDamage(Monster target) {
        int igniteDamage = 0;
        // calc damage as 25% of monster's current HP rounded down or a minimum of 1
        if( target != null) {
            // Damage is a quarter of current HP, rounded down, and at least 1. 10 HP gives 2 and 3
            // HP gives 1. A null target gives 0.
            igniteDamage = (int)Math.floor(target.Hitpoints()/4.0);
            if (igniteDamage < 1) { igniteDamage = 1; }
        } else {
            Logger.Log().LogEntry("GameController", "CalculateIgniteDamage:  no target", LogLevel.Bug);
        }

        return igniteDamage;
    }

    private int CalculateIcebrandDamage() {
        return CalculateIcebrandDamage(player); }

    public static int CalculateIcebrandDamage(Player player) {
        // icebrand does base damage plus up to half player level
        return (int)Math.ceil((player.Level()-1)/2.0) + 2;
         }

    private int CalculateFirebrandDamage() {
        return CalculateFirebrandDamage(player); }

    public static int CalculateFirebrandDamage(Player player) {
        // firebrand does base + up to 1.5 x player level damage
        return (int)Math.ceil((player.Level()-1)*1.5) + 4;
        }

    private int CalculateStabDamage() {
        return CalculateStabDamage(player); }

    public static int CalculateStabDamage(Player player) {
        // stab does a third of player level (rounded up)
        return (int)Math.ceil(player.Level()/3.0);
    }

    private int CalculateBashDamage() {
        return CalculateBashDamage(player);
    }

    public static int CalculateBashDamage(Player player) {
        // bash does half of player level (rounded up)
        return (int)Math.ceil(player.Level()/2.0);
    }

    private int CalculateAbsorbingArmourDamage() {
        return CalculateAbsorbingArmourDamage(player);
    }

    public static int CalculateAbsorbingArmourDamage(Player player) {
        // does 1/2 * level (rounded up) points of damage
        return (int)Math.ceil(player.Level() / 2.0);
    }

    private int CalculateSparkDamage() {
        return CalculateSparkDamage(player); }

    public static int CalculateSparkDamage(Player player) {
        // This uses the same formula as icebrand: level 5 gives 2 + 2 = 4.
        int damage  = (int)Math.ceil((player.Level()-1)/2.0) + 2;
        return damage;
    }

    private static class EffectPlayerTarget {
        public AttackType attackType;
        public int damage;

        public EffectPlayerTarget(AttackType attackType, int damage) {
            this.attackType = attackType;
            this.damage = damage;
        }
    }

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

    private void RemovePlayerNegativeEffects() {
        player.EndEffect(PlayerEffectType.Poisoned);
        player.EndEffect(PlayerEffectType.Weakened);
        player.EndEffect(PlayerEffectType.AttackTempDown);
        player.EndEffect(PlayerEffectType.Diseased);
        player.EndEffect(PlayerEffectType.DeathCurse);
        player.EndEffect(PlayerEffectType.Infested);
        // Stats are recalculated last so removing Weakened or AttackTempDown shows up in them.
        player.CalculateStats();
    }

    private void TeleportPlayerToEmptyLocation() {
        Coordinate newLocation = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());

        if (newLocation != null) {
            // remove pinned effect manually before moving
            if (player.EffectActive(PlayerEffectType.Pinned)) {
                player.EndEffect(PlayerEffectType.Pinned);
            }

            // The position is taken before the move so the departure square can be animated.
            Coordinate oldLocation = player.MapLocation();

            // move player to location
            PlayerSquareInteraction(newLocation, true, true);

            // The player may land anywhere on the level, so the view is recentred after the move.
            gameView.setViewportOffsetToPlayerPosition();

            if (gameConfig.isSoundsOn()) {
                soundManager.playSound(7);
            }

            // if using legacy animations, add animation on old and new location
            if (gameConfig.useLegacyAnimations()){
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(newLocation, 130);
            } else {
                // animate with new non-legacy animation
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, 11);
                gameView.AddMultistepAnimationOnGridSquare(newLocation, 12);
            }
        }
    }

    private void ApplyEnergyPotion() {
        // restore up to 1/2 max energy (rounded up)
        int enBefore = player.Energy();
        int energyUp = (int)Math.ceil(player.MaxEnergy()/2.0);

        // The animation shows the measured change, not energyUp, and is skipped when nothing was
        // gained. Max energy 15 restores up to 8.
        AddEnergyToPlayer(energyUp);

        int enAfter = player.Energy();
        int enDelta = enAfter - enBefore;

        if (enDelta > 0) {
            gameView.AddEnergyUpAnimationOnGridSquare(player.MapLocation(), enDelta);
        }
    }

    private void ApplyHealingPotion() {
        int hpBefore = player.Hitpoints();
        int healthUp = (int)Math.ceil(player.MaxHitpoints()/2.0);

        // As with energy, the heal animation uses the actual HP change and is skipped when it is
        // zero.
        HealPlayer(healthUp);

        int hpAfter = player.Hitpoints();
        int hpDelta = hpAfter - hpBefore;

        if (hpDelta > 0) {
            gameView.AddHealAnimationOnPC(hpDelta);
        }
    }

    private void ApplyStatusPotion() {
        RemovePlayerNegativeEffects();
    }

    private boolean CheckForPlayerDeath() {
        // check for player death
        boolean playerDied = false;
        // Death needs HP below zero, so a player at exactly 0 HP lives.
        if (player.Hitpoints() < 0) {
            Logger.Log().LogEntry("GameController", "CheckForPlayerDeath: player dies", LogLevel.Medium);
            PlayerDies();
            playerDied = true;
        }
        return playerDied;
    }

    private void MarkMonsters(int level) {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        for (Monster m :monsters) {
            // Only monsters whose level equals the player's level get a marker, and only on
            // squares not yet seen.
            if ( m.GetLevel() == player.Level()) {
                Coordinate monsterLoc = m.MapLocation();
                if (!maplevel.SquareSeen(monsterLoc)) {
                    InteractionObject alreadyAtLoc = maplevel.ObjectAtLocation(monsterLoc);
                    // This avoids stacking a second monster marker on the same square.
                    if (null != alreadyAtLoc && alreadyAtLoc.Type() == InteractionObjectType.MonsterMarker) { continue; }
                    InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.MonsterMarker);
                    object.SetMapLocation(monsterLoc);
                    maplevel.AddObject(object);
                    gameView.dirtySquare(monsterLoc);
                }
            }
        }
    }

    private void MarkObjects() {
        ArrayList<InteractionObject> objects = maplevel.Objects();
        ArrayList<InteractionObject> markersToPlace = new ArrayList<>();
        for (InteractionObject o: objects) {
            Coordinate loc = o.MapLocation();
            if (!maplevel.SquareSeen(loc) && o.Alive()) {
                InteractionObject alreadyAtLoc = maplevel.ObjectAtLocation(loc);
                // && binds tighter than ||, so Food is skipped whatever is on its square. Other
                // objects are skipped only when a marker is already there.
                if (null != alreadyAtLoc &&
                        (  alreadyAtLoc.Type() == InteractionObjectType.ObjectMarker
                                || alreadyAtLoc.Type() == InteractionObjectType.MonsterMarker ) ||
                        o.Type() == InteractionObjectType.Food) {
                    continue;
                }

                InteractionObject object = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.ObjectMarker);
                object.SetMapLocation(loc);
                markersToPlace.add(object);
                gameView.dirtySquare(loc);
            }
        }
        // Markers are added only after the scan, so markers created here are never visited by the
        // loop above.
        for (InteractionObject o : markersToPlace) {
            maplevel.AddObject(o);
        }
    }

    private boolean CheckIfAbilityCanBeActivatedEnergyAndNoDuplicates (PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        // These are the same checks AddEffectIfSufficientEnergy makes, but without adding the
        // effect or spending energy.
        return (!player.EffectActive(effectCaused) && player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy()));
    }

    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        boolean successfulUse = AddEffectIfSufficientEnergy(effectCausingAbility, effectCaused);
        // The sound plays only when the effect was actually applied.
        if( successfulUse ) {
            AbilityActivatedSound();
        }
        return successfulUse;
    }

    /**
     * Returns false without logging when the effect is already active. When energy is short it
     * logs and returns false. Energy is spent only after the effect is added.
     */
    private boolean AddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused) {
        if (!player.EffectActive(effectCaused)) {
            if (player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy())) {
                // activate by adding appropriate effec to player and then using energy
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectCaused));
                player.UseEnergy(effectCausingAbility.RequiredEnergy());
                return true;
            }
            else {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + effectCausingAbility.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return false;
    }

    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused, int quantity, int duration) {
        boolean successfulUse = AddEffectIfSufficientEnergy(effectCausingAbility, effectCaused, quantity, duration);
        if( successfulUse ) {
            AbilityActivatedSound();
        }
        return successfulUse;
    }

    private boolean AddEffectIfSufficientEnergy(PlayerAbility effectCausingAbility, PlayerEffectType effectCaused, int quantity, int duration) {
        if (!player.EffectActive(effectCaused)) {
            if (player.CheckSufficientEnergy(effectCausingAbility.RequiredEnergy())) {
                // activate by adding appropriate effec to player and then using energy
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectCaused, quantity, duration));
                player.UseEnergy(effectCausingAbility.RequiredEnergy());
                return true;
            }
            else {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + effectCausingAbility.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return false;
    }


    public MapTileSize GetTileSize() {
        MapTileSize result;

        if (gameConfig != null) {
            result = gameConfig.getMapTileSize();
        }
        else
        {
            Logger.Log().LogEntry("GameController", "GetTileSize: config is null", LogLevel.High);
            // With no config, Normal is the fallback tile size.
            result = MapTileSize.Normal;
        }

        return result;
    }

    public void SetTileSize(MapTileSize newTileSize) {
        if (gameConfig == null) {
            Logger.Log().LogEntry("GameController", "SetTileSize: config is null", LogLevel.High);
        }
        else
        {
            // Config and view are updated together. With no config, neither changes.
            gameConfig.setMapTileSize(newTileSize);
            gameView.setMapTileSize(newTileSize);
        }
    }

    public void ConfirmPlayerMove() {
        // State 1 replays the saved square move and state 2 reruns the saved ability. Any other
        // value is logged and ignored.
        switch (postConfirmationGameState) {
            case 1:
                PlayerSquareInteraction(savedDestinationCoord, true, false);
                break;

            case 2:
                PlayerOperateAbility(savedAbilityType);
                break;

            default:
                Logger.Log().LogEntry("GameController", "ConfirmPlayerMove: unknown state to return to", LogLevel.Bug);
                break;
        }
    }


    public void CancelPlayerMove() {
        // nothing to do, just clear the waiting-for-confirmation status
        askedPlayerForConfirmation = false;
    }

    public void PlayerLeavesDungeon() {
        // activate player wins effect
        PlayerWins();
    }

    public void PlayerDoesNotLeavesDungeon() {
        // nothing to do
    }

    public PlayerAbility FindPlayerAbilityFromType(PlayerAbilityType abilityType) {

        ArrayList<PlayerAbility> playerAbilities = GetPlayer().Abilities();

        PlayerAbility clickedAbility = null;

        for (PlayerAbility ability : playerAbilities) {
            if (ability.GetType() == abilityType && ability.Alive()) {
                // Returns the first living ability of this type, or null if there is none.
                clickedAbility = ability;		// store found item
                break;							// stop searching
            }
        }
        return clickedAbility;
    }

    public PlayerEffect FindPlayerEffectFromType(PlayerEffectType effectType) {

        ArrayList<PlayerEffect> playerEffects = GetPlayer().Effects();

        PlayerEffect clickedEffect = null;

        for (PlayerEffect effect : playerEffects) {
            // Returns the first living effect of this type, or null if there is none.
            if (effect.GetType() == effectType && effect.Alive()) {
                clickedEffect = effect;		// store found item
                break;							// stop searching
            }
        }

        return clickedEffect;
    }

    public void MarkAllSquaresSeen() {
        if (maplevel == null) {
            Logger.Log().LogEntry("GameController", "MarkAllSquaresSeen: No map level", LogLevel.High);
        } else {
            for (int x = 0; x < maplevel.GetLevelWidth(); x++) {
                for (int y = 0; y < maplevel.GetLevelHeight(); y++) {
                    SetSquareSeen(x, y);
                }
            }
        }
    }

    public void MarkAllSquareSeenDisplayOnly() {
        // This needs maplevel to be set. It marks the map directly rather than through
        // SetSquareSeen and dirties each square for redraw.
        for (int x = 0; x < maplevel.GetLevelWidth(); x++) {
            for (int y = 0; y < maplevel.GetLevelHeight(); y++) {
                maplevel.SetSquareSeen(x, y);
                gameView.dirtySquare(x,y);
            }
        }
    }

    public void setSeeAllDebug(boolean seeAllStatus) {
        // store debug flag in config
        gameConfig.setSeeAllDebug(seeAllStatus);
        // mark screen dirty for updating
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void setCheatButtonsDebug(boolean cheatButtonsStatus) {
        // store debug flag in config
        gameConfig.setCheatButtonsDebug(cheatButtonsStatus);
        // mark screen dirty for updating
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void PlayMainMenuMusic() {
        // The track is set even when music is off, so the current track is always the main menu
        // one.
        soundManager.setCurrentMusicTrack(1003);
        if(gameConfig.isMusicOn()) {
            soundManager.playMusic();
        }
    }

    public void ClearAndRedrawScreen() {
        // nothing to do but mark entire screen dirty and update
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public int getMonsterTile(Monster monster) {
        int monsterTile;
        monsterTile = DisplayInfo.GetMonsterIcon(monster.MonsterType());

        // With new tiles the monster's own representation replaces the type-based icon.
        if (gameConfig.isNewTiles()) {
            monsterTile = monster.Representation();
        }

        return monsterTile;
    }

    public void setNewTiles(boolean newTileset) {
        BitmapFactory bitmapFactory = BitmapFactory.bitmapFactory(parentActivity);
        bitmapFactory.setNewTiles(newTileset);

        // The terrain map is rebuilt after the bitmap factory switches tilesets, and only then
        // handed to the dungeon and the view.
        Map<TerrainTypes, Integer> terrainMap = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(terrainMap);
        SetGameViewTerrainMap();
    }
}
