package com.sollafen.dungeonascendance;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Activity to display the achievements in Dungeon Ascendance.
 *
 */
public class AchievementsActivity extends ListActivity
{
	// Logger tag
	private static final String TAG = "AchievementsActivity";
	
	// Class to display all achievements in a list
	protected class AchievementAdapter extends ArrayAdapter<AchievementInfo>
	{
		// Members
		private ArrayList<AchievementInfo>	items;
	
		// Constructor
		public AchievementAdapter(Context context, int textViewResourceId, ArrayList<AchievementInfo> items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		/**
		 * Get the item at the position specified
		 */
		@Override
		public AchievementInfo getItem(int position)
		{
			return items.get(position);
		}
		
		/**
		 * Get the view for an achievement entry
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
	
			// Inflate layout associated with values
			if (v == null) {
				// Only inflate when the list has no recycled row to reuse; a reused row keeps its
				// earlier text and icon until overwritten below.
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.achievements_entry_layout, null);
			}
			
			AchievementInfo achievement = items.get(position);
			
			// Set the text values
			if (achievement != null)
			{
				// Get the title and description views
	            TextView titleView = (TextView) v.findViewById(R.id.achievement_title);
	            TextView textView = (TextView) v.findViewById(R.id.achievement_text);
	      
	            // The score is appended to the title, so "Title (10)" is shown for an achievement
	            // worth 10.
	            if (titleView != null && achievement.getAchievementTitleDisplay() != null)
	            {
	            	// Add the score
	            	String achievementTitle = achievement.getAchievementTitleDisplay()+" ("+achievement.getScore()+")";
	            	
	            	// Set the text
	            	titleView.setText(achievementTitle);
	            	
	            	// Set the color, depending on whether unlocked
	            	if (achievement.isUnlocked() || overrideLocks)
	            	{
	            		titleView.setTextColor(Color.CYAN);
	            	}
	            	else
	            	{
	            		titleView.setTextColor(Color.WHITE);
	            	}
	            }
	            if (textView != null)
	            {
	            	// With overrideLocks, a locked achievement shows its unlocked text as if it
	            	// were unlocked.
	            	if ((achievement.isUnlocked()||overrideLocks) && achievement.getAchievementUnlockedTextDisplay() != null)
	            	{
	            		textView.setText(achievement.getAchievementUnlockedTextDisplay());
	            	}
	            	else if (!achievement.isUnlocked() && achievement.getAchievementLockedTextDisplay() != null)
	            	{
	            		textView.setText(achievement.getAchievementLockedTextDisplay());
	            	}
	            	else
	            	{
	            		textView.setText("");
	            	}
	            }
	            
	            ImageView icon = (ImageView)v.findViewById(R.id.achievement_icon);
	            // An icon ID of -1 skips drawing and clears the icon view.
	            if (icon != null && achievement.getIconID() != -1)
	            {
			  		// A new tile-sized bitmap is built each time a row is bound.
			  		Bitmap iconBitmap = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);
			  		Canvas c = new Canvas(iconBitmap);
			  		Rect r = new Rect(0,0,BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight);
	            	if (achievement.isUnlocked() || overrideLocks)
	            	{
				  		// Draw the image to the canvas
				  		bitmapFactory.DrawIconToCanvas(c, r, achievement.getIconID());
			  		}
	            	else
	            	{
				  		// Draw the image to the canvas
				  		bitmapFactory.DrawIconToCanvas(c, r, achievement.getLockedIconID());
	            	}
	            	// Set the display
		  			icon.setImageBitmap(iconBitmap);
	            }
	            else if (icon != null)
	            {
	            	icon.setImageDrawable(null);
	            }
			}
			return v;
		}
	}

	/**
	 * Reference to the player's profile
	 */
	private PlayerProfile playerProfile;
	
	// Whether to unlock all achievements
	boolean overrideLocks = false;
	
	// The BitmapFactory for generating bitmaps.
	private BitmapFactory bitmapFactory;

	// The adapter to handle the list entries
	private AchievementAdapter listAdapter = null;
	
	// The database to contain the achievements
	private HighScoreDatabase playerDatabase=null;
	
	// The achievement display information
	private ArrayList<AchievementInfo> achievementInfo;
	
	// The type spinner for filtering achievements
	private Spinner typeSpinner;
	
	// The subtype spinner
	private Spinner subTypeSpinner;
	
	// The View to display the temporary overlay
	private ListView	overlayView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
      
		// Get all the extras
		Bundle extras = getIntent().getExtras();
		// Extras are optional; without them the orientation is not set and locks stay in force.
		if (extras != null)
		{
			// Get screen orientation
			int orientation = extras.getInt("orientation", Configuration.ORIENTATION_UNDEFINED);
			
			// Get information about whether to unlock all
			boolean unlockAll = extras.getBoolean("unlockAll", false);
			
			// Set screen orientation (portrait/landscape)
			DungeonClearerActivity.setScreenOrientation(this, orientation);
			
			if (unlockAll)
			{
				overrideLocks = true;
			}
		}

		// Get rid of title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags must be applied before setContentView, or Android rejects the
		// feature request.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Create bitmap factory
		bitmapFactory = BitmapFactory.bitmapFactory(this);

		// Open player database
		playerDatabase = new HighScoreDatabase(getBaseContext());
		// The database must be open before PlayerProfile is built on it, since the profile reads
		// achievement records through it.
		playerDatabase.open();

		// Make a new PlayerProfile
		playerProfile = new PlayerProfile(playerDatabase, this);
		
		// Set up main view
        // Set window features
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.achievements_layout);
        
        // Get the localized string resources 
        Resources r = getApplicationContext().getResources();
        
        // Get the achievement type strings from resources
        String[]    achievementTypes = new String[7];
        // The order of these strings must match the case numbers in DisplayHighScores: index 0 is
        // all achievements, 6 is special.
        achievementTypes[0] = r.getString(R.string.achievement_type_all);
        achievementTypes[1] = r.getString(R.string.achievement_type_class_completion);
        achievementTypes[2] = r.getString(R.string.achievement_type_class_mastery);
        achievementTypes[3] = r.getString(R.string.achievement_type_class_unlocking);
        achievementTypes[4] = r.getString(R.string.achievement_type_dungeon_progress);
        achievementTypes[5] = r.getString(R.string.achievement_type_slaying);
        achievementTypes[6] = r.getString(R.string.achievement_type_special);
        
        // Load spinner with achievement types
        typeSpinner = (Spinner)findViewById(R.id.achievements_type_spinner);
        
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(
    			this, R.layout.newgame_spinner_layout, achievementTypes);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	typeSpinner.setAdapter(adapter);
    	// The listener is attached before setSelection(0), so the selection callback is what first
    	// fills the list through DisplayHighScores.
    	typeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener()); 
    	typeSpinner.setSelection(0);

    	// Set the button for confirming dialog
        Button confirmButton = (Button)findViewById(R.id.achievements_ok);
        
        confirmButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) {
				
				// Set the result to OK
				setResult(RESULT_OK);
				
				// RESULT_OK is set before finishing so the caller gets it as the result.
				finish();
			}    	
        });
        
		// Get the overlay view
		overlayView = (ListView)findViewById(R.id.achievement_info_view);

		// Initially hide the overlay
		overlayView.setVisibility(View.INVISIBLE);

		// Tapping any row of the overlay hides it again, returning to the achievement list.
		overlayView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
			{
				// Hide the overlay
				overlayView.setVisibility(View.INVISIBLE);
				
				Logger.Log().LogEntry(TAG, "Item clicked: "+id, LogLevel.Low);
			}
		});  
    }
    
    /**
     * Display the high scores.
     */
	protected void DisplayHighScores()
	{
		// Get the selected achievement type
        int position = typeSpinner.getSelectedItemPosition();

        // Get the achievements from profile
        switch (position)
        {
		// Case numbers are spinner positions and follow the order of achievementTypes in onCreate.
		case 1:
			// Class completion
			achievementInfo = playerProfile.GetAllDungeonClassAchievementsRecords();
			break;
		case 2:
			// Class ability 
			achievementInfo = playerProfile.GetAllClassAbilityAchievementsRecords();
			break;
		case 3:
			// Class-related
			achievementInfo = playerProfile.GetAllClassAchievementsRecords();
			break;
		case 4:
			// Dungeon general
			achievementInfo = playerProfile.GetAllDungeonAchievementsRecords();
			break;
		case 5:
			// Monsters
			achievementInfo = playerProfile.GetAllMonsterAchievementsRecords();
			break;
		case 6:
			// General
			achievementInfo = playerProfile.GetAllGeneralAchievementsRecords();
			break;
		case 0:
		// Any unexpected position falls back to showing all achievements.
		default:
			// All achievements
			achievementInfo = playerProfile.GetAllAchievementRecords();
			break;
		}

        // Get total and current achievement score
        TextView view = (TextView)findViewById(R.id.achievements_score_title);
        TextView scoreAmount = (TextView)findViewById(R.id.achievements_score_data);
        
        // Both scores are computed over the filtered list, so the total shown belongs to the
        // selected category, not the whole profile.
        int totalPossibleScore = PlayerProfile.CalculateTotalAchievementScore(achievementInfo);
        int playersScore = PlayerProfile.CalculateAchievementUnlockedScore(achievementInfo);
        
        // Display the result
        String scoreText = playersScore+" / "+totalPossibleScore;
        
        scoreAmount.setText(scoreText);
        
        // Create the list adapter
        listAdapter = new AchievementAdapter(this, R.layout.achievements_entry_layout, achievementInfo); 
        
        // Set the list adapter
        setListAdapter(listAdapter);
	}
	
	/**
	 * Show the details of the clicked achievement
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Get the achievement at the position selected in the list view
		AchievementInfo thisAchievement = (AchievementInfo) getListAdapter().getItem(position);
		
		if (thisAchievement == null)
		{
	  		Logger.Log().LogEntry(TAG, "onListItemClick: achievement is null", LogLevel.Bug);
		}
		else
		{			
			// Get the localized string resources 
	        Resources r = getApplicationContext().getResources();
	        
			// Make the achievement info data
			ArrayList<MonsterInfoData>	achievementInfo = new ArrayList<MonsterInfoData>();
			
			// Add icon
			int achievementIconId;
			// The locked icon is used only when the achievement is locked and locks are not
			// overridden.
			if (!thisAchievement.isUnlocked() && !overrideLocks)
			{
				achievementIconId = thisAchievement.getLockedIconID();
			}
			else
			{
				achievementIconId = thisAchievement.getIconID();
			}

			achievementInfo.add(new MonsterInfoData(
					thisAchievement.getAchievementTitleDisplay()+" ("+thisAchievement.getScore()+")", achievementIconId));
			
			// Add date of completion if unlocked
			if (thisAchievement.isUnlocked())
			{
				achievementInfo.add(new MonsterInfoData(r.getString(R.string.achievement_overlay_achieved)+" "+thisAchievement.getDateString()));
			}
			else
			{
				achievementInfo.add(new MonsterInfoData(r.getString(R.string.achievement_overlay_achievement_locked)));
			}
			
			// Add the locked text
			achievementInfo.add(new MonsterInfoData(thisAchievement.getAchievementLockedTextDisplay()));

			// Add the unlocked text if unlocked
			if (thisAchievement.isUnlocked())
			{
				achievementInfo.add(new MonsterInfoData(thisAchievement.getAchievementUnlockedTextDisplay()));
			}

			// Make the text list view entry with the concatenated messages
			TextListViewEntry classStatusScreen = new TextListViewEntry(achievementInfo, Integer.MAX_VALUE, 13);
			
			// Create array adapter to display the achievement info
			overlayView.setAdapter(new OverlayViewAdapter(this, classStatusScreen.GetMessages(), 
					BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
			
			// Set the ListView to visible
			overlayView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When pausing this activity, close the database.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Close the database
		if (playerDatabase!=null)
		{
			// Closed on every pause, including the one that follows finish().
			playerDatabase.close();
		}
	}
	
	/**
	 * Class to listen for selection of item from spinner.
	 */
	public class MyOnItemSelectedListener implements OnItemSelectedListener {

	    /**
	     * Every selection change reloads the achievements for the chosen category.
	     */
	    public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) 
	    {
	    	// Display the high scores
	    	DisplayHighScores();
	    }

	    public void onNothingSelected(AdapterView<?> parent) 
	    {
	      // Do nothing.
	    }
	}

}
