package com.ixlavik.android.frame.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * 一直处于焦点状态的跑马灯文字
 */
final class MarqueeTextView extends TextView {

    MarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
