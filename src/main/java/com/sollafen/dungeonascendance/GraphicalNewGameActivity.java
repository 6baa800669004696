/*
 * Runs the new-game screen where the player picks a character class from a grid of twelve icons,
 * and returns the choice to the calling activity. onCreate opens the high-score database to build
 * a PlayerProfile, reads the unlockAll and orientation extras and the application's version type,
 * then binds each icon view to a class and selects Fighter. SelectClass keeps the single
 * selectedClass field, redraws the old and new icons, updates the title and info text, and enables
 * the done button only when CheckSelectionIsUnlocked passes. A long press, or the help menu item,
 * fills a shared ListView with status rows, and tapping any row hides it again. Every lock
 * decision combines profile unlocks, the overrideLocks flag and gameVersion.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GraphicalNewGameActivity extends Activity {
	
	/**
	 * Tag passed to Logger entries written by this activity.
	 */
	protected static final String TAG = "GraphicalNewGameActivity";

	/**
	 * Opened in SetupDatabaseAndGraphics and closed in onPause; stays null until onCreate runs.
	 */
	private HighScoreDatabase 	playerDatabase = null;
	/**
	 * Built over playerDatabase and answers every unlock and dungeon-progress query on this
	 * screen, so it must exist before any icon or text is drawn.
	 */
	private PlayerProfile		playerProfile;
	/**
	 * Set true only when the launching intent carries unlockAll=true. It makes locked classes and
	 * dungeons display as unlocked, but selection still also needs the version check in
	 * CheckSelectionIsUnlocked.
	 */
	private boolean				overrideLocks = false;
	private BitmapFactory 		bitmapFactory;
	/**
	 * Null until the first SelectClass call in onCreate; executeDone reads it, so the done path
	 * relies on that initial selection.
	 */
	private PlayerClass 		selectedClass;
	/**
	 * Version type from the application. Values 0 and 3 limit selection to classes for which
	 * PlayerProfile.IsClassInFreeVersion is true; any other value lets every unlocked class
	 * through.
	 */
	private int 				gameVersion = 0;
	/**
	 * Menu.FIRST is the first ID free for application items, so this ID does not collide with
	 * system menu IDs.
	 */
	private static final int	HELP_BUTTON_ID = Menu.FIRST;
	/**
	 * Overlay list shared by the help text and the class status rows; it stays hidden until one of
	 * them sets an adapter.
	 */
	private ListView 			mListView;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	
    	// Adds a single item in group 0 with order 0; its ID is the value onMenuItemSelected
    	// matches.
    	menu.add(0,HELP_BUTTON_ID,0,R.string.newgame_dungeon_help);
    	
    	// Returning true lets the menu be shown.
    	return true;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	boolean rVal = false;
    	// Only the help item is consumed here; any other ID goes to the superclass so system items
    	// keep working.
    	switch(item.getItemId()) {
    	case HELP_BUTTON_ID:
    		this.showOverlayHelp();
    		rVal = true;
    		break;
    	default:
    		rVal = super.onMenuItemSelected(featureId, item);
    		break;
    	}
    	return rVal;
    }
	
    /**
     * Builds a two-row help list from string resources and shows it in the overlay, replacing
     * whatever adapter the list held before, such as a class status list.
     */
    private void showOverlayHelp() {
    	// Each entry pairs a text with an icon number, the same slot that ShowClassCompletionHelp
    	// fills from DisplayInfo icons.
    	ArrayList<MonsterInfoData> helpInfo = new ArrayList<MonsterInfoData>();
    	
    	helpInfo.add(new MonsterInfoData(this.getResources().getString(R.string.newgame_class_help_overlay1),
    						18));
    	
    	helpInfo.add(new MonsterInfoData(this.getResources().getString(R.string.newgame_class_help_overlay2),
    			 			92));

    	// Gets the same Integer.MAX_VALUE and 13 arguments as the class status screen; its
    	// GetMessages output feeds the adapter.
    	TextListViewEntry classStatusScreen = new TextListViewEntry(helpInfo, Integer.MAX_VALUE, 13);
    	
		mListView.setAdapter(new UnlockViewAdapter(this, classStatusScreen.GetMessages(), 
    			BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		// Stays visible until a row is tapped, because the item listener set in onCreate hides the
		// list.
		mListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Shows one row for the class, an extra Tutorial row only for Fighter, then one row for each
     * dungeon in allDungeonsNoTutorial, either locked or with its progress.
     */
    private void ShowClassCompletionHelp(PlayerClass playerClass) {
    	List<DungeonType> allDungeonTypes = PlayerProfile.allDungeonsNoTutorial;
    	ArrayList<MonsterInfoData> dungeonUnlockStatus = new ArrayList<MonsterInfoData>();
    	
    	// Evaluates as (unlocked && (version neither 0 nor 3 || free class)) || overrideLocks,
    	// because && binds tighter than ||. For example, an unlocked class outside the free
    	// version under gameVersion 0 shows the locked row.
    	if(playerProfile.IsClassUnlocked(playerClass) && 
    		   ((gameVersion != 0) && 
    		    (gameVersion != 3) || 
    			 PlayerProfile.IsClassInFreeVersion(playerClass)) 
    			 ||
    			 overrideLocks)
    	{
    		dungeonUnlockStatus.add(
    				new MonsterInfoData(
    						DisplayInfo.GetClassName(playerClass), 
    						DisplayInfo.GetClassIcon(playerClass)));
    	} else {
    		dungeonUnlockStatus.add(
    				new MonsterInfoData(
    						getString(R.string.newgame_class_status_locked), 
    						DisplayInfo.GetLockedClassIcon(playerClass)));
    	}
    
    	// Tutorial is absent from allDungeonsNoTutorial, so it is reported only here and only for
    	// Fighter, as complete or not complete based on the survived check.
    	if(playerClass == PlayerClass.Fighter) {
    		boolean dungeonSurvived = playerProfile.CheckClassDungeonSurvived(
        			playerClass, DungeonType.Tutorial);
        	StringBuilder survivedString = new StringBuilder();
        	
        	if(dungeonSurvived) {
        		survivedString.append(
        				DisplayInfo.GetDungeonName(DungeonType.Tutorial)).
        				append(" - ").append(
        				getString(R.string.newgame_dungeon_status_complete));
        	} else {
        		survivedString.append(
        				DisplayInfo.GetDungeonName(DungeonType.Tutorial)).
        				append(" - ").append(
        				getString(R.string.newgame_dungeon_status_not_complete));
        	}

    		dungeonUnlockStatus.add(
    				new MonsterInfoData(survivedString.toString(), 
    				DisplayInfo.GetDungeonIcon(DungeonType.Tutorial)));
    	}
    	
    	for(DungeonType dt : allDungeonTypes) {
    		// Locked dungeons hide their name and show the locked icon; overrideLocks reveals
    		// every dungeon.
    		if(!playerProfile.IsDungeonUnlocked(dt) && !overrideLocks) {
    			dungeonUnlockStatus.add(
    					new MonsterInfoData(
    							getString(R.string.newgame_dungeon_status_locked), 
    							DisplayInfo.GetLockedDungeonIcon(dt)));
    		} else {
	    		boolean dungeonSurvived = playerProfile.CheckClassDungeonSurvived(
	    											playerClass, dt);
	    		boolean dungeonCompleted = playerProfile.CheckClassDungeonCompleted(
	    											playerClass, dt);
	    		
				StringBuilder survivedString = new StringBuilder();
				
				// Completed is checked before survived, so a dungeon that is both shows cleared; a
				// dungeon that is neither shows not complete.
				if(dungeonCompleted) { 
					survivedString.append(
							DisplayInfo.GetDungeonName(dt)).
							append(" - ").append(
							getString(R.string.newgame_dungeon_status_cleared));
				} else if (dungeonSurvived) {
					survivedString.append(
							DisplayInfo.GetDungeonName(dt)).
							append(" - ").append(
							getString(R.string.newgame_dungeon_status_survived));
				} else {
					survivedString.append(
							DisplayInfo.GetDungeonName(dt)).
							append(" - ").append(
							getString(R.string.newgame_dungeon_status_not_complete));
				}
				
	    		dungeonUnlockStatus.add(
	    				new MonsterInfoData(survivedString.toString(), 
	    				DisplayInfo.GetDungeonIcon(dt)));
    		}
    	}
    	
    	TextListViewEntry classStatusScreen = new TextListViewEntry(dungeonUnlockStatus, 
    														Integer.MAX_VALUE,
    														13);
    	
		mListView.setAdapter(new UnlockViewAdapter(this, classStatusScreen.GetMessages(), 
    			BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		mListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds the icon in a fresh ARGB_8888 bitmap one source tile in size, so each call replaces
     * the view's image instead of drawing over the previous one.
     */
    private void setClassImage(PlayerClass playerClass, ImageView imageView, boolean isSelected) {
    	int iconNumberToUse = DisplayInfo.GetClassIcon(playerClass);
    	
    	// Uses the locked icon unless overrideLocks is set. Unlike selection, this ignores
    	// gameVersion, so an unlocked class outside the free version shows its normal icon even
    	// when it cannot be chosen.
    	if (!overrideLocks && !playerProfile.IsClassUnlocked(playerClass)) {
    		iconNumberToUse = DisplayInfo.GetLockedClassIcon(playerClass);
    	}
    	
    	// Draw the class icon, then the selection overlay on top if selected.
    	Rect destRect = new Rect(0, 0, BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight);
    	Bitmap iconBitmap = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);
    	Canvas iconCanvas = new Canvas(iconBitmap);
    	bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, iconNumberToUse);

    	if (isSelected) {
    		bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, 34);
    	}
    	
    	imageView.setImageBitmap(iconBitmap);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView; Android throws if it is called
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.graphical_newgame_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setAllUnselectedIcons and SelectClass, because both query playerProfile.
		SetupDatabaseAndGraphics();
	    
        Bundle extras = getIntent().getExtras();
        // Without extras the locks apply and no orientation call is made; a missing orientation
        // extra falls back to ORIENTATION_UNDEFINED.
        if(extras != null) {
        	boolean reviewMode = extras.getBoolean("unlockAll",false);
        	int orientation = extras.getInt("orientation",Configuration.ORIENTATION_UNDEFINED);
        	DungeonClearerActivity.setScreenOrientation(this, orientation);
            if(reviewMode) {
            	overrideLocks = true;
            }
        }
        // Read before any icon or text is set, because ChooseInfoString and
        // CheckSelectionIsUnlocked depend on it. The cast requires the application to be a
        // DungeonClearerApplication.
        gameVersion = ((DungeonClearerApplication)getApplication()).GetVersionType();
		
    	// Must be assigned before setAllUnselectedIcons, which draws through it.
    	bitmapFactory = BitmapFactory.bitmapFactory(this);

		ImageView backgroundImage = (ImageView)findViewById(R.id.newgame_class_background);
	    Resources r = getApplicationContext().getResources();
	    backgroundImage.setImageDrawable(r.getDrawable(R.drawable.background_texture_base));
		
	    // Draws every class slot unselected first, so only the icon that SelectClass marks gets
	    // the overlay.
	    setAllUnselectedIcons();
	    
	    // This slot-to-class mapping must match the switch in setClassIcon, or a tap would select
	    // one class while a different icon is redrawn.
	    setupClickListeners(R.id.newgame_class_icon_0, PlayerClass.Fighter);
	    setupClickListeners(R.id.newgame_class_icon_1, PlayerClass.Berserker);
	    setupClickListeners(R.id.newgame_class_icon_2, PlayerClass.Knight);
	    setupClickListeners(R.id.newgame_class_icon_3, PlayerClass.Barbarian);
	    setupClickListeners(R.id.newgame_class_icon_4, PlayerClass.Priest);
	    setupClickListeners(R.id.newgame_class_icon_5, PlayerClass.Rogue);
	    setupClickListeners(R.id.newgame_class_icon_6, PlayerClass.Bard);
	    setupClickListeners(R.id.newgame_class_icon_7, PlayerClass.Mage);
	    setupClickListeners(R.id.newgame_class_icon_8, PlayerClass.BattleMage);
	    setupClickListeners(R.id.newgame_class_icon_9, PlayerClass.Illusionist);
	    setupClickListeners(R.id.newgame_class_icon_10, PlayerClass.Ninja);
	    setupClickListeners(R.id.newgame_class_icon_11, PlayerClass.Translocator);
	    
	    // Fighter is the default selection; this call also sets the done button's enabled state
	    // for it.
	    SelectClass(PlayerClass.Fighter);

	    Button doneButton = (Button) findViewById(R.id.newgame_graph_done_btn);
	    doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
	    	public void onClick(View v) {
				// Exits only when the current selection passes the lock check.
				CheckSelectionAndExit();
			}
		});
	    
	    mListView = (ListView)findViewById(R.id.class_view_list);
	    // Starts hidden; only the help item and a long press fill it and show it.
	    mListView.setVisibility(View.INVISIBLE);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position,
	    			long id) {
	    		// Any row tap dismisses the overlay; the row does nothing else beyond logging its
	    		// id.
	    		mListView.setVisibility(View.INVISIBLE);
	    		Logger.Log().LogEntry(TAG, "Item clicked: " + String.valueOf(id),LogLevel.Low);
	    	}

	    });
	}
	
	/**
	 * Looks up all twelve icon views on each call but redraws only the one for playerClass.
	 * Classes without a slot, such as Assassin, Monk, Necromancer and Pugilist, reach default and
	 * nothing is drawn.
	 */
	private void setClassIcon(PlayerClass playerClass, boolean selected) {
		ImageView classView0 = (ImageView) findViewById(R.id.newgame_class_icon_0);
		ImageView classView1 = (ImageView) findViewById(R.id.newgame_class_icon_1);
		ImageView classView2 = (ImageView) findViewById(R.id.newgame_class_icon_2);
		ImageView classView3 = (ImageView) findViewById(R.id.newgame_class_icon_3);
		ImageView classView4 = (ImageView) findViewById(R.id.newgame_class_icon_4);
		ImageView classView5 = (ImageView) findViewById(R.id.newgame_class_icon_5);
		ImageView classView6 = (ImageView) findViewById(R.id.newgame_class_icon_6);
		ImageView classView7 = (ImageView) findViewById(R.id.newgame_class_icon_7);
		ImageView classView8 = (ImageView) findViewById(R.id.newgame_class_icon_8);
		ImageView classView9 = (ImageView) findViewById(R.id.newgame_class_icon_9);
		ImageView classView10 = (ImageView) findViewById(R.id.newgame_class_icon_10);
		ImageView classView11 = (ImageView) findViewById(R.id.newgame_class_icon_11);
		
		switch (playerClass) {
		case Fighter:
			setClassImage(playerClass, classView0,selected);
			break;
		case Berserker:
			setClassImage(playerClass, classView1,selected);
			break;
		case Barbarian:
			setClassImage(playerClass, classView3,selected);
			break;
		case Knight:
			setClassImage(playerClass, classView2,selected);
			break;
		case Rogue:
			setClassImage(playerClass, classView5,selected);
			break;
		case Bard:
			setClassImage(playerClass, classView6,selected);
			break;
		case Mage:
			setClassImage(playerClass, classView7,selected);
			break;
		case Illusionist:
			setClassImage(playerClass, classView9,selected);
			break;
		case BattleMage:
			setClassImage(playerClass, classView8,selected);
			break;
		case Priest:
			setClassImage(playerClass, classView4,selected);
			break;
		case Ninja:
			setClassImage(playerClass, classView10,selected);
			break;
		case Translocator:
			setClassImage(playerClass, classView11,selected);
			break;
		default:
			break;
		}
	}
	
	private void setAllUnselectedIcons() {
	    // Iterates PlayerProfile.allPlayerClasses; classes without an icon slot are skipped by
	    // setClassIcon's default branch.
	    for(PlayerClass playerClass : PlayerProfile.allPlayerClasses) {
	    	setClassIcon(playerClass, false);
	    }
	}
	
	/**
	 * A tap selects the class; a long press selects it and then shows its status list. Returning
	 * true consumes the long press, so the click does not fire as well.
	 */
	private void setupClickListeners(int viewID, final PlayerClass className) {
		ImageView classView = (ImageView) findViewById(viewID);
		classView.setOnClickListener(new View.OnClickListener() {
			@Override
	    	public void onClick(View v) {
				SelectClass(className);
			}
		});
		
		classView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				SelectClass(className);
				ShowClassCompletionHelp(className);
				return true;
			}
			
		});
	}
	
	private void SetupDatabaseAndGraphics() {
		// Opened once in each onCreate and closed in onPause; PlayerProfile is built on the open
		// database.
		playerDatabase = new HighScoreDatabase(getBaseContext());
	    playerDatabase.open();
	    playerProfile = new PlayerProfile(playerDatabase, this);
	}

	/**
	 * Keeps at most one highlighted icon by redrawing the previous class plain before the new one
	 * gets the overlay. On the first call oldSelectedClass is null, so nothing is cleared. Tapping
	 * the same class again redraws it plain and then selected, so it ends selected.
	 */
	private void SelectClass(PlayerClass playerClass) {
		PlayerClass oldSelectedClass = selectedClass;
		selectedClass = playerClass;
		TextView classIDText = (TextView) findViewById(R.id.newgame_class_info_text);
		classIDText.setText(LookupStringByClassIndex(playerClass));
		TextView classTitleText = (TextView) findViewById(R.id.newgame_class_title_text);
		classTitleText.setText(LookupTitleStringByClassIndex(playerClass));
		
		if (oldSelectedClass != null) {
			setClassIcon(oldSelectedClass, false);
		}
		setClassIcon(playerClass, true);
		
		Button exitButton = (Button) findViewById(R.id.newgame_graph_done_btn);
		// The done button's state mirrors CheckSelectionIsUnlocked for the new selection.
		if (CheckSelectionIsUnlocked()) {
			exitButton.setEnabled(true);
		} else {
			exitButton.setEnabled(false);
		}
	}
	
	/**
	 * Lookup the info text for a class
	 * @param classNo class to lookup 
	 * @return info text
	 */
	public String LookupStringByClassIndex(PlayerClass classNo)
	{
		// Each case passes the class's unlocked and locked info strings, plus a shared
		// paid-version string, to ChooseInfoString. Fighter and any class not listed get the
		// fighter strings.
		String strToRet;
	    switch (classNo)
	    {
	        case Berserker:
	        	strToRet = ChooseInfoString(classNo, 
	        			R.string.newgame_class_info_berserker, 
	        			R.string.newgame_class_info_berserker_locked,
	        			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Barbarian:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_barbarian, 
            			R.string.newgame_class_info_barbarian_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Knight:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_knight, 
            			R.string.newgame_class_info_knight_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Rogue:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_rogue, 
            			R.string.newgame_class_info_rogue_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Assassin:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_assassin, 
            			R.string.newgame_class_info_assassin_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Bard:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_bard, 
            			R.string.newgame_class_info_bard_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Mage:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_mage, 
            			R.string.newgame_class_info_mage_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Illusionist:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_info_illusionist, 
            			R.string.newgame_class_info_illusionist_locked,
            			R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case BattleMage:
           		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_battlemage, 
        				R.string.newgame_class_info_battlemage_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Priest:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_priest, 
        				R.string.newgame_class_info_priest_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Monk:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_monk, 
        				R.string.newgame_class_info_monk_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Necromancer:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_necromancer, 
        				R.string.newgame_class_info_necromancer_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Ninja:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_ninja, 
        				R.string.newgame_class_info_ninja_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Translocator:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_translocator, 
        				R.string.newgame_class_info_translocator_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Pugilist:
        		strToRet = ChooseInfoString(classNo, 
        				R.string.newgame_class_info_pugilist, 
        				R.string.newgame_class_info_pugilist_locked,
        				R.string.newgame_class_info_paid_version_only_locked);
                break;
	
	        case Fighter:
	        default:
        		strToRet = ChooseInfoString(classNo, 
        			R.string.newgame_class_info_fighter, 
        			R.string.newgame_class_info_fighter_locked,
        			R.string.newgame_class_info_paid_version_only_locked);
	            break;
	    }
	
	    return strToRet;
	}
	
	/**
	 * Returns the unlocked text when overrideLocks is set or the profile has the class. Otherwise
	 * it returns the locked text if the class is in the free version or gameVersion is neither 0
	 * nor 3, and the paid-only text if not. Example: a locked class outside the free version gives
	 * paid_version_only_locked_str under gameVersion 0, but locked_str under gameVersion 2.
	 */
	private String ChooseInfoString(PlayerClass className, int unlocked_str, int locked_str, int paid_version_only_locked_str) {
		
        return overrideLocks ?
                		getString(unlocked_str) :
                		playerProfile.IsClassUnlocked(className) ?
                				getString(unlocked_str) :
                				(PlayerProfile.IsClassInFreeVersion(className) ||
                				 ((gameVersion != 0) && 
                				  (gameVersion != 3))) ?
                						getString(locked_str) :
                						getString(paid_version_only_locked_str);
	}
	
	/**
	 * Lookup the title text for a class
	 * @param classNo class to lookup 
	 * @return title text
	 */
	public String LookupTitleStringByClassIndex(PlayerClass classNo)
	{
		// Same structure as LookupStringByClassIndex, using title strings instead; Fighter and any
		// class not listed fall to the fighter title.
		String strToRet;
	    switch (classNo)
	    {
	        case Berserker:
	        	strToRet = ChooseInfoString(classNo, 
	        			R.string.newgame_class_title_berserker, 
	        			R.string.newgame_class_title_berserker_locked,
	        			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Barbarian:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_barbarian, 
            			R.string.newgame_class_title_barbarian_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Knight:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_knight, 
            			R.string.newgame_class_title_knight_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Rogue:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_rogue, 
            			R.string.newgame_class_title_rogue_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Assassin:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_assassin, 
            			R.string.newgame_class_title_assassin_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Bard:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_bard, 
            			R.string.newgame_class_title_bard_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Mage:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_mage, 
            			R.string.newgame_class_title_mage_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Illusionist:
            	strToRet = ChooseInfoString(classNo, 
            			R.string.newgame_class_title_illusionist, 
            			R.string.newgame_class_title_illusionist_locked,
            			R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case BattleMage:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_battlemage, 
	    				R.string.newgame_class_title_battlemage_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Priest:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_priest, 
	    				R.string.newgame_class_title_priest_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Monk:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_monk, 
	    				R.string.newgame_class_title_monk_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Necromancer:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_necromancer, 
	    				R.string.newgame_class_title_necromancer_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Ninja:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_ninja, 
	    				R.string.newgame_class_title_ninja_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Translocator:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_translocator, 
	    				R.string.newgame_class_title_translocator_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Pugilist:
	    		strToRet = ChooseInfoString(classNo, 
	    				R.string.newgame_class_title_pugilist, 
	    				R.string.newgame_class_title_pugilist_locked,
	    				R.string.newgame_class_title_paid_version_only_locked);
                break;
	
	        case Fighter:
	        default:
	    		strToRet = ChooseInfoString(classNo, 
	        			R.string.newgame_class_title_fighter, 
	        			R.string.newgame_class_title_fighter_locked,
	        			R.string.newgame_class_title_paid_version_only_locked);
	            break;
	    }
	
	    return strToRet;
	}
	
	private boolean CheckSelectionIsUnlocked() {
		// Requires both (unlocked or overrideLocks) and (free class or gameVersion neither 0 nor
		// 3). For example, with overrideLocks set under gameVersion 3, a class outside the free
		// version is still rejected.
		return (playerProfile.IsClassUnlocked(selectedClass) || overrideLocks) && 
			   (PlayerProfile.IsClassInFreeVersion(selectedClass) || ((gameVersion != 0) && 
				(gameVersion != 3)));
	}
	
	private void CheckSelectionAndExit() {
		// Only path to executeDone, so a selection that fails the lock check never leaves the
		// screen.
		if (CheckSelectionIsUnlocked()) {
			executeDone();
		}
	}

	// exit menu
	private void executeDone() {
		Intent resultIntent = new Intent();
		// Sends the enum ordinal, so the value is only meaningful against the same PlayerClass
		// order; reordering the enum changes which class it names.
		resultIntent.putExtra("class",selectedClass.ordinal());
		this.setResult(RESULT_OK, resultIntent);
	    // setResult comes before finish so the caller receives RESULT_OK with the class extra.
	    finish();		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the database every time the activity pauses.
		if(playerDatabase != null)
		{
			playerDatabase.close();
		}
	}


}
