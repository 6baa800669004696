package com.sollafen.dungeonascendance;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import java.util.Map;

/********  View of the dungeon as a head-down map ********/
public class MapView extends View {

	// map size specifier
	protected static int mXTotalMapSize;				// total map size in X
	protected static int mYTotalMapSize;				// total map size in Y
	protected static int sourceMapWidth;           // current map width
	protected static int sourceMapHeight;           // current map height
    /**
     * The tile size is -1 until it is assigned.
     */
    protected static int mTileSizeX = -1;			// X size of tile
	protected static int mTileSizeY = -1;			// Y size of tile
	
	// controller
	private DungeonClearerActivity parentActivity;		// access to the high screen manager
	
	// Terrain icon map
	private Map<TerrainTypes, Integer> terrainCharMap;				// map of terrain to icons
	// Icon notation placement
	protected static int notationBitmapOffset = 3;					// offset from edges in pixels
	
	// full-size map bitmap
	private Canvas fullMapCanvas;                                   // canvas to draw the map
	
	// paint for icon notation text
	private Paint mapIconTextPaint;
	
	// get size parameters
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// set the tile size for the active map
    	GameController gameC = parentActivity.gameC;
    	SetMapTileSize(gameC.GetTileSize());
    	RecalculateScreenGeometryAndRedrawAll();
    	ShowHighestPriorityTextScreen();
	}
	
	// Method to draw flowed text centered in a rectangle, with a border
	private void DrawTextFlowCentredAtPixelLocationWithBorder(Canvas canvasToDrawOn, String lines, Rect location, Paint paintToUse) {
		int width = location.right - location.left;
		
		// Copy the text paint for the layout
		TextPaint textPaint = new TextPaint(paintToUse);
	    // build step 1: build a static layout with the text and an alignment
	    StaticLayout flowedTextLayout = new StaticLayout( lines, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    // get the width of the text
        int flowWidth = flowedTextLayout.getWidth();
        int flowHeight = flowedTextLayout.getHeight();
        // get the centered positions of the flow area, relative to the map area
        int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
        // The layout is built at the full rectangle width, so flowWidth equals width and only the
        // vertical offset does any centring. For a 100-pixel-high rectangle and 40 pixels of text,
        // flowTop is top + 30. Text taller than the rectangle gives a negative offset and starts
        // above location.top.
        int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

        Rect boxArea = new Rect (flowLeft, flowTop, flowLeft + flowWidth, flowTop + flowHeight);
        int borderWidth = 1;
        // The border is drawn before the translation, so boxArea is in plain canvas coordinates.
        DrawBorder(canvasToDrawOn,boxArea,borderWidth,paintToUse);
        
        // Draw text flow step 2:  set the translation matrix on the canvas
        canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
        canvasToDrawOn.translate(flowLeft, flowTop);
        
        // draw the layout into the canvas
        flowedTextLayout.draw(canvasToDrawOn);
        
        // reset the matrix so later drawing isn't affected
        canvasToDrawOn.setMatrix(null);
	}
	
	// Method to draw outlined flowed text centered in a rectangle, with no background
	private void DrawTextFlowCentredAtPixelLocationNoBackground(Canvas canvasToDrawOn, String lines, Rect location, Paint textPaint, Paint strokePaint) {
		int width = location.right - location.left;
		
		// Copy the text paints for the layouts
		TextPaint textPaintCopy = new TextPaint(textPaint);
		TextPaint strokePaintCopy = new TextPaint(strokePaint);
	    // build step 1: build a static layout with the text and an alignment
	    StaticLayout flowedTextLayout = new StaticLayout( lines, textPaintCopy, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    StaticLayout flowedTextLayoutStroke = new StaticLayout( lines, strokePaintCopy, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
	    
	    // get the width of the text
        int flowWidth = flowedTextLayout.getWidth();
        int flowHeight = flowedTextLayout.getHeight();
        // get the centered positions of the flow area, relative to the map area
        int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
        int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

        // Draw text flow step 2:  set the translation matrix on the canvas
        canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
        canvasToDrawOn.translate(flowLeft, flowTop);
        
        // draw the layout into the canvas
        flowedTextLayoutStroke.draw(canvasToDrawOn);
        flowedTextLayout.draw(canvasToDrawOn);
        
        // reset the matrix so later drawing isn't affected
        canvasToDrawOn.setMatrix(null);
	}

	// Method to draw flowed text centered in a rectangle, over a translucent dark box
	private void DrawTextFlowCentredAtPixelLocationTransparentRectangle(Canvas canvasToDrawOn, String lines, Rect location, Paint paintToUse) {
		int width = location.right - location.left;

		// Copy the text paint for the layout
		TextPaint textPaint = new TextPaint(paintToUse);
		// build step 1: build a static layout with the text and an alignment
		StaticLayout flowedTextLayout = new StaticLayout( lines, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true );
		// get the width of the text
		int flowWidth = flowedTextLayout.getWidth();
		int flowHeight = flowedTextLayout.getHeight();
		// get the centered positions of the flow area, relative to the map area
		int flowLeft = location.left + (int)Math.floor((width - flowWidth) / 2);
		int flowTop = location.top + (int)Math.floor(((location.bottom - location.top) - flowHeight) / 2);

		Rect boxArea = new Rect(flowLeft, flowTop, flowLeft + flowWidth, flowTop + flowHeight);
		// The REPLACE clip limits the translucent fill to the text box. An alpha of 180 out of 255
		// is about 71% opaque black.
		canvasToDrawOn.clipRect(boxArea, Region.Op.REPLACE);
		int helpPanelTransparency = 180;    // alpha 0-255
		int transparentBlank = Color.argb(helpPanelTransparency,0,0,0);
		canvasToDrawOn.drawColor(transparentBlank, PorterDuff.Mode.SRC_OVER);
		// return to regular clipping
		canvasToDrawOn.clipRect((float) 0.0, (float) 0.0, canvasToDrawOn.getWidth(), canvasToDrawOn.getHeight(), Region.Op.REPLACE);
		int borderWidth = 1;
		DrawBorder(canvasToDrawOn, boxArea, borderWidth, paintToUse);

		// Draw text flow step 2:  set the translation matrix on the canvas
		canvasToDrawOn.setMatrix(null);	// need to do this to start from a clean state
		canvasToDrawOn.translate(flowLeft, flowTop);

		// draw the layout into the canvas
		flowedTextLayout.draw(canvasToDrawOn);

		// reset the matrix so later drawing isn't affected
		canvasToDrawOn.setMatrix(null);
	}
	
	// Method to draw text centered in a rectangle
	private void DrawTextCentredAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse, Paint strokePaint) {
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		// get the centered positions
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		// For a 100-wide rectangle and 30-wide text, x = left + 50 - 15 = left + 35.
		final int xToDraw = location.left + (int)Math.floor((location.right - location.left) / 2.0) - (int)Math.floor((textBounds.right - textBounds.left) / 2);
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, strokePaint);
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, paintToUse);
	}
	
	// draw text in a bar, shrinking it if it doesn't fit beside the icon
	private void DrawTextCentredInRectangleWithIcon(Canvas canvasToDrawOn, String text, Rect bar, int iconWidth, Paint paintToUse, Paint strokePaint) {
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(text, 0, text.length(), textBounds);
		int boundsWidth = textBounds.right - textBounds.left;
		// Room for one icon width is kept on both sides. With a 200-wide bar and a 32-pixel icon,
		// text up to 136 wide is drawn at its own size.
		int destRectWidthMinusIcon = (bar.right-bar.left)-(iconWidth*2);
		// if the text is wider than the rectangle to fill, adjust it to be inside the rectangle when the icon is displayed
		if (boundsWidth > destRectWidthMinusIcon) {
			// Text that doesn't fit only moves the left edge right by one icon width. In the
			// example above it is shrunk to fit 168 pixels and centred there.
			Rect newBar = new Rect(bar);
			newBar.left = newBar.left+iconWidth;
			DrawTextCentredAtPixelLocationResizeable(canvasToDrawOn,text,newBar,paintToUse,strokePaint);
		} else {
			DrawTextCentredAtPixelLocation(canvasToDrawOn,text,bar,paintToUse,strokePaint);
		}
	}

	// Method to draw text centered in a rectangle, shrinking it to fit the width
	private void DrawTextCentredAtPixelLocationResizeable(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse, Paint strokePaint) {
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		// The caller's paints are used as they are unless shrinking is needed. Shrinking works on
		// copies, so the caller's text size is never changed.
		Paint resizedPaint = paintToUse;
		Paint resizedStrokePaint = strokePaint;
		final int destRectWidth = location.right-location.left;
		int boundsWidth = textBounds.right - textBounds.left;
		if (boundsWidth > destRectWidth) {
			resizedPaint = new Paint(paintToUse);
			resizedStrokePaint = new Paint(strokePaint);
			final int maxTries = 10;
			int currentTry = 0;
			// The do-while always shrinks at least once. Each pass divides the size by 1.1, so
			// after the 10-try limit the size is about 0.39 of the original (40 becomes about
			// 15.4). It stops there even if the text is still wider than the rectangle.
			do {
				float newSize = resizedPaint.getTextSize();
				newSize = (float)(newSize/1.1);	// reduce by 10%
				resizedPaint.setTextSize(newSize);
				resizedStrokePaint.setTextSize(newSize);
				resizedPaint.getTextBounds(notation, 0, notation.length(), textBounds);
				boundsWidth = textBounds.right - textBounds.left;
			} while((++currentTry < maxTries) && (boundsWidth > destRectWidth));
		}
		// get the centered positions
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		final int xToDraw = location.left + (int)Math.floor((location.right - location.left) / 2.0) - (int)Math.floor((textBounds.right - textBounds.left) / 2);
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, resizedStrokePaint);
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, resizedPaint);
	}
	
	// Method to draw text left-aligned and vertically centered in a rectangle
	private void DrawTextLeftAlignedAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, Paint paintToUse) {
		Rect textBounds = new Rect();
		paintToUse.getTextBounds(notation, 0, notation.length(), textBounds);
		// get the vertically centered position
		final int yToDraw = location.top + (int)Math.floor((location.bottom - location.top) / 2.0) - (int)Math.floor(textBounds.top / 2.0);
		final int xToDraw = location.left;
		// draw text
		canvasToDrawOn.drawText(notation, xToDraw, yToDraw, paintToUse);
	}
	
	// Method to write text in the specified corner of the icon on the bitmap
	private void DrawIconNotationToBitmapAtPixelLocation(Canvas canvasToDrawOn, String notation, Rect location, RectPosition position, Paint textPaint, Paint strokePaint) {
		// get the size of the string to draw
		Rect textBounds = new Rect();
		// The bounds are measured with textPaint only; the stroke is assumed to take no more room.
		textPaint.getTextBounds(notation, 0, notation.length(), textBounds);    
		int offset = notationBitmapOffset;
		// these take the bounds of the text notation image and modify them by the position in the corner of the icon
		int xLoc, yLoc;
		switch(position) {
		  case UL: // upper left
		    xLoc=location.left + offset;
		    // Subtracting the negative bounds.top puts the top of the glyphs offset pixels below
		    // location.top.
		    yLoc=location.top - textBounds.top + offset;
		    break;
		  case UR: // upper right
			// Subtracting bounds.right puts the right edge of the glyphs offset pixels inside
			// location.right.
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.top - textBounds.top + offset;
		    break;
		  case LL: // lower left
			xLoc=location.left + offset;
			// Subtracting bounds.bottom keeps descenders above the bottom edge.
			yLoc=location.bottom-textBounds.bottom - offset;
			break;
		  case LR: // lower right
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.bottom-textBounds.bottom - offset;
			break;
		  // Any position not listed falls back to upper right. A null position throws before the
		  // switch runs.
		  default: // default is upper right
			xLoc=location.right-textBounds.right - offset;
			yLoc=location.top - textBounds.top + offset;
		}
		
		// draw the notation onto main canvas
		canvasToDrawOn.drawText(notation, xLoc, yLoc, strokePaint);
		canvasToDrawOn.drawText(notation, xLoc, yLoc, textPaint); 
	}
	
	// add images to the mirror bitmap depending on the relative level of the player and monster
	private void DrawLevelIconToMirrorBitmap(Monster monster, int playerLevel, int x, int y) {
		// The tile rectangle uses the source tile size, not mTileSizeX/Y. With a 32-pixel source
		// tile, x = 3 covers pixels 96 to 128.
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		int dstXRight = (dstXLeft + BitmapFactory.srcTileWidth);
		int dstYBot = (dstYTop + BitmapFactory.srcTileHeight);
		// regular destination bitmap pixel area
		Rect destRect = new Rect(dstXLeft, dstYTop, dstXRight, dstYBot);
		
		// check the monster level to get icon
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - playerLevel;
		// A monster at level 12, or a dungeon boss, counts as a challenge whatever the player's
		// level. After that, a negative offset is easy, 0 is normal, 1 is hard and 2 or more is
		// very hard. These thresholds are repeated in GetMonsterLevelIconLarge and
		// GetMonsterDifficultyString and must stay the same in all three.
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 109);
		} else if (levelOffset<0) {
			// easy
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 111);
		} else if (levelOffset==0) {
			// normal
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 110);
		} else if (levelOffset<2) {
			// hard
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 94);
		} else {
			// very hard
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, 95);
		}
	}

	// Get the difficulty icon for the monsters
	public int GetMonsterLevelIconLarge(Monster monster) {
		// check the monster level to get icon
		GameController gameC = parentActivity.gameC;
		// With no controller or player, 0 is returned in place of an icon number and a bug is
		// logged.
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: gameC is null", LogLevel.Bug);
			return 0;
		}
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterLevelIconLarge: player is null", LogLevel.Bug);
			return 0;
		}
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - player.Level();
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			return 183;
		} else if(levelOffset<0) {
			// easy
			return 179;
		} else if(levelOffset==0) {
			// normal
			return 180;
		} else if(levelOffset<2) {
			// hard
			return 181;
		} else {
			// very hard
			return 182;
		}
	}

	// Get the difficulty string for the monsters
	private String GetMonsterDifficultyString(Monster monster) {
		// check the monster level to get the string
		GameController gameC = parentActivity.gameC;
		// With no controller or player, an empty string is returned and a bug is logged.
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: gameC is null", LogLevel.Bug);
			return "";
		}
		Resources res = gameC.getParentActivity().getResources();
		Player player = gameC.GetPlayer();
		if (player == null) {
			Logger.Log().LogEntry("MapView", "GetMonsterDifficultyString: player is null", LogLevel.Bug);
			return "";
		}
		int monsterLevel = monster.GetLevel();
		int levelOffset = monsterLevel - player.Level();
		if (monsterLevel == 12 || monster.DungeonBoss()) {
			// challenge: level is 12 or dungeon boss
			return res.getString(R.string.monster_info_difficulty_challenge);
		} else if(levelOffset<0) {
			// easy
			return res.getString(R.string.monster_info_difficulty_easy);
		} else if(levelOffset==0) {
			// normal
			return res.getString(R.string.monster_info_difficulty_normal);
		} else if(levelOffset<2) {
			// hard
			return res.getString(R.string.monster_info_difficulty_hard);
		} else {
			// very hard
			return res.getString(R.string.monster_info_difficulty_very_hard);
		}
	}
	
	// Method to write text in the corner of the icon on the mirror bitmap
	private void DrawIconNotationToMirrorBitmap(String notation, int x, int y, int colour) {
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		int dstXRight = (dstXLeft + BitmapFactory.srcTileWidth);
		int dstYBot = (dstYTop + BitmapFactory.srcTileHeight);
		Rect textBounds = new Rect();
		// The paint is measured with the stroke on so the bounds include its width. It is then
		// switched to white fill for drawing, and is left in that state afterwards.
		mapIconTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);	// turn on stroke
		mapIconTextPaint.getTextBounds(notation, 0, notation.length(), textBounds);    
		// The notation is placed in the tile's lower-right corner, 1 pixel in from both edges.
		int yFromBot = dstYBot - textBounds.bottom - 1;
		int xFromRight = dstXRight - textBounds.right - 1;

		mapIconTextPaint.setColor(Color.WHITE);
		mapIconTextPaint.setStyle(Paint.Style.FILL);
		fullMapCanvas.drawText(notation, xFromRight, yFromBot, mapIconTextPaint);
	}

	
	// paint the icon into the destination bitmap, centered at the pixel location
	// scaling multiplies the tile size
	private void DrawIconCentredAtPixelLocation(Canvas canvasToDrawOn, Rect centerRect, int iconChar, int color, double scaling) {
		// get the centered positions
		int scaledIconX = (int)Math.round((double)mTileSizeX*scaling);
		int scaledIconY = (int)Math.round((double)mTileSizeY*scaling);
		final int yToDraw = centerRect.top + (int)Math.floor((centerRect.bottom - centerRect.top) / 2.0) - (int)Math.floor(scaledIconY / 2.0);
		final int xToDraw = centerRect.left + (int)Math.floor((centerRect.right - centerRect.left) / 2.0) - (int)Math.floor(scaledIconX / 2.0);
		Rect destRect = new Rect(xToDraw,yToDraw, xToDraw + scaledIconX, yToDraw + scaledIconY);
		// draw icon
		DrawIconToBitmapAtPixelLocation(canvasToDrawOn,destRect,iconChar,color);
	}

	// paint the gui icon into the destination bitmap, centered at the pixel location
	// scaling multiplies the 16-pixel icon size
	private void DrawGUIIconCentredAtPixelLocation(Canvas canvasToDrawOn, Rect centerRect, int iconChar, int color, double scaling) {
		// get the centered positions
		int scaledIconX = (int)Math.round(((double)16)*scaling);
		int scaledIconY = (int)Math.round(((double)16)*scaling);
		final int yToDraw = centerRect.top + (int)Math.floor((centerRect.bottom - centerRect.top) / 2.0) - (int)Math.floor(scaledIconY / 2.0);
		final int xToDraw = centerRect.left + (int)Math.floor((centerRect.right - centerRect.left) / 2.0) - (int)Math.floor(scaledIconX / 2.0);
		Rect destRect = new Rect(xToDraw,yToDraw, xToDraw + scaledIconX, yToDraw + scaledIconY);
		// draw icon
		DrawGUIIconToBitmapAtPixelLocation(canvasToDrawOn,destRect,iconChar,color);
	}

	private void DrawGUIIconToBitmapAtPixelLocation(Canvas canvasToDrawOn, Rect destRect, int iconChar, int color) {
		BitmapFactory.bitmapFactory(parentActivity).DrawGUIIconToCanvas(canvasToDrawOn, destRect, iconChar);
	}

	// paint the icon into the destination bitmap at the given pixel location
	private void DrawIconToBitmapAtPixelLocation(Canvas canvasToDrawOn, Rect destRect, int iconChar, int color) {
		if (color == 3) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		} else if (color == 1) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		} else {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvasToDrawOn, destRect, iconChar);
		}
	}
	
	// get a rectangle that covers the size of a single tile
	private Rect getPixelRectFromGridPosition(int x, int y) {
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		Rect destRect = new Rect(dstXLeft, dstYTop, dstXLeft + BitmapFactory.srcTileWidth, dstYTop + BitmapFactory.srcTileHeight);
		clipRectangleToSourceMap(destRect);
		return destRect;
	}
	
	// make sure a rectangle doesn't go beyond the edges of the map
	private void clipRectangleToSourceMap(Rect destRect) {
		// Left and top are clamped to 0. Right and bottom are clamped to one less than the map
		// size. With a 320-wide map, a tile spanning 288 to 320 becomes 288 to 319.
		if (destRect.left < 0) { destRect.left = 0; }
		if (destRect.top < 0) { destRect.top = 0; }
		if (destRect.right >= sourceMapWidth) { destRect.right = sourceMapWidth - 1; }
		if (destRect.bottom >= sourceMapHeight) { destRect.bottom = sourceMapHeight - 1; }
	}
	
	// get a rectangle that covers the size of two tiles, extending upwards
	private Rect getDoubleSizePixelRectFromGridPosition(int x, int y) {
		int dstXLeft = x*BitmapFactory.srcTileWidth;
		int dstYTop = y*BitmapFactory.srcTileHeight;
		// The rectangle covers this tile and the one above it. On row 0 the top is clipped to 0,
		// leaving only one tile of height.
		Rect destRect = new Rect(dstXLeft, dstYTop - BitmapFactory.srcTileHeight, dstXLeft + BitmapFactory.srcTileWidth, dstYTop + BitmapFactory.srcTileHeight);
		clipRectangleToSourceMap(destRect);
		return destRect;
	}
	
	// add an icon to the bitmap; only colours 1 and 2 are drawn
	private void DrawIconToMirrorBitmap(int iconChar, int x, int y, int colour) {
		Rect destRect = getPixelRectFromGridPosition(x,y);
		if (colour == 2) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, iconChar);
		} else if (colour == 1) {
			BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(fullMapCanvas, destRect, iconChar);
		}
	}
	
	// lookup the icon for the terrain type passed in
	private int TerrainIconLookup(TerrainTypes terrainTypes) {
		// Tile 2 is returned both when there is no terrain map and when the type isn't in it. Each
		// case is logged as a bug.
		int iconChar = 2;   // fallback icon
		if (terrainCharMap == null) { 
			Logger.Log().LogEntry("MapView", "TerrainIconLookup: no terrain map", LogLevel.Bug);
		} else {
			Integer foundTerrain = terrainCharMap.get(terrainTypes);
			if (foundTerrain == null) {
				Logger.Log().LogEntry("MapView", "TerrainIconLookup: couldn't find terrain type " + terrainTypes.toString(), LogLevel.Bug);
			} else {
				iconChar = foundTerrain;
			}
		}
		return iconChar;
	}

	/**
	 * The sizes are static, so setting them here changes them for every MapView. They are set
	 * before the arrays are generated.
	 */
	public void BuildMapGrid(int totalGridX, int totalGridY) {
    	mXTotalMapSize = totalGridX;
    	mYTotalMapSize = totalGridY;
		buildGeneratedArrays();
	}
}
