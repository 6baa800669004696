/*
 * Hosts the game screen and connects the map view, game controller, player profile, high-score
 * database and sound manager, all built in a fixed order in onCreate. On create it restores the
 * last local save and picks a view mode from the controller state; on pause it collects state from
 * itself, the controller, the view and the sound manager into one GameData and writes it to
 * storage. Menu items and view callbacks launch child activities whose results return through
 * onActivityResult, which turns integer extras back into enum values and config flags.
 * Confirmation dialogs share a static dialogRequestState: RequestDialogBox sets it and
 * ProcessDialogResult reads it to route the yes/no answer. When signed in to Google Play Games,
 * the whole player database is synced with one named snapshot on background tasks; a load replaces
 * the local database only when the remote copy shows more progress.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;
import java.util.Calendar;

/**
 * Main activity that owns the game components and routes menus, dialogs, child-activity results
 * and cloud save and load through them.
 */
public class DungeonClearerActivity extends BaseGameActivity
{
	/**
	 * Options menu item ids, matched in onMenuItemSelected. They are separate from the request
	 * codes below even where the numbers coincide.
	 */
	private static final int NEWGAME_ID = 0;
	private static final int HIGHSCORE_ID = 1;
	private static final int CONFIG_ID = 2;
	private static final int ACHIEVEMENTS_ID = 3;
	private static final int HELP_OVERLAY_ID = 4;
	private static final int DEBUG_ID = 5;
		
	/**
	 * Request codes for startActivityForResult, each matched by its own if block in
	 * onActivityResult.
	 */
	public static final int ACTIVITY_HIGHSCORE = 0;
	public static final int ACTIVITY_NEWGAME = 1;
	public static final int ACTIVITY_CONFIG = 2;
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_RACE = 3;
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_CLASS = 4;
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON = 5;
	public static final int ACTIVITY_ACHIEVEMENTS = 6;
	public static final int ACTIVITY_MAIN_MENU = 7;
	public static final int ACTIVITY_DEBUG = 8;
		
	/**
	 * Each dialog id has the same value as its _PROMPT constant, so RequestDialogBox can call
	 * showDialog with the id while onCreateDialog switches on the prompt constant and gets the
	 * same case. The two DIALOG_RESULT values reuse 0 and 1 but are only ever compared against
	 * button answers, never used as dialog ids.
	 */
	static final int DIALOG_CONFIRM_DEATH = 0;
	static final int DIALOG_CONFIRM_DEATH_PROMPT = 0;
	static final int DIALOG_CONFIRM_LEAVE = 1;
	static final int DIALOG_CONFIRM_LEAVE_PROMPT = 1;
	static final int DIALOG_CONFIRM_UNLOCK = 2;
	static final int DIALOG_CONFIRM_UNLOCK_PROMPT = 2;
	static final int DIALOG_FREE_UNLOCKED_SO_BUY = 3;
	static final int DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT = 3;
	static final int DIALOG_RESULT_NO = 0;
	static final int DIALOG_RESULT_YES = 1;
	static final int DIALOG_CONFIRM_RESTART = 4;
	static final int DIALOG_CONFIRM_RESTART_PROMPT = 4;
		
	/**
	 * Holds the prompt of the last dialog requested, so the shared yes/no listeners know what the
	 * answer means. Only one pending prompt is tracked: a second request before the first is
	 * answered overwrites it. Because the field is static, it is shared by every instance of the
	 * activity.
	 */
	private static int dialogRequestState;
	
	private MapView mapView;	
	private PlayerProfile playerProfile;
	private HighScoreDatabase playerDatabase;
	
	private SoundManager soundManager;
	
	/**
	 * Build type from the application. In this class 0 and 3 are treated as free builds
	 * (achievement toast, buy prompt), 2 adds the debug menu, and 3 and 4 select other store
	 * pages.
	 */
	private int paidVersion = 0;
	/**
	 * Toggled by toggleReviewMode, which mirrors every change into the unlock-all debug flag of
	 * the config.
	 */
	private boolean reviewMode = false;
	
	private String TAG = "DungeonClearerActivity";
	
	/**
	 * Created in onCreate once the view, profile and sound manager exist. It is null before then.
	 */
	public GameController gameC;
	
	// Saved variables
	PlayerRace selectedRace;
	/**
	 * Set step by step from the results of the graphical new-game screens. SaveGameState copies
	 * these into GameData during onPause and RestoreGameState reads them back in onCreate.
	 */
	PlayerClass selectedClass;
	DungeonType selectedDungeon;	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public DungeonClearerActivity() 
	{
		// games and snapshot clients
		super(9);		
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
    @Override public void onCreate(Bundle savedInstanceState)
    {
        // must be done before call to setContentView
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features are requested before super.onCreate and setContentView, because the
        // platform rejects feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
    	Logger.Log().LogEntry(TAG, "onCreate", LogLevel.High);
    	getIntent().getExtras();
    	
    	// Read once here. Every later check on paidVersion in this class uses this cached value.
    	this.paidVersion = ((DungeonClearerApplication)this.getApplication()).GetVersionType();
    	
    	Logger.Log().SetLogThreshold(LogLevel.NoLogging);
    	
    	// Resources are handed to DisplayInfo before the layout is inflated and the view is set
    	// up.
    	DisplayInfo.SetResources(this.getResources());    	    	    	    	    		
		setContentView(R.layout.snake_layout);
        // The view gets a back reference to the activity so it can call methods such as
        // RequestDialogBox, the store and website links, and the cloud save requests.
        mapView = (MapView)this.findViewById(R.id.snake);        
        mapView.registerActivity(this);
        
    	// The database must be open before PlayerProfile is built, because the profile receives
    	// it. It stays open for the activity's lifetime and onDestroy closes it.
    	playerDatabase = new HighScoreDatabase(getBaseContext());
    	playerDatabase.open();
    	
		playerProfile = new PlayerProfile(playerDatabase, this);
		SetupDatabaseForNewPlayerProfile();
		
		this.soundManager = new SoundManager(this);
		// Routes the hardware volume keys to the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The controller is built last because it takes the view, profile and sound manager
		// already created above.
		gameC = new GameController(getBaseContext(), this, mapView, playerProfile, soundManager,  this.paidVersion);
		
		// Setup paints
		mapView.setupPaints();			
		// Paints and overlays are prepared before the refresh loop starts, so the first frames
		// have everything they draw with.
		mapView.setupStatsOverlay();   
		mapView.setupEndOfGameScreen();
		mapView.setupMainMenuScreen();
		
		// Start view refresh loop
    	mapView.StartRefreshLoop();		    	    	    	    
    	Logger.Log().LogEntry(TAG, "Requesting cloud load in onResume", LogLevel.High);
    	// This does nothing unless the user is already signed in. A later successful sign-in loads
    	// again through onSignInSucceeded.
    	this.loadStateRequested();
    	
        try
        {
        	// The version code and version name identify which save GameStateRW reads. onPause
        	// writes with the same pair.
        	PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);        	
        	int versionNumber = pinfo.versionCode;        	
        	// When there is no readable save, this is expected to throw, and the catch below shows
        	// the menu background instead.
        	GameData savedGameData = GameStateRW.LoadGameData(((DungeonClearerApplication)this.getApplication()).GetVersionName(), versionNumber, this);        
        	
        	// Restore runs in the same component order that onPause uses to save: activity fields,
        	// controller, view, then sound manager.
        	RestoreGameState(savedGameData);
        	gameC.RestoreGameState(savedGameData);
        	mapView.RestoreGameState(savedGameData);
        	soundManager.RestoreGameState(savedGameData);
        	
        	gameC.RestoreFromPause();
        	mapView.RestoreFromPause();
        
        	// A null orientation falls back to ordinal 0, which setScreenOrientation maps to
        	// sensor-driven rotation.
        	GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();
    		int go_ordinal = 0; // default to auto, if saved preference is strange.
    		if (go != null) go_ordinal = go.ordinal();
    		DungeonClearerActivity.setScreenOrientation(this, go_ordinal);
        	
        	// Maps controller state to view mode: state 0 gives mode 2 (resume game), 1 gives 4, 2
        	// gives 3, and any other value gives mode 5 with the map drawn on its own.
        	if (gameC.GetState() == 0)
			{
        		mapView.setMode(2); // resume game	        		
			}
        	else if (gameC.GetState() == 1)
			{
				mapView.setMode(4);				
			}
        	else if (gameC.GetState() == 2)
			{
				mapView.setMode(3);				
			}
        	else
        	{
        		mapView.setMode(5);        		
        		// In mode 5 only the map is displayed, so the restored dungeon sits behind the
        		// main menu.
        		mapView.SetDisplayMapOnly();
        	}    	        	        	
        }
        catch (Exception e)
        {
        	// No saved game, so show a display-only dungeon behind the main menu.
        	DrawRandomDungeonAsBackground();        	
        	// Any exception lands here, including one thrown partway through the restore calls
        	// above. The screen then falls back to a fresh display-only dungeon and mode 5.
        	mapView.setMode(5);        		
        }
    }

    @Override
    public void onRestart()
    {
    	super.onRestart();
    	
    	Logger.Log().LogEntry(TAG, "onRestart", LogLevel.UltraHigh);    	
    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	
    	Logger.Log().LogEntry(TAG, "onStop", LogLevel.UltraHigh);
    	
    	// The null check covers a stop that arrives before onCreate has assigned the view.
    	if (this.mapView != null) this.mapView.ClearView();        
    }
    
    @Override
    public void openOptionsMenu() 
    {
        // On screens larger than large, temporarily report a large layout while the menu opens.
        Configuration config = getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout. For example, an xlarge screen (size
        // value 4) is greater than large (3), so the shared configuration is lowered to large
        // while the menu opens and then restored.
        if( (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            // The saved value is written back straight after, because the Configuration object is
            // shared, and leaving it lowered would affect later layout decisions.
            config.screenLayout = originalScreenLayout;
        } else
        {
            super.openOptionsMenu();
        }
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	Logger.Log().LogEntry(TAG, "onDestroy", LogLevel.UltraHigh);
    	
    	if (this.mapView != null) this.mapView.ClearView();
    	
    	// Closes the database that onCreate opened. The null check covers a destroy before
    	// onCreate got that far.
    	if (this.playerDatabase != null) this.playerDatabase.close();
    }
    
    private void DrawRandomDungeonAsBackground()
    {
    	// A fixed race, class and dungeon give the background map. Marking every square seen makes
    	// the whole map visible rather than just explored squares.
    	gameC.initNewDisplayOnlyGame(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.Twister);
    	gameC.MarkAllSquareSeenDisplayOnly();
    }
    
    private void RestoreGameState(GameData gameData)
    {    	
    	// Copies only the three new-game selections. Other saved state belongs to the controller,
    	// view and sound manager.
    	selectedClass = gameData.selectedClass;
    	selectedRace = gameData.selectedRace;
    	selectedDungeon = gameData.selectedDungeon;
    }
    
    private void SetupDatabaseForNewPlayerProfile()
    {
    	playerProfile.SetupForNewPlayer();
    }
    
    @Override protected void onResume()
    {
    	super.onResume();    	    	    	    	    	    	    	    
		
		Logger.Log().LogEntry(TAG, "onResume", LogLevel.UltraHigh);
		
		// Undoes pauseSoundManager from onPause, then marks the whole screen dirty so the next
		// update redraws everything and not just the changed areas.
		soundManager.resumeSoundManager();
		
		mapView.dirtyEntireScreen();
		mapView.updateScreen();
    }
    
    
    @Override protected void onPause()
    {
    	super.onPause();    	    	
    	
    	Logger.Log().LogEntry(TAG, "onPause", LogLevel.UltraHigh);
    	
    	// Sound is paused before the state is gathered, and onResume restarts it.
    	soundManager.pauseSoundManager();
    	
    	// Save activity state
    	GameData gameDataCopy = new GameData();
    	// The activity writes into the object it is given, while the controller, view and sound
    	// manager each return a GameData, so the variable is reassigned after each call to keep
    	// the returned object.
    	SaveGameState(gameDataCopy);
    	
    	// Save game controller state
    	gameDataCopy = gameC.SaveGameState(gameDataCopy);
    	
    	// Save map view state
    	gameDataCopy = mapView.SaveGameState(gameDataCopy);
    	
    	// Save sound manager state
    	gameDataCopy = soundManager.SaveGameState(gameDataCopy);
    	    	
    	try 
    	{
    		if (true)
    		{
	    		PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	            int versionNumber = pinfo.versionCode;
	            // The save is keyed by version name and code, the same pair onCreate uses to load.
	            // A failure here is only logged, and the pause goes on without a saved game.
	            GameStateRW.SaveGameData(((DungeonClearerApplication)this.getApplication()).GetVersionName(), versionNumber, this, gameDataCopy);
    		}
			
		} catch (IOException e) {
			Logger.Log().LogEntry(TAG, "onPause: failed to save game state - IOException", LogLevel.High);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.Log().LogEntry(TAG, "onPause: failed to save game state - NameNotFoundException", LogLevel.High);
		}		
    }
    
    private void SaveGameState(GameData gameData)
    {
    	gameData.selectedClass = selectedClass;
    	gameData.selectedRace = selectedRace;
    	gameData.selectedDungeon = selectedDungeon;
    }
    	
    /**
     * With an empty body and no super call, nothing is put in the bundle and the framework's own
     * view-state saving is skipped.
     */
    @Override public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	// Game state is saved in onPause instead.
    }        
 
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {    	
    	super.onCreateOptionsMenu(menu);
    	
    	// All items go into group 0 with order 0, so they appear in the order they are added.
    	menu.add(0, NEWGAME_ID, 0, R.string.menu_new_game);    	
    	menu.add(0, ACHIEVEMENTS_ID, 0, R.string.menu_achievements);
    	menu.add(0, CONFIG_ID, 0, R.string.menu_config);
    	menu.add(0, HELP_OVERLAY_ID, 0, R.string.menu_help_overlay);
    	
        // Debug menu only for version type 2
    	if (this.paidVersion == 2) menu.add(0, DEBUG_ID, 0, R.string.menu_debug_string);
    	
    	return true;
    }    
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
    	boolean result = true;

        // Each handled id returns true. Any other id is passed to the superclass, which decides
        // the result.
        switch (item.getItemId()) 
        {
        case NEWGAME_ID:
            startNewGame();
            break;

        case CONFIG_ID:
        	startConfigActivity();
            break;
            
        case ACHIEVEMENTS_ID:
        	showAchievements();
        	break;
        	
        case HELP_OVERLAY_ID:
        	showOverlayHelp();
        	break;
        
        case DEBUG_ID:
        	this.startDebugActivity();
        	break;

        default:
            result = super.onMenuItemSelected(featureId, item);
            break;
        }

        return result;
    }
    
	private void showOverlayHelp()
	{
		// A null view is logged as a bug instead of throwing, so the menu item does nothing in
		// that case.
		if (mapView == null)
		{
			Logger.Log().LogEntry(TAG, "showOverlayHelp: mapView is null", LogLevel.Bug);			
		}
		else
		{
			mapView.ToggleOverlayHelp();			
		}
	}
	
	private void drawHighScores()
	{
		Intent i = new Intent(this, HighScoreActivity.class);
		// Class and race extras are attached only while a player exists. Otherwise the high-score
		// screen opens without them.
		if (gameC.GetPlayer() != null)
		{
			i.putExtra("class", gameC.GetPlayer().PlayerClass());
			i.putExtra("race", gameC.GetPlayer().PlayerRace());
		}
		startActivityForResult(i, ACTIVITY_HIGHSCORE);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void showAchievements()
	{
		// Free builds (0 and 3) only get a short toast. All other build types open the
		// achievements screen.
		if ((this.paidVersion == 0) || (this.paidVersion == 3))
		{
			Context context = getApplicationContext();
			CharSequence text = this.getString(R.string.main_activity_achievements_only_available_in_the_paid_version);
			int duration = Toast.LENGTH_SHORT;
	
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();			
		}
		else
		{		
    		Intent i = new Intent(this, AchievementsActivity.class);

    		gameC.GetPlayer();

    		GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();

    		int curOrient = 0;
    		if (go != null) curOrient = go.ordinal();
    		// The child screen gets the orientation ordinal so it can apply the same setting. A
    		// null orientation is sent as 0 (auto).
    		i.putExtra("orientation", curOrient);            	
    		i.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
    		    		
    		startActivityForResult(i, ACTIVITY_ACHIEVEMENTS);
		}
	}	
		
	public void startConfigActivity()
	{
		Intent i = new Intent(this, ConfigActivity.class);
		
		// Settings are sent as ints, and some encodings are inverted: hand is 0 for right-handed,
		// and newanim is 1 unless legacy animations are on. The ACTIVITY_CONFIG branch of
		// onActivityResult decodes with the same rules.
		int curTileSize = gameC.GetTileSize().ordinal();		
		
		int curHand = 1;
		if (gameC.gameConfig.getRightHandedLandscape()) curHand = 0;
		
		int curHelp = 0;
		if (gameC.gameConfig.getShowHelp()) curHelp = 1;
		
		int curVibrate = 0;
		if (gameC.gameConfig.getVibrate()) curVibrate = 1;
		
		int curSounds = 0;
		if (gameC.gameConfig.isSoundsOn()) curSounds = 1;
		int curMusic = 0;		
		if (gameC.gameConfig.isMusicOn()) curMusic = 1;
		
		int curNewTiles = 0;
		if (gameC.gameConfig.isNewTiles()) curNewTiles = 1;
		int curAnim = 1;
		if (gameC.gameConfig.useLegacyAnimations()) curAnim = 0;
		
		GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();
		
		int curOrient = 0;
		if (go != null) curOrient = go.ordinal();
		
		i.putExtra("tilesize", curTileSize);
		i.putExtra("hand", curHand);
		i.putExtra("help", curHelp);
		i.putExtra("vibrate", curVibrate);
		i.putExtra("sounds", curSounds);
		i.putExtra("music", curMusic);
		i.putExtra("orient", curOrient);
		i.putExtra("newtiles", curNewTiles);
		i.putExtra("newanim", curAnim);
		
		startActivityForResult(i, ACTIVITY_CONFIG);
	}
	
	public void startDebugActivity()
	{
		Intent i = new Intent(this, DebugActivity.class);
		
		// Each debug flag is sent as 0 or 1. The ACTIVITY_DEBUG branch reads any value of 1 or
		// more as on.
		int curUnlock = 0;
		if (gameC.gameConfig.isUnlockAllDebug()) curUnlock = 1;
		
		int curSeeAll = 0;
		if (gameC.gameConfig.isSeeAllDebug()) curSeeAll = 1;
		
		int curCheatButtons = 0;
		if (gameC.gameConfig.isCheatButtonsDebug()) curCheatButtons = 1;

		int curMoveAnywhere = 0;
		if (gameC.gameConfig.isMoveAnywhereDebug()) curMoveAnywhere = 1;
		
		GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();
		
		int curOrient = 0;
		if (go != null) curOrient = go.ordinal();
		
		i.putExtra("unlock", curUnlock);
		i.putExtra("seeall", curSeeAll);
		i.putExtra("cheatbuttons", curCheatButtons);
		i.putExtra("moveanywhere", curMoveAnywhere);
		
		i.putExtra("orientation", curOrient);
		
		startActivityForResult(i, ACTIVITY_DEBUG);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Each request code has its own if block. A null intent skips the block, so a child closed
		// without a result changes nothing except the config branch's locale check.
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode == ACTIVITY_NEWGAME)
		{
			if (intent != null)
			{
				int raceSelected = intent.getIntExtra("race", 0);		
				
				int classSelected = intent.getIntExtra("class", 0);
				
				int dungeonSelected = intent.getIntExtra("dungeon", 0);
				
				PlayerClass ourClass = PlayerClass.Fighter;
				PlayerRace ourRace = PlayerRace.Human;
				DungeonType ourDungeon = DungeonType.FirstHall;

				try
				{
					// A bad index throws at the first failing lookup, so the later fields keep
					// their defaults too. For example, class 99 throws at once, leaving Fighter,
					// Human and FirstHall; a negative index throws the same exception type.
					ourClass = PlayerClass.values()[classSelected];
					ourRace = PlayerRace.values()[raceSelected];
					ourDungeon = DungeonType.values()[dungeonSelected];
				} catch (IndexOutOfBoundsException e)
				{					
				}
				
				this.startNewGame(ourRace, ourClass, ourDungeon);				
			}
		}
		if (requestCode == ACTIVITY_GRAPHICAL_NEWGAME_RACE)
		{
			if (intent != null)
			{				
				// A missing extra reads as 0, and an out-of-range value keeps Human as the race.
				int raceSelected = intent.getIntExtra("race", 0);
				
				selectedRace = PlayerRace.Human;
				try
				{					
					selectedRace = PlayerRace.values()[raceSelected];
				} catch (IndexOutOfBoundsException e)
				{					
				}
				
				// Now go on to select class...				
				Intent foo = new Intent(this, GraphicalNewGameActivity.class);
				// Moves the chain on to the class screen. Its result comes back under
				// ACTIVITY_GRAPHICAL_NEWGAME_CLASS, which then opens the dungeon screen.
				foo.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
				GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();
				int go_ordinal = 0; // default to auto
				if (go != null) go_ordinal = go.ordinal();
				foo.putExtra("orientation", go_ordinal);				
				
				this.startActivityForResult(foo, ACTIVITY_GRAPHICAL_NEWGAME_CLASS);				
			}
		}
		if (requestCode == ACTIVITY_GRAPHICAL_NEWGAME_CLASS)
		{
			if (intent != null)
			{
				
				int classSelected = intent.getIntExtra("class", 0);
				
				// Fighter is kept when the index is out of range. The value is stored in the field
				// because the dungeon step reads it later.
				selectedClass = PlayerClass.Fighter;
				try
				{					
					selectedClass = PlayerClass.values()[classSelected];
				} catch (IndexOutOfBoundsException e)
				{
					
				}
				
				Intent foo = new Intent(this, GraphicalNewGameActivityDungeon.class);
				foo.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
				GameConfig.ScreenOrientation go = gameC.gameConfig.getOrientation();
				int go_ordinal = 0; // default to auto
				if (go != null) go_ordinal = go.ordinal();
				foo.putExtra("orientation", go_ordinal);
				// The chosen class ordinal goes to the dungeon screen so it can tailor its choices
				// to that class.
				foo.putExtra("class", selectedClass.ordinal());
				
				this.startActivityForResult(foo, ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);				
			}
		}
		if (requestCode == ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON)
		{
			if (intent != null)
			{				
				int dungeonSelected = intent.getIntExtra("dungeon", 0);

				// FirstHall is kept when the index is out of range.
				selectedDungeon = DungeonType.FirstHall;
				try
				{					
					selectedDungeon = DungeonType.values()[dungeonSelected];
				}
				catch (IndexOutOfBoundsException e)
				{				
				}

    			// selectedClass was stored by the class step before the dungeon screen was
    			// launched, so both selections are in place here.
    			startNewGame(PlayerRace.Dwarf, selectedClass, selectedDungeon);
			}			
		}
		if (requestCode == ACTIVITY_CONFIG)
		{
			((DungeonClearerApplication)this.getApplication()).checkLocale();
			if (intent != null)
			{				
				int sizeSelected = intent.getIntExtra("tilesize", 0);
				
				// Normal is the fallback size when the returned index is out of range.
				MapTileSize curSize = MapTileSize.Normal;
				
				try
				{
					curSize = MapTileSize.values()[sizeSelected];
				} catch (IndexOutOfBoundsException e)
				{
				}
				
	        	int handSelected = intent.getIntExtra("hand", 0);
	        	boolean rightHanded = true;
	        	// Mirrors the encoding in startConfigActivity: 0 means right-handed, and 1 or more
	        	// means left-handed.
	        	if (handSelected < 1) rightHanded = true;
	        	else rightHanded = false;
	        	gameC.gameConfig.setRightHandedLandscape(rightHanded);
				
	        	int helpSelected = intent.getIntExtra("help", 0);
	        	boolean contextHelp = false;
	        	if (helpSelected > 0) contextHelp = true;	        	
	        	gameC.gameConfig.setShowHelp(contextHelp);
	        	
	        	int vibSelected = intent.getIntExtra("vibrate", 0);
	        	boolean vibrateHelp = false;
	        	if (vibSelected > 0) vibrateHelp = true;
	        	gameC.gameConfig.setVibrate(vibrateHelp);
	        	
	        	int soundsSelected = intent.getIntExtra("sounds", 0);
	        	boolean soundsOn = false;
	        	if (soundsSelected > 0) soundsOn = true;
	        	gameC.gameConfig.setSoundsOn(soundsOn);
	 	
	        	int musicSelected = intent.getIntExtra("music", 0);
	        	boolean musicOn = false;
	        	if (musicSelected > 0) musicOn = true;
	        	gameC.gameConfig.setMusicOn(musicOn);
	        	
	        	int tilesetSelected = intent.getIntExtra("newtiles", 0);
	        	boolean newTileset = false;
	        	if (tilesetSelected > 0) newTileset = true;
	        	gameC.gameConfig.setNewTiles(newTileset);
	        	
	        	int animSelected = intent.getIntExtra("newanim", 0);
	        	boolean newAnim = true;
	        	// Inverted as in startConfigActivity: newanim 1 sets legacy animations off, and 0
	        	// sets them on. For example, legacy on is sent as 0, which sets legacy on again.
	        	if (animSelected > 0) newAnim = false;
	        	gameC.gameConfig.setLegacyAnimations(newAnim);
	        	
	        	// 0 = auto, 1 = portrait, 2 = landscape
	        	int orientSelected = intent.getIntExtra("orient", 0);	        	
	        	// The config is updated before setScreenOrientation below, so getOrientation there
	        	// returns the new choice.
	        	gameC.gameConfig.setOrientation(GameConfig.ScreenOrientation.values()[orientSelected]);
	        	// Tile set and size are applied to the controller itself as well as recorded in
	        	// the config.
	        	gameC.setNewTiles(newTileset);
				gameC.SetTileSize(curSize);
				
				setScreenOrientation(this, gameC.gameConfig.getOrientation().ordinal());
				
	        	// The music choice takes effect at once, without waiting for a restart.
	        	if (musicOn) gameC.soundManager.playMusic();
	        	else gameC.soundManager.pauseMusic();
			}
		}
		if (requestCode == ACTIVITY_DEBUG)
		{
			if (intent != null)
			{
				// Unlock all
				int unlockSelected = intent.getIntExtra("unlock", 0);
				boolean unlockStatus = false;									
				if (unlockSelected < 1) unlockStatus = false;
				else unlockStatus = true;	  
				// Unlock-all is written straight to the config, while see-all and cheat buttons go
				// through controller methods.
				gameC.gameConfig.setUnlockAllDebug(unlockStatus);
				
				// Debug see all
				int seeAllSelected = intent.getIntExtra("seeall", 0);
				boolean seeAllStatus = false;									
				if (seeAllSelected < 1) seeAllStatus = false;
				else seeAllStatus = true;	  
				gameC.setSeeAllDebug(seeAllStatus);
				
				// Debug cheat buttons
				int cheatButtonsSelected = intent.getIntExtra("cheatbuttons", 0);
				boolean cheatButtonsStatus = false;
				if (cheatButtonsSelected < 1) cheatButtonsStatus = false;
				else cheatButtonsStatus = true;
				gameC.setCheatButtonsDebug(cheatButtonsStatus);

				// Debug move anywhere
				int moveAnywhereSelected = intent.getIntExtra("moveanywhere", 0);
				// Same rule as the flags above: any value of 1 or more means on.
				boolean moveAnywhere = (moveAnywhereSelected >= 1);
				gameC.gameConfig.setMoveAnywhereDebug(moveAnywhere);

			}
		}
		
	}
	
	public void startNewGame()
	{
		// A free build whose free content is all unlocked gets the buy prompt first. Answering no
		// still opens the new-game screen through ProcessDialogResult.
		if (((this.paidVersion == 0) || (this.paidVersion == 3)) && this.playerProfile.IsAllFreeVersionUnlocked())
		{
			this.RequestDialogBox(DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT);			
		}
		else
		{
			this.startNewGameActivity();
		}
	}
		
	public void startNewGameActivity()
	{
		Intent foo = new Intent(this, GraphicalNewGameActivity.class);
		foo.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
		// Starts at the class screen, under the class request code. The race screen is skipped,
		// and no orientation extra is sent here.
		this.startActivityForResult(foo, ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
	}
		
	public void startHighScoreActivity()
	{
		drawHighScores();		
	}
	
	private void startNewGame(PlayerRace race, PlayerClass thisClass, DungeonType dungeonType)
	{
		// The controller builds the new game first, then the view switches to mode 2, the same
		// mode onCreate uses to resume a game.
		gameC.initNewGame(race, thisClass, dungeonType);		 
		mapView.setMode(2);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The anonymous listeners call back through this reference. Every dialog is
		// non-cancelable, so it closes only through a button, and each button just reports yes or
		// no; ProcessDialogResult decides what that means.
		final DungeonClearerActivity curAct = this;
		Dialog dialog;
	    switch(id) {
	    case DIALOG_CONFIRM_DEATH_PROMPT:
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.main_activity_death_confirmation)
	               .setCancelable(false)
	               .setTitle(R.string.main_activity_confirmation_required)
	               .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id)
	                   {
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_YES);
	                   }
	               })
	               .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id)
	                   {
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_NO);
	                   }
	               });
	    	// The platform caches the dialog built for an id and reuses it on later showDialog
	    	// calls with that id, so this runs once per id.
	    	dialog = builder.create();	        	   			
	        break;
	     
	    case DIALOG_CONFIRM_LEAVE_PROMPT:
	        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	        builder2.setMessage(R.string.main_activity_leave_the_dungeon_confirmation)
	               .setCancelable(false)
	               .setTitle(R.string.main_activity_confirmation_required)
	               .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_YES);	                	   
	                   }
	               })
	               .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_NO);	                	   
	                   }
	               });
	    	dialog = builder2.create();	        	   			
	        break;
	        
	    case DIALOG_CONFIRM_UNLOCK_PROMPT:
	        AlertDialog.Builder unlockDialog = new AlertDialog.Builder(this);
	        unlockDialog.setMessage("Unlock the classes and dungeons available by completing the free version?") 
	               .setCancelable(false)
	               .setTitle(R.string.main_activity_confirmation_required)
	               .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_YES);	                	   	                	
	                   }
	               })
	               .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_NO);
	                   }
	               });
	    	dialog = unlockDialog.create();	        	   			
	        break;
	        
	    case DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT:
	        AlertDialog.Builder freeUnlockedPaidInfo = new AlertDialog.Builder(this);

	        freeUnlockedPaidInfo.setMessage(R.string.main_activity_buy_paid_version_question) 
	               .setCancelable(false)
	               .setTitle(R.string.main_activity_free_version_complete_congrats)
	               .setPositiveButton(R.string.main_activity_buy_yes, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_YES);		                	                  		                		                
	                   }
	               })
	               .setNegativeButton(R.string.main_activity_buy_no, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_NO);	                	   
	                   }
	               });
	    	dialog = freeUnlockedPaidInfo.create();	        	   			
	        break;
	        
	    case DIALOG_CONFIRM_RESTART_PROMPT:
	        AlertDialog.Builder restartDialog = new AlertDialog.Builder(this);
	        restartDialog.setMessage(R.string.main_activity_restart_confirmation)
	               .setCancelable(false)
	               .setTitle(R.string.main_activity_confirmation_required)
	               .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {	                	   
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_YES);	                	   
	                   }
	               })
	               .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() 
	               {
	                   public void onClick(DialogInterface dialog, int id) 
	                   {
	                	   curAct.ProcessDialogResult(DIALOG_RESULT_NO);
	                   }
	               });
	    	dialog = restartDialog.create();	        	   			
	        break;
	        
	    default:
	        // An unknown id returns null, so nothing is shown.
	        dialog = null;	        
	    }
	    return dialog;	    
	}
	
	/**
	 * Called when some action in the map view wants to pop up a dialog box
	 * 
	 * Pops up a dialog box on the GUI, but doesn't process result yet.
	 * @param mode One of the DIALOG_..._PROMPT values defined in this class
	 */
	public void RequestDialogBox(int mode)
	{
		// The prompt is stored before showing the dialog, so the answer can be routed whenever a
		// button is pressed.
		dialogRequestState = mode;
		
		switch(mode)
		{
		case DIALOG_CONFIRM_DEATH_PROMPT:
			showDialog(DIALOG_CONFIRM_DEATH);
			break;
		case DIALOG_CONFIRM_LEAVE_PROMPT:
			showDialog(DIALOG_CONFIRM_LEAVE);
			break;
		case DIALOG_CONFIRM_UNLOCK_PROMPT:
			showDialog(DIALOG_CONFIRM_UNLOCK);
			break;
		case DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT:
			showDialog(DIALOG_FREE_UNLOCKED_SO_BUY);
			break;
		case DIALOG_CONFIRM_RESTART_PROMPT:
			showDialog(DIALOG_CONFIRM_RESTART);
			break;
		default:
			Logger.Log().LogEntry(TAG, "RequestDialogBox: Unknown dialog requested", LogLevel.Bug);
		}
	}
	
	/**
	 * Processes the answer to the dialog box last requested through RequestDialogBox
	 * @param result DIALOG_RESULT_YES, or DIALOG_RESULT_NO
	 */
	protected void ProcessDialogResult(int result)
	{
		switch(dialogRequestState)
		{
		case DIALOG_CONFIRM_DEATH_PROMPT:			
			// Yes confirms the pending move and no cancels it. Both outcomes are carried out by
			// the controller.
			if (result == DIALOG_RESULT_YES) gameC.ConfirmPlayerMove();
			else gameC.CancelPlayerMove();
			break;
		case DIALOG_CONFIRM_LEAVE_PROMPT:
			if (result == DIALOG_RESULT_YES) gameC.PlayerLeavesDungeon();
			else gameC.PlayerDoesNotLeavesDungeon();
			break;	
		case DIALOG_CONFIRM_UNLOCK_PROMPT:
			if (result == DIALOG_RESULT_YES)
			{
				// Only yes acts: it unlocks, hides the unlock button and starts a cloud save. That
				// save does nothing when the user is not signed in.
				this.playerProfile.UnlockFreeVersionAchievements();
				mapView.HideUnlockFreeVersionProgressButton();
				saveStateRequested();
			}
			break;
		case DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT:
			// Yes opens the store. No goes straight to the new-game screen, skipping the check in
			// startNewGame.
			if (result == DIALOG_RESULT_YES) this.gotoAndroidMarket();
			else this.startNewGameActivity();
			break;
		case DIALOG_CONFIRM_RESTART_PROMPT:			
			// Yes runs startNewGame, which can raise the buy prompt and overwrite
			// dialogRequestState. No does nothing.
			if (result == DIALOG_RESULT_YES) startNewGame();
			break;
		default:
			Logger.Log().LogEntry(TAG, "ProcessDialogResult: Unknown dialog requested", LogLevel.Bug);
		}		
	}

	public PlayerProfile GetPlayerProfile()
	{
		return playerProfile;
	}
	
	public void gotoAndroidMarket()
	{
		try
		{
			// Build 3 opens a different store page. Every other build opens the listing of the
			// paid package, and a missing handler is only logged.
			if (this.paidVersion == 3)
			{
		        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=B00916L59O"));
		        startActivity(marketIntent);				
			}
			else
			{
				final String appPackageName;
					appPackageName = "com.sollafen.dungeonascendancepaid";				
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://market.android.com/details?id=" + appPackageName));
				startActivity(marketIntent);
			}
		}
		catch (ActivityNotFoundException e)
		{
			Logger.Log().LogEntry(TAG, "gotoAndroidMarket: couldn't find activity", LogLevel.High);
		}
	}
	
	public void gotoAndroidMarketToRate()
	{
		// Picks the rating page by build: 4 and 3 use separate pages on another store, 0 uses the
		// free package listing, and any other value uses the paid package listing.
		if (this.paidVersion == 4)
		{
	        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=B00916L59O"));
	        startActivity(marketIntent);				
		}
		else if (this.paidVersion == 3)
		{
	        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("http://www.amazon.com/gp/mas/dl/android?asin=B00916LANU"));
	        startActivity(marketIntent);				
		}
		else
		{
			Intent marketIntent = null;
			
			if (this.paidVersion == 0)
			{			
		        marketIntent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse("http://market.android.com/details?id=com.sollafen.dungeonascendancefree"));
			}			
			else
			{				
		        marketIntent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse("http://market.android.com/details?id=com.sollafen.dungeonascendancepaid"));
			}
			
	        startActivity(marketIntent);
		}
	}
	
	public void gotoSollaFenWebsite()
	{
        // Each of these link methods passes one fixed web address to an ACTION_VIEW intent.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.game-studio.example"));
        startActivity(marketIntent);
	}
	
	public void gotoShroomArtsWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://tile-artist.example/"));
        startActivity(marketIntent);
	}
	
	public void gotoCrawlTilesWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://code.google.com/p/crawl-tiles"));
        startActivity(marketIntent);
	}
	
	public void gotoAngbandTKWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://rpg-tiles.example/"));
        startActivity(marketIntent);
	}
	
	public void gotoIncompetechWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://incompetech.com"));
        startActivity(marketIntent);
	}
	
	public void gotoDocumentationWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.game-studio.example/mobile.html"));
        startActivity(marketIntent);
	}
	
	public void gotoSollaFenCreditsWebsite()
	{
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.game-studio.example/contact.html"));
        startActivity(marketIntent);
	}
	
	public boolean getReviewMode()
	{
		return this.reviewMode;
	}
	
	public void toggleReviewMode()
	{
		Context context = getApplicationContext();
		CharSequence text;
		int duration = Toast.LENGTH_SHORT;
		
		// The unlock-all debug flag follows review mode in both directions, so turning review mode
		// off also clears an unlock-all that was set from the debug screen.
		if (this.reviewMode) // Was in review mode
		{			
			this.reviewMode = false;
			this.gameC.gameConfig.setUnlockAllDebug(false);
			text = this.getString(R.string.main_activity_review_mode_off);
		}
		else // Not in review mode
		{			
			this.reviewMode = true;
			this.gameC.gameConfig.setUnlockAllDebug(true);
			text = this.getString(R.string.main_activity_review_mode_on);
		}	
		
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();		
	}
	
	/**
	 * Sets the screen orientation of a specified activity
	 * @param a Activity to set the screen orientation of.
	 * @param so_ordinal Screen orientation depending on ScreenOrientation ordinal value
	 */
	public static void setScreenOrientation(Activity a, int so_ordinal)
	{
		// Ordinal 1 is portrait and 2 is landscape. Every other value, including 0 and anything
		// out of range, gives sensor rotation.
		switch (so_ordinal)
		{
			case 1: a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2: a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;				
			default: a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
		}			
	}
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Save and load stuff for google play services
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/** Google Play Services variables */	
	private final static String currentSaveName = "dungeon_ascendance_cloudsave";	
	/**
	 * File name used under the app's databases directory when a snapshot database is unpacked for
	 * counting.
	 */
	private final static String DATABASE_TEMPORARY_LOCATION = "temp_database";      

	private final static int RC_SAVE_SNAPSHOT = 0;
	private final static int RC_LOAD_SNAPSHOT = RC_SAVE_SNAPSHOT + 1;    

	/**
	 * Progress counts read from a database. Conflict resolution compares achievements only, while
	 * readSavedGame compares all three.
	 */
	static class DatabaseStats
	{
		public int noAchievements;
		public int noSeens;
		public int noUnlocks;
		
		public DatabaseStats(int noAchievements, int noSeens, int noUnlocks)
		{
			this.noAchievements = noAchievements;
			this.noSeens = noSeens;
			this.noUnlocks = noUnlocks;
		}
	}

	@Override 
	public void onSignInFailed() 
	{
        // Sign-in failed, so show sign-in button on main menu
    	this.mapView.SetSignInButtonVisibility(true);
    	// Swapping the buttons lets the user retry sign-in from the main menu. The reason is
    	// logged as an empty string when the helper gives none.
    	this.mapView.SetSignOutButtonVisibility(false);
    	
		GameHelper.SignInFailureReason signInError = this.getSignInError();
		String reason = "";    	
		if (signInError != null)
		{
			reason = signInError.toString();
		}	
    	
        Log.w(TAG, "Failed to sign in to Google Play: " + reason);
	}

	@Override 
	public void onSignInSucceeded() 
	{
		// show sign-out button on main menu
    	this.mapView.SetSignInButtonVisibility(false);
    	this.mapView.SetSignOutButtonVisibility(true);
    	    	
    	Log.w(TAG, "Signed in to Google Play.");
    	
    	// Opens snapshot, compares achievements and unlocks prior to loading.
    	Logger.Log().LogEntry(TAG, "Requesting cloud load in onSignInSucceeded", LogLevel.High);
    	// Signing in starts a load, so any cloud progress is merged as soon as access is
    	// available.
    	loadStateRequested();
	}
    
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
	/**
	 * This AsyncTask writes the save game data to a google play snapshot and commits it
	 * @param snapshotMetadata Metadata of the snapshot to open, or null to open it by name
	 */
	void saveSnapshot(final SnapshotMetadata snapshotMetadata)
	{							
		// Start an AsyncTask because it is going to block during operations
		AsyncTask<Void, Void, Snapshot> task = new AsyncTask<Void, Void, Snapshot>()
		{
			// Runs on a worker thread, so the blocking await calls here and in
			// processSnapshotOpenResult stay off the UI thread.
			@Override
			protected Snapshot doInBackground(Void... params)
			{					
				Snapshots.OpenSnapshotResult lastResult = null;
				
				// Open the snapshot by name when no metadata is given, otherwise by its metadata
				if (snapshotMetadata == null)
				{
		    		// The third argument true creates the snapshot if it does not exist yet, so
		    		// the first save on a new account can still open it.
		    		lastResult = Games.Snapshots.open(getApiClient(), DungeonClearerActivity.currentSaveName, true).await();
				}
				else
				{				
					lastResult = Games.Snapshots.open(getApiClient(), snapshotMetadata).await();
				}
				
				return processSnapshotOpenResult(DungeonClearerActivity.RC_SAVE_SNAPSHOT, lastResult, 0);
			}
			// Runs on the UI thread. A null snapshot means opening or conflict resolution failed,
			// and nothing is written.
			@Override
			protected void onPostExecute(Snapshot toWrite)
			{
		    		// The open result is resolved in the background, and the resolved snapshot
		    		// is written from the UI thread here.
		    		if (toWrite == null)
		    		{
		    			Log.w(TAG, "Unable to open snapshot for writing");
		    			return;
		    		}
		    		String writeSnapshotResponse = writeSnapshot(toWrite);
		    		Log.i(TAG, writeSnapshotResponse);
			}
		};
		
		task.execute();
	}
	
	/**
	 * Resolves a conflict by keeping the snapshot with more achievements
	 * @param requestCode Load or save
	 * @param result The result from google play
	 * @param retryCount Number of retries
	 * @return The snapshot, or null if the open failed
	 */
	Snapshot processSnapshotOpenResult(int requestCode, Snapshots.OpenSnapshotResult result, int retryCount) 
	{
		Snapshot mResolvedSnapshot = null;
		retryCount++;
    	// OK returns the snapshot as is. Contents-unavailable keeps the snapshot, a conflict is
    	// resolved below, and any other status leaves the result null.
    	int status = result.getStatus().getStatusCode();
    
    	Log.i(TAG, "Save Result status: " + status);

    	if (status == GamesStatusCodes.STATUS_OK) 
    	{    		
    		return result.getSnapshot();
    	} 
    	else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) 
    	{
    		mResolvedSnapshot = result.getSnapshot();
    	} 
    	else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) 
		{
    		Snapshot snapshot = result.getSnapshot();
    		Snapshot conflictSnapshot = result.getConflictingSnapshot();
    		
        	// Each count unpacks a snapshot into the temporary database file and reads it. The
        	// snapshot with more achievements wins; for example, 12 against 15 keeps the
        	// conflicting snapshot, and a tie keeps the primary one.
        	int cloudValue = this.sumAchievementsInSavedSnapshot(snapshot).noAchievements;
        	int localValue = this.sumAchievementsInSavedSnapshot(conflictSnapshot).noAchievements;
        	
        	if (localValue > cloudValue)
        	{            		
        		mResolvedSnapshot = conflictSnapshot;
        	}
        	else
        	{        		
        		mResolvedSnapshot = snapshot;
        	}
        	
        	// Waits for the resolution, so this method must only run off the UI thread; both
        	// callers run inside doInBackground. Any status other than OK makes the result null.
        	Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
        			getApiClient(), result.getConflictId(), mResolvedSnapshot).await();
        	if (resolveResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
        	{
        		mResolvedSnapshot = resolveResult.getSnapshot();
        	}
        	else
        	{
        		mResolvedSnapshot = null;
        	}
		}
    
    	return mResolvedSnapshot;
	}
	    
    /**
     * Performs the write after conflict is resolved
	 * @param snapshot The resolved snapshot
     * @return commit message
     */
    private String writeSnapshot(Snapshot snapshot) 
    {    
        // Commit the operation
    	try
    	{
    		// The whole local database file, as bytes, becomes the snapshot's content, replacing
    		// whatever it held.
    		byte[] finalSaveData = this.playerDatabase.getDatabaseAsByteStream();
    		snapshot.writeBytes(finalSaveData);
    		
    		// Only the description is changed in the metadata
    		SnapshotMetadataChange thisMetadataChange = new SnapshotMetadataChange.Builder()
		            .setDescription("Modified data at: " + Calendar.getInstance().getTime())
		            .build();
    		// Only the description in the metadata changes. The commit result is not awaited, so
    		// the log below does not reflect whether the commit succeeded.
    		Games.Snapshots.commitAndClose(getApiClient(), 
    				snapshot, thisMetadataChange);
    		    		
    		// These counts are read only for the log line.
    		int localDbAchievements = this.playerDatabase.fetchTotalNumberOfAchievements();
    		int localDbSeens = this.playerDatabase.fetchTotalNumberOfSeens();
    		int localDbUnlocks = this.playerDatabase.fetchTotalNumberOfUnlocks();
    		
    		Logger.Log().LogEntry(TAG, "Saved and committed save game with: achievements: " + localDbAchievements + ", seens: " + localDbSeens + ", unlocks: "+ localDbUnlocks, LogLevel.Medium);
    		    		    		
    		return snapshot.toString();
    	}
    	catch (IOException ex)
    	{
    		Logger.Log().LogEntry(TAG, "Unable to load database for writing: " + ex.getMessage(), LogLevel.High);    		
    		// The error text is returned instead of thrown, and onPostExecute logs it like a
    		// success message.
    		return "Unable to load database for writing";
    	}
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata)
    {
    	// Works the same way as saveSnapshot but always opens the snapshot by name. Reading and
    	// replacing the database happen on the worker thread.
    	AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>()
    	{
    		@Override
    		protected Integer doInBackground(Void... params)
    		{
				Log.i(TAG, "Opening snapshot by name: " + DungeonClearerActivity.currentSaveName);
	    		
	    		// Creating the snapshot when missing means a first load on a new account opens an
	    		// empty snapshot instead of failing.
	    		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(getApiClient(),
	    				DungeonClearerActivity.currentSaveName, true).await();
	    		
	    		int status = result.getStatus().getStatusCode();
	    		Snapshot snapshot = null;	    		
	    		
	    		// Only OK and a resolved conflict produce a snapshot to read. Every other status,
	    		// including contents-unavailable, is just logged.
	    		if (status == GamesStatusCodes.STATUS_OK) { // saved game exists
	    			snapshot = result.getSnapshot();    			
	    		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
	    			snapshot = processSnapshotOpenResult(
		        			DungeonClearerActivity.RC_LOAD_SNAPSHOT, result, 0);
	    			
	    			if (snapshot != null) { // resolved, no error
		        		// After a successful resolution the status is reported as OK, so
		        		// onPostExecute logs it as a normal load.
		        		status = GamesStatusCodes.STATUS_OK;
		    		} else {
		    			Log.w(TAG, "Conflict was not resolved automatically");
		    		}
	    		} else {
	    			if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
	    				Log.w(TAG, "Snapshot not found");
	    			} else {
	    				Log.e(TAG, "Error while loading: " + status);    			
	    			}
	    		}    		
	    		
	    		if (snapshot != null) {
		    		readSavedGame(snapshot);
		    		// The snapshot was only read, so it is discarded and closed instead of
		    		// committed.
		    		Games.Snapshots.discardAndClose(getApiClient(), snapshot);
		    	}
	    		
	    		return status;
    		}

    		@Override
    		protected void onPostExecute(Integer status)
    		{
    			Log.i(TAG, "Snapshot loaded: " + status);

    			// Runs on the UI thread after every load attempt, whatever the status, because the
    			// database may have been replaced and the unlock button's visibility can depend on
    			// it.
    			DungeonClearerActivity.this.mapView.checkAndSetFreeVersionUnlockButtonVisibility();    			
    		}
    	};
    	
    	task.execute();
    }
    
    /**
     * Counts the achievements, seens and unlocks in the database stored in a snapshot.
     * @param snapshot The loaded snapshot
     */
    private DatabaseStats sumAchievementsInSavedSnapshot(Snapshot snapshot)
    {
    	try
		{    		
    		// Read the data in from the snapshot.  This is the main database.    		    		
    		byte[] playerDb = snapshot.readFully();    		

    		// Store the database in temporary location.
    		IOUtils.writeFile(
    			getApplicationContext().getApplicationInfo().dataDir +
    			"/databases/" + DATABASE_TEMPORARY_LOCATION, playerDb);
    		
    		// Open it.    		
    		HighScoreDatabase changeDatabase = new HighScoreDatabase(getBaseContext(), DATABASE_TEMPORARY_LOCATION, 1); //1 is db version
        	// Version 1 is passed when opening the temporary copy. The copy is closed once it has
        	// been counted.
        	changeDatabase.open();
        	
        	// Compare total achievements, total seen, total unlocks.
        	int totalAchievements = changeDatabase.fetchTotalNumberOfAchievements();
        	int totalSeens = changeDatabase.fetchTotalNumberOfSeens();
        	int totalUnlocks = changeDatabase.fetchTotalNumberOfUnlocks();
        	Logger.Log().LogEntry(TAG, "Total no achievements: " + totalAchievements, LogLevel.High);
        	
        	changeDatabase.close();     
        	
        	return new DatabaseStats(totalAchievements, totalSeens, totalUnlocks);
        	
		}
		catch (IOException ex)
		{
			Logger.Log().LogEntry(TAG, "Problem with saving temporary database: " + ex.getMessage(), LogLevel.High);	 
		}
    	
    	// A failed read counts as zero everywhere, so in readSavedGame it never beats a local
    	// count of zero or more.
    	return new DatabaseStats(0, 0, 0);
    }
    
    /**
     * Replaces the local database with the one from Google play if the remote one has more progress.
     * @param snapshot The loaded snapshot
     */
    private void readSavedGame(Snapshot snapshot)
    {		
		// Read the data in from the snapshot.  This is the main database.    		    		
		byte[] playerDb = snapshot.readFully();    		

		// Compare total achievements, total seen, total unlocks.
		DatabaseStats remoteDbStats = this.sumAchievementsInSavedSnapshot(snapshot);    		
		// Local counts are read from the open player database, for comparison with the remote
		// counts.
		int localTotalAchievements = this.playerDatabase.fetchTotalNumberOfAchievements();
		int localTotalSeens = this.playerDatabase.fetchTotalNumberOfSeens();
		int localTotalUnlocks =  this.playerDatabase.fetchTotalNumberOfUnlocks();

		Logger.Log().LogEntry(TAG, "Remote db: achievements " + remoteDbStats.noAchievements + ", seens: " + remoteDbStats.noSeens, LogLevel.High); 
		Logger.Log().LogEntry(TAG, "Local db: achievements " + localTotalAchievements + ", seens: " + localTotalSeens, LogLevel.High);
		
		// Analyze and replace data
		if (remoteDbStats.noAchievements > localTotalAchievements)
		{			
			// !!! Delete database on local, and replace with snapshot version.
			this.replaceDatabaseWithRemote(playerDb);
			Logger.Log().LogEntry(TAG, "Loaded and replaced current database [more achievements]" +
				" local: achievements: " + localTotalAchievements + ", seens: " + localTotalSeens + ", unlocks: "+ localTotalUnlocks  +
				" remote: achievements: " + remoteDbStats.noAchievements  + ", seens: " + remoteDbStats.noSeens + ", unlocks: " + remoteDbStats.noUnlocks,
				LogLevel.High	);
		}
		else if ((remoteDbStats.noAchievements == localTotalAchievements) && (remoteDbStats.noUnlocks > localTotalUnlocks))
		{
			// !!! Delete local achievements, and replace with snapshot version.
			this.replaceDatabaseWithRemote(playerDb);
			Logger.Log().LogEntry(TAG, "Loaded and replaced current database [same achievements, more unlocks]" +
				" local: achievements: " + localTotalAchievements + ", seens: " + localTotalSeens + ", unlocks: "+ localTotalUnlocks  +
				" remote: achievements: " + remoteDbStats.noAchievements  + ", seens: " + remoteDbStats.noSeens + ", unlocks: " + remoteDbStats.noUnlocks,
				LogLevel.High	);
		}
		else if ((remoteDbStats.noAchievements == localTotalAchievements) && (remoteDbStats.noUnlocks == localTotalUnlocks)
				&& (remoteDbStats.noSeens > localTotalSeens))
		{
			this.replaceDatabaseWithRemote(playerDb);
			Logger.Log().LogEntry(TAG, "Loaded and replaced current database [same achievements, same unlocks, more seens]" +
				" local: achievements: " + localTotalAchievements + ", seens: " + localTotalSeens + ", unlocks: "+ localTotalUnlocks  +
				" remote: achievements: " + remoteDbStats.noAchievements  + ", seens: " + remoteDbStats.noSeens + ", unlocks: " + remoteDbStats.noUnlocks,
				LogLevel.High	);
		}
		else
		{
			Logger.Log().LogEntry(TAG, "Not replacing current database " +
				"local: achievements: " + localTotalAchievements + ", seens: " + localTotalSeens + ", unlocks: "+ localTotalUnlocks  +
				" remote: achievements: " + remoteDbStats.noAchievements  + ", seens: " + remoteDbStats.noSeens + ", unlocks: " + remoteDbStats.noUnlocks,
				LogLevel.High	);
		}    		
    }
    
    /**
     * Replaces the current HighScoreDatabase with the loaded one from cloud.
     * @param remoteDatabase The loaded remote database to replace your local
     * one with.
     */
    private void replaceDatabaseWithRemote(byte[] remoteDatabase)
    {
    	// The open database object closes itself and takes the remote bytes in place of its
    	// current data.
    	this.playerDatabase.closeAndReplaceDatabase(remoteDatabase);    	    	    	
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Google Play access
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public void signIntoGamesRequested() 
   	{
   		// Already signed in only logs. Otherwise the helper starts sign-in, and the result arrives
   		// through onSignInSucceeded or onSignInFailed.
   		if (isSignedIn() == true)
   		{
   			Log.w(TAG, "Already signed into Play");
   			Logger.Log().LogEntry(TAG, "Request sign into Google games but already signed in", LogLevel.Low);
   		}
       	else
       	{
       		this.beginUserInitiatedSignIn();
       		
           	Log.i(TAG, "Signing into Play");
       	}
   	}


   	public void signOutOfGamesRequested() 
   	{
   		if (isSignedIn() == false)
   		{
   			Logger.Log().LogEntry(TAG, "Request sign into Google games but already signed in", LogLevel.Low);
   			Log.w(TAG, "Already signed out of Play");
   		}
       	else
       	{
       		// Signs out only when signed in. Otherwise the call just logs.
       		this.signOut();
       		
           	Log.i(TAG, "Signing out of Play");
       	}        	
   	}
   	        
    private void showToast(String stringToShow)
    {
    	Toast x = Toast.makeText(getApplicationContext(), stringToShow, Toast.LENGTH_SHORT);
    	x.show();
    }
        
	public void saveStateRequested() 
	{
		// Without sign-in nothing is saved and nothing is queued, so progress made now reaches the
		// cloud only on a later save.
		if (this.isSignedIn() == false)
		{
			Logger.Log().LogEntry(TAG, "Not signed into google play on save", LogLevel.Low);
			Log.w(TAG, "Not signed into Play");
		}
		else
		{
            Log.i(TAG, "Saving state");

            // Null metadata makes saveSnapshot open the snapshot by its fixed name.
            this.saveSnapshot(null);
		}
	}

	/** Load the current state from the cloud. */
	public void loadStateRequested() 
	{		
		// Without sign-in this just logs. onSignInSucceeded calls it again once sign-in completes.
		if (this.isSignedIn() == false)
		{
			Logger.Log().LogEntry(TAG, "Not signed into google play on load", LogLevel.Low);
			Log.w(TAG, "Not signed into Play");
		}
		else
		{
            Log.i(TAG, "Loading state");
            
            this.loadFromSnapshot(null);
		}
	}
	
}
