/*
 * Fills rows of abilitylist_entry_layout from MonsterInfoData: the text goes into ability_str1 and
 * a square icon bitmap into ability_icon. When a recycled convertView is available it is reused
 * rather than inflated. Each getView call builds a fresh bitmap, either drawn by the supplied
 * BitmapFactory's DrawIconToCanvas or left fully transparent when there is no icon.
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

class OverlayViewAdapter extends ArrayAdapter<MonsterInfoData> {

    private ArrayList<MonsterInfoData> items;
	private BitmapFactory bitmapFactory;
	
	/**
	 * Side length of each icon bitmap in pixels; the constructor replaces this default.
	 */
	private int mTileSize = 32;

    public OverlayViewAdapter(Context context, ArrayList<MonsterInfoData> items, 
    		BitmapFactory bf, int iconTileSize) {
            super(context, R.layout.abilitylist_entry_layout, items);
            // getView reads rows from this list by position, so it must stay the same list that
            // was handed to the ArrayAdapter superclass.
            this.items = items;
            bitmapFactory = bf;
            mTileSize = iconTileSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row is inflated only when there is no recycled view to reuse.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.abilitylist_entry_layout, null);
            }
            MonsterInfoData o = items.get(position);
            // A null entry leaves a recycled view's earlier text and icon unchanged.
            if (o != null) {
                    
                    TextView dt = (TextView) v.findViewById(R.id.ability_str1);
                    // With null text, the row's text is cleared so a recycled row shows nothing.
                    if(dt != null){
                        dt.setText(o.textString);
                    }
                    
                    ImageView iconView = (ImageView) v.findViewById(R.id.ability_icon);
                    // An iconID of -1 means the row has no icon.
                    if (o.iconID != -1){
                    	// The size is raised to at least 32 and stored back, so a tile size of 24
                    	// becomes 32 for this row and for all later rows, blank ones included.
                    	if (mTileSize < 32)
                    		mTileSize = 32;
                    	Bitmap iconBitmap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
		    			Canvas iconCanvas = new Canvas(iconBitmap);
		    			Rect destRect = new Rect(0, 0, mTileSize, mTileSize);
		    			bitmapFactory.DrawIconToCanvas(iconCanvas, destRect, o.iconID);
		    			iconView.setImageBitmap(iconBitmap);
                    }
                    else {
                    	// A transparent bitmap of the same size replaces any icon left over from a
                    	// recycled row.
                    	Bitmap iconBitmap = 
                    			Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
		    			Canvas iconCanvas = new Canvas(iconBitmap);
		    			int transparentBlank = Color.argb(0, 0, 0, 0);
		    			// SRC mode writes the transparent colour directly instead of blending it
		    			// with the existing pixels.
		    			iconCanvas.drawColor(transparentBlank, PorterDuff.Mode.SRC);
                    	iconView.setImageBitmap(iconBitmap);
                    }
            }
            return v;
    }
}
