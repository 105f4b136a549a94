package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorribex.game.GamePlugin;
import com.s1.lib.utils.DeviceInfo;

/**
 * 游戏帮助页面
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("guide_title"));
        TextView content = new TextView(this);
        int padding = (int) (16 * DeviceInfo.getDensity(this));
        content.setPadding(padding, padding, padding, padding);
        content.setText(plugin.getString("guide_content"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
