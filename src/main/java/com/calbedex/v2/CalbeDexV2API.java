/*
 * Static entry point of an event-reporting SDK that turns game events into maps and posts them
 * over HTTP. Most reporting methods queue a task on one shared single-thread executor; the task
 * checks the init flag, loads the event object into its handler, asks AssembleHandler for the
 * matching map and hands that map to HttpClientRequest. initApi must run first: its task stores
 * the context, runs the init steps, saves the parameters to SharedPreferences, sets the flag and
 * sends a device-start map. initApiOnBackground rebuilds that call from the saved parameters, and
 * the session methods call OnlineTimeUtil directly on the caller's thread.
 */
package com.calbedex.v2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.BlackList.BlackListUtil;
import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.DefaultExceptionHandler;
import com.calbedex.v2.error.LogoutDataHandler;
import com.calbedex.v2.error.isEmptyHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.CustomEventFlowHandler;
import com.calbedex.v2.handler.EnterCompletedFlowHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.handler.ItemFlowHandler;
import com.calbedex.v2.handler.ItemMoneyFlowHandler;
import com.calbedex.v2.handler.LevelTaskFlowHandler;
import com.calbedex.v2.handler.LoadingCompletedHandler;
import com.calbedex.v2.handler.MoneyFlowHandler;
import com.calbedex.v2.handler.PlayerExpFlowHandler;
import com.calbedex.v2.handler.PlayerLoginHandler;
import com.calbedex.v2.handler.PlayerLogoutHandler;
import com.calbedex.v2.handler.PlayerRegisterHandler;
import com.calbedex.v2.handler.RoleFlowHandler;
import com.calbedex.v2.handler.RoundFlowHandler;
import com.calbedex.v2.handler.SnsFlowHandler;
import com.calbedex.v2.odr.ODRAPI;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.utils.LogUtil;
import com.calbedex.v2.utils.OnlineTimeUtil;
import com.calbedex.v2.utils.SafeRunnable;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.LevelTaskVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalbeDexV2API {

    /**
     * Context used for every HTTP request and for the "dlog_APlan" preferences; assigned inside
     * initApi's task and by initApiOnBackground before that method reads preferences.
     */
    private static Context mApplicationContext;
    /**
     * Becomes true only at the end of initApi's task, after all init steps; event tasks read it on
     * the executor thread, and initApi and initApiOnBackground read it on the caller's thread to
     * skip a repeat init.
     */
    private static boolean mInitSuccess = false;
    /**
     * One worker thread runs tasks one at a time in submission order, so each task's setValue on a
     * static handler followed by the matching AssembleHandler get call cannot interleave with
     * another task, and events queued after initApi see its finished state.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Reports a custom event; unlike the other flows, any exception from the handler, the assembly
     * or the request is caught here and its stack trace printed.
     */
    public static void CustomEventFlow(final CustomEventVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Checked when the task runs, not when it is queued, so an event queued after
                // initApi passes while one queued before it is logged and dropped.
                if (!mInitSuccess) {
                    Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                try {
                    CustomEventFlowHandler.setValue(entity);
                    LinkedHashMap<String, Object> sendMap = AssembleHandler.getCustomEventFlowMap();
                    HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports an enter-completed event from a RequestVo through its handler and the matching
     * assembled map.
     */
    public static void EnterCompletedFlow(final RequestVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                    Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                EnterCompletedFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getEnterCompletedFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports an item event; the entity must be set on ItemFlowHandler before getItemFlowMap is
     * read.
     */
    public static void ItemFlow(final ItemVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                    Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                ItemFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getItemFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a combined item and money event through its handler and assembled map.
     */
    public static void ItemMoneyFlow(final ItemMoneyVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                    Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                ItemMoneyFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getItemMoneyFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a level or task event through LevelTaskFlowHandler and getLevelTaskFlowMap.
     */
    public static void LevelTaskFlow(final LevelTaskVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                LevelTaskFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getLevelTaskFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports loading completion; only the int loadingTime is passed to the handler, and the rest
     * of the map comes from AssembleHandler.
     */
    public static void LoadingCompleted(final int loadingTime) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                LoadingCompletedHandler.setValue(loadingTime);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getLoadingCompletedMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a money event through MoneyFlowHandler and getMoneyFlowMap.
     */
    public static void MoneyFlow(final MoneyVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                MoneyFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getMoneyFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Posts a map the caller has already built, with no handler or AssembleHandler step, so the
     * map is sent exactly as given.
     */
    public static void MutableFlow(final LinkedHashMap<String, Object> dataMap) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
            }
        });
    }

    /**
     * Reports a player experience event through its handler and assembled map.
     */
    public static void PlayerExpFlow(final PlayerExpVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                PlayerExpFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerExpFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a login, then prepares a logout record from the same entity; the login map goes to
     * requestData and the logout map goes to insertLogoutDataqurest instead.
     */
    public static void PlayerLogin(final RequestVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                PlayerLoginHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerLoginMap();
                // A null result from the empty check ends the task, so the logout record below is
                // also skipped when the login map fails it.
                if (isEmptyHandler.PlayerLoginIsEmpty(sendMap) == null) {
                	Log.d("Dsv2Trackstat", "data is null");
                    return;
                }
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);

                // 账户登出接口
                PlayerLogoutHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap2 = AssembleHandler.getPlayerLogoutMap();
                if (isEmptyHandler.PlayerLogoutIsEmpty(sendMap2) == null) {
                	Log.d("Dsv2Trackstat", "data is null");
                    return;
                }
                HttpClientRequest.insertLogoutDataqurest(mApplicationContext, "", "POST",
                        sendMap2);
            }
        });
    }

    /**
     * Reports a logout; after the empty check passes, the map goes to logoutrequestData rather
     * than the generic requestData.
     */
    public static void PlayerLogout(final RequestVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                PlayerLogoutHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerLogoutMap();
                if (isEmptyHandler.PlayerLogoutIsEmpty(sendMap) == null) {
                	Log.d("Dsv2Trackstat", "data is null");
                    return;
                }
                HttpClientRequest.logoutrequestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a registration through PlayerRegisterHandler and getPlayerRegisterMap.
     */
    public static void PlayerRegister(final RequestVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                PlayerRegisterHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getPlayerRegisterMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a role event through RoleFlowHandler and getRoleFlowMap.
     */
    public static void RoleFlow(final RoleVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                RoleFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getRoleFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a round event through RoundFlowHandler and getRoundFlowMap.
     */
    public static void RoundFlow(final RoundVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                RoundFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getRoundFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Reports a social event through SnsFlowHandler and getSnsFlowMap.
     */
    public static void SnsFlow(final SnsVo entity) {
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }
                SnsFlowHandler.setValue(entity);
                LinkedHashMap<String, Object> sendMap = AssembleHandler.getSnsFlowMap();
                HttpClientRequest.requestData(mApplicationContext, "", "POST", sendMap);
            }
        });
    }

    /**
     * Runs on the caller's thread and skips the init check, handing the context straight to
     * OnlineTimeUtil to end the online-time session.
     */
    public static void finishSession(Context context) {
    	LogUtil.d("Dsv2Trackstat", "=== finishSession");
    	OnlineTimeUtil.getInstance().finishSession(context);
    }
    
    /**
     * calbedex 初始化，在后台线程中执行，参数会保存到 SharedPreferences.
     *
     * @param context     上下文
     * @param game_id     游戏ID
     * @param app_key     应用密钥
     * @param channel_id  渠道ID
     * @param device_id   设备ID
     * @param sdk_Version SDK版本
     */
    public static void initApi(final Context context, final String game_id, final String app_key,
            final String channel_id, final String device_id, final String sdk_Version) {
        // Returns early only once an earlier init task has run to completion; calls made while
        // that task is still queued still queue their own.
        if (mInitSuccess) {
            return;
        }

        // All init work runs on the executor, so initApi returns at once, and event tasks queued
        // after it run only after these steps finish.
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
            	Log.d("Dsv2Trackstat", "dlog version info: 1.7.10");
            	
                // Assigned first because saveInitParams and the exception and logout handlers
                // below read mApplicationContext.
                mApplicationContext = context;

                // Loads the blacklist configuration for this app_key before the init parameters
                // are set.
                BlackListUtil.getInstance(context, app_key).getConfig();
                InitParamHandler.init(context, game_id, app_key, channel_id, device_id, sdk_Version);

                // Persists the five parameters so initApiOnBackground can repeat this init later
                // without the caller.
                saveInitParams(game_id, app_key, channel_id, device_id, sdk_Version);

                // 不拉取服务器配置
                SDKConfig.checkConfigIgnoreServer(context);

                // Initializes ODRAPI with the same context once the local configuration check has
                // run.
                ODRAPI.initialize(context);

                // The exception handler and the logout-data handler both receive the stored
                // application context.
                DefaultExceptionHandler.init(mApplicationContext);
                LogoutDataHandler.init(mApplicationContext);
                
                // Set before the device-start request, so init counts as done even when the
                // device-start map fails its empty check below.
                mInitSuccess = true;

                // 设备启动接口
                LinkedHashMap<String, Object> deviceStartMap = AssembleHandler.getDeviceStartMap();
                if (isEmptyHandler.DeviceStartIsEmpty(deviceStartMap) == null) {
                	Log.d("Dsv2Trackstat", "data is null");
                    // Returning here also skips OnlineTimeUtil's init, so online-time tracking is
                    // not registered when the device-start map is empty.
                    return;
                }
                HttpClientRequest.requestData(context, "", "POST", deviceStartMap);

                // 注册 SDK 在线时长页面SDK生命周期监听
                OnlineTimeUtil.getInstance().init(context);
            }
        });
    }

    /**
     * Re-runs initApi from saved preferences on the caller's thread; all five values must be
     * non-empty. For example, on an install where initApi never completed, every value reads back
     * as the default and only a log line results.
     */
    public static void initApiOnBackground(Context context) {
        if (mInitSuccess) {
            return;
        }
        mApplicationContext = context;
        Log.d("SharedPreferences", "获取数据...");
        // Mode 0 is Context.MODE_PRIVATE; the file name and keys must match saveInitParams and
        // setNewDeviceId.
        SharedPreferences sharedata = mApplicationContext.getSharedPreferences("dlog_APlan", 0);
        String game_id = sharedata.getString("game_id", "");
        String app_key = sharedata.getString("app_key", "");
        String channel_id = sharedata.getString("channel_id", "");
        String device_id = sharedata.getString("device_id", "");
        String sdk_Version = sharedata.getString("sdk_Version", "");

        if (mApplicationContext != null && !TextUtils.isEmpty(game_id) && !TextUtils.isEmpty(app_key)
                && !TextUtils.isEmpty(channel_id) && !TextUtils.isEmpty(device_id) && !TextUtils.isEmpty(sdk_Version)) {
            initApi(mApplicationContext, game_id, app_key, channel_id, device_id, sdk_Version);
        } else {
            Log.d("dlog", "InitApiOnBackground: 后台初始化失败， 参数缺失");
        }
    }

    /**
     * Passes the Application to OnlineTimeUtil on the caller's thread, with no init check.
     */
    public static void onCreate(Application context) {
        OnlineTimeUtil.getInstance().onCreate(context);
    }

    /**
     * 已废弃，不做任何处理.
     *
     * @deprecated
     * @param context
     */
    @Deprecated
    public static void onPause(Context context) {
    }

    /**
     * 已废弃，不做任何处理.
     *
     * @deprecated
     * @param context
     */
    @Deprecated
    public static void onResume(Context context) {
    }

    /**
     * Writes the init parameters under the keys initApiOnBackground reads; it runs on the executor
     * thread because initApi calls it from its task.
     */
    private static void saveInitParams(String game_id, String app_key, String channel_id, String device_id,
            String sdk_Version) {
        Log.i("SharedPreferences", "存储数据...");
        try {
            SharedPreferences sharedata = mApplicationContext.getSharedPreferences("dlog_APlan",
                    0);
            SharedPreferences.Editor editor = sharedata.edit();
            editor.putString("game_id", game_id);
            editor.putString("app_key", app_key);
            editor.putString("channel_id", channel_id);
            editor.putString("device_id", device_id);
            editor.putString("sdk_Version", sdk_Version);
            // commit writes synchronously and returns a success flag that is not checked; any
            // exception is printed and init continues.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 已废弃.
     *
     * @deprecated
     * @param uid
     */
    @Deprecated
    public static void setGameUid(final String uid) {
        // Updates the game UID in InitParamHandler on the executor thread, only after init has
        // completed.
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess) {
                	Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
                    return;
                }

                // 設置GameUid
                InitParamHandler.setGameUid(uid);
            }
        });
    }

    /**
     * 设置新的DeviceId,该ID会覆盖原ID
     *
     * @param newDeviceId
     */
    public static void setNewDeviceId(final String newDeviceId) {
        // Replaces the device ID in memory and in preferences, so later events and any later
        // initApiOnBackground use the new value; the task ends if init has not finished or the ID
        // is empty.
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (!mInitSuccess || TextUtils.isEmpty(newDeviceId)) {
                	Log.e("Dsv2Trackstat", "not invoke init or the deviceId you set is null");
                    return;
                }

                // Logs the old ID, read before InitParamHandler is overwritten on the next line.
                Log.d("Dsv2Trackstat", "set newDeviceId: "
                        + InitParamHandler.getTerminalBean().getDeviceId() + "-->" + newDeviceId);
                InitParamHandler.setNewDeviceId(newDeviceId);

                // Only device_id is rewritten; the other saved parameters keep their values from
                // initApi.
                try {
                    SharedPreferences sharedata = mApplicationContext
                            .getSharedPreferences("dlog_APlan", 0);
                    SharedPreferences.Editor editor = sharedata.edit();
                    editor.putString("device_id", newDeviceId);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * Starts the online-time session on the caller's thread through OnlineTimeUtil, with no init
	 * check.
	 */
	public static void startSession(Context context) {
		LogUtil.d("Dsv2Trackstat", "=== startSession");
		OnlineTimeUtil.getInstance().startSession(context);
	}

}
