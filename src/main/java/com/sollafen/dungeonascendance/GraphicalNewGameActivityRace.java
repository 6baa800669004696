/*
 * Activity where the player picks a race for a new game. On creation it opens HighScoreDatabase,
 * builds a PlayerProfile from it, draws each race's icon (the lock icon when the race is locked)
 * and selects Human. Tapping an icon updates selectedRace and the title and info texts. Done
 * returns the race's ordinal under "race" with RESULT_OK, but only for an unlocked race. The
 * database is closed in onPause.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GraphicalNewGameActivityRace extends Activity {

	private PlayerRace selectedRace;

	private HighScoreDatabase playerDatabase = null;

	private BitmapFactory bitmapFactory;

	/**
	 * When true, setRaceImage and CheckSelectionAndExit skip the lock check, but the text lookups
	 * still ask the profile and show locked wording.
	 */
	private boolean overrideLocks = false; // unlock everything for easy testing

	private PlayerProfile playerProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set the view to the layout we want
		setContentView(R.layout.graphical_newgame_layout_race);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		bitmapFactory = BitmapFactory.bitmapFactory(this);

		// open the player database
		playerDatabase = new HighScoreDatabase(getBaseContext());
		// Opened before PlayerProfile is built, because the profile and every IsRaceUnlocked call
		// below read from this database.
		playerDatabase.open();

		// set up the player profile
		playerProfile = new PlayerProfile(playerDatabase, this);

		// TODO: to save code we should just set all races into the imageviews
		// and inherit the click listener from the imageviews
		ImageView classView0 = (ImageView) findViewById(R.id.newgame_race_icon_0);
		ImageView classView1 = (ImageView) findViewById(R.id.newgame_race_icon_1);
		ImageView classView2 = (ImageView) findViewById(R.id.newgame_race_icon_2);

		// Each call draws either the given icon number or the lock icon, depending on the
		// profile's unlock state when the activity is created.
		setRaceImage(PlayerRace.Human, 12, classView0);
		setRaceImage(PlayerRace.Dwarf, 116, classView1);
		setRaceImage(PlayerRace.Golem, 29, classView2);

		TextView view = (TextView) findViewById(R.id.newgame_race_title);
		view.setText("Select race");

		// default selection is human
		SelectRace(PlayerRace.Human);

		// SelectRace has already run above, so selectedRace is set before Done can be tapped.
		final Button doneBtn = (Button) findViewById(R.id.newgame_race_done_btn);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckSelectionAndExit();
			}
		});

		// set up the images that the player can click on to change their selected icon
		ImageView raceView = (ImageView) findViewById(R.id.newgame_race_icon_0);
		// Each icon's listener hard-codes its race, so the icon order here must match the
		// setRaceImage calls above.
		raceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectRace(PlayerRace.Human);
			}
		});

		raceView = (ImageView) findViewById(R.id.newgame_race_icon_1);
		raceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectRace(PlayerRace.Dwarf);
			}
		});

		raceView = (ImageView) findViewById(R.id.newgame_race_icon_2);
		raceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectRace(PlayerRace.Golem);
			}
		});
	}

    /**
     * Draws one tile-sized ARGB_8888 bitmap per call and hands it to the ImageView.
     */
    private void setRaceImage(PlayerRace playerRace, int iconNumber, ImageView imageView) {

    	int iconNumbertoUse = iconNumber;

    	// locked races show the lock icon
    	if(!playerProfile.IsRaceUnlocked(playerRace)  && !overrideLocks) {
    		iconNumbertoUse = 8;
    	}

		// destRect spans the whole new bitmap, so the icon is drawn into the full tile area.
		Rect destRect = new Rect(0, 0, BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight);
		Bitmap iconBitmap = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);

		Canvas iconCanvas = new Canvas(iconBitmap);

		bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, iconNumbertoUse);

		imageView.setImageBitmap(iconBitmap);

    }


    /**
     * Locked races can still be selected, so their locked title and info text are shown; only Done
     * checks the lock.
     */
    private void SelectRace(PlayerRace playerRace) {
        selectedRace = playerRace;
        TextView classIDText = (TextView) findViewById(R.id.newgame_race_title_text);
        classIDText.setText(LookupTitleStringByRaceIndex(playerRace));

        TextView classTitleText = (TextView) findViewById(R.id.newgame_race_info_text);
        classTitleText.setText(LookupStringByRaceIndex(playerRace));
    }

	/**
	 * Human and any race not listed fall to the default branch; each branch picks the locked or
	 * unlocked info string from the profile's current state.
	 */
	public String LookupStringByRaceIndex(PlayerRace classNo) {
    	String strToRet;

    	switch(classNo)
    	{
    	case Dwarf:
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_info_dwarf);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_info_dwarf_locked);
    		}
    		break;
    	case Golem:
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_info_golem);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_info_golem_locked);
    		}
    		break;
    	default: // human
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_info_human);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_info_human_locked);
    		}
    		break;
    	}

    	return strToRet;
    }

	/**
	 * Mirrors LookupStringByRaceIndex but returns the title strings, with the same default branch
	 * for Human and any unlisted race.
	 */
	public String LookupTitleStringByRaceIndex(PlayerRace classNo) {

    	String strToRet;

    	switch(classNo)
    	{
    	case Dwarf:
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_title_dwarf);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_title_dwarf_locked);
    		}
    		break;
    	case Golem:
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_title_golem);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_title_golem_locked);
    		}
    		break;
    	default: // human
    		if(playerProfile.IsRaceUnlocked(classNo)) {
    			strToRet = getString(R.string.newgame_race_title_human);
    		}
    		else {
    			strToRet = getString(R.string.newgame_race_title_human_locked);
    		}
    		break;
    	}

    	return strToRet;
    }


	/**
	 * If the selected race is locked and overrideLocks is false, Done does nothing and the
	 * activity stays open.
	 */
	private void CheckSelectionAndExit() {


		// OK is enabled on all races, just check if the race is unlocked first
		if(playerProfile.IsRaceUnlocked(this.selectedRace) || overrideLocks) {
			executeDone();
		}
	}

    private void executeDone() {
    	Intent resultIntent = new Intent();
    	// The caller receives an ordinal, so reordering PlayerRace changes which race a given
    	// value means.
    	resultIntent.putExtra("race", selectedRace.ordinal());

        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

	@Override
    protected void onPause() {
        super.onPause();
        // The guard avoids calling close when playerDatabase was never assigned.
        if (playerDatabase != null) {
        	playerDatabase.close();
        }
    }
}
