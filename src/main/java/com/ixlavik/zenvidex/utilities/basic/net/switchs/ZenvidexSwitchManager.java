/*
 * Singleton that registers server entries by id and answers URL lookups for them, while letting an
 * installed debug tool choose each server's environment. init must run first: it loads the saved
 * configuration through CacheUtils, records whether the debug tool is present, sets
 * BasicConfig.DEBUG_VERSION from the log switch and ensures the config file exists. The add
 * methods merge entries into two lists. serverModels is the one the lookups search. The persisted
 * list inside zenvidexMainModel is touched only when the debug tool is installed, and its stored
 * status overrides the incoming one. Each successful add then saves the model to the file.
 */
package com.ixlavik.zenvidex.utilities.basic.net.switchs;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.zenvidex.utilities.basic.config.BasicConfig;
import com.ixlavik.zenvidex.utilities.basic.net.switchs.data.ZenvidexMainModel;
import com.ixlavik.zenvidex.utilities.basic.net.switchs.data.ZenvidexServerModel;
import com.s1.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 服务器环境切换管理
 */
public class ZenvidexSwitchManager {
    private static final String TAG = "ZenvidexSwitchManager";
    /**
     * Set only by init; both add methods log and return false while it is false.
     */
    private boolean initStatus = false;//判断是否初始化
    private boolean isInstanceDebugApp = false;//判断是否安装切换工具
    private static ZenvidexMainModel zenvidexMainModel = null;//主数据
    /**
     * Searched by the two lookup methods; starts empty and is filled only by the add methods,
     * never from the file.
     */
    private static ArrayList<ZenvidexServerModel> serverModels = new ArrayList<ZenvidexServerModel>();//服务器地址


     /**
     * 初始化切换
     */
    public void init(Context context) {
        // An unreadable or missing config gives null, so a fresh model with an empty list is
        // substituted and later list access has something to work on.
        zenvidexMainModel = CacheUtils.getConfigData(context);
        if (zenvidexMainModel == null) {
            zenvidexMainModel = new ZenvidexMainModel();
        }
        if (zenvidexMainModel.getZenvidexModels() == null) {
            zenvidexMainModel.setZenvidexModels(new ArrayList<ZenvidexServerModel>());
        }
        isInstanceDebugApp = CacheUtils.isIntanceDebugTool(context);
        // When no config was read, this takes the log switch of a newly constructed model.
        BasicConfig.DEBUG_VERSION = zenvidexMainModel.getLogSwitch();
        //创建文件
        CacheUtils.createConfigFile();
        initStatus = true;
    }

    private ZenvidexSwitchManager() {
    }

    /**
     * 私有的静态内部类,实现单例
     */
    private static class ZenvidexSwitchManagerHolder {
        /**
         * The holder class loads on the first getInstance call, so the instance is created lazily
         * and class initialization makes that happen once.
         */
        private static ZenvidexSwitchManager zenvidexSwitchManager = new ZenvidexSwitchManager();
    }

    public static ZenvidexSwitchManager getInstance() {
        return ZenvidexSwitchManagerHolder.zenvidexSwitchManager;
    }

    /**
     * 获取服务器标识
     */
    public ZenvidexServerModel getZenvidexServer(String key) {
        // Returns the first entry whose id equals key, or null for an empty key or no match.
        ZenvidexServerModel zenvidexServerModel = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (serverModels.size() > 0) {
            for (ZenvidexServerModel zenvidexServerModelTemp : serverModels) {
                if (key.equals(zenvidexServerModelTemp.getServerId())) {
                    zenvidexServerModel = zenvidexServerModelTemp;
                    break;
                }
            }
        }
        return zenvidexServerModel;
    }

    /**
     * 获取服务地址url
     */

    public String getZenvidexServerUrl(String key) {
        // Empty string for an empty key or no matching id; the loop does not stop at a match, so
        // the last matching entry decides, and getServer may yield null if that entry lacks the
        // chosen URL.
        String serverUrl = "";
        if (TextUtils.isEmpty(key)) {
            return serverUrl;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (serverModels.size() > 0) {
            for (ZenvidexServerModel zenvidexServerModelTemp : serverModels) {
                if (key.equals(zenvidexServerModelTemp.getServerId())) {
                    serverUrl = CacheUtils.getServer(zenvidexServerModelTemp);
                }
            }
        }

        return serverUrl;
    }

    /**
     * @param model 使用此方法时，注意status字段为以下几个值
     *              0:正式服；1：沙箱服；2：测试服
     */
    public boolean addZenvidexServer(ZenvidexServerModel model) {
        boolean isSuccess = false;
        if (!initStatus) {
            LogUtil.e(TAG, "zenvidexSwitch  nitialization failed ! Please initialize frist.");
            return isSuccess;
        }
        if (model == null || model.getServerId() == null) {
            LogUtil.e(TAG, " zenvidexServer data is can not be null!");
            return isSuccess;
        }
        try {
            // The persisted list changes only with the debug tool installed; otherwise only
            // serverModels is updated, and the unchanged model is still saved below.
            if (isInstanceDebugApp) {
                ArrayList<ZenvidexServerModel> zenvidexServices = zenvidexMainModel.getZenvidexModels();
                if (zenvidexServices != null && zenvidexServices.size() > 0) {
                    boolean isHave = false;
                    for (ZenvidexServerModel temp : zenvidexServices) {
                        if (model.getServerId().equals(temp.getServerId())) {
                            // Adopts the status stored for this id, and the same object goes into
                            // serverModels, so an environment picked in the debug tool survives
                            // re-registration; e.g. stored status 1 makes lookups return
                            // getSandboxUrl().
                            model.setStatus(temp.getStatus());
                            // Removing then adding moves the entry to the end; the break right
                            // after leaves the loop before the iterator can throw
                            // ConcurrentModificationException.
                            zenvidexServices.remove(temp);
                            zenvidexServices.add(model);
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        zenvidexServices.add(model);
                    }

                } else {
                    ArrayList<ZenvidexServerModel> temp = new ArrayList<>();
                    temp.add(model);
                    zenvidexMainModel.setZenvidexModels(temp);
                }
            }
            // Replaces an entry with the same id or appends; an empty list simply gets the model.
            if (serverModels != null && serverModels.size() > 0) {
                boolean isHave = false;
                for (ZenvidexServerModel temp : serverModels) {
                    if (model.getServerId().equals(temp.getServerId())) {
                        serverModels.remove(temp);
                        serverModels.add(model);
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    serverModels.add(model);
                }

            } else {
                serverModels.add(model);
            }
            // saveDataToMem skips the write when storage is unmounted, and success is reported
            // either way.
            CacheUtils.saveDataToMem(zenvidexMainModel);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, " zenvidexServer data  add is error!" + e.getMessage());
        }

        return isSuccess;
    }

    /**
     * @param zenvidexServerModels 使用此方法时，注意status字段为以下几个值
     *                           0:正式服；1：沙箱服；2：测试服
     */
    public synchronized boolean addZenvidexServers(ArrayList<ZenvidexServerModel> zenvidexServerModels) {
        boolean isSuccess = false;
        if (!initStatus) {
            LogUtil.e(TAG, "zenvidexSwitch  nitialization failed ! Please initialize frist.");
            return isSuccess;
        }
        // Element ids are not checked up front: a null id throws inside the loops, the catch
        // returns false, and entries merged before it stay merged.
        if (zenvidexServerModels == null || zenvidexServerModels.size() <= 0) {
            LogUtil.e(TAG, " zenvidexServer data is can not be null!");
            return isSuccess;
        }
        try {
            if (isInstanceDebugApp) {
                ArrayList<ZenvidexServerModel> zenvidexServices = zenvidexMainModel.getZenvidexModels();
                if (zenvidexServices != null && zenvidexServices.size() > 0) {
                    boolean isHave;
                    for (ZenvidexServerModel model : zenvidexServerModels) {
                        isHave = false;
                        for (ZenvidexServerModel temp : zenvidexServices) {
                            if (model.getServerId().equals(temp.getServerId())) {
                                model.setStatus(temp.getStatus());
                                zenvidexServices.remove(temp);
                                zenvidexServices.add(model);
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {
                            zenvidexServices.add(model);
                        }
                    }
                } else {
                    // With no stored entries the input is copied as is, so duplicate ids in the
                    // input all stay in the persisted list, while the loop below keeps only the
                    // last one per id in serverModels.
                    ArrayList<ZenvidexServerModel> temp = new ArrayList<>();
                    temp.addAll(zenvidexServerModels);
                    zenvidexMainModel.setZenvidexModels(temp);
                }
            }
            for (ZenvidexServerModel model : zenvidexServerModels) {
                boolean isHave = false;
                for (ZenvidexServerModel temp : serverModels) {
                    if (model.getServerId().equals(temp.getServerId())) {
                        serverModels.remove(temp);
                        serverModels.add(model);
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    serverModels.add(model);
                }
            }
            CacheUtils.saveDataToMem(zenvidexMainModel);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, " zenvidexServer data  add is error!" + e.getMessage());
        }
        return isSuccess;
    }

}
