package com.sollafen.dungeonascendance;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Map view that also owns the overlay text queue, the long-click handling and a timed queue of
 * move offsets. Scroll offsets and sizes are static, so all instances share them.
 */
public class MapView extends View
{
	
	/**
	 * One move sample: the displacement since the previous sample and the time it was recorded.
	 */
	class MoveEvent {
		float offsetX;
		float offsetY;
		long eventTime;
		
		public MoveEvent(float offsetX, float offsetY, long eventTime) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.eventTime = eventTime;
		}
	};
	
	//
	// STATUS DISPLAY VARIABLES
	//
	public boolean gameReady = false;
	private ListView mListView;
	private DungeonClearerActivity parentActivity;

	// status updates for use with game animations
	private ArrayList<AnimationEntry> animationEntries = null;

	private ArrayList<TextListViewEntry> screenTextQueue = null;
	TextListViewEntry nextTextEntry = null;
	private boolean textScreenDisplayed = false;
	private int overlayHelpDisplayed;
	protected boolean updateEnvironStatus;

	// top left corner of the environ panel
	private int environPanelTLx;
	private int environPanelTLy;

	// last touch position
    int xInt;
    int yInt;    
    
	private int mMode;							// contains one of the mode states
	
	// DATA DEFINING THE CURRENT POSITION OF THE PLAYER ON THE MAP
	protected static int mXTotalMapSize, mYTotalMapSize;			// size of the total map
	protected static int mTileSizeX = -1;
	protected static int mXViewOffset = 0;		// x scroll offset within the total map
	protected static int mYViewOffset = 0;
	protected static int mXAbilityViewOffset = 0;		// x scroll offset within the ability list
	
	//
	// PAINTS
	//
	// Paint colors for text
	protected static int statusStringFontSize = 15;
	protected static int helpOverlayStatusStringFontSize = 15;
	protected static int helpOverlayMapStringFontSize = 12;
	protected static int abilityIconFontSize = 15;
	protected static int mapIconFontSize = 15;
	protected static int fontStrokeWidth = 1;
	
	private Paint iconPaint;
	private Paint statusPanelFontPaint;
	private Paint statusPanelStrokeFontPaint;
	private Paint gridAnimationFontPaint;
	private Paint gridAnimationStrokePaint;
	private Paint colorFontPaint;
	private Paint abilityIconStrokePaint;
	private Paint overlayHelpFontPaint;
	private Paint overlayHelpFontMapPaint;
	private Paint abilityIconTextPaint;
	private Paint mapIconTextPaint;
	private Paint blankPaint;
	private Paint transparentPaint;
	/**
	 * Sizes are read from the static font fields here, so change those fields before calling this,
	 * not after. Each white fill paint has a black stroke paint of the same size, so drawing both
	 * outlines the text.
	 */
	protected void setupPaints() {
		iconPaint = new Paint();
		
		statusPanelFontPaint = new Paint();
		statusPanelFontPaint.setTextSize(statusStringFontSize);
		statusPanelFontPaint.setColor(Color.WHITE);	
		statusPanelFontPaint.setAntiAlias(true);
		statusPanelFontPaint.setFakeBoldText(true);
		
		statusPanelStrokeFontPaint = new Paint();
		statusPanelStrokeFontPaint.setTextSize(statusStringFontSize);
		statusPanelStrokeFontPaint.setColor(Color.BLACK);	
		statusPanelStrokeFontPaint.setAntiAlias(true);
		statusPanelStrokeFontPaint.setStyle(Style.STROKE);
		statusPanelStrokeFontPaint.setFakeBoldText(true);
		statusPanelStrokeFontPaint.setStrokeWidth(fontStrokeWidth);
		
		gridAnimationFontPaint = new Paint();
		gridAnimationFontPaint.setTextSize(statusStringFontSize);
		gridAnimationFontPaint.setColor(Color.WHITE);	
		gridAnimationFontPaint.setAntiAlias(true);
		gridAnimationFontPaint.setFakeBoldText(true);
		
		gridAnimationStrokePaint = new Paint();
		gridAnimationStrokePaint.setTextSize(statusStringFontSize);
		gridAnimationStrokePaint.setColor(Color.BLACK);	
		gridAnimationStrokePaint.setAntiAlias(true);
		gridAnimationStrokePaint.setStyle(Style.STROKE);
		gridAnimationStrokePaint.setStrokeWidth(fontStrokeWidth);
		gridAnimationStrokePaint.setFakeBoldText(true);
		
		overlayHelpFontPaint = new Paint();
		overlayHelpFontPaint.setTextSize(helpOverlayStatusStringFontSize);
		overlayHelpFontPaint.setColor(Color.WHITE);	
		overlayHelpFontPaint.setAntiAlias(true);
		
		overlayHelpFontMapPaint = new Paint();
		overlayHelpFontMapPaint.setTextSize(helpOverlayMapStringFontSize);
		overlayHelpFontMapPaint.setColor(Color.WHITE);	
		overlayHelpFontMapPaint.setAntiAlias(true);
		
		mapIconTextPaint = new Paint();
		mapIconTextPaint.setTextSize(mapIconFontSize);
		mapIconTextPaint.setColor(Color.WHITE);	
		mapIconTextPaint.setFakeBoldText(true);
		mapIconTextPaint.setAntiAlias(true);

		abilityIconTextPaint = new Paint();
		abilityIconTextPaint.setTextSize(abilityIconFontSize);
		abilityIconTextPaint.setColor(Color.WHITE);	
		abilityIconTextPaint.setFakeBoldText(true);
		abilityIconTextPaint.setAntiAlias(true);

		abilityIconStrokePaint = new Paint();
		abilityIconStrokePaint.setARGB(255, 0, 0, 0);
		abilityIconStrokePaint.setTextSize(abilityIconFontSize);
		abilityIconStrokePaint.setColor(Color.BLACK);	
		abilityIconStrokePaint.setFakeBoldText(true);
		abilityIconStrokePaint.setAntiAlias(true);
		abilityIconStrokePaint.setStyle(Style.STROKE);
		abilityIconStrokePaint.setStrokeWidth(fontStrokeWidth);
		
		colorFontPaint = new Paint();
		colorFontPaint.setTextSize(statusStringFontSize);
		colorFontPaint.setColor(Color.WHITE);	
		colorFontPaint.setAntiAlias(true);
		
		blankPaint = new Paint();
		blankPaint.setColor(Color.BLACK);
		
		transparentPaint = new Paint();
		// Alpha 128 makes this black about half opaque.
		transparentPaint.setARGB(128, 0, 0, 0);
	}
	
	/**
	 * A null or empty message list is logged and dropped without queuing anything.
	 */
	public void ShowInteractionText(ArrayList<MonsterInfoData> messages) {
		if (messages == null || messages.isEmpty()) {
			Logger.Log().LogEntry("MapView", "ShowInteractionText(): messages is empty", LogLevel.Bug);
			return;
		}
		
		TextListViewEntry interactionTextEntry = new TextListViewEntry(messages, 1000000, 18);
		AddTextToQueueAndDisplayIfPossible(interactionTextEntry);
	}
	
	/**
	 * The queue is created on first use, so null means nothing has ever been queued.
	 */
	private void AddTextToQueue(TextListViewEntry newEntry) {
		
		if (screenTextQueue == null) {
			screenTextQueue = new ArrayList<TextListViewEntry>();
		}

		screenTextQueue.add(newEntry);
	}
	
	private void AddTextToQueueAndDisplayIfPossible(TextListViewEntry newEntry) {
		AddTextToQueue(newEntry);
		
		ShowHighestPriorityTextScreen();
	}
	
	/**
	 * Removes the entry now on screen, then shows the next one. If nothing is left, the list is
	 * hidden.
	 */
	private void DisplayNextTextScreenOrHide() {
		
		// remove the currently shown text entry
		if (nextTextEntry != null) {
			screenTextQueue.remove(nextTextEntry);
		}
		else {
			Logger.Log().LogEntry("MapView", "DisplayNextTextScreen: screenTextQueue is null", LogLevel.Bug);
		}

		ShowHighestPriorityTextScreen();
	}
	
	/**
	 * Rebuilds the adapter for the highest-priority entry. This can pick a different entry and
	 * replay the priority 9 sound.
	 */
	public void ReshowCurrentTextScreenIfShown() {
		if (textScreenDisplayed == true) {
			ShowHighestPriorityTextScreen();
		}
	}
	
	private void ShowHighestPriorityTextScreen() {
		
		if (screenTextQueue != null) {
			// display the next highest priority text entry
			int highestPriority = -1;
			nextTextEntry = null;
			// Strict ">" means the earliest-queued entry wins a tie. Entries with priority -1 or
			// lower are never picked and stay in the queue until it is cleared.
			for(TextListViewEntry entry : screenTextQueue) {
				if (entry.Priority() > highestPriority) {
					nextTextEntry = entry;
					highestPriority = entry.Priority();
				}
			}

			// Only reached when the queue is empty or holds no entry above -1. The queue is
			// cleared either way.
			if (nextTextEntry == null) { // no more entries to display
				Logger.Log().LogEntry("MapView", "DisplayNextTextScreenOrHide: no more screens to show", LogLevel.Medium);
				screenTextQueue.clear();
				textScreenDisplayed = false;
				mListView.setVisibility(View.INVISIBLE); // hide the text list
				return;
			}

			mListView.setAdapter(new OverlayViewAdapter(parentActivity, nextTextEntry.GetMessages(), BitmapFactory.bitmapFactory(parentActivity), mTileSizeX));
			mListView.setVisibility(View.VISIBLE);
			textScreenDisplayed = true;
			GameController gameC = parentActivity.gameC;
			// The list is already visible by now, so a missing controller only skips the sound.
			if (gameC == null) {
				Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: can't find game controller", LogLevel.High);
				return;				
			}

			// play a new message sound for priority 9 entries
			if (gameC.gameConfig.isSoundsOn() == true && nextTextEntry.Priority() == 9) {
				gameC.soundManager.playSound(44);
			}
		}
		else {
			Logger.Log().LogEntry("MapView", "ShowHighestPriorityTextScreen: screenTextQueue is null", LogLevel.High);
		}
	}
	
	/**
	 * The queue and animation lists are taken by reference, so the view and the GameData object
	 * share them. Total map size is not read back here.
	 */
	void RestoreGameState(GameData gameData) {

		gameReady = gameData.gameReady;
		mXViewOffset = gameData.mXViewOffset;
		mYViewOffset = gameData.mYViewOffset;
		mXAbilityViewOffset = gameData.mXAbilityViewOffset;
		
		screenTextQueue = gameData.screenTextQueue;
		overlayHelpDisplayed = gameData.overlayHelpDisplayed;
		
        animationEntries = gameData.animationEntries;
		
	}
	
	/**
	 * Writes into and returns the caller's object. The list fields share references with this
	 * view.
	 */
	public GameData SaveGameState(GameData gameDataCopy) {

		gameDataCopy.mXTotalMapSize = mXTotalMapSize;
		gameDataCopy.mYTotalMapSize = mYTotalMapSize;
		gameDataCopy.mXViewOffset = mXViewOffset;
		gameDataCopy.mYViewOffset = mYViewOffset;
		gameDataCopy.mXAbilityViewOffset = mXAbilityViewOffset;
		
		gameDataCopy.screenTextQueue = screenTextQueue;				
		gameDataCopy.overlayHelpDisplayed = overlayHelpDisplayed;
		
        gameDataCopy.animationEntries = animationEntries;
		
		gameDataCopy.gameReady = gameReady;
		
		return gameDataCopy;
	}
	
	//
	// Input handling
	//
	private int touchState;
	private int touchLocation;
	private boolean drawSelectionGrid; // for long click
	private Coordinate selectionGridSquare;
	private boolean drawAbilitySelectionGrid; // for long click
	long lastTouchEventTime;
	
	/**
	 * D-pad keys are always reported as handled, even outside mode 2 where nothing happens. Other
	 * keys go to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	boolean handled = true;
    	
    	if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            if (mMode == 2)
            		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
            if (mMode == 2)
        		updateScreen();
        }
        else
        {
        	handled = super.onKeyDown(keyCode, msg);
        }
        return handled;		
    }

    /**
     * State 3 marks the long click as consumed, so the 500 ms check cannot fire again until the
     * state goes back to 1.
     */
    private void UpdateUIStateForLongClick() {
    	touchState = 3;
    	lastTouchEventTime = System.currentTimeMillis();
    }
    private void UpdateUIStateForLongClickForMap() {
    	UpdateUIStateForLongClick();
    	
    	// for the map, also clear down the selection grid
    	if (drawSelectionGrid) {
    		drawSelectionGrid = false;
    		// Marks the old square dirty before the redraw so the grid is erased.
    		dirtySquare(selectionGridSquare);
    		updateScreen();
    	}
    }
	private void RefreshInterfaceTick() {	
    	GameController gameC = parentActivity.gameC;

    	if (mMode == 2) // only this mode supports long clicks
    	{
	    	// this code processes a long click event held for more than 500 ms
    		
    		long now = System.currentTimeMillis();
    		// Fires once a touch has stayed in state 1 for more than 500 ms, for example down at
    		// 1000 and first true at 1501.
    		if (touchState == 1 && now > (lastTouchEventTime + 500) && 
    				((mMode == 3 | mMode == 4) == false))
    		{
    			////////////////////////////////////////////////////////////////////////
    			// state 1: list abilities or effects
    			
    			if (touchLocation == 1) { // ability list (1)
    				UpdateUIStateForLongClick();
        			
    				// clear down previous selection grid entries
    	        	if(drawAbilitySelectionGrid){
    	        		drawAbilitySelectionGrid = false;
    	        		dirtyPCStatus();
    	    			updateScreen();
    	        	}
    	        	
    	        	int abilityIndexTouched = getAbilityIndexFromXY(xInt, yInt);
    	        	ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
    	        	ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
    	        	int noEffectsDisplayed = effectInfoList.size();
    	        	
    	        	Logger.Log().LogEntry("MapView", "onTouchEvent: player clicks ability " +
    	        			Integer.toString(abilityIndexTouched), LogLevel.Medium);
    	        	
    	        	// The bar lists effects first, then abilities. With 2 effects, index 1 is
    	        	// effect 1 and index 3 is ability 1.
    	        	if (abilityIndexTouched < noEffectsDisplayed) {
    	        		PlayerEffectType effectTypeClicked = effectInfoList.get(abilityIndexTouched).getType();
    	        		ShowDetailedInfoScreenForEffectType(effectTypeClicked);
    	        	}
    	        	else if ((abilityIndexTouched - noEffectsDisplayed) < abilityInfoList.size()) {
    	        		PlayerAbilityType abilityTypeClicked = abilityInfoList.get(abilityIndexTouched - noEffectsDisplayed).getType();
    	        		ShowDetailedInfoScreenForAbilityType(abilityTypeClicked);
    	        	}
    			}
    			////////////////////////////////////////////////////////////////////////
    			// state 2: selected the dungeon
    			else if (touchLocation == 0) {
    				Coordinate destGridCoord = getCoordFromXY(xInt, yInt);
    				// Unseen squares give no info. If nothing is found on a seen square,
    				// touchState stays 1 and the check runs again on later ticks.
    				if (gameC.MapSquareSeen(destGridCoord) == true)
    				{
    					// Order of lookup: player, then object, then monster. Only the first match
    					// is shown.
    					if (gameC.PlayerAtLocation(destGridCoord) == true) {
    						// long click - list info for player
    						ShowListViewInfoForPlayer();
    						UpdateUIStateForLongClickForMap();
    					}
    					else {
    						InteractionObject objectFound = gameC.AnyObjectAtLocation(destGridCoord);
    						if (objectFound != null) {
    							ShowDetailedInfoScreenForInteractionObject(objectFound);
        						UpdateUIStateForLongClickForMap();
    	    					
    						}
    						else
    						{
    							Monster monsterFound = gameC.MonsterAtLocation(destGridCoord);
    							if (monsterFound != null) {	
    	    						ShowListViewInfoForMonster(monsterFound);
        							UpdateUIStateForLongClickForMap();
    							}
    						}
    					}
    				}
    			}
    			////////////////////////////////////////////////////////////////////////
    			// state 3: selected the player status side panel
    			else if (touchLocation == 3) {
					ShowListViewInfoForPlayer();
					UpdateUIStateForLongClick();
    			}
    			
    			////////////////////////////////////////////////////////////////////////
    			// state 4: selected an ability button in the monster status side panel
    			// or long click detected in the monster info field panel
    			else if (touchLocation == 4)
    			{
    				Monster selectedMonster = gameC.GetCurrentTargettedMonster();
    		    	if (selectedMonster != null) 
    		    	{
    		    		List<MonsterAbility> monsterAbilities = selectedMonster.MonsterAbilities();
    		    		int noMonsterAbilities = monsterAbilities.size();
    		    		
    		    		// Ability hit-testing works in coordinates relative to the environ panel's
    		    		// top-left corner.
    		    		Coordinate relativeClick = new Coordinate(xInt - environPanelTLx, yInt - environPanelTLy);
    		    		int monsterAbilityClicked = GetMonsterAbilityNoFromXY(relativeClick);
    		    		
    		        	Logger.Log().LogEntry("MapView", "onTouch: Monster ability clicked: " + monsterAbilityClicked, LogLevel.Medium);
    		        	
    		    		// A miss (-1 or past the last ability) falls back to the monster's general
    		    		// info.
    		    		if (monsterAbilityClicked > -1 && monsterAbilityClicked < noMonsterAbilities)
    		    		{
	    		    		ShowDetailedInfoScreenForMonsterAbility(monsterAbilities.get(monsterAbilityClicked));
    		    		}
    		    		else { 
    		    			if (selectedMonster != null) {
    		    				ShowListViewInfoForMonster(selectedMonster);
            					// redraw the environ display panel
            					updateEnvironStatus = true;
    		    			}
    	    	    		else { 
    	            			// redraw the environ display panel
    	            			updateEnvironStatus = true; 
    	            		}
    	        	}
    			        	// Runs for both the ability and fallback branches, so the long click
    			        	// is always consumed here.
    			        	updateScreen();
    			    		UpdateUIStateForLongClick();
    		    	}
    			}
    		}
    	}
	}
	
	/**
	 * Times are expected to rise along the queue, because the sum loops below stop at the first
	 * event that is too old.
	 */
	private void AddMoveEventToQueue(float offsetX, float offsetY, long eventTime) {
		if (moveEventQueue == null) {
			moveEventQueue = new LinkedList<MoveEvent>();
		}
		moveEventQueue.addLast(new MoveEvent(offsetX, offsetY, eventTime));
	}
	/**
	 * Sums X offsets of events with time in (start - period, start]. With start 1000 and period
	 * 200, events at 950 and 1000 count, one at 1010 is skipped, and one at 800 ends the walk.
	 */
	private float GetXTotalOffsetInPeriod(long start, long period) {
		if (moveEventQueue != null) {
			float totalOffsetX = 0.0f;
			long earliestTime = start - period;
			// travel from the latest event back to the oldest
			ListIterator<MoveEvent> backIt = moveEventQueue.listIterator(moveEventQueue.size());
			while (backIt.hasPrevious()) {
				MoveEvent thisEvent = backIt.previous();
				
				// skip events later than start
				if (thisEvent.eventTime <= start) {
					// add up offsets until we hit one at or before earliestTime
					if (thisEvent.eventTime > earliestTime) {
						// Events are walked newest first. The first one at or before earliestTime
						// returns at once, and anything older is never checked.
						totalOffsetX += thisEvent.offsetX;
					}
					else {
						// we've got what we need, get out of here
						return totalOffsetX;
					}
				}
			}
			
			return totalOffsetX;
		}
		else {
			return 0.0f;
		}
	}
	/**
	 * Same window rule as the X version, summing Y offsets.
	 */
	private float GetYTotalOffsetInPeriod(long start, long period) {
		if (moveEventQueue != null) {
			float totalOffsetY = 0.0f;
			long earliestTime = start - period;
			// travel from the latest event back to the oldest
			ListIterator<MoveEvent> backIt = moveEventQueue.listIterator(moveEventQueue.size());
			while (backIt.hasPrevious()) {
				MoveEvent thisEvent = backIt.previous();
				
				// skip events later than start
				if (thisEvent.eventTime <= start) {
					// add up offsets until we hit one at or before earliestTime
					if (thisEvent.eventTime > earliestTime) {
						totalOffsetY += thisEvent.offsetY;
					}
					else {
						// we've got what we need, get out of here
						return totalOffsetY;
					}
				}
			}
			
			return totalOffsetY;
		}
		else {
			return 0.0f;
		}
	}

	/**
	 * Removes events strictly older than cutOffTime and keeps one at exactly that time. The whole
	 * list is scanned, so order does not matter here.
	 */
	private void CleanUpMoveEventsBeforeTime(long cutOffTime) {
		if (moveEventQueue != null) {
			ListIterator<MoveEvent> forwardIt = moveEventQueue.listIterator();
			while (forwardIt.hasNext()) {
				MoveEvent thisEvent = forwardIt.next();
				if (thisEvent.eventTime < cutOffTime) {
					forwardIt.remove();
				}
			}
		}
	}
	/**
	 * Empties the queue but keeps the list object. Later sums return 0 until new moves arrive.
	 */
	private void ClearMoveEventsOnTap() {
		if (moveEventQueue != null) {
			moveEventQueue.clear();
		}
	}
	
    /**
     * Lazily created. While it is null, both offset sums return 0.
     */
    LinkedList<MoveEvent> moveEventQueue; // stores moves and their displacements 
    
}
