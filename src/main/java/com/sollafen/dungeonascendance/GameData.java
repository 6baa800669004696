package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * The saved game: filled by the activity, GameController, MapView and SoundManager and written
 * by GameStateRW with Java serialization.
 */
public class GameData implements Serializable {

	private static final long serialVersionUID = -7516566029338363364L;

	// activity
	public PlayerClass selectedClass;
	public PlayerRace selectedRace;
	public DungeonType selectedDungeon;

	// game controller
	public int gameState;
	public int notedSquareIndex;
	public Player player;
	public MapLevel maplevel;
	public GameConfig gameConfig;
	public DungeonInfo dungeonInfo;
	public EventScoreRecord eventRecord;
	public DungeonType dungeonType;

	// map view
	public boolean gameReady;
	public int mXTotalMapSize;
	public int mYTotalMapSize;
	public int mTileSizeX;
	public int mTileSizeY;
	public int mXViewOffset;
	public int mYViewOffset;
	public int mXAbilityViewOffset;
	public boolean textScreenDisplayed;
	public int overlayHelpDisplayed;
	public ArrayList<AnimationEntry> animationEntries;
	public ArrayList<TextListViewEntry> screenTextQueue;

	// sound manager
	public int selectedMusicID;
	public boolean musicPlaying;

	public GameData() {
	}
}
