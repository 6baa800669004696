/*
 * Presents four off/on spinners for debug options, preset from the unlock, seeall, cheatbuttons
 * and moveanywhere int extras, each defaulting to off. An all-on button switches every spinner to
 * on without closing the screen. Done returns the four positions under the same keys with
 * RESULT_OK and finishes. Nothing is written to preferences; the result intent is the only output.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

/**
 * Spinners are found by id in each method, so onCreate, allDebugOn and executeDone must share the
 * same four ids.
 */
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.debug_layout);

		// Set the background texture
		ImageView background = (ImageView) this.findViewById(R.id.debug_dungeon_background);
		Resources res = getApplicationContext().getResources();
		background.setImageDrawable(res.getDrawable(R.drawable.background_texture_base));

		// Every option starts off, at position 0, when the activity is started without extras.
		int unlockSelect = 0;
		int seeAllSelect = 0;
		int cheatSelect = 0;
		int moveSelect = 0;
		Bundle extras = getIntent().getExtras();

		if(extras != null) {
			unlockSelect = extras.getInt("unlock", 0);
			seeAllSelect = extras.getInt("seeall", 0);
			cheatSelect = extras.getInt("cheatbuttons", 0);
			moveSelect = extras.getInt("moveanywhere", 0);

			// This screen reads the orientation under the key "orientation", not "orient", so the
			// launcher must supply that key for the rotation to be applied.
			int orient = extras.getInt("orientation", 0);
			DungeonClearerActivity.setScreenOrientation(this, orient);
		}

		// One item array is shared by all four adapters, with off at 0 and on at 1, so each
		// returned value is 1 when that option is on.
		String[] classListStr = new String[] {res.getString(R.string.debug_off),
											  res.getString(R.string.debug_on) };
		Spinner unlock_spinner = (Spinner) findViewById(R.id.debug_unlock_spinner);
		ArrayAdapter<String> unlockAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, classListStr);
		unlockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unlock_spinner.setAdapter(unlockAdapter);
		unlock_spinner.setSelection(unlockSelect);

		Spinner seeall_spinner = (Spinner) findViewById(R.id.debug_seeall_spinner);
		ArrayAdapter<String> seeallAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, classListStr);
		seeallAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seeall_spinner.setAdapter(seeallAdapter);
		seeall_spinner.setSelection(seeAllSelect);

		Spinner cheatbuttons_spinner = (Spinner) findViewById(R.id.debug_cheatbuttons_spinner);
		ArrayAdapter<String> cheatButtonsAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, classListStr);
		cheatButtonsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cheatbuttons_spinner.setAdapter(cheatButtonsAdapter);
		cheatbuttons_spinner.setSelection(cheatSelect);

		Spinner moveanywhere_spinner = (Spinner) findViewById(R.id.debug_moveanywhere_spinner);
		ArrayAdapter<String> moveAnywhereAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, classListStr);
		moveAnywhereAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moveanywhere_spinner.setAdapter(moveAnywhereAdapter);
		moveanywhere_spinner.setSelection(moveSelect);

		// All-on button click listener
		Button done = (Button) findViewById(R.id.debug_all_on_btn);
		// The same Button variable is reused for the Done button below; this listener stays
		// attached to the all-on button.
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				allDebugOn();
			}
		});

		// Done button click listener
		done = (Button) findViewById(R.id.debug_done_btn);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				executeDone();
			}
		});
	}

	/**
	 * Only changes the displayed selections; nothing is returned until Done is pressed, so the
	 * user can still adjust individual spinners afterwards.
	 */
	private void allDebugOn() {
		Spinner unlock_spinner = (Spinner) findViewById(R.id.debug_unlock_spinner);
		unlock_spinner.setSelection(1);

		Spinner seeall_spinner = (Spinner) findViewById(R.id.debug_seeall_spinner);
		seeall_spinner.setSelection(1);

		Spinner cheatbuttons_spinner = (Spinner) findViewById(R.id.debug_cheatbuttons_spinner);
		cheatbuttons_spinner.setSelection(1);

		Spinner moveanywhere_spinner = (Spinner) findViewById(R.id.debug_moveanywhere_spinner);
		moveanywhere_spinner.setSelection(1);
	}

	private void executeDone() {
		Spinner unlock_spinner = (Spinner) findViewById(R.id.debug_unlock_spinner);
		Spinner seeall_spinner = (Spinner) findViewById(R.id.debug_seeall_spinner);
		Spinner cheat_spinner = (Spinner) findViewById(R.id.debug_cheatbuttons_spinner);
		Spinner moveanywhere_spinner = (Spinner) findViewById(R.id.debug_moveanywhere_spinner);

		Intent resultIntent = new Intent();
		// hand_index carries the unlock spinner's position, help_index seeall, vibrate_index
		// cheatbuttons and sounds_index moveanywhere, matching the keys in the putExtra calls
		// below.
		int hand_index = unlock_spinner.getSelectedItemPosition();
		int help_index = seeall_spinner.getSelectedItemPosition();
		int vibrate_index = cheat_spinner.getSelectedItemPosition();
		int sounds_index = moveanywhere_spinner.getSelectedItemPosition();

		resultIntent.putExtra("unlock", hand_index);
		resultIntent.putExtra("seeall", help_index);
		resultIntent.putExtra("cheatbuttons", vibrate_index);
		resultIntent.putExtra("moveanywhere", sounds_index);

		// Pass setting definitions back to main activity
		setResult(RESULT_OK, resultIntent);

		// Close window
		finish();

	}

}
