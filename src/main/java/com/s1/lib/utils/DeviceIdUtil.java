package com.s1.lib.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.s1.lib.callback.PermissionCallback2;
import com.s1.lib.callback.UdidCallback;
import com.sdk.lib.internal.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DeviceIdUtil {
    private static String skynetFilePath;
    private static String idsDirPath;
    /**
     * hashRange - 2 is the modulus for the shift, so every shift falls in 2..9.
     */
    private static int hashRange;
    /**
     * Added to the shift to make the encoded prefix character; with 48 ('0'), shifts 2..9 become
     * the digits '2'..'9'.
     */
    private static int charOffset;
    private static final String TAG = "UDIDUtil";

    static {
        // Both paths are set only if external storage is mounted when the class loads; otherwise
        // they stay null for the life of the process.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            skynetFilePath = Environment.getExternalStorageDirectory() + File.separator + ".skynet" + File.separator + "securenew.bat";
            idsDirPath = Environment.getExternalStorageDirectory() + File.separator + ".IdsZenvidex" + File.separator;
        }
        hashRange = 10;
        charOffset = 48;
    }

    /** <p> 依次从SD卡上的游戏udid文件、旧版skynet文件、私有存储或服务器获取设备唯一ID</p>
     * @param gameId 游戏ID，为空时使用默认值
     * @param callback  回调
     */
    private static void readUdidWithCallback(Context context,String gameId, UdidCallback callback) {
        // An empty gameId falls back to a shared name, so every game without an id reads and
        // writes the same file.
        if(TextUtils.isEmpty(gameId)){
            gameId = "DEFAULTGAME";
            LogUtil.e(TAG,"gameId is null !!!!!!!!!!!");
        }
        String idsUdidPath = idsDirPath+gameId+".bat";
        String udid = null;
        // Both read and write grants are needed before either SD file is used.
        boolean canReadSd = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                hasPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE);

        //重新包装替换 Callback
        UdidCallback udidCallback2 = new NudidSaveCallback(canReadSd,context, idsUdidPath, callback);

        if (isSdCardMounted()){
            if (canReadSd) {
                udid = readFileContent(context, idsUdidPath);
                try {
                    // The decoded value is discarded; decoding only checks the content, because an
                    // empty string makes decodeUdid allocate a length of -1 and throw, and that
                    // case is turned into null here.
                    decodeUdid(udid);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.w(TAG, "不会引起carsh .IdsZenvidex udid decode exception:"+udid);
                    udid = null;
                }
                if (!TextUtils.isEmpty(udid)){
                    callback.onUdidReady(udid);
                }else{
                    // Second choice: the shared file that getUdid also reads and writes.
                    udid = readUdidFile(context);
                    try {
                        decodeUdid(udid);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.w(TAG, "不会引起carsh .skynet udid decode exception:"+udid);
                        udid = null;
                    }
                    if (!TextUtils.isEmpty(udid)){
                        udidCallback2.onUdidReady(udid);
                        Log.d(TAG, "old sdk wirte");
                    }else {
                        readPrivateUdid(context,udidCallback2);
                    }
                }
            } else {
                // Without storage grants or a mounted card, the lookup skips both files and the
                // caller's own callback gets the result.
                readPrivateUdid(context,callback);
            }
        }else{
            readPrivateUdid(context,callback);
        }

    }

    private static void readPrivateUdid(final Context context, final UdidCallback callback) {
        // A stored first_udid ends the lookup; the token and network path runs only when it is
        // empty.
        final String privateUdid = PreferenceStore.getString("first_udid");
        if (!TextUtils.isEmpty(privateUdid)){
            callback.onUdidReady(privateUdid);
            Log.d(TAG, "private wirte");
        }else{
            // The token is stored encrypted in the user preferences; a decrypt failure is treated
            // the same as having no token.
            String token = context.getSharedPreferences("user", 0).getString("tk", null);
            if (token != null){
                try {
                    // The DES key is built from characters joined at runtime.
                    token = new DesCipher("a" +'c' +'c' +'t' +'0' +'k' +'e' +"n").decrypt(token);
                } catch (Exception e) {
                    token = null;
                }
            }
            if (token == null) {
                Log.d(TAG, "token为空");
                // With no usable token, the id is built on the device from IMEI or MAC and
                // ANDROID_ID.
                callback.onUdidReady(generateUdid(context));
                Log.d(TAG, "token wirte");
            } else {
                long nowTime = new Date().getTime();
                // The signature covers the token and the timestamp in this exact order and format,
                // and the same values go out as separate parameters.
                String key = "oauth_token="+token+"&req_time=" + nowTime;
                String sign = StreamUtil.hash(key);
                Map<String, Object> params = new HashMap<String, Object>();
                // 访问密钥
                params.put("oauth_token", token);
                // 请求时间(时间戳)
                params.put("req_time", nowTime);
                // 签名
                params.put("sign", sign);
                // The reply is handled asynchronously by UdidTokenCallback, which gets the
                // caller's callback and the context.
                HttpClient2.request("GET", "https://in1.feed.example:443/account/v2/getUdidByToken", params, 257, null, new UdidTokenCallback(callback, context));

            }
        }
    }

    public static void checkStoragePermission(final Context context, final PermissionCallback2 callback) {
        // When storage is mounted and both grants are held, no dialog is needed and the callback
        // gets onCancel right away.
        boolean isHaveSd = isSdCardMounted() && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

        Log.d(TAG, "isHaveSd:"+isHaveSd);
        try {
            if (!isHaveSd) {
                // PreferenceStore is set up here because this branch reads and writes it before
                // the dialog is shown.
                PreferenceStore.init(context);
                String versionCode = DeviceInfo.getVersionCode(context);
                String  lastVersionCode = PreferenceStore.getString("app_last_version_code");
                // The dialog appears at most once per app version: for version 12 stored as 12 it
                // is skipped, and for 13 the new value is saved before the dialog is built, so it
                // counts even if showing then fails.
                if (lastVersionCode != null && versionCode.equals(lastVersionCode)){
                    callback.onCancel();
                    return ;
                }else{
                    PreferenceStore.putString2("app_last_version_code", versionCode);
                }
                Resources res = context.getResources();
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                TextView view = new TextView(context);
                // Dialog texts are looked up by resource name at runtime, so the host app must
                // provide strings with these names.
                view.setText(res.getIdentifier("dsky_dialog_permission_title", "string", context.getPackageName()));
                view.setPadding(10, 10, 10, 10);
                view.setGravity(Gravity.CENTER);
                TextView view2 = new TextView(context);
                view2.setText(res.getIdentifier("dsky_dialog_permission_centent", "string", context.getPackageName()));
                view2.setPadding(10, 10, 10, 10);
                view2.setGravity(Gravity.CENTER);
                view2.setTextSize(18);
                view.setTextSize(23);
                alert.setCustomTitle(view);
                alert.setView(view2);

                alert.setPositiveButton(res.getIdentifier("dsky_dialog_permission_btn_setting", "string", context.getPackageName()), new SettingClickListener(context, callback)).setNegativeButton(res.getIdentifier("dsky_dialog_permission_btn_cancle", "string", context.getPackageName()), new CancelClickListener(callback));
                AlertDialog alertDialog = alert.show();
                // The dialog cannot be dismissed by back or an outside touch, so it only closes
                // through one of its two buttons and their listeners.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
            } else {
                callback.onCancel();
            }
        } catch (Exception ex) {
            // Any failure while building or showing the dialog still ends in onCancel, so the
            // caller is not left waiting.
            callback.onCancel();
            LogUtil.e(TAG, ex.getMessage());
        }

    }

    public static String generateUdid(Context context) {
        // Joining with an empty string turns a null ANDROID_ID into the text null rather than
        // throwing.
        String secureId = "" + Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        String udid = getDeviceIdentifier(context);
        // With an IMEI or MAC the raw id is "identifier+androidId"; without one, only ANDROID_ID
        // is encoded.
        if (!TextUtils.isEmpty(udid)) {
            secureId = udid + "+" + secureId;
        }
        secureId = encodeUdid(secureId);
        return secureId;
    }


    /**
     * Builds the same non-cancelable dialog as checkStoragePermission but with no version check or
     * storage test.
     */
    private static void showPermissionDialog(final Context context, final PermissionCallback2 callback) {
        Resources res = context.getResources();
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        TextView view = new TextView(context);
        view.setText(res.getIdentifier("dsky_dialog_permission_title", "string", context.getPackageName()));
        view.setPadding(10, 10, 10, 10);
        view.setGravity(Gravity.CENTER);
        TextView view2 = new TextView(context);
        view2.setText(res.getIdentifier("dsky_dialog_permission_centent", "string", context.getPackageName()));
        view2.setPadding(10, 10, 10, 10);
        view2.setGravity(Gravity.CENTER);
        view2.setTextSize(18);
        view.setTextSize(23);
        alert.setCustomTitle(view);
        alert.setView(view2);

        alert.setPositiveButton(res.getIdentifier("dsky_dialog_permission_btn_setting", "string", context.getPackageName()), new SettingClickListener(context, callback)).setNegativeButton(res.getIdentifier("dsky_dialog_permission_btn_cancle", "string", context.getPackageName()), new CancelClickListener(callback));
        AlertDialog alertDialog = alert.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 跳转到应用详情设置界面
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        try {
            // NEW_TASK lets the settings screen start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LogUtil.e("AppSettingsLog", "******************当前手机型号为：" + Build.MANUFACTURER);
            // API 9 and up use the app-details settings action with a package URI; older releases
            // open the settings app's details class by name.
            if (Build.VERSION.SDK_INT >= 9) {
                LogUtil.e("AppSettingsLog", "APPLICATION_DETAILS_SETTINGS");
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("AppSettingsLog", e.getLocalizedMessage());
            //如果抛异常则跳转到系统设置界面
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));

        }
    }


    private static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /*
         混淆说明： +号替换为下划线 “_”  冒号":"替换为点号"."
         */
    public static String getUdid(Context context) {
        // Returns "" when the card is missing, the grant is absent, the file is absent or a read
        // fails.
        String param = readUdidFile(context);
        String secureId = "" + Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        String oldUdidxx = null;
        boolean isContainSecureIdxx = false;
        int position = -1;
        if (param == null || "".equals(param.trim())) {
        } else {
            try {
                // Decode failures, including an empty stored value, leave oldUdidxx null, which
                // sends control to the fresh-id branch.
                oldUdidxx = decodeUdid(param);
            } catch (Exception e) {
                oldUdidxx = null;
            }
        }

        if (oldUdidxx == null || "".equals(oldUdidxx.trim())) {
        } else {
            // A plus sign marks an id stored as "identifier+androidId"; an id of ANDROID_ID alone
            // has none.
            position = oldUdidxx.indexOf("+");
            if (position == -1) {
            } else {
                isContainSecureIdxx = true;//包含IMEI
            }
        }

        if (isContainSecureIdxx) {
            boolean isSameId = false;
            if (position != -1) {
                String oldId = oldUdidxx.substring(position + 1);
                if (secureId.equals(oldId)) {
                    isSameId = true;
                } else {
                    isSameId = false;
                }
            }

            // ANDROID_ID changed, e.g. stored "m1+a1" while the device now reports a2: the new id
            // is reported in the background together with the old one, but the old file content is
            // still returned and the file is not rewritten.
            if (position != -1 && (!isSameId)) { //android_id已变化
                String udidTemp = getDeviceIdentifier(context);

                // With no IMEI or MAC now, nothing is reported and the stored value is returned as
                // it is.
                if (udidTemp == null || "".equals(udidTemp.trim())) {
                    return param;
                }
                String strTemp = udidTemp + "+" + secureId;
                strTemp = encodeUdid(strTemp);

                new Thread(new UdidReportTask(strTemp, param)).start();
            } else {
                // ANDROID_ID matches, so only the identifier part is compared: "m1+a1" with m2 now
                // becomes "m2+a1", is written back and returned; a match or an empty side keeps
                // the stored value.
                String imeiTemp = oldUdidxx.substring(0, position);
                String strid = getDeviceIdentifier(context);

                if ((!(imeiTemp == null || "".equals(imeiTemp) || TextUtils.isEmpty(strid) || imeiTemp.equals(strid)))) {
                    String udidstr = strid + "+" + secureId;
                    udidstr = encodeUdid(udidstr);
                    param = udidstr;
                    writeSkynetFile(context, param);
                }
            }
        } else {
            // No usable stored id: build one from the current values and save it to the shared
            // file.
            String strid = getDeviceIdentifier(context);

            if (strid == null || "".equals(strid.trim())) {
                // Without IMEI or MAC, the encoded ANDROID_ID alone is returned and is not
                // written, so a later call will build it again.
                param = encodeUdid(secureId);
                return param;
            }
            String udidstr = strid + "+" + secureId;
            udidstr = encodeUdid(udidstr);
            param = udidstr;
            writeSkynetFile(context, param);
        }

        return param;
    }

    private static String getDeviceIdentifier(Context context) {
        TelephonyManager mTelephonyMgr;
        String ret = null;
        String imeiTemp = null;
        mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI is read only with READ_PHONE_STATE granted; a SecurityException is treated like
        // a missing value.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                imeiTemp = mTelephonyMgr.getDeviceId();
            } catch (SecurityException e) {
                imeiTemp = "";
            }

        } else {
            imeiTemp = "";
        }
        // A null or empty IMEI falls back to the Wi-Fi MAC with colons removed, so "aa:bb:cc"
        // becomes "aabbcc".
        if (imeiTemp == null || "".equals(imeiTemp)) {
            WifiManager wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            String macTemp = null;
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo info = ((wifi == null) ? null : wifi.getConnectionInfo());
                macTemp = ((info != null) ? info.getMacAddress().replace(":", "") : null);
            } else {
                macTemp = "";
            }
            if (macTemp == null || "".equals(macTemp)) {
            } else {
                ret = macTemp;
            }
        } else {
            ret = imeiTemp;
        }
        // Null when neither an IMEI nor a MAC could be read.
        return ret;
    }

    public static boolean isSdCardMounted() {	String sdStatus = Environment.getExternalStorageState();
        return sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    private static String readUdidFile(Context context) {
        if (!isSdCardMounted()) {
            return "";
        }
        // Only the write grant is checked here, and it is what decides whether the file may be
        // read.
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "";
        }
        File skynetfile = new File(skynetFilePath);

        if (!skynetfile.exists()) {
            return "";
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(skynetfile);
            byte[] buffer = new byte[1024];
            // Reads in 1024-character chunks until read stops returning a positive count, then
            // decodes the bytes with the platform default charset.
            int count = is.read(buffer);
            baos = new ByteArrayOutputStream(1024);
            while (count > 0) {
                baos.write(buffer, 0, count);
                count = is.read(buffer);
            }
            String str = baos.toString();
            return str;
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    private static String readFileContent(Context context, String filepath) {
        if (!isSdCardMounted()) {
            return "";
        }

        // An empty path counts as no file and gives "".
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.isEmpty(filepath)) {
            return "";
        }

        File uuidFile = new File(filepath);
        if (!uuidFile.exists()) {
            return "";
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = new FileInputStream(uuidFile);
            byte[] buffer = new byte[1024];
            int count = is.read(buffer);
            baos = new ByteArrayOutputStream(1024);
            while (count > 0) {
                baos.write(buffer, 0, count);
                count = is.read(buffer);
            }
            String str = baos.toString();
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * Creates missing parent folders and the file, then replaces any earlier content.
     */
    static void writeFileContent(Context context, String str, String filepath) {
        if (!isSdCardMounted()) {
            return;
        }

        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        File uuid2File = new File(filepath);
        if (!uuid2File.getParentFile().exists()) {
            uuid2File.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            if (!uuid2File.exists()) {
                uuid2File.createNewFile();
            }
            fos = new FileOutputStream(uuid2File);
            dos = new DataOutputStream(fos);
            // writeBytes keeps only the low byte of each char, so only single-byte characters are
            // written unchanged.
            dos.writeBytes(str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as writeFileContent, but always targets the shared file path set in the static
     * block.
     */
    private static void writeSkynetFile(Context context, String str) {
        if (!isSdCardMounted()) {
            return;
        }

        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        File skynetfile = new File(skynetFilePath);
        if (!skynetfile.getParentFile().exists()) {
            skynetfile.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            if (!skynetfile.exists()) {
                skynetfile.createNewFile();
            }
            fos = new FileOutputStream(skynetfile);
            dos = new DataOutputStream(fos);
            dos.writeBytes(str);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        final PackageManager pm = context.getPackageManager();
        // Checks the grant recorded for this package through PackageManager rather than asking the
        // user.
        int permissionStatus = pm.checkPermission(permission, context.getPackageName());
        return (permissionStatus == PackageManager.PERMISSION_GRANTED);
    }


    public static String encodeUdid(String udid) {
        char[] newUdid = udid.toCharArray();
        // Example: a hash whose low byte is 200 gives 200 % 8 = 0, so shift = 2, and the prefix
        // char is '2'.
        int shift = (udid.hashCode() & 255) % (hashRange - 2) + 2;
        // The three steps run in this order here and in the reverse order in decodeUdid.
        rot13Chars(newUdid);
        shuffleChars(newUdid, shift);
        reverseBlocks(newUdid, shift);
        char[] encodeArray = new char[newUdid.length + 1];
        // The first character stores the shift, so decoding needs no hash of the original text.
        encodeArray[0] = (char)(shift + charOffset);
        System.arraycopy(newUdid, 0, encodeArray, 1, newUdid.length);
        return String.valueOf(encodeArray);
    }

    private static String decodeUdid(String encArray) {
        char[] array = encArray.toCharArray();
        // One char shorter because the shift prefix is dropped; an empty input gives a length of
        // -1 and throws.
        char[] realArray = new char[array.length - 1];

        System.arraycopy(array, 1, realArray, 0, array.length - 1);

        // Recovers the shift from the prefix, e.g. '2' minus 48 gives 2.
        int shift = (int)array[0] - charOffset;
        reverseBlocks(realArray, shift);
        shuffleChars(realArray, shift);
        rot13Chars(realArray);
        return String.valueOf(realArray);
    }

    /**
     * Gives the same 2..9 shift that encodeUdid computes inline.
     */
    private static int computeShift(String key) {
        int b = key.hashCode() & 255;
        return b % (hashRange - 2) + 2;
    }

    private static void shuffleChars(char[] arr, int shift) {
        char[] tmp = new char[shift];
        // Parts count how far the swaps reach: length 10 with shift 2 gives 10 / 2 / 2 = 2.
        int parts = arr.length / shift / 2;
        boolean odd = true;
        for (int i = 0; i < parts; ++i) {
            // Only even i swap: for "ABCDEFGHIJ" with shift 2 and parts 2, i = 0 swaps positions
            // 0..1 with 4..5, giving "EFCDABGHIJ".
            if (odd) {
                System.arraycopy(arr, i, tmp, 0, shift);
                // The second range always starts past the first and ends inside the array, because
                // i < parts and length is at least 2 * parts * shift.
                System.arraycopy(arr, parts * shift + i, arr, i, shift);
                System.arraycopy(tmp, 0, arr, parts * shift + i, shift);
            }
            odd = !odd;
        }
    }

    private static void reverseBlocks(char[] arr, int size) {
        // Example: length 7 with size 3 reverses 0..2 and 3..5, then the single leftover char at
        // 6.
        int loops = arr.length / size;
        int i;
        for (i = 0; i < loops; ++i) {
            reverseRange(arr, i * size, size);
        }
        // Reverses the leftover tail shorter than size; when the length divides evenly the tail is
        // empty and reverseRange does nothing.
        reverseRange(arr, i * size, arr.length - i * size);
    }

    /**
     * Reverses subarr in place from offset for length chars by swapping pairs from both ends; a
     * non-positive length is a no-op.
     */
    private static void reverseRange(char[] subarr, int offset, int length) {
        if (length > 0) {
            int half = length / 2;
            char tmp;
            for (int i = 0; i < half; ++i) {
                tmp = subarr[offset + i];
                subarr[offset + i] = subarr[offset + length - i - 1];
                subarr[offset + length - i - 1] = tmp;
            }
        }
    }

    /**
     * Each mapping pairs two values, so running this twice restores the input: digits shift by 5
     * (3 becomes 8 and back), letters by 13 in their own case, and other characters stay the same.
     */
    private static void rot13Chars(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (arr[i] >= '0' && arr[i] <= '9') {
                if (arr[i] < '5') {
                    arr[i] += 5;
                } else {
                    arr[i] -= 5;
                }
            } else if (arr[i] >= 'A' && arr[i] <= 'Z') {
                if (arr[i] < 'N') {
                    arr[i] += 13;
                } else {
                    arr[i] -= 13;
                }
            } else if (arr[i] >= 'a' && arr[i] <= 'z') {
                if (arr[i] < 'n') {
                    arr[i] += 13;
                } else {
                    arr[i] -= 13;
                }
            } else if (arr[i] == '+') {
                arr[i] = '_';
            } else if (arr[i] == '_') {
                arr[i] = '+';
            } else if (arr[i] == ':') {
                arr[i] = '.';
            } else if (arr[i] == '.') {
                arr[i] = ':';
            }
        }
    }

}
