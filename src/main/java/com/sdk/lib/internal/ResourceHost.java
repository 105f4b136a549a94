package com.sdk.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.s1.lib.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 插件资源：字符串来自资产目录中的 values.xml（&lt;dir&gt;/&lt;type&gt;/&lt;file&gt;，type 可带语言后缀如
 * string-en_US），图片来自 &lt;dir&gt;/&lt;子目录&gt;/&lt;文件名&gt;
 */
public final class ResourceHost {
    private static final String TAG = "ResourceHost";
    /** SDK 公共提示文字 */
    private static final String COMMON_DIR = "dorribex/common";
    private static ResourceHost instance;

    private final Context context;
    private final List<String> stringFiles = new ArrayList<String>();
    private final List<String> drawableDirs = new ArrayList<String>();
    private final HashMap<String, String> strings = new HashMap<String, String>();
    private final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

    public ResourceHost(Context context) {
        this.context = context.getApplicationContext();
    }

    /** SDK 公共资源 */
    public static synchronized ResourceHost getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ResourceHost(context);
            instance.addResource(COMMON_DIR, "string", new String[] { "values.xml" });
            instance.load();
        }
        return instance;
    }

    /** 登记字符串文件；type 带语言后缀（如 string-en_US）时只在该语言下载入 */
    public void addResource(String dir, String type, String[] files) {
        int dash = type.indexOf('-');
        if (dash > 0 && !type.substring(dash + 1).equalsIgnoreCase(Locale.getDefault().toString())) {
            return;
        }
        for (String file : files) {
            stringFiles.add(dir + "/" + type + "/" + file);
        }
    }

    /** 登记图片目录 */
    public void addResourceDir(String dir, String[] subDirs) {
        for (String sub : subDirs) {
            drawableDirs.add(dir + "/" + sub);
        }
    }

    /** 读取已登记的字符串文件（后登记的同名字符串覆盖先前的） */
    public void load() {
        for (String file : stringFiles) {
            try {
                InputStream in = context.getAssets().open(file);
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                            String name = parser.getAttributeValue(null, "name");
                            strings.put(name, parser.nextText().replace("\\n", "\n"));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "load " + file + " failed: " + e);
            }
        }
        stringFiles.clear();
    }

    /** 找不到时为空串 */
    public String getString(String key) {
        String value = strings.get(key);
        return value == null ? "" : value;
    }

    public Drawable getDrawable(String name) {
        Drawable drawable = drawables.get(name);
        if (drawable != null) {
            return drawable;
        }
        for (String dir : drawableDirs) {
            try {
                InputStream in = context.getAssets().open(dir + "/" + name);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    drawables.put(name, drawable);
                    return drawable;
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // 在下一个目录中查找
            }
        }
        return null;
    }
}
