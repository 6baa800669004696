package com.sollafen.dungeonascendance;

import java.io.Serializable;

/**
 * Class to hold an animation effect
 * 
 */
public class AnimationEntry implements Serializable
{
	/**
	 * Serialization version of this class
	 */
	private static final long serialVersionUID = -5595741603136015564L;

	// Flags for different areas to draw the animation
	
	// On the map display
	public static final	int	AREA_MAP = 0;
	// On the status bar
	public static final int	AREA_STATUS_BAR = 1;
	// On the player GUI
	public static final int	AREA_PLAYER_GUI = 2;
	// On the monster GUI
	public static final int	AREA_MONSTER_GUI = 3;
	// Animate directly on the player
	public static final int	AREA_PLAYER = 4;

	// Whether this entry has an icon
	boolean hasIcon = true;
	// Whether this entry has text
	boolean	hasText = false;
	// Whether this entry has two lines of text
	boolean	has2Text = false;
	// The first line of text
	String textString = null;
	// The second line of text
	String textString2 = null;
	// The size of the text to be drawn
	int	textSize;
	// The color of the text to be drawn
	int textColor;
	// The size of the second line of text to be drawn
	int	textSize2;
	// The color of the second line of text to be drawn
	int textColor2;
	// The ID of the icon to draw
	int iconID;
	// The color to draw the icon with
	int	color;
	// The duration in milliseconds to draw the icon
	int	duration;
	// The tick when the image will start being displayed
	long startTick;
	// The tick when this entry will be removed from the list
	long	removalTick;
	// The area to draw this animation entry (GUI, map)
	int	animationArea;
    // The space on the map canvas to animate.
    Rectangle	pixelLocation;
    // Whether this entry takes up two square spaces (doubleHeight)
    boolean	doubleHeight = false;
	// Whether this entry follows the pc on screen
    boolean	followsPC = false;
    
	/**
	 * Constructor for an iconic effect 
	 */
	public AnimationEntry(int iconId, int color, int duration, Rectangle pixelLocation, int animationArea,
			boolean doubleHeight)
	{
		// Text fields keep their defaults here: hasText is false and textString is null.
		setupAnimationEntry(iconId, color, duration, pixelLocation, animationArea, doubleHeight);
	}
	
	/**
	 * Constructor for an iconic effect with text
	 */
	public AnimationEntry(int iconId, int color, String text, int textColor, int textSize, int duration, Rectangle pixelLocation, int animationArea,
			boolean doubleHeight)
	{
		// Set text information
		hasText = true;
		this.textSize = textSize;
		this.textColor = textColor;
		this.textString = text;
		
		setupAnimationEntry(iconId, color, duration, pixelLocation, animationArea, doubleHeight);
	}

	/**
	 * Constructor for an iconic effect with two lines of text
	 */
	public AnimationEntry(int iconId, int color, String text, int textColor, int textSize, String text2, int textColor2, int textSize2, int duration, Rectangle pixelLocation, int animationArea,
			boolean doubleHeight)
	{
		// Set text information
		has2Text = true;
		// Only has2Text is set; hasText stays false for two-line entries.
		this.textSize = textSize;
		this.textColor = textColor;
		this.textString = text;
		
		this.textSize2 = textSize2;
		this.textColor2 = textColor2;
		this.textString2 = text2;
		
		setupAnimationEntry(iconId, color, duration, pixelLocation, animationArea, doubleHeight);
	}
	
	/**
	 * Set up the animation entry.
	 */
	private void setupAnimationEntry(int iconId, int color, int duration, Rectangle pixelLocation, int animationArea,
			boolean doubleHeight)
	{
		// Shared by all three constructors, which set any text fields before calling it.
		this.iconID = iconId;
		this.color = color;
		this.duration = duration;
		this.animationArea = animationArea;
		this.pixelLocation = pixelLocation;
		this.doubleHeight = doubleHeight;
	}

	/**
	 * Start this animation.
	 */
	public void startAnimationAtTime(long time)
	{
		startTick = time;
		// removalTick comes from the start time: starting at tick 1000 with a duration of 500
		// gives removal at 1500. Both ticks stay 0 until this is called.
		removalTick = time + duration;
	}
	
	/**
	 * Set whether this animation follows the player character on screen
	 */
	public void setFollowsPC(boolean followsPC)
	{
		// Defaults to false and is not a constructor argument, so it must be set separately.
		this.followsPC = followsPC;
	}
	
	/**
	 * Recalculate the coordinate for this animation
	 */
	public void recalculatePosition(MapView map, Coordinate location)
	{
		// Calculate the new pixel location on map
		pixelLocation = new Rectangle(map.GetPixelRectForAnimationWithSize(location.x, location.y, doubleHeight));
	}
}
