/*
 * Builds a fixed 14 by 14 tutorial level from a hardcoded character grid and exposes it through
 * the LevelGenerator getters. GenerateMap makes three column-by-column passes over the grid. The
 * first turns 'x' into Wall and every other character into Floor. The second creates monsters for
 * the monster characters, and the third creates interaction objects for the remaining markers and
 * records the '$' cell as the player start. GenerateMap must run before the getters, because until
 * then every getter except GetWidth and GetHeight returns null.
 */
package com.sollafen.dungeonascendance;

import java.util.ArrayList;

public class FixedGenerator  implements LevelGenerator{

	/**
	 * Width and height bound both the scans over hardcodedMap and the size of terrainMap, so they
	 * must not exceed the grid's column and row counts or the scans throw
	 * ArrayIndexOutOfBoundsException; both are static and not final, so a change affects every
	 * instance.
	 */
	private static int width = 14;
	private static int height = 14;
	/**
	 * Set only by the '$' branch of GenerateMap; with the current grid it is (1,12), from row 12,
	 * column 1.
	 */
	private Coordinate pcStartLoc;
	/**
	 * Filled in scan order, x outer and y inner, so entries are ordered by column and then row:
	 * 'n' at (1,2) is added before 'm' at (2,6).
	 */
	private ArrayList<Monster> monsterList;
	/**
	 * Holds signposts, food and pickups in the same column-then-row order as monsterList;
	 * GetInteractionObjects returns this list itself, so changes a caller makes show up here too.
	 */
	private ArrayList<InteractionObject> interactionObjects;

	

	
	// rows are indexed by y, columns by x
	private static char[][] hardcodedMap = {{'x','x','x','x','x','x','x','x','x','x','x','x','x','x'},
											{'x','5','B',' ','6','o','8',' ','9','s','f','f','k','x'},
											{'x','n','x','x',' ','x','x','x',' ','x','x','x','l','x'},
											{'x','4','x','x','7','x','f','f',' ','x','D','x','A','x'},
											{'x',' ',' ','x','f','x','a','x','x','x','C','x','t','x'},
											{'x','x','3','x','x','x','p','x','x','x',' ','x','x','x'},
											{'x','x','m','x','x','x','f','x',' ',' ','g','r','h','x'},
											{'x','x','2','x','x',' ',' ','x','!','x','x','x',' ','x'},
											{'x',' ',' ',' ','x','b','x','x','e','x','x','x','i','x'},
											{'x','x','x',' ','x','#','x','x',' ','x','x','x','@','x'},
											{'x','x','x','1','x','c','x','x','f','x','x','x','j','x'},
											{'x','x','x',' ','x',' ','d','q','f','x','x','x','x','x'},
											{'x','$',' ','0','x','x','x','x','x','x','x','x','x','x'},
											{'x','x','x','x','x','x','x','x','x','x','x','x','x','x'}};


	@Override
	public int GetHeight() {
		return height;
	}

	@Override
	public TerrainTypes[][] GetMap() {

		
		// Returns the array itself, so a caller's edits change this generator's map.
		return terrainMap;
	}

	/**
	 * Filled by GenerateMap; the first index is the column x and the second the row y, so
	 * terrainMap[x][y] mirrors hardcodedMap[y][x].
	 */
	private TerrainTypes terrainMap[][];

	@Override
	public int GetWidth() {
		return width;
	}

	@Override
	public void GenerateMap() {
		
		// Allocated as [width][height] so x comes first; a new array is made on each call, so an
		// array handed out earlier keeps the old terrain.
		terrainMap = new TerrainTypes[width][height];
		
		//dumb building of ascii map
		for(int x = 0; x < width;x++)
		{
			for(int y = 0; y < height;y++)
			{
				// Only 'x' becomes Wall; every marker character, including monsters, signposts and
				// '$', sits on Floor, so the 'm' cell at (2,6) becomes Floor.
				if(hardcodedMap[y][x] == 'x')
				{
					terrainMap[x][y] = TerrainTypes.Wall;
				}
				else
				{
					terrainMap[x][y] = TerrainTypes.Floor;
				}
			}
		}
		
		// A fresh list on each call, so generating twice never duplicates monsters in the list.
		monsterList = new ArrayList<Monster>();
		
		for(int x = 0; x < width;x++)
		{
			for(int y = 0; y < height;y++)
			{
				// The branches are separate ifs rather than else-ifs, but each compares against a
				// different character, so a cell produces at most one monster; characters with no
				// branch add nothing.
				if(hardcodedMap[y][x] == 'm')
				{
					// The second argument is 1 for 'm' through 'q' and 3 for 'r' and 's'; the
					// factory receives only the type and that number, and the position is set
					// afterwards from the scan's x and y.
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature1,1);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				if(hardcodedMap[y][x] == 'n')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature2, 1);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				if(hardcodedMap[y][x] == 'o')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature3,1);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				
				if(hardcodedMap[y][x] == 'p')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature4,1);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				
				if(hardcodedMap[y][x] == 'q')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature5,1);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				
				if(hardcodedMap[y][x] == 'r')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature6,3);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				
				if(hardcodedMap[y][x] == 's')
				{
					Monster newMonster =BestiaryFactory.Bestiary().GenerateMonster(MonsterType.TutorialCreature7,3);
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}
				
				if(hardcodedMap[y][x] == 't')
				{
					// The 't' cell at (12,4) comes from DungeonMasterFactory instead of the
					// bestiary, takes no second argument, and is flagged with SetDungeonBoss
					// before being placed.
					Monster newMonster =DungeonMasterFactory.Masters().GenerateMonster(MonsterType.TutorialCreature1);
					newMonster.SetDungeonBoss();
					newMonster.SetMapLocation(new Coordinate(x,y));
					monsterList.add(newMonster);
				}

			}
		}
		
		// Reset on each call, like monsterList.
		interactionObjects = new ArrayList<InteractionObject>();
		for(int x = 0; x < width;x++)
		{
			for(int y = 0; y < height;y++)
			{
				// Digits '0' to '9', then 'a' to 'e', 'g' to 'l' and 'A' to 'C' map in that order
				// to SignPost1 through SignPost24; 'f' is left out of that run because it means
				// Food.
				if(hardcodedMap[y][x] == '0')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost1);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '1')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost2);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '2')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost3);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '3')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost4);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}

				if(hardcodedMap[y][x] == '4')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost5);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '5')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost6);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '6')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost7);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '7')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost8);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}

				if(hardcodedMap[y][x] == '8')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost9);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '9')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost10);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'a')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost11);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'b')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost12);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'c')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost13);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'd')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost14);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'e')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost15);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'g')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost16);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'h')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost17);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'i')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost18);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'j')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost19);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'k')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost20);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == 'l')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost21);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == 'A')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost22);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == 'B')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost23);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == 'C')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.SignPost24);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				

				
				// 'f' appears on several cells, and each one gets its own Food object, for example
				// (10,1) and (11,1) in row 1.
				if(hardcodedMap[y][x] == 'f')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Food);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == 'D')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.TutorialFood);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}

				if(hardcodedMap[y][x] == '!')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.BashAbility);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '#')
				{
					// Unlike the other objects, AttackTempUp is created with two extra arguments,
					// 0 and 3; the '#' cell is at (5,9).
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.AttackTempUp,0,3);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '@')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.TutorialHealthPotion);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				if(hardcodedMap[y][x] == '?')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.FirstStrikeAbility);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == '^')
				{
					InteractionObject newObject =InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
					newObject.SetMapLocation(new Coordinate(x,y));
					interactionObjects.add(newObject);
				}
				
				if(hardcodedMap[y][x] == '$')
				{
					// The start adds nothing to either list. If several '$' cells existed, the
					// last in scan order would win. If none existed, the field would keep its
					// earlier value, which is null on the first call.
					pcStartLoc = new Coordinate(x,y);
				}
			}
		}

	}

	@Override
	public ArrayList<Monster> GetMonsters() {

		// The same list GenerateMap filled, not a copy.
		return monsterList;
	}

	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		return interactionObjects;
	}

	@Override
	public Coordinate GetPlayerStartPos() {
		return pcStartLoc;
	}

}
