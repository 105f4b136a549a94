/*
 * Builds the list of share channels from a bit mask and the apps that are installed, derives a
 * short device signature by hashing the telephony device id, and joins parameters into a URL query
 * string. getChannels uses the per-app install checks, which go through isAppInstalled, and uses
 * ResourceUtils to find each channel's icon and label by name.
 */
package com.xiaomi.hy.mishare.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.hy.mishare.model.ChannelEntity;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareUtils {

    public static boolean isAppInstalled(Context context,String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that isn't installed;
                // an empty or null name returns false without asking.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    //判断微信是否安装
    public static boolean isWechatInstalled(Context context) {
        return isAppInstalled(context,"com.tencent.mm");
    }

    //判断QQ是否安装
    public static boolean isQqInstalled(Context context) {
        return isAppInstalled(context,"com.tencent.mobileqq");
    }

    //判断微博是否安装
    public static boolean isWeiboInstalled(Context context) {
        return isAppInstalled(context,"com.sina.weibo");
    }

    //判断微博Lite是否安装
    public static boolean isWeiboLiteInstalled(Context context) {
        return isAppInstalled(context,"com.sina.weibolite");
    }

    public static List<ChannelEntity> getChannels(Context context, int shareFlag) {
        List<ChannelEntity> channels = new ArrayList<>();

        // Channel order is fixed: bits 1 and 2, then bits 8 and 16, each pair added only when its
        // app is installed, then bits 4 and 1024 whatever is installed. With shareFlag 1029
        // (1+4+1024) and the first app present, the list holds 1, 4 and 1024; without that app it
        // holds 4 and 1024.
        if (isWechatInstalled(context)) {
            //加入微信好友
            if ((shareFlag&1)>0)
                channels.add(new ChannelEntity(1, ResourceUtils.getDrawableId(context,"share_wechat"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_weixin_friend"))));
            //加入微信朋友圈
            if ((shareFlag&2)>0)
                channels.add(new ChannelEntity(2, ResourceUtils.getDrawableId(context,"share_wxcircle"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_weixin_circle"))));
        }
        if (isQqInstalled(context)) {
            //加入QQ好友
            if ((shareFlag&8)>0)
                channels.add(new ChannelEntity(8, ResourceUtils.getDrawableId(context,"share_qq"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_qq"))));
            //加入QQ空间
            if ((shareFlag&16)>0)
                channels.add(new ChannelEntity(16, ResourceUtils.getDrawableId(context,"share_qzone"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_qzone"))));
        }
        if ((shareFlag&4)>0) {
            //加入新浪微博
            channels.add(new ChannelEntity(4, ResourceUtils.getDrawableId(context,"share_weibo"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_weibo"))));
        }

        if ((shareFlag&1024)>0) {
            //加入更多
            channels.add(new ChannelEntity(1024, ResourceUtils.getDrawableId(context,"share_more"), context.getResources().getString(ResourceUtils.getStringId(context,"share_channel_more"))));
        }

        return channels;
    }

    public static String getDeviceSign(Context context) {
        return ShareUtils.sha1Short(getDeviceId2(context));
    }

    public static String sha1Short(String input) {
        String sign = "";
        try {
            // Any failure, including a null input, leaves the result empty.
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] sha = digest.digest(input.getBytes());
            // A SHA-1 digest is 20 bytes, which URL-safe Base64 turns into 28 characters, so
            // cutting to the first 16 always fits.
            sign = Base64.encodeToString(sha, Base64.URL_SAFE);
            sign = sign.substring(0, 16);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static String getDeviceId2(Context context) {
        String deviceId2 = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stays empty if the service lookup or getDeviceId throws, for example when the
            // phone-state permission is missing.
            deviceId2 = manager.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId2;
    }

    public static String buildQueryString(HashMap<String, String> params) {
        StringBuilder queryStringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        // Entries come out in HashMap order, not insertion order. Keys are appended raw while
        // values are URL-encoded as UTF-8, and an entry with an empty or null value adds no
        // key=value text.
        for (Map.Entry<String, String> entry : entries) {
            if (queryStringBuilder.length() > 0) {
                queryStringBuilder.append("&");
            }

            if (!TextUtils.isEmpty(entry.getValue())) {
                queryStringBuilder.append(entry.getKey());
                queryStringBuilder.append("=");
                try {
                    queryStringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    queryStringBuilder.append("");
                    e.printStackTrace();
                }
            }
        }
        return queryStringBuilder.toString();
    }
}
