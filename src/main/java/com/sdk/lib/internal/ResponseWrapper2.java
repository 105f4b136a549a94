/*
 * Turns one finished NetResponse into a single result for the caller: a parsed model, the raw body
 * string, a Bitmap, a saved file path, or a ServerError describing what went wrong. Each reader
 * first checks the consumed flag, so a wrapper gives at most one result and a second read throws
 * IllegalStateException. The text parsers drain the body with readStream, stop early on a timeout
 * or I/O error, then branch on the HTTP status. A 200 body goes through JSON checks and
 * JsonMapper, and a 4xx body becomes a ServerError. A 400 that the server did not describe as a
 * ServerError is also reported back through HttpClient2, with the original request's headers and
 * POST body.
 */
package com.sdk.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.google.gson.JsonParseException;
import com.app.lib.config.SdkConfig;
import com.s1.lib.net.NetRequest;
import com.s1.lib.net.NetResponse;
import com.s1.lib.utils.DeviceInfo;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrap the {@link NetResponse} to make it's usage simple and error proof
 */
public final class ResponseWrapper2 {
    /**
     * Shared err_code of the five canned errors below; they differ only in err_detail, and none of
     * them carries an HTTP status.
     */
    public static final int ERROR_CODE = -75124;

    private static final String LOG_TAG = "ResponseWrapper2";

    /**
     * Each canned error is a single public instance handed to every caller, so a change to its
     * fields is seen everywhere it is later returned.
     */
    public static final ServerError TIMEOUT_ERROR = new ServerError();
    static {
        TIMEOUT_ERROR.err_code = ERROR_CODE;
        TIMEOUT_ERROR.err_detail = "Timeout error";
    }
    public static final ServerError IO_ERROR = new ServerError();
    static {
        IO_ERROR.err_code = ERROR_CODE;
        IO_ERROR.err_detail = "IO error";
    }
    public static final ServerError JSON_ERROR = new ServerError();
    static {
        JSON_ERROR.err_code = ERROR_CODE;
        JSON_ERROR.err_detail = "Parse JSON object error";
    }
    public static final ServerError DATA_ERROR = new ServerError();
    static {
        DATA_ERROR.err_code = ERROR_CODE;
        DATA_ERROR.err_detail = "Data error";
    }
    public static final ServerError HOT_SPOT_ERROR = new ServerError();
    static {
        HOT_SPOT_ERROR.err_code = ERROR_CODE;
        HOT_SPOT_ERROR.err_detail = "Please reset your network, don't use Hot Spot like CMCC";
    }

    /**
     * Source of the body stream, status code and timeout/error flags read by every parse method.
     */
    private NetResponse response;
    /**
     * Used only by the 400 report, which needs the original URL, headers and POST entity.
     */
    private NetRequest request;
    /**
     * Set by the first read or close; the body stream can be read only once, so any later call
     * throws instead of seeing a drained or closed stream.
     */
    private boolean consumed;

    /**
     * The response must be non-null, because its request is dereferenced here.
     */
    public ResponseWrapper2(NetResponse response) {
        this.response = response;
        this.request = response.request;
    }

    /**
     * Parses the body into the given Type via JsonMapper.toTypedObject; a null type asks for the
     * raw body string instead. The result is the typed object, a String or a ServerError, so
     * callers check its class.
     */
    public final Object parseType(Type type) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;
        // The body is read, and its stream closed, before the timeout and error checks, so the
        // stream is drained on every path; a null stream yields "".
        String json_str = readStream(response.result, "UTF-8");
        int stateCode = response.stateCode;

        Header[] headers = response.headers;
        if(null != headers && headers.length<=0)
        {
            for(Header header : headers)
            {
                String name = header.getName();
                if(null != name && name.equalsIgnoreCase("ServerInfo"))
                {
                    break;
                }
            }
        }

        // Timeout is tested before the error flag, so a response flagged as both yields
        // TIMEOUT_ERROR.
        if (response.timeout) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[TIMEOUT], " + stateCode);
            }
            return TIMEOUT_ERROR;
        }
        if (response.error) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[EXCEPTION], "
                        + stateCode);
                response.ioException.printStackTrace();
            }
            return IO_ERROR;
        }

        if (SdkConfig.backdoorEnabled) {
            // When SdkConfig.backdoorEnabled is set, the request line, full body and status are
            // logged.
            Log.i(LOG_TAG, response.getRequestLine() + "---" + json_str + ", " + stateCode);
        }
        // Only exactly 200 takes the success branch; any other status, including other 2xx codes,
        // goes to default and becomes a ServerError.
        switch (stateCode) {
            case HttpStatus.SC_OK:
                try {
                    JSONObject jsonRoot = null;
                    try {
                        jsonRoot = new JSONObject(json_str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A non-JSON 200 body is still usable as raw text when no type was
                        // requested; with a type it cannot be mapped, so JSON_ERROR is returned.
                        return type != null ? JSON_ERROR : json_str;
                    }
                    //E00000000表示无错误
                    if (jsonRoot.has("api_version") && (!jsonRoot.has("code") || !jsonRoot.getString("code").equals("E00000000"))) {
                        try {
                            // If "desc" is missing, getString throws, the catch below swallows it,
                            // and JSON_ERROR is returned.
                            JSONObject object = new JSONObject(json_str);
                            if (object.has("code")) {
                                LogUtil.e(LOG_TAG,
                                          "code=" + object.getString("code") + ",desc=" + object.getString("desc"));
                                ServerError err2 = new ServerError();
                                err2.err_detail = object.getString("desc");
                                return err2;
                            }
                        } catch (Exception e1) {
                            if (SdkConfig.backdoorEnabled) {
                                Log.i(LOG_TAG, e1.getMessage());
                            }
                        }
                        return JSON_ERROR;
                    } else if (type == null) {
                        // With no type and no api_version failure, the caller gets the body text
                        // unchanged.
                        return json_str;
                    }
                    else {
                        JsonMapper resultMapper = new JsonMapper();
                        Object result_ = null;
                        try {
                            // When a "result" member exists, only it is mapped:
                            // {"result":{"id":3}} maps {"id":3}. A primitive result such as
                            // {"result":5} is neither object nor array and returns JSON_ERROR.
                            if(jsonRoot.has("result")) {
                                Object resultObj = jsonRoot.get("result");
                                if (resultObj instanceof JSONObject) {
                                    result_ = resultMapper.toTypedObject(
                                            ((JSONObject) resultObj).toString(),
                                            type);
                                    return result_;
                                } else if (resultObj instanceof JSONArray) {
                                    result_ = resultMapper.toTypedObject(
                                            ((JSONArray) resultObj).toString(),
                                            type);
                                    return result_;
                                }
                                return JSON_ERROR;
                            } else {
                                // Without a "result" wrapper, the whole body is mapped to the
                                // type.
                                result_ = resultMapper.toTypedObject(json_str, type);
                                return result_;
                            }
                        } catch (Exception e) {
                            // If mapping the result member fails, the whole body is mapped
                            // instead, which succeeds when the type matches the envelope rather
                            // than its contents.
                            try {
                                result_ = resultMapper.toTypedObject(json_str, type);
                                return result_;
                            } catch (Exception e1) {
                                try {
                                    JSONObject object = new JSONObject(json_str);
                                    // If both mappings fail, a body with an "error" member becomes
                                    // a ServerError whose err_code is the status (200 here) and
                                    // whose detail is its "msg"; a missing "msg" throws and ends
                                    // as JSON_ERROR.
                                    if(object.has("error")) {
                                        ServerError err1 = new ServerError();
                                        err1.err_code = stateCode;
                                        err1.err_detail = object.getString("msg");
                                        return err1;
                                    }
                                } catch (Exception e2) {
                                    if(SdkConfig.backdoorEnabled) {
                                        Log.i(LOG_TAG, e2.getMessage());
                                    }
                                }
                                return JSON_ERROR;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached by any JSONException escaping the lookups above; every path inside
                    // the try returns, so control never falls through to default.
                    e.printStackTrace();
                    return JSON_ERROR;
                }
            default:
                // A client error is first mapped as a server-sent ServerError body; only when that
                // mapping throws is a ServerError built by hand below.
                if ((400 <= stateCode) && (499 >= stateCode)) {
                    ServerError err = null;
                    try {
                        JsonMapper objectMapper = new JsonMapper();
                        err = (ServerError) objectMapper.toObject(json_str,
                                                           ServerError.class);
                    } catch (Exception e2) {
                        if (SdkConfig.backdoorEnabled) {
                            e2.printStackTrace();
                        }
                        // Hand-built fallback: 403 gets a fixed message, and any other 4xx keeps
                        // the raw body and the status.
                        err = new ServerError();
                        if(stateCode != 403) {
                        	err.err_detail = json_str;
                        	err.err_code = stateCode;
                        	//把400报错信息提交到服务器
                        	if(stateCode == 400) {
                        		// For 400 only, the request's headers are collected one per line
                        		// as "name:value" so the report shows what was sent.
                        		StringBuilder headsBuilder = new StringBuilder();
                        		Header[] allHeaders = request.getHttpRequest().getAllHeaders();
                        		if (allHeaders!=null){
                        			for (Header header : allHeaders) {
                        				if (header != null) {
                        					headsBuilder.append(header.getName()+":"+header.getValue()+"\n");
                        				}
                        			}
                        		}
                        		StringBuilder paramsBuilder = new StringBuilder();
                        		if (request.getHttpRequest() instanceof HttpPost) {
                        			HttpEntity httpEntity = ((HttpPost) request.getHttpRequest()).getEntity();
                        			// A body of up to 2048 bytes is read and URL-decoded into the
                        			// report, while a larger entity adds only its length. An
                        			// unknown length (-1) also takes the read path.
                        			if(httpEntity.getContentLength() <= 2048) {
                        				String content = "";
                        				try {
                        					content = new String(StreamUtil.readBytes(httpEntity.getContent()));
                        				} catch (Exception e) {
                        					e.printStackTrace();
                        				}
                        				if(!TextUtils.isEmpty(content)) {
                        					paramsBuilder.append("params:"+URLDecoder.decode(content)+"\n");
                        				}
                        			}else {
                        				paramsBuilder.append("post params length:"+httpEntity.getContentLength());
                        			}
                        		}
                				LogUtil.i(LOG_TAG,"上报错误日志-----"+"url:"+request.getUrl()+", params:"+paramsBuilder+", heads:"+headsBuilder+", channelid:"+RemoteConfig.getInstance().getChannelId()+", cimsumerkey:"+RemoteConfig.getInstance().getConsumerKey()
                						+", network:"+DeviceInfo.getNetworkType(RemoteConfig.getInstance().getContext())+", response:"+json_str+", code"+stateCode);
                				HashMap<String,Object> mapParams = new HashMap<String, Object>();
                				mapParams.put("url", request.getUrl());
                				mapParams.put("params", paramsBuilder);
                				mapParams.put("header", headsBuilder);
                				mapParams.put("channel_id", RemoteConfig.getInstance().getChannelId());
                				mapParams.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
                				mapParams.put("network_type", DeviceInfo.getNetworkType(RemoteConfig.getInstance().getContext()));
                				mapParams.put("response", json_str);

                				// A failing request to the report endpoint itself is not reported
                				// again, so one 400 cannot set off a chain of reports.
                				if(!request.getUrl().contains("report_log/exception")) {
                					SharedPreferences preferences = RemoteConfig.getInstance().getContext().getSharedPreferences("report_log", Context.MODE_PRIVATE);
                					String reportPath = preferences.getString("report_path", "report_log/exception");

                					// The upload target comes from the "report_log" preferences
                					// and defaults to the relative path; the callback receives
                					// this path so it can switch targets if the upload fails.
                					HttpClient2.request("POST", reportPath, mapParams, 4353, null,
                							new ReportLogCallback2(this, preferences, reportPath));
                				}
                        	}
                        } else{
                        	err.err_detail = "网络错误";
                        	err.err_code = stateCode;
                        }
                    }
                    // When the mapping succeeded, the server's own ServerError is returned and no
                    // report is sent.
                    return err;
                } else {
                    // Statuses outside 200 and 400-499, such as 5xx, yield the raw body and the
                    // status, with no report.
                    ServerError err = new ServerError();
                    err.err_detail = json_str;
                    err.err_code = stateCode;
                    return err;
                }
        }
    }

    /**
     * Looks up a localized message by key through ResourceHost for the RemoteConfig context;
     * returns "" when no ResourceHost instance is available.
     */
    private static String getErrorMessage(String text){
        ResourceHost mages = ResourceHost.getInstance(RemoteConfig.getInstance().getContext());
        if (mages != null) {
            return mages.getString(text);
        }
        return "";
    }

    /**
     * Same flow as parseType, with four changes. It maps to a Class with JsonMapper.toObject and
     * treats String.class like null as a request for raw text. It also handles the "ret" value
     * 1000 and gives statuses 600 and 601 localized messages.
     */
    public final Object parseResult(Class<?> result_class) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;
        String json_str = readStream(response.result, "UTF-8");
        int stateCode = response.stateCode;

        if (response.timeout) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[TIMEOUT], " + stateCode);
            }
            return TIMEOUT_ERROR;
        }
        if (response.error) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[EXCEPTION], "
                        + stateCode);
                response.ioException.printStackTrace();
            }
            return IO_ERROR;
        }

        if (SdkConfig.backdoorEnabled) {
            Log.i(LOG_TAG, response.getRequestLine() + "---" + json_str + ", " + stateCode);
        }
        switch (stateCode) {
            case HttpStatus.SC_OK:
                try {
                    JSONObject jsonRoot = null;
                    try {
                        jsonRoot = new JSONObject(json_str);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Raw text is returned for a non-JSON body only when the caller asked for
                        // null or String.class.
                        return result_class != null && !result_class.equals(String.class) ? JSON_ERROR : json_str;
                    }

                    //E00000000表示无错误
                    if (jsonRoot.has("api_version") && (!jsonRoot.has("code") || !jsonRoot.getString("code").equals("E00000000"))) {
                        try {
                            JSONObject object = new JSONObject(json_str);
                            if (object.has("code")) {
                                LogUtil.e(LOG_TAG,
                                          "code=" + object.getString("code") + ",desc=" + object.getString("desc"));
                                ServerError err2 = new ServerError();
                                err2.err_detail = object.getString("desc");
                                return err2;
                            }
                        } catch (Exception e1) {
                            if (SdkConfig.backdoorEnabled) {
                                Log.i(LOG_TAG, e1.getMessage());
                            }
                        }
                        return JSON_ERROR;
                    } else if (result_class == null || result_class.equals(String.class)) {
                        //verfiycode处理方案
                        Log.d(LOG_TAG, "verfiycode response json:" + jsonRoot.toString());
                        try {
                            // optInt gives 0 when "ret" is absent or not numeric, so only an
                            // explicit 1000 turns a raw-text request into a ServerError with code
                            // 1000 and the localized VERIFYCODE_NOTICE text. For example,
                            // {"ret":1000} returns that error and {"ret":0} returns the body.
                            int ret = jsonRoot.optInt("ret");
                            jsonRoot.optString("msg");
                            if (1000 == ret) {
                                ServerError err3 = new ServerError();
                                err3.err_code = ret;
                                err3.err_detail = getErrorMessage("VERIFYCODE_NOTICE");
                                return err3;
                            } else {
                                return json_str;
                            }
                        } catch (Exception e) {

                        }
                        return json_str;
                    }
                    else {
                        // Mapping takes a raw Class here, so generic element types cannot be given
                        // as they can with parseType's Type.
                        JsonMapper resultMapper = new JsonMapper();
                        try {
                            if(jsonRoot.has("result")) {
                                Object resultObj = jsonRoot.get("result");
                                if (resultObj instanceof JSONObject) {
                                    Object result_ = resultMapper.toObject(
                                                                ((JSONObject) resultObj).toString(),
                                                                result_class);
                                    return result_;
                                } else if (resultObj instanceof JSONArray) {
                                    Object result_ = resultMapper.toObject(
                                                                ((JSONArray) resultObj).toString(),
                                                                result_class);
                                    return result_;
                                }
                                return JSON_ERROR;
                            } else {
	                            // The same ret 1000 check applies when a typed result is asked for
	                            // but the body has no "result" wrapper; otherwise the whole body
	                            // is mapped.
	                            Log.d(LOG_TAG, "verfiycode response json:" + jsonRoot.toString());
	                            try {
		                            int ret = jsonRoot.optInt("ret");
		                            jsonRoot.optString("msg");
		                            if (1000 == ret) {
			                            ServerError err3 = new ServerError();
			                            err3.err_code = ret;
			                            err3.err_detail = getErrorMessage("VERIFYCODE_NOTICE");
			                            return err3;
		                            } else {
			                            return resultMapper.toObject(json_str, result_class);
		                            }
	                            }catch (Exception e) {
		                            // If mapping throws, it is tried once more here; a second
		                            // failure moves to the outer catch, which retries and then
		                            // checks for an "error" member.
		                            return resultMapper.toObject(json_str, result_class);
	                            }
                            }
                        } catch (Exception e) {
                            // Whole-body mapping is retried after the result member failed to map,
                            // as in parseType.
                            try {
                                return resultMapper.toObject(json_str, result_class);
                            } catch (Exception e1) {
                                try {
                                    JSONObject object = new JSONObject(json_str);
                                    if(object.has("error")) {
                                        ServerError err1 = new ServerError();
                                        err1.err_code = stateCode;
                                        err1.err_detail = object.getString("msg");
                                        return err1;
                                    }
                                } catch (Exception e2) {
                                    if(SdkConfig.backdoorEnabled) {
                                        Log.i(LOG_TAG, e2.getMessage());
                                    }
                                }

                                return JSON_ERROR;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return JSON_ERROR;
                }
            default:
                if ((400 <= stateCode) && (499 >= stateCode)) {
                    ServerError err = null;
                    try {
                        // A body whose text lacks "err_code" or "err_detail" goes straight to the
                        // fallback, so mapping is tried only on bodies that look like a
                        // ServerError.
                        if (!json_str.contains("err_code") || !json_str.contains("err_detail")) {
                            throw new JsonParseException(
                                              "json is not a valid representation for an object of type");
                        }
                        JsonMapper objectMapper = new JsonMapper();
                        err = (ServerError) objectMapper.toObject(json_str,
                                                           ServerError.class);
                    } catch (Exception e2) {
                        if (SdkConfig.backdoorEnabled) {
                            e2.printStackTrace();
                        }
                        err = new ServerError();
                        // As in parseType, 403 gets a fixed message, here the localized
                        // NETWORK_ERROR text, and any other 4xx keeps the body and status.
                        if (stateCode != 403) {
	                        err.err_detail = json_str;
	                        err.err_code = stateCode;
	                        //把400报错信息提交到服务器
	                        if (stateCode == 400) {
		                        StringBuilder headsBuilder = new StringBuilder();
		                        Header[] allHeaders = request.getHttpRequest()
						                        .getAllHeaders();
		                        if (allHeaders != null) {
			                        for (Header header : allHeaders) {
				                        if (header != null) {
					                        headsBuilder.append(
									                        header.getName() + ":" + header.getValue()
									                        + "\n");
				                        }
			                        }
		                        }
		                        StringBuilder paramsBuilder = new StringBuilder();
		                        if (request.getHttpRequest() instanceof HttpPost) {
			                        HttpEntity httpEntity = ((HttpPost) request.getHttpRequest())
							                        .getEntity();
			                        // Same size rule as parseType: up to 2048 bytes are read and
			                        // URL-decoded, and a larger entity adds only its length.
			                        if (httpEntity.getContentLength() <= 2048) {
				                        String content = "";
				                        try {
					                        content = new String(
									                        StreamUtil.readBytes(httpEntity.getContent()));
				                        } catch (Exception e) {
					                        e.printStackTrace();
				                        }
				                        if (!TextUtils.isEmpty(content)) {
					                        paramsBuilder.append("params:" + URLDecoder.decode(content)
							                                             + "\n");
				                        }
			                        } else {
				                        paramsBuilder.append(
								                        "post params length:" + httpEntity.getContentLength());
			                        }
		                        }
		                        // Unlike parseType, the detailed report line is logged only when
		                        // SdkConfig.backdoorEnabled is set.
		                        if (SdkConfig.backdoorEnabled) Log.i(LOG_TAG,
		                              "上报错误日志-----" + "url:" + request.getUrl() + ", params:" + paramsBuilder
		                              + ", heads:" + headsBuilder +
		                              ", channelid:" + RemoteConfig.getInstance().getChannelId()
		                              + ", cimsumerkey:" + RemoteConfig.getInstance().getConsumerKey()
		                              + ", network:" + DeviceInfo.getNetworkType(RemoteConfig.getInstance().getContext())
		                              + ", response:" + json_str + ", code" + stateCode);
		                        HashMap<String, Object> mapParams = new HashMap<String, Object>();
		                        mapParams.put("url", request.getUrl());
		                        mapParams.put("params", paramsBuilder);
		                        mapParams.put("header", headsBuilder);
		                        mapParams.put("channel_id", RemoteConfig.getInstance().getChannelId());
		                        mapParams.put("consumer_key", RemoteConfig.getInstance().getConsumerKey());
		                        mapParams.put("network_type", DeviceInfo.getNetworkType(RemoteConfig.getInstance().getContext()));
		                        mapParams.put("response", json_str);

		                        // Skipped when the failing request was itself a log report, so
		                        // reports cannot recurse.
		                        if (!request.getUrl().contains("report_log/exception")) {
			                        SharedPreferences preferences = RemoteConfig.getInstance().getContext()
					                        .getSharedPreferences("report_log", Context.MODE_PRIVATE);
			                        final String reportPath = preferences.getString("report_path", "report_log/exception");

			                        // The callback gets the path actually used, so a failed upload
			                        // switches the stored path for the next report.
			                        HttpClient2.request("POST",
			                                                reportPath,
			                                                mapParams,
			                                                4353,
			                                                null,
			                                                new ReportLogCallback(this, preferences, reportPath)
			                        );
		                        }
	                        }
                        } else{
                        	err.err_detail = getErrorMessage("NETWORK_ERROR");
                        	err.err_code = stateCode;
                        }
                    }
                    return err;
                } else {
                    // Statuses 600 and 601 replace the body with localized messages. For example,
                    // a 601 response yields err_code 601 and the VERIFYCODE_ERROR text, while 500
                    // keeps the raw body.
                    if (stateCode == 600) {
                        json_str = getErrorMessage("VERIFYCODE_INVALID");
                    }
                    if (stateCode == 601) {
                        json_str = getErrorMessage("VERIFYCODE_ERROR");
                    }
                    ServerError err = new ServerError();
                    err.err_detail = json_str;
                    err.err_code = stateCode;
                    return err;
                }
        }
    }

    /**
     * Decodes the body stream straight into a Bitmap without reading it as text; returns the
     * Bitmap or a ServerError.
     */
    public final Object decodeBitmap() {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;

        int stateCode = response.stateCode;

        if (response.timeout) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[TIMEOUT], "
                        + stateCode);
            }
            return TIMEOUT_ERROR;
        }

        if (response.error) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[EXCEPTION], "
                        + stateCode);
            }
            return IO_ERROR;
        }

        Bitmap bitmap = null;
        switch (stateCode) {
            case HttpStatus.SC_OK:
                // If BitmapFactory cannot decode a 200 body, it returns null and control falls
                // through to default, giving a ServerError with err_code 200.
                bitmap = BitmapFactory.decodeStream(response.result);
                if (bitmap != null) {
                    return bitmap;
                }
            default:
                ServerError err = new ServerError();
                err.err_code = stateCode;
                err.err_detail = "Decode bitmap error";
                return err;
        }
    }

    /**
     * Saves the body to filePath through StreamUtil and returns that path. It returns null, with
     * no further detail, on a timeout, an I/O error, any non-200 status or a failed save.
     */
    public final String writeToFile(String filePath) {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;

        int stateCode = response.stateCode;

        if (response.timeout) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[TIMEOUT], "
                        + stateCode);
            }
            return null;
        }

        if (response.error) {
            if (SdkConfig.backdoorEnabled) {
                Log.i(LOG_TAG, response.getRequestLine() + "---[EXCEPTION], "
                        + stateCode);
            }
            return null;
        }

        switch (stateCode) {
            case HttpStatus.SC_OK:
                try {
                    StreamUtil.saveToFile(response.result, filePath);
                    return filePath;
                } catch (Exception e) {
                    return null;
                }
            default:
                break;
        }
        return null;
    }

    /**
     * Marks the response consumed and closes the body stream without reading it; errors from close
     * are ignored.
     */
    private void close() {
        if (consumed) {
            throw new IllegalStateException("The response has been consumed.");
        }
        consumed = true;
        InputStream inStream = response.result;
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the whole stream into memory and decodes it with the charset. Returns "" for a null
     * stream or an IOException, and closes the stream in every case.
     */
    private static String readStream(InputStream is, String charset) {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int len = 0;
            len = is.read(buffer);
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while (len > 0) {
                byteStream.write(buffer, 0, len);
                len = is.read(buffer);
            }
            return byteStream.toString(charset);
        } catch (IOException e) {
            return "";
        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Shorthand for readStream with UTF-8, the charset both text parsers use.
     */
    private static String readStreamUtf8(InputStream is) {
        return readStream(is, "UTF-8");
    }
}
