package com.sollafen.dungeonascendance;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	// touch states: 1 down, 2 dragging the view point, 3 multi touch, 4 dragging a selection, 5 up
	private int touchState;

	// touch locations: 0 map view, 1 abilities panel, 3 PC panel, 4 environment panel
	private int touchLocation;

	/**
	 * -1 means not yet set. While it stays -1, the half-tile dead zone in onTouchEvent is
	 * floor(-0.5) = -1, which no distance can be under.
	 */
	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;

	protected boolean debugButtonsEnabled;
	
	/**
	 * These are pixel offsets from the environment panel's top-left corner. Each button is 16 by
	 * 16 on the row from 64 to 80, at x 52 (debug), 68 (win), 84 (level up) and 100 (menu).
	 */
	protected static int debugButtonXL = 52;
	protected static int debugButtonYT = 64;
	protected static int debugButtonXR = 68;
	protected static int debugButtonYB = 80;
	
	protected static int menuButtonXL = 100;
	protected static int menuButtonYT = 64;
	protected static int menuButtonXR = 116;
	protected static int menuButtonYB = 80;
	
	protected static int levelUpButtonXL = 84;
	protected static int levelUpButtonYT = 64;
	protected static int levelUpButtonXR = 100;
	protected static int levelUpButtonYB = 80;
	
	protected static int winButtonXL = 68;
	protected static int winButtonYT = 64;
	protected static int winButtonXR = 84;
	protected static int winButtonYB = 80;
	
	private boolean textScreenDisplayed = false;

	private int mMode;

	private DungeonClearerActivity parentActivity;

	private int overlayHelpDisplayed;

	protected boolean updatePCStatus;
	protected boolean updateEnvironStatus;

	private int viewportTLx;
	private int viewportTLy;
	private int viewportBRx;
	private int viewportBRy;
	
	private int abilitiesPanelTLx;
	private int abilitiesPanelTLy;
	private int abilitiesPanelBRx;
	private int abilitiesPanelBRy;
	
	private int pcPanelTLx;
	private int pcPanelTLy;
	private int pcPanelBRx;
	private int pcPanelBRy;
	
	private int environPanelTLx;
	private int environPanelTLy;
	private int environPanelBRx;
	private int environPanelBRy;

	float x;
	int xInt;
	float y;
	int yInt;

	private float startX;
	private float startY;
	private float lastX;
	private float lastY;
	private float minimumMoveOffsetX;
	private float minimumMoveOffsetY;
	private float freelookMoveX;
	private float freelookMoveY;
	private boolean drawSelectionGrid;
	private Coordinate selectionGridSquare;
	private boolean drawAbilitySelectionGrid;
	private int selectionAbilityIndex;
	long lastTouchEventTime; // the time of the last touch event
	
	/**
	 * Handles every touch on the map and side panels. touchState tracks the gesture and
	 * touchLocation the panel where it began. It always returns true, so every later event of the
	 * gesture keeps coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		GameController gameC;
		gameC = parentActivity.gameC;
		
		int action = event.getAction();
		
		switch( action ) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();

			startX = event.getX();
			startY = event.getY();
			
			lastX = startX;
			lastY = startY;
			
			// floor before the cast rounds negative coordinates down, e.g. -0.5 becomes -1 rather
			// than 0. A point just outside the left or top edge therefore never passes a >= 0
			// bound.
			xInt = (int) Math.floor(startX);
			yInt = (int) Math.floor(startY);
			
			lastTouchEventTime = System.currentTimeMillis();
			
			String moveDebug = "DOWN x: " + Float.toString(startX) + "y: " + Float.toString(startY);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			touchState = 1;
			// Each gesture starts with an empty move queue, so the speed tests never see movement
			// from an earlier touch.
			ClearMoveEventsOnTap();
			
			if (textScreenDisplayed) {
				// don't do anything, just speed through the text screens
				
				break;
			}
			
			if (overlayHelpDisplayed != 0 ) {
				// currently displaying overlay help, don't do anything
				
				break;
			}
			
			// if still here, regular touch event
			if (mMode == 2) {
				// only do this when normally playing
				
				// check which area was clicked
				touchLocation = 0;
				// touchLocation was reset to 0 just before, so a touch outside every panel counts
				// as the map view. The four checks are separate ifs, so where rectangles overlap,
				// the last match sets touchLocation.
				if ( xInt >= viewportTLx && xInt <= viewportBRx
						&& yInt >= viewportTLy && yInt <= viewportBRy ) {
					// we clicked on the viewport
					touchLocation = 0;
					
					if ( gameC == null ) {
						Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
						break;
					}
					
					
					// first convert to grid coordinates
					Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
					
					drawSelectionGrid = true;
					selectionGridSquare = destGridCoord;
					
					dirtySquare(destGridCoord);
					
					updateScreen();
				}
				
				if ( xInt >= abilitiesPanelTLx
						&& xInt <= abilitiesPanelBRx
						&& yInt >= abilitiesPanelTLy
						&& yInt <= abilitiesPanelBRy) {
					// we clicked on the abilities panel
					touchLocation = 1;
					
					int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);
					
					drawAbilitySelectionGrid = true;
					selectionAbilityIndex = abilityIndexTouched;
					
					dirtyPCStatus();
					updateScreen();
				}
				
				if ( xInt >= pcPanelTLx
						&& xInt <= pcPanelBRx
						&& yInt >= pcPanelTLy
						&& yInt <= pcPanelBRy) {
					// we clicked on the PC Status panel
					touchLocation = 3;
				}
				
				if ( xInt >= environPanelTLx
						&& xInt <= environPanelBRx
						&& yInt >= environPanelTLy
						&& yInt <= environPanelBRy) {
					// we clicked on the Monster/Environment Panel
					touchLocation = 4;
				}
			} // end of normal play mode if clause
						

			
			break;
			
		case MotionEvent.ACTION_UP:
			x = event.getX();
			y = event.getY();
			
			xInt = (int) Math.floor(x);
			yInt = (int) Math.floor(y);
			
			moveDebug = "UP x: " + Float.toString(x) + "y: " + Float.toString(y);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			ClearMoveEventsOnTap();
			
			if (touchState == 3) {
				// ignore this touch event
				
				break;
			}

			// A view drag only finishes the drag for the area where it started, and leaves before
			// any text screen, help or tap action is handled.
			if (touchState == 2) {
				// we were previously dragging the view point,
				// so don't do anything on this up event.
				// finish up with view point drag
				if (touchLocation == 0) {
					finishViewPointOffset();
				}
				if (touchLocation == 1) {
					finishViewPointAbilitiesOffset();
				}
				
				break;
			}
			
			// if still here, the user was touching and now released
			// not dragging or anything fancy
			touchState = 5;
			lastTouchEventTime = System.currentTimeMillis();
			
			// Text screens take priority over overlay help, and both over play. Down uses the same
			// order.
			if (textScreenDisplayed) {
				// advance to the next screen
				
				DisplayNextTextScreenOrHide();
				
				break;
			}
			
			if (overlayHelpDisplayed != 0 ) {
				// currently displaying overlay help, so close the help
				
				ToggleOverlayHelp();
				
				break;
			}
			
			if (mMode != 2) {
				// don't do anything, only do this when normally playing
				
				break;
			}
			
			// de"select" the ability and square
			if (drawSelectionGrid) {
				drawSelectionGrid = false;
				dirtySquare(selectionGridSquare);
			}
			if (drawAbilitySelectionGrid) {
				drawAbilitySelectionGrid = false;
				dirtyPCStatus();
			}
			
			// we clicked on the PC Status panel
			if ( xInt >= pcPanelTLx
					&& xInt <= pcPanelBRx
					&& yInt >= pcPanelTLy
					&& yInt <= pcPanelBRy) {
				// There is no break here, so the panel checks below still run for this point.
				ShowListViewInfoForPlayer();
			}

			// check which area was clicked
			// we clicked on the abilities panel
			if ( xInt >= abilitiesPanelTLx
					&& xInt <= abilitiesPanelBRx
					&& yInt >= abilitiesPanelTLy
					&& yInt <= abilitiesPanelBRy) {
				
				int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);			
				ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
				ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
				int noEffectsDisplayed = effectInfoList.size();
				
				Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " + Integer.toString(abilityIndexTouched), LogLevel.Medium);
				
				// The abilities panel lists effects first, then abilities. Example: with 2 effects
				// shown, index 1 opens effect 1 and index 3 triggers ability 1. An index past both
				// lists only causes the status refresh below.
				if ( abilityIndexTouched < noEffectsDisplayed ) {
					// a detailed info screen should be displayed for the effect
					PlayerEffectType effectTypeClicked = effectInfoList.get(abilityIndexTouched).getType();
					ShowDetailedInfoScreenForEffectType(effectTypeClicked);
				} else if ( abilityIndexTouched - noEffectsDisplayed < abilityInfoList.size() ) {
					// make sure there's a ability at that location
					PlayerAbilityType abilityTypeClicked = abilityInfoList.get(abilityIndexTouched - noEffectsDisplayed).getType();
					gameC.PlayerOperateAbility(abilityTypeClicked);
				}
				
				updatePCStatus = true;
				updateScreen();
				
				break;
			}
			
			// we clicked on the Monster/Environment Panel
			if ( xInt >= environPanelTLx
					&& xInt <= environPanelBRx
					&& yInt >= environPanelTLy
					&& yInt <= environPanelBRy) {
				// Any button or monster-ability hit sets this false. It only suppresses the
				// general monster list, not the monster-ability check below.
				boolean neitherDebugOrLvlUpClicked = true;
				
				// Button hit tests exclude the right and bottom edges, unlike the inclusive panel
				// bounds. This lets neighbouring buttons share an edge without both matching.
				if ( xInt >= environPanelTLx + menuButtonXL
						&& xInt < environPanelTLx + menuButtonXR
						&& yInt >= environPanelTLy + menuButtonYT
						&& yInt < environPanelTLy + menuButtonYB
						) {
					Logger.Log().LogEntry("MapView", "onTouchEvent: Menu", LogLevel.High);
					
					// menu dialog box
					parentActivity.RequestDialogBox(4);
					
					neitherDebugOrLvlUpClicked = false;
				}
				
				// The menu button above always works. These three only work with cheat buttons on
				// in the config or with debugButtonsEnabled set.
				if (gameC.gameConfig.isCheatButtonsDebug() // debug code + cheats on
						|| debugButtonsEnabled) // code has been activated to enable debug buttons
						{
					// is debug option clicked?
					if ( xInt >= environPanelTLx + debugButtonXL
							&& xInt < environPanelTLx + debugButtonXR
							&& yInt >= environPanelTLy + debugButtonYT
							&& yInt < environPanelTLy + debugButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Debug mode switched", LogLevel.High);
						
						gameC.ToggleDebugMode();
						
						neitherDebugOrLvlUpClicked = false;
					} else if ( xInt >= environPanelTLx + levelUpButtonXL // level up button debug
							&& xInt < environPanelTLx + levelUpButtonXR
							&& yInt >= environPanelTLy + levelUpButtonYT
							&& yInt < environPanelTLy + levelUpButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Debug level up", LogLevel.High);
						
						// level up character
						int curPlayerLevel = gameC.player.Level();
						// The level is read once, so the animation gets the same curPlayerLevel +
						// 1 that was set.
						gameC.player.DebugSetLevel(curPlayerLevel + 1);
						
						gameC.CheckPlayerLevellingAchievements();
						
						// add fancy level up animation
						AddLevelUpAnimationOnGridSquare(gameC.player.MapLocation(), curPlayerLevel + 1);
						
						dirtyEntireScreen();
						gameC.RefreshNotedSquaresList();
						
						neitherDebugOrLvlUpClicked = false;
					} else if ( xInt >= environPanelTLx + winButtonXL // win button debug
							&& xInt < environPanelTLx + winButtonXR
							&& yInt >= environPanelTLy + winButtonYT
							&& yInt < environPanelTLy + winButtonYB
							) {
						Logger.Log().LogEntry("MapView", "onTouchEvent: Win", LogLevel.High);
						
						gameC.PlayerWins();
						dirtyPCStatus();
						dirtyEnvironStatus();
						neitherDebugOrLvlUpClicked = false;
					}
				}
				
				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
				// With no targeted monster the handler leaves here, skipping the monster-ability
				// check, the monster list and the refresh below.
				if (selectedMonster == null) {
					// no monsters to display info about
					
					break;
				}
				
				List<MonsterAbility> monsterAbilities = selectedMonster.MonsterAbilities();
				int noMonsterAbilities = monsterAbilities.size();
				
				// touched location relative to environment panel coordinates
				Coordinate relativeClick = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
				int monsterAbilityClicked = GetMonsterAbilityNoFromXY(relativeClick);
				
				Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + monsterAbilityClicked, LogLevel.Medium);
								
				// Only indices in [0, size) open a details screen. Any other value falls through
				// to the general monster info.
				if ( monsterAbilityClicked > -1
						&& monsterAbilityClicked < noMonsterAbilities) {
					// make sure the monster ability exists
					
					// a monster ability was clicked
					// display the details screen for that ability
					
					ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(monsterAbilityClicked));
					
					neitherDebugOrLvlUpClicked = false;
				}
				
				// only show monster info if not clicked on something fancy like a monster ability
				if (neitherDebugOrLvlUpClicked) {
					if ( selectedMonster != null ) {
						ShowListViewInfoForMonster(selectedMonster);
					}
					
					updateEnvironStatus = true;
				}
				updateScreen();
				
				break;
			}
			
			// clicked on a grid square on the map view
			if ( xInt >= viewportTLx
					&& xInt <= viewportBRx
					&& yInt >= viewportTLy
					&& yInt <= viewportBRy) {
				if ( gameC == null ) {
					Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
					break;
				}
				
				Player player = gameC.GetPlayer();
				if ( player == null ) {
					Logger.Log().LogEntry("MapView", "Player is null", LogLevel.Bug);
					break;
				}
				
				// player location in map coordinates
				Coordinate playerLoc = player.MapLocation();
				// first convert to grid coordinates
				Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
				
				// position of player's grid square in the viewport, in pixel coordinates
				Coordinate playerCoord = getXYFromGrid(playerLoc.x, playerLoc.y);
				
				// work out which angle we're dealing with
				int deltaX = xInt - playerCoord.x;
				int deltaY = yInt - playerCoord.y;
				
				int nextDirection;
				
				// This is a dead zone of half a tile on both axes. With 32 px tiles, floor(16) =
				// 16, so both |deltaX| and |deltaY| must be under 16. Direction 0 has no case
				// below, so the adjacent square stays the player's own square.
				if ( Math.abs(deltaX) < (int) Math.floor(mTileSizeX / 2.0)
					 && Math.abs(deltaY) < (int) Math.floor(mTileSizeY / 2.0)) {
					// clicked within 0.5 tile widths/heights of the player
					// stay in the same direction

					nextDirection = 0;
				} else {
					// clicked more than 0.5 tile widths/heights away from the player

					// arctan(opposite/adjacent) == theta (angle in radians)
					// if x less than zero, add pi instead of 0
					double angle = Math.atan( (double) deltaY / (double) deltaX);
					// atan only returns values in (-pi/2, pi/2), so adding pi for a leftward click
					// spreads the result over (-pi/2, 3pi/2]. Screen y grows downward, so negative
					// angles point up the screen. A deltaX of 0 divides to plus or minus infinity,
					// and atan then gives straight down or straight up.
					if (deltaX < 0) {
						angle += Math.PI;
					}

					// The bounds are odd multiples of pi/8 (0.3927 = pi/8, 1.1781 = 3pi/8, up to
					// 4.3197 = 11pi/8), giving eight 45 degree sectors centred on the compass
					// points. Example: deltaX = -10 and deltaY = -10 give atan(1) + pi = 3.93,
					// which lands in north-west. Anything from 11pi/8 up wraps back to north. A
					// NaN angle from 0/0 fails every test and also ends as north.
					if ( angle < -1.1781 ) {
						// north
						nextDirection = 1;
					} else if (angle < -0.3927 ) { // north-east
						nextDirection = 7;
					} else if (angle < 0.3927 ) { // east
						nextDirection = 3;
					} else if (angle < 1.1781 ) { // south-east
						nextDirection = 8;
					} else if ( angle < 1.9635 ) { // south
						nextDirection = 2;
					} else if ( angle < 2.7489 ) { // south-west
						nextDirection = 6;
					} else if ( angle < 3.5343 ) { // west
						nextDirection = 4;
					} else if ( angle < 4.3197 ) { // north-west
						nextDirection = 5;
					} else {
						// north
						nextDirection = 1;
					}
				}
				
				// now get adjacent square in the given direction
				Coordinate adjacentSquare = playerLoc;
				// Direction codes are 1 N, 2 S, 3 E, 4 W, 5 NW, 6 SW, 7 NE, 8 SE. North is y - 1,
				// matching screen y growing downward.
				switch (nextDirection) {
				case 1: // north
					adjacentSquare = new Coordinate(playerLoc.x, playerLoc.y - 1);
					
					break;
				case 7: // north-east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y - 1);
					
					break;
				case 3: // east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y);
					
					break;
				case 8: // south-east
					adjacentSquare = new Coordinate(playerLoc.x + 1, playerLoc.y + 1);
					break;
				case 2: // south
					adjacentSquare = new Coordinate(playerLoc.x, playerLoc.y + 1);
					
					break;
				case 6: // south-west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y + 1);
					
					break;
				case 4: // west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y);
					
					break;
				case 5: // north-west
					adjacentSquare = new Coordinate(playerLoc.x - 1, playerLoc.y - 1);
					
					break;
				}
				
				// Both the tapped square and the one-step square toward it are passed. The step
				// square is the player's own square when the tap was inside the dead zone.
				gameC.PlayerSquareInteraction(destGridCoord, adjacentSquare);
				
				updateScreen();
			} // end of click on viewport clause

			break;
		case MotionEvent.ACTION_MOVE:
			// if we're not playing normally, don't do anything
			if (mMode != 2) {
				break;
			}
			
			// Outside normal play the handler leaves before anything is queued, so that movement
			// never reaches the drag tests.
			long now = System.currentTimeMillis();
			
			x = event.getX();
			y = event.getY();
			
			xInt = (int) Math.floor(x);
			yInt = (int) Math.floor(y);
			
			// Offsets are the finger movement with the sign flipped. The per-event step goes to
			// the queue for the speed tests, while the drag calls below receive the total since
			// the down event.
			float offsetX = -(x - lastX);
			float offsetY = -(y - lastY);
			AddMoveEventToQueue(offsetX, offsetY, now);
			
			float totalOffsetX = -(x - startX);
			float totalOffsetY = -(y - startY);
			
			lastX = x;
			lastY = y;
			
			moveDebug = "MOVE x: " + Float.toString(offsetX) + " (" + Float.toString(totalOffsetX) +") y: " + Float.toString(offsetY) + " ( " + Float.toString(totalOffsetY) + ")";
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			if (touchState == 3) {
				// ignore this touch event
				
				break;
			}
			
			// Both tests only see movement queued in the last 200 ms, so a slow drift of the
			// finger may never leave state 1.
			if (touchState != 2) {
				// we're not currently dragging the view point
				// test to see if we should switch to this mode
				
				float offsetXPeriod = GetXTotalOffsetInPeriod(now, 200L);
				float offsetYPeriod = GetYTotalOffsetInPeriod(now, 200L);

				if ( Math.abs(offsetXPeriod) > minimumMoveOffsetX || Math.abs(offsetYPeriod) > minimumMoveOffsetY ) {
					touchState = 4;
					lastTouchEventTime = now;
				}
			}

			float offsetXPeriod = GetXTotalOffsetInPeriod(now, 200L);
			float offsetYPeriod = GetYTotalOffsetInPeriod(now, 200L);
			moveDebug = "PERIOD x: " + Float.toString(offsetXPeriod) + " y: " + Float.toString(offsetYPeriod);
			Logger.Log().LogEntry("MapView", "onTouchEvent: " + moveDebug, LogLevel.Low);
			
			// This runs even when the selection test above has just fired. So one fast move can go
			// straight to state 2, and a selection drag (4) becomes a view drag once the 200 ms
			// window passes the freelook threshold. Nothing in this handler leaves state 2 again
			// before the next down event.
			if ( Math.abs(offsetXPeriod) > freelookMoveX || Math.abs(offsetYPeriod) > freelookMoveY ) {
				// we're "freelooking" -> view point has been dragged
				// we've dragged elsewhere, test to see if we should switch to this
				// state
				touchState = 2;
			}
			
			// Pruning comes after both readings, so the queue only keeps the 200 ms window. Down
			// and up empty it completely.
			CleanUpMoveEventsBeforeTime(now - 200L);
			
			if (touchState == 4 && touchLocation == 0) {
				// The finger is currently dragging on the map view. We're not dragging the view point
				// Instead, we're trying to affect where the player will walk to
				
				if ( xInt >= viewportTLx
						&& xInt <= viewportBRx
						&& yInt >= viewportTLy
						&& yInt <= viewportBRy) {
					// still clicked on the viewport
					if ( gameC == null ) {
						Logger.Log().LogEntry("MapView", "GameController is null", LogLevel.Bug);
						break;
					}
					
					Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
					
					if (destGridCoord != selectionGridSquare ) {
						// we've dragged the finger to a new square
						
						// un-dirty last grid square
						dirtySquare(selectionGridSquare);
						// dirty newest square
						dirtySquare(destGridCoord);
						
						drawSelectionGrid = true;
						selectionGridSquare = destGridCoord;
						
						updateScreen();
					}
				}
				
				break;
			}
			
			if (touchState == 4 && touchLocation == 1) {
				int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);			
				drawAbilitySelectionGrid = true;
				selectionAbilityIndex = abilityIndexTouched;
				
				dirtyPCStatus();
				updateScreen();
				
				break;
			}
			
			if (touchState == 2) {
				lastTouchEventTime = System.currentTimeMillis();
				
				// Entering a view drag clears any square or ability highlight set by the down
				// event or a selection drag.
				if (drawSelectionGrid) {
					drawSelectionGrid = false;
					dirtySquare(selectionGridSquare);
				}
				
				if (drawAbilitySelectionGrid) {
					drawAbilitySelectionGrid = false;
					dirtyPCStatus();
				}
				
				// we're dragging here
				if (touchLocation == 0) {
					dragViewPointOffset(totalOffsetX, totalOffsetY);
					updateScreen();
				}
				
				if (touchLocation == 1) {
					dragViewPointOffsetAbilities(totalOffsetX, totalOffsetY);
					updateScreen();
				}
			}
			
			break;
		}

		return true;
	}
	
	/**
	 * Looks up the player's ability of this type. When none is found it logs a bug and shows
	 * nothing.
	 */
	private void ShowDetailedInfoScreenForAbilityType(PlayerAbilityType abilityType) {
		GameController gameC;
		gameC = parentActivity.gameC;
		PlayerAbility clickedAbility = gameC.FindPlayerAbilityFromType(abilityType);
		
		if (clickedAbility == null) {
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForAbilityType: can't find ability of type: " + abilityType.toString(), LogLevel.Bug);
			return;
		}
		
		ShowDetailedInfoScreenForAbility(clickedAbility);
	}
	
	/**
	 * Queues three text screens in this order. While a text screen is shown, each tap-up advances
	 * to the next one.
	 */
	private void ShowCredits() {
		// display main credits
		ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
		
		infoScreen.add(new MonsterInfoData("Dungeon Ascendance", 18));
		infoScreen.add(new MonsterInfoData("(C) 2012-13 Sample Studio"));
		infoScreen.add(new MonsterInfoData("http://www.studio.example"));
		infoScreen.add(new MonsterInfoData("Graphics by: PixelWorks", 363));
		infoScreen.add(new MonsterInfoData("http://artist.example/"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 14));
		
		// display translators
		infoScreen = new ArrayList<MonsterInfoData>();
		infoScreen.add(new MonsterInfoData("Many thanks to our hard working translators!"));
		infoScreen.add(new MonsterInfoData("Spanish: Alex R."));
		infoScreen.add(new MonsterInfoData("French: Jean Dupont"));
		infoScreen.add(new MonsterInfoData("German: Max, Sam (translators.example) & friends"));
		infoScreen.add(new MonsterInfoData("Russian: Ivan P."));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 18));
		
		// display all the info on the tiles
		infoScreen = new ArrayList<MonsterInfoData>();
		
		infoScreen.add(new MonsterInfoData("Old Tiles: Mostly adapted from crawl-tiles [CC 0]"));
		infoScreen.add(new MonsterInfoData("http://code.google.com/p/crawl-tiles/"));
		infoScreen.add(new MonsterInfoData("Old Tiles: Some adapted from J. Smith tiles [CC BY 3.0]"));
		infoScreen.add(new MonsterInfoData("http://tiles.example/"));
		infoScreen.add(new MonsterInfoData("Music: Kevin MacLeod [CC BY 3.0]"));
		infoScreen.add(new MonsterInfoData("http://incompetech.com/"));
		infoScreen.add(new MonsterInfoData("Sound: Freesound contributors [CC BY 3.0 / CC 0]"));
		
		infoScreen.add(new MonsterInfoData("Tap for full list"));
		infoScreen.add(new MonsterInfoData("Enormous thanks to these guys!"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 15));
	}
	
	
}
