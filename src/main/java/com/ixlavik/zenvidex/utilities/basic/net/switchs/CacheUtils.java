/*
 * Keeps the server-switch configuration in an encrypted JSON file on external storage, and turns a
 * server entry into the URL for its selected environment. Loading goes through getConfigData,
 * which needs mounted storage, an existing file, non-empty decrypted text and a passing debug-tool
 * check. Saving goes the other way: Gson to text, DesCipher encryption, then an overwritten file.
 * createConfigFile makes the folder and an empty file at the path ZenvidexSwitchCfg.CONFIGFILEPATH
 * names, and getServer picks one URL from a ZenvidexServerModel by its status code.
 */
package com.ixlavik.zenvidex.utilities.basic.net.switchs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.net.switchs.data.ZenvidexMainModel;
import com.ixlavik.zenvidex.utilities.basic.net.switchs.data.ZenvidexServerModel;
import com.google.gson.Gson;
import com.calbedex.v2.utils.ContextUtil;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 网络请求切换缓存工具类
 */
public class CacheUtils {
    /**
     * 正式服
     */
    public static final int SERVER_STATUS_OFFICIAL = 0;
    /**
     * 沙箱服
     */
    public static final int SERVER_STATUS_SANDBOX = 1;
    /**
     * 测试
     */
    public static final int SERVER_STATUS_TEST = 2;
    /**
     * 开发
     */
    public static final int SERVER_STATUS_DEV = 3;
    private static final String TAG = "CacheUtils";

    /**
     * 判断是否安装了切换调试工具
     */
    public static boolean isIntanceDebugTool(Context context) {
        String packageName = "co" + "m" + "." + "id" + "sky" + "." + "zenvidex" + "." + "debug" + "tool";
        // True only when both checks pass: the package is reported as installed, and
        // ContextUtil.md5Sign gives a non-empty digest for it.
        boolean isExist = ContextUtil.isApplicationInstalled(context, packageName);
        String signMD5 = ContextUtil.md5Sign(context, packageName);
        boolean isSignMD5 = !TextUtils.isEmpty(signMD5);
        return isExist && isSignMD5;
    }

    /**
     * 判断配置文件是否存在
     */
    protected static boolean isCreateCfgDataFile() {
        // Looks only at the fixed CONFIGFILEPATH; any exception during the check is logged and
        // reported as false.
        boolean isExist = false;
        try {
            String zenvidexConfigFileDataName = ZenvidexSwitchCfg.CONFIGFILEPATH;
            File file = new File(zenvidexConfigFileDataName);
            if (file != null && file.exists()) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "获取切换环境配置文件失败" + e.getMessage());
        }
        return isExist;
    }


    protected static ZenvidexMainModel getConfigData(Context context) {
        // Stays null when anything fails: storage not mounted, file missing, empty file, a read or
        // decryption error, empty decrypted text, debug tool absent, or JSON that Gson cannot
        // parse.
        ZenvidexMainModel zenvidexMainModel = null;
        String resultDecru = null;
        if (isStorageEnable()) {
            if (isCreateCfgDataFile()) {
                BufferedReader reader = null;
                try {
                    String zenvidexConfigFileDataName = ZenvidexSwitchCfg.CONFIGFILEPATH;
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new FileReader(zenvidexConfigFileDataName));
                    String tempStr = null;
                    // readLine drops line breaks, so multi-line content is joined into one string
                    // before decryption.
                    while ((tempStr = reader.readLine()) != null) {
                        sb.append(tempStr);
                    }
                    String resultTempStr = sb.toString();
                    if (!TextUtils.isEmpty(resultTempStr)) {
                        // Must stay identical to the key in saveDataToMem, or a file written there
                        // cannot be read back here.
                        String secKey = "o" + "d" + "g" + "n" + "i" + "l";
                        DesCipher desCruptUtils = new DesCipher(secKey);
                        resultDecru = desCruptUtils.decrypt(resultTempStr);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "读取切换环境配制出错", e);
                } finally {
                    // Close errors are ignored because the text has already been read.
                    try {
                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                    }
                }
                // The debug-tool check runs after reading, so without the tool the file's contents
                // are discarded and null is returned.
                if (!TextUtils.isEmpty(resultDecru) && isIntanceDebugTool(context)) {
                    try {
                        zenvidexMainModel = new Gson().fromJson(resultDecru, ZenvidexMainModel.class);
                    } catch (Exception e) {

                    }

                }

            }
        }
        return zenvidexMainModel;
    }


    /**
     * 判断外部存储是否已挂载
     */
    private static boolean isStorageEnable() {
        boolean isEnable = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount and every other state give false.
        isEnable = Environment.MEDIA_MOUNTED.equals(state);
        return isEnable;
    }

    /**
     * 保存到文件
     */
    public synchronized static void saveDataToMem(ZenvidexMainModel zenvidexMainModel) {
        // Does nothing when storage is unmounted or the model is null; the static synchronized
        // lock serializes concurrent writers on the class.
        if (!isStorageEnable() || zenvidexMainModel == null) {
            return;
        }
        String zenvidexConfigFileDataName = ZenvidexSwitchCfg.CONFIGFILEPATH;
        String secKey = "o" + "d" + "g" + "n" + "i" + "l";
        DesCipher desCruptUtils = new DesCipher(secKey);

        try {
            // Serialize, encrypt, then replace the whole file; only IOException is caught here,
            // and other exception types reach the caller.
            String zenvidexData = new Gson().toJson(zenvidexMainModel);
            String resultData = desCruptUtils.encrypt(zenvidexData);
            Utils.writeFile(resultData, zenvidexConfigFileDataName);
        } catch (IOException e) {
            LogUtil.e(TAG, "保存数据到配置文件失败");
        }
    }

    /**
     * 配置文件的创建
     */
    protected static String createConfigFile() {
        File sddir = Environment.getExternalStorageDirectory();
        // Builds the same path as CONFIGFILEPATH piece by piece, creating missing folders first so
        // createNewFile has a directory to write into.
        String folderPath = sddir.getAbsolutePath() + File.separator + ZenvidexSwitchCfg.ZENVIDEX_FILE_NAME + File.separator + ZenvidexSwitchCfg.ZENVIDEX_FILE_DEBUG_TOOL_NAME;
        File mFolder = new File(folderPath);
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        String zenvidexConfigFileDataName = sddir.getAbsolutePath() + File.separator + ZenvidexSwitchCfg.ZENVIDEX_FILE_NAME + File.separator + ZenvidexSwitchCfg.ZENVIDEX_FILE_DEBUG_TOOL_NAME + File.separator + ZenvidexSwitchCfg.ZENVIDEX_FILE_CONFIG_NAME;
        File file = new File(zenvidexConfigFileDataName);
        // An existing file is left untouched; the path is returned, or null if creating the file
        // throws IOException.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "创建配置文件失败");
            zenvidexConfigFileDataName = null;
        }
        return zenvidexConfigFileDataName;
    }

    /**
     * 根据状态获取服务器地址
     */
    protected static String getServer(ZenvidexServerModel zenvidexModel) {
        String serverPath = null;
        if (zenvidexModel == null) {
            return null;
        }
        // Official is the default, so a status outside 0 to 3 falls back to it; e.g. status 2
        // gives getTestUrl(), status 7 gives getOfficialUrl().
        serverPath = zenvidexModel.getOfficialUrl();
        switch (zenvidexModel.getStatus()) {
            case SERVER_STATUS_OFFICIAL:
                serverPath = zenvidexModel.getOfficialUrl();
                break;
            case SERVER_STATUS_SANDBOX:
                serverPath = zenvidexModel.getSandboxUrl();
                break;
            case SERVER_STATUS_TEST:
                serverPath = zenvidexModel.getTestUrl();
                break;
            case SERVER_STATUS_DEV:
                serverPath = zenvidexModel.getDevUrl();
                break;
        }
        return serverPath;
    }


}
