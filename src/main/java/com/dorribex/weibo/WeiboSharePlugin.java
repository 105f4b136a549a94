package com.dorribex.weibo;

import android.content.Intent;
import android.graphics.Bitmap;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.WeiboShareInterface;

import java.io.ByteArrayOutputStream;

/**
 * 微博分享插件（"weiboshare"）：由 WeiboShareActivity 把文字和图片发给微博客户端，微博的结果交回 handler
 */
public class WeiboSharePlugin extends Plugin implements WeiboShareInterface {

    @Override
    public void shareText(String text, PluginResultHandler handler) {
        shareImg(text, (byte[]) null, handler);
    }

    @Override
    public void shareImg(String text, Bitmap image, PluginResultHandler handler) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, out);
        shareImg(text, out.toByteArray(), handler);
    }

    @Override
    public void shareImg(String text, byte[] image, PluginResultHandler handler) {
        WeiboShareActivity.handler = handler;
        Intent intent = new Intent(getApplicationContext(), WeiboShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WeiboShareActivity.EXTRA_TEXT, text);
        intent.putExtra(WeiboShareActivity.EXTRA_IMAGE, image);
        getApplicationContext().startActivity(intent);
    }
}
