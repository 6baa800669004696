/*
 * Fills rows of an unlock list from MonsterInfoData, showing each entry's text and a square icon
 * mTileSize pixels wide that BitmapFactory draws, or a transparent square when iconID is -1.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class UnlockViewAdapter extends ArrayAdapter<MonsterInfoData> {
	private ArrayList<MonsterInfoData> items; 
	private BitmapFactory bitmapFactory;
	private int mTileSize = 32;
	
	public UnlockViewAdapter(Context context, ArrayList<MonsterInfoData> items, BitmapFactory bf, int iconTileSize) {
		super(context, R.layout.unlock_entry_layout , items);

		this.items = items;
		bitmapFactory = bf;
		mTileSize = iconTileSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field below is reset on each call.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.unlock_entry_layout, null);
		}

		MonsterInfoData o = items.get(position);
		if (o != null) 
		{
			TextView dt = (TextView) v.findViewById(R.id.unlock_str1);
			if(dt != null)
			{
				if(o.textString != null)
				{
					dt.setText(o.textString);
				}
				else
				{
					// Clearing the text keeps a recycled row from showing the previous entry's
					// string.
					dt.setText("");
				}
			}
			
			ImageView iconView = (ImageView) v.findViewById(R.id.unlock_icon);
			if(o.iconID != -1)
			{
				// A new bitmap is allocated on every call, sized from the tile size given to the
				// constructor.
				Bitmap iconBitmap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
				Canvas iconCanvas = new Canvas(iconBitmap);
	
				Rect destRect = new Rect(0,0,mTileSize,mTileSize);
				
				bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, o.iconID);
				iconView.setImageBitmap(iconBitmap);
			}
			else
			{
				Bitmap iconBitmap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
				Canvas iconCanvas = new Canvas(iconBitmap);
				
				// Draw transparent square
				int transparentBlank = Color.argb(0, 0, 0, 0);
				// SRC mode writes the transparent color over every pixel instead of blending, and
				// setting this blank image replaces any icon left in a recycled row.
				iconCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);
				iconView.setImageBitmap(iconBitmap);				
			}
		}

		return v;
	}
}
