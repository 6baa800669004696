package com.sollafen.dungeonascendance;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Splits the map at a random row. Above it are vertical corridors separated by wall columns, below
 * it horizontal corridors separated by wall rows, and a few openings join the two parts.
 */
public class StripesBuilder extends MapBuilder
{

	final static String TAG = "StripesBuilder";
	private TerrainTypes [][] map;
	private Coordinate suggestedPCStart;
	private boolean mapMade = false;
	
	private int levelWidth;
	private int levelHeight;
	
	// These parameters affect how open the level is
	int vertMinDoors = 1;
	int vertNoDoorsRand = 1;
	int horizMinDoors = 2;
	int horizNoDoorsRand = 3;
	
	int cnxMinDoors = 3;
	int cnxNoDoorsRand = 2;
	
	public StripesBuilder(int width, int height)
	{
		levelWidth = width;
		levelHeight = height;
		
		// Dynamically determine dimensions
		vertMinDoors = (int)Math.round(height/12.0);
		vertNoDoorsRand = (int)Math.round(height/12.0);
		
		horizMinDoors = (int)Math.round(width/7.0);
		horizNoDoorsRand = horizMinDoors + 1;
		
		cnxMinDoors = (int)Math.round(width/5.0);
		cnxNoDoorsRand = cnxMinDoors;
	}
	
	@Override
	public int GetWidth() {
		return levelWidth;
	}

	@Override
	public int GetHeight() {
		return levelHeight;
	}

	@Override
	public Coordinate GetPCStartLocation() {
		return suggestedPCStart;
	}

	private void BuildVerticalRegion(int regionXL, int regionXR, int regionYT, int regionYB)
	{
		// Build wall
		int x,y;
		
		for(x = regionXL; x<=regionXR; x++)
		{
			for(y = regionYT; y<=regionYB; y++)
				map[x][y] = TerrainTypes.Wall;
		}
		
		// Clear the floor
		for(x = regionXL+1; x<=regionXR-1; x = x+2)
		{
			for(y = regionYT+1; y<=regionYB-1; y++)
				map[x][y] = TerrainTypes.Floor;
		}
		
		// Add some doors
		int noDoors, d;
		for(x = regionXL+2; x<=regionXR-1; x = x+2)
		{
			noDoors = Game.RNG.nextInt(vertNoDoorsRand+1) + vertMinDoors;
			
			for(d = 0; d<noDoors; d++)
			{
				// y runs from 1 to regionYB-regionYT-2 and is not offset by regionYT, so this
				// needs regionYB-regionYT above 2. The same y can repeat, so fewer distinct doors
				// may open.
				y = Game.RNG.nextInt(regionYB-regionYT-2)+1;
				map[x][y] = TerrainTypes.Floor;
			}
		}
	}
	
	private void BuildHorizontalRegion(int regionXL, int regionXR, int regionYT, int regionYB)
	{
		// Build wall
		int x,y;
		for(x = regionXL; x<=regionXR; x++)
		{
			for(y = regionYT; y<=regionYB; y++)
				map[x][y] = TerrainTypes.Wall;
		}
		
		// Clear the floor
		for(y = regionYT+1; y<=regionYB-1; y = y+2)
		{
			for(x = regionXL+1; x<=regionXR-1; x++)
				map[x][y] = TerrainTypes.Floor;
		}
		
		// Add some doors
		int noDoors, d;
		for(y = regionYT+2; y<=regionYB-1; y = y+2)
		{
			noDoors = Game.RNG.nextInt(horizNoDoorsRand+1) + horizMinDoors;
			
			for(d = 0; d<noDoors; d++)
			{
				// x runs from 1 to regionXR-regionXL-2 and is not offset by regionXL. Repeats are
				// possible here too.
				x = Game.RNG.nextInt(regionXR-regionXL-2)+1;
				map[x][y] = TerrainTypes.Floor;
			}
		}
	}

	private void OpenVerticalWallConnections(int yCutOff)
	{
		// Floor will be open // wall will be closed but can have a doorway
		int noConnections = Game.RNG.nextInt(cnxNoDoorsRand+1) + cnxMinDoors;
		boolean foundSquare;
		
		ArrayList<Integer> xOpeningLocs = new ArrayList<Integer>();
		
		for(int i=0; i<noConnections; i++)
		{
			foundSquare = false;
			// Only odd columns have floor on both sides. The loop retries until it finds an unused
			// one, so the map needs at least noConnections such columns. Width 35 has 17 of them
			// for at most 14 openings.
			do
			{
				int xPos = Game.RNG.nextInt(levelWidth-2)+1;
				if(map[xPos][yCutOff-1] == TerrainTypes.Floor && map[xPos][yCutOff+1] == TerrainTypes.Floor
						&& map[xPos][yCutOff] != TerrainTypes.Floor) // This doorway is on the border between the two areas and no floor exists there
				{
					map[xPos][yCutOff] = TerrainTypes.Floor;
					xOpeningLocs.add(xPos);
					foundSquare = true;
				}
			} while(!foundSquare);
		}
		
		// Set PC start square to more or less central door 
		Collections.sort(xOpeningLocs);
		// For example, openings at 3, 9 and 15 give index 1, so x is 9.
		int centralX = xOpeningLocs.get(xOpeningLocs.size()/2); // The median opening is roughly the central doorway
		suggestedPCStart = new Coordinate(centralX, yCutOff);
	}

	public void BuildMap() {
		int[] mapSize = {levelWidth, levelHeight};
		// map is indexed [x][y].
		map = (TerrainTypes [][])Array.newInstance(TerrainTypes.class, mapSize);
		
		// Random height of the top region
		int yCutOff = 5;
		// yCutOff ranges from 5 to levelHeight-6, for example 5 to 24 for height 30, and is 5 for height 10.
		if(levelHeight >= 10)
			yCutOff = yCutOff+Game.RNG.nextInt(Math.max(1, levelHeight - 10));
		else
		{
			Logger.Log().LogEntry(TAG, "BuildMap: levelHeight smaller than recommended", LogLevel.Medium);
			// For example, height 8 gives a cut-off between 2 and 5.
			yCutOff = levelHeight/4 + Game.RNG.nextInt(levelHeight/2);
		}
		
		BuildVerticalRegion(0, levelWidth-1, 0, yCutOff);
		// Row yCutOff belongs to both regions. Building the lower region second leaves that row as
		// wall until the openings are cut.
		BuildHorizontalRegion(0, levelWidth-1, yCutOff, levelHeight-1);
		
		OpenVerticalWallConnections(yCutOff);
		
		mapMade = true;
	}

	@Override
	public TerrainTypes[][] GetMap() {
		// Built only once; later calls return the same array.
		if(!mapMade)
			BuildMap();
		return map;
	}

}
