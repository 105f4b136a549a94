package com.xiaomi.hy.dj.model;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.hy.dj.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 游客凭证的保存（应用私有文件，内容为登录结果的 JSON）
 */
public class TokenManager {

    private static final String TAG = "MiDJSdk.TokenManager";
    private static final String DEFAULT_FILE = "hy_dj_token";
    private static final TokenManager instance = new TokenManager();

    public static TokenManager getInstance() {
        return instance;
    }

    public synchronized void save2File(Context context, String json, String fileName) {
        try (OutputStream out = context.openFileOutput(TextUtils.isEmpty(fileName) ? DEFAULT_FILE : fileName,
                Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.error(TAG, "save token failed: " + e);
        }
    }

    /** 保存的凭证，没有时为 null */
    public synchronized ServiceToken load(Context context) {
        try (InputStream in = context.openFileInput(DEFAULT_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return ServiceToken.fromJson(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
