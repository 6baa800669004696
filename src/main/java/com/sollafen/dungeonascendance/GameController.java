package com.sollafen.dungeonascendance;
import com.sollafen.dungeonascendance.util.pathfinding.PathFinder;

import java.util.ArrayList;

/**
 * Holds one game's state code, map level, player, path finder and the data kept while a
 * confirmation is pending.
 */
public class GameController {
	private static final String TAG = "GameController";
	
	/**
	 * The four codes are distinct ints. NOTSTARTED is 3 rather than 0, so an int field left at its
	 * default of 0 would read as STATE_INGAME; gameState is therefore set explicitly.
	 */
	public static final int STATE_INGAME = 0;
	public static final int STATE_WIN = 1;
	public static final int STATE_LOSE = 2;
	public static final int STATE_NOTSTARTED = 3;

	// Keeps track of the state of the game (INGAME, WIN, LOSE, NOTSTARTED)
	protected int gameState = STATE_NOTSTARTED;
	
	private static final int maxPathFindingDepth = 500;
	
	// Used to analyze the types of squares on the map
	private MapLevel maplevel = null;
	
	// Keeps track of the currently selected square
	private int notedSquareIndex = 0;
	
	// Keeps track of whether the monsters have been healed since the last player turn
	boolean monstersHealed = false;
	
	// Player profile of the current player
	protected PlayerProfile playerProfile;
	
	protected Player player;
	
	// Used to record statistics about the events of the game
	protected EventScoreRecord eventRecord;
	
	
//######################## SQUARE INTERACTION METHODS ########################//
	
	// Information on adjacent Squares
	ArrayList<NotedSquareInfo> notedAdjacentSquares = null; 
		
	// Instance of the PathFinder class -- creates paths around the map
	PathFinder finder = null;
	
	// Sets whether we're waiting for the user to confirm an action
	private boolean askedPlayerForConfirmation = false;
	// Saves the game state after confirmation is given. This allows several different things to happen after a confirmation
	//  1 - Player asked for confirmation before interacting with a square (ENGAGE monsters, RUN into traps, etc.)
	//  2 - Player asked for confirmation before using an ability
	private static final int POST_CONFIRMATION_SQUARE_INTERACTION = 1;
	private static final int POST_CONFIRMATION_ABILITY = 2;
	/**
	 * Starts at STATE_INGAME, whose value 0 equals neither POST_CONFIRMATION constant (1 or 2).
	 */
	private int postConfirmationGameState = STATE_INGAME;
	
	// Saves an ability type that requires confirmation before use
	private PlayerAbilityType savedAbilityType;
	private Coordinate savedDestinationCoord;
	
	private DungeonClearerActivity parentActivity;
	private MapView gameView;
	
	// Handles sounds and music during the game
	protected SoundManager soundManager;
	
	// Settings that dictate how the game is played
	protected GameConfig gameConfig;

	protected DungeonInfo dungeonInfo;

}
