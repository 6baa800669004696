/*
 * Builds a read-only list from the high score database: onCreate opens it, runs either the
 * category query or the full one, copies each cursor row into one display string and closes the
 * cursor, and onDestroy closes the database again.
 */
package com.sollafen.dungeonascendance;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the best game records, highest score first: those of the player's class and race when the
 * "class" and "race" extras are given, otherwise all of them. Back closes it.
 */
public class HighScoreActivity extends ListActivity
{
	private HighScoreDatabase playerDatabase = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		playerDatabase = new HighScoreDatabase(getBaseContext());
		playerDatabase.open();

		PlayerClass playerClass = (PlayerClass)getIntent().getSerializableExtra("class");
		PlayerRace playerRace = (PlayerRace)getIntent().getSerializableExtra("race");

		Cursor c;
		// Both extras must be present; with only one of them the screen falls back to every record
		// instead of filtering on half a category.
		if ((playerClass != null) && (playerRace != null))
			c = playerDatabase.fetchGamesCategory(playerClass.name(), playerRace.name());
		else
			c = playerDatabase.fetchAllGameRecords();

		ArrayList<String> rows = new ArrayList<String>();
		while (c.moveToNext())
		{
			// One string per record, e.g. score 1200, Dwarf, Knight, Mines gives "1200  Dwarf
			// Knight  Mines  " followed by the stored timestamp; getColumnIndexOrThrow throws if a
			// column is missing.
			rows.add(c.getInt(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_SCORE)) + "  "
					+ c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_PLAYER_RACE)) + " "
					+ c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_PLAYER_CLASS)) + "  "
					+ c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_DUNGEON_NAME)) + "  "
					+ c.getString(c.getColumnIndexOrThrow(HighScoreDatabase.KEY_DATETIME)));
		}
		c.close();

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (playerDatabase != null) playerDatabase.close();
	}
}
