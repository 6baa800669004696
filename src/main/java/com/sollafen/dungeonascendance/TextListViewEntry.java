/*
 * Serializable record for one text screen, holding a list of MonsterInfoData lines, a priority and
 * a screen-type id.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;

public class TextListViewEntry implements Serializable
{
	/**
	 * Screen ids are compared by value; BOSS_KILLED_MESSAGE is 2 even though it is declared after
	 * 3.
	 */
	public static final int PLAYER_STATS_SCREEN = 1;
	public static final int MONSTER_INFO_SCREEN = 3;
	public static final int BOSS_KILLED_MESSAGE = 2;
	public static final int DUNGEON_CLEARED_SCREEN = 4;
	public static final int BOSS_KILLED_AND_CLEARED_MESSAGE = 5;
	public static final int CLASS_INFO_SCREEN = 6;
	public static final int OBJECT_INFO_SCREEN = 7;
	public static final int PLAYER_ABILITY_INFO = 8;
	public static final int MONSTER_ABILITY_INFO = 9;
	public static final int MONSTER_INFO_HELP_SCREEN = 10;

	public static final int MENU_HELP_SCREEN = 11;
	public static final int ACHIEVEMENT_GOT_SCREEN = 12;
	public static final int DUNGEON_CLASS_STATUS = 13;

	public static final int MENU_CREDITS_INFO = 14;
	public static final int MENU_CREDITS_INFO_2 = 15;
	public static final int MENU_CREDITS_INFO_3 = 16;

	public static final int MENU_UPDATE_SCREEN = 17;

	public static final int GENERIC_NO_CLICK = 18;
	/**
	 * A fixed serialVersionUID keeps stored entries readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -7679685012465016666L;

	/**
	 * Priorities range from 9 up to Integer.MAX_VALUE; the code here stores them and does no
	 * comparing.
	 */
	public static final int TEXT_PRIORITY_MONSTER = 10;
	public static final int TEXT_PRIORITY_OBJECT = 100;
	public static final int TEXT_PRIORITY_ACHIEVEMENT = 9;
	public static final int TEXT_PRIORITY_PLAYER_INFO = 5000;
	public static final int TEXT_PRIORITY_CLASS_INFO = 1000;	
	public static final int TEXT_PRIORITY_DUNGEON_INFO = 10000;
	public static final int TEXT_PRIORITY_HELP_INFO = 100000;
	
	public static final int TEXT_PRIORITY_PLAYER_INTERACTION = 1000000;
	public static final int TEXT_PRORITY_HIGHEST = Integer.MAX_VALUE;
	
	private ArrayList<MonsterInfoData> messagesToShow = null;
	private int priority;
	private int id;
	
	public TextListViewEntry()
	{
	}
	
	/**
	 * Copies the list, so later changes to the caller's list don't reach this entry; a null list
	 * throws from addAll.
	 */
	public TextListViewEntry(ArrayList<MonsterInfoData> messagesToShow, int priority, int id)
	{
		this.messagesToShow = new ArrayList<MonsterInfoData>();
		this.messagesToShow.addAll(messagesToShow);
		this.priority = priority;
		this.id = id;
	}
	
	/**
	 * Builds a fresh list each time, so a list returned earlier by GetMessages is not changed;
	 * this also covers the null list left by the empty constructor.
	 */
	public void AddMessageInfoEntry(MonsterInfoData newData)
	{
		ArrayList<MonsterInfoData> oldMessages = messagesToShow;
		messagesToShow = new ArrayList<MonsterInfoData>();
		if(oldMessages != null)
			messagesToShow.addAll(oldMessages);
		messagesToShow.add(newData);
	}
	
	public ArrayList<MonsterInfoData> GetMessages()
	{
		// Returns the stored list itself, which is null for an entry that was built empty and
		// never given a message.
		return messagesToShow;
	}

	public int Priority() {
		return priority;
	}

	public int ID() {
		return id;
	}
}
