package com.ixlavik.android.notice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.lib.utils.DensityUtils;

/**
 * 充值中心公告
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(DensityUtils.createBackground());
        int padding = DensityUtils.dpToPx(context, 15);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.parseColor("#333333"));
        layout.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#666666"));
        layout.addView(contentView);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }
}
