/*
 * Tracks how long the game stays in the foreground by sending periodic heartbeat reports for each
 * session. init opens the local SQLite cache and the preferences file, fetches the server
 * heartbeat config on a new thread, and resends cached reports. startSession then schedules
 * heartbeats at the session's interval, and finishSession stops the timer and sends one last
 * heartbeat. Each heartbeat is written to SQLite before it is posted and deleted only after an OK
 * response, so reports that failed to send are replayed by the next init. init must run first,
 * because startSession and finishSession return early until it has finished.
 */
package com.calbedex.v2.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.isEmptyHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.model.OnlineTimeConfigBean;
import com.calbedex.v2.model.OnlineTimeSessionBean;
import com.calbedex.v2.model.UserParamBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 游戏在线时长
 */

public class OnlineTimeUtil {

    private static String TAG = "Dlog-OnlineTimeUtil";

    /**
     * A new scheduler is created for each session in startSession and shut down in finishSession.
     */
    private ScheduledExecutorService service;
    private OnlineTimeSqliteUtil sqlUtil;

    /**
     * This is set only at the end of init, after the cache replay has run.
     */
    private boolean isInitSuccess;
    private OnlineTimeConfigBean onlineTimeConfigBean; // 服务器返回的配置
    /**
     * A null value means no session is open; finishSession clears it, so every startSession builds
     * a new bean.
     */
    private OnlineTimeSessionBean sessionBean;
    // 线程池
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * These preferences hold the current game's config as JSON;
     * updateHeartbeatConfigByServerConfig writes it and getLocalConfig reads it back.
     */
    private SharedPreferences mUserPreferences;
    private static String PREFERENCES_SESSION = "preferences_heartbeat";
    private static String PREFERENCES_SESSION_KEY = "local_heartbeat_config";

    public static OnlineTimeUtil singleInstance;

    /**
     * mUserPreferences is assigned before the fetch thread starts, because a successful config
     * fetch writes to it.
     */
    public void init(final Context context) {
        sqlUtil = new OnlineTimeSqliteUtil(context);
        mUserPreferences = context.getSharedPreferences(PREFERENCES_SESSION, Context.MODE_PRIVATE);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 向服务器请求心跳配置
                getHeartbeatConfig(context);
            }
        };
        new Thread(runnable).start();
        // 上报缓存数据
        reportCacheData(context);
        isInitSuccess = true;
    }

    /**
     * 监听 activity 进入前台和后台，自动一次会话,可以注释，手动调用
     * 将 startSession() 和 finishSession() 方法放入调用者适合地方
     */
    public void onCreate(Application context){
        // The listener counts started minus stopped activities. A session starts when the count
        // goes from 0 to 1 and ends when it falls back to 0. When activity A opens B, B starts
        // before A stops, so the count goes 1, 2, 1 and the session carries on.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++mActivityCount == 1) {
                    LogUtil.d(TAG, "onActivityStarted()");
                    startSession(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mActivityCount == 0) {
                    LogUtil.d(TAG, "onActivityStopped()");
                    finishSession(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    private int mActivityCount = 0;

    /**
     * 开启一次session 会话
     *
     * @param context
     */
    public void startSession(Context context) {
        LogUtil.d(TAG, "=== startSession...");
        UserParamBean bean = InitParamHandler.getUserParamBean();
        if (!isInitSuccess || bean == null || TextUtils.isEmpty(bean.getvUsersid())) {
            LogUtil.d(TAG, "isInitSuccess: " + isInitSuccess);
            if (bean == null) {
                LogUtil.d(TAG, "bean == null");
            }
            if (bean != null && TextUtils.isEmpty(bean.getvUsersid())) {
                LogUtil.d(TAG, "getvUsersid is null");
            }
            return;
        }
        // session 没有关闭，先关闭
        if (sessionBean != null) {
            finishSession(context);
        }
        if (sessionBean == null) {
            sessionBean = new OnlineTimeSessionBean(context);
        }
        // The stop flag carried by the session bean means no scheduler is created.
        if (sessionBean.isStop) {
            LogUtil.d(TAG, "sessionBean.isStop is true.");
            return;
        }

        service = Executors.newScheduledThreadPool(2);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                sessionBean.updateHeartbeatInfo();
                heartport(context, sessionBean);
            }
        };
        // 按配置的间隔定时上报心跳
        service.scheduleAtFixedRate(runnable, 0, sessionBean.getIntervalTime(), TimeUnit.SECONDS);
    }

    /**
     * 结束 session
     * @param context
     */
    public void finishSession(Context context) {
        LogUtil.d(TAG, "=== finishSession...");
        if (!isInitSuccess || sessionBean == null) {
            return;
        }
        // 会话已停止时定时器可能未创建
        if (service != null) {
            // After shutdown, a tick that is already running may finish, but no new ticks start.
            service.shutdown();
        }
        // A final heartbeat is sent only when the session was not stopped; a stopped session
        // reports nothing on close.
        if (!sessionBean.isStop) {
            sessionBean.finishHeartbeat();
            heartport(context, sessionBean);
        }
        sessionBean = null;
    }

    /**
     * 心跳上报
     *
     * @param context
     * @param sessionBean
     */
    private void heartport(final Context context, final OnlineTimeSessionBean sessionBean) {
        // The report map is built on the worker thread, from the session bean as it stands when
        // the task runs.
        if (sessionBean == null) {
            return;
        }
        executorService.execute(new SafeRunnable() {
            @Override
            public void safeRun() {
                LinkedHashMap<String, Object> data = AssembleHandler.getHeartBeatReportMap(sessionBean);
                // A report for which isEmptyHandler returns null is dropped without being cached.
                if (isEmptyHandler.heartbeatSessionIsEmpty(data) == null) {
                    Log.d(TAG, "data is null");
                    return;
                }
                ArrayList<LinkedHashMap<String, Object>> temArrayList = new ArrayList<>();
                temArrayList.add(data);
                JSONObject jsonObject = new JSONObject(data);
                String dataStr = jsonObject.toString();
                String seseionId = sessionBean.sessionId;
                // The cache row key is sessionId plus bootTimeLong cast to int. The same pair is
                // deleted after an OK response, so each row is removed only when its own post
                // succeeded.
                int beatTime = (int) sessionBean.bootTimeLong;
                // 数据上报前先缓存
                writeReportDataToSql(seseionId, beatTime, dataStr);
                HttpClientRequest.ResponseResultObject wrapper = HttpClientRequest.heartbeatReportRequestData(context, "POST", dataStr);
                if (wrapper.responseState == HttpClientRequest.ResponseWrapper.OK) {
                    LogUtil.i(TAG, "request success " + sessionBean.bootTimeLong);
                    deletReportData(seseionId, beatTime);
                } else {
                    LogUtil.i(TAG, "request fail " + sessionBean.bootTimeLong);
                }
            }
        });
    }

    /**
     * Each cached row is posted in turn. Rows that succeed are deleted and rows that fail stay for
     * the next init. An exception stops the loop, and the remaining rows stay in the table.
     */
    private void reportCacheData(final Context context) {
        if (sqlUtil == null) {
            return;
        }
        try {
            ArrayList<OnlineTimeSessionBean.CacheDataBean> dataList = sqlUtil.getLocalValidData();
            LogUtil.d(TAG, "localValidData().count: " + dataList.size());
            for (OnlineTimeSessionBean.CacheDataBean bean : dataList) {
                HttpClientRequest.ResponseResultObject wrapper = HttpClientRequest.heartbeatReportRequestData(context, "POST", bean.data);
                if (wrapper.responseState == HttpClientRequest.ResponseWrapper.OK) {
                    LogUtil.i(TAG, "report request success " + bean.duration);
                    deletReportData(bean.sessionId, bean.duration);
                } else {
                    LogUtil.i(TAG, "report request fail " + bean.duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void writeReportDataToSql(String sessionId, int duration, String data) {
        if (sqlUtil != null) {
            sqlUtil.insertData(sessionId, duration, data);
        }
    }

    private void deletReportData(String sessionId, int duration) {
        if (sqlUtil != null) {
            sqlUtil.delete(sessionId, duration);
        }
    }

    /**
     * If any step throws, returnData stays empty and the method returns, leaving the config and
     * the preferences unchanged.
     */
    private void getHeartbeatConfig(Context mContext) {
        BufferedReader bufferedReader = null;
        String returnData = "";
        try {
            String url = SDKConfig.getHeartbeatConfigUrl(mContext);
            URL dataUrl = new URL(url);
            // 打开连接
            URLConnection urlConnection = dataUrl.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();
            Map<String, List<String>> map = urlConnection.getHeaderFields();
            //迭代Map
            for (String k : map.keySet()) {
                System.out.println(k + "--->" + map.get(k));
            }
            // 以BufferedReader的方式读取返回内容
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // The response lines are joined with no separator between them.
                returnData += line;
            }
        } catch (Exception e) {
            LogUtil.e("Dsv2Trackstat","getHeartbeatConfig fail ==> "+e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(returnData)) {
            return;
        }
        // The response body is treated as Base64 RSA ciphertext and is decrypted before it is
        // parsed.
        returnData = RSAUtil.decrypt(returnData);
        // 解析数据
        onlineTimeConfigBean = OnlineTimeConfigBean.jsonToOnlineTimeConfigBean(returnData);
        updateHeartbeatConfigByServerConfig(mContext, onlineTimeConfigBean.getCurrentGameConfig());
        return;
    }

    /**
     * An open session takes the server's stop flag and interval, and a stop flag closes it at
     * once. The config is saved to preferences whether or not a session is open.
     */
    private void updateHeartbeatConfigByServerConfig(Context context, OnlineTimeConfigBean.NormalBean currentGameBean) {
        if (sessionBean != null) {
            sessionBean.isStop = currentGameBean.isStop;
            sessionBean.setIntervalTime(currentGameBean.getIntervalTime());
            if (sessionBean.isStop) {
                finishSession(context);
            }
        }
        SharedPreferences.Editor editor = mUserPreferences.edit();
        editor.putString(PREFERENCES_SESSION_KEY, currentGameBean.toJsonString());
        editor.commit();
    }

    /**
     * The shared instance is created on the first call.
     */
    public static OnlineTimeUtil getInstance() {
        if (singleInstance == null) {
            singleInstance = new OnlineTimeUtil();
        }
        return singleInstance;
    }

    /**
     * If nothing is saved or the saved JSON is invalid, jsonObject stays null, and NormalBean is
     * built from that null.
     */
    public OnlineTimeConfigBean.NormalBean getLocalConfig(Context mContext) {
        OnlineTimeConfigBean.NormalBean currentGameBean;
        JSONObject jsonObject = null;
        try {
            String jsonData = mUserPreferences.getString(PREFERENCES_SESSION_KEY, "");
            jsonObject = new JSONObject(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentGameBean = new OnlineTimeConfigBean.NormalBean(jsonObject);
        return currentGameBean;
    }
}
