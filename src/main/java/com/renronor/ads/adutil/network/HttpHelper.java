/*
 * Sends ad configuration requests, resumable file downloads and report calls through one shared
 * HttpNetClient owned by a lazily created singleton. A config request builds a JSON body from
 * impression, app, device, user and extra sections, signs it with an AUTHORIZATION header and
 * posts it to the aggregation or dsp endpoint chosen by apiType. Each path checks the HTTP code
 * and the "ret"/"data" envelope, stores the data in preferences under an ad-type key, and then
 * reports success or an error code to the listener. loadConfigNew is a separate path that hands
 * the body to AggregationConfigParser and answers through a RequestCallback. Device fields such as
 * brand, model and user agent are cached in instance fields, so later requests reuse the values
 * read the first time.
 */
package com.renronor.ads.adutil.network;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.renronor.ads.MobgiAdsConfig;
import com.renronor.ads.MobgiAdsError;
import com.renronor.ads.ads.checker.CheckPlugin;
import com.renronor.ads.adutil.parser.AppBlockInfo;
import com.renronor.ads.adutil.parser.GlobalConfig;
import com.renronor.ads.adutil.parser.ServerInfo;
import com.renronor.ads.adutil.parser.ThirdPartyAppInfo;
import com.renronor.ads.adutil.parser.ThirdPartyBlockInfo;
import com.renronor.ads.adutil.utils.AdUtils;
import com.renronor.ads.adutil.utils.IdsUtil;
import com.renronor.ads.common.http.HttpNetClient;
import com.renronor.ads.common.http.builder.Headers;
import com.renronor.ads.common.http.builder.Request;
import com.renronor.ads.common.http.core.Response;
import com.renronor.ads.common.http.core.call.Callback;
import com.renronor.ads.common.http.core.connection.Connection;
import com.renronor.ads.common.http.core.io.JsonContent;
import com.renronor.ads.common.utils.ContextUtil;
import com.renronor.ads.common.utils.DeviceUtil;
import com.renronor.ads.common.utils.EncryptUtil;
import com.renronor.ads.common.utils.LogUtil;
import com.renronor.ads.common.utils.PackageUtil;
import com.renronor.ads.common.utils.PrefUtil;
import com.renronor.ads.common.utils.SystemUtil;
import com.renronor.ads.common.utils.UDIDUtil;
import com.renronor.ads.core.ClientProperties;
import com.renronor.ads.core.RequestCallback;
import com.renronor.ads.core.bean.AggregationConfigParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    private static final String TAG = "MobgiAds_HttpHelper";
    /**
     * Sent as "providerId" in every config body, and used by buildHeader as both the id and the
     * key of the authorization token.
     */
    private static final String PROVIDER_ID = "1";
    /**
     * Appended to the target path while a download is in progress; the byte length of an existing
     * temp file becomes the resume offset.
     */
    public static final String FILE_SUFFIX_DOWNLOADING = ".tmp";
    public static final String HTTP_HEADER_RANGE = "Range";
    /**
     * Preference keys for aggregation configs, one per ad type; saveAggrConfig writes them and
     * deleteLocalConfig removes them.
     */
    public static final String SPLASH_DATA = "splash_data";
    public static final String INTERSTITIAL_DATA = "interstitial_data";
    public static final String BANNER_DATA = "banner_data";
    public static final String NATIVE_DATA = "native_data";
    public static final String VIDEO_DATA = "video_data";
    /**
     * Preference keys for dsp configs written by saveAdxConfig; only the native key gets the block
     * id appended, e.g. block "b1" is stored under "dsp_native_datab1".
     */
    public static final String DSP_SPLASH_DATA = "dsp_splash_data";
    public static final String DSP_BANNER_DATA = "dsp_banner_data";
    public static final String DSP_INTERSTITIAL_DATA = "dsp_interstitial_data";
    public static final String DSP_NATIVE_DATA = "dsp_native_data";
    public static final String DSP_VIDEO_DATA = "dsp_video_data";

    /**
     * The constructor is private and getInstance hands out one instance, so every caller shares
     * the same client and the same cached device fields.
     */
    private HttpHelper() {
    }

    private static HttpHelper sInstance;

    /**
     * Shared by every request this class makes: config, download, server time and reports.
     */
    private HttpNetClient mClient = new HttpNetClient();

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building an instance.
     */
    public static HttpHelper getInstance() {
        if (sInstance == null) {
            synchronized (HttpHelper.class) {
                if (sInstance == null) {
                    sInstance = new HttpHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * apiType 2 selects the aggregation path and any other value selects the dsp path; CONFIG_HOST
     * is joined to the path directly, with no separator added.
     */
    private String getRequestUrl(int apiType) {
        if (apiType == 2) {
            return MobgiAdsConfig.CONFIG_HOST + "adx/v2/intergration";
        } else {
            return MobgiAdsConfig.CONFIG_HOST + "adx/v2/dsp";
        }
    }

    /**
     * Builds the same body as getConfig, key for key, with isTest fixed at 0; loadConfigNew uses
     * it, so a change to the body has to be made in both places.
     */
    private JsonContent createConfigRequestEntity(String appKey, String blockId, int adType, String adList) {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("providerId", PROVIDER_ID);
        jsonMap.put("adType", adType);
        jsonMap.put("imp", getImpJsonObj(blockId));
        jsonMap.put("app", getAppJsonObj(appKey));
        jsonMap.put("device", getDeviceJsonObj());
        jsonMap.put("user", getUserJsonObj());
        jsonMap.put("extra", getExtraJsonObj(adList));
        jsonMap.put("isTest", 0);

        String entity = genEntity(jsonMap);
        return new JsonContent(entity);
    }

    private JSONObject getDeviceJsonObj() {
        // Every device field is read from ClientProperties.sApplicationContext, so that context
        // must be set before any config request is built.
        return getDeviceJSONObj(ClientProperties.sApplicationContext);
    }

    /**
     * A null or empty blockId yields an empty array rather than an entry with an empty id, so the
     * server receives "imp":[].
     */
    private JSONArray getImpJsonObj(String blockId) {
        JSONArray impJsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(blockId)) {
                JSONObject impJsonObj = new JSONObject();
                impJsonObj.put("blockId", blockId);
                impJsonArray.put(impJsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return impJsonArray;
    }

    private JSONObject getAppJsonObj(String appKey) {
        // Each value is read from the application context in ClientProperties; a null context
        // would fail here with an exception that the JSONException handler does not catch.
        JSONObject appJsonObj = new JSONObject();
        try {
            appJsonObj.put("appKey", appKey);
            appJsonObj.put("name", PackageUtil.getAppName(ClientProperties.sApplicationContext));
            appJsonObj.put("bundle", ClientProperties.sApplicationContext.getPackageName());
            appJsonObj.put("version",PackageUtil.getVersionName(ClientProperties.sApplicationContext));
            appJsonObj.put("channelId", IdsUtil.getChannel(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appJsonObj;
    }

    private JSONObject getUserJsonObj() {
        JSONObject userJsonObj = new JSONObject();
        try {
            // The user id is the UDID supplied by UDIDUtil; no other user field is sent.
            userJsonObj.put("id", UDIDUtil.getUdid(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userJsonObj;
    }

    private JSONObject getExtraJsonObj(String adList) {
        // adList is passed through as the caller's string and is not parsed; sdkVersion is a fixed
        // literal.
        JSONObject extra = new JSONObject();
        try {
            extra.put("adList", adList);
            extra.put("sdkVersion", "4.6.1.0");
            extra.put("isNewUser", AdUtils.isNewUser(ClientProperties.sApplicationContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Get the config the aggregation platform ads config.
     *
     * @param apiType the api type, 2 for the aggregation api, otherwise the dsp api
     * @param adType  the ad type
     */
    public void getConfig(int apiType, int adType, String appKey, String blockId, String adList,
                          AdRequestStateListener listener) {
        // From here on the body repeats createConfigRequestEntity field for field instead of
        // calling it, so the two must be kept in step.
        String url = getRequestUrl(apiType);
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("providerId", PROVIDER_ID);
        jsonMap.put("adType", adType);
        jsonMap.put("imp", getImpJsonObj(blockId));
        jsonMap.put("app", getAppJsonObj(appKey));
        jsonMap.put("device", getDeviceJsonObj());
        jsonMap.put("user", getUserJsonObj());
        jsonMap.put("extra", getExtraJsonObj(adList));
        jsonMap.put("isTest", 0);

        String entity = genEntity(jsonMap);
        JsonContent requestBody = new JsonContent(entity);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config url-->" + url);
        LogUtil.i(TAG, "[API=" + apiType + "][type=" + adType + "] get config entity-->" + entity);
        // buildHeader runs for each request because the authorization token embeds the current
        // second.
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(requestBody)
                .build();
        // Repeats the apiType test in getRequestUrl, so the aggregation URL is always paired with
        // the aggregation parser, and any other value with the dsp parser.
        if (apiType == 2) {
            postAggrConfigRequest(adType, request, listener);
        } else {
            postAdxConfigRequest(adType, blockId, request, listener);
        }
    }

    /**
     * Maps outcomes to listener errors: network failure and non-200 codes give
     * REQUEST_CONFIG_FAILED, a 200 with an empty body gives CONFIG_ERROR, and anything else goes
     * to parseAggrConfig; a null listener only suppresses the notification.
     */
    private void postAggrConfigRequest(final int adType, Request request,
                                       final AdRequestStateListener listener) {
        postConfigRequest(request, new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.e(TAG, "INTERNAL ERROR：Please check your Internet Environment");
                if (listener != null) {
                    listener.onRequestFailed(adType, MobgiAdsError.REQUEST_CONFIG_FAILED);
                }
                LogUtil.d(TAG,LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                int responseCode = response.getCode();
                if (responseCode == 200) {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        LogUtil.d(TAG, "[type=" + adType + "] get ad config response-->" + body);
                        parseAggrConfig(adType, body, listener);
                    } else {
                        LogUtil.e(TAG, "reponse body --> null");
                        if (listener != null) {
                            listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                        }
                    }
                } else {
                    LogUtil.e(TAG, "response code not 200, code-->" + responseCode);
                    if (listener != null) {
                        listener.onRequestFailed(adType, MobgiAdsError.REQUEST_CONFIG_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Same outcome mapping as the aggregation path, but it carries the caller's block id so
     * saveAdxConfig can key native configs by block.
     */
    private void postAdxConfigRequest(final int adType, final String ourBlockId, Request request,
                                      final AdRequestStateListener listener) {
        postConfigRequest(request, new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.e(TAG, "INTERNAL ERROR：Please check your Internet Environment");
                if (listener != null) {
                    listener.onRequestFailed(adType, MobgiAdsError.REQUEST_CONFIG_FAILED);
                }
                LogUtil.d(TAG,LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                int responseCode = response.getCode();
                if (responseCode == 200) {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        LogUtil.d(TAG, "[type=" + adType + "] get ad config response-->" + body);
                        parseAdxConfig(adType, ourBlockId, body, listener);
                    } else {
                        LogUtil.e(TAG, "reponse body --> null");
                        if (listener != null) {
                            listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                        }
                    }
                } else {
                    LogUtil.e(TAG, "response code not 200, code-->" + responseCode);
                    if (listener != null) {
                        listener.onRequestFailed(adType, MobgiAdsError.REQUEST_CONFIG_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Results reach the caller only through the callback; nothing is returned here.
     */
    private void postConfigRequest(Request request, Callback callback) {
        mClient.newCall(request).execute(callback);
    }

    /**
     * Expects a JSON object holding "ret" and "data"; optInt returns 0 when "ret" is missing, so a
     * body without "ret" is treated as success if "data" is an object.
     */
    private void parseAggrConfig(int adType, String body, AdRequestStateListener listener) {
        try {
            String errMsg = "response key \"ret\" Not equal 0";
            JSONObject configData = new JSONObject(body);
            if (configData.optInt("ret") == 0) {
                JSONObject data = configData.optJSONObject("data");
                if (data != null) {
                    // The data is saved before the listener is told, so a stored copy already
                    // exists when onRequestSuccess runs.
                    saveAggrConfig(adType, data);
                    // 判断是否为开发者模式
                    if ("YES".equals(configData.optString("devMode"))) {
                        // The match on "YES" is exact and case-sensitive, and nothing on this path
                        // sets the flag back to false.
                        MobgiAdsConfig.DEV_MODE_2 = true;
                        MobgiAdsConfig.notifyConfigChange((short) 0);
                    }
                    // Turns the raw data into typed entries; reportConfigId then reads the
                    // "serverInfo" entry from the same map.
                    Map<String, Object> interMediateData = parseMediationConfig(data);
                    reportConfigId(interMediateData);
                    if (listener != null) {
                        listener.onRequestSuccess(adType, interMediateData);
                    }
                } else {
                    errMsg = "response key \"data\" is empty";
                    LogUtil.e(TAG, errMsg);
                    if (listener != null) {
                        listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                    }
                }
            } else {
                LogUtil.e(TAG, errMsg);
                // 上报检查插件配置错误码
                int ret = configData.optInt("ret");
                CheckPlugin.get().reportConfigError("异常", ret, adType);
                if (ret == 3002 || ret == 3003 || ret == 3004 || ret == 3005) {
                    deleteLocalConfig(adType);
                }
                if (listener != null) {
                    listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "response not valid json：\n" + LogUtil.getStackTrace(e));
            if (listener != null) {
                listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
            }
        }
    }

    /**
     * Differs from parseAggrConfig in two ways: a failing "ret" never deletes stored config, and
     * on success the listener gets the raw data object under the key "AdData" instead of parsed
     * entries.
     */
    private void parseAdxConfig(int adType, String ourBlockId, String body,
                                AdRequestStateListener listener) {
        try {
            String errMsg = "response key \"ret\" Not equal 0";
            JSONObject configData = new JSONObject(body);
            if (configData.optInt("ret") == 0) {
                JSONObject data = configData.optJSONObject("data");
                if (data != null) {
                    saveAdxConfig(adType, ourBlockId, data);
                    // 判断是否为开发者模式
                    if ("YES".equals(configData.optString("devMode"))) {
                        MobgiAdsConfig.DEV_MODE_2 = true;
                        MobgiAdsConfig.notifyConfigChange((short) 0);
                    }
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("AdData", data);
                    if (listener != null) {
                        listener.onRequestSuccess(adType, dataMap);
                    }
                } else {
                    errMsg = "response key \"data\" is empty";
                    LogUtil.e(TAG, errMsg);
                    if (listener != null) {
                        listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                    }
                }
            } else {
                LogUtil.e(TAG, errMsg);
                // 上报检查插件配置错误码
                int ret = configData.optInt("ret");
                CheckPlugin.get().reportConfigError("异常", ret, adType);
                if (listener != null) {
                    listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "response not valid json：\n" + LogUtil.getStackTrace(e));
            if (listener != null) {
                listener.onRequestFailed(adType, MobgiAdsError.CONFIG_ERROR);
            }
        }
    }

    /**
     * Always posts to the aggregation URL and reports through RequestCallback with numeric codes
     * instead of the listener's MobgiAdsError values.
     */
    public void loadConfigNew(String appKey, String blockId, int adType,
                              String adList, RequestCallback requestCallback) {
        String url = getRequestUrl(2);
        LogUtil.i(TAG, "[type=" + adType + "] get config url-->" + url);
        JsonContent requestBody = createConfigRequestEntity(appKey, blockId, adType, adList);
        LogUtil.i(TAG, "[type=" + adType + "] get config entity-->" + requestBody.intoString());
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(requestBody)
                .build();
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                // A transport failure is recorded under code 300101 both in CheckPlugin and in the
                // callback.
                CheckPlugin.get().reportConfigError("异常", 300101, adType);
                LogUtil.e(TAG, "[type=" + adType + "] INTERNAL ERROR：Please check your Internet Environment. ErrorMsg=" + e);
                if (requestCallback != null) {
                    requestCallback.onError(300101, "HTTP request error.");
                }
            }

            @Override
            public void onResponse(Response response) {
                handleResponse(response, adType, requestCallback);
            }
        });
    }

    /**
     * Downloads url to localPath through a temp file, resuming from the temp file's length with a
     * Range header; the listener can see onDownloadStarted, repeated onDownloadProcess, and then
     * onDownloadCompleted or onDownloadFailed.
     */
    public void rangeDownload(final String url, final String localPath, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed("The url to download is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) {
                listener.onDownloadFailed("The local path for downloading is unavailable.");
            }
            return;
        }

        final File targetFile = new File(localPath);
        // A finished file is taken as complete without any network call: the listener gets started
        // and completed back to back.
        if (targetFile.exists()) {
            if (listener != null) {
                listener.onDownloadStarted();
                listener.onDownloadCompleted();
            }
            return;
        }

        LogUtil.d(TAG, "Target file path : " + targetFile.getAbsolutePath());
        LogUtil.d(TAG, "Target file parent folder file : " + targetFile.getParentFile());

        File parentFile = targetFile.getParentFile();
        // getParentFile returns null for a bare relative name such as "a.bin", which has no folder
        // to create.
        if (parentFile == null) {
            if (listener != null) {
                listener.onDownloadFailed("Failed to create target file's parent folder.");
            }
            return;
        }
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                if (listener != null) {
                    listener.onDownloadFailed("Failed to create target file's parent folder.");
                }
                return;
            }
        }

        // Resume setup: a temp file already holding 1000 bytes gives offset 1000, and the request
        // asks for "bytes=1000-".
        final String localPathTemp = localPath + FILE_SUFFIX_DOWNLOADING;
        File targetFileTemp = new File(localPathTemp);

        long offset = 0;

        if (targetFileTemp.exists()) {
            offset = targetFileTemp.length();
        }

        final RandomAccessFile rafTarget;
        final File targetFileTemp2 = targetFileTemp;
        try {
            // Opening in "rw" mode creates the temp file if it does not exist, so a fresh download
            // starts from an empty file.
            rafTarget = new RandomAccessFile(targetFileTemp, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "Download failed, target file not found.");
            if (listener != null) {
                listener.onDownloadFailed("Download failed, target file not found.");
            }
            return;
        }

        try {
            // Writes continue at the end of the existing partial data; if the seek throws, offset
            // falls back to 0 and the whole file is requested.
            rafTarget.seek(offset);
        } catch (IOException e) {
            e.printStackTrace();
            offset = 0;
        }

        LogUtil.d(TAG, "Start to download, the source url --> " + url);
        LogUtil.d(TAG, "Start to download, the target path-->" + localPathTemp);

        if (listener != null) {
            listener.onDownloadStarted();
        }

        // A final copy is needed because the anonymous callback cannot capture the reassigned
        // offset.
        final long finalOffset = offset;

        Headers.Builder downloadHeaderBulider = new Headers.Builder()
                .addHeader(HTTP_HEADER_RANGE, "bytes=" + offset + "-");
        Request request = new Request.Builder()
                .url(url)
                .headers(downloadHeaderBulider)
                .build();

        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                int responseCode = response.getCode();
                // Only 200 (full body) and 206 (partial body) are accepted; any other code closes
                // the response and file and fails the download.
                if (responseCode != 200 && responseCode != 206) {
                    response.close();
                    try {
                        rafTarget.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed("Download failed, response code: " + responseCode);
                    }
                    return;
                }
                // A 200 after asking for a range means the server sent the whole file, so the temp
                // file is truncated and writing restarts at 0; e.g. offset 1000 with a 200 reply
                // discards the 1000 cached bytes.
                if (responseCode == 200 && finalOffset > 0) {
                    try {
                        rafTarget.setLength(0);
                        rafTarget.seek(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response.close();
                        try {
                            rafTarget.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onDownloadFailed("Download failed, cache file reset failed.");
                        }
                        return;
                    }
                }
                // The content length is narrowed to int; progress starts at the resume offset for
                // a 206 reply and at 0 for a 200 reply.
                int totalSize = (int) response.getContentLength();
                InputStream is = response.toStream();
                LogUtil.d(TAG, "rangeDownload response code -->" + response.getCode());
                LogUtil.d(TAG, "rangeDownload server file length -->" + totalSize);
                int processTemp;
                int process = responseCode == 206 ? (int) finalOffset : 0;
                int perLen;
                byte[] buf = new byte[4096];
                double percentTemp = 0;
                double percent;
                try {
                    // Reads in 4096-byte chunks and writes each one at the file's current
                    // position, which the earlier seek or reset has set.
                    while ((perLen = is.read(buf)) != -1) {
                        rafTarget.write(buf, 0, perLen);
                        process += perLen;
                        processTemp = process;
                        // Percent of totalSize reached so far; e.g. 2048 bytes of a 4096-byte body
                        // gives 50.0.
                        percent = 100 * ((double) processTemp / (double) totalSize);
                        if (listener != null) {
                            listener.onDownloadProcess(percent, totalSize);
                        }
                        // The listener hears about every chunk, but the log only records a chunk
                        // that moved progress by more than one point since the previous chunk.
                        if (percent - percentTemp > 1) {
                            LogUtil.d(TAG, "rangeDownload percent --> " + percent);
                        }
                        percentTemp = percent;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        rafTarget.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onDownloadFailed("The request is successful but read is failure.");
                    }
                    return;
                }
                response.close();
                try {
                    rafTarget.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The temp file becomes the final file only by this rename, and completion is
                // announced only after it succeeds; if it fails, the temp file stays in place and
                // a later call resumes from it.
                if (targetFileTemp2.renameTo(new File(localPath))) {
                    if (listener != null) {
                        listener.onDownloadCompleted();
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed("Cache file rename failed.");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtil.i(TAG, "Download failed, reason --> " + LogUtil.getStackTrace(e));
                if (listener != null) {
                    listener.onDownloadFailed("Network request failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Stores in ClientProperties.sDraftTime the server clock minus the local clock in
     * milliseconds, taken from the Date header of a request to CONFIG_HOST; e.g. a server 5
     * seconds ahead gives 5000.
     */
    public void getServerTime() {
        mClient.newCall(MobgiAdsConfig.CONFIG_HOST).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onResponse(Response response) {
                // A missing header or an unparsable date raises an exception that is caught here,
                // leaving sDraftTime unchanged; network failure is ignored entirely.
                try {
                    List<String> serverDateList = response.getHeaders().get("Date");
                    // Uses the Date(String) constructor, which parses the header's date text.
                    Date serverDate = new Date(serverDateList.get(0));
                    ClientProperties.sDraftTime = serverDate.getTime() - System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears only aggregation keys for ad types 1, 2, 4, 5 and 7; any other type is a no-op, and
     * dsp keys are never removed here.
     */
    private void deleteLocalConfig(int adType) {
        String key = null;
        switch (adType) {
            case 1:
                key = VIDEO_DATA;
                break;
            case 2:
                key = INTERSTITIAL_DATA;
                break;
            case 4:
                key = SPLASH_DATA;
                break;
            case 5:
                key = NATIVE_DATA;
                break;
            case 7:
                key = BANNER_DATA;
                break;
            default:
                break;
        }

        if (key != null) {
            PrefUtil.delete(key);
        }
    }

    /**
     * Stores the dsp data as JSON text; types other than 1, 2, 4, 5 and 7 are not stored, and
     * native (5) is stored per block id.
     */
    private void saveAdxConfig(int adType, String ourBlockId, JSONObject data) {
        String key = null;
        switch (adType) {
            case 1:
                key = DSP_VIDEO_DATA;
                break;
            case 2:
                key = DSP_INTERSTITIAL_DATA;
                break;
            case 4:
                key = DSP_SPLASH_DATA;
                break;
            case 5:
                key = DSP_NATIVE_DATA + ourBlockId;
                break;
            case 7:
                key = DSP_BANNER_DATA;
                break;
            default:
                break;
        }

        if (key != null) {
            PrefUtil.putString(key, data.toString());
        }
    }

    /**
     * Stores the aggregation data as JSON text under one key per ad type; unknown types are not
     * stored, and each save replaces the earlier value for that type.
     */
    private void saveAggrConfig(int adType, JSONObject data) {
        String key = null;
        switch (adType) {
            case 1:
                key = VIDEO_DATA;
                break;
            case 2:
                key = INTERSTITIAL_DATA;
                break;
            case 4:
                key = SPLASH_DATA;
                break;
            case 5:
                key = NATIVE_DATA;
                break;
            case 7:
                key = BANNER_DATA;
                break;
            default:
                break;
        }

        if (key != null) {
            PrefUtil.putString(key, data.toString());
        }
    }

    /**
     * Chooses one outcome: a parsed config goes to onComplete; otherwise the error code is sent to
     * CheckPlugin and then to onError, with 300102 for a non-200 code, 300103 for an empty body
     * and 5002 when AggregationConfigParser.decode returns null.
     */
    private void handleResponse(Response response, int adType, RequestCallback requestCallback) {
        int responseCode = response.getCode();
        int miError = 0;
        String errorMsg = null;
        if (responseCode == 200) {
            String body = response.getBody();
            LogUtil.d(TAG, "[type=" + adType + "] get ad config response-->" + body);
            if (!TextUtils.isEmpty(body)) {
                // 广告配置
                AggregationConfigParser adConfigParser = AggregationConfigParser.decode(body);
                if (adConfigParser != null) {
                    if (requestCallback != null) {
                        requestCallback.onComplete(adConfigParser);
                    }
                } else {
                    miError = 5002;
                    // 上报检查插件配置错误码
                    CheckPlugin.get().reportConfigError("异常", miError, adType);
                    errorMsg = "Syntax error in network configuration.";
                    LogUtil.e(TAG, "[type=" + adType + "] Failed to parse the network aggregation config.");
                    if (requestCallback != null) {
                        requestCallback.onError(miError, errorMsg);
                    }
                }
            } else {
                miError = 300103;
                CheckPlugin.get().reportConfigError("异常", miError, adType);
                errorMsg = "Empty HTTP response.";
                LogUtil.e(TAG, "[type=" + adType + "] get ad config response--> null");
                if (requestCallback != null) {
                    requestCallback.onError(miError, errorMsg);
                }
            }
        } else {
            miError = 300102;
            // 上报检查插件配置错误码
            CheckPlugin.get().reportConfigError("异常", miError, adType);
            errorMsg = "HTTP response error.";
            LogUtil.e(TAG, "[type=" + adType + "] response code not 200, code-->" + responseCode);
            if (requestCallback != null) {
                requestCallback.onError(miError, errorMsg);
            }
        }
    }

    /**
     * Cached device values: brand and model are read from Build only while empty, and the user
     * agent only once a main-thread call has filled it.
     */
    private int mBrandInt = 0;
    private String mBrand;
    private String mModel;
    private String mUserAgent = "";

    /**
     * Builds the device section of the request body from cached values and fresh system queries; a
     * JSONException stops filling and returns the fields added so far.
     */
    private JSONObject getDeviceJSONObj(Context context) {
        JSONObject deviceJsonObj = new JSONObject();
        // brand
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = Build.BRAND;
            mBrand = ContextUtil.stringClean(mBrand);
            mBrand = mBrand.toLowerCase();
        }
        // The body's "brand" field is an integer code taken from a fixed list of lowercase brand
        // names; a name not in the list, including the "UNKNOWN" fallback, leaves mBrandInt at 0.
        if (TextUtils.isEmpty(mBrand)) {
            mBrand = "UNKNOWN";
        } else {
            switch (mBrand) {
                case "huawei":
                    mBrandInt = 6;
                    break;
                case "xiaomi":
                    mBrandInt = 8;
                    break;
                case "oppo":
                    mBrandInt = 5;
                    break;
                case "vivo":
                    mBrandInt = 7;
                    break;
                case "samsung":
                    mBrandInt = 4;
                    break;
                case "gionee":
                    mBrandInt = 9;
                    break;
                case "lenovo":
                    mBrandInt = 10;
                    break;
                case "tcl":
                    mBrandInt = 11;
                    break;
                case "lg":
                    mBrandInt = 12;
                    break;
                case "google":
                    mBrandInt = 13;
                    break;
                case "sony":
                    mBrandInt = 14;
                    break;
            }
        }
        // model
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL;
            mModel = ContextUtil.stringClean(mModel);
            if ("".equals(mModel)) {
                mModel = "UNKNOWN";
            }
        }
        try {
            // 仅在主线程时初始化UA
            if (Looper.getMainLooper() == Looper.myLooper() && TextUtils.isEmpty(mUserAgent)) {
                mUserAgent = SystemUtil.getUserAgent(context);
            }
            deviceJsonObj.put("ua", mUserAgent);
            deviceJsonObj.put("brand", mBrandInt);
            deviceJsonObj.put("model", mModel);
            deviceJsonObj.put("platform", 1);
            deviceJsonObj.put("version", Build.VERSION.RELEASE);
            int[] resolution = SystemUtil.getResolution(context);
            // The first two entries of the resolution array are joined with "*", e.g. {1080, 1920}
            // gives "1080*1920".
            deviceJsonObj.put("resolution", resolution[0] + "*" + resolution[1]);
            deviceJsonObj.put("operator", SystemUtil.getOperator(context));
            deviceJsonObj.put("net", SystemUtil.getNetworkType(context));
            // deviceId is read only when READ_PHONE_STATE is granted; otherwise the literal "-1"
            // is sent.
            String imei = ContextUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")
                    ? SystemUtil.getIMEI(context) : "-1";
            deviceJsonObj.put("deviceId", imei);
            deviceJsonObj.put("imsi", ContextUtil.getIMEI(context));
            deviceJsonObj.put("andriodId", SystemUtil.getAndroidId(context));
            deviceJsonObj.put("mac", DeviceUtil.getMacAddress(context));
            deviceJsonObj.put("screenDirection", SystemUtil.getScreenDirection(context));
            deviceJsonObj.put("screenSize", SystemUtil.getPhysicalScreenSize(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceJsonObj;
    }

    /**
     * Decodes up to five optional sections of the aggregation data into typed objects; a key is
     * left out of the map when its section is missing or holds no JSON objects, so callers must
     * expect absent keys, never empty lists.
     */
    public static Map<String, Object> parseMediationConfig(JSONObject object) {
        Map<String, Object> mediationConfig = new HashMap<>();
        JSONArray appArray = object.optJSONArray("appBlockIdList");
        if (appArray != null && appArray.length() > 0) {
            List<AppBlockInfo> appList = new ArrayList<>();
            int appArrayLength = appArray.length();
            for (int i = 0; i < appArrayLength; i++) {
                // Non-object elements of the array are skipped silently, so an array of only
                // strings or numbers adds no entry at all.
                JSONObject appBlockObject = appArray.optJSONObject(i);
                if (appBlockObject != null) {
                    AppBlockInfo appBlockInfo = new AppBlockInfo();
                    appBlockInfo.decode(appBlockObject);
                    appList.add(appBlockInfo);
                }
            }
            if (!appList.isEmpty()) {
                mediationConfig.put("appBlockIdList", appList);
            }
        }

        JSONArray thirdPartyAppInfo = object.optJSONArray("thirdPartyAppInfo");
        if (thirdPartyAppInfo != null && thirdPartyAppInfo.length() > 0) {
            List<ThirdPartyAppInfo> thirdPartyAppInfoList = new ArrayList<>();
            int thirdpartyAppArrayLength = thirdPartyAppInfo.length();
            for (int i = 0; i < thirdpartyAppArrayLength; i++) {
                JSONObject thirdPartyAppInfoObject = thirdPartyAppInfo.optJSONObject(i);
                if (thirdPartyAppInfoObject != null) {
                    ThirdPartyAppInfo thirdPartyAppInfoop = new ThirdPartyAppInfo();
                    thirdPartyAppInfoop.decode(thirdPartyAppInfoObject);
                    thirdPartyAppInfoList.add(thirdPartyAppInfoop);
                }
            }
            if (!thirdPartyAppInfoList.isEmpty()) {
                mediationConfig.put("thirdPartyAppInfo", thirdPartyAppInfoList);
            }
        }

        JSONArray thirdPartyBlockList = object.optJSONArray("thirdBlockList");
        if (thirdPartyBlockList != null && thirdPartyBlockList.length() > 0) {
            List<ThirdPartyBlockInfo> thirdPartyBlockInfoList = new ArrayList<>();
            int thirdPartyBlockInfoLength = thirdPartyBlockList.length();
            for (int i = 0; i < thirdPartyBlockInfoLength; i++) {
                JSONObject thirdPartyObject = thirdPartyBlockList.optJSONObject(i);
                if (thirdPartyObject != null) {
                    ThirdPartyBlockInfo thirdPartyBlockInfo = new ThirdPartyBlockInfo();
                    thirdPartyBlockInfo.decode(thirdPartyObject);
                    thirdPartyBlockInfoList.add(thirdPartyBlockInfo);
                }
            }
            if (!thirdPartyBlockInfoList.isEmpty()) {
                mediationConfig.put("thirdBlockList", thirdPartyBlockInfoList);
            }
        }

        // globalConfig and serverInfo are included whenever they are JSON objects, even empty
        // ones.
        JSONObject globalConfig = object.optJSONObject("globalConfig");
        if (globalConfig != null) {
            GlobalConfig globalConfigObject = new GlobalConfig();
            globalConfigObject.decode(globalConfig);
            mediationConfig.put("globalConfig", globalConfigObject);
        }

        JSONObject serverInfo = object.optJSONObject("serverInfo");
        if (serverInfo != null) {
            ServerInfo serverInfoObject = new ServerInfo();
            serverInfoObject.decode(serverInfo);
            mediationConfig.put("serverInfo", serverInfoObject);
        }
        return mediationConfig;
    }

    /**
     * 上报configId
     *
     * @param mediationConfig 聚合配置信息
     */
    private void reportConfigId(Map<String, Object> mediationConfig) {
        // The cast holds because parseMediationConfig only ever puts a ServerInfo under this key;
        // without that entry nothing is reported.
        ServerInfo serverInfo = (ServerInfo) mediationConfig.get("serverInfo");
        if (serverInfo != null) {
            CheckPlugin.get().reportConfigId(serverInfo.getConfigId());
        }
    }

    /**
     * 构造用户通用请求参数
     *
     * @return 通用请求参数json字符串
     */
    private String genEntity(Map<String, Object> params) {
        // Values that are JSONObject or JSONArray are nested as they are; a JSONException stops
        // the loop and the entries added so far are returned. HashMap iteration means key order in
        // the output is not fixed.
        JSONObject jsonObj = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObj.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json data error for post");
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Builds "id,seconds,token", where token is the SHA-1 of the key followed by the current Unix
     * second, e.g. second 100 gives SHA-1 of "1100" and "1,100,<token>", then Base64-encodes it
     * with DEFAULT flags, which wrap lines and add a trailing newline.
     */
    private Headers.Builder buildHeader() {
        long timeStampSec = System.currentTimeMillis() / 1000;
        String id = PROVIDER_ID;
        String key = PROVIDER_ID;
        String token = EncryptUtil.encryptSHA1ToString(key + timeStampSec);
        String authorization = id + "," + timeStampSec + "," + token;
        byte[] authBase64 = Base64.encode(authorization.getBytes(), Base64.DEFAULT);
        Headers.Builder mHeaderBuilder = new Headers.Builder();
        mHeaderBuilder.addHeader("AUTHORIZATION", new String(authBase64));
        return mHeaderBuilder;
    }

    /**
     * Sends a plain request to the given tracking URL; the reply is only logged, bodies under 2048
     * bytes in full, and the response is closed in every case.
     */
    public void reportToDsp(String url) {
        LogUtil.d(TAG, "dsp report url-->" + url);
        mClient.newCall(url).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG, LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    int responseCode = response.getCode();
                    String body = response.getBody();
                    if (responseCode == 200 && !TextUtils.isEmpty(body)) {
                        if (body.getBytes().length < 2048) {
                            LogUtil.d(TAG, "dsp report response-->" + body);
                        } else {
                            LogUtil.w(TAG, "dsp response too large!!!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the caller's JSON entity with the same signed header as config requests; failures are
     * only logged and not retried, and a 200 body is logged only when under 2048 bytes.
     */
    void postReport(String url, String entity) {
        LogUtil.d(TAG, "report url-->" + url);
        LogUtil.d(TAG, "report entity-->" + entity);
        JsonContent requestBody = new JsonContent(entity);
        Request request = new Request.Builder()
                .url(url)
                .method(Connection.Method.POST)
                .headers(buildHeader())
                .content(requestBody)
                .build();
        mClient.newCall(request).execute(new Callback() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.d(TAG,LogUtil.getStackTrace(e));
            }

            @Override
            public void onResponse(Response response) {
                int responseCode = response.getCode();
                if (responseCode == 200 && response.getBody() != null) {
                    if (response.getBody().getBytes().length < 2048) {
                        LogUtil.d(TAG, "report response-->" + response.getBody());
                    } else {
                        LogUtil.w(TAG, "response too large!!!");
                    }
                }
            }
        });
    }
}
