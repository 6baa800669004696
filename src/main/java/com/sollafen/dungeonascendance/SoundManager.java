/*
 * Plays short effects through a SoundPool and looping background music through a single
 * MediaPlayer, both selected by the int constants declared here. The constructor loads every
 * effect into the pool and maps each music ID to a raw resource, while playSound looks an effect
 * up and plays it scaled by the current music-stream volume. Music takes two steps:
 * setCurrentMusicTrack records selectedMusicID, then playMusic loads that resource when it differs
 * from currentPlayingMusicID and starts it. pauseSoundManager and resumeSoundManager are meant to
 * bracket activity pause and resume, SaveGameState and RestoreGameState carry the selection and
 * playing flag through GameData, and shutdownSoundManager releases both players without recreating
 * them.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SoundManager {
	private static final String TAG = "SoundManager";
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	
	/**
	 * -1 means no resource has been loaded into mMediaPlayer yet; otherwise it is the music ID
	 * that playMusic last loaded.
	 */
	private int currentPlayingMusicID = -1;
	/**
	 * Track chosen by setCurrentMusicTrack; while it is -1, playMusic logs and returns without
	 * touching the player.
	 */
	private int selectedMusicID = -1;
	/**
	 * Set by playMusic and cleared by pauseMusic; pauseSoundManager leaves it unchanged so
	 * resumeSoundManager knows whether to restart the music.
	 */
	private boolean musicPlaying = false;
	
	/**
	 * Stream ID from the latest SoundPool.play call; the autoPause fallback stops only this one
	 * stream.
	 */
	private int soundStreamId = 0;
	
	private MediaPlayer mMediaPlayer;
	
	/**
	 * Maps a SOUND_* constant to the sample ID returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Maps a MUSIC_* constant to a raw resource ID; nothing is decoded until playMusic selects it.
	 */
	private HashMap<Integer, Integer> mMusicMap;

	/**
	 * Keys into mSoundPoolMap; a new constant also needs an addSound call in createSoundDatabase,
	 * or playSound only logs.
	 */
	public static final int SOUND_SWORD_STRIKE = 1;
	public static final int SOUND_SPLAT = 2;
	public static final int SOUND_SWORD_STRIKE_2 = 3;
	public static final int SOUND_SWORD_LONG_SLASH = 4;
	public static final int SOUND_FIREBALL = 5;
	public static final int SOUND_FIREBALL_LONG = 6;
	public static final int SOUND_TELEPORT = 7;
	public static final int SOUND_POTION = 8;
	public static final int SOUND_FOOD = 9;
	public static final int SOUND_FOOTSTEP = 10;
	public static final int SOUND_ELECTRIC = 11;
	public static final int SOUND_PUNCH = 12;
	public static final int SOUND_SWORD_DEATH = 13;
	public static final int SOUND_NEGATIVE_STATUS = 14;
	public static final int SOUND_POSITIVE_STATUS = 15;
	public static final int SOUND_LEVELUP = 16;
	public static final int SOUND_HEALING = 17;
	public static final int SOUND_PICKUP = 18;
	public static final int SOUND_INFESTED_FOOD = 19;
	public static final int SOUND_EXPLOSION = 20;
	public static final int SOUND_EXPLOSION_LONG = 21;
	public static final int SOUND_DISEASED = 22;
	public static final int SOUND_POISONED = 23;
	public static final int SOUND_WEAKENED = 24;
	public static final int SOUND_FOOD_APPLE = 25;
	public static final int SOUND_BACKSTAB = 26;
	public static final int SOUND_PUNCH_SHORT = 27;
	public static final int SOUND_SEE_DM = 28;
	public static final int SOUND_PLAYER_DEATH = 29;
	public static final int SOUND_PLAYER_DEATH_FEMALE = 30;
	public static final int SOUND_STEALTH = 31;
	public static final int SOUND_BERSERK = 32;
	public static final int SOUND_BERSERK_MAX = 33;
	public static final int SOUND_BERSERK_SUPER_MAX = 34;
	public static final int SOUND_HIT_SHORT = 35;
	public static final int SOUND_EXIT_DUNGEON = 36;
	
	public static final int SOUND_FIRE_SWORD_STRIKE = 37;
	public static final int SOUND_ICE_SWORD_STRIKE = 38;
	public static final int SOUND_ELECTRIC_DEATH = 39;

	public static final int SOUND_BOSS_DEATH = 40;
	public static final int SOUND_BOSS_DEATH_FIRE = 41;
	public static final int SOUND_BOSS_DEATH_ELECTRIC = 42;

	public static final int SOUND_DUNGEON_CLEARED = 43;
	public static final int SOUND_ACHIEVEMENT_UNLOCKED = 44;
	public static final int SOUND_HAND_SLICE = 45;
	
	public static final int SOUND_TRANSLOCATE = 46;
	
	/**
	 * Keys into mMusicMap; a new constant also needs an addMusic call in createMusicDatabase, or
	 * playMusic logs and returns.
	 */
	public static final int MUSIC_MYSTERY_THEME = 1001;
	public static final int MUSIC_GHOSTLY_THEME = 1002;
	public static final int MUSIC_MENU_THEME = 1003;
	public static final int MUSIC_DEEP_THEME = 1004;
	public static final int MUSIC_DEATH_THEME = 1005;
	public static final int MUSIC_MECHANICAL_THEME = 1006;
	public static final int MUSIC_MARCH_THEME = 1007;
	
	public SoundManager(Context theContext) {
		mContext = theContext;
		// At most 4 effects play at once, all on the music stream so the media volume controls
		// them.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		// Must run after mSoundPool and mSoundPoolMap exist, because addSound uses both.
		createSoundDatabase();
		
		mMediaPlayer = new MediaPlayer();
		mMusicMap = new HashMap<Integer, Integer>();
		// Must follow creation of mMusicMap, which addMusic writes into.
		createMusicDatabase();
	}

	/**
	 * Pauses every effect stream, then the music if a track was ever loaded; musicPlaying is kept
	 * so resume can restart it.
	 */
	public void pauseSoundManager() {
		autoPause();

		try {
			// Checks currentPlayingMusicID instead of musicPlaying because a player with no data
			// source has nothing to pause.
			if(currentPlayingMusicID != -1) // If we're playing music right now, pause it
				mMediaPlayer.pause();
		}
		catch (IllegalStateException e) {
			Logger.Log().LogEntry(TAG, "pauseSoundManager: media player in illegal state", LogLevel.High);
		}
	}

	/**
	 * SoundPool.autoPause is looked up by reflection and invoked on the pool. A missing method ends
	 * in the Throwable branch and is only logged.
	 */
	private void autoPause() {
		try {
		      Class<?> soundPoolClass = Class.forName("android.media.SoundPool");
		      Method m = soundPoolClass.getMethod("autoPause");

		      m.invoke(mSoundPool, new Object[0]);
		      Logger.Log().LogEntry(TAG, "pauseSoundManager: API 8 autopause()", LogLevel.Low);
		}
		catch (ClassNotFoundException e) {
			// Stops only the last effect started, not every active stream.
			mSoundPool.stop(soundStreamId);
			Logger.Log().LogEntry(TAG, "pauseSoundManager: No backup manager found", LogLevel.Low);
		}
		catch (Throwable t) {
			Logger.Log().LogEntry(TAG, "pauseSoundManager: Error occurred " + t, LogLevel.Low);
		}
	}
	
	/**
	 * Mirror of autoPause; if the reflective call fails it is only logged, and paused effect
	 * streams stay paused.
	 */
	private void autoResume() {
		try {
		      Class<?> soundPoolClass = Class.forName("android.media.SoundPool");
		      Method m = soundPoolClass.getMethod("autoResume");

		      m.invoke(mSoundPool, new Object[0]);
		      Logger.Log().LogEntry(TAG, "resumeSoundManager: API 8 autoresume()", LogLevel.Low);
		}
		catch (ClassNotFoundException e) {
			Logger.Log().LogEntry(TAG, "resumeSoundManager: autoresume() not available", LogLevel.Low);
		}
		catch (Throwable t) {
			Logger.Log().LogEntry(TAG, "pauseSoundManager: Error occurred " + t, LogLevel.Low);
		}
	}
	
	/**
	 * Music is restarted only when a track is loaded and musicPlaying is still true, so music
	 * stopped through pauseMusic stays stopped.
	 */
	public void resumeSoundManager() {
		autoResume();

		try {
			if(currentPlayingMusicID != -1 && musicPlaying) // If we're supposed to be playing music right now
				mMediaPlayer.start();
		}
		catch (IllegalStateException e) {
			Logger.Log().LogEntry(TAG, "resumeSoundManager: media player in illegal state", LogLevel.High);
		}
	}
	
	public void shutdownSoundManager() {
		// call this before finishing activity unless you continue to use soundManager after it
		autoPause();
		// Effect streams are paused before the pool is released.
		mSoundPool.release();

		mMediaPlayer.stop();
		mMediaPlayer.release();
	}
	
	/**
	 * SoundPool.load works asynchronously, so an effect played right after construction may still
	 * be silent.
	 */
	private void createSoundDatabase() {
		Logger.Log().LogEntry(TAG, "createSoundDatabase(): setting up sound database", LogLevel.Medium);
		// Load all sound files into the sound pool
		addSound(SOUND_SWORD_STRIKE, R.raw.sword74832);
		addSound(SOUND_SPLAT, R.raw.splat87535);
		addSound(SOUND_SWORD_STRIKE_2, R.raw.sword74833);
		addSound(SOUND_SWORD_LONG_SLASH, R.raw.sword52458);
		addSound(SOUND_FIREBALL, R.raw.fireball77691);
		addSound(SOUND_FIREBALL_LONG, R.raw.fireball105016);
		addSound(SOUND_TELEPORT, R.raw.teleport87043);
		addSound(SOUND_POTION, R.raw.potion58847);
		addSound(SOUND_FOOD, R.raw.food59714);
		addSound(SOUND_FOOTSTEP, R.raw.footstep50725);
		addSound(SOUND_ELECTRIC, R.raw.electric19483);
		addSound(SOUND_PUNCH, R.raw.punch98341);
		addSound(SOUND_SWORD_DEATH, R.raw.death77611);
		addSound(SOUND_NEGATIVE_STATUS, R.raw.powerdown49946);
		addSound(SOUND_POSITIVE_STATUS, R.raw.powerup80921);
		addSound(SOUND_LEVELUP, R.raw.fanfare26198);
		addSound(SOUND_HEALING, R.raw.healing104075);
		addSound(SOUND_PICKUP, R.raw.pickup74352);
		addSound(SOUND_INFESTED_FOOD, R.raw.infested116426);
		addSound(SOUND_EXPLOSION, R.raw.explosion34200);
		addSound(SOUND_EXPLOSION_LONG, R.raw.explosion35643);
		addSound(SOUND_DISEASED, R.raw.cough13652);
		addSound(SOUND_POISONED, R.raw.sick13652);
		addSound(SOUND_WEAKENED, R.raw.weak13652);
		addSound(SOUND_FOOD_APPLE, R.raw.food114277);
		addSound(SOUND_BACKSTAB, R.raw.stab128227);
		addSound(SOUND_PUNCH_SHORT, R.raw.punchtwo98341);
		addSound(SOUND_SEE_DM, R.raw.churchbell45137);
		addSound(SOUND_PLAYER_DEATH, R.raw.playerdeath108244);
		addSound(SOUND_PLAYER_DEATH_FEMALE, R.raw.playerdeathfemale108244);
		addSound(SOUND_ELECTRIC_DEATH, R.raw.spark24726);
		addSound(SOUND_STEALTH, R.raw.sneakylaugh132818);
		addSound(SOUND_BERSERK, R.raw.berserklow132817);
		addSound(SOUND_BERSERK_MAX, R.raw.berserkmed132817);
		addSound(SOUND_BERSERK_SUPER_MAX, R.raw.berserkhigh132817);
		addSound(SOUND_HIT_SHORT, R.raw.hit94679);
		addSound(SOUND_EXIT_DUNGEON, R.raw.stairs51163);
		addSound(SOUND_FIRE_SWORD_STRIKE, R.raw.flamingsword74833);
		addSound(SOUND_ICE_SWORD_STRIKE, R.raw.icesword74833);
		addSound(SOUND_BOSS_DEATH, R.raw.beating157067);
		addSound(SOUND_BOSS_DEATH_FIRE, R.raw.explosiondeath34200);
		addSound(SOUND_BOSS_DEATH_ELECTRIC, R.raw.electricdeath24726);
		addSound(SOUND_DUNGEON_CLEARED, R.raw.empty46076);
		addSound(SOUND_ACHIEVEMENT_UNLOCKED, R.raw.tones72129);
		addSound(SOUND_HAND_SLICE, R.raw.handslice48970);
		addSound(SOUND_TRANSLOCATE, R.raw.translocate39043);
	}

	/**
	 * Only records resource IDs; the MediaPlayer is not touched here.
	 */
	private void createMusicDatabase() {

		// Map each music ID to its raw resource
		addMusic(MUSIC_MYSTERY_THEME, R.raw.ominous1100562);
		addMusic(MUSIC_GHOSTLY_THEME, R.raw.roadoftrials1100666);
		addMusic(MUSIC_MENU_THEME, R.raw.fivearmies1100875);
		addMusic(MUSIC_DEEP_THEME, R.raw.oppressivegloom1100885);
		addMusic(MUSIC_DEATH_THEME, R.raw.finalcount1100657);
		addMusic(MUSIC_MECHANICAL_THEME, R.raw.mechanolith1100879);
		addMusic(MUSIC_MARCH_THEME, R.raw.evilmarch1100727);
	}
	
	private void addMusic(int musicID, int resourceValue) {
		mMusicMap.put(musicID, resourceValue);
	}

	/**
	 * SoundID is a raw resource ID; a repeated index replaces its mapping while the earlier sample
	 * stays loaded in the pool.
	 */
	public void addSound(int index, int SoundID) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
	}

	/**
	 * An index missing from mSoundPoolMap is logged and nothing plays.
	 */
	public void playSound(int index) {
		int soundID = 0;
		if(!mSoundPoolMap.containsKey(index))
		{
			// Asked for a sound that we don't have in our database
			Logger.Log().LogEntry(TAG, "playSound: soundID not in database", LogLevel.High);
		}
		else 
		{ // Correct request. Play the requested sound.
			soundID = mSoundPoolMap.get(index);
			// Getting the user sound settings
			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Float division gives a 0 to 1 level; for example, volume 9 of a maximum 15 gives 0.6
			// for both channels.
			float volume = streamVolumeCurrent / streamVolumeMax;

			// Priority 1, no loop (0) and normal rate (1f); the stream ID is kept for the
			// autoPause fallback.
			soundStreamId = mSoundPool.play(soundID, volume, volume, 1, 0, 1f); // Play the tune. All good.
		}
	}

	/**
	 * Writes only the selection and playing flag into the given object and returns it;
	 * currentPlayingMusicID describes this MediaPlayer and is not saved.
	 */
	public GameData SaveGameState(GameData gameDataCopy)
	{
		gameDataCopy.selectedMusicID = selectedMusicID;
		gameDataCopy.musicPlaying = musicPlaying;
		return gameDataCopy;
	}
	
	/**
	 * Restores the selection, and starts playback only when music was playing at save time.
	 */
	public void RestoreGameState(GameData gameData)
	{
		selectedMusicID = gameData.selectedMusicID;
		musicPlaying = gameData.musicPlaying;
		setCurrentMusicTrack(selectedMusicID);
		if(musicPlaying)
			playMusic();
	}
	
	public void setCurrentMusicTrack(int musicID) { // Sets the track to be played by the next playMusic() call
		selectedMusicID = musicID;
	}
	
	public void playMusic()
	{
		// MediaPlayer can be in one of 10 states (Initialized, started, paused, stopped etc.)
		// The player can only play files when in the Prepared, Started, Paused and PlaybackCompleted states
		if(selectedMusicID == -1)
		{
			Logger.Log().LogEntry(TAG, "playMusic(): no music selected before call", LogLevel.High);
			return;
		}
		
		try {
			// On the first call the new player is still idle, so it can take a data source without
			// a reset.
			if(currentPlayingMusicID == -1) // First time, nothing has been set
			{
				Integer firstMusic = mMusicMap.get(selectedMusicID);
				// An unmapped ID returns before currentPlayingMusicID and musicPlaying change.
				if(firstMusic == null)
				{
					Logger.Log().LogEntry(TAG, "playMusic: requested non-existant music", LogLevel.High);
					return;
				}
				setMusicDataSourceToResource(firstMusic);
				mMediaPlayer.start();
			}
			// For a switch, such as from 1003 to 1004, stop and reset put the player back to idle
			// so setDataSource is allowed again.
			if(currentPlayingMusicID != selectedMusicID) // Selected track differs from the playing one, switch tracks
			{
				mMediaPlayer.stop();
				mMediaPlayer.reset();
						
				Integer musicToPlay = mMusicMap.get(selectedMusicID);
				if(musicToPlay == null)
				{
					Logger.Log().LogEntry(TAG, "playMusic: requested non-existant music", LogLevel.High);
					return;
				}
				setMusicDataSourceToResource(musicToPlay);
				mMediaPlayer.start();
			}
			
			// Recorded after loading, so the next call with the same selection skips both load
			// blocks.
			currentPlayingMusicID = selectedMusicID;
			musicPlaying = true;
			
			// When the selection equals the loaded track, for example after pauseMusic, this start
			// alone resumes playback.
			mMediaPlayer.start();
		}
		catch (IllegalStateException e) {
			Logger.Log().LogEntry(TAG, "playMusic: media player in illegal state", LogLevel.High);
		} 
		catch (IndexOutOfBoundsException e) {
			Logger.Log().LogEntry(TAG, "playMusic: requested non-existant music", LogLevel.High);
		}
	}
	
	/**
	 * Clearing musicPlaying keeps resumeSoundManager from restarting the music; if pause throws,
	 * the flag is left as it was.
	 */
	public void pauseMusic() {
		try {
			mMediaPlayer.pause();
			musicPlaying = false;
		}
		catch (IllegalStateException e) {
			Logger.Log().LogEntry(TAG, "playMusic: media player in illegal state", LogLevel.High);
		} 
	}
	
	/**
	 * The raw resource is opened as a descriptor with offset and length inside the package file,
	 * handed to the player, then prepared synchronously and set to loop; every failure is only
	 * logged.
	 */
	private void setMusicDataSourceToResource(int resid) {
		  try {
		    AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resid);
		    if (afd == null) 
		    {
		    	Logger.Log().LogEntry(TAG, "setMusicDataSourceToResource: can't find resource " + resid, LogLevel.Bug);
		    }
		    else {
		      mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		      // Closing is allowed once setDataSource has returned, and doing so keeps the
		      // descriptor from staying open.
		      afd.close();
		      // Synchronous prepare blocks the calling thread until the player is ready for start.
		      mMediaPlayer.prepare();
		      // Looping keeps the theme repeating until pauseMusic or a track switch.
		      mMediaPlayer.setLooping(true);
		    }
		  } catch (IOException e) {
		    Logger.Log().LogEntry(TAG, "setMusicDataSourceToResource: can't set data source to resource " + resid, LogLevel.Bug);
		  }
		  catch (IllegalArgumentException e) {
		    Logger.Log().LogEntry(TAG, "setMusicDataSourceToResource: can't set data source to resource " + resid, LogLevel.Bug);
		  }
		  catch (IllegalStateException e) {
		    Logger.Log().LogEntry(TAG, "setMusicDataSourceToResource: can't set data source to resource " + resid, LogLevel.Bug);
		  }
		  catch (SecurityException e) {
		    Logger.Log().LogEntry(TAG, "setMusicDataSourceToResource: can't set data source to resource " + resid, LogLevel.Bug);
		  }
		} 
}
