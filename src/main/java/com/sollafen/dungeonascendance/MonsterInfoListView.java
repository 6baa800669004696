/*
 * Draws a ListView over a translucent black panel with a 3-pixel white outline. All three
 * constructors call setupPaint, so both paints are ready before the first onDraw.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

public class MonsterInfoListView extends ListView
{
	Paint strokepaint = new Paint();
	Paint blankpaint = new Paint();
	
	public MonsterInfoListView(Context context) {
		super(context);
		setupPaint();
	}
	
	public MonsterInfoListView(Context context, AttributeSet attrs){
		super(context, attrs);
		setupPaint();
	}
	
	public MonsterInfoListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setupPaint();
	}
	
	private void setupPaint(){
		strokepaint.setStyle(Paint.Style.STROKE);
		strokepaint.setColor(Color.WHITE);
		strokepaint.setStrokeWidth(3);
		blankpaint.setColor(Color.BLACK);
		// An alpha of 200 out of 255 leaves whatever is behind the list faintly visible.
		blankpaint.setAlpha(200);
	}
		
	@Override 
	protected void onDraw(Canvas canvas) {
		Rect r = new Rect();
		// Fills and then outlines the visible area before super.onDraw, so the rows are drawn on
		// top of the panel and outline, not underneath them.
		getLocalVisibleRect(r);
		canvas.drawRect(r, blankpaint);
		canvas.drawRect(r, strokepaint);
		super.onDraw(canvas);
	}
}
