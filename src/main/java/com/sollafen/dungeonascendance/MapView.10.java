package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import java.util.ArrayList;

public class MapView extends View 
{
	// This class is responsible for drawing the dungeon. We have to manage the entire dungeon, which could either fit on screen or scroll.
	// We also need to manage any menu or inventory item that is being displayed over the top of the dungeon.
	protected static int totalMapHeight;
	protected static int totalMapWidth;
	protected static int viewportHeight;
	protected static int viewportWidth;
	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;
	protected static int mXViewOffset = 0;
	protected static int mYViewOffset = 0;
	protected static int mXAbilityViewOffset = 0;
	private static Canvas environStatusCanvas = null;
	private static Canvas abilitiesStatusCanvas = null;
	private static Canvas PCStatusCanvas = null;
	/**
	 * The abilities panel can be wider than the part shown. The help text is clamped to the
	 * smaller of the two widths and shifted by mXAbilityViewOffset so it stays in the visible
	 * part.
	 */
	protected static int abilitiesStatusWidth = 480;
	protected static int abilitiesViewportWidth = 240;
	protected static double statusPanelScalingFactor = 1;
	/**
	 * Effects box edges in unscaled status-panel pixels. They are multiplied by
	 * statusPanelScalingFactor before use, as the bar sizes in help screen 2 are.
	 */
	protected static int effectsBoxXL = 5;
	protected static int effectsBoxXR = 115;
	protected static int effectsBoxYB = 76;
	protected static int helpOverlayMapStringFontSize = 12;
	/**
	 * Indexed [x][y] in map tiles. Objects, monsters and the player are redrawn only on tiles
	 * marked true here, so a tile that changes but is not marked keeps its old image.
	 */
	private boolean[][] dirtyTiles;
	private Paint overlayHelpFontMapPaint;
	private Paint overlayHelpFontPaint;
	
	private DungeonClearerActivity parentActivity;
	private int overlayHelpDisplayed;
	private Canvas fullMapCanvas;
	
	/**
	 * Draws only live objects on dirty tiles, in two passes. A tile's objects appear if the square
	 * has been seen, the object asks to be drawn unseen, or see-all debug is on.
	 */
	private void drawObjects()
	{
		GameController gameC = parentActivity.gameC;
		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawObjects: gameC is null", LogLevel.High);
		}
		else
		{
			MapLevel mapLevel = gameC.GetMapLevel();
			if (mapLevel == null)
			{
				Logger.Log().LogEntry("MapView", "drawObjects: mapLevel is null", LogLevel.High);
			}
			else
			{
			    ArrayList<InteractionObject> objects = mapLevel.Objects();
				boolean [][] hasSeen = mapLevel.SquareSeen();
				if (objects == null)
				{
					Logger.Log().LogEntry("MapView", "drawObjects: objects is null", LogLevel.High);
				}
				else
				{
					// Background objects first, so that foreground objects are drawn over them
					for (InteractionObject o:objects)
					{
						if (o.IsBackgroundObject() && o.Alive())
						{
							Coordinate loc = o.MapLocation();
							if (dirtyTiles[loc.x][loc.y] == true)
							{
								if (hasSeen [loc.x][loc.y] == true || o.DrawIfUnseen() == true)
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);
								}
								else if (gameC.gameConfig.isSeeAllDebug())
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);									
								}
							}
						}
					}
					// This second pass must stay after the background pass, or background objects
					// would cover foreground ones on the same tile.
					for (InteractionObject o:objects)
					{
						if (o.IsBackgroundObject() == false && o.Alive())
						{
							Coordinate loc = o.MapLocation();
							if (dirtyTiles[loc.x][loc.y] == true)
							{
								if (hasSeen [loc.x][loc.y] == true || o.DrawIfUnseen() == true)
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);
								}
								else if (gameC.gameConfig.isSeeAllDebug())
								{
									DrawObjectIconWithBackground(o, loc.x, loc.y, 2);									
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Stairs and the sealed quest exit get a background tile first and their own icon on top. The
	 * order matters, because the later draw covers the earlier one. An object with no class type
	 * is logged and drawn without any background.
	 */
	private void DrawObjectIconWithBackground(InteractionObject obj, int x, int y, int color)
	{
		boolean drawBackground = false;
		int backgroundToDraw = -1;
		if (obj.GetObjectClassType() == null)
		{
			Logger.Log().LogEntry("MapView", "DrawObjectIconWithBackground: class is null", LogLevel.Bug);
			DrawIconToMirrorBitmap(obj.Representation(), x, y, color);
		}
		else
		{
			switch (obj.GetObjectClassType())
			{
				case DownStairs:
				{
					drawBackground = true;
					backgroundToDraw = 0x008c;
					break;
				}
				case UpStairs:
				{
					drawBackground = true;
					backgroundToDraw = 0x008d;
					break;
				}
				case SealedQuestExit:
				{
					drawBackground = true;
					backgroundToDraw = 0x0089;
					break;
				}
				default:
					break;
			}
			if (drawBackground)
			{
				DrawIconToMirrorBitmap(backgroundToDraw, x, y, color);
			}
			DrawIconToMirrorBitmap(obj.Representation(), x, y, color);
		}
		
	}

	/**
	 * A monster is drawn only on a dirty tile that has been seen, or in see-all debug. Its level
	 * icon is drawn relative to the player's level.
	 */
	private void drawMonsters()
	{
		GameController gameC = parentActivity.gameC;
		if (gameC == null)
		{
			Logger.Log().LogEntry("MapView", "drawMonsters: gameC is null", LogLevel.High);
		}
		else
		{
			MapLevel mapLevel = gameC.GetMapLevel();
			if (mapLevel == null)
			{
				Logger.Log().LogEntry("MapView", "drawMonsters: mapLevel is null", LogLevel.High);
			}
			else
			{
			    ArrayList<Monster> monsters = mapLevel.GetAllAliveMonsters();
				boolean [][] hasSeen = mapLevel.SquareSeen();
				for (Monster m:monsters)
				{
					Coordinate loc = m.MapLocation();
					if (dirtyTiles[loc.x][loc.y] == true)
					{
						boolean drawMonster = false;
						// This starting value is never drawn. Each branch that sets drawMonster
						// also sets the colour to 2.
						int colourToDraw = 1;
						if (hasSeen [loc.x][loc.y] == true)
						{
							colourToDraw = 2;
							drawMonster = true;
						}
						else if (gameC.gameConfig.isSeeAllDebug())
						{
							colourToDraw = 2;
							drawMonster = true;
						}
						if (drawMonster)
						{
						    DrawIconToMirrorBitmap(gameC.getMonsterTile(m), loc.x, loc.y, colourToDraw);
						    Player player = gameC.GetPlayer();
						    if (player != null)
						    {
    						    DrawLevelIconToMirrorBitmap(m, player.Level(), loc.x, loc.y);
						    }
						    else
						    {
    							Logger.Log().LogEntry("MapView", "drawMonsters: player is null", LogLevel.Bug);
    						    // With no player, level 1 is used as the reference so the level
    						    // icon still draws.
    						    DrawLevelIconToMirrorBitmap(m, 1, loc.x, loc.y);						    	
						    }
						}
					}
				}
			}
		}
	}
	
	private void drawPlayer()
	{
		GameController gameC = parentActivity.gameC;
		Player player = gameC.GetPlayer();
		Coordinate loc = player.MapLocation();
		if (loc != null)
		{
			// See-all debug redraws the player even when its tile is not dirty.
			if ((dirtyTiles[loc.x][loc.y] == true) || (gameC.gameConfig.isSeeAllDebug()))
			{
				int representation = player.Representation();
				if (!player.Alive())
				{
					// Dead player marker tile
					representation = 128;
				}
			    DrawIconToMirrorBitmap(representation, loc.x, loc.y, 2);				
			}
		}
		// If the player doesn't actually have a location then they probably haven't made the dungeon yet. Just keep quiet for now.
	}
	
	/**
	 * Only values 1 and 2 draw a help screen. Any other value leaves the overlay undrawn.
	 */
	private void drawOverlayHelp()
	{
		// We dim the playing area and display narrative prompts to help the player understand the
		// basics of navigation, combat, inventory upgrade etc.
		if (overlayHelpDisplayed == 1)
		{
			drawOverlayHelpScreen1();
		}
		else if (overlayHelpDisplayed == 2)
		{
			drawOverlayHelpScreen2();
		}
	}

	private void drawOverlayHelpScreen1()
	{
		Resources res = parentActivity.getResources();
		// Draw player status

		int indentation = 2;

		// Text boxes are inset 2 pixels at top-left and 4 at bottom-right, so the text sits inside
		// the panel border.
		Rect PCPlayerInfoTextLoc = new Rect(indentation, indentation, PCStatusCanvas.getWidth() - 4, PCStatusCanvas.getHeight() - 4);
		// Each panel is blanked with a transparent rectangle before the help text goes on. Without
		// this, text from the other help screen would remain.
		DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0, 0, PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_player_info), PCPlayerInfoTextLoc, overlayHelpFontPaint);
		
		Rect MonsterInfoTextLoc = new Rect(indentation, indentation, environStatusCanvas.getWidth() - 4, environStatusCanvas.getHeight() - 4);

		// Draw monster status
		DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0, 0, environStatusCanvas.getWidth(), environStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_info), MonsterInfoTextLoc, overlayHelpFontPaint);
		
		// Draw abilities and inventory status
		int abilitiesWidth = abilitiesViewportWidth;
		if (abilitiesViewportWidth > abilitiesStatusWidth)
		{
			abilitiesWidth = abilitiesStatusWidth;
		}
		Rect AbilitiesInventoryTextLoc = new Rect(mXAbilityViewOffset + indentation, indentation, mXAbilityViewOffset + abilitiesWidth - 4, abilitiesStatusCanvas.getHeight() - 4);
		DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0, 0, abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_and_inventory), AbilitiesInventoryTextLoc, overlayHelpFontPaint);
		
		// Draw text on the map
		// We need this as a separate scaling factor because of how BitmapFactory scales.  Don't get clever here.
		double sourceScalingFactorX = mTileSizeX / (double) BitmapFactory.srcTileWidth;
		double sourceScalingFactorY = mTileSizeY / (double) BitmapFactory.srcTileHeight;

		overlayHelpFontMapPaint = new Paint();
		// The map canvas is in source-tile pixels, so the font size is divided by the X factor. At
		// factor 2, a 12-point string is set at 6 and then scaled back up with the map.
		overlayHelpFontMapPaint.setTextSize((int) Math.floor((double) helpOverlayMapStringFontSize / sourceScalingFactorX));
		overlayHelpFontMapPaint.setColor(Color.WHITE);
		overlayHelpFontMapPaint.setAntiAlias(true);

		// A map smaller than the viewport limits the text box to the map, so the text is not
		// centred off the map.
		int maxWidth = (viewportWidth > totalMapWidth ? totalMapWidth : viewportWidth);
		int maxHeight = (viewportHeight > totalMapHeight ? totalMapHeight : viewportHeight);

		// View offsets are in screen pixels and are divided by the factor to land on the map
		// canvas. At factor 2, an offset of 100 becomes column 50, plus the 2-pixel inset.
		int mapWindowLocXL = (int) Math.floor(mXViewOffset / sourceScalingFactorX) + indentation;
		int mapWindowLocYT = (int) Math.floor(mYViewOffset / sourceScalingFactorY) + indentation;
		int mapWindowLocXR = (int) Math.floor((mXViewOffset + maxWidth) / sourceScalingFactorX) - 4;
		int mapWindowLocYB = (int) Math.floor((mYViewOffset + maxHeight) / sourceScalingFactorY) - 4;

		Rect MapTextLoc = new Rect(mapWindowLocXL, mapWindowLocYT, mapWindowLocXR, mapWindowLocYB);
		DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0, 0, fullMapCanvas.getWidth(), fullMapCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_1), MapTextLoc, overlayHelpFontMapPaint);	
		
	}
	
	private void drawOverlayHelpScreen2()
	{
		// Status panel layout in base pixels scaled by statusPanelScalingFactor. At factor 1 the
		// bars run 5-20, 22-37, 39-54 and 56-71 vertically, 5 to 115 across. Energy and monster
		// health stop at 75 so the icon column can start at 80.
		int generalBarXOffset = (int) Math.floor(5.0 * statusPanelScalingFactor);
		int fullBarXRight = (int) Math.floor(115.0 * statusPanelScalingFactor);
		int shortBarXRight = (int) Math.floor(75.0 * statusPanelScalingFactor);
		int secondRowIconXPos = (int) Math.floor(80.0 * statusPanelScalingFactor);
		int zeroBarYTop = (int) Math.floor(5.0 * statusPanelScalingFactor);
		int zeroBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int zeroBarYBot = zeroBarYTop + zeroBarYHeight;
		int interBarYOffset = (int) Math.floor(2.0 * statusPanelScalingFactor);
		int firstBarYTop = zeroBarYBot + interBarYOffset;
		int firstBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int firstBarYBot = firstBarYTop + firstBarYHeight;
		int secondBarYTop = firstBarYBot + interBarYOffset;
		int secondBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int secondBarYBot = secondBarYTop + secondBarYHeight;
		int thirdBarYTop = secondBarYBot + interBarYOffset;
		int thirdBarYHeight = (int) Math.floor(15.0 * statusPanelScalingFactor);
		int thirdBarYBot = thirdBarYTop + thirdBarYHeight;
		Rect PCNameBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
		Rect PCHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, fullBarXRight, firstBarYBot);
		Rect PCEnergyBarLoc = new Rect(generalBarXOffset, secondBarYTop, shortBarXRight, secondBarYBot);
		Rect PCAttackLoc = new Rect(secondRowIconXPos, secondBarYTop, fullBarXRight, secondBarYBot);
		Rect PCXPBarLoc = new Rect(generalBarXOffset, thirdBarYTop, fullBarXRight, thirdBarYBot);
		Rect MonsterNameBarLoc = new Rect(generalBarXOffset, zeroBarYTop, fullBarXRight, zeroBarYBot);
		Rect MonsterHealthBarLoc = new Rect(generalBarXOffset, firstBarYTop, shortBarXRight, firstBarYBot);
		Rect MonsterAttackIconLoc = new Rect(secondRowIconXPos, firstBarYTop, fullBarXRight, firstBarYBot);
		Rect MonsterLevelIconLoc = new Rect(secondRowIconXPos, secondBarYTop, fullBarXRight, secondBarYBot);
		int effectsBoxXLScaled = (int) Math.floor(effectsBoxXL * statusPanelScalingFactor);
		int effectsBoxXRScaled = (int) Math.floor(effectsBoxXR * statusPanelScalingFactor);
		// The effects box starts 2 scaled pixels below the second bar and ends at the fixed
		// effectsBoxYB. At factor 1 that is 56 to 76.
		int effectsBoxYTScaled = secondBarYBot + (int)Math.floor(2 * statusPanelScalingFactor);
		int effectsBoxYBScaled = (int) Math.floor(effectsBoxYB * statusPanelScalingFactor);
		Rect effectBoxLoc = new Rect(effectsBoxXLScaled, effectsBoxYTScaled, effectsBoxXRScaled, effectsBoxYBScaled);

		// Start drawing help text

		// Draw player status

		int indentation = 2;

		Rect PCPlayerNameTextLoc = new Rect(indentation, indentation, PCStatusCanvas.getWidth() - 4, PCStatusCanvas.getHeight() - 4);
		
		DrawBlankingTransparentRectangle(PCStatusCanvas, new Rect(0, 0, PCStatusCanvas.getWidth(), PCStatusCanvas.getHeight()));
		Resources res = parentActivity.getResources();
		// MonsterNameBarLoc and PCNameBarLoc hold the same rectangle, so either places the name
		// label.
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_class), MonsterNameBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_health), PCHealthBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_energy), PCEnergyBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_attack), PCAttackLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(PCStatusCanvas, res.getString(R.string.map_overlay_xp_and_level), PCXPBarLoc, overlayHelpFontPaint);	

		Rect MonsterInfoTextLoc = new Rect(indentation, indentation, environStatusCanvas.getWidth() - 4, environStatusCanvas.getHeight() - 4);

		// Draw monster status
		DrawBlankingTransparentRectangle(environStatusCanvas, new Rect(0, 0, environStatusCanvas.getWidth(), environStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_type), PCNameBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_health), MonsterHealthBarLoc, overlayHelpFontPaint);
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_attack), MonsterAttackIconLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_level), MonsterLevelIconLoc, overlayHelpFontPaint);	
		DrawTextFlowCentredAtPixelLocationWithBorder(environStatusCanvas, res.getString(R.string.map_overlay_monster_special_abilities), effectBoxLoc, overlayHelpFontPaint);	
		
		// Draw abilities and inventory status
		int abilitiesWidth = abilitiesViewportWidth;
		if (abilitiesViewportWidth > abilitiesStatusWidth)
		{
			abilitiesWidth = abilitiesStatusWidth;
		}
		Rect AbilitiesInventoryTextLoc = new Rect(mXAbilityViewOffset + indentation, indentation, mXAbilityViewOffset + abilitiesWidth - 4, abilitiesStatusCanvas.getHeight() - 4);
		DrawBlankingTransparentRectangle(abilitiesStatusCanvas, new Rect(0, 0, abilitiesStatusCanvas.getWidth(), abilitiesStatusCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(abilitiesStatusCanvas, res.getString(R.string.map_overlay_abilities_colours), AbilitiesInventoryTextLoc, overlayHelpFontPaint);

		// Draw text on the map
		// We need this as a separate scaling factor because of how BitmapFactory scales.  Don't get clever here.
		double sourceScalingFactorX = mTileSizeX / (double) BitmapFactory.srcTileWidth;
		double sourceScalingFactorY = mTileSizeY / (double) BitmapFactory.srcTileHeight;

		int maxWidth = (viewportWidth > totalMapWidth ? totalMapWidth : viewportWidth);
		int maxHeight = (viewportHeight > totalMapHeight ? totalMapHeight : viewportHeight);

		int mapWindowLocXL = (int) Math.floor(mXViewOffset / sourceScalingFactorX) + indentation;
		int mapWindowLocYT = (int) Math.floor(mYViewOffset / sourceScalingFactorY) + indentation;
		int mapWindowLocXR = (int) Math.floor((mXViewOffset + maxWidth) / sourceScalingFactorX) - 4;
		int mapWindowLocYB = (int) Math.floor((mYViewOffset + maxHeight) / sourceScalingFactorY) - 4;

		Rect MapTextLoc = new Rect(mapWindowLocXL, mapWindowLocYT, mapWindowLocXR, mapWindowLocYB);
		DrawBlankingTransparentRectangle(fullMapCanvas, new Rect(0, 0, fullMapCanvas.getWidth(), fullMapCanvas.getHeight()));
		DrawTextFlowCentredAtPixelLocationWithBorder(fullMapCanvas, res.getString(R.string.map_overlay_help_2), MapTextLoc, overlayHelpFontMapPaint);		
	}
	
}
