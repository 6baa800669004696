/*
 * Records a map location, the monster on it, and optionally the combat results stored for it.
 * PlayerDies and MonsterDies return false until SetCombatResults supplies non-null results.
 */
package com.sollafen.dungeonascendance;

public class NotedSquareInfo 
{
	protected Coordinate sqLocation;
	protected Monster monsterContents = null;
	private CombatResults combatResults = null;
	
	public NotedSquareInfo(Coordinate loc, Monster monster){
		sqLocation = loc;
		monsterContents = monster;
	}

	public Monster GetMonster()
	{
		return monsterContents;
	}
	
	public CombatResults GetCombatResults(){
		return(combatResults);
	}
	
	public boolean PlayerDies(){
		return(combatResults!=null?combatResults.playerDies():false);
	}
	
	public boolean MonsterDies(){
		// Only the first monster in the results is checked, so for several monsters this reports
		// on that first one alone.
		return(combatResults!=null?combatResults.firstMonster().monsterDies():false);
	}

	public Coordinate GetLocation(){
		return sqLocation;
	}

	public void SetCombatResults(CombatResults newCombatResults)
	{
		combatResults = newCombatResults;
	}
}
