/*
 * Handles the server reply to a reward request and rate-limits rewards on the device. The server
 * time in the reply is compared with a cached window start, and a reward count is kept for that
 * window; both are stored DES-encrypted in private SharedPreferences. When a reward is allowed,
 * the new state is committed before the plugin broadcasts the reward.
 */
package com.dorribex.weixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sdk.lib.internal.RemoteConfig;
import com.sdk.lib.internal.ServerCallback;
import com.sdk.lib.internal.ServerError;
import com.s1.lib.utils.DesCipher;
import com.s1.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class RewardsCallback implements ServerCallback {
    final WeixinPlugin plugin;
    RewardsCallback(WeixinPlugin plugin) {
        this.plugin = plugin;
    }
    @Override
    public final void onSuccess(Object ret) {
        String s = (String) ret;
        if(ret != null && !"".equals(s)){
            try {
                LogUtil.d("WeixinPlugin",s);
                JSONObject obj = new JSONObject(s);
                JSONObject result = obj.optJSONObject("result");
                if(result != null){
                    long time = result.optLong("time");
                    //加密
                    DesCipher cipher = new DesCipher("YOUR_CIPHER_KEY");
                    // The server time is treated as seconds and scaled to milliseconds to match
                    // the 24-hour constant below.
                    long time_now = time * 1000;
                    SharedPreferences sp_dgcsp_config =  RemoteConfig.getInstance().getContext()
                        .getSharedPreferences("dgc_sms_rewards_config", Context.MODE_PRIVATE);

                    // With no stored entry, the default is the encrypted "0", and for "time" the
                    // encrypted current server time, so a first call sees count 0 and an elapsed
                    // time of 0.
                    int number = Integer.parseInt(cipher.decrypt(
                        sp_dgcsp_config.getString("number",cipher.encrypt("0"))));
                    long now;
                    long time_cache =  Long.parseLong(cipher.decrypt(
                        sp_dgcsp_config.getString("time",cipher.encrypt(time_now+""))));

                    // On a first call time_cache equals time_now, so now is 0 and the else branch
                    // grants the reward.
                    now = time_now - time_cache;

                    // at most 3 rewards within 24 hours of the cached start time
                    Editor editor = sp_dgcsp_config.edit();
                    // Example: cached start 1,000 ms and server time 86,401,000 ms give now
                    // 86,400,000, which opens a new window with the count reset to 1.
                    if(now >= 24 * 60 * 60 * 1000){
                        editor.putString("time",cipher.encrypt(time_now+""));
                        editor.putString("number",cipher.encrypt("1"));
                        editor.commit();
                        plugin.sendRewardsGotBroadcast(1);
                        LogUtil.d("WeixinPlugin", "发送奖励:"+time_now+":"+number);
                    }else{
                        // Counts 0, 1 and 2 allow one more reward, so at most three are given per
                        // window; a negative now, where the server time is behind the cache,
                        // grants nothing.
                        if(number >= 0 && number < 3){
                            if(now >= 0 && now < 24 * 60 * 60 * 1000){
                                // Equal times mean the start came from the default and was never
                                // stored, so it is saved here as the window start.
                                if(time_cache == time_now){
                                    editor.putString("time",cipher.encrypt(time_now+""));
                                }
                                editor.putString("number",cipher.encrypt((number+1)+""));
                                editor.commit();
                                plugin.sendRewardsGotBroadcast(1);
                                LogUtil.d("WeixinPlugin", "发送奖励:"+time_now+":"+(number+1));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void onFail(ServerError error) {
        LogUtil.e("WeixinPlugin",error.err_detail);
    }
}
