/*
 * Checks that an app package holds what configured ad SDK tasks need: classes loadable by name,
 * manifest entries, application meta-data keys, asset files and named resources. checkAsync queues
 * a run on a single background thread, where checkTask runs the five checks for each task, gathers
 * their error text and files the task under each of its ad types in a pass map or a fail map.
 * formatResponse turns both maps into one report. The report or an error is posted to a Handler,
 * which hands it to every waiting listener and then lets a new run start.
 */
package com.renronor.ads.ads.checker.checker;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageChecker {

    /**
     * One worker thread, so runs never overlap; isStart also keeps a second run from being queued
     * while one is pending.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final static String KEY_TYPE = "type";
    /**
     * Expected config shape: {"checkTask":[{"taskName":..., "adType":[...],
     * "checkConfig":{"classCheck":[...], "manifestCheck":[...], "metaDataCheck":[...],
     * "assetsCheck":[...], "resourceCheck":[{"resourceName":..., "type":...}]}}]}.
     */
    private final static String KEY_CHECK_TASK = "checkTask";

    private final static String KEY_TASK_NAME = "taskName";
    private final static String KEY_AD_TYPE = "adType";
    private final static String KEY_CHECK_CONFIG = "checkConfig";
    private final static String KEY_CLASS_CHECK = "classCheck";
    private final static String KEY_MANIFEST_CHECK = "manifestCheck";
    private final static String KEY_METADATA_CHECK = "metaDataCheck";
    private final static String KEY_ASSET_CHECK = "assetsCheck";
    private final static String KEY_RESOURCE_CHECK = "resourceCheck";
    private final static String KEY_RESOURCE_NAME = "resourceName";

    /**
     * True from the moment a run is submitted until the handler has delivered its result; while
     * true, checkAsync only adds the listener.
     */
    private boolean isStart = false;

    /**
     * Listeners waiting for the current run; the handler notifies all of them and then empties the
     * list, so each listener receives exactly one result.
     */
    private List<CheckListener> mCheckListeners;

    private final static int MSG_WHAT_SUCCESS = 0;
    private final static int MSG_WHAT_FAILED = 1;
    private final static String MSG_KEY_ERROR = "MSG_KEY_ERROR";
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the checker, so listener
     * callbacks and the reset of isStart happen on that thread, not on the executor.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_SUCCESS:
                    String s;
                    // formatResponse never yields null, but a missing obj still falls back to an
                    // empty report rather than a cast of null.
                    if (msg.obj == null)
                        s = "";
                    else
                        s = (String) msg.obj;
                    for (CheckListener checkListener : mCheckListeners) {
                        checkListener.onResponse(s);
                    }
                    break;
                case MSG_WHAT_FAILED:
                    // The fallback text is used only when the message bundle carries no error
                    // string.
                    String errorMsg = msg.getData().getString(MSG_KEY_ERROR, "在JSON解析时遇到未知异常");
                    for (CheckListener checkListener : mCheckListeners) {
                        checkListener.onFailed(errorMsg);
                    }
                    break;
            }
            // Clearing and resetting after notifying reopens the checker: the next checkAsync call
            // starts a fresh run with a fresh listener list.
            mCheckListeners.clear();
            isStart = false;
            return true;
        }
    });
    /**
     * Snapshots taken by ManifestUtil at the start of each run and read by checkMetaData and
     * checkManifest.
     */
    private Bundle mMetaDataBundle;
    private Set<String> mManifestSet;
    private Set<String> mAssetsSet = new HashSet<>();

    /**
     * 缓存任务返回成功的广告商
     */
    private Map<String, List<String>> typeTaskPassMap = new HashMap<>();
    /**
     * 缓存任务返回失败的广告商
     */
    private Map<String, List<String>> typeTaskNoPassMap = new HashMap<>();

    {
        mCheckListeners = new ArrayList<>();
    }

    /**
     * Checks every entry and records each missing one, e.g. "sdk\\cfg.json" is split into
     * directory "sdk" and file "cfg.json" and looked up by listing that asset directory.
     */
    private boolean checkAssets(JSONArray assetsArray, List<String> errorMessageArray, Context context) {
        boolean isCheckSuccess = true;
        for (int i = 0; i < assetsArray.length(); i++) {
            String assetsString = assetsArray.optString(i).trim();
            String assetsFileName;
            String parentPath = "";
            // The test is > 0, not >= 0, so a leading backslash is not a separator: "\\a.png" is
            // looked up under that whole name in the assets root.
            if (assetsString.lastIndexOf("\\") > 0) {
                assetsFileName = assetsString.substring(assetsString.lastIndexOf("\\") + 1);
                parentPath = assetsString.substring(0, assetsString.lastIndexOf("\\"));
            } else {
                assetsFileName = assetsString;
            }
            boolean isAssetsFileExist = false;
            isAssetsFileExist = isAssetsFileExist(context, parentPath, assetsFileName);
            if (!isAssetsFileExist) {
                errorMessageArray.add("Assets缺失：" + assetsString);
                isCheckSuccess = false;
            }

        }
        return isCheckSuccess;
    }

    /**
     * Stops at the first class that fails to load, so a task records at most one Class message
     * even if several are missing; Class.forName also initializes each class it loads.
     */
    private boolean checkClass(JSONArray classArray, List<String> errorMessageArray) throws JSONException {
        for (int i = 0; i < classArray.length(); i++) {
            String className = classArray.getString(i);
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                errorMessageArray.add("Class缺失：" + className);
                return false;
            }
        }
        return true;
    }

    /**
     * Exact string membership in mManifestSet; optString turns a missing element into "", which is
     * then looked up as such.
     */
    private boolean checkManifest(JSONArray manifestArray, List<String> errorMessageArray) {
        boolean isCheckSuccess = true;

        for (int i = 0; i < manifestArray.length(); i++) {
            if (!mManifestSet.contains(manifestArray.optString(i))) {
                errorMessageArray.add("Manifest缺失：" + manifestArray.optString(i));
                isCheckSuccess = false;
            }
        }
        return isCheckSuccess;
    }

    private boolean checkMetaData(JSONArray metaDataArray, List<String> errorMessageArray) {
        boolean isCheckSuccess = true;

        for (int i = 0; i < metaDataArray.length(); i++) {
            // Without a meta-data bundle, every requested key is reported missing.
            if (mMetaDataBundle == null || !mMetaDataBundle.containsKey(metaDataArray.optString(i))) {
                errorMessageArray.add("MetaData缺失：" + metaDataArray.optString(i));
                isCheckSuccess = false;
            }
        }
        return isCheckSuccess;
    }

    /**
     * Each element must be an object such as {"resourceName":"ad_logo","type":"drawable"};
     * getIdentifier returns 0 when nothing matches, which counts as missing. A non-object element
     * makes optJSONObject return null, and the resulting exception ends the run through the catch
     * in checkAsync.
     */
    private boolean checkResource(Context context, JSONArray resourceArray, List<String> errorMessageArray) throws JSONException {
        boolean isCheckSuccess = true;
        String packageName = context.getPackageName();

        for (int i = 0; i < resourceArray.length(); i++) {
            String resourceName = resourceArray.optJSONObject(i).getString(KEY_RESOURCE_NAME);
            String type = resourceArray.optJSONObject(i).getString(KEY_TYPE);
            int resourceId = context.getResources().getIdentifier(resourceName, type, packageName);
            if (resourceId <= 0) {
                errorMessageArray.add("Resource缺失：" + resourceName);
                isCheckSuccess = false;
            }
        }
        return isCheckSuccess;
    }

    /**
     * Tasks run in array order; an exception in any task stops the rest, and only a failure
     * message is sent for that run.
     */
    private void checkSync(Context context, JSONObject jsonObject) throws JSONException {
        JSONArray checkTaskArray = jsonObject.getJSONArray(KEY_CHECK_TASK);
        for (int checkTaskIndex = 0; checkTaskIndex < checkTaskArray.length(); checkTaskIndex++) {
            JSONObject checkTaskObject = checkTaskArray.optJSONObject(checkTaskIndex);
            checkTask(context, checkTaskObject);
        }
    }

    /**
     * taskName may be absent (it becomes ""), but adType and all five config arrays are required:
     * getJSONArray throws when one is missing, failing the whole run.
     */
    private void checkTask(Context context, JSONObject checkTaskObject) throws JSONException {
        String taskName = checkTaskObject.optString(KEY_TASK_NAME);
        JSONObject checkConfigObject = checkTaskObject.getJSONObject(KEY_CHECK_CONFIG);
        JSONArray adTypeArray = checkTaskObject.getJSONArray(KEY_AD_TYPE);
        JSONArray classCheckArray = checkConfigObject.getJSONArray(KEY_CLASS_CHECK);
        JSONArray manifestCheckArray = checkConfigObject.getJSONArray(KEY_MANIFEST_CHECK);
        JSONArray metaDataCheckArray = checkConfigObject.getJSONArray(KEY_METADATA_CHECK);
        JSONArray assetsCheckArray = checkConfigObject.getJSONArray(KEY_ASSET_CHECK);
        JSONArray resourceCheckArray = checkConfigObject.getJSONArray(KEY_RESOURCE_CHECK);

        List<String> errorMessageArray = new ArrayList<>();
        boolean isTaskPass = true;

        // Every check runs even after an earlier one fails, so the error list gathers messages
        // from all five sections.
        boolean isClassCheckFailed = !checkClass(classCheckArray, errorMessageArray);
        if (isClassCheckFailed)
            isTaskPass = false;

        boolean isManifestCheckFailed = !checkManifest(manifestCheckArray, errorMessageArray);
        if (isManifestCheckFailed)
            isTaskPass = false;

        boolean isMetaDataCheckFailed = !checkMetaData(metaDataCheckArray, errorMessageArray);
        if (isMetaDataCheckFailed)
            isTaskPass = false;

        boolean isAssetsCheckFailed = !checkAssets(assetsCheckArray, errorMessageArray, context);
        if (isAssetsCheckFailed)
            isTaskPass = false;

        boolean isResourceCheckFailed = !checkResource(context, resourceCheckArray, errorMessageArray);
        if (isResourceCheckFailed)
            isTaskPass = false;

        // Task "X" missing class a.B and asset ad.png yields "X\nClass缺失：a.B\nAssets缺失：ad.png"; a
        // passing task has no messages, so its entry is the bare name.
        StringBuilder stringBuilder = new StringBuilder();
        for (String errorMesage : errorMessageArray) {
            stringBuilder.append("\n");
            stringBuilder.append(errorMesage);
        }

        // A task listing several ad types is recorded under each; across tasks one ad type can
        // appear in both maps.
        for (int i = 0; i < adTypeArray.length(); i++) {
            String adType = adTypeArray.getString(i);
            List<String> checkSuccessTaskNameList;
            List<String> checkFailedTaskNameList;
            if (isTaskPass) {
                checkSuccessTaskNameList = typeTaskPassMap.get(adType);
                if (checkSuccessTaskNameList == null) {
                    checkSuccessTaskNameList = new ArrayList<>();
                    typeTaskPassMap.put(adType, checkSuccessTaskNameList);
                }
                checkSuccessTaskNameList.add(taskName + stringBuilder.toString());
            } else {
                checkFailedTaskNameList = typeTaskNoPassMap.get(adType);
                if (checkFailedTaskNameList == null) {
                    checkFailedTaskNameList = new ArrayList<>();
                    typeTaskNoPassMap.put(adType, checkFailedTaskNameList);
                }
                checkFailedTaskNameList.add(taskName + stringBuilder.toString());
            }
        }
    }

    /**
     * Both maps are HashMaps, so ad types appear in the report in no particular order.
     */
    private String formatResponse(Map<String, List<String>> typeTaskPassMap, Map<String, List<String>> typeTaskNoPassMap) {
        StringBuilder resultStringBuilder = new StringBuilder();
        if (!typeTaskPassMap.isEmpty()) {
            resultStringBuilder.append("——————通过验证的广告商——————\n");
            for (Map.Entry<String, List<String>> entry : typeTaskPassMap.entrySet()) {
                resultStringBuilder.append(entry.getKey()).append(" : ");
                List<String> taskPassList = entry.getValue();
                for (String taskName : taskPassList)
                    resultStringBuilder.append(taskName).append(" , ");
                resultStringBuilder.append("\n\n");
                // For tasks A and B the line is "key : A , B , \n\n"; deleting the last comma
                // gives "key : A , B  \n\n". Lists are created only when an entry is added, so
                // that comma is always this key's own trailing separator.
                resultStringBuilder.delete(resultStringBuilder.lastIndexOf(","), resultStringBuilder.lastIndexOf(",") + 1);
            }
        }

        if (!typeTaskNoPassMap.isEmpty()) {
            // Failing entries may span several lines of error text, so each is followed by a blank
            // line instead of being joined with commas.
            resultStringBuilder.append("\n——————未通过验证的广告商—————\n");
            for (Map.Entry<String, List<String>> entry : typeTaskNoPassMap.entrySet()) {
                resultStringBuilder.append("————————").append(entry.getKey()).append("————————\n");
                List<String> taskPassList = entry.getValue();
                for (String taskName : taskPassList) {
                    resultStringBuilder.append(taskName);
                    resultStringBuilder.append("\n\n");
                }
                resultStringBuilder.append("\n");
            }
        }
        return resultStringBuilder.toString();
    }

    private void getAssetsFile(Context context, String dirName) {
        if (mAssetsSet == null)
            return;
        String[] fileNames;
        try {
            fileNames = context.getAssets().list(dirName);
            if (fileNames != null && fileNames.length > 0) {
                mAssetsSet.addAll(Arrays.asList(fileNames));
                for (String loopFileName : fileNames) {
                    if (!dirName.equals(""))
                        loopFileName = dirName + File.separator + loopFileName;

                    getAssetsFile(context, loopFileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty dirName lists the assets root; the name must match exactly within that one
     * directory, and an IOException or a null manager counts as missing.
     */
    private boolean isAssetsFileExist(Context context, String dirName, String fileName) {
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager != null) {
                String[] fileNames = assetManager.list(dirName);
                if (fileNames != null) {
                    return Arrays.asList(fileNames).contains(fileName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A parse failure is reported to this listener at once on the caller's thread; the listener is
     * never registered, so a run in progress is unaffected.
     */
    public void checkAsync(final Context context, String configString, CheckListener checkListener) {
        try {
            JSONObject configJsonObject = new JSONObject(configString);
            checkAsync(context, configJsonObject, checkListener);
        } catch (JSONException e) {
            e.printStackTrace();
            checkListener.onFailed(e.getMessage());
        }
    }

    public void checkAsync(final Context context, final JSONObject jsonObject, CheckListener checkListener) {
        // The listener is added before the isStart test, so a call during a run receives that
        // run's report while its own config is not checked.
        mCheckListeners.add(checkListener);

        if (isStart)
            return;
        isStart = true;
       executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The maps are fields reused across runs, so they are emptied before any task adds
                // to them.
                typeTaskPassMap.clear();
                typeTaskNoPassMap.clear();
                mMetaDataBundle = ManifestUtil.getApplicationMetaDataInfoList(context);
                mManifestSet = ManifestUtil.getManifestInfoList(context);

                Bundle bundle = new Bundle();
                // The message comes from mHandler, so sendToTarget delivers it to that handler's
                // thread.
                Message message = mHandler.obtainMessage();

                try {
                    checkSync(context, jsonObject);
                    String result = formatResponse(typeTaskPassMap, typeTaskNoPassMap);
                    message.obj =result;
                    message.what = MSG_WHAT_SUCCESS;
                    message.sendToTarget();
                } catch (Exception e) {
                    bundle.putString(MSG_KEY_ERROR, "JSON解析异常 : "+e.getMessage());
                    message.what = MSG_WHAT_FAILED;
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        });

    }
}
