/*
 * Shows a grid of dungeon icons, lets the player pick one for a new game, and returns the pick to
 * the calling activity as an ordinal in the "dungeon" extra. onCreate reads the extras, opens the
 * high-score database to build a PlayerProfile, draws every icon unselected, wires click and
 * long-click handlers, then picks a default dungeon from the player's progress. SelectDungeon is
 * the single path that changes the shared selectedDungeon field, the title and info text, the icon
 * highlight and whether the done button is enabled. Whether a dungeon counts as locked depends on
 * three inputs read together: the profile, gameVersion and overrideLocks. Long clicks and the help
 * menu fill a ListView overlay that hides again on any item click.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Lets the player pick the dungeon to start a new game in.

public class GraphicalNewGameActivityDungeon extends Activity 
{
	// Member variables
	private BitmapFactory bitmapFactory;
	
    /**
     * Opened in onCreate before the profile is built, because the profile is created from it;
     * closed again in onPause.
     */
    private HighScoreDatabase playerDatabase = null;
    /**
     * Source of unlock and completion state for every icon, text and overlay on this screen.
     */
    private PlayerProfile playerProfile;
    
	/**
	 * Read once in onCreate; values 0 and 3 limit play to dungeons for which
	 * PlayerProfile.IsDungeonInFreeVersion is true.
	 */
	private int gameVersion;
	
	/**
	 * Set from the "class" extra index and used for the completion overlay on each icon; stays
	 * null when the intent has no extras.
	 */
	private PlayerClass selectedClass = null;
	/**
	 * Null until the first SelectDungeon call in onCreate; it holds the value that executeDone
	 * returns.
	 */
	private DungeonType selectedDungeon;
	/**
	 * Set by the "unlockAll" extra. In icons, text and the long-click overlay it shows everything
	 * as unlocked, but in CheckSelectionIsUnlocked it only replaces the profile test, so the
	 * version test still applies.
	 */
	private boolean overrideLocks = false;
	
	/**
	 * Overlay list used for help and per-class status screens; it starts hidden and is shown on
	 * demand.
	 */
	private ListView mListView;
	private String TAG = "GraphicalNewGameActivityDungeon";
	/**
	 * Set to true each time an overlay list is shown.
	 */
	private boolean textScreenDisplayed = false;

	// Menu IDs
	private static final int HELP_BUTTON_ID = Menu.FIRST;

	
	
	// Menu button handlers
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Adds the single Help item; returning true lets the menu be displayed.
		super.onCreateOptionsMenu(menu);
		menu.add(0, HELP_BUTTON_ID, 0, R.string.newgame_dungeon_help);
		return true;
	}

	/**
	 * The Help item opens the help overlay and consumes the event; any other item falls through to
	 * the superclass result.
	 */
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
		boolean status= false;
		switch (item.getItemId()) 
		{
		case HELP_BUTTON_ID:
		{
			showOverlayHelp();
			status = true;
			break;
		}
		default:
			status = super.onMenuItemSelected(featureId, item);
			break;
		}
		return status;
	}

	/**
	 * Builds two help rows, each a string paired with an icon number, and passes them through
	 * TextListViewEntry into an UnlockViewAdapter on the overlay list, then makes the list
	 * visible.
	 */
	private void showOverlayHelp() 
	{
		ArrayList<MonsterInfoData> helpInfo = new ArrayList<MonsterInfoData>();

		helpInfo.add(new MonsterInfoData(getResources().getString(R.string.newgame_dungeon_help_overlay1), 92));
		helpInfo.add(new MonsterInfoData(getResources().getString(R.string.newgame_dungeon_help_overlay2), 18));

		TextListViewEntry classStatusScreen = new TextListViewEntry(helpInfo, Integer.MAX_VALUE, 13);
		
		mListView.setAdapter(new UnlockViewAdapter(this, classStatusScreen.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		mListView.setVisibility(View.VISIBLE);
		textScreenDisplayed = true;
	}

	
	/**
	 * Fills the overlay with one header row for the dungeon, then one row per class in
	 * PlayerProfile.allPlayerClasses. The header shows the dungeon's name and icon only when it is
	 * playable: unlocked in the profile and either the version is not 0 or 3 or the dungeon is in
	 * the free version. overrideLocks also shows it. Otherwise the header shows the locked text
	 * and locked icon.
	 */
	private void ShowDungeonCompletionHelp(DungeonType dungeonType)
	{	
		List<PlayerClass> allPlayerClasses = PlayerProfile.allPlayerClasses;

		ArrayList<MonsterInfoData> classUnlockStatus = new ArrayList<MonsterInfoData>();
		if ((playerProfile.IsDungeonUnlocked(dungeonType) && (((gameVersion != 0) && (gameVersion != 3)) || PlayerProfile.IsDungeonInFreeVersion(dungeonType))) || overrideLocks)
		{
			classUnlockStatus.add(new MonsterInfoData(DisplayInfo.GetDungeonName(dungeonType), DisplayInfo.GetDungeonIcon(dungeonType)));
		}
		else
		{
			classUnlockStatus.add(new MonsterInfoData(this.getString(R.string.newgame_dungeon_status_locked), DisplayInfo.GetLockedDungeonIcon(dungeonType)));			
		}
			
		// A locked class shows only locked text and icon unless overrideLocks is set. For an
		// unlocked class, "cleared" takes precedence over "survived", which takes precedence over
		// "not complete". For example, a class with both flags true reads "cleared".
		for(PlayerClass pc : allPlayerClasses)
		{
			if (!playerProfile.IsClassUnlocked(pc) && !overrideLocks)
			{
				classUnlockStatus.add(new MonsterInfoData(this.getString(R.string.newgame_class_status_locked), DisplayInfo.GetLockedClassIcon(pc)));				
			}
			else
			{
				boolean dungeonSurvived = playerProfile.CheckClassDungeonSurvived(pc, dungeonType);
				boolean dungeonCompleted = playerProfile.CheckClassDungeonCompleted(pc, dungeonType);
														
				StringBuilder survivedString = new StringBuilder();
				
				if (dungeonCompleted)
				{
					survivedString.append(DisplayInfo.GetClassName(pc) + " - " + this.getString(R.string.newgame_dungeon_status_cleared));
				}
				else if (dungeonSurvived)
				{
					survivedString.append(DisplayInfo.GetClassName(pc) + " - " + this.getString(R.string.newgame_dungeon_status_survived));
				}
				else
				{
					survivedString.append(DisplayInfo.GetClassName(pc) + " - " + this.getString(R.string.newgame_dungeon_status_not_complete));
				}
				
				classUnlockStatus.add(new MonsterInfoData(survivedString.toString(), DisplayInfo.GetClassIcon(pc)));
			}
		}
		
		TextListViewEntry classStatusScreen = new TextListViewEntry(classUnlockStatus, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, classStatusScreen.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		mListView.setVisibility(View.VISIBLE);
		
		textScreenDisplayed = true;
	}

	/**
	 * The tutorial gets a single row with the Fighter icon that reports whether any class has done
	 * the tutorial. Its adapter is given guiSrcTileWidth, whereas the other overlays use
	 * srcTileWidth.
	 */
	private void ShowDungeonCompletionHelpTutorial()
	{	
		ArrayList<MonsterInfoData> classUnlockStatus = new ArrayList<MonsterInfoData>();
		
		if (playerProfile.CheckDungeonAnyClass(DungeonType.Tutorial))
		{
			classUnlockStatus.add(new MonsterInfoData(this.getString(R.string.newgame_dungeon_fighter_complete), DisplayInfo.GetClassIcon(PlayerClass.Fighter)));
		}
		else
		{
			classUnlockStatus.add(new MonsterInfoData(this.getString(R.string.newgame_dungeon_fighter_not_complete), DisplayInfo.GetClassIcon(PlayerClass.Fighter)));
		}

		TextListViewEntry classStatusScreen = new TextListViewEntry(classUnlockStatus, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, classStatusScreen.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.guiSrcTileWidth));
		mListView.setVisibility(View.VISIBLE);
		
		textScreenDisplayed = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // Removes the activity title bar.
		getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   // Removes the top bar.
		
		// Set the layout
		setContentView(R.layout.graphical_newgame_layout_dungeon);

		// Get any extras provided
		Bundle extras = getIntent().getExtras();
		// Without extras, selectedClass stays null, the orientation is left as it is and
		// overrideLocks stays false.
		if(extras != null)
		{
			boolean reviewMode = extras.getBoolean("unlockAll", false);
			int orientation = extras.getInt("orientation", 0);
			int classSelected = extras.getInt("class", 0);		
			// The extra is an index into PlayerClass.values(). The default 0 picks the first
			// constant, and an index outside the array throws ArrayIndexOutOfBoundsException.
			selectedClass = PlayerClass.values()[classSelected];
			DungeonClearerActivity.setScreenOrientation(this, orientation);
			
			if(reviewMode)
			{
				overrideLocks = true;
			}
		}
		
		// Get the game version once
		gameVersion = ((DungeonClearerApplication) getApplication()).GetVersionType();		
		
		// We need to get reference to the bitmapFactory once the activity is created. 
		bitmapFactory = BitmapFactory.bitmapFactory(this);
		
		// Open a reference to the database
	    playerDatabase = new HighScoreDatabase(getBaseContext());
	    // The database must be open before the PlayerProfile below is created from it. The icon
	    // drawing and default selection later in onCreate depend on that profile.
	    playerDatabase.open();
    
	    // Get the player profile
	    playerProfile = new PlayerProfile(playerDatabase, this);
	    
		// Set the background to be in the background (behind the views)
		ImageView backgroundImage = (ImageView)findViewById(R.id.newgame_dungeon_background);
		// The background comes from the application context's resources rather than the
		// activity's.
		Resources resources = this.getApplicationContext().getResources();
		backgroundImage.setImageDrawable(resources.getDrawable(R.drawable.background_texture_base));
		
		// Setup the base icons
		setAllUnselectedIcons();
		
		// Set the click handlers for each icon
		SetupClickListeners(R.id.newgame_dungeon_icon_0, DungeonType.Tutorial);
		// Each icon view id is bound to one DungeonType. The id numbering skips 3, and the same
		// id-to-type pairs must match those in setDungeonIcon.
		SetupClickListeners(R.id.newgame_dungeon_icon_1, DungeonType.FirstHall);
		SetupClickListeners(R.id.newgame_dungeon_icon_2, DungeonType.EntryHalls);
		SetupClickListeners(R.id.newgame_dungeon_icon_4, DungeonType.LaterHalls);
		SetupClickListeners(R.id.newgame_dungeon_icon_5, DungeonType.Mines);
		SetupClickListeners(R.id.newgame_dungeon_icon_6, DungeonType.Fountain);
		SetupClickListeners(R.id.newgame_dungeon_icon_7, DungeonType.TwisterMedium);
		SetupClickListeners(R.id.newgame_dungeon_icon_8, DungeonType.ForestLair);
		SetupClickListeners(R.id.newgame_dungeon_icon_9, DungeonType.Crypt);
		SetupClickListeners(R.id.newgame_dungeon_icon_10, DungeonType.Mill);
		SetupClickListeners(R.id.newgame_dungeon_icon_11, DungeonType.Twister);
		SetupClickListeners(R.id.newgame_dungeon_icon_12, DungeonType.Dungeons);
		SetupClickListeners(R.id.newgame_dungeon_icon_13, DungeonType.Workshop);
		SetupClickListeners(R.id.newgame_dungeon_icon_14, DungeonType.Hells);
		SetupClickListeners(R.id.newgame_dungeon_icon_15, DungeonType.TwisterHard);
		
		// Handle the done button
		Button doneButton = (Button)findViewById(R.id.newgame_dungeon_done_btn);
		
		// Once the player hits done, check if the selection is ok or not.
		doneButton.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				CheckSelectionAndExit();
			}
		});

		// The overlay list is looked up here. The long-click and menu handlers that use it can
		// only fire after onCreate returns, so it is set by then.
		mListView = (ListView) findViewById(R.id.dungeon_view_list);
		mListView.setVisibility(View.INVISIBLE);
		mListView.setOnItemClickListener(new OnItemClickListener() 
		{
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	// Any tap on an overlay row hides the whole list; the row itself is only logged.
	        	mListView.setVisibility(View.INVISIBLE);
	            Logger.Log().LogEntry(TAG, "Item clicked: " + String.valueOf(id), LogLevel.Low);
	        }
	    });

		// Set the selected dungeon based on the players progress
		SelectDefaultDungeonBasedOnProgress();
	}
	
	/**
	 * Redraws every dungeon in PlayerProfile.allDungeonsIncludingTutorial in its unselected state.
	 * It needs playerProfile, gameVersion and overrideLocks set first, because setDungeonImage
	 * reads all three.
	 */
	private void setAllUnselectedIcons()
	{
		for(DungeonType dungeonType : PlayerProfile.allDungeonsIncludingTutorial)
		{
			setDungeonIcon(dungeonType, false);
		}
	}

	/**
	 * Maps a dungeon type to its icon view and redraws it. All fifteen views are looked up on
	 * every call though only one is used, and a type with no case here draws nothing.
	 */
	private void setDungeonIcon(DungeonType dungeonType, boolean selected)
	{
		ImageView classView0 = (ImageView) findViewById(R.id.newgame_dungeon_icon_0);
		ImageView classView1 = (ImageView) findViewById(R.id.newgame_dungeon_icon_1);
		ImageView classView2 = (ImageView) findViewById(R.id.newgame_dungeon_icon_2);
		ImageView classView4 = (ImageView) findViewById(R.id.newgame_dungeon_icon_4);
		ImageView classView5 = (ImageView) findViewById(R.id.newgame_dungeon_icon_5);
		ImageView classView6 = (ImageView) findViewById(R.id.newgame_dungeon_icon_6);
		ImageView classView7 = (ImageView) findViewById(R.id.newgame_dungeon_icon_7);
		ImageView classView8 = (ImageView) findViewById(R.id.newgame_dungeon_icon_8);
		ImageView classView9 = (ImageView) findViewById(R.id.newgame_dungeon_icon_9);
		ImageView classView10 = (ImageView) findViewById(R.id.newgame_dungeon_icon_10);			
		ImageView classView11 = (ImageView) findViewById(R.id.newgame_dungeon_icon_11);			
		ImageView classView12 = (ImageView) findViewById(R.id.newgame_dungeon_icon_12);			
		ImageView classView13 = (ImageView) findViewById(R.id.newgame_dungeon_icon_13);	
		ImageView classView14 = (ImageView) findViewById(R.id.newgame_dungeon_icon_14);	
		ImageView classView15 = (ImageView) findViewById(R.id.newgame_dungeon_icon_15);	
		
		switch(dungeonType)
		{
		case Tutorial:
		{
			setDungeonImage(DungeonType.Tutorial, classView0, selected);
			break;
		}
		case FirstHall:
		{
			setDungeonImage(DungeonType.FirstHall, classView1, selected);
			break;
		}
		case EntryHalls:
		{
			setDungeonImage(DungeonType.EntryHalls, classView2, selected);
			break;
		}
		case LaterHalls:
		{
			setDungeonImage(DungeonType.LaterHalls, classView4, selected);
			break;
		}
		case ForestLair:
		{
			setDungeonImage(DungeonType.ForestLair, classView8, selected);
			break;
		}
		case Mines:
		{
			setDungeonImage(DungeonType.Mines, classView5, selected);
			break;
		}
		case Crypt:
		{
			setDungeonImage(DungeonType.Crypt, classView9, selected);
			break;
		}
		case Dungeons:
		{
			setDungeonImage(DungeonType.Dungeons, classView12, selected);
			break;
		}
		case Hells:
		{
			setDungeonImage(DungeonType.Hells, classView14, selected);
			break;
		}
		case Twister:
		{
			setDungeonImage(DungeonType.Twister, classView11, selected);
			break;
		}
		case TwisterMedium:
		{
			setDungeonImage(DungeonType.TwisterMedium, classView7, selected);
			break;
		}
		case TwisterHard:
		{
			setDungeonImage(DungeonType.TwisterHard, classView15, selected);
			break;
		}
		case Mill:
		{
			setDungeonImage(DungeonType.Mill, classView10, selected);
			break;
		}
		case Fountain:
		{
			setDungeonImage(DungeonType.Fountain, classView6, selected);
			break;
		}
		case Workshop:
		{
			setDungeonImage(DungeonType.Workshop, classView13, selected);
			break;
		}
		}
	}

	/**
	 * Draws the icon in layers onto one new bitmap. First comes the base icon, swapped for the
	 * locked variant unless overrideLocks is set. Next comes a completion overlay for
	 * selectedClass. Last comes the selection marker. The canvas wraps the bitmap already handed
	 * to the view, so the later layers go into the bitmap the view holds.
	 */
	private void setDungeonImage(DungeonType dungeonType, ImageView imageView, boolean isSelected) 
	{
		int iconNumberToUse = DisplayInfo.GetDungeonIcon(dungeonType);
	
		if(!overrideLocks)
		{
			// See if the player profile allows this dungeon to be displayed or not.
			if (!playerProfile.IsDungeonUnlocked(dungeonType) || (((gameVersion == 0)||(gameVersion == 3)) && !PlayerProfile.IsDungeonInFreeVersion(dungeonType)))
			{
				iconNumberToUse = DisplayInfo.GetLockedDungeonIcon(dungeonType);
			}
		}
		
		// The destination covers the whole tile, so every layer is drawn at full tile size over
		// the previous ones.
		Rect destRect = new Rect(0, 0, BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight);		
		
		// ARGB_8888 keeps an alpha channel, so transparent parts of the later layers leave the
		// base icon visible.
		Bitmap iconBitmap = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);
		Canvas iconCanvas = new Canvas(iconBitmap);
		bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, iconNumberToUse);
		imageView.setImageBitmap(iconBitmap);
		
		// The overlay reflects the class chosen on the previous screen, not every class; the
		// long-click overlay shows the per-class view.
		boolean dungeonSurvived = playerProfile.CheckClassDungeonSurvived(selectedClass, dungeonType);
		boolean dungeonCompleted = playerProfile.CheckClassDungeonCompleted(selectedClass, dungeonType);
		
		// Overlay the completion state of the selected class
		if (dungeonCompleted)
		{
			// Completed is tested before survived, so at most one of the two completion overlays
			// is drawn.
			bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, 247);
		}
		else if (dungeonSurvived)
		{			
			bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, 246);
		}
		
		if(isSelected)
		{
			// The selection marker is drawn last, so it sits above both the base icon and the
			// completion overlay.
			bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, 34);
		}
	}
	
	/**
	 * A short click only selects the dungeon. A long click selects it and then opens the per-class
	 * status overlay, using the tutorial-specific version for Tutorial.
	 */
	private void SetupClickListeners(int viewID, final DungeonType dungeonType)
	{
		ImageView iconImage = (ImageView)findViewById(viewID);
		iconImage.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				SelectDungeon(dungeonType);
			}
		});
		iconImage = (ImageView)findViewById(viewID);
		iconImage.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v) 
			{
				SelectDungeon(dungeonType);

				// Show the player classes and whether or not each class
				// has cleared the selected dungeon and show that here.

				if (dungeonType == DungeonType.Tutorial)
				{
					ShowDungeonCompletionHelpTutorial();
				}
				else
				{
					ShowDungeonCompletionHelp(dungeonType);
				}

				// Returning true consumes the long press, so the short-click handler does not also
				// run for the same touch.
				return true;
			}
		});			
	}
	
	/**
	 * If CheckDungeonAnyClass is true for any listed dungeon, this selects the first unlocked
	 * dungeon in a fixed order from Hells down to EntryHalls, falling back to FirstHall. Otherwise
	 * it selects Tutorial. For version 0 or 3 a second chain then reselects among Mines,
	 * LaterHalls, EntryHalls and FirstHall only. For example, with Crypt and Mines unlocked in
	 * version 0, Crypt is selected first and Mines last.
	 */
	private void SelectDefaultDungeonBasedOnProgress()
	{
		// Determine which dungeon the player has completed and start them on the next dungeon in their series
		if (playerProfile.CheckDungeonAnyClass(DungeonType.Tutorial) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.LaterHalls) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Fountain) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Mines) || 
			playerProfile.CheckDungeonAnyClass(DungeonType.EntryHalls) || 
			playerProfile.CheckDungeonAnyClass(DungeonType.ForestLair) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Crypt) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Mill) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.TwisterMedium) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.TwisterHard) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Workshop) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Dungeons) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Hells) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Twister))
		{			
			if (playerProfile.IsDungeonUnlocked(DungeonType.Hells))
			{
				SelectDungeon(DungeonType.Hells);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Workshop))
			{
				SelectDungeon(DungeonType.Workshop);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Dungeons))
			{
				SelectDungeon(DungeonType.Dungeons);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Twister))
			{
				SelectDungeon(DungeonType.Twister);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Mill))
			{
				SelectDungeon(DungeonType.Mill);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Crypt))
			{
				SelectDungeon(DungeonType.Crypt);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.ForestLair))
			{
				SelectDungeon(DungeonType.ForestLair);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Fountain))
			{
				SelectDungeon(DungeonType.Fountain);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.Mines))
			{
				SelectDungeon(DungeonType.Mines);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.LaterHalls))
			{
				SelectDungeon(DungeonType.LaterHalls);
			}
			else if (playerProfile.IsDungeonUnlocked(DungeonType.EntryHalls))
			{
				SelectDungeon(DungeonType.EntryHalls);
			}
			else
			{
				SelectDungeon(DungeonType.FirstHall);
			}
			
			// SelectDungeon redraws the previous choice unselected, so the highlight from the
			// first chain is cleared when this chain picks again.
			if ((this.gameVersion == 0) || (this.gameVersion == 3))
			{
				if (playerProfile.IsDungeonUnlocked(DungeonType.Mines))
				{
					SelectDungeon(DungeonType.Mines);
				}
				else if (playerProfile.IsDungeonUnlocked(DungeonType.LaterHalls))
				{
					SelectDungeon(DungeonType.LaterHalls);
				}				
				else if (playerProfile.IsDungeonUnlocked(DungeonType.EntryHalls))
				{
					SelectDungeon(DungeonType.EntryHalls);
				}
				else
				{
					SelectDungeon(DungeonType.FirstHall);
				}				
			}		
		}
		else
		{
			// Select the tutorial dungeon
			SelectDungeon(DungeonType.Tutorial);
		}
	}
	
	/**
	 * The field is updated before CheckSelectionIsUnlocked runs, so the button state matches the
	 * new choice. The old icon is redrawn unselected before the new one is marked, so only one
	 * marker shows. When old and new are the same dungeon, the second draw restores the marker.
	 */
	private void SelectDungeon(DungeonType dungeonType)
	{
		DungeonType oldSelectedDungeon = this.selectedDungeon;
		this.selectedDungeon = dungeonType;
		
		TextView classTitleText = (TextView)findViewById(R.id.newgame_dungeon_title_text);
		classTitleText.setText(LookupTitleStringByDungeonIndex(dungeonType));
		TextView classIDText = (TextView)findViewById(R.id.newgame_dungeon_info_text);
		classIDText.setText(LookupInfoStringByDungeonIndex(dungeonType));
		
		if (oldSelectedDungeon != null)
		{
			setDungeonIcon(oldSelectedDungeon, false);
		}
		
		setDungeonIcon(dungeonType, true);

		// Only if the selected dungeon is unlocked, allow the player to advance.
		Button exitButton = (Button)findViewById(R.id.newgame_dungeon_done_btn);
		
		// The done button is enabled or disabled by the same test that CheckSelectionAndExit
		// applies on exit.
		if (this.CheckSelectionIsUnlocked())
		{
			exitButton.setEnabled(true);
		}
		else 
		{
			exitButton.setEnabled(false);
		}
	}
	
	/**
	 * Maps each dungeon type to its unlocked, locked and paid-only resource ids and lets
	 * ChooseInfoString pick one. Any type without a case, including FirstHall, uses the first-hall
	 * strings through the default branch. Twister uses the laboratory unlocked string.
	 */
	public String LookupInfoStringByDungeonIndex(DungeonType dungeonType)
	{
        String strToRet;
        
		switch(dungeonType)
		{
			case Tutorial:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_tutorial,
						R.string.newgame_dungeon_info_tutorial_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case EntryHalls:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_entryhall,
						R.string.newgame_dungeon_info_entryhall_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case LaterHalls:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_laterhalls,
						R.string.newgame_dungeon_info_laterhalls_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case ForestLair:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_forestlair,
						R.string.newgame_dungeon_info_forestlair_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Mines:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_mines,
						R.string.newgame_dungeon_info_mines_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Crypt:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_crypt,
						R.string.newgame_dungeon_info_crypt_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Dungeons:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_dungeons,
						R.string.newgame_dungeon_info_dungeons_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Library:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_library,
						R.string.newgame_dungeon_info_library_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Hells:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_hells,
						R.string.newgame_dungeon_info_hells_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Twister:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_laboratory,
						R.string.newgame_dungeon_info_twister_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case TwisterMedium:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_twister_medium,
						R.string.newgame_dungeon_info_twister_medium_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case TwisterHard:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_twister_hard,
						R.string.newgame_dungeon_info_twister_hard_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Crusher:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_crusher,
						R.string.newgame_dungeon_info_crusher_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Mill:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_mill,
						R.string.newgame_dungeon_info_mill_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Fountain:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_fountain,
						R.string.newgame_dungeon_info_fountain_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			case Workshop:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_workshop,
						R.string.newgame_dungeon_info_workshop_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
			default:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_firsthall,
						R.string.newgame_dungeon_info_firsthall_locked,
						R.string.newgame_dungeon_info_paid_version_only_locked);
				break;
			}
		}
		    
        return strToRet;
	}
	
	/**
	 * Follows the same mapping as LookupInfoStringByDungeonIndex but with title resources. Twister
	 * uses the laboratory title ids for both its unlocked and locked text.
	 */
	public String LookupTitleStringByDungeonIndex(DungeonType dungeonType)
	{
        String strToRet;
        
		switch(dungeonType)
		{
			case Tutorial:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_tutorial,
						R.string.newgame_dungeon_title_tutorial_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case EntryHalls:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_entryhall,
						R.string.newgame_dungeon_title_entryhall_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case LaterHalls:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_laterhalls,
						R.string.newgame_dungeon_title_laterhalls_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case ForestLair:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_forestlair,
						R.string.newgame_dungeon_title_forestlair_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Mines:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_mines,
						R.string.newgame_dungeon_title_mines_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Crypt:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_crypt,
						R.string.newgame_dungeon_title_crypt_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Dungeons:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_dungeons,
						R.string.newgame_dungeon_title_dungeons_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Library:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_library,
						R.string.newgame_dungeon_title_library_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Hells:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_hells,
						R.string.newgame_dungeon_title_hells_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Twister:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_laboratory,
						R.string.newgame_dungeon_title_laboratory_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case TwisterMedium:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_twister_medium,
						R.string.newgame_dungeon_title_twister_medium_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case TwisterHard:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_twister_hard,
						R.string.newgame_dungeon_title_twister_hard_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Crusher:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_crusher,
						R.string.newgame_dungeon_title_crusher_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Mill:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_mill,
						R.string.newgame_dungeon_title_mill_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Fountain:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_fountain,
						R.string.newgame_dungeon_title_fountain_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			case Workshop:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_workshop,
						R.string.newgame_dungeon_title_workshop_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
			default:
			{
				strToRet = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_firsthall,
						R.string.newgame_dungeon_title_firsthall_locked,
						R.string.newgame_dungeon_title_paid_version_only_locked);
				break;
			}
		}
		    
        return strToRet;
	}
	
	/**
	 * Checks in a fixed order. overrideLocks gives the unlocked text. Otherwise a dungeon outside
	 * the free version while gameVersion is 0 gives the paid-only text. Otherwise a profile-locked
	 * dungeon gives the locked text, and anything else gives the unlocked text. For example, a
	 * dungeon that is both profile-locked and not free, in version 0, shows the paid-only text
	 * because that test comes first.
	 */
	private String ChooseInfoString(DungeonType dungeonType, int unlocked_str, int locked_str, int paid_version_only_locked_str)
	{
		return overrideLocks ? this.getString(unlocked_str):
		   (!PlayerProfile.IsDungeonInFreeVersion(dungeonType) && (gameVersion == 0)) ? this.getString(paid_version_only_locked_str): 
		   !playerProfile.IsDungeonUnlocked(dungeonType) ? this.getString(locked_str):
		   this.getString(unlocked_str);
	}
	
	/**
	 * Returns true only when both conditions hold: the dungeon is unlocked in the profile or
	 * overrideLocks is set, and the dungeon is in the free version or gameVersion is neither 0 nor
	 * 3. For example, overrideLocks with version 0 and a non-free dungeon returns false. It
	 * expects selectedDungeon to be set already, which SelectDungeon does before calling it.
	 */
	private boolean CheckSelectionIsUnlocked()
	{
		if (((this.playerProfile.IsDungeonUnlocked(this.selectedDungeon)) || this.overrideLocks) && 
			((PlayerProfile.IsDungeonInFreeVersion(this.selectedDungeon)) || 
			 ((this.gameVersion != 0) && (this.gameVersion != 3))))
		{
			return true;
		}
		
		return false;
	}
	
	private void CheckSelectionAndExit()
	{
		// The test is repeated here as well as in the done button's enabled state, so exit only
		// happens for a selection that passes it.
		if (CheckSelectionIsUnlocked())
		{
			executeDone();
		}
	}
	
	/**
	 * Returns the choice as DungeonType.ordinal() under "dungeon" with RESULT_OK. The value is
	 * only meaningful while DungeonType's constant order is the same where it is read back.
	 */
	private void executeDone() 
	{
		// Store the selected dungeon.
		Intent resultIntent=new Intent();

		// Return the selection to the calling Activity
		resultIntent.putExtra("dungeon",selectedDungeon.ordinal());
		setResult(RESULT_OK, resultIntent);

		// Return to the caller
		finish();
	}
	
	 @Override    
	    protected void onPause() 
	    {
	        super.onPause();

	        // The null check guards the close call when the database reference was never assigned.
	        if (playerDatabase != null)
	        {
	        	playerDatabase.close();
	        }
	    }
}
