package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * Class to hold information about achievements
 *
 */
class AchievementInfo implements Serializable
{
	/**
	 * Serialization version of this class
	 */
	private static final long serialVersionUID = 598181257153833990L;
	
	// The title string in the database
	public String achievementDatabaseTitle;
	
	// The date as a user-readable string
	public String dateString = null;
	
	// The title to be displayed to user
	private String achievementTitleDisplay = null;
	
	// The text to be displayed to the user if unlocked
	private String achievementUnlockedTextDisplay = null;

	// The text to be displayed to the user if locked
	private String achievementLockedTextDisplay = null;
	
	// The icon that represents this achievement
	private int	iconID = -1;

	// The icon that represents this achievement if locked
	private int	lockedIconID = -1;

	// Whether the achievement has been unlocked
	private boolean	unlocked = true;
	
	// The score value for this achievement
	private int	score = 0;
	
	// Constructor
	public AchievementInfo(String achievementTitle, String dateString, String achievementTitleDisplay,
			String achievementLockedTextDisplay, String achievementUnlockedTextDisplay, int iconID, int score, boolean unlocked)
	{
		// lockedIconID is not a constructor argument; it stays -1 until setLockedIcon is called.
		this.achievementDatabaseTitle = achievementTitle;
		this.dateString = dateString;
		this.achievementTitleDisplay = achievementTitleDisplay;
		this.achievementLockedTextDisplay = achievementLockedTextDisplay;
		this.achievementUnlockedTextDisplay = achievementUnlockedTextDisplay;
		this.iconID = iconID;
		this.unlocked = unlocked;
		this.score = score;
	}
	
	/**
	 * Passing -1 brings back the fixed fallback icon returned by getLockedIconID.
	 */
	public void setLockedIcon(int lockedIcon)
	{
		this.lockedIconID = lockedIcon;
	}
	
	// Get the date
	public String getDateString() {
		return dateString;
	}
	
	// Get the achievement title to be displayed to user
	public String getAchievementTitleDisplay() {
		return achievementTitleDisplay;
	}

	// Get the achievement text to be displayed to user if unlocked
	public String getAchievementUnlockedTextDisplay() {
		return achievementUnlockedTextDisplay;
	}

	// Get the achievement text to be displayed to user if locked
	public String getAchievementLockedTextDisplay() {
		return achievementLockedTextDisplay;
	}

	// Get the icon ID
	public int getIconID() {
		// -1 means no icon; the achievements list then draws nothing into the row's icon view.
		return iconID;
	}
	
	// Get the lockedIcon ID, falling back to the default locked icon
	public int getLockedIconID() {
		// -1 means no locked icon was set, so a fixed icon ID is returned in its place and callers
		// never get -1 from here.
		return (lockedIconID == -1) ? 284 : lockedIconID;
	}
	
	// See if achievement is unlocked
	public boolean isUnlocked() {
		return unlocked;
	}
	
	// Get the score value
	public int getScore() {
		return score;
	}

	// Get the title of this achievement in the database
	public String getAchievementDatabaseTitle() {
		return achievementDatabaseTitle;
	}
}
