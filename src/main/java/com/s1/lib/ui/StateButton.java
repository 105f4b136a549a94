/*
 * A button that swaps its background between a normal and a pressed drawable by reacting to touch
 * events itself.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Button;

public final class StateButton extends Button {
    protected static final String TAG = "StateButton";
    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    private StateButton(Context context) {
        super(context);
    }

    /**
     * Shows the normal image at once. It must be called before any touch, or the swaps below set a
     * null background.
     */
    private void setStateDrawables(Drawable normalDrawable,
                                   Drawable pressedDrawable) {
        this.normalDrawable = normalDrawable;
        this.pressedDrawable = pressedDrawable;
        setBackgroundDrawable(this.normalDrawable);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundDrawable(pressedDrawable);
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if ((x > getWidth()) || (y > getHeight())) {
                    setBackgroundDrawable(pressedDrawable);
                }

                break;

            // Lift and cancel both restore the normal background, so an aborted touch does not
            // leave the button looking pressed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(normalDrawable);
                break;
        }

        // Passing the event on keeps the usual click handling.
        return super.onTouchEvent(event);
    }
}
