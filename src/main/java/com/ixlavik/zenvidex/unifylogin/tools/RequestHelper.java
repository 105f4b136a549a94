/*
 * Wraps okhttp-based request classes for a JSON POST and two GET variants, and turns their
 * outcomes into RequestCallback calls. Success always reports code 0 with the raw response body.
 * Every failure goes through callbackOnFail with code -1, which turns the BasicException into a
 * message. stringRequest and the first getRequest read the user-agent from UnifyLoginCache's
 * activity, so that cache must be created first.
 */
package com.ixlavik.zenvidex.unifylogin.tools;

import android.util.Log;

import com.ixlavik.zenvidex.unifylogin.action.HeaderUtils;
import com.ixlavik.zenvidex.unifylogin.action.UseragentUtils;
import com.ixlavik.zenvidex.unifylogin.action.callbackinterface.RequestCallback;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.GetRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.PostStringRequest;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.request.RequestCall;
import okhttp3.MediaType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * callbackOnFail appends this to messages derived from HTTP 401 errors, marking them as token
     * failures.
     */
    public static final String TOKEN_TIMEOUT_SUFFIX = " 401";
    public static final String tag = "RequestHelper";

    /**
     * Despite its name, this sends a POST. The Authorization header comes from HeaderUtils for
     * this url and method. params becomes a flat JSON object body, and null params send an empty
     * body.
     */
    public static void stringRequest(final String url,Map<String,String> params ,final RequestCallback cb){
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", UseragentUtils.getUseragent(UnifyLoginCache.get().getmActivity()));
        headers.put("Accept-Language", "zh_CN");
        headers.put("Authorization", HeaderUtils.addHeaderTokenOnly(url, "POST"));
        String content = paramsToJsonStr(params);
        Log.i(tag, "postRequest url:" + url);
        PostStringRequest postStringRequest = new PostStringRequest(url, null, null, headers, content, MediaType.parse("application/json"), 0);
        RequestCall requestCall = new RequestCall(postStringRequest);

        requestCall.execute(new StringCallBack() {
            @Override
            public void onError(BasicException e, int account_id) {
                callbackOnFail(cb, -1, e);
                Log.i(tag, "getUserInfo getCode:" + e.getCode());
                Log.i(tag, "getUserInfo onError:" + e.getDesc());
                Log.i(tag, "getUserInfo account_id:" + account_id);
            }
            @Override
            public void onResponse(String response, int account_id) {
                // Success always reports code 0 with the unparsed body.
                cb.onSuccess(0, response);
                Log.i(tag, "getUserInfo account_id:" + account_id);
                Log.i(tag, "getUserInfo response:" + response);
            }
        });
    }

    /**
     * Always appends a query string starting with '?', so the url must not already contain one.
     * The extra params map is handed to GetRequest.
     */
    public static void getRequest(String url, HashMap<String,String> params , final RequestCallback cb){
        url += "?platform=2";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-agent", UseragentUtils.getUseragent(UnifyLoginCache.get().getmActivity()));
        headers.put("Accept-Language","zh_CN");
        GetRequest getRequest = new GetRequest(url,null,params,headers, 0);
        RequestCall requestCall = new RequestCall(getRequest);
        Log.d(RequestHelper.tag, "getRequest url:" + url);

        requestCall.execute(new StringCallBack() {
            @Override
            public void onError(BasicException e, int account_id) {
                callbackOnFail(cb, -1, e);
                Log.i(tag, "strRequest onError:" + e.getDesc());
                Log.i(tag, "strRequest account_id:" + account_id);
            }
            @Override
            public void onResponse(String response, int account_id) {
                cb.onSuccess(0, response);
                Log.i(tag, "strRequest account_id:" + account_id);
            }
        });
    }

    /**
     * The caller supplies every header. No user-agent is added and no platform parameter is
     * appended.
     */
    public static void getRequest(String url, HashMap<String,String> params , HashMap<String,String> headers , final RequestCallback cb){
        GetRequest getRequest = new GetRequest(url,null,params,headers, 0);
        Log.d(RequestHelper.tag, "getRequest2 url:" + url);
        RequestCall requestCall = new RequestCall(getRequest);
        requestCall.execute(new StringCallBack() {
            @Override
            public void onError(BasicException e, int account_id) {
                callbackOnFail(cb, -1, e);
                Log.i(tag, "strRequest2 onError:" + e.getDesc());
                Log.i(tag,"strRequest2 account_id:"+account_id);
            }
            @Override
            public void onResponse(String response, int account_id) {
                cb.onSuccess(0, response);
                Log.i(tag, "strRequest2 account_id:" + account_id);
                Log.i(tag, "strRequest2 response:" + response);
            }
        });
    }

    /**
     * Every value is stored as a JSON string. Any exception is only printed, and whatever was put
     * so far is returned.
     */
    private static String paramsToJsonStr(Map<String,String> params){
        if(params == null){
           return "";
        }
        JSONObject json = new JSONObject();
        try {
            for(String key:params.keySet()){
                json.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * A null error or code -200 gives a fixed connection-failure message. For code 401 the
     * description is parsed as JSON and its "desc" field gets the suffix, e.g. {"desc":"expired"}
     * becomes "expired 401". If that parse fails, a fixed request-failed message is used. Any
     * other code passes the BasicException object itself.
     */
    private static void callbackOnFail(RequestCallback cb, int code, BasicException error) {
        Object errorDesc = error;
        if (error == null || error.getCode() == -200) {
            errorDesc = "网络连接失败";
        } else if (error.getCode() == 401) {
            try {
                JSONObject jo = new JSONObject(error.getDesc());
                errorDesc = jo.get("desc").toString() + TOKEN_TIMEOUT_SUFFIX;
            } catch (Exception e) {
                e.printStackTrace();
                errorDesc = "请求失败";
            }
        }
        cb.onFail(code, errorDesc);
    }
}
