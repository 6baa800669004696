/*
 * Shows a full-screen options screen whose spinners are preset from int extras sent by the
 * launching activity and, for language, from the stored prefLocale preference. When Done is
 * pressed, executeDone reads each spinner's position back. It returns every option except language
 * as an int extra under the same key it was read from, with RESULT_OK, and writes the language
 * choice into the default SharedPreferences. Each returned value is the spinner index itself, so
 * the order of items in each option array is exactly what the caller receives.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

/**
 * Holds no fields; executeDone looks every spinner up again by id, so the ids used in onCreate and
 * executeDone must stay in step.
 */
public class ConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, because Android
		// throws if a window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.config_layout);

		// Set the background texture
		ImageView background = (ImageView) this.findViewById(R.id.config_dungeon_background);
		Resources res = getApplicationContext().getResources();
		background.setImageDrawable(res.getDrawable(R.drawable.background_texture_base));

		// These starting values are used only when the activity is launched without extras. With
		// extras, the getInt defaults below apply instead, so a missing tilesize ends up as 0
		// there but stays 1 when there are no extras at all.
		int sizeSelect = 1;
		int handSelect = 0;
		int helpSelect = 1;
		int vibrateSelect = 1;
		int soundSelect = 1;
		int newTileSelect = 1;
		int newAnimSelect = 1;
		int musicSelect = 1;
		int orientSelect = 0;
		Bundle extras = getIntent().getExtras();

		// Current option values passed in by the caller
		if(extras != null) {
			sizeSelect = extras.getInt("tilesize", 0);
			handSelect = extras.getInt("hand", 0);
			helpSelect = extras.getInt("help", 1);
			vibrateSelect = extras.getInt("vibrate", 1);
			soundSelect = extras.getInt("sounds", 1);
			musicSelect = extras.getInt("music", 1);
			orientSelect = extras.getInt("orient", 0);
			newTileSelect = extras.getInt("newtiles", 1);
			newAnimSelect = extras.getInt("newanim", 1);

			// The orient key is read again for the orientation call and always matches
			// orientSelect. Because this sits inside the extras check, no orientation is set here
			// when the activity is started without extras.
			int orient = extras.getInt("orient", 0);
			DungeonClearerActivity.setScreenOrientation(this, orient);
		}

		// Set language config spinner options
		String[] langList = new String[6];
		// Item order is the index that executeDone maps back to a locale code: 0 auto, 1 en, 2 es,
		// 3 de, 4 fr, 5 ru, so both places must change together.
		langList[0] = res.getString(R.string.config_option_auto);
		langList[1] = res.getString(R.string.config_option_english);
		langList[2] = res.getString(R.string.config_option_spanish);
		langList[3] = res.getString(R.string.config_option_german);
		langList[4] = res.getString(R.string.config_option_french);
		langList[5] = res.getString(R.string.config_option_russian);
		Spinner lang_spinner = (Spinner) findViewById(R.id.config_language_spinner);
		ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, langList);
		langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lang_spinner.setAdapter(langAdapter);

		// Get current selected option for language and set as default selection
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The empty default matches what executeDone stores for the auto choice.
		String lang = settings.getString("prefLocale", "");

		// Starting at 0 means the empty default or any code not listed below shows as auto; for
		// example a stored "de" moves the selection to 3.
		lang_spinner.setSelection(0);
		if (lang.equals("en"))
			lang_spinner.setSelection(1);
		if (lang.equals("es"))
			lang_spinner.setSelection(2);
		if (lang.equals("de"))
			lang_spinner.setSelection(3);
		if (lang.equals("fr"))
			lang_spinner.setSelection(4);
		if (lang.equals("ru"))
			lang_spinner.setSelection(5);

		// Set size config spinner options
		String[] classListStr = new String[] {res.getString(R.string.config_option_small),
											  res.getString(R.string.config_option_medium),
											  res.getString(R.string.config_option_large),
											  res.getString(R.string.config_option_vlarge) };
		Spinner size_spinner = (Spinner) findViewById(R.id.config_tilesize_spinner);
		ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, classListStr);
		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		size_spinner.setAdapter(sizeAdapter);
		// sizeSelect is used directly as a position among small, medium, large and very large, so
		// the caller must send 0 to 3, and the returned tilesize is that same index.
		size_spinner.setSelection(sizeSelect);

		// Set orientation config spinner options
		String[] orientList = new String[3];
		orientList[0] = res.getString(R.string.config_option_auto);
		orientList[1] = res.getString(R.string.config_option_portrait);
		orientList[2] = res.getString(R.string.config_option_landscape);
		Spinner orient_spinner = (Spinner) findViewById(R.id.config_rotation_spinner);
		ArrayAdapter<String> orientAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, orientList);
		orientAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orient_spinner.setAdapter(orientAdapter);
		// orientSelect indexes auto, portrait and landscape, the same int that was also passed to
		// setScreenOrientation above.
		orient_spinner.setSelection(orientSelect);

		// Set hand config spinner options
		String[] handList = new String[2];
		// Left is position 0 and right is 1, so the default handSelect of 0 means left.
		handList[0] = res.getString(R.string.config_option_left);
		handList[1] = res.getString(R.string.config_option_right);
		Spinner hand_spinner = (Spinner) findViewById(R.id.config_hand_spinner);
		ArrayAdapter<String> handAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, handList);
		handAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hand_spinner.setAdapter(handAdapter);
		hand_spinner.setSelection(handSelect);

		// Set tileset config spinner options
		String[] tileSetList = new String[2];
		// This and the other yes/no spinners below all put No at 0 and Yes at 1, so each returned
		// flag is 1 for yes; a default of 1 therefore shows Yes.
		tileSetList[0] = res.getString(R.string.config_option_no);
		tileSetList[1] = res.getString(R.string.config_option_yes);
		Spinner tileset_spinner = (Spinner) findViewById(R.id.config_tileset_spinner);
		ArrayAdapter<String> tileSetAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, tileSetList);
		tileSetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tileset_spinner.setAdapter(tileSetAdapter);
		tileset_spinner.setSelection(newTileSelect);

		// Set animation config spinner options
		String[] animSetList = new String[2];
		animSetList[0] = res.getString(R.string.config_option_no);
		animSetList[1] = res.getString(R.string.config_option_yes);
		Spinner anim_spinner = (Spinner) findViewById(R.id.config_anim_spinner);
		ArrayAdapter<String> animSetAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, animSetList);
		animSetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		anim_spinner.setAdapter(animSetAdapter);
		anim_spinner.setSelection(newAnimSelect);

		// Set screen help config spinner options
		String[] helpList = new String[2];
		helpList[0] = res.getString(R.string.config_option_no);
		helpList[1] = res.getString(R.string.config_option_yes);
		Spinner help_spinner = (Spinner) findViewById(R.id.config_help_spinner);
		ArrayAdapter<String> helpAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, helpList);
		helpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		help_spinner.setAdapter(helpAdapter);
		help_spinner.setSelection(helpSelect);

		// Set sounds config spinner options
		String[] soundsList = new String[2];
		soundsList[0] = res.getString(R.string.config_option_no);
		soundsList[1] = res.getString(R.string.config_option_yes);
		Spinner sounds_spinner = (Spinner) findViewById(R.id.config_sounds_spinner);
		ArrayAdapter<String> soundsAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, soundsList);
		soundsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sounds_spinner.setAdapter(soundsAdapter);
		sounds_spinner.setSelection(soundSelect);

		// Set music config spinner options
		String[] musicList = new String[2];
		musicList[0] = res.getString(R.string.config_option_no);
		musicList[1] = res.getString(R.string.config_option_yes);
		Spinner music_spinner = (Spinner) findViewById(R.id.config_music_spinner);
		ArrayAdapter<String> musicAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, musicList);
		musicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		music_spinner.setAdapter(musicAdapter);
		music_spinner.setSelection(musicSelect);

		// Set vibrate config spinner options
		String[] vibrateList = new String[2];
		vibrateList[0] = res.getString(R.string.config_option_no);
		vibrateList[1] = res.getString(R.string.config_option_yes);
		Spinner vibrate_spinner = (Spinner) findViewById(R.id.config_vibrate_spinner);
		ArrayAdapter<String> vibrateAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, vibrateList);
		vibrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vibrate_spinner.setAdapter(vibrateAdapter);
		vibrate_spinner.setSelection(vibrateSelect);

		// Done button click listener
		Button done = (Button) findViewById(R.id.config_done_btn);
		// The listener only delegates; all reading and saving happens in executeDone.
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				executeDone();
			}
		});
	}

	/**
	 * Reads positions from the views rather than from stored fields, so the result reflects
	 * whatever the user last selected.
	 */
	private void executeDone() {
		Spinner lang_spinner = (Spinner) findViewById(R.id.config_language_spinner);
		// diff_spinner is the tile-size spinner, and its position is sent back under tilesize.
		Spinner diff_spinner = (Spinner) findViewById(R.id.config_tilesize_spinner);
		Spinner hand_spinner = (Spinner) findViewById(R.id.config_hand_spinner);
		Spinner help_spinner = (Spinner) findViewById(R.id.config_help_spinner);
		Spinner vibrate_spinner = (Spinner) findViewById(R.id.config_vibrate_spinner);
		Spinner sounds_spinner = (Spinner) findViewById(R.id.config_sounds_spinner);
		Spinner music_spinner = (Spinner) findViewById(R.id.config_music_spinner);
		Spinner orient_spinner = (Spinner) findViewById(R.id.config_rotation_spinner);
		Spinner tileset_spinner = (Spinner) findViewById(R.id.config_tileset_spinner);
		Spinner anim_spinner = (Spinner) findViewById(R.id.config_anim_spinner);

		// Positions go into a fresh intent unchanged, each under the key onCreate read it from, so
		// the caller can feed the result straight back into a later launch.
		Intent resultIntent = new Intent();
		int selected_lang = lang_spinner.getSelectedItemPosition();
		int selected_index = diff_spinner.getSelectedItemPosition();
		int hand_index = hand_spinner.getSelectedItemPosition();
		int help_index = help_spinner.getSelectedItemPosition();
		int vibrate_index = vibrate_spinner.getSelectedItemPosition();
		int sounds_index = sounds_spinner.getSelectedItemPosition();
		int music_index = music_spinner.getSelectedItemPosition();
		int orient_index = orient_spinner.getSelectedItemPosition();
		int tileset_index = tileset_spinner.getSelectedItemPosition();
		int anim_index = anim_spinner.getSelectedItemPosition();

		resultIntent.putExtra("tilesize", selected_index);
		resultIntent.putExtra("hand", hand_index);
		resultIntent.putExtra("help", help_index);
		resultIntent.putExtra("vibrate", vibrate_index);
		resultIntent.putExtra("sounds", sounds_index);
		resultIntent.putExtra("music", music_index);
		resultIntent.putExtra("orient", orient_index);
		resultIntent.putExtra("newtiles", tileset_index);
		resultIntent.putExtra("newanim", anim_index);

		// Set language
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Language is not put in the result intent; it is saved to the default preferences, where
		// onCreate reads it back the next time this screen opens.
		SharedPreferences.Editor editor = settings.edit();
		// The index-to-code mapping mirrors the selection logic in onCreate; for example position
		// 2 stores "es" and position 0 stores the empty string for auto.
		if (selected_lang == 0)
			editor.putString("prefLocale", "");
		if (selected_lang == 1)
			editor.putString("prefLocale", "en");
		if (selected_lang == 2)
			editor.putString("prefLocale", "es");
		if (selected_lang == 3)
			editor.putString("prefLocale", "de");
		if (selected_lang == 4)
			editor.putString("prefLocale", "fr");
		if (selected_lang == 5)
			editor.putString("prefLocale", "ru");
		// commit writes the change synchronously, so it is stored before finish closes the screen.
		editor.commit();

		// Pass setting definitions back to main activity
		setResult(RESULT_OK, resultIntent);

		// Close window
		finish();

	}

}
