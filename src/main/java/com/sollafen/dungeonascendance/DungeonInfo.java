package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.Map;

/**
 * Static information and meta information about a dungeon
 *
 */
public class DungeonInfo implements Serializable {

	/**
	 * Serial version UID for serialization
	 */
	private static final long serialVersionUID = -9059461940566986439L;

	protected Coordinate playerStartPosition;
	protected DungeonType dungeonType;
	protected int numBossCreatures;
	/**
	 * Percentages are fractions of 1, not whole numbers: the default .05 means 5 percent, and the
	 * dwarf crystal default of .5 means half.
	 */
	protected double healPlayerSquarePercentageAmount = .05;
	protected double healMonsterTurnPercentageAmount = .1;
	protected double healPlayerEnergySquarePercentageAmount = .05;
	protected double dwarfCrystalHealPercentageAmount = .5;
	
	/**
	 * Stays null until SetTerrainMapForDungeon is called; no default map is built.
	 */
	private Map<TerrainTypes, Integer> terrainMapping;

	
	/**
	 * Getter for number of bosses in the dungeon
	 * 
	 * @return number of bosses in the dungeoon
	 */
	public int getNumBossCreatures()
	{
		return numBossCreatures;
	}

	/**
	 * Setter for the number of bosses in the dungeon
	 * 
	 * @param numBossCreatures
	 */
	public void setNumBossCreatures(int numBossCreatures)
	{
		this.numBossCreatures = numBossCreatures;
	}
	
	/**
	 * Specifies the type of the dungeon
	 * 
	 * @return the dungeon type
	 */
	public DungeonType getDungeonType()
	{
		return dungeonType;
	}

	/**
	 * Sets the type of the dungeon 
	 */
	public void setDungeonType(DungeonType d)
	{
		dungeonType = d;
	}	
	
	public double getHealPlayerSquarePercentageAmount()
	{
		return healPlayerSquarePercentageAmount;
	}
	
	public void setHealPlayerSquarePercentageAmount(double amount)
	{
		healPlayerSquarePercentageAmount = amount;
	}
	
	public double getHealMonsterTurnPercentageAmount()
	{
		return healMonsterTurnPercentageAmount;
	}
	
	public void setHealMonsterTurnPercentageAmount(double amount)
	{
		healMonsterTurnPercentageAmount = amount;
	}
	
	public double getHealPlayerEnergySquarePercentageAmount()
	{
		return healPlayerEnergySquarePercentageAmount;
	}
	
	public void setHealPlayerEnergySquarePercentageAmount(double amount)
	{
		healPlayerEnergySquarePercentageAmount = amount;
	}
	
	public double getDwarfCrystalHealPercentageAmount()
	{
		return dwarfCrystalHealPercentageAmount;
	}
	
	public void setDwarfCrystalHealPercentageAmount(double amount)
	{
		dwarfCrystalHealPercentageAmount = amount;
	}
	
	public Coordinate getPlayerStartPosition()
	{
		return playerStartPosition;
	}
	
	public void setPlayerStartPosition(Coordinate position)
	{
		playerStartPosition = position;
	}

	/**
	 * Leaves the start position, dungeon type and terrain map null and the boss count 0 until
	 * their setters run.
	 */
	public DungeonInfo()
	{
		
	}
	
	/**
	 * Returns the stored map itself, so changes made by the caller show here too; null if never
	 * set.
	 */
	public Map<TerrainTypes, Integer> GetTerrainMapForDungeon()
	{
		return terrainMapping;
	}
	
	public void SetTerrainMapForDungeon(Map<TerrainTypes, Integer> terrainMap)
	{
		terrainMapping = terrainMap;
	}
}
