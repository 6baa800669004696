/*
 * Saves and restores the game's serialized GameData in app-private storage, next to a separate
 * file that holds a GameVersion record. Loading reads that version file first, treating any
 * unreadable one as version 1. It refuses data stamped newer than the running game, then
 * deserializes GameData and applies a version-specific migration. Saving writes the data file and
 * then the version file. The VC1 classes describe an older saved layout, which a converter maps
 * into a current GameData with a fresh GameConfig.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GameStateRW {

	private static final String TAG = "GameStateRW";

	private static final String gameStateFilename = "dungeonClearerSaveDataFile";
	/**
	 * Only the data file name gets the caller's prefix prepended; this version file name is used
	 * as-is, so one version record is shared whatever prefix is passed.
	 */
	private static final String gameStateVersionFilename = "dungeonClearerSaveDataFileVersion";

	/**
	 * Throws IOException when the data is too new or can't be read, and ClassNotFoundException
	 * when deserialization meets an unknown class; each IOException and IllegalArgumentException
	 * is logged before being rethrown.
	 */
	static GameData LoadGameData(String saveFilenamePrefix, int gameVersionNo, Context context) throws IOException, ClassNotFoundException {

		String loadFilename = saveFilenamePrefix + gameStateFilename;

		int dataVersionNo = 1; // assume 1 for previous version which lacked a version file

		// Any IOException here, whether a missing version file or a corrupt one, is swallowed and
		// leaves dataVersionNo at 1; a ClassNotFoundException from readObject is not caught and
		// leaves the method.
		try {
			// compare the version of data in the file to the current game version. If the data is newer, don't load it.
			FileInputStream fis = context.openFileInput(gameStateVersionFilename);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				GameVersion gameVersion = (GameVersion) ois.readObject();

				dataVersionNo = gameVersion.gameVersionNo;
			} finally {
				// Closing in finally releases the file even when readObject or the cast fails.
				fis.close();
			}
		}
		catch(IOException e) { } // no file, doesn't matter, use the old version
		catch (IllegalArgumentException e)
	    {
			Logger.Log().LogEntry(TAG, "LoadGameData: illegal argument exception", LogLevel.High);
	        throw e;
	    }

		try {
			// Example: a version 15 game reading data stamped 16 throws here, while data stamped
			// 15 or lower loads; the IOException is caught below, logged and rethrown.
			if(gameVersionNo < dataVersionNo)
			{ // the data is newer than this game
				throw new IOException("Data version: " + Integer.toString(dataVersionNo) + " is too new.");
			}

			// we should be ok to load the data now
			FileInputStream fis = context.openFileInput(loadFilename);
			GameData gameData = null;
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);

				gameData = (GameData) ois.readObject();
			} finally {
				fis.close();
			}

			// extra data migrations

			if(gameVersionNo == 15) {
				// This migration runs only when the running game is exactly version 15: data below
				// 14, including saves with no version file (treated as 1), get new tiles switched
				// on, and data stamped 14 or 15 keeps its setting.
				if(dataVersionNo < 14) {
					gameData.gameConfig.setNewTiles(true);
				}
			}

			return gameData;
		} catch (IOException e) {
			Logger.Log().LogEntry(TAG, "LoadGameData: io exception", LogLevel.High);
			throw e;
		}
		catch (IllegalArgumentException e)
	    {
			Logger.Log().LogEntry(TAG, "LoadGameData: illegal argument exception", LogLevel.High);
	        throw e;
	    }
	}

	/**
	 * Shared fields are copied by plain assignment, so the new GameData refers to the same player,
	 * map, list and record objects as the old one. Old-only fields such as hitpoints, playerLoc
	 * and levelContents are not carried over.
	 */
	private static GameData ConvertVC1ToCurrentGameData(GameDataVC1 vc1GameData) {

		GameData newGameData = new GameData();

		newGameData.gameReady = vc1GameData.gameReady;
		newGameData.mXTotalMapSize = vc1GameData.mXTotalMapSize;
		newGameData.mYTotalMapSize = vc1GameData.mYTotalMapSize;

		newGameData.mTileSizeX = vc1GameData.mTileSizeX;
		newGameData.mTileSizeY = vc1GameData.mTileSizeY;

		newGameData.mXViewOffset = vc1GameData.mXViewOffset;
		newGameData.mYViewOffset = vc1GameData.mYViewOffset;
		newGameData.mXAbilityViewOffset = vc1GameData.mXAbilityViewOffset;

		newGameData.textScreenDisplayed = vc1GameData.textScreenDisplayed;
		newGameData.overlayHelpDisplayed = vc1GameData.overlayHelpDisplayed;

		newGameData.animationEntries = vc1GameData.animationEntries;

		newGameData.screenTextQueue = vc1GameData.screenTextQueue;


		newGameData.gameState = vc1GameData.gameState;
		newGameData.notedSquareIndex = vc1GameData.notedSquareIndex;

		newGameData.player = vc1GameData.player;

		newGameData.maplevel = vc1GameData.maplevel;
		newGameData.dungeonType = vc1GameData.dungeonType;
		newGameData.dungeonInfo = vc1GameData.dungeonInfo;
		newGameData.eventRecord = vc1GameData.eventRecord;

		// A fresh GameConfig is built instead of reusing the old one, since the old config is a
		// different class with a different tile size enum.
		newGameData.gameConfig = new GameConfig();
		newGameData.gameConfig.setRightHandedLandscape(vc1GameData.gameConfig.rightHandedLandscape);
		newGameData.gameConfig.setShowHelp(vc1GameData.gameConfig.showHelp);
		newGameData.gameConfig.setVibrate(vc1GameData.gameConfig.vibrate);

		// Medium maps to Normal. WaitToSet matches no case, so setMapTileSize is not called and
		// the tile size keeps whatever new GameConfig() gives it.
		switch(vc1GameData.gameConfig.mapTileSize) {
		case Large:
			newGameData.gameConfig.setMapTileSize(MapTileSize.Large);
			break;
		case Medium:
			newGameData.gameConfig.setMapTileSize(MapTileSize.Normal);
			break;
		case Small:
			newGameData.gameConfig.setMapTileSize(MapTileSize.Small);
			break;
		}

		return newGameData;
	}

	/**
	 * The data file is written before the version file, so a failure between the two leaves new
	 * data beside the previous version record.
	 */
	static void SaveGameData(String saveFilenamePrefix, int gameVersionNo, Context context, GameData gameDataToSave) throws IOException {

		String saveFilename = saveFilenamePrefix + gameStateFilename;

		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending.
			FileOutputStream fos = context.openFileOutput(saveFilename, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);

			// write the current game data first
			GameData objToSave = gameDataToSave;

			out.writeObject(objToSave);

			fos.close();

			// now write the version number
			GameVersion gameVersion = new GameVersion(gameVersionNo, saveFilenamePrefix);

			fos = context.openFileOutput(gameStateVersionFilename, Context.MODE_PRIVATE);
			ObjectOutputStream out2 = new ObjectOutputStream(fos);
			out2.writeObject(gameVersion);

			fos.close();

		} catch (IOException e) {
			// Logged at Bug level and rethrown, so callers still see the failure.
			Logger.Log().LogEntry(TAG, "SaveGameData: io exception - can't find file", LogLevel.Bug);
			throw e;
		}
	}

	static class GameVersion implements Serializable {

		/**
		 * A fixed serialVersionUID keeps existing version files readable after this class is
		 * recompiled.
		 */
		private static final long serialVersionUID = -5358919716473670591L;

		public GameVersion(int versionNo, String versionString) {
			this.gameVersionNo = versionNo;
			this.gameVersionString = versionString;
		}

		public int gameVersionNo;
		public String gameVersionString;
	}

	/**
	 * Field layout of the older saved config; ConvertVC1ToCurrentGameData reads its tile size,
	 * help, vibrate and handedness flags.
	 */
	public class GameConfigVC1 implements Serializable {
		private static final long serialVersionUID = -2422497142182635557L;
		protected MapTileSizeVC1 mapTileSize;
		boolean showHelp;
		boolean vibrate;
		boolean rightHandedLandscape;
	}

	/**
	 * Java serializes enum constants by name, so renaming these would stop older saves from
	 * deserializing.
	 */
	public enum MapTileSizeVC1 {
		Small,
		Medium,
		Large,
		WaitToSet; // placeholder
	}

	/**
	 * Field layout of the older saved game; its serialVersionUID must stay fixed to read those
	 * files.
	 */
	public class GameDataVC1 implements Serializable {

		private static final long serialVersionUID = -4088135222677478273L;

		public int mXTileCountExtended;
		public int mYTileCountExtended;

		public int srcTileWidth;
		public int srcTileHeight;

		public int activityPath;
		public int hitpoints = 10;
		public int weaponLevel = 1;
		public int armourLevel = 1;
		public int gems = 0;
		public int mXOffset;
		public int mYOffset;
		public boolean seeAllDebugMode; // in this mode, the game can see the map
		public boolean moveAnywhereDebug; // in this mode, the player can move anywhere
		public int mXTotalMapSize;
		public int mYTotalMapSize;
		public int mXTileCount;
		public int mYTileCount;
		public int mTileSizeX;
		public int mTileSizeY;
		public int mXViewOffset;
		public int mYViewOffset;
		public int mXAbilityViewOffset;

		public int curLevel = 0;
		public int levelWidth = 10;
		public int levelHeight = 10;

		public int gameDifficulty;

		public int screenWidth;
		public int screenHeight;

		public int gameSize;
		public int overlayHelpDisplayed;

		public Player player;
		public MapLevel maplevel;

		// data regarding animations
		public ArrayList<AnimationEntry> animationEntries;

		public Coordinate playerLoc;
		public int gameState;
		public int notedSquareIndex;
		public int[][] levelContents; // level contents array for quick lookup of objects
		public boolean[][] hasBeenSeen;
		public boolean[][] hasMovedFlag;

		public boolean gameReady;

		public boolean textScreenDisplayed;
		public ArrayList<TextListViewEntry> screenTextQueue;
		public TextListViewEntry nextTextEntry;

		public GameConfigVC1 gameConfig;
		// store the type of dungeon (including background) that we are currently using
		public DungeonType dungeonType;

		// tiles and name of the dungeon we are in
		public DungeonInfo dungeonInfo;
		// significant scoring events as they occur
		public EventScoreRecord eventRecord;
	}
}
