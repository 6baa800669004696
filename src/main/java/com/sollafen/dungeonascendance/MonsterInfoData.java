/*
 * One row of monster information: a line of text plus an icon ID, where -1 means no icon;
 * OverlayViewAdapter checks for that value.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;

public class MonsterInfoData implements Serializable {
	private static final long serialVersionUID = 3055029329460949336L;
	public String textString;
	public int iconID;
	
	public MonsterInfoData(String string) {
		textString = string;
		iconID = -1;
	}
	
	public MonsterInfoData(String string, int iconID) {
		this.textString = string;
		this.iconID = iconID;
	}
}
