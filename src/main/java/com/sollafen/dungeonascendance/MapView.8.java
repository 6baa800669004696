package com.sollafen.dungeonascendance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends View {
    public boolean gameReady = false;
    private boolean readyToDraw = false;
    private DungeonClearerActivity parentActivity;
    private ArrayList<TextListViewEntry> screenTextQueue = null;
    TextListViewEntry nextTextEntry = null;
    RelativeLayout mMainMenuScreenLayout;
    RelativeLayout mEndGameScreenLayout;
    private boolean textScreenDisplayed = false;
    private ListView mListView;
    private Coordinate notedSquareSelectionGrid;

    private int lastDragViewOffsetX;
    private int lastDragViewOffsetY;
    private int lastDragViewAbilitiesOffsetX;

    private Paint gridAnimationFontPaint;
    private Paint gridAnimationStrokePaint;

    // Drawing state variables

    private boolean[][] dirtyTiles;
    private boolean greyOutMapScreen;

    private Canvas fullMapCanvas;

    protected boolean updateMapSurround;

    protected boolean updatePCStatus;
    protected boolean updateEnvironStatus;
    protected boolean updateMapBackground;

    protected static int mTileSizeX = -1;
    protected static int mTileSizeY = -1;

    protected static int mXViewOffset = 0;
    protected static int mYViewOffset = 0;
    protected static int mXAbilityViewOffset = 0;

    protected static int totalMapWidth;
    protected static int totalMapHeight;

    protected static int viewportWidth;
    protected static int viewportHeight;
    protected static int viewportHalfWidth;
    protected static int viewportHalfHeight;

    protected static boolean displayMapOnly = false;
    private static Canvas environStatusCanvas = null;
    private static Canvas abilitiesStatusCanvas = null;
    private static Canvas PCStatusCanvas = null;

    // ability bar values
    protected static int mTileSizeAbilityX = 32;
    protected static int abilitiesViewportWidth = 240;
    protected static int abilityPaddingX = 0;
    public static final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<Integer, List<Integer>>();
    private ArrayList<AnimationEntry> animationEntries = null;

    private int mMode;

    /**
     * The new offset is the offset at the start of the drag plus the total drag distance, not the
     * previous frame's offset. It is then clamped to the range 0 to (total width - viewport
     * width).
     */
    private void dragViewPointOffsetAbilities(float deltaX, float deltaY) {
        mXAbilityViewOffset = lastDragViewAbilitiesOffsetX + (int) Math.floor(deltaX);
        // one pixel gap between each ability icon
        int totalAbilitiesWidth = getTotalDisplayAbilities() * mTileSizeAbilityX + getTotalDisplayAbilities() + abilityPaddingX;
        if (totalAbilitiesWidth < abilitiesViewportWidth) {
            mXAbilityViewOffset = 0;
        }
        if (mXAbilityViewOffset > totalAbilitiesWidth - abilitiesViewportWidth) {
            mXAbilityViewOffset = totalAbilitiesWidth - abilitiesViewportWidth;
        }
        // This zero clamp must stay last. When the icons are narrower than the viewport, the check
        // above sets a negative offset, and only this line brings it back to 0.
        if (mXAbilityViewOffset < 0) {
            mXAbilityViewOffset = 0;
        }
    }

    /**
     * Counts ability icons plus effect icons, since both share the bar. It returns 0 and logs when
     * there is no GameController. Both UI lists are regenerated on every call.
     */
    private int getTotalDisplayAbilities() {
        GameController gameC = parentActivity.gameC;
        int totalAbilities;
        if (gameC == null) {
            Logger.Log().LogEntry("MapView", "getTotalDisplayAbilities: GameController is null", LogLevel.High);
            totalAbilities = 0;
        } else {
            ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
            ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
            totalAbilities = abilityInfoList.size() + effectInfoList.size();
        }
        return totalAbilities;
    }

    /**
     * Centres the viewport on a tile and clamps it to the map. It also resets the drag base, so
     * the next drag starts from this position and not from an older one.
     */
    public void setViewportOffsetToXYPosition(Coordinate viewLocation) {
        if (viewLocation == null) {
            Logger.Log().LogEntry("MapView", "viewLocation is null", LogLevel.High);
        } else {
            // centre the viewport on the location, clamped to the map edges
            int viewLeft = viewLocation.x * mTileSizeX - viewportHalfWidth;
            if (viewportWidth + viewLeft > totalMapWidth) {
                Logger.Log().LogEntry("MapView", "map offset X out of bounds", LogLevel.Low);
                viewLeft = totalMapWidth - viewportWidth;
            }
            // The left clamp runs after the right clamp. On a map narrower than the viewport, the
            // offset therefore ends at 0 rather than going negative.
            if (viewLeft < 0) {
                viewLeft = 0;
            }
            int viewTop = viewLocation.y * mTileSizeY - viewportHalfHeight;
            if (viewportHeight + viewTop > totalMapHeight) {
                viewTop = totalMapHeight - viewportHeight;
            }
            if (viewTop < 0) {
                viewTop = 0;
            }
            mXViewOffset = viewLeft;
            mYViewOffset = viewTop;
            lastDragViewOffsetX = mXViewOffset;
            lastDragViewOffsetY = mYViewOffset;
        }
    }

    public void setViewportOffsetToPlayerPosition() {
        GameController gameC = parentActivity.gameC;
        if (gameC == null) {
            Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.High);
        } else {
            Player player = gameC.GetPlayer();
            if (player == null) {
                Logger.Log().LogEntry("MapView", "Player is null", LogLevel.High);
            } else {
                Coordinate playerLoc = player.MapLocation();
                if (playerLoc == null) {
                    Logger.Log().LogEntry("MapView", "PlayerLoc is null", LogLevel.High);
                } else {
                    setViewportOffsetToXYPosition(playerLoc);
                }
            }
        }
    }

    private void ResetAbilitiesViewport() {
        mXAbilityViewOffset = 0;
    }

    /**
     * mListView must already be set by setupStatsOverlay before this runs. gameReady is set last,
     * so updateScreen draws nothing until the grid and tile size are in place.
     */
    public void SetupNewGameView(int mapWidth, int mapHeight, MapTileSize tileSize, Map<TerrainTypes, Integer> terrainMapping) {
        setTerrainCharMap(terrainMapping);
        BuildMapGrid(mapWidth, mapHeight);
        setMapTileSize(tileSize);
        textScreenDisplayed = false;
        screenTextQueue = null;
        mListView.setVisibility(INVISIBLE);
        notedSquareSelectionGrid = null;
        gameReady = true;
    }

    public void setupStatsOverlay() {

        mListView = (ListView) parentActivity.findViewById(R.id.view_list);
        mListView.setVisibility(INVISIBLE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // ProcessClickOnListView dispatches on nextTextEntry, so it runs before the call
                // that moves on to the next text screen.
                ProcessClickOnListView(id);
                DisplayNextTextScreenOrHide();
                Logger.Log().LogEntry("MapView", "Item clicked: " + String.valueOf(id), LogLevel.Low);

            }
        });
    }

    /**
     * clickedItem is the list row id and is interpreted per screen ID. Screen IDs with no case
     * ignore clicks.
     */
    void ProcessClickOnListView(long clickedItem) {

        if (nextTextEntry == null) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnListView: can't find current view", LogLevel.Bug);
        } else {
            int screenID = nextTextEntry.ID();
            switch (screenID) {
                case 1:
                    ProcessClickOnPlayerStatusScreen(clickedItem);
                    break;
                case 3:
                    ProcessClickOnMonsterStatusScreen(clickedItem);
                    break;
                case 10:
                    // skip over title because we made it have an ID
                    ProcessClickOnMonsterStatusScreen(clickedItem - 1);
                    break;
                case 14:
                    ProcessClickOnCreditsScreen(clickedItem);
                    break;
                case 15:
                    ProcessClickOnCreditsScreen2(clickedItem);
                    break;
                case 16:
                    ProcessClickOnCreditsScreen3(clickedItem);
                    // Screen 16 passes the click to both handlers. Row 0 opens the credits link
                    // and row 4 opens the rating page; every other row does nothing.
                    ProcessClickOnUpdateScreen(clickedItem);
                    break;
                case 17:
                    ProcessClickOnUpdateScreen(clickedItem);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Expects parentActivity.gameC to be set. Only IndexOutOfBoundsException is caught here.
     */
    public void ProcessClickOnMonsterStatusScreen(long clickedItem) {
        GameController gameC = parentActivity.gameC;

        try {
            Monster monster = gameC.GetCurrentTargettedMonster();
            if (monster == null) {
                Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: monster is null", LogLevel.Bug);
            } else {

                ArrayList<MonsterAbility> abilities;
                final int monsterAbilitiesStart;
                // Ability rows start at row 4 for a dungeon boss and at row 5 otherwise.
                if (monster.DungeonBoss()) {
                    monsterAbilitiesStart = 4;
                } else {
                    monsterAbilitiesStart = 5;
                }

                abilities = monster.MonsterAbilities();

                //establish counts and sizes of screen elements.
                if (!abilities.isEmpty()) {

                    // Example: a non-boss with 3 abilities uses rows 5 to 7, which map to list
                    // indexes 0 to 2. Rows outside that range, including negative ids from screen
                    // 10, are ignored.
                    final int monsterAbilitiesEnd = (abilities.size() + monsterAbilitiesStart - 1);
                    if (clickedItem >= monsterAbilitiesStart && clickedItem <= monsterAbilitiesEnd) {
                        int effectIndex = (int) clickedItem - monsterAbilitiesStart;

                        MonsterAbility ability = abilities.get(effectIndex);
                        ShowDetailedInfoScreenForMonsterAbility(ability);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnMonsterStatusScreen: error getting effect ability help", LogLevel.Bug);
        }
    }

    public void ProcessClickOnCreditsScreen(long clickedItem) {
        if (clickedItem == 2) {

            parentActivity.gotoSollaFenWebsite();
        }
        if (clickedItem == 4) {
            parentActivity.gotoShroomArtsWebsite();
        }
    }


    public void ProcessClickOnCreditsScreen2(long clickedItem) {
        if (clickedItem == 1) {
            parentActivity.gotoCrawlTilesWebsite();
        }
        if (clickedItem == 3) {
            parentActivity.gotoAngbandTKWebsite();
        }
        if (clickedItem == 5) {
            parentActivity.gotoIncompetechWebsite();
        }
        if (clickedItem == 7) {
            ShowFreesoundCredits();
        }
    }

    public void ProcessClickOnCreditsScreen3(long clickedItem) {
        if (clickedItem == 0) {
            parentActivity.gotoSollaFenCreditsWebsite();
        }
    }

    public void ProcessClickOnUpdateScreen(long clickedItem) {
        if (clickedItem == 4) {
            parentActivity.gotoAndroidMarketToRate();
        }
    }

    /**
     * Row layout: rows 0 to 2 show the class overview, effects start at row 4, one blank row
     * follows the effects, and then the abilities start. Row 3 does nothing.
     */
    public void ProcessClickOnPlayerStatusScreen(long clickedItem) {
        GameController gameC = parentActivity.gameC;
        Player player = gameC.player;

        // handle stat popups
        try {
            final int playerEffectsStart = 4;
            int playerAbilitiesStart;
            int playerEffectsEnd;
            int playerAbilitiesEnd;
            ArrayList<PlayerEffect> effects;
            ArrayList<PlayerAbility> abilities;

            effects = player.EffectsToDisplay();
            abilities = player.AbilitiesToDisplay();
            //establish counts and sizes of screen elements.
            playerEffectsEnd = (effects.size() + playerEffectsStart - 1);
            playerAbilitiesStart = playerEffectsEnd + 2;
            if (effects.isEmpty()) {
                // without effects, there's no blank line
                playerAbilitiesStart -= 1;
            }
            playerAbilitiesEnd = (abilities.size() + playerAbilitiesStart - 1);

            // display class stats overview
            final int AnyClassClick = 3;
            if (clickedItem < AnyClassClick) {
                ShowListViewInfoForClass(player.PlayerClass());
            }

            if ((clickedItem >= playerEffectsStart && clickedItem <= playerEffectsEnd)) {
                int effectIndex = (int) clickedItem - playerEffectsStart;

                PlayerEffect effect = effects.get(effectIndex);
                ShowDetailedInfoScreenForEffect(effect);
            } else if ((clickedItem >= playerAbilitiesStart && clickedItem <= playerAbilitiesEnd)) {
                int abilityIndex = (int) clickedItem - playerAbilitiesStart;
                PlayerAbility ability = abilities.get(abilityIndex);
                ShowDetailedInfoScreenForAbility(ability);
            }

        } catch (IndexOutOfBoundsException e) {
            Logger.Log().LogEntry("MapView", "ProcessClickOnPlayerStatusScreen: error getting effect ability help", LogLevel.Bug);
        }
    }

    /**
     * Only modes 2, 3, 4 and 5 change the display. Any other value is just stored.
     */
    public void setMode(int mode) {
        this.mMode = mode;

        // on transition to game play, reset all drawing properties
        if (mode == 2) {
            mEndGameScreenLayout.setVisibility(INVISIBLE);
            mMainMenuScreenLayout.setVisibility(INVISIBLE);
            // Viewport, ability bar and full-screen flags are reset before the screen is dirtied
            // and redrawn, so the first game-play frame uses the new values.
            setViewportOffsetToPlayerPosition();
            ResetAbilitiesViewport();
            ResetFullScreenEffects();
            dirtyEntireScreen();
            updateScreen();

        } else if (mode == 3 || mode == 4) {

            mMainMenuScreenLayout.setVisibility(INVISIBLE);
            GreyOutScreen();
            updateScreen();
            // here we draw the end game screen
            ShowEndGameScreen();
        } else if (mode == 5) {
            // Unlike the other modes, this branch does not call updateScreen.
            mEndGameScreenLayout.setVisibility(INVISIBLE);
            GreyOutScreen();
            ShowMainMenuScreen();

            GameController gameC = parentActivity.gameC;
            if (gameC != null) {
                gameC.PlayMainMenuMusic();
            }
        }
    }

    private void GreyOutScreen() {
        greyOutMapScreen = true;
    }

    private void ResetFullScreenEffects() {
        greyOutMapScreen = false;
    }

    public void dirtyEntireScreen() {
        dirtyViewportBorders();
        dirtyMap();
        dirtyTiles();
        dirtyPCStatus();
        dirtyEnvironStatus();
    }

    // call this when the map is off screen and viewport surround needs to be redrawn
    public void dirtyViewportBorders() {
        updateMapSurround = true;
    }

    // call this when every grid square in the currentMap needs to be redrawn.
    public void dirtyMap() {
        dirtyTiles();
        updateMapBackground = true;
    }

    public void dirtyPCStatus() {
        updatePCStatus = true;
    }

    public void dirtyEnvironStatus() {
        updateEnvironStatus = true;
    }

    private RefreshHandler mRedrawHandler;
    private boolean refreshLoopStarted;
    private boolean animationLoopStarted;

    // start everything that needs to happen regularly in the refresh loop.
    public void StartRefreshLoop() {
        if (!refreshLoopStarted) {
            ScheduleNextRefreshTick();
        }
        refreshLoopStarted = true;
    }

    // schedule the next time the refresh loop will run.
    private void ScheduleNextRefreshTick() {
        // About 40 ticks per second.
        mRedrawHandler.sleep(25);
    }

    // what happens on an individual refresh loop.
    private void refreshTick() {
        // The next tick is scheduled at the start of each tick, which keeps the loop running.
        ScheduleNextRefreshTick();
        RefreshInterfaceTick();

        // The flag is cleared and then set again only while entries remain. The whole screen is
        // redrawn every tick while any animation is pending, and redrawing stops after the last
        // entry is removed. The flag is set only by addAnimationStartAtTime, which creates the
        // list, so animationEntries is non-null here.
        if (animationLoopStarted) {
            animationLoopStarted = false;
            checkAnimationTimings();
            dirtyEntireScreen();

            updateScreen();
            if (animationEntries.size() > 0) {
                animationLoopStarted = true;
            }
        }
    }

    private void StartAnimations() {
        animationLoopStarted = true;
    }

    public void updateScreen() {

        // Animation queues are processed even while nothing can be drawn yet.
        ProcessAnimationQueues();

        if (gameReady && readyToDraw) {

            // The steps are called in paint order, each drawing after the ones above it.
            // Animations come after the map, sprites and panels.
            SetupMapBitmap();
            drawMapPanel();
            drawTerrain();
            drawMapSelection();
            drawObjects();
            drawMonsters();
            drawPlayer();
            drawMonsterStatusOverlay();


            if (!displayMapOnly) {
                drawStatusPanels();
                drawAbilitiesBar();
            }
            if (!displayMapOnly) {

                // don't display this during help pages, as they might cover up this stuff anyway.
                drawOverlayHelp();
            }

            drawAnimations();

            drawEffects();

            // Tiles are marked clean only after every layer has been drawn. invalidate then
            // requests onDraw.
            cleanTiles();

            invalidate();
        }
    }

    private void drawEffects() {
    }

    private void addAnimationStartNow(AnimationEntry newEntry) {
        addAnimationStartAtTime(newEntry, 0);
    }

    /**
     * tickToStart is a delay in milliseconds from now, and 0 means immediately. The list is
     * created on first use.
     */
    private void addAnimationStartAtTime(AnimationEntry newEntry, long tickToStart) {
        if (animationEntries == null) {
            animationEntries = new ArrayList<AnimationEntry>();
        }
        newEntry.startAnimationAtTime(System.currentTimeMillis() + tickToStart);
        animationEntries.add(newEntry);
        StartAnimations();
    }

    private void checkAnimationTimings() {

        long now = System.currentTimeMillis();
        // pre-make animation entry array for removal purposes.
        List<AnimationEntry> removalList = new ArrayList<AnimationEntry>();
        for (AnimationEntry entry : animationEntries) {
            // An entry whose removalTick equals now is kept for one more tick.
            if (now > entry.removalTick) {
                removalList.add(entry);
            }
        }

        // delete marked animation entries
        for (AnimationEntry toDelete : removalList) {
            animationEntries.remove(toDelete);
        }
    }

    private void drawAnimations() {

        GameController gameC = parentActivity.gameC;


        if (animationEntries != null) {
            long now = System.currentTimeMillis();
            // grid canvas is default canvas
            Canvas destCanvas = fullMapCanvas;
            // destCanvas carries over between entries. An entry with an unknown area draws on the
            // previous entry's canvas, or on the map canvas if it is the first. Entries that have
            // not started yet are skipped but remain in the list.
            for (AnimationEntry entry : animationEntries) {
                if (entry.startTick <= now) {
                    // the animation area determines the canvas which will be updated
                    switch (entry.animationArea) {
                        case 0: {
                            destCanvas = fullMapCanvas;
                            break;
                        }
                        case 1: {
                            destCanvas = abilitiesStatusCanvas;
                            break;
                        }
                        case 2: {
                            destCanvas = PCStatusCanvas;
                            break;
                        }
                        case 3: {
                            destCanvas = environStatusCanvas;
                            break;
                        }
                        default: {
                            Logger.Log().LogEntry("MapView", "drawAnimations: no area defined", LogLevel.Bug);
                            break;
                        }
                    }
                    // Following the PC requires gameC and its player to be non-null.
                    if (entry.followsPC) {
                        entry.recalculatePosition(MapView.this, gameC.GetPlayer().MapLocation());
                    }

                    if (entry.hasIcon) {

                        DrawIconToBitmapAtPixelLocation(destCanvas, entry.pixelLocation.asRect(), entry.iconID, entry.color);
                    }
                    // Two-line text takes precedence over single-line text.
                    if (entry.has2Text) {

                        DrawAnimationTextAtPixelLocation(destCanvas, entry.pixelLocation.asRect(), entry.textString, entry.textColor, entry.textSize, entry.textString2, entry.textColor2, entry.textSize2);
                    } else if (entry.hasText) {

                        DrawAnimationTextAtPixelLocation(destCanvas, entry.textString, entry.pixelLocation.asRect(), entry.textColor, entry.textSize, entry.doubleHeight);
                    }
                }
            }
        }
    }

    private void DrawAnimationTextAtPixelLocation(Canvas destCanvas, Rect pixelLocation, String textString, int textColor, int textSize, String textString2, int textColor2, int textSize2) {
        // Splits the rectangle at its vertical centre. Example: top 0 and bottom 32 give a top
        // part of 0 to 16 and a bottom part of 17 to 32.
        Rect topPortion = new Rect(pixelLocation.left, pixelLocation.top, pixelLocation.right, (int) Math.floor(pixelLocation.exactCenterY()));
        Rect botPortion = new Rect(pixelLocation.left, (int) Math.floor(pixelLocation.exactCenterY()) + 1, pixelLocation.right, pixelLocation.bottom);

        gridAnimationFontPaint.setColor(textColor);
        gridAnimationFontPaint.setTextSize(textSize);
        gridAnimationStrokePaint.setTextSize(textSize);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString, topPortion, gridAnimationFontPaint, gridAnimationStrokePaint);

        gridAnimationFontPaint.setColor(textColor2);
        gridAnimationFontPaint.setTextSize(textSize2);
        gridAnimationStrokePaint.setTextSize(textSize2);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString2, botPortion, gridAnimationFontPaint, gridAnimationStrokePaint);
    }

    /**
     * This overload takes the String before the Rect, which is what distinguishes it from the
     * two-line version.
     */
    private void DrawAnimationTextAtPixelLocation(Canvas destCanvas, String textString, Rect pixelLocation, int textColor, int textSize, boolean doubleSized) {
        Rect textRect = pixelLocation;
        if (doubleSized) {
            // doubleSized draws only in the lower half, using the same split as the two-line form.
            textRect = new Rect(pixelLocation.left, (int) Math.floor(pixelLocation.exactCenterY()) + 1, pixelLocation.right, pixelLocation.bottom);
        }

        gridAnimationFontPaint.setColor(textColor);
        gridAnimationFontPaint.setTextSize(textSize);
        gridAnimationStrokePaint.setTextSize(textSize);
        DrawTextFlowCentredAtPixelLocationNoBackground(destCanvas, textString, textRect, gridAnimationFontPaint, gridAnimationStrokePaint);
    }

    public void AddAnimationOnGridSquare(Coordinate destSquare, int iconID) {
        // The animation lasts 500 ms and starts immediately.
        AddAnimationOnGridSquareNow(destSquare.x, destSquare.y, iconID, 2, 500);
    }

    public void AddAnimationOnPC(int iconID) {
        AddAnimationOnPCAtTimeWithText(iconID, 2, 0, 500, "", 0);
    }

    public void AddAnimationOnPCWithCombatDelay(int iconID) {
        // The same 500 ms animation, started 500 ms from now.
        AddAnimationOnPCAtTimeWithText(iconID, 2, 500, 500, "", 0);
    }

    public void AddAnimationOnGridSquareLong(Coordinate destSquare, int iconID) {
        AddAnimationOnGridSquareNow(destSquare.x, destSquare.y, iconID, 2, 1000);
    }

    public void AddMultistepAnimationOnGridSquare(Coordinate destSquare, int animationID) {
        AddMultistepAnimation(animationID, destSquare, false, 0, 150);
    }

    public void AddMultistepAnimationOnGridSquareFast(Coordinate destSquare, int animationID) {
        AddMultistepAnimation(animationID, destSquare, false, 0, 70);
    }


    public void AddMultistepAnimationOnPC(int animationID) {

        AddMultistepAnimation(animationID, null, true, 0, 150);
    }

    public void AddMultistepAnimationOnPCWithCombatDelay(int animationID) {

        AddMultistepAnimation(animationID, null, true, 500, 150);
    }

    public void AddMultistepAnimationOnPCLong(int animationID) {

        AddMultistepAnimation(animationID, null, true, 500, 300);
    }

    private void AddMultistepAnimation(int animationID, Coordinate destSquare, boolean followPC, long delayToStart, int duration) {
        AddMultistepAnimation(animationID, destSquare, followPC, delayToStart, duration, "", 0);
    }

    /**
     * Frame k starts at delayToStart + duration * k and lasts duration ms. Example: 4 frames,
     * duration 150 and delay 500 start at 500, 650, 800 and 950. An unknown animationID is logged
     * and nothing is queued.
     */
    private void AddMultistepAnimation(int animationID, Coordinate destSquare, boolean followPC, long delayToStart, int duration, String text, int textColor) {
        // pull up animation info on animationID
        List<Integer> animationFrames = animationFrameLookup.get(animationID);
        if (animationFrames == null) {
            Logger.Log().LogEntry("MapView", "MultistepAnimationOnGridSquare: can't find animation " + animationID, LogLevel.Bug);
        } else {
            int timeDelta = duration;
            long timeNow = 0;

            // each frame starts when the previous one ends
            int deltaCount = 0;
            for (Integer frameIcon : animationFrames) {
                // destSquare is read only when followPC is false, so the PC variants can pass
                // null.
                if (!followPC) {
                    AddAnimationOnGridSquareAtTimeWithText(destSquare.x, destSquare.y, frameIcon, 2, timeNow + delayToStart + timeDelta * deltaCount, duration, text, textColor);
                } else {

                    AddAnimationOnPCAtTimeWithText(frameIcon, 2, timeNow + delayToStart + timeDelta * deltaCount, duration, text, textColor);
                }
                deltaCount++;
            }
        }
    }


}
