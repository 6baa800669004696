package com.sollafen.dungeonascendance;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class MapView extends View {
	//user interface data
	protected static int totalMapWidth;
	protected static int totalMapHeight;
	private int viewportXOffset;
	private int viewportYOffset;
	protected static int viewportWidth;
	private int viewportExtendedWidth;
	private int viewportExtendedHeight;
	private int screenWidth;
	private int screenHeight;
	protected static int mXOffset;
	protected static int mYOffset;
	protected static int mXViewOffset = 0;
	protected static int mYViewOffset = 0;
	protected static int mXAbilityViewOffset = 0;
	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;
	protected static int mXTotalMapSize;
	protected static int mYTotalMapSize;
	private boolean greyOutMapScreen;
	protected static boolean displayMapOnly = false;



	//bitmaps
	private Bitmap fullMapBuffer;
	private static Bitmap environStatusBuffer;
	private static Bitmap abilitiesStatusBuffer;
	private static Bitmap PCStatusBuffer;

	//bitmap sizes
	protected static int PCStatusWidth = 120;
	protected static int PCStatusHeight = 80;
	protected static int environStatusWidth = 120;
	protected static int environStatusHeight = 80;
	
	//Absolute on-screen value
	protected static int abilitiesViewportWidth = 240;
	protected static int abilitiesStatusHeight = 40;
	
	//on screen geometry information
	private int pcPanelTLx;
	private int pcPanelTLy;
	private int pcPanelBRx;
	private int pcPanelBRy;
	private int environPanelTLx;
	private int environPanelTLy;
	private int environPanelBRx;
	private int environPanelBRy;
	private int abilitiesPanelTLx;
	private int abilitiesPanelTLy;
	private int abilitiesPanelBRx;
	private int abilitiesPanelBRy;
	


    //state data
	private DungeonClearerActivity parentActivity;
	private Map<TerrainTypes, Integer> terrainCharMap;
	private boolean updateNotedSquareSelectionBox;
	private Coordinate notedSquareSelectionGrid;

	
	// Member Variables for drawing
	private Paint iconPaint;
	private Paint blankPaint;
	
	@Override
	public void onDraw(Canvas c) {
		// Any exception is logged with its stack trace and not rethrown, so a failed draw leaves a
		// partial frame instead of crashing the view.
		try{
		super.onDraw(c);
		
		Logger.Log()
		.LogEntry("MapView", "onDraw: start", LogLevel.Low);
		
		if(parentActivity != null)
		{	
			Logger.Log()
			.LogEntry("MapView", "onDraw: setup map bitmaps", LogLevel.Low);

			// The map bitmap is brought up to date on every draw, before its sizes and offsets are
			// read below.
			SetupMapBitmap();
			Rect sRect = null;
			Rect dRect = null;
			boolean ydrawScreenDifference = false;
			boolean xdrawScreenDifference = false;
			boolean leftxdrawScreenDifference = false;
			
			if (mXTotalMapSize > 0)
			{
				int widthToDraw = viewportExtendedWidth;
				if(totalMapWidth < viewportExtendedWidth)
				{
					widthToDraw = totalMapWidth;
				}
				int heightToDraw = viewportExtendedHeight;
				if(totalMapHeight < viewportExtendedHeight)
				{
					heightToDraw = totalMapHeight;
				}

				int mapBitmapViewportOffsetX = 0;
				int screenXDrawOffset = 0;
				if(viewportXOffset > 0)
				{
					screenXDrawOffset = 0;
					mapBitmapViewportOffsetX = viewportXOffset * -1;
				}
				// The bitmap cannot be read before column 0. The read is clamped to 0 and the
				// shortfall becomes a rightward screen offset, with the strip left of it blanked.
				if( (mXViewOffset + mapBitmapViewportOffsetX) < 0)
				{
					mapBitmapViewportOffsetX = -mXViewOffset;
					screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
					widthToDraw = viewportExtendedWidth - screenXDrawOffset;
					leftxdrawScreenDifference = true;
				}
				// Near the bottom edge of the map, only the rows that remain are drawn and the
				// area below them is blanked.
				if( (mYViewOffset + heightToDraw) > totalMapHeight)
				{
					heightToDraw = totalMapHeight - mYViewOffset;
					ydrawScreenDifference = true;
				}
				// The read would run past the right edge of the map. With no panel offset the
				// width is simply trimmed. Otherwise the map is moved right toward viewportXOffset
				// so that it sits beside the panels rather than leaving a gap.
				if( (mXViewOffset + mapBitmapViewportOffsetX + widthToDraw) > totalMapWidth)
				{
					if(viewportXOffset == 0)
					{
						widthToDraw = totalMapWidth - mXViewOffset;
						xdrawScreenDifference = true;
					}
					else
					{
						int mapWidthAvailable = totalMapWidth - (mXViewOffset + mapBitmapViewportOffsetX);
						// For example, if 300 pixels of map remain and viewportWidth is 400, the
						// map is drawn starting at viewportXOffset and fills one viewport width.
						if(mapWidthAvailable <= viewportWidth)
						{
							// the map is small enough to fit on the viewport so put it over to the extended offset
							mapBitmapViewportOffsetX = 0;
							screenXDrawOffset = viewportXOffset;
							widthToDraw = viewportWidth;
							xdrawScreenDifference = true;
						}
						else if(mapWidthAvailable > viewportWidth)	// The map width is now between the viewport size and the extended size
						{
							int extraOnViewport = mapWidthAvailable - viewportWidth;
							if(viewportXOffset > 0)						// Map is not fully onscreen, just start to side by side with the panels.
							{
								if(extraOnViewport > (-mapBitmapViewportOffsetX)) 	//Need to start shifting the game board to the right
								{
									int mapBitmapViewportOffsetX_unused = extraOnViewport - (-mapBitmapViewportOffsetX);
									mapBitmapViewportOffsetX = 0;
									screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
									widthToDraw = totalMapWidth - (mXViewOffset + mapBitmapViewportOffsetX);
									xdrawScreenDifference = true;
								}
								else //still room
								{
									mapBitmapViewportOffsetX = -extraOnViewport;
									screenXDrawOffset = viewportXOffset + mapBitmapViewportOffsetX;
									widthToDraw = viewportExtendedWidth - screenXDrawOffset;
								}
							}
						}
					}
				}
				// Convert from screen pixels to pixels in fullMapBuffer. With 64-pixel tiles and a
				// source tile width of 32, the factor is 2, so a 640-pixel strip on screen reads
				// 320 source pixels. Flooring can shave a source pixel off the edges.
				double sourceScalingFactorX = (double)mTileSizeX / (double)BitmapFactory.srcTileWidth;
				double sourceScalingFactorY = (double)mTileSizeY / (double)BitmapFactory.srcTileHeight;
				int sourceXViewOffset = (int)Math.floor((double)(mXViewOffset + mapBitmapViewportOffsetX)/sourceScalingFactorX);
				int sourceYViewOffset = (int)Math.floor((double)mYViewOffset/sourceScalingFactorY);
				int sourceWidthToDraw = (int)Math.floor(widthToDraw/sourceScalingFactorX);
				int sourceHeightToDraw = (int)Math.floor(heightToDraw/sourceScalingFactorY);
				sRect = new Rect(sourceXViewOffset, sourceYViewOffset, sourceXViewOffset + sourceWidthToDraw, sourceYViewOffset + sourceHeightToDraw);
				dRect = new Rect(mXOffset + screenXDrawOffset, mYOffset, mXOffset + screenXDrawOffset + widthToDraw, mYOffset + heightToDraw);
				
				Logger.Log()
					.LogEntry("MapView", "onDraw: canvas draw start", LogLevel.Low);
				// The blank rectangles go down before the map bitmap, so the map is drawn over
				// them and only the uncovered margins stay blank.
				if(ydrawScreenDifference)
				{
					Rect blankRect = new Rect(0, heightToDraw, getWidth(), getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				if(xdrawScreenDifference)
				{
					Rect blankRect = new Rect(widthToDraw, 0, getWidth(), getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				if(leftxdrawScreenDifference)
				{
					Rect blankRect = new Rect( 0, 0, screenXDrawOffset, getHeight());
					c.drawRect(blankRect, blankPaint);
				}
				c.drawBitmap(fullMapBuffer, sRect, dRect, iconPaint);

				sRect = new Rect(0, 0, PCStatusWidth, PCStatusHeight);
				// The panel BR corners are inclusive, while Rect right and bottom are exclusive,
				// hence the + 1.
				dRect = new Rect(pcPanelTLx, pcPanelTLy, pcPanelBRx + 1, pcPanelBRy + 1);
				c.drawBitmap(PCStatusBuffer, sRect, dRect, iconPaint);

				sRect = new Rect(0, 0, environStatusWidth, environStatusHeight);
				dRect = new Rect(environPanelTLx, environPanelTLy, environPanelBRx + 1, environPanelBRy + 1);
				c.drawBitmap(environStatusBuffer,  sRect, dRect, iconPaint);

				// Only a window abilitiesViewportWidth wide of the abilities strip is shown,
				// scrolled by mXAbilityViewOffset.
				sRect = new Rect(mXAbilityViewOffset, 0, mXAbilityViewOffset + abilitiesViewportWidth, abilitiesStatusHeight);
				dRect = new Rect(abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx + 1, abilitiesPanelBRy + 1);
				c.drawBitmap(abilitiesStatusBuffer, sRect, dRect, iconPaint);
			}
			
			// This runs after everything else so that the dimming covers the map and all panels.
			// An alpha of 160 out of 255 darkens by about 63 percent.
			if(greyOutMapScreen)
			{
				int greyOutTransparency = 160;			//0 - 255
				int transparentBlank = Color.argb(greyOutTransparency, 0, 0, 0);
				c.drawColor(transparentBlank, PorterDuff.Mode.DST_ATOP);
			}
			Logger.Log()
				.LogEntry("MapView", "onDraw: canvas draw end", LogLevel.Low);
		}
		}
		catch(Exception ex)
		{
			Logger.Log()
			.LogEntry("MapView", "onDraw: exception caught: " + ex.toString(), LogLevel.Bug);
			
			for(StackTraceElement element: ex.getStackTrace())
			{
				Logger.Log()
					.LogEntry("MapView", "onDraw: stack trace: " + element.toString(), LogLevel.Bug);
			}
		}

	}

	protected Coordinate getCoordFromXY(int pointX, int pointY) {
		// This converts a touch position to map pixels by removing the screen offset, adding the
		// scroll position and removing the panel offset, then divides by the tile size.
		int relX = pointX - mXOffset + mXViewOffset;
		int relY = pointY - mYOffset + mYViewOffset;
		relX -= viewportXOffset;
		relY -= viewportYOffset;
		int gX = relX / mTileSizeX;
		int gY = relY / mTileSizeY;
		// Only the upper bound is clamped. Integer division truncates toward zero, so offsets from
		// -1 to -(tile size - 1) also land in row or column 0.
		if (gX >= mXTotalMapSize) {
			Logger.Log()
			.LogEntry("MapView", "getCoordfromXY: Out of range grid X", LogLevel.Bug);
			gX = mXTotalMapSize - 1;
		}
		if (gY >= mYTotalMapSize) {
			Logger.Log()
			.LogEntry("MapView", "getCoordfromXY: Out of range grid Y", LogLevel.Bug);
			gY = mYTotalMapSize - 1;
		}
		return new Coordinate(gX, gY);
	}

	/**
	 * Returns the screen pixel at the centre of the tile. For example, a 64-pixel tile 2 with no
	 * offsets gives 128 + 32 = 160.
	 */
	protected Coordinate getXYFromGrid(int gX, int gY) {
		int xAbs = mXOffset + ((mTileSizeX * gX) - mXViewOffset)
		+ (int) Math.floor(mTileSizeX / 2.0);
		int yAbs = mYOffset + ((mTileSizeY * gY) - mYViewOffset)
		+ (int) Math.floor(mTileSizeY / 2.0);
		return new Coordinate(xAbs, yAbs);
	}

	public void registerActivity(DungeonClearerActivity parentActivity) {
		this.parentActivity = parentActivity;
	}

	public void dirtyNotedSquareSelection()
	{
		// registerActivity must have been called first, because parentActivity is dereferenced
		// without a check.
		GameController gameC = parentActivity.gameC;
		NotedSquareInfo notedSquareInfo = gameC.GetCurrentNotedSquare();
		if(notedSquareInfo == null)
		{
			//Dirty up the currently selected square to remove it from view
			if(notedSquareSelectionGrid != null)
			{
				dirtySquare(notedSquareSelectionGrid);
			}
			// The flag is cleared even when there was no previous square to dirty.
			updateNotedSquareSelectionBox = false;
		}
		else					//There should be something to select
		{
			if(notedSquareSelectionGrid == null)
			{
				notedSquareSelectionGrid = notedSquareInfo.GetLocation();
			}
			else if(notedSquareSelectionGrid != notedSquareInfo.GetLocation())
			{
				dirtySquare(notedSquareSelectionGrid);
				notedSquareSelectionGrid = notedSquareInfo.GetLocation();
			}
			dirtySquare(notedSquareSelectionGrid);
			updateNotedSquareSelectionBox = true;
		}
	}


	public static class AbilityAnimationEntry implements Serializable
	{
		/**
		 * Keep this value stable so that previously serialized entries can still be read.
		 */
		private static final long serialVersionUID = 9085001505756803130L;

		public static final int GOOD_EFFECT = 0;
		public static final int BAD_EFFECT = 1;
		public static final int SPECIAL_EFFECT = 2;
		public static final int NEW_GOOD_EFFECT = 3;
		public static final int NEW_BAD_EFFECT = 4;
		public static final int NEW_ABILITY_EFFECT = 5;
		public static final int NEW_INVENTORY_EFFECT = 6;
		private int effectType = GOOD_EFFECT;
		private PlayerAbilityType ability;
		private PlayerEffectType effect;
		private boolean isEffect = false;
		private String text;
		
		public AbilityAnimationEntry(PlayerAbilityType ability, int type)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = "";
			this.effectType = type;
		}
		/**
		 * effectType stays at its GOOD_EFFECT default because no type is passed here.
		 */
		public AbilityAnimationEntry(PlayerAbilityType ability, String text)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = text;
		}
		public AbilityAnimationEntry(PlayerAbilityType ability, String text, int type)
		{
			//the ability has been used or gained
			this.ability = ability;
			this.text = text;
			this.effectType = type;
		}
		public AbilityAnimationEntry(PlayerEffectType effect, String text, int type)
		{
			//This is an effect that has been gained
			isEffect = true;
			this.effect = effect;
			this.text = "";
			this.effectType = type;
		}
	}
	
	class AbilityBarEntry {
		protected PlayerAbility ability = null;
		protected PlayerEffect effect = null;

	}
	//event handling and updating
	
	class MoveEvent {
         float offsetX;
         float offsetY;
         long eventTime;

         public MoveEvent(float x, float y, long eventTime) {
             this.offsetX = x;
             this.offsetY = y;
             this.eventTime = eventTime;
         }
       }

    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	refreshTick();
        }

        public void sleep(long delayMillis) {
        	// Pending ticks are removed first, so repeated calls reschedule a single tick instead
        	// of stacking several.
        	this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };

    /**
     * Adapter for achievement unlock entries
     */
    protected class UnlockAchievementAdapter extends ArrayAdapter<UnlockAchievementInfo>
    {
    	private ArrayList<UnlockAchievementInfo> items;

    	public UnlockAchievementAdapter(Context context, int textViewResourceId, ArrayList<UnlockAchievementInfo> items)
    	{
    		super(context, textViewResourceId, items);
    		this.items = items;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    		View v = convertView;
    		// A recycled row view is reused. Inflation happens only when the list supplies none.
    		if (v == null)
    		{
    			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			v = vi.inflate(R.layout.endgame_entry_layout, null);
    		}
    		UnlockAchievementInfo o = items.get(position);
    		if (o != null) {
    			TextView dt = (TextView)v.findViewById(R.id.endgame_achievement_title);
    			TextView tt = (TextView)v.findViewById(R.id.endgame_achievement_text);
    			if(dt != null)
    			{
    				if(o.title != null)
    				{
    					// For example, a title of "Explorer" with a score of 50 shows as "Explorer
    					// (50)".
    					String achievementTitle = o.title + " (" + o.score + ")";
    					dt.setText(achievementTitle);
    				}
    			}
    			if(tt != null)
    			{
    				if(o.text != null)
    				{
    					tt.setText(o.text);
    				}
    			}

    			ImageView bt = (ImageView)v.findViewById(R.id.endgame_achievement_icon);
    			if(bt != null)
    			{
	    			if(o.icon != -1)
	    			{
	    				// A new tile-sized bitmap is built on each call, so the icon follows the
	    				// current mTileSizeX and mTileSizeY.
	    				Rect destRect = new Rect(0,0, mTileSizeX, mTileSizeY);
	    				Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
	                    Canvas iconCanvas = new Canvas(iconBitmap);
	                    BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(iconCanvas, destRect, o.icon);
	    				bt.setImageBitmap(iconBitmap);
	    			}
    			}

    		}
    		return v;
    	}
    }
    
    protected class UnlockAchievementInfo
    {
    	public String title = null;
    	public String text = null;
    	public int icon = -1;
    	public int score;
    	public UnlockAchievementInfo(String title, String text, int icon, int score)
    	{
    		this.title = title;
    		this.text = text;
    		this.icon = icon;
    		this.score = score;
    	}
    }
	
	/**
	 * Set the size of the tiles to fill the view, based on the screen size and the chosen tile size level.
	 */
	private void SetMapTileSize(MapTileSize newTileSize)
	{
		GameController gameC = parentActivity.gameC;
		screenHeight = getHeight();
		screenWidth = getWidth();
		if(screenHeight != 0 && screenWidth != 0)
		{
			int autoTileSize = GetTileSizeForScreenRes(screenWidth, screenHeight, newTileSize);

			Logger.Log()
			.LogEntry("MapView", "setMapTileSizeNative: " + newTileSize.toString() + " as " + autoTileSize + " pixels", LogLevel.Medium);

			mTileSizeX = autoTileSize;
			mTileSizeY = autoTileSize;

			// pick the source bitmap scale that matches the tile size
			if(autoTileSize >= 96)
			{
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.threeTimes);
			}
			else if(autoTileSize >= 64)
			{
				BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.twoTimes);
			}
			else
			{
				if(gameC.gameConfig.isNewTiles())
				{
					BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);		
				}
				else
				{
					BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oldTilesOneTimes);
				}
			}
		}
		else
		{
			Logger.Log()
			.LogEntry("MapView", "setMapTileSizeNative: screen dimensions are 0", LogLevel.Bug);

			// With no layout size yet, a fixed 42-pixel tile and the oneTimes scale are used
			// whatever the tile setting is.
			mTileSizeX = 42;
			mTileSizeY = 42;
			BitmapFactory.bitmapFactory(parentActivity).SetGridBitmapScale(BitmapFactory.BitmapScale.oneTimes);
		}
	}
	
	private int GetTileSizeForScreenRes(int screenWidth, int screenHeight, MapTileSize size)
	{
		GameController gameC = parentActivity.gameC;
		
		ActivityManager am = (ActivityManager)gameC.getParentActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		int smallestDimension = Math.min(screenHeight, screenWidth);
		double tilesDesired = 7.5;
		double tileScale = ((double)smallestDimension / tilesDesired);
		double modTileSize = tileScale;
		if(size == MapTileSize.Small)
		{
			modTileSize = 2 * tileScale / 3;
		}
		if(size == MapTileSize.Large)
		{
			modTileSize = 3 * tileScale / 2;
		}
		if(size == MapTileSize.VeryLarge)
		{
			modTileSize = 2 * tileScale;
		}
		// largest tile size allowed on low memory devices
		int targetMinimumTileSize = 64;
		// The tile size is rounded down to a multiple of 32. For example, a 720-pixel smallest
		// side gives 720 / 7.5 = 96 for Normal. Small gives 64, Large gives floor(144 / 32) * 32 =
		// 128, and VeryLarge gives 192.
		int tileSize = (int)Math.floor(modTileSize/32) * 32;
		if(gameC.gameConfig.isNewTiles())
		{
			if(tileSize < 42)
			{
				tileSize = 42;
			}
		}
		else
		{
			if(tileSize <32)
			{
				tileSize = 32;
			}
		}
		// The per-size minimums come after the tile-set floor, so Normal, Large and VeryLarge
		// always get at least 42, 64 and 96. Small only gets the tile-set floor.
		if(size == MapTileSize.Normal)
		{
			if(tileSize < 42)
			{
				tileSize = 42;
			}
		}
		if(size == MapTileSize.Large)
		{
			if(tileSize < 64)
			{
				tileSize = 64;
			}
		}
		if(size == MapTileSize.VeryLarge)
		{
			if(tileSize < 96)
			{
				tileSize = 96;
			}
		}
		// The memory cap runs last, so on devices with a memory class of 16 or less it overrides
		// even the Large and VeryLarge minimums and limits tiles to 64.
		if(tileSize > targetMinimumTileSize)
		{
			if(memoryClass <= 16)
			{
				tileSize = targetMinimumTileSize;
			}
		}
		

		return tileSize;
	}

	public void setMapTileSize(MapTileSize newTileSize)
	{
		SetMapTileSize(newTileSize);
		RecalculateScreenGeometryAndRedrawAll();
	}
	private void RecalculateScreenGeometryAndRedrawAll()
	{
		if(parentActivity == null)
		{
			Logger.Log()
			.LogEntry("MapView", "RecalculateScreenGeometryAndRedrawAll: parentActivity is null", LogLevel.High);
		}
		else
		{
			CalculateMapAndViewGeometry();
			setupPaints();
			ClearView();
			setViewportOffsetToPlayerPosition();
			ResetAbilitiesViewport();
			ReshowCurrentTextScreenIfShown();
	
	        dirtyEntireScreen();
	        
	        //Call the update screen function to actually draw everything at once
	    	updateScreen();
		}

	}
	public void setTerrainCharMap(Map<TerrainTypes, Integer> terrainMap)
	{
		this.terrainCharMap = terrainMap;
	}

	public void TouchVibrate()
	{
		// Get instance of Vibrator from current Context
		Vibrator v = (Vibrator)parentActivity.getSystemService(Context.VIBRATOR_SERVICE);
		long duration = 50;
		v.vibrate(duration);
	}
	public void SetDisplayMapOnly() {
		displayMapOnly = true; 
	}

	public void SetDisplayFullGame() {
		displayMapOnly = false; 
	}
	
	private void SetReviewModeButtonText()
	{
		Button reviewModeButton = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
		if(parentActivity.getReviewMode())
		{
			reviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);
		}
		else
		{
			reviewModeButton.setText(R.string.mainmenu_reviewmode_btn);
		}
	}

	public static int GetDirection(Coordinate dest, Coordinate start)
	{
		int deltaX = dest.x - start.x;
		int deltaY = dest.y - start.y;
		double angle;
		int nextDirection = 1;

		// This is reference equality, so direction 0 is returned only when both arguments are the
		// same object.
		if(dest == start)
		{
			nextDirection = 0;
		}
		else	//calculate what direction is needed
		{
			// atan alone only covers -PI/2..PI/2, with deltaX 0 giving plus or minus PI/2. Adding
			// PI for negative deltaX extends the range to -PI/2..3PI/2 so every direction gets its
			// own angle.
			angle = Math.atan((double)deltaY / (double)deltaX);
			if(deltaX < 0)
			{
				angle+= Math.PI;
			}
			// the angle is split into sectors of roughly PI/8 each side of every direction
			if(angle < -1.1781)
			{
				nextDirection = 1;
			}
			else if(angle < -0.3927)
			{
				nextDirection = 7;
			}
			else if(angle < 0.3927)
			{
				nextDirection = 3;
			}
			else if(angle < 1.1781)
			{
				nextDirection = 8;
			}
			else if(angle < 1.9635)
			{
				nextDirection = 2;
			}
			else if(angle < 2.7489)
			{
				nextDirection = 6;
			}
			else if(angle < 3.5343)
			{
				nextDirection = 4;
			}
			else if(angle < 4.3197)
			{
				nextDirection = 5;
			}
		}
		return nextDirection;
	}

	public static int GetCardinalDirection(Coordinate dest, Coordinate start)
	{
		int direction = GetDirection(dest, start);
		
		//Modify direction to force it be stick to being cardinal directions
		if(direction == 7)
		{
			direction = 1;
		}
		if(direction == 8)
		{
			direction = 2;
		}
		if(direction == 6)
		{
			direction = 2;
		}
		if(direction == 5)
		{
			direction = 1;
		}

		return direction;
	}
	

}
