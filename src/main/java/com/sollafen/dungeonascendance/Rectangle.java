package com.sollafen.dungeonascendance;

import java.io.Serializable;

import android.graphics.Rect;

/**
 * A serializable stand-in for android.graphics.Rect, so that an AnimationEntry can be saved
 * with the game.
 */
public class Rectangle implements Serializable {

	private static final long serialVersionUID = -2870385741613402917L;

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rectangle(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public Rectangle(Rect rect) {
		this(rect.left, rect.top, rect.right, rect.bottom);
	}

	public Rect asRect() {
		return new Rect(left, top, right, bottom);
	}
}
