package com.sollafen.dungeonascendance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import java.util.ArrayList;

public class MapView extends View 
{

	private DungeonClearerActivity parentActivity;

	/** Bitmap which stores the full map **/
	private Bitmap fullMapBuffer;
	private Canvas fullMapCanvas;

	/**
	 * Static, so shared by every MapView instance.
	 */
	protected static int mXTotalMapSize;
	
	protected static int sourceMapWidth;
	protected static int sourceMapHeight;
	
	/**
	 * Left edge of the visible view port inside the abilities bitmap.
	 */
	protected static int mXAbilityViewOffset = 0;
	
	private Paint statusPanelFontPaint;
	private Paint statusPanelStrokeFontPaint;
	private Paint abilityIconTextPaint;
	private Paint abilityIconStrokePaint;
	private Paint colorFontPaint;
	
	/** Bitmap and it's canvas for storing environment status info **/
	private static Bitmap environStatusBuffer = null;
	private static Canvas environStatusCanvas = null;

	/** Bitmap and it's canvas for storing ability icon / usage info **/
	private static Bitmap abilitiesStatusBuffer = null;
	private static Canvas abilitiesStatusCanvas = null;

	/** Bitmap and it's canvas for storing player status info **/
	private static Bitmap PCStatusBuffer = null;
	private static Canvas PCStatusCanvas = null;
	
	/**
	 * Effect tile width used for hit-testing; it is not scaled by statusPanelScalingFactor.
	 */
	protected static int mTileSizeEffectX = 32; // Size of a tile in pixels of effect bar

	protected static int mTileSizeAbilityX = 32; // Size of a tile in pixels of ability bar
	protected static int mTileSizeAbilityY = 32; 
	
	protected static int PCStatusWidth = 120;  // Size of the player status window in pixels
	protected static int PCStatusHeight = 80;
	
	protected static int environStatusWidth = 120; // Size of the environment status window in pixels
	protected static int environStatusHeight = 80;

	protected static int noOfAbilitiesToDisplay = 15;
	
	protected static int abilitiesStatusWidth = 480; // Size of the abilities and effects status window in pixels
	protected static int abilitiesViewportWidth = 240; // Width of the view port inside the abilities window
	protected static int abilitiesStatusHeight = 40;

	/**
	 * Applied to the effects box coordinates when hit-testing clicks.
	 */
	protected static double statusPanelScalingFactor = 1.0; // < 1.0 = smaller icons on status bar, > 1.0 = bigger icons

	protected static int abilityOffsetX = 2; // Pixels from left screen where ability panel starts
	protected static int abilityOffsetY = 2; // Pixels from top of abilities panel ability tiles start
	protected static int abilityPaddingX = 0; // Pixels between abilities in list and border

	protected static int abilityPaddingY = 0; // Extra pixels between ability tiles

	/**
	 * Unscaled coordinates; multiply by statusPanelScalingFactor before comparing with screen
	 * clicks.
	 */
	protected static int effectsBoxXL = 5; // Where monster abilities informational window starts X
	protected static int effectsBoxYT = 40; // Start Y 
	protected static int effectsBoxXR = 115; // End X
	protected static int effectsBoxYB = 76; // End y
	protected static int effectsPaddingX = 0; // Pixels between icons
	protected static int effectsOffsetX = 2; // Pixels from left side of info panel

	/**
	 * When set, the tile at selectionAbilityIndex gets an overlay. The index counts effects first,
	 * then abilities.
	 */
	private boolean drawAbilitySelectionGrid;
	private int selectionAbilityIndex;
	
	/**
	 * When healing, the first segment is current points and the second runs up to the healed
	 * total. When damaging, the first segment is the remaining points and the second shows what
	 * will be lost. If maxPts is 0 the ratios become NaN or infinite. The int casts then give 0 or
	 * Integer.MAX_VALUE, and the multi-bar clamps the latter to the bar width.
	 */
	private void DrawPostCombatStatusBar(Canvas canvasToDraw, Rect barLoc, String hpStr, int textOffsetForIcon, int preCombatPts, int postCombatPts, 
										int maxPts, int fullColor, int postCombatColor, int postCombatHealingColor, int emptyColor)
	{
		double currentHPPerc = (double)preCombatPts / maxPts;
		double postCombatHPPerc = (double)postCombatPts / maxPts;
		
		if (postCombatPts > preCombatPts)
		{
			// Healing will occur
			DrawMultiDividedBar(canvasToDraw, barLoc, currentHPPerc, fullColor, postCombatHPPerc, postCombatHealingColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);
		}
		else if (preCombatPts > postCombatPts)
		{
			// Damage will occur
			DrawMultiDividedBar(canvasToDraw, barLoc, postCombatHPPerc, fullColor, currentHPPerc, postCombatColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);			
		}
		else
		{
			// No change
			DrawDividedBar(canvasToDraw, barLoc, currentHPPerc, fullColor, emptyColor, statusPanelFontPaint, statusPanelStrokeFontPaint, hpStr, textOffsetForIcon);
		}
	}
	
	/**
	 * Returns -1 when the click falls outside the scaled effects box. Otherwise it returns a slot
	 * number that can be past the last shown icon, so callers must range-check it.
	 */
	private int GetMonsterAbilityNoFromXY(Coordinate xyClicked)
	{
		int noFromXY = -1;
		
		int effectsBoxXLScaled  = (int)Math.floor((double)effectsBoxXL  * statusPanelScalingFactor);
		int effectsBoxXRScaled  = (int)Math.floor((double)effectsBoxXR  * statusPanelScalingFactor);
		int effectsBoxYTScaled  = (int)Math.floor((double)effectsBoxYT  * statusPanelScalingFactor);
		int effectsBoxYBScaled  = (int)Math.floor((double)effectsBoxYB  * statusPanelScalingFactor);

		int effectsPaddingXScaled  = (int)Math.floor((double)effectsPaddingX  * statusPanelScalingFactor);
		int effectsOffsetXScaled  = (int)Math.floor((double)effectsOffsetX  * statusPanelScalingFactor);
	
		if ( (xyClicked.x >= effectsBoxXLScaled) && (xyClicked.x <= effectsBoxXRScaled) &&
				(xyClicked.y >= effectsBoxYTScaled) && (xyClicked.y <= effectsBoxYBScaled))
		{
			// We *do* clicked in the monster ability box - take some action on the one we clicked on..
			int startEffectX = effectsOffsetXScaled + effectsBoxXLScaled + effectsPaddingXScaled;

			// The tile width is not scaled, though the box edges and padding are.
			int effectSpacingX  = mTileSizeEffectX + effectsPaddingXScaled;
			int offsetIntoAbilities = xyClicked.x - startEffectX;
			
			// Integer division truncates before Math.floor runs, so the floor changes nothing
			// here. At scale 1.0 the first icon starts at 2+5+0 = 7, so a click at x=45 gives
			// (45-7)/32 = 1, the second icon. Clicks at x=5 or 6 give a small negative offset that
			// also truncates to 0.
			noFromXY = (int)Math.floor(offsetIntoAbilities / effectSpacingX);
		}

		return noFromXY;
	}
	
	private void drawAbilitiesBar()
	{
		GameController gameC = parentActivity.gameC;
		int statusPanelTransparency = 180;

		int abilityY, nextAbilityX;
		
		// Interface stuff
		int transparentBlank = Color.argb(statusPanelTransparency,0,0,0);
		// SRC replaces every pixel, alpha included, so the last frame's icons are wiped rather
		// than blended under the new ones.
		abilitiesStatusCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);
		
		Rect borderArea;
		int abilitiesBorderWidth = 2;

		int abilityIndex = 0;
		nextAbilityX = abilityOffsetX + abilityPaddingX;
		abilityY = abilityOffsetY + abilityPaddingY;

		ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
		
		// Effects are drawn before abilities and share one running index. Selection and
		// GetAbilityPixelRect both depend on this order.
		for (EffectUIInfo effectInfo : effectInfoList)
		{
			// The test is '>', so indices 0..noOfAbilitiesToDisplay are allowed. Effects past the
			// limit are logged but still drawn; only the ability loop stops.
			if (abilityIndex > noOfAbilitiesToDisplay)
			{
				Logger.Log().LogEntry("MapView", "drawAbilitiesBar: too many abilities / effects to display", LogLevel.Bug);
			}
			
			Rect abilityArea = new Rect(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);

			// Background icon depends on the effect type
			if (effectInfo.getEffectType() == 200)
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 141, 2);
			}
			else
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 138, 2);
			}
						
			// Draw the actual action symbol
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, effectInfo.getRepresentation(), 2);
									
			if (effectInfo.getCurrentDuration() > 0)
			{
				// Print remaining duration
				abilityIconTextPaint.setColor(Color.RED);
												
				String durationStr = String.format("%d", effectInfo.getCurrentDuration());
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, durationStr, abilityArea, RectPosition.BottomRight, abilityIconTextPaint, abilityIconStrokePaint);
			}
			
			if (effectInfo.getQuantity() != null) // Quantity left
			{
				if (effectInfo.positiveEffect())
				{
					abilityIconTextPaint.setColor(Color.CYAN);
				}
				else
				{
					abilityIconTextPaint.setColor(Color.RED);
				}
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, effectInfo.getQuantity(), abilityArea, RectPosition.TopRight, abilityIconTextPaint, abilityIconStrokePaint);
			}
					
			if (drawAbilitySelectionGrid && (selectionAbilityIndex == abilityIndex))
			{
				// Draw transparent box over the icon
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 34, 2);					
			}
			
			abilityIndex++;
			nextAbilityX += mTileSizeAbilityX+abilityPaddingX;
		}
		
		for (AbilityUIInfo abilityInfo : abilityInfoList)
		{
			if (abilityIndex > noOfAbilitiesToDisplay)
			{
				Logger.Log().LogEntry("MapView", "drawAbilitiesBar: too many abilities / effects to display", LogLevel.Bug);
				break;
			}

			Rect abilityArea = new Rect(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);

			// Background icon depends on the ability type and activation state
			if (abilityInfo.getAbilityType() == 200)
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 140, 2);
			}
			else if (abilityInfo.isActivated())
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 141, 2);
			}
			else if (abilityInfo.canBeActivated())
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 137, 2);
			}
			else
			{
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 142, 2);
			}
						
			// Draw the actual action symbol
			DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, abilityInfo.getRepresentation(), 2);
									
			if (abilityInfo.getEnergyRequired() > 0)
			{
				// Show the energy cost unless the ability is active and hides its energy status
				if (!(abilityInfo.isActivated() && !abilityInfo.alwaysShowEnergyStatus()))
				{
					// White marks a cost that cannot be paid, but only when the ability asks for
					// that status shown.
					if (!abilityInfo.isSufficientEnergy() && abilityInfo.isShowSufficientEnergyStatus())
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.CYAN);					
					}
					
					DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, Integer.toString(abilityInfo.getEnergyRequired()), abilityArea, RectPosition.BottomRight, abilityIconTextPaint, abilityIconStrokePaint);
				}
			}
			
			if (abilityInfo.getQuantity() != null) // Quantity left
			{
				// For instant abilities the count colour follows whether it can be used now. For
				// others it follows activation.
				if (abilityInfo.getInstantEffect()) // Instant activation ability
				{
					if (abilityInfo.canBeActivated())
					{
						abilityIconTextPaint.setColor(Color.CYAN);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				else
				{
					if (abilityInfo.isActivated() || abilityInfo.alwaysShowQuantityActivated())
					{
						abilityIconTextPaint.setColor(Color.CYAN);
					}
					else
					{
						abilityIconTextPaint.setColor(Color.WHITE);
					}
				}
				
				DrawIconNotationToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityInfo.getQuantity(), abilityArea, RectPosition.TopRight, abilityIconTextPaint, abilityIconStrokePaint);
			}
					
			if (drawAbilitySelectionGrid && (selectionAbilityIndex == abilityIndex))
			{
				// Draw transparent box over the icon
				DrawIconToBitmapAtPixelLocation(abilitiesStatusCanvas, abilityArea, 34, 2);					
			}
			
			abilityIndex++;
			
			nextAbilityX += mTileSizeAbilityX+abilityPaddingX;
		}

		// Finally draw a border around the view port
		borderArea = new Rect(mXAbilityViewOffset,0,mXAbilityViewOffset+abilitiesViewportWidth-1, abilitiesStatusHeight-1);
		
		DrawBorder(abilitiesStatusCanvas, borderArea, abilitiesBorderWidth, statusPanelFontPaint);

	}

	private Rectangle GetAbilityPixelRect(PlayerAbilityType abilityToFind)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<AbilityUIInfo> abilityInfoList = gameC.GenerateAbilitiesUIList();
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
	
		int foundIndex = -1;
		int thisIndex = 0;

		for (AbilityUIInfo ab : abilityInfoList)
		{
			if (ab.getType() == abilityToFind)
			{
				foundIndex = thisIndex;
				break;
			}

			thisIndex++;
		}

		if (foundIndex == -1)
		{
			Logger.Log().LogEntry("MapView", "GetAbilityPixelRect: Can't find ability " + abilityToFind.toString(), LogLevel.Bug);
			// An empty rect at the origin tells callers the ability is not shown.
			return new Rectangle(0, 0, 0, 0);
		}
		else
		{
			// Abilities are drawn after all the effects
			int indexOnAbilityBar = effectInfoList.size() + foundIndex;
			int abilityY = abilityOffsetY + abilityPaddingY;
			int nextAbilityX = abilityOffsetX + abilityPaddingX + ((mTileSizeAbilityX+abilityPaddingX)*indexOnAbilityBar);

			return new Rectangle(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);
		}
	}

	private Rectangle GetEffectPixelRect(PlayerEffectType abilityToFind)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<EffectUIInfo> effectInfoList = gameC.GenerateEffectsUIList();
	
		int foundIndex = -1;
		int thisIndex = 0;

		for (EffectUIInfo ab : effectInfoList)
		{
			if (ab.getType() == abilityToFind)
			{
				foundIndex = thisIndex;
				break;
			}

			thisIndex++;
		}

		if (foundIndex == -1)
		{
			Logger.Log().LogEntry("MapView", "GetEffectPixelRect: Can't find ability " + abilityToFind.toString(), LogLevel.Bug);
			return new Rectangle(0, 0, 0, 0);
		}
		else
		{
			// Effects fill the bar from slot 0, so the list position is the slot.
			int indexOnAbilityBar = foundIndex;
			int abilityY = abilityOffsetY + abilityPaddingY;
			int nextAbilityX = abilityOffsetX + abilityPaddingX + ((mTileSizeAbilityX+abilityPaddingX)*indexOnAbilityBar);

			return new Rectangle(nextAbilityX, abilityY, nextAbilityX + mTileSizeAbilityX, abilityY + mTileSizeAbilityY);
		}
	}
	
	/**
	 * Double-sized icons grow upward by one tile height and keep the bottom edge. A tile at top 2
	 * with height 32 becomes top -30.
	 */
	private Rectangle GetPixelRectForAnimationOnAbilityIcon(PlayerAbilityType abilityToFind, int iconID)
	{
		Rectangle abilityArea = GetAbilityPixelRect(abilityToFind);
		
		int areaHeight = abilityArea.bottom - abilityArea.top;
		
		boolean doubleHeight = isIconDoubleSized(iconID);
		
		if (doubleHeight) {
		
			abilityArea = new Rectangle(abilityArea.left, abilityArea.top - areaHeight, 
											abilityArea.right, abilityArea.bottom);
		}
		
		return abilityArea;
	}

	private Rectangle GetPixelRectForAnimationOnEffectIcon(PlayerEffectType abilityToFind, int iconID)
	{
		Rectangle abilityArea = GetEffectPixelRect(abilityToFind);
		
		int areaHeight = abilityArea.bottom - abilityArea.top;
		
		boolean doubleHeight = isIconDoubleSized(iconID);
		
		if (doubleHeight) {
		
			abilityArea = new Rectangle(abilityArea.left, abilityArea.top - areaHeight, 
											abilityArea.right, abilityArea.bottom);
		}
		
		return abilityArea;
	}
	
	/**
	 * dividePercentage should be 0..1. Values below 0 leave the coloured part empty. Values above
	 * 1 stretch it past barArea.right and skip the negative part. Floor is used, so width 100 at
	 * 0.456 fills 45 pixels.
	 */
	private void DrawDividedBar(Canvas canvasToDraw, Rect barArea, double dividePercentage, int posColor, int negColor, Paint stringPaint, Paint strokePaint, String notation, int textLeftOffset)
	{
        int barWidth = barArea.right - barArea.left;
		int barDivide = (int) Math.floor(((double)barWidth)*dividePercentage);
		
		if (barDivide < 0) barDivide = 0;
		
        Rect posPart = new Rect(barArea.left, barArea.top, barArea.left + barDivide, barArea.bottom);                    	
        colorFontPaint.setColor(posColor);
        canvasToDraw.drawRect(posPart, colorFontPaint);
        
        if (barArea.left + barDivide < barArea.right)
        {
	        Rect negPart = new Rect(barArea.left + barDivide, barArea.top, barArea.right, barArea.bottom);                    	
	        colorFontPaint.setColor(negColor);
	        canvasToDraw.drawRect(negPart, colorFontPaint);
        }
        
        Rect textArea = new Rect(barArea.left + textLeftOffset, barArea.top, barArea.right, barArea.bottom);
        
        DrawTextCentredAtPixelLocation(canvasToDraw, notation, textArea, stringPaint, strokePaint);
	}
	
	/**
	 * Expects 0 <= dividePercentage1 <= dividePercentage2. barRight2 is never clamped against
	 * barRight1, so swapped values give a reversed second rect. DrawPostCombatStatusBar orders its
	 * arguments so this holds. With width 100, 0.3 and 0.55 give segments 0..30, 30..55 and
	 * 55..100.
	 */
	private void DrawMultiDividedBar(Canvas canvasToDraw, Rect barArea, double dividePercentage1, int leftTo1Color, double dividePercentage2, int oneTo2Color, int twoToRightColor, Paint stringPaint, Paint strokePaint, String notation, int textLeftOffset)
	{
        int barWidth = barArea.right - barArea.left;
		int barLeft1 = 0;
		int barRight1 = (int) Math.ceil(((double)barWidth)*dividePercentage1);

		boolean drawBar1 = true;
		boolean drawBar2 = true;
		boolean drawBar3 = true;
		
		// Check if bar should be invisible (width 0),
		// For each bar, if invisible we are done.
		// If visible, we need to check to see if one off right of the boundary
		
		if (barRight1 < 0)
		{
			drawBar1 = false;
		}
		
		// Once the first segment reaches full width, segments two and three have no room and are
		// skipped.
		if (barRight1 >= barWidth)
		{
			barRight1 = barWidth;
			drawBar2 = false;
			drawBar3 = false;
		}
		
        int barLeft2;
        
        if (!drawBar1)
        	barLeft2 = 0;
        else
        	barLeft2 = barRight1;
        
		int barRight2 = (int) Math.ceil(((double)barWidth)*dividePercentage2);
		
		if (barRight2 < 0)
		{
			drawBar2 = false;
		}

		if (barRight2 >= barWidth)
		{
			barRight2 = barWidth;
			drawBar3 = false;
		}
		
        int barLeft3;
        
        // If segment two is hidden, segment three starts where segment one ends, or at 0 when both
        // are hidden.
        if (!drawBar1 && !drawBar2)
        	barLeft3 = 0;
        else if (!drawBar2)
        	barLeft3 = barRight1;
        else
        	barLeft3 = barRight2;
        
		int barRight3 = barWidth;

		if (drawBar1)
		{
	        Rect bar1Rect = new Rect(barArea.left + barLeft1, barArea.top, barArea.left + barRight1, barArea.bottom);                    	
	        colorFontPaint.setColor(leftTo1Color);
	        canvasToDraw.drawRect(bar1Rect, colorFontPaint);
		}

		if (drawBar2)
		{
	        Rect bar2Rect = new Rect(barArea.left + barLeft2, barArea.top, barArea.left + barRight2, barArea.bottom);                    	
	        colorFontPaint.setColor(oneTo2Color);
	        canvasToDraw.drawRect(bar2Rect, colorFontPaint);
		}

		if (drawBar3)
		{
	        Rect bar3Rect = new Rect(barArea.left + barLeft3, barArea.top, barArea.left + barRight3, barArea.bottom);                    	
	        colorFontPaint.setColor(twoToRightColor);
	        canvasToDraw.drawRect(bar3Rect, colorFontPaint);
		}
        
        Rect textArea = new Rect(barArea.left + textLeftOffset, barArea.top, barArea.right, barArea.bottom);
        
        DrawTextCentredAtPixelLocation(canvasToDraw, notation, textArea, stringPaint, strokePaint);
	}
	
	/**
	 * Draws width nested one-pixel lines, each inset by i, so the border grows inward from
	 * borderArea.
	 */
	private void DrawBorder(Canvas canvasToDraw, Rect borderArea, int width, Paint borderPaint)
	{
		for (int i=0; i<width; i++)
		{
			// Top
			canvasToDraw.drawLine(borderArea.left+i, borderArea.top+i, borderArea.right-i, borderArea.top+i, borderPaint);
			// Bottom
			canvasToDraw.drawLine(borderArea.left+i, borderArea.bottom-i, borderArea.right-i, borderArea.bottom-i, borderPaint);
			// Left
			canvasToDraw.drawLine(borderArea.left+i, borderArea.top+i, borderArea.left+i, borderArea.bottom-i, borderPaint);
			// Right
			canvasToDraw.drawLine(borderArea.right-i, borderArea.top+i, borderArea.right-i, borderArea.bottom-i, borderPaint);
		}
	}
	
	/**
	 * The status buffers are static and shared by every MapView. Each is created once, using the
	 * sizes in force at that moment, and later size changes have no effect on it.
	 */
	protected void SetupMapBitmap()
	{
		GameController gameC = parentActivity.gameC;
		
		// The full map buffer is built only once a map size is known. It is sized from
		// sourceMapWidth and sourceMapHeight, not from mXTotalMapSize.
		if ((fullMapBuffer == null) && (mXTotalMapSize > 0))
		{
			
			fullMapBuffer = Bitmap.createBitmap(sourceMapWidth,  sourceMapHeight, Bitmap.Config.ARGB_8888);
			fullMapCanvas = new Canvas(fullMapBuffer);
			
			Logger.Log().LogEntry("MapView", "creating map bitmaps", LogLevel.UltraHigh);
		}
		
		if (PCStatusBuffer == null)
		{
			PCStatusBuffer = Bitmap.createBitmap(PCStatusWidth, PCStatusHeight, Bitmap.Config.ARGB_8888);
			PCStatusCanvas = new Canvas(PCStatusBuffer);
		}

		if (environStatusBuffer == null)
		{
			environStatusBuffer = Bitmap.createBitmap(environStatusWidth, environStatusHeight, Bitmap.Config.ARGB_8888);
			environStatusCanvas = new Canvas(environStatusBuffer);
		}
		
		if (abilitiesStatusBuffer == null)
		{
			abilitiesStatusBuffer = Bitmap.createBitmap(abilitiesStatusWidth, abilitiesStatusHeight, Bitmap.Config.ARGB_8888);
			abilitiesStatusCanvas = new Canvas(abilitiesStatusBuffer);
		}
		
	}
	
	private void DrawBlankingTransparentRectangle(Canvas canvasToDrawOn, Rect location)
	{
		Rect r = location;

		int helpPanelTransparency = 140;
		int transparentBlank = Color.argb(helpPanelTransparency,0,0,0);

		// REPLACE discards any earlier clip so only the given rect is tinted.
		canvasToDrawOn.clipRect(r, Region.Op.REPLACE); 
		// SRC_OVER darkens what is already drawn instead of replacing it.
		canvasToDrawOn.drawColor(transparentBlank, PorterDuff.Mode.SRC_OVER); // Transparent blank

	    // Reset clip to whole of canvas
	    canvasToDrawOn.clipRect(0.0F, 0.0F, canvasToDrawOn.getWidth(), canvasToDrawOn.getHeight(), Region.Op.REPLACE);
	}
	
}
