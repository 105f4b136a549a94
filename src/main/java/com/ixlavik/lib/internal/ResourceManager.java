package com.ixlavik.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.sax.Element;
import android.sax.RootElement;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * 资产中的界面资源: values.xml 的 string/color, 以及 drawable 目录的图片
 */
public final class ResourceManager {

    /** 正在解析的资源项 */
    public static final class ResourceEntry {
        public String name;
    }

    private final Context context;
    private final ArrayList<String> stringFiles = new ArrayList<String>();
    private final ArrayList<String> drawableDirs = new ArrayList<String>();
    private final HashMap<String, String> strings = new HashMap<String, String>();
    private final HashMap<String, Integer> colors = new HashMap<String, Integer>();
    private final HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();

    public ResourceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** values 文件: dir/file, type 为 "string" */
    public void addStringPath(String dir, String type, String file) {
        stringFiles.add(dir + "/" + file);
    }

    /** 图片目录: dir/type/ */
    public void addDrawablePath(String dir, String type) {
        drawableDirs.add(dir + "/" + type + "/");
    }

    /** 解析已加入的 values 文件 */
    public void commit() {
        for (String file : stringFiles) {
            RootElement root = new RootElement("resources");
            Element string = root.getChild("string");
            string.setTextElementListener(new StringResourceListener(this, strings, new ResourceEntry()));
            Element color = root.getChild("color");
            color.setTextElementListener(new ColorResourceListener(this, colors, new ResourceEntry()));
            try {
                InputStream in = context.getAssets().open(file);
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XMLReader reader = factory.newSAXParser().getXMLReader();
                    reader.setContentHandler(root.getContentHandler());
                    reader.parse(new InputSource(in));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException(file + " can not be parsed", e);
            }
        }
        stringFiles.clear();
    }

    public String getString(String key) {
        return strings.get(key);
    }

    public Drawable getDrawable(String fileName) {
        if (fileName == null) {
            return null;
        }
        Drawable cached = drawables.get(fileName);
        if (cached != null) {
            return cached.getConstantState().newDrawable();
        }
        for (String dir : drawableDirs) {
            try {
                InputStream in = context.getAssets().open(dir + fileName);
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(fileName, drawable);
                        return drawable.getConstantState().newDrawable();
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // 不在此目录
            }
        }
        return null;
    }
}
