/*
 * A TextView that fills its visible area with translucent black (alpha 200 of 255) and outlines it
 * with a white stroke 3 pixels wide before drawing its text. Each constructor calls setupPaint, so
 * the paints are set however the view is created or inflated.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ModifiedTextView extends TextView {



    public ModifiedTextView(Context context) {
        super(context);
        setupPaint();
    }

    public ModifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPaint();
    }

    public ModifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPaint();

    }

    /**
     * Field initialisers run before the constructor bodies, so both paints exist when setupPaint
     * configures them.
     */
    Paint strokepaint = new Paint();
    Paint blankpaint = new Paint();
    private void setupPaint() {
        strokepaint.setStyle(android.graphics.Paint.Style.STROKE);
        strokepaint.setColor(Color.WHITE);
        strokepaint.setStrokeWidth(3);
        blankpaint.setColor(Color.BLACK);
        blankpaint.setAlpha(200);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        // Fill and outline are drawn before super.onDraw so the text appears on top of them.
        canvas.drawRect(rect, blankpaint);
        canvas.drawRect(rect, strokepaint);
        super.onDraw(canvas);
    }


}
