package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;

/**
 * Game view that also wires the main-menu and end-game layouts found in the parent activity, and
 * queues text screens (help, upgrade notes, credits, ability and effect details) for display.
 */
public class MapView extends View
{
	private static final int OVERLAY_HELP_HIDE = 0;            // Hiding overlay help
	private static final int OVERLAY_HELP_ONE = 1;             // Showing first page of overlay help
	private static final int OVERLAY_HELP_TWO = 2;             // Showing second page of overlay help
	
	private DungeonClearerActivity parentActivity;
  
  private boolean textScreenDisplayed = false;
	/**
	 * Holds one of the OVERLAY_HELP_* values; ToggleOverlayHelp moves it HIDE -> ONE -> TWO ->
	 * HIDE.
	 */
	private int overlayHelpDisplayed; 
	private int mMode;
	RelativeLayout mMainMenuScreenLayout;
	RelativeLayout mEndGameScreenLayout;
	  
	/**
	 * Builds a single text screen: a header line, then every credit in one long string.
	 */
	private void ShowFreesoundCredits()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("Freesound credits (click here for links!):"));
        
        infoScreen.add(new MonsterInfoData("soundfan_a (157067), sampler_b (132817), mixer_c (45137), foley_d (13652), recorder_e (77611), noisemaker_f (19483), waveform_g (24726), tapehead_h (46076), echoes_i (34200), echoes_i (35643), fieldrec_j (26198), studio_k (105016), recorder_e (77691), clipper_l (74833), ambient_m (4211), chime_n (114277), synth_o (59714), drone_p (50725), clipper_l (104075), effects_q (94679), reverb_r (70112), crackle_s (116426), hum_t (74352), soundscape_u (108244), thud_v (58847), whoosh_w (49946), Reverb_r (80921), effects_q (98341), sampler_b (132818), spark_x (87535), rumble_y (128227), drone_p (51163), buzz_z (52458), clipper_l (74832), clang_aa (87043), grind_ab (72129), rattle_ac (39043), splash_ad (48970)!"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 16));

	}
	
	/**
	 * Each ShowUpgradeHelp method builds one "What's New" screen of hard-coded English lines, not
	 * string resources. The title uses the two-argument constructor with 18, like the other
	 * titles.
	 */
	private void ShowUpgradeHelpV1_3()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V1.3?",18));
        infoScreen.add(new MonsterInfoData("3 new dungeons, 7 new creatures, 2 new player abilities & 11 new special achievements!"));
        infoScreen.add(new MonsterInfoData("Wildfire users: the dungeon selection screen is now a little longer, so you may need to scroll down."));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 11));

	}
	
	private void ShowUpgradeHelpV1_4()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V1.4?",18));
        infoScreen.add(new MonsterInfoData("Upgraded graphics, sound and music (turn on and off in config screen)!"));
        infoScreen.add(new MonsterInfoData("Class & Dungeon completion: tap and hold when choosing a class or dungeon."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_5()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.5?",18));
	    infoScreen.add(new MonsterInfoData("Two new dungeons in the paid version (Coiler and Warper, easy and challenge random dungeons)."));
	    infoScreen.add(new MonsterInfoData("Tablet upgrades."));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	    
	}
	
	private void ShowUpgradeHelpV1_6()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.6?",18));
	    infoScreen.add(new MonsterInfoData("A new class in the paid version (see if you can work out how to unlock it!)."));
	    infoScreen.add(new MonsterInfoData("Improved UI - See the results of combat on the HP bars"));
	    infoScreen.add(new MonsterInfoData("Languages - select in the config menu"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}

	private void ShowUpgradeHelpV1_7()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.7?",18));
	    infoScreen.add(new MonsterInfoData("One brand new class in the paid version (try to figure out how to unlock her!)."));
	    infoScreen.add(new MonsterInfoData("Full French translation (thanks, Lucien!)"));
	    infoScreen.add(new MonsterInfoData("Fixes for some achievements (thanks, questrunner!)"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
	private void ShowUpgradeHelpV1_72()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V1.72?",18));
	    infoScreen.add(new MonsterInfoData("Full German translation (thanks, Jonas, quillmark and team!)"));
	    infoScreen.add(new MonsterInfoData("Full Russian translation (thanks, Boris K!)"));
	    infoScreen.add(new MonsterInfoData("Support for high res (1080p) screens and improved tile sizing"));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
	private void ShowUpgradeHelpV2_0()
	{
	    ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
	    infoScreen.add(new MonsterInfoData("What's New in V2.0?",18));
	    infoScreen.add(new MonsterInfoData("Graphical reboot, in collaboration with PixelGroveStudio!"));
	    infoScreen.add(new MonsterInfoData("I hope you enjoy the new graphics (settings in Config)."));
        infoScreen.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
	    infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));	   	    
	}
	
    private void ShowUpgradeHelpV2_1()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.1?",18));
        infoScreen.add(new MonsterInfoData("New animations (backstab, flesh skewer)"));
        infoScreen.add(new MonsterInfoData("Bug fix for tiles size on small devices."));
        infoScreen.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }
    
    private void ShowUpgradeHelpV2_2()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.2?",18));
        infoScreen.add(new MonsterInfoData("Google Play Cloud Save"));
        infoScreen.add(new MonsterInfoData("(Paid version only)"));
        infoScreen.add(new MonsterInfoData("Your unlocks and achievements are now saved between devices."));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }
  
    
    private void ShowUpgradeHelpV2_3()
    {
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        infoScreen.add(new MonsterInfoData("What's New in V2.3?",18));
        infoScreen.add(new MonsterInfoData("Back after a long hiatus!"));
        infoScreen.add(new MonsterInfoData("Icon to restart game in bottom right (by popular demand)"));
        infoScreen.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - KL"));
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 17));          
    }    
    
	/**
	 * Queues three separate help pages, one entry per page, in this order, all from string
	 * resources. Some lines take a second constructor argument, so each page's lines are built
	 * independently.
	 */
	private void ShowFirstHelp()
	{
        ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
        Resources res = parentActivity.getResources();
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_1),18));
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_2)));
        infoScreen.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_1_line_3)));

        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 100000, 11));

        ArrayList<MonsterInfoData> infoScreen1 = new ArrayList<MonsterInfoData>();
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_1), 69));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_2)));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_3)));
        infoScreen1.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_2_line_4)));
        
        AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen1, 100000, 11));

        ArrayList<MonsterInfoData> infoScreen2 = new ArrayList<MonsterInfoData>();
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_1)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_2), 92));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_3)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_4)));
        infoScreen2.add(new MonsterInfoData(res.getString(R.string.intro_help_screen_3_line_5)));
	    AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen2, 100000, 11));	       
	}
	/**
	 * An empty detail list queues nothing, so abilities without details give no screen.
	 */
	private void ShowDetailedInfoScreenForAbility(PlayerAbility ability)
	{

		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = PlayerAbilityFactory.AbilityFactory().GetDetailedInfoForAbilityType(gameC, ability);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}
	}
	
	private void ShowDetailedInfoScreenForMonsterAbility(MonsterAbility ability)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = BestiaryFactory.Bestiary().GetDetailedInfoForMonsterAbilityType(gameC.getParentActivity().getResources(), ability);
		
		if (infoScreen.size() > 0)
		{
			// Uses different entry arguments (10, 9) from the player ability, effect and object
			// screens, which all use 5000, 8.
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 10, 9));
		}
	}

	private void ShowDetailedInfoScreenForEffect(PlayerEffect effect)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = PlayerAbilityFactory.AbilityFactory().GetDetailedInfoForEffectType(gameC, effect);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}
	}

	/**
	 * Resolves the type to the player's current effect first. If none is found, it is logged at
	 * Bug level and no screen is shown.
	 */
	private void ShowDetailedInfoScreenForEffectType(PlayerEffectType effectType)
	{
		GameController gameC = parentActivity.gameC;
		
		PlayerEffect clickedEffect = gameC.FindPlayerEffectFromType(effectType);
		
		if(clickedEffect == null)
		{
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForEffectType: can't find ability of type: " + effectType.toString(), LogLevel.Bug);
		}
		else
		{
			ShowDetailedInfoScreenForEffect(clickedEffect);
		}
	}
	
	/**
	 * As with abilities, an empty detail list shows nothing.
	 */
	private void ShowDetailedInfoScreenForInteractionObject(InteractionObject object)
	{
		GameController gameC = parentActivity.gameC;
		ArrayList<MonsterInfoData> infoScreen = InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(gameC, object);
		
		if (infoScreen.size() > 0)
		{
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 5000, 8));
		}	
	}
	
	   // Toggle overlay help
    public void ToggleOverlayHelp()
    {
		// Overlay help cycles only while mMode is 2. In any other mode a toggle always hides it,
		// so the overlay cannot stay up after the mode changes.
		if (mMode != 2)
		{
			HideOverlayHelp();
		}
		else if (overlayHelpDisplayed == OVERLAY_HELP_HIDE)
		{
			ShowOverlayHelp(OVERLAY_HELP_ONE);
		}
		else if (overlayHelpDisplayed == OVERLAY_HELP_ONE)
		{
			ShowOverlayHelp(OVERLAY_HELP_TWO);
		}
		else 
		{
			HideOverlayHelp();
		}
    }

    // Show overlay help screen
    private void ShowOverlayHelp(int screenID)
    {
    	Logger.Log().LogEntry("MapView","ShowOverlayHelp: screen: " + screenID, LogLevel.Low);
    	// Set the page before dirtying and redrawing, so the redraw uses the new page.
    	overlayHelpDisplayed = screenID;
 	   	dirtyEntireScreen();
 	   	updateScreen();
    }
    
    private void HideOverlayHelp()
    {
    	// Hiding also forces a full redraw so the overlay is cleared from the screen.
    	overlayHelpDisplayed = OVERLAY_HELP_HIDE;
    	dirtyEntireScreen();
    	updateScreen();
    	
    }
  
	// Setup up the end of game screen
	public void setupEndOfGameScreen()
	{
		// Must be called while the parent activity's layout holds these ids, or findViewById gives
		// null and the casts and calls below fail. The screen starts hidden.
		mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);
	    mEndGameScreenLayout.setVisibility(View.INVISIBLE);
	    	    
	    Button confirmButton = (Button) parentActivity.findViewById(R.id.endgame_done_btn);

        confirmButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				// The view's mode is changed before the controller's state.
				setMode(5);
				parentActivity.gameC.SetState(3);          	
			}
        });	    
	}
	
	// Setup up the main menu screen
	public void setupMainMenuScreen()
	{
		// Get main menu screen and default to hidden
	    mMainMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_mainmenu_screen);
	    mMainMenuScreenLayout.setVisibility(View.INVISIBLE);

	    // The version type decides the banner and which buttons appear. Version types 0 and 3 are
	    // handled the same throughout this method.
	    int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
	    
	    ImageView bannerView = (ImageView) parentActivity.findViewById(R.id.mainmenu_banner);
	    
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner_free));
        }
        else if(gameVersion == 2)
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner_review));          
        }
        else
        {
            Resources r = parentActivity.getApplication().getApplicationContext().getResources();
            bannerView.setImageDrawable(r.getDrawable(R.drawable.banner));          
        }
        
	    
        Button newGameButton = (Button) parentActivity.findViewById(R.id.mainmenu_newgame_btn);
        Button achievementsButton = (Button) parentActivity.findViewById(R.id.mainmenu_achievements_btn);
        // Despite its name, this is bound to the config button and opens the config activity.
        Button highscoreButton = (Button) parentActivity.findViewById(R.id.mainmenu_config_btn);
        Button creditsButton = (Button) parentActivity.findViewById(R.id.mainmenu_credits_btn);
        Button freeVersionUnlockButton = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
        Button marketButton = (Button) parentActivity.findViewById(R.id.mainmenu_market_btn);
        Button docsButton = (Button) parentActivity.findViewById(R.id.mainmenu_docs_btn);
        Button reviewModeButton = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
        Button gamesSignInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
        Button gamesSignOutButton = (Button) parentActivity.findViewById(R.id.sign_out_button);
        
        PlayerProfile playerProfile = parentActivity.GetPlayerProfile();

        // With a null profile, neither the unlock-button check nor the market-button hiding runs,
        // so both keep their layout visibility.
        if(playerProfile != null)
        {
        	checkAndSetFreeVersionUnlockButtonVisibility();
            if(gameVersion != 0 && 
               gameVersion != 3)
            {
            	marketButton.setVisibility(View.GONE);
            }
        }
       
        // Versions 0 and 3 never show the games sign-in or sign-out buttons.
        // SetSignInButtonVisibility keeps that rule for sign-in.
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            gamesSignInButton.setVisibility(View.GONE);
            gamesSignOutButton.setVisibility(View.GONE);
        }
        
        // The review-mode button exists only for version 2. Its label is set to the "on" text here
        // when review mode is already active at setup.
        if(gameVersion != 2)
        {
            reviewModeButton.setVisibility(View.GONE);
        }
        
        if(parentActivity.getReviewMode())
        {
            reviewModeButton.setText(R.string.mainmenu_reviewmode_on_btn);
        }        
        
	    // Setup button to start a new game
	    newGameButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
		        	// Every main-menu button ignores taps while textScreenDisplayed is true, so a
		        	// menu action cannot start under an open text screen.
		        	if(textScreenDisplayed == false)
		        	{
		        		parentActivity.startNewGame();
		        	}
	        }
	    });	  	    

	    // Setup button for achievements
	    achievementsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.showAchievements();
	        	}
	        }
	    });
	    
	    // Setup button for credits
	    creditsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		ShowCredits();
	        	}
	        }
	    });

	    // Setup button for config
	    highscoreButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.startConfigActivity();
	        	}
	        }
	    });
	    
	    // Setup button for documentation website
	    docsButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.gotoDocumentationWebsite();
	        	}
	        }
	    });	 

        // Setup button for review mode
        reviewModeButton.setOnClickListener(new View.OnClickListener() 
        {           
            public void onClick(View v) 
            {
                if(textScreenDisplayed == false)
                {
                    // Toggle first, then refresh the label so it matches the new mode.
                    parentActivity.toggleReviewMode();
                    SetReviewModeButtonText();
                }
            }
        });        
	    
	    // Setup button for going to android market
	    marketButton.setOnClickListener(new View.OnClickListener() 
	    {			
	        public void onClick(View v) 
	        {
	        	if(textScreenDisplayed == false)
	        	{
	        		parentActivity.gotoAndroidMarket();
	        	}
	        }
	    });
	    
	    // Setup button for free version unlock confirmation
	    freeVersionUnlockButton.setOnClickListener(new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	            if(textScreenDisplayed == false)
	            {
	                // The profile is checked again at tap time. If it is null, the event is logged
	                // at High level and no dialog is requested.
	                PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
	                
	                if(playerProfile != null)
	                {
	                    parentActivity.RequestDialogBox(2);
	                }
	                else
	                {
	                    Logger.Log().LogEntry("MapView", "onClick: playerProfile is null", LogLevel.High);
	                }
	            }
	        }
	    });        
	    
	    // Add a listener to the sign-in button that handles user taps.  When the user
	    // taps the button, we want to initiate the sign-in process.
	    gamesSignInButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View view)
	        {
	            if(textScreenDisplayed == false)
	            {
	                parentActivity.signIntoGamesRequested();
	                // The buttons swap right after the request, without waiting for sign-in to
	                // finish.
	                SetSignOutButtonVisibility(true);
	                SetSignInButtonVisibility(false);
	            }
	        }
	    });

	    // Add a listener to the sign-out button that handles user taps.  When the user
	    // taps the button, we want to initiate the sign-out process.
	    gamesSignOutButton.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View view)
	        {
	            if(textScreenDisplayed == false)
	            {
	                parentActivity.signOutOfGamesRequested();
	                // Same swap in reverse for sign-out.
	                SetSignOutButtonVisibility(false);
	                SetSignInButtonVisibility(true);
	            }
	        }
	    });
	    
	}

	/**
	 * The unlock button is shown only for versions 1 and 4, and only until the
	 * "FREE_VERSION_ACHIEVEMENTS_UNLOCKED" item is marked seen. Every other version hides it. For
	 * versions 1 and 4 the profile must be non-null; setupMainMenuScreen calls this only after
	 * checking that.
	 */
	public void checkAndSetFreeVersionUnlockButtonVisibility()
	{
        int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
        PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
	    Button freeVersionUnlockButton = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
        
        
        if(gameVersion == 1 ||
           gameVersion == 4)
        {
            // Check if already unlocked
            if(playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED") == false)
            {
                freeVersionUnlockButton.setVisibility(View.VISIBLE);
            }
            else
            {
                freeVersionUnlockButton.setVisibility(View.GONE);
            }
        }
        else
        {
            freeVersionUnlockButton.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Versions 0 and 3 always hide sign-in whatever `visible` is. Other versions follow the
	 * argument.
	 */
	public void SetSignInButtonVisibility(boolean visible)
	{
	    Button gamesSignInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
        int gameVersion = ((DungeonClearerApplication) parentActivity.getApplication()).GetVersionType();
        
        if(gameVersion == 0 ||
           gameVersion == 3)
        {
            gamesSignInButton.setVisibility(View.GONE);
        }   
        else
        {
            if(visible == true)
            {
                gamesSignInButton.setVisibility(View.VISIBLE);
            }
            else
            {
                gamesSignInButton.setVisibility(View.GONE);
            }
        }
	}
}
