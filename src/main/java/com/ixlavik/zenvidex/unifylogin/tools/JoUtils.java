package com.ixlavik.zenvidex.unifylogin.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 统一登录的小工具
 */
public class JoUtils {

    public static String readFile(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * 是否接入了微信 SDK
     */
    public static boolean isWechatInstall() {
        return hasClass("com.tencent.mm.opensdk.openapi.IWXAPI");
    }

    /**
     * 是否接入了 QQ SDK
     */
    public static boolean isQQinstall() {
        return hasClass("com.tencent.tauth.Tencent");
    }

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 手机号中间四位显示为 *
     */
    public static String handlerPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static void showToast(Context context, boolean landscape, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(landscape ? Gravity.CENTER : Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * 下载图片到文件（在子线程调用）
     */
    public static void downImgs(String url, String file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            File target = new File(file);
            FileOutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
