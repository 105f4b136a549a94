/*
 * Swaps an image between its pressed and normal drawables as a touch starts and ends, giving press
 * feedback while leaving click handling to the view.
 */
package com.ixlavik.android.frame.ui.exitdialog;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class TouchListener implements View.OnTouchListener {

    final HelpDialog owner;

    final ImageView image;
    final Drawable pressedDrawable;
    final Drawable normalDrawable;

    TouchListener(HelpDialog owner, ImageView image,
                  Drawable pressedDrawable,
                  Drawable normalDrawable) {
        this.owner = owner;
        this.image = image;
        this.pressedDrawable = pressedDrawable;
        this.normalDrawable = normalDrawable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int states[] = image.getDrawableState();

        StringBuilder builder = new StringBuilder();
        for (int index : states)
            builder.append(index + ",");

        // Only ACTION_DOWN and ACTION_UP change the image; other actions, such as ACTION_MOVE or
        // ACTION_CANCEL, leave the current drawable as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            image.setImageDrawable(pressedDrawable);
        else if (event.getAction() == MotionEvent.ACTION_UP)
            image.setImageDrawable(normalDrawable);

        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after the image swap.
        return false;
    }

}
