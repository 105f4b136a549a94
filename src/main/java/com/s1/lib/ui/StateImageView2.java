/*
 * Swaps an ImageView's picture between a normal and a pressed drawable as touch events arrive,
 * then lets ImageView handle each event as usual.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class StateImageView2 extends ImageView {
    private Drawable normalDrawable;
    private Drawable pressedDrawable;
    
    private StateImageView2(Context context) {
        super(context);
    }
    
    /**
     * Shows the normal drawable at once, so the view starts unpressed before any touch.
     */
    private void setStateDrawables(Drawable normal, Drawable pressed) {
        normalDrawable = normal;
        pressedDrawable = pressed;
        setImageDrawable(normalDrawable);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setImageDrawable(pressedDrawable);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            setImageDrawable(normalDrawable);
            break;
        case MotionEvent.ACTION_MOVE:
            // Touch coordinates are relative to the view, so x above getWidth() or y above
            // getHeight() means the finger is past the right or bottom edge; negative values past
            // the left or top edge are not tested.
            int    x = (int)event.getX();
            int    y = (int)event.getY();
            int cx1 = getWidth();
            int cy1 = getHeight();
            
            if (x > cx1 || y > cy1) {
                setImageDrawable(pressedDrawable);
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
