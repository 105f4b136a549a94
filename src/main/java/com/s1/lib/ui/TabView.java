/*
 * A TextView tab that shows a pressed background, and optionally a pressed text colour, while it
 * is touched. It restores the normal ones on release, on cancel, or when the finger moves past the
 * right or bottom edge. Text colours change only after setTextColors has turned them on. After
 * disableTextColors, whatever colour is showing stays in place.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public final class TabView extends TextView {
    protected static final String TAG = "TabView";
    
    private Drawable normalBackground;
    
    private Drawable pressedBackground;
    
    private int normalTextColor;
    private int pressedTextColor;
    
    /**
     * Gates every text colour change in onTouchEvent; it is false until setTextColors runs.
     */
    private boolean    textColorEnabled;
    
    private TabView(Context context) {
        super(context);
    }
    
    private TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void setBackgrounds(Drawable normal, Drawable pressed) {
        normalBackground = normal;
        pressedBackground = pressed;
        setBackgroundDrawable(normalBackground);
    }
    
    private void setTextColors(int normal, int pressed) {
        normalTextColor = normal;
        pressedTextColor = pressed;
        setTextColor(normalTextColor);
        textColorEnabled = true;
    }
    
    private void disableTextColors() {
        textColorEnabled = false;
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setBackgroundDrawable(pressedBackground);
            if (textColorEnabled) {
                setTextColor(pressedTextColor);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setBackgroundDrawable(normalBackground);
            if (textColorEnabled) {
                setTextColor(normalTextColor);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int    x = (int)event.getX();
            int    y = (int)event.getY();
            int cx1 = getWidth();
            int cy1 = getHeight();
            
            // Coordinates are view-relative, so for a 100 by 40 tab a move to x 120 restores the
            // normal look. A move to x -5 does not, since only the right and bottom edges are
            // tested.
            if (x > cx1 || y > cy1) {
                setBackgroundDrawable(normalBackground);
                if (textColorEnabled) {
                    setTextColor(normalTextColor);
                }
            }
            break;
        }
        // Returning the superclass result keeps TextView's own handling, such as click dispatch,
        // working.
        return super.onTouchEvent(event);
    }
}
