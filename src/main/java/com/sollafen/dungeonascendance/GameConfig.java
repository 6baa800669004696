/*
 * Holds the player's settings with their defaults, plus plain getters and setters that store
 * values without checks, including null for the enum fields. Being Serializable, an instance can
 * be saved and restored whole. Field initializers do not run on deserialization, so a field absent
 * from older saved data comes back as false or null rather than the default written here.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * Provides the user configurable settings
 */
public class GameConfig implements Serializable {	
	/**
	 * Kept fixed so saved configs still load after the class changes; changing it makes Java
	 * reject previously serialized data with InvalidClassException.
	 */
	private static final long serialVersionUID = -2422497142182635557L;
	/**
	 * Protected, unlike most fields, so subclasses and classes in this package can read and change
	 * it directly without going through the setter.
	 */
	protected MapTileSize mapTileSize = MapTileSize.Normal;
	private boolean rightHandedLandscape = true;
	private boolean showHelp = true;
	private boolean vibrate = false;
	private boolean seeAllDebug = false;
	private boolean cheatButtonsDebug = false;
	private boolean unlockAllDebug = false;

	public boolean isMoveAnywhereDebug() {
		return moveAnywhereDebug;
	}

	public void setMoveAnywhereDebug(boolean moveAnywhereDebug) {
		this.moveAnywhereDebug = moveAnywhereDebug;
	}

	private boolean soundsOn = true;
	private boolean musicOn = true;
	private boolean legacyAnimations = false;
	private boolean newTiles = true;
	private boolean googlePlayService = false;
	
	/**
	 * Auto is the value orientation starts with.
	 */
	public enum ScreenOrientation { Auto, Portrait, Landscape };
	/**
	 * Also protected, and read and written by the accessors declared above it.
	 */
	protected boolean moveAnywhereDebug = false;

	private ScreenOrientation orientation = ScreenOrientation.Auto;

	public boolean isSeeAllDebug() {
		return seeAllDebug;
	}

	public void setSeeAllDebug(boolean seeAllDebug) {
		this.seeAllDebug = seeAllDebug;
	}

	
	public boolean isCheatButtonsDebug() {
		return cheatButtonsDebug;
	}

	public void setCheatButtonsDebug(boolean cheatButtonsDebug) {
		this.cheatButtonsDebug = cheatButtonsDebug;
	}

	public boolean isUnlockAllDebug() {
		return unlockAllDebug;
	}

	public void setUnlockAllDebug(boolean unlockAllDebug) {
		this.unlockAllDebug = unlockAllDebug;
	}
	
	public boolean getVibrate()
	{
		return vibrate;
	}
	public void setVibrate(boolean value)
	{
		this.vibrate = value;
	}

	public boolean getShowHelp()
	{
		return showHelp;
	}
	public void setShowHelp(boolean value)
	{
		this.showHelp = value;
	}

	public boolean getRightHandedLandscape()
	{
		return rightHandedLandscape;
	}
	public void setRightHandedLandscape(boolean value)
	{
		this.rightHandedLandscape = value;
	}
	
	public MapTileSize getMapTileSize()
	{
		return this.mapTileSize;
	}
	public void setMapTileSize(MapTileSize value)
	{
		this.mapTileSize = value;
	}

	public boolean isSoundsOn() {
		return soundsOn;
	}

	public void setSoundsOn(boolean value) {
		this.soundsOn = value;
	}

	
	public boolean isMusicOn() {
		return musicOn;
	}

	public void setMusicOn(boolean value) {
		this.musicOn = value;
	}
	
	public void setOrientation(ScreenOrientation orientSelected) {
		this.orientation = orientSelected;
	}

	public ScreenOrientation getOrientation() {
		return orientation;
	}
	
	public boolean useLegacyAnimations()
	{
		return this.legacyAnimations;
	}
	
	public void setLegacyAnimations(boolean value)
	{
		this.legacyAnimations = value;
	}

	public boolean isNewTiles() {
		return newTiles;
	}

	public void setNewTiles(boolean newValue) {
		this.newTiles = newValue;
	}

	
	
}
