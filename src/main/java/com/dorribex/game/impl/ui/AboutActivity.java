package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorribex.game.GamePlugin;
import com.sdk.lib.internal.RemoteConfig;
import com.s1.lib.utils.DeviceInfo;

/**
 * 关于页面：游戏名称、游戏版本与 SDK 版本
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlugin plugin = GamePlugin.getInstance();
        setTitle(plugin.getString("about_title"));
        TextView content = new TextView(this);
        int padding = (int) (16 * DeviceInfo.getDensity(this));
        content.setPadding(padding, padding, padding, padding);
        content.setText(String.format(plugin.getString("about_content"), DeviceInfo.getAppName(this),
                DeviceInfo.getGameVersion(this), RemoteConfig.getInstance(this).getSdkVersion()));
        setContentView(content);
    }
}
