package com.sollafen.dungeonascendance;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Array;

/**
 * View that lays out the scrolling tile map, the abilities strip and two status panels for the
 * current screen size and orientation. It also tracks which map tiles need redrawing.
 */
public class MapView extends View
{
		// Reference to parent activity
		private DungeonClearerActivity parentActivity;
		
		// Screen dimensions
		private int screenHeight;
		private int screenWidth;
		
		float x;
		float y;
		
		// Pixel offsets on the resized map when scrolling
		protected static int mXOffset;
		protected static int mYOffset;
	
		// x,y scale factors for the map region	
		protected static int mTileSizeX = -1;	
		protected static int mTileSizeY = -1;

		// Mainmap size and geometry
		protected static int mXTotalMapSize;
		protected static int mYTotalMapSize;
		protected static int totalMapHeight;									// total height of scaled map
		protected static int totalMapWidth;										// total width of scaled map
		protected static int sourceMapHeight;									// height of the original, unscaled map
		protected static int sourceMapWidth;									// width of the original, unscaled map
		
		// Mainmap currently displayed buffer
		private Bitmap fullMapBuffer;
		private Canvas fullMapCanvas;

		// Mainmap dirty flags for tracking what needs to be drawn
		private boolean[][] dirtyTiles;
		
		// Mainmap viewport
		protected static int viewportWidth;										// active viewport width
		protected static int viewportHeight;									// active viewport height
		protected static int viewportHalfWidth;
		protected static int viewportHalfHeight;
		private int viewportTLx, viewportTLy;									// top-left corner of the map viewport in screen coordinates
		private int viewportBRx, viewportBRy;									// bottom-right corner of the map viewport in screen coordinates
		private int viewportXOffset, viewportYOffset;							// viewport offset for handedness on landscapes
		private int viewportExtendedWidth, viewportExtendedHeight;				// viewport extended width and height
		
		// Canvases for status panels
		private static Bitmap environStatusBuffer = null;
		private static Canvas environStatusCanvas = null;
		private static Bitmap abilitiesStatusBuffer = null;
		private static Canvas abilitiesStatusCanvas = null;
		private static Bitmap PCStatusBuffer = null;
		private static Canvas PCStatusCanvas = null;
		
		// Ready to draw flag
		private boolean readyToDraw = false;	// Set to true after viewport calculation has taken place
		
		// Variances per screen orientation
		protected static int mTileSizeEffectX = 32;				// effect animation tile size
		protected static int mTileSizeEffectY = 32;
		protected static int mTileSizeAbilityX = 32;			// ability/spell icon tilesize
		protected static int mTileSizeAbilityY = 32;
		
		protected static double guiIconScaling = 1.0;			// Icon scaling
		
		protected static int PCStatusWidth = 120;				// width of the PC status info panel
		protected static int PCStatusHeight = 80;
		protected static int PCStatusOffsetX = 0;
		protected static int PCStatusOffsetY = 0;
		protected static int environStatusWidth = 120; 			// width of environment status panel
		protected static int environStatusHeight = 80;  		// height for environment status panel
		protected static int environStatusOffsetX = 0;			// offset used when arranging the status panels
		protected static int noOfAbilitiesToDisplay = 15;		// maximum number of spell/abilities to show on the panel
		protected static int abilitiesStatusWidth = 480; 	// width for ability panel
		protected static int abilitiesViewportWidth = 240;	// width for abilities panel viewport
		protected static int abilitiesStatusHeight = 40; 	// height for ability panel
		protected static int abilitiesStatusOffsetX = 0;		// offset used when arranging the status panels
		protected static double statusPanelScalingFactor = 1.0;
		protected static int abilityOffsetX = 2;				// offsets for icon start position on abilities/spells panel
		protected static int abilityOffsetY = 2;
		protected static int abilityPaddingX = 0;

		// GUI button placement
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
		
		// Various fonts
		protected static int statusStringFontSize = 15;
		protected static int helpOverlayStatusStringFontSize = 15;			// The font size used for the in-game help overlay
		protected static int helpOverlayMapStringFontSize = 12;				// The font size used for extended name on help overlay
		protected static int abilityIconFontSize = 15;
		protected static int notationBitmapOffset = 3;
		protected static int gridAnimationTextSize = 15;					// font size used when rendering text on the map screen (normal size)
		protected static int gridAnimationTextSizeSmall = 12;				// small text size
		protected static int abilityAnimationTextSize = 15;					// font size used when rendering text on abilities panel
		protected static int fontStrokeWidth = 1;
		
		// For rendering of the status panels
		private int environPanelTLx, environPanelTLy, environPanelBRx, environPanelBRy;
		private int abilitiesPanelTLx, abilitiesPanelTLy, abilitiesPanelBRx, abilitiesPanelBRy;
		private int pcPanelTLx, pcPanelTLy, pcPanelBRx, pcPanelBRy;
		
		// Movement thresholds for touch input and freelook
		private float minimumMoveOffsetX;
		private float minimumMoveOffsetY;
		private float freelookMoveX;
		private float freelookMoveY;
		
		protected void CalculateMapAndViewGeometry()
		{
			screenHeight = this.getHeight();
			screenWidth = this.getWidth();
			
			// Before layout the view reports 0x0. Returning here leaves readyToDraw false and
			// every geometry static untouched, so this must be called again once the view has a
			// size.
			if (screenHeight == 0 || screenWidth == 0) 
			{
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are 0", LogLevel.Medium);
				return;
			}
			
			Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: screen dimensions are OK", LogLevel.Medium);
			readyToDraw = true;

			boolean isRightHanded = true;
			
			// Check which the preferred grip for mobile screen
			if (parentActivity.gameC != null && parentActivity.gameC.gameConfig != null)
			{
				// if we are right handed, place items on the right hand side of the screen
				if (parentActivity.gameC.gameConfig.getRightHandedLandscape()) isRightHanded = true;
				else isRightHanded = false;
			}

			// Freelook
			float density = (getResources().getDisplayMetrics().density);
			// Truncated to whole pixels before being stored as floats: density 2.625 gives 26, not
			// 26.25.
			minimumMoveOffsetX = (int) (10 * density);
			minimumMoveOffsetY = (int) (10 * density);
			freelookMoveX = (int) (70 * density);
			freelookMoveY = (int) (70 * density);
			
			// The smaller screen dimension selects the GUI geometry
			boolean isLandscape = false;
			// Despite its name this holds the smaller dimension. A square screen counts as
			// portrait because the test is strict.
			int maxScreenDimension = screenWidth;
			if (screenHeight < screenWidth) 
			{
				maxScreenDimension = screenHeight;
				isLandscape = true;
			}

			// At 1080 and above the sizes follow the screen. For 1080: panels 540x360, factor 4.5,
			// icon and effect tiles floor(144.0)=144, abilities height round(180.0)=180, width
			// 15*144+2*2+0=2164, icon Y offset round(36/2.0)=18.
			if (maxScreenDimension >= 1080)
			{
				// New 1080p normalized gui element geometry
				environStatusWidth = maxScreenDimension / 2;	// width of environment status panel
				// Integer division happens before the multiply, so a 541 width gives (180)*2=360
				// rather than 360.67.
				environStatusHeight = (environStatusWidth / 3) * 2;  	// height for status panel
				PCStatusWidth = environStatusWidth;	// width of PC status panel
				PCStatusHeight = environStatusHeight;
				// 120 is the base panel width, so a 120-wide panel means factor 1.0.
				statusPanelScalingFactor = (double) environStatusWidth /120.0;
				guiIconScaling = statusPanelScalingFactor;		// Icon scaling
				
				mTileSizeEffectX = (int)Math.floor(32.0 * statusPanelScalingFactor);		// effect animation tile size
				mTileSizeEffectY = mTileSizeEffectX;
				
				statusStringFontSize = (int)Math.round(15.0 * statusPanelScalingFactor);	
				helpOverlayStatusStringFontSize = (int)Math.round(12.0 * statusPanelScalingFactor);	
				helpOverlayMapStringFontSize = helpOverlayStatusStringFontSize;	
				mTileSizeAbilityX = mTileSizeEffectX;		// ability/spell icon tilesize
				mTileSizeAbilityY = mTileSizeAbilityX;
				double abilityTilesizeScaling = statusPanelScalingFactor;
				abilitiesStatusHeight = (int)Math.round(mTileSizeAbilityX * 1.25);	// height for ability panel
				// Icons in a row plus a margin on each side plus padding between neighbours. With
				// 144-px icons that is 15*144+4+0=2164.
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				// Centres the icon vertically in the strip.
				abilityOffsetY =  (int)Math.round((abilitiesStatusHeight - mTileSizeAbilityX) / 2.0);	// offsets for icon start position on abilities/spells panel
				abilityIconFontSize = (int)Math.round(15.0 * abilityTilesizeScaling);
				abilityAnimationTextSize = abilityIconFontSize;
				notationBitmapOffset = (int)Math.round(2.0 * abilityTilesizeScaling);
				fontStrokeWidth = (int)Math.round(3.0 * statusPanelScalingFactor);
			}
			else if (maxScreenDimension >= 720)
			{
				// New 720p normalized gui element geometry
				environStatusWidth = 120 * 3;	// width of environment status panel
				environStatusHeight = 80 * 3;  	// height for environment status panel
				PCStatusWidth = 120 * 3;	// width of PC status panel
				PCStatusHeight = 80 * 3;
				statusPanelScalingFactor = 3.0;
				guiIconScaling = 3.0;		// Icon scaling
				mTileSizeAbilityX = 32 * 3; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 * 3;
				abilityIconFontSize = 15 * 3; 	
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				abilitiesStatusHeight = 40 * 3; 	// height for ability panel
				abilityOffsetY =  4 * 3;	// offsets for icon start position on abilities/spells panel
				notationBitmapOffset = 6;
				mTileSizeEffectX = 32 * 3; 				// effect animation tile size
				mTileSizeEffectY = 32 * 3; 
				abilityAnimationTextSize = 15 * 3;
				statusStringFontSize = 15 * 3;	
				helpOverlayStatusStringFontSize = 12 * 3;	
				helpOverlayMapStringFontSize = 12 * 3;	
				fontStrokeWidth = 8;
			}
			else if (maxScreenDimension >= 480) 
			{
				// New 480p normalized gui element geometry
				environStatusWidth = 120 * 2;	// width of environment status panel
				environStatusHeight = 80 * 2;  	// height for environment status panel
				PCStatusWidth = 120 * 2;	// width of PC status panel
				PCStatusHeight = 80 * 2;
				mTileSizeAbilityX = 32 * 2; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 * 2;
				abilityIconFontSize = 15 * 2; 	
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				abilitiesStatusHeight = 40 * 2; 	// height for ability panel
				abilityOffsetY =  4 * 2;	// offsets for icon start position on abilities/spells panel
				notationBitmapOffset = 5;
				abilityAnimationTextSize = 15 * 2;
				statusPanelScalingFactor = 2.0;
				guiIconScaling = 2.0;		// Icon scaling
				mTileSizeEffectX = 32 * 2; 				// effect animation tile size
				mTileSizeEffectY = 32 * 2; 
				statusStringFontSize = 15 * 2;	
				helpOverlayStatusStringFontSize = 12 * 2;	
				helpOverlayMapStringFontSize = 12 * 2;	
				fontStrokeWidth = 5;
			}
			else if (maxScreenDimension >= 320) 
			{
				// This tier grows by fixed amounts rather than one factor: panels +40/+20, icons
				// +16, fonts by differing steps.
				environStatusWidth = 120 + 40;	// width of environment status panel
				environStatusHeight = 80 + 20;  	// height for environment status panel
				PCStatusWidth = 120 + 40;	// width of PC status panel
				PCStatusHeight = 80 + 20;
				abilitiesStatusHeight = 40 + 10; 	// height for ability panel
				// Leaves a single pixel above 48-px icons in a 50-px strip.
				abilityOffsetY =  4 - 3;	// offsets for icon start position on abilities/spells panel
				mTileSizeAbilityX = 32 + 16; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32 + 16;
				abilityIconFontSize = 15 + 7;
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				notationBitmapOffset = 4;
				abilityAnimationTextSize = 15 + 7;
				statusPanelScalingFactor = 1.3;
				guiIconScaling = 1.3;		// Icon scaling
				mTileSizeEffectX = 32 + 16; 				// effect animation tile size
				mTileSizeEffectY = 32 + 16; 	
				statusStringFontSize = 15 + 3;	
				helpOverlayStatusStringFontSize = 12 + 6;	
				helpOverlayMapStringFontSize = 12 + 6;	
				fontStrokeWidth = 1 + 2;
			}
			else
			{
				// Base geometry for small screens
				environStatusWidth = 120;	// width of environment status panel
				environStatusHeight = 80;  	// height for environment status panel
				PCStatusWidth = 120;	// width of PC status panel
				PCStatusHeight = 80;
				abilitiesStatusHeight = 40; 	// height for ability panel
				abilityOffsetY = 4;	// offsets for icon start position on abilities/spells panel
				mTileSizeAbilityX = 32; 			// ability/spell icon tilesize
				mTileSizeAbilityY = 32;
				abilityIconFontSize = 15;
				abilitiesStatusWidth = (noOfAbilitiesToDisplay * mTileSizeAbilityX) + (2 * abilityOffsetX) + ((noOfAbilitiesToDisplay - 1) * abilityPaddingX); // width for ability panel
				notationBitmapOffset = 3;
				abilityAnimationTextSize = 15;
				statusPanelScalingFactor = 1.0;
				guiIconScaling = 1.0;		// Icon scaling
				mTileSizeEffectX = 32; 				// effect animation tile size
				mTileSizeEffectY = 32;
				statusStringFontSize = 15;
				helpOverlayStatusStringFontSize = 12;
				helpOverlayMapStringFontSize = 12;
				fontStrokeWidth = 2;
			}
			
			// ****************************************************************************
			// CALCULATE PANEL AND VIEWPORT SIZES AND GEOMETRY
			// ****************************************************************************
			
			// Next, calculate the width of the overlay info pane
			int overlayLeftPanelWidth;
			if (isLandscape == true) 
			{
				overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.6);
			} 
			else 
			{
				// Narrow portrait screens give the overlay 95% of the width, wider ones 80%.
				if (screenWidth < 500)
					overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.95);
				else
					overlayLeftPanelWidth = (int) Math.floor(screenWidth * 0.80);
			}
			
			// Resize the info overlay to the calculated width
			MonsterInfoListView infoOverlayView = (MonsterInfoListView)parentActivity.findViewById(R.id.view_list);
			// The overlay is looked up in the parent activity. When it is absent only a log entry
			// is written.
			if (infoOverlayView != null)
			{
				ViewGroup.LayoutParams params = infoOverlayView.getLayoutParams();
				// Find and change width only
				params.width = overlayLeftPanelWidth;
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: Setting overlay layout width", LogLevel.High);
			}
			else
			{
				Logger.Log().LogEntry("MapView", "CalculateMapAndViewGeometry: overlay layout is null", LogLevel.High);
			}
			
			// Map text size follows the source tile width, not the screen tier, so it tracks how
			// large map tiles are drawn from.
			if (BitmapFactory.srcTileWidth >= 96)
			{
				gridAnimationTextSize = 15 * 3;
				gridAnimationTextSizeSmall = 12 * 3;
			}
			else if (BitmapFactory.srcTileWidth >= 64)
			{
				gridAnimationTextSize = 15 * 2;
				gridAnimationTextSizeSmall = 12 * 2;
			}
			else
			{
				gridAnimationTextSize = 15;
				gridAnimationTextSizeSmall = 12;
			}
									
			// Offset on viewport when scrolling through the map
			mXOffset = 0;
			mYOffset = 0;
	
			// Select the greatest panel width and height of both status panels
			int maxPanelWidth = PCStatusWidth;
			if (environStatusWidth > maxPanelWidth) maxPanelWidth = environStatusWidth;
			int maxPanelHeight = PCStatusHeight;
			if (environStatusHeight > maxPanelHeight) maxPanelHeight = environStatusHeight;	
			
			// Set up the dimensions of the main tile viewport (scrolling tile map view)
			// First determine play space size by stripping panels and offsets out.
			if (isLandscape == false) 
			{
				// Portrait screen mode
				viewportWidth = screenWidth - (2 * mXOffset);	// Viewport width is the same regardless of left or right hand
				// In portrait the abilities strip and the taller status panel stack under the map.
				// At 1080x1920 this gives 1920-180-360=1380 high and 1080 wide.
				viewportHeight = screenHeight - abilitiesStatusHeight - maxPanelHeight - (2 * mYOffset);
			}
			else
			{
				// Landscape screen mode
				viewportWidth = screenWidth - maxPanelWidth - (2 * mXOffset);
				viewportHeight = screenHeight - abilitiesStatusHeight - (2 * mYOffset);
			}
			
			// For centering calculations
			viewportExtendedWidth = screenWidth;			
			viewportExtendedHeight = screenHeight;
			
			// Relative center of viewport
			viewportHalfWidth = (int)Math.floor(viewportWidth / 2.0);
			viewportHalfHeight = (int)Math.floor(viewportHeight / 2.0);
				
			if (isLandscape == false) 
			{
				// Play space in portrait mode goes from the top-left corner of the device screen 
				viewportTLx = mXOffset;	// top left corner when upright screen is top left		
				viewportTLy = mYOffset;
				viewportXOffset = 0;
				viewportYOffset = 0;
			} 
			else 
			{
				// Landscape mode
				if (isRightHanded == true)
				{
					// This is the top-left corner of the map viewport as drawn on the device
					viewportTLx = maxPanelWidth + mXOffset;
					viewportTLy = mYOffset;
					viewportXOffset = maxPanelWidth;
					viewportYOffset = 0;
				}
				else
				{
					// This is the top-left corner of the map viewport as drawn on the device
					viewportTLx = mXOffset;
					viewportTLy = mYOffset;
					viewportXOffset = 0;
					viewportYOffset = 0;
				}
			}

			// These are the bottom-right corners of the play space, in device coordinates and without scrolling offsets
			viewportBRx = viewportTLx + viewportWidth - 1;
			viewportBRy = viewportTLy + viewportHeight - 1;
						
			// These are only used when drawing status panels
			if (isLandscape == false)
			{
				// Portrait mode = upright handset
				int xOffset = (screenWidth - PCStatusWidth - environStatusWidth - (2 * PCStatusOffsetX)) / 2;
				
				// The abilities strip spans the same width as the two status panels beneath it.
				int abilityStatusAvailableWidth = screenWidth - (2 * (PCStatusOffsetX + xOffset));
				
				abilitiesPanelTLx = PCStatusOffsetX + xOffset;
				// It sits directly above the status panels, which fill the bottom maxPanelHeight
				// rows.
				abilitiesPanelTLy = screenHeight - abilitiesStatusHeight - maxPanelHeight;
				abilitiesPanelBRx = abilitiesPanelTLx + abilityStatusAvailableWidth - 1;
				abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
				abilitiesViewportWidth = abilityStatusAvailableWidth;
				
				pcPanelTLx = PCStatusOffsetX  + xOffset;
				pcPanelTLy = abilitiesPanelBRy + 1;
				pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
				pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
				
				environPanelTLx = pcPanelBRx + environStatusOffsetX + 1;
				environPanelTLy = abilitiesPanelBRy + 1;
				environPanelBRx = environPanelTLx + environStatusWidth - 1;
				environPanelBRy = environPanelTLy + environStatusHeight - 1;
			}
			else
			{
				// Landscape mode = side handset
				// Center the abilities panel horizontally
				int xOffset = (screenWidth - abilitiesStatusWidth - (2 * abilitiesStatusOffsetX)) / 2;
				if (xOffset < 0) xOffset = 0;
				int abilityStatusAvailableWidth = screenWidth - (2 * (abilitiesStatusOffsetX + xOffset));
				abilitiesPanelTLx = abilitiesStatusOffsetX + xOffset;
				abilitiesPanelTLy = screenHeight - abilitiesStatusHeight;
				abilitiesPanelBRx = abilitiesPanelTLx + abilityStatusAvailableWidth - 1;
				abilitiesPanelBRy = abilitiesPanelTLy + abilitiesStatusHeight - 1;
				abilitiesViewportWidth = abilityStatusAvailableWidth;
				
				if (isRightHanded == true)
				{
					pcPanelTLx = PCStatusOffsetX;
					environPanelTLx = environStatusOffsetX;
				}
				else
				{
					// Left handed, reverse
					pcPanelTLx = screenWidth - maxPanelWidth - PCStatusOffsetX;
					environPanelTLx = screenWidth - maxPanelWidth - environStatusOffsetX;
				}
					
				pcPanelTLy = PCStatusOffsetY;
				pcPanelBRx = pcPanelTLx + PCStatusWidth - 1;
				pcPanelBRy = pcPanelTLy + PCStatusHeight - 1;
				
				// In landscape the environment panel stacks directly under the PC panel in the
				// same column.
				environPanelTLy = pcPanelBRy + 1;
				environPanelBRx = environPanelTLx + environStatusWidth - 1;
				environPanelBRy = environPanelTLy + environStatusHeight - 1;				
			}
			
			// Real map size
			totalMapWidth = mXTotalMapSize * mTileSizeX;	// mTileSizeX is the scaled map tile size
			totalMapHeight = mYTotalMapSize * mTileSizeY;
			// Original map size
			sourceMapWidth = mXTotalMapSize * BitmapFactory.srcTileWidth;		// srcTileWidth is the unscaled map tile size
			sourceMapHeight = mYTotalMapSize * BitmapFactory.srcTileHeight;
			
			// Recalculate button coordinates
			debugButtonXL = (int)Math.floor(52 * statusPanelScalingFactor);
			debugButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			debugButtonXR = (int)Math.floor(68 * statusPanelScalingFactor);
			debugButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			menuButtonXL = (int)Math.floor(100 * statusPanelScalingFactor);
			menuButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			menuButtonXR = (int)Math.floor(116 * statusPanelScalingFactor);
			menuButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			levelUpButtonXL = (int)Math.floor(84 * statusPanelScalingFactor);
			levelUpButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			levelUpButtonXR = (int)Math.floor(100 * statusPanelScalingFactor);
			levelUpButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);
			
			winButtonXL = (int)Math.floor(68 * statusPanelScalingFactor);
			winButtonYT = (int)Math.floor(64 * statusPanelScalingFactor);
			winButtonXR = (int)Math.floor(84 * statusPanelScalingFactor);
			winButtonYB = (int)Math.floor(80 * statusPanelScalingFactor);		
		}
		
		// This builds the Dirty tiles array
		public void buildGeneratedArrays()
		{
			// Array.newInstance with dimensions {X, Y} yields boolean[X][Y] with every entry false
			// (clean). Indexing is [x][y].
			int[] datatype = new int[2];
			datatype[0] = mXTotalMapSize;
			datatype[1] = mYTotalMapSize;
			dirtyTiles = (boolean[][])Array.newInstance(Boolean.TYPE, datatype);
		}
	    protected void cleanTiles()
	    {
	    	if (dirtyTiles == null) 
	    	{
	    		Logger.Log().LogEntry("MapView", "cleanTiles: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
		   	// Iterates with the current map size statics, so the array must have been built after
		   	// they were last set.
		   	for (int x=0; x<mXTotalMapSize; x++)
		    {
		       for (int y=0; y<mYTotalMapSize; y++)
		       {
		        	// Mark all tiles as clean
		       		dirtyTiles[x][y] = false;
		       }
		    }  	
	    }
	    
	    protected void dirtyTiles()
	    {
	    	if (dirtyTiles == null) 
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtyTiles(): dirtyTiles is null", LogLevel.High);
	    		return;
	    	}
	    	
		   	for (int x=0; x<mXTotalMapSize; x++)
		    {
		       for (int y=0; y<mYTotalMapSize; y++)
		       {
		        	// Mark all tiles as dirty
		       		dirtyTiles[x][y] = true;
		       }
		    }  	
	    }
	  
	    public void dirtySquare(int x, int y)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	// There is no range check: x and y must lie within the map size used when the array
	    	// was built.
	    	dirtyTiles[x][y] = true;
	    }
	    
	    public void dirtySquare(Coordinate c)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "dirtySquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	// Same rule as above, taking the cell from the coordinate's x and y.
	    	dirtyTiles[c.x][c.y] = true;
	    }
	    
	    public void cleanSquare(int x, int y)
	    {
	    	if (dirtyTiles == null)
	    	{
	    		Logger.Log().LogEntry("MapView", "cleanSquare: dirtyTiles = null", LogLevel.High);
	    		return;
	    	}
	    	
	    	dirtyTiles[x][y] = false;
	    }
		
		/**
		 * Recycles and drops every drawing buffer. Nulling them stops later drawing from touching
		 * recycled bitmaps. The status buffers are static, so this also clears them for any other
		 * MapView. The dirty-tile array is kept.
		 */
		protected void ClearView()
		{
			if (fullMapBuffer != null)
			{
				fullMapBuffer.recycle();
				Logger.Log().LogEntry("MapView", "recycling map bitmaps", LogLevel.UltraHigh);
			}
			fullMapBuffer = null;
			fullMapCanvas = null;
			
			if (PCStatusBuffer != null) PCStatusBuffer.recycle();
			PCStatusBuffer = null;
			PCStatusCanvas = null;
			
			if (environStatusBuffer != null) environStatusBuffer.recycle();
			environStatusBuffer = null;
			environStatusCanvas = null;
			
			if (abilitiesStatusBuffer != null) abilitiesStatusBuffer.recycle();
			abilitiesStatusBuffer = null;
			abilitiesStatusCanvas = null;
		}
				
	};
