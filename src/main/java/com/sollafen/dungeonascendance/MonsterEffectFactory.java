/*
 * Shared factory that builds MonsterEffect objects. Only Poison gets any settings; any other type
 * returns an effect with default fields and a null type.
 */
package com.sollafen.dungeonascendance;

public class MonsterEffectFactory {
	private static MonsterEffectFactory ref = null;
	protected MonsterEffectFactory(){
	}
	
	public static MonsterEffectFactory EffectFactory(){
		if (ref == null)
			ref = new MonsterEffectFactory();
		return ref;
	}
	
	public MonsterEffect GenerateEffect(MonsterEffectType type){
		return GenerateEffect(type, 0,0);
	}
	
	/**
	 * The quantity and duration arguments are never copied into the effect; only the switch sets
	 * its fields.
	 */
	public MonsterEffect GenerateEffect(MonsterEffectType type, int quantity, int duration){
		MonsterEffect effect = new MonsterEffect();
		
		switch (type){
		case Poison:
			//TYPE
			effect.type = MonsterEffectType.Poison;
			
			//DURATION
			effect.showIcon = true;
			// With a special duration of 2, two calls to ReduceSpecialDuration(1) end a Poison
			// effect.
			effect.specialDuration = 2;
			
			//OTHER NOTABLE DATA
			effect.iconRepresentation = 48;
			break;

		}
		
		return(effect);
	}
}
