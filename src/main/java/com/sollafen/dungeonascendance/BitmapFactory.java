package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance per process. Tile sizes are static, so every caller sees the sizes set by
 * the latest SetGridBitmapScale. The two maps cache icon number to drawable resource id.
 */
public class BitmapFactory {
	public static int srcTileWidth = 42;
	public static int srcTileHeight = 42;
	public static int guiSrcTileWidth = 16;
	public static int guiSrcTileHeight = 16;
	private static BitmapFactory bitmapFactory;
	private static final long serialVersionUID = 8270554845596362390L;
	BitmapScale currentBitmapScale = BitmapScale.oneTimes;
	Application application;
	private static String TAG = "BitmapFactory";
	private Map<Integer, Integer> iconNumberToDrawableRef;
	private Map<Integer, Integer> guiIconNumberToDrawableRef;
	private static boolean useNewTiles = true;

	public enum BitmapScale {
		oldTilesOneTimes,
		oneTimes,
		twoTimes,
		threeTimes
	}
	
    /**
     * Set the map grid scaling and the matching source tile sizes
     * @param newScale	Scale factor of current map
     */
	public void SetGridBitmapScale(BitmapScale newScale) {
		// Runs on every call, even when the scale is unchanged. Cached ids belong to resource
		// names that embed the tile size.
		ClearCache();
		ActivityManager am = (ActivityManager)application.getApplicationContext().getSystemService(Application.ACTIVITY_SERVICE);
		am.getMemoryClass();
		// Sizes are only rewritten when the scale changes. For example, twoTimes gives 64px map
		// tiles and 32px gui tiles.
		if (newScale != currentBitmapScale) {
			switch (newScale) {
			case oldTilesOneTimes:
				srcTileWidth = 32;
				srcTileHeight = 32;
				guiSrcTileWidth = 16;
				guiSrcTileHeight = 16;
				break;
			case oneTimes:
				srcTileWidth = 42;
				srcTileHeight = 42;
				guiSrcTileWidth = 16;
				guiSrcTileHeight = 16;
				break;
			case twoTimes:
				srcTileWidth = 64;
				srcTileHeight = 64;
				guiSrcTileWidth = 32;
				guiSrcTileHeight = 32;
				break;
			case threeTimes:
				srcTileWidth = 96;
				srcTileHeight = 96;
				guiSrcTileWidth = 48;
				guiSrcTileHeight = 48;
				break;
			}
			this.currentBitmapScale = newScale;
		}
	}
	
	private void ClearCache() {
		iconNumberToDrawableRef.clear();
		guiIconNumberToDrawableRef.clear();
	}

	
    
    public void DrawIconToCanvas(Canvas iconCanvas, Rect destRect, int iconNumberToUse) {
		Integer drawableRef = (iconNumberToDrawableRef.get(iconNumberToUse));
		if (drawableRef == null) {
			// We didn't have it in our local cache, so go about getting the correct resource reference
			int shroomTileWidth = srcTileWidth;
			// Shroom tiles start at 42px. At oldTilesOneTimes (32px), icon 7 still looks up
			// "shroom_tiles_42_7".
			if (shroomTileWidth < 42) {
				shroomTileWidth = 42; // not available for smaller than 42
			}
			String newIconFilename = "shroom_tiles_" + shroomTileWidth + "_" + iconNumberToUse;
			int fallbackTileSize = srcTileWidth;
			// Orig tiles have no 42px set. At oneTimes, icon 7 falls back to "orig_tiles_32_7".
			if (fallbackTileSize == 42) fallbackTileSize = 32; // fall back from orig at 42 tile size to 32
			String fallbackIconFilename = "orig_tiles_" + fallbackTileSize + "_" + iconNumberToUse;
			if (useNewTiles) {
				drawableRef = GetDrawableRefByString(newIconFilename);
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(fallbackIconFilename); // fall back to old tiles if no new tile
			} else {
				drawableRef = GetDrawableRefByString(fallbackIconFilename);
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(newIconFilename); // fall back to new tiles if no old tile
			}
			// An id of 0 means neither name matched. It is not cached, so the lookup runs again on
			// the next draw.
			if (drawableRef != 0) iconNumberToDrawableRef.put(iconNumberToUse, drawableRef);
		}

		try {
			Resources r = application.getApplicationContext().getResources();
			DrawIconToCanvas(r.getDrawable(drawableRef), iconCanvas, destRect);
		} catch (Resources.NotFoundException e) {
			Logger.Log().LogEntry(TAG, "Can't find icon: #" + iconNumberToUse, LogLevel.Bug);
		}
    }
	
    public void DrawGUIIconToCanvas(Canvas iconCanvas, Rect destRect, int iconNumberToUse) {
    	Integer drawableRef = (guiIconNumberToDrawableRef.get(iconNumberToUse));
		Resources r;
		if (drawableRef == null) {
			// We didn't have it in our local cache, so go about getting the icon's file/resource reference		
			String newIconFilename = "shroom_gui_tiles_" + guiSrcTileWidth + "_" + iconNumberToUse;
			String fallbackIconFilename = "orig_gui_tiles_" + guiSrcTileWidth + "_" + iconNumberToUse;
			if (useNewTiles) {
				drawableRef = GetDrawableRefByString(newIconFilename);
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(fallbackIconFilename); // fall back to old tiles if no new tile
			} else {
				drawableRef = GetDrawableRefByString(fallbackIconFilename);
				if (drawableRef == 0) drawableRef = GetDrawableRefByString(newIconFilename); // fall back to new tiles if no old tile
			}
			if (drawableRef != 0) guiIconNumberToDrawableRef.put(iconNumberToUse, drawableRef);
		}

		try {
			r = application.getApplicationContext().getResources();
			DrawIconToCanvas(r.getDrawable(drawableRef), iconCanvas, destRect);
		} catch (Resources.NotFoundException e) {
			Logger.Log().LogEntry(TAG, "Can't find gui icon: #" + iconNumberToUse, LogLevel.Bug);
		}
    }
    
    /**
     * Requests the identifier reference for a drawable resource by its name (raw filename under drawable folders) 
     * @param drawableName name of the requested drawable resource
     * @return reference to the drawable, or 0 if not found
     */
    private int GetDrawableRefByString(String drawableName) {
    	Resources r = application.getApplicationContext().getResources();
    	String packageName = application.getApplicationContext().getPackageName();
    	// getIdentifier returns 0 when no drawable has this name.
    	return r.getIdentifier(drawableName, "drawable", packageName);
    }
    
    /**
     * Draws the given drawable into destRect on destCanvas
     * @param icon drawable to draw
     * @param destCanvas canvas to draw onto
     * @param destRect bounds to draw the drawable into
     */
    private void DrawIconToCanvas(Drawable icon, Canvas destCanvas, Rect destRect) {
    	// Drawing failures are logged and swallowed, so one bad icon does not stop the caller's
    	// render.
    	try {
        	icon.setBounds(destRect);
        	icon.draw(destCanvas);
    	}
    	catch(Exception e) {
    		Logger.Log().LogEntry(TAG, "Exception blitting icon: " + e.getMessage(), LogLevel.Bug);
    	}
    }

    /**
     * Resets the static sizes to the oneTimes values, matching the initial currentBitmapScale.
     */
    private BitmapFactory(Application thisApp) {
    	srcTileWidth = 42;
    	srcTileHeight = 42;
    	application = thisApp;
    	application.getApplicationContext().getResources();
    	guiSrcTileWidth = 16;
    	guiSrcTileHeight = 16;
    	iconNumberToDrawableRef = new HashMap<Integer, Integer>();
    	guiIconNumberToDrawableRef = new HashMap<Integer, Integer>();
    }
    
    /**
     * Only the first call creates the instance. Later calls ignore the activity passed in.
     */
    public static BitmapFactory bitmapFactory(Activity callingActivity) {
    	if (bitmapFactory == null) {
    		bitmapFactory = new BitmapFactory(callingActivity.getApplication());
    	}
    	return bitmapFactory;
    }

	public void setNewTiles(boolean value) {
		// The cache is cleared only on a real change, because the preference order decides which
		// id got cached.
		if (useNewTiles != value) {
			useNewTiles = value;
			ClearCache();
		}
	}
	
}
