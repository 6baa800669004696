package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapView extends View {

	/**
	 * This map is static, so every MapView shares it. Each construction repeats the same puts,
	 * which overwrite equal values and leave the contents unchanged. Keys are icon numbers, and
	 * only true is ever stored.
	 */
	public static final HashMap<Integer, Boolean> iconSizeLookup = new HashMap<Integer, Boolean>();
	
	/**
	 * This map is static and shared. The key is an animation type number, and the value is that
	 * animation's ordered list of icon numbers. The lists are mutable and shared, so changing one
	 * changes it for every view.
	 */
	public static final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<Integer, List<Integer>>();
	
	
	//activity containing this view
	private DungeonClearerActivity parentActivity;
	
	/**
	 * Stays null until entries are created. Callers must allow for both null and empty.
	 */
	private ArrayList<AnimationEntry> animationEntries = null;
	
	/**
	 * Help overlay states stored in overlayHelpDisplayed. Its initial value 0 equals
	 * OVERLAY_HELP_NONE.
	 */
	private final int OVERLAY_HELP_NONE = 0;
	private final int OVERLAY_HELP_SCREEN1 = 1;
	private final int OVERLAY_HELP_SCREEN2 = 2;
	
	private int overlayHelpDisplayed = 0;

	private Map<TerrainTypes, Integer> terrainCharMap = null;
	
	protected boolean debugButtonsEnabled = false;
	
	private boolean greyOutMapScreen = false;
	
	/**
	 * The buffer and its canvas are used as a pair. Both stay null until created.
	 */
	private Bitmap fullMapBuffer = null;
	private Canvas fullMapCanvas = null;
	
	//flag to repaint surrounding non map areas
	protected boolean updateMapSurround = true;
	
	//flag to repaint PC Status box
	protected boolean updatePCStatus = false;
	
	//flag to repaint Environs Status box
	protected boolean updateEnvironStatus = false;
	
	//flag to repaint map background
	protected boolean updateMapBackground = false;
	
	//flag to repaint selection box around noted square
	private boolean updateNotedSquareSelectionBox = false;
	//location of noted square to paint selection box around, when required
	private Coordinate notedSquareSelectionGrid = null;
	
	
	//===================================================================
	//States for monitoring screen touch
	//===================================================================
	private int touchState = 0;
	
	//location of initial screen touch
	private int touchLocation = 5;
	
	//starting screen co-ordinates
	private float startX = 0f;
	private float startY = 0f;
	//final screen co-ordinates
	private float lastX = 0f;
	private float lastY = 0f;
	
	private int lastDragViewOffsetX = 0;
	private int lastDragViewOffsetY = 0;
	
	private int lastDragViewAbilitiesOffsetX = 0;
	
	
	//===================================================================
	//settings for optimum use of view with screen dragging gesture
	//===================================================================
	
	//minimum screen move required for enabling screen freelooping
	private final float minimumMoveDeviceIndependent = 10;
	
	//amount of time a screen touch must be help for before it is turned into a freelook
	private final long longClickBreakingTimePeriod = 200;
	
	//minimum horizontal and vertical pixel offsets required
	private float minimumMoveOffsetX = 3;
	private float minimumMoveOffsetY = 3;
	//===================================================================
	
	//minimum screen move required for enabling screen freelooping
	private final float freelookMoveDeviceIndependent = 70;
	
	//amount of time a screen touch must be help for before it is turned into a freelook
	private final long freelookActivateTimePeriod = 200;
	
	//minimum horizontal and vertical grid offsets required
	private float freelookMoveX = 20;
	private float freelookMoveY = 20;
	
	//====================================================
	
	private boolean drawSelectionGrid = false;
	private Coordinate selectionGridSquare = null;
	
	private boolean drawAbilitySelectionGrid = false;
	private int selectionAbilityIndex = 0;
	
	private boolean rightHandedLandscape = true;
	
	//====================================================
	// refresh loop handling
	//====================================================
	private RefreshHandler mRedrawHandler = new RefreshHandler();
	
	/**
	 * These guard against starting the refresh or animation loop twice.
	 */
	private boolean refreshLoopStarted = false;
	private boolean animationLoopStarted = false;
	
	long lastTouchEventTime = 0L;
	/**
	 * Stays null until the queue is created, so it must be null-checked before use.
	 */
	LinkedList<MoveEvent> moveEventQueue = null;

	/**
	 * Every message uses what 0, so removeMessages(0) in sleep cancels any pending tick.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			MapView.this.refreshTick();
		}

		/**
		 * Clearing any pending tick before posting the next keeps at most one refresh message
		 * queued. Without it, each extra call would add another tick and the loop would speed up.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		context.obtainStyledAttributes(attrs, R.styleable.TileView);

		initSnakeView(context);
	}

	/**
	 * Being focusable lets the view receive key events.
	 */
	private void initSnakeView(Context cntx) {
		Logger.Log().LogEntry("MapView", "initSnakeView", LogLevel.Low);

		// The two lookups are filled on every construction, and the repeated puts are harmless.
		setFocusable(true);
		
				
		//"pseudo memoization"
		buildIconSizeLookup();

		//"pseudo memoization"
		buildAnimationFrameLookup();
	}
	

	/**
	 * Keys run from 0 to 22 with no gaps. Frame counts vary: key 3 has eight frames, keys 11 to 13
	 * have four, and keys 6 and 15 to 22 have three.
	 */
	private void buildAnimationFrameLookup() {
		//part of character heal animation
		ArrayList<Integer> healAnimationFrames = new ArrayList<Integer>();
		healAnimationFrames.add(248);
		healAnimationFrames.add(287);
		healAnimationFrames.add(288);
		healAnimationFrames.add(289);
		healAnimationFrames.add(339);
		animationFrameLookup.put(0, healAnimationFrames);
		
		
		//good pickup
		ArrayList<Integer> goodPickupAnimationFrames = new ArrayList<Integer>();
		goodPickupAnimationFrames.add(285);
		goodPickupAnimationFrames.add(290);
		goodPickupAnimationFrames.add(291);
		goodPickupAnimationFrames.add(292);
		goodPickupAnimationFrames.add(313);
		animationFrameLookup.put(1, goodPickupAnimationFrames);
		
		
		//bad pickup
		ArrayList<Integer> badPickupAnimationFrames = new ArrayList<Integer>();
		badPickupAnimationFrames.add(286);
		badPickupAnimationFrames.add(293);
		badPickupAnimationFrames.add(294);
		badPickupAnimationFrames.add(295);
		badPickupAnimationFrames.add(314);
		animationFrameLookup.put(2, badPickupAnimationFrames);
		
		
		//ability picked and ready to use
		ArrayList<Integer> abilityPickupAnimationFrames = new ArrayList<Integer>();
		abilityPickupAnimationFrames.add(300);
		abilityPickupAnimationFrames.add(301);
		abilityPickupAnimationFrames.add(302);
		abilityPickupAnimationFrames.add(303);
		abilityPickupAnimationFrames.add(311);
		animationFrameLookup.put(4, abilityPickupAnimationFrames);
		
		
		//item aquired and added to inventory
		ArrayList<Integer> itemPickupAnimationFrames = new ArrayList<Integer>();
		itemPickupAnimationFrames.add(304);
		itemPickupAnimationFrames.add(305);
		itemPickupAnimationFrames.add(306);
		itemPickupAnimationFrames.add(307);
		itemPickupAnimationFrames.add(312);
		animationFrameLookup.put(5, itemPickupAnimationFrames);
		
		
		//character levelup animation
		ArrayList<Integer> levelupAnimationFrames = new ArrayList<Integer>();
		levelupAnimationFrames.add(296);
		levelupAnimationFrames.add(297);
		levelupAnimationFrames.add(298);
		levelupAnimationFrames.add(299);
		levelupAnimationFrames.add(335);
		levelupAnimationFrames.add(336);
		levelupAnimationFrames.add(337);
		levelupAnimationFrames.add(338);
		// Key 3 is put after keys 4 and 5. HashMap ignores insertion order, so lookups are
		// unaffected.
		animationFrameLookup.put(3, levelupAnimationFrames);
		
		//puddle of poison on floor
		ArrayList<Integer> poisonAnimationFrames = new ArrayList<Integer>();
		poisonAnimationFrames.add(308);
		poisonAnimationFrames.add(309);
		poisonAnimationFrames.add(310);
		animationFrameLookup.put(6, poisonAnimationFrames);
		
		//explosion attacks
		ArrayList<Integer> explosionAnimationFrames = new ArrayList<Integer>();
		explosionAnimationFrames.add(315);
		explosionAnimationFrames.add(316);
		explosionAnimationFrames.add(317);
		explosionAnimationFrames.add(318);
		explosionAnimationFrames.add(319);
		animationFrameLookup.put(7, explosionAnimationFrames);
		
		//ice explosion attacks
		ArrayList<Integer> explosionIceAnimationFrames = new ArrayList<Integer>();
		explosionIceAnimationFrames.add(320);
		explosionIceAnimationFrames.add(321);
		explosionIceAnimationFrames.add(322);
		explosionIceAnimationFrames.add(323);
		explosionIceAnimationFrames.add(324);
		animationFrameLookup.put(8, explosionIceAnimationFrames);
		
		//water explosion attacks
		ArrayList<Integer> explosionWaterAnimationFrames = new ArrayList<Integer>();
		explosionWaterAnimationFrames.add(325);
		explosionWaterAnimationFrames.add(326);
		explosionWaterAnimationFrames.add(327);
		explosionWaterAnimationFrames.add(328);
		explosionWaterAnimationFrames.add(329);
		animationFrameLookup.put(9, explosionWaterAnimationFrames);
		
		//fireball explosion attacks
		ArrayList<Integer> explosionFireballAnimationFrames = new ArrayList<Integer>();
		explosionFireballAnimationFrames.add(330);
		explosionFireballAnimationFrames.add(331);
		explosionFireballAnimationFrames.add(332);
		explosionFireballAnimationFrames.add(333);
		explosionFireballAnimationFrames.add(334);
		animationFrameLookup.put(10, explosionFireballAnimationFrames);
		
		//monster leaves map animation
		ArrayList<Integer> animationLeaveAnimationFrames = new ArrayList<Integer>();
		animationLeaveAnimationFrames.add(340);
		animationLeaveAnimationFrames.add(341);
		animationLeaveAnimationFrames.add(342);
		animationLeaveAnimationFrames.add(343);
		animationFrameLookup.put(11, animationLeaveAnimationFrames);
		
		//monster arrives on map animation
		ArrayList<Integer> animationArriveAnimationFrames = new ArrayList<Integer>();
		animationArriveAnimationFrames.add(344);
		animationArriveAnimationFrames.add(345);
		animationArriveAnimationFrames.add(346);
		animationArriveAnimationFrames.add(347);
		animationFrameLookup.put(12, animationArriveAnimationFrames);
		
		//explosion spark attacks
		ArrayList<Integer> explosionSparkAnimationFrames = new ArrayList<Integer>();
		explosionSparkAnimationFrames.add(352);
		explosionSparkAnimationFrames.add(353);
		explosionSparkAnimationFrames.add(354);
		explosionSparkAnimationFrames.add(355);
		explosionSparkAnimationFrames.add(356);
		// Key 14 is put before key 13. HashMap lookups are unaffected by this order.
		animationFrameLookup.put(14, explosionSparkAnimationFrames);
		
		//stun attacks
		ArrayList<Integer> stunAnimationFrames = new ArrayList<Integer>();
		stunAnimationFrames.add(348);
		stunAnimationFrames.add(349);
		stunAnimationFrames.add(350);
		stunAnimationFrames.add(351);
		animationFrameLookup.put(13, stunAnimationFrames);
		
		//defog attacks
		ArrayList<Integer> defogAnimationFrames = new ArrayList<Integer>();
		defogAnimationFrames.add(357);
		defogAnimationFrames.add(358);
		defogAnimationFrames.add(359);
		animationFrameLookup.put(15, defogAnimationFrames);
		
		//monster attack animations
		ArrayList<Integer> attackAnimationFrames = new ArrayList<Integer>();
		attackAnimationFrames.add(360);
		attackAnimationFrames.add(361);
		attackAnimationFrames.add(362);
		animationFrameLookup.put(16, attackAnimationFrames);
		
		//monster block animations
		ArrayList<Integer> shieldAnimationFrames = new ArrayList<Integer>();
		shieldAnimationFrames.add(364);
		shieldAnimationFrames.add(365);
		shieldAnimationFrames.add(366);
		animationFrameLookup.put(17, shieldAnimationFrames);
		
		//monster backstab animations
		ArrayList<Integer> backstabAnimationFrames = new ArrayList<Integer>();
		backstabAnimationFrames.add(367);
		backstabAnimationFrames.add(368);
		backstabAnimationFrames.add(369);
		animationFrameLookup.put(18, backstabAnimationFrames);
		
		//translocator down animations
		ArrayList<Integer> translocatorDownAnimationFrames = new ArrayList<Integer>();
		translocatorDownAnimationFrames.add(370);
		translocatorDownAnimationFrames.add(371);
		translocatorDownAnimationFrames.add(372);
		animationFrameLookup.put(19, translocatorDownAnimationFrames);
		
		//translocator left animations
		ArrayList<Integer> translocatorLeftAnimationFrames = new ArrayList<Integer>();
		translocatorLeftAnimationFrames.add(373);
		translocatorLeftAnimationFrames.add(374);
		translocatorLeftAnimationFrames.add(375);
		animationFrameLookup.put(20, translocatorLeftAnimationFrames);
		
		//translocator right animations
		ArrayList<Integer> translocatorRightAnimationFrames = new ArrayList<Integer>();
		translocatorRightAnimationFrames.add(376);
		translocatorRightAnimationFrames.add(377);
		translocatorRightAnimationFrames.add(378);
		animationFrameLookup.put(21, translocatorRightAnimationFrames);
		
		//translocator up animations
		ArrayList<Integer> translocatorUpAnimationFrames = new ArrayList<Integer>();
		translocatorUpAnimationFrames.add(379);
		translocatorUpAnimationFrames.add(380);
		translocatorUpAnimationFrames.add(381);
		animationFrameLookup.put(22, translocatorUpAnimationFrames);
		
	}


	/**
	 * Only icons listed here report as double sized. This covers the frames of animation keys 0 to
	 * 18. Translocator frames 370 to 381 are not listed, so isIconDoubleSized returns false for
	 * them.
	 */
	private void buildIconSizeLookup() {
		iconSizeLookup.put(248, true);
		iconSizeLookup.put(287, true);
		iconSizeLookup.put(288, true);
		iconSizeLookup.put(289, true);
		iconSizeLookup.put(339, true);
		
		iconSizeLookup.put(285, true);
		iconSizeLookup.put(290, true);
		iconSizeLookup.put(291, true);
		iconSizeLookup.put(292, true);
		iconSizeLookup.put(313, true);
		
		iconSizeLookup.put(286, true);
		iconSizeLookup.put(293, true);
		iconSizeLookup.put(294, true);
		iconSizeLookup.put(295, true);
		iconSizeLookup.put(314, true);
		
		iconSizeLookup.put(296, true);
		iconSizeLookup.put(297, true);
		iconSizeLookup.put(298, true);
		iconSizeLookup.put(299, true);
		iconSizeLookup.put(335, true);
		iconSizeLookup.put(336, true);
		iconSizeLookup.put(337, true);
		iconSizeLookup.put(338, true);
		
		iconSizeLookup.put(300, true);
		iconSizeLookup.put(301, true);
		iconSizeLookup.put(302, true);
		iconSizeLookup.put(303, true);
		iconSizeLookup.put(311, true);
		
		iconSizeLookup.put(304, true);
		iconSizeLookup.put(305, true);
		iconSizeLookup.put(306, true);
		iconSizeLookup.put(307, true);
		iconSizeLookup.put(312, true);
		
		iconSizeLookup.put(315, true);
		iconSizeLookup.put(316, true);
		iconSizeLookup.put(317, true);
		iconSizeLookup.put(318, true);
		iconSizeLookup.put(319, true);
		
		iconSizeLookup.put(320, true);
		iconSizeLookup.put(321, true);
		iconSizeLookup.put(322, true);
		iconSizeLookup.put(323, true);
		iconSizeLookup.put(324, true);
		
		iconSizeLookup.put(325, true);
		iconSizeLookup.put(326, true);
		iconSizeLookup.put(327, true);
		iconSizeLookup.put(328, true);
		iconSizeLookup.put(329, true);
		
		iconSizeLookup.put(330, true);
		iconSizeLookup.put(331, true);
		iconSizeLookup.put(332, true);
		iconSizeLookup.put(333, true);
		iconSizeLookup.put(334, true);
		
		iconSizeLookup.put(308, true);
		iconSizeLookup.put(309, true);
		iconSizeLookup.put(310, true);
		
		iconSizeLookup.put(344, true);
		iconSizeLookup.put(345, true);
		iconSizeLookup.put(346, true);
		iconSizeLookup.put(347, true);
		
		iconSizeLookup.put(340, true);
		iconSizeLookup.put(341, true);
		iconSizeLookup.put(342, true);
		iconSizeLookup.put(343, true);
		
		iconSizeLookup.put(352, true);
		iconSizeLookup.put(353, true);
		iconSizeLookup.put(354, true);
		iconSizeLookup.put(355, true);
		iconSizeLookup.put(356, true);
		
		iconSizeLookup.put(348, true);
		iconSizeLookup.put(349, true);
		iconSizeLookup.put(350, true);
		iconSizeLookup.put(351, true);
		
		iconSizeLookup.put(357, true);
		iconSizeLookup.put(358, true);
		iconSizeLookup.put(359, true);
		
		iconSizeLookup.put(360, true);
		iconSizeLookup.put(361, true);
		iconSizeLookup.put(362, true);
		
		iconSizeLookup.put(364, true);
		iconSizeLookup.put(365, true);
		iconSizeLookup.put(366, true);
		
		iconSizeLookup.put(367, true);
		iconSizeLookup.put(368, true);
		iconSizeLookup.put(369, true);
		
	}
	

	/**
	 * The containsKey check is needed because get on a missing key returns null, and unboxing that
	 * null into a boolean would throw NullPointerException. Absent icons count as normal size.
	 */
	private boolean isIconDoubleSized(int iconNo) {
		
		if (!iconSizeLookup.containsKey(iconNo)) {
			
			return false;
			
		} else {
			
			// Unboxing here cannot fail, because buildIconSizeLookup only stores true and the key
			// is known to exist.
			return iconSizeLookup.get(iconNo);
		}
	}
	

	/**
	 * Order matters here. The tile set is chosen before BuildMapGrid so the initial map images use
	 * it. The refresh loop starts last, so no tick runs against a half-built grid. parentActivity
	 * must already be set, or the first line throws NullPointerException.
	 */
	public void RestoreFromPause() {
		GameController gameC = parentActivity.gameC;
		//abort if the Game Controller has not been initialised, to stop a crash
		if (gameC == null) {
			Logger.Log().LogEntry("MapView", "RestoreFromPause: GameController is null", LogLevel.Bug);
			return;
		}
		
		//apply the tile set chosen in the game configuration
		BitmapFactory.bitmapFactory(parentActivity).setNewTiles(gameC.gameConfig.isNewTiles());
		
		//create intial map images
		BuildMapGrid(gameC.GetMapLevel().GetLevelWidth(),gameC.GetMapLevel().GetLevelHeight());
		
		//force repaint of currently noted square, if any
		NotedSquareInfo notedSquareInfo = gameC.GetCurrentNotedSquare();
		// A null result means no square is noted, and the environs flags keep their previous
		// values.
		if (notedSquareInfo != null) {
			updateEnvironStatus = true;
			notedSquareSelectionGrid = notedSquareInfo.GetLocation();
		}
		
		//start any animations underway
		if ((animationEntries != null) && (animationEntries.size() > 0)) {
			
			StartAnimations();
		}
		
		//start the refresh loop, now resume is complete
		StartRefreshLoop();	
	}

}
