package com.sollafen.dungeonascendance;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class MapView extends View {

    /**
     * The tile size is -1 until it is set. These fields are static, so every MapView shares them.
     */
    protected static int mTileSizeX = -1;

    protected static int mTileSizeY = -1;

    protected static int viewportWidth;

    protected static int viewportHeight;

    // total size of map in pixels
    protected static int totalMapWidth;
    protected static int totalMapHeight;

    // offset of top-left of viewport on map view
    protected static int mXViewOffset = 0;
    protected static int mYViewOffset = 0;

    // offset of top-left of ability viewport on map view
    protected static int mXAbilityViewOffset = 0;

    /**
     * This is the pixel width of one ability slot, and getAbilityIndexFromXY divides by it.
     */
    protected static int mTileSizeAbilityX = 32; 

    private int abilitiesPanelTLx;

    RelativeLayout mMainMenuScreenLayout;

    private DungeonClearerActivity parentActivity;

    /**
     * Class for passing info into a listview
     *
     */
    protected class UnlockAchievementInfo {
    	public String title = null;
    	public String text = null;
    	public int icon = -1;
    	public int score;

    	public UnlockAchievementInfo(String title, String text, int icon, int score) {
    		this.title = title;
    		this.text = text;
    		this.icon = icon;
    		this.score = score;
    	}
    }


	public void SetSignOutButtonVisibility(boolean visible) {
		Button gamesSignOutButton = (Button)parentActivity.findViewById(R.id.sign_out_button);
		
		int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	// In versions 0 and 3 the visible argument is ignored and the button is always hidden.
    	if (gameVersion == 0 || gameVersion == 3) {
    		// the sign-out button is always hidden in these versions
    		gamesSignOutButton.setVisibility(View.GONE);
    	} else {		
    	    if (visible) {
    	    	gamesSignOutButton.setVisibility(View.VISIBLE);
    	    } else {
    	    	gamesSignOutButton.setVisibility(View.GONE);
    	    }
    	}
	}
	
	public void HideUnlockFreeVersionProgressButton() {
		Button unlockPanelButton = (Button)parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
	    unlockPanelButton.setVisibility(View.GONE);
	}
	
    /**
     * Sets icon on an image view 
     * @param iconNumber
     * @param imageView
     */
    private void setIconOnImageView(int iconNumber, ImageView imageView) {
    	// mTileSizeX and mTileSizeY start at -1, and Bitmap.createBitmap throws on a width or
    	// height of zero or less. They must be set before any icon is drawn. Each call builds a
    	// new bitmap at tile size.
    	Bitmap iconBitmap = Bitmap.createBitmap(mTileSizeX, mTileSizeY, Bitmap.Config.ARGB_8888);
    	Canvas iconCanvas = new Canvas(iconBitmap);
    	Rect destRect = new Rect(0,0,mTileSizeX,mTileSizeY);
    	BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(iconCanvas, destRect, iconNumber);
    	imageView.setImageBitmap(iconBitmap);
    }
    
    /**
     * Initalises the main menu screen controls to visible so the player can choose what type of game
     * they want to play
     */
    private void ShowMainMenuScreen()
    {
    	mMainMenuScreenLayout.setVisibility(View.VISIBLE);	
    	
		GameController gameC = parentActivity.gameC;
		PlayerProfile playerProfile = gameC.playerProfile;

		
		// Show the first help screen the player hasn't seen yet
		if (playerProfile == null) {
			Logger.Log().LogEntry("MapView","ShowMainScreen: playerProfile is null", LogLevel.Bug);			
		} else if (!gameC.playerProfile.IsMiscItemSeen("FIRSTHELP")) {
			ShowFirstHelp();
			gameC.playerProfile.SetMiscItemSeen("FIRSTHELP");
		} else if (!gameC.playerProfile.IsMiscItemSeen("UPGRADE_Info_v2_3")) {
			ShowUpgradeHelpV2_3();
			gameC.playerProfile.SetMiscItemSeen("UPGRADE_Info_v2_3");
		}
    	
    }

    
    /**
     * Sets up the end game screen and shows the menu.
     * This will show a whole different UI with info about the game and buttons to quit out etc
     */
    private void ShowEndGameScreen() {

    	RelativeLayout mEndGameScreenLayout;
    	mEndGameScreenLayout = (RelativeLayout)parentActivity.findViewById(R.id.view_endgame_screen);

    	// Get references to UI widgets
    	ListView achievementsListView = (ListView)parentActivity.findViewById(R.id.endgame_list);
    	ImageView endGameBanner = (ImageView)parentActivity.findViewById(R.id.endgame_banner);
    	TextView achievementScoreView = (TextView)parentActivity.findViewById(R.id.endgame_achievements_text_score);

    	ImageView classIcon = (ImageView)parentActivity.findViewById(R.id.endgame_class_icon);
    	ImageView dungeonIcon = (ImageView)parentActivity.findViewById(R.id.endgame_dungeon_icon);
    	TextView classText = (TextView)parentActivity.findViewById(R.id.endgame_class_text);
    	TextView dungeonText = (TextView)parentActivity.findViewById(R.id.endgame_dungeon_text);

    	
    	// get references to info we need to display
    	GameController gameC = parentActivity.gameC;
    	Player player =gameC.GetPlayer();
    	Resources res = parentActivity.getResources();
    	EventScoreRecord playerRecord = gameC.GetEventScoreRecord();
    	DungeonInfo dungeonInfo = gameC.DungeonInfo();
    	    
    	// Set up the unlocks list
    	ArrayList<AchievementInfo> unlocks = gameC.PlayerProfile().GetAchievementRecords();
    	ArrayList<UnlockAchievementInfo> achievementsTable = new ArrayList<UnlockAchievementInfo>(); 
    	
    	
    	int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	// Versions 0 and 3 take the free path here. ShowAchievementAchievedInGame and
    	// SetSignOutButtonVisibility use the same test, so keep all three in step.
    	if (gameVersion == 0 || gameVersion == 3) {
    		// free achievements are not scored - only display the ones that are in the free version 
    		for (AchievementInfo record : unlocks) {
    			if (PlayerProfile.IsAchievementInFreeVersion(record.achievementDatabaseTitle)) {
    				UnlockAchievementInfo infoRecord = new UnlockAchievementInfo(record.getAchievementUnlockedTextDisplay(), "", record.getIconID(), record.getScore()); 
    				achievementsTable.add(infoRecord);
    			}
    		}
    		
    		// Free versions show a fixed text instead of a count or a total.
    		achievementScoreView.setText(res.getString(R.string.endgame_menu_free_version_not_scored));
    		
    		// add an info record telling the user to get the paid version
	    	UnlockAchievementInfo infoRecord2 = new UnlockAchievementInfo(res.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), "", DisplayInfo.GetClassIcon(PlayerClass.Fighter), 0);
			achievementsTable.add(infoRecord2);
			
			achievementsListView.setAdapter(new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, achievementsTable));
    	} else {
    	
    		// in the full game, return all info, and also throw up a score for the achievement records
	    	int totalScore = 0;
	    	
	    	for (AchievementInfo record : unlocks) {
				UnlockAchievementInfo infoRecord = new UnlockAchievementInfo(record.getAchievementUnlockedTextDisplay(), "", record.getIconID(), record.getScore()); 
				achievementsTable.add(infoRecord);
				totalScore += record.getScore();
			}
			
			String achievementsStr;
			// Three achievements scored 10, 20 and 5 produce "3 (35 " followed by the points
			// string and ")". An empty list shows the none string instead.
			if (unlocks.size() == 0) {
				achievementsStr = res.getString(R.string.endgame_menu_achievements_none);
			} else {
				achievementsStr = new StringBuilder().append(unlocks.size()).append(" (")
						.append(totalScore).append(" ").append(res.getString(R.string.endgame_menu_achievements_points)).append(")").toString();
			}
			
			achievementScoreView.setText(achievementsStr);
			
			achievementsListView.setAdapter(new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, achievementsTable));
    	}
		
		// Set whether you won or lost the game
		String gameResultText;
		// Cleared is tested before survived, so a run that is both shows the cleared banner.
		if (playerRecord.isCleared()) {
			gameResultText = res.getString(R.string.endgame_menu_congratulations_dungeon_cleared_out);
	    	endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_cleared));
		} else if (playerRecord.isSurvived()) {
			gameResultText = res.getString(R.string.endgame_menu_congratulations_you_escaped);
    		endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_survived));
		} else { // rip
			gameResultText = res.getString(R.string.endgame_menu_rip_you);
	    	endGameBanner.setImageDrawable(res.getDrawable(R.drawable.end_game_banner_defeat));
		}
    	
    	setIconOnImageView(DisplayInfo.GetClassIcon(player.PlayerClass()), classIcon);
		setIconOnImageView(DisplayInfo.GetDungeonIcon(dungeonInfo.getDungeonType()), dungeonIcon);
		classText.setText(DisplayInfo.GetClassName(player.PlayerClass()));
		dungeonText.setText(DisplayInfo.GetDungeonName(dungeonInfo.getDungeonType()));

		// show the screen now we've set it up
		mEndGameScreenLayout.setVisibility(View.VISIBLE);
    	
    }
    
    public void ShowBossKilledMessage(Monster bossMonster) {
		
    	Resources res = parentActivity.getResources();
		GameController gameC = parentActivity.gameC;
		
		String bossName = DisplayInfo.GetDungeonMasterName(bossMonster.MonsterType());
		String bossVictory = new StringBuilder(String.valueOf(bossName)).append(" ").append(res.getString(R.string.endgame_help_boss_killed_title)).toString();
		
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
		messageInfo.add(new MonsterInfoData(bossVictory, gameC.getMonsterTile(bossMonster)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.endgame_help_boss_killed_text)));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 2));
	
    }
    
    public void ShowFinishedTutorialHelp() {
    	
    	Resources res = parentActivity.getResources();
		
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_tutorial_complete), 151));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_congratulations_you_ve_completed_the_tutorial_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_you_are_now_ready_to_play_the_main_game_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_try_out_one_of_the_normal_dungeons_and_put_your_skills_to_use_)));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
    	
		// display ordinary help too
		messageInfo.clear();
		// A second entry is queued after the completion message, under the same title and icon.
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_tutorial_complete), 151));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_as_you_play_more_games_you_ll_unlock_new_classes_and_new_dungeons_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_each_class_has_a_unique_ability_you_ll_need_to_master_to_succeed_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_remember_that_you_can_touch_and_hold_to_get_help_on_any_new_ability_or_monster_you_encounter_)));
		messageInfo.add(new MonsterInfoData(res.getString(R.string.tutorial_completion_good_luck_have_fun_)));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
		
    }
    
    public void ShowBossKilledAndDungeonClearedMessage(Monster bossMonster) {
		
		GameController gameC = parentActivity.gameC;
		Resources res = parentActivity.getResources();

		DungeonType dungeonType = gameC.DungeonInfo().getDungeonType();
		
		// The tutorial gets the tutorial-complete help instead of a boss message.
		if (dungeonType == DungeonType.Tutorial) { // tutorial complete
								
			ShowFinishedTutorialHelp();
		} else {
						
			String bossName = DisplayInfo.GetDungeonMasterName(bossMonster.MonsterType());
			// The title string is appended straight after the boss name with no space, unlike
			// ShowBossKilledMessage.
			String bossVictory = new StringBuilder(String.valueOf(bossName)).append(res.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_title)).toString();
			
			ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
			messageInfo.add(new MonsterInfoData(bossVictory, gameC.getMonsterTile(bossMonster)));
			messageInfo.add(new MonsterInfoData(res.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_text)));
			
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 200000, 5));
		}
    }
    
    public void ShowDungeonCleared() {
    	GameController gameC = parentActivity.gameC;
		Resources res = parentActivity.getResources();
		
		DungeonType dungeonType = gameC.DungeonInfo().getDungeonType();
		
		// Nothing is queued for the tutorial dungeon.
		if (dungeonType != DungeonType.Tutorial) {
	
			int dungeonIcon = DisplayInfo.GetDungeonIcon(dungeonType);
			String dungeonName = DisplayInfo.GetDungeonName(dungeonType);
			String clearedString = new StringBuilder(String.valueOf(dungeonName)).append(" ").append(res.getString(R.string.endgame_help_dungeon_cleared_title)).toString();
			String textString = res.getString(R.string.endgame_help_dungeon_cleared_text);
			
			ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
			messageInfo.add(new MonsterInfoData(clearedString, dungeonIcon));
			messageInfo.add(new MonsterInfoData(textString));
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100000, 4));
		}
    }
    
    
    /**
     * Display a list view with info for a monster.
     * This is for when they tap on one, or touch and hold them.
     *
     * @param selectedMonster - monster to display info for
     */
    public void ShowListViewInfoForMonster(Monster selectedMonster)
    {
    	ArrayList<MonsterInfoData> monsterInfo = new ArrayList<MonsterInfoData>();
    	GetHelpForMonster(selectedMonster, monsterInfo);     		
    	AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(monsterInfo, 10, 3));
    }

    
    /**
     * Display a list view with info for a monster. This is specifically for when a monster becomes visible in sight 
     *
     * @param selectedMonster - monster to display info for
     */
    public void ShowListViewInfoForMonsterContextHelp(Monster selectedMonster)
    {
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	Resources res = parentActivity.getResources();
    	
    	// The new-monster title goes in before the monster help so that it heads the list.
    	messageInfo.add(new MonsterInfoData(res.getString(R.string.context_help_new_monster_title)));
    	
    	GetHelpForMonster(selectedMonster, messageInfo);
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 10, 10));
    }

    /**
     * Gets help info for a monster and returns it in a chunk
     * @param selectedMonster
     * @param messageInfo
     */
    private void GetHelpForMonster(Monster selectedMonster, ArrayList<MonsterInfoData> messageInfo) {
    	// The combat result icon and string are taken for every monster. The level icon and
    	// difficulty are only used for non-boss monsters.
    	int combatIcon = GetCombatResultIcon();
    	String combatResultString = GetCombatResultString();
    	    	
    	// Entries are appended to the caller's list, which is not cleared, so any title the caller
    	// added stays first.
    	if (selectedMonster.DungeonBoss()) {
    		messageInfo.addAll(DungeonMasterFactory.GetInfoForDungeonMaster(
        			parentActivity.gameC, selectedMonster, combatIcon, combatResultString));
    	} else {
	    	int monsterLevelIcon = GetMonsterLevelIconLarge(selectedMonster);
	    	String monsterDifficultyString = GetMonsterDifficultyString(selectedMonster);
	    	
	    	messageInfo.addAll(
	    			BestiaryFactory.Bestiary().GetInfoForMonster(
	    			parentActivity.gameC, selectedMonster, 
	    			monsterLevelIcon, monsterDifficultyString, 
	    			combatIcon, combatResultString));
    	}
    }
    
    /**
     * Display a list view with info for an object that becomes visible in sight for the first time
     *
     * @param object - object to display info for
     */
    public void ShowListViewInfoForObjectTypeNewItem(InteractionObject object)
    {    
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	GameController gameC = parentActivity.gameC;
    	Resources res = parentActivity.getResources();
    	
    	String titleText = res.getString(R.string.context_help_new_item_type_title);
    	
    	// Each object class type selects its own title. Any type not matched keeps the generic
    	// new-item title set above.
    	switch ($SWITCH_TABLE$com$sollafen$dungeonascendance$InteractionObjectClassType()[object.GetObjectClassType()
    			.ordinal()]) {
    	case 1:
    		titleText = res.getString(R.string.context_help_new_inventory_item_title);
    		break;
    	case 2:
    		titleText = res.getString(R.string.context_help_new_object_type_title);
    		break;
    	case 3:
    		titleText = res.getString(R.string.context_help_new_power_up_gained_title);
    		break;
    	case 4:
    		titleText = res.getString(R.string.context_help_new_ability_gained_title);
    		break;
		default:
			break;
    	}
    	
    	messageInfo.add(new MonsterInfoData(titleText));
    	
    	messageInfo.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(
    			gameC, object));
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100, 7));
    }
    
    /**
     * Display a list view with info for an object that is being viewed
     * 
     * @param object - object to display info for
     */
    public void ShowListViewInfoForObjectType(InteractionObject object)
    {
    	ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();
    	GameController gameC = parentActivity.gameC;

    	messageInfo.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(
    			gameC, object));
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 100, 7));
    }

    /**
     * Displays info about a class: its flavour text and then its info text.
     * 
     * @param playerClass - class to display info on
     */
    public void ShowListViewInfoForClass(PlayerClass playerClass)
    {
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		// flavour text
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
	
		// info text
		messageInfo.clear();
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
    }
    
    /**
     * Displays info about a class the first time it is seen: its flavour text under a
     * new class title, and then its info text.
     * 
     * @param playerClass - class to display info on
     */
    public void ShowListViewInfoForClassFirstSight(PlayerClass playerClass)
    {
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		// flavour text
		messageInfo.add(new MonsterInfoData(getContext().getString(R.string.context_help_new_class_title), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
	
		// info text
		messageInfo.clear();
		messageInfo.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		messageInfo.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 1000, 6));
    }

    /**
     * Displays a help item for an achievement that has been achieved
     * @param databaseName - the name in the database
     */
    public void ShowAchievementAchievedInGame(String databaseName) {
    	GameController gameC = parentActivity.gameC;
    	
    	// With no controller, the bug is logged and nothing is shown.
    	if (gameC == null) {
    		Logger.Log().LogEntry("MapView","ShowAchievementAchievedInGame: GameController is null", LogLevel.Bug);
    		return;
    	}
    	
    	PlayerProfile playerProfile = gameC.PlayerProfile();
    	AchievementInfo info = playerProfile.GetAchievementRecord(databaseName);
    	
    	Resources res =  getContext().getResources();
    	
    	// An unknown achievement name is logged and nothing is shown. This check runs before the
    	// free-version filter, so it applies in every version.
    	if (info == null) {    		
    		Logger.Log().LogEntry("MapView","ShowAchievementAchievedInGame: Achievement not found: " + databaseName,  LogLevel.Bug);
    		return;
    	} 

    	int gameVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
    	
    	// Free versions skip achievements that the free version does not cover, without logging.
    	if (gameVersion == 0 || gameVersion == 3) {
    		// only show if the free version covers this achievement
    		if (!PlayerProfile.IsAchievementInFreeVersion(databaseName)) {
    			return;
    		}
    	}
    	
    	// Show the message screen
    	ArrayList<MonsterInfoData> infoScreen = new ArrayList<MonsterInfoData>();
    	infoScreen.add(new MonsterInfoData(res.getString(R.string.context_help_achievement_achieved_title)));
    	
    	// This gives the display title, then the score and the points abbreviation in brackets. A
    	// score of 25 gives "Title (25 " plus the abbreviation and ")".
    	String achievementTitle = new StringBuilder(String.valueOf(info.getAchievementTitleDisplay())).append(" (")
    			.append(info.getScore()).append(" ")
    			.append(res.getString(R.string.context_help_achievement_points_abbreviation))
    			.append(")").toString();

    	infoScreen.add(new MonsterInfoData(achievementTitle, info.getIconID()));
    	infoScreen.add(new MonsterInfoData(info.getAchievementLockedTextDisplay()));
    	infoScreen.add(new MonsterInfoData(info.getAchievementUnlockedTextDisplay()));
    	infoScreen.add(new MonsterInfoData(res.getString(R.string.context_help_achievement_congrats)));
    	    	
    	AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoScreen, 9, 12));
    }
    
    
    /*
     * Displays context help about a dungeon, if there is any
     */
    public void ShowListViewInfoForDungeon(DungeonType dungeonType)
    {
		ArrayList<MonsterInfoData> messageInfo = new ArrayList<MonsterInfoData>();

		messageInfo.addAll(DisplayInfo.GetDungeonContextHelp(dungeonType));
		
		// Nothing is queued when the dungeon has no context help.
		if (!messageInfo.isEmpty()) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(messageInfo, 10000, 6));
		}
    }
    
    /**
     * Displays information about the player, their name/class/abilities etc.
     */
    private void ShowListViewInfoForPlayer() { 
    	GameController gameC = parentActivity.gameC;
    	Player player = gameC.GetPlayer();
    	
    	ArrayList<MonsterInfoData> monsterInfo = PlayerAbilityFactory.AbilityFactory().
    			GetInfoForPlayer(gameC, player, gameC.GetCurrentTargettedMonster());
    	
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(monsterInfo, 5000, 1));
    }

    /**
     * Takes an x y point on the view and returns a X value for the ability
     * @param xInt
     * @param yInt
     * @return
     */
    private int getAbilityIndexFromXY(int xInt, int yInt) {
    	// yInt is not used, so only the horizontal position picks the slot. With abilitiesPanelTLx
    	// 100, ability offset 40, xInt 180 and tile size 32, relX is 120 and the index is 3. Java
    	// integer division truncates toward zero, so any relX from -31 to 31 gives 0.
    	int relX = xInt - abilitiesPanelTLx + mXAbilityViewOffset;
    	int gridX = relX  / mTileSizeAbilityX;
    	return gridX;
    }
    
    private int lastDragViewOffsetX;
    private int lastDragViewOffsetY;
    
    private int lastDragViewAbilitiesOffsetX;

    /**
     * Finish moving the display after dragging
     */
    private void finishViewPointOffset() {
    	lastDragViewOffsetX = mXViewOffset;
    	lastDragViewOffsetY = mYViewOffset;
    }
    
    /**
     * Finish moving the display of abilities after dragging
     */
    private void finishViewPointAbilitiesOffset() {
    	lastDragViewAbilitiesOffsetX = mXAbilityViewOffset;
    }
    
    /** 
     * Moves viewpoint by a certain delta from the saved location we dragged from
     * @param deltaX
     * @param deltaY
     */
    private void dragViewPointOffset(float deltaX, float deltaY) {
    	// The offset is rebuilt from the base saved by finishViewPointOffset plus the whole drag
    	// delta, so finishViewPointOffset must run when a drag ends or the next drag starts from a
    	// stale base. Math.floor rounds a delta of -2.5 to -3, where a plain cast would give -2.
    	mXViewOffset = lastDragViewOffsetX + (int)Math.floor(deltaX);
    	mYViewOffset = lastDragViewOffsetY + (int)Math.floor(deltaY);
        
        // Snap to limits of view
        if (mXViewOffset > totalMapWidth - viewportWidth) {
        	mXViewOffset = totalMapWidth - viewportWidth;
        }
        
        if (mYViewOffset > totalMapHeight - viewportHeight) {
        	mYViewOffset = totalMapHeight - viewportHeight;
        }
        
        if (mXViewOffset < 0) {
        	mXViewOffset = 0;
        }
        
        if (mYViewOffset < 0) {
        	mYViewOffset = 0;
        }
    }
}
