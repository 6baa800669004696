package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// A view where the game map and its status panels are drawn.
public class MapView extends View {
	
    	private static final String TAG = "MapView";
    	
    	//////////////////////////////////////////
    	// IMMUTABLES //
    	//////////////////////////////////////////
    	
    	// View state
    	static public final int TOUCH_NORMAL = 0;
    	static public final int TOUCH_DOWN = 1;
    	static public final int TOUCH_FREELOOK = 2;
    	static public final int TOUCH_LONG_HOLD = 3;
    	static public final int TOUCH_MOVE = 4;
    	static public final int TOUCH_UP = 5;
    	
    	static public final int TOUCH_LOC_MAP = 0;
    	static public final int TOUCH_LOC_ABILITIES = 1;
    	static public final int TOUCH_LOC_PC_STATUS = 3;
    	static public final int TOUCH_LOC_ENVIRON_STATUS = 4;
    	static public final int TOUCH_LOC_NOWHERE = 5;
    	
		// Placement Logic state
		static public final int WEST = 4;
		
		// Winning logic states
		static public final int WIN = 4;
    	
		// Image constants
    	static public final int UNKNOWN_CLASS_CHAR = 8;
    	static public final int VOID_CHAR = 0;
    	static public final int WALL_CHAR = 1;
    	static public final int THIEF_CHAR = 51;
    	static public final int WEAKENED_CHAR = 103;
    	static public final int STATUE_CHAR = 87;
    	static public final int WOLF_CHAR = 85;
    	static public final int STAIRS_CHAR = 0;
    	static public final int STAIRSUP_CHAR = 74;
    	static public final int SWORD_CHAR = 20;
    	
    	static public final int SPIDER_CHAR = 96;
    	static public final int UNDEAD_HUNTER_CHAR = 119;
    	
    	static public final int WYRM_CHAR = 41;
    	static public final int WYRM_BOSS_CHAR = 282;
    	static public final int WRAITH_CHAR = 42;
    	static public final int WRAITH_BOSS_CHAR = 281;
    	static public final int ZOMBIE_CHAR = 47;
    	static public final int ZOMBIE_BOSS_CHAR = 283;
    	static public final int WEEVIL_CHAR = 198;
    	static public final int WEEVIL_BOSS_CHAR = 279;
    	static public final int THIEF_LOCKED = 230;
    	static public final int TRANSLOCATOR_LOCKED = 231;
    	static public final int WIZARD_LOCKED = 232;
    	static public final int VAMPIRIC_STRIKE_CHAR = 30;
    	static public final int TRANSLOCATE_ABILITY_CHAR = 200;
    	static public final int TRANSLOCATE_BACKWARD_ABILITY_CHAR = 202;
    	static public final int TRANSLOCATOR_CHAR = 188;
    	static public final int WILDSTRIKE_ABILITY_CHAR = 187;
    	static public final int STEALTH_CHAR = 49;
    	static public final int STAB_CHAR = 104;
    	static public final int STATUS_POTION_CHAR = 13;
    	/**
    	 * Boss tiles sit together in 272 to 283.
    	 */
    	static public final int SPIDER_BOSS_CHAR = 272;
    	static public final int STATUE_BOSS_CHAR = 273;
    	static public final int SWORD_BOSS_CHAR = 274;
    	static public final int UNKNOWN_DUNGEON_CHAR = 93;
    	static public final int TUTORIAL_DUNGEON_CHAR = 92; 
    	static public final int VINE_DUNGEON_CHAR = 10;
    	static public final int WORKSHOP_DUNGEON_CHAR = 24;
        
        static public final int WOLF_BOSS_CHAR = 280;
       	
       	static public final int WALL_VINES_CHAR = 83;
    			
        static public final int TROLL_CHAR = 114;
        static public final int TROLL_BOSS_CHAR = 276;
        
        static public final int TENTACLE_BEAST_BOSS_CHAR = 275;
        static public final int TENTACLE_BEAST_CHAR = 127;

        static public final int WATER_VORTEX_CHAR = 218;
        static public final int WATER_VORTEX_BOSS_CHAR = 278;
        static public final int VICIOUS_GREENERY_CHAR = 212;
        static public final int VICIOUS_GREENERY_BOSS_CHAR = 277;
        static public final int WORKSHOP_FLOOR_CHAR = 217;
        static public final int WORKSHOP_WALL_CHAR = 216;
        
        static public final int TWISTER_FLOOR_CHAR = 77;
        static public final int TWISTER_WALL_CHAR = 76;
        static public final int TWISTER_MEDIUM_CHAR = 194;
        static public final int TWISTER_HARD_CHAR = 193;
        
        static public final int UNSEEN_TERRAIN_CHAR = 220;
        
        static public final int TUTORIAL_MONSTER1_CHAR = 152;
        static public final int TUTORIAL_MONSTER2_CHAR = 153;
        static public final int TUTORIAL_MONSTER3_CHAR = 154;
        static public final int TUTORIAL_MONSTER3_LATER_CHAR = 155;
        static public final int TUTORIAL_MONSTER4_CHAR = 156;
        static public final int TUTORIAL_MONSTER4_LATER_CHAR = 157;
        static public final int TUTORIAL_MONSTER5_CHAR = 158;
        static public final int TUTORIAL_PICKUP1_CHAR = 159;
        static public final int TUTORIAL_PICKUP2_CHAR = 160;
        static public final int TUTORIAL_PICKUP3_CHAR = 161;
        static public final int TUTORIAL_PICKUP4_CHAR = 162;
        static public final int TUTORIAL_MONSTER6_CHAR = 163;
        static public final int TUTORIAL_MONSTER7_CHAR = 164;
        static public final int TUTORIAL_MONSTER8_CHAR = 165;
        static public final int TUTORIAL_HIT5_CHAR = 166;
        static public final int TUTORIAL_LEVEL2_CHAR = 167;
        static public final int TUTORIAL_HPHEART_CHAR = 168;
        
        static public final int SUCK_BLOW_ABILITY_CHAR = 81;
        
        static public final int TELEPORT_SELF_CHAR = 65;
        static public final int TELEPORT_OTHER_CHAR = 66;
        
        static public final int WORKSHOP_LOCKED = 243;
        
        // animations
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME1 = 344;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME2 = 345;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME3 = 346;
        static public final int TELEPORT_ANIMATION_ARRIVE_FRAME4 = 347;
        /**
         * Leave frames take 340 to 343 and arrive frames 344 to 347, one block of four consecutive
         * tiles each.
         */
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME1 = 340;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME2 = 341;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME3 = 342;
        static public final int TELEPORT_ANIMATION_LEAVE_FRAME4 = 343;
        
        /**
         * Stun frames follow straight on at 348 to 351.
         */
        static public final int STUN_ANIMATION_FRAME1 = 348;
        static public final int STUN_ANIMATION_FRAME2 = 349;
        static public final int STUN_ANIMATION_FRAME3 = 350;
        static public final int STUN_ANIMATION_FRAME4 = 351;
        
        
        /**
         * Three frames per direction, laid out consecutively from 370 to 381 in the order down,
         * left, right, up.
         */
        static public final int TRANSLOCATOR_ATTACK_DOWN1 = 370;
        static public final int TRANSLOCATOR_ATTACK_DOWN2 = 371;
        static public final int TRANSLOCATOR_ATTACK_DOWN3 = 372;
        static public final int TRANSLOCATOR_ATTACK_LEFT1 = 373;
        static public final int TRANSLOCATOR_ATTACK_LEFT2 = 374;
        static public final int TRANSLOCATOR_ATTACK_LEFT3 = 375;
        static public final int TRANSLOCATOR_ATTACK_RIGHT1 = 376;
        static public final int TRANSLOCATOR_ATTACK_RIGHT2 = 377;
        static public final int TRANSLOCATOR_ATTACK_RIGHT3 = 378;
        static public final int TRANSLOCATOR_ATTACK_UP1 = 379;
        static public final int TRANSLOCATOR_ATTACK_UP2 = 380;
        static public final int TRANSLOCATOR_ATTACK_UP3 = 381;
        
        
        /**
         * These are animation ids, not tile indices, and their numbers overlap the tile constants.
         * STUN_ANIMATION and STATUS_POTION_CHAR are both 13, so the two sets must be kept apart.
         */
        static public final int TELEPORT_LEAVE_ANIMATION = 11;
        static public final int TELEPORT_ARRIVE_ANIMATION = 12;
        static public final int STUN_ANIMATION = 13;
        
    	/**
    	 * The four translocator directions use consecutive ids in the same down, left, right, up
    	 * order as their frames.
    	 */
    	static public final int TRANSLOCATOR_ATTACK_DOWN_ANIMATION = 19;
    	static public final int TRANSLOCATOR_ATTACK_LEFT_ANIMATION = 20;
    	static public final int TRANSLOCATOR_ATTACK_RIGHT_ANIMATION = 21;
    	static public final int TRANSLOCATOR_ATTACK_UP_ANIMATION = 22;
        
        // Custom map drawing mappings
    	static protected int mXTotalMapSize;
    	static protected int mYTotalMapSize;
    	static protected int mXOffset;
    	static protected int mYOffset;
    	static protected int viewportWidth;
    	static protected int viewportHeight;
    	static protected int viewportHalfWidth;
    	static protected int viewportHalfHeight;
		/**
		 * Both tile sizes start at -1 and only get real values once set at runtime.
		 */
		static protected int mTileSizeX = -1;
		static protected int mTileSizeY = -1;
    	
    	static protected int sourceMapHeight;
    	static protected int sourceMapWidth;
    	static protected int totalMapHeight;
    	static protected int totalMapWidth;
		/**
		 * Every button box below is 16 by 16, matching this GUI tile size.
		 */
		static public final int mGUITileSizeX = 16;
		static public final int mGUITileSizeY = 16;
    	
		// Initial offsets
		static protected int mXViewOffset = 0;
		static protected int mYViewOffset = 0;
		static protected int mXAbilityViewOffset = 0;
		static protected boolean displayMapOnly = false;
		
		/**
		 * These buffers and canvases are static, like the layout fields above. Every MapView
		 * shares them, and a second view would draw into the same bitmaps.
		 */
		private static Bitmap environStatusBuffer = null;
		private static Canvas environStatusCanvas = null;

		private static Bitmap abilitiesStatusBuffer = null;
		private static Canvas abilitiesStatusCanvas = null;
		
		private static Bitmap PCStatusBuffer = null;
		private static Canvas PCStatusCanvas = null;
		
		// Character icon size info
		protected static int maxCharSupported = 256;
		/**
		 * Effect icons are 32 by 32. With effectsOffsetX at 2 and no padding, three fit across the
		 * 110-pixel effects box.
		 */
		protected static int mTileSizeEffectX = 32;
		protected static int mTileSizeEffectY = 32;
		
		protected static int mTileSizeAbilityX = 32;
		protected static int mTileSizeAbilityY = 32;
		
		protected static double guiIconScaling = 1.0;
		
		// Status bar drawing info
		protected static int PCStatusWidth = 120;
		protected static int PCStatusHeight = 80;
		protected static int PCStatusOffsetX = 0;
		protected static int PCStatusOffsetY = 0;
		
		protected static int environStatusWidth = 120;
		protected static int environStatusHeight = 80;
		protected static int environStatusOffsetX = 0;
		protected static int environStatusOffsetY = 0;
		
		protected static int noOfAbilitiesToDisplay = 15;
		/**
		 * 15 abilities at 32 pixels each gives 480, so changing noOfAbilitiesToDisplay or
		 * mTileSizeAbilityX without this value breaks the sum.
		 */
		protected static int abilitiesStatusWidth = 480;
		/**
		 * Only 240 of the 480 pixels, seven and a half icons, fit at once. The rest of the strip
		 * needs a horizontal offset to come into view.
		 */
		protected static int abilitiesViewportWidth = 240;
		/**
		 * With abilityOffsetY at 2, a 32-pixel icon ends at y 34, inside this 40-pixel height.
		 */
		protected static int abilitiesStatusHeight = 40;
		protected static int abilitiesStatusOffsetX = 0;
		protected static int abilitiesStatusOffsetY = 0;
		
		protected static double statusPanelScalingFactor = 1.0;
		
		// Abilities panel pixel mapping info
		protected static int abilityOffsetX = 2;      // "X" 'top left corner' spacing from edge box
		protected static int abilityOffsetY = 2;
		protected static int abilityPaddingX = 0;     // additional padding between bitmap icons.  
		protected static int abilityPaddingY = 0;     // "0" = no spacing between icons
		
		protected static int effectsBoxXL = 5;        // Left corner
		/**
		 * The effects box spans x 5 to 115 and y 40 to 76, a 110 by 36 area inside the 120 by 80
		 * status panel.
		 */
		protected static int effectsBoxYT = 40;        // Top corner
		protected static int effectsBoxXR = 115;     // Right corner
		protected static int effectsBoxYB = 76;      // Bottom corner
		
		protected static int effectsPaddingX = 0;
		protected static int effectsPaddingY = 0;
		
		protected static int effectsOffsetX = 2;
		protected static int effectsOffsetY = 2;
		
		// Pause Button pixel mapping info (debug)
		protected static int debugButtonXL = 52;       // Left corner
		/**
		 * The debug, win, level-up and menu boxes share the row y 64 to 80 at the bottom of an
		 * 80-high panel. Their x spans 52-68, 68-84, 84-100 and 100-116 touch at the edges, so a
		 * change to one can overlap its neighbour.
		 */
		protected static int debugButtonYT = 64;       // Top corner
		protected static int debugButtonXR = 68;       // Right corner
		protected static int debugButtonYB = 80;       // Bottom corner
		
		protected static int menuButtonXL = 100;       // Left corner
		protected static int menuButtonYT = 64;       // Top corner
		protected static int menuButtonXR = 116;       // Right corner
		protected static int menuButtonYB = 80;       // Bottom corner
		
		// End game screen buttons
		protected static int levelUpButtonXL = 84;
		protected static int levelUpButtonYT = 64;
		protected static int levelUpButtonXR = 100;
		protected static int levelUpButtonYB = 80;
		
		protected static int winButtonXL = 68;
		protected static int winButtonYT = 64;
		protected static int winButtonXR = 84;
		protected static int winButtonYB = 80;
		

		// The font that is used to draw PC status info
		protected static int notationBitmapOffset = 3;
		protected static int statusStringFontSize = 15;
		protected static int helpOverlayStatusStringFontSize = 15;
		protected static int helpOverlayMapStringFontSize = 12;
		protected static int abilityIconFontSize = 15;
		protected static int mapIconFontSize = 15;
		protected static int gridAnimationTextSize = 15;
		protected static int gridAnimationTextSizeSmall = 12;
		protected static int abilityAnimationTextSize = 15;
		protected static int fontStrokeWidth = 1;
		
		// Tile info
		public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<Integer, Boolean>();
		public static final HashMap<Integer, List<Integer>> animationFrameLookup =
				new HashMap<Integer, List<Integer>>();
		
		//////////////////////////////////////////
    	// TOGGLES //
    	//////////////////////////////////////////
		
		public boolean gameReady = false;
		private boolean readyToDraw = false;
    	
    	protected boolean debugButtonsEnabled = false;
    	
    	private boolean greyOutMapScreen = false;
    	
    	/**
    	 * Null until the terrain mapping is built, so any lookup needs it filled first.
    	 */
    	private Map<TerrainTypes, Integer> terrainCharMap = null; 
		
		// Areas back-up buffers
    	private Bitmap fullMapBuffer = null;
		private Canvas fullMapCanvas = null;
		
		// Trigger flag to update panels
		protected boolean updateMapSurround = true;
		protected boolean updatePCStatus = false;
		protected boolean updateEnvironStatus = false;
		protected boolean updateMapBackground = false;
		private boolean updateNotedSquareSelectionBox = false;
		
		// The grid of the clicked down square
		private Coordinate notedSquareSelectionGrid = null;

		
		// Touch state
		private final int OVERLAY_HELP_NONE = 0;
		private final int OVERLAY_HELP_SCREEN1 = 1;
		private final int OVERLAY_HELP_SCREEN2 = 2;
		/**
		 * Holds one of the three OVERLAY_HELP_* values. NONE means no help overlay is shown.
		 */
		private int overlayHelpDisplayed = OVERLAY_HELP_NONE;
				
		/**
		 * Holds one of the TOUCH_* states. It starts at TOUCH_NORMAL so the first press is read as
		 * new.
		 */
		private int touchState = TOUCH_NORMAL;
		/**
		 * Starts at TOUCH_LOC_NOWHERE until a press lands on the map or a panel.
		 */
		private int touchLocation = TOUCH_LOC_NOWHERE;
		private float startX = 0;
		private float startY = 0;
		private float lastX = 0;
		private float lastY = 0;
		/**
		 * Drag offsets saved when a drag starts, so each move can be applied against them rather
		 * than added up step by step.
		 */
		private int lastDragViewOffsetX = 0;
		private int lastDragViewOffsetY = 0;
		private int lastDragViewAbilitiesOffsetX = 0;
		private final float minimumMoveDeviceIndependent = 10;
		private final long longClickBreakingTimePeriod = 200;
		private float minimumMoveOffsetX = 3;
		private float minimumMoveOffsetY = 3;
		private final float freelookMoveDeviceIndependent = 70;
		private final long freelookActivateTimePeriod = 200;
		private float freelookMoveX = 20;
		private float freelookMoveY = 20;
		private boolean drawSelectionGrid = false;
		private Coordinate selectionGridSquare = null;
		private boolean drawAbilitySelectionGrid = false;
		private int selectionAbilityIndex = 0;
		
		float x;
		int xInt;
		float y;
		int yInt;
		
		
		//////////////////////////////////////////
    	// SNAKE DRAWING //
    	//////////////////////////////////////////
	    
	    private boolean rightHandedLandscape = true;


		private int screenWidth;
    	private int screenHeight;

	    
	    private DungeonClearerActivity parentActivity;
	    
	    private ListView mListView;
	    
	    RelativeLayout mMainMenuScreenLayout;
	    RelativeLayout mEndGameScreenLayout;
	    
	    private Paint statusPanelFontPaint;
	    private Paint statusPanelStrokeFontPaint;
	    private Paint colorFontPaint;
	    private Paint transparentPaint;
	    private Paint blankPaint;
	    private Paint iconPaint;
	    private Paint effectPaint;
	    private Paint effectStrokePaint;
	    private Paint abilityIconTextPaint;
	    private Paint abilityIconStrokePaint;
	    private Paint overlayHelpFontPaint;
	    private Paint overlayHelpFontMapPaint;
	    private Paint mapIconTextPaint;
	    private Paint gridAnimationFontPaint;
	    private Paint gridAnimationStrokePaint;
	    
	    /**
	     * One flag per map tile, marking which tiles need redrawing.
	     */
	    private boolean[][] dirtyTiles;
	    
		private int viewportTLx;
		private int viewportTLy;
		private int viewportBRx;
		private int viewportBRy;
		private int viewportExtendedWidth;
		private int viewportExtendedHeight;
		private int viewportXOffset;
		private int viewportYOffset;
	    
		private int environPanelTLx;
		private int environPanelTLy;
		private int environPanelBRx;
		private int environPanelBRy;
		
		private int pcPanelTLx;
		private int pcPanelTLy;
		private int pcPanelBRx;
		private int pcPanelBRy;
		
		private int abilitiesPanelTLx;
		private int abilitiesPanelTLy;
		private int abilitiesPanelBRx;
		private int abilitiesPanelBRy;
		
	    private int mMode;

	    
	    //////////////////////////////////////////
    	//  TEXT SCREEN //
    	//////////////////////////////////////////
		
		private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;
		private ArrayList<AnimationEntry> animationEntries = null;
		private ArrayList<TextListViewEntry> screenTextQueue = null;
		TextListViewEntry nextTextEntry = null;
		private boolean textScreenDisplayed = false;
    	
	    public MapView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        
	        context.obtainStyledAttributes(attrs, R.styleable.TileView);

	        // This runs after super(), so the View base is set up before any of this view's own
	        // state.
	        initSnakeView(context);
	    }
	    
    // A drag offset recorded together with the time it happened
    class MoveEvent {
    	/**
    	 * A single drag step, kept with its event time so recent moves can be told from older
    	 * ones.
    	 */
    	float offsetX;
    	float offsetY;
    	long eventTime;
    	
    	public MoveEvent(float offsetX, float offsetY, long eventTime)
    	{
    		this.offsetX = offsetX;
    		this.offsetY = offsetY;
    		this.eventTime = eventTime;
    	}
    }
   
    /**
     * The handler is an inner class, so each pending message keeps this view reachable until it is
     * delivered.
     */
    class RefreshHandler extends Handler {

		@Override
        public void handleMessage(Message msg) {
            // Every message runs refreshTick(), whatever its what value, so this handler must only
            // get refresh messages.
            MapView.this.refreshTick();
        }

        public void sleep(long delayMillis) {
        	// Dropping any pending message 0 before queuing a new one keeps at most one refresh
        	// pending. Calling sleep again restarts the delay instead of stacking a second tick.
        	this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }
    
    /**
     * The handler binds to the looper of the thread creating the view, so refreshTick() runs on
     * that thread.
     */
    private RefreshHandler mRedrawHandler = new RefreshHandler();
    /**
     * Flags telling whether the refresh and animation loops are already running, so they are not
     * started twice.
     */
    private boolean refreshLoopStarted = false;
    private boolean animationLoopStarted = false;
    
    long lastTouchEventTime = 0;
    /**
     * Null until a drag creates the queue, so readers must check before use.
     */
    LinkedList<MoveEvent> moveEventQueue = null;

}
