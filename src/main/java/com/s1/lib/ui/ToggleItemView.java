/*
 * A RelativeLayout item shows an icon with a text label to its right and swaps the icon between
 * two drawables as a boolean state flips. The constructor builds both children, and
 * setIconDrawables stores the normal and pressed images. A touch release, toggle and setToggled
 * change the flag and show the matching drawable; when that drawable is null, the current image
 * stays. refreshIcon redraws from the flag without changing it.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ToggleItemView extends RelativeLayout {
    private ToggleListener listener;
    private ImageView iconView;
    private TextView labelView;
    /**
     * False means normalImage is the one meant to be shown, true means pressedImage.
     */
    private boolean toggled = false;
    private Drawable normalImage;
    private Drawable pressedImage;

    private ToggleItemView(Context paramContext) {
        super(paramContext);
        this.iconView = new ImageView(paramContext);
        // The fixed id lets the label's layout rule point at the icon.
        this.iconView.setId(60929);
        addView(this.iconView, new RelativeLayout.LayoutParams(-2, -2));
        this.labelView = new TextView(paramContext);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 1 is RIGHT_OF the icon id and rule 15 is CENTER_VERTICAL, with -1 meaning true, so
        // the label sits right of the icon and is centered vertically.
        localLayoutParams2.addRule(1, 60929);
        localLayoutParams2.addRule(15, -1);
        addView(this.labelView, localLayoutParams2);
        setFocusable(true);
        setLongClickable(true);
    }

    private void setLabel(String paramString) {
        this.labelView.setText(paramString);
    }

    private void setLabelSize(float paramFloat) {
        this.labelView.setTextSize(paramFloat);
    }

    private void setLabelColor(int paramInt) {
        this.labelView.setTextColor(paramInt);
    }

    /**
     * The first drawable is shown at once whatever toggled holds, so refreshIcon is what realigns
     * the image with the flag afterwards.
     */
    private void setIconDrawables(Drawable paramDrawable1, Drawable paramDrawable2, RelativeLayout.LayoutParams paramLayoutParams) {
        this.normalImage = paramDrawable1;
        this.pressedImage = paramDrawable2;
        this.iconView.setImageDrawable(paramDrawable1);
        this.iconView.setLayoutParams(paramLayoutParams);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Down and cancel change nothing, so only a completed release flips the state and a
        // cancelled gesture leaves it as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                // the icon switches state when the touch ends
                if (toggled) {
                    if (normalImage != null) {
                        this.iconView.setImageDrawable(normalImage);
                    }
                    toggled = false;
                } else {
                    if (pressedImage != null) {
                        this.iconView.setImageDrawable(pressedImage);
                    }
                    toggled = true;
                }
                break;
        }

        // Every event still reaches the base class, which keeps its click and long-click handling
        // whichever case ran.
        return super.onTouchEvent(event);
    }

    /**
     * Same flip as a touch release but without an event; from false it becomes true and shows
     * pressedImage if one is set.
     */
    private void toggle() {
        if (toggled) {
            if (normalImage != null) {
                this.iconView.setImageDrawable(normalImage);
            }
            toggled = false;
        } else {
            if (pressedImage != null) {
                this.iconView.setImageDrawable(pressedImage);
            }
            toggled = true;
        }
    }

    private void refreshIcon() {
        if (toggled) {
            if (pressedImage != null) {
                this.iconView.setImageDrawable(pressedImage);
            }
        } else {
            if (normalImage != null) {
                this.iconView.setImageDrawable(normalImage);
            }
        }
    }

    /**
     * Sets an absolute state rather than flipping, so calling it with true twice leaves the view
     * toggled.
     */
    private void setToggled(boolean paramBoolean) {
        this.toggled = paramBoolean;
        if (this.toggled) {
            if (pressedImage != null) {
                this.iconView.setImageDrawable(pressedImage);
            }
        } else if (normalImage != null) {
            this.iconView.setImageDrawable(normalImage);
        }
    }

    private void setListener(ToggleListener paramToggleListener) {
        this.listener = paramToggleListener;
    }

    public interface ToggleListener {
        void onToggle();
    }
}
