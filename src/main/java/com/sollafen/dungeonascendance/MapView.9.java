package com.sollafen.dungeonascendance;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapView extends View {

	protected static int gridAnimationTextSize = 15;
	protected static int gridAnimationTextSizeSmall = 12;
	protected static int abilityAnimationTextSize = 15;
	/**
	 * Maps an animation ID to its ordered list of frame icons. A missing ID is logged as a bug
	 * where it is used.
	 */
	static public final HashMap<Integer, List<Integer>> animationFrameLookup = new HashMap<Integer, List<Integer>>();
	private DungeonClearerActivity parentActivity = null;
	private ArrayList<AbilityAnimationEntry> abilityAnimationEntries = null;

	// Tiles that need to be redrawn
	private boolean[][] dirtyTiles;
	float x, y;

	/**
	 * An unknown animationID is logged as a bug and adds nothing.
	 */
	private void AddMultistepAnimationOnAbilitySquare(int animationID, PlayerAbilityType ability, long delayToStart, int duration, String text, int textColor) {
		List<Integer> animationFrames = animationFrameLookup.get(animationID);
		if (animationFrames == null)
		{
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnAbilitySquare: can't find animation " + animationID, LogLevel.Bug);
			return;
		}
		long timeNow = 0;
		int deltaCount = 0;
		int timeDelta = duration;
		// Each frame starts when the previous one ends
		for (Integer frameIcon : animationFrames)
		{
			// Frame i starts at delayToStart + duration * i, so each frame starts when the
			// previous one ends. For example, a delay of 100 and a duration of 150 over three
			// frames gives starts of 100, 250 and 400 ms. With a delay of 0 the first frame takes
			// the start-now path.
			AddAnimationOnAbilitySquareWithText(ability, frameIcon, 2, timeNow + delayToStart + (timeDelta * deltaCount), duration, text, textColor);
			deltaCount++;
		}
	}

	public void AddMultistepAnimationOnEffectSquare(int animationID, PlayerEffectType ability, long delayToStart, int duration, String text, int textColor) {
		List<Integer> animationFrames = animationFrameLookup.get(animationID);
		if (animationFrames == null)
		{
			Logger.Log().LogEntry("MapView", "AddMultistepAnimationOnEffectSquare: can't find animation " + animationID, LogLevel.Bug);
			return;
		}
		long timeNow = 0;
		int deltaCount = 0;
		int timeDelta = duration;
		// Each frame starts when the previous one ends
		for (Integer frameIcon : animationFrames)
		{
			AddAnimationOnEffectSquareWithText(ability, frameIcon, 2, timeNow + delayToStart + (timeDelta * deltaCount), duration, text, textColor);
			deltaCount++;
		}
	}

	public void AddAttackAnimationOnGridSquare(Coordinate destSquare, int iconID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		// Pads to at least two digits: 5 becomes "05" and 123 stays "123".
		String damageStr = String.format("%02d", damage);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, iconID, 2, 500, damageStr, colorToUse);
	}

	public void AddAttackAnimationOnPC(int iconID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		String damageStr = String.format("%02d", damage);
		AddAnimationOnPCAtTimeWithText(iconID, 2, 0, 500, damageStr, colorToUse);
	}

	public void AddAttackAnimationOnGridSquareWithDelay(Coordinate destSquare, int iconID, long delay, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills || killed)
		{
			colorToUse = Color.RED;
		}
		long timeNow = 0;
		String damageStr = String.format("%02d", damage);
		// A delay of 0 takes the start-now path.
		AddAnimationOnGridSquareAtTimeWithText(destSquare.x, destSquare.y, iconID, 2, timeNow + delay, 500, damageStr, colorToUse);
	}

	public void AddMultistepAttackAnimationOnGridSquare(Coordinate destSquare, int animationID, int damage, boolean nextHitKills, boolean killed) {
		AddMultistepAttackAnimationOnPCOrGridSquare(destSquare, false, animationID, damage, nextHitKills, killed);
	}

	public void AddMultistepAttackAnimationOnPC(int animationID, int damage, boolean nextHitKills, boolean killed) {
		// A null square with followPC true places the frames on the player instead of a grid
		// square.
		AddMultistepAttackAnimationOnPCOrGridSquare(null, true, animationID, damage, nextHitKills, killed);
	}

	/**
	 * Unlike the single-frame attack helpers, only nextHitKills turns the text red. A kill shows
	 * the frames with no number.
	 */
	private void AddMultistepAttackAnimationOnPCOrGridSquare(Coordinate destSquare, boolean followPC, int animationID, int damage, boolean nextHitKills, boolean killed) {
		int colorToUse = Color.WHITE;
		if (nextHitKills)
		{
			colorToUse = Color.RED;
		}
		String damageStr = String.format("%02d", damage);
		// No damage text is shown when the target was killed
		if (!killed)
		{
			// Each frame lasts 150 ms.
			AddMultistepAnimation(animationID, destSquare, followPC, 0, 150, damageStr, colorToUse);
		}
		else
		{
			AddMultistepAnimation(animationID, destSquare, followPC, 0, 150);
		}
	}


	public void AddHealAnimationOnGridSquare(Coordinate destSquare, int amountHealed) {
		int colorToUse = Color.WHITE;
		// For example, 7 becomes "+07".
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, 144, 2, 750, healStr, colorToUse);
	}

	public void AddHealAnimationOnPC(int amountHealed) {
		int colorToUse = Color.WHITE;
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnPCAtTimeWithText(144, 2, 0, 750, healStr, colorToUse);
	}

	public void AddLevelUpAnimationOnGridSquare(Coordinate destSquare, int levelReached) {
		GameController gameC = parentActivity.gameC;

		if (gameC.gameConfig.useLegacyAnimations()) {
			int colorToUse = Color.WHITE;
			// For example, reaching level 5 shows "L5!" for 1500 ms.
			String healStr = String.format("L%d!", levelReached);
			AddAnimationOnPCAtTimeWithText(145, 2, 0, 1500, healStr, colorToUse);
		}
		else
		{
			AddMultistepAnimationOnPC(3);
		}
	}

	public void AddHealEnergyUpAnimationOnPC(int amountHealed, int amountEnergyUp, boolean poisoned, boolean weakened) {
		GameController gameC = parentActivity.gameC;
		Rect destLocation = getPixelRectFromGridPosition(gameC.player.MapLocation().x, gameC.player.MapLocation().y);

		int colorToUseHP = Color.WHITE;
		if (poisoned)
		{
			colorToUseHP = Color.RED;
		}

		int colorToUseEN = Color.WHITE;
		if (weakened)
		{
			colorToUseEN = Color.RED;
		}

		// Unpadded, unlike the single-value heal: 7 becomes "+7". Both values use the small text
		// size so the two lines fit on one tile.
		String healStr = String.format("+%d", amountHealed);
		String enStr = String.format("+%d", amountEnergyUp);
		AnimationEntry newEntry = new AnimationEntry(146, 2, healStr, colorToUseHP, gridAnimationTextSizeSmall, enStr, colorToUseEN, gridAnimationTextSizeSmall, 750, new Rectangle(destLocation), 4, false);
		// Keeps the animation on the player while the player moves.
		newEntry.setFollowsPC(true);
		addAnimationStartNow(newEntry);
	}

	public void AddEnergyUpAnimationOnGridSquare(Coordinate destSquare, int amountHealed) {
		int colorToUse = Color.WHITE;
		String healStr = String.format("+%02d", amountHealed);
		AddAnimationOnGridSquareWithText(destSquare.x, destSquare.y, 133, 2, 750, healStr, colorToUse);
	}

	// Show animation now, without text
	private void AddAnimationOnGridSquareNow(int x, int y, int iconID, int color, int duration) {
		AddAnimationOnGridSquareAtTimeWithText(x, y, iconID, color, 0, duration, "", 0);
	}

	private void AddAnimationOnGridSquareWithText(int x, int y, int iconID, int color, int duration, String text, int textColor) {
		AddAnimationOnGridSquareAtTimeWithText(x, y, iconID, color, 0, duration, text, textColor);
	}

	private void AddAnimationOnGridSquareAtTimeWithText(int x, int y, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rect destLocation = GetPixelRectForAnimation(iconID, x, y);
		AnimationEntry newEntry;
		if (text == "") {
			newEntry = new AnimationEntry(iconID, color, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		} else {
			newEntry = new AnimationEntry(iconID, color, text, textColor, gridAnimationTextSize, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		// A start time of 0 means start immediately. Any other value is handed to the timed queue.
		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	private void AddAnimationOnPCAtTimeWithText(int iconID, int color, long startTime, int duration, String text, int textColor) {
		GameController gameC = parentActivity.gameC;
		Rect destLocation = GetPixelRectForAnimation(iconID, gameC.GetPlayer().MapLocation().x, gameC.GetPlayer().MapLocation().y);
        AnimationEntry newEntry;
		if (text != "") {
			newEntry = new AnimationEntry(iconID, color, text, textColor, gridAnimationTextSize, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		else {
			newEntry = new AnimationEntry(iconID, color, duration, new Rectangle(destLocation), 0, isIconDoubleSized(iconID));
		}
		newEntry.setFollowsPC(true);

		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	public Rect GetPixelRectForAnimation(int iconID, int x, int y)
	{
		// Double-sized icons get the larger pixel rectangle, so the rectangle must be chosen from
		// the same icon ID that is drawn.
		boolean doubleHeight = isIconDoubleSized(iconID);

		return GetPixelRectForAnimationWithSize(x, y, doubleHeight);
	}

	public Rect GetPixelRectForAnimationWithSize(int x, int y, boolean isDoubleSized)
	{
		Rect destLocation;
		if (isDoubleSized) {
			destLocation = getDoubleSizePixelRectFromGridPosition(x, y);
		} else {
			destLocation = getPixelRectFromGridPosition(x, y);
		}
		return destLocation;
	}

	private void ProcessAnimationQueues() {
		ProcessAbilityAnimations();
	}

	/**
	 * Drains the delayed queue: every entry spawns its animations, then the list is cleared so
	 * each entry shows once. Effect entries animate only for types 3 and 4, and only when legacy
	 * animations are off.
	 */
	public void ProcessAbilityAnimations() {
		GameController gameC = parentActivity.gameC;
		if (abilityAnimationEntries != null) {
			for (AbilityAnimationEntry entry : abilityAnimationEntries) {
				if (entry.isEffect) {
					switch (entry.effectType)
					{
						case 3:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnEffectSquare(1, entry.effect, 0, 150, entry.text, Color.WHITE);
							}
							break;
						case 4:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnEffectSquare(2, entry.effect, 0, 150, entry.text, Color.WHITE);
							}
							break;
						default:
							break;
					}
				}
				else {
					switch (entry.effectType) {
						case 0:
						// Type 0 and any unrecognised type both use the bonus icon.
						default:
							AddAnimationOnAbilitySquareWithText(entry.ability, 133, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 1:
							AddAnimationOnAbilitySquareWithText(entry.ability, 134, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 2:
							AddAnimationOnAbilitySquareWithText(entry.ability, 145, 2, 0, 1000, entry.text, Color.WHITE);
							break;
						case 5:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnAbilitySquare(4, entry.ability, 0, 150, entry.text, Color.WHITE);
							}
							break;
						case 6:
							if (!gameC.gameConfig.useLegacyAnimations()) {
								AddMultistepAnimationOnAbilitySquare(5, entry.ability, 0, 150, entry.text, Color.WHITE);
							}
							break;
					}
				}
			}
			abilityAnimationEntries.clear();
		}
	}

	/**
	 * The queue is created on first use. goodEffect selects the animation: the wrappers below pass
	 * 0 for a bonus, 1 for a penalty and 2 for a special bonus.
	 */
	public void AddAbilityAnimationToDelayedQueue(PlayerAbilityType ability, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(ability, text, goodEffect));
	}

	public void AddAbilityAnimationToDelayedQueue(PlayerEffectType effect, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(effect, text, goodEffect));
	}

	public void AddEffectAnimationToDelayedQueue(PlayerEffectType effectType, String text, int goodEffect) {
		if (abilityAnimationEntries == null) {
			abilityAnimationEntries = new ArrayList<AbilityAnimationEntry>();
		}
		abilityAnimationEntries.add(new AbilityAnimationEntry(effectType, text, goodEffect));
	}


	public void AddAnimationBonusToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 0);
	}

	public void AddAnimationSpecialBonusToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 2);
	}

	public void AddAnimationPenaltyToAbility(PlayerAbilityType ability, String text) {
		AddAbilityAnimationToDelayedQueue(ability, text, 1);
	}

	public void AddAnimationToAbility(PlayerAbilityType abilityType, int animationType) {
		AddAbilityAnimationToDelayedQueue(abilityType, "", animationType);
	}

	public void AddAnimationToEffect(PlayerEffectType effectType, int animationType) {
		AddAbilityAnimationToDelayedQueue(effectType, "", animationType);
	}

	private void AddAnimationOnAbilitySquareWithText(PlayerAbilityType ability, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rectangle destLocaton = GetPixelRectForAnimationOnAbilityIcon(ability, iconID);
		AnimationEntry newEntry = new AnimationEntry(iconID, color, text, textColor, abilityAnimationTextSize, duration, destLocaton, 1, false);
		addAnimationStartNow(newEntry);
		if (startTime == 0) {
			addAnimationStartNow(newEntry);
		} else {
			addAnimationStartAtTime(newEntry, startTime);
		}
	}

	private void AddAnimationOnEffectSquareWithText(PlayerEffectType effect, int iconID, int color, long startTime, int duration, String text, int textColor) {
		Rectangle destLocation = GetPixelRectForAnimationOnEffectIcon(effect, iconID);
		// A rectangle with all four sides zero means the effect has no icon location, so no
		// animation is added.
		if (destLocation.top != 0 || destLocation.bottom != 0 || destLocation.left != 0 || destLocation.right != 0) {
			AnimationEntry newEntry = new AnimationEntry(iconID, color, text, textColor, abilityAnimationTextSize, duration, destLocation, 1, false);
			addAnimationStartNow(newEntry);
			if (startTime == 0) {
				addAnimationStartNow(newEntry);
			} else {
				addAnimationStartAtTime(newEntry, startTime);
			}
		}
	}

	private void drawMapPanel() {
	}

	private void drawMapSelection() {
		if (drawSelectionGrid) {
			if (selectionGridSquare != null) {
				DrawIconToMirrorBitmap(34, selectionGridSquare.x, selectionGridSquare.y, 2);
			}
		}
		// The noted-square box is drawn only while the update flag is set, even when a square is
		// noted.
		if (updateNotedSquareSelectionBox && notedSquareSelectionGrid != null) {
			DrawIconToMirrorBitmap(35, notedSquareSelectionGrid.x, notedSquareSelectionGrid.y, 2);
		}
	}

	private void drawMonsterStatusOverlay() {
		GameController gameC = parentActivity.gameC;
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			// GetNotedSquareIndex must be within the noted-squares list.
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			// Either mark both the player and the monster, or only the monster's tile
			boolean iconsOnBothPlayerAndMonster = false;
			if (iconsOnBothPlayerAndMonster) {
				Coordinate monsterLoc = info.GetLocation();
				Coordinate playerLoc = gameC.GetPlayer().MapLocation();
				if (info.PlayerDies()) {
					DrawIconToMirrorBitmap(136, playerLoc.x, playerLoc.y, 2);
				} else {
					DrawIconToMirrorBitmap(143, playerLoc.x, playerLoc.y, 2);
				}
				if (info.MonsterDies()) {
					DrawIconToMirrorBitmap(136, monsterLoc.x, monsterLoc.y, 2);
				} else {
					DrawIconToMirrorBitmap(143, monsterLoc.x, monsterLoc.y, 2);
				}
			} else {
				// Drawn only when the tile is being redrawn, so the marker is painted over freshly
				// drawn terrain.
				if (dirtyTiles[info.GetLocation().x][info.GetLocation().y]) {
					// Player death is checked first, so it takes priority over a monster death on
					// the same square.
					if (info.PlayerDies()) {
						DrawIconToMirrorBitmap(136, info.GetLocation().x, info.GetLocation().y, 2);
					} else {
						if (info.MonsterDies()) {
							DrawIconToMirrorBitmap(135, info.GetLocation().x, info.GetLocation().y, 2);
						} else {
							DrawIconToMirrorBitmap(143, info.GetLocation().x, info.GetLocation().y, 2);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when no square is noted. Otherwise it applies the same priority as the overlay:
	 * player death, then monster death, then neither.
	 */
	private int GetCombatResultIcon() {
		GameController gameC = parentActivity.gameC;
		int retVal = 0;
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			if (info.PlayerDies()) {
				retVal = 186;
			} else {
				if (info.MonsterDies()) {
					retVal = 184;
				} else {
					retVal = 185;
				}
			}
		}

		return retVal;
	}

	/**
	 * Returns an empty string when no square is noted.
	 */
	private String GetCombatResultString() {

		GameController gameC = parentActivity.gameC;
		Resources res = gameC.getParentActivity().getResources();
		String retVal = "";
		ArrayList<NotedSquareInfo> notedSquares = gameC.GetNotedAdjacentSquares();
		if (notedSquares != null && !notedSquares.isEmpty()) {
			NotedSquareInfo info = notedSquares.get(gameC.GetNotedSquareIndex());
			if (info.PlayerDies()) {
				retVal = res.getString(R.string.monster_info_next_combat_death);
			} else {
				if (info.MonsterDies()) {
					retVal = res.getString(R.string.monster_info_next_combat_victory);
				} else {
					retVal = res.getString(R.string.monster_info_next_combat_ok);
				}
			}
		}

		return retVal;
	}

	private void drawTerrain() {
		GameController gameC = parentActivity.gameC;

		// A missing controller or level is logged and nothing is drawn, leaving the previous
		// bitmap as it was.
		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawTerrain: gameC is null", LogLevel.High);
			return;
		}

		MapLevel mapLevel = gameC.GetMapLevel();

		if (mapLevel == null)
		{
			Logger.Log().LogEntry("MapView", "drawTerrain: mapLevel is null", LogLevel.High);
			return;
		}

		TerrainTypes[][] terrain = mapLevel.MapTerrain();
		boolean[][] hasSeen = mapLevel.SquareSeen();
		int levelWidth = mapLevel.GetLevelWidth();
		int levelHeight = mapLevel.GetLevelHeight();

		// dirtyTiles must be at least levelWidth by levelHeight, indexed [x][y] like the terrain
		// arrays.
		for (int x=0;x<levelWidth;x++)
		{
			for(int y=0;y<levelHeight;y++)
			{
				TerrainTypes terrainTypes = terrain[x][y];
				int terrainChar=TerrainIconLookup(terrainTypes);

				// Only redraw tiles that have changed
				if (dirtyTiles[x][y])
				{
					if (hasSeen[x][y])
					{
						DrawIconToMirrorBitmap(terrainChar, x, y, 2);
					}
					else
					{
						// The see-all debug setting reveals unseen terrain. Otherwise unseen tiles
						// get the fog icon 220.
						if (gameC.gameConfig.isSeeAllDebug()) {
							DrawIconToMirrorBitmap(terrainChar, x, y, 2);
						} else {
							// not seen
							DrawIconToMirrorBitmap(220, x, y, 2);
						}
					}
				}
			}
		}
	}

	/**
	 * Repeats the bitmap from the top-left corner, clipping the last column and row to fit. For
	 * example, a 250-wide canvas with a 100-wide bitmap draws widths 100, 100 and 50. Bitmap width
	 * and height must be positive, or an origin never advances. The do-while loops always draw at
	 * least one tile.
	 */
	private static void TileBitmapOnCanvas(Canvas fullMapCanvas, Bitmap backgroundImage) {
		int canvasWidth = fullMapCanvas.getWidth();
		int canvasHeight = fullMapCanvas.getHeight();
		int bitmapWidth = backgroundImage.getWidth();
		int bitmapHeight = backgroundImage.getHeight();

		int xOrigin = 0;
		int yOrigin = 0;

		int heightToDraw = 0;
		int widthToDraw = 0;

		boolean lastYTile = false;
		boolean lastXTile = false;

		Rect srcRect;
		Rect destRect;

		do {
			if (canvasHeight - yOrigin > bitmapHeight)
			{
				heightToDraw = bitmapHeight;
			}
			else
			{
				heightToDraw = canvasHeight - yOrigin;
				lastYTile = true;
			}

			// Reset for each row, otherwise every row after the first would stop after one tile.
			lastXTile = false;
			xOrigin = 0;

			do {
				// The strict comparison makes an exact fit the last tile: on a 200-wide canvas,
				// the second 100-wide tile remaining is drawn and ends the row.
				if (canvasWidth - xOrigin > bitmapWidth)
				{
					widthToDraw = bitmapWidth;
				}
				else
				{
					widthToDraw = canvasWidth - xOrigin;
					lastXTile = true;
				}

				srcRect = new Rect(0, 0, widthToDraw, heightToDraw);
				destRect = new Rect(xOrigin, yOrigin, xOrigin+widthToDraw, yOrigin+heightToDraw);
				fullMapCanvas.drawBitmap(backgroundImage, srcRect, destRect, new Paint());

				xOrigin += widthToDraw;
			}
			while (!lastXTile);

			yOrigin += heightToDraw;
		}
		while (!lastYTile);
	}


	// Selection Mode variables
	private boolean drawSelectionGrid = false;
	private Coordinate selectionGridSquare = null;
	private boolean updateNotedSquareSelectionBox = false;

	// Current selection display grids
	private Coordinate notedSquareSelectionGrid = null;
}
