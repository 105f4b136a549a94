/*
 * An image view whose background follows touches: pressed on down, and normal again on lift or
 * when the finger moves past the right or bottom edge.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class StateImageView extends ImageView {
    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    private StateImageView(Context context) {
        super(context);
    }

    /**
     * Centers the image without scaling it and shows the normal background until the first touch.
     */
    private StateImageView(Context context, Drawable normalDrawable,
                           Drawable pressedDrawable) {
        super(context);
        this.normalDrawable = normalDrawable;
        this.pressedDrawable = pressedDrawable;
        this.setScaleType(ImageView.ScaleType.CENTER);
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
                // Compares the touch point only against the view's width and height.
                if ((x > getWidth()) || (y > getHeight())) {
                    setBackgroundDrawable(normalDrawable);
                }

                break;

            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(normalDrawable);
                break;
        }

        // Returns the base result so that click listeners still fire.
        return super.onTouchEvent(event);
    }
}
