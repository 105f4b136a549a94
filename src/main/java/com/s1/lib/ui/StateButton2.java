/*
 * Gives a RelativeLayout a background that swaps between a normal and a pressed drawable. Both
 * setters store the pair and rebuild a StateListDrawable from it.
 */
package com.s1.lib.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public final class StateButton2 extends RelativeLayout {
    protected static final String TAG = "StateButton";
    
    private Drawable normalDrawable;
    
    private Drawable pressedDrawable;
    
    private StateButton2(Context context) {
        super(context);
    }
    
    private StateButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void setDrawables(Drawable normal, Drawable pressed) {
        normalDrawable = normal;
        pressedDrawable = pressed;
        setBackgroundDrawable(buildStateDrawable());
    }
    
    private void setColors(int normal, int pressed) {
        normalDrawable = new ColorDrawable(normal);
        pressedDrawable = new ColorDrawable(pressed);
        setBackgroundDrawable(buildStateDrawable());
    }
    
    /**
     * A StateListDrawable picks the first entry whose state set matches the view's current states,
     * so the pressed entry must come first. A pressed, enabled view gets the pressed drawable.
     * Enabled, focused or disabled views fall through to the normal drawable.
     */
    private Drawable buildStateDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable    focused = normalDrawable;
        Drawable    disabled = normalDrawable;
        Drawable    pressed = pressedDrawable;
        Drawable    normal = normalDrawable;
        
        StateListDrawable    states = drawable;
        states.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
        states.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
        states.addState(View.ENABLED_STATE_SET, normal);
        states.addState(View.FOCUSED_STATE_SET, focused);
        // The empty state set matches any state, so it is the catch-all and must stay last; an
        // entry added after it would never be chosen.
        states.addState(View.EMPTY_STATE_SET, disabled);
        return drawable;
    }
}
